package com.pl.getaway.spwaitfix;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.LinkedList;

import app.core.AppLog;

/**
 * Stops activities from stalling on pending SharedPreferences writes: Android waits in
 * QueuedWork for every apply() to reach the disk when an activity pauses or stops. This swaps
 * QueuedWork's list of waiting tasks for a PostingLinkedList, so the wait finds nothing to wait for
 * and the tasks run a moment later on the main thread instead.
 */
public class SpWaitKiller {
    private static final String TAG = "SpWaitKiller";
    public final Context context;

    public SpWaitKiller(Context context) {
        this.context = context;
    }

    /**
     * Does nothing before Android 8, where QueuedWork keeps its tasks in another kind of list, or
     * when the list cannot be reached.
     */
    @SuppressWarnings("unchecked")
    public void start() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            Field lockField = queuedWork.getDeclaredField("sLock");
            lockField.setAccessible(true);
            Field finishersField = queuedWork.getDeclaredField("sFinishers");
            finishersField.setAccessible(true);
            synchronized (lockField.get(null)) {
                Object current = finishersField.get(null);
                if (current instanceof PostingLinkedList || !(current instanceof LinkedList)) {
                    return;
                }
                finishersField.set(null, new PostingLinkedList<>((LinkedList<Object>) current,
                        context.getMainLooper(), () -> AppLog.debug(TAG, "pending finishers flushed")));
            }
        } catch (Throwable e) {
            AppLog.warn(TAG, "QueuedWork not patched: " + e);
        }
    }
}
