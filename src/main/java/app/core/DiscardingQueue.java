/*
 * Passes additions and removals through to the delegate, while this queue always reports itself
 * empty and polls nothing.
 */
package app.core;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DiscardingQueue<T> extends ConcurrentLinkedQueue<T> {

    public final ConcurrentLinkedQueue<T> delegate;

    public DiscardingQueue(ConcurrentLinkedQueue<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean add(T i) {
        return delegate.add(i);
    }

    @Override
    public boolean remove(@Nullable Object o) {
        return delegate.remove(o);
    }

    @Override
    public boolean isEmpty() {
        // Always true, whatever the delegate holds, so it agrees with poll returning null.
        return true;
    }

    @Nullable
    @Override
    public T poll() {
        return null;
    }
}
