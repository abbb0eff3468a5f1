package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for pinlockview's IndicatorDots (not served by any registry): one dot per PIN digit,
 * filled for the digits entered so far. With no set length (Integer.MAX_VALUE) it shows the entered
 * digits only.
 */
public class IndicatorDots extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pinLength = 4;
    private int filled;
    private int indicatorType;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
    }

    /**
     * 0 shows every dot, filled or hollow; any other type shows only the entered digits.
     */
    public void setIndicatorType(int type) {
        indicatorType = type;
        invalidate();
    }

    void setPinLength(int length) {
        pinLength = length;
        requestLayout();
        invalidate();
    }

    void updateDot(int length) {
        filled = length;
        requestLayout();
        invalidate();
    }

    /**
     * How many dots the row has room for: the set length, or the entered digits (at least four)
     * when none is set.
     */
    private int dotCount() {
        return Math.max(1, pinLength == Integer.MAX_VALUE ? Math.max(4, filled) : pinLength);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * dotCount(), widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = (float) getWidth() / dotCount();
        float radius = Math.min(step, getHeight()) / 4;
        int shown = indicatorType == 0 && pinLength != Integer.MAX_VALUE ? pinLength : filled;
        for (int i = 0; i < shown; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
