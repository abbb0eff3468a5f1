package app.core;

/**
 * Whether a switch change must be refused because a job is being monitored: while monitoring, a
 * setting may be made stricter (turned on) but not looser (turned off). It applies only where the
 * caller asks for the check.
 */
public final class PunishChecker {
    private PunishChecker() {
    }

    public static boolean isInPunish(boolean monitoring, boolean turningOn, boolean usePunishChecker) {
        return usePunishChecker && monitoring && !turningOn;
    }
}
