package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines between a RecyclerView's items: under each item for a vertical list (1), to the
 * right of each item for a horizontal one (0), or both for a grid (any other value, e.g. 101).
 * The line is the theme's list divider unless a drawable is set; its thickness is the
 * drawable's unless a height is set.
 */
public class ListDivider extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private Drawable divider;
    private int size = -1;
    private final Rect bounds = new Rect();

    public ListDivider(Context context, int orientation) {
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public ListDivider setDrawable(Drawable drawable) {
        this.divider = drawable;
        return this;
    }

    /**
     * The line's thickness in pixels.
     */
    public ListDivider setHeight(int height) {
        this.size = height;
        return this;
    }

    public ListDivider setSize(int size) {
        return setHeight(size);
    }

    private int thickness(boolean vertical) {
        if (size >= 0) {
            return size;
        }
        if (divider == null) {
            return 0;
        }
        return Math.max(0, vertical ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth());
    }

    private boolean drawsBelow() {
        return orientation != HORIZONTAL;
    }

    private boolean drawsRight() {
        return orientation != VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, drawsRight() ? thickness(false) : 0, drawsBelow() ? thickness(true) : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (drawsBelow()) {
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(bounds.left, bottom - thickness(true), bounds.right, bottom);
                divider.draw(canvas);
            }
            if (drawsRight()) {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - thickness(false), bounds.top, right, bounds.bottom);
                divider.draw(canvas);
            }
        }
    }
}
