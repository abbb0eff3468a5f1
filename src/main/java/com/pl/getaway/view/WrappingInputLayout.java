/*
 * onMeasure and onLayout apply the same wrapping rule. A visible child joins the current row
 * unless that row already holds a child and adding the new child, its horizontal margins and one
 * mSpacing gap would exceed the width inside the padding. mSpacing serves both as the gap between
 * neighbours in a row and as the gap between rows. GONE children are skipped and take no space.
 * Both passes cast each child's params to MarginLayoutParams, which checkLayoutParams and the
 * generateLayoutParams overrides provide. onLayout places children using the sizes that onMeasure
 * measured.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.getaway.R;

/**
 * Lays out its children left to right and wraps them into centered rows.
 */
public class WrappingInputLayout extends ViewGroup {

    /**
     * The gap in pixels, taken from the margin_half dimension and read once at construction.
     */
    public final int mSpacing = getResources().getDimensionPixelSize(R.dimen.margin_half);

    public WrappingInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Room for a row inside the horizontal padding, taken from the final bounds rather than
        // the measure spec.
        final int width = right - left - getPaddingLeft() - getPaddingRight();

        int childTop = getPaddingTop();

        int lineHeight = 0;
        int lineWidth = 0;
        // Index of the first child in the current row, passed to layoutRow when the row closes.
        int start = 0;

        for (int i = 0; i < getChildCount(); i++) {

            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = child.getLayoutParams();
            MarginLayoutParams mlp = (MarginLayoutParams) lp;

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            final int childHorizontalMargin = mlp.leftMargin + mlp.rightMargin;
            final int childVerticalMargin = mlp.topMargin + mlp.bottomMargin;
            // The first child in a row gets no leading gap. Example: width 100, mSpacing 8 and
            // three 40-pixel children without margins give 40, then 40 + 48 = 88, which fits, then
            // 88 + 48 = 136 > 100, which moves the third child to a new row.
            final int childWidthSpacing = childWidth + childHorizontalMargin + (lineWidth == 0 ? 0 : mSpacing);

            // The lineWidth > 0 check stops a child wider than the row from wrapping an empty row;
            // that child sits alone on its row instead.
            if (lineWidth > 0 && lineWidth + childWidthSpacing > width) {
                layoutRow(start, i, childTop, lineHeight);
                // The next row starts below this row's tallest child plus one gap.
                childTop += lineHeight + mSpacing;
                lineHeight = childHeight + childVerticalMargin;
                // The new row begins with this child, without a gap.
                lineWidth = childWidth + childHorizontalMargin;

                start = i;
            } else {
                lineHeight = Math.max(lineHeight, childHeight + childVerticalMargin);
                lineWidth = lineWidth + childWidthSpacing;
            }

        }

        // The loop never closes the last row, so it is placed here; using getChildCount() as the
        // end also covers trailing GONE children, which layoutRow skips.
        layoutRow(start, getChildCount(), childTop, lineHeight);

    }

    /**
     * Places children from start up to end - 1, beginning at the left padding; GONE children in
     * that range take no space.
     */
    public final void layoutRow(int start, int end, int top, int lineHeight) {
        int childLeft = getPaddingLeft();
        for (int i = start; i < end; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = child.getLayoutParams();
                MarginLayoutParams mlp = (MarginLayoutParams) lp;

                // Place the child, vertically centered in its row.
                final int childHeight = child.getMeasuredHeight();
                final int childVerticalMargin = mlp.topMargin + mlp.bottomMargin;
                int childX = childLeft + mlp.leftMargin;
                // Example: a lineHeight of 50 and a child height of 30 with no margins give an
                // offset of (50 - 30) / 2 = 10.
                int childTop = top + mlp.topMargin + (lineHeight - childHeight - childVerticalMargin) / 2;

                child.layout(childX, childTop, childX + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                // Advances by the child's width, both of its margins and one gap, ready for the
                // next child.
                childLeft = childLeft + child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin + mSpacing;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int maxWidth = 0;
        int childState = 0;
        // An UNSPECIFIED width means no limit, so no row ever wraps; otherwise the padding is
        // subtracted and the result is floored at 0.
        int availableWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : Math.max(0, widthSize - getPaddingLeft() - getPaddingRight());
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;

        for (int i = 0; i < getChildCount(); i++) {

            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // Measure the child.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            LayoutParams lp = child.getLayoutParams();
            MarginLayoutParams mlp = (MarginLayoutParams) lp;

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            final int childHorizontalMargin = mlp.leftMargin + mlp.rightMargin;
            final int childVerticalMargin = mlp.topMargin + mlp.bottomMargin;

            // The same wrapping rule as onLayout, so both passes split rows the same way whenever
            // the widths match.
            final int childWidthSpacing = childWidth + childHorizontalMargin + (lineWidth == 0 ? 0 : mSpacing);

            if (lineWidth > 0 && lineWidth + childWidthSpacing > availableWidth) {
                lineWidth = childWidth + childHorizontalMargin;
                maxWidth = Math.max(maxWidth, lineWidth);
                // Closing a row adds its height plus one gap; the last row's height is added after
                // the loop.
                height += lineHeight + mSpacing;
                lineHeight = childHeight + childVerticalMargin;
            } else {
                lineWidth = lineWidth + childWidthSpacing;
                maxWidth = Math.max(maxWidth, lineWidth);
                lineHeight = Math.max(lineHeight, childHeight + childVerticalMargin);
            }

            // Collects the children's measured-state flags so resolveSizeAndState can report them
            // for this view.
            childState = combineMeasuredStates(childState, child.getMeasuredState());

        }

        int measuredWidth = Math.max(getSuggestedMinimumWidth(), maxWidth + getPaddingLeft() + getPaddingRight());
        // Height is every closed row plus the last open row and the vertical padding; with no
        // visible children it is the padding alone, unless the suggested minimum is larger.
        int measuredHeight = Math.max(getSuggestedMinimumHeight(), height + lineHeight + getPaddingTop() + getPaddingBottom());

        measuredWidth = resolveSizeAndState(measuredWidth, widthMeasureSpec, childState);
        // The height state is shifted into the height bits, as resolveSizeAndState expects.
        measuredHeight = resolveSizeAndState(measuredHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        // Existing margins are copied; plain params keep only their width and height, with no
        // margins set.
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        } else {
            return new MarginLayoutParams(p);
        }
    }
}
