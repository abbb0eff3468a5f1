/*
 * Immutable empty map held as a singleton. Every lookup reports no content, and the object keeps a
 * single identity through Java serialization.
 */
package app.core

import java.io.Serializable

object EmptyMap : Map<Any?, Nothing>, Serializable {
    /**
     * Deserialization resolves to this same object, so no second empty instance appears.
     */
    private fun readResolve(): Any = EmptyMap

    /**
     * Equals any empty map. A hash of 0 agrees with the Map rule that the hash is the sum of the
     * entry hashes, which is zero when there are no entries.
     */
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()
    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"

    override val size: Int get() = 0
    override fun isEmpty(): Boolean = true
    override fun containsKey(key: Any?): Boolean = false
    override fun containsValue(value: Nothing): Boolean = false
    override fun get(key: Any?): Nothing? = null
    override val keys: Set<Any?> get() = emptySet()
    override val values: Collection<Nothing> get() = emptyList()
    override val entries: Set<Map.Entry<Any?, Nothing>> get() = emptySet()

    private const val serialVersionUID: Long = 8246714829545688274L
}
