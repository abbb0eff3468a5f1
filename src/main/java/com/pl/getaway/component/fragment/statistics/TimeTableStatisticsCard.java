/*
 * A card with a title, a TimeTableView grid and up to four color swatches, each paired with a
 * description, forming a legend. The grid is configured through setTimeTableSize, setTextArray,
 * setItemBackgroundColor and setTimeTableItemColor, which pass straight through to the view. The
 * setters for swatches two to four also make their views visible, while the first swatch's setters
 * only change color or text. refresh redraws the grid.
 */
package com.pl.getaway.component.fragment.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.pl.getaway.component.baseCard.AbsCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TimeTableView;

public class TimeTableStatisticsCard extends AbsCard {
    public TextView titleView;
    public TimeTableView timeTable;
    public View sample1;
    public View sample2;
    public View sample3;
    public View sample4;
    public TextView sampleDesc;
    public TextView sampleDesc2;
    public TextView sampleDesc3;
    public TextView sampleDesc4;

    /**
     * Kept on the card as well as pushed to the time table by setItemBackgroundColor.
     */
    @ColorInt
    public int itemBackgroundColor;

    public TimeTableStatisticsCard(Context context) {
        super(context);
        initViews();
    }

    public TimeTableStatisticsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        View.inflate(context, R.layout.card_item_time_table_statistics, this);
        titleView = findViewById(R.id.time_table_title);
        timeTable = findViewById(R.id.time_table);
        sampleDesc = findViewById(R.id.sample_desc);
        sample1 = findViewById(R.id.sample);
        sampleDesc2 = findViewById(R.id.sample_desc2);
        sample2 = findViewById(R.id.sample2);
        sampleDesc3 = findViewById(R.id.sample_desc3);
        sample3 = findViewById(R.id.sample3);
        sampleDesc4 = findViewById(R.id.sample_desc4);
        sample4 = findViewById(R.id.sample4);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSampleColor(@ColorInt int color) {
        // Unlike swatches two to four, this does not change visibility, so the first swatch shows
        // or hides as the layout declares.
        sample1.setBackgroundColor(color);
    }

    public void setSampleDesc(String desc) {
        sampleDesc.setText(desc);
    }

    public void setSampleColor2(@ColorInt int color) {
        sample2.setBackgroundColor(color);
        sample2.setVisibility(View.VISIBLE);
    }

    public void setSampleDesc2(String desc) {
        sampleDesc2.setText(desc);
        sampleDesc2.setVisibility(View.VISIBLE);
    }

    public void setSampleColor3(@ColorInt int color) {
        sample3.setBackgroundColor(color);
        sample3.setVisibility(View.VISIBLE);
    }

    public void setSampleDesc3(String desc) {
        sampleDesc3.setText(desc);
        sampleDesc3.setVisibility(View.VISIBLE);
    }

    public void setSampleColor4(@ColorInt int color) {
        sample4.setBackgroundColor(color);
        sample4.setVisibility(View.VISIBLE);
    }

    public void setSampleDesc4(String desc) {
        sampleDesc4.setText(desc);
        sampleDesc4.setVisibility(View.VISIBLE);
    }

    /**
     * Arguments come as row then column, but the column count is applied to the view first.
     */
    public void setTimeTableSize(int row, int column){
        timeTable.setColumnNum(column);
        timeTable.setRowNum(row);
    }

    /**
     * This does not call redraw itself; setTimeTableItemColor and refresh are the two places here
     * that do.
     */
    public void setTextArray(CharSequence[] textArray) {
        timeTable.setTextArray(textArray);
    }

    public void setItemBackgroundColor(int itemBackgroundColor){
        this.itemBackgroundColor = itemBackgroundColor;
        timeTable.setItemBackgroundColor(itemBackgroundColor);
    }

    /**
     * The colors are handed over and then redraw is called, so this is the one grid setter that
     * also triggers a redraw.
     */
    public void setTimeTableItemColor(int[] itemColors) {
        timeTable.setItemColors(itemColors);
        timeTable.redraw();
    }

    @Override
    public void refresh() {
        // Skips the redraw when no time table view was bound by initViews.
        if (timeTable != null) {
            timeTable.redraw();
        }
    }
}
