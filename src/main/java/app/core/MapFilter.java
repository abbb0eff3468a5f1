/*
 * Copies a map into a new HashMap of String keys, leaving out one given key and leaving the input
 * map unchanged.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class MapFilter {

    public static Map<String, Object> excludeKey(Object map, String keyToRemove) {
        // Returns null, not a copy, when the input is not a Map or the key is null or empty.
        if (!(map instanceof Map)) return null;
        if (TextUtils.isEmpty(keyToRemove)) return null;

        Map<?, ?> originalMap = (Map<?, ?>) map;
        Map<String, Object> filtered = new HashMap<>();
        for (Map.Entry<?, ?> entry : originalMap.entrySet()) {
            // Entries with non-String keys are dropped; for example {"a"=1, 2="b", "x"=3} with key
            // "x" gives {"a"=1}.
            if (entry.getKey() instanceof String) {
                String key = (String) entry.getKey();
                if (!keyToRemove.equals(key)) {
                    filtered.put(key, entry.getValue());
                }
            }
        }
        return filtered;
    }
}
