/*
 * Holds pending message entries keyed by message id, each tied to an Identity and an expiry time,
 * so a result attached later can be taken once by the same session. put registers an id,
 * attachResult records its outcome once, and take returns the result and removes the entry. Each
 * of these is synchronized on the engine and first drops expired entries using the caller-supplied
 * clock.
 */
package app.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SyncEngine {

    public final int maxEntries;
    public final long ttlMillis;
    public final Map<String, CacheEntry> entries = new HashMap<>();

    public SyncEngine() {
        // Defaults to at most 256 entries, each living 65 seconds.
        this(256, 65_000L);
    }

    public SyncEngine(int maxEntries, long ttlMillis) {
        this.maxEntries = maxEntries;
        this.ttlMillis = ttlMillis;
    }

    public synchronized boolean put(String msgId, Identity token, long nowMillis) {
        evictExpired(nowMillis);
        // A duplicate id or a full table is rejected with false, rather than replacing or evicting
        // a live entry.
        if (entries.containsKey(msgId) || entries.size() >= maxEntries) {
            return false;
        }
        entries.put(msgId, new CacheEntry(token, nowMillis + ttlMillis));
        return true;
    }

    public synchronized void attachResult(String msgId, Identity token, boolean success, String responseMsg, long nowMillis) {
        evictExpired(nowMillis);
        CacheEntry entry = entries.get(msgId);
        // Only the first result for a matching session is kept; unknown ids, other sessions and
        // repeat calls are ignored silently. On success the message is always "config_applied",
        // whatever responseMsg holds.
        if (entry == null || !entry.token.sameSession(token) || entry.result != null) {
            return;
        }
        entry.result = new CacheResult(success, success ? "config_applied" : responseMsg);
    }

    public synchronized CacheResult take(String msgId, Identity token, long nowMillis) {
        evictExpired(nowMillis);
        CacheEntry entry = entries.get(msgId);
        // While no result is attached this returns null and leaves the entry in place for a later
        // take.
        if (entry == null || !entry.token.sameSession(token) || entry.result == null) {
            return null;
        }
        entries.remove(msgId);
        return entry.result;
    }

    /**
     * An entry expires once expiresAt is at or before now; for example, one put at 1000 with a ttl
     * of 65000 is dropped from 66000 on. The synchronized methods call this while holding the
     * engine's lock.
     */
    public final void evictExpired(long nowMillis) {
        Iterator<CacheEntry> it = entries.values().iterator();
        while (it.hasNext()) {
            if (it.next().expiresAt <= nowMillis) {
                it.remove();
            }
        }
    }

    public static final class CacheEntry {
        public final Identity token;
        public final long expiresAt;
        public CacheResult result;

        public CacheEntry(Identity token, long expiresAt) {
            this.token = token;
            this.expiresAt = expiresAt;
        }
    }

    public static final class CacheResult {
        public final boolean success;
        public final String message;

        public CacheResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
