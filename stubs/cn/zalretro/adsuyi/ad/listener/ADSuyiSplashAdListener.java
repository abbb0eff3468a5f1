package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiSplashAdListener (not served by any registry).
 */
public interface ADSuyiSplashAdListener extends ADSuyiAdListener {

    void onAdReceive(ADSuyiAdInfo adInfo);

    void onAdExpose(ADSuyiAdInfo adInfo);

    void onAdClick(ADSuyiAdInfo adInfo);

    void onAdSkip(ADSuyiAdInfo adInfo);

    void onAdClose(ADSuyiAdInfo adInfo);

    void onReward(ADSuyiAdInfo adInfo);

    /** Milliseconds left of the splash. */
    void onADTick(long millisUntilFinished);
}
