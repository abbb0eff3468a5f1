package com.inandwin.halfmodalpresenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the HalfModalView of halfmodalpresenter (not served by any registry). A bar at the
 * bottom opens and closes the panel; the panel is the view's children from the layout. The caller's
 * callback hears each change, {@link #f()} reports whether the panel is open, and {@link #a()} and
 * {@link #j()} close it.
 */
public class HalfModalView extends FrameLayout {

    /**
     * Told when the panel opens (true) or closes (false).
     */
    public interface a {
        void a(boolean expanded);
    }

    /**
     * The same callback under the other name callers use.
     */
    public interface a_2 extends a {
    }

    private final TextView trigger;
    private Drawable triggerBackground;
    private Drawable expandedBackground;
    private a callback;
    private boolean expanded;

    public HalfModalView(Context context) {
        this(context, null);
    }

    public HalfModalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trigger = new TextView(context);
        trigger.setGravity(Gravity.CENTER);
        trigger.setTextColor(Color.WHITE);
        trigger.setBackgroundColor(Color.DKGRAY);
        trigger.setOnClickListener(v -> setExpanded(!expanded));
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        addView(trigger, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        updateState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bar stays on top of the panel children that the layout added after it.
        trigger.bringToFront();
        updateState();
    }

    public void setBackgroundButtonTrigger(Drawable drawable) {
        triggerBackground = drawable;
        updateState();
    }

    public void setBackgroundButtonExpanded(Drawable drawable) {
        expandedBackground = drawable;
        updateState();
    }

    public void setModalViewCallback(a callback) {
        this.callback = callback;
    }

    /**
     * Returns whether the panel is open.
     */
    public boolean f() {
        return expanded;
    }

    /**
     * Closes the panel.
     */
    public void a() {
        setExpanded(false);
    }

    /**
     * Closes the panel (the back-press path).
     */
    public void j() {
        setExpanded(false);
    }

    private void setExpanded(boolean open) {
        if (expanded == open) {
            return;
        }
        expanded = open;
        updateState();
        if (callback != null) {
            callback.a(open);
        }
    }

    private void updateState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != trigger) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
        Drawable background = expanded ? expandedBackground : triggerBackground;
        if (background != null) {
            trigger.setBackground(background.getConstantState() != null ? background.getConstantState().newDrawable() : background);
        }
        trigger.setText(expanded ? "\u25BC" : "\u25B2");
    }
}
