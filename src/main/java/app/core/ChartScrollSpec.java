package app.core;

import android.view.animation.Interpolator;

/**
 * How a chart scrolls: whether it may, which end it shows first, and how it animates to new
 * values (the preset's duration, else the given one, with the interpolator).
 */
public final class ChartScrollSpec<M> {
    public final boolean isScrollEnabled;
    public final ScrollDirection initialScroll;
    public final AnimationPresets animationSpec;
    public final Interpolator interpolator;
    public final long animationDurationMillis;

    public ChartScrollSpec(boolean isScrollEnabled, ScrollDirection initialScroll, AnimationPresets animationSpec,
                           Interpolator interpolator, long animationDurationMillis) {
        this.isScrollEnabled = isScrollEnabled;
        this.initialScroll = initialScroll;
        this.animationSpec = animationSpec;
        this.interpolator = interpolator;
        this.animationDurationMillis = animationDurationMillis;
    }

    /**
     * How long a change of values is animated; the "none" preset means not at all.
     */
    public long effectiveDuration() {
        return animationSpec != null && animationSpec.durationMillis == 0L ? 0L : animationDurationMillis;
    }
}
