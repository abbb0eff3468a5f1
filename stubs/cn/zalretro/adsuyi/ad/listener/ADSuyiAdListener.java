package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiAdListener (not served by any registry), the base of its
 * ad listeners.
 */
public interface ADSuyiAdListener {

    void onAdFailed(ADSuyiError error);
}
