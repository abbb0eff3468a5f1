/*
 * Handles the events of one cached reward video for the RewardVideoAdWrap reached through
 * loader.wrapper. Reward arrival and close both mark the wrapper as played, so show() will not
 * play it again. Arrival hands a RewardResultCallback carrying the amount to the host listener's
 * onLoaded, and close calls its onAdClose. Only the first bar click is reported.
 */
package com.pl.getaway.ads;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.core.AppLog;
import app.core.Analytics2;

public class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    public final RewardVideoLoadListener loader;
    public final TTRewardVideoAd ad;
    /**
     * Set by the first bar click, so repeated clicks on the same ad reach handleClick only once.
     */
    public boolean clicked;

    public RewardInteractionListener(RewardVideoLoadListener rewardVideoLoadListener, TTRewardVideoAd ttRewardVideoAd) {
        loader = rewardVideoLoadListener;
        ad = ttRewardVideoAd;
        clicked = false;
    }

    @Override
    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
    }

    @Override
    public void onRewardArrived(boolean rewardVerify, int rewardAmount, Bundle bundle) {
        // played is set before the host is notified. From then on show() displays the
        // already-played toast instead of showing the ad.
        loader.wrapper.played = true;
        AppLog.info("ToutiaoMediationAdWrap", "onRewardVerify ,rewardVerify=" + rewardVerify + ",rewardAmount=" + rewardAmount);
        Analytics2.trackEvent("value_reward_ad_complete", "Toutiao_video");
        // The amount comes straight from the SDK; rewardVerify is logged but not checked before
        // the result is delivered.
        loader.wrapper.hostLoadListener.onLoaded(new RewardResultCallback(this, rewardAmount));
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onAdShow() {
        //聚合广告融合bidding，在展示时候，获取当前展示广告的主流程，如：bidding和瀑布流
        ToutiaoAdWrap.logManagerEcpm(ad.getMediationManager());
    }

    @Override
    public void onAdVideoBarClick() {
        if (!clicked) {
            clicked = true;
            loader.wrapper.owner.handleClick(loader.wrapper.hostActivity, "Toutiao_video");
        }
    }

    @Override
    public void onAdClose() {
        // Also marked on close, so an ad closed without a reward cannot be shown again either.
        loader.wrapper.played = true;
        loader.wrapper.hostLoadListener.onAdClose();
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {

    }
}
