/*
 * Keeps a list-shaped queue whose add and clear calls go to a separate pending list. Queued
 * entries are not handed back to whoever reads the list. Below Android S, clone flushes them, and
 * from S on, size flushes them and fires the callback. Each flushed batch runs as Runnables on the
 * Looper given at construction.
 */
package com.pl.getaway.spwaitfix;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.LinkedList;

/**
 * spwait 问题修复，待执行的任务通过 Handler post 执行，而不是直接执行
 */
public class PostingLinkedList<T> extends LinkedList<T> {
    public final LinkedList<T> pending;
    public final FlushCallback callback;
    public final Handler handler;

    public PostingLinkedList(LinkedList<T> pending, Looper looper, FlushCallback callback) {
        this.pending = pending;
        this.handler = new Handler(looper);
        this.callback = callback;
    }

    public final void flush() {
        if (this.pending.size() == 0) {
            return;
        }

        // The batch is copied and pending is cleared before posting, so entries added later go
        // into the next batch; every entry must be a Runnable or the cast fails on the handler
        // thread.
        final LinkedList<T> snapshot = (LinkedList<T>) this.pending.clone();
        this.pending.clear();

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (T t : snapshot) {
                    ((Runnable) t).run();
                }
            }
        });
    }

    @Override
    public boolean add(T t) {
        return pending.add(t);
    }

    @Override
    public void clear() {
        pending.clear();
    }

    @NonNull
    @Override
    public Object clone() {
        // Below S the caller receives an empty list while the real work is posted; from S on it
        // gets a copy of pending without a flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            flush();

            return new LinkedList<T>();
        } else {
            return pending.clone();
        }
    }

    @Override
    public int size() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return pending.size();
        } else {
            // The callback fires even when pending was empty and nothing was posted.
            this.flush();
            this.callback.onFlush();
        }

        return 0;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty regardless of how many entries are pending.
        return true;
    }

    public interface FlushCallback {
        void onFlush();
    }
}
