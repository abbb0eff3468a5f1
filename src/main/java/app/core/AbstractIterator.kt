/*
 * Lazy iterator base that keeps one computed value at a time. A subclass implements computeNext
 * and, in it, calls setReady with the next value or setDone at the end. hasNext computes only when
 * no value is waiting, and next hands that value out.
 */
package app.core

import java.util.NoSuchElementException

abstract class AbstractIterator<T> : Iterator<T> {
    private var state: State = State.NotReady
    private var value: T? = null

    abstract fun computeNext()

    fun setReady(value: T) {
        this.value = value
        state = State.Ready
    }

    fun setDone() {
        state = State.Done
    }

    fun tryToComputeNext(): Boolean {
        // State is set to Failed before computeNext runs. If computeNext throws, or calls neither
        // setReady nor setDone, the state stays Failed and the next hasNext fails its require
        // check.
        state = State.Failed
        computeNext()
        return state == State.Ready
    }

    override fun hasNext(): Boolean {
        require(state != State.Failed)
        return when (state) {
            State.Done -> false
            State.Ready -> true
            else -> tryToComputeNext()
        }
    }

    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        // Going back to NotReady makes the following hasNext compute a fresh value instead of
        // returning this one again.
        state = State.NotReady
        @Suppress("UNCHECKED_CAST")
        return value as T
    }
}
