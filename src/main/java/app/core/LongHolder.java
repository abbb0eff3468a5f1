/*
 * Mutable serializable box for a long whose string form is just the number.
 */
package app.core;

import java.io.Serializable;

public final class LongHolder implements Serializable {
    public long value;

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
