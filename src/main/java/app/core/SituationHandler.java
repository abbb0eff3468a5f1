package app.core;

import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.List;

/**
 * A job the app runs on a schedule: a pomodoro, sleep, punish or app-monitor situation. It has a
 * time range (start and end, "HH:mm"), week days or work days/holidays, an on/off switch, a
 * priority among running jobs, and a saver that keeps it locally and in the cloud.
 */
public interface SituationHandler {
    CloudSyncable getHandlerSaver();

    void setHandlerSaver(CloudSyncable handlerSaver);

    CloudSyncable newHandlerSaver();

    /**
     * How the job stands at the given day and time: one of the handler's state codes.
     */
    int canHandleNow(CalendarDay calendarDay, WeekDay weekDay, String nowTime, boolean nextConfigAvailable);

    boolean canHandleNow();

    int getHandlerPriority();

    void saveToDb();

    void saveToDbAndCloud();

    StrickCompareResult compareStrick(SituationHandler cross);

    String toJson();

    String getWeekdayDescribe();

    boolean isOverADay();

    String getStart();

    String getEnd();

    boolean isHoliday();

    boolean isWorkday();

    boolean isFromEnd();

    List<WeekDay> getWeekDay();

    boolean isIsusing();

    void setIsUsing(boolean isusing);

    String getObjectId();

    void setObjectId(String objectId);

    /**
     * A copy of the job, for comparing it later with the edited original.
     */
    SituationHandler clone() throws CloneNotSupportedException;
}
