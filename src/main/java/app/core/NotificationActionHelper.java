/*
 * Reports whether a notification action lets the system generate reply suggestions.
 */
package app.core;

import android.app.Notification;

public final class NotificationActionHelper {

  public static boolean allowsReplies(Notification.Action action) {
    return action.getAllowGeneratedReplies();
  }
}
