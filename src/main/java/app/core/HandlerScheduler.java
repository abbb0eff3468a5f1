/*
 * Runs tasks as Handler messages that carry a ScheduledRunnable callback. Before a task is
 * wrapped, it goes through HookUtils.onSchedule. The wrapper is returned as the Disposable, and
 * any exception the task throws goes to HookUtils.onError. schedule posts directly. createWorker
 * returns a HandlerWorker that tags each of its messages with itself, so one dispose call can drop
 * all of that worker's pending tasks.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

/**
 * 通过{@link Handler}发送消息来执行任务的调度器
 */
public final class HandlerScheduler extends Scheduler2 {
	public final Handler handler;
	public final boolean async;

	/**
	 * @param handler Handler调度器，参考{@link Handler}
	 * @param async   是否将消息设为异步。参考{@link Message#setAsynchronous(boolean)}
	 */
	public HandlerScheduler(Handler handler, boolean async) {
		this.handler = handler;
		this.async = async;
	}

	@Override
	public TaskScheduler createWorker() {
		return new HandlerWorker(handler, async);
	}

	@SuppressLint("NewApi")
	@Override
	public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
		if (run == null) throw new NullPointerException("run == null");
		if (unit == null) throw new NullPointerException("unit == null");

		// The hook runs before wrapping, so the ScheduledRunnable runs whatever Runnable the hook
		// returns.
		run = HookUtils.onSchedule(run);

		ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

		// A Message obtained with a callback makes the Handler run that Runnable instead of its
		// handleMessage.
		Message message = Message.obtain(handler, scheduled);
		if (async) {
			message.setAsynchronous(true);
		}

		// toMillis truncates, so a delay below one millisecond becomes 0 and the task is posted
		// for the next turn of the looper.
		handler.sendMessageDelayed(message, unit.toMillis(delay));

		return scheduled;
	}

	public static final class HandlerWorker extends TaskScheduler {
		public final Handler handler;
		public final boolean async;

		/**
		 * This is volatile so that a dispose on one thread is seen by scheduleTask on another.
		 */
		public volatile boolean disposed;

		public HandlerWorker(Handler handler, boolean async) {
			this.handler = handler;
			this.async = async;
		}

		@Override
		public boolean isDisposed() {
			return disposed;
		}

		@SuppressLint("NewApi")
		@Override
		public Disposable scheduleTask(Runnable run, long delay, TimeUnit unit) {
			if (run == null) throw new NullPointerException("run == null");
			if (unit == null) throw new NullPointerException("unit == null");

			// Returns before posting, so a disposed worker never adds new messages to the queue.
			if (disposed) {
				return EmptyDisposable.disposed();
			}

			run = HookUtils.onSchedule(run);

			ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

			Message message = Message.obtain(handler, scheduled);
			message.obj = this; // Used as token for batch disposal of this worker's runnables.

			if (async) {
				message.setAsynchronous(true);
			}

			handler.sendMessageDelayed(message, unit.toMillis(delay));

			// Re-check disposed state for removing in case we were racing a call to dispose().
			if (disposed) {
				handler.removeCallbacks(scheduled);
				return EmptyDisposable.disposed();
			}

			return scheduled;
		}

		@Override
		public void dispose() {
			disposed = true;
			// Removes every pending message whose token is this worker, which means all tasks it
			// queued. A task that is already running is not stopped.
			handler.removeCallbacksAndMessages(this /* token */);
		}
	}

	public static final class ScheduledRunnable implements Runnable, Disposable {
		public final Handler handler;
		public final Runnable runnable;

		public volatile boolean disposed; // Tracked solely for isDisposed().

		public ScheduledRunnable(Handler handler, Runnable runnable) {
			this.handler = handler;
			this.runnable = runnable;
		}

		@Override
		public boolean isDisposed() {
			return disposed;
		}


		@Override
		public void dispose() {
			// Only queued posts of this runnable are removed. If it has already started, it still
			// finishes.
			handler.removeCallbacks(this);
			disposed = true;
		}

		@Override
		public void run() {
			try {
				runnable.run();
			} catch (Throwable t) {
				HookUtils.onError(t);
			}
		}
	}
}
