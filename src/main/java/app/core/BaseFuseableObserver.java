/*
 * Base for an operator that sits between an upstream source and a downstream ReactiveObserver, and
 * also presents itself to that downstream as a Queue2. onSubscribe stores the upstream Disposable
 * and keeps it as the fusion queue when it is a Queue2. If beforeDownstream allows, it hands
 * itself downstream and then runs afterDownstream. Disposal calls go to the upstream Disposable
 * and queue calls go to the captured queue. The done flag makes terminal events one-shot.
 */
package app.core;

public abstract class BaseFuseableObserver<T, R> implements ReactiveObserver<T>, Queue2<R> {

    // 后续操作者
    public final ReactiveObserver<? super R> downstream;

    /**
     * Null until onSubscribe accepts a Disposable; isDisposed, dispose and fail use it without a
     * check, so onSubscribe must have run first.
     */
    public Disposable upstream;

    // 操作符融合时的上游
    public Queue2<T> queue;

    // 当前事件是否已经结束
    public boolean done;

    // 融合模式
    public int sourceMode;

    /**
     * Construct a BaseFuseableObserver by wrapping the given downstream observer.
     *
     * @param actual the downstream observer, not null (not verified)
     */
    public BaseFuseableObserver(ReactiveObserver<? super R> actual) {
        this.downstream = actual;
    }

    // 先执行 beforeDownstream，再通知下游 onSubscribe，最后执行 afterDownstream。
    @Override
    public final void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            if (d instanceof Queue2) {
                this.queue = (Queue2<T>)d;
            }
            // 由beforeDownstream决定是否继续下发给下游，在这里所有子类不再对
            // onSubscribe进行实现，而是实现beforeDownstream
            if (beforeDownstream()) {
                downstream.onSubscribe(this);
                afterDownstream();
            }
        }
    }

    /**
     * 告诉下游继续下发的时机
     * @return true 继续下发，false 终止下发
     */
    public boolean beforeDownstream() { return true; }

    /**
     * onSubscribe 下游下发后才会执行
     */
    public void afterDownstream() {}

    // 返回上游是否已被处置
    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    /**
     * queue is set only when the upstream Disposable is a Queue2, so clear and isEmpty need such
     * an upstream.
     */
    @Override
    public void clear() {
        queue.clear();
    }

    // 发生错误时直接调用上游的dispose，直接调用下游调用onError
    public final void fail(Throwable t) {
        Exceptions.handleFatal(t);
        upstream.dispose();
        onError(t);
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Example: mode 2 with a queue asks upstream through valueAt(2); a nonzero reply such as 2 is
     * stored in sourceMode and returned. Mode 6 has bit 4 set, so it returns 0 without asking.
     */
    public final int transitiveBoundaryFusion(int mode) {
        // 仅在上游可融合且未要求边界融合（模式位 4）时请求融合
        Queue2<T> qd = this.queue;
        if (qd != null && (mode & 4) == 0) {
            // 请求上游进行融合
            int m = qd.valueAt(mode);
            // 如果融合成功，则保存融合结果
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }

    /**
     * 不支持调用
     */
    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onError(Throwable e) {
        // Once done is set, a later error goes to reportUndeliverable instead of downstream.
        if (done) {
            RxPlugins.reportUndeliverable(e);
            return;
        }
        done = true;
        // 上游中断事件只须通知下游即可，不用做其他处理
        downstream.onError(e);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }
}
