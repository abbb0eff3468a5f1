/*
 * Static helper that sets whether a given remote action shows its icon.
 */
package app.core;

import android.app.RemoteAction;

public final class RemoteActions {
    public static void setShowIcon(RemoteAction action, boolean showIcon) {
        action.setShouldShowIcon(showIcon);
    }
}
