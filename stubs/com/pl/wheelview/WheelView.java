package com.pl.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the author's unpublished wheel picker module (com.pl.wheelview, not served by any
 * registry). It keeps a list of rows and the selected index, draws the rows around the selected
 * one, scrolls by dragging, and tells the listener while a row passes the middle and when the
 * wheel settles. A long press asks for a typed value when an input listener is set.
 */
public class WheelView extends View {

    /**
     * Told about the selected row. Callers name the two calls in several ways; each name has an
     * empty default, so a listener overrides the names it uses. The "settled" names are called
     * when the wheel stops on a row (also after {@link #setDefault}); the others while dragging.
     */
    public interface OnSelectListener {
        default void endSelect(int index, String text) {
        }

        default void onSelectEnd(int index, String text) {
        }

        default void onSelected(int index, String text) {
        }

        default void onItemSelected(int index, String text) {
        }

        default void onWheelSelected(int index, String text) {
        }

        default void selecting(int index, String text) {
        }

        default void onSelecting(int index, String text) {
        }

        default void onItemSelecting(int index, String text) {
        }

        default void onItemChanged(int index, String text) {
        }

        default void onScrolled(int index, String text) {
        }

        default void onScrolling(int index, String text) {
        }

        default void onWheelChanged(int index, String text) {
        }
    }

    /**
     * The same listener under the name some callers use.
     */
    public interface WheelSelectListener extends OnSelectListener {
    }

    /**
     * The same listener under the name some callers use.
     */
    public interface OnWheelSelectListener extends OnSelectListener {
    }

    /**
     * Turns text the user typed into a row index; returns -1 when the text fits no row.
     */
    public interface OnInputListener {
        int onInput(String text);
    }

    /**
     * The same input listener under the name some callers use.
     */
    public interface InputListener extends OnInputListener {
    }

    private static final int VISIBLE_ROWS = 5;

    private final List<String> items = new ArrayList<>();
    private int selected;
    private OnSelectListener selectListener;
    private OnInputListener inputListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rowHeight;
    private float downY;
    private int downSelected;
    private boolean dragged;
    private final Runnable longPress = this::askInput;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
    }

    /**
     * Replaces the rows. The selection stays where it was when that row still exists.
     */
    public void setData(List<String> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        if (selected >= items.size()) {
            selected = Math.max(0, items.size() - 1);
        }
        invalidate();
    }

    /**
     * Selects a row and reports it as settled once the caller's setup has run (pickers set their
     * defaults before their result listener). An index outside the rows is ignored.
     */
    public void setDefault(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        selected = index;
        invalidate();
        post(this::notifySettled);
    }

    /**
     * Returns the selected row index.
     */
    public int getSelected() {
        return selected;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setOnInputListener(OnInputListener listener) {
        inputListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        int half = (int) (getHeight() / rowHeight / 2) + 1;
        for (int i = Math.max(0, selected - half); i <= Math.min(items.size() - 1, selected + half); i++) {
            int distance = Math.abs(i - selected);
            textPaint.setColor(distance == 0 ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha(distance == 0 ? 255 : Math.max(60, 200 - distance * 60));
            canvas.drawText(items.get(i), x, centerY + (i - selected) * rowHeight - textOffset, textPaint);
        }
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                downSelected = selected;
                dragged = false;
                if (inputListener != null) {
                    postDelayed(longPress, android.view.ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int index = clamp(downSelected + Math.round((downY - event.getY()) / rowHeight));
                if (Math.abs(downY - event.getY()) > rowHeight / 4) {
                    dragged = true;
                    removeCallbacks(longPress);
                }
                if (index != selected) {
                    selected = index;
                    invalidate();
                    notifyScrolling();
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (!dragged) {
                    // A tap above or below the middle moves one row that way.
                    float centerY = getHeight() / 2f;
                    if (Math.abs(event.getY() - centerY) > rowHeight / 2) {
                        selected = clamp(selected + (event.getY() > centerY ? 1 : -1));
                        invalidate();
                    }
                }
                notifySettled();
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                notifySettled();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    private String selectedText() {
        return selected < items.size() ? items.get(selected) : "";
    }

    private void notifyScrolling() {
        OnSelectListener l = selectListener;
        if (l == null) {
            return;
        }
        String text = selectedText();
        l.selecting(selected, text);
        l.onSelecting(selected, text);
        l.onItemSelecting(selected, text);
        l.onItemChanged(selected, text);
        l.onScrolled(selected, text);
        l.onScrolling(selected, text);
        l.onWheelChanged(selected, text);
    }

    private void notifySettled() {
        OnSelectListener l = selectListener;
        if (l == null) {
            return;
        }
        String text = selectedText();
        l.endSelect(selected, text);
        l.onSelectEnd(selected, text);
        l.onSelected(selected, text);
        l.onItemSelected(selected, text);
        l.onWheelSelected(selected, text);
    }

    /**
     * Asks for a typed value and selects the row the input listener maps it to.
     */
    private void askInput() {
        if (inputListener == null || dragged) {
            return;
        }
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(selectedText().replaceAll("\\D", ""));
        new AlertDialog.Builder(getContext())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> setDefault(inputListener.onInput(input.getText().toString())))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
