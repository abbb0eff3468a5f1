package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A rounded band filled with a left-to-right gradient between a start and an end colour; used as
 * the coloured background behind a VIP feature's icon and title.
 */
public class GradientBgButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int colorStart = 0xFF43CB7C;
    private int colorEnd = 0xFF2DA45F;

    public GradientBgButton(Context context) {
        this(context, null);
    }

    public GradientBgButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientBgButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics()));
    }

    public void setButtonColorStart(int color) {
        colorStart = color;
        invalidate();
    }

    public void setButtonColorEnd(int color) {
        colorEnd = color;
        invalidate();
    }

    /** As wrap_content asks: the minimum height, not all the room that the parent allows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, colorStart, colorEnd, Shader.TileMode.CLAMP));
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
