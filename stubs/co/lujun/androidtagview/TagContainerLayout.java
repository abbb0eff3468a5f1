package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for androidtagview's TagContainerLayout (not served by any registry). It lays the tags
 * out in rows of rounded chips, each with a small cross, and reports taps, long presses and cross
 * taps to the listener.
 */
public class TagContainerLayout extends View {

    private final List<String> tags = new ArrayList<>();
    private final List<RectF> bounds = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint chipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private TagView.OnTagClickListener listener;
    private final float gap;
    private final float padding;
    private final float rowHeight;
    private final float crossSize;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        gap = 6 * density;
        padding = 10 * density;
        rowHeight = 30 * density;
        crossSize = 12 * density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.DKGRAY);
        chipPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int i = tagAt(e.getX(), e.getY());
                if (i < 0) {
                    return performClick();
                }
                if (listener != null) {
                    if (e.getX() >= bounds.get(i).right - padding - crossSize) {
                        listener.onTagCrossClick(i);
                    } else {
                        listener.b(i, tags.get(i));
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int i = tagAt(e.getX(), e.getY());
                if (i >= 0 && listener != null) {
                    listener.c(i, tags.get(i));
                }
            }
        });
    }

    public void setTags(List<String> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
        requestLayout();
        invalidate();
    }

    public void setTags(String... newTags) {
        setTags(newTags == null ? null : Arrays.asList(newTags));
    }

    /**
     * Removes every tag.
     */
    public void t() {
        setTags((List<String>) null);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    private float layoutTags(float width) {
        bounds.clear();
        float x = getPaddingLeft();
        float y = getPaddingTop();
        for (String tag : tags) {
            float w = textPaint.measureText(tag) + 2 * padding + crossSize;
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
            }
            bounds.add(new RectF(x, y, x + w, y + rowHeight));
            x += w + gap;
        }
        return tags.isEmpty() ? getPaddingTop() + getPaddingBottom() : y + rowHeight + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) Math.ceil(layoutTags(width)), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutTags(getWidth());
        float radius = rowHeight / 2;
        for (int i = 0; i < tags.size(); i++) {
            RectF r = bounds.get(i);
            canvas.drawRoundRect(r, radius, radius, chipPaint);
            float baseline = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(tags.get(i), r.left + padding, baseline, textPaint);
            float cx = r.right - padding - crossSize / 2;
            float h = crossSize / 3;
            canvas.drawLine(cx - h, r.centerY() - h, cx + h, r.centerY() + h, textPaint);
            canvas.drawLine(cx - h, r.centerY() + h, cx + h, r.centerY() - h, textPaint);
        }
    }

    private int tagAt(float x, float y) {
        for (int i = 0; i < bounds.size(); i++) {
            if (bounds.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
