package app.core;

import com.pl.getaway.component.GetAwayApplication;
import com.tencent.mmkv.MMKV;

/**
 * The store of the parent-control state that a parent's device syncs to this one (control state,
 * membership granted by the parent, entitlement revision, parent info). Kept apart from the app's
 * own preferences, readable from every process.
 */
public final class PrefsStore {
    private static MMKV store;

    private PrefsStore() {
    }

    private static synchronized MMKV store() {
        if (store == null) {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(GetAwayApplication.getInstance());
            }
            store = MMKV.mmkvWithID("GetAway_parent_control", MMKV.MULTI_PROCESS_MODE);
        }
        return store;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return store().decodeBool(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return store().decodeLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return store().decodeString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        store().encode(key, value);
    }

    /** Stores a boolean, int, long, float or string under its own type. */
    public static void put(String key, Object value) {
        MMKV mmkv = store();
        if (value == null) {
            mmkv.removeValueForKey(key);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, (Boolean) value);
        } else if (value instanceof Integer) {
            mmkv.encode(key, (Integer) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (Long) value);
        } else if (value instanceof Float) {
            mmkv.encode(key, (Float) value);
        } else {
            mmkv.encode(key, value.toString());
        }
    }
}
