package com.razerdp.widget.animatedpieview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import app.core.PieChartConfig;
import app.core.PieInfo;
import app.core.PieSlice;

/**
 * Stand-in for razerdp's AnimatedPieView (not served by any registry). It draws the configured
 * slices as a ring or a filled pie, sweeping them in when started, with optional description texts
 * (and a slice's icon above its text); a touch selects the slice under the finger, lifts it out and
 * tells the config's listener.
 */
public class AnimatedPieView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieChartConfig config = new PieChartConfig();
    private PieInfo selected;
    private float progress = 1f;
    private ValueAnimator animator;

    public AnimatedPieView(Context context) {
        this(context, null);
    }

    public AnimatedPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * Applies a configuration; it is drawn from the next {@link #g()}.
     */
    public void b(PieChartConfig config) {
        this.config = config == null ? new PieChartConfig() : config;
        selected = null;
        invalidate();
    }

    /**
     * Draws the configured slices, sweeping them in when the config animates.
     */
    public void g() {
        if (animator != null) {
            animator.cancel();
        }
        if (!config.isAnimatePie()) {
            progress = 1f;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, config.getDuration()));
        if (config.getInterpolator() != null) {
            animator.setInterpolator(config.getInterpolator());
        }
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Selects the given slice (null clears the selection); tells the listener when asked to.
     */
    public void f(PieInfo info, boolean notifyListener) {
        PieInfo old = selected;
        selected = info;
        invalidate();
        if (notifyListener && config.getSelectListener() != null) {
            List<PieInfo> items = config.getItems();
            if (info != null) {
                config.getSelectListener().onSelectPie(info, items.indexOf(info), true);
            } else if (old != null) {
                config.getSelectListener().onSelectPie(old, items.indexOf(old), false);
            }
        }
    }

    private double total() {
        double total = 0;
        for (PieInfo info : config.getItems()) {
            total += Math.max(0, info.getValue());
        }
        return total;
    }

    private float radius() {
        float max = Math.min(getWidth(), getHeight()) / 2f - config.getFloatExpandSize();
        return config.getPieRadius() > 0 ? Math.min(config.getPieRadius(), max) : max * 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double total = total();
        if (total <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = radius();
        boolean stroke = config.isStrokeMode();
        paint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(Math.min(config.getStrokeWidth(), radius));
        float inner = stroke ? radius - paint.getStrokeWidth() / 2 : radius;
        float angle = config.getStartAngle();
        float limit = 360f * progress;
        textPaint.setTextSize(config.getTextSize());
        for (PieInfo info : config.getItems()) {
            float sweep = (float) (360.0 * Math.max(0, info.getValue()) / total);
            float drawn = Math.min(sweep, Math.max(0, limit - (angle - config.getStartAngle())));
            float lift = info == selected ? config.getFloatExpandSize() : 0;
            double mid = Math.toRadians(angle + sweep / 2);
            float ox = (float) Math.cos(mid) * lift;
            float oy = (float) Math.sin(mid) * lift;
            oval.set(cx - inner + ox, cy - inner + oy, cx + inner + ox, cy + inner + oy);
            paint.setColor(info.getColor());
            canvas.drawArc(oval, angle, drawn, !stroke, paint);
            if (config.isDrawText() && progress >= 1f && info.getDesc() != null && sweep > 0) {
                float textRadius = radius + config.getTextSize();
                float tx = cx + (float) Math.cos(mid) * textRadius;
                float ty = cy + (float) Math.sin(mid) * textRadius;
                canvas.drawText(info.getDesc(), tx, ty, textPaint);
                if (info instanceof PieSlice && ((PieSlice) info).getIcon() != null) {
                    // The slice's icon sits just above its text.
                    PieSlice slice = (PieSlice) info;
                    float w = slice.getIconWidth() > 0 ? slice.getIconWidth() : config.getTextSize();
                    float h = slice.getIconHeight() > 0 ? slice.getIconHeight() : config.getTextSize();
                    oval.set(tx - w / 2, ty - config.getTextSize() - h, tx + w / 2, ty - config.getTextSize());
                    canvas.drawBitmap(slice.getIcon(), null, oval, null);
                }
            }
            angle += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!config.isCanTouch() || total() <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            if (Math.hypot(dx, dy) > radius() + config.getFloatExpandSize()) {
                return true;
            }
            double touch = (Math.toDegrees(Math.atan2(dy, dx)) - config.getStartAngle() + 720) % 360;
            double angle = 0;
            double total = total();
            for (PieInfo info : config.getItems()) {
                angle += 360.0 * Math.max(0, info.getValue()) / total;
                if (touch <= angle) {
                    f(info == selected ? null : info, true);
                    break;
                }
            }
        }
        return true;
    }
}
