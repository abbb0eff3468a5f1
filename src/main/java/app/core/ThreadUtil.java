/*
 * Shares one lazily built single-thread executor for background work, a main-thread Handler for
 * posting back, and a sampled write of a tag string to shared preferences.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {

    public static volatile ThreadPoolExecutor executor;

    public static <T> Future<T> submit(Callable<T> callable) {
        if (executor == null) {
            initExecutor();
        }
        return executor.submit(callable);
    }

    public static void initExecutor() {
        // With core and maximum size 1 and an unbounded queue, tasks run one at a time in
        // submission order. The 30-second keep-alive only affects threads above the core size, so
        // the one worker stays.
        executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    public static void execute(Runnable command) {
        if (executor == null) {
            initExecutor();
        }
        executor.execute(command);
    }

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Random random = new Random();// 随机数，5%采样率采集
    public static void saveGdtTagSampled(String gdtTag, Context context) {
        if (context == null) return;
        // nextInt(100) yields 0 to 99, so only 0 to 4 pass, about 5 calls in 100.
        if (random.nextInt(100) < 5) {
            try {
                context.getSharedPreferences("cb_test", Context.MODE_PRIVATE).edit().putString("gdt", gdtTag).apply();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
