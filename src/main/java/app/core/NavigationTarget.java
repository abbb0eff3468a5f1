package app.core;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Where a forward-only build (BuildFlags.forwardOnly) sends the user from the main screen, which
 * then closes. Nothing is set in this build, which is not forward-only.
 */
public final class NavigationTarget {
    @Nullable
    private static Intent target;

    private NavigationTarget() {
    }

    public static void set(@Nullable Intent intent) {
        target = intent;
    }

    @Nullable
    public static Intent get() {
        return target;
    }
}
