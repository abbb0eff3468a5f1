/*
 * Plain holder for a notification's text, tap intent and identifier.
 */
package app.core;

import android.app.PendingIntent;

public class NotificationInfo {
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int notificationId;
}
