package app.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.db.setting.parent.StudentDataSaver;
import com.pl.getaway.util.LanguageUtils;

public class FeatureFlags {

    public static final boolean showBanners = true;
    public static final boolean showTips = true;
    public static final boolean enableSync = true;
    public static final boolean enableRanking = true;
    public static final boolean betaFeatures = false;
    public static final boolean enableAnalytics = true;
    public static final boolean enableUsageStats = true;
    public static final boolean verboseLogging = false;
    public static final boolean enableNotifications = true;
    public static final boolean premiumEnabled = true;
    public static final boolean enableLockScreen = true;
    public static final boolean enableWhitelist = true;
    public static final boolean enableStrictBlock = true;
    public static final boolean enableAccessibility = true;
    public static final boolean enableFloatingWindow = true;
    public static final boolean enableBackgroundTask = true;
    public static final boolean enableTimeLimit = true;
    public static final boolean enableHardMode = true;
    public static final boolean enableWidget = true;
    public static final boolean enableStatistics = true;
    public static final boolean enableReminder = true;
    public static final boolean debugBuild = false;
    public static final boolean testMode = false;
    public static final boolean disableAds = false;
    public static final boolean enableDarkTheme = true;

    public static final boolean strictMode = false;
    public static final boolean legacyMode = false;
    public static final boolean googleBuild = false;

    public static final boolean prefixKeys = true;
    public static final boolean newStyleAvailable2 = true;
    public static final boolean newStyleAvailable = false;

    public static final boolean cacheEnabled = true;
    public static final boolean excludeFromBackup = false;
    public static final boolean animateTransitions = true;

    public static final boolean sdkAtLeast19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean enableCloudSync = true;

    public static final boolean errorParsingEnabled = true;
    public static boolean isErrorParsingEnabled(Context context) {
        return errorParsingEnabled && (LockStatus.isLockActive() || TextUtils.equals(ChannelNames.getChannel(context), "errorparsing"));
    }

    public static final boolean enableSplash = true;

    public static final boolean enableLegacyLogin = false;
    public static final boolean enableRecording = true;
    public static final boolean enableTestHooks = false;

    public static boolean newStyleSwitch = false;

    public static void refreshNewStyleSwitch() {
        newStyleSwitch = newStyleAvailable && isChannelEmpty() && !PreferenceUtil.getBoolean("new_style_switch", false);
    }

    public static final boolean enableLocalVpn = false;

    /** Features that this build ships; the guide lists only the ones switched on. */
    public static final boolean enableSelfDiscipline = true;
    public static final boolean enablePunishBlackList = true;
    public static final boolean enableWhiteNoise = true;
    public static final boolean enableUsageRange = true;
    public static final boolean enableOpenCondition = true;
    public static final boolean enableAntiUninstall = true;
    public static final boolean enableDoubleApp = true;
    public static final boolean enableStepPunish = true;
    public static final boolean enableSuperStrict = true;
    public static final boolean enableMakeDeal = true;
    public static final boolean enableBreakDeal = true;
    public static final boolean enableFilterNotice = true;
    public static final boolean enableVpn = true;

    /** Purchase and membership screens: whether buying opens at all, and the newer member center. */
    public static final boolean purchaseEnabled = true;
    public static final boolean memberCenterEnabled = true;
    /** Sharing can earn shared membership (Chinese share media only). */
    public static final boolean shareMemberEnabled = !googleBuild;
    /** Outside Google Play the dated payment bundle file is fetched. */
    public static final boolean useFixedPaymentFile = true;
    /** Google Play forbids self-update; there the store updates the app. */
    public static final boolean updateDisabled = googleBuild;
    /** Google Play asks for a prominent disclosure before the accessibility settings open. */
    public static final boolean accessibilityDisclosureEnabled = googleBuild;

    /** The build for parents (partner documents) and the alternative flavour; this is neither. */
    public static final boolean isParentVersion = false;
    public static final boolean isAltFlavor = false;

    public static boolean useAltHelpDoc() {
        return isAltFlavor || isParentVersion;
    }

    /** The xiaomi channel is checked like any other. */
    public static final boolean xiaomiCheckDisabled = false;
    /** Usage comes from the mixed source unless only the system one may be used. */
    public static final boolean systemSourceOnly = false;
    /** Toasts of automatic actions (a pomodoro starting by itself) are shown. */
    public static final boolean quietMode = false;
    /** Switches of the simple mode cards can be changed. */
    public static final boolean switchLocked = false;
    /** Fragments set their own action bar title when shown. */
    public static final boolean showActionBarTitle = true;
    /** The usage page opens with the compare entry card instead of today's statistics. */
    public static final boolean compareEnabled = true;
    /** The simple mode guide ends on its "last step" text. */
    public static final boolean showLastStep = true;
    /** The punishment result page opens after a punishment. */
    public static final boolean disablePunishResultPage = false;

    /// ///////////////////////////////////////////////////////////////////////
    ///
    ///           Easy Using Utils
    ///
    /// ///////////////////////////////////////////////////////////////////////

    public static String prefixKey(String baseKey) {
        if (prefixKeys) {
            if (googleBuild)
                return "google_" + baseKey;
            else
                return baseKey;
        } else
            return "getaway_" + baseKey;
    }

    public static String languageKey(String baseKey) {
        if (prefixKeys) {
            if (googleBuild) {
                String[] split = baseKey.split("\\.");
                LanguageUtils.Language currentLanguage = LanguageUtils.getCurrentLanguage(GetAwayApplication.getInstance());
                if (currentLanguage == LanguageUtils.Language.TRADITIONAL_CHINESE) {
                    return "google_" + split[0] + "" + split[1];
                } else if (currentLanguage == LanguageUtils.Language.SIMPLIFIED_CHINESE) {
                    return "google_" + baseKey;
                } else {
                    return "google_" + split[0] + "" + split[1];
                }
            } else
                return "getaway_" + baseKey;
        } else
            return "getaway_" + baseKey;
    }


    public static boolean isPremiumFeatureEnabled() {
        return premiumEnabled && ExperimentSyncManager.isAdEligible();
    }

    public static boolean isChinaOnlyFeatureEnabled() {
        return !googleBuild && !debugBuild && isPremiumFeatureEnabled();
    }

    public static boolean isGoogleEnglish() {
        return googleBuild && LanguageUtils.Language.ENGLISH == LanguageUtils.getCurrentLanguage(GetAwayApplication.getInstance());
    }


    public static boolean isGoogleNotLocalized() {
        return googleBuild && !LanguageUtils.isSimplifiedChinese(GetAwayApplication.getInstance());
    }


    public static boolean isExemptEntity(Class cls) {
        if (StudentDataSaver.class.equals(cls))
            return true;
        if (UsageRankingRoom.class.equals(cls))
            return true;
        return false;
    }

    public static boolean shouldSkipClass(Class cls) {
        return FeatureFlags.debugBuild && !isExemptEntity(cls);
    }

    public static boolean isChannelEmpty(){
        return TextUtils.equals("", ChannelNames.getChannel(GetAwayApplication.getInstance()));
    }
}
