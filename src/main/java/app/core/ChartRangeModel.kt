/*
 * Builds up an x/y range and a step across update calls, and each call can only widen the bounds
 * until reset clears them. The range is paired with an entry model. Unset bounds read as 0 and an
 * unset step reads as 1. reset installs a fresh empty entry model from createEntryModel.
 */
package app.core

import kotlin.math.max
import kotlin.math.min

class ChartRangeModel: Range2 {
    companion object {
        /**
         * Each call returns a new empty model: it has no entries, zero bounds and count, an x step
         * of 1 and a step of 0.
         */
        fun createEntryModel(): ChartEntryModel = object : ChartEntryModel {
            private val entries: List<List<ChartEntry>> = emptyList()
            override fun getEntries(): List<List<ChartEntry>> = entries

            override fun getMinX(): Float = 0f
            override fun getMaxX(): Float = 0f
            override fun getMinY(): Float = 0f
            override fun getMaxY(): Float = 0f
            override fun getStepX(): Float = 1f
            override fun getStep(): Float = 0f
            override fun getEntryCount(): Float = 0f
        }
    }

    private var minX: Float? = null
    override fun getMinX(): Float = minX ?: 0f

    private var maxX: Float? = null
    override fun getMaxX(): Float = maxX ?: 0f

    private var step: Float? = null
    override fun getStep(): Float = step ?: 1f

    private var minY: Float? = null
    override fun getMinY(): Float = minY ?: 0f

    private var maxY: Float? = null
    override fun getMaxY(): Float = maxY ?: 0f

    private var entryModel: ChartEntryModel = createEntryModel()
    override fun getEntryModel(): ChartEntryModel = entryModel

    /**
     * True once any bound has been set; a step on its own does not count.
     */
    fun hasRange(): Boolean = minX != null || maxX != null || minY != null || maxY != null

    fun reset() {
        minX = null
        maxX = null
        minY = null
        maxY = null
        step = null
        entryModel = createEntryModel()
    }

    /**
     * A null argument leaves its field alone, minima only move down and maxima only up. For
     * example, update(minX = 5f), then update(minX = 2f, maxX = 8f), then update(minX = 4f) leaves
     * minX at 2 and maxX at 8. Returns this so calls can be chained.
     */
    fun update(
        minX: Float? = null,
        maxX: Float? = null,
        minY: Float? = null,
        maxY: Float? = null,
        step: Float? = null,
        chartEntryModel: ChartEntryModel = this.entryModel
    ): ChartRangeModel {
        minX?.let {
            // When the field is still unset, the first value passed becomes the bound.
            this.minX = this.minX?.let { min(it, minX) } ?: minX
        }
        maxX?.let {
            this.maxX = this.maxX?.let { max(it, maxX) } ?: maxX
        }
        minY?.let {
            this.minY = this.minY?.let { min(it, minY) } ?: minY
        }
        maxY?.let {
            this.maxY = this.maxY?.let { max(it, maxY) } ?: maxY
        }
        // The step is replaced by the latest non-null value, not merged.
        step?.let {
            this.step = step
        }
        // Leaving out chartEntryModel keeps the current model, because that is the default
        // argument.
        this.entryModel = chartEntryModel
        return this
    }
}
