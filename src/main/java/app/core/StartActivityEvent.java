package app.core;

import android.content.Intent;

/**
 * Asks (sticky) the main screen to start an activity.
 */
public class StartActivityEvent {
    public Intent intent;
}
