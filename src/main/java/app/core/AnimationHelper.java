/*
 * Registers an animation callback on an animated vector drawable by passing it straight to the
 * drawable's own method.
 */
package app.core;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;

public final class AnimationHelper {
    public static void registerAnimationCallback(AnimatedVectorDrawable avd,
                                                 Animatable2.AnimationCallback callback) {
        avd.registerAnimationCallback(callback);
    }

}
