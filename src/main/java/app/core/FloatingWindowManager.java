package app.core;

/**
 * The floating tip window of the monitor, switched on while monitoring runs and off when it
 * stops.
 */
public class FloatingWindowManager {
    public boolean floatingEnabled;

    public void setFloatingEnabled(boolean enabled) {
        floatingEnabled = enabled;
        TipViewController.getInstance().setActive(enabled);
    }
}
