/*
 * Marker subtype of Holder that adds no members of its own.
 */
package app.core

interface Holder2<T> : Holder<T>
