package com.xiaomi.push;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.Logger4;

/**
 * Stand-in for the Xiaomi push SDK's file logger {@code dm} (not served by any registry): appends
 * each line, with its time, to MiPushLog/log.txt in the app's external files folder.
 */
public class dm implements Logger4 {
    private final File file;

    public dm(Context context) {
        File dir = context.getExternalFilesDir(null);
        file = dir == null ? null : new File(dir, "MiPushLog/log.txt");
    }

    @Override
    public void logInfo(String msg) {
        write(msg, null);
    }

    @Override
    public void logError(String msg, Throwable twr) {
        write(msg, twr);
    }

    private synchronized void write(String msg, Throwable twr) {
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            out.println(time + " " + msg);
            if (twr != null) {
                twr.printStackTrace(out);
            }
        } catch (IOException e) {
            Log.w("MiPushLog", "cannot write " + file, e);
        }
    }
}
