/*
 * Reports whether a notification channel group is blocked by asking the platform.
 */
package app.core;

import android.app.NotificationChannelGroup;

public final class NotificationGroupUtils {

    public static boolean isGroupBlocked(NotificationChannelGroup group) {
        return group.isBlocked();
    }
}
