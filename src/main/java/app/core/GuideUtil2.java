package app.core;

import common.SimpleModeUtil;

/**
 * Where the user stands with the first-install guide (after_first_install_guide is set once it
 * is over; its step, guide_show_first_install_step, passes 11 once the setting steps are done),
 * simple mode, and whether close conditions take part.
 */
public final class GuideUtil2 {
    static final int CONFIG_DONE_STEP = 11;

    private GuideUtil2() {
    }

    public static boolean isSimpleMode() {
        return SimpleModeUtil.isSimpleMode();
    }

    public static boolean isGuideFinished() {
        return PreferenceUtil.getBoolean("after_first_install_guide", false);
    }

    /**
     * The guide's setting steps are behind the user.
     */
    public static boolean isConfigFinished() {
        return isGuideFinished() || PreferenceUtil.getInt("guide_show_first_install_step", 1) >= CONFIG_DONE_STEP;
    }

    public static boolean isInGuide() {
        return !isGuideFinished();
    }

    /**
     * Close conditions take part in the self-control mode.
     */
    public static boolean isEnabled() {
        return ConditionChecker2.isEnabled();
    }

    public static boolean isCloseConditionEnabled() {
        return isEnabled();
    }

    public static boolean isCloseConditionSet(String key) {
        return ConditionChecker2.hasCloseCondition(key);
    }

    /**
     * The self-control lock is on, so nothing may be added that loosens it.
     */
    public static boolean isRestricted() {
        return LockStatus.isLocked();
    }
}
