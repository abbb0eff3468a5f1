package app.core;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import com.pl.getaway.component.GetAwayApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What this build of the app is and offers: the store and region it is made for, the payment ways,
 * the features it shows, and the look of a few screens; the flags it shares with other builds are
 * in FeatureFlags. This is the full app for the Chinese market (not the Google Play build, no
 * parent-app variant, no debug tools); every feature is built in, and whether a user may use a
 * paid one is decided by VipManager from what was bought.
 */
public final class AppConfig {

    private AppConfig() {
    }

    // ---- build and store ----

    public static final boolean DEBUG = false;
    public static boolean debugOnlyFlag = false;
    /** The variant name sent with server requests; empty for the main app. */
    public static String appVariant = "";
    /** The build for the parent app (another cloud app id). */
    public static boolean parentMode = false;
    public static boolean isGooglePlay = FeatureFlags.googleBuild;
    public static boolean googlePlayEnabled = FeatureFlags.googleBuild;
    public static boolean googleFlavor = FeatureFlags.googleBuild;
    public static boolean googlePayEnabled = FeatureFlags.googleBuild;
    public static boolean isGlobal = false;
    /** False while the user's storage is still locked after a reboot (direct boot). */
    public static boolean initialized = isUserUnlocked();

    public static boolean isDebug() {
        return FeatureFlags.debugBuild;
    }

    public static boolean isInternational() {
        return isGlobal || isGooglePlay || FeatureFlags.googleBuild;
    }

    // ---- payment ----

    public static boolean paymentEnabled = true;
    public static boolean purchaseEnabled = true;
    public static boolean paymentChoiceEnabled = true;
    public static boolean weChatPayEnabled = true;
    public static boolean wechatEnabled = true;
    public static boolean alipayEnabled = true;
    public static boolean alipayBlocked = false;
    public static boolean hidePrice = false;
    public static boolean plusBundleEnabled = true;
    public static boolean svipBundleMapping = false;
    public static boolean singlePageVip = false;
    public static boolean useVipActivity = false;
    public static boolean privilegeEnabled = true;
    public static boolean refundDisabled = false;
    public static boolean refundUnavailable = false;
    public static boolean couponEnabled = true;
    public static boolean couponsEnabled = true;
    public static boolean couponsDisabled = false;
    public static boolean dealEnabled = true;
    public static boolean dealPaymentEnabled = true;
    /** Membership comes only from the parent (the student-app variant), not from own payments. */
    public static boolean parentMemberEnabled = false;

    // ---- features shown ----

    public static boolean fullFeatures = true;
    public static boolean fullLabsMenu = true;
    public static boolean simpleModeEnabled = true;
    public static boolean allowUsingSituations = true;
    public static final boolean ENABLE_SUPERVISION = true;
    public static final boolean ENABLE_MONITOR_PLAY = true;
    public static final boolean HIDE_SUPERVISION_REMINDER = false;
    public static boolean vpnEnabled = true;
    public static boolean whiteNoiseEnabled = true;
    public static boolean filterNoticeEnabled = true;
    public static boolean filterNoticeSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static boolean doubleAppEnabled = true;
    public static boolean doubleAppCheckEnabled = true;
    public static boolean pageUninstallEnabled = true;
    public static boolean antiUninstallEnabled = true;
    public static boolean openConditionEnabled = true;
    public static boolean browserGuardianEnabled = true;
    public static boolean browserGuardianAvailable = true;
    public static boolean browserCheckEnabled = true;
    public static boolean supportsBrowserCheck = true;
    public static boolean lockModeEnabled = true;
    public static boolean allDayFloatEnabled = true;
    public static boolean superStrickAllowed = true;
    public static boolean stepPunishEnabled = true;
    public static boolean bindAppMonitorEnabled = true;
    public static boolean appStatisticsEnabled = true;
    public static boolean usageCompareEnabled = true;
    public static boolean rankingEnabled = true;
    public static boolean rankingRoomEnabled = true;
    public static boolean usageRoomEnabled = true;
    public static boolean playDoctorEnabled = true;
    public static boolean doctorEnabled = true;
    public static boolean showPlayDoctor = true;
    public static boolean showChallenge = true;
    public static boolean shareSettingEnabled = true;
    public static boolean shareSettingsEnabled = true;
    public static boolean closeAdEnabled = true;
    public static boolean parentControlEnabled = true;
    public static boolean parentModeEnabled = true;
    public static boolean parentSyncEnabled = true;
    public static boolean automationEnabled = true;
    public static boolean experimentsEnabled = true;
    public static boolean useAccessibilityMonitor = false;
    public static boolean enableFirstInstallGuide = true;
    public static boolean packageSwitchTrackEnabled = true;
    public static boolean hideOtherApps = false;
    public static boolean hideDayAfterTomorrow = false;
    public static boolean skipPresetSituations = false;
    public static boolean disableAutoRecheck = false;
    public static boolean reloadSettingsOnChange = true;
    /** The app monitoring and all-day monitoring tabs of the punishment settings. */
    public static boolean appSettingEnabled = true;
    public static boolean allDayEnabled = true;
    public static boolean punishSettingHidden = false;
    /** The cards against chosen pages of white-listed apps. */
    public static boolean enhanceEnabled = true;
    /** Ad-click membership asks for more clicks per tier. */
    public static boolean highAdThreshold = false;
    /** Picking local sound files needs no storage permission (Android 10 and later). */
    public static boolean noPermissionNeeded = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /** An instant punishment closes the punishment view instead of showing it. */
    public static boolean enabled = false;
    public static boolean delayedCancel = true;

    public static boolean isCloseAdEnabled() {
        return closeAdEnabled && FeatureFlags.isPremiumFeatureEnabled();
    }

    public static boolean isCloseConditionEnabled(Context context) {
        return supportsCloseCondition(context);
    }

    public static boolean supportsCloseCondition(Context context) {
        return context != null;
    }

    public static boolean isHelpEntryHidden() {
        return false;
    }

    public static boolean shouldHideExternalLinks() {
        return isGooglePlay;
    }

    // ---- cloud ----

    public static boolean cloudSyncDisabled = false;
    public static boolean localAccountMode = false;
    public static boolean readOnly = false;
    public static boolean restrictWrites = false;
    public static boolean restrictedMode = false;
    public static boolean reducedFeatureMode = false;
    public static boolean publicWriteMode = true;
    public static boolean pushDisabled = false;
    public static boolean longConnection = false;

    /** Savers kept off the cloud in this build (see FeatureFlags.shouldSkipClass). */
    public static boolean isSkipped(Class<?> saverClass) {
        return FeatureFlags.shouldSkipClass(saverClass);
    }

    public static boolean isSaverDisabled(Class<?> saverClass) {
        return isSkipped(saverClass);
    }

    public static boolean shouldSkipUpload(Class<?> saverClass) {
        return isSkipped(saverClass);
    }

    /** With restricted writes, which classes may still be saved to the cloud. */
    public static boolean isAllowedForCloud(Class<?> saverClass) {
        return !isSkipped(saverClass);
    }

    /** The name of a config file of this build (the parent app has its own files). */
    public static String buildFileName(String fileName) {
        return parentMode ? "parent_" + fileName : fileName;
    }

    /** A file name as it goes into a download URL. */
    public static String encode(String fileName) {
        try {
            return URLEncoder.encode(buildFileName(fileName), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return fileName;
        }
    }

    // ---- look ----

    public static boolean usageStatisticsStyle = false;
    public static boolean showHighlight = false;
    public static boolean highlightItems = false;
    public static boolean logoSplash = true;
    public static boolean handSplash = false;

    private static boolean isUserUnlocked() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        Context context = GetAwayApplication.getContext();
        UserManager userManager = context == null ? null : context.getSystemService(UserManager.class);
        return userManager == null || userManager.isUserUnlocked();
    }
}
