/*
 * Holds a list of PointF keyframes and chooses the animation type from the first keyframe.
 */
package app.core;

import android.graphics.PointF;

import java.util.List;

public class PointAnimatableValue implements KeyframeSource<PointF, PointF> {
    public final List<Keyframe<PointF>> keyframes;

    @Override
    public boolean isCached() {
        // Counts as cached only when there is exactly one keyframe and that keyframe's h() is
        // true.
        return this.keyframes.size() == 1 && this.keyframes.get(0).h();
    }

    public PointAnimatableValue(List<Keyframe<PointF>> list) {
        this.keyframes = list;
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        return this.keyframes;
    }

    @Override
    public Animation2<PointF, PointF> getCurrentKeyframe() {
        // Reads the first keyframe, so an empty list throws here. If h() is true it returns
        // PointAnimationValue, otherwise PointAnimation.
        if (this.keyframes.get(0).h()) {
            return new PointAnimationValue(this.keyframes);
        }
        return new PointAnimation(this.keyframes);
    }
}
