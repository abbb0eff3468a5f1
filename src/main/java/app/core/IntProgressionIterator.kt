package app.core

/**
 * An iterator over the Int values from first to last, advancing by [step].
 */
class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {

    private val finalElement: Int =
        if (step > 0 && first < last || step < 0 && first > last) (last - (last.toLong() - first) % step).toInt() else last

    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * When empty, next is set to last, so the first nextInt takes the final-element branch and
     * throws.
     */
    private var next: Int = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Stops only on an exact match, so finalElement is the last value reachable from first in whole steps.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
