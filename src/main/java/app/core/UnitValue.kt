/*
 * Singleton object whose string form is "kotlin.Unit".
 */
package app.core

public object UnitValue {
    override fun toString(): String = "kotlin.Unit"
}
