/*
 * Describes the measurements for laying out chart entries: startInset, endPadding and startOffset
 * are derived from the abstract insets and paddings, and getEntryX places entries along x from
 * startOffset.
 */
package app.core

interface ChartMetrics {
    val entryWidth: Float
    val startOffset: Float
        get() = startInset + endPadding
    val startPadding: Float
    val endInset: Float
    val topInset: Float
    val bottomInset: Float
    val endPadding: Float
        get() = startPadding + endInset
    val startInset: Float
        get() = bottomInset + topInset

    fun getEntryX(index: Int): Float {
        // Treats index as one-based: index 1 sits at startOffset, index 2 at startOffset plus
        // entryWidth, and index 0 one entryWidth before startOffset.
        return startOffset + (index - 1) * entryWidth
    }

    // Only entryWidth, bottomInset and startPadding are scaled.
    fun scaled(scaleFactor: Float): ChartMetrics {
        return ChartMetricsFactory.create(
            entryWidth * scaleFactor,
            bottomInset * scaleFactor,
            startPadding * scaleFactor,
            topInset,
            endInset
        )
    }
}
