package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiBannerAdListener (not served by any registry).
 */
public interface ADSuyiBannerAdListener extends ADSuyiAdListener {

    void onAdReceive(ADSuyiAdInfo adInfo);

    void onAdExpose(ADSuyiAdInfo adInfo);

    void onAdClick(ADSuyiAdInfo adInfo);

    void onAdClose(ADSuyiAdInfo adInfo);
}
