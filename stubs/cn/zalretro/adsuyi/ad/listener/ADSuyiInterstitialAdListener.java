package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiInterstitialAdInfo;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiInterstitialAdListener (not served by any registry).
 */
public interface ADSuyiInterstitialAdListener extends ADSuyiAdListener {

    void onAdReceive(ADSuyiInterstitialAdInfo adInfo);

    void onAdReady(ADSuyiInterstitialAdInfo adInfo);

    void onAdExpose(ADSuyiInterstitialAdInfo adInfo);

    void onAdClick(ADSuyiInterstitialAdInfo adInfo);

    void onAdClose(ADSuyiInterstitialAdInfo adInfo);
}
