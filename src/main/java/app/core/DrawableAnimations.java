/*
 * Removes all animation callbacks registered on the given animated vector drawable.
 */
package app.core;

import android.graphics.drawable.AnimatedVectorDrawable;

public final class DrawableAnimations {
    public static void clearCallbacks(AnimatedVectorDrawable toolbarAnimVectorDrawable) {
        toolbarAnimVectorDrawable.clearAnimationCallbacks();
    }
}
