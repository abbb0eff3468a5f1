package cn.zalretro.adsuyi.ad;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiNativeAd (not served by any registry). It loads none (see
 * {@link ADSuyiAd}).
 */
public class ADSuyiNativeAd extends ADSuyiAd<ADSuyiNativeAdListener> {

    public ADSuyiNativeAd(Activity activity) {
    }

    /** Requests count ads for the position. */
    public void loadAd(String posId, int count) {
        loadAd(posId);
    }
}
