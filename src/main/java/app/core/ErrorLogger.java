package app.core;

import android.util.Log;

/**
 * Logs the database layer's errors to logcat.
 */
public class ErrorLogger {
    private static final String TAG = "Database";

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
