/*
 * A text view that shrinks its text size until the widest line fits the width, checking again on
 * every draw. The size drops by one pixel at a time, measured with a separate copy of the view's
 * paint. The first size it sees is kept as the original, and setText restores it whenever the text
 * changes, so shrinking starts again from full size.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextView_AutoFit extends ReplaceNameTextView {

    public Paint textPaint;
    /**
     * -1 means no original size has been recorded yet.
     */
    public float originalTextSize = -1;
    public int availableWidth;
    public float currentTextSize;

    public TextView_AutoFit(Context context) {
        super(context);
        initPaint();
    }

    public TextView_AutoFit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextView_AutoFit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    public void fitToWidth(int textViewWidth){
        shrinkTextToFit(getText().toString(), textViewWidth);
    }

    public final void shrinkTextToFit(final String source, int maxWidth) {
        if (maxWidth <= 0) {
            return;
        }
        currentTextSize = getTextSize();
        if (originalTextSize == -1)
            originalTextSize = currentTextSize;
        // 去除结尾的Compounded Drawable
        Drawable[] compoundDrawables = getCompoundDrawables();
        int drawablesWidth = 0;
        for (int i = 0; i < compoundDrawables.length; ++i) {
            Drawable drawable = compoundDrawables[i];
            if (drawable != null) {
                drawablesWidth += drawable.getBounds().width();
            }
        }
        // 可用宽度
        availableWidth = maxWidth - getPaddingLeft() - getPaddingRight() - getCompoundDrawablePadding() - drawablesWidth;
        if (availableWidth <= 0) {
            return;
        }

        // 实际的文字宽度
        float mRealTextSize = measureFittedWidth(currentTextSize, source);

        // The size drops by one pixel per pass until the measured width fits.
        while (mRealTextSize > availableWidth) {
            mRealTextSize = measureFittedWidth(--currentTextSize, source);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
    }

    public final float measureFittedWidth(float size, String source) {
        textPaint.setTextSize(size);
        float ret = 0;
        // Explicit line breaks are measured separately, and the widest line counts.
        String[] split = source.split("\n");
        for (String s : split) {
            float width = textPaint.measureText(s);
            if (ret < width)
                ret = width;
        }
        // One line that still does not fit, in a view allowing several lines, is estimated by
        // measuring only an even share of the characters.
        if (ret > availableWidth && split.length == 1) {
            //如果还是不能适应宽度，且完全没有换行的话，就做一次统计学
            if (getMaxLines() > 1) {
                //可以最大行数也大于1就模拟
                if (TextUtils.equals(getText().toString(), source)) {
                    // With 10 characters and maxLines 3, the first 4 are measured. The substring
                    // no longer equals the view's text, so the recursion stops there.
                    return measureFittedWidth(size, source.substring(0, (int) Math.ceil((1.0 * source.length()) / getMaxLines())));
                }
            }
        }
        return ret;
    }

    public final void initPaint() {
        textPaint = new Paint(getPaint());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refits on every draw, using the view's current width.
        shrinkTextToFit(getText().toString(), getWidth());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        CharSequence oldText = getText();
        super.setText(text, type);
        // Only a real text change restores the original size; setting the same text again keeps
        // the fitted size.
        if (originalTextSize != -1 && textPaint != null && !TextUtils.equals(oldText, getText())) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
    }
}
