/*
 * Decides whether the user may change protected settings right now by combining a delayed-unlock
 * countdown, a reverse time window, strict prohibition and close-condition checks, and shows the
 * matching prompt whenever the answer is no. The countdown state lives in static fields mirrored
 * into preferences: lastState, lastStartModify and the stored order time. Callers such as
 * checkModifyFull and computeDelayState first call loadState, then change the fields and persist
 * them through saveState or saveStateIfChanged. Changes that go through broadcastStateChanged post
 * a local DelaySettingChangedEvent and a package-only broadcast. registerStateReceiver must have
 * run for a process to pick those broadcasts up through stateReceiver. Wait dialogs and the
 * periodic setup hint are separate helpers that share only preferences with the countdown.
 */
package com.pl.getaway.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.component.Activity.user.deal.DealSingleBreakSettingCard;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogHost;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.SituationStatus;
import app.core.ReserveKeys;
import app.core.CloseConditionMapper;
import app.core.Analytics2;
import app.core.Callback2;
import app.core.CollectionUtils;
import app.core.ConditionChecker2;
import app.core.DelaySettingChangedEvent;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.GoToSettingEvent;
import app.core.HandlerUtil;
import app.core.LockStatus;
import app.core.ModifyCheckOptions;
import app.core.AlarmHelper;
import app.core.PunishTimeRules;
import app.core.ReceiverRegistrar;
import app.core.ResultCallback3;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DelaySettingUtil {
    public static boolean waitDialogShowing = false; // 等待时间弹窗是否显示
    /**
     * 开始修改的时间，0 表示未开始
     */
    public static long lastStartModify = PreferenceUtil.getLong("both_tag_delay_setting_last_start_modify", 0L);
    /**
     * Persisted state code read by the checks below: 1 when no delay is configured or after a
     * reset by broadcast, 2 when no countdown has been ordered, 3 while an ordered countdown is
     * running, 4 when the countdown has ended but no modify window is open, and 5 while the modify
     * window is open; preferences default it to 1.
     */
    public static int lastState = PreferenceUtil.getInt("both_tag_delay_setting_last_state", 1);
    public static boolean delayActive; // 本地内存态，标识当前是否允许直接修改
    public static long notifyToken = Long.MIN_VALUE; // 记录当前进程最新一次延迟状态广播token，用于忽略自发广播
    /**
     * Set once, under the class lock, by registerStateReceiver so the receiver is registered at
     * most once per process.
     */
    public static boolean receiverRegistered = false;
    /**
     * Applies changes announced elsewhere: a broadcast whose token differs from this process's
     * latest one clears the in-memory state to code 1 and notifies listeners, and the next
     * loadState call reloads the persisted values.
     */
    public static final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing intent or extra yields Long.MIN_VALUE; before this process has broadcast
            // anything, notifyToken is also Long.MIN_VALUE, so such an intent is ignored at that
            // point.
            long token = intent != null ? intent.getLongExtra("delay_setting_notify_token", Long.MIN_VALUE) : Long.MIN_VALUE;
            if (token == getNotifyToken()) {
                return; // 忽略自己刚发出的广播，避免重复刷新
            }
            resetState();
            notifyStateChanged(); // 刷新UI及相关监听
        }
    };


    /**
     * True when a nonzero delay is stored or a reverse window start has been saved; the reverse
     * start is tested by key presence only, so a start string that does not parse still counts.
     */
    public static boolean hasDelaySetting() {
        return PreferenceUtil.getInt("both_tag_delay_setting_min", 0) != 0
                || PreferenceUtil.contains("both_tag_reverse_setting_start");
    }

    public static boolean isReverseSettingValid() {
        String startTime = PreferenceUtil.getString("both_tag_reverse_setting_start", "");
        String endTime = PreferenceUtil.getString("both_tag_reverse_setting_end", "");
        return isValidTimeRange(startTime, endTime);
    }

    public static boolean isInReverseTimeNow() {
        return isInReverseSettingAt(PunishTimeRules.getCurrentTime());
    }

    /**
     * Reads the reverse window, its weekday list and the holiday and workday flags from
     * preferences, then asks TimeRangeUtil whether the given instant falls inside; an unparsable
     * start or end returns false before anything else is read.
     */
    public static boolean isInReverseSettingAt(long currentTimeMs) {
        String startTime = PreferenceUtil.getString("both_tag_reverse_setting_start", "");
        String endTime = PreferenceUtil.getString("both_tag_reverse_setting_end", "");
        if (!isValidTimeRange(startTime, endTime)) {
            return false;
        }
        String weekDaySetStr = PreferenceUtil.getString("both_tag_reverse_setting_weekday", "");
        boolean holiday = PreferenceUtil.getBoolean("both_tag_reverse_setting_holiday", false);
        boolean workDay = PreferenceUtil.getBoolean("both_tag_reverse_setting_workday", false);
        boolean triggerInStartDay = PreferenceUtil.getBoolean("both_tag_reverse_setting_cycle_from_start", true);
        List<WeekDay> weekDaySet = null;
        // A stored list that is empty or fails to parse falls through to the all-week default
        // below, so the window applies every day rather than being disabled.
        if (!TextUtils.isEmpty(weekDaySetStr)) {
            try {
                weekDaySet = JSON.parseArray(weekDaySetStr, WeekDay.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (CollectionUtils.isEmpty(weekDaySet)) {
            weekDaySet = new ArrayList<>();
            weekDaySet.add(WeekDay.Sun);
            weekDaySet.add(WeekDay.Mon);
            weekDaySet.add(WeekDay.Tues);
            weekDaySet.add(WeekDay.Wed);
            weekDaySet.add(WeekDay.Thur);
            weekDaySet.add(WeekDay.Fri);
            weekDaySet.add(WeekDay.Sat);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMs);
        CalendarDay calendarDay = CalendarDay.from(calendar);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
        // a zero-based index into WeekDay.values(); e.g. a Wednesday (4) selects element 3.
        WeekDay weekDay = WeekDay.values()[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        String timeNow = TimeUtil.formatInZone(currentTimeMs);
        int leftTime = TimeRangeUtil.computeLimitMinutes(holiday, workDay, triggerInStartDay, weekDaySet,
                startTime, endTime, calendarDay, weekDay, timeNow);

        // -1 表示当前处于反向设置的时间段内
        return leftTime == -1 ? true : false;
    }

    /**
     * Strict prohibition blocks only while a punishment runs or global modify prevention is on.
     */
    public static boolean isStrictModeBlocking() {
        return isStrictModifyProhibited()
                && (AlarmHelper.isPunishRunning() || PunishTimeRules.isGlobalPreventModify());
    }

    /**
     * 检查该 closeConditionTargetKey 对应的跳出条件是否正在生效
     */
    public static boolean isCloseConditionRunning(@Nullable String closeConditionTargetKey) {
        // Empty and draft keys never count as running, so no config lookup is done for them.
        if (TextUtils.isEmpty(closeConditionTargetKey) || ReserveKeys.isDraftKey(closeConditionTargetKey))
            return false;
        SituationStatus config = CloseConditionMapper.findConfig(closeConditionTargetKey);
        // Whether closing is allowed depends on the config and on the service-running flag, which
        // defaults to true when unset.
        if (config != null && config.isCloseAllowed(PreferenceUtil.getBoolean("both_tag_is_run_service", true))) {
            return true;
        }
        return false;
    }

    public static boolean isStrictModifyProhibited() {
        return PreferenceUtil.getBoolean("strict_modify_prohibition", false);
    }

    public static boolean isValidTimeRange(String startTime, String endTime) {
        return TimeRangeUtil.parseTimeSpan(startTime).valid && TimeRangeUtil.parseTimeSpan(endTime).valid;
    }

    public static void onReverseSettingStart(View v, View originView) {
        ReverseSettingUtil.showReappointDialog(findDelayActivity(v));
    }

    public static void onBreakDealClick(BaseActivity activity, View v) {
        DealDialogHelper.showDefaultBreakDialog(activity);
    }

    /**
     * The change event is posted before the callback receives the verdict, whether the check
     * passed or not.
     */
    public static void onCloseConditionResult(ResultCallback3 callback, Boolean passed) {
        notifyStateChanged();
        callback.onResult(passed);
    }

    public static void notifyStateChanged() {
        EventBus.getDefault().post(new DelaySettingChangedEvent());
    }

    public static void onBreakDealClickFromSync(BaseActivity activity, View v) {
        DealDialogHelper.showDefaultBreakDialog(activity);
    }

    /**
     * Both helpers invoke the callback at once on the calling thread; showWaitDialog posts them to
     * the main thread first.
     */
    public static void runAction(Callback2 actionClick) {
        actionClick.call();
    }

    public static void runActionDirect(Callback2 callback) {
        callback.call();
    }

    /**
     * Starts a countdown from now by storing the order time, closing any open modify window and
     * setting state 3, then persists, broadcasts and confirms with a toast; the countdown ends
     * after the configured minutes (see computeDelayEnd).
     */
    public static void orderDelaySetting() {
        PreferenceUtil.putLong("both_tag_delay_setting_order_start", TimeUtil.now());
        delayActive = false;
        lastStartModify = 0L;
        lastState = 3;
        saveState();
        broadcastStateChanged();
        ToastUtil.show(R.string.delay_setting_util_order_success);
    }

    /**
     * Only these two values are persisted; delayActive is rebuilt from lastState by loadState.
     */
    public static void saveState() {
        PreferenceUtil.putLong("both_tag_delay_setting_last_start_modify", lastStartModify);
        PreferenceUtil.putInt("both_tag_delay_setting_last_state", lastState);
    }

    /**
     * Callers pass the values captured right after loadState; the state is written every time, but
     * other processes are told only when the code or the start stamp actually differs.
     */
    public static void saveStateIfChanged(int oldState, long oldStartModify) {
        boolean changed = oldState != lastState || oldStartModify != lastStartModify;
        saveState();
        if (changed) {
            broadcastStateChanged(); // 状态变化后通知其他进程
        }
    }

    /**
     * Double-checked so repeated calls return without locking; the filter matches the action sent
     * by broadcastStateChanged, and registration goes through ReceiverRegistrar on the application
     * context with the not-exported flag.
     */
    public static void registerStateReceiver() {
        if (receiverRegistered) return;
        synchronized (DelaySettingUtil.class) {
            if (receiverRegistered) return;
            ReceiverRegistrar.registerReceiver(GetAwayApplication.getInstance(), stateReceiver,
                    new IntentFilter("getawayaction_delay_setting_state_changed"), Context.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
    }

    /**
     * Must run before any decision that reads the static fields, since a received broadcast may
     * have cleared them; the modify window counts as open only when the stored code is 5.
     */
    public static void loadState() {
        lastStartModify = PreferenceUtil.getLong("both_tag_delay_setting_last_start_modify", 0L);
        lastState = PreferenceUtil.getInt("both_tag_delay_setting_last_state", 1);
        delayActive = lastState == 5;
    }

    /**
     * Returns false without acting when there is no view or no AppCompatActivity can be found for
     * it, so checkCloseCondition then falls back to a plain blocked message; true means the guard
     * was started with showCloseConditionDialog as its dialog and notifyStateChanged as its
     * completion hook.
     */
    public static boolean showCloseConditionVerify(@Nullable View v, String closeConditionTargetKey) {
        if (v == null) {
            return false;
        }
        Activity activity = DensityUtil.getActivity(v);
        AppCompatActivity baseActivity = null;
        if (activity instanceof AppCompatActivity) {
            baseActivity = (AppCompatActivity) activity;
        } else {
            // Falls back to the top BaseActivity, which is accepted only when the view belongs to
            // its window.
            baseActivity = findDelayActivity(v);
        }
        if (baseActivity == null) return false;
        // A pass is saved (state 1), so the check that asked finds the condition passed when the
        // user taps again.
        CloseConditionGuard.checkCloseConditionIfEnabled(baseActivity, closeConditionTargetKey, true, DelaySettingUtil::showCloseConditionDialog, DelaySettingUtil::notifyStateChanged);
        return true;
    }

    public static void showCloseConditionDialog(AppCompatActivity activity, String closeConditionTargetKey,
                                                SituationStatus config,
                                                ResultCallback3 callback) {
        CloseConditionVerifyDialog.verify(activity, closeConditionTargetKey, config,
                passed -> onCloseConditionResult(callback, passed));
    }

    /**
     * Unlike resetDelayState, this always clears the order time and always broadcasts, ending at
     * state 2.
     */
    public static void clearDelaySetting() {
        PreferenceUtil.putLong("both_tag_delay_setting_order_start", 0L);
        delayActive = false;
        lastStartModify = 0L;
        lastState = 2;
        saveState();
        broadcastStateChanged();
    }

    public static void resetDelayStateDefault() {
        resetDelayState(false, true);
    }

    /**
     * Leaving the app closes a modify window that is still open; a countdown that is running keeps
     * going.
     */
    public static void onAppExit() {
        // loadState makes delayActive true exactly when the stored code is 5, so only an open
        // window is reset (its order time cleared because it was active); stored states 3 and 4
        // stay as they were.
        loadState();
        if (delayActive && lastState == 5) {
            resetDelayStateDefault();
        }
    }

    /**
     * The order time is cleared when asked to, and also when a window was open; a pending
     * countdown keeps its order time when clearDelaySetting is false. The state always ends at 2
     * and is persisted.
     */
    public static void resetDelayState(boolean clearDelaySetting, boolean notifyChange) {
        if (clearDelaySetting || delayActive) {
            PreferenceUtil.putLong("both_tag_delay_setting_order_start", 0L);
        }
        delayActive = false;
        lastStartModify = 0L;
        lastState = 2;
        saveState();
        if (notifyChange) {
            broadcastStateChanged(); // 状态重置后通知其他进程
        }
    }

    @Nullable
    public static BaseActivity findDelayActivity(@Nullable View view) {
        // Prefers the activity that hosts the view directly.
        Activity direct = view == null ? null : DensityUtil.getActivity(view);
        if (direct instanceof BaseActivity) {
            return (BaseActivity) direct;
        }

        // 否则取当前栈顶的 Activity，且 view 必须属于它的窗口
        Activity currentActivity = BaseActivity.getTopActivity();
        // With no view, any BaseActivity on top is accepted; with a view, its root must be the top
        // activity's decor view, and peekDecorView returns null when no decor exists yet, which
        // rejects it.
        if (currentActivity instanceof BaseActivity
                && (view == null || view.getRootView() == currentActivity.getWindow().peekDecorView())) {
            return (BaseActivity) currentActivity;
        }
        return null;
    }

    /**
     * Opens the modify window (state 5) and keeps an existing start stamp, so the ten-minute limit
     * counts from when the window first opened.
     */
    public static void startDelayLocked() {
        lastState = 5;
        delayActive = true;
        if (lastStartModify == 0L) {
            lastStartModify = TimeUtil.now();
        }
        saveState();
        broadcastStateChanged();
    }

    /**
     * Recomputes the state from preferences without showing any UI and returns the new code; most
     * exits persist through saveStateIfChanged, while the expiry exit resets and broadcasts
     * unconditionally.
     */
    public static int computeDelayState() {
        loadState();
        int oldState = lastState;
        long oldStartModify = lastStartModify;
        // Casting before multiplying keeps large minute values from overflowing int; e.g. 30
        // minutes gives 1,800,000 ms, while 0 means no delay is configured and the method reports
        // state 1 with the window active.
        long targetTime = (long) PreferenceUtil.getInt("both_tag_delay_setting_min", 0) * 60 * 1000;
        if (targetTime == 0) {
            delayActive = true;
            lastState = 1;
            saveStateIfChanged(oldState, oldStartModify);
            return lastState;
        }
        if (PreferenceUtil.getBoolean("both_tag_use_server_time", false)) {
            if (!TimeSyncHandler.isServerTimeSyncSucceeded()) {
                if (lastState == 5 || lastState == 4) {
                    // 服务器时间未同步时，立即生效/等待状态直接转为延迟生效
                    delayActive = false;
                    lastState = 3;
                    saveStateIfChanged(oldState, oldStartModify);
                    return lastState;
                }
            }
        }
        long current = TimeUtil.now();
        // e.g. a window stamped at 10:00 is reset, with its order time cleared, by the first call
        // after 10:10, which then returns state 2.
        if (lastStartModify != 0 && current - lastStartModify > 600000L) {
            // 超过十分钟的修改窗口失效，重置状态
            resetDelayState(true, true);
            return lastState;
        }
        long endTime = computeDelayEnd(current);
        // endTime equals targetTime only when the stored order time is 0, which would otherwise
        // look like a countdown that ended long ago; so this branch means an order was placed and
        // its end has passed. A missing order time makes endTime the current time plus the delay,
        // which is never in the past.
        if (endTime < current && targetTime != endTime) {
            // An ended countdown reports state 4 until something opens the window; a window
            // already open (5) stays open and gets a start stamp if it lacked one.
            if (lastState != 5) {
                delayActive = false;
                lastState = 4;
                saveStateIfChanged(oldState, oldStartModify);
                return lastState;
            } else {
                if (lastStartModify == 0L) {
                    lastStartModify = current;
                }
                delayActive = true;
                lastState = 5;
                saveStateIfChanged(oldState, oldStartModify);
                return lastState;
            }
        } else {
            // The default of current marks a missing key; both a missing key and 0 mean nothing
            // was ordered (state 2), and any other value is a countdown still running (state 3).
            long startTime = PreferenceUtil.getLong("both_tag_delay_setting_order_start", current);
            if (startTime == current || startTime == 0) {
                delayActive = false;
                lastState = 2;
                saveStateIfChanged(oldState, oldStartModify);
                return lastState;
            } else {
                delayActive = false;
                lastState = 3;
                saveStateIfChanged(oldState, oldStartModify);
                return lastState;
            }
        }
    }

    /**
     * Offers the break-deal action only when a BaseActivity is found and at least one break
     * feature is allowed; otherwise shows the warning text alone.
     */
    public static void showSyncTimeWarning(View v) {
        if (v == null) return;
        BaseActivity activity = findDelayActivity(v);
        if (activity != null && DealSingleBreakSettingCard.anyFeatureAllowed()) {
            String warning = activity.getString(R.string.modify_after_sync_server_time);
            String btnText = v.getContext().getString(R.string.skip_delay_setting_with_break_deal);
            SnackbarUtil.showToastAction(v, warning, btnText,
                    (v2) -> onBreakDealClickFromSync(activity, v2));
        } else {
            SnackbarUtil.showText(v, GetAwayApplication.getInstance().getString(R.string.modify_after_sync_server_time));
        }
    }

    public static void showCloseTaskDialog(BaseActivity activity,
                                           String text,
                                           Callback2 actionClick) {
        showWaitOneMinDialog(activity, text,
                GetAwayApplication.getInstance().getString(R.string.delay_setting_util_close_task),
                actionClick);
    }

    /**
     * Uses the settings wait key, the only key whose wait is on by default, with the strict flag
     * set.
     */
    public static void showWaitOneMinDialog(DialogHost dialogHost,
                                            final String text,
                                            final String actionStr,
                                            final Callback2 actionClick) {
        showWaitDialog(dialogHost, "main_tag_wait_one_min_setting", true, text, actionStr, actionClick);
    }

    public static void showWaitDialog(
            DialogHost dialogHost,
            String spKey,
            boolean isStrictWait,
            final String text,
            final String actionStr,
            final Callback2 actionClick) {
        // The preference decides whether to wait; its default is true only for the settings key,
        // so other keys skip the dialog until their preference is enabled.
        boolean needWait = PreferenceUtil.getBoolean(spKey, TextUtils.equals(spKey, "main_tag_wait_one_min_setting"));
        if (!needWait) {
            HandlerUtil.runOnMain(() -> runAction(actionClick));
            return;
        }
        // While locked, the settings wait is bypassed and the action runs at once.
        if (LockStatus.isLocked() && TextUtils.equals("main_tag_wait_one_min_setting", spKey)) {
            HandlerUtil.runOnMain(() -> runActionDirect(actionClick));
            return;
        }
        DialogUtil.showFreeModeDialog(dialogHost,
                new DialogUtil.IndexDialogCallback() {
                    public int defaultIndex;

                    {
                        // Wait length in seconds for this key, 60 when none is stored; it fills
                        // the title and message and is given to the dialog as its default index.
                        defaultIndex = getWaitDurationSeconds(spKey);
                    }

                    @Override
                    public String getTitle() {
                        // text is expected to hold a format placeholder for the elapsed time; if
                        // formatting throws, the title falls back to text unchanged.
                        try {
                            String timeStr = TimeUtil.formatElapsed((long) defaultIndex * 1000);
                            return String.format(text, timeStr);
                        } catch (Exception e) {
                            return text;
                        }
                    }

                    @Override
                    public String getPositiveText() {
                        return actionStr;
                    }

                    @Override
                    public String getNegativeText() {
                        return GetAwayApplication.getInstance().getResources().getString(R.string.cancel);
                    }

                    @Override
                    public boolean onPositiveClick() {
                        // In strict mode the action is refused while a punishment runs, with a
                        // toast chosen by whether the current tag is monitored, and false is
                        // returned instead of the default result.
                        if (!isStrictWait || !AlarmHelper.isPunishRunning()) {
                            HandlerUtil.runOnMain(() -> runCallback(actionClick));
                            return super.onPositiveClick();
                        } else {
                            if (AlarmHelper.isCurrentTagMonitored()) {
                                ToastUtil.show(R.string.detail_set_set_in_punish_can_not_modify);
                            } else {
                                ToastUtil.show(R.string.detail_set_set_in_punish);
                            }
                            return false;
                        }
                    }


                    @Override
                    public void onShow(Dialog d) {
                        super.onShow(d);
                        // Public flag that shows whether a wait dialog is on screen; onDismiss
                        // clears it.
                        waitDialogShowing = true;
                    }

                    @Override
                    public int getDefaultIndex() {
                        return defaultIndex;
                    }

                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                        waitDialogShowing = false;
                    }

                    @Override
                    public String getMessage() {
                        // The free-mode flag only changes the explanatory note appended after the
                        // formatted text.
                        if (PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false)) {
                            return String.format(text, TimeUtil.formatElapsed((long) defaultIndex * 1000))
                                    + "\n\n" + GetAwayApplication.getInstance().getString(R.string.delay_setting_util_wait_msg_free_mode);
                        } else {
                            return String.format(text, TimeUtil.formatElapsed((long) defaultIndex * 1000))
                                    + "\n\n" + GetAwayApplication.getInstance().getString(R.string.delay_setting_util_wait_msg);
                        }
                    }

                    private void runCallback(Callback2 callback) {
                        callback.call();
                    }
                });
    }

    /**
     * Always returns false, so callers can return its result directly as a refusal; without a view
     * it falls back to a toast.
     */
    public static boolean showBlockedMessage(@Nullable View v, @StringRes int resId) {
        if (v == null) {
            ToastUtil.show(resId);
        } else {
            SnackbarUtil.showRes(v, resId);
        }
        return false;
    }

    public static long getNotifyToken() {
        return notifyToken;
    }

    /**
     * 将延迟设置相关的状态变化广播给其他进程
     */
    public static void broadcastStateChanged() {
        // The local event is posted first, and the token is recorded before sending so that this
        // process's receiver recognises its own broadcast and skips it.
        notifyStateChanged();
        long token = TimeUtil.now();
        if (token == Long.MIN_VALUE) token = Long.MIN_VALUE + 1; // 避免与初始值冲突
        notifyToken = token;
        Intent intent = new Intent("getawayaction_delay_setting_state_changed");
        // Restricting the intent to this package keeps delivery within the app's own processes.
        intent.setPackage(GetAwayApplication.getInstance().getPackageName());
        intent.putExtra("delay_setting_notify_token", token);
        GetAwayApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Adds the strict-prohibition notice as its own paragraph only when strictProhibited is true.
     */
    public static String appendStrictMessage(String message, boolean strictProhibited) {
        return strictProhibited ? message + "\n\n" + GetAwayApplication.getInstance().getString(R.string.strict_modify_prohibition_blocked) : message;
    }

    // 累计打开设置的次数，未配置延迟、反向或预约设置时周期性提示去设置
    public static void checkOpenSettingCount(BaseActivity baseActivity) {
        // Opens are counted only when hints are not skipped.
        if (ConditionChecker2.shouldSkipSettingHint())
            return;
        PreferenceUtil.putInt("open_setting_counts", PreferenceUtil.getInt("open_setting_counts", 0) + 1);
        // The hint fires on counts 3, 7, 11 and so on, and only if no delay, reverse or reserve
        // setting exists.
        if (PreferenceUtil.getInt("open_setting_counts", 0) % 4 == 3) {
            if (PreferenceUtil.getInt("both_tag_delay_setting_min", 0) <= 0 && !PreferenceUtil.contains("both_tag_reverse_setting_start")
                    && !PreferenceUtil.contains("use_reserve_enable_setting")
            ) {
                DialogUtil.showSimpleDialog(baseActivity, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getMessage() {
                        return baseActivity.getString(R.string.delay_setting_util_unable_to_modify_msg);
                    }

                    @Override
                    public String getTitle() {
                        return baseActivity.getString(R.string.delay_setting_util_unable_to_modify_hint);
                    }

                    @Override
                    public String getPositiveText() {
                        return baseActivity.getString(R.string.go_to_set);
                    }

                    @Override
                    public String getNegativeText() {
                        return baseActivity.getString(R.string.cancel);
                    }

                    @Override
                    public void onPositive() {
                        Analytics2.onEvent("self_control_function");
                        // The event is sticky, so a subscriber that registers after it is posted
                        // still receives it; it is posted 500 ms after the click.
                        HandlerUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().postSticky(new GoToSettingEvent());
                            }
                        }, 500);
                        // Resetting to -2 spaces out the next hint: counts then run -1, 0, 1, 2,
                        // 3, so it reappears on the fifth open after this one.
                        PreferenceUtil.putInt("open_setting_counts", -2);
                    }
                });
            }
        }
    }

    /**
     * Clears only the in-memory fields, with nothing persisted or broadcast; stateReceiver relies
     * on the next loadState to read the stored values again.
     */
    public static void resetState() {
        delayActive = false;
        lastStartModify = 0L;
        lastState = 1;
    }

    public static boolean isCloseConditionForced(String closeConditionTargetKey) {
        // Only lock type 1 can force a close condition, and the config must then report its state
        // as locked.
        if (LockStatus.getLockType() != 1) {
            return false;
        }
        SituationStatus config = CloseConditionMapper.findConfig(closeConditionTargetKey);
        return config != null && config.isStateLocked();
    }

    /**
     * Convenience entry points into checkModifyFull; all three run the close-condition check.
     */
    public static boolean checkModify(View v) {
        return checkModifyWithKey(v, null);
    }

    public static boolean checkModifyWithOptions(View v, ModifyCheckOptions options) {
        return checkModifyFull(v, null, options, false);
    }

    public static boolean checkModifyWithKey(View v, String key) {
        return checkModifyFull(v, key, null, false);
    }

    /**
     * @param skipCloseCondition 跳过跳出条件检测
     */
    public static boolean checkModifyFull(View v, String key,
                                          ModifyCheckOptions options,
                                          boolean skipCloseCondition) {
        // Captured right after loading, so saveStateIfChanged can tell whether this check changed
        // anything.
        loadState();
        int oldState = lastState;
        long oldStartModify = lastStartModify;

        // 解析 closeConditionTargetKey：优先从 options 获取，否则从 view 获取
        String resolvedCloseConditionKey = null;
        if (!skipCloseCondition) {
            if (options != null && !TextUtils.isEmpty(options.getCloseConditionTargetKey())) {
                resolvedCloseConditionKey = options.getCloseConditionTargetKey();
            } else {
                resolvedCloseConditionKey = CloseConditionMapper.getTargetKey(v);
            }
            // When verification is required, the dialog flow is started and the change is refused
            // for now.
            if (CloseConditionMapper.requiresVerification(resolvedCloseConditionKey)) {
                showCloseConditionVerify(v, resolvedCloseConditionKey);
                return false;
            }
        }

        boolean strictModifyProhibited = isStrictModifyProhibited();
        // forcePreventModify holds only when strict prohibition and global prevention are both on;
        // it turns later allow paths into prompts and makes the snackbars strict.
        boolean forcePreventModify = strictModifyProhibited && PunishTimeRules.isGlobalPreventModify();
        // Strict prohibition without global prevention refuses outright while a punishment runs;
        // with no view it returns false silently.
        if (strictModifyProhibited && !forcePreventModify && AlarmHelper.isPunishRunning()) {
            return v != null && showBlockedMessage(v, R.string.strict_modify_prohibition_blocked);
        }

        // A forced close condition allows the change unless global prevention is in force.
        if (!forcePreventModify && isCloseConditionForced(resolvedCloseConditionKey)) {
            return true;
        }

        if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true)
                && !PreferenceUtil.getBoolean("both_tag_keep_global_prevent_modify_when_service_off", false)) {
            return true; // 关闭状态下直接放行，跳过延迟/倒计时等后续检查
        }

        long currentTime = TimeUtil.now();
        long targetTime = PreferenceUtil.getInt("both_tag_delay_setting_min", 0) * 60000L;
        // 查询反向设置
        String startTime = PreferenceUtil.getString("both_tag_reverse_setting_start", "");
        String endTime = PreferenceUtil.getString("both_tag_reverse_setting_end", "");
        // A valid reverse window replaces the delay countdown entirely: inside the window the
        // change is allowed, and outside it a confirm prompt is shown and the change refused.
        if (TimeRangeUtil.parseTimeSpan(startTime).valid && TimeRangeUtil.parseTimeSpan(endTime).valid) {
            if (PreferenceUtil.getBoolean("both_tag_use_server_time", false) && !TimeSyncHandler.isServerTimeSyncSucceeded()) {
                showSyncTimeWarning(v);
                return false;
            } else if (isInReverseTimeNow()) {
                return true;
            } else {
                if (v != null) {
                    ReverseSettingUtil.showReverseSettingConfirm(v, key, forcePreventModify);
                }
                return false;
            }
        }
        // 过期检查：lastStartModify 过期则重置为 ONGOING，走正常流程从头判断
        if (lastStartModify != 0 && currentTime - lastStartModify > 600000L) {
            resetDelayState(true, true);
            return checkModifyFull(v, key, options, skipCloseCondition);
        }
        // 已处于可直接修改状态
        if (delayActive && !forcePreventModify) {
            lastState = 5;
            saveStateIfChanged(oldState, oldStartModify);
            return true;
        }
        if (targetTime == 0) {
            delayActive = true;
            lastState = 1;
            saveStateIfChanged(oldState, oldStartModify);
            return true;
        }
        if (PreferenceUtil.getBoolean("both_tag_use_server_time", false) && !TimeSyncHandler.isServerTimeSyncSucceeded()) {
            showSyncTimeWarning(v);
            return false;
        }

        long endTime2 = computeDelayEnd(currentTime);

        // Same test as in computeDelayState: an order was placed and its end time has passed.
        if (endTime2 < currentTime && targetTime != endTime2) {
            if (
                    lastStartModify != 0L
                            && currentTime - lastStartModify > 600000L
                            // 只有 延迟生效中 需要单独重置，走正常的倒计时重新进入
                            && lastState == 5
            ) {
                resetDelayState(true, true);
                return checkModifyFull(v, key, options, skipCloseCondition);
            }
            // A countdown that has ended without an open window, or any case under global
            // prevention, offers an action that opens ReverseSettingUtil's reappoint dialog and
            // records state 4.
            if (lastState != 5 || forcePreventModify) {
                if (v != null) {
                    SnackbarUtil.showWithActionStrict(v, appendStrictMessage(v.getContext().getString(R.string.delay_setting_start_to_modify_msg), forcePreventModify),
                            v.getContext().getString(R.string.delay_setting_start_to_modify_now),
                            (v1) -> onReverseSettingStart(v, v1), forcePreventModify);
                } else {
                    ToastUtil.show(R.string.delay_setting_start_to_modify_need_to_restart);
                }
                lastState = 4;
                saveStateIfChanged(oldState, oldStartModify);
                return false;
            } else {
                // Keeps state 5 and stamps the window start if it had none, which begins its
                // ten-minute limit.
                delayActive = true;
                if (lastStartModify == 0L) {
                    lastStartModify = currentTime;
                }
                saveStateIfChanged(oldState, oldStartModify);
                return true;
            }
        } else {
            // With nothing ordered (missing or 0), this offers to order a countdown through
            // orderDelaySetting and records state 2; otherwise the remaining time is shown and
            // state 3 recorded.
            long startTime2 = PreferenceUtil.getLong("both_tag_delay_setting_order_start", currentTime);
            if (startTime2 == currentTime || startTime2 == 0L) {
                if (v != null) {
                    boolean isNamed = !TextUtils.isEmpty(key);
                    String header = isNamed ? key + "，" : "";
                    // A different message text is used when there is no key and no global
                    // prevention.
                    String body = v.getContext().getString(
                            (isNamed || forcePreventModify) ? R.string.delay_setting_start
                                    : R.string.delay_setting_start_only_can_strong);
                    SnackbarUtil.showWithActionStrict(v, appendStrictMessage(header + body, forcePreventModify),
                            v.getContext().getString(R.string.delay_setting_now),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    orderDelaySetting();
                                }
                            }, forcePreventModify);
                }
                lastState = 2;
                saveStateIfChanged(oldState, oldStartModify);
            } else {
                if (v != null) {
                    // Remaining minutes, truncated and then increased by one; e.g. 90 seconds left
                    // gives 1 + 1 = 2, and exactly 120 seconds gives 2 + 1 = 3.
                    int delayMinLeft = (int) ((endTime2 - TimeUtil.now()) / (1000 * 60)) + 1;
                    // Beyond 1440 minutes (one day), the remaining time is shown in days and hours
                    // with the end date; otherwise in minutes with the end clock time.
                    String timeGroup = delayMinLeft > 1440 ?
                            v.getContext().getString(R.string.delay_setting_attach_day, TimeUtil.formatDayHour(delayMinLeft), TimeUtil.formatDate(endTime2))
                            : v.getContext().getString(R.string.delay_setting_attach, "" + delayMinLeft, TimeUtil.formatClock(endTime2));
                    String msg = !TextUtils.isEmpty(key) ?
                            key + "，" + v.getContext().getString(R.string.delay_setting_already, timeGroup)
                            : v.getContext().getString(R.string.delay_setting_already, timeGroup);
                    msg = appendStrictMessage(msg, forcePreventModify);
                    BaseActivity activity = findDelayActivity(v);
                    // The break-deal shortcut is offered only when a BaseActivity is found and a
                    // break feature is allowed; under global prevention the snackbar is strict
                    // even without an action.
                    if (activity != null && DealSingleBreakSettingCard.anyFeatureAllowed()) {
                        String breakButtonStr = v.getContext().getString(R.string.skip_delay_setting_with_break_deal);
                        SnackbarUtil.showWithActionStrict(v, msg, breakButtonStr,
                                (v1) -> onBreakDealClick(activity, v1), forcePreventModify);
                    } else if (forcePreventModify) {
                        SnackbarUtil.showWithActionStrict(v, msg, null, null, true);
                    } else {
                        SnackbarUtil.showText(v, msg);
                    }
                }
                lastState = 3;
                saveStateIfChanged(oldState, oldStartModify);
            }
        }
        // Reached only from the not-ordered and running-countdown branches; the window stays
        // closed in memory, and loadState derives the flag again from the stored code.
        delayActive = false;
        return false;
    }

    /**
     * Returns true when strict prohibition is not currently blocking.
     */
    public static boolean checkStrictBlock(@Nullable View v) {
        if (!isStrictModeBlocking()) {
            return true;
        }
        // Under global prevention, the full check decides but skips close conditions, and may
        // show its own hint.
        if (v != null && PunishTimeRules.isGlobalPreventModify()) {
            return checkModifyFull(v, null, null, true);
        }
        return showBlockedMessage(v, R.string.strict_modify_prohibition_blocked);
    }

    /**
     * Passes when the condition is not running; otherwise a started verification refuses, and
     * failing that a blocked message refuses.
     */
    public static boolean checkCloseCondition(@Nullable View v, @Nullable String closeConditionTargetKey) {
        if (!isCloseConditionRunning(closeConditionTargetKey)) {
            return true;
        }
        if (showCloseConditionVerify(v, closeConditionTargetKey)) {
            return false;
        }
        return showBlockedMessage(v, R.string.close_condition_forbid_strengthening_blocked);
    }

    /**
     * 按视图挂载的 closeConditionTargetKey 检查限制
     */
    public static boolean checkModifyByTarget(@Nullable View v) {
        return checkCloseConditionKey(v, CloseConditionMapper.getTargetKey(v));
    }

    /**
     * 按显式指定的 key 检查严格模式与跳出条件限制
     */
    public static boolean checkCloseConditionKey(@Nullable View v, @Nullable String closeConditionTargetKey) {
        return checkModifyWithTwoKeys(v, closeConditionTargetKey, null);
    }

    /**
     * 带双重 closeConditionTargetKey 的检查
     */
    public static boolean checkModifyWithTwoKeys(@Nullable View v, @Nullable String closeConditionTargetKey1,
                                                 @Nullable String closeConditionTargetKey2) {
        // Evaluated left to right with short-circuiting, so a refusal stops the later checks and
        // their prompts; the second key is skipped when it equals the first, including when both
        // are null.
        return checkStrictBlock(v)
                && checkCloseCondition(v, closeConditionTargetKey1)
                && (TextUtils.equals(closeConditionTargetKey1, closeConditionTargetKey2)
                        || checkCloseCondition(v, closeConditionTargetKey2));
    }

    /**
     * 计算延迟结束时间：order_start + 等待分钟数
     */
    public static long computeDelayEnd(long currentTime) {
        // With no stored order time, the end is the current time plus the delay; with 0 it is the
        // delay alone, e.g. 1,800,000 for 30 minutes, which callers recognise by comparing it with
        // targetTime.
        long targetTime = (long) PreferenceUtil.getInt("both_tag_delay_setting_min", 0) * 60 * 1000;
        long startTime = PreferenceUtil.getLong("both_tag_delay_setting_order_start", currentTime);
        return targetTime + startTime;
    }

    /**
     * 获取当前的延迟设置状态
     */
    public static int getDelayState() {
        // Reports the stored code without recomputing it; computeDelayState is what updates it.
        loadState();
        return lastState;
    }

    @StringRes
    public static int getBlockedMessageRes(@Nullable String closeConditionTargetKey) {
        // Strict blocking takes precedence over the close condition; 0 means neither blocks.
        if (isStrictModeBlocking()) {
            return R.string.strict_modify_prohibition_blocked;
        }
        if (isCloseConditionRunning(closeConditionTargetKey)) {
            return R.string.close_condition_forbid_strengthening_blocked;
        }
        return 0;
    }

    /**
     * Each wait key has its own stored duration in seconds, defaulting to 60; unknown keys also
     * get 60.
     */
    public static int getWaitDurationSeconds(String spKey) {
        if (TextUtils.equals(spKey, "both_tag_wait_one_min_skip_punish")) {
            return PreferenceUtil.getInt("both_tag_wait_skip_punish_duration_seconds", 60);
        }
        if (TextUtils.equals(spKey, "both_tag_wait_one_min_manually_rest")) {
            return PreferenceUtil.getInt("both_tag_wait_manually_rest_duration_seconds", 60);
        }
        if (TextUtils.equals(spKey, "both_tag_wait_one_min_delay_punish")) {
            return PreferenceUtil.getInt("both_tag_wait_delay_punish_duration_seconds", 60);
        }
        if (TextUtils.equals(spKey, "both_tag_wait_one_min_pause_app_monitor")) {
            return PreferenceUtil.getInt("both_tag_wait_pause_app_monitor_duration_seconds", 60);
        }
        if (TextUtils.equals(spKey, "main_tag_wait_one_min_setting")) {
            return PreferenceUtil.getInt("main_tag_wait_setting_duration_seconds", 60);
        }
        return 60;
    }
}
