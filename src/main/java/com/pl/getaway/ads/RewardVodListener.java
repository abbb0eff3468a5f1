/*
 * Handles SDK callbacks for the reward video started by AdMobileRewardLoader. Receipt stores the
 * ad info on the loader so that isLoaded becomes true, a reward reports onLoaded to the loader's
 * listener, and closing reports onAdClose. A load failure only logs, which leaves rewardInfo
 * unset, so show does nothing.
 */
package com.pl.getaway.ads;

import android.util.Log;

import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.FeatureFlags;
import app.core.AppLog;
import app.core.Analytics2;

public class RewardVodListener implements ADSuyiRewardVodAdListener {
    public final AdMobileRewardLoader owner;

    public RewardVodListener(final AdMobileRewardLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onReward(ADSuyiRewardVodAdInfo adInfo) {
        // 注意：用户的激励行为需在此回调中判定
        Log.d("AdMobileAdWrap", "onReward...");
        Analytics2.trackEvent("value_reward_ad_complete", "ADMOBILE_video");
        AppLog.error("AdMobileAdWrap", GetAwayApplication.getInstance().getString(R.string.admobile_reward_video_reward_callback));
        // The listener's onLoaded runs when the reward is granted, not when the ad loads; the
        // content passed is a RewardCallback that wraps this listener.
        owner.listener.onLoaded(new RewardCallback(this));
    }

    @Override
    public void onAdReceive(ADSuyiRewardVodAdInfo adInfo) {
        // When ads are off at receipt, the ad object is released and rewardInfo stays unset, so
        // isLoaded remains false.
        if(!FeatureFlags.isPremiumFeatureEnabled()){
            owner.rewardAd.release();
            return;
        }
        owner.rewardInfo = adInfo;
        AppLog.error("AdMobileAdWrap", GetAwayApplication.getInstance().getString(R.string.admobile_reward_video_load_success));
    }

    @Override
    public void onAdFailed(ADSuyiError adError) {
        // 广告加载失败
        AppLog.error("AdMobileAdWrap", GetAwayApplication.getInstance().getString(R.string.admobile_reward_video_load_failed)+adError);

    }

    @Override
    public void onVideoCache(ADSuyiRewardVodAdInfo adInfo) {
        AppLog.debug("AdMobileAdWrap", "onVideoCache...");
    }

    @Override
    public void onAdExpose(ADSuyiRewardVodAdInfo adInfo) {
        AppLog.debug("AdMobileAdWrap", "onAdExpose...");
    }

    @Override
    public void onAdClose(ADSuyiRewardVodAdInfo adInfo) {
        // 关闭广告
        AppLog.debug("AdMobileAdWrap", "onAdClose...");
        owner.listener.onAdClose();
    }

    @Override
    public void onAdClick(ADSuyiRewardVodAdInfo adInfo) {
        AppLog.debug("AdMobileAdWrap", "onAdClick...");


        // The click is handled against the loader's activity and tagged as a video ad click.
        owner.adWrap.handleClick(owner.baseActivity, "ADMOBILE_video");
    }

    @Override
    public void onVideoComplete(ADSuyiRewardVodAdInfo adInfo) {
        AppLog.debug("AdMobileAdWrap", "onVideoComplete...");
    }

    @Override
    public void onVideoError(ADSuyiRewardVodAdInfo adInfo, ADSuyiError adError) {
        AppLog.debug("AdMobileAdWrap", "onVideoError..." + adError.toString());
    }
}
