/*
 * Animates ChartStyle values between keyframes without blending them. A keyframe yields its start
 * style until progress reaches exactly 1, and then its end style. A value callback, when set,
 * overrides that choice. setValueCallback lets a caller supply only the text, while the remaining
 * style fields are copied from the keyframe.
 */
package app.core;

import java.util.List;

public class KeyframeAnimation extends BaseAnimation2<ChartStyle> {
    public KeyframeAnimation(List<Keyframe<ChartStyle>> keyframes) {
        super(keyframes);
    }

    @Override
    public ChartStyle getValue(Keyframe<ChartStyle> keyframe, float keyframeProgress) {
        // An open-ended keyframe passes Float.MAX_VALUE as its end frame, and its start value is
        // passed again in place of a missing end value.
        if (this.valueCallback != null) {
            return (ChartStyle) this.valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame == null ? Float.MAX_VALUE : keyframe.endFrame.floatValue(), keyframe.startValue, keyframe.endValue == null ? keyframe.startValue : keyframe.endValue, keyframeProgress, getInterpolatedKeyframeProgress(), getProgress());
        }
        if (keyframeProgress != 1.0f || keyframe.endValue == null) {
            return (ChartStyle) keyframe.startValue;
        }
        return (ChartStyle) keyframe.endValue;
    }

    public void setValueCallback(final ValueCallback<String> valueCallback) {
        final FrameInfo<String> frameInfo = new FrameInfo<String>();
        final ChartStyle chartStyle = new ChartStyle() ;
        super.setCallback(new ValueCallback<ChartStyle>() {
            @Override
            public ChartStyle getValue(FrameInfo<ChartStyle> frameInfo1) {
                frameInfo.set(frameInfo1.getStartFrame(), frameInfo1.getEndFrame(), frameInfo1.getStartValue().text, frameInfo1.getEndValue().text, frameInfo1.getLinearKeyframeProgress(), frameInfo1.getInterpolatedKeyframeProgress(), frameInfo1.getOverallProgress());
                String str = valueCallback.getValue(frameInfo);
                // Interpolated progress of exactly 1.0 picks the end style and anything else the
                // start style. Every call reuses the same FrameInfo and ChartStyle, so each
                // returned object is overwritten by the next call.
                ChartStyle temp = frameInfo1.getInterpolatedKeyframeProgress() == 1.0f ? frameInfo1.getEndValue() : frameInfo1.getStartValue();
                chartStyle.set(str, temp.fontName, temp.size, temp.justification, temp.tracking, temp.lineHeight, temp.baselineShift, temp.color, temp.strokeColor, temp.strokeWidth, temp.strokeOverFill);
                return chartStyle;
            }
        });
    }
}
