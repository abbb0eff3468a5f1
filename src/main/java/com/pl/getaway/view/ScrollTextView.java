package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * Shows a list of tips one at a time, sliding to the next or previous one. The listener is told
 * which tip is shown and when the last one is reached.
 */
public class ScrollTextView extends TextSwitcher {
    private CharSequence[] contents = new CharSequence[0];
    private int index = -1;
    private boolean showAnimation = true;
    private ScrollingTextListener listener;

    /** Told about each tip shown and about reaching the last tip. */
    public interface ScrollingTextListener {
        void onTipShown(int index);

        void onLastTipShown();
    }

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(() -> {
            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(0xDE000000);
            text.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics()), 1f);
            return text;
        });
    }

    public void setScrollingTextListener(ScrollingTextListener listener) {
        this.listener = listener;
    }

    public void setContents(CharSequence[] contents) {
        this.contents = contents == null ? new CharSequence[0] : contents;
        index = -1;
        if (this.contents.length > 0) {
            showIndex(0);
        }
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void showNext() {
        if (index + 1 < contents.length) {
            show(index + 1, true);
        }
    }

    public void showPrevious() {
        if (index > 0) {
            show(index - 1, false);
        }
    }

    /** Shows the tip at the index (clamped to the list). */
    public void showIndex(int i) {
        if (contents.length == 0) {
            return;
        }
        show(Math.max(0, Math.min(contents.length - 1, i)), true);
    }

    private void show(int i, boolean forward) {
        if (showAnimation) {
            setInAnimation(AnimationUtils.loadAnimation(getContext(),
                    forward ? android.R.anim.slide_in_left : android.R.anim.fade_in));
            setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                    forward ? android.R.anim.slide_out_right : android.R.anim.fade_out));
            // TextSwitcher.setText would call showNext(), which this class moves through the tips with.
            ((TextView) getNextView()).setText(contents[i]);
            super.showNext();
        } else {
            setInAnimation(null);
            setOutAnimation(null);
            setCurrentText(contents[i]);
        }
        index = i;
        if (listener != null) {
            listener.onTipShown(i);
            if (i == contents.length - 1) {
                listener.onLastTipShown();
            }
        }
    }
}
