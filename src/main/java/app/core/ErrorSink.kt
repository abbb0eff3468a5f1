/*
 * Declares a closable element sink with suspending send and optional-cause close.
 */
package app.core

internal interface ErrorSink<E> {

    fun close(throwable: Throwable? = null): Boolean

    suspend fun send(element: E)

    fun isClosed(): Boolean
}
