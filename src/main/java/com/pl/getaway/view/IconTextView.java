package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.getaway.R;

/**
 * A tappable text with a small arrow icon after it, used for links such as "analysis" or
 * "setting advice". The icon can be hidden.
 */
public class IconTextView extends LinearLayout {
    private final TextView textView;
    private final ImageView iconView;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad / 2, pad, pad / 2);
        setClickable(true);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(context.getResources().getColor(R.color.new_ui_accent_color));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.ic_arrow_right);
        LayoutParams iconLp = new LayoutParams(dp(14), dp(14));
        iconLp.leftMargin = dp(2);
        addView(iconView, iconLp);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
