package app.core;

import com.pl.getaway.component.GetAwayApplication;

/**
 * Reports problems that were caught and handled: to the application's error report and the log.
 */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void report(Throwable error) {
        report(error, null);
    }

    /**
     * Reports the error; the note, when given, is logged with it.
     */
    public static void report(Throwable error, String note) {
        if (note != null) {
            AppLog.error(TAG, note, error);
        }
        GetAwayApplication.getInstance().reportError(error);
    }

    public static void log(String tag, String msg) {
        AppLog.info(tag, msg);
    }

    public static void report(String tag, String msg, Throwable error) {
        AppLog.error(tag, msg, error);
        GetAwayApplication.getInstance().reportError(error);
    }
}
