package common;

import app.core.AppConfig;

/**
 * Which system abilities the app's monitoring needs in this build, so screens can ask the user for
 * them.
 */
public final class ImportantAbilityManager {
    private static final ImportantAbilityManager INSTANCE = new ImportantAbilityManager();

    private ImportantAbilityManager() {
    }

    public static ImportantAbilityManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the accessibility service is needed to see which app is in front: so when the
     * monitoring runs on accessibility events rather than on usage statistics.
     */
    public boolean isAccessibilityRequired() {
        return AppConfig.useAccessibilityMonitor;
    }
}
