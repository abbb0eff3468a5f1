package common;

import android.app.Activity;

import com.pl.getaway.ads.AdHandler;

import app.core.PreferenceUtil;

/**
 * The ads the user chose to see on the setting screens (the setting ad, the sub-setting ad and the
 * native card), as kept in the preferences, and loading them.
 */
public final class SettingAdUtil {
    private SettingAdUtil() {
    }

    public static boolean isSettingAdOpen() {
        return PreferenceUtil.getBoolean("ad_sp_setting_ad", false);
    }

    public static boolean isSettingSubAdOpen() {
        return PreferenceUtil.getBoolean("ad_sp_setting_sub_ad", false);
    }

    public static boolean isSettingNativeAdOpen() {
        return PreferenceUtil.getBoolean("ad_sp_setting_native_ad", false);
    }

    /**
     * Sets up the ad network when any setting ad is on, then runs onReady (when given).
     */
    public static void loadAd(Activity activity, Runnable onReady) {
        if (isSettingAdOpen() || isSettingSubAdOpen() || isSettingNativeAdOpen()) {
            AdHandler.initAdWrapper(activity.getApplicationContext(), true);
        }
        if (onReady != null) {
            onReady.run();
        }
    }
}
