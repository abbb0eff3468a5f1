/*
 * Picks a year and a month with two wheels that are inflated into this LinearLayout in
 * onFinishInflate, so the wheels exist only once the view has been inflated from XML. The wheel
 * listeners keep selectedYear and selectedMonth current, and setCurrentDate seeds both the fields
 * and the wheel positions. notifyResult and notifyCancel report to the single registered
 * DateResultListener. A year position maps to 1970 plus the index, while a month position is
 * stored as the index itself.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pl.getaway.getaway.R;
import com.pl.wheelview.WheelView;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.WheelInputs;

import java.util.ArrayList;

public class YearMonthTimePicker extends LinearLayout {

    public WheelView yearWheel, monthWheel;
    public Context context;

    public interface DateResultListener {
        void onResult(int year,int month);
        void onCancel();
    }

    public DateResultListener resultListener;

    public WheelView.OnSelectListener yearSelectListener = new WheelView.OnSelectListener() {
        @Override
        public void onSelected(int pos, String text) {
            // Position 0 is 1970; e.g. position 54 gives 2024.
            selectedYear = pos + 1970;
        }

        @Override
        public void onScrolled(int pos, String text) {
            selectedYear = pos + 1970;
        }
    };
    public WheelView.OnSelectListener monthSelectListener = new WheelView.OnSelectListener() {
        @Override
        public void onSelected(int pos, String text) {
            // Stored as the wheel index, so the first entry, "1", gives 0.
            selectedMonth = pos;
        }

        @Override
        public void onScrolled(int pos, String text) {
            selectedMonth = pos;
        }
    };
    public int selectedYear;
    public int selectedMonth;


    public YearMonthTimePicker(Context context) {
        this(context, null);
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyCancel() {
        if (resultListener != null)
            resultListener.onCancel();
    }

    /**
     * Reports the values last recorded by the wheel listeners or by setCurrentDate; it does not
     * read the wheels.
     */
    public void notifyResult() {
        if (resultListener != null)
            resultListener.onResult(selectedYear, selectedMonth);
    }

    public YearMonthTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Builds the labels 1 to end as strings; e.g. end 12 gives "1" to "12".
     */
    public static ArrayList<String> getMonthData(int end) {
        ArrayList<String> mins = new ArrayList<>(end);
        for (int i = 1; i <= end; i++) {
            mins.add("" + i);
        }
        return mins;
    }

    /**
     * Builds the labels 1970 through 2100, so index i is the year 1970 + i.
     */
    public static ArrayList<String> getYearData() {
        ArrayList<String> res = new ArrayList<>(240);
        for (int i = 1970; i <= 2100; i++) {
            res.add("" + i);
        }
        return res;
    }

    public final void initWheelData() {
        yearWheel.setData(getYearData());
        monthWheel.setData(getMonthData(12));
    }

    /**
     * Converts a typed year to a wheel position, e.g. 2024 gives 54.
     */
    public static Integer yearToIndex(Integer min) {
        return min - 1970;
    }

    /**
     * Converts a typed month from 1..12 to a position from 0..11, e.g. 3 gives 2.
     */
    public static Integer monthToIndex(Integer hour) {
        return hour - 1;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        context = getContext();
        // The layout must be inflated into this view before the wheels can be looked up.
        LayoutInflater.from(context).inflate(R.layout.view_year_monty_picker, this);

        yearWheel = findViewById(R.id.year);
        monthWheel = findViewById(R.id.month);

        yearWheel.setOnSelectListener(yearSelectListener);
        monthWheel.setOnSelectListener(monthSelectListener);

        // Typed input is bounded to 1970..2100 and 1..12, and the two mapping helpers convert it
        // to wheel positions.
        yearWheel.setOnInputListener(WheelInputs.rangeInput(1970, 2100, YearMonthTimePicker::yearToIndex));
        monthWheel.setOnInputListener(WheelInputs.rangeInput(1, 12, YearMonthTimePicker::monthToIndex));

        // Each wheel redraws once it is attached to a window.
        yearWheel.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                yearWheel.postInvalidate();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        monthWheel.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                monthWheel.postInvalidate();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        //添加数据
        initWheelData();
    }

    /**
     * Requires onFinishInflate to have run. current.getMonth() is used directly as the month wheel
     * position, which is the same scale the month listener records.
     */
    public void setCurrentDate(CalendarDay current) {
        selectedYear = current.getYear();
        // the year wheel starts at 1970
        if (selectedYear < 1970)
            selectedYear = 1970;
        selectedMonth = current.getMonth();
        yearWheel.setDefault(selectedYear - 1970);
        monthWheel.setDefault(selectedMonth);
    }

    public void setOnResultListener(DateResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
