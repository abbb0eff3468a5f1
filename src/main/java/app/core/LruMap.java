/*
 * A LinkedHashMap in access order that keeps at most maxSize entries. When a put goes past that
 * limit, it passes the least recently used entry to the listener and then drops it.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap<K, V> extends LinkedHashMap<K, V> {
    public int maxSize;
    public EvictionListener evictionListener;

    public interface EvictionListener<K, V> {
        void onEvict(Map.Entry<K, V> toEvict);
    }

    public LruMap(int size, EvictionListener evictionListener) {
        super(size + 1, 1, true);
        this.maxSize = size;
        this.evictionListener = evictionListener;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        if (size() > maxSize) {
            // Example with maxSize 2 holding a then b: get(a) followed by put(c) evicts b, because
            // the access moved a behind b.
            evictionListener.onEvict(eldest);
            return true;
        }
        return false;
    }
}
