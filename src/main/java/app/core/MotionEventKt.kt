/*
 * Give the absolute x or y distance from a MotionEvent's latest historical sample to its current
 * position, or 0 when it has no history.
 */
package app.core

import android.view.MotionEvent
import kotlin.math.abs

public fun MotionEvent.getDeltaX(): Float =
    if(historySize > 0)
        abs(x - getHistoricalX(historySize - 1))
    else
        0F

public fun MotionEvent.getDeltaY(): Float =
    if(historySize > 0)
        abs(y - getHistoricalY(historySize - 1))
    else
        0F
