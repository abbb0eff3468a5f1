package app.core;

/**
 * The monitor strategy used when the accessibility service reports the foreground app
 * (AppConfig.useAccessibilityMonitor): it applies the same app-monitor rules as AppMonitorHelper to
 * the apps that service reports through setActivityState.
 */
public class AccessibilityStrategy extends AppMonitorHelper {

    public AccessibilityStrategy(PomodoroSoundController monitorState) {
        super(monitorState);
    }
}
