/*
 * Handles the dislike dialog of a banner ad. Choosing a reason empties and hides the banner
 * container, while cancelling or showing the dialog does nothing.
 */
package com.pl.getaway.ads;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;

import app.core.AppLog;

public class BannerDislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    public final BannerAdLoader loader;
    public BannerDislikeCallback(BannerAdLoader bannerAdLoader) {
        loader = bannerAdLoader;
    }

    @Override
    public void onSelected(int i, String s, boolean b) {
        // The ad is not destroyed here; BannerDestroyCallback and ToutiaoAdWrap.prepare do that.
        loader.group.removeAllViews();
        loader.group.setVisibility(View.GONE);
        AppLog.info("ToutiaoMediationAdWrap", "openToutiaoBanner onSelected");
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onShow() {
    }
}
