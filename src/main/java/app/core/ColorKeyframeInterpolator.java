/*
 * Interpolates a pair of color components between two keyframes; an optional value callback can
 * supply the result, and otherwise each component is blended separately by the keyframe progress.
 */
package app.core;

import java.util.List;

public class ColorKeyframeInterpolator extends BaseAnimation2<FloatPair> {
  /**
   * Shared result object: every call that falls through to the blend overwrites and returns this
   * same instance, so a caller that needs an earlier result has to copy it.
   */
  public final FloatPair colorValue = new FloatPair();

    public ColorKeyframeInterpolator(List<Keyframe<FloatPair>> keyframes) {
        super(keyframes);
    }

    @Override
    public FloatPair interpolate(Keyframe<FloatPair> keyframe, float keyframeProgress) {
      if (keyframe.startValue == null || keyframe.endValue == null) {
          throw new IllegalStateException("Missing values for keyframe.");
      }

      FloatPair start = keyframe.startValue;
      FloatPair end = keyframe.endValue;

      // A non-null callback value is returned as is; a null one falls back to the component blend
      // below.
      if (this.valueCallback != null) {
          //noinspection ConstantConditions
          FloatPair value = this.valueCallback.getValueAt(keyframe.startFrame, keyframe.endFrame, start, end, keyframeProgress, getLinearProgress(), getFrameProgress());
          if (value != null) {
              return value;
          }
      }
      colorValue.set(ColorMath.lerp(start.getFirst(), end.getFirst(), keyframeProgress), ColorMath.lerp(start.getSecond(), end.getSecond(), keyframeProgress));

      return colorValue;
  }
  }
