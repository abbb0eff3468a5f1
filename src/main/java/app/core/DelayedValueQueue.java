/*
 * Holds values keyed by host in insertion order and hands them out one at a time. poll returns
 * nothing while a current key is set, and resetCurrent clears that key.
 */
package app.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DelayedValueQueue {
    public final ExpiryChecker expiryChecker = new ExpiryChecker();
    public String currentKey;
    public final Map<String, String> pending = new LinkedHashMap<>();

    public void resetCurrent() {
        currentKey = null;
    }

    public void enqueue(String host, String value) {
        // The first value for a host wins; later ones are ignored while that host is pending or
        // current.
        if (!host.equals(currentKey) && !pending.containsKey(host)) {
            pending.put(host, value);
        }
    }

    public String poll(long currentTimeMillis) {
        String value;
        if (currentKey != null) {
            return null;
        }
        Iterator<Map.Entry<String, String>> iter = pending.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String entryKey = entry.getKey();
            value = entry.getValue();
            // Each entry is removed before the check, so one that fails expiryChecker is discarded
            // rather than kept for a later poll.
            iter.remove();
            if (expiryChecker.check(entryKey, currentTimeMillis)) {
                currentKey = entryKey;
                return value;
            }
        }
        return null;
    }
}
