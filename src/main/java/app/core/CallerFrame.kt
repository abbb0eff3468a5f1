/*
 * Exposes the next CallerFrame in a chain, or null when there is none.
 */
package app.core

interface CallerFrame {
    val callerFrame: CallerFrame?
}
