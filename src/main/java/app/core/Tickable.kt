/*
 * A contract for objects advanced by tick() that report their tick count.
 */
package app.core

interface Tickable {
    fun tick()
    fun tickCount(): Int
}
