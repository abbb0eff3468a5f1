/*
 * Reads a layer transform from a JsonReader into an AnimatableTransform. Each recognised short key
 * is passed to PointValueParser or AnimatableValueParser, and unknown keys are skipped. After the
 * whole object is read, anchor, position, rotation, scale, skew and skew angle become null when
 * they hold only their neutral value. The is* helpers make that test: each is true for null, or
 * when the value reports isCached() and its first keyframe's startValue is neutral (0,0 for
 * points, 1,1 for scale, 0 for floats). Opacity, start and end are passed through unchanged.
 */
package app.core;

import android.graphics.PointF;

import java.io.IOException;

public class LayerParser
{
    public LayerParser(
    ) {
    }

    /**
     * Order matters: selectName returns the index of the matched key, and the switch below maps 0
     * to "a" (anchor), 1 to "p", and so on up to 9 for "sa".
     */
    public static final JsonReader.Options PROPERTY_NAMES = JsonReader.Options.of(
            "a", "p", "s", "rz", "r", "o", "so", "eo", "sk", "sa");
    /**
     * Keys read inside the anchor object; only "k" (index 0) is parsed, and every other key is
     * skipped.
     */
    public static final JsonReader.Options TRANSFORM_NAMES = JsonReader.Options.of("k");

    public static boolean isDefaultPosition(PointAnimatableValue position) {
        return position == null
                || (position.isCached()
                && position.getKeyframes().get(0).startValue.equals(0.f, 0.f));
    }

    /**
     * Unlike isDefaultPosition, a SplitDimensionPosition is never treated as default, so it is
     * kept even when it starts at 0,0.
     */
    public static boolean isDefaultPathPosition(KeyframeSource<PointF, PointF> keyframeSource) {
        return keyframeSource == null
                || (!(keyframeSource instanceof SplitDimensionPosition) && keyframeSource.isCached()
                && keyframeSource.getKeyframes().get(0).startValue.equals(0.f, 0.f));
    }

    /**
     * isZeroFloat, isZeroAngle and isZeroOpacity have the same body; the caller picks one helper
     * per property.
     */
    public static boolean isZeroFloat(FloatAnimatableValue animation) {
        return animation == null || (animation.isCached()
                && animation.getKeyframes().get(0).startValue == 0f);
    }

    public static boolean isDefaultScale(ScaleAnimatable scale) {
        return scale == null
                || (scale.isCached()
                && scale.getKeyframes().get(0).startValue.isEqualTo(1, 1));
    }

    public static boolean isZeroAngle(FloatAnimatableValue animation) {
        return animation == null || (animation.isCached()
                && animation.getKeyframes().get(0).startValue == 0f);
    }

    public static boolean isZeroOpacity(FloatAnimatableValue animation) {
        return animation == null || (animation.isCached()
                && animation.getKeyframes().get(0).startValue == 0f);
    }

    public static AnimatableTransform parseLayer(JsonReader reader, ParseContext parseContext)
            throws IOException {
        boolean isContainer = false;
        // The transform may arrive as its own JSON object or as the remaining fields of the
        // current object; only the first case opens an object here and closes it at the end.
        if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
            isContainer = true;
        }
        if (isContainer) {
            reader.beginObject();
        }
        FloatAnimatableValue rotation = null;
        PointAnimatableValue anchorPoint = null;
        KeyframeSource<PointF, PointF> position = null;
        ScaleAnimatable scale = null;
        FloatAnimatableValue skew = null;
        FloatAnimatableValue skewAngle = null;
        FillOpacity opacity = null;
        FloatAnimatableValue start = null;
        FloatAnimatableValue end = null;

        while (reader.hasNext()) {
            switch (reader.selectName(PROPERTY_NAMES)) {
                case 0:
                    reader.beginObject();
                    while (reader.hasNext()) {
                        switch (reader.selectName(TRANSFORM_NAMES)) {
                            case 0:
                                anchorPoint = PointValueParser.parsePoint(reader, parseContext);
                                break;
                            default:
                                reader.skipName();
                                reader.skipValue();
                        }
                    }
                    reader.endObject();
                    break;
                case 1:
                    position = PointValueParser.parsePosition(reader, parseContext);
                    break;
                case 2:
                    scale = AnimatableValueParser.parseScale(reader, parseContext);
                    break;
                case 3:
                    // "rz" records a warning and then falls through to case 4, so it is parsed
                    // into rotation exactly like "r".
                    parseContext.addWarning("Lottie doesn't support 3D layers.");
                case 4:
                    rotation = AnimatableValueParser.parseFloat(reader, parseContext, false);
                    // Make sure rotation always starts with a 0 keyframe
                    if (rotation.getKeyframes().isEmpty()) {
                        // An empty keyframe list gets one keyframe built from 0f values that runs
                        // to the context's end frame.
                        rotation
                                .getKeyframes()
                                .add(
                                        new Keyframe<>(parseContext, 0f, 0f, null, 0f, (float) parseContext
                                                .getEndFrame()));
                    } else if (rotation.getKeyframes().get(0).startValue == null) {
                        // A first keyframe without a startValue is replaced the same way; later
                        // keyframes are left as they are.
                        rotation
                                .getKeyframes()
                                .set(
                                        0,
                                        new Keyframe<>(parseContext, 0f, 0f, null, 0f, (float) parseContext
                                                .getEndFrame()));
                    }
                    break;
                case 5:
                    opacity = AnimatableValueParser.parseOpacity(reader, parseContext);
                    break;
                case 6:
                    start = AnimatableValueParser.parseFloat(reader, parseContext, false);
                    break;
                case 7:
                    end = AnimatableValueParser.parseFloat(reader, parseContext, false);
                    break;
                case 8:
                    skew = AnimatableValueParser.parseFloat(reader, parseContext, false);
                    break;
                case 9:
                    skewAngle = AnimatableValueParser.parseFloat(reader, parseContext, false);
                    break;
                default:
                    // An unmatched name is skipped together with its value, so the loop moves on
                    // to the next key.
                    reader.skipName();
                    reader.skipValue();
            }
        }
        if (isContainer) {
            reader.endObject();
        }

        // A rotation padded above with a single zero keyframe is removed again here if it reports
        // isCached().
        if (isDefaultPosition(anchorPoint)) {
            anchorPoint = null;
        }
        if (isDefaultPathPosition(position)) {
            position = null;
        }
        if (isZeroFloat(rotation)) {
            rotation = null;
        }
        if (isDefaultScale(scale)) {
            scale = null;
        }
        // Skew uses the same zero test, called through the opacity-named helper.
        if (isZeroOpacity(skew)) {
            skew = null;
        }
        if (isZeroAngle(skewAngle)) {
            skewAngle = null;
        }
        return new AnimatableTransform(anchorPoint, position, scale, rotation, opacity, start, end, skew, skewAngle);
    }
}
