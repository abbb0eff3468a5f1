package cn.zalretro.adsuyi.ad;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiInterstitialAd (not served by any registry). It loads none
 * (see {@link ADSuyiAd}).
 */
public class ADSuyiInterstitialAd extends ADSuyiAd<ADSuyiInterstitialAdListener> {

    public ADSuyiInterstitialAd(Activity activity) {
    }
}
