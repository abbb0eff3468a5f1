/*
 * Draws a stroked rectangle over a target area, but only while the shared enabled flag is set, and
 * always with the one shared paint.
 */
package app.core

import android.graphics.Paint

/** 调试边框开关与样式。 */
object DebugOutline {
    var enabled: Boolean = false
    var strokeWidthDp: Float = 1f

    var paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFFF00FF.toInt()
    }

    /**
     * 在目标矩形上绘制调试边框。
     */
    fun drawOutline(
        context: DrawContext,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
    ) {
        if (!enabled) return
        // The width is converted from dp on each draw, so later changes to strokeWidthDp take
        // effect on the next call.
        paint.strokeWidth = context.dpToPx(strokeWidthDp)
        context.canvas.drawRect(left, top, right, bottom, paint)
    }
}
