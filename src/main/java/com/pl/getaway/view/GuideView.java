package com.pl.getaway.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.core.DensityUtil;

/**
 * Full-screen guide laid over the activity: it dims everything but a hole around the target view
 * (a circle, an ellipse or a rounded rectangle) and shows the caller's views: the hint view over
 * the target and the guide view beside it (on the chosen side, moved by the offset). A tap on the
 * mask tells the click listener; the layout listener is told once the guide view is placed, so a
 * caller can move its own views.
 */
public class GuideView extends RelativeLayout {
    /** The side of the target that the guide view goes to. */
    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /** The form of the hole around the target. */
    public enum Shape {
        CIRCULAR, ELLIPSE, RECTANGULAR
    }

    /** Told when the mask is tapped. */
    public interface OnGuideClickListener {
        void onClickedGuideView();
    }

    /** Told once the guide view is placed; gets the guide view. */
    public interface OnViewLayoutListener {
        void onLayout(View guideView);
    }

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();
    private View targetView;
    private View hintView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private Shape shape = Shape.CIRCULAR;
    private int radius;
    private int offsetX;
    private int offsetY;
    private OnGuideClickListener clickListener;
    private OnViewLayoutListener layoutListener;
    private boolean layoutNotified;

    public GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(0xCC000000);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClickedGuideView();
            }
        });
    }

    /** Adds the guide over the target's activity; does nothing without one. */
    public void show() {
        Activity activity = DensityUtil.findActivity(targetView != null ? targetView.getContext() : getContext());
        if (activity == null || getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        layoutNotified = false;
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                placeViews();
            }
        });
    }

    /** Takes the guide away. */
    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void placeViews() {
        if (targetView == null) {
            return;
        }
        int[] own = new int[2];
        getLocationOnScreen(own);
        int[] target = new int[2];
        targetView.getLocationOnScreen(target);
        float left = target[0] - own[0];
        float top = target[1] - own[1];
        hole.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
        if (hintView != null) {
            LayoutParams params = (LayoutParams) hintView.getLayoutParams();
            params.leftMargin = (int) hole.left;
            params.topMargin = (int) hole.top;
            hintView.setLayoutParams(params);
        }
        if (customGuideView != null) {
            LayoutParams params = (LayoutParams) customGuideView.getLayoutParams();
            switch (direction) {
                case TOP:
                    params.addRule(ALIGN_PARENT_BOTTOM);
                    params.bottomMargin = getHeight() - (int) hole.top + offsetY;
                    params.leftMargin = offsetX;
                    break;
                case LEFT:
                    params.addRule(ALIGN_PARENT_RIGHT);
                    params.rightMargin = getWidth() - (int) hole.left + offsetX;
                    params.topMargin = (int) hole.top + offsetY;
                    break;
                case RIGHT:
                    params.leftMargin = (int) hole.right + offsetX;
                    params.topMargin = (int) hole.top + offsetY;
                    break;
                case BOTTOM:
                default:
                    params.leftMargin = offsetX;
                    params.topMargin = (int) hole.bottom + offsetY;
                    break;
            }
            customGuideView.setLayoutParams(params);
        }
        invalidate();
        if (!layoutNotified && layoutListener != null) {
            layoutNotified = true;
            layoutListener.onLayout(customGuideView != null ? customGuideView : this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (hole.isEmpty()) {
            return;
        }
        switch (shape) {
            case RECTANGULAR:
                canvas.drawRoundRect(hole, radius, radius, holePaint);
                break;
            case ELLIPSE:
                canvas.drawOval(hole, holePaint);
                break;
            case CIRCULAR:
            default:
                float r = radius > 0 ? radius : Math.max(hole.width(), hole.height()) / 2f;
                canvas.drawCircle(hole.centerX(), hole.centerY(), r, holePaint);
                break;
        }
    }

    /** Builds a GuideView; target view and at least one of the caller's views are expected. */
    public static class Builder {
        private final GuideView guideView;

        public Builder(Context context) {
            guideView = new GuideView(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        /** The view laid over the target (a hand, a title...). */
        public Builder setHintView(View hint) {
            guideView.hintView = hint;
            return this;
        }

        /** The view beside the target (the explanation, the buttons...). */
        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirection(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(Shape shape) {
            guideView.shape = shape;
            return this;
        }

        /** Corner radius of a rectangular hole, or the radius of a circular one. */
        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.maskPaint.setColor(color == 0 ? Color.TRANSPARENT : color);
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setOnGuideClickListener(@Nullable OnGuideClickListener listener) {
            guideView.clickListener = listener;
            return this;
        }

        public Builder setOnViewLayoutListener(@Nullable OnViewLayoutListener listener) {
            guideView.layoutListener = listener;
            return this;
        }

        public GuideView build() {
            if (guideView.hintView != null) {
                guideView.addView(guideView.hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            if (guideView.customGuideView != null) {
                guideView.addView(guideView.customGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            return guideView;
        }
    }
}
