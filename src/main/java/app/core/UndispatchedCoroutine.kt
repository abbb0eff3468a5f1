package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation

/**
 * Adds UndispatchedMarker to the context only when absent, so the marker appears once.
 */
internal class UndispatchedCoroutine<in T> (context: CoroutineContext, uCont: Continuation<T>) : ScopeCoroutine<T>(if (context[UndispatchedMarker] == null) context + UndispatchedMarker else context, uCont)
{

    /**
     * Thread context saved to be restored when this coroutine resumes
     */
    @JvmField
    var contextHolder = ThreadLocal<Pair<CoroutineContext, Any?>?>()

    /**
     * Clears the saved thread context. Returns `false` if none was saved.
     */
    fun clearContext(): Boolean {
        // Reports whether a saved context was cleared, letting the caller skip a restore that was
        // already handled.
        if (contextHolder.get() == null) return false
        contextHolder.set(null)
        return true
    }

    fun setContext(context: CoroutineContext, oldValue: Any?) {
        contextHolder.set(context to oldValue)
    }

    // Restores any saved thread context, then resumes the continuation on the current thread
    override fun afterResume(result: Any?) {
        // check if we have context holder and modified context
        val ccs = contextHolder.get()
        // A saved context is restored and dropped before resuming so it is not applied twice.
        if (ccs != null) {
            // restore thread context and set context holder to null
            ThreadContextUtil.restoreThreadContext(ccs.first, ccs.second)
            contextHolder.set(null)
        }

        // resume directly on the current thread
        val result = ResultHelper.recoverResult(result, uCont)
        val ctx = uCont.context
        val oldValue = ThreadContextUtil.updateThreadContext(ctx, null)
        // NO_THREAD_CONTEXT means nothing was installed, so nothing needs tracking or restoring.
        val contextInvariantsResult = if (oldValue !== ThreadContextUtil.NO_THREAD_CONTEXT) {
            CoroutineContextUtil.updateUndispatchedCompletion(uCont, ctx, oldValue)
        } else
            null
        try {
            uCont.resumeWith(result)
        } finally {
            // Restores in finally so thread state returns even if resumeWith throws; skipped when
            // the tracked coroutine kept its saved context.
            if (contextInvariantsResult == null || contextInvariantsResult.clearContext()) {
                ThreadContextUtil.restoreThreadContext(ctx, oldValue)
            }
        }
    }
}
