/*
 * Reads a notification channel group's description through one static helper.
 */
package app.core;

import android.app.NotificationChannelGroup;

public final class NotificationChannelGroupUtil {

    public static String getChannelGroupDescription(NotificationChannelGroup group) {
        return group.getDescription();
    }
}
