package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * Card that folds its content away: a tap on the card shows or hides every child after the
 * first (the first child stays as the card's heading). The screens declare it in their layouts
 * and put their views into it.
 */
public class ExpandableInfoCardView extends CardView {
    private boolean expanded = true;

    public ExpandableInfoCardView(Context context) {
        this(context, null);
    }

    public ExpandableInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggle());
    }

    private void toggle() {
        expanded = !expanded;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) content;
            for (int i = 1; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
            }
        }
    }
}
