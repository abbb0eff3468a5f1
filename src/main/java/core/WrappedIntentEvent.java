package core;

import android.content.Intent;

/**
 * Carries the real intent that the splash screen unwrapped and started.
 */
public class WrappedIntentEvent {
    public final Intent intent;

    public WrappedIntentEvent(Intent intent) {
        this.intent = intent;
    }
}
