package app.core;

import android.app.Activity;

import com.pl.getaway.floatguide.GuideEntranceManager;

/**
 * Shows the "learn to use" task the user has not finished yet on the given screen.
 */
public class GuideChecker {

    /**
     * True when a pending task was put on the screen, so no other start-up notice follows.
     */
    public static boolean check(Activity activity) {
        GuideEntranceManager manager = GuideEntranceManager.getInstance();
        manager.loadTask();
        return !manager.checkActivity(activity);
    }
}
