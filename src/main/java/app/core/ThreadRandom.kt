/*
 * Gives each thread its own java.util.Random through a ThreadLocal, created on that thread's first
 * currentImpl call.
 */
package app.core

import java.util.Random

internal class ThreadRandom : RandomBase() {
    override fun currentImpl(): Random = implStorage.get()

    private val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random {
            return Random()
        }
    }
}
