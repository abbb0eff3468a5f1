/*
 * Float keyframe animation whose createKeyframes wraps its own keyframe list in a new
 * FloatKeyframeAnimation.
 */
package app.core;

import java.util.List;

public class Shape extends KeyframeAnimation2<Float, Float> {
    public Shape(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseAnimation<Float, Float> createKeyframes() {
        return new FloatKeyframeAnimation(this.keyframes);
    }
}
