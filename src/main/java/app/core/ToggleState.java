/*
 * Holds two flags, enabled and visible, which are both false unless set through the two-argument
 * constructor.
 */
package app.core;

public class ToggleState {

    // 是否打开
    public boolean enabled = false;
    // 是否显示
    public boolean visible = false;

    public ToggleState() {

    }

    public ToggleState(boolean e, boolean v) {
        this.enabled = e;
        this.visible = v;
    }

}
