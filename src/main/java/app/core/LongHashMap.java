/*
 * Maps primitive long keys to values without boxing, using an array of singly linked buckets
 * indexed by a folded key hash modulo capacity. put prepends new entries and doubles the table
 * once size exceeds threshold. rehash relinks the existing entries into a new array.
 */
package app.core;

import java.util.Arrays;

/**
 * Hash map keyed by primitive long values, using chained buckets.
 */
public final class LongHashMap<T> {
    public int capacity;
    public int threshold;
    public int size;
    public Entry<T>[] buckets;

    public static final class Entry<T> {
        public final long key;
        public T value;
        public Entry<T> next;

        public Entry(long key, T value, Entry<T> next) {
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }

    public LongHashMap() {
        this(16);
    }

    /**
     * Capacity must be positive, as index divides by it.
     */
    public LongHashMap(int capacity) {
        this.capacity = capacity;
        // Threshold is four thirds of capacity, so buckets average more than one entry before
        // growing: 16 gives 21, and the 22nd key triggers a rehash to 32.
        this.threshold = 4 * capacity / 3;
        buckets = new Entry[capacity];
    }

    /**
     * Keeps the current bucket array and capacity.
     */
    public void clear() {
        size = 0;
        Arrays.fill(buckets, null);
    }

    public T get(long key) {
        int index = index(indexFor(key), capacity);
        Entry<T> e = buckets[index];
        while (e != null) {
            if (e.key == key) {
                return e.value;
            }
            e = e.next;
        }
        return null;
    }

    public T put(long key, T value) {
        int hash = indexFor(key);
        int index = index(hash, capacity);
        Entry<T> head = buckets[index];
        Entry<T> e = head;
        while (e != null) {
            if (e.key == key) {
                T oldValue = e.value;
                e.value = value;
                return oldValue;
            }
            e = e.next;
        }
        // New keys go to the head of the chain; an existing key is updated in place above and its
        // old value returned.
        buckets[index] = new Entry<>(key, value, head);
        size++;
        if (size > threshold) {
            rehash(2 * capacity);
        }
        return null;
    }

    public T remove(long key) {
        int index = index(indexFor(key), capacity);
        Entry<T> prev = null;
        Entry<T> e = buckets[index];
        while (e != null) {
            Entry<T> next = e.next;
            if (e.key == key) {
                if (prev == null) {
                    buckets[index] = next;
                } else {
                    prev.next = next;
                }
                size--;
                return e.value;
            }
            prev = e;
            e = next;
        }
        return null;
    }

    /**
     * Rehashes unconditionally to five thirds of the requested count, for example 30 to 50, even
     * if that is smaller than the current table.
     */
    public void ensureCapacity(int capacity) {
        rehash(5 * capacity / 3);
    }

    public void rehash(int newCapacity) {
        Entry<T>[] newBuckets = new Entry[newCapacity];
        int oldCapacity = buckets.length;
        for (int i = 0; i < oldCapacity; i++) {
            Entry<T> e = buckets[i];
            while (e != null) {
                int newIndex = index(indexFor(e.key), newCapacity);
                Entry<T> next = e.next;
                e.next = newBuckets[newIndex];
                newBuckets[newIndex] = e;
                e = next;
            }
        }
        buckets = newBuckets;
        capacity = newCapacity;
        threshold = 4 * newCapacity / 3;
    }

    /**
     * Folds the high 32 bits into the low ones and clears the sign bit so the modulo in index is
     * never negative; key 0x100000001 folds to 0.
     */
    private static int indexFor(long key) {
        return ((int) (key ^ (key >>> 32))) & Integer.MAX_VALUE;
    }

    private static int index(int hash, int capacity) {
        return hash % capacity;
    }
}
