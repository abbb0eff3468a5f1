/*
 * A tab label made of a title text and a hint icon, found by id among the inflated children once
 * inflation finishes. Each setter reaches those two views through the fields, so they work only
 * after onFinishInflate has run findViews and children with those ids exist.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.pl.getaway.getaway.R;

public class TabViewWithHintIcon extends RelativeLayout {
    public TextView titleView;
    public ImageView hintIcon;

    public TabViewWithHintIcon(Context context) {
        super(context);
    }

    public final void findViews() {
        // The title uses the platform text1 id, while the icon uses an app id.
        titleView = findViewById(android.R.id.text1);
        hintIcon = findViewById(R.id.click_guide_hint);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    public TabViewWithHintIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabViewWithHintIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowHint(boolean value) {
        // GONE frees the icon's space, so the title can take it.
        hintIcon.setVisibility(value ? VISIBLE : GONE);
    }

    public void setTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTextViewWidth(int width) {
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        // The width is changed on the existing params object, which must not be null.
        layoutParams.width = width;
    }

    public void setTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
    }
}
