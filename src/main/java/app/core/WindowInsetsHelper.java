/*
 * Reads the stable top inset via the deprecated WindowInsets getter, confining the deprecation
 * suppression here.
 */
package app.core;

import android.view.WindowInsets;

public final class WindowInsetsHelper {

    @SuppressWarnings("deprecation")
    public static int stableTopInset(WindowInsets insets) {
        return insets.getStableInsetTop();
    }
}
