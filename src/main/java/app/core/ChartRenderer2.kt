/*
 * Declares a renderer that draws a list of positioned, colored entries onto a ChartCanvas within
 * the given bounds and range; it also receives LayoutCallback calls.
 */
package app.core

import android.graphics.RectF

public interface ChartRenderer2 : LayoutCallback {

    public data class EntryModel(
        public val location: ChartPoint,
        public val entry: ChartEntry,
        public val color: Int,
        public val index: Int,
    )

    public fun drawEntries(canvas: ChartCanvas, bounds: RectF, entries: List<EntryModel>, range: ChartRange)
}
