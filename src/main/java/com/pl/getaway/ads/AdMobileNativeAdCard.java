/*
 * Native ad card that records in a public flag whether it is attached to a window, adding nothing
 * else to RealNativeAdCard.
 */
package com.pl.getaway.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdMobileNativeAdCard extends RealNativeAdCard {
    /**
     * Set after the parent's attach work and cleared after its detach work, so it is true only
     * between the two.
     */
    public boolean attachedToWindow;

    public AdMobileNativeAdCard(Context context) {
        super(context);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    public AdMobileNativeAdCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobileNativeAdCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void refresh() {
    }
}
