package app.core;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Schedulers bound to Android loopers: the main thread or any HandlerThread's looper.
 */
public final class RxSchedulers2 {
    private RxSchedulers2() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    /**
     * Runs work on the thread of the looper.
     */
    public static Scheduler from(Looper looper) {
        return AndroidSchedulers.from(looper);
    }

    public static Scheduler fromLooper(Looper looper) {
        return from(looper);
    }

    public static Scheduler scheduler(Looper looper) {
        return from(looper);
    }
}
