package cn.zalretro.adsuyi.util;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiAdUtil (not served by any registry).
 */
public final class ADSuyiAdUtil {

    private ADSuyiAdUtil() {
    }

    /** True for a missing or released ad. */
    public static boolean adInfoIsRelease(ADSuyiAdInfo adInfo) {
        return adInfo == null || adInfo.isReleased();
    }

    /** Shows the reward video if the ad is live and the activity is not finishing. */
    public static void showRewardVodAdConvenient(Activity activity, ADSuyiRewardVodAdInfo adInfo) {
        if (activity == null || activity.isFinishing() || adInfoIsRelease(adInfo)) return;
        adInfo.showRewardVod(activity);
    }
}
