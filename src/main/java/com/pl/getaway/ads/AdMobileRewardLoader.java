/*
 * Loads one muted reward video as soon as it is constructed. RewardVodListener stores the received
 * ad info in rewardInfo, and show plays the video only once that info exists and ads are still
 * enabled. RewardLifecycleListener releases the SDK ad object when the activity is destroyed.
 */
package com.pl.getaway.ads;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.ADSuyiRewardVodAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.pl.getaway.component.Activity.BaseActivity;

import app.core.FeatureFlags;
import app.core.Analytics2;

public class AdMobileRewardLoader extends AdLoader {
    public final AdMobileAdWrap adWrap;
    public final BaseActivity baseActivity;
    public final AdLoader.AdLoadListener listener;
    public ADSuyiRewardVodAd rewardAd;
    public ADSuyiRewardVodAdInfo rewardInfo;

    public AdMobileRewardLoader(AdMobileAdWrap adWrap, Activity context,
                                AdLoadListener loadListener, BaseActivity context1,
                                AdLoadListener listener){
        // The superclass gets context and loadListener, while this class keeps context1 and
        // listener. createLoader passes the same activity and listener for both pairs.
        super(context, loadListener);
        this.adWrap = adWrap;
        this.baseActivity = context1;
        this.listener = listener;

        rewardAd = new ADSuyiRewardVodAd(context1);
        rewardAd.setOnlySupportPlatform(AdMobileAdWrap.getOnlySupportPlatform());
        // 静音播放视频
        ADSuyiExtraParams extraParams = new ADSuyiExtraParams.Builder().setVideoWithMute(true).build();
        rewardAd.setLocalExtraParams(extraParams);

        rewardAd.setListener(new RewardVodListener(this));
        rewardAd.loadAd("YOUR_REWARD_VIDEO_AD_ID");

        baseActivity.addLifecycleListener(new RewardLifecycleListener(this));
    }

    @Override
    public boolean isLoaded(){
        // This is false until onAdReceive stores the ad info and whenever the flag is off; in
        // either case show does nothing.
        return rewardInfo != null && FeatureFlags.isPremiumFeatureEnabled();
    }

    @Override
    public void show(){
        if(!isLoaded()){
            return;
        }
        Analytics2.trackEvent("value_ad_show", "ADMOBILE_video");
        // AdInfoManager is told about the show before the SDK starts playing the video.
        AdInfoManager.getInstance().onRewardVideoShow();
        ADSuyiAdUtil.showRewardVodAdConvenient(baseActivity, rewardInfo);
    }
}
