package com.pl.sweepselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stand-in for the author's unpublished sweep selector module (com.pl.sweepselect, not served by
 * any registry). It shows a row of items; sweeping a finger across items selects exactly those
 * items, a tap selects the tapped item alone (a tap on the only selected item clears it), and a
 * long press on an item asks the caller to edit it. Items come from {@link #setItemStrings} or
 * from the layout's android:entries.
 */
public class SweepSelect extends View {

    /**
     * Told about the selection. Callers name the calls in several ways; each has an empty default.
     * The result names get the whole selection (one flag per item) when a gesture ends; the item
     * names get the item that was long-pressed.
     */
    public interface OnSelectResultListener {
        default void onSelectResult(boolean[] selections) {
        }

        default void onSelectionResult(boolean[] selections) {
        }

        default void onItemEditRequest(int index, boolean selected) {
        }

        default void onItemSelect(int index, boolean selected) {
        }

        default void onItemToggled(int index, boolean selected) {
        }

        default void onSelectChanged(int index, boolean selected) {
        }
    }

    /**
     * The same listener under the name some callers use.
     */
    public interface SelectionListener extends OnSelectResultListener {
    }

    private CharSequence[] items = new CharSequence[0];
    private boolean[] selections = new boolean[0];
    private OnSelectResultListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();
    private int startIndex = -1;
    private int currentIndex = -1;
    private boolean longPressed;
    private final Runnable longPress = () -> {
        if (startIndex >= 0 && startIndex == currentIndex) {
            longPressed = true;
            notifyItem(startIndex);
        }
    };

    public SweepSelect(Context context) {
        this(context, null);
    }

    public SweepSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        if (attrs != null) {
            int entries = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entries", 0);
            if (entries != 0) {
                setItemStrings(getResources().getTextArray(entries));
            }
        }
    }

    /**
     * Replaces the items; every item starts unselected.
     */
    public void setItemStrings(CharSequence[] itemStrings) {
        items = itemStrings == null ? new CharSequence[0] : itemStrings.clone();
        selections = new boolean[items.length];
        invalidate();
    }

    /**
     * Sets which items are selected, one flag per item. Missing flags count as unselected.
     */
    public void setCurrentSelection(boolean[] selection) {
        selections = new boolean[items.length];
        if (selection != null) {
            System.arraycopy(selection, 0, selections, 0, Math.min(selection.length, selections.length));
        }
        invalidate();
    }

    public void setOnSelectResultListener(OnSelectResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.length == 0) {
            return;
        }
        float width = (float) getWidth() / items.length;
        float inset = getResources().getDisplayMetrics().density * 2;
        float radius = (getHeight() - 2 * inset) / 2;
        for (int i = 0; i < items.length; i++) {
            boolean on = isShownSelected(i);
            cell.set(i * width + inset, inset, (i + 1) * width - inset, getHeight() - inset);
            fillPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            fillPaint.setColor(on ? Color.rgb(0x21, 0x96, 0xF3) : Color.LTGRAY);
            canvas.drawRoundRect(cell, radius, radius, fillPaint);
            textPaint.setColor(on ? Color.WHITE : Color.DKGRAY);
            float y = cell.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(items[i]), cell.centerX(), y, textPaint);
        }
    }

    private boolean isShownSelected(int i) {
        if (startIndex >= 0 && currentIndex >= 0 && !longPressed) {
            return i >= Math.min(startIndex, currentIndex) && i <= Math.max(startIndex, currentIndex);
        }
        return selections[i];
    }

    private int indexAt(float x) {
        if (items.length == 0 || getWidth() == 0) {
            return -1;
        }
        return Math.max(0, Math.min(items.length - 1, (int) (x / ((float) getWidth() / items.length))));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                startIndex = currentIndex = indexAt(event.getX());
                longPressed = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                int index = indexAt(event.getX());
                if (index != currentIndex) {
                    currentIndex = index;
                    removeCallbacks(longPress);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                finishGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                startIndex = currentIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void finishGesture() {
        int from = Math.min(startIndex, currentIndex);
        int to = Math.max(startIndex, currentIndex);
        if (!longPressed) {
            boolean onlyThis = from == to && selections[from];
            for (int i = 0; i < selections.length; i++) {
                if (selections[i] && i != from) {
                    onlyThis = false;
                }
            }
            boolean[] next = new boolean[items.length];
            if (!onlyThis) {
                for (int i = from; i <= to; i++) {
                    next[i] = true;
                }
            }
            selections = next;
        }
        startIndex = currentIndex = -1;
        invalidate();
        if (listener != null) {
            listener.onSelectResult(selections.clone());
            listener.onSelectionResult(selections.clone());
        }
    }

    private void notifyItem(int index) {
        if (listener != null) {
            listener.onItemEditRequest(index, selections[index]);
            listener.onItemSelect(index, selections[index]);
            listener.onItemToggled(index, selections[index]);
            listener.onSelectChanged(index, selections[index]);
        }
    }
}
