/*
 * Days of the week as an enum, Sunday through Saturday plus NULL, whose name comes from
 * weekday_once; each day has a key word returned by toString and a display name read from string
 * resources. Each of the seven days overrides getLastDay and getNextDay to link into a seven-day
 * cycle, while NULL keeps the base versions, which return NULL. Static helpers return today's day,
 * the seven days, and a joined description of a list of days that can collapse to a workday,
 * weekend or everyday label. Instances travel through a Parcel as their ordinal.
 */
package com.pl.getaway.util;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.pl.getaway.getaway.R;

import com.pl.getaway.component.GetAwayApplication;
import app.core.TimeUtil;

import java.util.List;

/**
 * The constant order Sun to Sat, then NULL, is relied on by ordinal in getTodayWeekDay and in the
 * parcel format, so do not reorder the constants. Names are read from GetAwayApplication.getAppContext() at
 * class init, so it must be set before the first use.
 */
@Keep
public enum WeekDay implements Parcelable {
    /**
     * Sat wraps forward to Sun and Sun back to Sat, so stepping from a real day never reaches
     * NULL.
     */
    Sun("sunday", GetAwayApplication.getAppContext().getString(R.string.weekday_sunday)) {
        @Override
        public WeekDay getLastDay() {
            return Sat;
        }

        @Override
        public WeekDay getNextDay() {
            return Mon;
        }
    },
    Mon("monday", GetAwayApplication.getAppContext().getString(R.string.weekday_monday)) {
        @Override
        public WeekDay getLastDay() {
            return Sun;
        }

        @Override
        public WeekDay getNextDay() {
            return Tues;
        }
    },
    Tues("tuesday", GetAwayApplication.getAppContext().getString(R.string.weekday_tuesday)) {
        @Override
        public WeekDay getLastDay() {
            return Mon;
        }

        @Override
        public WeekDay getNextDay() {
            return Wed;
        }
    },
    Wed("wednesday", GetAwayApplication.getAppContext().getString(R.string.weekday_wednesday)) {
        @Override
        public WeekDay getLastDay() {
            return Tues;
        }

        @Override
        public WeekDay getNextDay() {
            return Thur;
        }
    },
    Thur("thursday", GetAwayApplication.getAppContext().getString(R.string.weekday_thursday)) {
        @Override
        public WeekDay getLastDay() {
            return Wed;
        }

        @Override
        public WeekDay getNextDay() {
            return Fri;
        }
    },
    Fri("friday", GetAwayApplication.getAppContext().getString(R.string.weekday_friday)) {
        @Override
        public WeekDay getLastDay() {
            return Thur;
        }

        @Override
        public WeekDay getNextDay() {
            return Sat;
        }
    },
    Sat("saturday", GetAwayApplication.getAppContext().getString(R.string.weekday_saturday)) {
        @Override
        public WeekDay getLastDay() {
            return Fri;
        }

        @Override
        public WeekDay getNextDay() {
            return Sun;
        }
    },
    NULL("null", GetAwayApplication.getAppContext().getString(R.string.weekday_once));

    private String weekDay;
    private String weekDayCH;
    /**
     * These constants are initialised after the enum constants, also from the application context.
     */
    public static final String WORKDAY_WORD = GetAwayApplication.getAppContext().getString(R.string.weekday_workday_word);
    public static final String WORKDAY = GetAwayApplication.getAppContext().getString(R.string.weekday_workday);
    public static final String WEEKEND_WORD = GetAwayApplication.getAppContext().getString(R.string.weekday_weekend_word);
    public static final String WEEKEND = GetAwayApplication.getAppContext().getString(R.string.weekday_weekend);
    public static final String EVERYDAY_WORD = GetAwayApplication.getAppContext().getString(R.string.weekday_everyday_word);
    public static final String EVERYDAY = GetAwayApplication.getAppContext().getString(R.string.weekday_everyday);


    public static final WeekDay getTodayWeekDay(){
        // TimeUtil's index must be 0 to 6 with 0 as Sunday; an index of 7 would return NULL.
        return values()[TimeUtil.getCurrentWeekDayIndex()];
    }

    public static final WeekDay[] getWeekDays(){
        // Returns a new array on each call, without NULL, so callers can change it without side
        // effects.
        return new WeekDay[]{Sun, Mon, Tues, Wed, Thur, Fri, Sat};
    }

    /**
     * Names are appended in enum order, not list order, so [Sat, Mon] gives Mon before Sat; NULL
     * is included when it is in the list.
     */
    public static String getWeekdayDescribe(List<WeekDay> weekDays) {
        if (weekDays == null)
            return GetAwayApplication.getAppContext().getString(R.string.weekday_not_set);

        String divider = GetAwayApplication.getAppContext().getString(R.string.weekday_workday_divider);
        StringBuffer txt = new StringBuffer();
        for (WeekDay weekDay1 : WeekDay.values()) {
            if (weekDays.contains(weekDay1)) {
                txt.append(weekDay1.getWeekDayCH());
                txt.append(divider);
            }
        }
        // Strips the trailing divider; an empty list leaves txt empty, and the length check then
        // skips the removal.
        if (txt.length() > divider.length()) {
            for (int i = 0; i < divider.length(); i++) {
                txt.deleteCharAt(txt.length() - 1);
            }
        }

        // The whole joined text is compared with the stored word strings, so only an exact match
        // becomes the workday, weekend or everyday label.
        if(txt.toString().equals(WORKDAY_WORD))
            return WORKDAY;
        if(txt.toString().equals(WEEKEND_WORD))
            return WEEKEND;
        if(txt.toString().equals(EVERYDAY_WORD))
            return EVERYDAY;
        return txt.toString();
    }

    public WeekDay getLastDay(){
        // Used only by NULL, since each real day overrides both methods.
        return NULL;
    }


    public WeekDay getNextDay(){
        return NULL;
    }

    public String getShortWeekDayCH() {
        // replaceAll treats the week_unit string as a regular expression and removes every match
        // from the display name.
        return weekDayCH.replaceAll(GetAwayApplication.getAppContext().getString(R.string.week_unit), "");
    }

    public String getWeekDayCH() {
        return weekDayCH;
    }

    @Override
    public String toString() {
        // Returns the key word, not the display name, so string concatenation shows, for example,
        // "monday".
        return weekDay;
    }

    WeekDay(String weekDay, String weekDayCH) {
        this.weekDay = weekDay;
        this.weekDayCH = weekDayCH;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<WeekDay> CREATOR = new Parcelable.Creator<WeekDay>() {
        @Override
        public WeekDay createFromParcel(Parcel in) {
            // The int read is used as an index into values(); an out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            return WeekDay.values()[in.readInt()];
        }

        @Override
        public WeekDay[] newArray(int size) {
            return new WeekDay[size];
        }
    };
}
