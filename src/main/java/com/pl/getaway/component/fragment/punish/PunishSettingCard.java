/*
 * Drives one switch that turns punish monitoring on or off, keeping the state in the
 * "both_tag_is_punish_monitor_run" preference. Requests come through the switch's toggle-request
 * binding, which can mark a change as permitted and then flip the switch while userToggled is
 * raised. The change listener then refuses the change, asks for confirmation, or stores the new
 * value. Inside the listener, only permitted changes also reach SettingsSaver and reserve
 * scheduling, and switching off offers a dialog that schedules switching back on. refresh()
 * rereads the preference and any pending reserve and redraws the switch and its hint.
 */
package com.pl.getaway.component.fragment.punish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.ReverseSettingUtil;

import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.AlarmHelper;
import app.core.PunishHandlerManager;
import app.core.PunishSettingCardBinding;
import app.core.PunishSettingChanged;
import app.core.SnackbarUtil;
import app.core.SituationUtil;
import app.core.PreferenceUtil;

public class PunishSettingCard extends AbsSettingCard {
    public PunishSettingCardBinding binding;
    /**
     * Raised only around the setChecked calls in applyPunishChecked and enablePunish, so the
     * change listener can tell a requested toggle from other changes to the switch.
     */
    public boolean userToggled = false;
    /**
     * Set by markPermitted and cleared after each requested toggle and in turnOffWithReserve;
     * while false, the listener still stores the preference but skips SettingsSaver and reserve
     * scheduling.
     */
    public boolean permitted = false;

    public PunishSettingCard(Context context) {
        // initView runs from the constructor after super, which is why it is final: an override
        // would run before a subclass's own fields were initialised.
        super(context);
        initView(context);
    }

    private void checkCloseCondition(String key, View view) {
        // The switch's current checked state is handed to the guard, and the last argument lets it
        // open the close-condition settings for this same key.
        CloseConditionGuard.checkCloseConditionIfEnabled(
                (androidx.appcompat.app.AppCompatActivity) context,
                key,
                binding.punishSwitch.isChecked(),
                CloseConditionVerifyDialog.verifier(),
                () -> openCloseConditionSetting(key)
        );
    }

    private void markPermitted() {
        permitted = true;
    }

    private void applyPunishChecked(String key, Boolean checked) {
        // A blocked tag leaves the switch untouched and only shows a snackbar.
        if (AlarmHelper.isTagBlocked(key)) {
            SnackbarUtil.show(binding.punishSwitch, R.string.detail_set_set_in_punish);
            return;
        }
        // The flag is raised only for the setChecked call; afterwards both flags are reset, so the
        // next change starts out unpermitted.
        userToggled = true;
        binding.punishSwitch.setChecked(checked);
        userToggled = false;
        permitted = false;
        Analytics2.onEvent("click_punish_run");
    }

    /**
     * Same steps as applyPunishChecked with checked fixed to true.
     */
    private void enablePunish(String key) {
        if (AlarmHelper.isTagBlocked(key)) {
            SnackbarUtil.show(binding.punishSwitch, R.string.detail_set_set_in_punish);
            return;
        }
        userToggled = true;
        binding.punishSwitch.setChecked(true);
        userToggled = false;
        permitted = false;
        Analytics2.onEvent("click_punish_run");
    }

    private void onRefreshRequested() {
        refresh();
    }

    private void openCloseConditionSetting(String key) {
        CloseConditionSettingActivity.launch(context, key, 1);
    }

    @Override
    public void refresh() {
        // Defaults to true, so with nothing stored the switch shows monitoring on.
        boolean isMonitorRun = PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true);
        // Looks up a scheduled reserve whose target is the opposite of the current state, i.e. the
        // pending flip; with the switch off and a reserve to turn it on, millis holds that
        // reserve's time, otherwise it stays -1.
        ReserveSettingSaver savedReserveSetting = ReserveSettingSaver.loadScheduledSpReserveSetting("both_tag_is_punish_monitor_run", !isMonitorRun);
        long millis = -1;
        if (savedReserveSetting != null)
            millis = savedReserveSetting.getMillis();
        ReverseSettingUtil.refreshReserveHint(binding.punishSwitch, context.getString(R.string.running_punish), !isMonitorRun, millis);
        binding.punishSwitch.setCheckedAnimated(isMonitorRun, true);
    }

    public final void initView(Context context) {
        binding = PunishSettingCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.punishSwitch.setCloseConditionTargetKey("close_condition:switch:both_tag_is_punish_monitor_run");
        binding.punishSwitch.setOnLockClickListener(view ->
                checkCloseCondition("close_condition:switch:both_tag_is_punish_monitor_run", view));
        binding.punishSwitch.bindToggleRequest((androidx.appcompat.app.AppCompatActivity) this.context,
                this::markPermitted,
                checked -> applyPunishChecked("close_condition:switch:both_tag_is_punish_monitor_run", checked),
                () -> enablePunish("close_condition:switch:both_tag_is_punish_monitor_run"));
        binding.punishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Runs only after the user confirms the close dialog. Flags are cleared first so the
            // setChecked(false) below reaches the listener's plain branch, which repeats the
            // preference write and event but skips SettingsSaver and scheduling; the reserve
            // dialog then schedules switching back on.
            private void turnOffWithReserve() {
                userToggled = false;
                permitted = false;
                PreferenceUtil.putBoolean("both_tag_is_punish_monitor_run", false);
                EventBus.getDefault().post(new PunishSettingChanged());
                Analytics2.trackEvent("value_punish_run", "false");
                SettingsSaver.getInstance().setPunishRun(false);
                binding.punishSwitch.setChecked(false);
                refresh();
                ReverseSettingUtil.showReserveSettingDialogDefault((BaseActivity) PunishSettingCard.this.context, "sp", true, millis -> resetReserve(millis));
            }

            // Drops the earlier scheduled re-enable for this key, schedules one at the chosen
            // millis, then refreshes so the hint shows it; resetReserve does the same.
            private void scheduleOnly(Long millis) {
                ReserveSettingSaver.deleteScheduleSpReserveSetting("both_tag_is_punish_monitor_run", true, true);
                ReserveSettingSaver.scheduleSpReserveSetting("both_tag_is_punish_monitor_run", true, millis);
                refresh();
            }

            private void resetReserve(Long millis) {
                ReserveSettingSaver.deleteScheduleSpReserveSetting("both_tag_is_punish_monitor_run", true, true);
                ReserveSettingSaver.scheduleSpReserveSetting("both_tag_is_punish_monitor_run", true, millis);
                refresh();
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A requested switch-off that DelaySettingUtil.checkModify rejects is undone. The
                // setChecked(true) reaches this listener again with isChecked true, which falls to
                // the else branch and stores true.
                if (userToggled && !isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                    binding.punishSwitch.setChecked(true);
                    return;
                }

                // Confirmation is asked only when the user switches off, no delay setting exists,
                // the service preference is on, and SituationUtil.isShortWait holds for the
                // handler manager.
                if (userToggled && !isChecked && !DelaySettingUtil.hasDelaySetting()
                        && PreferenceUtil.getBoolean("both_tag_is_run_service", true)
                        && SituationUtil.isShortWait(PunishHandlerManager.getInstance())) {
                    // 展示弹窗，提醒任务正在生效或即将开始
                    String message = !(PunishHandlerManager.getInstance().getCurrentHandleStatus().handler == null) ?
                            PunishSettingCard.this.context.getString(R.string.punish_setting_task_in_effect) :
                            PunishSettingCard.this.context.getString(R.string.punish_setting_task_near_start_time);
                    // A non-null current handler picks the in-effect text, otherwise the
                    // near-start text. The switch is put back on while the dialog is open, and
                    // only the dialog's confirm runs turnOffWithReserve.
                    binding.punishSwitch.setChecked(true);
                    DelaySettingUtil.showCloseTaskDialog((BaseActivity) PunishSettingCard.this.context,
                            message,
                            () -> turnOffWithReserve());

                } else {
                    // Plain path, also reached by the listener's own setChecked calls: the
                    // preference and event are updated whatever permitted says.
                    PreferenceUtil.putBoolean("both_tag_is_punish_monitor_run", isChecked);
                    EventBus.getDefault().post(new PunishSettingChanged());
                    Analytics2.trackEvent("value_punish_run", isChecked + "");
                    if (permitted) {
                        SettingsSaver.getInstance().setPunishRun(isChecked);
                        // Deletes the scheduled reserve for this key matching the new value;
                        // unlike scheduleOnly, it passes false as the last flag.
                        ReserveSettingSaver.deleteScheduleSpReserveSetting("both_tag_is_punish_monitor_run", isChecked, false);
                        if (isChecked) {
                            DelaySettingUtil.checkOpenSettingCount((BaseActivity) PunishSettingCard.this.context);
                        }else{
                            // A permitted switch-off offers a reserve dialog whose chosen time
                            // schedules switching back on through scheduleOnly.
                            ReverseSettingUtil.showReserveSettingDialogDefault((BaseActivity) PunishSettingCard.this.context, "sp", true, millis -> scheduleOnly(millis));
                        }
                        refresh();
                    }
                }
            }
        });
        // A long press opens reserve scheduling for the same key and refreshes the card
        // afterwards.
        ReverseSettingUtil.setLongClickReserve((BaseActivity) this.context, binding.punishSwitch, "both_tag_is_punish_monitor_run", this::onRefreshRequested);
        // Syncs the switch with the stored preference once all listeners are in place.
        refresh();
    }
}
