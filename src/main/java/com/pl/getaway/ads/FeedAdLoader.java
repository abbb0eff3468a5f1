/*
 * Receives one feed request of count ads for a per-activity AdCardPool and keeps the pool's
 * pending count matched to what actually arrives. Ads that arrive go into the pool and are then
 * dispatched to waiting cards, each pairing passing through FeedAdRenderCallback.
 */
package com.pl.getaway.ads;

import app.core.FeatureFlags;
import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import app.core.AppLog;
import app.core.AdCardPool;

import java.util.List;

public class FeedAdLoader implements TTAdNative.FeedAdListener {
    public final ToutiaoAdWrap owner;
    public final AdCardPool<TTFeedAd> pool;
    public final int count;
    public final Activity activity;

    public FeedAdLoader(ToutiaoAdWrap owner, AdCardPool<TTFeedAd> pool, int loadCount, Activity activity) {
        this.owner = owner;
        this.pool = pool;
        this.count = loadCount;
        this.activity = activity;
    }

    @Override
    public void onError(int i, String s) {
        AppLog.info("ToutiaoMediationAdWrap", "openToutiaoNativeAd onError i=" + i + ",s=" + s);
        // The whole request failed, so all count pending slots are given back, with true as the
        // second argument.
        pool.addPending(-count, true);
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        AppLog.info("ToutiaoMediationAdWrap", "onNativeExpressAdLoad");
        if (list == null || list.size() == 0) return;

        AppLog.info("ToutiaoMediationAdWrap", "onNativeExpressAdLoad success");

        // Gives back only the shortfall, with false. For example, count 3 with 2 ads returned
        // lowers pending by 1.
        if (count != list.size()) pool.addPending(-(count - list.size()), false);

        if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) {
            for (TTFeedAd ttFeedAd : list) ttFeedAd.destroy();
            // Ads destroyed because the flag is off also give back their pending slots, so the
            // pool does not wait for them.
            pool.addPending(-list.size(), true);
            return;
        }

        // Ads go into the pool before dispatch, so dispatchToCards has them to hand out.
        pool.returnItems(list);
        pool.dispatchToCards(null, new FeedAdRenderCallback(this));
    }
}
