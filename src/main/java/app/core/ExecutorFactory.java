/*
 * Keeps scheduled thread pools free of cancelled tasks by running a periodic purge on one shared
 * background executor. Class loading reads two system properties, then startPurge creates that
 * executor with a compare-and-set, so concurrent callers end up with a single instance. Pools
 * created by newPurgeExecutor are added to TRACKED_EXECUTORS. Each PurgeTask run purges the live
 * pools and drops those already shut down.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.functions.Function;

final public class ExecutorFactory {
    public static final String PURGE_ENABLED_KEY = "rx2.purge-enabled";
    public final static boolean PURGE_ENABLED;
    static final String PURGE_PERIOD_SECONDS_KEY = "rx2.purge-period-seconds";
    public final static int PURGE_PERIOD_SECONDS;
    /**
     * Declared before the static block, so both collections exist when startPurge runs during
     * class initialization.
     */
    public static final AtomicReference<ScheduledExecutorService> PURGE_EXECUTOR = new AtomicReference<>();
    /**
     * Used as a concurrent set: each key maps to itself, and only the keys are read.
     */
    public static final Map<ScheduledThreadPoolExecutor, Object> TRACKED_EXECUTORS = new ConcurrentHashMap<>();

    public static final class PurgeTask implements Runnable {
        @Override // java.lang.Runnable
        public void run() {
            // Iterates over a copy of the key set, so removals inside the loop do not disturb the
            // iteration.
            for (ScheduledThreadPoolExecutor scheduledThreadPoolExecutor : new ArrayList<>(TRACKED_EXECUTORS.keySet())) {
                if (scheduledThreadPoolExecutor.isShutdown()) {
                    TRACKED_EXECUTORS.remove(scheduledThreadPoolExecutor);
                } else {
                    // purge removes cancelled tasks from the pool's work queue.
                    scheduledThreadPoolExecutor.purge();
                }
            }
        }
    }

    public static final class PropertyReader implements Function<String, String> {
        @Override
        public String apply(String key) throws Exception {
            return System.getProperty(key);
        }
    }

    static {
        PropertyReader propertyReader = new PropertyReader();
        PURGE_ENABLED = readBooleanProperty(true, PURGE_ENABLED_KEY, true, true, propertyReader);
        // The period is read only when purging is enabled; otherwise it is the disabled value 1.
        // An unset property also yields 1.
        PURGE_PERIOD_SECONDS = readIntProperty(PURGE_ENABLED, PURGE_PERIOD_SECONDS_KEY, 1, 1, propertyReader);
        startPurge();
    }

    /**
     * Creates a one-thread scheduled pool from the caller's thread factory and registers it for
     * purging when purging is enabled.
     */
    public static ScheduledExecutorService newPurgeExecutor(ThreadFactory threadFactory) {
        ScheduledExecutorService newScheduledThreadPool = Executors.newScheduledThreadPool(1, threadFactory);
        registerExecutor(PURGE_ENABLED, newScheduledThreadPool);
        return newScheduledThreadPool;
    }

    /**
     * If enabled is false, returns disabledValue without a lookup. Otherwise any non-null value
     * other than exactly "true" gives false, e.g. "TRUE" or "yes", and a lookup that throws gives
     * defaultValue.
     */
    public static boolean readBooleanProperty(boolean enabled, String key, boolean defaultValue, boolean disabledValue, Function<String, String> propertyLookup) {
        if (!enabled) {
            return disabledValue;
        }
        try {
            String value = propertyLookup.apply(key);
            return value == null ? defaultValue : "true".equals(value);
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    public static int readIntProperty(boolean enabled, String key, int defaultValue, int disabledValue, Function<String, String> propertyLookup) {
        if (!enabled) {
            return disabledValue;
        }
        try {
            String value = propertyLookup.apply(key);
            // A value such as "abc" makes parseInt throw, and the catch turns that into
            // defaultValue.
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    public static void registerExecutor(boolean enabled, ScheduledExecutorService scheduledExecutorService) {
        // Only ScheduledThreadPoolExecutor instances are tracked, since purge is called on that
        // class.
        if (enabled && (scheduledExecutorService instanceof ScheduledThreadPoolExecutor)) {
            TRACKED_EXECUTORS.put((ScheduledThreadPoolExecutor) scheduledExecutorService, scheduledExecutorService);
        }
    }

    public static void start(boolean enabled) {
        if (enabled) {
            // The first thread to swap null for its new pool schedules the purge. A thread that
            // loses the swap shuts its unused pool down, loops, sees the winner's executor and
            // returns.
            while (true) {
                AtomicReference<ScheduledExecutorService> atomicReference = PURGE_EXECUTOR;
                ScheduledExecutorService scheduledExecutorService = atomicReference.get();
                if (scheduledExecutorService != null) {
                    return;
                }
                ScheduledExecutorService newScheduledThreadPool = Executors.newScheduledThreadPool(1, new NamedThreadFactory2("RxSchedulerPurge"));
                if (atomicReference.compareAndSet(scheduledExecutorService, newScheduledThreadPool)) {
                    PurgeTask purgeTask = new PurgeTask();
                    int period = PURGE_PERIOD_SECONDS;
                    // With the default period of 1, the first purge runs one second after start
                    // and then every second.
                    newScheduledThreadPool.scheduleAtFixedRate(purgeTask, period, period, TimeUnit.SECONDS);
                    return;
                }
                newScheduledThreadPool.shutdownNow();
            }
        }
    }

    public static void startPurge() {
        start(PURGE_ENABLED);
    }
}
