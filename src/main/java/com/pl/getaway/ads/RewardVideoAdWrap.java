/*
 * Starts loading a reward video as soon as it is constructed and shows it on request.
 * RewardVideoLoadListener sets loaded and rewardVideoAd. RewardInteractionListener later sets
 * played and notifies hostLoadListener, and RewardDestroyCallback tears the ad down with the
 * activity. show() does nothing until the ad is cached, and it only shows a toast once the ad has
 * been played.
 */
package com.pl.getaway.ads;

import app.core.FeatureFlags;
import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

import app.core.Analytics2;
import app.core.ToastUtil;

public class RewardVideoAdWrap extends AdLoader {
    public final ToutiaoAdWrap owner;
    public TTAdManager adManager;
    public TTAdNative adNative;
    public final BaseActivity hostActivity;
    public TTRewardVideoAd rewardVideoAd;
    /**
     * Either cache callback can set loaded, but only the one that carries the ad sets
     * rewardVideoAd, so isLoaded checks both.
     */
    public boolean loaded;
    /**
     * Becomes true on reward arrival or on close; after that, show() only shows the already-played
     * toast.
     */
    public boolean played;
    public final AdLoader.AdLoadListener hostLoadListener;

    /**
     * newRewardVideo passes the same activity as context and baseActivity, and the same listener
     * as callback and baseActivityCallback. SDK calls use baseActivity, and reward events go to
     * baseActivityCallback.
     */
    public RewardVideoAdWrap(ToutiaoAdWrap owner, Activity context, AdLoader.AdLoadListener callback, BaseActivity baseActivity, AdLoadListener baseActivityCallback) {
        super(context, callback);
        this.owner = owner;
        adManager = TTAdSdk.getAdManager();
        hostActivity = baseActivity;
        hostLoadListener = baseActivityCallback;
        adNative = adManager.createAdNative(baseActivity);
        loaded = false;
        played = false;
        // The request is muted with bid notification on and is sent from the constructor, so
        // creating a wrapper always starts a network load.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoAdWrap.rewardAdId)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setBidNotify(true)
                        .build())
                .setOrientation(1)
                .build();
        adNative.loadRewardVideoAd(adSlot, new RewardVideoLoadListener(this));
        // 广告销毁回调
        baseActivity.addLifecycleListener(new RewardDestroyCallback(this));
    }

    @Override
    public boolean isLoaded() {
        // Also false while the premium flag is off, even if the ad is cached.
        return loaded && rewardVideoAd != null && app.core.FeatureFlags.isPremiumFeatureEnabled();
    }

    @Override
    public void show() {
        if (!isLoaded()) return;
        if (played) {
            ToastUtil.show(hostActivity.getString(R.string.ad_already_played));
            return;
        }
        // The helper is told to hold on finish before the video starts; pop ads instead call
        // enableCloseOnFinish.
        InterstitialAdHelper.getInstance().enableHoldOnFinish();
        rewardVideoAd.showRewardVideoAd(hostActivity);
        Analytics2.trackEvent("value_ad_show", "Toutiao_video");
    }
}
