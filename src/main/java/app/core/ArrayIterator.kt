/*
 * Walks an array front to back; next() past the end throws NoSuchElementException and restores the
 * index, so repeated calls keep failing the same way.
 */
package app.core

import java.util.NoSuchElementException

class ArrayIterator<T> : Iterator<T> {
    private val array: Array<out T>
    private var index: Int = 0

    constructor(array: Array<out T>) {
        this.array = array
    }

    override fun hasNext(): Boolean {
        return this.index < this.array.size
    }

    override fun next(): T {
        try {
            return this.array[this.index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            this.index = this.index - 1
            throw NoSuchElementException(e.message)
        }
    }
}
