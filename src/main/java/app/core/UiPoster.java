/*
 * Posts message, timed-message and app-notice tasks to the main thread through one shared instance
 * and a main-looper Handler, so callers on any thread can use it. Each task receives the poster
 * itself; ready starts false and has static accessors.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UiPoster {
    public static UiPoster instance = new UiPoster();
    public boolean ready = false;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UiPoster getInstance() {
        return instance;
    }

    public static boolean isReady(UiPoster mc) {
        return mc.ready;
    }

    public static boolean setReady(UiPoster mc, boolean value) {
        return mc.ready = value;
    }

    public void postMessage(String message) {
        mainHandler.post(new MessageTask(this, message));
    }

    public void postTimedMessage(String message, boolean success, long time) {
        mainHandler.post(new TimedMessageTask(this, message, success, time));
    }

    public void postAppNotice(Context context, int msgCode) {
        mainHandler.post(new AppNoticeTask(this, context, msgCode));
    }
}
