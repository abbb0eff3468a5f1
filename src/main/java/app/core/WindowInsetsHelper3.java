/*
 * Returns the insets with their stable insets consumed, via WindowInsets.consumeStableInsets.
 */
package app.core;

import android.view.WindowInsets;

public final class WindowInsetsHelper3 {

    public static WindowInsets consumeStableInsets(WindowInsets windowInsets) {
        return windowInsets.consumeStableInsets();
    }
}
