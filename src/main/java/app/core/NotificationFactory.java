/*
 * Single method that produces an Android Notification from the given builder object.
 */
package app.core;

import android.app.Notification;

public interface NotificationFactory {
    Notification createNotification(com.qihoo.appstore.common.utils.notification.e notificationBuilder);
}
