/*
 * Models a keyed set of context elements, where a single Element is a context holding only itself.
 * Lookups, folds and removals on an Element compare keys, and plus merges two contexts by folding
 * the right one into the left. Before each element is added, the accumulated context has that
 * element's key removed. Any element under ContextInterceptor.Key is then moved to the outermost
 * position of the result.
 */
package app.core

interface CoroutineContext {
    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    operator fun <E : Element> get(key: Key<E>): E?

    fun minusKey(key: Key<*>): CoroutineContext

    operator fun plus(context: CoroutineContext): CoroutineContext = ContextOps.plusContext(this, context)

    interface Key<E : Element>

    interface Element : CoroutineContext {
        override operator fun <E : Element> get(key: Key<E>): E? =
            ElementHelper.getElement(this, key)

        override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            ElementHelper.foldElement(this, initial, operation)

        override fun minusKey(key: Key<*>): CoroutineContext =
            ElementHelper.minusKeyElement(this, key)

        val key: Key<*>

        object ElementHelper {
            fun <R> foldElement(element: Element, initial: R, operation: (R, Element) -> R): R =
                operation(initial, element)

            @Suppress("UNCHECKED_CAST")
            fun <E : Element> getElement(element: Element, key: Key<E>): E? =
                if (element.key == key) element as E else null

            fun minusKeyElement(element: Element, key: Key<*>): CoroutineContext =
                if (element.key == key) EmptyContext else element

            fun plusElement(element: Element, context: CoroutineContext): CoroutineContext =
                ContextOps.plusContext(element, context)
        }
    }

    object ContextOps {
        fun plusContext(left: CoroutineContext, context: CoroutineContext): CoroutineContext {
            // Adding EmptyContext returns left as is; otherwise every element of context is folded
            // onto left through PlusAccumulator.
            return if (context === EmptyContext) left else context.fold(left, PlusAccumulator)
        }

        object PlusAccumulator : (CoroutineContext, Element) -> CoroutineContext {
            override fun invoke(acc: CoroutineContext, element: Element): CoroutineContext {
                var result: CoroutineContext = element
                val removed = acc.minusKey(element.key)
                // If removing the key emptied the accumulator, the new element alone is the
                // result.
                if (removed !== EmptyContext) {
                    val interceptorKey = ContextInterceptor.Key
                    val interceptor = removed[interceptorKey]
                    result = if (interceptor == null) {
                        CombinedContext(removed, element)
                    } else {
                        val rest = removed.minusKey(interceptorKey)
                        if (rest === EmptyContext) {
                            CombinedContext(element, interceptor)
                        } else {
                            CombinedContext(CombinedContext(rest, element), interceptor)
                        }
                    }
                }
                return result
            }
        }
    }
}
