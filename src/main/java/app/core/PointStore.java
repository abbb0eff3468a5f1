/*
 * Routes preference reads and writes for the app. Six point keys live together in one JSON
 * document inside a dedicated MMKV store, and every other key goes to one of four MMKV stores
 * chosen by key prefix. The static initializer sets up MMKV and copies four SharedPreferences
 * files into it once. Point updates go through withPointState, which holds a FileLockHandle and
 * stateLock while syncState loads or migrates the JSON, applies a parser and writes the document
 * back.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.component.GetAwayApplication;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Callable;

/*
 * 偏好与积分存储：积分相关的键保存在加锁的状态 JSON 中，其余键保存在 MMKV 中
 */
public class PointStore {
    /**
     * Set by the static initializer and retried by prefsFor. While it is null, prefsFor returns
     * null, and putPref, removePref, hasValue and the typed getters do nothing, return false or
     * return their defaults.
     */
    public static Context context;

    /**
     * When true, putPref returns without writing, withPointState throws IllegalStateException, and
     * getValue and getText return null. getInt, getBool, getLong, getFloat and getStringPref
     * ignore it.
     */
    public static boolean disabled;

    /**
     * Key of the point JSON in the point MMKV store. syncState also checks it in the store that
     * prefsFor picks, which is the both store because the key has none of the prefixes.
     */
    private static final String POINT_JSON = "point_sync_state_v2";

    /**
     * Values for these keys are kept in the point JSON rather than a pref store. isPointKey scans
     * this array, and syncState copies any of these keys from their old pref store when no JSON
     * exists yet.
     */
    public static final String[] pointKeys = new String[]{
            "both_tag_points",
            "main_tag_locked_points",
            "last_cloud_point",
            "last_cloud_lock_point",
            "point_increment",
            "lock_point_increment",
    };

    /**
     * Created in the static initializer with room for 300 entries, and emptied by clearCache.
     */
    public static LruCache<String, Object> cache;

    public static Object getCached(String key) {
        synchronized (PointStore.class) {
        }
        return null;
    }

    public static synchronized void onPrefChanged(String key, Object value) {
    }

    static {
        // The second getInstance() call repeats the first; if it is still null, MMKV setup
        // below is skipped.
        context = GetAwayApplication.getInstance();
        if (context == null) {
            context = GetAwayApplication.getInstance();
            if (context != null) {
                GetAwayApplication.getInstance().reportException(new RuntimeException("mContext ==null in SPHelperImpl,now ok=" + (context != null)));
            }
        }
        // MMKV must be initialized before mmkvWithID is used, so without a context the whole
        // import below is skipped.
        if (context != null) {
            MMKV.initialize(context);
        }
        MMKV mmkv = context == null ? null : MMKV.mmkvWithID("GetAway_sp_main", MMKV.MULTI_PROCESS_MODE);
        // The flag is written before the imports run, so a failed import is not retried on a later
        // start. Each import is caught on its own, so one failing file does not stop the other
        // three.
        if (mmkv != null && !mmkv.getBoolean("had_trans_sphelper_to_mmkv", false)) {
            mmkv.putBoolean("had_trans_sphelper_to_mmkv", true);
            //把spHelper导入到mmkv中
            try {
                SharedPreferences sp_main = context.getSharedPreferences("GetAway_sp_main", Context.MODE_PRIVATE);
                MMKV.mmkvWithID("GetAway_sp_main", MMKV.MULTI_PROCESS_MODE).importFromSharedPreferences(sp_main);
            } catch (Throwable e) {
            }
            //把spHelper导入到mmkv中
            try {
                SharedPreferences sp_monitor = context.getSharedPreferences("GetAway_sp_monitor", Context.MODE_PRIVATE);
                MMKV.mmkvWithID("GetAway_sp_monitor", MMKV.MULTI_PROCESS_MODE).importFromSharedPreferences(sp_monitor);
            } catch (Throwable e) {
            }
            //把spHelper导入到mmkv中
            try {
                SharedPreferences sp_guide = context.getSharedPreferences("GetAway_sp_guide", Context.MODE_PRIVATE);
                MMKV.mmkvWithID("GetAway_sp_guide", MMKV.MULTI_PROCESS_MODE).importFromSharedPreferences(sp_guide);
            } catch (Throwable e) {
            }
            //把spHelper导入到mmkv中
            try {
                SharedPreferences sp_both = context.getSharedPreferences("GetAway_sp_both", Context.MODE_PRIVATE);
                MMKV.mmkvWithID("GetAway_sp_both", MMKV.MULTI_PROCESS_MODE).importFromSharedPreferences(sp_both);
            } catch (Throwable e) {
            }
        }

        // These run even when MMKV setup was skipped, so the cache exists and storage starts
        // enabled.
        disabled = false;
        cache = new LruCache<>(300);
    }

    /**
     * Returns null so it can serve as a JsonParser body. A null value deletes the key instead of
     * storing a JSON null.
     */
    public static Object putToJson(Object value, String key, JSONObject object) {
        if (value == null) {
            object.remove(key);
        } else {
            object.put(key, value);
        }
        return null;
    }

    /*
     * 积分键写入加锁的状态 JSON，其余键写入偏好
     */
    public static <T> void putPoint(String key, T value) {
        if (isPointKey(key)) {
            // Point values must be Integer or null. A Long 5, for example, is rejected with
            // IllegalArgumentException before any lock is taken, while null removes the key from
            // the JSON.
            if (value != null && !(value instanceof Integer)) {
                throw new IllegalArgumentException("Invalid point value");
            }
            withPointState(state -> putToJson(value, key, state));
        } else {
            putPref(key, value);
        }
    }

    /**
     * Synchronized on the class so writes from this process run one at a time. A null value
     * becomes removePref, and the value's runtime type picks the editor call. A Set must hold only
     * Strings because of the unchecked cast.
     */
    public static synchronized <T> void putPref(String key, T value) {
        SharedPreferences pref = prefsFor(key);
        if (pref == null || disabled) {
            return;
        }
        if (value == null) {
            removePref(key);
            return;
        }

        if (value.equals(getCached(key))) {
            return;
        }
        SharedPreferences.Editor edit = pref.edit();
        if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        }
        if (value instanceof String) {
            edit.putString(key, (String) value);
        }
        if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        }
        if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        }
        if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        }
        if (value instanceof Set) {
            edit.putStringSet(key, (Set<String>) value);
        }
        edit.apply();
        onPrefChanged(key, value);
    }

    /**
     * Both the file lock on point-state.lock in the files directory and stateLock are held for the
     * whole load, parse and save in syncState. Runtime exceptions from the parser pass through
     * unchanged. An interrupt restores the thread's interrupt flag, and it and any other checked
     * failure are wrapped in IllegalStateException.
     */
    public static <T> T withPointState(PreferenceUtil.JsonParser<T> parser) {
        if (disabled) {
            throw new IllegalStateException("Point storage disabled");
        }
        try {
            try (FileLockHandle ignored = new FileLockHandle(new File(context.getFilesDir(), "point-state.lock"))) {
                return (T) stateLock.runLocked(ignored, () -> syncState(parser));
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Point state commit interrupted", e);
        } catch (Exception e) {
            throw new IllegalStateException("Point state commit failed", e);
        }
    }

    /*
     * 持有上传文件锁执行给定操作
     */
    public static <T> T withPointUpload(Callable<T> callable) throws Exception {
        // Uses its own lock file and uploadLock rather than the point-state ones, so an upload and
        // a point-state update never wait on each other. Exceptions from the callable reach the
        // caller as thrown.
        try (FileLockHandle ignored = new FileLockHandle(new File(context.getFilesDir(), "point-upload.lock"))) {
            return (T) uploadLock.runLocked(ignored, callable);
        }
    }

    /**
     * uploadLock guards withPointUpload and stateLock guards withPointState. Both are static, so
     * every caller in the process shares them.
     */
    public static final TimedLock uploadLock = new TimedLock(20 * 1000);
    public static final TimedLock stateLock = new TimedLock(20 * 1000);

    /**
     * Called from withPointState while its locks are held. It loads the JSON from the point store
     * and falls back to the both store. With neither present, it starts from an empty object and
     * copies each point key found in its pref store as an int. The document is saved and synced
     * even when the parser only reads it, so the first call completes the migration and later
     * calls find the stored copy.
     */
    public static Object syncState(PreferenceUtil.JsonParser<?> parser) throws Exception {
        MMKV mmkv = MMKV.mmkvWithID("GetAway_point_sync_v2", MMKV.MULTI_PROCESS_MODE);
        String content = mmkv.decodeString(POINT_JSON, null);
        if (content == null) {
            // check prefs
            content = prefsFor(POINT_JSON).getString(POINT_JSON, null);
        }
        JSONObject object = content == null ? new JSONObject() : JSON.parseObject(content);
        // parseObject can return null for some inputs, and that state is refused rather than
        // replaced with an empty object.
        if (object == null) {
            throw new IllegalStateException("Invalid point state");
        }
        if (content == null) {
            for (String key : pointKeys) {
                SharedPreferences prefs = prefsFor(key);
                if (prefs.contains(key)) {
                    object.put(key, prefs.getInt(key, 0));
                }
            }
        }
        Object param = parser.parseJson(object);
        // A failed encode throws after the parser has run, so the caller gets an exception instead
        // of the parser's result.
        if (!mmkv.encode(POINT_JSON, object.toJSONString())) {
            throw new IllegalStateException("Point state save failed");
        }
        mmkv.sync();
        return param;
    }

    /**
     * Empties the point JSON under its locks, then clears the main, monitor and both stores by
     * passing each one's prefix to prefsFor. The guide store is left as it is, and the cache is
     * emptied last.
     */
    public static void clearAll() {
        withPointState(o -> clearJson(o));
        SharedPreferences.Editor mainEditor = prefsFor("main_tag_").edit();
        mainEditor.clear();
        mainEditor.apply();
        SharedPreferences.Editor monitorEditor = prefsFor("monitor_tag_").edit();
        monitorEditor.clear();
        monitorEditor.apply();
        SharedPreferences.Editor bothEditor = prefsFor("both_tag_").edit();
        bothEditor.clear();
        bothEditor.apply();
        clearCache();
    }

    public static synchronized void clearCache() {
        cache.evictAll();
    }

    /**
     * For a point key this calls getPoint, which runs the migration in syncState when no JSON is
     * stored yet.
     */
    public static boolean hasValue(String key) {
        if (isPointKey(key)) {
            return getPoint(key, null) != null;
        }

        SharedPreferences pref = prefsFor(key);
        if (pref == null) {
            return false;
        }

        return pref.contains(key);
    }

    /**
     * type tells readTyped how to read the key. For example, key main_tag_x with type int and a
     * stored 7 routes to the main store, hasValue is true, and getInt returns 7. Disabled storage
     * returns null rather than defaultValue.
     */
    public static <T> T getValue(String key, String type, T defaultValue) {
        if (disabled) {
            return null;
        }

        if (isPointKey(key)) {
            return (T) getPoint(key, defaultValue);
        }

        Object value = getCached(key);
        if (value != null) {
            return (T) value;
        }
        if (hasValue(key)) {
            value = readTyped(key, type);
            onPrefChanged(key, value);
            return (T) value;
        }
        return defaultValue;
    }

    /**
     * Like getValue but returns text: a stored int 3 becomes "3". An absent key gives null, but a
     * present key with an unrecognised type gives the text "null" through the concatenation.
     */
    public static String getText(String key, String type) {
        if (disabled) {
            return null;
        }

        if (isPointKey(key)) {
            Object o = getPoint(key, null);
            return o == null ? null : o.toString();
        }
        Object value = getCached(key);
        if (value != null) {
            return "" + value;
        }
        if (hasValue(key)) {
            value = readTyped(key, type);
            onPrefChanged(key, value);
            return "" + value;
        }
        return null;
    }

    /**
     * These typed getters skip both the disabled flag and the point JSON, and read the routed
     * store directly.
     */
    public static boolean getBool(String key, boolean defaultValue) {
        SharedPreferences prefs = prefsFor(key);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        SharedPreferences prefs = prefsFor(key);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences prefs = prefsFor(key);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences prefs = prefsFor(key);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Returns a stored JSON null as is, falling back to defaultValue only when the key is absent.
     */
    public static Object getFromJson(String key, Object defaultValue, JSONObject data) {
        return data.containsKey(key) ? data.get(key) : defaultValue;
    }

    /**
     * When the JSON exists, it is read here without any lock and without checking disabled. Only
     * when nothing is stored yet does this go through withPointState, which migrates and saves
     * before returning the value.
     */
    public static Object getPoint(String key, Object defaultValue) {
        MMKV mmkv = MMKV.mmkvWithID("GetAway_point_sync_v2", MMKV.MULTI_PROCESS_MODE);
        String content = mmkv.decodeString(POINT_JSON, null);
        if (content != null) {
            JSONObject object = JSON.parseObject(content);
            return object.containsKey(key) ? object.get(key) : defaultValue;
        }
        return withPointState(o -> getFromJson(key, defaultValue, o));
    }

    public static SharedPreferences prefsFor(String key) {
        // Looks up the application again on each call while the context is still null.
        if (context == null) {
            context = GetAwayApplication.getInstance();
        }

        if (context == null) {
            return null;
        }
        // Routes by prefix, for example monitor_tag_interval to GetAway_sp_monitor. A key without
        // one of the three prefixes goes to the both store.
        if (key.startsWith("main_tag_")) {
            return MMKV.mmkvWithID("GetAway_sp_main", MMKV.MULTI_PROCESS_MODE);
        } else if (key.startsWith("monitor_tag_")) {
            return MMKV.mmkvWithID("GetAway_sp_monitor", MMKV.MULTI_PROCESS_MODE);
        } else if (key.startsWith("guide_tag_")) {
            return MMKV.mmkvWithID("GetAway_sp_guide", MMKV.MULTI_PROCESS_MODE);
        } else {
            return MMKV.mmkvWithID("GetAway_sp_both", MMKV.MULTI_PROCESS_MODE);
        }
    }

    public static String getStringPref(String key, String defaultValue) {
        SharedPreferences prefs = prefsFor(key);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    public static Object removeFromJson(String key, JSONObject data) {
        data.remove(key);
        return null;
    }

    /**
     * A point key is removed from the JSON under its locks. Other keys are removed from their
     * routed store.
     */
    public static void removePref(String key) {
        if (isPointKey(key)) {
            withPointState(o -> removeFromJson(key, o));
            return;
        }

        SharedPreferences pref = prefsFor(key);
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(key);
        edit.apply();
        onPrefChanged(key, null);
    }

    /**
     * Matches the type case-insensitively, so INT and int both read getInt with default 0. An
     * unrecognised type returns null, and a null text throws NullPointerException.
     */
    public static Object readTyped(String key, String text) {
        if (text.equalsIgnoreCase("string")) {
            return getStringPref(key, null);
        }
        if (text.equalsIgnoreCase("boolean")) {
            return getBool(key, false);
        }
        if (text.equalsIgnoreCase("int")) {
            return getInt(key, 0);
        }
        if (text.equalsIgnoreCase("long")) {
            return getLong(key, 0L);
        }
        if (text.equalsIgnoreCase("float")) {
            return getFloat(key, 0f);
        }
        return null;
    }

    /**
     * Exact, case-sensitive scan of the six point keys. A null key returns false.
     */
    public static boolean isPointKey(String key) {
        for (String item : pointKeys) {
            if (item.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empties the document in place, and syncState then saves the empty object.
     */
    public static Object clearJson(JSONObject o) {
        o.clear();
        return null;
    }
}
