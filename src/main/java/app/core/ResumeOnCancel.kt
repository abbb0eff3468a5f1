/*
 * When invoked, tells the task its parent was cancelled, using the task's own cancellation cause
 * for owner().
 */
package app.core

class ResumeOnCancel(
    val continuation: CancellableTask<*>
) : CancellationNode() {
    override fun handle(cause: Throwable?) = continuation.onParentCancelled(continuation.cancellationCause(owner()))
    override fun invoke(cause: Any?): Unit = handle(cause as Throwable?)
}
