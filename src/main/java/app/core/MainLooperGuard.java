/*
 * Sends exceptions from main-thread message handling to a given handler instead of letting them
 * end the loop. hookMainHandler reads ActivityThread's mH handler by reflection. It posts a task
 * that re-runs Looper.loop inside a catch, and wraps the handler's existing callback in
 * SafeHandlerCallback.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import org.joor.Reflect;
import org.joor.ReflectException;

public final class MainLooperGuard {
    public final Thread.UncaughtExceptionHandler delegate;

    public MainLooperGuard(@NonNull Thread.UncaughtExceptionHandler delegate) {
        this.delegate = delegate;
    }

    public static void installHook(@NonNull Thread.UncaughtExceptionHandler delegate) {
        MainLooperGuard bridge = new MainLooperGuard(delegate);
        try {
            bridge.hookMainHandler();
        } catch (Throwable hookFailure) {
            // Any reflection failure goes to the delegate wrapped in HookException instead of
            // propagating to the caller.
            delegate.uncaughtException(Thread.currentThread(), new HookException("Hook mH failed!", hookFailure));
        }
    }

    public final void hookMainHandler() throws ReflectException {
        Handler mainHandler = Reflect.on("android.app.ActivityThread").call("currentActivityThread").field("mH").get();
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { @Override public void run() { runLoopGuard(MainLooperGuard.this); }});
        Handler.Callback raw = (Handler.Callback) Reflect.on(mainHandler).field("mCallback").get();
        Reflect.on(mainHandler).set("mCallback", new SafeHandlerCallback(mainHandler, raw, delegate));
    }

    public static void runLoopGuard(MainLooperGuard bridge) { bridge.loopForever(); }

    /**
     * Runs on the main thread through the posted task. Each throwable from Looper.loop goes to the
     * delegate and the loop starts again, up to the guard counter's limit.
     */
    public final void loopForever() {
        int guard = 0;
        do {
            try {
                Looper.loop();
            } catch (Throwable loopFailure) {
                delegate.uncaughtException(Thread.currentThread(), loopFailure);
            }
        } while (guard++ < Integer.MAX_VALUE);
    }

    public static void forceExit() { android.os.Process.killProcess(android.os.Process.myPid());System.exit(0); }
}
