/*
 * Destroys one banner ad when its host activity is destroyed, then unregisters itself so it runs
 * once. The loader's activity is cast back to BaseActivity, so it must be one.
 */
package com.pl.getaway.ads;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pl.getaway.component.Activity.BaseActivity;

public class BannerDestroyCallback extends BaseActivity.LifecycleListener {
    public final BannerAdLoader loader;
    public final TTNativeExpressAd ad;

    public BannerDestroyCallback(BannerAdLoader bannerAdLoader, TTNativeExpressAd expressAd) {
        loader = bannerAdLoader;
        ad = expressAd;
    }

    @Override
    public void onDestroy() {
        ad.destroy();
        BaseActivity act = (BaseActivity) loader.activity;
        act.removeLifecycleListener(this);
    }
}
