/*
 * Supplies x-axis tick positions and edge offsets from the values provider's min, max and x step.
 * getDefaultTicks returns min, midpoint and max. getTicksInDimension walks x-step multiples around
 * the visible range, and in Filled mode it returns null. getTicksInRange walks every step-th unit,
 * shifted by offset, from just before the visible start to just past its end. The start and end
 * offsets halve the bounds when not centered and, in Filled mode, subtract an inset clamped at
 * zero.
 */
package app.core

class TickGenerator(val step: Int, val offset: Int, val centered: Boolean) : TickPlacement {

    override fun getDefaultTicks(
        context: ChartContext,
        horizontalDimensions: ChartMetrics,
        fullXRange: ValueRange<Float>
    ): List<Float> {
        val boxModel = context.getValuesProvider().getValues()
        // This is the midpoint; for example, min 0 and max 10 give ticks 0, 5 and 10.
        val start = (boxModel.getMinX() + boxModel.getMaxX()) / 2

        return listOf(
            boxModel.getMinX(),
            start,
            boxModel.getMaxX()
        )
    }

    override fun getEndOffset(
        context: ChartContext,
        horizontalDimensions: ChartMetrics,
        boundsStart: Float
    ): Float {
        var offset = boundsStart
        // When not centered the offset is half the bounds, so 8 becomes 4; in Filled mode the end
        // inset is then subtracted, with negatives clamped to 0.
        if (!centered) {
            offset = boundsStart / 2
        }
        val lookback = context.getHorizontalMode()
        when (lookback) {
            is HorizontalMode.Spaced -> {}
            is HorizontalMode.Filled -> {
                offset =
                    (offset - horizontalDimensions.getEndInset()).coerceAtLeast(0F)
            }
        }
        return offset
    }

    override fun getStartOffset(
        context: ChartContext,
        horizontalDimensions: ChartMetrics,
        boundsStart: Float
    ): Float {
        var offset = boundsStart
        // Mirrors getEndOffset but subtracts the top inset instead of the end inset.
        if (!centered) {
            offset = boundsStart / 2
        }
        val lookback = context.getHorizontalMode()
        when (lookback) {
            is HorizontalMode.Spaced -> {}
            is HorizontalMode.Filled -> {
                offset =
                    (offset - horizontalDimensions.getTopInset()).coerceAtLeast(0F)
            }
        }
        return offset
    }

    override fun getTicksInDimension(
        context: DrawContext,
        visibleXRange: ValueRange<Float>,
        fullXRange: ValueRange<Float>
    ): List<Float>? {
        val boxModel = context.getValuesProvider().getValues()
        val lookback = context.getHorizontalMode()

        when (lookback) {
            is HorizontalMode.Spaced -> {
                // The remainder is the distance from the visible start back to the previous step
                // boundary, measured from the full range start. With full start 0, visible start
                // 2.5 and step 1, it is 0.5, so firstX is 3.
                val remainder: Float = (visibleXRange.start - fullXRange.start) % boxModel.getXStep()
                var firstX =
                    visibleXRange.start + (boxModel.getXStep() - remainder) % boxModel.getXStep()
                // i starts at -1, so the first candidate is one step before firstX, giving a tick
                // just left of view when that point is inside the full range.
                var i = -1
                val tickXs = mutableListOf<Float>()
                while (true) {
                    val x = firstX + (i++ * boxModel.getXStep())
                    if (x < fullXRange.start) {
                        continue
                    }
                    if (x > fullXRange.endInclusive) {
                        break
                    }
                    // Candidates before the full range start are skipped. The first candidate past
                    // the visible end is still added, and then the loop stops.
                    tickXs.add(x)
                    if (x > visibleXRange.endInclusive) {
                        break
                    }
                    continue
                }
                return tickXs
            }

            is HorizontalMode.Filled -> {
            }
        }
        // Filled mode builds no list and falls through to null.
        return null
    }

    override fun isCentered(context: DrawContext): Boolean {
        return centered
    }

    override fun getTicksInRange(
        context: DrawContext,
        visibleXRange: ValueRange<Float>,
        fullXRange: ValueRange<Float>
    ): List<Float> {
        // How many units are we away from the next tick?
        val boxModel = context.getValuesProvider().getValues()
        // The remainder counts units since the previous tick on the step grid shifted by offset.
        // With minX 0, xStep 1, step 2, offset 0 and visible start 3, the remainder is 1 and start
        // is 4.
        val remainder = ((visibleXRange.start - boxModel.getMinX()) / boxModel.getXStep() - offset) % step
        val start = visibleXRange.start + ((step - remainder) % step) * boxModel.getXStep()
        val tickXs = mutableListOf<Float>()
        // nextStep starts at -2, so candidates begin two grid steps before start and cover ticks
        // left of the visible start.
        var nextStep = -2
        var reachedVisibleRange = false
        // Starting at the first full bar inside the data range, get bar x-values
        while (true) {
            val x: Float = (start + nextStep * step * boxModel.getXStep()).run {
                // x is divided by xStep, passed through RoundingUtils.round, and scaled back by
                // xStep.
                boxModel.getXStep() * RoundingUtils.round(this / boxModel.getXStep())
            }
            nextStep += 1
            // Points below minX or exactly at the full start are skipped, and points above maxX or
            // exactly at the full end stop the loop, so the exact range ends get no tick.
            if (x < boxModel.getMinX() || x == fullXRange.start) {
                continue
            }
            if (x > boxModel.getMaxX() || x == fullXRange.endInclusive) {
                break
            }
            tickXs.add(x)
            // If we've finished rendering visible range we don't need to continue
            if (x > visibleXRange.endInclusive && !reachedVisibleRange) {
                reachedVisibleRange = true
            } else if (x > visibleXRange.endInclusive) {
                break
            }
        }
        return tickXs
    }

    companion object Companion
}
