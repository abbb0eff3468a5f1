/*
 * Maps request ids to ResultCallback objects in a concurrent map. dispatch hands each result to
 * its callback and reports any Throwable the callback raises to CrashReporter.
 */
package app.core;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 回调注册表：将请求ID映射到回调。
 */
public final class CallbackRegistry {

    public interface ResultCallback {
        void onResult(int code, String message, Bundle payload);
    }

    public static final Map<String, ResultCallback> callbacks = new ConcurrentHashMap<>();
    public static long lastTimestamp = -1L;

    public static void dispatch(String id, int code, String message, Bundle payload) {
        // The callback is removed rather than read, so each one fires at most once; an unknown or
        // already used id does nothing.
        ResultCallback cb = callbacks.remove(id);
        if (cb != null) {
            try {
                cb.onResult(code, message, payload);
            } catch (Throwable t) {
                CrashReporter.report(t);
            }
        }
    }
}
