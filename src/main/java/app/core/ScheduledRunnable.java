/*
 * Wraps a Runnable for cancellable execution and keeps its state in three atomic slots. Slot 0
 * holds the owning TaskComposite, later replaced by DONE or DISPOSED. Slot 1 holds the Future from
 * setFuture, or a CANCELLED, INTERRUPTED or DISPOSED marker. Slot 2 holds the thread running the
 * task. run records its thread and passes any throwable to HookUtils.onError. It then detaches
 * from the composite and sets slot 1 to DISPOSED unless a cancel marker is already there. dispose
 * cancels the future and detaches from the composite; setFuture applies a cancel that arrived
 * before the future was set.
 */
package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ScheduledRunnable extends AtomicReferenceArray<Object> implements Runnable, Callable<Object>, Disposable {

	private static final long serialVersionUID = -6120223772001106981L;

	public static final Object DONE = new Object();

	public static final Object CANCELLED = new Object();

	public static final Object INTERRUPTED = new Object();

	public static final Object DISPOSED = new Object();

	public final Runnable task;
	
	public ScheduledRunnable(Runnable runnable, TaskComposite taskComposite) {
		super(3);
		this.task = runnable;
		lazySet(0, taskComposite);
	}
	@Override
	public boolean isDisposed() {
		Object object = get(0);
		return object == DONE || object == DISPOSED;
	}

	public void setFuture(Future<?> future) {
		Object object;
		do {
			object = get(1);
			if (object == DISPOSED) {
				return;
			}
			if (object == CANCELLED) {
				future.cancel(false);
				return;
			}

			if (object == INTERRUPTED) {
				future.cancel(true);
				return;
			}
		} while (!compareAndSet(1, object, future));

	}

	@Override
	public Object call() {
		run();
		return null;
	}

	@Override
	public void dispose() {
		do {
			Object object = get(1);
			if (object == DISPOSED
					|| object == CANCELLED
					|| object == INTERRUPTED) {
				break;
			}

			// A dispose called from the task's own thread cancels without interrupting, so it does
			// not interrupt itself; a dispose from any other thread interrupts.
			boolean flag = get(2) != Thread.currentThread();
			Object object2 = flag ? INTERRUPTED : CANCELLED;
			if (!compareAndSet(1, object, object2)) {
				continue;
			}

			if (object != null) {
				((Future<?>)object).cancel(flag);
			}
			break;
		} while (true);

		while (true) {
			Object object = get(0);
			if (object == DISPOSED || object == DONE || object == null) {
				return;
			}
			if (compareAndSet(0, object, DONE)) {
				((TaskComposite)object).remove(this);
				return;
			}

		}
	}

	@Override
	public void run() {
		lazySet(2, Thread.currentThread());
		try {
			try {
				task.run();
			} catch (Throwable throwable) {
				HookUtils.onError(throwable);
			}
		} finally {
			lazySet(2, null);
			Object object = get(0);
			if (object != DONE && compareAndSet(0, object, DISPOSED) && object != null) {
				((TaskComposite)object).remove(this);
			}
			Object object2;
			do {
				object2 = get(1);
			} while (object2 != CANCELLED && object2 != INTERRUPTED && !compareAndSet(1, object2, DISPOSED));

		}
	}
}
