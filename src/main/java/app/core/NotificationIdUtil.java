package app.core;

import android.service.notification.StatusBarNotification;

/**
 * The key that identifies a posted notification to the notification listener (for cancelling,
 * snoozing and ranking it).
 */
public final class NotificationIdUtil {
    private NotificationIdUtil() {
    }

    public static String getKey(StatusBarNotification sbn) {
        return sbn.getKey();
    }
}
