package app.core;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.pl.getaway.component.GetAwayApplication;

import java.util.Date;

/**
 * Error helpers: the message to show for an error, its stack trace, its cause of a given kind,
 * and reporting it.
 */
public final class ErrorUtil {
    private static final String TAG = "AppLog2";

    private ErrorUtil() {
    }

    /**
     * The error's message, else that of its first cause that has one, else its class name.
     */
    public static String getErrorMessage(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (!TextUtils.isEmpty(t.getMessage())) {
                return t.getMessage();
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return error == null ? "" : error.getClass().getSimpleName();
    }

    public static String describe(Throwable error) {
        return error == null ? "" : error.getClass().getSimpleName() + ": " + getErrorMessage(error);
    }

    public static String getStackTrace(Throwable error) {
        return Log.getStackTraceString(error);
    }

    /**
     * The error itself or its first cause that is of the given kind, as (true, cause); null when
     * there is none.
     */
    public static <T extends Throwable> Pair<Boolean, T> findCause(Throwable error, Class<T> type) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (type.isInstance(t)) {
                return new Pair<>(Boolean.TRUE, type.cast(t));
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return null;
    }

    public static void d(Throwable error) {
        AppLog.debug(TAG, getStackTrace(error));
    }

    public static void error(Throwable error) {
        AppLog.error(TAG, describe(error), error);
    }

    public static void logError(Throwable error) {
        error(error);
    }

    public static void reportException(Throwable error) {
        AppLog.error(TAG, describe(error), error);
        GetAwayApplication.getInstance().reportException(error);
    }

    /**
     * Where AppLog keeps today's daily log file.
     */
    public static String getLogPath() {
        return AppLog.logFile(GetAwayApplication.getInstance(), new Date()).getAbsolutePath();
    }
}
