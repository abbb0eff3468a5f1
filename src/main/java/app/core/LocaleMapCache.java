/*
 * Caches one string map for the most recently requested locale and lets only one load run at a
 * time, using tokens. acquireToken returns null while a map is cached or a load is pending;
 * otherwise it raises version and returns it as the token. completeLoad stores an unmodifiable
 * copy only for the pending token, and only if version has not moved since, so invalidate or a
 * locale change discards a load already in flight.
 */
package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Per-locale map cache with version-based invalidation. */
public final class LocaleMapCache {
    public Locale locale;
    public Map<String, String> cachedMap;
    public long version;
    public Long pendingToken;

    public synchronized Long acquireToken(Locale locale) {
        getMapForLocale(locale);
        if (cachedMap != null || pendingToken != null) return null;
        pendingToken = ++version;
        return pendingToken;
    }

    public synchronized boolean completeLoad(long token, Map<String, String> loaded) {
        if (pendingToken == null || pendingToken != token) return false;
        // The pending token is cleared before the version check so that a stale load still frees
        // the slot: token 5 finishing after version became 6 returns false, and the next
        // acquireToken can issue 7.
        pendingToken = null;
        if (token != version) return false;
        cachedMap = Collections.unmodifiableMap(new HashMap<>(loaded));
        return true;
    }

    public synchronized void cancelToken(long token) {
        if (pendingToken == null || pendingToken != token) return;
        pendingToken = null;
    }

    public synchronized void invalidate() {
        version++;
        cachedMap = null;
    }

    public synchronized Map<String, String> getMapForLocale(Locale requestedLocale) {
        if (!requestedLocale.equals(locale)) {
            invalidate();
            locale = requestedLocale;
        }
        return cachedMap;
    }
}
