/*
 * Lazily maps a sequence: each new iterator wraps a fresh source iterator and transforms one
 * element per next call.
 */
package app.core

class MappingSequence<T, R>(private val sequence: LazySequence<T>, private val transformer: Mapper<T, R>) : LazySequence<R> {
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val source = sequence.iterator()
        override fun hasNext() = source.hasNext()
        override fun next(): R = transformer(source.next())
    }
}
