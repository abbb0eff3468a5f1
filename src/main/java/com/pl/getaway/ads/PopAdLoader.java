/*
 * Receives the load result of a full-screen pop ad requested by ToutiaoAdWrap.showInterstitial and
 * shows the ad once its media is cached. The caller's callback runs in one of three places: after
 * a load error, when the premium flag is off at cache time, or when the ad shows, through
 * PopAdInteractionListener. A shown ad gets a PopAdDestroyCallback if the activity is a
 * BaseActivity.
 */
package com.pl.getaway.ads;

import app.core.FeatureFlags;
import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.pl.getaway.component.Activity.BaseActivity;

import app.core.AppLog;
import app.core.Callback2;
import app.core.HandlerUtil;

public class PopAdLoader implements TTAdNative.FullScreenVideoAdListener {
    public final ToutiaoAdWrap owner;
    public final Callback2 callback;
    public final Activity activity;

    public PopAdLoader(ToutiaoAdWrap owner, Callback2 callback, Activity activity) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
    }


    @Override
    public void onError(int i, String s) {
        AppLog.debug("ToutiaoMediationAdWrap", "openToutiaoPopAd code: " + i + "  message: " + s);
        // Posted to the UI thread and routed through runCallback, so a throwing callback cannot
        // escape into the SDK.
        HandlerUtil.runOnUiThread(() -> runCallback(callback));
    }

    /**
     * A null callback is skipped, and any exception the callback throws is dropped.
     */
    public static void runCallback(Callback2 callback3) {
        if (callback3 != null) {
            try {
                callback3.call();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Nothing happens on load; the ad is handled only after its media is cached.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
        // The listener is attached before the flag check, so it is in place whenever the ad shows.
        // With the flag off, the callback runs here instead and the manager is destroyed.
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new PopAdInteractionListener(this, fullScreenVideoAd));
        if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) {
            if (fullScreenVideoAd.getMediationManager() != null)
                fullScreenVideoAd.getMediationManager().destroy();
            if (callback != null) callback.call();
            return;
        }

        // Shows at once on the activity that made the request. The destroy hook that follows is
        // added only for a BaseActivity.
        fullScreenVideoAd.showFullScreenVideoAd(activity);

        // 注册销毁回调
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).addLifecycleListener(new PopAdDestroyCallback(this, fullScreenVideoAd));
    }

    /**
     * This cache notice carries no ad, so it is ignored; the overload that receives the ad does
     * the work.
     */
    @Override
    public void onFullScreenVideoCached() {
    }
}
