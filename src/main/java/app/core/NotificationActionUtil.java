/*
 * Thin static wrapper that returns the remote inputs attached to a notification action.
 */
package app.core;

import android.app.Notification;
import android.app.RemoteInput;

public final class NotificationActionUtil {

    public static RemoteInput[] getRemoteInputs(Notification.Action action) {
        return action.getRemoteInputs();
    }
}
