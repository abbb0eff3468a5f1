/*
 * A settings card for the global prevent-modify options: a delay before changes take effect, a
 * scheduled modification window, a wait switch with an adjustable duration, modify-in-punish and
 * allow-modify-in-window switches, and a link to the keep-status setting. Each control writes its
 * own preference, and refresh reads all of them back into the views. refresh runs at construction,
 * on each host-activity resume and after every dialog save. The static helpers open the two
 * dialogs, which refuse to open while the other setting is stored, and build the shared
 * auto-disable-time row.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.db.deal.DealDesc;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.ReverseSettingUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.ThreeWheelPicker;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.GuideFlags;
import de.greenrobot.event.EventBus;
import app.core.BooleanStateLogic;
import app.core.Callback2;
import core.ClickGuideEvent;
import app.core.CollectionUtils;
import app.core.KeepProtectionSummary;
import app.core.AlarmHelper;
import app.core.PomodoroSituationManager;
import app.core.PunishHandlerManager;
import app.core.ResultCallback3;
import app.core.SelfControlGlobalPreventModifySettingBinding;
import core.SettingChangedEvent;
import app.core.SettingsTabFragment;
import app.core.SituationUtil;
import app.core.SleepSituationManager;
import app.core.SnackbarUtil;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelfControlGlobalPreventModifySettingCard extends AbsFrameLayoutCard {
    /**
     * Holds 0 until a dialog saves in this process. The wait checks treat 0 the same as a change
     * made within the last minute.
     */
    public static long lastModifiedMillis = 0; //最后修改延时或预约设定的时间
    /**
     * Mirrors both_tag_delay_setting_min and is reloaded by every refresh.
     */
    public int delayMinutes;
    public SelfControlGlobalPreventModifySettingBinding binding;
    public TextView reserveSettingText;
    public TextView delaySettingText;
    public SwitchTextView delaySwitch;
    public SwitchTextView reserveSwitch;
    public SwitchTextView allowModifyInPunishSwitch;
    public SwitchTextView keepGlobalPreventModifySwitch;

    /**
     * Gate for the wait switch's change listener, which returns at once while this is false. It is
     * set true in setupWaitSettingDuration and on every clickListener click, and set false just
     * before a close-task action writes the preference and refreshes.
     */
    public boolean waitSettingActive = false;
    /**
     * True only between a click on the allow-modify switch and the change that click causes.
     * onAllowModifyChecked ignores changes while it is false, so setChecked calls from refresh or
     * from reverts write nothing.
     */
    public boolean suppressSwitchCallback = false;
    /**
     * Refreshes on resume, so settings changed on other screens appear. It is added in
     * onAttachedToWindow and removed in onDetachedFromWindow.
     */
    public BaseActivity.LifecycleListener activityLifecycleListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onResume() {
            refresh();
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };
    /**
     * Passed to both dialogs and the auto-disable rows. Each reported time may raise the
     * deposit-end notice.
     */
    public ResultCallback3<Long> timeCallback = this::showDepositEndDialog;
    
    /**
     * 显示预定关闭，以及自动关闭提示
     */
    private void showDepositEndDialog(Long time) {
        // Null means the auto-disable time was cleared, so there is nothing to compare.
        if (time == null) {
            return;
        }
        // Among active deals that limit modification, this finds the latest end, computed as the
        // real pay time plus effect_days days.
        List<DealPaymentSaver> activePayment = DealBreakChecker.getActiveDeals(false);
        if (CollectionUtils.isEmpty(activePayment)) {
            return;
        }
        String lastDate = "";
        //存在生效的，取生效最长一个的日期
        long lastTimeMillis = 0;
        for (DealPaymentSaver dealPaymentSaver : activePayment) {
            String dealDescJson = dealPaymentSaver.getDealDescJson();
            DealDesc dealDesc;
            // An empty description falls back to a default that limits modification, so the deal
            // still counts.
            if (TextUtils.isEmpty(dealDescJson)) {
                dealDesc = new DealDesc();
                // 没有描述时使用默认值
                dealDesc.backgroundUnstableMillis = 600000L;
                dealDesc.backgroundStableMillis = -1L;
                dealDesc.limitModify = true;
            }
            else {
                try {
                    dealDesc = JSON.parseObject(dealDescJson, DealDesc.class);
                } catch (Exception e) {
                    dealDesc = null;
                }
            }

            // One unparsable description stops the whole check with a toast; the remaining deals
            // are not examined.
            if (dealDesc == null) {
                ToastUtil.showToast(R.string.self_control_setting_deal_data_error);
                return;
            }

            if (!dealDesc.limitModify) {
                continue;
            }
            int effectDays = dealPaymentSaver.getEffect_days();
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.setTimeInMillis(dealPaymentSaver.getRealPayTimeStamp());
            newCalendar.add(Calendar.DATE, effectDays);
            if (newCalendar.getTimeInMillis() > lastTimeMillis) {
                lastTimeMillis = newCalendar.getTimeInMillis();
                lastDate = TimeUtil.formatDate(newCalendar.getTimeInMillis());
            }
        }
        // lastTimeMillis stays 0 when no deal limits modification, and then no notice appears.
        // Otherwise, a positive daysBetweenStrings result between the auto-disable date and the
        // latest end date shows both dates.
        if (lastTimeMillis > 0) {
            String appointDate = TimeUtil.formatDate(time);
            long diff = TimeUtil.daysBetweenStrings(appointDate, lastDate);
            if (diff > 0) {
                String finalLastDate = lastDate;
                // The card's context must be an AppCompatActivity for this cast to succeed.
                DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getTitle() {
                        return context.getString(R.string.attention_title);
                    }

                    @Override
                    public String getPositiveText() {
                        return context.getString(R.string.confirm);
                    }

                    @Override
                    public String getMessage() {
                        return String.format(GetAwayApplication.getInstance().getString(R.string.self_control_setting_deposit_will_end_at_and_auto_close_at), finalLastDate, appointDate);
                    }
                });
            }
        }
    }

    public SelfControlGlobalPreventModifySettingCard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Finds the row's check box and detail text by id in the given layout and delegates to
     * bindAutoDisableTime.
     */
    public static void setupAutoDisableTime(BaseActivity activity, View layout, Calendar calendar, boolean enabled, String reserveKey, String suffix, ResultCallback3<Long> callback) {
        bindAutoDisableTime(activity, layout.findViewById(R.id.set_auto_disable_time), layout.findViewById(R.id.set_auto_disable_time_detail), calendar, enabled, reserveKey, suffix, callback);
    }

    /**
     * Sets up an auto-disable row. Unless enabled is already true, a scheduled entry under
     * reserveKey replaces the calendar's time and turns the row on. The callback first gets null.
     * After that, the check box reports selectedMillis[0] when checked and null when unchecked,
     * and tapping the text opens the picker.
     */
    public static void bindAutoDisableTime(BaseActivity activity, CheckBox checkBox, TextView detailText, Calendar calendar, boolean enabled, String reserveKey, String suffix, ResultCallback3<Long> callback) {
        long timeInMillis = calendar.getTimeInMillis();
        // 已有定时关闭设定时，显示已设定的时间
        if (!enabled && !TextUtils.isEmpty(reserveKey)) {
            ReserveSettingSaver saver = ReserveSettingSaver.loadScheduledSpReserveSetting(reserveKey, false);
            if (saver != null) {
                timeInMillis = saver.getMillis();
                enabled = true;
            }
        }
        // A one-element array, so the check box listener and the picker listener share one mutable
        // value.
        long[] selectedMillis = {timeInMillis};
        detailText.setText(String.format(GetAwayApplication.getInstance().getString(R.string.self_control_setting_in_brackets_time_click_to_adjust), TimeRangeUtil.describeDate(timeInMillis), TimeUtil.formatInZone(timeInMillis), suffix));
        // The receiver starts with no time before the box state is applied.
        callback.onResult(null);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    detailText.setBackgroundResource(R.drawable.tf_rect_rounded_light_shape);
                    callback.onResult(selectedMillis[0]);
                } else {
                    detailText.setBackgroundResource(R.drawable.tf_rect_rounded_light_shape);
                    callback.onResult(null);
                }
            }
        });
        // Unchecking first guarantees a change event when enabled is true, even if the box was
        // left checked earlier. When enabled is false the receiver keeps null.
        checkBox.setChecked(false);
        checkBox.setChecked(enabled);
        detailText.setOnClickListener(new AutoDisableTimeClickListener(activity, calendar, detailText, suffix, selectedMillis, checkBox, callback));
    }

    /**
     * Refuses with a toast while a scheduled window is stored, unless cancelReverse is true. The
     * wheels start from the stored delay.
     */
    public static void showDelaySettingDialog(BaseActivity activity, View targetView, Callback2 callback, boolean cancelReverse, ResultCallback3<Long> timeCallback) {
        if (!cancelReverse && PreferenceUtil.contains("both_tag_reverse_setting_start")) {
            ToastUtil.showToast(R.string.self_control_setting_card_close_timed_modification_first);
            return;
        }
        int basicTimeMin = PreferenceUtil.getInt("both_tag_delay_setting_min", 0);
        Dialog.Builder builder = new DelaySettingDialog(R.style.SimpleDialogLight, basicTimeMin, activity, timeCallback, targetView, callback, cancelReverse);
        builder.title(activity.getString(R.string.delay_setting_msg))
                .positiveAction(activity.getString(R.string.confirm))
                .negativeAction(activity.getString(R.string.cancel))
                .neutralAction(activity.getString(R.string.delay_setting_zero))
                .contentView(R.layout.dialog_delay_setting_time_picker);
        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * Refuses with a toast while a delay above zero is stored, unless cancelDelay is true. It also
     * refuses when isModifiable fails. Missing start and end times default to one hour (3600000
     * ms) and two hours from now.
     */
    public static void showReserveSettingDialog(BaseActivity activity, View targetView, Callback2 callback, boolean cancelDelay, ResultCallback3<Long> timeCallback) {
        if (!cancelDelay && PreferenceUtil.getInt("both_tag_delay_setting_min", 0) > 0) {
            ToastUtil.showToast(R.string.self_control_setting_card_close_scheduled_modification_first);
            return;
        }
        if (!isModifiable(targetView)) {
            return;
        }
        String startTimeText = PreferenceUtil.getString("both_tag_reverse_setting_start", TimeUtil.formatInZone(TimeUtil.now() + 3600000L));
        String endTimeText = PreferenceUtil.getString("both_tag_reverse_setting_end", TimeUtil.formatInZone(TimeUtil.now() + 7200000L));
        String weekdayJson = PreferenceUtil.getString("both_tag_reverse_setting_weekday", "");
        boolean holidayOnly = PreferenceUtil.getBoolean("both_tag_reverse_setting_holiday", false);
        boolean workdayOnly = PreferenceUtil.getBoolean("both_tag_reverse_setting_workday", false);
        boolean cycleFromStart = PreferenceUtil.getBoolean("both_tag_reverse_setting_cycle_from_start", true);
        List<WeekDay> weekdays = null;
        // Weekday JSON that cannot be parsed is logged and treated as missing, which yields every
        // day below.
        if (!TextUtils.isEmpty(weekdayJson)) {
            try {
                weekdays = JSON.parseArray(weekdayJson, WeekDay.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // 未设定星期时默认每天
        if (CollectionUtils.isEmpty(weekdays) || weekdays.contains(WeekDay.NULL)) {
            weekdays = new ArrayList<>();
            weekdays.add(WeekDay.Sun);
            weekdays.add(WeekDay.Mon);
            weekdays.add(WeekDay.Tues);
            weekdays.add(WeekDay.Wed);
            weekdays.add(WeekDay.Thur);
            weekdays.add(WeekDay.Fri);
            weekdays.add(WeekDay.Sat);
        }
        Dialog.Builder builder = new ReserveSettingDialog(R.style.SimpleDialogLight, holidayOnly, workdayOnly, cycleFromStart, weekdays, activity, timeCallback, startTimeText, endTimeText, targetView, cancelDelay, callback);
        builder.contentView(R.layout.dialog_reserve_setting_time_picker);
        builder.title(activity.getString(R.string.reserve_setting_msg))
                .positiveAction(activity.getString(R.string.confirm_next))
                .neutralAction(activity.getString(R.string.delay_setting_zero))
                .negativeAction(activity.getString(R.string.cancel));
        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * For example, 90 seconds becomes 90000 ms. The long multiplication avoids int overflow for
     * very large second counts.
     */
    public final String formatWaitDuration(int seconds) {
        return TimeUtil.formatElapsed((long) seconds * 1000L);
    }

    /**
     * 检查是否有修改权限
     * @return 是否有修改权限
     */
    public static boolean isModifiable(View targetView) {
        if (!DelaySettingUtil.checkModify(targetView)) {
            return false;
        }
        if (AlarmHelper.isMonitoringAndActive()) {
            SnackbarUtil.showSnackbar(targetView, R.string.detail_set_set_in_punish);
            return false;
        }
        return true;
    }

    /**
     * True only when the make-deal preference is on and a new DealBreakChecker reports
     * hasLimitModify. Otherwise the checker is never created.
     */
    public static boolean isDealBreakActive() {
        if (PreferenceUtil.getBoolean("both_tag_make_deal_enable", false)) {
            DealBreakChecker dealBreakChecker = new DealBreakChecker();
            return dealBreakChecker.hasLimitModify();
        }
        return false;
    }

    private void openSettingMenu(View view) {
        // The SettingChangedEvent is posted before the settings container starts.
        EventBus.getDefault().post(new SettingChangedEvent());
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.setting_menu), SettingsTabFragment.class);
    }


    private void requestRefresh() {
        refresh();
    }

    /**
     * Raises the click flag before toggling, so the resulting checked change is handled as a user
     * action.
     */
    private void onAllowModifyClick(SwitchTextView allowModifyInPunishSwitch, View v) {
        suppressSwitchCallback = true;
        allowModifyInPunishSwitch.setChecked(!allowModifyInPunishSwitch.isChecked());
    }

    /**
     * Total prohibition reverts the switch in both directions. Turning it off also needs no
     * current monitoring and a passing checkModify. Each refusal restores the previous state.
     */
    private void onAllowModifyChecked(SwitchTextView allowModifyInPunishSwitch, CompoundButton buttonView, boolean isChecked) {
        if (!suppressSwitchCallback) {
            return;
        }
        suppressSwitchCallback = false;
        if (AlarmHelper.isCurrentTagDisabled()) {
            SnackbarUtil.showSnackbar(buttonView, R.string.detail_set_edit_in_punish_not_allow_modify);
            allowModifyInPunishSwitch.setChecked(!isChecked, true);
            return;
        }
        if (!isChecked) {
            if (AlarmHelper.isCurrentTagMonitored()) {
                SnackbarUtil.showSnackbar(buttonView, R.string.detail_set_set_in_punish_can_not_modify);
                allowModifyInPunishSwitch.setChecked(!isChecked, true);
                return;
            }
            if (!DelaySettingUtil.checkModify(buttonView)) {
                allowModifyInPunishSwitch.setChecked(!isChecked, true);
                return;
            }
        }
        // The preference stores BooleanStateLogic.invert of the switch state. refresh reads it
        // back through BooleanStateLogic.isDisabled.
        PreferenceUtil.putBoolean("both_tag_allow_modify_in_punish_during_global_window", BooleanStateLogic.invert(isChecked));
        refresh();
    }

    /**
     * suppressReapply is a one-element flag set by the click handler and cleared here, so only
     * click-driven changes are checked and saved. Turning the switch off needs checkModify and no
     * active monitoring; otherwise it is forced back on.
     */
    public static void onModifyInPunishChecked(boolean[] suppressReapply, SwitchTextView modifyInPunishSwitch, CompoundButton buttonView, boolean isChecked) {
        if (!suppressReapply[0]) {
            return;
        }
        suppressReapply[0] = false;
        if (!isChecked) {
            if (!DelaySettingUtil.checkModify(buttonView)) {
                modifyInPunishSwitch.setChecked(true, true);
                return;
            }
            if (AlarmHelper.isMonitoringAndActive()) {
                SnackbarUtil.showSnackbar(buttonView, R.string.detail_set_set_in_punish);
                modifyInPunishSwitch.setChecked(true, true);
                return;
            }
        }
        PreferenceUtil.putBoolean("main_tag_modify_in_punish", isChecked);
    }

    /**
     * The confirmation helper receives the switch, and its outcome arrives through the
     * checked-change listener.
     */
    private void onModifyInPunishClick(boolean[] suppressReapply, SwitchTextView modifyInPunishSwitch, View v) {
        suppressReapply[0] = true;
        PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) getContext(), modifyInPunishSwitch);
    }

    /**
     * Opens an hour, minute and second picker seeded from the stored seconds. For example, 3725
     * seconds gives 1 hour, 2 minutes and 5 seconds.
     */
    private void onWaitSettingClick(final SwitchTextView waitOneMinSwitch, View view) {
        int duration = PreferenceUtil.getInt("main_tag_wait_setting_duration_seconds", 60);
        int hour = duration / 3600;
        int minute = (duration % 3600) / 60;
        int second = duration % 60;
        WheelViewDialogUtil.showHourMinSecDialog((DialogHost) context, getContext().getString(R.string.dialog_util_select_wait_duration), null, hour, minute, second, new ThreeWheelPicker.WheelPickerListener() {
            @Override
            public void onValueChanged(int left, int middle, int right) {

            }

            @Override
            public void onResult(int left, int middle, int right) {
                int totalSeconds = left * 3600 + middle * 60 + right;
                // 未选择时长时默认60秒
                int resultSeconds = totalSeconds > 0 ? totalSeconds : 60;
                if (AlarmHelper.isCurrentTagDisabled()) {
                    SnackbarUtil.showSnackbar(waitOneMinSwitch, R.string.detail_set_edit_in_punish_not_allow_modify);
                    return;
                }
                // Only shortening needs monitoring and permission checks. A longer or equal wait
                // passes whenever the tag is not totally disabled.
                if (resultSeconds < duration) {
                    if (AlarmHelper.isCurrentTagMonitored()) {
                        SnackbarUtil.showSnackbar(waitOneMinSwitch, R.string.detail_set_set_in_punish_can_not_modify);
                        return;
                    }
                    if (!DelaySettingUtil.checkModify(waitOneMinSwitch)) {
                        return;
                    }
                }

                // Each task type counts as occupied only when SituationUtil reports a short wait
                // and that type's run preference is on.
                boolean pomodoroOccupied = SituationUtil.isShortWait(PomodoroSituationManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true);
                boolean sleepOccupied = SituationUtil.isShortWait(SleepSituationManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true);
                boolean supervisionOccupied = SituationUtil.isShortWait(PunishHandlerManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true);

                // A shorter wait while an occupied task runs with the service on goes through the
                // close-task dialog instead of being stored. This applies when there is no delay,
                // or when a setting changed under 60 seconds ago or never in this process. The
                // dialog's action then stores the new duration.
                if (waitSettingActive && resultSeconds < duration && (!DelaySettingUtil.hasDelaySetting() || lastModifiedMillis == 0 || TimeUtil.now() - lastModifiedMillis < 60 * 1000) && PreferenceUtil.getBoolean("both_tag_is_run_service", true)
                        // 有时间小于30分钟的任务
                        && (pomodoroOccupied || sleepOccupied || supervisionOccupied)) {
                    binding.waitOneMinSwitch.setChecked(true);
                    String occupiedTaskText = null;
                    if (supervisionOccupied) {
                        // Supervision is named first, then sleep, then pomodoro. The supervision
                        // text depends on whether a handler is currently active.
                        occupiedTaskText = PunishHandlerManager.getInstance().getCurrentHandleStatus().handler == null ? context.getString(R.string.self_control_setting_card_supervision_task_less_than_30_minutes) : context.getString(R.string.self_control_setting_card_supervision_task_in_effect);
                    } else if (sleepOccupied) {
                        occupiedTaskText = context.getString(R.string.self_control_setting_card_sleep_task_less_than_30_minutes);
                    } else if (pomodoroOccupied) {
                        occupiedTaskText = context.getString(R.string.self_control_setting_card_pomodoro_task_less_than_30_minutes);
                    }
                    int finalResultSeconds = resultSeconds;
                    DelaySettingUtil.showCloseTaskDialog((BaseActivity) context, occupiedTaskText, () -> applyWaitDuration(finalResultSeconds));
                    return;
                }
                PreferenceUtil.putInt("main_tag_wait_setting_duration_seconds", resultSeconds);
                // The stored seconds and the label shown beside the switch are updated together.
                waitOneMinSwitch.setExtraActionText(formatWaitDuration(resultSeconds));
            }

            private void applyWaitDuration(int resultSeconds) {
                // The gate is cleared first, so the switch changes caused by refresh skip the wait
                // listener's checks.
                waitSettingActive = false;
                PreferenceUtil.putInt("main_tag_wait_setting_duration_seconds", resultSeconds);
                refresh();
            }
            @Override
            public void onCancel() {

            }
        });
    }

    private void setupModifyInPunishSwitch(final SwitchTextView modifyInPunishSwitch) {
        // A one-element array, so the click lambda and the change lambda share one flag.
        final boolean[] suppressReapply = new boolean[]{false};
        modifyInPunishSwitch.setOnClickListener(v -> onModifyInPunishClick(suppressReapply, modifyInPunishSwitch, v));
        modifyInPunishSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onModifyInPunishChecked(suppressReapply, modifyInPunishSwitch, buttonView, isChecked));
    }

    private void setupWaitSettingDuration(final SwitchTextView waitOneMinSwitch) {
        // The gate is opened before the change listener is attached in initView.
        waitSettingActive = true;
        waitOneMinSwitch.setExtraActionVisible(true);
        waitOneMinSwitch.setExtraActionText(formatWaitDuration(PreferenceUtil.getInt("main_tag_wait_setting_duration_seconds", 60)));
        waitOneMinSwitch.setExtraActionOnClickListener(view -> onWaitSettingClick(waitOneMinSwitch, view));
    }

    private void setupAllowModifyInPunishWindowSwitch(final SwitchTextView allowModifyInPunishSwitch) {
        allowModifyInPunishSwitch.setOnClickListener(v -> onAllowModifyClick(allowModifyInPunishSwitch, v));
        allowModifyInPunishSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAllowModifyChecked(allowModifyInPunishSwitch, buttonView, isChecked));
    }

    /**
     * The binding must be inflated before the switch setups, and findViewById runs after
     * inflation. refresh runs last, once every view is found and every listener attached.
     */
    public final void initView(Context context) {
        this.context = context;
        binding = SelfControlGlobalPreventModifySettingBinding.inflate(LayoutInflater.from(context), this, true);
        SelfControlSituationStrickCompareSleepCard.bindSwitch("strict_modify_prohibition", binding.strictModifySwitch);
        setupModifyInPunishSwitch(binding.modifyInPunishSwitch);
        setupWaitSettingDuration(binding.waitOneMinSwitch);
        delaySwitch = findViewById(R.id.delay_setting_rl);
        reserveSwitch = findViewById(R.id.reserve_setting_rl);
        delaySettingText = findViewById(R.id.delay_setting);
        reserveSettingText = findViewById(R.id.reserve_setting);
        binding.waitOneMinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Closed while a close-task action or another programmatic change is in progress.
                if (!waitSettingActive){
                    return;
                }
                //如果当前总禁止修改
                if (AlarmHelper.isCurrentTagDisabled()) {
                    SnackbarUtil.showSnackbar(buttonView, R.string.detail_set_edit_in_punish_not_allow_modify);
                    binding.waitOneMinSwitch.setChecked(!isChecked);
                    return;
                }
                //只有关闭时才需要检测修改权限
                if (!isChecked) {
                    //如果当前总在监管中
                    if (AlarmHelper.isCurrentTagMonitored()){
                        SnackbarUtil.showSnackbar(buttonView, R.string.detail_set_set_in_punish_can_not_modify);
                        binding.waitOneMinSwitch.setChecked(true);
                        return;
                    }
                    //是否允许修改
                    if (!DelaySettingUtil.checkModify(buttonView)){
                        binding.waitOneMinSwitch.setChecked(true);
                        return;
                    }
                }
                boolean pomodoroOccupied = SituationUtil.isShortWait(PomodoroSituationManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true);
                boolean sleepOccupied = SituationUtil.isShortWait(SleepSituationManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true);
                boolean supervisionOccupied = SituationUtil.isShortWait(PunishHandlerManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true);
                //计时程序正在运行，关闭设置提示警告
                if (waitSettingActive && !isChecked
                        // 没有延时设置，或1分钟内刚修改过设定
                        && (!DelaySettingUtil.hasDelaySetting() || lastModifiedMillis == 0 || TimeUtil.now() - lastModifiedMillis < 60 * 1000)
                        // 服务正在运行
                        && PreferenceUtil.getBoolean("both_tag_is_run_service", true)
                        // 有时间小于30分钟的任务
                        && (pomodoroOccupied || sleepOccupied || supervisionOccupied)
                ) {
                    binding.waitOneMinSwitch.setChecked(true);
                    String occupiedTaskText = null;
                    if (supervisionOccupied) {
                        occupiedTaskText = PunishHandlerManager.getInstance().getCurrentHandleStatus().handler == null ? context.getString(R.string.self_control_setting_card_supervision_task_less_than_30_minutes) : context.getString(R.string.self_control_setting_card_supervision_task_in_effect);
                    }
                    else if (sleepOccupied) {
                        occupiedTaskText = context.getString(R.string.self_control_setting_card_sleep_task_less_than_30_minutes);
                    }
                    else if (pomodoroOccupied) {
                        occupiedTaskText = context.getString(R.string.self_control_setting_card_pomodoro_task_less_than_30_minutes);
                    }
                    // The dialog's action turns the wait setting off through revertWaitSwitch; the
                    // switch itself was forced back on above.
                    DelaySettingUtil.showCloseTaskDialog((BaseActivity) context, occupiedTaskText, this::revertWaitSwitch);
                    return;
                }
                if (waitSettingActive){
                    PreferenceUtil.putBoolean("main_tag_wait_one_min_setting", isChecked);
                }
            }

            // The gate is cleared before setChecked(false), so this listener skips its checks, and
            // the preference is written directly.
            private void revertWaitSwitch() {
                waitSettingActive = false;
                binding.waitOneMinSwitch.setChecked(false);
                PreferenceUtil.putBoolean("main_tag_wait_one_min_setting", false);
                refresh();
            }
        });
        // One listener serves three rows and dispatches by view id.
        delaySwitch.setOnClickListener(clickListener);
        reserveSwitch.setOnClickListener(clickListener);
        binding.waitOneMinSwitch.setOnClickListener(clickListener);

        allowModifyInPunishSwitch = findViewById(R.id.allow_modify_in_punish_during_window_rl);
        keepGlobalPreventModifySwitch = findViewById(R.id.keep_global_prevent_modify_status_rl);
        binding.waitOneMinSwitch.setBottomDividerVisibility(false);
        reserveSwitch.setBottomDividerVisibility(false);
        allowModifyInPunishSwitch.setBottomDividerVisibility(false);
        keepGlobalPreventModifySwitch.setBottomDividerVisibility(false);
        setupAllowModifyInPunishWindowSwitch(allowModifyInPunishSwitch);
        keepGlobalPreventModifySwitch.setOnClickListener(this::openSettingMenu);
        refresh();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        private void refreshAfterDelay() {
            refresh();
        }

        private void refreshAfterReserve() {
            refresh();
        }

        @Override
        public void onClick(View view) {
            // Any click reopens the wait switch's gate.
            waitSettingActive = true;
            int id = view.getId();
            if (id == R.id.delay_setting_rl) {
                // Passing false lets the dialogs refuse while the other setting is stored. Opening
                // either dialog also marks the intro guide as seen.
                showDelaySettingDialog((BaseActivity) context, view, this::refreshAfterDelay, false, timeCallback);
                GuideFlags.remove("self_control_function");
                PreferenceUtil.putBoolean("had_click_self_control_intro", Boolean.TRUE);
                refreshSwitchGuides();
            } else if (id == R.id.reserve_setting_rl) {
                showReserveSettingDialog((BaseActivity) context, view, this::refreshAfterReserve, false, timeCallback);
                GuideFlags.remove("self_control_function");
                PreferenceUtil.putBoolean("had_click_self_control_intro", Boolean.TRUE);
                refreshSwitchGuides();
            } else if (id == R.id.wait_one_min_setting_rl) {
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) getContext(), binding.waitOneMinSwitch);
            }
        }
    };

    /**
     * Both guides follow the self_control_function flag, which clicks on either row remove.
     */
    public final void refreshSwitchGuides() {
        delaySwitch.setClickGuide(GuideFlags.isActive("self_control_function"));
        reserveSwitch.setClickGuide(GuideFlags.isActive("self_control_function"));
    }

    /**
     * 定时功能的switchbutton
     */
    public void setupReserveSwitch(SwitchTextView switchTextView, String initialTitle) {
        ReserveSettingSaver spReserveSetting = ReserveSettingSaver.loadScheduledSpReserveSetting("reserve_disable_delay_settings", false);
        long reserveTimeStamp = -1;
        //有预约设定，需要增加定时恢复功能
        if (spReserveSetting != null) {
            reserveTimeStamp = spReserveSetting.getMillis();
            ReverseSettingUtil.setLongClickReserveForTarget((BaseActivity)context, switchTextView, "", "reserve_disable_delay_settings", true, () -> requestRefresh());
        }
        ReverseSettingUtil.refreshReserveHint(switchTextView, initialTitle, false, reserveTimeStamp);
    }

    /**
     * Registering on attach and removing on detach ties the resume refresh to the card being on
     * screen.
     */
    @Override
    public void onAttachedToWindow() {
        ((BaseActivity) context).addLifecycleListener(activityLifecycleListener);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(activityLifecycleListener);
        super.onDetachedFromWindow();
    }

    /**
     * Recomputes the click guides whenever a ClickGuideEvent arrives on the main thread.
     */
    public void onEventMainThread(ClickGuideEvent clickGuideEvent) {
        refreshSwitchGuides();
    }

    /**
     * Reads every preference back into the views. Long-click listeners and guides are cleared
     * first, so only settings that still exist add them back.
     */
    @Override
    public void refresh(){
        delayMinutes = PreferenceUtil.getInt("both_tag_delay_setting_min", 0);
        // The strict switch shows the inverse of the stored strict_modify_prohibition flag.
        binding.strictModifySwitch.setChecked(!PreferenceUtil.getBoolean("strict_modify_prohibition", false), true);
        binding.modifyInPunishSwitch.setChecked(PreferenceUtil.getBoolean("main_tag_modify_in_punish", false), true);
        delaySwitch.setOnLongClickListener(null);
        reserveSwitch.setOnLongClickListener(null);
        delaySwitch.setClickGuide(false);
        reserveSwitch.setClickGuide(false);
        if (PreferenceUtil.contains("both_tag_reverse_setting_start")) {
            setupReserveSwitch(reserveSwitch, context.getString(R.string.reserve_setting_msg));
            reserveSettingText.setText(R.string.delay_setting_setted);
        } else {
            reserveSettingText.setText(R.string.delay_setting_zero);
        }
        // 延时设置
        if (delayMinutes == 0) {
            // The delay display has three cases. Zero shows the off text, more than 1440 minutes
            // uses day-hour format (for example 1500), and anything else uses hour-minute format
            // (for example 90).
            delaySettingText.setText(R.string.delay_setting_zero);
        } else if (delayMinutes > 24 * 60) {
            setupReserveSwitch(delaySwitch, context.getString(R.string.delay_setting_msg));
            delaySettingText.setText(TimeUtil.formatDayHour(delayMinutes));
        } else {
            setupReserveSwitch(delaySwitch, context.getString(R.string.delay_setting_msg));
            delaySettingText.setText(TimeUtil.formatHourMinuteShort(delayMinutes));
        }
        binding.waitOneMinSwitch.setChecked(PreferenceUtil.getBoolean("main_tag_wait_one_min_setting", true));
        if (allowModifyInPunishSwitch != null) {
            boolean allowModifyInPunishWindow = BooleanStateLogic.isDisabled(PreferenceUtil.getBoolean("both_tag_allow_modify_in_punish_during_global_window", false));
            allowModifyInPunishSwitch.setChecked(allowModifyInPunishWindow, true);
            // The hint changes depending on whether a delay or a scheduled window is configured.
            boolean deadlineConfigured = delayMinutes > 0 || PreferenceUtil.contains("both_tag_reverse_setting_start");
            allowModifyInPunishSwitch.setHint(context.getString(deadlineConfigured ? R.string.allow_modify_in_punish_during_window_hint : R.string.allow_modify_in_punish_during_window_need_config_hint));
        }
        if (keepGlobalPreventModifySwitch != null) {
            keepGlobalPreventModifySwitch.setTitleAndDesc(
                    context.getString(R.string.keep_global_prevent_modify_status_title),
                    context.getString(KeepProtectionSummary.isGlobalPreventModifyOn()
                            ? R.string.keep_global_prevent_modify_status_kept
                            : R.string.keep_global_prevent_modify_status_not_kept)
            );
        }
        refreshSwitchGuides();
    }


}
