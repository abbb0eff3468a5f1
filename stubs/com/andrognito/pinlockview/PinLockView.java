package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for pinlockview's PinLockView (not served by any registry). It draws a keypad of the
 * digits and a delete key; each key press changes the PIN, updates the attached indicator dots and
 * tells the listener, which gets the PIN once it has the set length. A length of Integer.MAX_VALUE
 * sets none (a new password of any length): then the key left of 0 is an OK key that ends the entry.
 */
public class PinLockView extends View {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
    private static final int OK_KEY = 9;

    /**
     * The indicator dots that show how many digits are entered.
     */
    public IndicatorDots P;

    private final StringBuilder pin = new StringBuilder();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PinLockListener listener;
    private int pinLength = 4;
    private int pressedKey = -1;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, getResources().getDisplayMetrics()));
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        P = dots;
        updateDots();
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    /**
     * Sets how many digits make a PIN; the entered digits are cleared.
     */
    public void setPinLength(int length) {
        pinLength = Math.max(1, length);
        pin.setLength(0);
        updateDots();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Clears the entered digits.
     */
    public void r() {
        pin.setLength(0);
        updateDots();
    }

    /**
     * Clears the entered digits; the same as {@link #r()}, under the name LockWrapperView calls.
     */
    public void p() {
        r();
    }

    private void updateDots() {
        if (P != null) {
            P.setPinLength(pinLength);
            P.updateDot(pin.length());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int row = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(row * 3, widthMeasureSpec), resolveSize(row * 4, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 4f;
        float offset = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < KEYS.length; i++) {
            textPaint.setAlpha(i == pressedKey ? 120 : 255);
            String label = i == OK_KEY && pinLength == Integer.MAX_VALUE ? "OK" : KEYS[i];
            canvas.drawText(label, (i % 3 + 0.5f) * cellW, (i / 3 + 0.5f) * cellH - offset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int column = (int) (event.getX() / (getWidth() / 3f));
        int row = (int) (event.getY() / (getHeight() / 4f));
        int key = column < 0 || column > 2 || row < 0 || row > 3 ? -1 : row * 3 + column;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedKey = key;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (key == pressedKey && key >= 0) {
                    press(key);
                }
                pressedKey = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedKey = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void press(int index) {
        if (index == OK_KEY && pinLength == Integer.MAX_VALUE && pin.length() > 0 && listener != null) {
            listener.onComplete(pin.toString());
            return;
        }
        String key = KEYS[index];
        if (key.isEmpty()) {
            return;
        }
        if (key.equals(KEYS[KEYS.length - 1])) {
            if (pin.length() == 0) {
                return;
            }
            pin.setLength(pin.length() - 1);
        } else {
            if (pin.length() >= pinLength) {
                return;
            }
            pin.append(key);
        }
        updateDots();
        if (listener == null) {
            return;
        }
        if (pin.length() == 0) {
            listener.onEmpty();
        } else if (pin.length() == pinLength) {
            listener.onComplete(pin.toString());
        } else {
            listener.onPinChange(pin.length(), pin.toString());
        }
    }
}
