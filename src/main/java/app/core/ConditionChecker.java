package app.core;

/**
 * Small rules on whether a guarded setting may be changed now.
 */
public final class ConditionChecker {
    private ConditionChecker() {
    }

    /**
     * The guards apply: the background service runs, or they are kept while it is off.
     */
    public static boolean isServiceActive(boolean serviceRunning, boolean keepWhenServiceOff) {
        return serviceRunning || keepWhenServiceOff;
    }

    /**
     * Turning a setting off is refused while a punishment runs on it, and while it is monitored or
     * scheduled unless its close condition lets it be closed. Turning it on is never refused here.
     */
    public static boolean isModifyBlocked(boolean checked, boolean closable, boolean monitoring,
                                          boolean punishing, boolean scheduled) {
        if (checked) {
            return false;
        }
        return punishing || ((monitoring || scheduled) && !closable);
    }
}
