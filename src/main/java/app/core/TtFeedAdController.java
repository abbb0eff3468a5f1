/*
 * Pools TTFeedAd cards for an activity and frees each ad by calling destroy when release is
 * called.
 */
package app.core;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import com.pl.getaway.ads.AdWrapper;

public class TtFeedAdController extends AdCardPool<TTFeedAd> {

    public TtFeedAdController(Activity activity, AdWrapper adLoader) {
        super(activity, adLoader);
    }

    @Override
    public void release(TTFeedAd ad) {
        ad.destroy();
    }
}
