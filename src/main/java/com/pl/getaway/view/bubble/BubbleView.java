package com.pl.getaway.view.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.DensityUtil;
import app.core.HandlerUtil;

/**
 * Draws one bubble: the builder's content on a rounded box in the bubble colour, with an arrow
 * pointing at the target (or the builder's anchor view). setupLayout works out its size and
 * place in the overlay; startShow grows it in, closes it after the builder's duration and passes
 * taps to BubbleManager.
 */
public class BubbleView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final int arrowSize;
    private final int corner;
    private final int[] position = new int[2];
    private float arrowX;
    private boolean arrowDown;
    private BubbleBuilder builder;
    private Runnable autoDismiss;

    public BubbleView(Context context) {
        super(context);
        setWillNotDraw(false);
        arrowSize = (int) DensityUtil.dpToPx(8);
        corner = (int) DensityUtil.dpToPx(6);
        int padding = (int) DensityUtil.dpToPx(4);
        setPadding(padding, padding + arrowSize, padding, padding + arrowSize);
    }

    /**
     * Puts the builder's content in the bubble and works out where it goes: above or below the
     * target rect (in the overlay's coordinates), centred on it or aligned to an edge, kept
     * inside the host's width.
     */
    public void setupLayout(BubbleBuilder builder, Rect targetRect, int hostWidth, int hostHeight) {
        this.builder = builder;
        paint.setColor(builder.getBubbleColor());
        View content = builder.contentView;
        if (content != null && content.getParent() != this) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        Rect target = new Rect(targetRect);
        if (builder.anchorView != null) {
            Rect anchor = new Rect();
            Rect frame = new Rect();
            builder.anchorView.getGlobalVisibleRect(anchor);
            builder.anchorView.getWindowVisibleDisplayFrame(frame);
            anchor.offset(0, -frame.top);
            target = anchor;
        }
        measure(MeasureSpec.makeMeasureSpec(hostWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(hostHeight, MeasureSpec.AT_MOST));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int x;
        if (builder.alignment == BubbleBuilder.ALIGN_LEFT) {
            x = target.left + builder.alignMargin;
        } else if (builder.alignment == BubbleBuilder.ALIGN_RIGHT) {
            x = target.right - width - builder.alignMargin;
        } else {
            x = target.centerX() - width / 2;
        }
        x = Math.max(0, Math.min(hostWidth - width, x));
        arrowDown = builder.direction == BubbleBuilder.DIRECTION_UP;
        int y = arrowDown ? target.top - height - builder.offsetPx : target.bottom + builder.offsetPx;
        position[0] = x;
        position[1] = y;
        arrowX = Math.max(corner + arrowSize, Math.min(width - corner - arrowSize, target.centerX() - x));
    }

    /** Where the bubble's top left goes in the overlay. */
    public int[] getBubblePosition() {
        return position;
    }

    /** The arrow's tip, the point the bubble grows from and shrinks to. */
    public float[] getScalePivot() {
        return new float[]{arrowX, arrowDown ? getHeight() : 0};
    }

    /** Grows the bubble in; it closes after the duration, and a tap is passed on by its tag. */
    public void startShow(String tag) {
        float[] pivot = getScalePivot();
        setPivotX(pivot[0]);
        setPivotY(arrowDown ? getMeasuredHeight() : 0);
        setScaleX(0f);
        setScaleY(0f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        setOnClickListener(v -> BubbleManager.getInstance().handleBubbleClick(tag, builder == null || builder.dismissOnClick));
        if (builder != null && builder.duration > 0) {
            autoDismiss = () -> BubbleManager.getInstance().dismiss(tag);
            HandlerUtil.postDelayed(autoDismiss, builder.duration);
        }
    }

    /** Stops the timed close; the manager animates the bubble away. */
    public void prepareDismiss() {
        if (autoDismiss != null) {
            HandlerUtil.removeCallbacks(autoDismiss);
            autoDismiss = null;
        }
        setOnClickListener(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = arrowDown ? 0 : arrowSize;
        float bottom = getHeight() - (arrowDown ? arrowSize : 0);
        box.set(0, top, getWidth(), bottom);
        canvas.drawRoundRect(box, corner, corner, paint);
        path.reset();
        if (arrowDown) {
            path.moveTo(arrowX - arrowSize, bottom);
            path.lineTo(arrowX, getHeight());
            path.lineTo(arrowX + arrowSize, bottom);
        } else {
            path.moveTo(arrowX - arrowSize, top);
            path.lineTo(arrowX, 0);
            path.lineTo(arrowX + arrowSize, top);
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
