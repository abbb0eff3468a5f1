package com.db.chart.tooltip;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;

/**
 * Stand-in for williamchart's com.db.chart.tooltip.Tooltip, the package later 2.x releases moved
 * the tooltip to. The served williamchart 2.2 keeps it as com.db.chart.view.Tooltip; this class
 * is that one under the callers' package, with the short member names the callers use.
 */
public class Tooltip extends com.db.chart.view.Tooltip {

    /**
     * Vertical placement of the tooltip against the entry it points at.
     */
    public enum b {
        BOTTOM_TOP(Alignment.BOTTOM_TOP);

        final Alignment alignment;

        b(Alignment alignment) {
            this.alignment = alignment;
        }
    }

    public Tooltip(Context context, int layoutId, int valueId) {
        super(context, layoutId, valueId);
    }

    /**
     * Places the tooltip over the entry area and shows the value in the value view.
     */
    public void h(Rect area, float value) {
        prepare(area, value);
    }

    /**
     * Sets the tooltip's width and height in pixels.
     */
    public Tooltip i(int width, int height) {
        setDimensions(width, height);
        return this;
    }

    /**
     * Sets the animation played when the tooltip appears.
     */
    public ObjectAnimator j(PropertyValuesHolder... values) {
        return setEnterAnimation(values);
    }

    /**
     * Sets the animation played when the tooltip goes away.
     */
    public ObjectAnimator k(PropertyValuesHolder... values) {
        return setExitAnimation(values);
    }

    /**
     * Sets the vertical alignment.
     */
    public Tooltip l(b alignment) {
        setVerticalAlignment(alignment.alignment);
        return this;
    }
}
