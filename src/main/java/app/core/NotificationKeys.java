package app.core;

import android.os.Build;
import android.service.notification.StatusBarNotification;

/**
 * Keys of posted notifications.
 */
public final class NotificationKeys {

    private NotificationKeys() {
    }

    /**
     * The key of the group the notification is shown in (Android 7 and later); before that the group
     * name its app gave it, or null.
     */
    public static String getGroupKey(StatusBarNotification sbn) {
        if (sbn == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return sbn.getGroupKey();
        }
        return sbn.getNotification() == null ? null : sbn.getNotification().getGroup();
    }

    /**
     * The group key the system set in place of the app's own (Android 7 and later), or null.
     */
    public static String getOverrideGroupKey(StatusBarNotification sbn) {
        if (sbn == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        return sbn.getOverrideGroupKey();
    }
}
