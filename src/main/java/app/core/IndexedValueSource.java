/*
 * Extends SimpleQueue with valueAt, which returns an int for a given index.
 */
package app.core;

public interface IndexedValueSource<T> extends SimpleQueue<T> {
    int valueAt(int i);
}
