/*
 * Static logging wrapper under the tag "JsBridge2" that writes only while debugEnabled is true,
 * which it is not by default. The error and warnWithException methods log the throwable and then
 * log its stack trace again as a string. throwIfDebug rethrows only in debug mode and otherwise
 * does nothing with the exception.
 */
package app.core;

import android.util.Log;

public class JsBridgeLogger {
    public static boolean debugEnabled;

    public static void warn(String message) {
        if (debugEnabled) {
            Log.w("JsBridge2", message);
        }
    }

    public static void debug(String message) {
        if (debugEnabled)
            Log.d("JsBridge2", message);
    }

    public static void info(String message) {
        if (debugEnabled)
            Log.i("JsBridge2", message);
    }

    public static void error(String message, Throwable c) {
        if (debugEnabled) {
            Log.e("JsBridge2", message, c);
            Log.e("JsBridge2", "Stacktrace: " + Log.getStackTraceString(c));
        }
    }

    public static void warnWithException(String message, Throwable c) {
        if (debugEnabled) {
            Log.w("JsBridge2", message, c);
            Log.w("JsBridge2", "Stacktrace: " + Log.getStackTraceString(c));
        }
    }

    /**
     * Outside debug mode, the passed exception is dropped silently, so callers continue.
     */
    public static void throwIfDebug(RuntimeException e) {
        if (JsBridgeLogger.debugEnabled)
            throw e;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        JsBridgeLogger.debugEnabled = debugEnabled;

    }
}
