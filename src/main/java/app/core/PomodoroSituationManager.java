package app.core;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The user's pomodoro plans, loaded from their savers and kept in start-time order, and which of
 * them applies at a time. Callers reach the same operations under several names.
 */
public class PomodoroSituationManager extends SituationHandlerManager<PomodoroSituationHandler> {
    /** Auto-starting plans allowed without the unlimited privilege (the purchase dialog's limit). */
    private static final int FREE_AUTO_JOBS = 3;

    public static class SingletonHolder {
        public static PomodoroSituationManager INSTANCE = new PomodoroSituationManager();
    }

    public static PomodoroSituationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static PomodoroSituationManager get() {
        return getInstance();
    }

    public PomodoroSituationManager() {
        super();
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized void initHandlers() {
        handlers.clear();
        handlers.addAll((List<PomodoroSituationHandler>) (List<?>) HandlerSaverUtil.toHandlers(HandlerSaverUtil.loadPomoSavers()));
        for (Iterator<PomodoroSituationHandler> i = handlers.iterator(); i.hasNext(); ) {
            if (i.next() == null) {
                i.remove();
            }
        }
        onHandlersChanged(handlers);
    }

    @Override
    public void onHandlersChanged(List<PomodoroSituationHandler> handlers) {
        Collections.sort(handlers, (a, b) -> TimeUtil.compareTimes(a.getStart(), b.getStart()));
    }

    public SituationHandlerManager getSelf() {
        return this;
    }

    // ---- SituationManager ----

    @Override
    public List<PomodoroSituationHandler> getAll() {
        return getHandlersCopy();
    }

    /** Takes a stored plan out of the list and deletes its saver; a plan not in the list is left alone. */
    @Override
    public void remove(PomodoroSituationHandler handler) {
        boolean stored;
        synchronized (this) {
            stored = handlers.contains(handler);
        }
        if (stored) {
            removeHandler(handler);
        }
    }

    @Override
    public synchronized void clear() {
        handlers.clear();
    }

    @Override
    public SituationManager asReadOnly() {
        return this;
    }

    // ---- the plans ----

    public List<PomodoroSituationHandler> getHandlers() {
        return getHandlersCopy();
    }

    public List<PomodoroSituationHandler> getList() {
        return getHandlersCopy();
    }

    /** The plans in the order the pomodoro list shows them. */
    public List<PomodoroSituationHandler> getDisplayList() {
        return getHandlersCopy();
    }

    /** Updates go through the manager itself. */
    public PomodoroSituationManager getHandlerDao() {
        return this;
    }

    public PomodoroSituationHandler createHandler(String name, String minutes) {
        return new PomodoroSituationHandler(name, minutes);
    }

    public PomodoroSituationHandler createDefault(String name, String minutes) {
        return createHandler(name, minutes);
    }

    @Override
    public void add(PomodoroSituationHandler handler) {
        addHandler(handler);
    }

    /** Saves go through the manager itself. */
    public PomodoroSituationManager getSaver() {
        return this;
    }

    public void save(PomodoroSituationHandler handler) {
        saveHandler(handler);
    }

    public void update(PomodoroSituationHandler handler) {
        saveHandler(handler);
    }

    public void updateHandler(PomodoroSituationHandler handler) {
        saveHandler(handler);
    }

    public void delete(PomodoroSituationHandler handler) {
        removeHandler(handler);
    }

    public void deleteHandler(PomodoroSituationHandler handler) {
        removeHandler(handler);
    }

    /** Reads the plans again from their savers. */
    public void reloadHandlers() {
        initHandlers();
    }

    public void refreshHandlers() {
        initHandlers();
    }

    public void reset() {
        initHandlers();
    }

    public void reload() {
        initHandlers();
    }

    // ---- which plan applies ----

    public HandleStatus<PomodoroSituationHandler> findHandler(CalendarDay day, WeekDay weekDay, String time) {
        return computeStatus(day, weekDay, time);
    }

    /**
     * The plan that applies now among those the filter accepts, or the minutes until the next of
     * them starts (limitTime, at most until the end of the day).
     */
    public synchronized HandleStatus<PomodoroSituationHandler> findSuitableHandler(Predicate2<PomodoroSituationHandler, Boolean> filter) {
        HandleStatus<PomodoroSituationHandler> result = new HandleStatus<>();
        CalendarDay today = TimeUtil.today();
        WeekDay weekDay = WeekDay.getTodayWeekDay();
        String now = TimeUtil.formatCurrentTime();
        int minRemaining = Integer.MAX_VALUE;
        for (PomodoroSituationHandler handler : handlers) {
            int rest = handler.canHandleNow(today, weekDay, now, false);
            if (rest == -1) {
                if (Boolean.TRUE.equals(filter.apply(handler))) {
                    result.handler = handler;
                    return result;
                }
                continue;
            }
            if (Boolean.TRUE.equals(filter.apply(handler))) {
                minRemaining = Math.min(minRemaining, rest);
            }
        }
        result.remainingTime = minRemaining;
        result.limitTime = Math.min(minRemaining, 1 + TimeUtil.compareTimes("23:59", now));
        return result;
    }


    /**
     * Whether one more auto-starting plan may be saved: always with the unlimited privilege, else
     * while the auto-starting plans (with the new one) stay within the free number.
     */
    public boolean canAddAutoJob(boolean isNew) {
        if (VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.pomo_auto_job_unlimite)) {
            return true;
        }
        int autoJobs = isNew ? 1 : 0;
        for (PomodoroSituationHandler handler : getHandlersCopy()) {
            if (handler.isAutoStart()) {
                autoJobs++;
            }
        }
        return autoJobs <= FREE_AUTO_JOBS;
    }
}
