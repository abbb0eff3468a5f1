package app.core;

import android.widget.CompoundButton;

/**
 * A switch listener that also carries a flag, so a dialog opened from the switch can clear the
 * flag when the change is not confirmed.
 */
public abstract class FlagHolder implements CompoundButton.OnCheckedChangeListener {
    public boolean value;
}
