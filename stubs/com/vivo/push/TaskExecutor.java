package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Vivo push SDK's TaskExecutor (not served by any registry): runs callbacks on the
 * main thread.
 */
public class TaskExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
