/*
 * Tracks how long the user spends on supervised apps while a supervision handler is in force, and
 * decides when a timed punishment starts and ends. On each poll the monitor thread calls
 * checkComponent. It picks the current handler through selectSuitableHandler, which is driven by
 * checkpoints that rescheduleChecks builds. It then grows or drains punishTime against
 * intervalMillis and totalPunishTime against totalIntervalMillis, and opens or closes punishment
 * rows through PunishStatisticsSaver. All state lives in public fields. saveToSp persists it to
 * SharedPreferences and loadFromSp restores it, and the chosen handler is cached to a JSON file.
 * finishPunish runs the start-up order: handlers, settings, saved state, daily reward, float
 * settings, then handler selection.
 */
package app.core;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.permission.MonitorPlayHintActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.punish.PunishNoticeSettingCard;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class PomodoroSoundController extends PunishRecordBase {

    /**
     * How close punishTime must come to intervalMillis before checkComponent drops sleepTime to
     * 1000 ms. loadPunishNoticeSetting overwrites it together with noticeWindowMillis from the
     * same setting.
     */
    public static long nearPunishWindowMillis = 120000L;
    /**
     * Lead time for the one-shot "about to run out" notice. With 120000 ms and a 30-minute
     * interval, the notice fires once punishTime reaches 28 minutes.
     */
    public static long noticeWindowMillis = 120000L;
    /**
     * Default poll delay, and the cap that checkComponent applies to sleepTime when no punishment
     * is near.
     */
    public static long normalSleepMillis = MonitorHandler.SHORT_WINDOW_MILLIS;
    // 惩罚阶段的检查间隔
    public static long punishSleepMillis = MonitorHandler.shortCheckIntervalMs;
    // 无任务状态下的检查间隔
    public static long idleSleepMillis = MonitorHandler.PUNISH_WINDOW_MILLIS;

    /**
     * Type of hintMode. startPunish resets hintMode to NONE, and so does checkComponent once the
     * blacklist window has ended.
     */
    public enum PunishMode {
        NONE, LOCAL, PARENT,
    }

    /**
     * What the app monitor has to say about the app in front: its time or opens left in a row, in
     * the monitor and today, and which of those lines are shown.
     */
    public static class AppMonitorTip {
        /**
         * Filled by the app monitor helper. Both counters start at -1 until a value is written.
         */
        public String packageName;
        public boolean showInARow, showMonitor, showToday;
        public String inARowText, monitorText, todayText;
        public long remainMillis = -1L;
        public long remainTimes = -1L;
    }

    // 单例持有者
    public static class InstanceHolder {
        /**
         * Created eagerly when InstanceHolder is first loaded. The private constructor keeps this
         * the only instance built here.
         */
        public static PomodoroSoundController instance = new PomodoroSoundController();

        public static PomodoroSoundController get() {
            return instance;
        }
    }

    /**
     * Every caller shares this one controller, so the public fields below act as global monitor
     * state.
     */
    public static PomodoroSoundController getInstance() {
        return InstanceHolder.get();
    }

    // 是否开启全天监管
    public boolean allDayMode;
    /**
     * When all-day mode is off, readSettings sets allDayLengthMillis to Long.MAX_VALUE, so the
     * check allDayPlayTime >= allDayLengthMillis can never switch to all-day rates.
     */
    public long allDayLengthMillis, allDayPlayTime;
    /**
     * Set once today's play time reaches allDayLengthMillis. recordPlayTime and
     * selectSuitableHandler then swap punishMillis and intervalMillis to the all-day values.
     */
    public boolean allDayPunishing = false;

    public boolean isAllDayPunishing() {
        return allDayPunishing;
    }

    // 下次定时检查的时间点
    public TreeSet<Long> scheduledCheckMillisSet = new TreeSet<>();
    /**
     * Both values are local-time millis floored to a whole day. updateDateBoundary compares them
     * with the current day to reset the counters when a new day begins.
     */
    public long lastRefreshDateMillis, lastTodayDateMillis; // lastRefreshDateMillis是监管开始日期刷新，lastTodayDateMillis是今日日期刷新
    /**
     * selectSuitableHandler reuses the last handler until now passes this point. computeLong
     * sleeps exactly until it when no handler applies.
     */
    public volatile long nextCheckMillis; // 下次自然检查的时间
    // 全天模式是否已经通知过
    public boolean allDayNotifiedFlag = false;
    // 全天监管开始时间
    public long allDayStartMillis;
    // 是否点亮过的状态
    public boolean lastStatusOn;
    // 上次检查时间
    public long lastCheckTime = TimeUtil.now();
    // 现在时间
    public long nowMillis = TimeUtil.now();

    // 是否延迟了惩罚
    public boolean delayedPunish = false;
    // 目前在监管内的时间
    public long punishTime;
    // 总共结束的惩罚时间
    public long totalPunishTime;
    // 提醒间隔的时间，以及惩罚的时间
    public volatile long intervalMillis, punishMillis;
    // 总结束惩罚的时间
    public volatile long totalIntervalMillis, totalPunish;

    // 上次统计惩罚效果的时间
    public long lastTipMillis;

    /**
     * End of the blacklist countdown. Once nowMillis is 1 s past it, checkComponent clears both
     * list flags and hintMode.
     */
    public long blackListEndMillis;
    public boolean inBlackList = false, inWhiteList = false;
    /**
     * Second shown by the last notification countdown. -1 forces isSameRecord to rebuild the text
     * on its next call.
     */
    public long lastTickSecond = -1L;

    /**
     * Start of the span that saveMonitorTime has not yet written, so no time is counted twice.
     */
    public long lastMonitorSaveMillis = TimeUtil.now();

    /**
     * Poll delay that computeLong returns. checkComponent grows it while idle and clamps it to at
     * least 1000 ms on every pass.
     */
    public long sleepTime = normalSleepMillis;

    //是否已经通知过了
    public boolean notifiedInterval, notifiedTotal;
    //是否已经达到了惩罚的时间，需要拦截
    public boolean isInPunish, isInTotalPunish;
    // 检查模式使用哪个，1：白名单，2：监管，0：无
    public int checkMode;
    /**
     * Milliseconds of play credited on this poll. It is half the gap when the previous poll was
     * not "on", and recordPlayTime adds it to today's totals.
     */
    public long playTimeDelta;
    //上次惩罚的时间
    public long lastPunishMillis;
    /**
     * Id of the handler saver in force when the state was saved. It is stored under
     * last_punish_situation_saver_id and reset to -1 when a punishment ends.
     */
    public long lastPunishSaverId = -1L;
    /**
     * Text built by isSameRecord for the foreground notification. hasNotifyText tells whether this
     * pass produced any.
     */
    public String notifyText;
    public boolean hasNotifyText;
    public PunishMode hintMode = PunishMode.NONE;
    /**
     * True while a whitelisted page is in front, so that computeLong can return a 60-second delay
     * for it.
     */
    public boolean showingHint = false;
    // 上次写入SharedPreferences的时间
    public long lastSaveToSpMillis;

    /**
     * A fresh object is obtained on every checkComponent pass and filled by updateFloatText before
     * it goes to floatView.
     */
    public TipViewController.PunishInfo floatInfo;
    // 应用监控的提示内容，由 AppMonitorHelper 填写
    public AppMonitorTip tipInfo = new AppMonitorTip();
    public TipViewController floatView = TipViewController.getInstance();
    /**
     * The strategy is chosen once, when the singleton is built. Every list check (whitelisted,
     * blocked, locked, safe) goes through it.
     */
    public MonitorStrategy monitorHelper = AppConfig.useAccessibilityMonitor ? new AccessibilityStrategy(this) : new AppMonitorHelper(this);
    public boolean floatEasyMode;
    /**
     * Set by updateFloatSettings. In easy mode all four are forced on.
     */
    public boolean showPunishLeftTime, showAllDayLeftTime, showCurrentAppLeftTime, showCurrentAppAllDayLeftTime;
    /**
     * shouldShowFloatEffect hides the float text when this is none or inPunish.
     */
    public app.core.PunishMode effectType;
    /**
     * Only passed to the float view in easy mode. updateFloatText moves it to expand under 2
     * minutes left and to hide under 5.
     */
    public TipViewController.DisplayState floatState = TipViewController.DisplayState.none;
    public boolean appMonitorToast;
    /**
     * When set, the end of a punishment posts a notification and schedules an alarm for its
     * expected end.
     */
    public boolean noticeAfterPunish = false;

    /**
     * Written on the monitor thread by isPaused and startPunish. They are volatile so that
     * isPunishingNow reads current values from any thread.
     */
    public volatile boolean isOnMonitoredApp, isSuspended;
    public volatile boolean isPunishActive;

    /**
     * Handler in force now, or null when no supervision applies. Methods copy it into a local
     * before the null check because it is volatile.
     */
    public volatile PunishSituationHandler punishSituationHandler;
    // 上一次选出的handler，用于和当前handler比较
    public PunishSituationHandler lastSuitableHandler;

    public Context appContext = GetAwayApplication.getInstance();

    private PomodoroSoundController() {
    }

    /**
     * Thin wrapper over PendingIntent.getActivity. The flags are passed through unchanged.
     */
    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * Each int override below passes the current handler, which may be null, to a static
     * PunishRecordBase helper and returns that result unchanged.
     */
    @Override
    public int getTypeValue() {
        return PunishRecordBase.getPauseMinutes(punishSituationHandler);
    }

    @Override
    public int getSkipValue() {
        return PunishRecordBase.getMonitorVpnSetting(punishSituationHandler);
    }

    @Override
    public int getNoticeValue() {
        return PunishRecordBase.getFilterNotice(punishSituationHandler);
    }

    @Override
    public int getPauseValue() {
        return PunishRecordBase.getMonitorFilterNoticeSetting(punishSituationHandler);
    }

    @Override
    public int getFilterValue() {
        return PunishRecordBase.getWhiteFilterNoticeSetting(punishSituationHandler);
    }

    @Override
    public int getVpnValue() {
        return PunishRecordBase.getVpnSetting(punishSituationHandler);
    }

    @Override
    public int getWhiteValue() {
        return PunishRecordBase.getWhiteVpnSetting(punishSituationHandler);
    }

    /**
     * The long getters return -1 when no handler is selected, otherwise the matching saver id from
     * the handler.
     */
    @Override
    public long getLongValue() {
        BaseSituationHandler handler = punishSituationHandler;
        return handler == null ? -1 : handler.getOpenConditionListSaverId();
    }

    @Override
    public long getDefaultLong() {
        PunishSituationHandler handler = punishSituationHandler;
        return handler == null ? -1 : handler.getOpenConditionInMonitorListSaverId();
    }

    @Override
    public long getEndValue() {
        BaseSituationHandler handler = punishSituationHandler;
        return handler == null ? -1 : handler.getPageUninstallListSaverId();
    }

    /**
     * While the whitelist flag is set, the default whitelist saver id takes precedence over the
     * handler's own id.
     */
    @Override
    public long getPunishLong() {
        if (inWhiteList) {
            return BaseSituationHandler.getDefaultPunishWhiteListSaverId();
        }
        BaseSituationHandler handler = punishSituationHandler;
        return handler == null ? -1 : handler.getPunishWhiteListSaverId();
    }

    /**
     * Run on the monitor thread, the order matters. The handler manager is filled first because
     * readSettings reselects a handler from it. loadFromSp then decays the restored punishTime
     * with the intervalMillis and punishMillis that selection set. The float view is refreshed
     * before the final reselect. The alarm fires one day plus one second after
     * TimeUtil.getTodayMillis().
     */
    @Override
    public void finishPunish() {
        PunishHandlerManager.getInstance().initHandlers();
        readSettings();
        loadFromSp();
        refreshDailyReward();
        updateFloatSettings();
        refreshFloatView();
        selectSuitableHandler();
        AlarmHelper.scheduleRefreshWithoutWake(GetAwayApplication.getInstance(), TimeUtil.getTodayMillis() + 86400000L + 1000L, 1102);
    }

    /**
     * Remaining punishment in ms. During an interval punishment, punishTime drains at the
     * intervalMillis/punishMillis ratio, so the real time left is
     * punishMillis*punishTime/intervalMillis. Example: interval 30 min, punish 10 min, punishTime
     * 15 min gives 10*(15/30) = 5 minutes left. A total-time punishment reports the time until one
     * minute past the handler's end.
     */
    @Override
    public double getPunishDouble() {
        if (inBlackList) {
            return 0;
        } else if (isInPunish) {
            if (punishSituationHandler != null && totalPunish > 0) {
                return getTotalRemainingMillis();
            } else {
                // 如果在惩罚中
                return (double) punishMillis * ((double) punishTime / (double) intervalMillis);
            }
        } else {
            return 0;
        }
    }

    @Override
    public String getPunishString() {
        return notifyText;
    }

    /**
     * Returns -1 when deleteTagged is false, when no handler is selected, or when the handler has
     * no saver.
     */
    public long getHandlerSaverId() {
        BaseSituationHandler handler = punishSituationHandler;
        if (deleteTagged && handler != null && handler.getHandlerSaver() != null) {
            return ((PunishHandlerSaver) handler.getHandlerSaver()).getId();
        }
        return -1L;
    }

    /**
     * Adds the span since the last save to today's monitor statistics, then moves the mark forward
     * so the next call starts where this one ended.
     */
    private void saveMonitorTime() {
        long deltaTime = nowMillis - lastMonitorSaveMillis;
        lastMonitorSaveMillis = nowMillis;
        MonitorStatisticsSaver.saveMonitorTime(TimeUtil.getTodayStartMillis(), deltaTime);
    }

    /**
     * True while a handler is in force, or while the user is on a monitored app and monitoring is
     * suspended.
     */
    public boolean isPunishingNow() {
        return isPunishActive || (isOnMonitoredApp && isSuspended);
    }

    /**
     * Chooses the next poll delay. Monitoring off gives the idle delay. With no handler and a
     * checkpoint ahead, it polls each second on a monitored app and otherwise sleeps exactly until
     * the checkpoint. Example: a checkpoint 5 minutes away, off the monitored apps, gives 300000
     * ms. A whitelisted hint page gives 60 s; anything else uses sleepTime.
     */
    @Override
    public long computeLong(boolean isScreenOn, boolean mIsMasked, boolean mIsHintShow, boolean mIsAlreadyPunish) {
        if (!deleteTagged) {
            return idleSleepMillis;
        }
        if (punishSituationHandler == null && nextCheckMillis > nowMillis) {
            // 准备下一个时间点再扫描
            if (isOnMonitoredApp) {
                return 1000;
            } else {
                return nextCheckMillis - nowMillis;
            }
        }
        // 如果是白名单的话，增加一分钟的停留时间
        if (mIsHintShow && showingHint) {
            return 60 * 1000;
        } else {
            return sleepTime;
        }
    }

    public boolean isOnMonitoredAppNow() {
        return isOnMonitoredApp;
    }

    public boolean isInBlackOrWhiteList() {
        //如果在黑名单或者白名单内，直接返回的true
        if (inBlackList || inWhiteList) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A whitelisted state counts as running whatever the handler says. Otherwise the answer comes
     * from isNoPunishConfig for the current handler.
     */
    @Override
    public boolean isRunning() {
        if (inWhiteList) {
            return true;
        } else {
            return isNoPunishConfig(punishSituationHandler);
        }
    }

    /**
     * The float shows remaining time only for effect types other than none and inPunish.
     */
    public boolean shouldShowFloatEffect() {
        app.core.PunishMode type = effectType;
        return type != app.core.PunishMode.none && type != app.core.PunishMode.inPunish;
    }

    public boolean isPunishActive() {
        return isPunishActive;
    }

    /**
     * Off the monitor thread, only the cached flag is returned and no state changes. On the
     * thread, time is updated, the date boundary and handler are refreshed, and the result is true
     * while a handler is in force. With no handler, it returns whether a monitored app is active.
     * It calls startPunish, which ends any running punishment, when the user leaves the monitored
     * apps, when the blacklist has expired, or when a punishment is still flagged.
     */
    @Override
    public boolean isPaused() {
        if (!MonitorHandler.getInstance().isOnMonitorThread()) return isPunishActive;
        updateNowMillis();

        if (!deleteTagged) {
            clearFloatText();
            lastMonitorSaveMillis = nowMillis;
            sleepTime = normalSleepMillis;
            monitorHelper.clearAll();
            isPunishActive = false;
            return false;
        }

        isOnMonitoredApp = monitorHelper.isActive();
        updateDateBoundary();
        // 检查是否要换Handler
        selectSuitableHandler();
        // 每三小时统计一次惩罚效果
        if ((punishSituationHandler != null) && ((nowMillis - lastTipMillis) > 10800000L)) {
            Analytics2.onEvent("count_punish_effect");
            lastTipMillis = nowMillis;
        }
        if (punishSituationHandler == null) {
            // With no handler, punishTime drains one-to-one with wall time and is floored at zero.
            // Example: 60000 ms left and a 90 s gap gives 0.
            if ((punishTime -= nowMillis - lastCheckTime) < 0) {
                punishTime = 0;
            }

            if (!isOnMonitoredApp) {
                startPunish();
                monitorHelper.clearAll();
            } else if (inBlackList && blackListEndMillis - nowMillis + 1000 < 0) {
                startPunish();
            } else if (isInPunish) {
                startPunish();
            }
            // Setting the mark first makes the following saveMonitorTime write a zero span, so
            // time without a handler adds nothing to monitor statistics.
            lastMonitorSaveMillis = nowMillis;
            saveMonitorTime();
            isPunishActive = false;

            lastCheckTime = nowMillis;
            return isOnMonitoredApp;
        }
        // With a handler in force, the span since the last save is written to monitor statistics.
        monitorHelper.reset();
        saveMonitorTime();
        isPunishActive = true;
        return true;
    }

    @Override
    public boolean isSkipping() {
        return hasSkipUsage(punishSituationHandler);
    }

    @Override
    public boolean isDeleting() {
        return isStrictPunish(punishSituationHandler);
    }

    @Override
    public boolean isLocked() {
        return isLockPunish(punishSituationHandler);
    }

    /**
     * Re-posts itself to the monitor thread when called from elsewhere, so monitorHelper is only
     * touched on that thread.
     */
    public void refreshMonitor() {
        if (!MonitorHandler.getInstance().isOnMonitorThread()) {
            MonitorHandler.getInstance().postToMonitorThread(this::refreshMonitor);
            return;
        }
        monitorHelper.release();
    }

    /**
     * Must run on the monitor thread. Clearing lastTipMillis makes the next isPaused log the
     * effect event at once. After the day and checkpoint refresh, every in-use handler and app
     * monitor item with no holiday, workday or weekday repeat is turned off once its reserved end
     * time has passed, and the change is saved. A broadcast then announces the change.
     */
    @Override
    public void onPackageChange(String packageName) {
        MonitorHandler.ensureMonitorThread();
        updateNowMillis();
        lastTipMillis = 0;
        updateDateBoundary();
        rescheduleChecks();
        AlarmHelper.scheduleRefreshWithoutWake(GetAwayApplication.getInstance(), TimeUtil.getTodayMillis() + 86400000L + 1000L, 1102);
        for (PunishSituationHandler baseSituationHandler : PunishHandlerManager.getInstance().getHandlersCopy()) {
            // 无周期的预约任务，到达预约结束时间后关闭
            if (baseSituationHandler.isIsusing() && !baseSituationHandler.isHoliday() && !baseSituationHandler.isWorkday()
                    && SituationUtil2.hasNoWeekDay(baseSituationHandler) && isReserveTimeReached(baseSituationHandler, nowMillis)) {
                baseSituationHandler.setIsUsing(false);
                PunishHandlerManager.getInstance().saveHandler(baseSituationHandler);
            }
        }
        for (AppMonitorItem appMonitorItem : MonitorManager.getInstance().getAppMonitorItems()) {
            if (appMonitorItem.isIsusing() && !appMonitorItem.isHoliday() && !appMonitorItem.isWorkday()
                    && SituationUtil2.hasNoWeekDay(appMonitorItem) && isReserveTimeReached(appMonitorItem, nowMillis)) {
                appMonitorItem.setIsUsing(false);
                MonitorManager.getInstance().saveAppMonitorItem(appMonitorItem);
            }
        }
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayone_time_punishhandler_over"));
    }

    public void stopMonitor() {
        monitorHelper.start();
    }

    /**
     * isPaused refreshes the handler and monitor state first. checkMode is cleared to 0 before
     * recordPlayTime, so that call stores neither play time nor whitelist time.
     */
    @Override
    public void onReset() {
        isPaused();
        checkMode = 0;
        recordPlayTime();
        monitorHelper.setPunishing(true);
    }

    // 其他惩罚结束时，扣减对应的监管时间
    public void reduceByOtherPunish(long other) {
        // Converts the minutes of another finished punishment into a reduction of punishTime. The
        // lookback is capped at 1440 minutes. Minutes spent in white, pause or app-down states on
        // packages that are not listed are removed first, unless the handler ignores the
        // whitelist. Example: 10 minutes with 4 in white states leaves 6. With interval 30 and
        // punish 10 the multiple is 3, so punishTime drops by 18 minutes.
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "onOtherPunishOver start minToSub=" + other);
        }
        MonitorHandler.ensureMonitorThread();
        updateNowMillis();
        if (other > 0) {
            if (other > 1440) other = 1440;

            long end = TimeUtil.now();
            long start = end - other * 60000L;

            //获取过去一段时间的统计记录
            List<AppUsageRecord> usageStatistics = UsageQuery.getUsageRecords(start, end);
            if (!CollectionUtils.isEmpty(usageStatistics)) {
                long whiteMillis = 0;
                //判断有多少时间在白名单中
                boolean hasIgnoreWhiteListHandler = (punishSituationHandler != null && punishSituationHandler.isIgnoreWhiteList());
                for (AppUsageRecord usageStatistic : usageStatistics) {
                    String state = usageStatistic.getState();
                    String packageName2 = usageStatistic.getPackageName2();
                    boolean isCountPackage = monitorHelper.isWhitelisted(packageName2) ||
                            monitorHelper.isBlockedPackage(usageStatistic.getPackageName2()) ||
                            monitorHelper.isLocked(usageStatistic.getPackageName2());
                    if (!isCountPackage && (
                            !hasIgnoreWhiteListHandler && (
                                    TextUtils.equals(state, "pomo_white") ||
                                            TextUtils.equals(state, "punish_white") ||
                                            TextUtils.equals(state, "sleep_white") ||
                                            TextUtils.equals(state, "pomo_pause") ||
                                            TextUtils.equals(state, "sleep_pause") ||
                                            TextUtils.equals(state, "punish_pause") ||
                                            TextUtils.equals(state, "use_when_app_down")
                            )
                    )
                    ) {
                        whiteMillis += usageStatistic.getDuringTime();
                    }
                }
                // Integer division drops partial minutes, so 90000 ms of white time removes one
                // minute.
                other -= whiteMillis / 60000L;
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("PunishMonitor", "onOtherPunishOver middle totalWhiteMillis=" + whiteMillis);
                }
                if (other < 0) other = 0;
            }
        }

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "onOtherPunishOver middle minToSub=" + other);
            AppLog.debug("PunishMonitor", "onOtherPunishOver middle punishSituationHandler=" + punishSituationHandler);
            AppLog.debug("PunishMonitor", "onOtherPunishOver middle punishTime=" + punishTime);
        }

        if (punishSituationHandler != null) {
            double multiple;
            //计算倍率
            if (punishMillis == 0) {
                // A zero punishMillis takes the maximum multiple, which effectively clears
                // punishTime.
                multiple = 10000.0;
            } else {
                multiple = (double) intervalMillis / (double) punishMillis;
            }
            if (multiple > 10000) {
                multiple = 10000;
            }

            // The compound assignment narrows the double product back to long.
            punishTime -= other * 60000L * multiple;
        } else {
            // Without a handler the 1000x factor wipes any leftover punishTime.
            punishTime -= other * 60000L * 1000L;
        }

        if (punishTime < 0) {
            punishTime = 0;
        }

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "onOtherPunishOver middle totalPunish=" + totalPunish);
            AppLog.debug("PunishMonitor", "onOtherPunishOver middle interval=" + intervalMillis);
            AppLog.debug("PunishMonitor", "onOtherPunishOver middle punish=" + punishMillis);
            AppLog.debug("PunishMonitor", "onOtherPunishOver middle punishTime=" + punishTime);
        }

        // Only touched when no total-time punishment is running. An interval punishment ends once
        // punishTime is used up, or at once when the handler does not use interval timing.
        if (totalPunish == 0) {
            if (punishTime <= 0 || (punishSituationHandler != null && !punishSituationHandler.isUseIntervalPunishTime())) {
                saveCurrentDb();
                isInPunish = false;
                isInTotalPunish = false;
            }

            notifiedInterval = false;
            notifiedTotal = false;
            lastTickSecond = -1;
        }

        // Marking the last poll as not "on" makes the next checkComponent credit only half the gap
        // and drain rather than grow punishTime.
        lastStatusOn = false;
        lastCheckTime = nowMillis;
        sleepTime = normalSleepMillis;

        saveToSp();

        // 更新悬浮窗
        refreshFloatView();

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "onOtherPunishOver");
        }
    }

    /**
     * Ends the running punishment and returns every punishment flag to idle. An open row is closed
     * with its elapsed minutes and duration, and the end is announced. A total-time punishment
     * first recounts the used total time from usage records when no handler is set or the handler
     * uses total time. The list flags, suspension, notification text and saved row id are all
     * cleared, and the handler cache file is deleted.
     */
    @Override
    public void startPunish() {
        MonitorHandler.ensureMonitorThread();

        if (punishRowId != -1) {
            long end = TimeUtil.now();
            // Elapsed minutes are truncated, so 150000 ms is stored as 2 minutes next to the exact
            // millisecond duration.
            PunishStatisticsSaver.saveOnPunishFinished(punishRowId, (int) ((end - lastPunishMillis) / (60 * 1000)), end - lastPunishMillis, 0, 0, -1, 0);
            notifyPunishFinished();
            punishRowId = -1;

            NotifyCanceler.checkAutoUpload(null);

            MonitorHandler.getInstance().startPunish(this);
            rescheduleChecks();
        }

        if (totalPunish > 0) {
            if (punishSituationHandler == null || punishSituationHandler.isUseTotalPunishTime()) {
                totalPunishTime = countAlreadyPlayTime(true, false);
            }
            totalPunish = 0;
            punishTime = 0;
        }
        lastCheckTime = nowMillis;
        isInPunish = false;
        isInTotalPunish = false;

        lastStatusOn = false;
        notifiedInterval = false;
        notifiedTotal = false;
        lastTickSecond = -1;

        //恢复黑白名单状态
        inBlackList = false;
        inWhiteList = false;
        isSuspended = false;
        hintMode = PunishMode.NONE;
        notifyText = "";
        lastPunishMillis = 0;
        hasNotifyText = false;
        sleepTime = normalSleepMillis;
        // monitorHelper is asked to recheck its state only after the punishment flags are cleared.
        monitorHelper.checkState();

        PreferenceUtil.putLong("monitor_tag_punish_current_dbraw", punishRowId);
        saveToSp();

        clearFloatText();

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "punishOver");
        }
        PreferenceUtil.putLong("last_punish_millis", lastPunishMillis);
        lastPunishSaverId = -1;
        PreferenceUtil.putLong("last_punish_situation_saver_id", -1L);//重置
        // Deleting the cache means readSettings finds no cached handler until
        // selectSuitableHandler writes a new one.
        getCacheFile().delete();//重置
    }

    public void refreshFloatView() {
        if (!MonitorHandler.getInstance().isOnMonitorThread()) {
            MonitorHandler.getInstance().postToMonitorThread(this::refreshFloatView);
            return;
        }
        monitorHelper.notifyChanged();
    }

    /**
     * Records a negative delay, in seconds, on the open punishment row. Nothing is written when no
     * row is open.
     */
    @Override
    public void applyDelay(int sec) {
        long row = punishRowId;
        if (row != -1) {
            PunishStatisticsSaver.saveOnDelayPunish(row, -sec, null);
        }
    }

    /**
     * Restores the counters written by saveToSp. A value stored as a float makes getLong throw; it
     * is then read as a float and the key removed, so the next write stores a long.
     */
    private void loadFromSp() {
        try {
            punishTime = PreferenceUtil.getLong("monitor_tag_punish_time", 0L);
        } catch (Exception e) {
            punishTime = (long) PreferenceUtil.getFloat("monitor_tag_punish_time", 0.0F);
            PreferenceUtil.remove("monitor_tag_punish_time");
            e.printStackTrace();
        }
        totalPunishTime = PreferenceUtil.getLong("monitor_tag_total_punish_time", 0L);

        lastCheckTime = PreferenceUtil.getLong("monitor_tag_last_check_time", 0L);
        isInPunish = PreferenceUtil.getBoolean("monitor_tag_is_in_punish", false);
        isInTotalPunish = PreferenceUtil.getBoolean("monitor_tag_is_in_total_punish", false);
        punishRowId = PreferenceUtil.getLong("monitor_tag_punish_current_dbraw", -1L);
        lastPunishMillis = PreferenceUtil.getLong("last_punish_millis", 0L);
        lastPunishSaverId = PreferenceUtil.getLong("last_punish_situation_saver_id", -1L);
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "readFromSp punishTime =" + punishTime);
            AppLog.debug("PunishMonitor", "readFromSp isInTotalPunish =" + isInTotalPunish);
            AppLog.debug("PunishMonitor", "readFromSp interval =" + intervalMillis);
            AppLog.debug("PunishMonitor", "readFromSp punish =" + punishMillis);
            AppLog.debug("PunishMonitor", "readFromSp totalPunishTime =" + totalPunishTime);
            AppLog.debug("PunishMonitor", "readFromSp totalInterval =" + totalIntervalMillis);
            AppLog.debug("PunishMonitor", "readFromSp totalPunish =" + totalPunish);
            AppLog.debug("PunishMonitor", "readFromSp lastStatusOn =" + lastStatusOn);
            AppLog.debug("PunishMonitor", "readFromSp sleepTime =" + sleepTime);
            AppLog.debug("PunishMonitor", "readFromSp isInPunish =" + isInPunish);
            AppLog.debug("PunishMonitor", "readFromSp punishRowId =" + punishRowId);
            AppLog.debug("PunishMonitor", "readFromSp lastPunishMillis =" + lastPunishMillis);
            AppLog.debug("PunishMonitor", "readFromSp lastCheckTime =" + lastCheckTime);
            AppLog.debug("PunishMonitor", "=============================================");
        }
        long now = TimeUtil.now();
        //如果包含总时间，重新计算已使用的总时间
        if ((lastSuitableHandler != null && lastSuitableHandler.isUseTotalPunishTime())
                || (punishSituationHandler != null && punishSituationHandler.isUseTotalPunishTime())) {
            totalPunishTime = countAlreadyPlayTime(false, false);
            if (isInPunish && isInTotalPunish && punishSituationHandler != null && punishSituationHandler.isUseTotalPunishTime()) {
                long totalInterval = punishSituationHandler.getTotalIntervalMillis();
                if (totalPunishTime >= totalInterval) {
                    totalPunish = getTotalRemainingMillis();
                } else {
                    // 没达到总时间超限惩罚
                    isInPunish = false;
                    isInTotalPunish = false;
                    totalPunish = 0;
                }
            }
        }

        // A total-time punishment cannot survive if the current handler does not use total time.
        if ((totalPunish > 0 || isInTotalPunish) && (punishSituationHandler == null || !punishSituationHandler.isUseTotalPunishTime())) {
            isInTotalPunish = false;
            totalPunish = 0;
        }

        // 设置上次刷新的日期
        long dateMillis = TimeUtil.getZoneOffset() + now;
        if (allDayStartMillis == 0) {
            lastTodayDateMillis = lastRefreshDateMillis = (dateMillis - allDayStartMillis) / 86400000L * 86400000L;
        } else {
            lastRefreshDateMillis = (dateMillis - allDayStartMillis) / 86400000L * 86400000L;
            lastTodayDateMillis = dateMillis / 86400000L * 86400000L;
        }

        // If the app was away for at least 1.5 times punishMillis under an interval-only handler,
        // any punishment is treated as served and all state is cleared. Example: a 10-minute
        // punishment resets after a 15-minute gap.
        if ((now - lastCheckTime) >= punishMillis * 1.5 && punishSituationHandler != null && !punishSituationHandler.isUseTotalPunishTime() && punishSituationHandler.isUseIntervalPunishTime()) {
            //1.5倍容错
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("PunishMonitor", "now-lastCheckTime>punish");
            }
            lastCheckTime = now;
            punishTime = 0;
            sleepTime = normalSleepMillis;
            isInPunish = false;
            isInTotalPunish = false;
            punishRowId = -1;
            lastPunishMillis = 0;

            lastSuitableHandler = null;

            PreferenceUtil.putLong("monitor_tag_punish_current_dbraw", -1L);
            return;
        }

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "now =" + now);
        }
        // Drains punishTime for the gap since the last save. The rate is
        // intervalMillis/punishMillis/2, doubled while punishing. Example: with interval 30 min
        // and punish 10 min a 10-minute gap drains 15 minutes, or 30 minutes during a punishment.
        if (intervalMillis != Long.MAX_VALUE) {
            if (intervalMillis != 0) {

                double multiple;
                if (punishMillis == 0) {
                    multiple = 10000.0;
                } else {
                    multiple = (double) intervalMillis / (double) punishMillis / 2.0;
                }

                if (isInPunish) {
                    multiple *= 2.0;
                }

                if (multiple > 10000) multiple = 10000; //加个最大值

                punishTime -= (now - lastCheckTime) * multiple;
                lastCheckTime = now;

            } else {
                // A zero interval cannot be timed, so the counters are reset and the cached
                // handler dropped.
                punishTime = 0;
                lastCheckTime = now;
                sleepTime = normalSleepMillis;
                isInPunish = false;
                isInTotalPunish = false;

                lastSuitableHandler = null;
            }
        }

        // A restored row id or start time means nothing outside a punishment, so both are cleared
        // and the cleared id is persisted.
        if (!isInPunish) {
            punishRowId = -1;
            lastPunishMillis = 0;
            PreferenceUtil.putLong("monitor_tag_punish_current_dbraw", -1L);
        }

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "readFromSp last punishTime =" + punishTime);
            AppLog.debug("PunishMonitor", "readFromSp last isInTotalPunish =" + isInTotalPunish);
            AppLog.debug("PunishMonitor", "readFromSp last interval =" + intervalMillis);
            AppLog.debug("PunishMonitor", "readFromSp last punish =" + punishMillis);
            AppLog.debug("PunishMonitor", "readFromSp last totalPunishTime =" + totalPunishTime);
            AppLog.debug("PunishMonitor", "readFromSp last totalInterval =" + totalIntervalMillis);
            AppLog.debug("PunishMonitor", "readFromSp last totalPunish =" + totalPunish);
            AppLog.debug("PunishMonitor", "readFromSp last lastStatusOn =" + lastStatusOn);
            AppLog.debug("PunishMonitor", "readFromSp last sleepTime =" + sleepTime);
            AppLog.debug("PunishMonitor", "readFromSp last isInPunish =" + isInPunish);
            AppLog.debug("PunishMonitor", "readFromSp last punishRowId =" + punishRowId);
            AppLog.debug("PunishMonitor", "readFromSp last lastPunishMillis =" + lastPunishMillis);
            AppLog.debug("PunishMonitor", "readFromSp last lastCheckTime =" + lastCheckTime);
            AppLog.debug("PunishMonitor", "=============================================");
        }
    }

    @Override
    public boolean isFinished() {
        return isInPunish;
    }

    /**
     * Runs while no reward id is stored for yesterday, and only when yesterday falls after both
     * the install time and a fixed cut-off date. Points come from yesterday's monitor statistics.
     * Free mode forces zero points with an explanatory tip. A non-negative reward is saved after a
     * random delay of up to 1500000 ms. A negative one only stores -1 with the usage score, which
     * marks the day as handled.
     */
    private void refreshDailyReward() {
        long rewardId = DailyClickSaver.getRewardMonitorPointHistorySaverId(true);
        if ((rewardId == 0)) {
            long hadSelectedRewardDay = TimeUtil.getTodayStartMillis() - 86400000L;
            long firstInstallMillis = TimeRangeUtil.parseFirstInstallMillis();
            long launchMillis = TimeUtil.parseDateMillis("2018-10-18");
            if (hadSelectedRewardDay > firstInstallMillis && hadSelectedRewardDay > launchMillis) {
                // 有这天的历史才能奖励昨天
                MonitorStatisticsSaver monitorStatisticsSaver = MonitorStatisticsSaver.getTimeFromMonitorTableWithDate(hadSelectedRewardDay);
                DimensionKey dimensionKey = AppUsageRecord.queryUsageWrapper(hadSelectedRewardDay, 86400000L + hadSelectedRewardDay, null);
                int reward = PointsManager.computePunishIntensity(monitorStatisticsSaver);
                int totalAllUseMinutes = PointsManager.computeUsageMinutes(null, monitorStatisticsSaver, dimensionKey);
                String selfExploreTip;
                if (PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false)) {
                    selfExploreTip = appContext.getString(R.string.punish_monitor_free_exploration_no_points);
                    reward = 0;
                } else {
                    selfExploreTip = "";
                }
                if (reward >= 0) {
                    final int finalReward = reward;
                    final String finalSelfExploreTip = selfExploreTip;
                    HandlerUtil.postDelayed(() ->
                            saveSupervisionReward(finalReward, hadSelectedRewardDay, finalSelfExploreTip, totalAllUseMinutes),
                            DelayUtils.randomDelay(0L, 1500000L));
                } else {
                    DailyClickSaver.setRewardMonitorPointHistorySaverIdAndScore(-1L, totalAllUseMinutes, true);
                }
            }
        }
    }

    /**
     * Adds the points, then writes a history entry. Its id is stored with the score for the daily
     * record before the entry is saved in the background.
     */
    private void saveSupervisionReward(int reward, long lastDayMillis, String selfExploreTip, int score) {
        PointsManager.addPoints(reward);
        PointsHistorySaver pointsHistorySaver = PointsHistorySaver.createPointHistory(reward, 10, String.format(appContext.getString(R.string.punish_monitor_supervision_task_reward), TimeUtil.formatDate(lastDayMillis), selfExploreTip));
        DailyClickSaver.setRewardMonitorPointHistorySaverIdAndScore(pointsHistorySaver.getId(), score, true);
        pointsHistorySaver.saveInBackgroundNew();
    }

    /**
     * 检查当前界面是否应该被惩罚。
     *
     * @param component 当前正在运行的activity
     */
    @Override
    public boolean checkComponent(boolean appLeft, boolean isVolatile, boolean mIsMasked, boolean unlocked, ComponentName component) {
        // One poll of the foreground activity. It selects the handler, classifies the page as
        // allowed, hint or locked, and then takes one of three branches: on-and-monitored,
        // off-or-hint, or no handler. Each branch grows or drains punishTime and totalPunishTime
        // and may start a punishment. After that the counters are clamped, sleepTime is tuned,
        // usage is recorded and state is saved. The result is isInPunish.
        MonitorHandler.ensureMonitorThread();
        // The first flag acts as the screen-on state. A volatile page overrides it to off.
        if (!appLeft) monitorHelper.stop();
        boolean isScreenOn = appLeft;
        if (isVolatile)
            isScreenOn = false;
        playTimeDelta = 0;

        selectSuitableHandler();

        // When the helper cannot resolve the component, the raw component stands in for the list
        // checks below.
        ComponentName activePackage = monitorHelper.resolveComponent(component);
        boolean isResolved = activePackage != null;
        if (isResolved) {
            MonitorHandler.getInstance().setRunningTopActivity(activePackage);
        } else {
            activePackage = component;
        }
        //白名单、黑名单、和特殊名单检查
        boolean mAllowListed = monitorHelper.isWhitelisted(activePackage.getPackageName());
        boolean mIsHintShow = monitorHelper.isBlockedPackage(activePackage.getPackageName());
        boolean disableMode = monitorHelper.isLocked(activePackage.getPackageName());

        // The app's own exempt pages (its play-hint page, the lock screen...) always count as hint
        // pages, whatever the lists say: there the user has left the watched apps.
        if (ExemptActivities.isExemptActivity(activePackage)) {
            mAllowListed = false;
            mIsHintShow = true;
            disableMode = false;
        }

        checkMode = 0;

        // A gap longer than punishMillis + sleepTime + 3 s under an interval handler means any
        // punishment has already been served, so state resets. Example: with punish 10 min and
        // sleep 5 s, any gap over 10 min 8 s resets.
        if (!mAllowListed) {
            if (nowMillis - lastCheckTime > (punishMillis + sleepTime + 3000L) && punishSituationHandler != null && totalPunish == 0 && punishMillis > 1) {
                lastCheckTime = nowMillis;
                punishTime = 0;
                sleepTime = normalSleepMillis;
                saveCurrentDb();
                isInPunish = false;
                isInTotalPunish = false;
                lastStatusOn = false;
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("PunishMonitor", "now-lastCheckTime>punish in shouldPunish , punish=" + punishMillis);
                }
            } else if (nowMillis - lastCheckTime > 70000L && !lastStatusOn && isScreenOn) {
                lastStatusOn = false;
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("PunishMonitor", "now - lastCheckTime > ONE_MINUTE + 10 * ONE_SECOND , punish=" + punishMillis);
                }
                isScreenOn = false;
            }
        } else {
            if (nowMillis - lastCheckTime > 70000L && !lastStatusOn && isScreenOn) {
                lastStatusOn = false;
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("PunishMonitor", "now - lastCheckTime > ONE_MINUTE + 10 * ONE_SECOND 2, punish=" + punishMillis);
                }
                isScreenOn = false;
            }
        }

        // A poll that follows an "off" poll credits only half the gap. Example: a 20 s gap after
        // an off poll adds 10 s of play.
        if (!lastStatusOn) {
            playTimeDelta = (nowMillis - lastCheckTime) / 2;
        } else {
            playTimeDelta = (nowMillis - lastCheckTime);
        }

        // The blacklist ends 1 s after its end time, which also clears the whitelist flag and the
        // hint mode.
        if ((nowMillis - blackListEndMillis) >= 1000L) {
            inBlackList = false;
            inWhiteList = false;
            hintMode = PunishMode.NONE;
            blackListEndMillis = 0;
        }

        showingHint = false;
        floatInfo = TipViewController.PunishInfo.obtain();
        // 是否记录本次使用状态
        boolean shouldRecordUsage;
        if (punishSituationHandler != null) {
            // During a punishment, an unlocked device under a handler that ignores the whitelist
            // counts as off, so time keeps draining.
            if (isInPunish && unlocked && punishSituationHandler.isIgnoreWhiteList()) {
                isScreenOn = false;
            }

            if (!isInPunish && isScreenOn && !lastStatusOn) {
                if (punishSituationHandler.isUseTotalPunishTime()) {
                    totalPunishTime = countAlreadyPlayTime(false, true);
                }
            }
            if (isScreenOn && !mIsHintShow) {
                // Whitelisted page: only the first poll after an "off" poll, during an interval
                // punishment, drains punishTime one-to-one. A safe package shows its own state and
                // turns the punishing overlay off.
                if (mAllowListed) {
                    checkMode = 1;
                    showingHint = true;
                    clearFloatText();
                    boolean onSafe = false;
                    if (monitorHelper.isSafePackage(activePackage.getPackageName())) {
                        monitorHelper.setActivityState(activePackage, mIsMasked, isResolved, true);
                        onSafe = true;
                    }
                    monitorHelper.setPunishing(!onSafe);
                    //白名单模式，只充能
                    if (isInPunish && !lastStatusOn && totalPunish == 0) {
                        punishTime -= (nowMillis - lastCheckTime);
                    }
                    shouldRecordUsage = isScreenOn;
                } else {
                    // Monitored page. Outside a punishment the rate is 1. Inside one it is
                    // intervalMillis/punishMillis, capped at 10000, and polling speeds up
                    // fivefold. Example: ratio 3 and 5 s on the app adds 15 s of punishTime, which
                    // is 5 s more of punishment.
                    checkMode = 2;
                    //计算倍率
                    double multiple;
                    if (isInPunish) {
                        sleepTime = sleepTime / 5;
                    }
                    if (isInPunish) {
                        if (punishMillis == 0) {
                            multiple = 10000.0;
                        } else {
                            multiple = ((double) intervalMillis) / punishMillis;
                        }
                        if (multiple > 10000) multiple = 10000; //加个最大值
                    } else {
                        multiple = 1.0;
                    }

                    //获取是进是退
                    if (!lastStatusOn) multiple = -multiple;

                    // A locked page with a non-negative rate is not billed; only its usage is
                    // recorded.
                    if (disableMode && multiple >= 0.0) {
                        shouldRecordUsage = true;
                    } else {
                        if (totalPunish == 0) {
                            punishTime += (nowMillis - lastCheckTime) * multiple;
                        }

                        // Total play grows only on pages that are not locked and only while the
                        // rate is positive.
                        if (!disableMode && multiple > 0.0) {
                            totalPunishTime += playTimeDelta;
                        }
                        shouldRecordUsage = false;
                    }

                    // The in-memory total alone does not start a total punishment. It is recounted
                    // from usage records, or zeroed when the handler does not use total time, and
                    // only a confirmed overrun opens a row. totalPunish is the time to one minute
                    // past the handler's end. Clearing lastSaveToSpMillis forces the next saveToSp
                    // to write.
                    if (totalPunishTime >= totalIntervalMillis) {
                        if (!isInPunish) {
                            if (punishSituationHandler.isUseTotalPunishTime()) {
                                totalPunishTime = countAlreadyPlayTime(false, false);
                            } else {
                                totalPunishTime = 0;
                            }
                            if (totalPunishTime >= totalIntervalMillis) {
                                totalPunish = getTotalRemainingMillis();
                                lastPunishMillis = TimeUtil.now();
                                punishRowId = PunishStatisticsSaver.saveMonitorCount(TimeUtil.getTodayString(), TimeUtil.toTimeOfDay(nowMillis), nowMillis, 0L, 0L, "statistics_type_punish", punishSituationHandler.getName(), punishSituationHandler.toJson());

                                PreferenceUtil.putLong("last_punish_millis", lastPunishMillis);
                                PreferenceUtil.putLong("monitor_tag_punish_current_dbraw", punishRowId);
                                Analytics2.onEvent("count_punish_max");
                                MonitorHandler.getInstance().switchSituation(this);
                                ToastUtil.showToast(R.string.punish_monitor_total_time_ended);
                                isInPunish = true;
                                isInTotalPunish = true;
                                lastSaveToSpMillis = 0;
                                lastTickSecond = -1;
                            }
                        }
                    } else {
                        // Interval reached. A zero punishMillis only shows the play-hint page with
                        // the interval in minutes and restarts the count. A punishMillis of 1, set
                        // when the handler has no interval timing, just restarts the count. Any
                        // other value opens a row and starts the punishment.
                        if (punishTime >= intervalMillis) {
                            if (!isInPunish) {
                                if (punishMillis == 0) {
                                    MonitorPlayHintActivity.start(appContext, (int) (intervalMillis / (60 * 1000)));
                                    punishTime = 0;
                                    lastTickSecond = -1;
                                } else if (punishMillis == 1) {
                                    punishTime = 0;
                                    lastTickSecond = -1;
                                } else {
                                    //实时录到数据库
                                    lastPunishMillis = TimeUtil.now();
                                    punishRowId = PunishStatisticsSaver.saveMonitorCount(TimeUtil.getTodayString(), TimeUtil.toTimeOfDay(nowMillis), nowMillis, 0L, 0L, "statistics_type_punish", punishSituationHandler.getName(), punishSituationHandler.toJson());
                                    PreferenceUtil.putLong("last_punish_millis", lastPunishMillis);
                                    PreferenceUtil.putLong("monitor_tag_punish_current_dbraw", punishRowId);

                                    Analytics2.onEvent("count_punish");
                                    MonitorHandler.getInstance().switchSituation(this);
                                    ToastUtil.showToast(R.string.punish_monitor_play_time_ended);
                                    isInPunish = true;
                                    isInTotalPunish = false;
                                    lastSaveToSpMillis = 0;
                                    lastTickSecond = -1;
                                }
                            }
                        } else {
                            // The total-time notice takes priority over the interval notice. Each
                            // fires once until its flag is cleared. Example: a 60-minute total
                            // with a 2-minute window notifies at 58 minutes.
                            long timeToIntervalNotification = intervalMillis - noticeWindowMillis;
                            long timeToTotalNotification = totalIntervalMillis - noticeWindowMillis;
                            if (timeToTotalNotification > 0 && totalPunishTime >= timeToTotalNotification) {
                                //快达到总时间时提醒一次
                                if (!notifiedTotal && !isInPunish) {
                                    String content = String.format(appContext.getString(R.string.notify_ticker_min), TimeUtil.formatShortDuration((int) ((totalIntervalMillis - totalPunishTime) / 1000)));
                                    EventBus.getDefault().post(new Events.UpdateNotification(content, "getaway_punish"));
                                    notifiedTotal = true;
                                    ToastUtil.showToast(content);
                                }
                            } else if (timeToIntervalNotification > 0 && punishTime >= timeToIntervalNotification) {
                                //快达到间隔时间时提醒一次
                                if (!notifiedInterval && !isInPunish) {
                                    String content = String.format(appContext.getString(R.string.notify_ticker_min), TimeUtil.formatShortDuration((int) ((intervalMillis - punishTime) / 1000)));
                                    EventBus.getDefault().post(new Events.UpdateNotification(content, "getaway_punish"));
                                    notifiedInterval = true;
                                    ToastUtil.showToast(content);
                                }
                            }
                        }
                    }

                    monitorHelper.setActivityState(activePackage, mIsMasked, isResolved, false);

                    if (isInPunish) {
                        clearFloatText();
                    } else {
                        updateFloatText();
                    }
                }
            } else {
                // Off or hint page. A delayed punishment leaves the counters untouched while the
                // first flag is set; the alarm and overlay steps below still run.
                if (delayedPunish && appLeft) {
                    //延时的惩罚不用进行操作
                    checkMode = 0;
                } else {
                    //计算倍率
                    double multiple;
                    // The drain rate is intervalMillis/punishMillis/2, doubled after an "off" poll
                    // and capped at 10000. Example: interval 30, punish 10, last poll on: 1.5, so
                    // a 10 s gap drains 15 s. A running total-time punishment freezes punishTime,
                    // and a rate at or below 0.0001 is zeroed after a toast.
                    if (totalPunish <= 0) {
                        if (punishMillis == 0) {
                            multiple = 10000.0;
                        } else {
                            multiple = ((double) intervalMillis) / punishMillis / 2;
                        }

                        if (!lastStatusOn) multiple *= 2;
                        if (multiple > 10000) multiple = 10000; //加个最大值
                        if (multiple <= 0.0001) {
                            ToastUtil.showToast(R.string.punish_time_calculation_error);
                            multiple = 0;
                        }
                    } else {
                        multiple = 0.0;
                    }
                    if (AppLog.isFileLogEnabled()) {
                        AppLog.debug("PunishMonitor", "multiple=" + multiple);
                    }

                    // The idle delay grows by about half each pass. Example: 5000 becomes 7550
                    // before the clamps below.
                    sleepTime += (sleepTime + 100) / 2;
                    punishTime -= (nowMillis - lastCheckTime) * multiple;
                }
                // 惩罚结束时通过闹钟提醒
                if (noticeAfterPunish && isInPunish) {
                    if (totalPunish > 0) {
                        AlarmHelper.scheduleRefresh(appContext, nowMillis + totalPunish + 1000L, 102);
                    } else {
                        long refreshTime = (long) (nowMillis + punishMillis * ((double) punishTime / (double) intervalMillis)) + 1000L;
                        AlarmHelper.scheduleRefresh(appContext, refreshTime, 102);
                    }
                }

                // A hint page with the screen on is billed as whitelist time through checkMode 1
                // and has its usage recorded.
                if (mIsHintShow && isScreenOn) {
                    checkMode = 1;
                    shouldRecordUsage = true;
                } else {
                    shouldRecordUsage = false;
                }
                clearFloatText();
                boolean onSafe = false;
                if (mIsHintShow && monitorHelper.isSafePackage(activePackage.getPackageName())) {
                    monitorHelper.setActivityState(activePackage, mIsMasked, isResolved, true);
                    onSafe = true;
                }
                monitorHelper.setPunishing(!onSafe);
            }
        } else {
            // With no handler, punishTime drains at the leftover rate (0.5 when punishMillis is
            // 0), doubled after an "off" poll, plus one-to-one wall time. Example: rate 1.5 and a
            // 10 s gap drain 25 s. sleepTime roughly doubles each pass.
            if (isOnMonitoredApp && isScreenOn) {
                monitorHelper.setActivityState(activePackage, mIsMasked, isResolved, false);
            }
            //没有监管，按照倍率消耗时间
            double multiple;
            if (punishMillis == 0) {
                multiple = 0.5;
            } else {
                multiple = ((double) intervalMillis) / punishMillis / 2;
            }

            if (!lastStatusOn) multiple *= 2;

            if (multiple == 0.0) multiple = 1.0;
            if (multiple > 10000) multiple = 10000; //加个最大值

            checkMode = 0;
            punishTime = (long) (punishTime - (nowMillis - lastCheckTime) * multiple) - (nowMillis - lastCheckTime);
            sleepTime += sleepTime + 100;

            if (isOnMonitoredApp) {
                updateFloatText();
            } else {
                clearFloatText();
            }
            shouldRecordUsage = false;
        }

        // An interval reset needs real interval timing; a handler without it carries
        // Long.MAX_VALUE here. A total punishment ends once totalPunishTime is no longer positive.
        // Both close the open row.
        boolean resetInterval = punishTime < 0 && intervalMillis != Long.MAX_VALUE;
        boolean resetTotal = totalPunish > 0 && totalPunishTime <= 0;

        if (resetInterval || resetTotal) {
            if (resetTotal) {
                notifiedTotal = false;
                totalPunishTime = 0;
                totalPunish = 0;
                punishTime = 0;
            }
            if (resetInterval) {
                punishTime = 0;
                notifiedInterval = false;
            }
            //解除惩罚
            saveCurrentDb();
            isInPunish = false;
            isInTotalPunish = false;
        }
        // Dropping back below the notice window re-arms the interval notice.
        if (punishTime < intervalMillis - noticeWindowMillis) {
            //恢复前台提醒标志
            notifiedInterval = false;
        }
        if (punishTime > intervalMillis) punishTime = intervalMillis;
        if (punishTime < 0) punishTime = 0;

        // Poll delay policy: capped at punishSleepMillis while punishing, capped at 1 s on the
        // blacklist, exactly 1 s near the threshold, and otherwise capped at normalSleepMillis,
        // with a 1 s floor on every path. Example: with a 2-minute window and a 30-minute
        // interval, polling is per second from 28 minutes on.
        if (isInPunish) {
            if (sleepTime > punishSleepMillis) sleepTime = punishSleepMillis;
        } else {
            if (inBlackList) {//黑名单模式
                if (sleepTime > 1000) sleepTime = 1000;
            } else {
                if (intervalMillis > 0 && punishTime >= intervalMillis - nearPunishWindowMillis) {
                    //快提醒了就改成最高频率
                    sleepTime = 1000;
                } else {
                    if (sleepTime > normalSleepMillis) sleepTime = normalSleepMillis;
                }
            }
        }
        if (sleepTime < 1000) sleepTime = 1000;

        // Usage state is written only outside punishment, lists and suspension. A locked page is
        // stored as grey and any other page as white.
        if (shouldRecordUsage && !isInPunish && !inBlackList && !inWhiteList && !isSuspended) {
            if (disableMode) {
                AppUsageRecord.updateUsageState(nowMillis, activePackage.getPackageName(), "monitor_grey", isPunishActive);
            } else {
                AppUsageRecord.updateUsageState(nowMillis, activePackage.getPackageName(), "monitor_white", isPunishActive);
            }
        }

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "shouldPunish lastStatusOn =" + lastStatusOn);
        }

        // A hint page never counts as "on", so the next poll uses the half or reversed rates.
        if (mIsHintShow) {
            lastStatusOn = false;
        } else {
            lastStatusOn = isScreenOn;
        }

        lastCheckTime = nowMillis;

        // The numeric counters are written at most every 15 s; the punishment flags are written on
        // every call.
        saveToSp();

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "shouldPunish punishSituationHandler =" + punishSituationHandler);
            AppLog.debug("PunishMonitor", "shouldPunish punishTime =" + punishTime);
            AppLog.debug("PunishMonitor", "shouldPunish interval =" + intervalMillis);
            AppLog.debug("PunishMonitor", "shouldPunish punish =" + punishMillis);
            AppLog.debug("PunishMonitor", "shouldPunish totalPunishTime =" + totalPunishTime);
            AppLog.debug("PunishMonitor", "shouldPunish totalInterval =" + totalIntervalMillis);
            AppLog.debug("PunishMonitor", "shouldPunish totalPunish =" + totalPunish);
            AppLog.debug("PunishMonitor", "shouldPunish sleepTime =" + sleepTime);
            AppLog.debug("PunishMonitor", "shouldPunish isInPunish =" + isInPunish);
            AppLog.debug("PunishMonitor", "shouldPunish isInTotalPunish =" + isInTotalPunish);
            AppLog.debug("PunishMonitor", "shouldPunish isInBlackList =" + inBlackList);
            AppLog.debug("PunishMonitor", "shouldPunish isScreenOn =" + isScreenOn);
            AppLog.debug("PunishMonitor", "=============================================");
        }

        // Must run last, since it reads the checkMode and playTimeDelta decided in this pass.
        recordPlayTime();
        return isInPunish;
    }

    public final void clearFloatText() {
        floatView.setPunishInfo(null);
    }

    /**
     * 结束当前惩罚记录并保存到数据库
     */
    public final void saveCurrentDb() {
        // Does nothing but log when no row is open. notifyPunishFinished reads punishRowId, so it
        // runs before the id is cleared. The elapsed minutes are truncated, as in startPunish.
        if (punishRowId != -1L) {
            long end = TimeUtil.now();
            PunishStatisticsSaver.saveOnPunishFinished(punishRowId, (int) ((end - lastPunishMillis) / (60 * 1000)), end - lastPunishMillis, 0, 0, -1, 0);

            notifyPunishFinished();

            punishRowId = -1L;
            lastPunishMillis = 0;
            PreferenceUtil.putLong("monitor_tag_punish_current_dbraw", -1L);
            NotifyCanceler.checkAutoUpload(null);

            MonitorHandler.getInstance().startPunish(this);
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "saveCurrentDb");
        }
    }

    @Override
    public boolean isSameRecord(JobMonitor callback) {
        // Builds notifyText and returns whether any text was produced. Callers of other types get
        // false. Example for the blacklist countdown: 125000 ms left plus 1000 gives 2 minutes 6
        // seconds, and the text changes only when the second changes.
        if (!deleteTagged) {
            return false;
        }
        if (!(callback instanceof PomodoroSoundController)) {
            return false;
        }
        hasNotifyText = false;
        boolean tickChanged = false;
        boolean appendAllDayText = true;
        if (inBlackList) {
            long minutes = (long) (((double) blackListEndMillis - (double) nowMillis + 1000.0) / 60000.0);
            long seconds = (long) (((double) blackListEndMillis - (double) nowMillis + 1000.0) % 60000.0 / 1000.0);
            if (seconds != lastTickSecond) {
                hasNotifyText = true;
                notifyText = NotifyStrings.foregroundNotifyPunishApp + minutes + NotifyStrings.timeBaseMinuteRealFull + seconds + NotifyStrings.timeBaseSecondRealFull;
                lastTickSecond = seconds;
                tickChanged = true;
            }
        }
        if (punishSituationHandler != null && punishSituationHandler.isIsusing()) {
            hasNotifyText = true;
            if (isInPunish) {
                if (totalPunish > 0) {
                    notifyText = NotifyStrings.foregroundNotifyPunishTillEnd + punishSituationHandler.getEnd();
                } else {
                    // Real time left is punishTime divided by the rate. Example: 900000 ms with a
                    // ratio of 3 gives 5 minutes 0 seconds.
                    double ratio = (double) intervalMillis / (double) punishMillis;
                    long currentPunishTime = punishTime;
                    long minutes = (long) ((double) currentPunishTime / ratio / 60000.0);
                    long seconds = (long) ((double) currentPunishTime / ratio % 60000.0 / 1000.0);
                    if (seconds != lastTickSecond) {
                        hasNotifyText = true;
                        notifyText = NotifyStrings.foregroundNotifyPunish + minutes + NotifyStrings.timeBaseMinuteRealFull + seconds + NotifyStrings.timeBaseSecondRealFull;
                        lastTickSecond = seconds;
                    } else {
                        // When the second is unchanged, notifyText still holds the previous build
                        // with its all-day line, so it is appended only if the blacklist text was
                        // rebuilt in this pass.
                        appendAllDayText = tickChanged;
                    }
                }
            } else if (punishSituationHandler.isUseIntervalPunishTime() && punishSituationHandler.isUseTotalPunishTime()) {
                long intervalMinutes = (intervalMillis - punishTime) / 60000L;
                long intervalSeconds = (intervalMillis - punishTime) % 60000L / 1000L;
                long totalMinutes = (totalIntervalMillis - totalPunishTime) / 60000L;
                long totalSeconds = (totalIntervalMillis - totalPunishTime) % 60000L / 1000L;
                // Whole minutes are shown from 2 minutes up; below that the count switches to
                // seconds. Example: 1 min 35 s remaining shows as 95 seconds.
                if (intervalMinutes > 1L) {
                    hasNotifyText = true;
                    notifyText = NotifyStrings.foregroundNotifyTickerMin + intervalMinutes + NotifyStrings.timeBaseMinuteRealFull;
                } else {
                    hasNotifyText = true;
                    notifyText = NotifyStrings.foregroundNotifyTickerMin + (intervalMinutes * 60000L / 1000L + intervalSeconds) + NotifyStrings.timeBaseSecondRealFull;
                }
                if (totalMinutes > 1L) {
                    hasNotifyText = true;
                    // The total-time countdown is joined to the interval text with a dash.
                    notifyText = notifyText + "-" + NotifyStrings.foregroundNotifyTickerMinTotal + totalMinutes + NotifyStrings.timeBaseMinuteRealFull;
                } else {
                    hasNotifyText = true;
                    notifyText = notifyText + "-" + NotifyStrings.foregroundNotifyTickerMinTotal + (totalMinutes * 60000L / 1000L + totalSeconds) + NotifyStrings.timeBaseSecondRealFull;
                }
            } else if (punishSituationHandler.isUseIntervalPunishTime()) {
                long intervalMinutes = (intervalMillis - punishTime) / 60000L;
                long intervalSeconds = (intervalMillis - punishTime) % 60000L / 1000L;
                if (intervalMinutes > 1L) {
                    hasNotifyText = true;
                    notifyText = NotifyStrings.foregroundNotifyTickerMin + intervalMinutes + NotifyStrings.timeBaseMinuteRealFull;
                } else {
                    hasNotifyText = true;
                    notifyText = NotifyStrings.foregroundNotifyTickerMin + (intervalMinutes * 60000L / 1000L + intervalSeconds) + NotifyStrings.timeBaseSecondRealFull;
                }
            } else {
                long totalMinutes = (totalIntervalMillis - totalPunishTime) / 60000L;
                long totalSeconds = (totalIntervalMillis - totalPunishTime) % 60000L / 1000L;
                if (totalMinutes > 1L) {
                    hasNotifyText = true;
                    notifyText = NotifyStrings.foregroundNotifyTickerMinTotal + totalMinutes + NotifyStrings.timeBaseMinuteRealFull;
                } else {
                    hasNotifyText = true;
                    notifyText = NotifyStrings.foregroundNotifyTickerMinTotal + (totalMinutes * 60000L / 1000L + totalSeconds) + NotifyStrings.timeBaseSecondRealFull;
                }
            }
            // The all-day line is built with a 6-hour show threshold and a 1-hour notice
            // threshold.
            if (appendAllDayText) {
                String allDayText = buildAllDayText(21600000L, 3600000L, "");
                if (!TextUtils.isEmpty(allDayText)) {
                    notifyText = notifyText + "\n" + allDayText.replace(NotifyStrings.replaceFrom, NotifyStrings.replaceTo);
                }
            }
        }
        return hasNotifyText;
    }

    //记录已经玩的时间
    public final void recordPlayTime() {
        // checkMode 2 adds playTimeDelta to today's play time. Reaching allDayLengthMillis
        // switches to the all-day rates, which are preference values when the advanced whitelist
        // is on and otherwise 180 s of punishment per 60 s of interval. Falling back below it
        // restores the handler's rates. checkMode 1 bills whitelist time; 0 records nothing.
        if (checkMode == 2) {
            allDayPlayTime = MonitorStatisticsSaver.savePlayTime(TimeUtil.getTodayStartMillis(), playTimeDelta);
            if (allDayPlayTime >= allDayLengthMillis) {
                //已经满了全天监管的时间，切换到全天监管的计时设置
                if (!allDayPunishing) {
                    allDayPunishing = true;
                    if (MonitorHandler.getInstance().isAdvancedWhiteListEnabled) {
                        punishMillis = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_punish", 180) * 1000L;
                        intervalMillis = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_interval", 60) * 1000L;
                    } else {
                        punishMillis = 180000L;
                        intervalMillis = 60000L;
                    }
                }
            } else if (allDayPunishing) {
                allDayPunishing = false;
                if (punishSituationHandler != null && punishSituationHandler.isUseIntervalPunishTime()) {
                    // 有监管，使用监管时间
                    punishMillis = punishSituationHandler.getPunishMillis();
                    intervalMillis = punishSituationHandler.getIntervalMillis();
                } else {
                    // Long.MAX_VALUE with punishMillis 1 marks a handler without interval timing.
                    // checkComponent never starts a punishment from this pair.
                    intervalMillis = Long.MAX_VALUE;
                    punishMillis = 1;
                }
            }
        } else if (checkMode == 1) {
            MonitorStatisticsSaver.saveMonitorWhiteListPlayTime(TimeUtil.getTodayStartMillis(), playTimeDelta);
        }
    }

    /**
     * While punishing it returns the time to the handler's end for a total punishment,
     * blackListEndMillis scaled by 1000 on the blacklist, and otherwise punishMillis. Outside a
     * punishment it returns 0.
     */
    @Override
    public double getRatioDouble() {
        if (isInPunish) {
            return (punishSituationHandler != null && totalPunish > 0) ? getTotalRemainingMillis() : inBlackList ? blackListEndMillis * 1000L : punishMillis;
        } else {
            return 0;
        }
    }

    /**
     * -1 for blacklist or total-time punishments, 1 for interval punishments, 0 outside any
     * punishment.
     */
    @Override
    public double getRatio() {
        return isInPunish ? (inBlackList || (punishSituationHandler != null && totalPunish > 0)) ? -1.0 : 1.0 : 0;
    }

    /**
     * Clears the delay flag; the argument is not used.
     */
    @Override
    public void setDelay(int sec) {
        delayedPunish = false;
    }

    /**
     * Marks the punishment as delayed, so checkComponent stops counting while the first flag is
     * set, and records the seconds and reason on any open row.
     */
    @Override
    public void setPunishTypeAndTag(int sec, String reason) {
        delayedPunish = true;
        long row = punishRowId;
        if (row != -1L) {
            PunishStatisticsSaver.saveOnDelayPunish(row, sec, reason);
        }
    }

    /**
     * Takes minutes off the delay recorded for the running punishment.
     */
    @Override
    public void setCount(int minutes) {
        // Stored as a negative delay on the open row; nothing is written when no row is open.
        if (punishRowId != -1L) {
            PunishStatisticsSaver.saveOnDelayPunish(punishRowId, -minutes, null);
        }
    }

    /**
     * 跳过惩罚
     */
    @Override
    public void setPackageName(String packageName) {
        // Skips the running punishment. A skipped total punishment is counted for today, which
        // moves the start used by countAlreadyPlayTime. The remaining time is read before
        // punishTime is zeroed, and the row stores elapsed plus remaining time. Example: 4 minutes
        // served with 6 left records 10 minutes. startPunish then resets without closing the row a
        // second time, since the id is already -1.
        MonitorHandler.ensureMonitorThread();
        //跳过总时间惩罚时记录今日跳过次数
        if (punishSituationHandler != null && totalPunish > 0) {
            DailyClickSaver.addPunishMaxSkiped(punishSituationHandler);
        }
        if (punishRowId != -1L) {
            long skipTime = (long) getPunishDouble();
            long end = TimeUtil.now();
            PunishStatisticsSaver.skipPunishCount(punishRowId, (int) ((end - lastPunishMillis + skipTime) / (60 * 1000)), end - lastPunishMillis + skipTime, 0, 0, skipTime, PointsManager.getCachedSkipPointCost(), -1, packageName);
            lastPunishMillis = 0;
            lastPunishSaverId = -1;

            notifyPunishFinished();

            punishRowId = -1;

            MonitorHandler.getInstance().startPunish(this);
        }
        punishTime = 0;
        startPunish();
        rescheduleChecks();
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "SkipPunish in monitor");
        }
    }

    /**
     * Throttled by nowMillis against lastSaveToSpMillis; setting that field to 0 forces the next
     * write.
     */
    public final void saveToSp() {
        if (nowMillis - lastSaveToSpMillis >= 15000L) {
            PreferenceUtil.putLong("monitor_tag_last_check_time", lastCheckTime);
            PreferenceUtil.putLong("monitor_tag_punish_time", punishTime);
            PreferenceUtil.putLong("monitor_tag_total_punish_time", totalPunishTime);
            lastSaveToSpMillis = nowMillis;
        }
        PreferenceUtil.putBoolean("monitor_tag_is_in_punish", isInPunish);
        PreferenceUtil.putBoolean("monitor_tag_is_in_total_punish", isInTotalPunish);
    }

    /**
     * Re-posts itself to the monitor thread. The all-day start is honoured only with the advanced
     * whitelist; the length is stored in minutes, with a default of 180 giving 3 hours. Saving a
     * zero delta returns today's stored play time. The cached handler is reloaded and its saver id
     * reattached, so that selectSuitableHandler can compare ids with the previous punishment
     * before rebuilding the checkpoints.
     */
    public void readSettings() {
        if (!MonitorHandler.getInstance().isOnMonitorThread()) {
            MonitorHandler.getInstance().postToMonitorThread(this::readSettings);
            return;
        }
        deleteTagged = PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true);
        noticeAfterPunish = PreferenceUtil.getBoolean("both_tag_punish_notice_after_punish", false);
        allDayMode = PreferenceUtil.getBoolean("both_tag_punish_monitor_all_day", false);
        if (!MonitorHandler.getInstance().isAdvancedWhiteListEnabled) {
            allDayStartMillis = 0;
        } else {
            allDayStartMillis = PreferenceUtil.getLong("both_tag_punish_monitor_all_day_start", 0L);
        }
        if (allDayMode) {
            allDayLengthMillis = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_length", 180) * 60000L;
        } else {
            allDayLengthMillis = Long.MAX_VALUE;
        }

        allDayPlayTime = MonitorStatisticsSaver.savePlayTime(TimeUtil.getTodayStartMillis(), 0L);
        if (!deleteTagged) {
            isInPunish = false;
            isInTotalPunish = false;
            lastStatusOn = false;
            sleepTime = idleSleepMillis;
        }

        // 首先清除punishSituationHandler，必须得在重取之前
        punishSituationHandler = null;
        lastSuitableHandler = loadPunishHandlerFromCache();
        long savedId = lastPunishSaverId = PreferenceUtil.getLong("last_punish_situation_saver_id", -1L);
        if (lastSuitableHandler != null && savedId != -1) {
            PunishHandlerSaver saver = new PunishHandlerSaver();
            saver.setId(lastPunishSaverId);
            lastSuitableHandler.setHandlerSaver(saver);
        }
        rescheduleChecks();
        selectSuitableHandler();
    }

    /**
     * Two clocks. Without a custom start, one day key resets punishTime and totalPunishTime and
     * runs the daily reward. With a custom start, the shifted supervision day only refreshes the
     * float and the checkpoints, while the calendar day does the resets.
     */
    public final void updateDateBoundary() {
        long dateMillis = nowMillis + TimeUtil.getZoneOffset();
        if (allDayStartMillis == 0) {
            long refreshTodayDateMillis = ((dateMillis - allDayStartMillis) / 86400000L * 86400000L);
            if (lastRefreshDateMillis != refreshTodayDateMillis) {
                refreshFloatView();
                AppLog.info("PunishMonitor", "lastTodayDateMillisToRefreshApp != dateMillis");
                //过了一天，总时间都设为0
                punishTime = 0;
                totalPunishTime = 0;

                allDayNotifiedFlag = false;
                lastRefreshDateMillis = refreshTodayDateMillis;
                lastTodayDateMillis = refreshTodayDateMillis;
                refreshDailyReward();
                rescheduleChecks();
            }
        } else {
            //更新全天监管的日期
            long refreshTodayDateMillis = (dateMillis - allDayStartMillis) / 86400000L * 86400000L;
            if (lastRefreshDateMillis != refreshTodayDateMillis) {
                refreshFloatView();
                lastRefreshDateMillis = refreshTodayDateMillis;
                rescheduleChecks();
            }

            long todayDateMillis = dateMillis / 86400000L * 86400000L;
            if (lastTodayDateMillis != todayDateMillis) {
                AppLog.info("PunishMonitor", "lastTodayDateMillis != dateMillis");
                //过了一天，总时间都设为0
                punishTime = 0;
                totalPunishTime = 0;
                allDayNotifiedFlag = false;
                lastTodayDateMillis = todayDateMillis;
                refreshDailyReward();
                rescheduleChecks();
            }
        }
    }

    /**
     * Returns null when all-day mode is off and an empty string when more than showThresholdMillis
     * remain. Otherwise it returns a remaining or overrun line. Within the notice threshold,
     * today's stored play time is re-read and the notice is posted once per day. Example: 3 hours
     * allowed and 2.5 hours played leaves 30 minutes, under 1 hour, so the notice fires.
     */
    public String buildAllDayText(long showThresholdMillis, long noticeThresholdMillis, String defaultText) {
        if (!allDayMode) {
            return null;
        }
        String allDayText = defaultText;
        long deltaMillis = allDayLengthMillis - allDayPlayTime;
        if (deltaMillis > showThresholdMillis) {
            allDayText = "";
        } else if (deltaMillis > 0) {
            if (!allDayNotifiedFlag && deltaMillis < noticeThresholdMillis && punishSituationHandler != null) {
                // 查询最新今日时长，再决定是否通知
                MonitorStatisticsSaver newMonitorStatisticsSaver = MonitorStatisticsSaver.getTimeFromMonitorTableWithDate(TimeUtil.getTodayStartMillis());
                if (newMonitorStatisticsSaver != null) {
                    long newMonitorPlayTime = newMonitorStatisticsSaver.getPlay_time();
                    deltaMillis = allDayLengthMillis - newMonitorPlayTime;
                    if (deltaMillis > 0 && deltaMillis < noticeThresholdMillis && punishSituationHandler != null) {
                        allDayNotifiedFlag = true;
                        EventBus.getDefault().post(new Events.UpdateNotification(appContext.getString(R.string.all_day_notify, TimeUtil.formatShortDuration((int) (deltaMillis / 1000))), "getaway_punish", false, false, false));
                    }
                }
            }
            allDayText = NotifyStrings.allDayRemainPrefix + TimeUtil.formatShortDuration((int) (deltaMillis / 1000));
        } else {// 否则显示超出的时间
            allDayText = NotifyStrings.allDayOverPrefix + TimeUtil.formatShortDuration((int) ((-deltaMillis) / 1000));
        }
        return allDayText;
    }

    public final void loadPunishNoticeSetting() {
        // Both windows come from one setting stored in seconds.
        noticeWindowMillis = nearPunishWindowMillis = PunishNoticeSettingCard.getPunishNoticeTimeSecond() * 1000L;
    }

    /**
     * Returns null when the file is missing, when reading it throws, which leaves the text null,
     * or when the text is empty.
     */
    public static PunishSituationHandler loadPunishHandlerFromCache() {
        File cacheFile = getCacheFile();
        if (!cacheFile.exists()) return null;
        AppLog.debug("PunishMonitor", "file.exists()");
        String json = null;
        try {
            json = CloseUtils.readString(cacheFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppLog.debug("PunishMonitor", "json=" + json);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        PunishSituationHandler handler = PunishSituationHandler.creatFromJson(json);
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "getPunishHandlerFromCacheFile handler=" + handler);
        }
        return handler;
    }

    /**
     * Fixed file under the app's files directory. It is written by selectSuitableHandler and
     * deleted by startPunish.
     */
    @NonNull
    public static File getCacheFile() {
        return new File(GetAwayApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator
                + "current_punish_monitor_cache.json");
    }

    public void setMonitorFloatVisible(boolean trigger) {
        monitorHelper.setEnabled(trigger);
    }

    /**
     * Fills floatInfo with the countdowns for the handler's timing modes. An exhausted side uses
     * Long.MAX_VALUE for its minutes, so only the live side drives the expand or hide state.
     * Example: 125000 ms left gives 2 minutes and 5 seconds, and under 2 minutes the float
     * expands. The display state is passed on only in easy mode.
     */
    public final void updateFloatText() {
        if (!shouldShowFloatEffect()) {
            return;
        }

        if (punishSituationHandler != null) {
            long remainingMillis;
            long minuteTimeInterval;
            long minuteTotalInterval;
            String allDayLeftText;
            if (punishSituationHandler.isUseTotalPunishTime() && punishSituationHandler.isUseIntervalPunishTime()) {
                long intervalRemainingMillis = intervalMillis - punishTime;
                long totalRemainingMillis = totalIntervalMillis - totalPunishTime;
                if (intervalRemainingMillis > 0) {
                    if (intervalRemainingMillis > intervalMillis) intervalRemainingMillis = intervalMillis;
                    minuteTimeInterval = intervalRemainingMillis / (1000 * 60);
                    allDayLeftText = StringUtil.formatTwoParts(minuteTimeInterval, (intervalRemainingMillis % (1000 * 60)) / 1000);
                } else {
                    allDayLeftText = "00:00";
                    minuteTimeInterval = Long.MAX_VALUE;
                }
                if (totalRemainingMillis > 0) {
                    if (totalRemainingMillis > totalIntervalMillis)
                        totalRemainingMillis = totalIntervalMillis;
                    minuteTotalInterval = totalRemainingMillis / (1000 * 60);
                    allDayLeftText = allDayLeftText + NotifyStrings.punishMonitorTotalTime + StringUtil.formatTwoParts(minuteTotalInterval, (totalRemainingMillis % (1000 * 60)) / 1000);
                } else {
                    allDayLeftText = allDayLeftText + NotifyStrings.punishMonitorTotalZeroTime;
                    minuteTotalInterval = Long.MAX_VALUE;
                }
                // The float reports whichever limit runs out first.
                remainingMillis = Math.min(intervalRemainingMillis, totalRemainingMillis);
            } else if (punishSituationHandler.isUseTotalPunishTime()) {
                remainingMillis = (totalIntervalMillis - totalPunishTime);
                if (remainingMillis > 0) {
                    if (remainingMillis > totalIntervalMillis) remainingMillis = totalIntervalMillis;
                    minuteTotalInterval = remainingMillis / (1000 * 60);
                    allDayLeftText = NotifyStrings.punishMonitorCumulative + StringUtil.formatTwoParts(minuteTotalInterval, (remainingMillis % (1000 * 60)) / 1000) + "   ";
                    minuteTimeInterval = Long.MAX_VALUE;
                } else {
                    allDayLeftText = NotifyStrings.punishMonitorCumulativeZero;
                    minuteTimeInterval = Long.MAX_VALUE;
                    minuteTotalInterval = Long.MAX_VALUE;
                }
            } else {
                remainingMillis = (intervalMillis - punishTime);
                if (remainingMillis > 0) {
                    if (remainingMillis > intervalMillis) remainingMillis = intervalMillis;
                    minuteTimeInterval = remainingMillis / (1000 * 60);
                    allDayLeftText = "   " + StringUtil.formatTwoParts(minuteTimeInterval, (remainingMillis % (1000 * 60)) / 1000) + "   ";
                } else {
                    allDayLeftText = "   00:00   ";
                    minuteTimeInterval = Long.MAX_VALUE;
                }
                minuteTotalInterval = Long.MAX_VALUE;
            }
            if (showPunishLeftTime) {
                floatInfo.isPunishLeftShown = true;
                floatInfo.allDayLeftText = allDayLeftText;
            }
            floatInfo.lastCurrentMillis = remainingMillis;
            long shortMinute = Math.min(minuteTimeInterval, minuteTotalInterval);
            if (shortMinute < 2) {
                floatState = TipViewController.DisplayState.expand;
            } else if (shortMinute < 5) {
                floatState = TipViewController.DisplayState.hide;
            }
        }
        if (showAllDayLeftTime) {
            String allDayText = buildAllDayText((floatEasyMode ? 3600000L : 86400000L), 3600000L, "");
            if (!TextUtils.isEmpty(allDayText)) {
                floatInfo.isAllDayLeftShown = true;
                floatInfo.allDayRemainText = allDayText;
            } else {
                floatInfo.isAllDayLeftShown = false;
            }
        }
        if (floatEasyMode) {
            floatInfo.displayState = floatState;
        } else {
            floatInfo.displayState = null;
        }
        floatView.setPunishInfo(floatInfo);
        floatView.refreshFloatView();
    }

    /**
     * Reads punishRowId, so callers must run it before clearing the id. The notification id adds a
     * fixed offset to the row id, truncated to int. Depending on a preference, it then either
     * shows the result page or only tells MonitorHandler.
     */
    public final void notifyPunishFinished() {
        if (noticeAfterPunish) {
            Intent intent = PunishQueue.getPunishResultIntent(GetAwayApplication.getInstance(), null, -1, punishRowId);
            // The request code is derived from punishRowId, so each record gets its own notification and
            // intent. The flags are FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = PendingIntentFactory.create(appContext, (int) (punishRowId + 2222220L), intent, 201326592);
            EventBus.getDefault().post(new Events.UpdateNotification(appContext.getString(R.string.punish_monitor_supervision_lock_end),
                    "getaway_punish", true, true, false, (int) (punishRowId + 2222220L), pendingIntent));
        }
        if (PreferenceUtil.getBoolean("both_tag_show_result_when_finish_monitor", false)) {
            PunishQueue.showResult(GetAwayApplication.getInstance(), null, -1, punishRowId);
        } else {
            MonitorHandler.getInstance().onMonitorFinished(this);
        }
    }

    public void resetLastCheckTime() {
        lastCheckTime = TimeUtil.now();
    }

    public void updateNowMillis() {
        nowMillis = TimeUtil.now();
    }

    public void scheduleCheck() {
        if (!MonitorHandler.getInstance().isOnMonitorThread()) {
            MonitorHandler.getInstance().postToMonitorThread(this::scheduleCheck);
            return;
        }
        monitorHelper.refresh();
    }

    /**
     * Sums today's billable usage since the end of the last skipped total punishment, or since the
     * handler's start time. Records are read from 4 hours earlier so that lock and unlock marks
     * before the start are seen, and a record crossing the start is clipped. Unless forced, a
     * count just under the limit is snapped to limit + 1 s when the previous total had reached the
     * limit. Example: limit 60 min in a total punishment with 58.5 min counted gives 60 min 1 s.
     */
    public final long countAlreadyPlayTime(boolean isForceCountTime, boolean add1HourWhenFound) {
        long now = System.currentTimeMillis();
        if (punishSituationHandler == null) {
            return 0;
        }
        boolean findLastSkipSaver = DailyClickSaver.getPunishMaxSkipedCount(punishSituationHandler) > 0;
        PunishStatisticsSaver lastSkipPunishStatisticsSaver = null;
        if (findLastSkipSaver) {
            lastSkipPunishStatisticsSaver = PunishStatisticsSaver.queryLastSkipedSaver(TimeUtil.getTodayString(), "statistics_type_punish", punishSituationHandler.toJson());
        }
        // 从之前跳过的惩罚的结束点开始计算
        long start;
        if (lastSkipPunishStatisticsSaver != null) {
            start = lastSkipPunishStatisticsSaver.getStartTimeMillis() + lastSkipPunishStatisticsSaver.getPunishTimeMillis() - lastSkipPunishStatisticsSaver.getSkip_time();
        } else {
            start = TimeUtil.getTodayMillis() + TimeRangeUtil.getHour(punishSituationHandler.getStart()) * 3600000L + TimeRangeUtil.getMinute(punishSituationHandler.getStart()) * 60000L;
        }
        List<AppUsageRecord> usageStatisticsList = UsageQuery.getUsageRecords(start - 14400000L, TimeUtil.now());
        long alreadyPlayTime = 0;
        if (!CollectionUtils.isEmpty(usageStatisticsList)) {
            // 锁屏后到解锁前的记录不计入
            boolean isInPause = false;
            for (AppUsageRecord usageStatistics : usageStatisticsList) {
                String state = usageStatistics.getState();
                switch (state) {
                    case "monitor_black":
                    case "normal_use":
                    case "during_call":
                    case "punish_white":
                    case "use_under_monitor":
                    case "normal_use_conbine":
                    case "use_when_app_down":
                        if (!isInPause && usageStatistics.getEndTime() >= start) {
                            // The clone keeps the clipped duration out of the record list returned
                            // by the query.
                            if (usageStatistics.getStartTime() < start && usageStatistics.getEndTime() > start) {
                                // 记录跨越起始点，只计算起始点之后的部分
                                usageStatistics = usageStatistics.clone();
                                usageStatistics.setDuringTime(usageStatistics.getEndTime() - start);
                            }
                            if (!monitorHelper.isWhitelisted(usageStatistics.getPackageName2())
                                    && !monitorHelper.isBlockedPackage(usageStatistics.getPackageName2())
                                    && !monitorHelper.isLocked(usageStatistics.getPackageName2())
                                    && !(punishSituationHandler.isIgnoreWhiteList() && TextUtils.equals(state, "punish_white"))) {
                                alreadyPlayTime += usageStatistics.getDuringTime();
                            }
                        }
                        break;
                    case "lock_screen":
                        isInPause = true;
                        break;
                    case "unlock_screen":
                        isInPause = false;
                        break;
                    default:
                        break;
                }
            }
        }
        long totalInterval = punishSituationHandler.getTotalIntervalMillis();
        if (!isForceCountTime && alreadyPlayTime < totalInterval) {
            long intervalForAlreadyNearlyTotal;
            // The tolerance is a third of a limit under 10 minutes and 3 minutes otherwise.
            // Outside a total punishment it is cut to a third again, so a 60-minute limit allows
            // only 1 minute.
            if (totalInterval < 600000L) {
                intervalForAlreadyNearlyTotal = totalInterval / 3;
            } else {
                intervalForAlreadyNearlyTotal = 180000L;
            }
            if ((isInPunish && isInTotalPunish)) {
                if (totalPunishTime >= totalInterval && (totalInterval - alreadyPlayTime) < intervalForAlreadyNearlyTotal) {
                    AppLog.debug("PunishMonitor", "countPunishTimeWhenUseMaxPunishTime nealy totalPunish in isInPunish, totalInterval=" + totalInterval + ",alreadyPlayTime=" + alreadyPlayTime);
                    alreadyPlayTime = totalInterval + 1000L;
                }
            } else {
                if (totalPunishTime >= totalInterval && (totalInterval - alreadyPlayTime) < intervalForAlreadyNearlyTotal / 3) {
                    AppLog.debug("PunishMonitor", "countPunishTimeWhenUseMaxPunishTime nealy totalPunish, totalInterval=" + totalInterval + ",alreadyPlayTime=" + alreadyPlayTime);
                    alreadyPlayTime = totalInterval + 1000L;
                }
            }
        }
        if (alreadyPlayTime < 0) {
            alreadyPlayTime = 0;
        }

        // When the second flag is set and the recount falls below the limit during a total
        // punishment, the punishment ends and its row is closed.
        if (add1HourWhenFound && alreadyPlayTime < totalInterval && isInPunish && isInTotalPunish) {
            isInPunish = false;
            isInTotalPunish = false;
            totalPunish = 0;
            saveCurrentDb();
        }

        AppLog.debug("PunishMonitor", "countPunishTimeWhenUseMaxPunishTime alreadyPlayTime =" + alreadyPlayTime);
        AppLog.debug("PunishMonitor", "countPunishTimeWhenUseMaxPunishTime costTime=" + (System.currentTimeMillis() - now));

        return alreadyPlayTime;
    }

    /**
     * Re-posts itself to the monitor thread. Either of two preferences turns easy mode on, which
     * forces every float line on. Enum valueOf throws when the stored name matches no constant.
     */
    public void updateFloatSettings() {
        if (!MonitorHandler.getInstance().isOnMonitorThread()) {
            MonitorHandler.getInstance().postToMonitorThread(this::updateFloatSettings);
            return;
        }
        effectType = app.core.PunishMode.valueOf(PreferenceUtil.getString("both_tag_float_view_show_effect_type", app.core.PunishMode.inMonitorAndPunish.name()));
        floatEasyMode = PreferenceUtil.getBoolean("float_is_show_when_nearly_punish", false) || PreferenceUtil.getBoolean("floatview_easy_mode", true);
        if (floatEasyMode) {
            floatState = TipViewController.DisplayState.none;
            showPunishLeftTime = true;
            showAllDayLeftTime = true;
            showCurrentAppLeftTime = true;
            showCurrentAppAllDayLeftTime = true;
            appMonitorToast = PreferenceUtil.getBoolean("both_tag_app_monitor_punish_toast", true);
        } else {
            showPunishLeftTime = PreferenceUtil.getBoolean("float_show_punish_left_time", true);
            showAllDayLeftTime = AppConfig.allDayFloatEnabled && PreferenceUtil.getBoolean("float_show_punish_allday_left_time", false);
            showCurrentAppLeftTime = PreferenceUtil.getBoolean("float_show_punish_current_app_left_time", true);
            showCurrentAppAllDayLeftTime = PreferenceUtil.getBoolean("float_show_punish_current_app_all_day_left_time", true);
            appMonitorToast = PreferenceUtil.getBoolean("both_tag_app_monitor_punish_toast", true);
        }
        setMonitorFloatVisible(true);
        loadPunishNoticeSetting();
    }

    public boolean isFloatEasyMode() {
        return floatEasyMode;
    }

    /**
     * Must run on the monitor thread. An empty checkpoint set means no handler: idle delay and a
     * retry an hour later. Before both the next natural check and the next checkpoint, the
     * previous handler is reused. Otherwise past checkpoints are dropped, the next future one
     * becomes nextCheckMillis, and the manager supplies the current handler and its rates. The
     * rest reconciles total punishment, ends a punishment whose handler id changed, and caches the
     * handler with its saver id.
     */
    public final void selectSuitableHandler() {
        MonitorHandler.ensureMonitorThread();

        long now = TimeUtil.now();
        Long nextScheduledCheckMillis = null;
        try {
            // TreeSet.first throws on an empty set, which leaves the value null.
            nextScheduledCheckMillis = scheduledCheckMillisSet.first();
        } catch (Exception e) {
            //没有找到
        }
        if (nextScheduledCheckMillis == null) {
            punishSituationHandler = null;
            lastSuitableHandler = null;
            sleepTime = idleSleepMillis;
            nextCheckMillis = now + 3600000L;
            scheduledCheckMillisSet.add(nextCheckMillis);
            return;
        }
        AppLog.info("PunishMonitor", "getSuitableHandler nextScheduledCheck\uff1a" + nextScheduledCheckMillis);
        // 还没到下次检查时间，沿用上一次的handler
        if (now < nextCheckMillis && now < nextScheduledCheckMillis) {
            PunishSituationHandler lastHandler = lastSuitableHandler;
            if (lastHandler != null) {
                punishSituationHandler = lastHandler;
            }
            return;
        }
        Iterator<Long> nextCheckMillisIterator = scheduledCheckMillisSet.iterator();
        while (nextCheckMillisIterator.hasNext()) {
            Long cur = nextCheckMillisIterator.next();
            if (now < cur) {
                nextCheckMillis = cur;
                break;
            }
            // 移除已经过去的检查点
            nextCheckMillisIterator.remove();
        }
        AppLog.info("PunishMonitor", "getSuitableHandler nextCheckMillis\uff1a" + nextCheckMillis);
        // When no checkpoint remains after the chosen one, a retry an hour ahead is added so the
        // set never empties.
        if (!nextCheckMillisIterator.hasNext()) scheduledCheckMillisSet.add(3600000L + now);
        punishSituationHandler = null;
        long thisPunishHandleId = 0;
        if (punishSituationHandler == null || !punishSituationHandler.canHandleNow()) {
            SituationHandlerManager.HandleStatus handleStatus = PunishHandlerManager.getInstance().getCurrentHandleStatus();
            punishSituationHandler = (PunishSituationHandler) handleStatus.handler;
            if (punishSituationHandler != null) punishSituationHandler.checkReserveSettingBeforeEffect();
            // 有监管内容
            if (punishSituationHandler != null && punishSituationHandler.isIsusing()) {
                PunishHandlerSaver.convertToNewFormat(punishSituationHandler);
                sleepTime = normalSleepMillis;
                // 判断是否满足全天监管时间
                if (allDayPlayTime >= allDayLengthMillis) {
                    allDayPunishing = true;
                    if (MonitorHandler.getInstance().isAdvancedWhiteListEnabled) {
                        //切换到全天监管的计时设置
                        punishMillis = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_punish", 180) * 1000L;
                        intervalMillis = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_interval", 60) * 1000L;
                    } else {
                        punishMillis = 180000L;
                        intervalMillis = 60000L;
                    }
                } else {
                    allDayPunishing = false;
                    //该监管有时间设置
                    if (punishSituationHandler.isUseIntervalPunishTime()) {
                        punishMillis = punishSituationHandler.getPunishMillis();
                        intervalMillis = punishSituationHandler.getIntervalMillis();
                    } else {
                        //不按照时间计费
                        intervalMillis = Long.MAX_VALUE;
                        punishMillis = 1;
                    }
                }

                if (punishSituationHandler.isUseTotalPunishTime()) {
                    totalIntervalMillis = punishSituationHandler.getTotalIntervalMillis();
                } else {
                    totalIntervalMillis = Long.MAX_VALUE;
                    totalPunish = 0;
                }
                loadPunishNoticeSetting();
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("PunishMonitor", "select situationHandler=" + punishSituationHandler.toString());
                }
            } else {
                sleepTime = idleSleepMillis;
                punishSituationHandler = null;
                // With nothing to supervise, the next check comes after limitTime minutes unless
                // an earlier checkpoint exists.
                nextCheckMillis = Math.min(handleStatus.limitTime * 60000L + now, nextCheckMillis);
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("PunishMonitor", "select situationHandler=null");
                }
            }
            refreshFloatView();
        }

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "getSuitableHandler punishSituationHandler=" + punishSituationHandler);
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("PunishMonitor", "getSuitableHandler lastCheckSuitableHandler=" + lastSuitableHandler);
        }
        if (punishSituationHandler != null) {
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("PunishMonitor", "getSuitableHandler lastCheckSuitableHandler!=punishSituationHandler");
            }

            // 如果包含总时间，重新计算已使用的总时间
            if (punishSituationHandler.isUseTotalPunishTime()) {
                totalPunishTime = countAlreadyPlayTime(true, false);
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("PunishMonitor", "getSuitableHandler after totalPunishTime=" + totalPunishTime);
                    AppLog.debug("PunishMonitor", "getSuitableHandler after totalInterval=" + totalIntervalMillis);
                    AppLog.debug("PunishMonitor", "getSuitableHandler after isInPunish=" + isInPunish);
                    AppLog.debug("PunishMonitor", "getSuitableHandler after isInTotalPunish=" + isInTotalPunish);
                    AppLog.debug("PunishMonitor", "getSuitableHandler after totalPunish=" + totalPunish);
                }
                // A recount below the limit ends the total punishment.
                if (totalPunishTime < totalIntervalMillis && isInPunish && totalPunish > 0 && isInTotalPunish) {
                    startPunish();
                }

                // 没有设置间隔监管的话也停止惩罚
                if (!punishSituationHandler.isUseIntervalPunishTime() && isInPunish && (totalPunish <= 0 || !isInTotalPunish)) {
                    startPunish();
                }
            } else if (punishTime > intervalMillis) {
                punishTime = intervalMillis;
            }

            PunishSituationHandler currentHandler = punishSituationHandler;
            PunishSituationHandler lastHandler = lastSuitableHandler;
            // When the handler changes during a punishment, the saver ids are compared, with 0
            // standing for a missing id. A different id ends the punishment.
            if (currentHandler != lastHandler && lastHandler != null) {
                if (lastHandler.isUseTotalPunishTime() && !lastSuitableHandler.isUseIntervalPunishTime()) {
                    //如果之前的没有使用间隔时间，将监管时间清零
                    punishTime = 0;
                }
                //监管变化了需要比较前后的id
                if (isInPunish) {
                    long nowPunishHandleId;
                    if (punishSituationHandler.getHandlerSaver() != null && punishSituationHandler.getHandlerSaver().getId() != null) {
                        nowPunishHandleId = punishSituationHandler.getHandlerSaver().getId();
                    } else {
                        nowPunishHandleId = 0;
                    }
                    long lastPunishHandleId;
                    if (lastSuitableHandler.getHandlerSaver() != null && lastSuitableHandler.getHandlerSaver().getId() != null) {
                        lastPunishHandleId = lastSuitableHandler.getHandlerSaver().getId();
                    } else {
                        lastPunishHandleId = 0;
                    }
                    if (AppLog.isFileLogEnabled()) {
                        AppLog.debug("PunishMonitor", "getSuitableHandler nowId =" + nowPunishHandleId);
                        AppLog.debug("PunishMonitor", "getSuitableHandler lastId =" + lastPunishHandleId);
                    }
                    if (nowPunishHandleId != lastPunishHandleId) {
                        //在惩罚中且前后不同，结束当前惩罚
                        punishTime = 0;
                        startPunish();
                    }
                }
            }
            // MonitorHandler is told about every change of handler, including the first one
            // chosen.
            if (punishSituationHandler != lastSuitableHandler) {
                MonitorHandler.getInstance().startPunish(PomodoroSoundController.this);
            }

            punishSituationHandler.saveHandlerToFile(getCacheFile().getAbsolutePath());
            if (punishSituationHandler.getHandlerSaver() != null && punishSituationHandler.getHandlerSaver().getId() != null) thisPunishHandleId = punishSituationHandler.getHandlerSaver().getId();
            lastPunishSaverId = thisPunishHandleId;
            PreferenceUtil.putLong("last_punish_situation_saver_id", thisPunishHandleId);
        }

        lastSuitableHandler = punishSituationHandler;
    }

    /**
     * Rebuilds the checkpoint set from today's applicable handlers. Handlers are skipped when not
     * in use, when their weekday, holiday or workday rule excludes today, or when they span more
     * than 1440 minutes. Each handler adds start and start+1 s, plus end+61 s and end+62 s.
     * Example: 09:00-10:00 gives 09:00:00, 09:00:01, 10:01:01 and 10:01:02. Zeroing
     * nextCheckMillis makes the next selection re-evaluate at once.
     */
    public final void rescheduleChecks() {
        // 向set中重新添加检查点
        scheduledCheckMillisSet.clear();
        nextCheckMillis = 0;
        List<PunishSituationHandler> baseSituationHandlers = PunishHandlerManager.getInstance().getHandlersCopy();
        if (!CollectionUtils.isEmpty(baseSituationHandlers)) {
            long todayZeroMillis = TimeUtil.getTodayMillis();
            boolean isHolidayToday = WorkdayUtil.isTodayHoliday();
            WeekDay todayWeekDay = WeekDay.getTodayWeekDay();
            for (PunishSituationHandler situationHandler : baseSituationHandlers) {
                // 跳过未启用、今天不生效或者跨度超过一天的任务
                if (!situationHandler.isIsusing()
                        || (!situationHandler.isHoliday() && !situationHandler.isWorkday()
                        ? situationHandler.getWeekDay() != null && !situationHandler.getWeekDay().contains(WeekDay.NULL)
                        && !situationHandler.getWeekDay().contains(todayWeekDay)
                        : situationHandler.isHoliday() && !isHolidayToday || situationHandler.isWorkday() && isHolidayToday)
                        || TimeRangeUtil.getRemainingMinutes(situationHandler) > 1440L) {
                    continue;
                }
                long start = TimeRangeUtil.getHour(situationHandler.getStart()) * 3600000L + todayZeroMillis + TimeRangeUtil.getMinute(situationHandler.getStart()) * 60000L;
                long end = TimeRangeUtil.getHour(situationHandler.getEnd()) * 3600000L + todayZeroMillis + TimeRangeUtil.getMinute(situationHandler.getEnd()) * 60000L + 60000L + 1000L;
                scheduledCheckMillisSet.add(start);
                scheduledCheckMillisSet.add(start + 1000L);
                scheduledCheckMillisSet.add(end);
                scheduledCheckMillisSet.add(end + 1000L);
            }
        }
        AppLog.info("PunishMonitor", "scheduledCheckMillisSet\uff1a" + scheduledCheckMillisSet);
        monitorHelper.refresh();
    }

    /**
     * Milliseconds from now to one minute past the handler's end today. Example: end 22:00 at
     * 21:30 gives 31 minutes. It turns negative after that point, and is 0 with no handler.
     */
    public long getTotalRemainingMillis() {
        BaseSituationHandler handler = punishSituationHandler;
        if (handler == null) {
            return 0;
        }
        return TimeUtil.getTodayMillis() + TimeRangeUtil.getHour(handler.getEnd()) * 3600000L + TimeRangeUtil.getMinute(handler.getEnd()) * 60000L + 60000L - nowMillis;
    }

    // 判断预约的结束时间是否已到
    public final boolean isReserveTimeReached(SituationHandler situationHandler, long now) {
        // Collects the reservation times stored for this handler's saver class and id, skipping
        // entries with toState set. ReserveChecker decides from those times; a handler without a
        // saver id gives an empty list.
        List<Long> thingEndTimes = new ArrayList<>();
        if (situationHandler.getHandlerSaver() != null && situationHandler.getHandlerSaver().getId() != null) {
            List<ReserveSettingSaver> reserveSettingSavers = ReserveSettingSaver.loadScheduledDbReserveSettingForClass(situationHandler.getHandlerSaver().getClass().getName());
            for (ReserveSettingSaver reserveSettingSaver : reserveSettingSavers) {
                if (reserveSettingSaver.getToState()) continue;
                if (situationHandler.getHandlerSaver().getId().equals(reserveSettingSaver.getDbId())) {
                    long thingEndTime = reserveSettingSaver.getMillis();
                    thingEndTimes.add(thingEndTime);
                }
            }
        }
        return ReserveChecker.isReached(thingEndTimes, now);
    }

    /**
     * An empty string stands for no handler, so callers never receive null.
     */
    @Override
    public String getNullableString() {
        PunishSituationHandler handler = punishSituationHandler;
        return handler == null ? "" : handler.getName();
    }

    public boolean isAppInMonitorList(String packageName) {
        return monitorHelper.isPunished(packageName);
    }

    /**
     * These accessors return null while deleteTagged is false, and otherwise pass through to
     * monitorHelper.
     */
    public AppUsageWrapper[] getMonitorApps() {
        return deleteTagged ? monitorHelper.getAppMonitors() : null;
    }

    public AppUsageWrapper[] getEffectApps() {
        return deleteTagged ? monitorHelper.getEffectAppMonitor() : null;
    }

    public List<AppUsageWrapper> getAppUsageList(String packageName) {
        return !deleteTagged ? null : monitorHelper.getUsageByPackage(packageName);
    }

    public PunishSituationHandler getPunishHandler() {
        PunishSituationHandler handler = punishSituationHandler;
        return deleteTagged && handler != null ? handler : null;
    }

}
