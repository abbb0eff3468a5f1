/*
 * Drives the master switch that turns sleep monitoring on or off, keeping a PreferenceUtil flag,
 * SettingsSaver, an EventBus notice and scheduled reserve settings in step. Toggle requests pass
 * through the switch's close-condition lock and bindToggleRequest, whose callbacks enable database
 * saving, set userChanged, or refuse while the key is blocked. The checked-change listener then
 * vetoes turning off, asks to confirm closing a short-wait task, offers to start handling now, or
 * commits the new state and updates reserves. refresh re-reads the flag and reserve schedule on
 * creation and on every activity resume while the card is attached.
 */
package com.pl.getaway.component.fragment.sleeping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;

import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.AlarmHelper;
import app.core.SituationUtil;
import core.SleepRunChangedEvent;
import core.SleepSettingBinding;
import app.core.SleepSituationManager;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

public class SleepSettingCard extends AbsSettingCard {

    private SleepSettingBinding binding;
    /**
     * The lock callbacks set this before toggling. The turn-off checks in the listener apply only
     * while it is true, and closeSleep clears it.
     */
    private boolean userChanged = false;
    /**
     * Set only through the enableSaving callback given to bindToggleRequest. Until then, changes
     * reach SpStore but not SettingsSaver or reserve scheduling.
     */
    private boolean shouldSaveToDb = false;
    /**
     * This listener is registered only between attach and detach, so the switch re-syncs from
     * preferences each time the host activity resumes while the card is shown.
     */
    private final BaseActivity.LifecycleListener resumeListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {
            refresh();
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };

    public SleepSettingCard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The guard receives the switch's current checked state, and the final callback opens the
     * close-condition settings for the same key.
     */
    private void verifyCloseCondition(String targetKey, View anchorView) {
        CloseConditionGuard.checkCloseConditionIfEnabled(
                (androidx.appcompat.app.AppCompatActivity) context,
                targetKey,
                binding.sleepSwitch.isChecked(),
                CloseConditionVerifyDialog.verifier(),
                () -> openCloseConditionSetting(targetKey)
        );
    }

    private void enableSaving() {
        shouldSaveToDb = true;
    }

    /**
     * While AlarmHelper reports the key blocked, this refuses with a snackbar and leaves the
     * switch unchanged. Otherwise userChanged is set first, so the listener treats the change as
     * the user's.
     */
    private void setCheckedLocked(String targetKey, Boolean isChecked) {
        if (AlarmHelper.isTagBlocked(targetKey)) {
            SnackbarUtil.show(binding.sleepSwitch, R.string.detail_set_set_in_punish);
            return;
        }
        userChanged = true;
        binding.sleepSwitch.setChecked(isChecked);
    }

    /**
     * This works like setCheckedLocked, but the target state is always on.
     */
    private void forceCheckedLocked(String targetKey) {
        if (AlarmHelper.isTagBlocked(targetKey)) {
            SnackbarUtil.show(binding.sleepSwitch, R.string.detail_set_set_in_punish);
            return;
        }
        userChanged = true;
        binding.sleepSwitch.setChecked(true);
    }

    private void refreshAfterReserve() {
        refresh();
    }

    private void openCloseConditionSetting(String targetKey) {
        CloseConditionSettingActivity.launch(context, targetKey, 1);
    }

    @Override
    public void onAttachedToWindow() {
        // The host context must be a BaseActivity, or this cast throws ClassCastException.
        super.onAttachedToWindow();
        ((BaseActivity) context).addLifecycleListener(resumeListener);
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(resumeListener);
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        binding = SleepSettingBinding.inflate(LayoutInflater.from(context), this, true);
        // sleepKey is the plain preference key used for long-click reserves, while the
        // close-condition calls use the prefixed key.
        String sleepKey = "both_tag_is_sleep_monitor_run";
        binding.sleepSwitch.setCloseConditionTargetKey("close_condition:switch:both_tag_is_sleep_monitor_run");
        binding.sleepSwitch.setOnLockClickListener(anchorView ->
                verifyCloseCondition("close_condition:switch:both_tag_is_sleep_monitor_run", anchorView)
        );
        // enableSaving is the only code here that sets shouldSaveToDb to true, and closeSleep sets
        // it back to false.
        binding.sleepSwitch.bindToggleRequest((AppCompatActivity) this.context,
                this::enableSaving,
                isChecked -> setCheckedLocked("close_condition:switch:both_tag_is_sleep_monitor_run", isChecked),
                () -> forceCheckedLocked("close_condition:switch:both_tag_is_sleep_monitor_run")
        );
        binding.sleepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the user turns the switch off, two gates apply. A refusal from checkModify
                // flips the switch back on. When no delay setting exists, a confirmation dialog is
                // shown if the run-service flag (default true) is on and the sleep situation is a
                // short wait.
                if (userChanged && !isChecked) {
                    if (!DelaySettingUtil.checkModify(buttonView)) {
                        binding.sleepSwitch.setChecked(true);
                        return;
                    }
                    if(!DelaySettingUtil.hasDelaySetting()){
                        if (PreferenceUtil.getBoolean("both_tag_is_run_service", true) && SituationUtil.isShortWait(SleepSituationManager.getInstance())) {
                            // The switch is put back on before the dialog, and only the dialog's
                            // confirm callback actually closes sleep, through closeSleep.
                            binding.sleepSwitch.setChecked(true);
                            DelaySettingUtil.showCloseTaskDialog((BaseActivity) SleepSettingCard.this.context, SleepSettingCard.this.context.getString(R.string.self_control_setting_card_sleep_task_less_than_30_minutes), () -> {
                                closeSleep(isChecked);
                            });
                            return;
                        }
                    }
                }
                // wasChecked is the stored value from before this change, and it defaults to true.
                boolean wasChecked = PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true);
                // Turning on from a stored off while the sleep situation has a current handler
                // shows the switch off again and leaves the commit to saveSleepRun in the dialog.
                if(isChecked && !wasChecked && SleepSituationManager.getInstance().getCurrentHandleStatus().handler != null){
                    // 没有运行，且正在市区过程中，要询问是否立即启动
                    openHandleNowDialog();
                    binding.sleepSwitch.setCheckedAnimated(false, true);
                }else {
                    binding.sleepSwitch.setChecked(isChecked);
                    // The preference and the SleepRunChangedEvent post happen whatever
                    // shouldSaveToDb is; only the SettingsSaver write needs enableSaving to have
                    // run.
                    PreferenceUtil.putBoolean("both_tag_is_sleep_monitor_run", isChecked);
                    if (shouldSaveToDb) {
                        SettingsSaver.getInstance().setSleepRun(isChecked);
                    }
                    EventBus.getDefault().post(new SleepRunChangedEvent());
                    refresh();
                    Analytics2.trackEvent("value_sleep_run", isChecked + "");
                }
                // This block also runs after the handle-now branch. Any reserve for the key is
                // cleared for the new value. Turning on then calls checkOpenSettingCount, and
                // turning off offers a reserve dialog whose chosen time schedules the key back to
                // true.
                if (shouldSaveToDb) {
                    ReserveSettingSaver.deleteScheduleSpReserveSetting("both_tag_is_sleep_monitor_run", isChecked, false);
                    if (isChecked) {
                        DelaySettingUtil.checkOpenSettingCount((BaseActivity) SleepSettingCard.this.context);
                    } else {
                        // 收集预约信息
                        ReverseSettingUtil.showReserveSettingDialogDefault((BaseActivity) SleepSettingCard.this.context, "sp", true, time -> {
                            ReserveSettingSaver.deleteScheduleSpReserveSetting("both_tag_is_sleep_monitor_run", true, true);
                            ReserveSettingSaver.scheduleSpReserveSetting("both_tag_is_sleep_monitor_run", true, time);
                            refresh();
                        });
                    }
                    refresh();
                }
            }

            // This runs only from the short-wait confirmation, where isChecked is false. Both
            // flags are cleared first, so setChecked(false) re-enters the listener without the
            // turn-off gates, the SettingsSaver write or the reserve handling there. Later changes
            // skip SettingsSaver until enableSaving runs again.
            private void closeSleep(boolean isChecked){
                userChanged = false;
                shouldSaveToDb = false;
                PreferenceUtil.putBoolean("both_tag_is_sleep_monitor_run", false);
                SettingsSaver.getInstance().setSleepRun(isChecked);
                EventBus.getDefault().post(new SleepRunChangedEvent());
                binding.sleepSwitch.setChecked(false);
                Analytics2.trackEvent("value_sleep_run", isChecked + "");
                refresh();
                // 收集预约信息
                ReverseSettingUtil.showReserveSettingDialogDefault((BaseActivity) SleepSettingCard.this.context, "sp", true, time -> {
                    ReserveSettingSaver.deleteScheduleSpReserveSetting("both_tag_is_sleep_monitor_run", true, true);
                    ReserveSettingSaver.scheduleSpReserveSetting("both_tag_is_sleep_monitor_run", true, time);
                    refresh();
                });
            }
        });

        // A long click on the switch edits a reserve for sleepKey, and the callback re-syncs the
        // switch and its hint.
        ReverseSettingUtil.setLongClickReserve(((BaseActivity) this.context), binding.sleepSwitch, sleepKey, () -> {
            refreshAfterReserve();
        });
        // 需要检测是否有预约设置
        refresh();
    }

    @Override
    public void refresh() {
        boolean isRun = PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true);
        //这个预设改关闭，则是打开预约的设置
        ReserveSettingSaver saver = ReserveSettingSaver.loadScheduledSpReserveSetting("both_tag_is_sleep_monitor_run", !isRun);
        // resultTime stays -1 when no reserve is scheduled for that value.
        long resultTime = -1;
        if (null != saver) {
            resultTime = saver.getMillis();
        }
        ReverseSettingUtil.refreshReserveHint(binding.sleepSwitch, context.getString(R.string.running_sleep), !isRun, resultTime);
        binding.sleepSwitch.setCheckedAnimated(isRun, true);
    }

    private void openHandleNowDialog() {
        // This builder subclass commits the choice in the dialog callbacks: positive starts
        // monitoring now, and negative saves it as off. Either way, SettingsSaver is written
        // directly, regardless of shouldSaveToDb.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight){
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fragmentHelper) {
                super.onNegativeActionClicked(fragmentHelper);
                saveSleepRun(false);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragmentHelper) {
                super.onPositiveActionClicked(fragmentHelper);
                saveSleepRun(true);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            public void saveSleepRun(boolean statueWhenStart){
                PreferenceUtil.putBoolean("both_tag_is_sleep_monitor_run", statueWhenStart);
                SettingsSaver.getInstance().setSleepRun(statueWhenStart);
                EventBus.getDefault().post(new SleepRunChangedEvent());
                SleepSettingCard.this.refresh();
                Analytics2.trackEvent("value_sleep_immediently_run", statueWhenStart + "");
            }
        };
        builder.message(context.getString(R.string.set_handle_now_msg))
                .title(context.getString(R.string.set_handle_now_title))
                .positiveAction(context.getString(R.string.open_sleep_now))
                .negativeAction(context.getString(R.string.open_sleep_later));
        // The host must be an AppCompatActivity to supply the support fragment manager, and the
        // dialog fragment is shown without a tag.
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }
}
