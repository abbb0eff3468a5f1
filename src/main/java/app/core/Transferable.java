/*
 * A serializable, comparable type that writes itself to and reads itself from a StreamWriter, both
 * possibly throwing WriteException.
 */
package app.core;

import java.io.Serializable;

public interface Transferable<T extends Transferable, F> extends Serializable, Comparable<T> {
    void writeTo(StreamWriter streamWriter) throws WriteException;

    void readFrom(StreamWriter streamWriter) throws WriteException;
}
