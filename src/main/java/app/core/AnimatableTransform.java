/*
 * Holds the optional animated parts of a layer transform (anchor point, position, scale, rotation,
 * opacity, start and end opacity, skew and skew angle) as final references, any of which may be
 * null. createAnimation wraps the whole set in a TransformAnimation. toContent returns null, so
 * the transform adds no drawable content of its own.
 */
package app.core;

import android.graphics.PointF;

import androidx.annotation.Nullable;

/**
 * Convenience class to combine all animatable transform components.
 */
public class AnimatableTransform implements ContentModel {
    @Nullable public final PointAnimatableValue anchorPoint;
    @Nullable public final KeyframeSource<PointF, PointF> position;
    @Nullable public final ScaleAnimatable scale;
    @Nullable public final Shape rotation;
    @Nullable public final FillOpacity opacity;
    @Nullable public final Shape startOpacity;
    @Nullable public final Shape endOpacity;
    @Nullable public final Shape skew;
    @Nullable public final Shape skewAngle;

    /**
     * Creates a new TransformAnimation on each call, built from this set of values.
     */
    public TransformAnimation createAnimation() {
        return new TransformAnimation(this);
    }

    /**
     * Every part is null, for a layer without transform data.
     */
    public AnimatableTransform() {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * Parameter order differs from field order: skew and skewAngle come before startOpacity and
     * endOpacity, so callers passing several Shape arguments must follow this signature.
     */
    public AnimatableTransform(@Nullable PointAnimatableValue anchorPoint, @Nullable KeyframeSource<PointF, PointF> position,
                               @Nullable ScaleAnimatable scale, @Nullable Shape rotation,
                               @Nullable FillOpacity opacity, @Nullable Shape skew,
                               @Nullable Shape skewAngle, @Nullable Shape startOpacity, @Nullable Shape endOpacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }

    @Nullable
    public PointAnimatableValue getAnchorPoint() {
        return anchorPoint;
    }

    @Nullable
    public Shape getSkewAngle() {
        return skewAngle;
    }

    @Nullable
    public FillOpacity getOpacity() {
        return opacity;
    }

    @Nullable
    public KeyframeSource<PointF, PointF> getPosition() {
        return position;
    }

    @Nullable
    public Shape getRotation() {
        return rotation;
    }

    @Nullable
    public ScaleAnimatable getScale() {
        return scale;
    }

    @Nullable
    public Shape getStartOpacity() {
        return startOpacity;
    }

    @Nullable
    public Shape  getEndOpacity() {
        return endOpacity;
    }

    @Nullable
    public Shape getSkew() {
        return skew;
    }

    @Nullable
    @Override
    public Content toContent(AnimationHost baseAnimation, BaseLayer baseLayer) {
        return null;
    }
}
