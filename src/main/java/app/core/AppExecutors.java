/*
 * Builds one shared set of executors when the class loads and keeps it in the static instance. The
 * constructor fills the service and task executors from ExecutorFactory and adds a DirectExecutor.
 * The static getters read their executor from that instance.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class AppExecutors {

    public static final AppExecutors instance = new AppExecutors();
    public final Executor directExecutor;
    public final Executor taskExecutor;
    public final ExecutorService serviceExecutor;

    public AppExecutors() {
        serviceExecutor = ExecutorFactory.createServiceExecutor();
        directExecutor = new DirectExecutor();
        taskExecutor = ExecutorFactory.createTaskExecutor();
    }

    public static ExecutorService getServiceExecutor() {
        return instance.serviceExecutor;
    }

    public static Executor getTaskExecutor() {
        return instance.taskExecutor;
    }

    /**
     * Runs each task directly on the calling thread.
     */
    public static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable runnable) {
            // Runs synchronously: execute returns only after run finishes, and anything the task
            // throws reaches the caller of execute.
            runnable.run();
        }
    }
}
