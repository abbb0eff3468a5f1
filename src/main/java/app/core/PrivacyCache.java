package app.core;

import android.os.SystemClock;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the answers of privacy-sensitive system calls (device ids, MAC, SSID, location...) so
 * that they are asked again at most once per expiry period. getCacheWithExpiry says whether the
 * caller should ask the system again (first) and gives the last answer (second).
 */
public final class PrivacyCache {
    /** How long an answer is used before the system is asked again. */
    private static final long EXPIRY_MILLIS = 30 * 60 * 1000L;

    private static final Map<String, Object> values = new HashMap<>();
    private static final Map<String, Long> times = new HashMap<>();

    private PrivacyCache() {
    }

    /** (true when the answer is missing or too old, the last answer or null). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Pair<Boolean, T> getCacheWithExpiry(String key) {
        Long time = times.get(key);
        boolean expired = time == null || SystemClock.elapsedRealtime() - time > EXPIRY_MILLIS;
        return Pair.create(expired, (T) values.get(key));
    }

    public static synchronized void putCache(String key, Object value) {
        values.put(key, value);
        times.put(key, SystemClock.elapsedRealtime());
    }
}
