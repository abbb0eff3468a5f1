/*
 * Lets an activity inspect every touch before its normal dispatch. wrapDecorContent moves the
 * decor view's children under this layout, wrapping several of them in a new FrameLayout, copies
 * the decor background onto them, and adds this layout back to the decor. The context must be an
 * Activity. dispatchTouchEvent then shows each event to touchListener before passing it on.
 */
package com.pl.getaway.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TouchFrameLayout extends FrameLayout {

    public View contentView;

    public OnTouchListener touchListener;

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void wrapDecorContent() {
        Activity activity = (Activity) getContext();
        Drawable background = activity.getWindow().getDecorView()
                .getBackground();

        ViewGroup contentParent = (ViewGroup) activity.getWindow()
                .getDecorView();
        View realCantentView = contentParent.getChildAt(0);
        // Removing first means an empty decor afterwards shows it had a single child, which is
        // then used directly.
        contentParent.removeView(realCantentView);
        if (contentParent.getChildCount() == 0)
            contentView = realCantentView;
        else {
            FrameLayout wholeContentView = new FrameLayout(activity);
            wholeContentView.addView(realCantentView);
            while (contentParent.getChildCount() > 0) {
                View child = contentParent.getChildAt(0);
                contentParent.removeView(child);
                wholeContentView.addView(child);
            }
            contentView = wholeContentView;
        }
        // 设置background
        contentView.setBackgroundDrawable(background);

        addView(contentView);
        contentParent.addView(this);
    }

    /**
     * The listener's return value is ignored, and the event is always reported as handled, so the
     * rest of the gesture keeps arriving here whatever the children do.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null)
            touchListener.onTouch(this, ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void setOnDispatchTouchLisener(OnTouchListener listener) {
        this.touchListener = listener;
    }

}
