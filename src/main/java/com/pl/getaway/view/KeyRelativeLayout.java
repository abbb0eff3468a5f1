package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout for float windows: its OnKeyListener sees every key event that reaches the
 * window (the back key above all), before the focused child, so the float can react to back.
 */
public class KeyRelativeLayout extends RelativeLayout {
    private OnKeyListener keyListener;

    public KeyRelativeLayout(Context context) {
        super(context);
    }

    public KeyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        keyListener = listener;
        super.setOnKeyListener(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyListener != null && keyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
