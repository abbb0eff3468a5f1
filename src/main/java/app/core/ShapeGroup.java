/*
 * Immutable model of a star or polygon shape whose geometry is held as keyframe animations passed
 * in through the constructor. createContent turns the model into drawable content by giving
 * itself, with the drawable and layer, to a new ShapeContent, and the getters hand back the very
 * objects the constructor stored, so no copies are made and changes to them are shared.
 */
package app.core;

import android.graphics.PointF;

public class ShapeGroup implements ContentModel {
    public final String name;
    public final ShapeGroupType type;
    public final FloatKeyframeAnimation points;
    public final KeyframeSource<PointF, PointF> position;
    public final FloatKeyframeAnimation rotation;
    public final FloatKeyframeAnimation innerRadius;
    public final FloatKeyframeAnimation outerRadius;
    public final FloatKeyframeAnimation innerRoundedness;
    public final FloatKeyframeAnimation outerRoundedness;
    /**
     * Both flags are stored as given and exposed through isReversed and isBReversed; nothing here
     * combines them.
     */
    public final boolean reversed;
    public final boolean bReversed;

    public ShapeGroup(String name, ShapeGroupType shapeType,
                      FloatKeyframeAnimation points,
                      KeyframeSource<PointF, PointF> position,
                      FloatKeyframeAnimation rotation,
                      FloatKeyframeAnimation innerRadius,
                      FloatKeyframeAnimation outerRadius,
                      FloatKeyframeAnimation innerRoundedness,
                      FloatKeyframeAnimation outerRoundedness,
                      boolean reversed,
                      boolean bReversed) {
        this.name = name;
        this.type = shapeType;
        this.points = points;
        this.position = position;
        this.rotation = rotation;
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.innerRoundedness = innerRoundedness;
        this.outerRoundedness = outerRoundedness;
        this.reversed = reversed;
        this.bReversed = bReversed;
    }

    /**
     * Builds a new ShapeContent on every call, so each call gives separate content that reads this
     * same model.
     */
    @Override
    public NamedNode createContent(LottieDrawable drawable, AnimationHost aLayer) {
        return new ShapeContent(drawable, aLayer, this);
    }

    public FloatKeyframeAnimation getInnerRadius() {
        return this.innerRadius;
    }

    public FloatKeyframeAnimation getInnerRoundedness() {
        return this.innerRoundedness;
    }

    public String getName() {
        return this.name;
    }

    public FloatKeyframeAnimation getOuterRadius() {
        return this.outerRadius;
    }

    public FloatKeyframeAnimation getOuterRoundedness() {
        return this.outerRoundedness;
    }

    public FloatKeyframeAnimation getPoints() {
        return this.points;
    }

    public KeyframeSource<PointF, PointF> getPosition() {
        return this.position;
    }

    public FloatKeyframeAnimation getRotation() {
        return this.rotation;
    }

    public ShapeGroupType getType() {
        return this.type;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public boolean isBReversed() {
        return this.bReversed;
    }

    /**
     * Each constant carries the integer that fromValue matches against.
     */
    public enum ShapeGroupType {
        STAR(1), POLYGON(2);

        public final int value;

        ShapeGroupType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants: 1 gives STAR, 2 gives POLYGON, and any other value, such
         * as 0 or 3, yields null, so callers must handle a missing type.
         */
        public static ShapeGroupType fromValue(int value) {
            for (ShapeGroupType type : ShapeGroupType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
