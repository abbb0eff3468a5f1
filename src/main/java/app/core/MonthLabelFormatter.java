/*
 * Builds a calendar title made of a month label, a space and the year. The month label comes from
 * a caller-supplied array indexed by the month value.
 */
package app.core;

import android.text.SpannableStringBuilder;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public class MonthLabelFormatter implements CalendarTitleFormatter {
    public final CharSequence[] monthLabels;

    public MonthLabelFormatter(CharSequence[] monthLabels) {
        // A null array is rejected here, at construction, and not later inside format.
        if (monthLabels == null) {
            throw new IllegalArgumentException("Label array cannot be null");
        }
        // At least twelve labels are needed so that every month index finds an entry. Extra
        // entries are allowed and never read.
        if (monthLabels.length < 12) {
            throw new IllegalArgumentException("Label array is too short");
        }
        this.monthLabels = monthLabels;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        // CalendarDay's month value is used directly as the array index, so the labels must be
        // ordered to match that numbering.
        return new SpannableStringBuilder()
                .append(monthLabels[day.getMonth()])
                .append(" ")
                .append(String.valueOf(day.getYear()));
    }
}
