package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a smaller hint line under it; sizes, the hint's colour and the gap between the
 * two lines can be set.
 */
public class HintTextView extends LinearLayout {
    private final TextView msgView;
    private final TextView hintView;

    public HintTextView(Context context) {
        this(context, null);
    }

    public HintTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        msgView = new TextView(context);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        msgView.setTextColor(0xDE000000);
        addView(msgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintView.setTextColor(0x8A000000);
        LayoutParams hintLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hintLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        addView(hintView, hintLp);
    }

    public void setMsg(CharSequence msg) {
        msgView.setText(msg);
    }

    public void setHint(CharSequence hint) {
        hintView.setText(hint);
    }

    /** Text size of the message, in sp. */
    public void setMsgSize(int sp) {
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Text size of the hint, in sp. */
    public void setHintSize(int sp) {
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setHintColor(int color) {
        hintView.setTextColor(color);
    }

    /** Gap between the message and the hint, in pixels. */
    public void setHintMargin(int px) {
        LayoutParams lp = (LayoutParams) hintView.getLayoutParams();
        lp.topMargin = px;
        hintView.setLayoutParams(lp);
    }

    /** Aligns both lines. */
    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        if (msgView != null) {
            msgView.setGravity(gravity);
            hintView.setGravity(gravity);
        }
    }
}
