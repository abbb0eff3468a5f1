package app.core;

import android.app.Notification;

/** Provides a utility method for reading {@link Notification.Action} properties. */
public final class NotificationActions {

  /** Calls {@link Notification.Action#getSemanticAction()} and returns its value. */
  public static int semanticActionOf(Notification.Action action) {
    // Notification.Action.getSemanticAction is available only from Android API level 28.
    return action.getSemanticAction();
  }
}
