package cn.zalretro.adsuyi.ad.data;

import android.app.Activity;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiInterstitialAdInfo (not served by any registry): a loaded
 * interstitial ad.
 */
public interface ADSuyiInterstitialAdInfo extends ADSuyiAdInfo {

    /** The name of the platform that served the ad. */
    String getPlatform();

    void showInterstitial(Activity activity);
}
