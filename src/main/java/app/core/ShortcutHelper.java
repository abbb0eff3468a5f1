/*
 * Passes the long-lived flag to a shortcut builder and returns the builder's result for chaining.
 */
package app.core;

import android.content.pm.ShortcutInfo;

public final class ShortcutHelper {

    public static ShortcutInfo.Builder setLongLived(
            ShortcutInfo.Builder shortcutBuilder, boolean isLongLived) {

        return shortcutBuilder.setLongLived(isLongLived);

    }
}
