package com.hanks.htextview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for htextview's HTextView base class (not served by any registry): a TextView whose
 * subclasses draw an animation step for a progress from 0 to 1.
 */
public abstract class HTextView extends TextView {

    public HTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the animation at the given progress, 0 to 1.
     */
    public abstract void setProgress(float progress);
}
