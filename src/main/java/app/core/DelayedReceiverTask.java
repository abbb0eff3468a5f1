/*
 * Captures a dispatcher, a context and an intent so that BroadcastDispatcher's static dispatch can
 * be deferred and run on whichever thread executes this Runnable.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * 接收器任务类
 * 实现Runnable接口，用于执行接收器逻辑
 */
public class DelayedReceiverTask implements Runnable {
    /** 广播分发器引用 */
    public final BroadcastDispatcher receiver;
    /** Android上下文对象 */
    public final Context context;
    /** Android Intent对象 */
    public final Intent intent;

    public DelayedReceiverTask(BroadcastDispatcher receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Passes the captured fields unchanged; all three are final, so every run uses the same
        // values.
        BroadcastDispatcher.dispatch(this.receiver, this.context, this.intent);
    }
}
