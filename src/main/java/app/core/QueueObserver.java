package app.core;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An Observer that enqueues events and notifications for asynchronous consumption.
 */
public final class QueueObserver<T> extends AtomicReference<Disposable> implements ReactiveObserver<T>, Disposable {
	private static final long serialVersionUID = -4875965440900746268L;
	/** Holds notifications from upstream. */
	public final Queue<Object> queue;


	public QueueObserver(Queue<Object> queue) {
		this.queue = queue;
	}

	@Override
	public void onSubscribe(Disposable s) {
		// setOnce keeps only the first upstream Disposable.
		DisposableHelper.setOnce(this, s);
	}

	@Override
	public void onNext(T t) {
		queue.offer(NotificationLite.next(t));
	}

	@Override
	public void onError(Throwable e) {
		queue.offer(NotificationLite.error(e));
	}

	@Override
	public void onComplete() {
		queue.offer(NotificationLite.complete());
	}

	@Override
	public boolean isDisposed() {
		return get() == DisposableHelper.DISPOSED;
	}

	@Override
	public void dispose() {
		if (DisposableHelper.tryDispose(this)) {
			// disposedToken is offered only when tryDispose succeeds, so consumers see it at most
			// once from this observer.
			queue.offer(disposedToken);
		}
	}

	/** The sentinel to signal consumers this queue has been disposed. */
	public static final Object disposedToken = new Object();
}
