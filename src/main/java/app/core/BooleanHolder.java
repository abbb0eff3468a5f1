/*
 * Mutable boolean box; the no-argument constructor starts it as false.
 */
package app.core;

public class BooleanHolder {
    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public BooleanHolder() {
        this.enabled = false;
    }
}
