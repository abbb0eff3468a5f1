package app.core;

/**
 * When the wooden fish taps by itself. In background mode touches do not count and taps come on
 * their own: while the fish is on screen, or off screen while its background service is ready.
 * A user stop or a forced manual mode ends the automatic taps.
 */
public final class MuYuAutoPolicy {
    private MuYuAutoPolicy() {
    }

    /**
     * The background service runs the taps: background mode with background auto on, the service
     * registered and not stopped by the user.
     */
    public static boolean isBackgroundAutoActive(boolean backgroundMode, boolean backgroundAuto,
                                                 boolean receiverRegistered, boolean manualStop) {
        return backgroundMode && backgroundAuto && receiverRegistered && !manualStop;
    }

    public static boolean shouldScheduleAutoTap(boolean forceManually, boolean backgroundMode, boolean visible,
                                                boolean serviceReady, boolean manualStop) {
        return !forceManually && backgroundMode && !manualStop && (visible || serviceReady);
    }
}
