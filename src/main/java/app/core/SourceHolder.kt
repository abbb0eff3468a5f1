/*
 * Wraps a single Activatable, exposed as the read-only source property.
 */
package app.core

class SourceHolder(val source: Activatable)
