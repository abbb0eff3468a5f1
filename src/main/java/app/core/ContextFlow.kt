package app.core

// Delegates collection to the upstream flow and keeps the job it is bound to.
class ContextFlow<T>(
    upstream: Holder2<out T>,
    @JvmField val context: Job
) : Holder2<T>, FlowMarker {
    /**
     * The unchecked cast lets the out-projected upstream accept a FlowCollector<T> in collect.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val upstream: Holder2<T> = upstream as Holder2<T>

    override fun collect(collector: FlowCollector<T>, continuation: Continuation<*>): Any? {
        return upstream.collect(collector, continuation)
    }
}
