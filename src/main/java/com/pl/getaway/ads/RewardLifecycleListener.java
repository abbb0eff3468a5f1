/*
 * Releases the loader's reward video ad object when the activity it is registered on is destroyed;
 * AdMobileRewardLoader registers it in its constructor.
 */
package com.pl.getaway.ads;

import com.pl.getaway.component.Activity.BaseActivity;

public class RewardLifecycleListener extends BaseActivity.LifecycleListener {
    public final AdMobileRewardLoader owner;

    public RewardLifecycleListener(final AdMobileRewardLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onDestroy() {
        owner.rewardAd.release();
    }
}
