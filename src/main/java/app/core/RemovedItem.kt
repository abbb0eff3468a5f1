/*
 * Wraps an ItemValue to mark it as removed; toString prints it as Removed[item].
 */
package app.core

class RemovedItem(
    @JvmField val item: ItemValue
) {
    override fun toString(): String = "Removed[$item]"
}
