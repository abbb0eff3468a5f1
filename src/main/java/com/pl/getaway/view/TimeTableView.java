/*
 * Draws a grid of rowNum by columnNum filled cells inside a border, with optional row labels in a
 * column on the left. initAttributes reads sizes and colours from XML and builds the paints.
 * onMeasure picks a size with a 16dp minimum per cell and marks the cached layout stale; onDraw
 * then calls computeLayout to derive cell sizes and label positions before painting. Cell colours
 * live in the flat row-major array itemColors. Cells passed in through setItemColors(int[]) that
 * differ from the background colour can fade in, stepped by highlightProgress across delayed
 * redraws.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import com.pl.getaway.getaway.R;

import app.core.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeTableView extends View {
    /**
     * Smallest cell height and width onMeasure allows, converted from dp to pixels once when the
     * class loads.
     */
    public static final int MIN_ROW_HEIGHT = (int) DensityUtil.dpToPx(16);
    public static final int MIN_COLUMN_WIDTH = (int) DensityUtil.dpToPx(16);
    public int columnNum;
    public int rowNum;
    public float lineWidth;
    @ColorInt
    public int horizontalLineColor = 0xFF888888;
    @ColorInt
    public int verticalLineColor = 0xFF888888;
    @ColorInt
    public int borderColor = 0xFF888888;
    @ColorInt
    public int itemBackgroundColor = 0xFFFFFFFF;
    public boolean hasItems = false;
    public float textSize = 24;
    @ColorInt
    public int textColor = 0xFF000000;
    @ColorInt
    public int[] itemColors;
    public Paint borderPaint;
    public Paint textPaint;
    public Paint linePaint;
    public Paint itemPaint;
    public CharSequence[] textArray;
    // measured fields
    public float labelWidth = 12;
    public float contentLeft;
    public float textBaseline;
    public float cellWidth;
    public float cellHeight;
    public Rect textBounds;
    /**
     * Cleared by onMeasure and redraw; while true, computeLayout keeps the cached sizes.
     */
    public boolean layoutValid;

    public TimeTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public TimeTableView(Context context) {
        super(context);
        initAttributes(null);
    }

    public TimeTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Caches cell sizes, the grid's left edge and the baseline of the first label. For example,
     * with height 200, rowNum 4, lineWidth 2 and no padding, cellHeight = (200 - 5*2) / 4 = 47.5.
     * With width 300, a widest label of 40, labelWidth 12 and columnNum 7, cellWidth = (300 - 40 -
     * 12 - 8*2) / 7, about 33.1. A row or column count of 0 makes these float divisions infinite
     * or NaN rather than throwing.
     */
    public final void computeLayout() {
        if (layoutValid) return;
        cellHeight = (getMeasuredHeight() - (rowNum + 1) * lineWidth - getPaddingBottom() - getPaddingTop()) / rowNum;

        float queryLabelWidth = 0;
        contentLeft = 0;
        textBaseline = 0;
        // text
        if (textArray != null) {
            // The label column is as wide as the widest label, so every row's text fits to the
            // left of the cells.
            for (CharSequence text : textArray) {
                float width = textPaint.measureText(text.toString());
                if (queryLabelWidth < width)
                    queryLabelWidth = width;
            }
            if (textBounds == null)
                textBounds = new Rect();
            // Only the first label's bounds are measured. Its height centres every label row,
            // since each later baseline is one cellHeight plus one line below the previous one.
            textPaint.getTextBounds(textArray[0].toString(), 0, textArray[0].length(), textBounds);
            textBaseline = getPaddingTop() + lineWidth / 2 + (cellHeight + textBounds.height()) / 2;
        } else
            labelWidth = 0;
        cellWidth = (
                getMeasuredWidth() - queryLabelWidth - labelWidth - (columnNum + 1) * lineWidth - getPaddingLeft() - getPaddingRight()
        ) / columnNum;
        // Cells begin after the border's half line, the padding, the widest label and the extra
        // gap.
        contentLeft = labelWidth + queryLabelWidth + getPaddingLeft() + lineWidth / 2f;

        layoutValid = true;
    }

    public List<Integer> highlightedCells;
    public float highlightProgress = 0f;

    /**
     * Drops the cached cell sizes, then measures and draws again, so size, text and background
     * changes show.
     */
    public void redraw() {
        layoutValid = false;
        requestLayout();
        invalidate();
    }

    /**
     * With progress at 1, the next draw paints highlighted cells at full colour and then clears
     * the list.
     */
    public void showHighlights() {
        highlightProgress = 1f;
        postInvalidate();
    }

    /**
     * Keeps itemColors sized rowNum * columnNum and fills any new array with itemBackgroundColor.
     * Only the length is compared, so going from 2x6 to 3x4 keeps the same 12 colours, read in the
     * new row order, while any real size change drops all earlier colours.
     */
    public final void ensureItemColors() {
        if (itemColors == null) {
            itemColors = new int[rowNum * columnNum];
            for (int i = 0; i < rowNum; i++) {
                for (int j = 0; j < columnNum; j++) {
                    itemColors[columnNum * i + j] = itemBackgroundColor;
                }
            }
        } else {
            if (itemColors.length != rowNum * columnNum) {
                itemColors = new int[rowNum * columnNum];
                for (int i = 0; i < rowNum; i++) {
                    for (int j = 0; j < columnNum; j++) {
                        itemColors[columnNum * i + j] = itemBackgroundColor;
                    }
                }
            }
        }
    }

    /**
     * Shared by all constructors. Attributes missing from XML give 0 rows and columns, a 1px line,
     * an opaque white overlay and the field defaults for colours, text size and label gap. Forced
     * dark mode is turned off on Android Q and later so the system does not recolour the grid.
     */
    public final void initAttributes(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
        highlightedCells = new ArrayList<>();
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.TimeTableView);
        rowNum = attributes.getInt(8, 0);
        columnNum = attributes.getInt(3, 0);
        lineWidth = attributes.getDimensionPixelSize(7, 1);
        horizontalLineColor = attributes.getColor(4, horizontalLineColor);
        verticalLineColor = attributes.getColor(11, verticalLineColor);
        borderColor = attributes.getColor(2, borderColor);
        itemBackgroundColor = attributes.getColor(5, itemBackgroundColor);
        overlayColor = attributes.getColor(6, 0xFFFFFFFF);
        textColor = attributes.getColor(1, textColor);
        textSize = attributes.getDimensionPixelSize(0, (int) textSize);
        labelWidth = attributes.getDimensionPixelSize(10, (int) labelWidth);
        textArray = attributes.getTextArray(9);
        attributes.recycle();
        if (rowNum * columnNum == 0)
            hasItems = false;
        else
            hasItems = true;
        ensureItemColors();

        // The border paint keeps one colour. linePaint gets its colour at each draw, and itemPaint
        // is recoloured for every cell.
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(lineWidth);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);

        itemPaint = new Paint();
        itemPaint.setAntiAlias(true);
        itemPaint.setColor(itemBackgroundColor);
        itemPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

    }

    /**
     * Resetting progress to 0 makes the next draw start highlighted cells fully transparent and
     * fade them in again.
     */
    public void hideHighlights() {
        highlightProgress = 0f;
        postInvalidateDelayed(10);
    }

    @ColorInt
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Applies at the next draw; nothing is invalidated here.
     */
    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
    }

    public int getColumnNum() {
        return columnNum;
    }

    /**
     * Resizes itemColors but leaves layoutValid alone, so call redraw for the new column count to
     * be measured and drawn.
     */
    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
        ensureItemColors();
    }

    public int getHorizontalLineColor() {
        return horizontalLineColor;
    }

    public void setHorizontalLineColor(@ColorInt int horizontalLineColor) {
        this.horizontalLineColor = horizontalLineColor;
    }


    @ColorInt
    public int getItemBackgroundColor() {
        return itemBackgroundColor;
    }

    public void setItemBackgroundColor(@ColorInt int itemBackgroundColor) {
        this.itemBackgroundColor = itemBackgroundColor;
        itemPaint.setColor(itemBackgroundColor);
    }

    @ColorInt
    public int[] getItemColors() {
        return itemColors;
    }

    /**
     * Paints every cell the same colour without touching highlightedCells, so pending highlights
     * still fade with the new colour.
     */
    public void setItemColors(@ColorInt int itemColor) {
        for (int i = 0; i < rowNum; i++) {
            for (int j = 0; j < columnNum; j++) {
                itemColors[columnNum * i + j] = itemColor;
            }
        }
        postInvalidate();
    }

    public int getRowNum() {
        return rowNum;
    }

    /**
     * Like setColumnNum, call redraw afterwards so the new row count is measured and laid out.
     */
    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
        ensureItemColors();
    }

    @ColorInt
    public int getVerticalLineColor() {
        return verticalLineColor;
    }

    /**
     * The label width is cached, so call redraw for new labels to be measured. onDraw reads one
     * label per row, so the array needs at least rowNum entries.
     */
    public void setTextArray(CharSequence[] textArray) {
        this.textArray = textArray;
    }

    public void setVerticalLineColor(@ColorInt int verticalLineColor) {
        this.verticalLineColor = verticalLineColor;
    }

    @ColorInt
    public int overlayColor;

    /**
     * Paints the border, the labels, rowNum - 1 horizontal lines, columnNum - 1 vertical lines and
     * then the cells, then advances the highlight fade.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 计算布局参数
        computeLayout();
        // draw border
        float l = lineWidth;
        // Border lines are centred half a line width inside the padding, so their full stroke
        // stays inside the view.
        float solidLineLeft = getPaddingLeft() + l / 2;
        float solidLineTop = getPaddingTop() + l / 2;
        float solidLineRight = getMeasuredWidth() - getPaddingRight() - l / 2;
        float solidLineBottom = getMeasuredHeight() - getPaddingBottom() - l / 2;
        canvas.drawLine(solidLineLeft, solidLineTop, solidLineLeft, solidLineBottom, borderPaint);
        canvas.drawLine(solidLineRight, solidLineTop, solidLineRight, solidLineBottom, borderPaint);
        canvas.drawLine(solidLineLeft, solidLineTop, solidLineRight, solidLineTop, borderPaint);
        canvas.drawLine(solidLineLeft, solidLineBottom, solidLineRight, solidLineBottom, borderPaint);

        float y = textBaseline;
        // text
        if (textArray != null) {
            int uiMode = getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK;
            boolean nightModeActive = uiMode == Configuration.UI_MODE_NIGHT_YES;
            // On a hardware canvas on Android Q or later in night mode, labels are drawn white;
            // otherwise textColor is used.
            if (canvas.isHardwareAccelerated() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && nightModeActive) {
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(textColor);
            }
            for (int i = 0; i < rowNum; i++) {
                canvas.drawText(textArray[i].toString(), solidLineLeft, y, textPaint);
                y += cellHeight + l;
            }
        }

        //横线
        float x = contentLeft;
        // Horizontal lines start at contentLeft, so they cross the cells but not the label column.
        float startPoint = solidLineTop + cellHeight + l;
        linePaint.setColor(horizontalLineColor);
        for (int i = 0; i < rowNum - 1; i++) {
            canvas.drawLine(x, startPoint, solidLineRight, startPoint, linePaint);
            startPoint = startPoint + cellHeight + l;
        }
        //竖线
        linePaint.setColor(verticalLineColor);
        float verticalLinePoint = x + cellWidth + l;
        for (int i = 0; i < columnNum - 1; i++) {
            canvas.drawLine(verticalLinePoint, solidLineTop, verticalLinePoint, solidLineBottom, linePaint);
            verticalLinePoint = verticalLinePoint + cellWidth + l;
        }

        //方格子
        float itemX = x;
        float itemY = solidLineTop + l / 2;
        for (int i = 0; i < rowNum; i++) {
            itemX = x + l / 2f;
            for (int j = 0; j < columnNum; j++) {
                int index = i * columnNum + j;
                int itemColor = itemColors[index];
                // While fading, a highlighted cell's alpha is scaled by progress. For example,
                // alpha 255 at progress 0.4 gives 102, so the overlay colour shows through more.
                if (highlightProgress < 1) {
                    if (highlightedCells.contains(index)) {
                        itemColor = ColorUtils.setAlphaComponent(itemColor, (int) (Color.alpha(itemColor) * highlightProgress));
                    }
                }
                // Every cell colour is blended over overlayColor, so cells with partial alpha show
                // the overlay underneath.
                itemPaint.setColor(ColorUtils.compositeColors(itemColor, overlayColor));
                itemPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(itemX, itemY, itemX + cellWidth, itemY + cellHeight, itemPaint);
                itemX = itemX + cellWidth + l;
            }
            itemY = itemY + cellHeight + l;
        }
        // Each frame adds 0.05 and asks for another frame 20ms later, so a fade from 0 takes about
        // 20 frames. Once it reaches 1 the highlight list is emptied. Because progress is already
        // 1 outside a fade, new highlights show at once unless hideHighlights reset it.
        highlightProgress += 0.05;
        if (highlightProgress < 1) {
            postInvalidateDelayed(20);
        } else {
            highlightProgress = 1;
            highlightedCells.clear();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Minimum size is one 16dp cell per row or column, plus one line more than the cell count,
        // plus padding. For example, 5 rows of 32px with a 1px line give 160 + 6 = 166px before
        // padding.
        float minHeight = rowNum * MIN_ROW_HEIGHT + (rowNum + 1) * lineWidth + getPaddingBottom() + getPaddingTop();
        float minWidth = columnNum * MIN_COLUMN_WIDTH + (columnNum + 1) * lineWidth + getPaddingLeft() + getPaddingRight();
        float measuredHeight = minHeight;
        float measuredWidth = minWidth;
        // AT_MOST shrinks below the minimum only when the limit is smaller and non-zero. EXACTLY
        // takes the given size, and UNSPECIFIED keeps the minimum.
        if (heightMode == MeasureSpec.AT_MOST) {
            if (heightSize < minHeight && heightSize != 0)
                measuredHeight = heightSize;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            if (widthSize < minWidth && widthSize != 0)
                measuredWidth = widthSize;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        // A new measurement can change the size, so the next draw recomputes the cached cell
        // sizes.
        layoutValid = false;

        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }

    /**
     * A null array, or one whose length is not rowNum * columnNum, is ignored. The caller's array
     * is kept, not copied.
     */
    public void setItemColors(@ColorInt int[] itemColors) {
        if (itemColors == null)
            return;
        if (itemColors.length != columnNum * rowNum)
            return;
        this.itemColors = itemColors;
        // 记录有变化的部分
        for (int i = 0; i < itemColors.length; i++) {
            if (itemColors[i] != itemBackgroundColor)
                highlightedCells.add(i);
        }
        postInvalidate();
    }
}
