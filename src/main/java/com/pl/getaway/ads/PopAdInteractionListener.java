/*
 * Tracks one full-screen pop ad that PopAdLoader has attached it to. On show it records analytics
 * and eCPM, tells InterstitialAdHelper that the ad is up, and then runs the loader's callback. A
 * bar click goes to the owner's click handling; close is only logged, and video-complete and skip
 * do nothing.
 */
package com.pl.getaway.ads;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.Callback2;
import app.core.Analytics2;

public class PopAdInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final PopAdLoader loader;
    public final TTFullScreenVideoAd ad;

    public PopAdInteractionListener(PopAdLoader popAdLoader, TTFullScreenVideoAd fullScreenVideoAd) {
        loader = popAdLoader;
        ad = fullScreenVideoAd;
    }

    @Override
    public void onAdShow() {
        Analytics2.trackEvent("value_ad_show", "Toutiao_pop");
        AppLog.debug("ToutiaoMediationAdWrap", GetAwayApplication.getInstance().getString(R.string.toutiao_mediation_pop_ad_shown));
        //聚合广告融合bidding，在展示时候，获取当前展示广告的主流程，如：bidding和瀑布流
        ToutiaoAdWrap.logManagerEcpm(ad.getMediationManager());
        // Both helper calls come before the caller's callback, so the helper already knows about
        // the shown ad and its manager when the caller continues.
        InterstitialAdHelper.getInstance().enableCloseOnFinish();
        InterstitialAdHelper.getInstance().onShowAd(null, ad.getMediationManager(), loader.activity);
        // The callback may be null. For a shown ad it runs here on show, not on close.
        Callback2 backup = loader.callback;
        if (backup != null) backup.call();
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d("ToutiaoMediationAdWrap", GetAwayApplication.getInstance().getString(R.string.toutiao_mediation_pop_ad_clicked));
        loader.owner.handleClick(loader.activity, "Toutiao_pop");
    }

    @Override
    public void onAdClose() {
        AppLog.debug("ToutiaoMediationAdWrap", GetAwayApplication.getInstance().getString(R.string.toutiao_mediation_pop_ad_dismissed));
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onSkippedVideo() {

    }
}
