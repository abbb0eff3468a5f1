/*
 * Returns the stable bottom inset read from the given window insets.
 */
package app.core;

import android.view.WindowInsets;

public final class InsetsHelper {

    public static int getStableBottomInset(WindowInsets insets) {
        return insets.getStableInsetBottom();
    }

}
