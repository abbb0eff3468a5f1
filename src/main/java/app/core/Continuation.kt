/*
 * Declares a resumable callback that carries a CoroutineContext; resumeWith takes an untyped
 * result.
 */
package app.core

public interface Continuation<in T> {
    public val context: CoroutineContext

    public fun resumeWith(result: Any?): Unit
}
