/*
 * Holds a chart element's layout and text styling settings and converts its dimension-based
 * margins to pixels through a ChartContext. It also keeps a private list of occupied rectangles,
 * which addBounds fills and isAreaClear checks. ChartBuilder mirrors the same settings and seeds
 * all of them except spacing from an optional source builder, so one builder can start as a copy
 * of another. getBounds returns boundsRect, which is kept apart from that list.
 */
package app.core

import android.graphics.RectF

/**
 * The base chart class.
 */

public abstract class BaseChart<Position : ChartPosition> : ChartElement<Position> {
    public var padding: Float = 0f

    public sealed class Spacing {
        /**
         * With no arguments, start is 0 and end is Float.MAX_VALUE, so the range has no upper end
         * unless a caller sets one.
         */
        public class Padding(
            public val start: Float = 0f,
            public val end: Float = Float.MAX_VALUE,
        ): Spacing()

        public class Fraction : Spacing() {
            public var fraction: Float = 0f
        }

        public class DimenSpacing : Spacing() {
            public companion object

            public var value: Float = 0f
        }

        public class TextSpacing : Spacing() {
            public var text: String? = null
        }
    }

    public var labelStyle: TextStyle? = null
    public var startMargin: Dimension? = null
    public var endMargin: Dimension? = null

    public var lineWidth: Float = 0f

    /**
     * This default is built with start 0, so end keeps its Float.MAX_VALUE default.
     */
    public var spacing: Spacing = Spacing.Padding(0f)
    public var topMargin: Dimension? = null

    public var valueStyle: TextStyle? = null
    public var entryFormatter: EntryFormatter<Position> = DefaultEntryFormatter()
    public var title: CharSequence? = null

    private val bounds = mutableListOf<RectF>()
    /**
     * Subclasses can add to and read from this list.
     */
    protected val labels: ArrayList<CharSequence> = ArrayList()

    public open class ChartBuilder<Position: ChartPosition>(source: ChartBuilder<Position>?) {
        public var labelStyle: TextStyle? = source?.labelStyle
        public var startMargin: Dimension? = source?.startMargin
        public var endMargin: Dimension? = source?.endMargin
        // Without a source, the builder starts at 4, while the chart's own lineWidth field starts
        // at 0.
        public var lineWidth: Float = source?.lineWidth ?: 4f

        // This is never copied from source: each builder starts with a fresh Padding holding the
        // default start and end.
        public var spacing: Spacing = Spacing.Padding()

        public var topMargin: Dimension? = source?.topMargin

        public var valueStyle: TextStyle? = source?.valueStyle
        // The builder falls back to FallbackEntryFormatter, while the chart itself defaults to
        // DefaultEntryFormatter.
        public var entryFormatter: EntryFormatter<Position> = source?.entryFormatter ?: FallbackEntryFormatter()
        public var title: CharSequence? = source?.title

        public var padding: Float = source?.padding ?: 0f
    }

    public val boundsRect: RectF = RectF()

    /**
     * Returns true when no stored rectangle contains or overlaps the query. RectF.intersects needs
     * a positive overlap, so a query that only touches an edge counts as clear: with a stored
     * (0,0,10,10), the query (10,0,20,10) gives 10 < 10 as false and so is clear.
     */
    public fun isAreaClear(left: Float, top: Float, right: Float, bottom: Float): Boolean =
        bounds.isEmpty() || bounds.none { it.contains(left, top, right, bottom) || it.intersects(left, top, right, bottom) }

    /**
     * Rectangles are only ever appended, duplicates included, and nothing here removes them, so
     * later isAreaClear calls see every earlier one.
     */
    override fun addBounds(vararg rects: RectF) {
        bounds.addAll(rects)
    }

    /**
     * Padding counts only when endMargin is set; with a null endMargin this returns 0 whatever
     * padding holds.
     */
    public fun getPaddingPx(gh: ChartContext): Float =
        if (endMargin != null) gh.toPixels(padding) else 0f

    /**
     * A null margin counts as 0 dp, so it adds no pixels.
     */
    public fun getEndMarginPx(gh: ChartContext): Float =
        gh.toPixels(endMargin?.valueDp() ?: 0f)

    public fun getStartMarginPx(gh: ChartContext): Float =
        gh.toPixels(startMargin?.valueDp() ?: 0f)

    public fun getTopMarginPx(gh: ChartContext): Float =
        gh.toPixels(topMargin?.valueDp() ?: 0f)

    override fun getBounds(): RectF =
        boundsRect
}
