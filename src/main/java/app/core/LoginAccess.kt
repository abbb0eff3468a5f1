package app.core

/**
 * The grant that lets a login provider's app open while monitoring runs: the provider's package
 * (token) and when the grant was stored, on the elapsed-realtime clock and on the wall clock. It
 * lasts GRANT_MILLIS, or ends at once when forceExpire is set. Both clocks must agree that time is
 * left, so neither a reboot (which resets the elapsed clock) nor a changed wall clock stretches it.
 */
data class LoginAccess(
    val token: String,
    val elapsedAtSave: Long,
    val systemTimeAtSave: Long,
    val forceExpire: Boolean = false
) {
    /** What is left of the grant at these clock readings, 0 once it ended. */
    fun remainingMillisAt(elapsedNow: Long, systemNow: Long): Long {
        if (forceExpire || elapsedNow < elapsedAtSave) return 0L
        val byElapsed = TimeWindowUtil.remainingMillis(elapsedAtSave, elapsedNow, GRANT_MILLIS)
        val byWall = TimeWindowUtil.remainingMillis(systemTimeAtSave, systemNow, GRANT_MILLIS)
        return minOf(byElapsed, byWall)
    }

    /** Like remainingMillisAt, never more than the whole grant. */
    fun remainingMillisClamped(elapsedNow: Long, systemNow: Long): Long =
        remainingMillisAt(elapsedNow, systemNow).coerceIn(0L, GRANT_MILLIS)

    fun toStoredString(): String = listOf(token, elapsedAtSave, systemTimeAtSave, forceExpire).joinToString(SEPARATOR)

    companion object {
        const val GRANT_MILLIS = 2 * 60 * 1000L
        private const val SEPARATOR = "|"

        /** The grant stored as toStoredString gave it, or null for anything else. */
        @JvmStatic
        fun parse(value: String): LoginAccess? {
            val parts = value.split(SEPARATOR)
            if (parts.size != 4 || parts[0].isEmpty()) return null
            val elapsed = parts[1].toLongOrNull() ?: return null
            val system = parts[2].toLongOrNull() ?: return null
            val force = parts[3].toBooleanStrictOrNull() ?: return null
            return LoginAccess(parts[0], elapsed, system, force)
        }
    }
}
