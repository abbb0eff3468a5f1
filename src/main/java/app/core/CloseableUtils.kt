/*
 * Closes a Closeable after some work and attaches any failure in close to the work's own error, so
 * that error is not replaced.
 */
package app.core

import java.io.Closeable
import java.io.IOException

object CloseableUtils {
    @JvmStatic
    @Throws(IOException::class)
    fun closeWithError(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return
        // With no cause, a failure in close propagates to the caller.
        if (cause == null) {
            closeable.close()
            return
        }
        try {
            closeable.close()
        } catch (closeError: Throwable) {
            // A Throwable thrown by close is recorded on cause and swallowed.
            ThrowableUtil.addSuppressed(cause, closeError)
        }
    }
}
