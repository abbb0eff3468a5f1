/*
 * Adds inline, external, suspend, operator and infix flags to callable descriptors.
 */
package app.core

interface FunctionDescriptor<R> : CallableDescriptor<R>, CallableLike<R> {
    val isInline: Boolean
    val isExternal: Boolean
    override val isSuspend: Boolean
    val isOperator: Boolean
    val isInfix: Boolean
}
