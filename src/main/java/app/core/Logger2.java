/*
 * Routes log messages to Android's Log under one fixed tag, gating each level by a static flag,
 * and holds a writer for appending timestamped lines to a per-process file. The static block sets
 * the flags once when the class loads; since isDebuggable returns false, only errors stay enabled
 * and file logging is off. Overloads that take a tag prepend it as "tag," to the message instead
 * of using it as the Log tag.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import core.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class Logger2
{

    private static final String TAG = "GetAway";

    public static boolean fileLogEnabled;
    public static boolean errorEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean debugEnabled = true;
    public static boolean verboseEnabled = true;

    /**
     * Overrides the field initialisers; both branches leave errorEnabled on.
     */
    static
    {
        if(isDebuggable(AppContextHolder.context))
        {
            fileLogEnabled = true;
            errorEnabled = true;
            warnEnabled = true;
            infoEnabled = true;
            debugEnabled = true;
            verboseEnabled = true;
        }
        else
        {
            fileLogEnabled = false;
            errorEnabled = true;
            warnEnabled = false;
            infoEnabled = false;
            debugEnabled = false;
            verboseEnabled = false;
        }

    }

    /**
     * Returns false, so the level methods never reach writeToFile; a direct call still writes.
     */
    public static boolean shouldLogToFile()
    {
        return false;
    }

    public static boolean isFileLogEnabled()
    {
        return fileLogEnabled;
    }

    public static void d(String msg)
    {
        if(debugEnabled)
        {
            Log.d(TAG, msg);
            if(shouldLogToFile()) writeToFile(msg);
        }
    }

    public static void d(String tag, String msg)
    {
        d(tag + "," + msg);
    }

    public static void e(String msg)
    {
        if(errorEnabled)
        {
            Log.e(TAG, msg);
            if(shouldLogToFile()) writeToFile(msg);
        }

    }

    /**
     * The empty tag makes the logged text start with a comma.
     */
    public static void e(String msg, Throwable tr)
    {
        e("", msg, tr);
    }

    public static void e(String tag, String msg)
    {
        e(tag + "," + msg);
    }

    /**
     * Appends the stack trace from ErrorUtil on a new line and logs the result through e(String).
     */
    public static void e(String tag, String msg, Throwable tr)
    {
        if(errorEnabled)
        {
            e(tag + "," + msg + "\n" + ErrorUtil.getStackTrace(tr));
        }
    }

    public static void i(String msg)
    {
        if(infoEnabled)
        {
            Log.i(TAG, msg);
            if(shouldLogToFile()) writeToFile(msg);
        }
    }


    public static void i(String tag, String msg)
    {
        i(tag + "," + msg);
    }

    public static PrintStream logWriter;
    public static int logTimesToFlush = 0;
    /**
     * Opens the file on first use in the parent directory of ErrorUtil's log path, named from the
     * process name plus the current date and time, with colons in the path replaced by
     * underscores; it appends and also becomes System.err. If opening fails the writer stays null
     * and the next call tries again. Each line is prefixed with the clock time, and the counter
     * flushes on the ninth write and resets, so output is flushed every nine lines.
     */
    public static synchronized void writeToFile(String msg)
    {
        if(logWriter == null)
        {
            try
            {
                String filePath = "log_file_" + ProcessUtil.getProcessName(AppContextHolder.context);
                File file = new File(new File(ErrorUtil.getLogPath()).getParentFile(), filePath);
                file = new File(file.getAbsolutePath() + TimeUtil.formatDate(TimeUtil.systemMillis()) + "_" + TimeUtil.formatTime(TimeUtil.systemMillis()) + ".txt");
                filePath = file.getAbsolutePath().replaceAll(":", "_");
                logWriter = new PrintStream(new FileOutputStream(filePath, true));
                System.setErr(logWriter);
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        if(logWriter != null)
        {
            logWriter.append(TimeUtil.formatClockTime(TimeUtil.systemMillis())).append("：").append(msg).append("\n");
            logTimesToFlush++;
            if((logTimesToFlush % 10) == 9)
            {
                logWriter.flush();
                logTimesToFlush = 0;
            }
        }
    }

    public static void v(String msg)
    {
        if(verboseEnabled)
        {
            Log.v(TAG, msg);
            if(shouldLogToFile()) writeToFile(msg);
        }
    }

    public static void v(String tag, String msg)
    {
        v(tag + "," + msg);
    }

    public static void w(String msg)
    {
        if(warnEnabled)
        {
            Log.w(TAG, msg);
            if(shouldLogToFile()) writeToFile(msg);
        }
    }

    public static void w(String tag, String msg)
    {
        w(tag + "," + msg);
    }

    public static void w(String tag, String msg, Throwable tr)
    {
        w(tag + "," + msg, tr);
    }

    /**
     * Only the message goes to the file; the throwable reaches Log.w alone.
     */
    public static void w(String msg, Throwable tr)
    {
        if(warnEnabled)
        {
            Log.w(TAG, msg, tr);
            if(shouldLogToFile()) writeToFile(msg);
        }
    }

    /**
     * Ignores the context and returns false.
     */
    public static boolean isDebuggable(Context ctx)
    {
        return false;
    }

}
