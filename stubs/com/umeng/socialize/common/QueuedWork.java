package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng share's QueuedWork (share-core is not served by any registry): runs work on
 * the main thread.
 */
public class QueuedWork {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private QueuedWork() {
    }

    public static void runInMain(Runnable runnable) {
        MAIN.post(runnable);
    }
}
