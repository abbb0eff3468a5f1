/*
 * A queue kept in a power-of-two circular array, where head is the next slot to read and tail the
 * next slot to write. addLast doubles the array as soon as tail catches up with head, so head ==
 * tail signals an empty queue.
 */
package app.core

/**
 * 环形数组实现的队列
 * 只能在队尾添加，可以在队头删除，删除后返回数据，如果队列为空则返回null
 * 不允许添加null元素
 */
class ObjectRingQueue<T : Any> {

    var elements: Array<Any?> = arrayOfNulls(16) // capacity must be a power of two
    var head = 0
    var tail = 0

    fun addLast(element: T) {
        elements[tail] = element
        tail = (tail + 1) and (elements.size - 1)
        if (tail == head) grow()
    }

    fun grow() {
        val p = elements
        val n = p.size
        val r = n - head
        val newCapacity = n shl 1
        val a = arrayOfNulls<Any>(newCapacity)
        // Copies the ring out in order, first head to the end and then 0 to head, so the oldest
        // element lands at index 0 and tail becomes the old size.
        p.copyInto(a, 0, head, n)
        p.copyInto(a, r, 0, head)
        elements = a
        head = 0
        tail = n
    }

    fun isEmpty(): Boolean = head == tail

    fun removeFirst(): T? {
        if (head == tail)
            return null
        val a = elements
        val element = a[head]
        a[head] = null
        head = (head + 1) and (a.size - 1)
        return element as T
    }
}
