package app.core;

/**
 * Whether a pomodoro plan may be changed while something runs: a plan that would start now is
 * refused while a punishment runs, or while another pomodoro plan runs.
 */
public final class PomoEditGuard {
    private PomoEditGuard() {
    }

    /**
     * @param handlerId     the plan's saved id, null when it was never saved
     * @param runningPomoId the running pomodoro plan's id, -1 when unknown
     */
    public static boolean shouldBlockModify(boolean canHandleNow, boolean pomoRunning, boolean punishRunning,
                                            Long handlerId, long runningPomoId) {
        if (!canHandleNow) {
            return false;
        }
        if (punishRunning) {
            return true;
        }
        return pomoRunning && (handlerId == null || handlerId != runningPomoId);
    }
}
