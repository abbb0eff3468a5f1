/*
 * Sets a description on a notification channel group.
 */
package app.core;

import android.app.NotificationChannelGroup;

public final class NotificationChannelGroupUtil2 {

  public static void setGroupDescription(NotificationChannelGroup receiver, String desc) {
    receiver.setDescription(desc);
  }
}
