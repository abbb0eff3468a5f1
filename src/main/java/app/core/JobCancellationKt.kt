/*
 * Extension wrappers that give readable names to three g32 calls. Each one passes its receiver,
 * plus the cause for cancelJob, straight through.
 */
package app.core

import app.core.g32
import app.core.jl0
import app.core.x22
import java.util.concurrent.CancellationException

fun jl0.cancelJob(cause: CancellationException? = null) {
    g32.a(this, cause)
}

fun jl0.cancelChildren() {
    g32.c(this)
}

fun x22.ensureActive() {
    g32.d(this)
}
