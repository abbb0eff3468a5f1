/*
 * Keeps one value per class, each with a timestamp. get and getCached return the stored value
 * while it is fresh, and otherwise call the supplier and store its result.
 */
package app.core;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class TimedCache {
    /**
     * A class key holds a single entry, so storing a new value replaces the old one.
     */
    public static Map<Class, Pair<Object, Long>> cache = new HashMap<>();

    // 默认缓存时间 3 分钟 (毫秒)
    private static final long DEFAULT_EXPIRATION_TIME_MS = 3 * 60 * 1000;


    public static <T> void remove(Class<T> clazz) {
        cache.remove(clazz);
    }

    @NonNull
    public static<T> T get(Class<T> clazz, Supplier<T> suplier){
        return getCached(clazz, suplier, DEFAULT_EXPIRATION_TIME_MS);
    }

    @NonNull
    public static<T> T getCached(Class<T> clazz, Supplier<T> suplier, long expirationTimeMs) {
        long currentTime = SystemClock.elapsedRealtime();
        Pair<Object, Long> cachePair = cache.get(clazz);
        // Refetches when the entry is missing, holds null or the wrong type, or has aged past the
        // limit. For example, with a limit of 180000 ms, a value stored at 1000 is refetched at
        // 181000.
        if (cachePair == null || cachePair.first == null || !clazz.isInstance(cachePair.first) || cachePair.second == null || currentTime - cachePair.second >= expirationTimeMs) {
            T supplied = suplier.call();
            // A null from the supplier is stored but counted as a miss next time.
            cache.put(clazz, Pair.create(supplied, currentTime));
            return supplied;
        }
        return (T) cachePair.first;
    }

    public static void clearAll() {
        cache.clear();
    }
}
