package com.yanzhenjie.recyclerview.swipe;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

import app.core.SwipeMenuHolder;

/**
 * Stand-in for yanzhenjie recyclerview-swipe's SwipeMenuLayout (the served 1.1.4 is built on the
 * support RecyclerView). Here it holds the left and right menus made for one view type and lays
 * them out beside a row that {@link SwipeMenuRecyclerView} moves aside: the left menu shows when the
 * row moves right, the right menu when it moves left. It draws the uncovered items and finds the
 * item under a tap.
 */
public class SwipeMenuLayout {

    final SwipeMenuHolder leftMenu;
    final SwipeMenuHolder rightMenu;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    SwipeMenuLayout(int viewType) {
        leftMenu = new SwipeMenuHolder(this, viewType);
        rightMenu = new SwipeMenuHolder(this, viewType);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The width of the menu shown when the row moves by offset (positive: right).
     */
    int menuWidth(View row, float offset) {
        int width = 0;
        for (SwipeMenuItem item : (offset > 0 ? leftMenu : rightMenu).getMenuItems()) {
            width += itemWidth(item, row);
        }
        return width;
    }

    /**
     * Draws the part of the menu that the row, moved by offset, uncovers.
     */
    void draw(Canvas canvas, View row, float offset) {
        float top = row.getTop() + row.getTranslationY();
        int rowHeight = row.getHeight();
        float x = menuLeft(row, offset);
        canvas.save();
        if (offset > 0) {
            canvas.clipRect(row.getLeft(), top, row.getLeft() + offset, top + rowHeight);
        } else {
            canvas.clipRect(row.getRight() + offset, top, row.getRight(), top + rowHeight);
        }
        for (SwipeMenuItem item : (offset > 0 ? leftMenu : rightMenu).getMenuItems()) {
            int width = itemWidth(item, row);
            int height = item.height > 0 ? Math.min(item.height, rowHeight) : rowHeight;
            float itemTop = top + (rowHeight - height) / 2f;
            paint.setColor(item.backgroundColor);
            canvas.drawRect(x, itemTop, x + width, itemTop + height, paint);
            drawContent(canvas, item, x + width / 2f, itemTop + height / 2f);
            x += width;
        }
        canvas.restore();
    }

    /**
     * The index of the menu item under (x, y) beside the row moved by offset, or -1.
     */
    int itemAt(View row, float offset, float x, float y) {
        float top = row.getTop() + row.getTranslationY();
        if (y < top || y > top + row.getHeight()) {
            return -1;
        }
        float left = menuLeft(row, offset);
        List<SwipeMenuItem> items = (offset > 0 ? leftMenu : rightMenu).getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            float right = left + itemWidth(items.get(i), row);
            if (x >= left && x < right) {
                return i;
            }
            left = right;
        }
        return -1;
    }

    private float menuLeft(View row, float offset) {
        return offset > 0 ? row.getLeft() + offset - menuWidth(row, offset) : row.getRight() + offset;
    }

    private static int itemWidth(SwipeMenuItem item, View row) {
        return item.width > 0 ? item.width : row.getHeight();
    }

    /**
     * Draws the icon above the text, the pair centred on (centerX, centerY).
     */
    private void drawContent(Canvas canvas, SwipeMenuItem item, float centerX, float centerY) {
        Drawable image = item.image;
        int imageHeight = image == null ? 0 : Math.max(0, image.getIntrinsicHeight());
        float textHeight = 0;
        if (item.text != null) {
            paint.setTextSize(item.textSizePx());
            textHeight = paint.descent() - paint.ascent();
        }
        float gap = image != null && item.text != null ? textHeight / 4 : 0;
        float y = centerY - (imageHeight + gap + textHeight) / 2;
        if (image != null) {
            int imageWidth = Math.max(0, image.getIntrinsicWidth());
            image.setBounds((int) (centerX - imageWidth / 2f), (int) y, (int) (centerX + imageWidth / 2f), (int) y + imageHeight);
            image.draw(canvas);
            y += imageHeight + gap;
        }
        if (item.text != null) {
            paint.setColor(item.textColor);
            canvas.drawText(item.text, centerX, y - paint.ascent(), paint);
        }
    }
}
