/*
 * Tracks the active sleep task for the monitor. It picks the current SleepSituationHandler, opens
 * a statistics row when a sleep session begins, and refreshes the row's elapsed time while the
 * session runs. It closes the row with earned points when the task ends, is skipped or changes.
 * Most entry points that change state call MonitorHandler.checkThread, and refreshState reposts
 * itself onto the monitor thread. selectHandler decides which handler applies, isPaused sets the
 * handling flag from it, and checkComponent uses that flag to open or update the session. Session
 * fields are mirrored into PreferenceUtil keys so finishPunish can restore an open session after a
 * restart, and startPunish clears them again.
 */
package app.core;

import com.pl.getaway.situation.sleep.SleepSituationAdapter;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.pl.getaway.component.Activity.SleepManuallyStartActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class SleepMonitor extends PunishRecordBase {
    /**
     * Set by isPaused to whether currentHandler applies right now; checkComponent only counts a
     * sleep as running while this is true and a handler is selected.
     */
    public boolean handling;
    public SleepSituationHandler currentHandler;
    /**
     * Handler kept from the last full selectHandler pass; reused as currentHandler while the
     * formatted current time still equals lastDate.
     */
    public SleepSituationHandler cachedHandler;
    /**
     * Sleep length in ms credited for the open session: set to the time remaining when the row
     * opens, shortened by startPunish on an early end, and reset to 0 after closing.
     */
    public long remainingMillis;
    public double punishRemainMillis;
    /**
     * Full task length in ms measured from the handler's start time, reported through
     * getRatioDouble.
     */
    public long maxRemainMillis;
    /**
     * Wall-clock ms at which the open session is due to end; Long.MAX_VALUE means no session end
     * is known.
     */
    public long shouldEndTime = Long.MAX_VALUE;
    public boolean monitorStarted;
    public String statusText;
    /**
     * Polling interval returned by computeLong; checkComponent grows or shrinks it and clamps it
     * between 1000 ms and MonitorHandler.shortCheckIntervalMs.
     */
    public long checkIntervalMillis = MonitorHandler.SHORT_WINDOW_MILLIS;
    /**
     * Second value of the last status text build; -1 forces the next updateStatusText call to
     * rebuild.
     */
    public long lastSecond = -1;
    /**
     * Holds the negated minute of the last pre-sleep reminder so the same minute is not notified
     * twice; -100 matches no minute from 0 to 5.
     */
    public long lastNotifyMinute = -100;
    public boolean sleepRunning;
    /**
     * selectHandler skips reselection until ten minutes before this time; 0 forces a full pass.
     */
    public long refreshDeadline;
    /**
     * Formatted time of the last full selectHandler pass; null or empty forces a new pass.
     */
    public String lastDate;
    /**
     * Ascending wake-up times built by scheduleAlarms; selectHandler drops past entries and
     * schedules the first future one.
     */
    public TreeSet<Long> alarmTimes = new TreeSet<>();
    /**
     * True while a statistics row is open for the current session; decides whether
     * recordUsedPoints must close it.
     */
    public boolean punishRecorded = false;
    /**
     * Time of the last elapsed-time write to the row, used to space those writes and onReset
     * checks at least 120 s apart.
     */
    public long lastUpdateTime;
    /**
     * Set when updateStatusText runs and cleared when a session ends or no handler applies;
     * isSameRecord reports it.
     */
    public boolean inSleepWindow = false;

    public SleepMonitor() {
    }

    public static SleepMonitor getInstance() {
        return SleepMonitor.SingletonHolder.getInstance();
    }

    /**
     * Runs refreshState again once it has been posted onto the monitor thread.
     */
    private void onMonitorReady() {
        refreshState();
    }

    /**
     * Holds the instance created at class load; getInstance returns the object held here.
     */
    public static class SingletonHolder {
        public static SleepMonitor instance = new SleepMonitor();

        public static SleepMonitor getInstance() {
            return instance;
        }
    }

    @Override
    public long computeLong(boolean autoStrength, boolean isNetLimit, boolean isChargeMode, boolean allowStrengthen) {
        // The poll interval is the current checkIntervalMillis; the flags passed in are not used.
        return checkIntervalMillis;
    }

    @Override
    public double getRatio() {
        return -1;
    }

    @Override
    public void setCount(int limitMinute) {
        // Records the limit as a negative delay on the open row; nothing is saved when no row is
        // open (-1).
        if (punishRowId != -1) {
            PunishStatisticsSaver.saveOnDelayPunish(punishRowId, -limitMinute, null);
        }
    }

    @Override
    public int getTypeValue() {
        // These getters read settings of currentHandler through PunishRecordBase helpers, passing
        // currentHandler even when none is selected.
        return PunishRecordBase.getPauseMinutes(currentHandler);
    }

    @Override
    public int getSkipValue() {
        return PunishRecordBase.getMonitorVpnSetting(currentHandler);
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
    public int getNoticeValue() {
        return PunishRecordBase.getFilterNotice(currentHandler);
    }

    @Override
    public int getPauseValue() {
        return PunishRecordBase.getMonitorFilterNoticeSetting(currentHandler);
    }

    @Override
    public int getVpnValue() {
        return PunishRecordBase.getVpnSetting(currentHandler);
    }

    @Override
    public double getPunishDouble() {
        // Returns 0 when no sleep is running; with no handler it returns the last computed value.
        if (!sleepRunning)
            return 0;
        // Adds the time left in the current minute to the handler's remaining value, e.g. a value
        // of 1,800,000 at 20 s into the minute gives 1,800,000 + 60,000 - 20,000 = 1,840,000.
        if (currentHandler != null)
            punishRemainMillis = currentHandler.getRemainMinutesMillis(TimeUtil.formatCurrentTime()) + 1000 * 60 - (TimeUtil.now() % (1000 * 60));
        return punishRemainMillis;
    }

    @Override
    public double getRatioDouble() {
        // Reports the full task length stored in maxRemainMillis.
        return maxRemainMillis;
    }

    @Override
    public long getLongValue() {
        return currentHandler == null ? -1 : currentHandler.getOpenConditionListSaverId();
    }

    @Override
    public long getPunishLong() {
        return currentHandler == null ? -1 : currentHandler.getPunishWhiteListSaverId();
    }

    @Override
    public long getEndValue() {
        return currentHandler == null ? -1 : currentHandler.getPageUninstallListSaverId();
    }

    @Override
    public String getPunishString() {
        return statusText;
    }

    @Override
    public String getNullableString() {
        return currentHandler == null ? "" : currentHandler.getName();
    }

    @Override
    public void finishPunish() {
        // Restores an open session after a restart: handlers and selection are refreshed first,
        // then the persisted session fields are read back before a final selection.
        SleepSituationManager.getInstance().initHandlers();
        refreshState();
        punishRowId = PreferenceUtil.getLong("monitor_tag_sleep_current_dbraw", -1L);
        remainingMillis = PreferenceUtil.getLong("last_sleep_origin_start_time", 0L);
        // If no length was persisted, the default is the handler's remaining value measured from
        // its own start time.
        maxRemainMillis = PreferenceUtil.getLong("last_sleep_max_remain_time", currentHandler != null ? currentHandler.getRemainMinutesMillis(currentHandler.getStart()) : 0);
        shouldEndTime = PreferenceUtil.getLong("last_sleep_should_end_time", Long.MAX_VALUE);
        selectHandler();
        // When the restored handler applies now, the persisted row is kept only if it still exists
        // and its stored task JSON equals the current handler; otherwise the id is dropped so a
        // new session is opened.
        if (punishRowId != -1 && currentHandler != null && currentHandler.canHandleNow()) {
            PunishStatisticsSaver ps = PunishStatisticsSaver.getDataOfARow(punishRowId);
            if (ps != null) {
                SleepSituationHandler sdh = SleepSituationHandler.creatFromJson(ps.getTask_detail());
                if (sdh == null || !sdh.equals(currentHandler)) {
                    punishRowId = -1;
                }
            } else
                punishRowId = -1;
        }
        // A surviving row is marked as recorded and its end refresh is scheduled again one second
        // after shouldEndTime.
        if (punishRowId != -1) {
            punishRecorded = true;
            AlarmHelper.scheduleRefresh(GetAwayApplication.getInstance(), shouldEndTime + 1000, 10103);
        }
    }

    @Override
    public boolean isRunning() {
        return PunishRecordBase.isNoPunishConfig(currentHandler);
    }

    @Override
    public boolean isPaused() {
        // Marks the monitor as started, which selectHandler requires before sending pre-sleep
        // reminders.
        MonitorHandler.checkThread();
        monitorStarted = true;
        // With sleep monitoring turned off, any open session is closed and nothing is handled.
        if (!enabled) {
            startPunish();
            handling = false;
            return false;
        }
        // The current handler still applies, so the status text is rebuilt with the remaining
        // time.
        if (currentHandler != null && currentHandler.canHandleNow()) {
            handling = true;
            updateStatusText(true);
            return true;
        }
        // The current handler no longer applies: its open session is closed before a new handler
        // is selected.
        inSleepWindow = false;
        if (punishRecorded)
            recordUsedPoints();
        selectHandler();
        if (currentHandler == null) {
            handling = false;
            return false;
        }
        //选择后的新任务可以立刻生效，则立刻返回。
        if (currentHandler.canHandleNow()) {
            handling = true;
            return true;
        }
        // 其余情况，说明存在任务但不可立刻生效，判定为关闭。
        handling = false;
        return false;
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
    public void onPackageChange(String reason) {
        MonitorHandler.checkThread();
        // Clearing the deadline and date makes the next selectHandler call do a full pass instead
        // of returning early.
        refreshDeadline = 0;
        lastDate = "";
        scheduleAlarms();
    }

    @Override
    public void onReset() {
        long now = TimeUtil.now();
        // While a session is recorded, re-checks the handler only once 120 s have passed since the
        // last row update.
        if (punishRecorded && now - lastUpdateTime >= 120 * 1000) {
            lastUpdateTime = now;
            isPaused();
        }
    }

    @Override
    public void startPunish() {
        MonitorHandler.checkThread();
        // Only a session with an open row and a handler is credited; the reset after this block
        // runs in every case.
        if (punishRowId != -1 && currentHandler != null) {
            if (shouldEndTime != 0 && shouldEndTime != Long.MAX_VALUE) {
                long now = TimeUtil.now();
                // 提前一小时以上结束时，扣除提前的时长
                if (now < shouldEndTime - 1000 * 60 * 60) {
                    // One minute is kept back: with 8 h credited (28,800,000 ms) and the end 2 h
                    // away, extraTime is 7,200,000 - 60,000 = 7,140,000, leaving 21,660,000 ms
                    // (361 min). A result that is not positive leaves the credit unchanged.
                    long extraTime = (shouldEndTime - TimeUtil.now()) - (1000 * 60);
                    long adjTime = remainingMillis - extraTime;
                    if (adjTime > 0)
                        remainingMillis = adjTime;
                }
            }
            // 最多只能获得360积分
            int points = (int) (remainingMillis / (1000 * 60) >= 100 ? (remainingMillis / (1000 * 60) / 4) : (remainingMillis / (1000 * 60) / 5));
            if (points > 360)
                points = 360;
            if (points < 0) // 防止出现负数积分
                points = 0;
            String diagnose = "";
            // A failed clock integrity check or free mode zeroes the points and appends the reason
            // to the history text; free mode's reason replaces the clock one when both apply.
            if (!PointsManager.checkClockIntegrity()) {
                diagnose = GetAwayApplication.getInstance().getString(R.string.sleep_monitor_background_start_no_points);
                points = 0;
            }
            boolean isFreeMode = PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false);
            if (isFreeMode) {
                diagnose = GetAwayApplication.getInstance().getString(R.string.sleep_monitor_free_mode_no_points);
                points = 0;
            }

            PunishStatisticsSaver saver = PunishStatisticsSaver.getDataOfARow(punishRowId);
            String actualDate = saver.getDate();
            String todayDate = TimeUtil.getTodayString();
            // A row dated more than one day before today is not credited: only a zero-point
            // history entry is written.
            long interval = TimeUtil.daysBetweenStrings(actualDate, todayDate);
            if (interval > 1) {
                PointsHistorySaver.savePointHistory(0, 3, GetAwayApplication.getInstance().getString(R.string.sleep_monitor_sleep_end_too_late));
            } else {
                // Otherwise the row is closed with the credited minutes and ms, points are added
                // and logged, and the result screen is shown unless turned off.
                PunishStatisticsSaver.saveOnPunishFinished(punishRowId, (int) (remainingMillis / (1000 * 60)), remainingMillis, 0, 0, -1, points);
                PointsManager.addPoints(points);
                PointsHistorySaver.savePointHistory(points, 3, GetAwayApplication.getInstance().getString(R.string.sleep_monitor_sleep_minutes, (int) (remainingMillis / (1000 * 60))) + diagnose);
                NotifyCanceler.checkAutoUpload(null);
                if (PreferenceUtil.getBoolean("both_tag_show_result_when_finish_sleep", true))
                    PunishQueue.showResult(GetAwayApplication.getInstance(), null, -1, punishRowId);
            }
            remainingMillis = 0;
            // MonitorHandler is told the session ended and the wake-up list is rebuilt.
            MonitorHandler.getInstance().startPunish(this);
            scheduleAlarms();
        }
        // The reset values are written to the same preference keys finishPunish reads, so a
        // restart does not restore a closed session.
        punishRowId = -1L;
        checkIntervalMillis = MonitorHandler.SHORT_WINDOW_MILLIS;
        inSleepWindow = false;
        remainingMillis = 0;
        maxRemainMillis = 0;
        shouldEndTime = Long.MAX_VALUE;
        PreferenceUtil.putBoolean("monitor_tag_is_in_sleep", Boolean.FALSE);
        PreferenceUtil.putLong("monitor_tag_sleep_current_dbraw", punishRowId);
        PreferenceUtil.putLong("last_sleep_origin_start_time", remainingMillis);
        PreferenceUtil.putLong("last_sleep_max_remain_time", maxRemainMillis);
        PreferenceUtil.putLong("last_sleep_should_end_time", shouldEndTime);
        // A handler with no holiday, workday or weekday setting is single-use: it is switched off,
        // then deleted if it was created by starting a task early, or saved otherwise.
        if (currentHandler != null && !currentHandler.isHoliday() && !currentHandler.isWorkday() && SituationUtil2.hasNoWeekDay(currentHandler)) {
            currentHandler.setIsUsing(false);
            if (currentHandler.getName().startsWith(SleepSituationAdapter.startEarlyPrefix))
                SleepSituationManager.getInstance().removeHandler(currentHandler);
            else
                SleepSituationManager.getInstance().saveHandler(currentHandler);
            // 发送一条定时睡眠监视移除的消息
            GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayone_time_sleephandler_over"));
        }
        // Clearing lastSecond and lastNotifyMinute lets the next session rebuild its status text
        // and send reminders again.
        currentHandler = null;
        lastSecond = -1;
        lastNotifyMinute = -100;
        punishRecorded = false;
        if (AppLog.isFileLogEnabled())
            AppLog.debug("SleepMonitor", "punishOver");
    }

    @Override
    public boolean checkComponent(boolean fullscreenSwitched, boolean isWindowStateChange, boolean isWindowContentChange, boolean highFrequency, ComponentName frontApp) {
        MonitorHandler.checkThread();
        // A sleep counts as running only when a handler is selected and isPaused set handling; the
        // in-sleep flag is persisted on each such check.
        sleepRunning = false;
        if (currentHandler != null && handling) {
            PreferenceUtil.putBoolean("monitor_tag_is_in_sleep", Boolean.TRUE);
            sleepRunning = true;
        }
        // 睡眠进行中时处理计时
        long now = TimeUtil.now();
        if (sleepRunning) {
            // 根据参数提高或降低检查频率
            if (fullscreenSwitched) {
                checkIntervalMillis /= 5;
            } else {
                checkIntervalMillis += (checkIntervalMillis + 100);
            }
            // A new row is opened when none is recorded or the recorded one's end time has passed.
            if (!punishRecorded || shouldEndTime < now) {
                // Both lengths add the time left in the current minute, as getPunishDouble does;
                // currentNeedMillis counts from the task start, thisRemainMillis from now.
                long offsetInMinute = now % 60000;
                long currentNeedMillis = currentHandler.getRemainMinutesMillis(currentHandler.getStart()) + 1000 * 60 - offsetInMinute;
                long thisRemainMillis = currentHandler.getRemainMinutesMillis(TimeUtil.formatCurrentTime()) + 1000 * 60 - offsetInMinute;
                // 上一次记录已过期时，判断是否需要结束旧记录
                if (shouldEndTime < now && punishRecorded && punishRowId != -1) {
                    PunishStatisticsSaver ps = PunishStatisticsSaver.getDataOfARow(punishRowId);
                    if (ps == null)
                        punishRowId = -1;
                    SleepSituationHandler ssh = ps == null ? null : SleepSituationHandler.creatFromJson(ps.getTask_detail());
                    // The old session is closed and selection redone, instead of a new row
                    // opening, when its row date differs from today, or its stored handler equals
                    // the current one and it started before now; a missing row only clears the id.
                    boolean isResume = ps != null && (!TextUtils.equals(ps.getDate(), TimeUtil.formatDate(now))
                            || (ssh != null && ssh.equals(currentHandler) && ps.getStartTimeMillis() < now));
                    if (isResume) {
                        startPunish();
                        lastDate = null;
                        refreshDeadline = 0;
                        // 选择新的一天的睡眠任务继续
                        selectHandler();
                        return sleepRunning;
                    }
                }
                // Opens the session: the credit and end time come from the time remaining now, and
                // the fields are persisted for finishPunish.
                remainingMillis = thisRemainMillis;
                maxRemainMillis = currentNeedMillis;
                shouldEndTime = thisRemainMillis + now;
                punishRowId = PunishStatisticsSaver.saveMonitorCount(TimeUtil.formatDate(now), TimeUtil.toTimeOfDay(now), now, 0, 0, "statistics_type_sleep", currentHandler.getName(), currentHandler.toJson());
                PreferenceUtil.putLong("monitor_tag_sleep_current_dbraw", punishRowId);
                PreferenceUtil.putLong("last_sleep_origin_start_time", remainingMillis);
                PreferenceUtil.putLong("last_sleep_should_end_time", shouldEndTime);
                PreferenceUtil.putLong("last_sleep_max_remain_time", maxRemainMillis);
                Analytics2.onEvent("count_sleep");
                punishRecorded = true;
                lastUpdateTime = now;
                // Tells the monitor, posts the handler on the EventBus, cancels a notification and
                // schedules a refresh one second after the session's end.
                MonitorHandler.getInstance().switchSituation(this);
                EventBus.getDefault().post(new SleepHandlerHolder(currentHandler));
                NotificationManagerCompat.from(GetAwayApplication.getInstance()).cancel(4443438);
                AlarmHelper.scheduleRefresh(GetAwayApplication.getInstance(), shouldEndTime + 1000, 10103);
            } else if (punishRowId != -1) {
                // The row's elapsed time is rewritten: now - actualStart equals remainingMillis
                // minus the handler's remaining value, e.g. 8 h credited and 6 h left gives 120
                // minutes.
                if (now - lastUpdateTime >= 120 * 1000) {
                    long actualStart = currentHandler.getRemainMinutesMillis(TimeUtil.formatCurrentTime()) + now - remainingMillis;
                    lastUpdateTime = now;
                    PunishStatisticsSaver.updatePunishTime(punishRowId, (int) ((now - actualStart) / (1000 * 60)), (now - actualStart));
                }
            }
        } else {
            // With no sleep running the interval resets to 1 s.
            checkIntervalMillis = 1000;
        }
        // Clamps the interval to at least 1 s and at most MonitorHandler.shortCheckIntervalMs.
        if (checkIntervalMillis < 1000)
            checkIntervalMillis = 1000;
        if (checkIntervalMillis > MonitorHandler.shortCheckIntervalMs)
            checkIntervalMillis = MonitorHandler.shortCheckIntervalMs;
        // A recorded session whose sleep is no longer running is closed and credited here.
        if (!sleepRunning && punishRecorded)
            recordUsedPoints();
        return sleepRunning;
    }

    @Override
    public boolean isFinished() {
        // Reports whether the last checkComponent call found a sleep running.
        return sleepRunning;
    }

    @Override
    public boolean isSameRecord(JobMonitor target) {
        // Disabled monitoring reports false; otherwise the result is whether a sleep window is
        // active.
        if (!enabled)
            return false;
        return inSleepWindow;
    }

    // 跳过当前睡眠任务
    @Override
    public void setPackageName(String newPackageName) {
        MonitorHandler.checkThread();
        if (currentHandler != null) {
            // 记录用户行为，该睡眠任务已被跳过
            DailyClickSaver.setSleepSkiped(currentHandler, true);
            // 提前开始的睡眠任务，同步跳过对应的原任务
            String name = currentHandler.getName();
            // The original task is found by its name with the prefix removed (an empty name
            // matches startEarlyEmptyName), the same end time and the same settings; only the
            // first match is marked.
            if (!TextUtils.isEmpty(name) && name.startsWith(SleepSituationAdapter.startEarlyPrefix)) {
                name = name.replace(SleepSituationAdapter.startEarlyPrefix, "");
                List<SleepSituationHandler> sshs = SleepSituationManager.getInstance().getHandlersCopy();
                for (SleepSituationHandler temp : sshs) {
                    String tempName = temp.getName();
                    boolean nameMatched = (TextUtils.isEmpty(tempName) && TextUtils.equals(name, SleepSituationAdapter.startEarlyEmptyName))
                            || (!TextUtils.isEmpty(tempName) && TextUtils.equals(name, tempName));
                    if (nameMatched && TextUtils.equals(temp.getEnd(), currentHandler.getEnd())) {
                        if (ObjectUtils.equals(temp.getWhiteNoiseId(), currentHandler.getWhiteNoiseId()) &&
                                ObjectUtils.equals(temp.getPunishWhiteId(), currentHandler.getPunishWhiteId()) &&
                                temp.isFromEnd() == currentHandler.isFromEnd() &&
                                temp.isIsusing() == currentHandler.isIsusing() &&
                                temp.getPunishType() == currentHandler.getPunishType() &&
                                temp.getUsePause() == currentHandler.getUsePause() &&
                                temp.getUseSkip() == currentHandler.getUseSkip()) {
                            DailyClickSaver.setSleepSkiped(temp, true);
                            break;
                        }
                    }
                }
                // 删除任务
                SleepSituationManager.getInstance().removeHandler(currentHandler);
            }
        }
        if (punishRowId != -1) {
            // The time still left is taken before the row is closed; it is 0 if no sleep was
            // running at the last check.
            long actualPunishMillis = (long) getPunishDouble();
            // The row is closed as skipped with the time still remaining. punishRowId is cleared
            // before showResult, so the result is shown with the saved row id.
            PunishStatisticsSaver.skipPunishCount(punishRowId, (int) (remainingMillis / (1000 * 60)), remainingMillis, 0, 0, actualPunishMillis, PointsManager.getCachedSkipPointCost(), -1, newPackageName);
            long skippedRowId = punishRowId;
            punishRowId = -1L;
            MonitorHandler.getInstance().startPunish(this);
            if (PreferenceUtil.getBoolean("both_tag_show_result_when_finish_sleep", true))
                PunishQueue.showResult(GetAwayApplication.getInstance(), null, -1, skippedRowId);
        }
        // punishRowId is already -1 here, so no points are credited; the session state is still
        // reset.
        recordUsedPoints();
        // 跳过后重新设置定时唤醒
        scheduleAlarms();
        if (AppLog.isFileLogEnabled())
            AppLog.debug("SleepMonitor", "SkipPunish in monitor");
    }

    @Override
    public void setPunishTypeAndTag(int delay, String tag) {
        // Saves the delay and tag on the open row; ignored when no row is open.
        if (punishRowId != -1)
            PunishStatisticsSaver.saveOnDelayPunish(punishRowId, delay, tag);
    }

    @Override
    public void setDelay(int limitMinute) {

    }

    public final void selectHandler() {
        MonitorHandler.checkThread();
        long now = TimeUtil.now();
        // Reselection is skipped until ten minutes before refreshDeadline. onPackageChange,
        // refreshState and scheduleAlarms set it to 0 to force a pass.
        if (now < refreshDeadline - (60000 * 10))
            return;
        String newDate = TimeUtil.formatCurrentTime();
        // An unchanged formatted time reuses the handler from the last full pass without querying
        // the manager.
        if (TextUtils.equals(newDate, lastDate)) {
            currentHandler = cachedHandler;
            return;
        }
        long nextRefreshTime = 0;
        // alarmTimes is sorted ascending, so past entries are removed until the first future one,
        // which is scheduled through scheduleRefreshWithoutWake one second after it.
        for (Iterator<Long> it = alarmTimes.iterator(); it.hasNext(); ) {
            Long alarmTime = it.next();
            if (now < alarmTime) {
                nextRefreshTime = alarmTime;
                break;
            }
            it.remove();
        }
        if (nextRefreshTime != 0)
            AlarmHelper.scheduleRefreshWithoutWake(GetAwayApplication.getInstance(), nextRefreshTime + 1000, 11003);
        lastDate = newDate;
        SituationHandlerManager.HandleStatus s = SleepSituationManager.getInstance().getCurrentHandleStatus();
        // Handler still active: the deadline is cleared so each call makes a full pass; a
        // different handler id closes the running session first.
        if (currentHandler != null && currentHandler.canHandleNow()) {
            refreshDeadline = 0;
            if (!currentHandler.equalsId(s.handler)) {
                // 针对完全不同的handler需要重头来计算惩处时长
                if (punishRecorded)
                    recordUsedPoints();
                currentHandler = (SleepSituationHandler) s.handler;
            } else {
                // 针对同一个handler可以接着算惩处时长，但可能需要更新任务详情。
                currentHandler = (SleepSituationHandler) s.handler;
                if (punishRowId != -1)
                    PunishStatisticsSaver.updateTask_detail(punishRowId, currentHandler.toJson());
            }
        } else {
            // No active handler: adopt the manager's choice and skip reselection until ten minutes
            // before limitTime minutes from now.
            currentHandler = (SleepSituationHandler) s.handler;
            refreshDeadline = now + (long) s.limitTime * 1000 * 60;
        }
        boolean isNotifyBeforeSleep = PreferenceUtil.getBoolean("both_tag_is_sleep_nofity_to_start", true);
        // With no handler and a task starting soon (remainingTime at most 30 with reminders on, 10
        // otherwise), a refresh is scheduled limitTime minutes plus one second ahead.
        if (currentHandler == null && s.remainingTime > 0 && (isNotifyBeforeSleep ? (s.remainingTime <= 60 / 2) : (s.remainingTime <= 10))) {
            AlarmHelper.scheduleRefresh(GetAwayApplication.getInstance(), TimeUtil.now() + ((long) s.limitTime) * 1000 * 60 + 1000, 10003);
            // For starts under 6 minutes away, each minute from limitTime to 5 is probed; the
            // first with a handler becomes currentHandler and sets the interval.
            if (s.limitTime < 6)
                for (int i = s.limitTime; i < 6; i++) { // 只对未来6分钟内的任务进行提醒。
                    currentHandler = findHandlerAtMinute(i);
                    if (currentHandler != null) {
                        // A reminder is sent at most once per minute value, and only after
                        // isPaused has run and notifications are enabled.
                        if (PreferenceUtil.getBoolean("both_tag_is_sleep_nofity", true) && (i != -lastNotifyMinute) && monitorStarted && MonitorHandler.getInstance().isNotifyEnabled()) {
                            statusText = TextUtils.isEmpty(currentHandler.getName()) ? String.format(GetAwayApplication.getInstance().getString(R.string.notify_sleep_min), "" + i) : String.format(GetAwayApplication.getInstance().getString(R.string.notify_sleep_min_with_name), "" + i, currentHandler.getName());
                            EventBus.getDefault().post(new Events.UpdateNotification(statusText, "getaway_sleep"));
                            SleepManuallyStartActivity.sendSleepNotification(currentHandler);
                            lastNotifyMinute = -i;
                        }
                        // Within a minute of the start the check runs every second, otherwise once
                        // a minute.
                        if (i <= 1)
                            checkIntervalMillis = 1000;
                        else
                            checkIntervalMillis = 1000 * 60;
                        break;
                    }
                }
            else if (isNotifyBeforeSleep) {
                // Further away, only the start notification is sent for the handler found at
                // limitTime.
                SleepSituationHandler ssh = findHandlerAtMinute(s.limitTime);
                if (ssh != null) {
                    SleepManuallyStartActivity.sendSleepNotification(ssh);
                }
            }
        }
        if (currentHandler != null)
            currentHandler.checkReserveSettingBeforeEffect();
        // The handler is kept only if it is in use and not skipped today, unless its weekdays
        // contain WeekDay.NULL.
        if (currentHandler != null && currentHandler.isIsusing() && (!DailyClickSaver.isSleepSkiped(currentHandler) || currentHandler.getWeekDay().contains(WeekDay.NULL))) {
            updateStatusText(false);
            if (AppLog.isFileLogEnabled())
                AppLog.debug("SleepMonitor", "select situationHandler=" + currentHandler.toString());
        } else {
            // Otherwise the session is reset and the empty state persisted; the interval is
            // PUNISH_WINDOW_MILLIS with no handler, or 1 s if one was rejected.
            if (currentHandler == null)
                checkIntervalMillis = MonitorHandler.PUNISH_WINDOW_MILLIS;
            else
                checkIntervalMillis = 1000;
            currentHandler = null;
            lastSecond = -1;
            lastNotifyMinute = -100;
            punishRowId = -1L;
            remainingMillis = 0;
            maxRemainMillis = 0;
            shouldEndTime = Long.MAX_VALUE;
            inSleepWindow = false;
            PreferenceUtil.putBoolean("monitor_tag_is_in_sleep", Boolean.FALSE);
            PreferenceUtil.putLong("monitor_tag_sleep_current_dbraw", punishRowId);
            PreferenceUtil.putLong("last_sleep_origin_start_time", remainingMillis);
            PreferenceUtil.putLong("last_sleep_max_remain_time", maxRemainMillis);
            PreferenceUtil.putLong("last_sleep_should_end_time", shouldEndTime);
            if (AppLog.isFileLogEnabled())
                AppLog.debug("SleepMonitor", "select situationHandler=null");
        }
        // Saved for the early return on an unchanged formatted time.
        cachedHandler = currentHandler;
    }

    public void refreshState() {
        // Off the monitor thread the call is posted there and returns at once, so selection
        // happens later.
        if (!MonitorHandler.getInstance().isOnMonitorThread()) {
            MonitorHandler.getInstance().postToMonitorThread(this::onMonitorReady);
            return;
        }
        SituationHandlerManager.HandleStatus s = SleepSituationManager.getInstance().getCurrentHandleStatus();
        // handler消失或者失效需要保留使用记录，或者handler不同了也需要保留记录。
        boolean needRecord = (currentHandler != null && s.handler == null) || (currentHandler != null && !currentHandler.equalsId(s.handler));
        if (needRecord && punishRecorded)
            recordUsedPoints();
        // Re-reads the enable setting and forces a full selection pass with freshly built alarm
        // times.
        enabled = PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true);
        lastDate = null;
        refreshDeadline = 0;
        scheduleAlarms();
        if (enabled)
            selectHandler();
    }

    public final SleepSituationHandler findHandlerAtMinute(int i) {
        CalendarDay today = TimeUtil.today();
        WeekDay day = WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()];
        String me = null;
        // Builds the offset as HH:MM: 5 gives 00:05, 45 gives 00:45, larger values go through
        // StringUtil.formatTwoParts, e.g. 90 as 1 and 30; negative values or more than 24 hours
        // return null.
        if (i < 0)
            return null;
        else if (i < 10)
            me = "00:0" + i;
        else if (i < 60)
            me = "00:" + i;
        else if (i <= 24 * 60)
            me = StringUtil.formatTwoParts(i / 60, i % 60);
        else
            return null;
        TimeRangeUtil.TimeSpan newTime = TimeRangeUtil.addTimes(TimeUtil.formatCurrentTime(), me);
        // If the offset time passes midnight, the next day and weekday are queried instead.
        if (newTime.wrapsDay) {
            day = day.getNextDay();
            today = TimeUtil.nextDay(today);
        }
        SituationHandlerManager.HandleStatus s = SleepSituationManager.getInstance().getHandleStatus(today, day, newTime.formatTime());
        return (SleepSituationHandler) s.handler;
    }

    public SleepSituationHandler getCurrentHandler() {
        return currentHandler;
    }

    public long getHandlerSaverId() {
        // Returns -1 when disabled or when no handler or saver is set.
        return enabled && currentHandler != null && currentHandler.getHandlerSaver() != null ? currentHandler.getHandlerSaver().getId() : -1;
    }

    /**
     * @param addTotal 为 true 时更新状态文本。
     */
    public final void updateStatusText(boolean addTotal) {
        // Marks the sleep window active before formatting the remaining time.
        inSleepWindow = true;
        long pauseTime = (long) getPunishDouble();
        // Splits the remaining ms: 5,025,000 gives 1 h, 23 min, 45 s, shown as hours and minutes
        // because hour is at least 1; under an hour minutes and seconds are shown, under a minute
        // seconds only.
        long hour = pauseTime / (1000 * 60 * 60);
        pauseTime = pauseTime % (1000 * 60 * 60);
        long min = pauseTime / (1000 * 60);
        pauseTime = pauseTime % (1000 * 60);
        long second = pauseTime / 1000;
        // The text is rebuilt only when the second changes; with addTotal false only lastSecond is
        // updated.
        if (second != lastSecond) {
            lastSecond = second;
            String additional = currentHandler.toStringDes();
            if (addTotal) {
                if (hour < 1)
                    if (min < 1)
                        statusText = NotifyStrings.foregroundNotifySleep + second + TimeUtil.secondShortLabel;
                    else
                        statusText = NotifyStrings.foregroundNotifySleep + min + TimeUtil.minuteShortLabel + second + TimeUtil.secondShortLabel;
                else
                    statusText = NotifyStrings.foregroundNotifySleep + hour + TimeUtil.hourShortLabel + min + TimeUtil.minuteShortLabel;
                if (!TextUtils.isEmpty(additional))
                    statusText += ("(" + additional + ")");
            }
        }
    }

    public final void recordUsedPoints() {
        // The credited minutes are reported to PomodoroSoundController before the session is closed.
        if (currentHandler != null)
            PomodoroSoundController.getInstance().reduceByOtherPunish(remainingMillis / (1000 * 60));
        // startPunish then credits and closes any open row and resets the session.
        startPunish();
    }

    public final void scheduleAlarms() {
        // Clearing refreshDeadline forces the next selectHandler call to do a full pass with the
        // new times.
        alarmTimes.clear();
        refreshDeadline = 0;
        List<SleepSituationHandler> sleepSituationHandlers = SleepSituationManager.getInstance().getHandlersCopy();
        if (CollectionUtils.isEmpty(sleepSituationHandlers))
            return;
        long now = TimeUtil.getTodayMillis();
        for (SleepSituationHandler handler : sleepSituationHandlers) {
            // Skips handlers not in use or with more than 24 hours remaining.
            if (!handler.isIsusing() || TimeRangeUtil.getRemainingMinutes(handler) > 24 * 60)
                continue;
            // Times are placed on today's date from getTodayMillis; past entries are later dropped
            // by selectHandler.
            long start = now + TimeRangeUtil.getHour(handler.getStart()) * 60 * 60 * 1000 + TimeRangeUtil.getMinute(handler.getStart()) * 60 * 1000;
            long end = now + TimeRangeUtil.getHour(handler.getEnd()) * 60 * 60 * 1000 + TimeRangeUtil.getMinute(handler.getEnd()) * 60 * 1000 + 60 * 1000 + 1000;
            // Five wake-ups per handler: 30 minutes before start, at start and one second later,
            // and 61 and 62 seconds after the end minute; the set drops duplicates. E.g. a 23:00
            // to 07:00 task adds 22:30:00, 23:00:00, 23:00:01, 07:01:01 and 07:01:02.
            alarmTimes.add(start - 30 * 60 * 1000); // 提前半小时唤醒
            alarmTimes.add(start);
            alarmTimes.add(start + 1000);
            alarmTimes.add(end);
            alarmTimes.add(end + 1000);
        }
    }
}
