/*
 * String settings store layered over SharedPreferences. A write goes into an in-memory map, keyed
 * by preference file and then by key, and a SharedPrefsWriter is posted to the main thread to save
 * it. A read uses a non-empty cached value and otherwise reads the preference file. Synchronized
 * methods keep the map consistent across threads.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SharedConfigStore {
    public Context context;
    public Handler handler;
    public volatile static SharedConfigStore instance;
    public SharedConfigStore(Context context) {
        this.context = context;
        this.handler = new Handler( Looper.getMainLooper());
        this.cache = new HashMap<>();
    }
    /**
     * Uses double-checked locking on the volatile field; the first context given is kept, and
     * later calls ignore their context argument.
     */
    public static SharedConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedConfigStore.class) {
                if(instance == null) {
                    instance = new SharedConfigStore(context);
                }
            }
        }
        return instance;
    }

    public synchronized String getStringOrDefault(String prefsName, String key, String defValue) {
        String v = getCached(prefsName, key);
        // An empty or null cached string counts as a miss and falls through to the file, where
        // defValue applies if the key is absent.
        if(!TextUtils.isEmpty(v)) return v;
        SharedPreferences local = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        return local.getString(key, defValue);
    }

    public synchronized void putString(String prefsName, String key, String value) {
        putCached(prefsName, key, value);
        // The cache already holds the new value before the posted write runs on the main looper,
        // so reads see it straight away.
        handler.post(new SharedPrefsWriter(this, prefsName, key, value));
    }

    public final synchronized String getCached(String prefsName,String key) {
        if(cache == null || TextUtils.isEmpty(prefsName) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Map<String, String> values = cache.get(prefsName);
            if(values != null) {
                return values.get(key);
            } else {
                return "";
            }
        } catch (Throwable e) {
            return "";
        }
    }

    public final synchronized void putCached(String prefsName, String key, String value) {
        if(cache == null) {
            cache = new HashMap<>();
        }

        Map<String, String> values = cache.get(prefsName);
        if(values == null) {
            values = new HashMap<>();
        }
        values.put(key, value);
        cache.put(prefsName, values);
    }

    public Map<String, Map<String, String>> cache;
}
