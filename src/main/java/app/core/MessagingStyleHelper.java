/*
 * Sets the group-conversation flag on a messaging notification style and returns the style that
 * the setter returns.
 */
package app.core;

import android.app.Notification;

public final class MessagingStyleHelper {

  public static Notification.MessagingStyle
  withGroupConversation(Notification.MessagingStyle messagingStyle, boolean isGroupConversation) {
    return messagingStyle.setGroupConversation(isGroupConversation);
  }
}
