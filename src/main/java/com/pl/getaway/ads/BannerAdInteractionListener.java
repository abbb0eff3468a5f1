/*
 * Handles the events of one banner express ad that BannerAdLoader has attached it to. A click goes
 * to the owner's click handling and collapses the banner container. A show either tears the ad
 * down, when the premium flag is off, or removes the loading placeholder and logs the show and its
 * eCPM. Render success and failure are only logged.
 */
package com.pl.getaway.ads;

import app.core.FeatureFlags;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.Analytics2;

public class BannerAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    /**
     * Gives access to the container group, the activity and the owning wrapper; the dislike and
     * destroy callbacks made by the same loader share this loader.
     */
    public final BannerAdLoader loader;
    public final TTNativeExpressAd ad;

    public BannerAdInteractionListener(BannerAdLoader bannerAdLoader, TTNativeExpressAd expressAd) {
        loader = bannerAdLoader;
        ad = expressAd;
    }

    @Override
    public void onAdClicked(View view, int i) {
        AppLog.info("ToutiaoMediationAdWrap", "openToutiaoBanner onAdClicked");
        loader.owner.handleClick(loader.activity, "Toutiao_banner");
        // The whole container is hidden before the clicked view is removed, so the slot stays
        // collapsed after the user leaves for the ad.
        loader.group.setVisibility(View.GONE);
        loader.group.removeView(view);
    }

    @Override
    public void onAdShow(View view, int i) {
        // The flag is read again at show time, not only at load time. When it is off, the ad is
        // destroyed and the container emptied before anything is tracked.
        if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) {
            ad.destroy();
            loader.group.removeAllViews();
            return;
        }
        // The loading placeholder is dropped only once the ad has really shown, and only if the
        // layout still holds one.
        View loadingView = loader.group.findViewById(R.id.banner_ad_loading);
        if (loadingView != null) loader.group.removeView(loadingView);
        AppLog.info("ToutiaoMediationAdWrap", "openToutiaoBanner onAdShow");
        Analytics2.trackEvent("value_ad_show", "Toutiao_banner");
        //聚合广告融合bidding，在展示时候，获取当前展示广告的主流程，如：bidding和瀑布流
        ToutiaoAdWrap.logManagerEcpm(ad.getMediationManager());
    }

    @Override
    public void onRenderFail(View view, String s, int i) {
        AppLog.info("ToutiaoMediationAdWrap", "openToutiaoBanner onRenderFail");
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        AppLog.info("ToutiaoMediationAdWrap", "openToutiaoBanner onRenderSuccess");
    }
}
