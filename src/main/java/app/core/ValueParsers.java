/*
 * Decodes keyframe lists from a JSON reader into typed animation values for a Lottie composition.
 * Every method ends in KeyframeListParser.parse and differs only in the value parser, the scale
 * factor and the final flag. Five of them use scale 1.0 through decodeListDefault.
 */
package app.core;

import java.io.IOException;
import java.util.List;

public class ValueParsers {
     /**
      * The argument order differs from KeyframeListParser.parse: scale comes before composition
      * here and after it there. On this path the last argument is always false.
      */
     public static <T> List<Keyframe<T>> decodeList(JsonReader reader, float scale, LottieComposition composition, KeyframeValueParser<T> parser) throws IOException {
        return KeyframeListParser.parse(reader, composition, scale, parser, false);
    }

     public static <T> List<Keyframe<T>> decodeListDefault(JsonReader reader, LottieComposition composition, KeyframeValueParser<T> parser) throws IOException {
        return decodeList(reader, 1.0F, composition, parser);
    }

     public static ActionItem decodeActionItem(JsonReader reader, LottieComposition composition) throws IOException {
        return new ActionItem(decodeListDefault(reader, composition, ActionItemReader.INSTANCE));
    }

     public static TextKeyframes decodeText(JsonReader reader, LottieComposition composition) throws IOException {
        return new TextKeyframes(decodeListDefault(reader, composition, TextParser.INSTANCE));
    }

     public static FloatKeyframeAnimation decodeFloat(JsonReader reader, LottieComposition composition) throws IOException {
        return decodeFloatWithScale(reader, composition, true);
    }

     public static FloatKeyframeAnimation decodeFloatWithScale(JsonReader reader, LottieComposition composition, boolean scaleDp) throws IOException {
        // With scaleDp true the scale is PathUtils.dpScale(), otherwise 1.0; decodeFloat always
        // passes true.
        float scale = scaleDp ? PathUtils.dpScale() : 1.0F;
        return new FloatKeyframeAnimation(decodeList(reader, scale, composition, FloatScaleReader.INSTANCE));
    }

     public static KeyframeAnimator decodeKeyframeAnimator(JsonReader reader, LottieComposition composition, int valueType) throws IOException {
        // A new GradientColorParser is built for each call from valueType, unlike the shared
        // INSTANCE parsers used elsewhere here.
        return new KeyframeAnimator(decodeListDefault(reader, composition, new GradientColorParser(valueType)));
    }

     public static FillOpacity decodeFillOpacity(JsonReader reader, LottieComposition composition) throws IOException {
        return new FillOpacity(decodeListDefault(reader, composition, OpacityReader.INSTANCE));
    }

     public static PointKeyframeAnimation decodePoint(JsonReader reader, LottieComposition composition) throws IOException {
        // The only method that calls parse directly and the only one passing true as the last
        // flag; it also uses dpScale.
        return new PointKeyframeAnimation(KeyframeListParser.parse(reader, composition, PathUtils.dpScale(), PointReader.INSTANCE, true));
    }

     public static FloatPairKeyframes decodeFloatPair(JsonReader reader, LottieComposition composition) throws IOException {
        return new FloatPairKeyframes(decodeListDefault(reader, composition, FloatPairReader.INSTANCE));
    }

     public static ScaledDataKeyframes decodeScaledData(JsonReader reader, LottieComposition composition) throws IOException {
        // Uses dpScale like decodeFloat and decodePoint, while the other wrappers pass 1.0.
        return new ScaledDataKeyframes(decodeList(reader, PathUtils.dpScale(), composition, ScaledDataReader.INSTANCE));
    }
}
