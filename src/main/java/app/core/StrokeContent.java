/*
 * Immutable stroke model combining a gradient type, color and opacity sources, width and dash
 * animations, line cap and join, a miter limit and a hidden flag. createContent hands this model,
 * with the drawable and layer, to a new GradientFillContent, and every getter returns the stored
 * reference unchanged.
 */
package app.core;

import androidx.annotation.Nullable;

import java.util.List;

public class StrokeContent implements ContentModel {
    public final String name;
    public final GradientType mode;
    public final KeyframeAnimator color;
    public final FillOpacity opacity;
    public final PointKeyframeAnimation width;
    public final PointKeyframeAnimation dashOffset;
    public final FloatKeyframeAnimation alpha;
    public final StrokeShape.LineCapType lineCap;
    public final StrokeShape.LineJoinType lineJoin;
    public final float miterLimit;
    /**
     * Kept by reference: the list passed in is the one getDashes returns, so outside changes to it
     * show through.
     */
    public final List<FloatKeyframeAnimation> dashes;
    /**
     * May be null, and getOffset then returns null too, so readers must check it.
     */
    @Nullable
    public final FloatKeyframeAnimation offset;
    public final boolean hidden;

    /**
     * Stores each argument without checks, so nulls other than offset are not caught here.
     */
    public StrokeContent(String name, GradientType gradientType, KeyframeAnimator color,
                         FillOpacity opacity, PointKeyframeAnimation width, PointKeyframeAnimation dashOffset,
                         FloatKeyframeAnimation alpha, StrokeShape.LineCapType lineCap, StrokeShape.LineJoinType lineJoin, float miterLimit,
                         List<FloatKeyframeAnimation> dashes, @Nullable FloatKeyframeAnimation offset,
                         boolean hidden) {
        this.name = name;
        this.mode = gradientType;
        this.color = color;
        this.opacity = opacity;
        this.width = width;
        this.dashOffset = dashOffset;
        this.alpha = alpha;
        this.lineCap = lineCap;
        this.lineJoin = lineJoin;
        this.miterLimit = miterLimit;
        this.dashes = dashes;
        this.offset = offset;
        this.hidden = hidden;
    }

    /**
     * Each call builds a fresh GradientFillContent reading this same model.
     */
    @Override
    public NamedNode createContent(LottieDrawable drawable, AnimationHost layerModel) {
        return new GradientFillContent(drawable, layerModel, this);
    }

    public StrokeShape.LineCapType getLineCap() {
        return lineCap;
    }

    @Nullable
    public FloatKeyframeAnimation getOffset() {
        return offset;
    }

    public PointKeyframeAnimation getDashOffset() {
        return dashOffset;
    }

    public KeyframeAnimator getColor() {
        return color;
    }

    public GradientType getMode() {
        return mode;
    }

    public StrokeShape.LineJoinType getLineJoin() {
        return lineJoin;
    }

    public List<FloatKeyframeAnimation> getDashes() {
        return dashes;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public String getName() {
        return name;
    }

    public FillOpacity getOpacity() {
        return opacity;
    }

    public PointKeyframeAnimation getWidth() {
        return width;
    }

    public FloatKeyframeAnimation getAlpha() {
        return alpha;
    }

    public boolean isHidden() {
        return hidden;
    }
}
