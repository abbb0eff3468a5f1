package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SwitchTextView row of the newer setting pages. Rows that only open another page hide their
 * switch and show the go arrow; the switch comes back once a check listener is set.
 */
public class NewUISwitchTextView extends SwitchTextView {
    public NewUISwitchTextView(Context context) {
        this(context, null);
    }

    public NewUISwitchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewUISwitchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSwitchVisible(false);
        setGoIconVisible(true);
    }

    @Override
    public void setOnCheckedChangeListener(android.widget.CompoundButton.OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        setSwitchVisible(listener != null);
        setGoIconVisible(listener == null);
    }
}
