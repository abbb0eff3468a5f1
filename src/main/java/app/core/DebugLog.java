package app.core;

/**
 * The log methods ignore their arguments and log nothing; isDebug and isEnabled tell whether this
 * is a debug build.
 */
public class DebugLog {
    public static void logInfo(String tag) {
    }

    public static void logWarning(String tag) {
    }

    public static void logError(String tag) {
    }

    public static void log(String message) {
    }

    public static void log(String tag, String message) {
    }

    public static boolean isDebug() {
        return AppConfig.isDebug();
    }

    public static boolean isEnabled() {
        return isDebug();
    }
}
