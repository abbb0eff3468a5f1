/*
 * Defines the single shared RESUME_TOKEN Symbol, exposed to Java as a field.
 */
package app.core

@JvmField
val RESUME_TOKEN: Symbol = Symbol("RESUME_TOKEN")
