package app.core

import android.graphics.RectF

/**
 * Implementers must provide onDrawAfter; onDrawBefore is optional.
 */
public interface ChartDecorator {
    /**
     * Draws the decoration within [bounds]. Does nothing by default.
     *
     * @param context the [DrawContext].
     * @param bounds the bounds of the decoration.
     */
    public fun onDrawBefore(context: DrawContext, bounds: RectF) {}

    /**
     * Draws the decoration within [bounds].
     *
     * @param context the [DrawContext].
     * @param bounds the bounds of the decoration.
     */
    public fun onDrawAfter(context: DrawContext, bounds: RectF)
}
