/*
 * Mutable, serializable int holder whose string form is just the number.
 */
package app.core;

import java.io.Serializable;

public final class IntBox implements Serializable {
    public int value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
