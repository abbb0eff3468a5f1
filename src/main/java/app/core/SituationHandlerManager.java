/*
 * Synchronized holder for a list of situation handlers, each able to report whether it applies at
 * a given day and time. The constructor creates an empty LinkedList and then calls initHandlers,
 * so subclass field initializers have not yet run when subclasses load the list. Changes that
 * persist or delete handlers are skipped while AppConfig.readOnly is set, and they end with
 * notifyChanged, which sends a broadcast and an EventBus event chosen by the concrete subclass
 * type. computeStatus scans the handlers for one active now, or for the shortest wait until one
 * applies.
 */
package app.core;

import android.content.Intent;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import com.pl.getaway.situation.StrickCompareResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class SituationHandlerManager<T extends BaseSituationHandler> implements SituationManager<T>  {
    /**
     * Result of computeStatus: handler is set when one is active now, otherwise the remaining and
     * limit times are filled; all fields start at null or zero.
     */
    public static class HandleStatus<T>
    {
        public T handler = null;
        public int remainingTime = 0;
        public int limitTime = 0;
    }

    public List<T> handlers;
    public SituationHandlerManager()
    {
        handlers = new LinkedList<T>();
        initHandlers();
    }

    /**
     * 线程安全性考虑
     */
    public synchronized void addHandler(T handler)
    {
        if(handler != null)
            handlers.add(handler);
        // onHandlersChanged runs even when a null handler is ignored; adding checks no readOnly
        // flag and does not call notifyChanged.
        onHandlersChanged(handlers);
    }

    @Override
    public synchronized void removeHandler(T handler)
    {
        if(handler == null)
            return;
        if(AppConfig.readOnly){
            return;
        }
        handlers.remove(handler);
        // Deleting the handler's saver removes its persisted copy; a handler without a saver is
        // only dropped from memory.
        CloudSyncable obj = handler.getHandlerSaver();
        if (obj != null) {
            obj.delete();
        }
        notifyChanged();
    }

    /**
     * Synchronized and respects AppConfig.readOnly, like removeHandler. The parameter shadows
     * the field, so this.handlers is the stored list.
     */
    public synchronized void removeHandlers(List<T> handlers)
    {
        if(handlers == null)
            return;
        if(AppConfig.readOnly){
            return;
        }
        for(T handler : handlers)
        {
            this.handlers.remove(handler);
            CloudSyncable obj = handler.getHandlerSaver();
            if (obj != null) {
                obj.delete();
            }
        }
        notifyChanged();
    }

    public synchronized List<T> getHandlerList()
    {
        // Returns the live list rather than a copy, so callers iterating it hold no lock on this
        // object; getHandlersCopy gives a snapshot.
        return handlers;
    }

    @Override
    public synchronized List<T> getHandlersCopy()
    {
        return new ArrayList<T>(handlers);
    }

    @Override
    public void add(T handler) {
        addHandler(handler);
    }

    @Override
    public void remove(T handler) {
        removeHandler(handler);
    }

    /** Empties the list held in memory; the savers stay. */
    @Override
    public synchronized void clear() {
        handlers.clear();
    }

    @Override
    public List<T> getAll() {
        return getHandlersCopy();
    }

    @Override
    public SituationManager asReadOnly() {
        return this;
    }

    /** Orders handlers strictest first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sortByStrict(List list) {
        // A positive total score from compareStrick yields -1, placing a before b; for example,
        // scores 7 and -3 map to -1 and 1. A null result counts as equal, and the sort takes no
        // lock on this object.
        Collections.sort((List<SituationHandler>) list, (a, b) -> {
            StrickCompareResult result = ((BaseSituationHandler) a).compareStrick(b);
            return result == null ? 0 : -Integer.signum(result.totalScore);
        });
    }

    public abstract void onHandlersChanged(List<T> handlers);

    @Override
    public abstract void initHandlers();

    public HandleStatus<T> getHandleStatus(CalendarDay calendarDay, WeekDay weekDay, String nowTimeStr)
    {
        return computeStatus(calendarDay, weekDay, nowTimeStr);
    }

    public HandleStatus<T> getCurrentHandleStatus()
    {
        // WeekDay is chosen by index, so the current weekday index must lie within
        // WeekDay.values().
        return getHandleStatus(TimeUtil.today(), WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()], TimeUtil.formatCurrentTime());
    }

    /**
     * 线程安全，返回当前正在运行中的计划，其中handler可能为null
     */
    public synchronized HandleStatus<T> computeStatus(CalendarDay calendarDay, WeekDay weekDay, String nowTimeStr)
    {
        HandleStatus<T> result = new HandleStatus<>();
        if (handlers == null)
        {
            return result;
        }
        // Starts at Integer.MAX_VALUE, so with no handlers remainingTime keeps that value and
        // limitTime falls back to the end-of-day bound.
        int minRemainingTime = Integer.MAX_VALUE;
        for (T handler : handlers)
        {
            int rest = handler.canHandleNow(calendarDay, weekDay, nowTimeStr, false);
            // A return of -1 from canHandleNow marks a handler active now; the scan stops at the
            // first such handler, and the time fields stay zero.
            if (rest == -1)
            {
                result.handler = handler;
                return result;
            }
            if (minRemainingTime > rest)
            {
                minRemainingTime = rest;
            }
        }
        // Caps the wait at one more than the time left until 23:59. For example, if compareTimes
        // gives 120 and the nearest handler is 300 away, remainingTime is 300 and limitTime is
        // 121.
        int limitTime = 1 + TimeUtil.compareTimes("23:59", nowTimeStr);
        result.remainingTime = minRemainingTime;
        result.limitTime = Math.min(minRemainingTime, limitTime);
        return result;
    }

    public final void notifyChanged() {
        // Only these three subclass types are recognised; any other manager type sends nothing.
        if(this instanceof PomodoroSituationManager){
            GetAwayApplication.getInstance().sendBroadcast(new Intent("getawaypomodoro_setting_update"));
            EventBus.getDefault().post(new PomoSettingChanged());
        }else if(this instanceof PunishHandlerManager){
            GetAwayApplication.getInstance().sendBroadcast(new Intent("getawaypunish_setting_update"));
            EventBus.getDefault().post(new PunishSettingChanged());
        }else if(this instanceof SleepSituationManager){
            GetAwayApplication.getInstance().sendBroadcast(new Intent("getawaysleep_setting_update"));
            EventBus.getDefault().post(new SleepSettingChanged());
        }
    }

    /**
     * 保存Handler到持久化数据库
     */
    @Override
    public void saveHandler(T handler) {
        if(handler == null)
            return;
        if(AppConfig.readOnly){
            return;
        }
        // saveHandler calls saveToDbAndCloud, while saveHandlerToDb calls only saveToDb; both
        // notify listeners afterwards.
        handler.saveToDbAndCloud();
        notifyChanged();
    }

    public void saveHandlerToDb(T handler) {
        if (handler == null) {
            return;
        }
        if (AppConfig.readOnly) {
            return;
        }
        handler.saveToDb();
        notifyChanged();
    }

    /**
     * Unlike the single-handler saves, persistAll checks no readOnly flag and takes no lock; it
     * passes the live list to the saver utility that matches the subclass type, then notifies.
     */
    public void persistAll() {
        if(this instanceof PomodoroSituationManager){
            HandlerSaverUtil.saveAndUploadPomo(handlers);
        }else if(this instanceof PunishHandlerManager){
            HandlerSaverUtil.saveAndUploadPunish(handlers);
        }else if(this instanceof SleepSituationManager){
            HandlerSaverUtil.saveAndUploadSleep(handlers);
        }
        notifyChanged();
    }

}
