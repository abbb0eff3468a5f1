package app.core;

import android.content.Context;

import com.pl.getaway.component.GetAwayApplication;

/**
 * Notifications that tell the user what the app did on its own or what went wrong, through the
 * automatic-action notices of EventLogger.
 */
public final class NoticeUtil {
    private NoticeUtil() {
    }

    /**
     * The action taken and the setting that made it happen, both string resources; the action's
     * resource name keys the notice, so a repeat replaces it.
     */
    public static void showAutomaticAction(int actionRes, int guideRes) {
        Context context = GetAwayApplication.getInstance();
        String key;
        try {
            key = context.getResources().getResourceEntryName(actionRes);
        } catch (RuntimeException e) {
            key = String.valueOf(actionRes);
        }
        showNotice(key, context.getString(actionRes) + "\n" + context.getString(guideRes));
    }

    /**
     * Shows the message; a later notice with the same tag replaces it.
     */
    public static void showNotice(String tag, String message) {
        EventLogger.log(tag, message);
    }
}
