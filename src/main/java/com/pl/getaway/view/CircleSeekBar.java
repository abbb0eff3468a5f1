package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.DensityUtil;

/**
 * A round dial: dragging around the ring sets the progress (0 to max, clockwise from the top), a
 * tap in the middle is a click; the middle shows a play or a pause sign. The listener is told
 * each change and the start and end of a drag.
 */
public class CircleSeekBar extends View {
    /** Told about the dial. */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(CircleSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircleSeekBar seekBar);

        void onStopTrackingTouch(CircleSeekBar seekBar);

        void onClick(CircleSeekBar seekBar);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Path icon = new Path();
    private int max = 120;
    private int progress;
    private boolean playing;
    private boolean tracking;
    private OnSeekBarChangeListener listener;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = DensityUtil.dpToPx(8);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the progress from code (the listener is told, not as the user's change). */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, false);
        }
    }

    /** Shows the pause sign while playing, else the play sign. */
    public void setIsPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        ring.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(ring, trackPaint);
        canvas.drawArc(ring, -90, 360f * progress / max, false, progressPaint);
        float cx = ring.centerX();
        float cy = ring.centerY();
        float r = ring.width() / 8f;
        icon.reset();
        if (playing) {
            canvas.drawRect(cx - r, cy - r, cx - r / 3f, cy + r, iconPaint);
            canvas.drawRect(cx + r / 3f, cy - r, cx + r, cy + r, iconPaint);
        } else {
            icon.moveTo(cx - r * 0.7f, cy - r);
            icon.lineTo(cx + r, cy);
            icon.lineTo(cx - r * 0.7f, cy + r);
            icon.close();
            canvas.drawPath(icon, iconPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - ring.centerX();
        float dy = event.getY() - ring.centerY();
        float distance = (float) Math.hypot(dx, dy);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = distance > ring.width() / 4f;
                if (tracking && listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                if (tracking) {
                    updateFromTouch(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateFromTouch(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (tracking && listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                tracking = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.onClick(this);
        }
        return true;
    }

    private void updateFromTouch(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0) {
            angle += 360;
        }
        int value = (int) Math.round(angle / 360d * max);
        if (value != progress) {
            progress = Math.max(0, Math.min(max, value));
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
    }
}
