/*
 * Static entry points that forward to CoroutineBuilders. launchScope starts a block on a
 * ScopeOwner and returns its JobHandle, and awaitResult suspends until a block run in the given
 * context returns.
 */
package app.core

object CoroutineLaunchers {
    @JvmStatic
    fun launchScope(
        owner: ScopeOwner,
        context: CoroutineContext = EmptyContext,
        start: StartMode = StartMode.DEFAULT,
        block: suspend ScopeOwner.() -> Unit
    ): JobHandle {
        return CoroutineBuilders.launch(
            owner,
            context,
            start,
            block
        )
    }

    @JvmStatic
    suspend fun <T> awaitResult(
        context: CoroutineContext,
        block: suspend ScopeOwner.() -> T
    ): T {
        return CoroutineBuilders.await(context, block)
    }
}
