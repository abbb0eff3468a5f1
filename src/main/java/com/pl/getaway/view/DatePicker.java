/*
 * Three-wheel date picker: the year, month and day wheels are inflated in onFinishInflate and
 * filled by setupWheels, and the day wheel's entries are recomputed whenever the year or month
 * settles. The wheel listeners write selectedYear, selectedMonth (1-based) and selectedDay
 * (1-based), and report the unpadded year-month-day string to the registered listener on each
 * move. setCurrentDate positions the wheels from a date string without notifying.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pl.getaway.getaway.R;
import com.pl.wheelview.WheelView;

import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePicker extends FrameLayout {
    public int selectedYear;
    public int selectedMonth = 1;
    public int selectedDay = 1;
    /**
     * Set by createYearList; used to turn a wheel index into a year when the entry text does not
     * parse.
     */
    public int startYear;
    public OnDateChangeListener dateChangeListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView.WheelSelectListener yearListener = new WheelView.WheelSelectListener() {
        @Override
        public void onSelectEnd(int i, String s) {
            try{
                // If parsing fails, index i maps to startYear + i, so i=5 gives startYear+5.
                selectedYear = Integer.parseInt(s);
            }catch (NumberFormatException e){
                selectedYear = startYear + i;
                e.printStackTrace();
            }
            // Calendar months are 0-based, hence selectedMonth - 1. If the old day is past the new
            // month's length, e.g. day 31 in a 30-day month, the wheel falls back to position 0.
            List<String> days = createDayList(selectedYear, selectedMonth - 1);
            dayWheel.setData(days);
            dayWheel.setDefault(selectedDay > days.size()? 0 : selectedDay - 1);
            notifyDateChanged();
        }

        @Override
        public void onSelecting(int i, String s) {
            // While the wheel is scrolling, only the field and the listener are updated; the day
            // list is rebuilt in onSelectEnd.
            try{
                selectedYear = Integer.parseInt(s);
            }catch (NumberFormatException e){
                selectedYear = startYear + i;
                e.printStackTrace();
            }
            notifyDateChanged();
        }
    };

    public WheelView.WheelSelectListener monthListener = new WheelView.WheelSelectListener() {
        @Override
        public void onSelectEnd(int i, String s) {
            // Wheel index 0 is month 1.
            selectedMonth = i + 1;
            List<String> days = createDayList(selectedYear, selectedMonth - 1);
            dayWheel.setData(days);
            dayWheel.setDefault(selectedDay > days.size()? 0 : selectedDay - 1);
            notifyDateChanged();
        }

        @Override
        public void onSelecting(int i, String s) {
            selectedMonth = i + 1;
            notifyDateChanged();
        }
    };

    public WheelView.WheelSelectListener dayListener = new WheelView.WheelSelectListener() {
        @Override
        public void onSelectEnd(int i, String s) {
            selectedDay = i + 1;
            notifyDateChanged();
        }

        @Override
        public void onSelecting(int i, String s) {
            selectedDay = i + 1;
            notifyDateChanged();
        }
    };


    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;

    /**
     * Twenty entries, from baseYear-10 to baseYear+9, because the upper bound is exclusive.
     */
    public final ArrayList<String> createYearList(int baseYear){
        ArrayList<String> yearList = new ArrayList<>();
        startYear = baseYear-10;
        for(int i=baseYear-10;i<baseYear+10;i++){
            yearList.add(i+"");
        }
        return yearList;
    }

    private ArrayList<String> getMonthData(){
        ArrayList<String> dayList = new ArrayList<>();
        for (int i = 1; i < 12+1; i++) {
            dayList.add(i+"");
        }
        return dayList;
    }

    /**
     * monthOfYear is 0-based, as in Calendar. Setting day 1 keeps a later current day from rolling
     * the calendar into the next month, so month index 1 in a leap year yields 29 entries.
     */
    public final ArrayList<String> createDayList(int year, int monthOfYear){
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, 1);
        int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> dayList = new ArrayList<>();
        for (int i = 1; i < monthDays+1; i++) {
            dayList.add(i+"");
        }
        return dayList;
    }

    public final void setupWheels() {
        // The select listeners are detached while the wheels' data is replaced and reattached
        // afterwards.
        yearWheel.setOnSelectListener(null);
        monthWheel.setOnSelectListener(null);
        dayWheel.setOnSelectListener(null);

        yearWheel.setData(createYearList(TimeUtil.getCurrentYear()));
        monthWheel.setData(getMonthData());
        dayWheel.setData(createDayList(TimeUtil.getCurrentYear(), TimeUtil.getCurrentMonth()));

        yearWheel.setOnSelectListener(yearListener);
        monthWheel.setOnSelectListener(monthListener);
        dayWheel.setOnSelectListener(dayListener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Children are inflated here, not in the constructor, so the wheels exist only after the
        // view has been inflated from a layout; setupWheels and setCurrentDate depend on this.
        LayoutInflater.from(getContext()).inflate(R.layout.time_pick_date, this);

        yearWheel = findViewById(R.id.year);
        monthWheel = findViewById(R.id.month);
        dayWheel = findViewById(R.id.day);

        setupWheels();
    }

    public void setCurrentDate(String dateStr){
        selectedYear = TimeUtil.parseYear(dateStr);
        // 1-based position in the year wheel, which starts ten years before the current year
        int yearPosition = selectedYear - TimeUtil.getCurrentYear() + 10 + 1;
        selectedMonth = TimeUtil.parseMonth(dateStr);
        // The day list is rebuilt for the parsed month before the day position is set, so the
        // position fits that month's length.
        dayWheel.setData(createDayList(selectedYear, selectedMonth - 1));
        selectedDay = TimeUtil.parseDay(dateStr);

        // Example: a date in the current year gives yearPosition 11, so the default is index 10,
        // the current year's entry.
        yearWheel.setDefault(yearPosition - 1);
        monthWheel.setDefault(selectedMonth - 1);
        dayWheel.setDefault(selectedDay - 1);
    }

    /**
     * Produces unpadded parts, e.g. year Y, month 3, day 7 becomes "Y-3-7".
     */
    public final void notifyDateChanged() {
        if (dateChangeListener!=null)
            dateChangeListener.onDateChanged(selectedYear+"-"+selectedMonth+"-"+selectedDay);
    }

    public String getSelectedDate(){
        return selectedYear+"-"+selectedMonth+"-"+selectedDay;
    }

    public void setOnDateChangeListener(OnDateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    public interface OnDateChangeListener{
        void onDateChanged(String date);
    }
}
