/*
 * Shows and edits an all-day punish setting: an on/off switch plus three durations (length,
 * interval and punish), each stored under a preference key and mirrored to SettingsSaver, with a
 * PunishSettingChanged event posted on the EventBus after every saved change. refresh() reads the
 * preferences back, resets interval and punish to their defaults when the privilege is missing,
 * and pushes text into the bound model and the switch. While the card is attached, refreshTask
 * reposts itself every 10 seconds to show today's play time in the switch title. When the punish
 * monitor runs and the switch is on, an edit first passes the AlarmHelper tag checks, and changes
 * in one direction also need DelaySettingUtil.checkModify.
 */
package com.pl.getaway.component.fragment.punish;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.ReverseSettingUtil;
import com.pl.getaway.view.HourMinTimePicker;
import com.pl.getaway.view.ThreeWheelPicker;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.AppDataRefresher;
import app.core.VipManager;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.HandlerUtil;
import app.core.AlarmHelper;
import app.core.PunishSettingAllDayBinding;
import app.core.PunishSettingChanged;
import app.core.PunishSettings;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

import java.util.ArrayList;

public class PunishSettingAllDayCard extends AbsSettingCard {

    /**
     * Inflated by initView; every picker and listener reads switchFour through it, so it must
     * exist before any of them run.
     */
    public PunishSettingAllDayBinding binding;
    /**
     * Data-binding model set on the binding; refresh() writes the three duration texts and the
     * enabled flag into it.
     */
    public PunishSettings state;

    public PunishSettingAllDayCard(Context context) {
        this(context, null);
    }

    public PunishSettingAllDayCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        // initView ends with refresh(), so the card shows stored values as soon as it is built.
        initView(context, pageEditGate);
    }

    /**
     * Called by the long-click reserve handler set in initView once a reserved change is saved.
     */
    private void onReserveRefresh() {
        refresh();
    }

    public final void showPunishPicker() {
        // Both the punish and interval pickers sit behind the same privilege; without it the
        // purchase dialog opens and nothing is edited.
        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_step_punish_inteval_time)) {
            VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.findActivity(context),
                    VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                    VipDialogHelper.VipFunction.punish_step_punish_inteval_time);
            return;
        }
        // Value is in seconds, default 180. The next call splits it into hours, minutes and
        // seconds for the wheels: 3725 gives 3725/3600 = 1 hour, (3725 - 3600)/60 = 2 minutes and
        // 3725 - 3600 - 120 = 5 seconds.
        int old = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_punish", 3 * 60);
        WheelViewDialogUtil.showHourMinSecDialog((BaseActivity) context, context.getString(R.string.punish_all_day_punish), null,
                old / 60 / 60, (old - (old / 60 / 60 * 60 * 60)) / 60, (old - (old / 60 / 60 * 60 * 60) - (old - (old / 60 / 60 * 60 * 60)) / 60 * 60), new ThreeWheelPicker.WheelPickerListener() {
            @Override
            public void onResult(int hour, int min, int sec) {

                int newValue = hour * 60 * 60 + min * 60 + sec;
                // Checks apply only when the monitor-run flag (default true) and the all-day
                // switch are both on; otherwise any picked value is saved.
                if (PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)
                        && PreferenceUtil.getBoolean("both_tag_punish_monitor_all_day", false)) {
                    if (AlarmHelper.isTagDisabled("close_condition:switch:both_tag_punish_monitor_all_day")) {
                        SnackbarUtil.show(PunishSettingAllDayCard.this, R.string.detail_set_edit_in_punish_not_allow_modify);
                        return;
                    } else if (newValue < old) {
                        if (AlarmHelper.isTagMonitored("close_condition:switch:both_tag_punish_monitor_all_day")) {
                            SnackbarUtil.show(PunishSettingAllDayCard.this, R.string.detail_set_set_in_punish_can_not_modify);
                            return;
                        } else if (!DelaySettingUtil.checkModify(binding.switchFour)) {
                            return;
                        }
                    }
                }
                // Save order is preference, SettingsSaver mirror, event, then refresh() so the
                // card text matches what was stored.
                PreferenceUtil.putInt("both_tag_punish_monitor_all_day_punish", newValue);
                SettingsSaver.getInstance().setMonitorAllDayPunish(newValue);
                EventBus.getDefault().post(new PunishSettingChanged());
                Analytics2.trackEvent("value_punish_all_day_punish", newValue + "");
                refresh();
            }

            @Override
            public void onValueChanged(int hour, int min, int sec) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * onCheckedChanged acts only when this is true, so setChecked calls made by refresh() before
     * any row click do nothing.
     */
    public boolean userTriggered = false;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            userTriggered = true;
            switch (id) {
                // Toggling the switch here fires onCheckedChanged, which holds all the rules for
                // turning the setting on or off.
                case R.id.punish_all_day_rl:
                    binding.switchFour.setChecked(!binding.switchFour.isChecked());
                    Analytics2.onEvent("click_punish_all_day");
                    break;
                case R.id.punish_all_day_length_rl:
                    showLengthPicker();
                    break;
                case R.id.punish_all_day_interval_rl:
                    showIntervalPicker();
                    break;
                case R.id.punish_all_day_punish_rl:
                    showPunishPicker();
                    break;
            }
        }
    };
    /**
     * Set by onAttachedToWindow and cleared by onDetachedFromWindow; refreshTask neither updates
     * nor reposts itself while it is false.
     */
    public boolean attached = false;
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                AppDataRefresher.refresh();
                MonitorStatisticsSaver todayTimes = MonitorStatisticsSaver.getTimeFromMonitorTableWithDate(TimeUtil.getTodayStartMillis());
                if (todayTimes != null) {
                    // Play time in milliseconds is turned into whole minutes, so 5,400,000 ms
                    // shows as 90; a negative result shows the error string instead.
                    long time = (todayTimes.getPlay_time() - 0) / 60 / 1000;
                    String str = time < 0 ? context.getString(R.string.punish_setting_get_total_duration_error)
                            : context.getString(R.string.running_punish_all_day_with_time, time + "");
                    // The play-time text is appended to the plain title as small coloured HTML,
                    // and the same Spanned is used as both text and title.
                    Spanned spanned = Html.fromHtml(context.getString(R.string.running_punish_all_day)
                            + "<font size=8 color=\"#ff795e\"><b><small><small>" + str + "</small></small></b></font>");
                    binding.switchFour.setText(spanned);
                    binding.switchFour.setTitleText(spanned);
                } else {
                    binding.switchFour.setText(context.getString(R.string.running_punish_all_day));
                    binding.switchFour.setTitleText(context.getString(R.string.running_punish_all_day));
                }
                // 每10秒刷新一次今日使用时长
                HandlerUtil.postDelayed(this, 1000 * 10L);
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before posting so the first run passes its guard.
        attached = true;
        HandlerUtil.post(refreshTask);
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the flag first means a run that is already executing will not post itself again
        // after removal.
        attached = false;
        HandlerUtil.remove(refreshTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void refresh() {
        boolean isSetOn = PreferenceUtil.getBoolean("both_tag_punish_monitor_all_day", false);
        int interval = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_interval", 60);
        int punish = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_punish", 3 * 60);
        // 没有高级功能权限时恢复默认值
        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_step_punish_inteval_time)) {
            if (interval != 60 || punish != 3 * 60) {
                PreferenceUtil.putInt("both_tag_punish_monitor_all_day_interval", 60);
                PreferenceUtil.putInt("both_tag_punish_monitor_all_day_punish", 3 * 60);
                SettingsSaver.getInstance().setMonitorAllDayInterval(60);
                SettingsSaver.getInstance().setMonitorAllDayPunish(3 * 60);
                EventBus.getDefault().post(new PunishSettingChanged());
            }
        }
        // Values are read again here so the texts show the defaults just written above.
        state.lengthText.set(TimeUtil.formatHourMinuteShort(PreferenceUtil.getInt("both_tag_punish_monitor_all_day_length", 3 * 60)));
        state.intervalText.set(TimeUtil.formatShortDuration(PreferenceUtil.getInt("both_tag_punish_monitor_all_day_interval", 60)));
        state.punishText.set(TimeUtil.formatShortDuration(PreferenceUtil.getInt("both_tag_punish_monitor_all_day_punish", 3 * 60)));
        binding.switchTwo.setVisibility(View.VISIBLE);
        binding.switchOne.setVisibility(View.VISIBLE);
        binding.switchThree.setVisibility(View.VISIBLE);
        // Looks up a scheduled change of this key to the opposite of its current state;
        // reserveTime is -1 when none is scheduled, and refreshReserveHint uses it for the switch
        // title.
        ReserveSettingSaver rs = ReserveSettingSaver.loadScheduledSpReserveSetting("both_tag_punish_monitor_all_day", !isSetOn);
        long reserveTime = rs != null ? rs.getMillis() : -1;
        ReverseSettingUtil.refreshReserveHint(binding.switchFour,
                context.getString(R.string.running_punish_all_day), !isSetOn, reserveTime);
        binding.switchFour.setChecked(isSetOn, true);
        state.enabled.set(isSetOn);
        // Updates today's play-time text right away; the task does nothing if the card is not
        // attached.
        HandlerUtil.post(refreshTask);
    }

    public final void initView(Context context, PageEditGate pageEditGate) {
        binding = PunishSettingAllDayBinding.inflate(LayoutInflater.from(context), this, true);
        state = new PunishSettings();
        binding.setModel(state);

        // Each row gets its own modify gate built from the page's edit gate.
        binding.switchFour.setModifyGate(createModifyGate(pageEditGate));
        binding.switchTwo.setModifyGate(createModifyGate(pageEditGate));
        binding.switchOne.setModifyGate(createModifyGate(pageEditGate));
        binding.switchThree.setModifyGate(createModifyGate(pageEditGate));
        binding.switchFour.setOnClickListener(clickListener);
        binding.switchTwo.setOnClickListener(clickListener);
        binding.switchOne.setOnClickListener(clickListener);
        binding.switchThree.setOnClickListener(clickListener);

        binding.switchFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (userTriggered) {
                    // While the monitor runs, a disabled tag forbids any change, and turning the
                    // switch off is also refused if the tag is monitored or the delay check fails;
                    // each refusal sets the switch back to checked and returns before saving.
                    if (PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)) {
                        if (AlarmHelper.isTagDisabled("close_condition:switch:both_tag_punish_monitor_all_day")) {
                            SnackbarUtil.show(binding.switchFour, R.string.detail_set_edit_in_punish_not_allow_modify);
                            binding.switchFour.setChecked(true);
                            return;
                        } else if (!isChecked) {
                            if (AlarmHelper.isTagMonitored("close_condition:switch:both_tag_punish_monitor_all_day")) {
                                SnackbarUtil.show(binding.switchFour, R.string.detail_set_set_in_punish_can_not_modify);
                                binding.switchFour.setChecked(true);
                                return;
                            } else if (!DelaySettingUtil.checkModify(binding.switchFour)) {
                                binding.switchFour.setChecked(true);
                                return;
                            }
                        }
                    }
                    // When the switch is turned off, a reserve dialog is offered; picking a time
                    // removes any earlier schedule for the key and schedules it back to true at
                    // that time.
                    if (!isChecked) {
                        ReverseSettingUtil.showReserveSettingDialogDefault((BaseActivity) PunishSettingAllDayCard.this.context, "sp", true, (timeInMillis) -> {
                            ReserveSettingSaver.deleteScheduleSpReserveSetting("both_tag_punish_monitor_all_day", true, true);
                            ReserveSettingSaver.scheduleSpReserveSetting("both_tag_punish_monitor_all_day", true, timeInMillis);
                            refresh();
                        });
                    }
                    // The new state is saved even while the reserve dialog is still open; the
                    // dialog callback only adds the schedule.
                    PreferenceUtil.putBoolean("both_tag_punish_monitor_all_day", isChecked);
                    EventBus.getDefault().post(new PunishSettingChanged());
                    Analytics2.trackEvent("value_punish_all_day", isChecked + "");
                    if (userTriggered) {
                        SettingsSaver.getInstance().setPunishAllDay(isChecked);
                    }
                    refresh();
                }
            }
        });
        // A long press on the switch opens the reserve flow for the same key and then refreshes
        // the card.
        ReverseSettingUtil.setLongClickReserve((BaseActivity) this.context,
                binding.switchFour, "both_tag_punish_monitor_all_day", this::onReserveRefresh);
        refresh();
    }

    public final void showIntervalPicker() {
        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_step_punish_inteval_time)) {
            VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.findActivity(context),
                    VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                    VipDialogHelper.VipFunction.punish_step_punish_inteval_time);
            return;
        }
        // Interval in seconds, default 60, split into wheels the same way as the punish value.
        int old = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_interval", 60);
        WheelViewDialogUtil.showHourMinSecDialog((BaseActivity) context, context.getString(R.string.punish_all_day_interval), null,
                old / 60 / 60, (old - (old / 60 / 60 * 60 * 60)) / 60, (old - (old / 60 / 60 * 60 * 60) - (old - (old / 60 / 60 * 60 * 60)) / 60 * 60),  new ThreeWheelPicker.WheelPickerListener() {
            @Override
            public void onResult(int hour, int min, int sec) {

                int newMin = hour * 60 * 60 + min * 60 + sec;
                if (PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)
                        && PreferenceUtil.getBoolean("both_tag_punish_monitor_all_day", false)) {
                    if (AlarmHelper.isTagDisabled("close_condition:switch:both_tag_punish_monitor_all_day")) {
                        SnackbarUtil.show(PunishSettingAllDayCard.this, R.string.detail_set_edit_in_punish_not_allow_modify);
                        return;
                    } else if (newMin > old) {
                        if (AlarmHelper.isTagMonitored("close_condition:switch:both_tag_punish_monitor_all_day")) {
                            SnackbarUtil.show(PunishSettingAllDayCard.this, R.string.detail_set_set_in_punish_can_not_modify);
                            return;
                        } else if (!DelaySettingUtil.checkModify(binding.switchFour)) {
                            return;
                        }
                    }
                }
                // Checked after the lock checks: 30 seconds or less is refused with a toast, so
                // 0h0m30s is rejected and 0h0m31s is saved.
                if (newMin <= 30) {
                    ToastUtil.show(getResources().getString(R.string.punish_setting_play_time_min_30));
                    return;
                }
                PreferenceUtil.putInt("both_tag_punish_monitor_all_day_interval", newMin);
                SettingsSaver.getInstance().setMonitorAllDayInterval(newMin);
                EventBus.getDefault().post(new PunishSettingChanged());
                Analytics2.trackEvent("value_punish_all_day_interval", newMin + "");
                refresh();
            }

            @Override
            public void onValueChanged(int hour, int min, int sec) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The length is not behind the privilege, unlike the interval and punish pickers.
     */
    public final void showLengthPicker() {
        ArrayList<String> seconds = new ArrayList<>();
        String minStr = context.getString(R.string.unite_min);
        // The stored length, default 3*60, is split for the two wheels as value/60 and the
        // remainder, so 180 opens as 3 and 0; the result is joined back as first*60 + second.
        int old = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_length", 3 * 60);
        WheelViewDialogUtil.showHourMinDialogWithLimit((BaseActivity) context,
                context.getString(R.string.punish_all_day_length),
                old / 60, old - old / 60 * 60,
                new HourMinTimePicker.OnResultListener() {
                    @Override
                    public void onResult(int minute, int seconds) {
                        int newMin = minute * 60 + seconds;
                        if (PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)
                                && PreferenceUtil.getBoolean("both_tag_punish_monitor_all_day", false)) {
                            if (AlarmHelper.isTagDisabled("close_condition:switch:both_tag_punish_monitor_all_day")) {
                                SnackbarUtil.show(PunishSettingAllDayCard.this, R.string.detail_set_edit_in_punish_not_allow_modify);
                                return;
                            } else if (newMin > old) {
                                if (AlarmHelper.isTagMonitored("close_condition:switch:both_tag_punish_monitor_all_day")) {
                                    SnackbarUtil.show(PunishSettingAllDayCard.this, R.string.detail_set_set_in_punish_can_not_modify);
                                    return;
                                } else if (!DelaySettingUtil.checkModify(binding.switchFour)) {
                                    return;
                                }
                            }
                        }
                        // The text is set before saving, and refresh() below sets it again from
                        // the stored preference.
                        state.lengthText.set(TimeUtil.formatHourMinuteShort(newMin));
                        PreferenceUtil.putInt("both_tag_punish_monitor_all_day_length", newMin);
                        SettingsSaver.getInstance().setMonitorAllDayLength(newMin);
                        EventBus.getDefault().post(new PunishSettingChanged());
                        Analytics2.trackEvent("value_punish_all_day_length", newMin + "");
                        refresh();
                        // Setting a length while the switch is on completes the learn-to-use step.
                        if (PreferenceUtil.getBoolean("both_tag_punish_monitor_all_day", false)) {
                            LearnToUseGuide.completeCanGetKey("learn_to_use_try_step_punish");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
