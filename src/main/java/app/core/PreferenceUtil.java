/*
 * Static facade over PointStore for typed preference reads and writes. Each getter passes the key,
 * a type tag and a default to PointStore.getValue and casts the Object it returns to the wanted
 * type. Object and callable reads go through PointStore.withPointState and withPointUpload. Every
 * put except putInt and putIntDirect holds the class lock; putInt takes that lock only for keys
 * that PointStore.isPointKey rejects.
 */
package app.core;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.component.GetAwayApplication;

import java.util.concurrent.Callable;

public class PreferenceUtil {

    public static Context appContext;

    static {
        // Captured once, when the class is initialized, from the application context.
        appContext = GetAwayApplication.getContext();
    }

    public interface JsonParser<T> {
        T parseJson(JSONObject jsonObject);
    }

    public static void clearAll() {
        PointStore.clearAll();
    }

    public static boolean contains(String s) {
        return PointStore.hasValue(s);
    }

    public static boolean getBoolean(String key, boolean value) {
        // The cast and unboxing throw if the store returns a different type or null.
        return (Boolean)PointStore.getValue(key, "boolean", value);
    }

    public static float getFloat(String key, float value) {
        return (Float)PointStore.getValue(key, "float", value);
    }

    public static int getInt(String key, int value) {
        return (Integer)PointStore.getValue(key, "int", value);
    }

    public static <T> T getObject(JsonParser<T> parser) {
        return PointStore.withPointState(parser);
    }

    /**
     * Any exception thrown inside the callable propagates to the caller.
     */
    public static <T> T getCallable(Callable<T> callable) throws Exception {
        return PointStore.withPointUpload(callable);
    }

    public static long getLong(String key, long value) {
        return (Long)PointStore.getValue(key, "long", value);
    }

    public static String getString(String key, String value) {
        return (String)PointStore.getValue(key, "string", value);
    }

    public static void remove(String s) {
        PointStore.removePref(s);
    }

    public static synchronized void putBoolean(String key, Boolean value) {
        PointStore.putPoint(key, value);
    }

    public static synchronized void putFloat(String key, Float value) {
        PointStore.putPoint(key, value);
    }

    public static void putInt(String key, Integer value) {
        // Point keys are written without the class lock; other keys go through putIntDirect while
        // holding the same lock as the synchronized puts.
        if (PointStore.isPointKey(key)) {
            PointStore.putPoint(key, value);
        } else {
            synchronized (PreferenceUtil.class) {
                putIntDirect(key, value);
            }
        }
    }

    public static synchronized void putLong(String key, Long value) {
        PointStore.putPoint(key, value);
    }

    public static synchronized void putString(String key, String value) {
        PointStore.putPoint(key, value);
    }

    public static void putIntDirect(String key, Integer value) {
        PointStore.putPoint(key, value);
    }
}
