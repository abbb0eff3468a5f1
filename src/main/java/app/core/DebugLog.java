package app.core;

/**
 * All three methods ignore their argument and log nothing.
 */
public class DebugLog {
    public static void logInfo(String tag) {
    }

    public static void logWarning(String tag) {
    }

    public static void logError(String tag) {
    }
}
