/*
 * Caches results of privacy-sensitive lookups in one static map keyed by string, stamping each
 * entry with SystemClock.elapsedRealtime when it is written. putCache stores or refreshes entries.
 * getCacheWithExpiry marks entries older than two minutes as expired, while getCache ignores age.
 */
package app.core;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class PrivacyRecorder {
    public static Map<String, CacheEntry> cache = new HashMap<>();

    /***
     * 隐私敏感方法
     * 第一个值：是否已经过期（超过2分钟）
     * 第二个值：缓存数据
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> Pair<Boolean, T> getCacheWithExpiry(String key) {
        CacheEntry cahce = cache.get(key);
        if (cahce == null) {
            return Pair.create(true, null);
        }
        AppLog.debug("PrivacyHooker", "getCacheData key=" + key);
        // The limit is 120000 ms of elapsedRealtime, which keeps counting through sleep and
        // ignores wall-clock changes. An entry written at 10000 becomes expired once the clock
        // passes 130000.
        boolean expired = SystemClock.elapsedRealtime() - cahce.timestamp > 2 * 1000 * 60;
        // The cast is unchecked, so a wrong T fails only where the caller uses the value.
        return Pair.create(expired, (T) cahce.value);
    }

    /***
     * 隐私敏感方法
     * 第一个值：是否获取不到值
     * 第二个值：获取到的值，强制类型转换后使用！
     */
    @NonNull
    public static Pair<Boolean, Object> getCache(String key) {
        CacheEntry cahce = cache.get(key);
        if (cahce == null) {
            return Pair.create(true, null);
        }
        AppLog.debug("PrivacyHooker", "getCacheData key=" + key);
        // A stored null comes back as false with null, unlike a missing key, which gives true.
        return Pair.create(false, cahce.value);
    }

    /***
     * 隐私敏感方法
     * 写入新值并记录时间
     */
    public static void putCache(String key, Object value) {
        // An existing entry is updated in place, so anyone holding that entry object sees the new
        // value and time.
        CacheEntry cahce = cache.get(key);
        if (cahce == null) {
            cahce = new CacheEntry();
        }
        cahce.timestamp = SystemClock.elapsedRealtime();
        cahce.value = value;
        cache.put(key, cahce);
    }

    public static class CacheEntry {
        public long timestamp;
        public Object value;
    }
}
