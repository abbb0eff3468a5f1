/*
 * Keyframe animation of GradientColor values; createKeyframeValue wraps the inherited keyframes in
 * a new GradientColorAnimation.
 */
package app.core;

import java.util.List;

public class KeyframeAnimator extends KeyframeAnimation<GradientColor, GradientColor> {
    public KeyframeAnimator(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
    }

    @Override
    public Animation<GradientColor, GradientColor> createKeyframeValue() {
        return new GradientColorAnimation(keyframes);
    }
}
