package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pl.getaway.getaway.R;

/**
 * Round progress badge of the self-discipline challenge: a circle filled with a wave up to the
 * given percent, a tip in the centre and the percent under it. The wave moves while the challenge
 * runs.
 */
public class WaveView extends View {
    /**
     * Life states given by setLifeDelegate: a challenge running, finished, or none.
     */
    public static final int LIFE_RUNNING = 1;
    public static final int LIFE_FINISHED = 2;
    public static final int LIFE_NONE = 3;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private int percent;
    private float innerRadius;
    private String centerTip = "";
    private boolean showPercent = true;
    private int lifeDelegate = LIFE_NONE;
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        wavePaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        wavePaint.setAlpha(160);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        innerPaint.setColor(ContextCompat.getColor(context, R.color.white));
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setTextSize(16 * density);
        percentPaint.setTextAlign(Paint.Align.CENTER);
        percentPaint.setTextSize(12 * density);
        setTextColor(ContextCompat.getColor(context, R.color.primary_text));
    }

    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    /**
     * Radius of the plain disc behind the texts.
     */
    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
        invalidate();
    }

    public void setTextColor(int color) {
        tipPaint.setColor(color);
        percentPaint.setColor(color);
        invalidate();
    }

    public void setTipTextSize(float size, boolean bold) {
        tipPaint.setTextSize(size);
        tipPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        invalidate();
    }

    public void setPercentSize(float size) {
        percentPaint.setTextSize(size);
        invalidate();
    }

    public void setCenterTip(String centerTip) {
        this.centerTip = centerTip == null ? "" : centerTip;
        invalidate();
    }

    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
        invalidate();
    }

    /**
     * LIFE_RUNNING moves the wave; LIFE_FINISHED keeps it still; LIFE_NONE shows only the ring.
     */
    public void setLifeDelegate(int lifeDelegate) {
        this.lifeDelegate = lifeDelegate;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        if (lifeDelegate != LIFE_NONE && percent > 0) {
            clipPath.reset();
            clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            float level = cy + radius - 2 * radius * percent / 100f;
            float amplitude = radius / 12f;
            wavePath.reset();
            wavePath.moveTo(cx - radius, cy + radius);
            for (float x = cx - radius; x <= cx + radius; x += 4) {
                double angle = (x - cx + radius) / (2 * radius) * 2 * Math.PI + phase;
                wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
            }
            wavePath.lineTo(cx + radius, cy + radius);
            wavePath.close();
            canvas.drawPath(wavePath, wavePaint);
            canvas.restore();
        }
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (innerRadius > 0) {
            canvas.drawCircle(cx, cy, Math.min(innerRadius, radius), innerPaint);
        }
        float tipY = cy - (tipPaint.descent() + tipPaint.ascent()) / 2;
        if (showPercent) {
            tipY -= percentPaint.getTextSize() / 2;
            canvas.drawText(percent + "%", cx, tipY + percentPaint.getTextSize() * 1.2f, percentPaint);
        }
        canvas.drawText(centerTip, cx, tipY, tipPaint);
        if (lifeDelegate == LIFE_RUNNING && isShown()) {
            phase += 0.08f;
            postInvalidateDelayed(40);
        }
    }
}
