/*
 * Static helper that forwards to WindowInsets.Builder.setInsetsIgnoringVisibility and returns the
 * builder so calls can be chained.
 */
package app.core;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class WindowInsetsBuilderUtil {

    public static WindowInsets.Builder withInsetsIgnoringVisibility(WindowInsets.Builder builder, int types, Insets insets) {
        return builder.setInsetsIgnoringVisibility(types, insets);
    }
}
