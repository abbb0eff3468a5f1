/*
 * When the host activity is destroyed, cleans up a reward video. It swaps in the owner's empty
 * rewardListener, so later SDK events no longer reach the wrapper's host listener, and it destroys
 * the mediation manager when both the ad and its manager exist.
 */
package com.pl.getaway.ads;

import app.core.HandlerUtil;
import com.pl.getaway.component.Activity.BaseActivity;

public class RewardDestroyCallback extends BaseActivity.LifecycleListener {
    public final RewardVideoAdWrap wrapper;

    public RewardDestroyCallback(RewardVideoAdWrap rewardVideoAdWrap) {
        wrapper = rewardVideoAdWrap;
    }

    @Override
    public void onDestroy() {
        BaseActivity act = wrapper.hostActivity;
        // Unregistering is posted to run after this callback returns, instead of during it.
        HandlerUtil.post(() -> unregisterSelf(act));
        // 广告销毁回调
        if (wrapper.rewardVideoAd != null)
            wrapper.rewardVideoAd.setRewardAdInteractionListener(wrapper.owner.rewardListener);
        if (wrapper.rewardVideoAd != null && wrapper.rewardVideoAd.getMediationManager() != null) {
            wrapper.rewardVideoAd.getMediationManager().destroy();
        }
    }

    private void unregisterSelf(BaseActivity act) {
        act.removeLifecycleListener(this);
    }
}
