/*
 * Process-wide executor created lazily on the first getInstance call and reused afterwards.
 * execute forwards each command to the executor returned by getDelegate.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultTaskExecutor extends ExecutorHolder<Executor> implements Executor {
    public static DefaultTaskExecutor INSTANCE = null;

    public DefaultTaskExecutor(Executor executor) {
        super(executor);
    }

    public static DefaultTaskExecutor getInstance() {
        if (INSTANCE == null) {
            synchronized (DefaultTaskExecutor.class) {
                if (INSTANCE == null) {
                    // The pool has zero core threads and a 100-slot queue, so one worker serves
                    // queued tasks. More threads, up to 5, are added only once 100 tasks are
                    // waiting, and idle ones end after 30 seconds. Beyond that, each rejected task
                    // gets its own new thread instead of an exception.
                    INSTANCE = new DefaultTaskExecutor(new ThreadPoolExecutor(0, 5,
                            30L, TimeUnit.SECONDS,
                            new LinkedBlockingDeque<Runnable>(100),
                            new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            new Thread(r).start();
                        }
                    }));
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        getDelegate().execute(command);
    }
}
