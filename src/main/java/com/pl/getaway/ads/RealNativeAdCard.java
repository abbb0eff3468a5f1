/*
 * Adds a visibility poll to the base card. It runs 300 ms after attach, and again every 300 ms
 * while a top activity exists and no ad has been wrapped, checking whether the card is at least
 * half on screen. When it is and an AdCardPool is set, the card calls the pool's dispatchToCards,
 * and its listener passes the delivered value to the AdWrapper's onCardShown. Without a pool the
 * poll keeps retrying; detaching cancels the pending run.
 */
package com.pl.getaway.ads;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;

import app.core.AdCardPool;
import app.core.AppLog;
import app.core.DensityUtil;
import app.core.IndexedValueListener;

public class RealNativeAdCard extends AbsNativeAdCard {
    /**
     * Reused by every visibility check, so no new Rect is made per pass.
     */
    public Rect visibleRect = new Rect();
    public Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (BaseActivity.getTopActivity() == null) {
                return;
            }
            if (adLoader == null) {
                postDelayed(this, 300L);
                return;
            }
            AppLog.debug("RealNativeAdCard", "checkNeedToAddRunnable " + adLoader.getAvailableCount());
            if (!wrapped) {
                visibleEnough = isViewVisibleEnough(RealNativeAdCard.this);
                if (visibleEnough)
                    adLoader.dispatchToCards(RealNativeAdCard.this, new IndexedValueListener<Object, RealNativeAdCard>() {
                        @Override
                        public void onValue(Object adWrapperNative, RealNativeAdCard nativeAdCard) {
                            // adWrap is used without a null check, so setAdWrap must be called
                            // before the pool delivers a value.
                            AdWrapper adWrapper = adWrap.get();
                            if (adWrapper != null)
                                adWrapper.onCardShown(DensityUtil.findActivityFromView(nativeAdCard), adWrapperNative, nativeAdCard);
                        }
                    });
                if (BaseActivity.getTopActivity() != null) {
                    postDelayed(this, 300L);
                }
            }
        }
    };
    public AdCardPool adLoader;

    public RealNativeAdCard(Context context) {
        super(context);
    }

    /**
     * Example: a 1080x600 view with 1080x250 on screen gives 270000 against 648000 / 2 = 324000
     * and fails; 300 visible rows pass at exactly half. A zero size or a view not on screen gives
     * false.
     */
    public boolean isViewVisibleEnough(View view) {
        boolean result = false;
        if (view != null && view.getWidth() != 0 && view.getHeight() != 0 && view.getGlobalVisibleRect(visibleRect)) {
            int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = view.getResources().getDisplayMetrics().heightPixels;
            visibleRect.intersect(0, 0, screenWidth, screenHeight);
            int wholeViewSquare = view.getWidth() * view.getHeight();
            int visibleViewSquare = visibleRect.width() * visibleRect.height();
            // at least 50% visible
            result = visibleViewSquare >= wholeViewSquare / 2;
        }
        return result;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(checkRunnable, 300L);
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(checkRunnable);
        super.onDetachedFromWindow();
    }

    public RealNativeAdCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealNativeAdCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
