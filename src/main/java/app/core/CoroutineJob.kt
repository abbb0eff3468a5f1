/*
 * Declares a job with an optional parent that can be cancelled with a given cause.
 */
package app.core

import app.core.cz0
import app.core.x22

interface CoroutineJob : cz0 {
  val parent: x22?

  fun cancelWithCause(cause: Throwable): Boolean
}
