/*
 * Generic interface for resuming with an element, trying first, and offering a result.
 */
package app.core

public interface Channel<E> {
    public fun completeResume(element: E)

    public fun tryResume(element: E, option: ListNode.PrepareStep): Token?

    public fun offerResult(): Any?
}
