/*
 * Receives the result of one banner request made by ToutiaoAdWrap.loadBannerAd and puts the first
 * returned ad into the given container. It wires that ad to BannerAdInteractionListener and
 * BannerDislikeCallback. It records the ad-to-container pair in the owner's expressAdContainers so
 * that prepare can destroy it later, and it hooks BannerDestroyCallback onto the activity, which
 * must therefore be a BaseActivity. A load error empties the container on the UI thread.
 */
package com.pl.getaway.ads;

import app.core.FeatureFlags;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pl.getaway.component.Activity.BaseActivity;

import app.core.AppLog;
import app.core.HandlerUtil;

import java.util.List;

public class BannerAdLoader implements TTAdNative.NativeExpressAdListener {
    public final ToutiaoAdWrap owner;
    public final ViewGroup group;
    public final Activity activity;

    public BannerAdLoader(ToutiaoAdWrap owner, ViewGroup group, Activity activity) {
        this.owner = owner;
        this.group = group;
        this.activity = activity;
    }

    @Override
    public void onError(int i, String s) {
        AppLog.info("ToutiaoMediationAdWrap", "openToutiaoBanner onError,i=" + i + ",s=" + s);
        // The clearing is posted to the UI thread, so the view change happens where views may be
        // modified whatever thread delivers the error.
        HandlerUtil.runOnUiThread(() -> clearGroup(group));
    }

    /**
     * Any exception from removeAllViews is dropped, so a failure while clearing never propagates
     * out of the SDK callback.
     */
    public static void clearGroup(ViewGroup vg) {
        try {
            vg.removeAllViews();
        } catch (Exception e) {

        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty result ends here with no view change; when several ads come back, only
        // the first is used.
        if (ads == null || ads.size() == 0) return;
        TTNativeExpressAd ad = ads.get(0);
        // Sets a slide interval of 30 * 1000 = 30000 on the ad, but only when AdHandler reports ad
        // support.
        if (AdHandler.isAdSupported())
            ad.setSlideIntervalTime(30 * 1000);

        ad.setExpressInteractionListener(new BannerAdInteractionListener(this, ad));
        ad.setDislikeCallback(activity, new BannerDislikeCallback(this));

        View expressAdView = ad.getExpressAdView();

        // The listeners are already set at this point. With the flag off, the ad is destroyed
        // without being added, recorded or hooked to the activity.
        if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) {
            ad.destroy();
            return;
        }

        if (expressAdView != null && group != null) {
            // The view is detached from any earlier parent first, because addView rejects a child
            // that already has a parent.
            ToutiaoAdWrap.removeFromParent(expressAdView);
            group.removeAllViews();
            group.addView(expressAdView);
            // Recorded so that ToutiaoAdWrap.prepare can empty this container and destroy the ad.
            // The map holds ads as weak keys.
            owner.expressAdContainers.put(ad, group);
        }
        // 广告销毁回调
        ((BaseActivity) activity).addLifecycleListener(new BannerDestroyCallback(this, ad));
    }
}
