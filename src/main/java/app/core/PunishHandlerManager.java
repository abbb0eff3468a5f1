/*
 * Keeps the punish situation handlers. initHandlers rebuilds the list from saved records, sorted
 * by start time, and computeStatus scans it to pick a handler that applies now or to find the
 * nearest limit time. Both methods synchronize on the manager, so a rebuild and a scan never
 * interleave, and getInstance hands out one shared instance.
 */
package app.core;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PunishHandlerManager extends SituationHandlerManager<PunishSituationHandler> {
    /**
     * One-time request to convert loaded handlers to the new format; initHandlers clears it before
     * converting, so the next rebuild does not convert again.
     */
    public static boolean needsConversion;

    @SuppressWarnings("unchecked")
    @Override
    public synchronized void initHandlers(){
        handlers.clear();
        List<PunishHandlerSaver> punishHandlerSavers = (List<PunishHandlerSaver>) HandlerSaverUtil.loadPunishSavers();
        List<PunishSituationHandler> punishHandlers = (List<PunishSituationHandler>) (List<?>) HandlerSaverUtil.toHandlers(punishHandlerSavers);
        handlers.addAll(punishHandlers);
        if (needsConversion) {
            needsConversion = false;
            boolean shouldPersist = false;
            for (PunishSituationHandler handler: handlers) {
                // The call comes before the ||, so every handler is converted even after one has
                // already reported a change; the list is saved once, and only if any handler
                // changed.
                shouldPersist = PunishHandlerSaver.convertToNewFormat(handler) || shouldPersist;
            }
            if (shouldPersist) persistAll();
        }

        // 防止空的handler
        for (Iterator<PunishSituationHandler> iterator = handlers.iterator(); iterator.hasNext(); ) {
            PunishSituationHandler handler = iterator.next();
            if (handler == null) {
                iterator.remove();
            }
        }
        // Nulls are removed before sorting because the comparator calls getStart on both handlers.
        onHandlersChanged(handlers);
    }

    /**
     * canHandleNow returns -1 for a handler that applies now; any other value is a limit time, and
     * the smallest is kept. Without the priority privilege, the first applying handler in list
     * order wins if it does not limit both interval and total time and its priority is 0 or less,
     * and the scan stops there. With the privilege, the applying handler with the highest priority
     * wins, ties keep the earlier one, and the scan goes on. With nothing pending, remainingTime
     * stays Integer.MAX_VALUE.
     */
    @Override
    public synchronized HandleStatus<PunishSituationHandler> computeStatus(CalendarDay calendarDay, WeekDay weekDay, String nowTime){
        HandleStatus<PunishSituationHandler> status = new HandleStatus<>();
        if (handlers == null) return status;
        int closestLimitTime = Integer.MAX_VALUE;
        boolean userPriority = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_job_priority);
        for (PunishSituationHandler punishHandler: handlers){
            int limitTime = punishHandler.canHandleNow(calendarDay, weekDay, nowTime, false);
            if (limitTime == -1){
                // 普通用户走正常逻辑
                if (!userPriority){
                    boolean timeUseValid = punishHandler.isUseIntervalPunishTime() && punishHandler.isUseTotalPunishTime();
                    // 两个时长都限制或设有优先度的跳过
                    if (!timeUseValid && punishHandler.getPriority() <= 0) {
                        status.handler = punishHandler;
                        return status;
                    }
                } else{
                    // 设定优先的规则：取优先度最高的
                    if(status.handler == null || status.handler.getPriority() < punishHandler.getPriority())
                        status.handler = punishHandler;
                }
                continue;
            }
            if (closestLimitTime > limitTime)
                closestLimitTime = limitTime;
        }
        status.remainingTime = closestLimitTime;
        // 最多到当天结束
        status.limitTime = Math.min(closestLimitTime, TimeUtil.compareTimes("23:59", nowTime)+1);
        return status;
    }

    @Override
    public void onHandlersChanged(List<PunishSituationHandler> handlers) {
        // 先排序
        Collections.sort(handlers, new Comparator<PunishSituationHandler>() {
            @Override
            public int compare(PunishSituationHandler o1, PunishSituationHandler o2) {
                // Sorts in place by compareTimes of the start times; computeStatus without the
                // privilege relies on this order when it takes the first match.
                return TimeUtil.compareTimes(o1.getStart(), o2.getStart());
            }
        });
    }

    public PunishSituationHandler createHandler(String name, List<WeekDay> weekDays, String start, String end, Long totalTime, Long remainingTime){
        return new PunishSituationHandler(name, weekDays, start, end, totalTime, remainingTime);
    }

    public PunishSituationHandler createHandler(String name, boolean useIntervalPunishTime, boolean useTotalPunishTime, boolean excludeUse, List<WeekDay> weekDays, String start, String end, Long totalTime, Long remainingTime){
        return new PunishSituationHandler(name, useIntervalPunishTime, useTotalPunishTime, excludeUse, weekDays, start, end, totalTime, remainingTime);
    }

    public SituationHandlerManager getSelf() {
        return this;
    }



    /**
     * 懒加载、线程安全的单例
     */
    public static class InstanceHolder{
        /**
         * Created when InstanceHolder is first used, which Java class initialization makes happen
         * exactly once.
         */
        public static PunishHandlerManager instance = new PunishHandlerManager();
        public static PunishHandlerManager get(){
            return instance;
        }
    }
    public PunishHandlerManager(){
    }
    public static PunishHandlerManager getInstance(){
        return InstanceHolder.get();
    }

}
