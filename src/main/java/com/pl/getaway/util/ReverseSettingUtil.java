/*
 * Static helpers that let the user schedule a timed automatic turn-on or turn-off (a "reserve")
 * for a preference-backed switch or a stored target. They do this through a bottom sheet,
 * date-time pickers and confirmation dialogs. A long press wired by setLongClickReserveByKey first
 * passes strictness and close-condition checks, then reaches setupReserveSetting. From there it
 * takes either the auto-open route (showReserveSettingDialogDefault, then showReserveBottomSheet,
 * then scheduleAutoOpen) or the auto-close route (a wait dialog, then showReserveOptionDialog,
 * then showCloseDatePicker). Chosen timestamps are checked by checkReserveConflict against the
 * timed modify window or the delay setting before ReserveSettingSaver stores them. The
 * quick-duration list durationOptions is shared state: it is loaded once from auto_open_time.json,
 * edited in place by pickDuration and written back to that file.
 */
package com.pl.getaway.util;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.component.Activity.user.deal.DealSingleBreakSettingCard;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.setting.SelfControlGlobalPreventModifySettingCard;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.HourMinTimePicker;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.WheelViewDialogUtil;
import com.pl.getaway.view.closecondition.CloseConditionSwitchTextView;
import com.pl.sweepselect.SweepSelect;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.CloseConditionMapper;
import app.core.Callback2;
import app.core.CloseUtils;
import app.core.CollectionUtils;
import app.core.ConditionSwitch;
import app.core.VipManager;
import app.core.DensityUtil;
import app.core.FileCache;
import app.core.LockStatus;
import app.core.AlarmHelper;
import app.core.PunishTimeRules;
import app.core.Predicate2;
import app.core.ResultCallback3;
import app.core.SleepSituationManager;
import app.core.PreferenceUtil;
import app.core.Supplier;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every member is static, so all callers share the one durationOptions list and the one backing
 * file.
 */
public class ReverseSettingUtil {
    /**
     * Backing file for the JSON array of quick-duration strings. The static block deletes it when
     * loading fails, and pickDuration rewrites it after each edit.
     */
    public static File autoOpenTimeFile = FileCache.fileFor("auto_open_time.json");
    /**
     * Entries have the form "<minutes>Min", for example "30Min". Their order matches the
     * SweepSelect items built by getDurationItems, so a selected index can be looked up here
     * directly.
     */
    public static List<String> durationOptions;

    static {
        // blockingFirst makes the first use of this class wait until the cached file has been read
        // and parsed.
        try {
            durationOptions = JSON.parseArray(FileCache.getInstance().fetchCached(
                            "auto_open_time.json",
                            "",
                            "auto_open_time.json",
                            Long.MAX_VALUE,
                            true,
                            false)
                    .blockingFirst(),
                    String.class);
        } catch (Exception ignore) {
            //清理数据
            autoOpenTimeFile.delete();
            // Any failure, in reading or in parsing, leaves an empty option list, and the bottom
            // sheet then shows no quick durations.
            durationOptions = new ArrayList<>();
        }
        // At most eight options are kept. subList returns a view, so later set calls in
        // pickDuration still write through, and the JSON written back holds only these eight. With
        // ten stored entries, only indices 0 to 7 survive.
        if (durationOptions.size() > 8) {
            durationOptions = durationOptions.subList(0, 8);
        }
    }

    /**
     * Passes the tag as the strategy, with no existing saver and an onSuccess that accepts every
     * timestamp. It returns false only when onlyOff is set and use_reserve_enable_setting is off.
     */
    public static boolean showReserveSettingDialog(BaseActivity baseActivity, String tag, boolean onlyOff, @Nullable CalendarDay nextDay, @NonNull String defaultTime, ResultCallback3<Long> needStop) {
        return showReserveBottomSheet(baseActivity, tag, null, onlyOff, nextDay, defaultTime, l -> true, needStop);
    }

    /**
     * A null day means the sheet offers tomorrow; "00:00" is the time shown and used on its preset
     * row.
     */
    public static boolean showReserveSettingDialogDefault(BaseActivity baseActivity, String tag, boolean onlyOff, ResultCallback3<Long> needStop) {
        return showReserveSettingDialog(
                baseActivity,
                tag,
                onlyOff,
                null,
                "00:00",
                needStop);
    }

    /**
     * Builds and shows a summary of the timed modify window: the day rule, the start-end times, an
     * optional leading custom message and a closing sentence. It reads the same preference keys as
     * checkReserveConflict.
     */
    public static void showReverseSettingConfirm(View v, String user_defined_msg, boolean type_entrance) {
        // Returns without showing anything when no activity can be resolved from the view.
        BaseActivity baseActivity = DelaySettingUtil.findDelayActivity(v);
        if (baseActivity == null) return;
        LearnToUseGuide.completeCanGetKey("learn_to_use_try_reverse_setting");
        String startTimeContent = PreferenceUtil.getString("both_tag_reverse_setting_start", "");
        String endTimeContent = PreferenceUtil.getString("both_tag_reverse_setting_end", "");
        String weekdayJson = PreferenceUtil.getString("both_tag_reverse_setting_weekday", "");
        boolean isHoliday = PreferenceUtil.getBoolean("both_tag_reverse_setting_holiday", false);
        boolean isWorkDay = PreferenceUtil.getBoolean("both_tag_reverse_setting_workday", false);
        // A missing or malformed weekday JSON leaves this null or empty; the parse error is only
        // logged.
        List<WeekDay> weekDayList = null;
        if (!TextUtils.isEmpty(weekdayJson)) {
            try {
                weekDayList = JSON.parseArray(weekdayJson, WeekDay.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // An empty day list falls back to all seven days, so the summary never describes an empty
        // selection.
        if (CollectionUtils.isEmpty(weekDayList)) {
            //默认全部生效
            weekDayList = new ArrayList<>();
            weekDayList.add(WeekDay.Sun);
            weekDayList.add(WeekDay.Mon);
            weekDayList.add(WeekDay.Tues);
            weekDayList.add(WeekDay.Wed);
            weekDayList.add(WeekDay.Thur);
            weekDayList.add(WeekDay.Fri);
            weekDayList.add(WeekDay.Sat);
        }
        String tip = GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_in);
        // The holiday flag takes precedence over the workday flag, and both take precedence over
        // the weekday list.
        if (isHoliday) {
            tip += baseActivity.getString(R.string.holiday_in_law);
        } else if (isWorkDay) {
            tip += baseActivity.getString(R.string.workday_in_law);
        } else {
            tip += CollectionUtils.isEmpty(weekDayList) ? GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_everyday) : WeekDay.getWeekdayDescribe(weekDayList);
        }
        tip += "\n";
        tip += startTimeContent;
        tip += " - ";
        tip += endTimeContent;
        tip += GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_period);
        // The custom message goes first, separated from the summary by a blank line.
        if (!TextUtils.isEmpty(user_defined_msg)) {
            tip = user_defined_msg + "\n\n" + tip;
        }
        // The milder closing text is chosen when a custom message is present or type_entrance is
        // true; otherwise the stronger text is used.
        tip += GetAwayApplication.getInstance().getString(!TextUtils.isEmpty(user_defined_msg) || type_entrance ? R.string.reverse_setting_util_can_modify_setting : R.string.reverse_setting_util_can_modify_setting_strong);
        tip = DelaySettingUtil.appendStrictMessage(tip, type_entrance);
        // Copied into an effectively final local so the anonymous callback can capture it.
        String finalTip = tip;
        DialogUtil.showSimpleDialogFromActivity(baseActivity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getMessage() {
                return finalTip;
            }

            @Override
            public void onCancel() {
                DealDialogHelper.showDefaultBreakDialog(baseActivity);
            }

            @Override
            public String getPositiveText() {
                return baseActivity.getString(R.string.confirm);
            }

            @Override
            public String getNeutralText() {
                // The neutral text is non-empty only when DealSingleBreakSettingCard reports that
                // some break-deal feature is allowed.
                return DealSingleBreakSettingCard.anyFeatureAllowed() ? baseActivity.getString(R.string.skip_delay_setting_with_break_deal) : "";
            }
        });
    }

    /**
     * Does nothing for a null activity. Otherwise it offers to start the modify delay now or to
     * reset the delay state.
     */
    public static void showReappointDialog(BaseActivity baseActivity) {
        if (baseActivity == null) return;
        DialogUtil.showSimpleDialogFromActivity(baseActivity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public void onCancel() {
                // Resets the delay state to its defaults and confirms this with a toast.
                DelaySettingUtil.resetDelayStateDefault();
                ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_toast_reappoint));
            }

            @Override
            public String getPositiveText() {
                return baseActivity.getString(R.string.delay_setting_start_to_modify_now);
            }

            @Override
            public String getNeutralText() {
                return baseActivity.getString(R.string.delay_setting_cancel);
            }

            @Override
            public String getNegativeText() {
                return baseActivity.getString(R.string.cancel);
            }

            @Override
            public void onNegative() {
                LearnToUseGuide.completeCanGetKey("learn_to_use_try_delay_setting");
                //开启修改窗口
                if (PunishTimeRules.isLocked() && (!AlarmHelper.isMonitoring() || PunishTimeRules.isInModifyWindow())) {
                    DelaySettingUtil.startDelayLocked();
                } else {
                    ToastUtil.showRes(R.string.please_setting_after_job_finish);
                }
            }

            @Override
            public String getMessage() {
                return baseActivity.getString(R.string.delay_setting_click_to_start_modify_msg);
            }
        });
    }

    /**
     * Thin wrapper over setupReserveSetting, whose result is true on every path.
     */
    public static boolean openReserveSetting(BaseActivity baseActivity, String strategy, String tag, boolean onlyOff, Callback2 needStop) {
        return setupReserveSetting(baseActivity, strategy, tag, onlyOff, needStop);
    }

    /**
     * Also serves as the redo action of the conflict dialog in showOpenDatePicker, reopening the
     * open-time picker.
     */
    public static void showReserveDatePicker(BaseActivity baseActivity, String strategy, ReserveSettingSaver reserveSettingSaver, Predicate2<Long, Boolean> validator, ResultCallback3<Long> needStopChooseAutoDisable) {
        showOpenDatePicker(baseActivity, strategy, reserveSettingSaver, validator, needStopChooseAutoDisable);
    }

    /**
     * Fills the selector from durationOptions plus the suffix. When the user selects an item, its
     * minutes are converted to milliseconds and handed to the callback.
     */
    public static void bindDurationPicker(SweepSelect sweepSelect, String suffix, @NonNull ResultCallback3<Long> callback) {
        sweepSelect.setItemStrings(getDurationItems(suffix));
        sweepSelect.setOnSelectResultListener(new SweepSelect.SelectionListener() {
            /**
             * 代表刚更新过数据源,忽略下一次的回调
             */
            public boolean ignoreNext = false;

            @Override
            public void onSelectResult(boolean[] selectedIndex) {
                // ignoreNext is set by onItemEditRequest and cleared by the very next selection
                // event, whatever that event holds.
                if (ignoreNext) {
                    ignoreNext = false;
                    return;
                }
                //选择发生变化 回调
                if (selectedIndex == null) return;
                // Only the first selected index is used; the loop breaks right after handling it.
                for (int index = 0; index < selectedIndex.length; index++) {
                    if (selectedIndex[index]) {
                        // Example: "30Min" becomes "30", and 30 * 60000L gives 1,800,000 ms. The
                        // long literal keeps the product in long arithmetic.
                        String time = durationOptions.get(index).replaceAll("Min", "");
                        try {
                            long delayMs = Integer.parseInt(time) * 60000L;
                            if (callback != null)
                                callback.onResult(delayMs);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_data_error_please_modify));
                        }
                        break;
                    }
                }
            }

            @Override
            public void onItemEditRequest(int index, boolean selected) {
                // Set before the edit starts, so the refresh that follows is not taken as a new
                // choice.
                ignoreNext = true;
                //需要更新选项
                editDurationItem(sweepSelect, index, () -> {
                    sweepSelect.setItemStrings(getDurationItems(suffix));
                });
            }
        });
    }

    /**
     * openTimeStamp is the chosen auto-open time and rTmp is the existing auto-open entry, if
     * there is one. A later time than the existing one must pass guards; an earlier or equal time,
     * or the absence of an entry, goes straight to rescheduling.
     */
    public static void scheduleAutoOpen(ReserveSettingSaver rTmp, BaseActivity baseActivity, String strategy, Callback2 needStop, Long openTimeStamp) {
        if (rTmp != null) {
            long lastOpenTimeStamp = rTmp.getMillis();
            // Example: existing entry at 10:00 and new choice at 11:00 triggers the guards; a new
            // choice at 09:00 skips them.
            if (openTimeStamp > lastOpenTimeStamp) {
                //如果机器在运行
                if (AlarmHelper.isMonitoringAndActive()) {
                    ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_lock_machine_auto_open_late));
                    return;
                } else {
                    if (PreferenceUtil.getBoolean("close_reserve_enable_setting", false)) {
                        boolean onlyWhenCanNotModify = PreferenceUtil.getBoolean("close_reserve_enable_setting_only_when_can_not_modify", false);
                        if (!onlyWhenCanNotModify) {
                            //如果不是仅无法修改时，就不能设置
                            ToastUtil.showText(baseActivity.getString(R.string.already_set_can_not_set_auto_open) + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_open_late));
                            return;
                        } else {
                            //检查是否是无法修改状态，如果是可以修改时，也无法设置
                            if (!DelaySettingUtil.checkModify(null)) {
                                ToastUtil.showText(baseActivity.getString(R.string.already_set_can_not_set_auto_open_when_can_not_modify) + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_open_late));
                                return;
                            }
                        }
                    }
                }
            }
        }
        // The old auto-open schedule for this key is deleted before the new one is stored, so the
        // two are not left side by side.
        ReserveSettingSaver.deleteScheduleSpReserveSetting(strategy, true, true);
        ReserveSettingSaver.scheduleSpReserveSetting(strategy, true, openTimeStamp);
        // needStop is optional and runs only after scheduling succeeds.
        if (needStop != null)
            needStop.call();
    }

    /**
     * 检测和定时开启是否冲突
     */
    public static boolean checkReserveConflict(BaseActivity baseActivity, String targetName, String actionStr, ReserveSettingSaver rTmp, Long newSettingTimestamp, ResultCallback3<Long> needStopChooseAutoDisable, Callback2 redoAction) {
        // Returns false to stop the caller, either when checkModifyByTarget rejects or when a
        // conflict dialog is shown. Conflicts are checked only while checkModify(null) reports
        // that settings are modifiable. With a valid timed window, the new time must not come
        // before the window opens; otherwise it must be at least the delay setting away from now.
        if (!DelaySettingUtil.checkModifyByTarget(baseActivity.getWindow().getDecorView()))
            return false;
        // "db" targets are named as a task in messages; every other strategy is named as a switch.
        String targetTypeName = TextUtils.equals(targetName, "db") ?
                GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_task) :
                GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_switch);
        if (!DelaySettingUtil.checkModify(null)) {
            //可以修改，一定距离后才允许启动延时
            String startTimeContent = PreferenceUtil.getString("both_tag_reverse_setting_start", "");
            String endTimeContent = PreferenceUtil.getString("both_tag_reverse_setting_end", "");
            // The window rule applies only when both start and end times parse; otherwise the
            // delay-minutes rule below is used.
            if (TimeRangeUtil.parseTimeSpan(startTimeContent).valid && TimeRangeUtil.parseTimeSpan(endTimeContent).valid) {
                String weekdayJson = PreferenceUtil.getString("both_tag_reverse_setting_weekday", "");
                boolean isHoliday = PreferenceUtil.getBoolean("both_tag_reverse_setting_holiday", false);
                boolean isWorkDay = PreferenceUtil.getBoolean("both_tag_reverse_setting_workday", false);
                // Defaults to true and is passed negated to createFullHandler.
                boolean inRList = PreferenceUtil.getBoolean("both_tag_reverse_setting_cycle_from_start", true);
                List<WeekDay> weekDayList = null;
                if (!TextUtils.isEmpty(weekdayJson)) {
                    try {
                        weekDayList = JSON.parseArray(weekdayJson, WeekDay.class);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                if (CollectionUtils.isEmpty(weekDayList)) {
                    //默认全部生效
                    weekDayList = new ArrayList<>();
                    weekDayList.add(WeekDay.Sun);
                    weekDayList.add(WeekDay.Mon);
                    weekDayList.add(WeekDay.Tues);
                    weekDayList.add(WeekDay.Wed);
                    weekDayList.add(WeekDay.Thur);
                    weekDayList.add(WeekDay.Fri);
                    weekDayList.add(WeekDay.Sat);
                }
                // Minutes from now until the timed modify window next allows changes, computed
                // from the same day rules and times as the summary dialog.
                long minutesDistance = TimeRangeUtil.getRemainingMinutes(SleepSituationManager.getInstance().createFullHandler("", isHoliday, isWorkDay, !inRList, weekDayList, startTimeContent, endTimeContent));
                // Example: 90 remaining minutes gives now + 5,400,000 ms. A new timestamp earlier
                // than that is a conflict.
                long allowOpenInTimeStamp = minutesDistance * DateUtils.MINUTE_IN_MILLIS + TimeUtil.now();
                // An existing rTmp exempts the new time when its toState is true and it fires
                // after the new time, or when its silent flag is false and it fires before the new
                // time.
                if (allowOpenInTimeStamp > newSettingTimestamp &&
                        !(rTmp != null && ((rTmp.getToState() && rTmp.getMillis() > newSettingTimestamp) || (!rTmp.getSilent() && rTmp.getMillis() < newSettingTimestamp)))) {
                    String findTip = GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_until_time_must_contain_modify_time) + actionStr + targetTypeName + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_time_must_contain_modify_time_suffix) + targetTypeName;
                    showConflictDialog(baseActivity, GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_conflict_with_timed_modification), findTip, redoAction);
                    return false;
                }
            } else {
                // Example: a 30-minute delay against a time 20 minutes away gives 1,800,000 >
                // 1,200,000, so it conflicts. A delay of 0 never conflicts for a future time.
                long delayState = PreferenceUtil.getInt("both_tag_delay_setting_min", 0) * DateUtils.MINUTE_IN_MILLIS;
                if (delayState > newSettingTimestamp - TimeUtil.now() &&
                        !(rTmp != null && ((rTmp.getToState() && rTmp.getMillis() > newSettingTimestamp) || (!rTmp.getSilent() && rTmp.getMillis() < newSettingTimestamp)))) {
                    String findTip = GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_distance_time_must_longer_than_appoint) + actionStr + targetTypeName + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_distance_time_must_longer_than_appoint_suffix) + targetTypeName;
                    showConflictDialog(baseActivity, GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_conflict_with_appointment), findTip, redoAction);
                    return false;
                }
            }
        }
        // Reached when settings are not modifiable or when no conflict was found.
        return true;
    }

    /**
     * Without a saver, it shows the close-time picker from tomorrow at the current time, behind
     * the VIP gate. With a saver, it describes the saved close and lets the user confirm, cancel
     * it after a second confirmation, or change it through the picker seeded with the saved time.
     */
    public static void showReserveOptionDialog(BaseActivity baseActivity, String strategy, ReserveSettingSaver reserveSettingSaver, boolean skipConflictCheck, boolean needDisable, Predicate2<Long, Boolean> validator, @NonNull Predicate2<Long, Boolean> stopAction) {
        boolean hasPrivilege = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_reserve_open);
        if (reserveSettingSaver == null) {
            if (!hasPrivilege) {
                VipDialogHelper.showPurchaseDialog(baseActivity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_reserve_open);
                return;
            }
            showCloseDatePicker(baseActivity, strategy, reserveSettingSaver, TimeUtil.nextDay(TimeUtil.today()), TimeUtil.formatCurrentTime(), skipConflictCheck, needDisable, validator, stopAction);
            return;
        }
        long timeStamp = reserveSettingSaver.getMillis();
        String dateStr = TimeUtil.formatDate(timeStamp);
        String timeStr = TimeUtil.formatInZone(timeStamp);
        // The day text is either describeDate plus the weekday text in parentheses, or the
        // tomorrow label. A null dateStr gets the tomorrow label.
        String day = dateStr != null && !dateStr.equals(TimeUtil.nextDay(TimeUtil.today())) ?
                TimeRangeUtil.describeDate(timeStamp) + "(" + WeekDay.values()[TimeUtil.getWeekDayIndex(timeStamp)].getWeekDayCH() + ") " : GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_tomorrow);
        String desc = GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_reserved) + day + " " + timeStr + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close);
        DialogUtil.showSimpleDialogFromActivity(baseActivity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public void onNegative() {
                super.onNegative();
            }

            @Override
            public String getMessage() {
                return desc;
            }

            @Override
            public void onCancel() {
                //再次确认取消定时关闭
                DialogUtil.showSimpleDialogFromActivity(baseActivity, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return baseActivity.getString(R.string.confirm);
                    }

                    @Override
                    public String getNegativeText() {
                        return baseActivity.getString(R.string.cancel);
                    }

                    // Passing null to the validator is the cancel signal; the validator built in
                    // setupReserveSetting then deletes the saved close entry and sends a notify.
                    @Override
                    public void onNegative() {
                        //点击取消
                        validator.apply(null);
                    }

                    @Override
                    public String getMessage() {
                        return GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_confirm_cancel_appoint_close_switch);
                    }
                });
            }

            @Override
            public String getPositiveText() {
                return baseActivity.getString(R.string.confirm);
            }

            @Override
            public String getNeutralText() {
                return baseActivity.getString(R.string.cancel_reserve_setting);
            }

            @Override
            public String getNegativeText() {
                return baseActivity.getString(R.string.modify);
            }

            @Override
            public void onNeutral() {
                // Changing an existing close is behind the same VIP gate as creating one.
                if (!hasPrivilege) {
                    VipDialogHelper.showPurchaseDialog(baseActivity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_reserve_open);
                    return;
                }
                // Seeds the picker with the saved day and its formatted time, so the user starts
                // from the current setting.
                showCloseDatePicker(baseActivity, strategy, reserveSettingSaver, CalendarDay.from(new Date(timeStamp)), timeStr, skipConflictCheck, needDisable, validator, stopAction);
            }
        });
    }

    /**
     * Returns false without showing anything when onlyOff is set and use_reserve_enable_setting is
     * off; otherwise it shows the sheet and returns true. There are three routes to a time: a
     * quick duration from now, the preset day plus defaultTime, and a custom date-time picker.
     * Each route passes onSuccess before needStop receives the timestamp.
     */
    public static boolean showReserveBottomSheet(BaseActivity baseActivity, String strategy, ReserveSettingSaver reserveSettingSaver, boolean onlyOff, @Nullable CalendarDay nextDay, @NonNull String defaultTime, @NonNull Predicate2<Long, Boolean> onSuccess, ResultCallback3<Long> needStop) {
        boolean hasPrivilege = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_reserve_open);
        if (onlyOff && !PreferenceUtil.getBoolean("use_reserve_enable_setting", true)) {
            return false;
        }
        // The subclass only forwards onCreate to super.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(baseActivity) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };
        //获取bottomSheetView
        @SuppressLint("InflateParams") View sheetView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_reverse_enable_setting_bottomsheet, null, false);

        //获取根布局view
        TextView autoOpenTitle = sheetView.findViewById(R.id.auto_open_title);
        TextView openTomorrow = sheetView.findViewById(R.id.open_tomorrow);
        View openDiy = sheetView.findViewById(R.id.open_diy);
        TextView justClose = sheetView.findViewById(R.id.just_close);
        SweepSelect sweepSelect = sheetView.findViewById(R.id.pomo_fast_start);

        //填充数据
        String day;
        // A null day, or a day equal to tomorrow, is labelled as tomorrow; any other day shows its
        // formatted date and weekday.
        if (nextDay == null || nextDay.equals(TimeUtil.nextDay(TimeUtil.today()))) {
            day = GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_tomorrow);
        } else {
            day = TimeUtil.formatDate(nextDay.getDate().getTime()) + WeekDay.values()[TimeUtil.getWeekDayIndex(nextDay.getDate().getTime())].getWeekDayCH() + " ";
        }
        // The row texts depend on onlyOff; the just-close row text is replaced only when onlyOff
        // is false.
        if (!onlyOff) {
            openTomorrow.setText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_reserve) + day + " " + defaultTime + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_open));
            justClose.setText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_not_appoint_auto_open));
            autoOpenTitle.setText(R.string.click_to_select_auto_open_time);
        } else {
            openTomorrow.setText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_only_close_once) + day + " " + defaultTime + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_open));
            autoOpenTitle.setText(R.string.click_to_select_close_time);
        }
        // The "after" suffix is added only outside onlyOff mode. The selected duration in
        // milliseconds goes to confirmAutoCloseTime together with this sheet.
        bindDurationPicker(sweepSelect, onlyOff ? "" : GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_suffix_after), d -> {
            confirmAutoCloseTime(hasPrivilege, baseActivity, onSuccess, bottomSheetDialog, needStop, d);
        });

        openTomorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preset row needs the reserve privilege; without it the purchase dialog opens
                // and the sheet stays up.
                if (!hasPrivilege) {
                    VipDialogHelper.showPurchaseDialog(baseActivity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_reserve_open);
                    return;
                }
                CalendarDay calendarDay;
                // Tomorrow is computed as today's calendar plus one date unit; any other preset
                // day is used as given.
                if (nextDay == null || nextDay.equals(TimeUtil.nextDay(TimeUtil.today()))) {
                    Calendar calendar = TimeUtil.today().getCalendar();
                    calendar.add(Calendar.DATE, 1);
                    calendarDay = CalendarDay.from(calendar);
                } else {
                    calendarDay = nextDay;
                }
                // Example: the default "00:00" on tomorrow gives tomorrow's midnight in
                // milliseconds.
                long millis = TimeRangeUtil.toMillisAt(calendarDay, defaultTime);
                DialogUtil.showSimpleDialogFromActivity(baseActivity, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return baseActivity.getString(R.string.confirm);
                    }

                    @Override
                    public String getNegativeText() {
                        return baseActivity.getString(R.string.cancel);
                    }

                    @Override
                    public void onNegative() {
                        // Unlike the quick-duration route, onSuccess runs here only when the user
                        // confirms, and a false result stops needStop.
                        if (!onSuccess.apply(millis).booleanValue()) return;
                        needStop.onResult(millis);
                    }

                    @Override
                    public String getMessage() {
                        String result = GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close_confirm_prefix) + TimeRangeUtil.describeDate(millis) + "  " + TimeUtil.formatInZone(millis) + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_open_confirm);
                        // An extra note about close conditions is appended while LockStatus
                        // reports active.
                        if (LockStatus.isActive()) {
                            result += "\n\n";
                            result += GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_if_close_condition_enabled);
                        }
                        return result;
                    }
                });
                // The sheet closes as soon as the confirm dialog is shown; that dialog keeps
                // working on its own captured millis.
                bottomSheetDialog.dismiss();
            }
        });

        openDiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasPrivilege) {
                    VipDialogHelper.showPurchaseDialog(baseActivity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_reserve_open);
                    return;
                }
                // Closes the sheet before the custom picker opens. The saver is passed on only for
                // that picker's redo action.
                bottomSheetDialog.dismiss();
                showReserveDatePicker(baseActivity, strategy, reserveSettingSaver, onSuccess, needStop);
            }
        });
        justClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(sheetView);
        // The sheet's parent exists only after setContentView, so the behavior has to be fetched
        // after that call.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) sheetView.getParent());
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Expanding on show makes the whole sheet visible instead of the peek height.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        bottomSheetDialog.show();
        return true;
    }

    /**
     * Picker for an automatic turn-on time. It starts one day ahead of TimeUtil.today(), at the
     * current time.
     */
    public static void showOpenDatePicker(BaseActivity baseActivity, String strategy, ReserveSettingSaver rTmp, @NonNull Predicate2<Long, Boolean> validator, ResultCallback3<Long> needStop) {
        // The same date unit addition gives tomorrow, which is used both as the first default and
        // when reopening after an invalid choice.
        Calendar next = TimeUtil.today().getCalendar();
        next.add(Calendar.DATE, 1);
        DialogUtil.showDateTimePickerDialog(baseActivity, CalendarDay.from(next), null, null, TimeUtil.formatCurrentTime(), new DialogUtil.DateNoteCallback() {
            @Override
            public void onDateNoteSelected(CalendarDay selectedDay, String note) {
                // Today's date is accepted only when the span from now to the chosen time does not
                // wrap past midnight, that is, when the time is not earlier than now.
                TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(note, TimeUtil.formatCurrentTime());
                if (selectedDay.isAfter(TimeUtil.today()) || (selectedDay.equals(TimeUtil.today()) && !timeSpan.wrapsDay)) {
                    // Keeps this callback so the choose-again button can reopen the picker with
                    // the same handling.
                    DialogUtil.DateNoteCallback pickerCallback = this;
                    DialogUtil.EmptyDialogCallback openEmptyDialogCallback = new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public void onCancel() {
                            // Reopens the picker at the day and time just chosen rather than at
                            // the defaults.
                            DialogUtil.showDateTimePickerDialog(baseActivity, selectedDay, null, null, note, pickerCallback);
                        }

                        @Override
                        public String getPositiveText() {
                            return baseActivity.getString(R.string.confirm);
                        }

                        @Override
                        public String getNeutralText() {
                            return baseActivity.getString(R.string.choose_again);
                        }

                        @Override
                        public String getNegativeText() {
                            return baseActivity.getString(R.string.cancel);
                        }

                        @Override
                        public void onNegative() {
                            long millis = TimeRangeUtil.toMillisAt(selectedDay, note);
                            // The conflict check gets no existing entry, so no exemption applies.
                            // Its redo reopens this picker through showReserveDatePicker.
                            if (!checkReserveConflict(baseActivity, strategy, GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_appoint_open), null, millis, needStop, () ->
                                    showReserveDatePicker(baseActivity, strategy, rTmp, validator, needStop)))
                                return;
                            // The validator can still veto the time before needStop receives it.
                            if (!validator.apply(millis)) return;
                            needStop.onResult(millis);
                        }

                        @Override
                        public String getMessage() {
                            String result = GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close_confirm_prefix) + TimeRangeUtil.describeDate(selectedDay.getDate().getTime()) + "  " + note + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_open_confirm);
                            if (LockStatus.isActive()) {
                                result += "\n\n";
                                result += GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_if_close_condition_enabled);
                            }
                            return result;
                        }
                    };
                    DialogUtil.showSimpleDialogFromActivity(baseActivity, openEmptyDialogCallback);
                } else {
                    ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_appoint_open_time_must_later_than_current));
                    // An invalid choice reopens the picker at tomorrow and the current time with
                    // the same callback, so the user loops until the choice is valid or the picker
                    // is dismissed.
                    DialogUtil.showDateTimePickerDialog(baseActivity, CalendarDay.from(next), null, null, TimeUtil.formatCurrentTime(), this);
                }
            }
        });
    }

    /**
     * Checks that the chosen close time is not in the past and, unless skipConflictCheck is set,
     * that it passes checkReserveConflict. It then shows a confirm dialog that can also capture an
     * auto-disable end time. The confirm button applies the validator and, when needDisable is
     * set, passes the end time on.
     */
    public static void showCloseDatePicker(BaseActivity baseActivity, String strategy, @Nullable ReserveSettingSaver reserveSettingSaver, CalendarDay nextDay, String defaultTime, boolean skipConflictCheck, boolean needDisable, @NonNull Predicate2<Long, Boolean> validator, @NonNull Predicate2<Long, Boolean> needStopChooseAutoDisable) {
        String targetTypeName = TextUtils.equals(strategy, "db") ?
                GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_task) :
                GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_switch);
        DialogUtil.showDateTimePickerDialog(baseActivity, nextDay, null, null, defaultTime, new DialogUtil.DateNoteCallback() {
            @Override
            public void onDateNoteSelected(CalendarDay selectedDay, String note) {
                //对关闭时间的检查
                TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(note, TimeUtil.formatCurrentTime());
                if (selectedDay.isAfter(TimeUtil.today()) || (selectedDay.equals(TimeUtil.today()) && !timeSpan.wrapsDay)) {
                    // Absolute close time built from the picked day and time string.
                    long millis = TimeRangeUtil.toMillisAt(selectedDay, note);
                    //对定时任务的时间检查
                    if (!skipConflictCheck && !checkReserveConflict(baseActivity, strategy, GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_appoint_close), reserveSettingSaver, millis, null,
                            () -> showCloseDatePicker(baseActivity, strategy, reserveSettingSaver, nextDay, defaultTime, skipConflictCheck, needDisable, validator, needStopChooseAutoDisable)))
                        return;
                    //对定时选择时间的检查
                    ReserveSettingSaver rTmp = null;
                    // The lookup for an "sp" key or a db class and id uses the same true flag that
                    // scheduleAutoOpen uses for auto-open entries.
                    if (reserveSettingSaver != null) {
                        if (TextUtils.equals(strategy, "sp")) {
                            rTmp = ReserveSettingSaver.loadScheduledSpReserveSetting(reserveSettingSaver.getSpKey(), true);
                        } else {
                            rTmp = ReserveSettingSaver.loadScheduledDbReserveSetting(reserveSettingSaver.getDbClass(), reserveSettingSaver.getDbId(), true);
                        }
                    }
                    //检查是否能修改定时开启
                    long lastOpenTimeStamp = rTmp != null ? rTmp.getMillis() : Long.MAX_VALUE;
                    DialogUtil.DateNoteCallback pickerCallback = this;
                    //禁用期间可能需要设置禁用结束时的修改自定义弹窗
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                        //需要自动禁用的目标
                        private Long autoForbitTarget = null;

                        // Receives the user's end-time choice through the method reference given
                        // to setupAutoDisableTime.
                        private void setAutoForbitTarget(Long autoForbitTarget) {
                            this.autoForbitTarget = autoForbitTarget;
                        }

                        @Override
                        public void onNeutralActionClicked(DialogFragmentHelper helper) {
                            super.onNeutralActionClicked(helper);
                            // Choose-again reopens the picker at the chosen day and time with the
                            // same callback.
                            DialogUtil.showDateTimePickerDialog(baseActivity, selectedDay, null, null, note, pickerCallback);
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragmentHelper helper) {
                            super.onNegativeActionClicked(helper);
                        }

                        @Override
                        public void onPositiveActionClicked(DialogFragmentHelper helper) {
                            // Example: a close at 20:00 with an auto-open at 19:00 is refused. The
                            // return comes before super, so the dialog's own positive handling is
                            // not run.
                            if (autoForbitTarget != null && autoForbitTarget < millis) {
                                ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_open_should_later_than_close));
                                return;
                            }
                            // Moving the auto-open past the existing one is refused while settings
                            // are modifiable, which matches the rule in scheduleAutoOpen.
                            if (autoForbitTarget != null && autoForbitTarget > lastOpenTimeStamp) {
                                boolean lastResult = DelaySettingUtil.checkModify(null);
                                if (!lastResult) {
                                    //选择对应时间戳的时候，恰好处于可以修改期间，不能选择
                                    ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_current_not_modify_auto_open_late));
                                    return;
                                }
                            }
                            //检查修改时间
                            if (validator.apply(millis)) {
                                // A null autoForbitTarget is passed on as is when the user set no
                                // end time.
                                if (needDisable)
                                    needStopChooseAutoDisable.apply(autoForbitTarget);
                            }
                            super.onPositiveActionClicked(helper);
                        }

                        @Override
                        public void onBuildDone(Dialog dialog) {
                            // Full width and no content margin, so the embedded time setting
                            // layout fits.
                            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.contentMargin(0);
                            String description = GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close_confirm_prefix) + TimeRangeUtil.describeDate(selectedDay.getDate().getTime()) + "  " + note +
                                    GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close_confirm_suffix) + targetTypeName +
                                    GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close_confirm_reset) + targetTypeName + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_reset_timed_switch);
                            ((TextView) dialog.findViewById(R.id.msg)).setText(description);
                            if (needDisable) {
                                //开启禁用初始化
                                Calendar defaultEndTime = Calendar.getInstance();
                                // Example: a close on Monday at 20:00 gives a default end of
                                // Tuesday at 20:00.
                                defaultEndTime.setTimeInMillis(millis + DateUtils.DAY_IN_MILLIS);
                                SelfControlGlobalPreventModifySettingCard.setupAutoDisableTime(baseActivity, dialog.findViewById(R.id.set_auto_disable_time_layout), defaultEndTime, true, null, GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_open_restore_execute), this::setAutoForbitTarget);
                            } else {
                                // Without needDisable, both the time setting row and its divider
                                // are hidden.
                                dialog.findViewById(R.id.set_auto_disable_time_layout).setVisibility(View.GONE);
                                dialog.findViewById(com.huawei.updatesdk.R.id.divider).setVisibility(View.GONE);
                            }
                        }
                    };
                    builder.contentView(R.layout.dialog_confirm_reverse_disable_setting);
                    builder.positiveAction(baseActivity.getString(R.string.confirm)).negativeAction(baseActivity.getString(R.string.cancel)).neutralAction(baseActivity.getString(R.string.choose_again));
                    // The builder is shown asynchronously; all checks run later in its button
                    // handlers.
                    DialogUtil.showDialogAsync(baseActivity, builder);
                } else {
                    ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_appoint_close_time_must_later_than_current));
                    // Reopens with the caller's original day and time, not with the rejected
                    // choice.
                    DialogUtil.showDateTimePickerDialog(baseActivity, nextDay, null, null, defaultTime, this);
                }
            }
        });
    }

    /**
     * memoryTime is a duration in milliseconds, and the target time is now plus that duration.
     * onSuccess runs before anything is shown; a false result leaves the sheet open. Otherwise the
     * sheet closes and a confirm dialog passes the time to needStop.
     */
    public static void confirmAutoCloseTime(boolean hasPrivilege, BaseActivity baseActivity, Predicate2<Long, Boolean> onSuccess, BottomSheetDialog bottomSheetDialog, ResultCallback3<Long> needStop, Long memoryTime) {
        if (!hasPrivilege) {
            VipDialogHelper.showPurchaseDialog(baseActivity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_reserve_open);
            return;
        }
        // Example: a 30-minute option gives now + 1,800,000 ms.
        long millis = memoryTime + TimeUtil.now();
        if (!onSuccess.apply(millis)) return;
        bottomSheetDialog.dismiss();
        DialogUtil.EmptyDialogCallback openEmptyDialogCallback = new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getMessage() {
                String result = GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close_confirm_prefix) + TimeRangeUtil.describeDate(millis) + "  " + TimeUtil.formatInZone(millis) + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_open_confirm);
                if (LockStatus.isActive()) {
                    result += "\n\n";
                    result += GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_if_close_condition_enabled);
                }
                return result;
            }

            @Override
            public String getPositiveText() {
                return baseActivity.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return baseActivity.getString(R.string.cancel);
            }

            @Override
            public void onNegative() {
                needStop.onResult(millis);
            }
        };
        DialogUtil.showSimpleDialogFromActivity(baseActivity, openEmptyDialogCallback);
    }

    /**
     * Thin wrapper over pickDuration.
     */
    public static void editDurationItem(SweepSelect sweepSelect, int selectedIndex, Callback2 needRegenerateSource) {
        pickDuration(sweepSelect, selectedIndex, needRegenerateSource);
    }

    /**
     * 根据预约时间刷新开关的文字与长按提示
     */
    public static void refreshReserveHint(@NonNull ConditionSwitch conditionSwitch, @NonNull String text, boolean autoOpen, long reserveMillis) {
        // A null or empty hint clears the old hint, so a cancelled reserve does not leave stale
        // text.
        String hint = getReserveHint(autoOpen, reserveMillis);
        if (!TextUtils.isEmpty(hint)) {
            conditionSwitch.setTextWithHint(text, hint);
        } else {
            conditionSwitch.clearHint();
            conditionSwitch.setText(text);
        }
    }

    /** The same text and hint for a close-condition switch row. */
    public static void refreshReserveHint(@NonNull CloseConditionSwitchTextView switchView, @NonNull String text, boolean autoOpen, long reserveMillis) {
        // This overload sets the hint even when getReserveHint returns null.
        switchView.setText(text);
        switchView.setHint(getReserveHint(autoOpen, reserveMillis));
    }

    /**
     * The long-press hint: when the reserve fires and what it does, the open-reserve invitation
     * when there is none, or null.
     */
    @Nullable
    public static String getReserveHint(boolean autoOpen, long reserveMillis) {
        // -1 means no reserve is set. With a reserve, the hint states when it fires and whether it
        // opens or closes. Without one, only auto-open switches get an invitation; everything else
        // gets null.
        if (reserveMillis != -1L) {
            return GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_reserved) + TimeRangeUtil.describeDate(reserveMillis)
                    + " " + TimeUtil.formatInZone(reserveMillis)
                    + (autoOpen ? GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_open) : GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close))
                    + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_long_press_modify);
        } else if (autoOpen) {
            return GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_long_press_reserve_open);
        }
        return null;
    }

    /**
     * The reserve picker on no preset day, starting at defaultTime, or at fallbackTime when
     * defaultTime is empty.
     */
    public static boolean showReserveTimePicker(BaseActivity baseActivity, String tag, boolean onlyOff, String defaultTime, @NonNull String fallbackTime, ResultCallback3<Long> needStop) {
        // TextUtils.isEmpty treats a null defaultTime like an empty one, so both use fallbackTime.
        return showReserveSettingDialog(baseActivity, tag, onlyOff, null, TextUtils.isEmpty(defaultTime) ? fallbackTime : defaultTime, needStop);
    }

    /**
     * Uses the "sp" strategy with no pre-check.
     */
    public static void setLongClickReserve(@NonNull BaseActivity baseActivity, @NonNull View v, @NonNull String spKey, @Nullable Callback2 needStopChooseAutoDisable) {
        setLongClickReserveWithCheck(baseActivity, v, spKey, null, needStopChooseAutoDisable);
    }

    /**
     * Also "sp"; noTry can block the long press before any check.
     */
    public static void setLongClickReserveWithCheck(@NonNull BaseActivity baseActivity, @NonNull View v, @NonNull String spKey, @Nullable Supplier<Boolean> noTry, @Nullable Callback2 needStopChooseAutoDisable) {
        setLongClickReserveByKey(baseActivity, v, "sp", spKey, false, noTry, needStopChooseAutoDisable);
    }

    /**
     * The caller's tag is the strategy, and identify is the key that is read and scheduled.
     */
    public static void setLongClickReserveForTarget(@NonNull BaseActivity baseActivity, @NonNull View v, String tag, @NonNull String identify, boolean onlyOff, @Nullable Callback2 needStopChooseAutoDisable) {
        setLongClickReserveByKey(baseActivity, v, tag, identify, onlyOff, null, needStopChooseAutoDisable);
    }

    /**
     * Every rejection returns true, so a long press that was refused is still consumed and is not
     * treated as a click.
     */
    public static void setLongClickReserveByKey(@NonNull BaseActivity baseActivity, @NonNull View v, String tag, @NonNull String identify, boolean onlyOff, @Nullable Supplier<Boolean> noTry, @Nullable Callback2 needStopChooseAutoDisable) {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View vSelf) {
                // The strict-mode block check comes first.
                if (!DelaySettingUtil.checkStrictBlock(v))
                    return true;
                // A noTry that returns false, or that throws, silently ends the long press.
                if (noTry != null) {
                    try {
                        if (!noTry.call())
                            return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                //检查是否是关闭条件触发,即此时的操作实际是在定时关闭中.
                if (v instanceof CloseConditionSwitchTextView && (onlyOff || PreferenceUtil.getBoolean(identify, true))) {
                    //检查是否需要二次确认
                    CloseConditionSwitchTextView ccst = (CloseConditionSwitchTextView) v;
                    // Only for a close-condition switch whose auto-open is enabled or in onlyOff
                    // mode: when it is checked, special and has a non-empty target key,
                    // verification runs first. Modification is re-checked before the reserve
                    // opens.
                    if (ccst.isChecked() && ccst.isSpecialCondition()) {
                        String targetIdentify = ccst.getCloseConditionTargetKey();
                        if (!TextUtils.isEmpty(targetIdentify)) {
                            CloseConditionGuard.checkCloseConditionForBoth(baseActivity, targetIdentify, CloseConditionVerifyDialog.verifier(),
                                    () -> {
                                        if (DelaySettingUtil.checkModifyByTarget(v)) {
                                            openReserveSetting(baseActivity, tag, identify, onlyOff, needStopChooseAutoDisable);
                                        }
                                    });
                            // Returns at once; the reserve setting opens later, from the
                            // verification callback, if at all.
                            return true;
                        }
                    }
                }
                // All other views go through the generic close-condition check before the reserve
                // opens.
                if (DelaySettingUtil.checkCloseCondition(v, CloseConditionMapper.fromView(v))) {
                    return openReserveSetting(baseActivity, tag, identify, onlyOff, needStopChooseAutoDisable);
                }
                return true;
            }
        });
    }

    /**
     * The redo action runs from the onNegative callback and typically reopens the picker that
     * produced the conflict.
     */
    public static void showConflictDialog(BaseActivity baseActivity, String title, String tips, @NonNull Callback2 redoAction) {
        DialogUtil.showSimpleDialogFromActivity(baseActivity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getMessage() {
                return tips;
            }

            @Override
            public String getPositiveText() {
                return baseActivity.getString(R.string.choose_again);
            }

            @Override
            public String getNegativeText() {
                return baseActivity.getString(R.string.cancel);
            }

            @Override
            public void onNegative() {
                redoAction.call();
            }
        });
    }

    /**
     * The tag's stored boolean, default true, decides the route unless onlyOff forces the
     * auto-close route. False goes to scheduling an auto-open; true goes to scheduling an
     * auto-close. Every path returns true.
     */
    public static boolean setupReserveSetting(@NonNull BaseActivity baseActivity, String strategy, @NonNull String tag, boolean onlyOff, @Nullable Callback2 needStopChooseAutoDisable) {
        boolean autoOpenEnable = onlyOff || PreferenceUtil.getBoolean(tag, true);
        if (!autoOpenEnable) {
            // The existing auto-open entry is loaded so scheduleAutoOpen can compare the new time
            // against it.
            ReserveSettingSaver rTmp = ReserveSettingSaver.loadScheduledSpReserveSetting(tag, true);
            // The strategy is passed as the dialog's tag, and onlyOff is false here, so all three
            // routes are offered.
            showReserveSettingDialogDefault(baseActivity, strategy, false, timeStamp -> {
                scheduleAutoOpen(rTmp, baseActivity, tag, needStopChooseAutoDisable, timeStamp);
            });
            return true;
        } else {
            // The false flag loads the existing auto-close entry instead.
            ReserveSettingSaver rTmp = ReserveSettingSaver.loadScheduledSpReserveSetting(tag, false);
            // With close_reserve_disable_setting on, a new auto-close is refused unless
            // only-when-cannot-modify mode is on and settings are currently not modifiable. An
            // existing entry skips this block and is checked when its time changes.
            if (PreferenceUtil.getBoolean("close_reserve_disable_setting", false)) {
                boolean onlyWhenCanNotModify = PreferenceUtil.getBoolean("close_reserve_disable_setting_only_when_can_not_modify", false);
                if (rTmp == null) {
                    if (!onlyWhenCanNotModify) {
                        //如果不是仅无法修改时，就不能设置
                        ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.already_set_can_not_set_auto_close));
                        return true;
                    } else {
                        //检查是否是无法修改状态，如果是可以修改时，也无法设置
                        if (!DelaySettingUtil.checkModify(null)) {
                            ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.already_set_can_not_set_auto_close_when_can_not_modify));
                            return true;
                        }
                    }
                }
            }
            // Deferred until the wait-one-minute dialog completes.
            Callback2 mainAction = new Callback2() {
                @Override
                public void call() {
                    // Scheduling an auto-close is refused while the monitoring machine is running
                    // and active.
                    if (AlarmHelper.isMonitoringAndActive()) {
                        ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_lock_machine_not_allow_auto_close));
                    } else {
                        // Uses the "sp" strategy, keeps the conflict check and asks for an
                        // auto-disable end time.
                        showReserveOptionDialog(baseActivity, "sp", rTmp, false, true, new Predicate2<Long, Boolean>() {
                            @Override
                            public Boolean apply(Long openTimeStamp) {
                                if (openTimeStamp == null) {
                                    //取消定时关闭
                                    ReserveSettingSaver.deleteReserveSetting(rTmp);
                                    ReserveSettingSaver.sendScheduleReserveSettingNotify();
                                } else {
                                    if (rTmp != null) {
                                        // Bringing an existing close earlier is subject to the
                                        // same setting and mode rules as creating one; a later
                                        // time passes.
                                        if (openTimeStamp < rTmp.getMillis() && PreferenceUtil.getBoolean("close_reserve_disable_setting", false)) {
                                            boolean onlyWhenCanNotModify = PreferenceUtil.getBoolean("close_reserve_disable_setting_only_when_can_not_modify", false);
                                            if (!onlyWhenCanNotModify) {
                                                //如果不是仅无法修改时，就不能设置
                                                ToastUtil.showText(baseActivity.getString(R.string.already_set_can_not_set_auto_close) + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close_time_cannot_early));
                                                return false;
                                            } else {
                                                //检查是否是无法修改状态，如果是可以修改时，也无法设置
                                                if (!DelaySettingUtil.checkModify(null)) {
                                                    ToastUtil.showText(baseActivity.getString(R.string.already_set_can_not_set_auto_close_when_can_not_modify) + GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close_time_cannot_early));
                                                    return false;
                                                }
                                            }
                                        }
                                    }

                                    //防卸载保证金检测
                                    //当且仅当是守护进入的定时关闭时，才进行保证金检测
                                    if (TextUtils.equals(tag, "both_tag_is_run_service") && PreferenceUtil.getBoolean("both_tag_make_deal_enable", false)) {
                                        // The deposit rule applies only to the guard-service tag
                                        // when deals are enabled. The close must not come before
                                        // the latest end among active deals, where each end is the
                                        // pay time plus its effect days. Example: paid on day 1
                                        // with 7 effect days gives an end on day 8, and any
                                        // earlier close is refused.
                                        List<DealPaymentSaver> list = DealBreakChecker.getActiveDeals(false);
                                        if (!CollectionUtils.isEmpty(list)) {
                                            long fartherEffectTimeEnd = 0;
                                            for (DealPaymentSaver item : list) {
                                                int effectDay = item.getEffect_days();
                                                Calendar calendar = Calendar.getInstance();
                                                calendar.setTimeInMillis(item.getRealPayTimeStamp());
                                                calendar.add(Calendar.DATE, effectDay);
                                                if (calendar.getTimeInMillis() > fartherEffectTimeEnd) {
                                                    fartherEffectTimeEnd = calendar.getTimeInMillis();
                                                }
                                            }
                                            if (openTimeStamp < fartherEffectTimeEnd) {
                                                ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_deposit_effect));
                                                return false;
                                            }
                                        }
                                    }

                                    // The old auto-close for the tag is removed before the new one
                                    // is stored.
                                    ReserveSettingSaver.deleteScheduleSpReserveSetting(tag, false, true);
                                    ReserveSettingSaver.scheduleSpReserveSetting(tag, false, openTimeStamp);
                                }
                                // Runs after a cancel or a successful schedule, and never after a
                                // refusal.
                                if (needStopChooseAutoDisable != null)
                                    needStopChooseAutoDisable.call();
                                return true;
                            }
                        }, new Predicate2<Long, Boolean>() {
                            @Override
                            public Boolean apply(Long disableSetting) {
                                // A non-null end time becomes the tag's auto-open schedule,
                                // replacing any earlier one.
                                if (disableSetting != null) {
                                    ReserveSettingSaver.deleteScheduleSpReserveSetting(tag, true, true);
                                    ReserveSettingSaver.scheduleSpReserveSetting(tag, true, disableSetting);
                                }
                                return null;
                            }
                        });
                    }
                }
            };
            // With an existing entry, the wait-one-minute dialog comes straight away. Otherwise an
            // intro dialog comes first, and its onNegative leads to the same wait dialog.
            if (rTmp != null) {
                DelaySettingUtil.showWaitOneMinDialog(baseActivity, GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_wait_one_minute), GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close_title), () -> runAction(mainAction));
            } else {
                DialogUtil.EmptyDialogCallback closeEmptyDialogCallback = new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return baseActivity.getString(R.string.delay_setting_start_to_modify_now);
                    }

                    @Override
                    public String getNegativeText() {
                        return baseActivity.getString(R.string.cancel);
                    }

                    @Override
                    public void onNegative() {
                        DelaySettingUtil.showWaitOneMinDialog(baseActivity, GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_wait_one_minute), GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_auto_close_title), () -> runAction(mainAction));
                    }

                    @Override
                    public String getMessage() {
                        return GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_set_auto_close_switch);
                    }
                };
                DialogUtil.showSimpleDialogFromActivity(baseActivity, closeEmptyDialogCallback);
            }
        }
        return true;
    }

    /**
     * Only invokes the callback; a null argument would throw.
     */
    public static void runAction(Callback2 r) {
        r.call();
    }

    /**
     * With an empty suffix, the stored strings are returned as they are; otherwise each gets the
     * suffix, for example "30Min" plus the "after" text. The result keeps list order, so indices
     * stay aligned.
     */
    @NonNull
    public static CharSequence[] getDurationItems(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return durationOptions.toArray(new CharSequence[0]);
        }
        CharSequence[] items = new CharSequence[durationOptions.size()];
        for (int index = 0; index < durationOptions.size(); index++) {
            String optionStr = durationOptions.get(index);
            items[index] = optionStr + suffix;
        }
        return items;
    }

    /**
     * Out-of-range indices are ignored. An unparsable entry starts the wheel at 5 minutes.
     * Example: "95Min" gives an hour of 1 and a minute of 35.
     */
    public static void pickDuration(SweepSelect sweepSelect, int selectedIndex, Callback2 needRegenerateSource) {
        if (selectedIndex < 0 || selectedIndex >= durationOptions.size()) return;
        String oldDurationStr = durationOptions.get(selectedIndex);
        String time = oldDurationStr.replaceAll("Min", "");
        int minute = 5;
        try {
            minute = Integer.parseInt(time);
        } catch (NumberFormatException numberFormatException) {
            numberFormatException.printStackTrace();
        }
        int oldHour = minute / 60;
        //弹出选择框
        BaseActivity context = (BaseActivity) DensityUtil.findActivityFromView(sweepSelect);
        WheelViewDialogUtil.showHourMinDialogWithLimit(context, GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_choose_duration), oldHour, minute - oldHour * 60, new HourMinTimePicker.OnResultListener() {
                    @Override
                    public void onResult(int hour, int min) {
                        // Stored back as total minutes, for example 1 h 35 min becomes "95Min".
                        // Through the subList view, this also updates the parsed list behind it.
                        durationOptions.set(selectedIndex, (hour * 60 + min) + "Min");
                        String newJson = JSON.toJSONString(durationOptions);
                        try {
                            CloseUtils.writeStringToFile(autoOpenTimeFile, newJson);
                        } catch (IOException e) {
                            // If writing the file fails, the in-memory entry is restored, so the
                            // list and the file keep matching.
                            ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.reverse_setting_util_save_failed_please_retry));
                            durationOptions.set(selectedIndex, oldDurationStr);
                            e.printStackTrace();
                        }
                        // The refresh runs whether or not the save succeeded.
                        if (needRegenerateSource != null) {
                            needRegenerateSource.call();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (needRegenerateSource != null)
                            needRegenerateSource.call();
                    }
                }
        );

    }
}
