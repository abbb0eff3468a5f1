/*
 * Runs one shared pomodoro session on the monitor thread. checkSuitableHandler picks which
 * configured job should start, and startPomodoro anchors it at pomodoroStartMillis. On each tick,
 * checkComponent calls updatePomoState to find the current work or rest item from the elapsed
 * minutes and refreshes the notification text. startPunish closes the session, awards points and
 * resets every field. The session fields are mirrored to preferences and the job to a JSON file,
 * so checkEffection can rebuild a running session after a restart. A statistics row (punishRowId)
 * is created on the first tick and updated as work minutes accrue.
 */
package app.core;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.pl.getaway.component.Activity.PomoManuallyStartActivity;
import com.pl.getaway.component.Activity.points.NoticeClockInSatisfiedActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroPlan;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroVoiceAndVibrateSettingInJobConfig;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

/**
 * 专门监控番茄钟的task
 */
public class PomodoroMonitor extends PunishRecordBase {
    /**
     * Holds the shared instance in a nested class, so it is built when the holder is first loaded
     * rather than when PomodoroMonitor itself loads.
     */
    public static class InstanceHolder {
        public static PomodoroMonitor instance = new PomodoroMonitor();

        public static PomodoroMonitor getInstance() {
            return instance;
        }
    }

    /**
     * Every caller shares this one instance, and its public fields are the whole session state.
     */
    public static PomodoroMonitor getInstance() {
        return InstanceHolder.getInstance();
    }

    public PomodoroMonitor() {
    }

    /**
     * 获取番茄钟监控序列化文件
     *
     * @return 文件
     */
    @NonNull
    public static File getMonitorFile() {
        // Single fixed location for the running job's JSON: startPomodoro and saveHandlerDetail
        // write it, startPunish deletes it, and loadHandlerFromFile reads it during restore.
        String filepath = GetAwayApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "pomo_monitor.json";
        return new File(filepath);
    }

    /**
     * Returns null when the file is absent, when reading throws (the IOException is only printed)
     * or when the text is empty; otherwise it parses the JSON into a handler.
     */
    public static PomodoroSituationHandler loadHandlerFromFile() {
        File file = getMonitorFile();
        if (!file.exists()) {
            return null;
        }
        AppLog.debug("PomodoroMonitor", "file.exists()");
        String json;
        try {
            json = CloseUtils.readString(file);
        } catch (IOException e) {
            e.printStackTrace();
            json = null;
        }
        AppLog.debug("PomodoroMonitor", "json=" + json);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return PomodoroSituationHandler.creatFromJson(json);
    }

    /**
     * Plain wrapper so every pending intent in this class is built through one place.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * True once the current session has a statistics row: it is set on the first checkComponent
     * tick or by a restore with a saved row id, and cleared by startPunish.
     */
    public boolean countStarted = false;
    /**
     * updatePomoState compares currentPomo with lastPomo by reference to detect the moment the
     * session moves to a new item.
     */
    public PomodoroPlan.PomoItem currentPomo;
    public PomodoroPlan.PomoItem lastPomo;
    public boolean inPomodoro;
    /**
     * Despite the name, updatePomoState sets this to true while the current item is not a rest
     * item, and to false past the last item; isFinished and checkComponent's result read it.
     */
    public boolean inRest;
    /**
     * Total session length; remaining time is always derived as pomoLengthMillis - (now -
     * pomodoroStartMillis).
     */
    public long pomoLengthMillis;
    /**
     * Anchor from which elapsed minutes, and so the current item, are computed; jumpToPomo,
     * moveToNextRest, takeRest and restore shift it to move the session within its plan.
     */
    public long pomodoroStartMillis;
    /**
     * Wall time at which startPomodoro ran, kept even when the anchor is moved back to the planned
     * start, so the gap between the two gives the minutes missed.
     */
    public long realStartMillis;
    /**
     * Offset of the current item from pomodoroStartMillis, not an absolute time.
     */
    public long currentPomoStartMillis = 0L;
    public String notifyText;
    public boolean hasNotification;
    /**
     * Adaptive check interval returned by computeLong; checkComponent keeps it between 1000 ms and
     * MonitorHandler.shortCheckIntervalMs.
     */
    public long retryDelayMillis = 1000L;
    public int soundId;
    /**
     * Seconds part last shown, so the notification text is rebuilt only once per second of change.
     */
    public long lastRemainSecond;
    public SoundPool soundPool;
    /**
     * -1 after checkEffection releases the pool; notifyPomo reuses the pool only while this equals
     * the configured stream.
     */
    public int soundVoiceType = -1;
    /**
     * Planned start time of a job tied to its start and end time, or -1 for sessions that run from
     * the moment they start.
     */
    public long originStartMillis = -1L;
    public String pomoDescribe = null;
    public String currentPomoName = null;
    /**
     * Throttle shared by two readers with different units: checkSuitableHandler stores absolute
     * minutes (now / 60000) and updatePomoState stores minutes since the anchor; setting -1 forces
     * either one to recompute.
     */
    public long lastCheckMinute = -1L;
    /**
     * checkSuitableHandler does nothing while the current time is more than ten minutes before
     * this value.
     */
    public long nextCheckMillis;
    /**
     * Together with inPomodoro, keeps computeLong on the short retry delay while an auto-start may
     * still happen.
     */
    public boolean autoStartPending = true;
    /**
     * Volatile because getters may run off the monitor thread; they copy it into a local first, so
     * one call sees a single handler.
     */
    public volatile PomodoroSituationHandler currentHandler;
    /**
     * Clone kept after an auto-start, which checkSuitableHandler reinstates as currentHandler when
     * it is called again within the same wall minute.
     */
    public PomodoroSituationHandler pendingHandler;
    /**
     * Negated minutes-ahead of the last advance notice (-2 after the notice for two minutes); -100
     * means no notice has been given yet.
     */
    public long lastNotifiedIndex = -100L;
    /**
     * Id of the saved job this session came from, or -1; it takes precedence over the handler's
     * own saver id and is persisted for restore.
     */
    public long saveHandlerId = -1L;
    public boolean autoStartFlag = false;
    /**
     * Sorted absolute wake-up times built by refreshAlarmTimes; checkSuitableHandler drops those
     * already past and schedules the earliest remaining one.
     */
    public TreeSet<Long> alarmTimes = new TreeSet<>();
    /**
     * Net delay in minutes: setPunishTypeAndTag adds to it and setCount subtracts from it.
     */
    public int delayedMinutes = 0;
    public boolean autoStartEnabledFlag;
    /**
     * Time of the last statistics-row update, which limits checkComponent to one update every two
     * minutes.
     */
    public long lastPunishMillis;

    public int delayOffsetMinutes;
    public long lastDelayMillis;

    /**
     * 记录惩罚开始的时间，用于切换惩罚任务是恢复到惩罚状态后不会出现时间错乱。
     */
    public long punishStartMillis = -1L;

    /**
     * 判断番茄钟是否是单番茄钟
     *
     * @param handler 数据
     * @return true：是，只有一个工作任务没有休息任务; false 否
     */
    public static boolean isSinglePomo(PomodoroSituationHandler handler) {
        // A missing plan or item list counts as single, as does a list of zero or one item.
        if (handler.getPomoAddBean() == null || handler.getPomoAddBean().getPomos() == null) {
            return true;
        }
        return CollectionUtils.size(handler.getPomoAddBean().getPomos()) <= 1;
    }

    /**
     * Job that was already done today or could not auto-start within five minutes.
     * checkSuitableHandler uses it to hold off, auto-start or remind. It is replaced as a whole
     * object rather than changed field by field, so readers on other threads never see a mix of
     * old and new settings.
     */
    public volatile LastMissedRemind lastMissedRemind;

    /**
     * No-op when there is no remembered job. The arguments map to remindEnabled, autoStartEnabled,
     * remindUntilMillis and autoStartWithTime in that order, which is not the order
     * postRemindCheck passes them in.
     */
    private void updateLastMissedRemind(boolean forceNotify, boolean isSkipping, long readyCheckMillis, boolean isLocked) {
        if (lastMissedRemind != null) {
            LastMissedRemind remind = new LastMissedRemind(lastMissedRemind.handler);
            remind.remindEnabled = forceNotify;
            remind.autoStartEnabled = isSkipping;
            remind.remindUntilMillis = readyCheckMillis;
            remind.autoStartWithTime = isLocked;

            lastMissedRemind = remind;
        }
    }

    /**
     * Replays the loaded sample once at full volume on both channels with no loop.
     */
    private void playSound() {
        soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    /**
     * Only allowed while the current item is a rest. For an in-range index the first branch
     * reduces to pomodoroStartMillis = now - 60000 * (minutes before the target item): with 25
     * minutes before it, elapsed becomes exactly 25 minutes and the target item begins now.
     * Auto-start jobs tied to their start and end time, unless of INTERVAL or SUB_TASK type, shift
     * minutes inside the plan instead, through moveToNextRest. An index past the end sets
     * remaining time to zero, so the next tick ends the session.
     */
    private void jumpToPomo(int index) {
        if (currentHandler == null || currentPomo == null) return;
        if (currentHandler.getPomoAddBean() == null)
            return;
        if (!currentPomo.isRest()) {
            ToastUtil.show(GetAwayApplication.getInstance().getResources().getString(R.string.pomodoro_currently_not_resting));
            return;
        }
        long now = TimeUtil.now();
        if (currentHandler.getPomoAddBean().getPomos().size() > index) {
            if (!currentHandler.isAutoStart() || !currentHandler.isAutoStartWithStartEndTime() || currentHandler.getPomoRestType() == PomodoroRestType.INTERVAL || currentHandler.getPomoRestType() == PomodoroRestType.SUB_TASK)
                pomodoroStartMillis -= 60000L * currentHandler.getStartTimeBefore(currentHandler.getPomoAddBean().getPomos().get(index)) - now + pomodoroStartMillis;
            else
                moveToNextRest(index);
            // A new punish-start time and the unchanged delay are saved so a restore resumes from
            // this jump.
            punishStartMillis = now;
            PreferenceUtil.putInt("last_pomodoro_already_delay_minutes", delayedMinutes);
            PreferenceUtil.putLong("last_pomodoro_punish_start_time", punishStartMillis);
        } else {
            // 中断
            pomodoroStartMillis = now - pomoLengthMillis;
        }
    }

    /**
     * Off the monitor thread this returns the last stored value. On it, inPomodoro becomes true
     * whenever a handler is current, after a lookup if none was; otherwise the earlier value
     * stands, and the result is written to preferences.
     */
    @Override
    public boolean isPaused() {
        if (!MonitorHandler.getInstance().isOnMonitorThread())
            return inPomodoro;
        if (inPomodoro && currentHandler != null) {
            inPomodoro = true;
        } else if (currentHandler != null) {
            inPomodoro = true;
        } else {
            checkSuitableHandler();
            if (currentHandler != null) {
                inPomodoro = true;
            }
        }
        PreferenceUtil.putBoolean("monitor_tag_is_in_pomodoro", inPomodoro);
        return inPomodoro;
    }

    @Override
    public boolean isFinished() {
        // True while a session runs and the current item is not a rest, because inRest holds the
        // inverse of isRest.
        return currentHandler != null && inRest;
    }

    /**
     * Milliseconds left in the current item: its end offset minus the elapsed time. Example: an
     * item starting at minute 25, 5 minutes long, at 27 minutes elapsed gives 300,000 + 1,500,000
     * - 1,620,000 = 180,000. Without an item it is the time left in the whole session. Negative
     * values give 0, and 0 is also returned whenever inRest is false.
     */
    @Override
    public double getPunishDouble() {
        if (!inRest) return 0;
        long now = TimeUtil.now();
        long restTime = now;
        if (currentPomo == null) {
            restTime = pomoLengthMillis - restTime;
            restTime += pomodoroStartMillis;
        } else {
            restTime = currentPomo.getTimeMin() * 60000L + currentPomoStartMillis - restTime;
            restTime += pomodoroStartMillis;
        }
        return restTime > 0 ? restTime : 0;
    }

    @Override
    public double getRatioDouble() {
        // Length of the current item in milliseconds, or 0 when no item is current.
        if (currentPomo == null) return 0;
        return currentPomo.getTimeMin() * 60000L;
    }

    @Override
    public double getRatio() {
        return -1;
    }

    @Override
    public long computeLong(boolean forceNotify, boolean isSkipping, boolean isLocked, boolean isDeleting) {
        // Short adaptive delay while a session runs or an auto-start is pending; otherwise the
        // monitor's idle window.
        if (inPomodoro || autoStartPending)
            return retryDelayMillis;
        return MonitorHandler.PUNISH_WINDOW_MILLIS;
    }

    @Override
    public long getRealStartMillis() {
        return realStartMillis;
    }

    /**
     * 获取番茄钟的惩罚白名单id
     *
     * @return 如果存在当前番茄钟，返回白名单id，否则返回-1
     */
    @Override
    public long getPunishLong() {
        if (currentHandler == null) return -1;
        return currentHandler.getPunishWhiteListSaverId();
    }

    /**
     * Id of the handler's page-uninstall list, or -1 when no session runs.
     */
    @Override
    public long getEndValue() {
        if (currentHandler == null) return -1;
        return currentHandler.getPageUninstallListSaverId();
    }

    @Override
    public long getLongValue() {
        // Id of the handler's open-condition list, or -1 when no session runs.
        if (currentHandler == null) return -1;
        return currentHandler.getOpenConditionListSaverId();
    }

    /**
     * 获取当前番茄钟的位置
     *
     * @return 如果在预定义的番茄钟内返回index，否则返回-1
     */
    public int getCurrentPomoIndex() {
        // Both volatile fields are read into locals once, so the handler and the item come from
        // the same moment; indexOf can still return -1.
        PomodoroSituationHandler handler = currentHandler;
        PomodoroPlan.PomoItem item = currentPomo;
        if (handler != null && handler.getPomoAddBean() != null && item != null) {
            return handler.getPomoAddBean().getPomos().indexOf(item);
        }
        return -1;
    }

    /**
     * 获取当前番茄钟id
     *
     * @return 如果在数据库内返回id，否则返回-1
     */
    public long getSaverId() {
        BaseSituationHandler handler = currentHandler;
        // An explicit saved-job id wins; the handler's own saver id is used only when none is set
        // and the inherited enabled flag is true.
        long id = saveHandlerId;
        if (id != -1)
            return id;

        if (enabled && handler != null && handler.getHandlerSaver() != null) {
            Long saverId = handler.getHandlerSaver().getId();
            if (saverId != null) {
                return saverId;
            }
        }
        return -1;
    }

    /**
     * 是否有需要显示的通知
     *
     * @return 有通知返回true，否则返回false
     */
    @Override
    public boolean isSameRecord(JobMonitor marker) {
        // The marker is ignored; hasNotification is set by checkComponent and by advance notices
        // and cleared when the session ends or a remind window is active.
        return hasNotification;
    }

    /**
     * 获取当前番茄钟的通知文字
     *
     * @return 通知文字
     */
    @Override
    public String getPunishString() {
        return notifyText;
    }

    @Override
    public String getNullableString() {
        // Multi-item plans show the plan description, a fixed separator and the item name, and the
        // default work or rest label replaces the name when it equals the description. Single-item
        // plans, or no current item, return pomoDescribe as is, which is null when idle.
        PomodoroSituationHandler handler = currentHandler;
        PomodoroPlan.PomoItem item = currentPomo;
        if (handler != null && item != null && !isSinglePomo(handler)) {
            String title = TextUtils.isEmpty(pomoDescribe) ? "" : pomoDescribe;
            if (TextUtils.isEmpty(currentPomoName))
                return title;
            String name;
            if (TextUtils.equals(currentPomoName, pomoDescribe)) {
                name = item.isRest() ? GetAwayApplication.getInstance().getString(R.string.default_rest_pomo_name)
                        : GetAwayApplication.getInstance().getString(R.string.default_work_pomo_name);
            } else {
                name = currentPomoName;
            }
            return title + "--\u2014\u2014I\u2014\u2014--(" + name + ")";
        }
        return pomoDescribe;
    }

    @Override
    public boolean isRunning() {
        // This method and the other overrides down to getVpnValue each return a PunishRecordBase
        // helper's value for currentHandler, which is null when no session runs.
        return PunishRecordBase.isNoPunishConfig(currentHandler);
    }

    @Override
    public boolean isSkipping() {
        return PunishRecordBase.hasSkipUsage(currentHandler);
    }

    @Override
    public boolean isDeleting() {
        return PunishRecordBase.isStrictPunish(currentHandler);
    }

    @Override
    public boolean isLocked() {
        return PunishRecordBase.isLockPunish(currentHandler);
    }

    @Override
    public int getTypeValue() {
        return PunishRecordBase.getPauseMinutes(currentHandler);
    }

    @Override
    public int getPauseValue() {
        return PunishRecordBase.getMonitorFilterNoticeSetting(currentHandler);
    }

    @Override
    public int getSkipValue() {
        return PunishRecordBase.getMonitorVpnSetting(currentHandler);
    }

    @Override
    public int getNoticeValue() {
        return PunishRecordBase.getFilterNotice(currentHandler);
    }

    @Override
    public int getFilterValue() {
        return PunishRecordBase.getWhiteFilterNoticeSetting(currentHandler);
    }

    @Override
    public int getWhiteValue() {
        return PunishRecordBase.getWhiteVpnSetting(currentHandler);
    }

    @Override
    public int getVpnValue() {
        return PunishRecordBase.getVpnSetting(currentHandler);
    }

    @Override
    public int getDelayedMinutes() {
        return delayedMinutes;
    }

    @Override
    public void finishPunish() {
        // Reloads the job list before rerunning the restore and check path, so it sees edited
        // jobs.
        PomodoroSituationManager.getInstance().reloadHandlers();
        checkEffection();
    }

    @Override
    public void onPackageChange(String key) {
        // Clears both lookup throttles and the remembered missed job so the next check starts
        // fresh. It then rebuilds the alarm list now and once more an hour later through a single
        // delayed post.
        MonitorHandler.checkThread();
        nextCheckMillis = 0;
        lastCheckMinute = -1;
        lastMissedRemind = null;
        refreshAlarmTimes();
        MonitorHandler.getInstance().postDelayed(this::refreshAlarmTimes, 3600000L);
    }

    @Override
    public int getPlannedRestMinutes() {
        // Returns -1 when idle and for SUB_TASK or INTERVAL plans. Otherwise it sums the type-2
        // items: W25, R5, W25, R10 gives 15, and an empty list gives 0.
        if (currentHandler == null) return -1;
        PomodoroRestType restType = currentHandler.getPomoRestType();
        if (restType == PomodoroRestType.SUB_TASK || restType == PomodoroRestType.INTERVAL) return -1;
        List<PomodoroPlan.PomoItem> pomoTimes = currentHandler.getPomoAddBean().getPomos();
        if (CollectionUtils.isEmpty(pomoTimes)) return 0;
        int time = 0;
        for (PomodoroPlan.PomoItem item : pomoTimes) {
            if (item.getType() == 2) {
                time += item.getTimeMin();
            }
        }
        return time;
    }

    /**
     * Returns -1 when idle and for SUB_TASK or INTERVAL plans, and WORK_FIRST plans earn rest from
     * work done. Other types return the handler's fixed total rest.
     */
    @Override
    public int getEarnedRestMinutes() {
        if (currentHandler == null) return -1;

        PomodoroRestType restType = currentHandler.getPomoRestType();
        if (restType == PomodoroRestType.SUB_TASK || restType == PomodoroRestType.INTERVAL) return -1;
        else if (restType == PomodoroRestType.WORK_FIRST) {
            long now = TimeUtil.now();
            // Whole minutes elapsed since the anchor; the loop below counts how many of them fell
            // in work items.
            long left = (now - pomodoroStartMillis) / 60000L;
            int timePass = 0;
            int workTimePass = 0;
            List<PomodoroPlan.PomoItem> pomoTimes = currentHandler.getPomoAddBean().getPomos();
            for (PomodoroPlan.PomoItem item : pomoTimes) {
                if (timePass + item.getTimeMin() <= left) {
                    timePass += item.getTimeMin();
                    if (item.getType() == 1) workTimePass += item.getTimeMin();
                } else {
                    // The item in progress only contributes its elapsed part, and later items are
                    // not visited.
                    if (item.getType() == 1) workTimePass += left - timePass;
                    break;
                }
            }
            int workTime = currentHandler.getWorkTime();
            int backTime = currentHandler.getRestTime();
            int totalWorkTime = currentHandler.getLengthMinWithType(1);
            // 加上自动签到补偿
            int timeErase = getEffectiveLengthMinutes(totalWorkTime);
            // Since timeErase is the total work minus the missed minutes, this equals work minutes
            // done minus missed minutes. With a 25-minute work unit earning 5 rest minutes, 52
            // minutes done and none missed gives 52 / 25 = 2 by integer division, then 2 * 5 = 10.
            int shouldReturn = workTimePass - totalWorkTime + timeErase;
            if (workTime == 0)
                return shouldReturn;
            else
                return (shouldReturn) / workTime * backTime;
        } else {
            return currentHandler.getTotalRestTime();
        }

    }

    @Override
    public boolean checkComponent(boolean reduceCount, boolean hasQueue, boolean showPunish, boolean calledByView, ComponentName lastComponent) {
        // Called on every monitor tick, and must run on the monitor thread.
        MonitorHandler.checkThread();
        if (AppLog.isFileLogEnabled())
            AppLog.debug("PomodoroMonitor", "shouldPunish start ");
        // The current item is refreshed first, so the notification and the returned flag describe
        // this minute.
        updatePomoState();
        if (currentHandler == null) {
            lastCheckMinute = -1;
            nextCheckMillis = 0;
            checkSuitableHandler();
        }
        // Still idle after a lookup: startPunish only returns early here because there is no
        // handler, and the monitor is told not to act.
        if (currentHandler == null) {
            startPunish();
            return false;
        }

        if (AppLog.isFileLogEnabled())
            AppLog.debug("PomodoroMonitor", "shouldPunish start mCurrentHandler=" + currentHandler);
        long now = TimeUtil.now();
        // Remaining whole-session time. Example: 754,300 ms gives 12 minutes and 34 seconds, since
        // 754,300 / 60,000 rounds down to 12 and 34,300 ms rounds down to 34 seconds.
        long timeRemind = pomoLengthMillis - now + pomodoroStartMillis;
        long minutes = (long) (timeRemind / 60000.0);
        long seconds = (long) (timeRemind % 60000.0 / 1000.0);
        if (seconds != lastRemainSecond) {
            hasNotification = true;
            if (currentHandler.getPomoAddBean() != null && currentHandler.getPomoAddBean().getPomos().size() > 1 && currentPomo != null) {
                // Remaining whole minutes of the current item; the text reuses the session's
                // seconds value beside it.
                long timeRemindSub = (currentPomo.getTimeMin() * 60000L + currentPomoStartMillis - now + pomodoroStartMillis) / 60000L;
                notifyText = (TextUtils.isEmpty(pomoDescribe) ? NotifyStrings.pomodoroTaskDefault : pomoDescribe) + GetAwayApplication.getInstance().getString(R.string.foreground_notify_punish_pomodoro_list)
                        + minutes + TimeUtil.minuteShortLabel + seconds + TimeUtil.secondShortLabel + "(" + (TextUtils.isEmpty(currentPomoName) ? (currentPomo.isRest() ? NotifyStrings.pomodoroRest : NotifyStrings.pomodoroTomato) : currentPomoName)
                        + timeRemindSub + TimeUtil.minuteShortLabel + seconds + TimeUtil.secondShortLabel + ")";
            } else
                notifyText = NotifyStrings.foregroundNotifyPunishPomodoro + minutes + TimeUtil.minuteShortLabel + seconds + TimeUtil.secondShortLabel;
            lastRemainSecond = seconds;
        }
        // The first tick of a session creates the statistics row with the handler's JSON and
        // stores its id in preferences, so a restart keeps adding to the same row. It then forces
        // an immediate recheck and a list refresh.
        if (!countStarted) {
            int lengthMin = getEffectiveLengthMinutes(currentHandler.getLengthMinWithType(1));
            String currentPomoName = currentHandler.getDescribe().equals("__DEFAULT_JOD__") ? NotifyStrings.pomodoroTaskDefault : currentHandler.getDescribe();
            punishRowId = PunishStatisticsSaver.saveMonitorCount(TimeUtil.getTodayString(), TimeUtil.toTimeOfDay(now), now, 0L, 0L, "statistics_type_pomodoro", currentPomoName, currentHandler.toJson());
            Analytics2.onEvent("count_pomodoro");
            PreferenceUtil.putLong("monitor_tag_pomo_current_dbraw", punishRowId);
            countStarted = true;
            lastPunishMillis = now;
            MonitorHandler.getInstance().checkMonitorNow(this);
            refreshNotificationLater();
        } else if (punishRowId != -1 && now - lastPunishMillis >= 120000L) {
            int lengthMin = getEffectiveLengthMinutes(currentHandler.getLengthMinWithType(1));
            long realRemindMillis = pomoLengthMillis - now + pomodoroStartMillis;
            // Remaining work is recomputed per item. Example: with W25, R5, W25 at 40 minutes
            // elapsed, 30 minutes before the third item and 25 of them work, 50 - 25 = 25 work
            // minutes remain from it, less 10 spent inside it, which leaves 15. A rest item counts
            // all work from that item on.
            if (currentHandler != null && currentPomo != null) {
                long currentPomoStart = currentHandler.getStartTimeBefore(currentPomo);
                long lengthMinWithoutRest = currentHandler.getLengthMinWithType(1) - currentHandler.getStartTimeBefore(currentPomo, 1);
                // 说明是工作任务
                if (currentPomo.getType() == 1) {
                    realRemindMillis = lengthMinWithoutRest * 60000L - (now - pomodoroStartMillis - currentPomoStart * 60000L);
                } else {
                    realRemindMillis = lengthMinWithoutRest * 60000L;
                }
            }
            lastPunishMillis = now;
            // The minutes done equal the effective work length minus the owed minutes. The third
            // argument gives the same duration in milliseconds.
            PunishStatisticsSaver.updatePunishTime(punishRowId, (int) (lengthMin - realRemindMillis / 60000L), lengthMin * 60000L - realRemindMillis);
        }

        // 更新间隔
        if (reduceCount)
            retryDelayMillis /= 5;
        else
            retryDelayMillis += retryDelayMillis + 100;
        // Passing reduceCount divides the delay by 5; otherwise it becomes 2x + 100 (1000, 2100,
        // 4300, 8700...). The result is then clamped into range.
        if (retryDelayMillis < 1000) retryDelayMillis = 1000;
        if (retryDelayMillis > MonitorHandler.shortCheckIntervalMs)
            retryDelayMillis = MonitorHandler.shortCheckIntervalMs;

        if (AppLog.isFileLogEnabled())
            AppLog.debug("PomodoroMonitor", "shouldPunish over totalRemain=" + timeRemind + ",showPunish=" + inRest);
        boolean shouldPunish;
        // The monitor acts while time remains and a non-rest item is current. At zero or below the
        // session is closed here and false is returned.
        if (timeRemind > 0) {
            shouldPunish = inRest;
        } else {
            shouldPunish = false;
            startPunish();
        }
        return shouldPunish;
    }

    @Override
    public void startPunish() {
        MonitorHandler.checkThread();
        if (AppLog.isFileLogEnabled())
            AppLog.debug("PomodoroMonitor", "punishOver start");
        if (currentHandler == null) {
            return;
        }
        if (AppLog.isFileLogEnabled())
            AppLog.debug("PomodoroMonitor", "punishOver start mCurrentHandler=" + currentHandler);
        // Minutes credited start as total work, are capped by the effective length (missed minutes
        // removed), and are reduced below by work still ahead.
        int doneTime = currentHandler.getLengthMinWithType(1);
        if (punishRowId != -1) {
            int eraseTime = getEffectiveLengthMinutes(doneTime);
            if (eraseTime < doneTime)
                doneTime = eraseTime;

            int restTimeComplete = currentHandler.getLengthMinWithType(2);
            // Rest credited is the planned rest minus rest that fell before a late start or in the
            // unelapsed tail.
            int restTimeTryComplete = getRestMinutesLeft(restTimeComplete);
            if (restTimeTryComplete < restTimeComplete)
                restTimeComplete = restTimeTryComplete;

            // 根据当前时间补偿
            if (currentHandler != null && currentPomo != null) {
                long now = TimeUtil.now();

                long currentPomoStart = currentHandler.getStartTimeBefore(currentPomo);
                long lengthMinWithoutRest = currentHandler.getLengthMinWithType(1) - currentHandler.getStartTimeBefore(currentPomo, 1);
                long realRemindMillis = lengthMinWithoutRest * 60000L;
                // 说明是工作任务
                if (currentPomo.getType() == 1) {
                    realRemindMillis = lengthMinWithoutRest * 60000L - (now - pomodoroStartMillis - currentPomoStart * 60000L);
                }
                // Only a whole remaining minute or more reduces the credit, so a session ended
                // with seconds left is not penalised.
                if (realRemindMillis >= 60000L) {
                    doneTime -= realRemindMillis / 60000L;
                }
            }

            // Integer division gives one point per five minutes, truncated toward zero: 60 minutes
            // give 12. doneTime is -5 or lower only when points go negative, and then the block
            // below writes nothing.
            int points = doneTime / 5;
            // The higher rate needs a plan object and at least 100 minutes: 100 minutes give 25
            // points instead of 20.
            if (currentHandler.getPomoAddBean() != null && doneTime >= 100) {
                // 检查是否有子任务，有的话使用更高的分数
                points = doneTime / 4;
            }
            // Points are capped at 360, then set to 0 when the clock integrity check fails or free
            // mode is on; the reason string goes into the history entry.
            if (points >= 0) {
                if (points > 360)
                    points = 360;
                String noPointReason = "";
                if (!PointsManager.checkClockIntegrity()) {
                    points = 0;
                    noPointReason = GetAwayApplication.getInstance().getString(R.string.pomodoro_monitor_no_points_reason_background);
                }
                if (PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false)) {
                    points = 0;
                    noPointReason = GetAwayApplication.getInstance().getString(R.string.pomodoro_monitor_no_points_reason_free_mode);
                }
                PointsManager.addPoints(points);
                PointsHistorySaver.savePointHistory(points, 2, String.format(GetAwayApplication.getInstance().getString(R.string.pomodoro_monitor_point_history_format), doneTime, noPointReason));
                PunishStatisticsSaver.saveOnPunishFinished(punishRowId, doneTime, doneTime * 60000L, restTimeComplete, restTimeComplete * 60000L, -1, points);
            }

            NotifyCanceler.checkAutoUpload(null);
            MonitorHandler.getInstance().onMonitorFinished(this);

            // 倒计时结束弹出签到结果
            if (currentHandler.getPomoAddBean() == null || CollectionUtils.size(currentHandler.getPomoAddBean().getPomos()) <= 1 || !PreferenceUtil.getBoolean("both_tag_show_punish_when_finish_sub", true)) {
                if (PreferenceUtil.getBoolean("both_tag_show_punish_when_finish", true)) {
                    PunishQueue.showPunishResult(GetAwayApplication.getInstance(), null, -1, punishRowId);
                    notifyPomo(true, null, null, true);
                } else {
                    Intent toPleaseIntent = PunishQueue.getPunishResultIntent(GetAwayApplication.getInstance(), null, -1, punishRowId);
                    // Request code 1111100 matches the notification id used by notifyPomo, so with
                    // FLAG_UPDATE_CURRENT a newer intent replaces an older one.
                    PendingIntent pendingIntent = getActivityPendingIntent(GetAwayApplication.getInstance(), 1111100, toPleaseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    notifyPomo(true, GetAwayApplication.getInstance().getString(R.string.pomodoro_notify_end), pendingIntent, false);
                    // 检查签到成就
                    if (!DailyClickSaver.hadNoticeClockInSatisfied(3))
                        NoticeClockInSatisfiedActivity.start(GetAwayApplication.getInstance(), 3);
                }
            } else {

                // 番茄钟任务完成，显示签到最后一个番茄钟结果
                PunishQueue.showPunishResult(GetAwayApplication.getInstance(), currentHandler, currentHandler.getPomoAddBean() != null ? currentHandler.getPomoAddBean().getPomos().size() - 1 : -1, punishRowId);
                notifyPomo(true, null, null, true);
            }

            refreshNotificationLater();
            refreshAlarmTimes();
        }
        // Every session field goes back to its idle default, and the restore keys are removed or
        // reset. Without this, checkEffection, which restores when "last_pomodoro_start_time"
        // exists, would bring the ended session back.
        inPomodoro = false;
        countStarted = false;
        autoStartPending = false;
        hasNotification = false;
        currentHandler = null;
        pendingHandler = null;
        currentPomo = null;
        lastPomo = null;
        currentPomoStartMillis = 0;
        pomoDescribe = null;
        currentPomoName = null;

        pomodoroStartMillis = 0;
        realStartMillis = 0;
        delayedMinutes = 0;
        punishStartMillis = -1;
        originStartMillis = -1;
        nextCheckMillis = 0;
        pomoLengthMillis = 0;
        punishRowId = -1;
        saveHandlerId = -1;
        PreferenceUtil.putLong("monitor_tag_pomo_current_dbraw", -1L);
        PreferenceUtil.putInt("last_pomodoro_already_delay_minutes", delayedMinutes);
        PreferenceUtil.putLong("last_pomodoro_punish_start_time", punishStartMillis);
        PreferenceUtil.putLong("last_pomodoro_save_handler_id", saveHandlerId);
        PreferenceUtil.putBoolean("monitor_tag_is_in_pomodoro_rest", false);
        PreferenceUtil.remove("last_pomodoro_length");
        PreferenceUtil.remove("last_pomodoro_start_time");
        PreferenceUtil.remove("last_pomodoro_auto_start");
        // Deleting the job file makes loadHandlerFromFile return null, a second guard against
        // restoring.
        getMonitorFile().delete();
        if (AppLog.isFileLogEnabled())
            AppLog.debug("PomodoroMonitor", "punishOver");
        // Looks for the next job at once. When called from inside checkSuitableHandler within the
        // same minute, this nested call only reinstates pendingHandler, which was just cleared.
        checkSuitableHandler();
    }

    /**
     * Decides whether a configured job should run now, and must run on the monitor thread. It
     * returns early for any of these: more than ten minutes before nextCheckMillis, the same wall
     * minute as the last full pass (only pendingHandler is reinstated), or auto-start turned off.
     * Otherwise it schedules the next alarm, asks the manager for a job, looks ahead up to ten
     * minutes, applies any remembered missed job, and then starts, adjusts, keeps or ends the
     * session.
     */
    public final void checkSuitableHandler() {
        MonitorHandler.checkThread();
        long now = TimeUtil.now();
        // 如果不是闸钟时间
        if (now < nextCheckMillis - 600000L) {
            return;
        }
        long currentMinute = now / 60000L;
        if (currentMinute == lastCheckMinute) {
            // The reinstated value may be null, which clears any current session reference.
            currentHandler = pendingHandler;
            return;
        }

        // 自动开始任务开关关闭
        autoStartEnabledFlag = PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true);
        if (!autoStartEnabledFlag) {
            autoStartPending = false;
            return;
        }

        //获取下一个稍后时间
        long minAlarmTime = 0;
        // alarmTimes is sorted, so past entries are removed from the front until the first future
        // one, which is scheduled one second late.
        Iterator<Long> iterator = alarmTimes.iterator();
        while (iterator.hasNext()) {
            Long next = iterator.next();
            // 如果是比当前时间早的任务，移除
            if (now < next) {
                minAlarmTime = next;
                break;
            } else {
                iterator.remove();
            }
        }
        if (minAlarmTime != 0) {
            // 设置个下一次的闹钟
            AlarmHelper.scheduleRefresh(GetAwayApplication.getInstance(), minAlarmTime + 1000L, 11001);
        }
        if (AppLog.isFileLogEnabled())
            AppLog.debug("PomodoroMonitor", "getSuitableHandler start alarmMillis=" + minAlarmTime);

        // Set before the manager is queried, so a nested call within this minute (for example
        // through startPunish) returns early.
        lastCheckMinute = currentMinute;
        SituationHandlerManager.HandleStatus result = PomodoroSituationManager.getInstance().findSuitableHandler(new Predicate2<PomodoroSituationHandler, Boolean>() {
            @Override
            public Boolean apply(@NonNull PomodoroSituationHandler situationHandler) {
                // Jobs that already have a finished row today are rejected but remembered, so they
                // can be reminded or auto-started below.
                if (hasPunishStatistic(situationHandler)) {
                    lastMissedRemind = new LastMissedRemind(situationHandler);
                    return false;
                }
                return true;
            }
        });
        PomodoroSituationHandler checkedHandler = (PomodoroSituationHandler) result.handler;
        // 下一次检查的时机
        nextCheckMillis = Math.min(result.limitTime * 60000L, 3600000L) + now;


        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PomodoroMonitor", "getSuitableHandler suitableHandler.nextCheckTimeMinute=" + result.limitTime);
            AppLog.debug("PomodoroMonitor", "getSuitableHandler nextCheckMillis=" + nextCheckMillis);
        }

        // 查找接下来的任务，用于探测接下来的任务或者直接启动接下来的任务
        if (checkedHandler == null && result.limitTime > 0 && result.limitTime <= 10) {
            if (result.limitTime < 3) {
                AlarmHelper.scheduleRefresh(GetAwayApplication.getInstance(), nextCheckMillis + 1000L, 10001);
            } else {
                AlarmHelper.scheduleRefresh(GetAwayApplication.getInstance(), nextCheckMillis - 120000L + 1000L, 10201);
                AlarmHelper.scheduleRefresh(GetAwayApplication.getInstance(), nextCheckMillis - 60000L + 1000L, 10101);
            }
            if (result.limitTime < 3) {
                // For a job under 3 minutes away, scans minute offsets from the limit up to 9 and
                // takes the first job found, which replaces the empty result.
                for (int i = result.limitTime; i < 10; i++) {
                    PomodoroSituationHandler checkHandler = findHandlerAfterMinutes(i);
                    if (checkHandler != null) {
                        if (AppLog.isFileLogEnabled())
                            AppLog.debug("PomodoroMonitor", "getSuitableHandler checkHandler,i=" + i + ",checkedHandler=" + checkHandler);
                        // An advance notice is sent only for offsets under 3, when the preference
                        // allows it, and at most once per offset thanks to lastNotifiedIndex.
                        if (i < 3 && PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start_notify", true) && i != -lastNotifiedIndex) {
                            // 通知这个任务
                            hasNotification = true;
                            String describe = checkHandler.getDescribe();
                            if (TextUtils.isEmpty(describe))
                                describe = "";
                            else
                                describe = "(" + describe + ")";
                            notifyText = String.format(GetAwayApplication.getInstance().getString(R.string.notify_pomo_min), i + "", describe);
                            EventBus.getDefault().post(new Events.UpdateNotification(notifyText, "getaway_pomo", MonitorHandler.getInstance().isShowNotification(), false, true));
                            lastNotifiedIndex = -i;
                        }
                        checkedHandler = checkHandler;
                        // A job more than a minute away is polled every 20 s; one a minute or less
                        // away is polled every second.
                        if (i > 1)
                            retryDelayMillis = 20000;
                        else
                            retryDelayMillis = 1000;
                        break;
                    }
                }
            }
        }

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PomodoroMonitor", "getSuitableHandler checkedHandler=" + checkedHandler);
        }
        // 检查上一次的提醒
        if (lastMissedRemind == null || !lastMissedRemind.handler.equals(checkedHandler)) {
            lastMissedRemind = null;
        } else if (lastMissedRemind.remindUntilMillis == 0 || now <= lastMissedRemind.remindUntilMillis) {
            hasNotification = false;
            notifyText = "";
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("PomodoroMonitor", "getSuitableHandler mLastMissedPomoRemindSetting=" + lastMissedRemind);
            }
            return;
        } else if (lastMissedRemind.autoStartEnabled) {
            // 自动启动番茄钟
            PomodoroSituationHandler cloneHandler = lastMissedRemind.handler.clone();
            if (lastMissedRemind.autoStartWithTime) {
                cloneHandler.setAutoStartWithStartEndTime(true);
            }
            PomodoroMonitor.getInstance().startHandlerLater(cloneHandler);
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("PomodoroMonitor", "getSuitableHandler startLastMissedAutoStartHandler=" + cloneHandler);
            }
            return;
        } else if (lastMissedRemind.remindEnabled) {
            PomodoroSituationHandler remindHandler = lastMissedRemind.handler;
            // The reminder is re-armed for three more minutes only if the job could still run at
            // that time; the manual-start screen and notification are shown either way.
            long remindCheckMillis = now + 180000L;
            if (remindHandler.canHandleNow(remindCheckMillis, true)) {
                postRemindCheck(true, false, true, remindCheckMillis);
            }
            PomoManuallyStartActivity.start(GetAwayApplication.getInstance(), lastMissedRemind.handler, false, false, false);
            PomoManuallyStartActivity.showStartNotification(GetAwayApplication.getInstance(), lastMissedRemind.handler, false);
        }
        // Auto-start jobs proceed unless marked skipped today, and the skip mark only counts for
        // jobs that have weekdays set.
        if (checkedHandler != null && checkedHandler.isAutoStart() &&
                !(DailyClickSaver.isPomoSkiped(checkedHandler) && !SituationUtil2.hasNoWeekDay(checkedHandler))) {
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("PomodoroMonitor", "getSuitableHandler checkedHandler effects");
            }

            checkedHandler.checkReserveSettingBeforeEffect();

            // Already running this exact job: nothing to change.
            if (checkedHandler.equals(currentHandler)) {
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("PomodoroMonitor", "getSuitableHandler checkedHandler.equals(this.mCurrentHandler)==" + checkedHandler.toJson());
                }
                return;
            }

            // 设置预定义
            long currentId = -1;
            if (checkedHandler.getHandlerSaver() != null && checkedHandler.getHandlerSaver().getId() != null)
                currentId = checkedHandler.getHandlerSaver().getId();

            // 如果当前保存的Holder是上一次保存的Holder，进行微调
            if (saveHandlerId != -1 && saveHandlerId == currentId) {
                // 如果和上一次保存的不同，对于倒计时的进行微调
                PomodoroSituationHandler newHandler = checkedHandler.clone();
                setPomoLength(newHandler);
                // 工作在前休息在后的需要同步上一次的工作时间
                if ((currentHandler.getPomoRestType() == PomodoroRestType.WORK_FIRST || currentHandler.getPomoRestType() == PomodoroRestType.REST_FREE) && currentHandler.getPomoAddBean() != null && currentHandler.getPomoAddBean().getPomos().size() > 1) {
                    int totalPomoLengthMin = newHandler.getTotalPomoLengthMin();
                    List<PomodoroPlan.PomoItem> pomoTimesThis = currentHandler.getPomoAddBean().getPomos();
                    // The list holds the same item objects as the current plan, so the length
                    // change below also changes those items in place.
                    LinkedList<PomodoroPlan.PomoItem> pomoTimesUse = new LinkedList<>();
                    for (int i = 0; i < pomoTimesThis.size(); i++) {
                        pomoTimesUse.add(pomoTimesThis.get(i));
                    }
                    int otherLength = 0;
                    for (PomodoroPlan.PomoItem item : pomoTimesUse) {
                        otherLength = otherLength + item.getTimeMin();
                    }
                    // 最后一个任务补足剩余的时长
                    if (pomoTimesUse.size() > 0) {
                        PomodoroPlan.PomoItem lastItem = pomoTimesUse.getLast();
                        otherLength = otherLength - lastItem.getTimeMin();
                        // The last item absorbs the new total. Example: a new total of 90 with
                        // items 25, 5, 25, 5 leaves 90 - 55 = 35 for the last item. A total below
                        // the others' sum gives it 1 minute.
                        int workTime = totalPomoLengthMin - otherLength;
                        if (workTime <= 0) workTime = 1;
                        lastItem.setTimeMin(workTime);
                    }

                    if (newHandler.getPomoAddBean() == null) {
                        PomodoroPlan pomoPlan = new PomodoroPlan(newHandler.getDescribe());
                        newHandler.setPomoAddBean(pomoPlan);
                    }
                    newHandler.getPomoAddBean().setPomos(pomoTimesUse);
                }

                currentHandler = newHandler;

                PreferenceUtil.putLong("last_pomodoro_length", pomoLengthMillis);

                // 更新提醒文字信息
                int alreadyDelayTime = delayedMinutes;
                long punishStartTime = punishStartMillis;
                lastCheckMinute = -1;
                updatePomoState();
                if (currentHandler != null && currentPomo != null) {
                    delayedMinutes = alreadyDelayTime;
                    punishStartMillis = punishStartTime;
                    PreferenceUtil.putInt("last_pomodoro_already_delay_minutes", alreadyDelayTime);
                    PreferenceUtil.putLong("last_pomodoro_punish_start_time", punishStartMillis);
                }
                currentHandler.saveHandlerToFile(getMonitorFile().getAbsolutePath());
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("PomodoroMonitor", "getSuitableHandler saveHandlerId == currentId==" + currentId + ",mCurrentHandler=" + currentHandler.toJson());
                }
            } else {
                // 预定义不同，新的直接接入无保护状态
                if (currentHandler != null) {
                    // A different job replaces the current session. If compareTimes puts the
                    // current end at or after the new end, the session continues and the new job's
                    // detail goes into its row. Otherwise the session is ended.
                    boolean samePlan = TimeUtil.compareTimes(currentHandler.getEnd(), checkedHandler.getEnd()) >= 0;
                    if (!samePlan) {
                        startPunish();
                    } else {
                        saveHandlerDetail(checkedHandler);
                    }
                }

                autoStartPending = true;
                // The job is inside its window now. leftTime is how many minutes after its start
                // time it is, shown in the toast when positive.
                if (checkedHandler.canHandleNow()) {
                    String startTime = checkedHandler.getStart();
                    String nowTime = TimeUtil.formatCurrentTime();
                    TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(nowTime, startTime);
                    int leftTime = timeSpan.hour * 60 + timeSpan.minute;
                    if (checkedHandler.isAutoStartInFive()) {
                        if (leftTime > 0 && !FeatureFlags.quietMode)
                            ToastUtil.show(String.format(GetAwayApplication.getInstance().getString(R.string.pomodoro_auto_start_timeout_minutes), leftTime));
                        startPomodoro(new PomodoroHandlerRef(checkedHandler, true));
                        // 自动启动一次番茄钟预定设置为一次性闹钟，自动创建预定闹钟。
                        if (checkedHandler.isAutoStart() && !checkedHandler.isHoliday() && !checkedHandler.isWorkday()) {
                            if (SituationUtil2.hasNoWeekDay(checkedHandler)) {
                                CalendarDay startDay = TimeUtil.today();
                                String nowString = TimeUtil.formatCurrentTime();
                                if (IdCompareUtil.compareRange(TimeRangeUtil.getHour(checkedHandler.getStart()) * 60 + TimeRangeUtil.getMinute(checkedHandler.getStart()),
                                        TimeRangeUtil.getHour(checkedHandler.getEnd()) * 60 + TimeRangeUtil.getMinute(checkedHandler.getEnd()),
                                        TimeRangeUtil.getHour(nowString) * 60 + TimeRangeUtil.getMinute(nowString)) == 1) {
                                    startDay = TimeUtil.nextDay(startDay);
                                }

                                long lockEndMillis = TimeRangeUtil.toMillisAt(startDay, checkedHandler.getEnd()) + 60000L;
                                CloudSyncable handlerSaver = checkedHandler.getHandlerSaver();
                                ReserveSettingSaver.scheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), false, checkedHandler.isAutoDeleteWhenStart(), lockEndMillis, true);
                                refreshNotificationLater();
                            }
                        }
                    } else {
                        // 不在五分钟内自动开始，改为提醒手动开始
                        lastMissedRemind = new LastMissedRemind(checkedHandler);
                        postRemindCheck(true, false, true, now + 180000L);
                        PomoManuallyStartActivity.start(GetAwayApplication.getInstance(), lastMissedRemind.handler, false, false, false);
                        PomoManuallyStartActivity.showStartNotification(GetAwayApplication.getInstance(), lastMissedRemind.handler, false);
                        if (AppLog.isFileLogEnabled())
                            AppLog.debug("PomodoroMonitor", "getSuitableHandler isAutoStartInFive false =" + checkedHandler.toJson());
                        return;
                    }
                    // A clone is kept so later calls within the same minute see this job as
                    // current.
                    pendingHandler = checkedHandler.clone();
                    if (AppLog.isFileLogEnabled())
                        AppLog.debug("PomodoroMonitor", "getSuitableHandler checkedHandler canHandleNow checkedHandler=" + checkedHandler.toJson());
                    return;
                } else {
                    if (AppLog.isFileLogEnabled())
                        AppLog.debug("PomodoroMonitor", "getSuitableHandler checkedHandler canHandleNow false");
                }
            }
        } else {
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("PomodoroMonitor", "getSuitableHandler checkedHandler do not effect checkedHandler=" + checkedHandler);
                if (checkedHandler != null) {
                    AppLog.debug("PomodoroMonitor", "getSuitableHandler checkedHandler do not effect isAutoStart=" + checkedHandler.toJson());
                    AppLog.debug("PomodoroMonitor", "getSuitableHandler checkedHandler do not effect isPomoSkiped=" + (DailyClickSaver.isPomoSkiped(checkedHandler) && !SituationUtil2.hasNoWeekDay(checkedHandler)));
                }
            }

            // No auto-start job applies. A running session is ended when its window no longer
            // applies or it was auto-started; a manual session inside its window is kept.
            if (currentHandler != null) {
                // 如果当前处于手动开始中断中
                if (!currentHandler.canHandleNow() || autoStartFlag) {
                    startPunish();
                } else {
                    return;
                }
            }

            // 清除数据
            // 到此所有的惩罚结束
            autoStartPending = false;
            currentHandler = null;
            lastRemainSecond = -1;
            lastNotifiedIndex = -100;
            punishRowId = -1;
            saveHandlerId = -1;
            hasNotification = false;
            PreferenceUtil.putBoolean("monitor_tag_is_in_pomodoro", false);
            PreferenceUtil.putBoolean("monitor_tag_is_in_pomodoro_rest", false);
            PreferenceUtil.putLong("monitor_tag_pomo_current_dbraw", punishRowId);
            PreferenceUtil.putLong("last_pomodoro_save_handler_id", saveHandlerId);
        }
    }

    /**
     * Plays the configured sound and vibration for a work or rest change; rest selects which
     * settings apply. It returns at once when vibration length is 0 and ring type is 0.
     */
    public void notifyPomo(boolean rest, String msg, PendingIntent pendingIntent, boolean needShow) {
        PomodoroVoiceAndVibrateSettingInJobConfig voiceConfig = getVoiceConfig();
        long vibratorLength = voiceConfig.getVibratorLength(rest);
        boolean enableVibrate = vibratorLength > 0;
        int ringType = voiceConfig.getRingType(rest);
        if (!enableVibrate && ringType == 0) {
            return;
        }

        int stream = voiceConfig.getVoiceType();
        // Ring type 2 plays the bundled sample through SoundPool: an existing pool on the same
        // stream is replayed, otherwise it is released and a new one loads the sample and plays it
        // from the load listener.
        if (ringType == 2) {
            if (soundPool != null && soundVoiceType == stream) {
                BackgroundRunner.run(this::playSound);
            } else {
                // 播放音频得放到主线程中
                if (soundPool != null) {
                    soundPool.release();
                }
                soundPool = new SoundPool(10, stream, 5);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    private void playLoaded(SoundPool soundPool) {
                        soundPool.play(soundId, 1, 1, 1, 0, 1);
                    }

                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        BackgroundRunner.run(() -> playLoaded(soundPool));
                    }
                });
                soundId = soundPool.load(GetAwayApplication.getInstance(), R.raw.notice_sound, 1);
            }
        } else if (ringType == 1) {
            String uri = voiceConfig.getRingSystemUri(rest);
            Uri use = null;
            try {
                if (TextUtils.isEmpty(uri)) {
                    use = RingtoneManager.getActualDefaultRingtoneUri(GetAwayApplication.getInstance(), RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    use = Uri.parse(uri);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            AppState.prepareRington(use, stream, true, false, null);
        }
        if (enableVibrate) {
            NoticeSender.vibrate(vibratorLength);
        }
        // With needShow false a notification with the message and pending intent is posted under
        // id 1111100; callers that show the result screen pass true and skip it.
        if (!needShow)
            EventBus.getDefault().post(new Events.UpdateNotification(msg, "getaway_pomo", false, false, true, 1111100, pendingIntent));
    }

    public final PomodoroVoiceAndVibrateSettingInJobConfig getVoiceConfig() {
        // A running job's own settings win over the global ones.
        if (currentHandler != null) {
            return currentHandler.getEffectivePomodoroVoiceAndVibrateSettingInJobConfig();
        }
        return PomodoroVoiceAndVibrateSettingInJobConfig.fromGlobal();
    }

    public void stopSound() {
        // The field is copied once so a concurrent release cannot null it between the check and
        // the call.
        SoundPool pool = soundPool;
        if (pool != null) {
            pool.stop(soundId);
        }
        AppState.stopRingtone();
    }

    /**
     * Ends the rest item at index - 1 at the current whole minute and gives its unused minutes to
     * the work item at index. It expects index >= 1, a rest item followed by a work item, and a
     * plan; any other pair changes nothing. Example: rest starts at 25 and lasts 5, 27m10s
     * elapsed: endRight 28, leftRest 3, anchor 50 s earlier so elapsed is exactly 28 minutes, rest
     * becomes 3, and the work item grows by 2.
     */
    public final void moveToNextRest(int index) {
        long now = TimeUtil.now();
        List<PomodoroPlan.PomoItem> pomoTimes = currentHandler.getPomoAddBean().getPomos();
        // An empty item list is rebuilt from the handler's content before indexing.
        if (CollectionUtils.isEmpty(pomoTimes)) {
            currentHandler.syncContentWithBean();
            pomoTimes = currentHandler.getPomoAddBean().getPomos();
        }

        PomodoroPlan.PomoItem left = pomoTimes.get(index - 1);
        PomodoroPlan.PomoItem right = pomoTimes.get(index);
        if (left.getType() == 2 && right.getType() == 1) {
            int startLeft = currentHandler.getStartTimeBefore(left);
            long passMillis = now - pomodoroStartMillis;
            int endRight = (int) Math.ceil(passMillis * 1.0F / 60000.0F);
            int leftRest = endRight - startLeft;
            // Rest used never exceeds the rest item's own length.
            if (left.getTimeMin() <= leftRest)
                leftRest = left.getTimeMin();
            // 把左边休息的时长腾给有右边，而调整后的左边依然不变
            pomodoroStartMillis += passMillis - endRight * 60000L;
            int right2Left = left.getTimeMin() - leftRest;
            int newRight = right2Left + right.getTimeMin();
            left.setTimeMin(leftRest);
            right.setTimeMin(newRight);

            // The changed plan is saved to the row and file, and the item is recomputed at once.
            saveHandlerDetail(currentHandler);
            lastCheckMinute = -1;
            updatePomoState();
        }
    }

    /**
     * Planned rest minus rest minutes that will not be taken. These are the rest before a late
     * start (start/end-tied jobs only) and the rest in the unelapsed tail.
     */
    public final int getRestMinutesLeft(int restMinutesLeft) {
        List<PomodoroPlan.PomoItem> pomoTimes = currentHandler.getPomoAddBean().getPomos();
        int currentRemain = (int) ((pomoLengthMillis - TimeUtil.now() + pomodoroStartMillis) / 60000L);
        int freeFront = 0;
        if (currentHandler.isAutoStartWithStartEndTime()) {
            if (originStartMillis > -1) {
                int shouldStart = (int) ((realStartMillis - originStartMillis) / 60000L);
                if (currentHandler.getCurrentPomoFromTime(shouldStart) != null && (shouldStart > 0 || currentRemain > 0)) {
                    if (shouldStart > 0) {
                        int lengthPass = 0;
                        for (PomodoroPlan.PomoItem item : pomoTimes) {
                            // Items that end before the missed span's end add their full rest. The
                            // item that crosses it adds only its part, after which lengthPass
                            // equals shouldStart, so every later item adds 0.
                            if (lengthPass + item.getTimeMin() < shouldStart) {
                                if (item.getType() == 2)
                                    freeFront += item.getTimeMin();
                                lengthPass += item.getTimeMin();
                            } else {
                                if (item.getType() == 2)
                                    freeFront += shouldStart - lengthPass;
                                lengthPass = shouldStart;
                            }
                        }
                    }
                }
            }
        }

        int freeBack = 0;
        if (currentRemain > 0) {
            int lengthPass = 0;
            // Walks from the last item back over the remaining minutes. Example: W25 R5 W25 R5
            // with 8 minutes left counts the last R5 in full and nothing from the work item, so 10
            // planned rest becomes 5.
            for (int i = pomoTimes.size() - 1; i >= 0; i--) {
                PomodoroPlan.PomoItem item = pomoTimes.get(i);
                if (lengthPass + item.getTimeMin() < currentRemain) {
                    if (item.getType() == 2)
                        freeBack += item.getTimeMin();
                    lengthPass += item.getTimeMin();
                } else {
                    if (item.getType() == 2)
                        freeBack += currentRemain - lengthPass;
                    lengthPass = currentRemain;
                }
            }
        }

        return restMinutesLeft - (freeFront + freeBack);
    }

    /**
     * Work minutes that count, after removing work missed before a late start of a start/end-tied
     * job. Example: starting 30 minutes late into W25 R5 W25 erases 25 work minutes, because the
     * rest item ends exactly at 30 and the next adds 0.
     */
    public final int getEffectiveLengthMinutes(int effectiveLength) {
        if (currentHandler.isAutoStartWithStartEndTime()) {
            if (originStartMillis > -1) {
                int shouldStart = (int) ((realStartMillis - originStartMillis) / 60000L);
                // 看是否延迟了太久
                if (currentHandler.getCurrentPomoFromTime(shouldStart) != null && shouldStart > 0) {
                    List<PomodoroPlan.PomoItem> pomoTimes = currentHandler.getPomoAddBean().getPomos();
                    int lengthPass = 0;
                    int timeErase = 0;
                    for (PomodoroPlan.PomoItem item : pomoTimes) {
                        if (lengthPass + item.getTimeMin() < shouldStart) {
                            if (item.getType() == 1)
                                timeErase += item.getTimeMin();
                            lengthPass += item.getTimeMin();
                        } else {
                            if (item.getType() == 1)
                                timeErase += shouldStart - lengthPass;
                            lengthPass = shouldStart;
                        }
                    }
                    effectiveLength -= timeErase;
                }
            }
        }
        return effectiveLength;
    }

    /**
     * Works out the current item at most once per elapsed minute and reacts when it changes.
     */
    public final void updatePomoState() {
        if (currentHandler == null) return;
        long now = TimeUtil.now();
        long currentMinuteStamp = (now - pomodoroStartMillis) / 60000L;
        if (currentMinuteStamp == lastCheckMinute)
            return;
        lastCheckMinute = currentMinuteStamp;
        // Minutes are counted from 1: 30 seconds after the anchor looks up minute 1.
        currentPomo = currentHandler.getCurrentPomoFromTime((int) ((now - pomodoroStartMillis) / 60000L + 1L));
        currentPomoStartMillis = currentHandler.getStartTimeBefore(currentPomo) * 60000L;
        if (currentPomo != null) {
            pomoDescribe = currentHandler.getDescribe();
            currentPomoName = currentPomo.getName();
            if (TextUtils.isEmpty(pomoDescribe))
                pomoDescribe = "";
            // Stored inverted: true for a work item. The preference written next uses the inverse,
            // so it is true during rest.
            inRest = !currentPomo.isRest();
            PreferenceUtil.putBoolean("monitor_tag_is_in_pomodoro", inPomodoro);
            PreferenceUtil.putBoolean("monitor_tag_is_in_pomodoro_rest", !inRest);
            // 额外设置一个闹钟监控下一个时机
            AlarmHelper.scheduleRefresh(GetAwayApplication.getInstance(), pomodoroStartMillis + currentPomoStartMillis + currentPomo.getTimeMin() * 60000L + delayOffsetMinutes * 60000L + 1000L, 10001);
        } else {
            // Past the last item no item matches. The last item's length is credited to
            // PomodoroSoundController only when it was a work item; otherwise 0 is passed.
            if (lastPomo != null) {
                // lastPomo becomes null at the end of this pass, so the final item is credited
                // only once.
                if (!lastPomo.isRest())
                    PomodoroSoundController.getInstance().reduceByOtherPunish(lastPomo.getTimeMin());
                else
                    PomodoroSoundController.getInstance().reduceByOtherPunish(0L);
            }
            inRest = false;
        }
        // On a change to a new item: the previous item's result is shown and credited, the new
        // item is announced with sound or vibration and a notification that opens its result, and
        // an immediate check is forced.
        if (currentPomo != lastPomo && currentPomo != null) {
            String msg = currentPomo.isRest() ? (TextUtils.isEmpty(pomoDescribe) ? "" : pomoDescribe + "\uff1a") + GetAwayApplication.getInstance().getString(R.string.pomo_to_start_rest, "" + currentPomo.getTimeMin()) +
                    (isSinglePomo(currentHandler) || TextUtils.isEmpty(currentPomoName) ? "" : "-(" + (TextUtils.equals(currentPomoName, pomoDescribe) ? GetAwayApplication.getInstance().getString(R.string.default_rest_pomo_name) : currentPomoName) + ")") :
                    (TextUtils.isEmpty(pomoDescribe) ? "" : pomoDescribe + "\uff1a") + GetAwayApplication.getInstance().getString(R.string.pomo_to_start_pomo, "" + currentPomo.getTimeMin()) +
                            (isSinglePomo(currentHandler) || TextUtils.isEmpty(currentPomoName) ? "" : "-(" + (TextUtils.equals(currentPomoName, pomoDescribe) ? GetAwayApplication.getInstance().getString(R.string.default_work_pomo_name) : currentPomoName) + ")");
            if (lastPomo != null) {
                PunishQueue.showPunishResult(GetAwayApplication.getInstance(), currentHandler, currentHandler.getPomoAddBean().getPomos().indexOf(lastPomo), -1L);
                if (!lastPomo.isRest())
                    PomodoroSoundController.getInstance().reduceByOtherPunish(lastPomo.getTimeMin());
                else
                    PomodoroSoundController.getInstance().reduceByOtherPunish(0L);
            }
            Intent toPleaseIntent = PunishQueue.getPunishResultIntent(GetAwayApplication.getInstance(), currentHandler, currentHandler.getPomoAddBean().getPomos().indexOf(currentPomo), -1L);
            PendingIntent pendingIntent = getActivityPendingIntent(GetAwayApplication.getInstance(), 1111100, toPleaseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notifyPomo(currentPomo.isRest(), msg, pendingIntent, false);
            // 用于延迟使用时开始计算
            punishStartMillis = TimeUtil.now();
            PreferenceUtil.putInt("last_pomodoro_already_delay_minutes", delayedMinutes);
            PreferenceUtil.putLong("last_pomodoro_punish_start_time", punishStartMillis);
            MonitorHandler.getInstance().checkMonitorNow(this);
        }
        lastPomo = currentPomo;
    }

    public final PomodoroSituationHandler getSavedHandler() {
        PomodoroSituationHandler currentSituationHandler = currentHandler;
        CloudSyncable checkSaver = currentSituationHandler == null ? null : currentSituationHandler.getHandlerSaver();
        // The saved-job id comes from saveHandlerId or the handler's saver id, as chosen by
        // IdCompareUtil.pickId; a negative result means there is nothing to look up.
        long checkId = IdCompareUtil.pickId(saveHandlerId, checkSaver == null ? null : checkSaver.getId());
        if (checkId < 0) return null;
        List<PomodoroSituationHandler> handlerList = PomodoroSituationManager.getInstance().getHandlers();
        for (PomodoroSituationHandler handler : handlerList) {
            CloudSyncable saver = handler.getHandlerSaver();
            if (saver != null && IdCompareUtil.isSameId(saver.getId(), checkId)) {
                return handler;
            }
        }
        return null;
    }

    @Override
    public void setDelay(int value) {
        // 保存当前
        delayOffsetMinutes = 0;
        PreferenceUtil.putLong("last_pomodoro_start_time", pomodoroStartMillis);
        lastCheckMinute = -1;
        refreshNotificationLater();
    }

    /**
     * Waits one second before broadcasting, so the list refresh comes after the state change has
     * been written.
     */
    public static void refreshNotificationLater() {
        // 延迟一秒再通知
        HandlerUtil.postDelayed(PomodoroMonitor::sendRefreshBroadcast, 1000L);
    }

    public static void sendRefreshBroadcast() {
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_pomo_list_br"));
    }

    /**
     * Expands an INTERVAL job into explicit alternating work and rest items, then marks it
     * SUB_TASK so it is not expanded again. Example: a 09:00–10:00 window gives 61 minutes; with
     * 25 work and 5 rest it becomes W25 R5 W25 R5 W1, the last item cut short to fit.
     */
    public static void fillIntervalPomoList(PomodoroSituationHandler handler) {
        if (handler.getPomoRestType() != PomodoroRestType.INTERVAL) return;

        // 制造出子任务列表
        LinkedList<PomodoroPlan.PomoItem> pomoTimes = new LinkedList<>();
        handler.syncContentWithBean();
        boolean isOverADay = handler.isOverADay();
        TimeRangeUtil.TimeSpan timeSub = TimeRangeUtil.subtractTime(handler.getEnd(), handler.getStart());
        int totalMinutes = timeSub.hour * 60 + timeSub.minute;
        // 多出来一分钟，而且不管跨天不跨天，都加上这一分钟
        totalMinutes += 1;
        // Jobs that are not auto-started and in use are sized by their total work time instead of
        // their window.
        if (!handler.isAutoStart() || !handler.isIsusing()) {
            totalMinutes = handler.getTotalWorkTime();
        }
        int sub = 0;
        int interval = handler.getWorkTime();
        int reset = handler.getRestTime();
        boolean isContinue;

        String workName = handler.getDescribe().equals("__DEFAULT_JOD__") ? NotifyStrings.pomodoroTaskDefault : handler.getDescribe();
        do {
            isContinue = false;
            // Each pass adds at least one item or stops, so the loop ends. If both work and rest
            // lengths are 0 the list stays empty.
            if (interval > 0 && sub < totalMinutes) {
                if (sub + interval > totalMinutes) {
                    //刚好分钟完毕
                    PomodoroPlan.PomoItem item = new PomodoroPlan.PomoItem(workName, 1, totalMinutes - sub);
                    pomoTimes.add(item);
                    break;
                } else {
                    sub += interval;
                    PomodoroPlan.PomoItem item = new PomodoroPlan.PomoItem(workName, 1, interval);
                    pomoTimes.add(item);
                    isContinue = true;
                }

            }
            if (reset > 0 && sub < totalMinutes) {
                if (sub + reset > totalMinutes) {
                    //刚好分钟完毕
                    PomodoroPlan.PomoItem item = new PomodoroPlan.PomoItem(GetAwayApplication.getInstance().getString(R.string.pomodoro_auto_rest_task), 2, totalMinutes - sub);
                    pomoTimes.add(item);
                    break;
                } else {
                    sub += reset;
                    PomodoroPlan.PomoItem item = new PomodoroPlan.PomoItem(GetAwayApplication.getInstance().getString(R.string.pomodoro_auto_rest_task), 2, reset);
                    pomoTimes.add(item);
                    isContinue = true;
                }
            }
        } while (isContinue);

        handler.setRestType(PomodoroRestType.SUB_TASK);
        handler.getPomoAddBean().setPomos(pomoTimes);
        handler.syncContentWithBean();
        isOverADay = handler.isOverADay();
        return;
    }

    /**
     * Rebuilds the wake-up list for today's auto-start jobs that are in use and last at most a
     * day. Each gets its start, start + 1 s, end + 1 min + 1 s, and that + 1 s: 09:00–10:00 gives
     * 09:00:00, 09:00:01, 10:01:01 and 10:01:02. It also clears nextCheckMillis so the next check
     * runs in full.
     */
    public final void refreshAlarmTimes() {
        alarmTimes.clear();
        nextCheckMillis = 0;
        List<PomodoroSituationHandler> handlerList = PomodoroSituationManager.getInstance().getHandlers();
        if (!CollectionUtils.isEmpty(handlerList)) {
            long zeroStamp = TimeUtil.getTodayStartMillis();
            for (PomodoroSituationHandler handler : handlerList) {
                if (handler.isAutoStart() && handler.isIsusing() && TimeRangeUtil.getLengthMinutes(handler) <= 1440L) {
                    long start = TimeRangeUtil.getHour(handler.getStart()) * 3600000L + zeroStamp + TimeRangeUtil.getMinute(handler.getStart()) * 60000L;
                    long end = TimeRangeUtil.getHour(handler.getEnd()) * 3600000L + zeroStamp + TimeRangeUtil.getMinute(handler.getEnd()) * 60000L + 60000L + 1000L;
                    alarmTimes.add(start);
                    alarmTimes.add(start + 1000L);
                    alarmTimes.add(end);
                    alarmTimes.add(end + 1000L);
                }
            }
        }
    }

    /**
     * Finds the job that applies a given number of minutes from now, and returns null for negative
     * offsets or offsets over 1440. The offset is written as a time string (7 gives "00:07") and
     * added to the current time; when the sum passes midnight, tomorrow's date and weekday are
     * used.
     */
    public final PomodoroSituationHandler findHandlerAfterMinutes(int minutes) {
        CalendarDay day = TimeUtil.today();
        WeekDay weekDay = WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()];
        if (minutes < 0) {
            return null;
        }
        String time;
        if (minutes < 10) {
            time = "00:0" + minutes;
        } else if (minutes < 60) {
            time = "00:" + minutes;
        } else {
            if (minutes > 1440) {
                return null;
            }
            time = StringUtil.formatTwoParts(minutes / 60, minutes % 60);
        }
        TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.addTimes(TimeUtil.formatCurrentTime(), time);
        if (timeSpan.wrapsDay) {
            weekDay = weekDay.getNextDay();
            day = TimeUtil.nextDay(day);
        }
        return PomodoroSituationManager.getInstance().findHandler(day, weekDay, timeSpan.formatTime()).handler;
    }

    /**
     * Sets the session length. WORK_FIRST and REST_FREE jobs that auto-start and are in use get
     * one extra minute (60 minutes gives 3,660,000 ms), and a single-item plan has its item
     * lengthened to match. INTERVAL jobs have become SUB_TASK after the first call here, so they
     * take the plain branch.
     */
    public final void setPomoLength(PomodoroSituationHandler checkedHandler) {
        fillIntervalPomoList(checkedHandler);
        if ((checkedHandler.getPomoRestType() == PomodoroRestType.WORK_FIRST || checkedHandler.getPomoRestType() == PomodoroRestType.REST_FREE) && checkedHandler.isAutoStart() && checkedHandler.isIsusing()) {
            // 如果是自动开始并且进行中，而且允许休息在前，把超出当前时间提示的也作为时间启动
            // 延迟补偿一分钟，解决刚好一分钟
            pomoLengthMillis = checkedHandler.getTotalPomoLengthMin() * 60000L + 60000L;
            if (checkedHandler.getPomoAddBean() != null && CollectionUtils.size(checkedHandler.getPomoAddBean().getPomos()) == 1) {
                checkedHandler.getPomoAddBean().getPomos().get(0).setTimeMin(checkedHandler.getTotalPomoLengthMin() + 1);
            }
            checkedHandler.setAlreadyAdjustEnd(true);
        } else {
            pomoLengthMillis = checkedHandler.getTotalPomoLengthMin() * 60000L;
        }
    }

    /**
     * Settings for a job that was missed or already done. Instances are replaced rather than
     * changed, because checkSuitableHandler and getPomoStartBlockReason read them from different
     * threads.
     */
    public static class LastMissedRemind {
        @NonNull
        public PomodoroSituationHandler handler;
        /**
         * 是否需要弹出签到窗口
         */
        public boolean remindEnabled;
        /**
         * 是否需要自动开始推迟
         */
        public boolean autoStartEnabled;
        /**
         * 自动开始时是否关联开始结束时间
         */
        public boolean autoStartWithTime;
        /**
         * 推迟惩罚的预期时间
         */
        public long remindUntilMillis;

        public LastMissedRemind(@NonNull PomodoroSituationHandler handler) {
            this.handler = handler;
        }
    }

    public Pair<PomodoroSituationHandler, Integer> getCurrentPomoPair() {
        if (currentHandler != null) {
            // The index is -1 when no item is current or the item is not in the plan.
            return Pair.create(currentHandler, getCurrentPomoIndex());
        }

        return null;
    }

    public void saveHandlerDetail(PomodoroSituationHandler checkedHandler) {
        // Keeps the statistics row and the restore file in step with the job as it is now.
        PunishStatisticsSaver.updateTask_detail(punishRowId, checkedHandler.toJson());
        File file = getMonitorFile();
        checkedHandler.saveHandlerToFile(file.getAbsolutePath());
    }

    /**
     * Explains why a saved job cannot start now. A running session with that id reports ongoing.
     * Otherwise the job is looked up by id, and when it could run now the status comes from its
     * remembered reminder, today's statistics and whether a session runs. Postponed statuses
     * include the remind time.
     */
    public String getPomoStartBlockReason(long pomoId) {
        PomodoroSituationHandler current = currentHandler;
        if (current != null && getSaverId() == pomoId)
            return GetAwayApplication.getInstance().getString(R.string.pomodoro_ongoing);

        PomodoroSituationHandler checkedHandler = null;
        for (PomodoroSituationHandler handler : PomodoroSituationManager.getInstance().getHandlers()) {
            // The boxed saver id is compared with the primitive by value, because the primitive
            // unboxes it.
            if (handler.getHandlerSaver() != null && handler.getHandlerSaver().getId() != null && handler.getHandlerSaver().getId() == pomoId) {
                checkedHandler = handler.clone();
                break;
            }
        }
        if (checkedHandler != null && checkedHandler.canHandleNow()) {
            LastMissedRemind remind = lastMissedRemind;
            StartBlockStatus statusMissedRemind = null;
            if (remind != null && remind.handler.equals(checkedHandler)) {
                statusMissedRemind = StartBlockStatus.resolveStatus(remind.remindEnabled, remind.autoStartEnabled, remind.remindUntilMillis);
            }

            StartBlockStatus statusFinalInfo = StartBlockStatus.resolveStatusWithPrevious(hasPunishStatistic(checkedHandler), statusMissedRemind, current != null, !checkedHandler.isAutoStartInFive());
            if (statusFinalInfo != StartBlockStatus.START_POSTPONED && statusFinalInfo != StartBlockStatus.REMINDER_POSTPONED)
                return GetAwayApplication.getInstance().getString(statusFinalInfo.messageResId);
            return GetAwayApplication.getInstance().getString(statusFinalInfo.messageResId, TimeUtil.formatTime(remind.remindUntilMillis));
        }

        return GetAwayApplication.getInstance().getString(R.string.pomodoro_start_block_unknown);
    }

    public void startHandlerLater(PomodoroSituationHandler cloneHandler) {
        // Runs on the monitor thread, where the remembered missed job is also cleared after the
        // start.
        MonitorHandler.getInstance().post(() -> startHandlerAndClearRemind(cloneHandler));
    }

    /** As startHandlerLater, for a copy that holds no saver (read from JSON): saveId is its saved job's id. */
    public void startHandlerLater(PomodoroSituationHandler cloneHandler, long saveId) {
        MonitorHandler.getInstance().post(() -> {
            startPomodoro(new PomodoroHandlerRef(cloneHandler, saveId, true));
            lastMissedRemind = null;
        });
    }

    private void startHandlerAndClearRemind(PomodoroSituationHandler cloneHandler) {
        // A null clone is ignored, so nothing starts and the reminder is kept.
        if (cloneHandler == null) return;
        startPomodoro(new PomodoroHandlerRef(cloneHandler, true));
        lastMissedRemind = null;
    }

    /**
     * Callers pass (true, false, true, now + 180000): remind on, no auto-start, keep start/end
     * timing, and hold off for three minutes.
     */
    public void postRemindCheck(boolean setting, boolean setting1, boolean setting2, long centerTimeStamp) {
        MonitorHandler.getInstance().post(() -> updateLastMissedRemind(setting, setting1, centerTimeStamp, setting2));
    }

    public void postponeRestLater(int index) {
        // The jump runs on the monitor thread so it cannot interleave with a tick.
        MonitorHandler.getInstance().post(() -> jumpToPomo(index));
    }

    /**
     * True when today's statistics have a row for this job whose screen_on_times is -1 and whose
     * start time falls within the job's window. For an overnight job the window end is taken as
     * 23:59.
     */
    public final boolean hasPunishStatistic(PomodoroSituationHandler situationHandler) {
        PunishStatisticsSaver punishStatisticsSaver = null;

        // Rows store the job after expansion, since startPomodoro turns INTERVAL jobs into
        // SUB_TASK before the row is written.
        if (situationHandler.getPomoRestType() == PomodoroRestType.SUB_TASK) {
            // 如果是子任务了，因为子任务内容不固定，直接取出最后一个任务看是否满足时间关系
            punishStatisticsSaver = PunishStatisticsSaver.queryLatestSaver(TimeUtil.getTodayString(), "statistics_type_pomodoro", situationHandler.toJson());
        } else {
            // 因为可能有很多次开始，因此通过遍历寻找合适的任务配置，最新的任务应该是取出来的第一个任务
            List<PunishStatisticsSaver> latestSavers = PunishStatisticsSaver.queryLatestSavers(TimeUtil.getTodayString(), "statistics_type_pomodoro");
            if (!CollectionUtils.isEmpty(latestSavers)) {
                for (PunishStatisticsSaver saver : latestSavers) {
                    PomodoroSituationHandler s = PomodoroSituationHandler.creatFromJson(saver.getTask_detail());
                    if (situationHandler.equals(s)) {
                        punishStatisticsSaver = saver;
                        break;
                    } else {
                        // 如果是间隔时间的任务，需要特殊处理一下
                        if (situationHandler.getPomoRestType() == PomodoroRestType.INTERVAL) {
                            PomodoroSituationHandler handler = situationHandler.clone();
                            PomodoroMonitor.fillIntervalPomoList(handler);
                            if (handler.equals(s)) {
                                punishStatisticsSaver = saver;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (punishStatisticsSaver == null || punishStatisticsSaver.getScreen_on_times() != -1) {
            return false;
        }
        // 检查时间范围
        String startTimeString = TimeUtil.formatInZone(punishStatisticsSaver.getStartTimeMillis());
        boolean isOverADay = situationHandler.isOverADay();
        if (TimeUtil.compareTimes(situationHandler.getStart(), startTimeString) <= 0 && TimeUtil.compareTimes(isOverADay ? "23:59" : situationHandler.getEnd(), startTimeString) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Re-syncs with preferences and the job list, moving itself onto the monitor thread when
     * needed. It clears the throttles, frees the sound pool and rebuilds the alarms. When idle
     * with a saved start time, it restores the last session.
     */
    public void checkEffection() {
        if (!MonitorHandler.getInstance().isOnMonitorThread()) {
            MonitorHandler.getInstance().post(this::checkEffection);
            return;
        }
        AppLog.debug("PomodoroMonitor", "checkEffection start mCurrentHandler=" + currentHandler);
        pendingHandler = null;
        lastCheckMinute = -1;
        nextCheckMillis = 0;
        SoundPool pool = soundPool;
        if (pool != null) {
            pool.release();
            soundPool = null;
            soundVoiceType = -1;
        }
        refreshAlarmTimes();

        autoStartEnabledFlag = PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true);
        // 如果要使用预定义，开启预定义
        if (currentHandler == null && PreferenceUtil.contains("last_pomodoro_start_time")) {
            pomoLengthMillis = PreferenceUtil.getLong("last_pomodoro_length", 0L);
            pomodoroStartMillis = PreferenceUtil.getLong("last_pomodoro_start_time", 0L);
            autoStartFlag = PreferenceUtil.getBoolean("last_pomodoro_auto_start", false);
            realStartMillis = PreferenceUtil.getLong("last_pomodoro_real_start_time", 0L);
            originStartMillis = PreferenceUtil.getLong("last_pomodoro_origin_start_time", -1L);
            punishRowId = PreferenceUtil.getLong("monitor_tag_pomo_current_dbraw", -1L);
            delayedMinutes = PreferenceUtil.getInt("last_pomodoro_already_delay_minutes", 0);
            punishStartMillis = PreferenceUtil.getLong("last_pomodoro_punish_start_time", -1L);
            saveHandlerId = PreferenceUtil.getLong("last_pomodoro_save_handler_id", -1L);
            // A saved row id means the first-tick setup already happened, so it is not repeated.
            if (punishRowId != -1) countStarted = true;
            AppLog.debug("PomodoroMonitor", "LAST_POMODORO_START_TIME=" + pomoLengthMillis);
            // 从本地文件加载PomodoroSituationHandler并且恢复
            PomodoroSituationHandler fromFileHandler = loadHandlerFromFile();
            // No readable job file means nothing is restored, although the fields above stay
            // loaded.
            if (fromFileHandler == null)
                return;
            currentHandler = fromFileHandler.clone();
            BaseSituationHandler savedHandler = getSavedHandler();
            if (savedHandler != null) {
                // The file copy has no saver, so the matching saved job's saver is attached for id
                // lookups.
                currentHandler.setHandlerSaver(savedHandler.getHandlerSaver());
            }
            if (currentHandler.isAutoStartWithStartEndTime() && originStartMillis != -1)
                pomodoroStartMillis = originStartMillis;
            AppLog.debug("PomodoroMonitor", "mCurrentHandler=" + currentHandler);
            long now = TimeUtil.now();
            long timeRemind = pomoLengthMillis - now + pomodoroStartMillis;
            AppLog.debug("PomodoroMonitor", "now=" + now);
            AppLog.debug("PomodoroMonitor", "remain=" + timeRemind);
            AppLog.debug("PomodoroMonitor", "lastTimeLength=" + pomoLengthMillis);
            // Time already ran out while the app was down, so the session is closed.
            // Start/end-tied auto jobs drop their row first, so no result or points are recorded.
            if (timeRemind <= 0) {
                // 时间小于0，番茄钟结束
                // 如果是自动开始的，而且关联时间，需要清除punishRowId，直接结束。
                if (currentHandler.isAutoStart() && currentHandler.isAutoStartWithStartEndTime()) {
                    punishRowId = -1;
                }
                startPunish();
                return;
            } else {
                // 对于自由模式，番茄钟是允许在begin之前的，所以timeRemind会大于lengthMillis，
                // 这已是启动时被特殊处理过的结果，因此在回复时也需要在这里进行处理。
                if (timeRemind > pomoLengthMillis) {
                    if (timeRemind > pomoLengthMillis + 180000L) {
                        ToastUtil.show(GetAwayApplication.getInstance().getResources().getString(R.string.pomodoro_error_restoring_task));
                        // 如果是自动开始的，而且关联时间，需要清除punishRowId，直接结束。
                        if (currentHandler.isAutoStart() && currentHandler.isAutoStartWithStartEndTime()) {
                            punishRowId = -1;
                        }
                        startPunish();
                        return;
                    } else {
                        // 延迟在三分钟内的，正好接上吧
                        pomodoroStartMillis = now;
                    }
                }
                inPomodoro = true;
                // 备份档案数据，设置完后再恢复
                int alreadyDelayTime = delayedMinutes;
                long punishStartTime = punishStartMillis;
                updatePomoState();
                if (currentHandler != null && currentPomo != null) {
                    delayedMinutes = alreadyDelayTime;
                    punishStartMillis = punishStartTime;
                    PreferenceUtil.putInt("last_pomodoro_already_delay_minutes", alreadyDelayTime);
                    PreferenceUtil.putLong("last_pomodoro_punish_start_time", punishStartMillis);
                }
                AppLog.debug("PomodoroMonitor", "getSuituablePomo=" + currentPomo);
            }
        }
        // For an auto-started session, asks again whether a job should run now.
        if (currentHandler != null && autoStartFlag && autoStartEnabledFlag) {
            checkSuitableHandler();
            if (currentHandler == null) {
                startPunish();
            }
        }
        AppLog.debug("PomodoroMonitor", "checkEffection end");
    }

    /**
     * Starts a session for a clone of the referenced job, on the monitor thread. If a session is
     * already counting, it keeps the old row when compareTimes puts the old end at or after the
     * new end. Otherwise it ends the old session first.
     */
    public void startPomodoro(PomodoroHandlerRef ref) {
        if (!MonitorHandler.getInstance().isOnMonitorThread()) {
            MonitorHandler.getInstance().post(() -> startPomodoro(ref));
            return;
        }
        if (countStarted) {
            PomodoroSituationHandler newHandler = ref.handler.clone();
            if (currentHandler != null && newHandler != null && TimeUtil.compareTimes(currentHandler.getEnd(), newHandler.getEnd()) >= 0) {
                saveHandlerDetail(newHandler);
            } else {
                startPunish();
            }
        }
        currentHandler = ref.handler.clone();
        autoStartFlag = ref.autoStart;
        saveHandlerId = ref.saveHandlerId;
        setPomoLength(currentHandler);
        // Elapsed time starts now and the delay is reset.
        long now = pomodoroStartMillis = TimeUtil.now();
        delayedMinutes = 0;
        punishStartMillis = now;
        if (AppLog.isFileLogEnabled())
            AppLog.debug("PomodoroMonitor", "checkEffection pomodoro \uff0cmCurrentHandler = " + currentHandler.toJson());
        PreferenceUtil.putInt("last_pomodoro_already_delay_minutes", delayedMinutes);
        PreferenceUtil.putLong("last_pomodoro_punish_start_time", punishStartMillis);
        PreferenceUtil.putLong("last_pomodoro_save_handler_id", saveHandlerId);
        realStartMillis = pomodoroStartMillis;
        // A start/end-tied auto job is anchored at its planned start today. An overnight job whose
        // start is later than now uses yesterday's: 22:00–06:00 started at 01:30 anchors at 22:00
        // the day before, so 3.5 hours count as already elapsed.
        if (currentHandler.isAutoStart() && currentHandler.isAutoStartWithStartEndTime()) {
            // 关联开始时间的任务，从计划的开始时间算起
            if (currentHandler.isOverADay()) {
                if (TimeUtil.compareTimes(currentHandler.getStart(), TimeUtil.formatCurrentTime()) <= 0) {
                    originStartMillis = TimeUtil.today().getDate().getTime() + TimeRangeUtil.getHour(currentHandler.getStart()) * 3600000L
                            + TimeRangeUtil.getMinute(currentHandler.getStart()) * 60000L;
                } else {
                    originStartMillis = TimeUtil.today().getDate().getTime() - 86400000L + TimeRangeUtil.getHour(currentHandler.getStart()) * 3600000L
                            + TimeRangeUtil.getMinute(currentHandler.getStart()) * 60000L;
                }
            } else {
                originStartMillis = TimeUtil.today().getDate().getTime() + TimeRangeUtil.getHour(currentHandler.getStart()) * 3600000L
                        + TimeRangeUtil.getMinute(currentHandler.getStart()) * 60000L;
            }
            pomodoroStartMillis = originStartMillis;
        } else {
            originStartMillis = -1L;
        }
        inPomodoro = true;
        lastCheckMinute = -1;
        // lastCheckMinute was cleared above, so the current item is found immediately.
        updatePomoState();
        PreferenceUtil.putLong("last_pomodoro_length", pomoLengthMillis);
        PreferenceUtil.putLong("last_pomodoro_start_time", pomodoroStartMillis);
        PreferenceUtil.putBoolean("last_pomodoro_auto_start", autoStartFlag);
        PreferenceUtil.putLong("last_pomodoro_real_start_time", realStartMillis);
        // The anchor is stored under the origin key, which equals originStartMillis for tied jobs
        // and the start time otherwise.
        PreferenceUtil.putLong("last_pomodoro_origin_start_time", pomodoroStartMillis);
        currentHandler.saveHandlerToFile(getMonitorFile().getAbsolutePath());
        if (currentHandler.getHandlerSaver() != null) {
            long saverId = currentHandler.getHandlerSaver().getId();
            // Removes the job's start reminder, which uses its saver id plus 1111110 as the
            // notification id.
            NotificationManagerCompat.from(GetAwayApplication.getInstance()).cancel((int) (saverId + 1111110L));
        }
    }

    @Override
    public void setPackageName(String rejectReason) {
        MonitorHandler.checkThread();
        if (AppLog.isFileLogEnabled())
            AppLog.debug("PomodoroMonitor", "skipPunish start mCurrentHandler=" + currentHandler);
        if (currentHandler != null) {
            PomodoroSituationHandler saverHandler = getSavedHandler();
            if (saverHandler != null) {
                currentHandler.setHandlerSaver(saverHandler.getHandlerSaver());
            }
            DailyClickSaver.setPomoSkiped(currentHandler, true);

            if (!currentHandler.isHoliday() && !currentHandler.isWorkday()) {
                if (SituationUtil2.hasNoWeekDay(currentHandler) && saverHandler != null) {
                    // 取消使用当前总任务
                    saverHandler.setIsUsing(false);
                    if (saverHandler.isAutoDeleteWhenStart())
                        PomodoroSituationManager.getInstance().deleteHandler(saverHandler);
                    else
                        PomodoroSituationManager.getInstance().updateHandler(saverHandler);
                }
            }
        }
        if (punishRowId != -1) {
            long now = TimeUtil.now();
            // Remaining work is computed as in checkComponent so the skip record shows how much
            // work was left.
            long realRemindMillis = pomoLengthMillis - now + pomodoroStartMillis;
            if (currentHandler != null && currentPomo != null) {
                long currentPomoStart = currentHandler.getStartTimeBefore(currentPomo);
                long lengthMinWithoutRest = currentHandler.getLengthMinWithType(1) - currentHandler.getStartTimeBefore(currentPomo, 1);
                // 说明是工作任务
                if (currentPomo.getType() == 1) {
                    realRemindMillis = lengthMinWithoutRest * 60000L - (now - pomodoroStartMillis - currentPomoStart * 60000L);
                } else {
                    realRemindMillis = lengthMinWithoutRest * 60000L;
                }
            }

            int lengthTotal = currentHandler.getLengthMinWithType(1);
            int lengthEarned = getEffectiveLengthMinutes(lengthTotal);
            int restLengthMinutesWithoutFree = currentHandler.getLengthMinWithType(2);
            int restLengthMinutes = getRestMinutesLeft(restLengthMinutesWithoutFree);
            PunishStatisticsSaver.skipPunishCount(punishRowId, lengthEarned, lengthEarned * 60000L, restLengthMinutes, restLengthMinutes * 60000L, realRemindMillis, PointsManager.getPoints(), -1, rejectReason);
            if (PreferenceUtil.getBoolean("both_tag_show_punish_when_finish_sub", true)) {
                PunishQueue.showPunishResult(GetAwayApplication.getInstance(), currentHandler, currentHandler.getPomoAddBean() != null ? currentHandler.getPomoAddBean().getPomos().size() - 1 : -1, punishRowId);
            } else if (PreferenceUtil.getBoolean("both_tag_show_punish_when_finish", true)) {
                PunishQueue.showPunishResult(GetAwayApplication.getInstance(), null, -1, punishRowId);
            } else {
                // 检查签到成就
                if (!DailyClickSaver.hadNoticeClockInSatisfied(3))
                    NoticeClockInSatisfiedActivity.start(GetAwayApplication.getInstance(), 3);
            }
            // The row is cleared before startPunish, so that call only resets state and awards no
            // points.
            punishRowId = -1;
            MonitorHandler.getInstance().onMonitorFinished(this);
        }
        startPunish();
        refreshAlarmTimes();
    }

    @Override
    public void setCount(int minutes) {
        if (punishRowId != -1)
            PunishStatisticsSaver.saveOnDelayPunish(punishRowId, -minutes, null);
        delayedMinutes -= minutes;
        PreferenceUtil.putInt("last_pomodoro_already_delay_minutes", delayedMinutes);
        // 延迟一秒再通知
        refreshNotificationLater();
    }

    @Override
    public void setPunishTypeAndTag(int minutes, String reason) {
        if (punishRowId != -1) {
            PunishStatisticsSaver.saveOnDelayPunish(punishRowId, minutes, reason);
            delayOffsetMinutes = minutes;
            // A delay wakes the monitor 1 s after the delay ends. delayOffsetMinutes also pushes
            // back the item-end alarm in updatePomoState until setDelay clears it.
            AlarmHelper.scheduleRefresh(GetAwayApplication.getInstance(), TimeUtil.now() + delayOffsetMinutes * 60000L + 1000L, 10001);
        }
        // Unlike the row and the alarm, the running total and its preference change even without a
        // statistics row.
        lastDelayMillis = TimeUtil.now();
        delayedMinutes += minutes;
        PreferenceUtil.putInt("last_pomodoro_already_delay_minutes", delayedMinutes);
        // 延迟一秒再通知
        refreshNotificationLater();
    }

    @Override
    public void takeRest(int minutes) {
        if (currentHandler == null) return;
        PomodoroRestType restType = currentHandler.getPomoRestType();
        if (restType == PomodoroRestType.SUB_TASK || restType == PomodoroRestType.INTERVAL) {
            return;
        }
        // 仅支持当前工作任务是最后一个任务的情况
        List<PomodoroPlan.PomoItem> pomoTimes = currentHandler.getPomoAddBean().getPomos();
        if (CollectionUtils.isEmpty(pomoTimes)) {
            currentHandler.syncContentWithBean();
            pomoTimes = currentHandler.getPomoAddBean().getPomos();
        }

        long now = TimeUtil.now();

        int mCurrentMinuteStamp = (int) ((now - pomodoroStartMillis) / 60000L + 1L);
        PomodoroPlan.PomoItem currentPomoItem = currentHandler.getCurrentPomoFromTime(mCurrentMinuteStamp);
        if (currentPomoItem == null || pomoTimes.indexOf(currentPomoItem) != pomoTimes.size() - 1 || currentPomoItem.isRest()) {
            ToastUtil.show(GetAwayApplication.getInstance().getResources().getString(R.string.pomodoro_task_calculation_error_cannot_rest));
            return;
        }

        // Time spent in the last item, since it ends with the session. Example: 25 minutes with
        // 10m20s left gives 880,000 ms, rounded to 15 minutes; the anchor moves 20 s earlier so
        // exactly 15 have passed.
        long timeShouldRest = currentPomoItem.getTimeMin() * 60000L - (pomoLengthMillis + pomodoroStartMillis - now);
        int timeActuallyRest = Math.round(timeShouldRest * 1F / 60000.0F);
        if (timeActuallyRest < 0)
            timeActuallyRest = 0;
        // The rest cannot exceed the work left, so with 15 of 25 minutes done a request for 12
        // becomes 10.
        if (currentPomoItem.getTimeMin() - timeActuallyRest < minutes)
            minutes = currentPomoItem.getTimeMin() - timeActuallyRest;

        pomodoroStartMillis += timeShouldRest - timeActuallyRest * 60000L;
        int remainWork = currentPomoItem.getTimeMin() - timeActuallyRest - minutes;
        String name;
        if (TextUtils.isEmpty(currentPomoItem.getName())) {
            //对于默认的工作
            name = GetAwayApplication.getInstance().getString(R.string.default_work_pomo_name);
        } else
            name = currentPomoItem.getName();

        // 分割最后一个任务以及调整配置
        PomodoroPlan.PomoItem newWorkPomo1 = new PomodoroPlan.PomoItem();
        newWorkPomo1.setType(currentPomoItem.getType());
        newWorkPomo1.setName(name);
        newWorkPomo1.setTimeMin(timeActuallyRest);

        PomodoroPlan.PomoItem newRestPomo = new PomodoroPlan.PomoItem();
        newRestPomo.setType(2);
        newRestPomo.setName(GetAwayApplication.getInstance().getString(R.string.default_manuly_rest_pomo_name));
        newRestPomo.setTimeMin(minutes);

        currentPomoItem.setTimeMin(timeActuallyRest);
        pomoTimes.remove(currentPomoItem);
        pomoTimes.add(newWorkPomo1);
        pomoTimes.add(newRestPomo);
        // 如果还有剩余的任务
        if (remainWork > 0) {
            PomodoroPlan.PomoItem newWorkPomo2 = new PomodoroPlan.PomoItem();
            newWorkPomo2.setType(currentPomoItem.getType());
            newWorkPomo2.setName(name);
            newWorkPomo2.setTimeMin(remainWork);
            pomoTimes.add(newWorkPomo2);
        }
        // The changed plan is saved and the item recomputed at once, so the rest begins this
        // minute.
        saveHandlerDetail(currentHandler);
        lastCheckMinute = -1;
        updatePomoState();
    }

}
