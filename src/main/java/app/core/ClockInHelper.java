/*
 * Builds clock-in records for past days that were never clocked in, using stored statistics and
 * app usage. There are four types: 1 sleep, 2 wake-up, 3 pomodoro and 4 monitor. Each dialog's
 * onNegative starts the matching load method. That method runs a find method through RxJava, shows
 * a toast with the result, and posts a RefreshEvent when records were added. Each find method
 * first reads the existing clock-ins of its type, keyed by date. It skips those dates, builds new
 * ClockInSaver records for days that meet the type's rule, and passes them to
 * ClockInSaver.clockInOldDate. In the wake-up search, justFind set to true leaves out that last
 * step.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.clockin.ClockInActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.ClockInSaver;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClockInHelper {

    /**
     * Any code outside 1 to 4 shows no dialog.
     */
    public static void showMakeUpDialog(BaseActivity activity, int clockInType) {
        if(clockInType == 1)
            showSleepMakeUpDialog(activity);
        else if(clockInType == 2)
            showWakeUpMakeUpDialog(activity);
        else if(clockInType == 3)
            showPomodoroMakeUpDialog(activity);
        else if(clockInType == 4)
            showMonitorMakeUpDialog(activity);
    }

    /**
     * Shows the rule text for type 4. The make-up runs from onNegative with no callback, so the
     * toast and the refresh event are the only feedback.
     */
    public static void showMonitorMakeUpDialog(BaseActivity activity) {
        DialogUtil.showSimpleDialogFromActivity(activity,
                new DialogUtil.EmptyDialogCallback() {

                    @Override
                    public String getPositiveText() {
                        return activity.getString(R.string.clock_in_helper_one_click_make_up);
                    }

                    @Override
                    public String getNegativeText() {
                        return activity.getString(R.string.cancel);
                    }

                    @Override
                    public String getTitle() {
                        return GetAwayApplication.getInstance().getString(R.string.clock_in_name_with_rule_suffix, ClockInActivity.getClockInName(4));
                    }

                    @Override
                    public void onNegative() {
                        loadMonitorClockIns(null);
                    }

                    @Override
                    public String getMessage() {
                        return activity.getString(R.string.clock_in_helper_monitor_rule);
                    }
                });
    }

    /**
     * Has the same shape as the monitor dialog, for type 3 and the pomodoro rule text.
     */
    public static void showPomodoroMakeUpDialog(BaseActivity activity) {
        DialogUtil.showSimpleDialogFromActivity(activity,
                new DialogUtil.EmptyDialogCallback() {

                    @Override
                    public String getPositiveText() {
                        return activity.getString(R.string.clock_in_helper_one_click_make_up);
                    }

                    @Override
                    public String getNegativeText() {
                        return activity.getString(R.string.cancel);
                    }

                    @Override
                    public String getTitle() {
                        return GetAwayApplication.getInstance().getString(R.string.clock_in_name_with_rule_suffix, ClockInActivity.getClockInName(3));
                    }

                    @Override
                    public void onNegative() {
                        loadPomodoroClockIns(null);
                    }

                    @Override
                    public String getMessage() {
                        return activity.getString(R.string.clock_in_helper_pomo_rule);
                    }
                });
    }

    /**
     * Has the same shape as the monitor dialog, for type 1 and the sleep rule text.
     */
    public static void showSleepMakeUpDialog(BaseActivity activity) {
        DialogUtil.showSimpleDialogFromActivity(activity,
                new DialogUtil.EmptyDialogCallback() {

                    @Override
                    public String getPositiveText() {
                        return activity.getString(R.string.clock_in_helper_one_click_make_up);
                    }

                    @Override
                    public String getNegativeText() {
                        return activity.getString(R.string.cancel);
                    }

                    @Override
                    public String getTitle() {
                        return GetAwayApplication.getInstance().getString(R.string.clock_in_name_with_rule_suffix, ClockInActivity.getClockInName(1));
                    }

                    @Override
                    public void onNegative() {
                        loadSleepClockIns(null);
                    }

                    @Override
                    public String getMessage() {
                        return activity.getString(R.string.clock_in_helper_sleep_rule);
                    }
                });
    }

    /**
     * Unlike the other dialogs, shows a loading dialog while the wake-up search runs.
     */
    public static void showWakeUpMakeUpDialog(BaseActivity activity) {
        DialogUtil.showSimpleDialogFromActivity(activity,
                new DialogUtil.EmptyDialogCallback() {

                    @Override
                    public String getPositiveText() {
                        return activity.getString(R.string.clock_in_helper_one_click_make_up);
                    }

                    @Override
                    public String getNegativeText() {
                        return activity.getString(R.string.cancel);
                    }

                    @Override
                    public String getTitle() {
                        return GetAwayApplication.getInstance().getString(R.string.clock_in_name_with_rule_suffix, ClockInActivity.getClockInName(2));
                    }

                    @Override
                    public void onNegative() {
                        LoadingDialog loadingDialog = new LoadingDialog(activity);
                        loadingDialog.show(GetAwayApplication.getInstance().getString(R.string.clock_in_calculating));
                        // The load method calls the callback on success and, with null, on error,
                        // so the loading dialog is dismissed in both cases.
                        loadWakeUpClockIns(clockInSavers -> loadingDialog.dismiss());
                    }

                    @Override
                    public String getMessage() {
                        return activity.getString(R.string.clock_in_helper_wake_up_rule);
                    }
                });
    }


    /**
     * Runs findMonitorClockIns inside Observable.fromCallable, with the schedulers from
     * RxSchedulers.applySchedulers. A non-empty result shows the count and posts a RefreshEvent so
     * listeners reload. An empty result shows the all-clocked-in message instead.
     */
    public static void loadMonitorClockIns(ResultCallback3<List<ClockInSaver>> callback) {
        Observable.fromCallable(() -> {
            List<ClockInSaver> monitorAddList = findMonitorClockIns();
            if(monitorAddList.size() > 0) {
                ToastUtil.showMessage(GetAwayApplication.getInstance().getString(R.string.clock_in_old_data_success, monitorAddList.size()));
                EventBus.getDefault().post(new RefreshEvent());
            }
            else{
                ToastUtil.showMessageRes(R.string.clock_in_helper_all_data_clocked_in);
            }
            return monitorAddList;
        }).compose(RxSchedulers.applySchedulers()).subscribe(RxSchedulers.createObserver(clockInSavers -> {
            if(callback != null)
                callback.onResult(clockInSavers);
        }, throwable -> {
            if(callback != null)
                callback.onResult(null);
        }));
    }

    /**
     * Works the same way as loadMonitorClockIns, but runs the pomodoro search.
     */
    public static void loadPomodoroClockIns(ResultCallback3<List<ClockInSaver>> callback) {
        Observable.fromCallable(() -> {
            List<ClockInSaver> monitorAddList = findPomodoroClockIns();
            if(monitorAddList.size() > 0) {
                ToastUtil.showMessage(GetAwayApplication.getInstance().getString(R.string.clock_in_old_data_success, monitorAddList.size()));
                EventBus.getDefault().post(new RefreshEvent());
            }
            else{
                ToastUtil.showMessageRes(R.string.clock_in_helper_all_data_clocked_in);
            }
            return monitorAddList;
        }).compose(RxSchedulers.applySchedulers()).subscribe(RxSchedulers.createObserver(clockInSavers -> {
            if(callback != null)
                callback.onResult(clockInSavers);
        }, throwable -> {
            if(callback != null)
                callback.onResult(null);
        }));
    }

    /**
     * Works the same way as loadMonitorClockIns, but runs the sleep search.
     */
    public static void loadSleepClockIns(ResultCallback3<List<ClockInSaver>> callback) {
        Observable.fromCallable(() -> {
            List<ClockInSaver> monitorAddList = findSleepClockIns();
            if(monitorAddList.size() > 0) {
                ToastUtil.showMessage(GetAwayApplication.getInstance().getString(R.string.clock_in_old_data_success, monitorAddList.size()));
                EventBus.getDefault().post(new RefreshEvent());
            }
            else{
                ToastUtil.showMessageRes(R.string.clock_in_helper_all_data_clocked_in);
            }
            return monitorAddList;
        }).compose(RxSchedulers.applySchedulers()).subscribe(RxSchedulers.createObserver(clockInSavers -> {
            if(callback != null)
                callback.onResult(clockInSavers);
        }, throwable -> {
            if(callback != null)
                callback.onResult(null);
        }));
    }

    public static void loadWakeUpClockIns(ResultCallback3<List<ClockInSaver>> callback) {
        Observable.fromCallable(() -> {
            // Looks back 30 days and saves the records, because justFind is false.
            List<ClockInSaver> monitorAddList = findWakeUpClockIns(30, false);
            if(monitorAddList.size() > 0) {
                ToastUtil.showMessage(GetAwayApplication.getInstance().getString(R.string.clock_in_old_data_success, monitorAddList.size()));
                EventBus.getDefault().post(new RefreshEvent());
            }
            else{
                ToastUtil.showMessageRes(R.string.clock_in_helper_all_data_clocked_in);
            }
            return monitorAddList;
        }).compose(RxSchedulers.applySchedulers()).subscribe(RxSchedulers.createObserver(clockInSavers -> {
            if(callback != null)
                callback.onResult(clockInSavers);
        }, throwable -> {
            if(callback != null)
                callback.onResult(null);
        }));
    }

    /**
     * Adds one type-3 clock-in for each date whose pomodoro statistics add up to at least 60 in
     * punishtime. It stamps the record with the end of the statistic that crossed the threshold.
     */
    @NonNull
    public static List<ClockInSaver> findPomodoroClockIns() {
        // 查询专注打卡
        List<PunishStatisticsSaver> dataList = PunishStatisticsSaver.getTotalDataSinceInstalled();
        List<ClockInSaver> clockInDataList = ClockInSaver.getAllClockInOfType(3);
        // If there are duplicate clock-ins for one date, the last one wins. Any date in this map
        // is skipped below.
        HashMap<String, ClockInSaver> dataClockedInMap = new HashMap<>();
        for (ClockInSaver clockInSaver : clockInDataList) {
            dataClockedInMap.put(clockInSaver.getDate(), clockInSaver);
        }
        // 未打卡的数据
        HashMap<String, List<PunishStatisticsSaver>> needClockInDataMap = new HashMap<>();
        // 数据60分钟，找出数据达到60分钟的点
        for (PunishStatisticsSaver dataSaver : dataList) {
            if(!TextUtils.equals(dataSaver.getType(), "statistics_type_pomodoro"))
                continue;
            if(dataClockedInMap.containsKey(dataSaver.getDate()))
                continue;
            // Groups the pending statistics by date, in the order the query returned them.
            List<PunishStatisticsSaver> savers = needClockInDataMap.get(dataSaver.getDate());
            if(savers == null){
                savers = new ArrayList<>();
                needClockInDataMap.put(dataSaver.getDate(), savers);
            }
            savers.add(dataSaver);
        }


        // 找出超过60分钟的数据
        List<ClockInSaver> addLis = new ArrayList<>();
        // HashMap iteration leaves the order of the returned list unspecified.
        for (Map.Entry entry : needClockInDataMap.entrySet()) {
            List<PunishStatisticsSaver> savers = (List<PunishStatisticsSaver>) entry.getValue();
            long minutes = 0L;
            for (PunishStatisticsSaver saver : savers) {
                // Example: punishtimes of 25, 25 and 15 reach 65 at the third statistic, so that
                // statistic sets the time.
                minutes += saver.getPunishtime();
                if (minutes >= 60L) {
                   // 60分钟，打卡
                    long timeInDay = saver.getTime();
                    // A skipped statistic is moved back by skip_time from its full end, which is
                    // its time plus punish and rest millis.
                    if (saver.getSkiped()) {
                        // 跳过的使用跳过的时间，而不是结束的时间
                        timeInDay = timeInDay + (saver.getPunishTimeMillis() + saver.getRestPunishTimeMillis()) - saver.getSkip_time();
                    } else {
                        timeInDay = timeInDay + (saver.getPunishTimeMillis() + saver.getRestPunishTimeMillis());
                    }

                    ClockInSaver clockInSaver = new ClockInSaver();
                    clockInSaver.setDate((String) entry.getKey());
                    clockInSaver.setClockInType(3);
                    // timeInDay is added to the millis parsed from the statistic's own date.
                    clockInSaver.setTime(TimeUtil.parseDateMillis(saver.getDate()) + timeInDay);
                    clockInSaver.setRealTime(TimeUtil.now());
                    if (!dataClockedInMap.containsKey(clockInSaver.getDate())) {
                        addLis.add(clockInSaver);
                    }
                    // One clock-in per date; the rest of that day's statistics are ignored.
                    break;
                }
            }
        }
        // Also called when the list is empty.
        ClockInSaver.clockInOldDate(addLis);
        return addLis;
    }

    /**
     * Adds a type-2 clock-in for each day in the window that has no clock-in but has app usage
     * starting 5 to 9 hours after the day begins, with the screen unlocked.
     */
    @NonNull
    public static List<ClockInSaver> findWakeUpClockIns(int daysBack, boolean justFind) {
        // 查询起床打卡
        List<ClockInSaver> clockInDataList = ClockInSaver.getAllClockInOfType(2);
        HashMap<String, ClockInSaver> dateClockInSaverHashMap = new HashMap<>();
        for (ClockInSaver clockInSaver : clockInDataList) {
            dateClockInSaverHashMap.put(clockInSaver.getDate(), clockInSaver);
        }
        // 未打卡的
        List<ClockInSaver> addLis = new ArrayList<>();
        // 查询最近daysBack天的数据
        long beginOfToday = TimeUtil.today().getDate().getTime();
        // Example: with daysBack 30, the window starts 30 fixed 24-hour days before today's start.
        // The loop runs i from 0 to 30, so it covers 31 days including today.
        long beginTime = beginOfToday -  1000L * 60 * 60 * 24 * daysBack;
        long endTime = TimeUtil.now();
        // Usage is fetched once for the whole window and then filtered per day, so each day is not
        // queried on its own.
        List<AppUsageRecord> usages = AppUsageRecord.queryUsageWithMargin(beginTime, endTime);
        for (int i = 0; i <= daysBack; i++) {
            long todayBegin = beginTime + 1000L * 60 * 60 * 24 * i;
            long todayEnd = todayBegin + 1000L * 60 * 60 * 24;
            String date = TimeUtil.formatDate(todayBegin);
            if (dateClockInSaverHashMap.containsKey(date))
                continue;
            List<AppUsageRecord> usageStatistics = AppUsageRecord.queryUsageWithWhiteList(todayBegin, todayEnd, usages);
            // Lock state is reset each day and follows the lock and unlock markers in record
            // order, before any record is judged.
            boolean lockScreen = false;
            for (AppUsageRecord usageStatistic : usageStatistics) {
                if(usageStatistic.getPackageName2().equals("lock_screen"))
                    lockScreen = true;
                else if(usageStatistic.getPackageName2().equals("unlock_screen"))
                    lockScreen = false;
                // Marker records for boot, power, process and screen events, and records with no
                // duration or no span, never count as a wake-up.
                if(TextUtils.equals(usageStatistic.getPackageName2(), "boot_up")
                        || TextUtils.equals(usageStatistic.getPackageName2(), "power_off")
                        || TextUtils.equals(usageStatistic.getPackageName2(), "process_start")
                        || TextUtils.equals(usageStatistic.getPackageName2(), "process_stop")
                        || TextUtils.equals(usageStatistic.getPackageName2(), "lock_screen")
                        || TextUtils.equals(usageStatistic.getPackageName2(), "unlock_screen")
                        || usageStatistic.getDuringTime() == 0L
                        || usageStatistic.getEndTime() - usageStatistic.getStartTime() <= 0L)
                    continue;
                else if (usageStatistic.getStartTime() - todayBegin < 1000L * 60 * 60 * 5) {
                    // Starts under 5 hours into the day are skipped, and so are those over 9
                    // hours. Only starts from 5 to 9 hours after todayBegin qualify, both ends
                    // included.
                    continue;
                } else if (usageStatistic.getStartTime() - todayBegin > 1000L * 60 * 60 * 9) {
                    continue;
                } else {
                    // A qualifying record seen while the screen is still marked locked is passed
                    // over, and the search goes on to later records.
                    if(lockScreen)
                        continue;
                    ClockInSaver clockInSaver = new ClockInSaver();
                    clockInSaver.setDate(date);
                    clockInSaver.setClockInType(2);
                    // The clock-in uses the record's own start time, and the first record that
                    // qualifies ends the search for that day.
                    clockInSaver.setTime(usageStatistic.getStartTime());
                    clockInSaver.setRealTime(TimeUtil.now());
                    if (!dateClockInSaverHashMap.containsKey(clockInSaver.getDate()))
                        addLis.add(clockInSaver);
                    break;
                }
            }
        }
        // With justFind, the records are returned without being saved.
        if(!justFind)
            ClockInSaver.clockInOldDate(addLis);
        return addLis;
    }

    /**
     * Adds type-1 clock-ins from sleep statistics. A statistic at or after 20:00 with punishtime
     * of at least 300 clocks in its own date. A statistic at or before 08:00 is judged by its
     * task's schedule and clocks in the previous day.
     */
    @NonNull
    public static List<ClockInSaver> findSleepClockIns() {
        // 查询睡眠数据
        List<PunishStatisticsSaver> dataList = PunishStatisticsSaver.getTotalDataSinceInstalled();
        // 查询睡眠打卡
        List<ClockInSaver> clockInDataList = ClockInSaver.getAllClockInOfType(1);
        HashMap<String, ClockInSaver> dataClockedInMap = new HashMap<>();
        for (ClockInSaver clockInSaver : clockInDataList) {
            dataClockedInMap.put(clockInSaver.getDate(), clockInSaver);
        }
        List<ClockInSaver> addLis = new ArrayList<>();
        for (PunishStatisticsSaver dataSaver : dataList) {
            if(!TextUtils.equals(dataSaver.getType(), "statistics_type_sleep"))
                continue;
            long timeInDay = dataSaver.getTime();
            // 大于20点，超过5小时的打卡
            if (timeInDay >= 1000L * 60 * 60 * 20 && dataSaver.getPunishtime() >= 300L) {
                ClockInSaver clockInSaver = new ClockInSaver();
                clockInSaver.setDate(dataSaver.getDate());
                clockInSaver.setClockInType(1);
                clockInSaver.setTime(TimeUtil.parseDateMillis(dataSaver.getDate()) + timeInDay);
                clockInSaver.setRealTime(TimeUtil.now());
                if (!dataClockedInMap.containsKey(clockInSaver.getDate()))
                    addLis.add(clockInSaver);
            }
            // 早上8点前睡眠的任务
            else if (timeInDay <= 1000L * 60 * 60 * 8) {
                // A task_detail that cannot be parsed into a handler skips the statistic.
                BaseSituationHandler handler = SleepSituationHandler.creatFromJson(dataSaver.getTask_detail());
                if (handler == null)
                    continue;
                // 8点前睡眠，根据创建定时时的时间来算
                if (TimeUtil.compareTimes(handler.getStart(), "20:00") >= 0) {
                    // 实际执行5小时才算
                    TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(handler.getEnd(), handler.getStart());
                    // 打卡时间为前一天定时开始的时间
                    if ((!timeSpan.wrapsDay && timeSpan.hour >= 5) || (timeSpan.wrapsDay && timeSpan.hour >= 5)) {
                        // Example: a statistic dated D at 02:00, whose task runs 22:30 to 06:30
                        // and which subtractTime gives as 8 hours, is clocked in on D minus one
                        // day at 22:30.
                        ClockInSaver clockInSaver = new ClockInSaver();
                        TimeRangeUtil.TimeSpan timeSpan1 = TimeRangeUtil.parseTimeSpan(handler.getStart());
                        // Steps back a fixed 24 hours, then formats the date, so the record lands
                        // on the day the task started.
                        long longDate = TimeUtil.parseDateMillis(dataSaver.getDate()) - 1000L * 60 * 60 * 24;
                        clockInSaver.setDate(TimeUtil.formatDate(longDate));
                        clockInSaver.setClockInType(1);
                        // The time is that earlier date's millis plus the task's start hour and
                        // minute.
                        clockInSaver.setTime(longDate + (long) timeSpan1.hour * 1000L * 60 * 60 + timeSpan1.minute * 1000L * 60);
                        clockInSaver.setRealTime(TimeUtil.now());
                        if (!dataClockedInMap.containsKey(clockInSaver.getDate()))
                            addLis.add(clockInSaver);
                    }
                }
            }
        }
        ClockInSaver.clockInOldDate(addLis);
        return addLis;
    }

    /**
     * Adds a type-4 clock-in, stamped at 20:00, for each date whose monitor time is over 6 hours.
     */
    @NonNull
    public static List<ClockInSaver> findMonitorClockIns() {
        List<ClockInSaver> clockInDataList = ClockInSaver.getAllClockInOfType(4);
        HashMap<String, ClockInSaver> dataClockedInMap = new HashMap<>();
        for (ClockInSaver clockInSaver : clockInDataList) {
            dataClockedInMap.put(clockInSaver.getDate(), clockInSaver);
        }
        List<MonitorStatisticsSaver> allMonitorTime = MonitorStatisticsSaver.getTimeFromMonitorTableSinceInstalled();
        List<ClockInSaver> addLis = new ArrayList<>();
        for (MonitorStatisticsSaver monitorStatisticsSaver : allMonitorTime) {
            // The monitor row's date value is formatted into the same string key used by the
            // clock-in map.
            String headDate = TimeUtil.formatDate(monitorStatisticsSaver.getDate());
            if(dataClockedInMap.containsKey(headDate))
                continue;
            // The limit is in milliseconds, and exactly 6 hours does not qualify.
            if(monitorStatisticsSaver.getMonitor_time() > 1000L * 60 * 60 * 6){
                ClockInSaver clockInSaver = new ClockInSaver();
                clockInSaver.setDate(headDate);
                clockInSaver.setClockInType(4);
                // 以当天20点作为打卡时间
                clockInSaver.setTime(TimeUtil.parseDateMillis(headDate) + 1000L * 60 * 60 * 20);
                clockInSaver.setRealTime(TimeUtil.now());
                if (!dataClockedInMap.containsKey(clockInSaver.getDate()))
                    addLis.add(clockInSaver);
            }
        }
        ClockInSaver.clockInOldDate(addLis);
        return addLis;
    }

}
