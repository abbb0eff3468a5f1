package cn.zalretro.adsuyi.ad;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiRewardVodAd (not served by any registry): a reward video.
 * It loads none (see {@link ADSuyiAd}), so no reward is ever reported.
 */
public class ADSuyiRewardVodAd extends ADSuyiAd<ADSuyiRewardVodAdListener> {

    public ADSuyiRewardVodAd(Activity activity) {
    }
}
