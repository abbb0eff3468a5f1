/*
 * Handles the result of one native ad request made by AdMobileAdWrap.onBindCard and settles the
 * pool's pending count. On success, the shortfall between requested and delivered ads is
 * subtracted, and the ads are returned to the pool and dispatched to waiting cards. On failure, or
 * when ads are off, the whole request is subtracted. A clicked ad is released a second after the
 * click, and closing an express ad hides its view and removes it from the list adapter.
 */
package com.pl.getaway.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.AdCardPool;
import app.core.AppLog;
import app.core.CardAdapter;
import app.core.Analytics2;
import app.core.HandlerUtil;
import app.core.SituationCardAdapter;
import app.core.FeatureFlags;
import java.util.List;

public class NativeAdLoadListener implements ADSuyiNativeAdListener {
    public final AdMobileAdWrap adWrap;
    public final AdCardPool cardPool;
    public final int requestCount;
    public final Activity activity;
    public final AbsNativeAdCard card;

    public NativeAdLoadListener(AdMobileAdWrap adWrap, AdCardPool cardPool, int requestCount, Activity activity, AbsNativeAdCard card) {
        this.adWrap = adWrap;
        this.cardPool = cardPool;
        this.requestCount = requestCount;
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onAdReceive(List<ADSuyiNativeAdInfo> adSuyiNativeAdInfos) {
        // Ads that arrive while ads are off are all released, and the full request count is
        // removed from pending.
        if(!FeatureFlags.isPremiumFeatureEnabled()){
            for(ADSuyiNativeAdInfo nativeAdInfo : adSuyiNativeAdInfos){
                nativeAdInfo.release();
            }
            cardPool.addPending(-requestCount, true);
            return;
        }
        AppLog.error("AdMobileAdWrap", GetAwayApplication.getInstance().getString(R.string.admobile_native_load_success));
        // Worked example: with 3 requested and 2 delivered, pending drops by 1 here, and the 2
        // delivered ads are then returned to the pool.
        if(requestCount != adSuyiNativeAdInfos.size()){
            cardPool.addPending(-(requestCount - adSuyiNativeAdInfos.size()), false);
        }
        cardPool.returnItems(adSuyiNativeAdInfos);
        // Each ad handed to a waiting card goes through CardDispatchCallback into onCardShown.
        cardPool.dispatchToCards(null, new CardDispatchCallback(this));
    }

    /**
     * For an express ad, climbs two parents up from the ad view to its container, then empties and
     * hides that container. Any exception during this walk, such as a missing parent or a failed
     * cast, is reported, and the ad is released in every case.
     */
    private static void releaseInfo(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
        try {
            ViewGroup container = null;
            if (adSuyiNativeAdInfo instanceof ADSuyiNativeExpressAdInfo) {
                View nativeExpressAdView = ((ADSuyiNativeExpressAdInfo) adSuyiNativeAdInfo).getNativeExpressAdView(null);
                container = (ViewGroup) nativeExpressAdView.getParent().getParent();
            }

            if (container != null && container.getChildCount()>0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);


            }
        } catch (Exception e) {
            GetAwayApplication.getInstance().reportException(e);
        }
        adSuyiNativeAdInfo.release();
    }

    @Override
    public void onAdFailed(ADSuyiError adError) {
        AppLog.error("AdMobileAdWrap", GetAwayApplication.getInstance().getString(R.string.admobile_native_load_failed)+adError);
        // A failed request removes its whole count from pending, so the pool stops waiting for
        // those ads.
        cardPool.addPending(-requestCount, true);
    }

    @Override
    public void onAdClick(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
        AppLog.error("AdMobileAdWrap", GetAwayApplication.getInstance().getString(R.string.admobile_native_clicked));
        adWrap.handleClick(activity, "ADMOBILE_native");
        // The clicked ad is released 1000 ms after the click.
        HandlerUtil.postDelayed(() -> {
            NativeAdLoadListener.releaseInfo(adSuyiNativeAdInfo);
        }, 1000);
    }

    @Override
    public void onAdExpose(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
        AppLog.error("AdMobileAdWrap", GetAwayApplication.getInstance().getString(R.string.admobile_native_expose_callback));
        Analytics2.trackEvent("value_ad_show", "ADMOBILE_native");
    }

    /**
     * For an express ad, hides the view two levels above the ad view and treats that view's parent
     * as a RecyclerView. A SituationCardAdapter has its footer set to null, and a CardAdapter has
     * that view removed. Feed ads are not touched. Any failure during this walk is reported rather
     * than thrown.
     */
    @Override
    public void onAdClose(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
        AppLog.debug("AdMobileAdWrap", "onAdClose: " + adSuyiNativeAdInfo.hashCode());
        try {
            if (adSuyiNativeAdInfo instanceof ADSuyiNativeExpressAdInfo) {
                View nativeExpressAdView = ((ADSuyiNativeExpressAdInfo) adSuyiNativeAdInfo).getNativeExpressAdView(card);
                ViewGroup view = (ViewGroup) nativeExpressAdView.getParent().getParent();
                view.setVisibility(View.GONE);
                RecyclerView recyclerView = (RecyclerView) view.getParent();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof SituationCardAdapter) {
                    ((SituationCardAdapter) adapter).addFooterView(null);
                } else if(adapter instanceof CardAdapter){
                    ((CardAdapter)adapter).removeAdView(view);
                }
            }

        } catch (Exception e) {
            GetAwayApplication.getInstance().reportException(e);
        }
    }

    @Override
    public void onRenderFailed(ADSuyiNativeAdInfo adSuyiNativeAdInfo, ADSuyiError adSuyiError) {
        AppLog.debug("AdMobileAdWrap", "onRenderFailed: " + adSuyiError.toString());
    }

    @Override
    public void onRenderSuccess(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
        AppLog.debug("AdMobileAdWrap", "onRenderSuccess: ");
    }

}
