package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.situation.BaseSituationHandler;

import common.SimpleModeUtil;

/**
 * The switches that decide which extras a screen offers: close conditions (they take part unless
 * the self-control mode is the global one, 0), simple mode and its recommended settings, the new
 * UI style, and whether the user is new (installed in the last three days).
 */
public final class ConditionChecker2 {
    private static final long NEW_USER_MILLIS = 3L * 24 * 60 * 60 * 1000;

    private ConditionChecker2() {
    }

    // ---- close conditions ----

    public static boolean isEnabled() {
        return LockStatus.getMode() != 0;
    }

    /**
     * Close conditions take part and the key names a setting.
     */
    public static boolean isValidKey(String key) {
        return isEnabled() && !TextUtils.isEmpty(key);
    }

    public static boolean isSupported(String key) {
        return isValidKey(key);
    }

    /**
     * The key's setting may take a close condition, so its lock, the way to set one, shows.
     */
    public static boolean hasCloseCondition(String key) {
        return isValidKey(key);
    }

    public static boolean hasCondition(String key) {
        return hasCloseCondition(key);
    }

    /**
     * The setting's close condition does not stand in the way (not locked).
     */
    public static boolean canDeal(String key) {
        return !hasCloseCondition(key) || !CloseConditionMapper.isLocked(key);
    }

    /**
     * Enabling a guarded setting while the self-control lock is on deserves a warning first.
     */
    public static boolean shouldShowEnableWarning() {
        return LockStatus.isLocked();
    }

    /**
     * The self-control lock is on, so the user's own (looser) choices are not offered.
     */
    public static boolean isRestricted() {
        return LockStatus.isLocked();
    }

    /**
     * The prevent-modify settings are already set up, so no reminder to set them is needed.
     */
    public static boolean shouldSkipSettingHint() {
        return LockStatus.isEnabled()
                || PreferenceUtil.contains("both_tag_delay_setting_last_state")
                || PreferenceUtil.contains("both_tag_reverse_setting_weekday");
    }

    // ---- modes and styles ----

    public static boolean isSimpleMode() {
        return SimpleModeUtil.isSimpleMode();
    }

    public static boolean check() {
        return isSimpleMode();
    }

    /**
     * Simple mode offers recommended settings first.
     */
    public static boolean isAdviceMode() {
        return isSimpleMode();
    }

    /**
     * Recommended settings come before the user's own while the self-control lock is on.
     */
    public static boolean isLockedAdviceOn() {
        return LockStatus.isLocked();
    }

    /**
     * Simple mode shows jobs by kind, without their names.
     */
    public static boolean shouldHideName() {
        return isSimpleMode();
    }

    /**
     * Simple mode leaves white noise out of the punish screen unless asked for.
     */
    public static boolean isWhiteNoiseDisabled() {
        return isSimpleMode();
    }

    public static boolean isSatisfied() {
        return isWhiteNoiseDisabled();
    }

    public static boolean isNewStyle() {
        return FeatureFlags.newStyleSwitch;
    }

    /**
     * The new style puts usage on the main screen.
     */
    public static boolean isUsageMainUi() {
        return isNewStyle();
    }

    /**
     * Without a membership the user's own default lists give way to the basic ones.
     */
    public static boolean isConditionMet() {
        return !BaseSituationHandler.isVIPOrSVIP();
    }

    public static boolean isNewUser() {
        Context context = GetAwayApplication.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return System.currentTimeMillis() - info.firstInstallTime < NEW_USER_MILLIS;
        } catch (Exception e) {
            return false;
        }
    }
}
