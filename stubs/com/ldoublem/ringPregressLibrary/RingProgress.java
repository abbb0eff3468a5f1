package com.ldoublem.ringPregressLibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RingProgress (ldoublem, not served by any registry): concentric arcs, one per ring,
 * each filled to its progress with a gradient from its start to its end colour, drawn over an
 * optional background track, and growing to their values when set.
 */
public class RingProgress extends View {

    private final List<Ring> rings = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int sweepAngle = 360;
    private boolean showBackground;
    private int backgroundColor = Color.LTGRAY;
    private boolean corner;
    private float animatedFraction = 1f;
    private OnSelectRing onSelectRing;
    private ValueAnimator animator;

    public RingProgress(Context context) {
        this(context, null);
    }

    public RingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Sets the angle a full (100) ring covers; the gap is centred at the bottom.
     */
    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * Turns the background track on or off and sets its colour.
     */
    public void k(boolean show, int color) {
        showBackground = show;
        backgroundColor = color;
        invalidate();
    }

    /**
     * Rounds the arcs' ends when set.
     */
    public void setCorner(boolean corner) {
        this.corner = corner;
        invalidate();
    }

    public void setOnSelectRing(OnSelectRing listener) {
        onSelectRing = listener;
    }

    /**
     * Shows the rings, growing them from zero over the given time in milliseconds.
     */
    public void j(List<Ring> data, int durationMillis) {
        rings.clear();
        if (data != null) {
            rings.addAll(data);
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, durationMillis));
        animator.addUpdateListener(a -> {
            animatedFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float ringWidth() {
        float size = Math.min(getWidth(), getHeight());
        return size / 2 / Math.max(2, rings.size() * 2 + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = ringWidth();
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float start = 90 + (360 - sweepAngle) / 2f;
        paint.setStrokeWidth(width);
        paint.setStrokeCap(corner ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        for (int i = 0; i < rings.size(); i++) {
            Ring ring = rings.get(i);
            float radius = size / 2 - width * (1.5f * i + 1);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            if (showBackground) {
                paint.setShader(null);
                paint.setColor(backgroundColor);
                canvas.drawArc(oval, start, sweepAngle, false, paint);
            }
            float sweep = sweepAngle * Math.max(0, Math.min(100, ring.progress)) / 100f * animatedFraction;
            SweepGradient gradient = new SweepGradient(cx, cy, new int[]{ring.startColor, ring.endColor, ring.startColor},
                    new float[]{0f, sweepAngle / 360f, 1f});
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setRotate(start, cx, cy);
            gradient.setLocalMatrix(matrix);
            paint.setShader(gradient);
            canvas.drawArc(oval, start, sweep, false, paint);
        }
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onSelectRing == null || rings.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            float fromEdge = Math.min(getWidth(), getHeight()) / 2f - (float) Math.hypot(dx, dy);
            int index = (int) ((fromEdge - ringWidth() / 2) / (1.5f * ringWidth()) + 0.5f);
            if (index >= 0 && index < rings.size()) {
                onSelectRing.onSelect(index);
            }
        }
        return true;
    }
}
