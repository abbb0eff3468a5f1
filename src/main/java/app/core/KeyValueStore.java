/*
 * Declares a generic keyed store with explicit lock and unlock calls, plus trimming, popping and
 * bulk removal.
 */
package app.core;

public interface KeyValueStore<K, T> {

    void lock();

    void unlock();

    T get(K key);

    void put(K key, T value);

    boolean putIfAbsent(K key, T value);

    void replace(K key, T value);

    void remove(K key);

    void trim(int max);

    void clear();

    T pop(K key);

    void removeAll(Iterable<K> keys);
}
