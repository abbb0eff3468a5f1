package app.core

import java.io.Serializable

public abstract class Range {
    public abstract fun boundedValue(bound: Int): Int

    public abstract val value: Int

    public abstract val lower: Float

    /** Delegates every call to the platform-provided default instance. */
    public companion object : Range(), Serializable {
        /**
         * Resolved once, when the companion is initialized. Every override below delegates to it.
         */
        private val default: Range = PlatformSupport.current.defaultRange()

        /** Stateless placeholder written on serialization; resolves back to the companion. */
        object SerializedForm : Serializable {
            private const val serialVersionUID = 0L

            private fun readResolve(): Any = Range
        }

        /**
         * Serializes only the stateless placeholder, never the platform default, so
         * deserialization returns this companion.
         */
        private fun writeReplace(): Any = SerializedForm

        override fun boundedValue(bound: Int): Int = default.boundedValue(bound)
        override val value: Int get() = default.value
        override val lower: Float get() = default.lower
    }
}
