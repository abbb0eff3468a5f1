/*
 * Returns the platform's disabled-reason code for a shortcut.
 */
package app.core;

import android.content.pm.ShortcutInfo;

public final class ShortcutUtils {

    public static int getDisabledReason(ShortcutInfo info) {
        return info.getDisabledReason();
    }
}
