package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.util.Pair;

import app.core.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Index bar at the side of a long list: it shows one label per entry (first = label shown,
 * second = the key the caller looks up) from top to bottom; touching or dragging over it tells
 * the listener the entry under the finger, which bulges out to the left while touched. The list
 * marks the entry it shows with setCurrentLetter.
 */
public class WaveSideBarView extends View {
    /** Told the entry under the finger. */
    public interface OnTouchLetterChangeListener {
        void onLetterChange(Pair<String, String> letter);
    }

    private final List<Pair<String, String>> letters = new ArrayList<>();
    private final List<String> boldSuffixes = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListener listener;
    private int currentIndex = -1;
    private int touchedIndex = -1;

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(DensityUtil.spToPx(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
        currentPaint.set(textPaint);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setFakeBoldText(true);
        bubblePaint.setColor(0xFF5BB75B);
    }

    public void setLetters(List<Pair<String, String>> letters) {
        this.letters.clear();
        if (letters != null) {
            this.letters.addAll(letters);
        }
        currentIndex = -1;
        requestLayout();
        invalidate();
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    /** Labels ending with one of these suffixes are drawn bold (e.g. year and month entries). */
    public void setBoldLetters(List<String> suffixes) {
        boldSuffixes.clear();
        if (suffixes != null) {
            boldSuffixes.addAll(suffixes);
        }
        invalidate();
    }

    private boolean isBold(String label) {
        for (String suffix : boldSuffixes) {
            if (suffix != null && !suffix.isEmpty() && label.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** Marks the entry whose key (second) or label (first) equals the letter's. */
    public void setCurrentLetter(Pair<String, String> letter) {
        if (letter != null) {
            mark(letter.first, letter.second);
        }
    }

    /** Marks the entry whose key (second) equals the given key. */
    public void setCurrentLetter(String key) {
        mark(null, key);
    }

    private void mark(String label, String key) {
        for (int i = 0; i < letters.size(); i++) {
            Pair<String, String> item = letters.get(i);
            if (equals(item.second, key) || equals(item.first, label)) {
                if (currentIndex != i) {
                    currentIndex = i;
                    invalidate();
                }
                return;
            }
        }
    }

    private static boolean equals(String a, String b) {
        return a != null && a.equals(b);
    }

    private float itemHeight() {
        return letters.isEmpty() ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.size();
    }

    /** As wide as its widest label needs, with room beside it; as high as it is let be. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Pair<String, String> letter : letters) {
            if (letter.first != null) {
                widest = Math.max(widest, currentPaint.measureText(letter.first));
            }
        }
        int width = (int) Math.ceil(widest + textPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = itemHeight();
        // Centred labels stand far enough from the edge for the widest one (a year or a month).
        float x = getWidth() - getPaddingRight() - textPaint.getTextSize();
        for (Pair<String, String> letter : letters) {
            if (letter.first != null) {
                x = Math.min(x, getWidth() - getPaddingRight() - currentPaint.measureText(letter.first) / 2f - textPaint.getTextSize() / 2f);
            }
        }
        for (int i = 0; i < letters.size(); i++) {
            float y = getPaddingTop() + height * i + height / 2f + textPaint.getTextSize() / 3f;
            String label = letters.get(i).first;
            if (label == null) {
                continue;
            }
            if (i == touchedIndex) {
                float bubble = textPaint.getTextSize() * 1.6f;
                canvas.drawCircle(x - bubble * 2, y - textPaint.getTextSize() / 3f, bubble, bubblePaint);
                canvas.drawText(label, x - bubble * 2, y, currentPaint);
            }
            canvas.drawText(label, x, y, i == currentIndex || isBold(label) ? currentPaint : textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
                index = Math.max(0, Math.min(letters.size() - 1, index));
                if (index != touchedIndex) {
                    touchedIndex = index;
                    currentIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChange(letters.get(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
