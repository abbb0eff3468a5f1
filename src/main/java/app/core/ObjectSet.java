/*
 * Stores distinct objects in one open-addressing array with linear probing. add and remove pass
 * the key's hashCode through hash, AND the result with mask (table length minus one) to pick a
 * slot, then step forward one slot at a time. Once an insert makes size reach threshold, resize
 * doubles the table. remove closes its gap with shiftBack, so no empty slot breaks a probe chain.
 * A null key throws NullPointerException at hashCode.
 */
package app.core;

public final class ObjectSet<T> {
    public T[] table;
    public int size, mask, threshold;

    public final float loadFactor;

    public ObjectSet() {
        this(16, 0.75f);
    }

    @SuppressWarnings("unchecked")
    public ObjectSet(int initialCapacity, float loadFactor) {
        this.loadFactor = loadFactor;

        // With a capacity of 16 and load factor 0.75, mask is 15 and threshold is 12.
        initialCapacity = MathUtils.nextPowerOfTwo(initialCapacity);
        mask = initialCapacity - 1;
        threshold = (int) (initialCapacity * loadFactor);
        table = (T[]) new Object[initialCapacity];
    }

    public static int hash(int h) {
        // 根据黄金比例来的算法
        h *= 0x9e3779b9;
        // Only the low bits survive the mask, so the high half is folded into them.
        return h ^ (h >>> 16);
    }

    public void resize() {
        int oldCapacity = table.length;
        int newCapacity = oldCapacity << 1;
        int newMask = newCapacity - 1;
        Object[] newTable = new Object[newCapacity];

        // i counts the keys still to move and j scans old slots downward, skipping nulls, so the
        // loop stops after size keys without reading the slots below the last one.
        for (int i = size, j = oldCapacity - 1; i-- > 0; j--) {
            while (table[j] == null) j--;
            T key = (T) table[j];
            int index = hash(key.hashCode()) & newMask;
            if (newTable[index] != null) {
                do {
                    index = (index + 1) & newMask;
                } while (newTable[index] != null);
            }
            newTable[index] = table[j];
        }
        mask = newMask;
        threshold = (int) (newCapacity * loadFactor);
        table = (T[]) newTable;
    }

    public boolean add(final T key) {
        final T[] keyTable = table;
        final int mask = this.mask;
        int hashCode = hash(key.hashCode());
        int index = hashCode & mask;
        T other = keyTable[index];

        if (other != null) {
            if (other.equals(key)) {
                return false;
            }
            do {
                index = (index + 1) & mask;
                other = keyTable[index];
                if (other == null) {
                    keyTable[index] = key;
                    // The resize happens after the key is stored, so this key is moved along with
                    // the rest.
                    if (++size >= threshold) {
                        resize();
                    }
                    return true;
                }
            } while (!other.equals(key));
            return false;
        }

        keyTable[index] = key;
        if (++size >= threshold) {
            resize();
        }
        return true;
    }

    public Object[] getTable() {
        return table;
    }

    public int getSize() {
        return size;
    }

    public boolean remove(final T key) {
        final T[] keyTable = table;
        final int mask = this.mask;
        int hashCode = hash(key.hashCode());
        int index = hashCode & mask;
        T other = keyTable[index];
        if (other == null) {
            return false;
        }
        if (other.equals(key)) {
            return shiftBack(index, keyTable, mask);
        }
        do {
            index = (index + 1) & mask;
            other = keyTable[index];
            if (other == null) {
                return false;
            }
            if (other.equals(key)) {
                return shiftBack(index, keyTable, mask);
            }
        } while (true);
    }

    public boolean shiftBack(int index, final T[] keyTable, final int mask) {
        size--;
        while (true) {
            int next = (index + 1) & mask;
            T nextKey;
            while ((nextKey = keyTable[next]) != null) {
                int placement = hash(nextKey.hashCode()) & mask;
                // The key at next may move back to index only if its home slot is not cyclically
                // within (index, next]. Example with mask 7, index 2 and next 4: a home slot of 3
                // stays put, while a home slot of 1 moves to 2.
                if ((index <= next ? index >= placement || placement > next : index >= placement && placement > next)) {
                    keyTable[index] = nextKey;
                    index = next;
                    break;
                }
                next = (next + 1) & mask;
            }
            // 如果nextKey为null，则横向移位结束
            if (nextKey == null) {
                // 清空最后空出的位置
                keyTable[index] = null;
                return true;
            }
        }
    }
}
