/*
 * When the host activity is destroyed, destroys the mediation manager of one full-screen pop ad,
 * or does nothing if the ad has no manager.
 */
package com.pl.getaway.ads;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.pl.getaway.component.Activity.BaseActivity;

public class PopAdDestroyCallback extends BaseActivity.LifecycleListener {
    public final PopAdLoader loader;
    public final TTFullScreenVideoAd ad;

    public PopAdDestroyCallback(PopAdLoader popAdLoader, TTFullScreenVideoAd fullScreenVideoAd) {
        loader = popAdLoader;
        ad = fullScreenVideoAd;
    }

    @Override
    public void onDestroy() {
        if (ad.getMediationManager() != null)
            ad.getMediationManager().destroy();
    }
}
