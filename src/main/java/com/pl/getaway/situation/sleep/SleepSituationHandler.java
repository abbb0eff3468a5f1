/*
 * Models one named sleep rule whose weekdays, start and end time and holiday, workday and fromEnd
 * flags sit in the base handler, and it is read from JSON with fastjson. A rule is filled through
 * the constructors, upDate or apply. It then answers whether it limits the current moment: the
 * CalendarDay overload checks the in-use flag and today's skip record, then hands the window to
 * TimeRangeUtil, while the other canHandleNow overloads, reservation scheduling and JSON output go
 * to SituationUtil2. equals and hashCode cover the base state plus the name, and equalsId compares
 * only the cloud saver ids.
 */
package com.pl.getaway.situation.sleep;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.util.TimeRangeUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.CollectionUtils;
import app.core.SituationUtil2;
import app.core.CloudSyncable;
import app.core.ConditionChecker2;
import app.core.ObjectUtils;

import java.util.List;
import java.util.Properties;

@AVClassName("SleepSituationHandler") @Keep
public class SleepSituationHandler extends BaseSituationHandler implements Cloneable {
    /**
     * Resolved from the application's resources when the class is loaded, so the application
     * instance must already exist by then.
     */
    public static final String SLEEP_ON_GOING = GetAwayApplication.getInstance().getString(R.string.sleep_situation_handler_sleep_ongoing);
    public static final String NAME = "name";
    // <editor-fold desc="字段">
    @JSONField(name = NAME)
    private String name;
    // </editor-fold desc="字段">

    public SleepSituationHandler(){

    }
    /**
     * Replaces only the schedule; the name and the holiday, workday and fromEnd flags keep their
     * current values.
     */
    public void upDate(List<WeekDay> weekDay, String start, String end){
        this.weekDay = weekDay;
        this.start = start;
        this.end = end;
    }

    public SleepSituationHandler(String name, List<WeekDay> weekDay, String start, String end) {
        this.name = name;
        this.weekDay = weekDay;
        this.start = start;
        this.end = end;
    }
    public SleepSituationHandler(String name, boolean holiday, boolean workday, boolean fromEnd, List<WeekDay> weekDay, String start, String end) {
        this.holiday = holiday;
        this.workday = workday;
        this.fromEnd = fromEnd;
        this.name = name;
        this.weekDay = weekDay;
        this.start = start;
        this.end = end;
    }
    @NonNull
    @Override
    public SleepSituationHandler clone()  {
        try {
            return (SleepSituationHandler) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Gives null for null or empty input and for any parse failure, so callers must check the
     * result.
     */
    public static SleepSituationHandler creatFromJson(String json){
        if (!TextUtils.isEmpty(json)) {
            try {
                return JSON.parseObject(json, SleepSituationHandler.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void apply(SleepSituationHandler other){
        // The base class copies its own state first; weekDay and name are then taken from the
        // other handler as well.
        super.apply(other);
        setWeekDay(other.getWeekDay());
        setName(other.getName());
    }

    public static String countDistanceDesc(boolean workday, boolean holiday,  boolean fromEnd, List<WeekDay> weekDay, String startTime, String endTime){
        // The constructor takes holiday before workday, so the two flags are passed in swapped
        // order to keep each in its own slot; the empty name only affects display.
        SleepSituationHandler sleepSituationHandler = new SleepSituationHandler("", holiday, workday, fromEnd, weekDay, startTime, endTime);
        return countDistanceDesc(sleepSituationHandler);
    }
    public static String countDistanceDesc(SleepSituationHandler sleepSituationHandler){
        return TimeRangeUtil.getRemainingTimeText(sleepSituationHandler, SLEEP_ON_GOING);
    }
    @Override
    public int canHandleNow(CalendarDay today, WeekDay todayWeekDay, String nowTime, boolean isTodayHoliday) {
        if(!isIsusing())
            return 60;
        //循坏检测时若星期时间为空，自动填上所有时间
        if(weekDay == null)
            weekDay = CollectionUtils.asList(new WeekDay[]{WeekDay.NULL});
        // The skip record is consulted only on non-holidays and only when the rule names concrete
        // days or sets a holiday or workday flag; a rule holding just NULL with both flags off is
        // never skipped.
        if (!isTodayHoliday && (!weekDay.contains(WeekDay.NULL) || holiday || workday)){
            boolean isSleepSkiped = DailyClickSaver.isSleepSkiped(this);
            if (isSleepSkiped){
                //轻放睡觉模式
                return 60;
            }
        }
        // fromEnd is inverted before it reaches TimeRangeUtil, which takes the opposite flag.
        return TimeRangeUtil.computeLimitMinutes(holiday, workday, !fromEnd, weekDay, start, end, today, todayWeekDay, nowTime);
    }
    /**
     * Weekday names are joined with commas and the trailing comma is then removed, e.g. [MONDAY,
     * FRIDAY] gives "MONDAY,FRIDAY"; an empty list leaves nothing to remove, so deleteCharAt(-1)
     * throws.
     */
    public Properties generateProperties() {
        Properties properties = new Properties();
        StringBuilder sb = new StringBuilder();
        for (WeekDay weekDay : weekDay) {
            sb.append(weekDay.name());
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        properties.setProperty("weekday", sb.toString());
        properties.setProperty("start", start);
        properties.setProperty("end", end);
        properties.setProperty("isusing", "" + isusing);
        return properties;
    }

    @Override
    public CloudSyncable newHandlerSaver() {
        return new SleepHandlerSaver();
    }

    // <editor-fold desc="setter&getter">
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    // </editor-fold desc="setter&getter">
    @JSONField(serialize = false, deserialize = false)
    public long getRemainMinutesMillis(String nowTime){
        // Example: a valid span of 1 h 30 min gives (1*60+30)*60*1000 = 5,400,000 ms; an invalid
        // span gives -1.
        TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(end, nowTime);
        if(timeSpan.valid)
            return (timeSpan.hour * 60 + timeSpan.minute) * 60 * 1000;
        return -1;
    }
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The other object must be exactly this class, match on all base state and have an equal
        // name; hashCode combines the same parts.
        if (!super.equals(o)) return false;
        SleepSituationHandler that = (SleepSituationHandler) o;
        return ObjectUtils.equal(name, that.name);
    }
    public boolean equalsId(Object o) {
        if (this == o) return true;
        // A missing saver or saver id on either side yields false, even for handlers with
        // identical content, unless both are the same instance.
        if (o == null || getClass() != o.getClass() || getHandlerSaver() == null || getHandlerSaver().getId() == null) return false;
        BaseSituationHandler that = (SleepSituationHandler) o;
        if (that.getHandlerSaver() == null || that.getHandlerSaver().getId() == null) return false;
        return getHandlerSaver().getId().equals(that.getHandlerSaver().getId());
    }
    @Override
    public int hashCode() {

        return ObjectUtils.hash(super.hashCode(), name);
    }

    @Override
    public String toString() {
        // The name is shown in parentheses only when it is non-empty, followed by the start and
        // end times.
        return ToDBC(String.format(GetAwayApplication.getInstance().getString(R.string.sleep_situation_handler_to_string),
                TextUtils.isEmpty(name) ? "" : "(" + name + ")",
                start, end));
    }
    public String toStringDes() {
        String rawName = name;
        // When names must be hidden, the rule is shown under the default sleep name instead of its
        // own.
        if(ConditionChecker2.shouldHideName())
            rawName = "";
        return ToDBC(String.format(GetAwayApplication.getInstance().getString(R.string.sleep_situation_handler_to_string_des),
                TextUtils.isEmpty(rawName) ? GetAwayApplication.getInstance().getString(R.string.sleep_situation_handler_sleep_name_default) : "" + rawName,
                start,  end));
    }

    @Override
    public void scheduleOneTimeJobReserveSetting() {
        SituationUtil2.scheduleReserve(this);
    }

    @Override
    public int getHandlerPriority() {
        return 300;
    }
    /**
     * Left out of JSON so fastjson does not treat this getter-like method as a property.
     */
    @JSONField(deserialize = false, serialize = false)
    @Override
    public boolean canHandleNow() {
        return SituationUtil2.isBlockedNow(this);
    }

    @Override
    public String toJson() {
        return SituationUtil2.toJson(this);
    }
    @JSONField(deserialize = false, serialize = false)
    @Nullable
    @Override
    public CalendarDay getNextEffectDay() {
        return SituationUtil2.getNextCalendarDay(this);
    }

    @Override
    public boolean canHandleNow(long currentTime, boolean isTodayHoliday) {
        return SituationUtil2.isBlockedAt(this, currentTime, isTodayHoliday);
    }
}
