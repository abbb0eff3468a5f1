/*
 * Manages sleep situation handlers. initHandlers reloads them from stored savers, removes null
 * entries and sorts the list by start time through onHandlersChanged. One shared instance is
 * reached through getInstance. The create methods build new handlers but do not add them to the
 * list.
 */
package app.core;

import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 睡眠情景管理类
 */
public class SleepSituationManager extends SituationHandlerManager<SleepSituationHandler> {
    @SuppressWarnings("unchecked")
    @Override
    public synchronized void initHandlers() {
        handlers.clear();
        // The double cast through List<?> treats the converted handlers as sleep handlers without
        // checking each element.
        List<SleepSituationHandler> sleepSituationHandlers = (List<SleepSituationHandler>) (List<?>) HandlerSaverUtil.toHandlers(HandlerSaverUtil.loadSleepSavers());
        handlers.addAll(sleepSituationHandlers);
        // Nulls are removed before sorting because the comparator calls getStart on both handlers.
        for (Iterator<SleepSituationHandler> i = handlers.iterator(); i.hasNext();){
            SleepSituationHandler handler = i.next();
            if (handler == null){
                i.remove();
            }
        }
        onHandlersChanged(handlers);
    }

    @Override
    public void onHandlersChanged(List<SleepSituationHandler> handlers) {
        Collections.sort(handlers, new Comparator<SleepSituationHandler>() {
            @Override
            public int compare(SleepSituationHandler handler1, SleepSituationHandler handler2) {
                // Orders handlers by the difference between their start times in minutes, negated
                // when the span's wrapsDay flag is set. For example, a span of 1 hour 30 minutes
                // with wrapsDay set gives -90, so handler1 sorts first.
                TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(handler1.getStart(), handler2.getStart());
                if (timeSpan.wrapsDay){
                    return -(timeSpan.hour*60+timeSpan.minute);
                }else {
                    return timeSpan.hour*60+timeSpan.minute;
                }
            }
        });
    }

    public SleepSituationHandler createHandler(String name, List<WeekDay> repeatDays, String start, String end) {
        return new SleepSituationHandler(name, repeatDays, start, end);
    }

    public SleepSituationHandler createFullHandler(String name, boolean enabled, boolean useSkip, boolean useForbidDel,
                                                       List<WeekDay> repeatDays, String start, String end){
        return new SleepSituationHandler(name, enabled, useSkip, useForbidDel, repeatDays, start, end);
    }

    public static class SingletonHolder {
        public static SleepSituationManager INSTANCE = new SleepSituationManager();
        public static SleepSituationManager get(){return INSTANCE;}
    }
    public static SleepSituationManager getInstance() {
        return SingletonHolder.get();
    }

    public SituationHandlerManager getSelf() {
        return this;
    }

    public SleepSituationManager() {
        super();
    }
}
