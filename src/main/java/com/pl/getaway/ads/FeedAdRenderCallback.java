/*
 * Forwards each ad-to-card pairing from the pool's dispatch to ToutiaoAdWrap.onCardShown, together
 * with the loader's activity.
 */
package com.pl.getaway.ads;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import app.core.IndexedValueListener;

public class FeedAdRenderCallback implements IndexedValueListener<TTFeedAd, AbsNativeAdCard> {
    public final FeedAdLoader loader;
    public FeedAdRenderCallback(FeedAdLoader feedAdLoader) {
        loader = feedAdLoader;
    }

    @Override
    public void onValue(TTFeedAd item, AbsNativeAdCard card) {
        loader.owner.onCardShown(loader.activity, item, card);
    }
}
