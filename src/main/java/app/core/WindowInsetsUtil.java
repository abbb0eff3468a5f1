/*
 * Returns the stable left inset of a WindowInsets through one static helper.
 */
package app.core;

import android.view.WindowInsets;

public final class WindowInsetsUtil {

    public static int getStableLeftInset(WindowInsets windowInsets) {
        return windowInsets.getStableInsetLeft();
    }
}
