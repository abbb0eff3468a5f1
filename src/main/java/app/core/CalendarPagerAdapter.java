/*
 * Maps pager positions to calendar months and back. The adapter asks createRange for a MonthRange
 * spanning min to max. Each page position is turned into the first day of a month by that range
 * and then wrapped in a MonthView. indexOf goes the other way, taking a view's month back to its
 * position through the same range.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class CalendarPagerAdapter extends CalendarPagerAdapterBase<MonthView> {

  public CalendarPagerAdapter(MaterialCalendarView mcv) {
    super(mcv);
  }

  @Override
  public MonthView createView(int position) {
    return new MonthView(calendarView, getItem(position), calendarView.getFirstDayOfWeek());
  }

  @Override
  public int indexOf(MonthView content) {
    CalendarDay selectedDay = content.getMonth();
    return getRangeIndex().indexOf(selectedDay);
  }

  @Override
  public boolean isPageView(Object object) {
    return object instanceof MonthView;
  }

  @Override
  public MonthRangeSpec createRange(CalendarDay min, CalendarDay max) {
    return new MonthRange(min, max);
  }

  /**
   * Months are counted from minMonth, so position 0 is the first day of min's month and positions
   * run up to monthCount - 1.
   */
  public static class MonthRange implements MonthRangeSpec {

    public final CalendarDay minMonth;
    public final int monthCount;
    public SparseArrayCompat<CalendarDay> itemCache = new SparseArrayCompat<>();

    public MonthRange(@NonNull CalendarDay min, @NonNull CalendarDay max) {
      minMonth = CalendarDay.from(min.getYear(),min.getMonth(), 1);
      // indexOf reads minMonth, which is set on the line above. If min is in year Y month 2 and
      // max is in year Y+1 month 1, the last month has offset 12 - 1 = 11, so there are 12 pages.
      monthCount = indexOf(CalendarDay.from(max.getYear(),max.getMonth(), 1)) + 1;
    }

    @Override
    public int indexOf(CalendarDay day) {
      // Days are ignored here. With a year difference of 1 and a month difference of -9, the
      // offset is 12 - 9 = 3.
      return (day.getYear() - minMonth.getYear()) * 12 + (day.getMonth() - minMonth.getMonth());
    }

    @Override
    public int getCount() {
      return monthCount;
    }

    @Override
    public CalendarDay getItem(int position) {
      // Each generated month is stored under its position and reused on later calls, so a given
      // position always returns the same instance.
      CalendarDay cached = itemCache.get(position);
      if (cached != null) {
        return cached;
      }

      // If minMonth is month 11 and position is 14, yearOffset is 1 and monthOffset is 2. That
      // gives 13, which wraps to month 1 with the year raised once more, ending at the min year +
      // 2.
      int yearOffset = position / 12;
      int monthOffset = position % 12;
      int year = minMonth.getYear() + yearOffset;
      int monthYear = minMonth.getMonth() + monthOffset;
      if (monthYear >= 12) {
        monthYear -= 12;
        year += 1;
      }
      CalendarDay generated = CalendarDay.from(year, monthYear, 1);
      itemCache.put(position, generated);
      return generated;
    }

  }


}
