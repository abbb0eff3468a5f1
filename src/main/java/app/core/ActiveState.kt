/*
 * Singleton incomplete state whose string form is "Active".
 */
package app.core

object ActiveState : IncompleteState {
    override fun toString(): String = "Active"
}
