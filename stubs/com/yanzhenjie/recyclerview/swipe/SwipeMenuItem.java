package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for yanzhenjie recyclerview-swipe's SwipeMenuItem (the served 1.1.4 is built on the
 * support RecyclerView): one button of a swipe menu, with its background colour, icon, text and
 * size. A width or height of 0 or less takes the row's height or full height.
 */
public class SwipeMenuItem {

    private final Context context;
    int backgroundColor;
    Drawable image;
    String text;
    int textColor = Color.BLACK;
    int textSize = 16;
    int width;
    int height = -1;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        image = ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    /**
     * The text size in sp.
     */
    public SwipeMenuItem setTextSize(int size) {
        textSize = size;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    float textSizePx() {
        return textSize * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
