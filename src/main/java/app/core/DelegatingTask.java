package app.core;

import com.xiaomi.push.PushJob;

/**
 * 一个简单的任务包装器，将任务委托给另一个Runnable实现执行。
 *
 */
public class DelegatingTask implements Runnable{
    /**
     * 被包装的实际任务
     */
    public final PushJob job;
    /**
     * 创建时传入的回调对象，执行时不使用
     */
    public final Callback2 callback;

    /**
     * 创建一个委托任务实例
     * @param cb 回调对象
     * @param j  被委托执行的实际任务
     */
    public DelegatingTask(Callback2 cb, PushJob j) {
        // The callback is stored but never used by run.
        this.callback = cb;
        this.job = j;
    }

    /**
     * 执行委托的任务
     * 这是Runnable接口的实现方法
     */
    @Override
    public void run() {
        // 执行被包装的任务
        this.job.run();
    }
}
