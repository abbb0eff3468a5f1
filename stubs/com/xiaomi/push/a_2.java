package com.xiaomi.push;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Xiaomi push SDK's job scheduler {@code com.xiaomi.push.a} (not served by any
 * registry; the callers name it {@code a_2}): one instance per process that runs the jobs handed to
 * it on its own background thread, in the order given.
 */
public class a_2 {
    private static a_2 instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private a_2() {
    }

    public static synchronized a_2 c(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * Runs the job once, off the calling thread.
     */
    public void g(Runnable job) {
        executor.execute(job);
    }
}
