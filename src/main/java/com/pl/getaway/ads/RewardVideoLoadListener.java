/*
 * Receives the load result of a reward video for its RewardVideoAdWrap. The cached ad is stored on
 * the wrapper and given a RewardInteractionListener. Errors are only logged, so loaded stays false
 * and show() does nothing.
 */
package com.pl.getaway.ads;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.core.AppLog;

public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    public final RewardVideoAdWrap wrapper;

    public RewardVideoLoadListener(RewardVideoAdWrap rewardVideoAdWrap) {
        wrapper = rewardVideoAdWrap;
    }

    @Override
    public void onError(int i, String s) {
        AppLog.info("ToutiaoMediationAdWrap", "loadToutiaoRewardVideo onError code=" + i + ",message=" + s);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
    }

    /**
     * This notice carries no ad, so it sets loaded without rewardVideoAd; isLoaded still waits for
     * the ad itself.
     */
    @Override
    public void onRewardVideoCached() {
        wrapper.loaded = true;
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        wrapper.loaded = true;
        wrapper.rewardVideoAd = ad;
        // The listener is attached in the same step that stores the ad, so it is present before
        // isLoaded can become true and show() can run.
        wrapper.rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(this, ad));
    }
}
