package cn.zalretro.adsuyi.ad.data;

import android.app.Activity;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiRewardVodAdInfo (not served by any registry): a loaded
 * reward video.
 */
public interface ADSuyiRewardVodAdInfo extends ADSuyiAdInfo {

    void showRewardVod(Activity activity);
}
