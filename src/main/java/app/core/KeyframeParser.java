/*
 * Turns JSON animation keyframes into Keyframe objects in one of three forms. A simple path
 * keyframe gets one easing curve, a path keyframe may split its easing into separate x and y
 * curves, and a value keyframe carries only a value. Each keyframe object is read field by field;
 * unknown keys are skipped, and its values come from the caller's FloatParser with the given
 * scale. Easing curves come from createInterpolator, which reuses instances through a static,
 * hash-keyed cache of weak references guarded by the class lock.
 */
package app.core;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class KeyframeParser {
    /**
     * The switch cases in the parsers follow the positions in this list: 0 "t" start frame, 1 "s"
     * start value, 2 "e" end value, 3 "o" and 4 "i" easing points, 5 "h" hold, 6 "to" and 7 "ti"
     * path points.
     */
    public static JsonReader.Options NAMES = JsonReader.Options.a("t", "s", "e", "o", "i", "h", "to", "ti");
    public static JsonReader.Options XY_NAMES = JsonReader.Options.a("x", "y");

    /**
     * Runs under the class lock. It returns null when no entry exists for the hash, and
     * getInterpolatorCache creates the cache on first use.
     */
    @Nullable
    public static WeakReference<Interpolator> getCachedInterpolator(int hash) {
        synchronized (KeyframeParser.class) {
            return getInterpolatorCache().get(hash);
        }
    }

    /**
     * Each coordinate goes through PathUtils2.b with bounds of -1 to 1 for x and -100 to 100 for
     * y. The results overwrite the caller's PointF objects in place, and the cache key is computed
     * from those new values. A cached curve is reused only while its weak reference still holds
     * it; otherwise a new one is built and stored.
     */
    public static Interpolator createInterpolator(PointF controlPoint1, PointF controlPoint2) {
        controlPoint1.x = PathUtils2.b(controlPoint1.x, -1f, 1f);
        controlPoint1.y = PathUtils2.b(controlPoint1.y, -100f, 100f);
        controlPoint2.x = PathUtils2.b(controlPoint2.x, -1f, 1f);
        controlPoint2.y = PathUtils2.b(controlPoint2.y, -100f, 100f);
        int hash = PathUtils.i(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y);
        WeakReference<Interpolator> interpolatorRef = getCachedInterpolator(hash);
        Interpolator interpolator = null;
        if (interpolatorRef != null) {
            interpolator = interpolatorRef.get();
        }
        if (interpolatorRef == null || interpolator == null) {
            try {
                interpolator = PathInterpolatorCompat.create(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y);
            } catch (IllegalArgumentException e) {
                // For a path that loops back, the curve is rebuilt with the first x capped at 1
                // and the second x raised to at least 0. Any other rejection falls back to a
                // linear curve.
                if ("The Path cannot loop back on itself.".equals(e.getMessage())) {
                    //noinspection SuspiciousNameCombination
                    interpolator = PathInterpolatorCompat.create(Math.min(controlPoint1.x, 1f), controlPoint1.y, Math.max(controlPoint2.x, 0f), controlPoint2.y);
                } else {
                    interpolator = new LinearInterpolator();
                }
            }

            try {
                // This call writes to interpolatorCache directly, which works because the
                // getCachedInterpolator call above has already created it.
                putCachedInterpolator(hash, new WeakReference<>(interpolator));
            } catch (ArrayIndexOutOfBoundsException e) {
                // Caching is best effort.
            }
        }
        return interpolator;
    }

    /**
     * One shared instance, used for hold keyframes and whenever easing points are missing.
     */
    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    /**
     * Dispatches on the two flags: both true uses the bezier parser with split x/y support, isPath
     * alone uses the simple parser, and anything else reads a bare value, in which case withTo has
     * no effect.
     */
    public static <T> Keyframe<T> parseKeyframe(JsonReader reader, LottieComposition composition, float scale, FloatParser<T> FloatParser, boolean isPath, boolean withTo) throws IOException {
        if (isPath && withTo) {
            return parseBezierKeyframe(composition, reader, scale, FloatParser);
        } else if (isPath) {
            return parseSimpleKeyframe(composition, reader, scale, FloatParser);
        } else {
            return parseValueKeyframe(reader, scale, FloatParser);
        }
    }

    /**
     * A "t" that never appears leaves the start frame at 0, and missing "s" or "e" leave null
     * values.
     */
    public static <T> Keyframe<T> parseSimpleKeyframe(LottieComposition composition, JsonReader reader, float scale, FloatParser<T> FloatParser) throws IOException {
        PointF cp1 = null;
        PointF cp2 = null;
        float startFrame = 0;
        T startValue = null;
        T endValue = null;
        boolean hold = false;
        PointF pathCp1 = null;
        PointF pathCp2 = null;
        reader.g();
        while (reader.Y()) {
            switch (reader.h0(NAMES)) {
                case 0:
                    startFrame = (float) reader.a0();
                    break;
                case 1:
                    startValue = FloatParser.a(reader, scale);
                    break;
                case 2:
                    endValue = FloatParser.a(reader, scale);
                    break;
                case 3:
                    // Easing points are read with 1 where the path points below use scale.
                    cp1 = ValueParser.e(reader, 1);
                    break;
                case 4:
                    cp2 = ValueParser.e(reader, 1);
                    break;
                case 5:
                    hold = reader.b0() == 1;
                    break;
                case 6:
                    pathCp1 = ValueParser.e(reader, scale);
                    break;
                case 7:
                    pathCp2 = ValueParser.e(reader, scale);
                    break;
                default:
                    reader.j0();
            }
        }
        reader.z();

        Interpolator interpolator;
        // Hold takes priority over any easing points, and the end value becomes the start value.
        if (hold) {
            interpolator = LINEAR_INTERPOLATOR;
            endValue = startValue;
        } else if (cp1 != null && cp2 != null) {
            interpolator = createInterpolator(cp1, cp2);
        } else {
            interpolator = LINEAR_INTERPOLATOR;
        }

        Keyframe<T> keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
        // The "to"/"ti" points are attached after construction and stay null when absent.
        keyframe.o = pathCp1;
        keyframe.p = pathCp2;
        return keyframe;
    }

    /**
     * Follows the same field rules as parseSimpleKeyframe, but "o" and "i" may be either a point,
     * read with scale, or an object with "x" and "y". In the object form each value is a number or
     * a one- or two-element array, which gives separate x and y easing curves.
     */
    public static <T> Keyframe<T> parseBezierKeyframe(LottieComposition composition, JsonReader reader, float scale, FloatParser<T> FloatParser) throws IOException {
        float startFrame = 0f;
        T startValue = null;
        T endValue = null;
        boolean hold = false;

        PointF cp1 = null;
        PointF cp2 = null;

        PointF pathCp1 = null;
        PointF pathCp2 = null;

        // Separate control points for the x and y interpolators
        PointF cp1Y = null;
        PointF cp1X = null;
        PointF cp2Y = null;
        PointF cp2X = null;

        reader.g();
        while (reader.Y()) {
            switch (reader.h0(NAMES)) {
                case 0:
                    startFrame = (float) reader.a0();
                    break;
                case 1:
                    startValue = FloatParser.a(reader, scale);
                    break;
                case 2:
                    endValue = FloatParser.a(reader, scale);
                    break;
                case 3:
                    // Example: "o": {"x":[0.2,0.3],"y":[0.1,0.4]} sets cp1X to (0.2, 0.1) and cp1Y
                    // to (0.3, 0.4). The first array elements feed the x curve and the second feed
                    // the y curve. A plain number, or a single-element array, uses the same value
                    // for both; a missing key leaves 0.
                    if (reader.f0() == JsonReader.JsonToken.BEGIN_OBJECT) {
                        reader.g();
                        float cp1Xf = 0.0f;
                        float cp1Yf = 0.0f;
                        float cp2Xf = 0.0f;
                        float cp2Yf = 0.0f;
                        while (reader.Y()) {
                            switch (reader.h0(XY_NAMES)) {
                                case 0:
                                    if (reader.f0() == JsonReader.JsonToken.NUMBER) {
                                        cp1Xf = (float) reader.a0();
                                        cp2Xf = cp1Xf;
                                    } else {
                                        reader.e();
                                        cp1Xf = (float) reader.a0();
                                        cp2Xf = cp1Xf;

                                        if (reader.f0() == JsonReader.JsonToken.NUMBER) {
                                            cp2Xf = (float) reader.a0();
                                        }

                                        reader.t();
                                    }
                                    break;
                                case 1:
                                    if (reader.f0() == JsonReader.JsonToken.NUMBER) {
                                        cp1Yf = (float) reader.a0();
                                        cp2Yf = cp1Yf;
                                    } else {
                                        reader.e();
                                        cp1Yf = (float) reader.a0();
                                        cp2Yf = cp1Yf;
                                        if (reader.f0() == JsonReader.JsonToken.NUMBER) {
                                            cp2Yf = (float) reader.a0();
                                        }

                                        reader.t();
                                    }
                                    break;
                                default:
                                    reader.j0();
                            }
                        }
                        cp1X = new PointF(cp1Xf, cp1Yf);
                        cp1Y = new PointF(cp2Xf, cp2Yf);
                        reader.z();
                    } else {
                        cp1 = ValueParser.e(reader, scale);
                    }
                    break;
                case 4:
                    if (reader.f0() == JsonReader.JsonToken.BEGIN_OBJECT) {
                        reader.g();
                        float cp1Xf = 0.0f;
                        float cp1Yf = 0.0f;
                        float cp2Xf = 0.0f;
                        float cp2Yf = 0.0f;
                        while (reader.Y()) {
                            switch (reader.h0(XY_NAMES)) {
                                case 0:
                                    if (reader.f0() == JsonReader.JsonToken.NUMBER) {
                                        cp1Xf = (float) reader.a0();
                                        cp2Xf = cp1Xf;
                                    } else {
                                        reader.e();
                                        cp1Xf = (float) reader.a0();
                                        cp2Xf = cp1Xf;

                                        if (reader.f0() == JsonReader.JsonToken.NUMBER) {
                                            cp2Xf = (float) reader.a0();
                                        }

                                        reader.t();
                                    }
                                    break;
                                case 1:
                                    if (reader.f0() == JsonReader.JsonToken.NUMBER) {
                                        cp1Yf = (float) reader.a0();
                                        cp2Yf = cp1Yf;
                                    } else {
                                        reader.e();
                                        cp1Yf = (float) reader.a0();
                                        cp2Yf = cp1Yf;
                                        if (reader.f0() == JsonReader.JsonToken.NUMBER) {
                                            cp2Yf = (float) reader.a0();
                                        }

                                        reader.t();
                                    }
                                    break;
                                default:
                                    reader.j0();
                            }
                        }
                        cp2X = new PointF(cp1Xf, cp1Yf);
                        cp2Y = new PointF(cp2Xf, cp2Yf);
                        reader.z();
                    } else {
                        cp2 = ValueParser.e(reader, scale);
                    }
                    break;
                case 5:
                    hold = reader.b0() == 1;
                    break;
                case 6:
                    pathCp1 = ValueParser.e(reader, scale);
                    break;
                case 7:
                    pathCp2 = ValueParser.e(reader, scale);
                    break;
                default:
                    reader.j0();
            }
        }

        reader.z();

        Interpolator xInterpolator = null;
        Interpolator yInterpolator = null;

        Interpolator interpolator;
        if (hold) {
            interpolator = LINEAR_INTERPOLATOR;
            endValue = startValue;
        } else if (cp1 != null && cp2 != null) {
            interpolator = createInterpolator(cp1, cp2);
        } else {
            // Split curves need the object form in both "o" and "i". Mixing forms, such as an
            // object "o" with a point "i", completes neither check and ends up linear.
            if (cp1X != null && cp2X != null && cp1Y != null && cp2Y != null) {
                interpolator = null;
                xInterpolator = createInterpolator(cp1X, cp2X);
                yInterpolator = createInterpolator(cp1Y, cp2Y);
            } else {
                interpolator = LINEAR_INTERPOLATOR;
            }
        }

        Keyframe<T> keyframe;
        // With split curves, the single interpolator is null and the two-interpolator constructor
        // is used instead.
        if (xInterpolator != null && yInterpolator != null) {
            keyframe = new Keyframe<>(composition, startValue, endValue, xInterpolator, yInterpolator, startFrame, null);
        } else {
            keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
        }
        keyframe.o = pathCp1;
        keyframe.p = pathCp2;
        return keyframe;
    }

    /**
     * Reads the whole value at the current position; no timing or easing fields are read.
     */
    public static <T> Keyframe<T> parseValueKeyframe(JsonReader reader, float scale, FloatParser<T> FloatParser) throws IOException {
        T value = FloatParser.a(reader, scale);
        return new Keyframe<>(value);
    }


    /**
     * Maps a PathUtils.i hash to a weak reference, so the cache does not keep unused curves alive,
     * and cleared entries are rebuilt by createInterpolator. It is created lazily by
     * getInterpolatorCache, which is only called under the class lock.
     */
    public static SparseArrayCompat<WeakReference<Interpolator>> interpolatorCache;

    public static SparseArrayCompat<WeakReference<Interpolator>> getInterpolatorCache() {
        if (interpolatorCache == null) {
            interpolatorCache = new SparseArrayCompat<>();
        }
        return interpolatorCache;
    }

    /**
     * Runs under the class lock and replaces any existing entry for the same hash.
     */
    public static void putCachedInterpolator(int hash, WeakReference<Interpolator> interpolator) {
        synchronized (KeyframeParser.class) {
            interpolatorCache.put(hash, interpolator);
        }
    }
}
