package app.core;

import com.pl.getaway.component.GetAwayApplication;

/**
 * The global self-control lock: which rules guard changes to settings (mode 0: the global
 * prevent-modify rules, 1: those rules and close conditions, 2: close conditions only), and the
 * close condition that guards the self-control setting itself (set, and locked or passed).
 * Page-uninstall keeps its own close-condition mode.
 */
public final class LockStatus {
    /**
     * The close condition of the self-control switch (SelfControlSettingCard).
     */
    public static final String SELF_CONTROL_KEY = "close_condition:switch:main_tag_show_close_condition_in_simple_mode";
    private static final String KEY_MODE = "both_tag_self_control_modify_mode";
    private static final String KEY_CLOSE_CONDITION_MODE = "both_tag_page_uninstall_close_condition_mode";

    private LockStatus() {
    }

    // ---- the mode ----

    public static int getMode() {
        return PreferenceUtil.getInt(KEY_MODE, 0);
    }

    public static void setMode(int mode) {
        PreferenceUtil.putInt(KEY_MODE, mode);
    }

    public static int getLockMode() {
        return getMode();
    }

    public static int getLockType() {
        return getMode();
    }

    public static int getProtectLevel() {
        return getMode();
    }

    /**
     * The mode while the lock is on, else 0.
     */
    public static int getActiveLockType() {
        return isLocked() ? getMode() : 0;
    }

    public static boolean isStrictMode() {
        return getMode() == 2;
    }

    public static boolean isIndependent() {
        return getMode() == 2;
    }

    public static boolean isLooseMode() {
        return getMode() == 1;
    }

    /**
     * The global prevent-modify rules take part (modes 0 and 1).
     */
    public static boolean isGlobalLockEnabled() {
        return getMode() != 2;
    }

    // ---- the self-control close condition ----

    /**
     * A close condition is set on self-control.
     */
    public static boolean isEnabled() {
        return CloseConditionMapper.hasCondition(SELF_CONTROL_KEY);
    }

    public static boolean isLockEnabled() {
        return isEnabled();
    }

    /**
     * The self-control close condition is locked: settings it guards cannot be loosened.
     */
    public static boolean isLocked() {
        return CloseConditionMapper.isLocked(SELF_CONTROL_KEY);
    }

    public static boolean isActive() {
        return isLocked();
    }

    /**
     * The close-condition lock is offered: the self-control page shows the mode row, whose lock
     * guards the mode (FeatureFlags.isErrorParsingEnabled, SelfControlSettingCard). A new user
     * needs the row to turn close conditions on, so it does not wait for a condition or a mode.
     */
    public static boolean isLockActive() {
        return AppConfig.supportsCloseCondition(GetAwayApplication.getInstance());
    }

    public static boolean isLockModeOn() {
        return isLocked();
    }

    // ---- page uninstall ----

    public static int getCloseConditionMode() {
        return PreferenceUtil.getInt(KEY_CLOSE_CONDITION_MODE, 0);
    }

    public static void setCloseConditionMode(int mode) {
        PreferenceUtil.putInt(KEY_CLOSE_CONDITION_MODE, mode);
    }

    /**
     * Close conditions take part in the current mode (1 or 2).
     */
    public static boolean isCloseConditionModeEnabled() {
        return getMode() != 0;
    }
}
