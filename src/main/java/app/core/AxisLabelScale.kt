package app.core

import kotlin.math.max

/**
 * Axis values implementation that attempts to space the labels equidistant.
 *
 * @property minItemCount the minimum number of items that should appear on axis.
 * @property maxItemCount the maximum number of items that may appear on axis.
 */
internal class AxisLabelScale(
    private val minItemCount: Int,
    private val maxItemCount: Int,
    private val inverted: Boolean
) : AxisValues {

    init {
        require(maxItemCount >= 0) { "`maxItemCount` must be nonnegative." }
    }

    override fun getAxisValues(
        context: DrawContext,
        axisLength: Float,
        visibleLabelLength: Float,
        position: ChartPosition.Position
    ): List<Float> {
        return computeAxisValues(context, axisLength, visibleLabelLength, position)
    }

    override fun getInverseLabelOffset(
        verticalLabelPosition: Labels.VerticalPosition,
        axisLength: Float,
        visibleLabelLength: Float
    ): Float {
        return when (verticalLabelPosition) {
            Labels.VerticalPosition.Top -> visibleLabelLength

            Labels.VerticalPosition.Center -> {
                val maxValue = max(axisLength, visibleLabelLength)
                (maxValue + visibleLabelLength) / 2.0f
            }

            Labels.VerticalPosition.Bottom -> visibleLabelLength / 2.0f + axisLength
        }
    }

    override fun getValuesAtBounds(
        context: ChartContext,
        position: ChartPosition.Position
    ): List<Float> {
        // Always three values: minimum, midpoint and maximum. Example: 0..10 gives 0, 5, 10.
        val range = context.chartValues().getRange(position)
        return listOf(
            range.minY(),
            (range.minY() + range.maxY()) / 2.0f,
            range.maxY()
        )
    }

    override fun getLabelOffset(
        verticalLabelPosition: Labels.VerticalPosition,
        axisLength: Float,
        visibleLabelLength: Float
    ): Float {
        return when (verticalLabelPosition) {
            Labels.VerticalPosition.Top -> {
                val offset = if (!inverted) -visibleLabelLength else visibleLabelLength
                offset / 2.0f + axisLength
            }

            Labels.VerticalPosition.Center -> {
                val maxValue = max(axisLength, visibleLabelLength)
                val offset = if (!inverted) -visibleLabelLength else visibleLabelLength
                (maxValue + offset) / 2.0f
            }

            Labels.VerticalPosition.Bottom -> if (inverted) visibleLabelLength else 0.0f
        }
    }

    override fun isInverted(chartDrawContext: DrawContext): Boolean {
        return inverted
    }

    /**
     * @return a list of the axis values.
     */
    override fun computeAxisValues(
        context: ChartContext,
        axisLength: Float,
        visibleLabelLength: Float,
        position: ChartPosition.Position
    ): List<Float> {
        // No values when no items may appear.
        if (maxItemCount == 0) {
            return emptyList()
        }

        // Determine if we are working on a <0,+> range or a negative or positive range only.
        val range = context.chartValues().getRange(position)
        // A product of zero or more means the range does not cross zero: both ends share a sign or
        // one is zero. Only a range spanning zero builds outward from the origin.
        return if (range.minY() * range.maxY() >= 0) {
            computePositiveValues(axisLength, visibleLabelLength, range)
        } else {
            computeNegativeValues(axisLength, visibleLabelLength, range)
        }
    }

    /**
     * @param axisLength the length of the axis to try to space the values across.
     * @param visibleLabelLength the length of the visible label.
     * @return a list of values for this range.
     */
    fun computePositiveValues(
        axisLength: Float,
        visibleLabelLength: Float,
        range: Range2
    ): List<Float> {
        // minY is always the first value, so the computed labels use the remaining maxItemCount -
        // 1 slots.
        val axisValues = mutableListOf(range.minY())
        if (maxItemCount == 1) {
            return axisValues
        }

        // Attempt to fit as many labels as possible into the chart view.
        var labelCount = MathUtils2.limitInt(
            (axisLength / visibleLabelLength).toInt(),
            maxItemCount - 1
        )
        // minItemCount overrides the fitted count, even when labels then need more room than the
        // axis gives.
        if (labelCount < minItemCount) {
            labelCount = minItemCount
        }

        // Determine the increment to apply to keep the listed values equidistant.
        val labelIncrement = range.length() / labelCount

        // List of new values.
        for (i in 1..labelCount) {
            // Example: range 0..100 and labelCount 4 give 0, 25, 50, 75, 100; the last value
            // equals maxY.
            axisValues.add(range.minY() + i * labelIncrement)
        }
        return axisValues
    }

    /**
     * @param axisLength the length of the axis to try to space the values across.
     * @param visibleLabelLength the length of the visible label.
     * @return a list of values for this range.
     */
    fun computeNegativeValues(
        axisLength: Float,
        visibleLabelLength: Float,
        range: Range2
    ): List<Float> {

        // Start with the origin.
        val axisValues = mutableListOf(0f)

        if (maxItemCount == 1) {
            return axisValues
        }

        // Attempt to fit as many labels as possible into the chart view.
        val topLabelStepOffset = range.maxY() / range.length() * axisLength
        // Each side gets a share of the axis length in proportion to its span. Example: range
        // -25..75 on 400 gives 300 above zero and 100 below.
        val bottomLabelStepOffset = -range.minY() / range.length() * axisLength

        // The same proportions split the maxItemCount - 1 free items: with 5 items and the example
        // above, 3 above and 1 below.
        val intervalTop = (maxItemCount - 1) * topLabelStepOffset / axisLength
        val preciseTopLabelsRatio = topLabelStepOffset / visibleLabelLength
        val preciseBottomLabelsRatio = bottomLabelStepOffset / visibleLabelLength
        val intervalBottom = (maxItemCount - 1) * bottomLabelStepOffset / axisLength

        var numberOfTopLabels = MathUtils2.limitFloat(preciseTopLabelsRatio, intervalTop).toInt()
        var numberOfBottomLabels = MathUtils2.limitFloat(preciseBottomLabelsRatio, intervalBottom).toInt()

        // When the top share of items is fractional, give one more label to a side that has room for it.
        if (intervalTop % 1.0f != 0f) {
            // Prefer the top when it has no more labels per length than the bottom, or when the
            // bottom has no room for another.
            val insertTop = numberOfTopLabels / topLabelStepOffset <= numberOfBottomLabels / bottomLabelStepOffset
            val fixTop = preciseTopLabelsRatio - numberOfTopLabels >= 1.0f
            val fixBottom = preciseBottomLabelsRatio - numberOfBottomLabels >= 1.0f
            when {
                (fixTop && (insertTop || !fixBottom)) -> ++numberOfTopLabels
                (fixBottom) -> ++numberOfBottomLabels
            }
        }

        // Calculate top & bottom label values.
        if (numberOfTopLabels != 0) {
            // Top values rise to maxY and bottom values then fall to minY, so the list runs 0,
            // positives, negatives and is not sorted.
            val labelIncrement = range.maxY() / numberOfTopLabels
            for (i in 1..numberOfTopLabels) {
                axisValues.add(i * labelIncrement)
            }
        }
        if (numberOfBottomLabels != 0) {
            val labelIncrement = range.minY() / numberOfBottomLabels
            for (i in 1..numberOfBottomLabels) {
                axisValues.add(i * labelIncrement)
            }
        }

        return axisValues
    }
}
