/*
 * Declares a logging contract with error, warning, info and debug methods, a name accessor and a
 * trace-enabled check.
 */
package app.core;

public interface Logger3 {
  void logError(String message, Throwable throwable);
  void logWarn(String message);
  void logDebugPair(String message, Object first, Object second);
  void logThrowableDebug(String message, Throwable throwable);
  void logDebugValue(String message, Object value);
  void logInfo(String message);
  String getName();
  boolean isTraceEnabled();
}
