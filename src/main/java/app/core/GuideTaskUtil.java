package app.core;

import android.app.Activity;
import android.view.View;

/**
 * Finds the views of another screen, for example the ad screen whose buttons are looked for.
 */
public final class GuideTaskUtil {
    private GuideTaskUtil() {
    }

    /**
     * The top view of the activity's window, or null when the activity is gone or has no window.
     */
    public static View findRootView(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return activity.getWindow().getDecorView();
    }
}
