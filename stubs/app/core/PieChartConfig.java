package app.core;

import android.animation.TimeInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AnimatedPieView's configuration (razerdp, not served by any registry; the app's
 * build moved it into app.core under this name). It holds the slices, the select listener and the
 * look that AnimatedPieView draws with; the builder calls return the config so they chain. Of the
 * settings, the ones AnimatedPieView uses are the ring or filled look, widths, radius, start angle,
 * duration, text and touch; the rest (floating, guide lines, alphas) are kept as given.
 */
public class PieChartConfig {

    /**
     * Told when a slice is selected or unselected by touch.
     */
    public interface OnSelectListener {
        void onSelectPie(PieInfo pieInfo, int position, boolean isSelected);
    }

    final List<PieInfo> items = new ArrayList<>();
    OnSelectListener selectListener;
    boolean strokeMode = true;
    int strokeWidth = 80;
    boolean animatePie = true;
    boolean drawText;
    boolean autoSize;
    long duration = 1000;
    float startAngle = -90;
    float pieRadius;
    boolean canTouch = true;
    boolean animOnTouch;
    float textSize = 30;
    float textMargin;
    int textGravity;
    TimeInterpolator interpolator;
    float floatExpandSize;
    float floatExpandAngle;
    long floatUpDuration;
    long floatDownDuration;
    boolean floatExpand = true;
    boolean floatShadow = true;
    float floatShadowRadius;
    int guideLineWidth;
    float guidePointRadius;
    int focusAlpha;

    public PieChartConfig() {
    }

    /**
     * Copies the look of another config; its slices and listener are not copied.
     */
    public PieChartConfig(PieChartConfig other) {
        strokeMode = other.strokeMode;
        strokeWidth = other.strokeWidth;
        animatePie = other.animatePie;
        drawText = other.drawText;
        autoSize = other.autoSize;
        duration = other.duration;
        startAngle = other.startAngle;
        pieRadius = other.pieRadius;
        canTouch = other.canTouch;
        animOnTouch = other.animOnTouch;
        textSize = other.textSize;
        textMargin = other.textMargin;
        textGravity = other.textGravity;
        interpolator = other.interpolator;
        floatExpandSize = other.floatExpandSize;
        floatExpandAngle = other.floatExpandAngle;
        floatUpDuration = other.floatUpDuration;
        floatDownDuration = other.floatDownDuration;
        floatExpand = other.floatExpand;
        floatShadow = other.floatShadow;
        floatShadowRadius = other.floatShadowRadius;
        guideLineWidth = other.guideLineWidth;
        guidePointRadius = other.guidePointRadius;
        focusAlpha = other.focusAlpha;
    }

    public List<PieInfo> getItems() {
        return items;
    }

    public PieChartConfig addItems(List<? extends PieInfo> infos) {
        items.addAll(infos);
        return this;
    }

    public PieChartConfig addData(List<? extends PieInfo> infos) {
        return addItems(infos);
    }

    public PieChartConfig selectListener(OnSelectListener listener) {
        selectListener = listener;
        return this;
    }

    public PieChartConfig strokeMode(boolean v) { strokeMode = v; return this; }
    public PieChartConfig strokeWidth(int v) { strokeWidth = v; return this; }
    public PieChartConfig animatePie(boolean v) { animatePie = v; return this; }
    public PieChartConfig drawText(boolean v) { drawText = v; return this; }
    public PieChartConfig autoSize(boolean v) { autoSize = v; return this; }
    public PieChartConfig duration(long v) { duration = v; return this; }
    public PieChartConfig startAngle(float v) { startAngle = v; return this; }
    public PieChartConfig pieRadius(float v) { pieRadius = v; return this; }
    public PieChartConfig canTouch(boolean v) { canTouch = v; return this; }
    public PieChartConfig animOnTouch(boolean v) { animOnTouch = v; return this; }
    public PieChartConfig textSize(float v) { textSize = v; return this; }
    public PieChartConfig textMargin(float v) { textMargin = v; return this; }
    public PieChartConfig textGravity(int v) { textGravity = v; return this; }
    public PieChartConfig interpolator(TimeInterpolator v) { interpolator = v; return this; }
    public PieChartConfig floatExpandSize(float v) { floatExpandSize = v; return this; }
    public PieChartConfig floatExpandAngle(float v) { floatExpandAngle = v; return this; }
    public PieChartConfig floatUpDuration(long v) { floatUpDuration = v; return this; }
    public PieChartConfig floatDownDuration(long v) { floatDownDuration = v; return this; }
    public PieChartConfig floatExpand(boolean v) { floatExpand = v; return this; }
    public PieChartConfig floatShadow(boolean v) { floatShadow = v; return this; }
    public PieChartConfig floatShadowRadius(float v) { floatShadowRadius = v; return this; }
    public PieChartConfig guideLineWidth(int v) { guideLineWidth = v; return this; }
    public PieChartConfig guidePointRadius(float v) { guidePointRadius = v; return this; }
    public PieChartConfig focusAlpha(int v) { focusAlpha = v; return this; }

    public OnSelectListener getSelectListener() { return selectListener; }
    public boolean isStrokeMode() { return strokeMode; }
    public int getStrokeWidth() { return strokeWidth; }
    public boolean isAnimatePie() { return animatePie; }
    public boolean isDrawText() { return drawText; }
    public long getDuration() { return duration; }
    public float getStartAngle() { return startAngle; }
    public float getPieRadius() { return pieRadius; }
    public boolean isCanTouch() { return canTouch; }
    public float getTextSize() { return textSize; }
    public TimeInterpolator getInterpolator() { return interpolator; }
    public float getFloatExpandSize() { return floatExpandSize; }
}
