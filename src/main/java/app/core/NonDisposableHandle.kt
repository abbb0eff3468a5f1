/*
 * A single shared no-op handle: it has no parent, dispose does nothing and cancelWithCause always
 * returns false.
 */
package app.core

object NonDisposableHandle : ChildHandle, CoroutineJob {
    override val parent: Job? get() = null

    override fun dispose() {}

    override fun cancelWithCause(cause: Throwable): Boolean = false

    override fun toString(): String = "NonDisposableHandle"
}
