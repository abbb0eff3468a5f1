/*
 * Activatable with a fixed flag: it prints Empty{Active} or Empty{New}, and its nextState is
 * always null.
 */
package app.core

class EmptyState(@JvmField val active: Boolean) : Activatable {
    override fun isActive(): Boolean {
        return active
    }

    override fun toString(): String {
        return "Empty{" +
                (if (isActive()) "Active" else "New") +
                '}'
    }

    override val nextState: StateDescriptor?
        get() = null
}
