package com.pl.getaway.view.bubble;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pl.getaway.getaway.R;

/**
 * What a bubble (a small tip with an arrow at a view) shows and how: the text or the caller's
 * own content view, its colours, where it sits against the target (above or below, aligned to
 * the target's centre or an edge, moved by offsets), how long it stays, and what closes it.
 * BubbleManager shows it; a BubbleView draws it.
 */
public class BubbleBuilder {
    /** The bubble uses the app's bubble colour. */
    public static final int STYLE_DEFAULT = 0;
    /** The bubble uses the colour of setBackgroundColor. */
    public static final int STYLE_CUSTOM_COLOR = 1;

    /** The bubble opens above the target, its arrow pointing down. */
    public static final int DIRECTION_UP = 0;
    /** The bubble opens below the target, its arrow pointing up. */
    public static final int DIRECTION_DOWN = 1;

    /** Gravity flags: horizontal alignment to the target, and the side it opens on. */
    public static final int CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int TOP = 4;
    public static final int BOTTOM = 8;

    /** Told when the bubble is shown. */
    public interface OnShowListener {
        void onShow(BubbleView bubbleView);
    }

    /** Told the tag of the bubble that closed. */
    public interface OnDismissListener {
        void onDismiss(String tag);
    }

    /** Told the tag of the bubble that was tapped. */
    public interface OnBubbleClickListener {
        void onBubbleClick(String tag);
    }

    public final Context context;
    public View contentView;
    @Nullable
    public ViewGroup containerView;
    @Nullable
    public View anchorView;
    public CharSequence text;
    public float textSize = 14;
    public int textColor = Color.WHITE;
    public int textGravity = -1;
    public int maxWidth = -1;
    public boolean boldText;
    @Nullable
    public Integer iconRes;
    @Nullable
    public Integer breakStrategy;
    public int style = STYLE_DEFAULT;
    public int backgroundColor;
    public int overlayColor = Color.TRANSPARENT;
    public int direction = DIRECTION_UP;
    public int alignment = CENTER;
    public int alignMargin;
    public int offsetX;
    public int offsetY;
    /** Gap between the arrow and the target. */
    public int offsetPx;
    /** Milliseconds the bubble stays; 0 keeps it until it is dismissed. */
    public long duration;
    public boolean dismissOnClick = true;
    public boolean dismissOnTouch;
    public OnShowListener showListener;
    public OnDismissListener dismissListener;
    public OnBubbleClickListener clickListener;

    public BubbleBuilder(Context context) {
        this.context = context;
        this.backgroundColor = context.getResources().getColor(R.color.bubble_background);
    }

    public BubbleBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public BubbleBuilder setTextSize(float sp) {
        this.textSize = sp;
        return this;
    }

    public BubbleBuilder setDuration(long millis) {
        this.duration = millis;
        return this;
    }

    public BubbleBuilder setOffsetY(int px) {
        this.offsetY = px;
        return this;
    }

    public BubbleBuilder setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** STYLE_DEFAULT or STYLE_CUSTOM_COLOR. */
    public BubbleBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    /** The caller's own content; without one a text bubble is made from the text settings. */
    public BubbleBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /** With true a touch anywhere outside closes the bubble. */
    public BubbleBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.dismissOnTouch = outsideTouchable;
        return this;
    }

    public BubbleBuilder setOffsetPx(int px) {
        this.offsetPx = px;
        return this;
    }

    /** The view the arrow points at, when it is not the target itself. */
    public BubbleBuilder setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    /** DIRECTION_UP or DIRECTION_DOWN. */
    public BubbleBuilder setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    /** Margin from the aligned edge (ALIGN_LEFT or ALIGN_RIGHT). */
    public BubbleBuilder setMargin(int align, int px) {
        this.alignment = align & (ALIGN_LEFT | ALIGN_RIGHT);
        this.alignMargin = px;
        return this;
    }

    /** Gravity flags: ALIGN_LEFT / ALIGN_RIGHT / CENTER with TOP or BOTTOM. */
    public BubbleBuilder setGravity(int gravity) {
        this.alignment = gravity & (ALIGN_LEFT | ALIGN_RIGHT);
        if ((gravity & BOTTOM) != 0) {
            direction = DIRECTION_DOWN;
        } else if ((gravity & TOP) != 0) {
            direction = DIRECTION_UP;
        }
        return this;
    }

    /** The colour the bubble is drawn in. */
    public int getBubbleColor() {
        return style == STYLE_CUSTOM_COLOR ? backgroundColor : context.getResources().getColor(R.color.bubble_background);
    }
}
