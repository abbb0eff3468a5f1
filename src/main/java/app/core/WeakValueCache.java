/*
 * Maps long keys to values held by weak references. A stored value may be garbage collected, and
 * later reads then return null although the key is still present. One ReentrantLock guards the
 * map, and most methods lock per call. lock and unlock let a caller hold the lock across several
 * getWithoutLock and putWithoutLock calls, which take no lock themselves.
 */
package app.core;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

public class WeakValueCache<T> implements KeyValueStore<Long, T> {
    public final ReentrantLock lock;

    public final LongHashMap<Reference<T>> entries;

    public WeakValueCache() {
        entries = new LongHashMap<>();
        lock = new ReentrantLock();
    }

    @Override
    public void removeAll(Iterable<Long> keys) {
        lock.lock();
        try {
            for (long key: keys) {
                entries.remove(key);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        lock.lock();
        try {
            entries.clear();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void reserveRoom(int count) {
        // Runs without taking the lock.
        entries.ensureCapacity(count);
    }

    @Override
    public boolean detach(Long key, T value) {
        lock.lock();
        try {
            // Because the lock is reentrant, get and remove can take it again while it is held
            // here. Removal happens only if the stored value is the same instance, not merely an
            // equal one. A null value or a collected entry never matches.
            if (get(key) == value && value != null) {
                remove(key);
                return true;
            }

            return false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public T get(Long key) {
        return getLocked(key);
    }

    public T getLocked(long key) {
        lock.lock();
        Reference<T> entry;
        try {
            entry = entries.get(key);
        } finally {
            lock.unlock();
        }

        // The reference is read after unlocking; its value may already be collected, giving null.
        return entry == null ? null : entry.get();
    }

    public T getUnlocked(long key) {
        Reference<T> entry = entries.get(key);
        return entry == null ? null : entry.get();
    }

    @Override
    public T getWithoutLock(Long key) {
        return getUnlocked(key);
    }

    @Override
    public void put(Long key, T value) {
        putLocked(key, value);
    }

    public void putLocked(long key, T value) {
        lock.lock();
        try {
            entries.put(key, new WeakReference<>(value));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void lock() {
        lock.lock();
    }

    /**
     * Takes no lock, so when other threads use the cache, call it only between lock() and
     * unlock().
     */
    public void putUnlocked(long key, T value) {
        entries.put(key, new WeakReference<>(value));
    }

    @Override
    public void putWithoutLock(Long key, T value) {
        putUnlocked(key, value);
    }

    @Override
    public void remove(Long key) {
        lock.lock();
        try {
            entries.remove(key);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unlock() {
        lock.unlock();
    }
}
