/*
 * Thrown for an unrecognized AxisPosition class; the message names that class.
 */
package app.core

internal class UnknownAxisPositionException(receivedClass: Class<*>) : IllegalArgumentException(
  "Got unknown AxisPosition class " + receivedClass.name
)
