/*
 * Keeps one reusable Q per thread id, held by weak reference so an unused instance can be garbage
 * collected. getForCurrentThread either refills the cached instance's parameters from
 * defaultValues or asks the subclass's create for a new one. All map access locks on threadCache.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ThreadLocalCache<T, Q extends PooledObject<T>> {

    public final Map<Long, WeakReference<Q>> threadCache;
    public final String tableName;
    public final WhiteNoiseDao<T, ?> schema;
    public final String[] defaultValues;

    public ThreadLocalCache(WhiteNoiseDao<T, ?> schema, String tableName, String[] defaultValues) {
        this.schema = schema;
        this.tableName = tableName;
        this.defaultValues = defaultValues;
        this.threadCache = new HashMap<>();
    }

    // Reuses this thread's instance after resetting its parameters, or creates a new one
    public Q getForCurrentThread() {
        Q param;
        long threadId = Thread.currentThread().getId();
        synchronized (threadCache) {
            WeakReference<Q> paramRef = threadCache.get(threadId);
            param = paramRef != null ? paramRef.get() : null;
            if (param == null) {
                // Pruning runs only when an instance has to be created, so collected entries stay
                // in the map until some thread misses the cache.
                removeExpired();
                param = create();
                threadCache.put(threadId, new WeakReference<>(param));
            } else {
                // Copies defaultValues over the start of parameters, which must be at least as
                // long; any later slots keep their previous values.
                System.arraycopy(defaultValues, 0, param.parameters, 0, defaultValues.length);
            }
        }
        return param;
    }

    public abstract Q create();

    // Drops entries whose instances have been garbage collected
    public void removeExpired() {
        synchronized (threadCache) {
            Iterator<Map.Entry<Long, WeakReference<Q>>> iterator = threadCache.entrySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getValue().get() == null) {
                    iterator.remove();
                }
            }
        }
    }
}
