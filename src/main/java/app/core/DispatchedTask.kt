/*
 * Wraps a Continuation and resumes it either through dispatch or directly. Both paths first pass
 * the raw result through ResultWrapper.recoverResult with the continuation.
 */
package app.core

open class DispatchedTask<T>(
    context: CoroutineContext,
    @JvmField public val continuation: Continuation<T>
) : DispatchedBase<T>(context, true, true), CallerFrame {

    public fun getParentJob(): Job? {
        val f = this.getJob()
        // Null when there is no job; otherwise the job's parent.
        return if (f == null) null else f.parent
    }

    final override val callerFrame: CallerFrame?
        get() = this.continuation.let { it as? CallerFrame }

    override fun dispatchResume(o: Any?) =
        DispatchCompat.resumeCancellable(CallerInfo.intercepted(this.continuation), ResultWrapper.recoverResult(o, this.continuation))

    override fun resumeDirectly(o: Any?) {
        val c = this.continuation
        c.resumeWith(ResultWrapper.recoverResult(o, c))
    }

    final override val isDispatchNeeded: Boolean
        get() = true
}
