package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.pl.getaway.component.GetAwayApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: every line goes to android.util.Log. A debuggable build also keeps the lines in a
 * daily file (files/log/yyyyMMdd.log); callers check isFileLogEnabled before building costly
 * lines that are meant for that file.
 */
public final class AppLog {
    private static final String DEFAULT_TAG = "GetAway";
    private static Boolean debuggable;

    private AppLog() {
    }

    /**
     * True in a debuggable build of the app.
     */
    public static boolean isDebug() {
        Boolean value = debuggable;
        if (value == null) {
            Context context = GetAwayApplication.getInstance();
            value = context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            debuggable = value;
        }
        return value;
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    /**
     * True when lines are also written to the daily log file.
     */
    public static boolean isFileLogEnabled() {
        return isDebug();
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void LogDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * Logs a named value: "name=value".
     */
    public static void log(String tag, String name, Object value) {
        debug(tag, name + "=" + value);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void warn(String msg, Throwable tr) {
        write(Log.WARN, DEFAULT_TAG, msg, tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        write(Log.WARN, tag, msg, tr);
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logException(Throwable tr) {
        logException(DEFAULT_TAG, tr);
    }

    public static void logException(String tag, Throwable tr) {
        write(Log.ERROR, tag, String.valueOf(tr), tr);
    }

    private static void write(int priority, String tag, String msg, Throwable tr) {
        String line = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, line);
        if (isFileLogEnabled()) {
            writeToFile(tag, line);
        }
    }

    private static synchronized void writeToFile(String tag, String line) {
        Context context = GetAwayApplication.getInstance();
        if (context == null) {
            return;
        }
        Date now = new Date();
        File file = logFile(context, now);
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + ' ' + tag + ": " + line);
        } catch (IOException e) {
            Log.w(DEFAULT_TAG, "log file not written", e);
        }
    }

    /**
     * The daily log file of the given day: files/log/yyyyMMdd.log.
     */
    static File logFile(Context context, Date day) {
        return new File(new File(context.getFilesDir(), "log"), new SimpleDateFormat("yyyyMMdd", Locale.US).format(day) + ".log");
    }
}
