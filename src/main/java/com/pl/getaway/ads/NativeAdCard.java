/*
 * Native ad card that, after the base wrapping, gives ad views whose class name starts with com.qq
 * an extra measure and lets the first child of such a view take its content height. Any error in
 * that step goes to the application's error reporting instead of propagating.
 */
package com.pl.getaway.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class NativeAdCard extends RealNativeAdCard {
    public NativeAdCard(Context context) {
        super(context);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        String name = child.getClass().getName();
        if (name.startsWith("com.qq")) {
            try {
                // Width at most the card's measured width and height unconstrained; both measured
                // sizes are 0 before the card's first layout. The measured height is only logged.
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED));
                AppLog.debug("ToutiaoMediationAdWrap", "child.measure height=" + child.getMeasuredHeight());
                ((ViewGroup) child).getChildAt(0).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                child.requestLayout();
            } catch (Throwable e) {
                GetAwayApplication.getInstance().reportError(e);
            }
        }
    }

    public NativeAdCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdCard(Context context, AttributeSet attrs, int defStyleAttr) {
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
