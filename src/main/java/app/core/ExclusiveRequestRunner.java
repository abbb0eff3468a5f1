/*
 * Runs a task while holding an external ExclusiveRequest, polling tryAcquire every 25 ms until
 * timeoutMillis has passed, and releases the request in finally. A thread-local flag lets a nested
 * call on the same thread run its task directly without acquiring again.
 */
package app.core;

import java.util.concurrent.Callable;

public final class ExclusiveRequestRunner
{

	public final long timeoutMillis;

	public final ThreadLocal<Boolean> threadFlag = new ThreadLocal<>();

	public ExclusiveRequestRunner(long timeoutMillis)
	{
		this.timeoutMillis = timeoutMillis;
	}

	public synchronized <T> T runExclusive(ExclusiveRequest request, Callable<T> task) throws Exception
	{
		// A re-entrant call on the thread that already holds the request skips acquiring, so it
		// cannot wait on itself.
		if (Boolean.TRUE.equals(threadFlag.get()))
			return task.call();

		long startNanos = System.nanoTime();
		while (!request.tryAcquire())
		{
			long elapsedMillis = (System.nanoTime() - startNanos) / 1_000_000L;
			if (elapsedMillis >= timeoutMillis)
				throw new IllegalStateException("Another point request is still active; pending changes retained");
			Thread.sleep(25L);
		}

		threadFlag.set(Boolean.TRUE);
		try
		{
			return task.call();
		}
		finally
		{
			threadFlag.remove();
			request.release();
		}
	}

	public interface ExclusiveRequest
	{
		boolean tryAcquire() throws Exception;

		void release() throws Exception;
	}
}
