/*
 * Shows a settings card that turns the background service on or off and sets two switches that
 * keep protections active while it is off, storing each value in preferences. Every toggle goes
 * through the switch widget's toggle-request binding before the checked-change listener acts. The
 * flags suppressChange, interactive and awaitingCheck decide whether a change is persisted,
 * confirmed, refused or undone. Turning the service off can be refused, be delayed by a
 * task-in-progress dialog, or end in a confirmation dialog. refresh re-reads all three preferences
 * and runs on creation, on activity resume and after most accepted changes.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.ReverseSettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.closecondition.CloseConditionSwitchTextView;

import app.core.SituationStatus;
import app.core.CloseConditionMapper;
import app.core.ConditionChecker;
import app.core.ConditionChecker2;
import app.core.Analytics2;
import app.core.KeepProtectionSummary;
import app.core.AlarmHelper;
import app.core.PomodoroSituationManager;
import app.core.PunishHandlerManager;
import app.core.ResultCallback3;
import app.core.SituationUtil;
import app.core.SleepSituationManager;
import app.core.PreferenceUtil;
import app.core.TagCloseConditionStore;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

public class NormalSettingCard extends AbsSettingCard {
    public CloseConditionSwitchTextView runSwitch;
    public String runTargetKey;
    /**
     * Mirrors the "both_tag_is_run_service" preference, whose default in refresh is true; refresh
     * and the accepted-change paths write it.
     */
    public boolean serviceRunning = true;
    /**
     * True means an unchecking of the run switch is a request that must go through
     * showCloseDialog. False lets the listener persist the new state directly. Paths that revert
     * the switch on purpose clear it first, and every accepted change sets it back to true.
     */
    public boolean suppressChange = false;
    /**
     * Stays false until the toggle-request binding calls allowInteraction. Until then, changes
     * made in code skip the dialogs, the deal-break check and the service-run save in
     * SettingsSaver.
     */
    public boolean interactive = false;
    public CloseConditionSwitchTextView antiUninstallSwitch;
    public CloseConditionSwitchTextView globalPreventModifySwitch;
    /**
     * Lets exactly one checked change through onSwitchChecked after restoreSwitchState sets it.
     * Checked changes from any other source are ignored, including refresh's animated updates.
     */
    public boolean awaitingCheck = false;

    public NormalSettingCard(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Registered while the card is attached to a window, so the card shows current values again
     * whenever the hosting activity resumes.
     */
    public BaseActivity.LifecycleListener lifecycleListener = new BaseActivity.LifecycleListener() {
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

    /**
     * Tapping the lock on the run switch checks its close condition through CloseConditionGuard,
     * which is given a way to open the close-condition settings for this key.
     */
    private void onRunLockClick(View view) {
        CloseConditionGuard.checkCloseConditionIfEnabled((AppCompatActivity) context,
                runTargetKey, runSwitch.isChecked(),
                CloseConditionVerifyDialog.verifier(), this::openCloseConditionSettings);
    }

    private void openCloseConditionSettings() {
        CloseConditionSettingActivity.launch(context, runTargetKey, 1);
    }

    /**
     * Passed to bindToggleRequest as the first callback. From then on, run switch changes are
     * treated as coming from the user.
     */
    private void allowInteraction() {
        interactive = true;
    }

    /**
     * Applies the state chosen through the toggle request. Setting suppressChange first makes an
     * "off" result go to the confirmation dialog and not straight to the preference.
     */
    private void onRunSwitchClicked(Boolean target) {
        suppressChange = true;
        runSwitch.setChecked(target);
        Analytics2.onEvent("click_run");
    }

    /**
     * Turns the run switch back on, with suppressChange set so that a later off request still
     * needs confirmation.
     */
    private void restoreRunSwitchOn() {
        suppressChange = true;
        runSwitch.setChecked(true);
    }

    private void onReverseSettingChanged() {
        refresh();
    }

    /**
     * Checked-change handler for the two keep-protection switches. It consumes the awaitingCheck
     * token and refuses the change while the tag is blocked, for example during a punishment.
     * Turning a switch off without a close condition (relation mode 1) also requires
     * DelaySettingUtil.checkModify to pass. Any refusal animates the switch back to !isChecked.
     */
    private void onSwitchChecked(String targetKey, CloseConditionSwitchTextView view,
                                 String spKey, CompoundButton buttonView, boolean isChecked) {
        // Resetting the token before any early return means that the switch reverts the code makes
        // below cannot be persisted.
        if (!awaitingCheck) {
            return;
        }
        awaitingCheck = false;

        boolean closable = CloseConditionMapper.isClosable(targetKey);
        boolean isModifying = ConditionChecker.isModifyBlocked(isChecked, closable,
                AlarmHelper.isTagMonitored(targetKey),
                AlarmHelper.isTagBlocked(targetKey),
                AlarmHelper.isTagDisabled(targetKey));
        if (isModifying) {
            SnackbarUtil.showAt(buttonView, com.pl.getaway.getaway.R.string.detail_set_set_in_punish);
            view.setCheckedAnimated(!isChecked, true);
            return;
        }
        // A close condition only counts when the key is closable and its relation mode is 1;
        // otherwise the delay-setting check decides.
        boolean hasCloseCondition = closable && TagCloseConditionStore.getRelationMode(targetKey) == 1;
        if (!isChecked && !hasCloseCondition && !DelaySettingUtil.checkModify(view)) {
            view.setCheckedAnimated(!isChecked, true);
            return;
        }
        PreferenceUtil.putBoolean(spKey, isChecked);
        // Only the anti-uninstall option needs a running-state broadcast to the service; the
        // global prevent-modify value is just stored.
        if (TextUtils.equals(spKey, "both_tag_keep_anti_uninstall_when_service_off")) {
            GetAwayService.sendRefreshRunningBroadcast();
        }
    }

    /**
     * Inflates the card, wires the run switch and binds the two keep-protection switches, then
     * calls refresh to show the stored values.
     */
    public final void initViews(Context c) {
        context = c;
        LayoutInflater.from(c).inflate(com.pl.getaway.getaway.R.layout.card_normal_setting, this);
        runSwitch = (CloseConditionSwitchTextView) findViewById(com.pl.getaway.getaway.R.id.normal_run_rl);
        runTargetKey = "close_condition:switch:both_tag_is_run_service";
        runSwitch.setCloseConditionTargetKey("close_condition:switch:both_tag_is_run_service");
        runSwitch.setOnLockClickListener(this::onRunLockClick);
        // The arguments are the allow callback (sets interactive), the result callback (applies
        // the chosen state), and the restore callback (turns the switch back on).
        runSwitch.bindToggleRequest((AppCompatActivity) context, this::allowInteraction, this::onRunSwitchClicked, this::restoreRunSwitchOn);
        runSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Called when the user dismisses the task-in-progress dialog. Clearing suppressChange
            // before showCloseDialog means a later confirmed off goes straight to persisting.
            private void revertRunSwitch() {
                suppressChange = false;
                showCloseDialog(R.id.normal_run_rl);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 服务关闭前检查关闭条件和惩罚状态
                if (!isChecked) {
                    // Relation mode stays 0 unless ConditionChecker2 is enabled. Mode 1 means a
                    // close condition guards this switch, so the delay and punishment checks below
                    // only apply when the config is idle or the mode is not 1.
                    SituationStatus config = TagCloseConditionStore.loadSettings(runTargetKey);
                    int relationMode = 0;
                    if (ConditionChecker2.isEnabled()) {
                        relationMode = TagCloseConditionStore.getRelationMode(runTargetKey);
                    }
                    if ((config.isStateIdle() || relationMode != 1) && !DelaySettingUtil.checkModify(buttonView)) {
                        runSwitch.setChecked(true);
                        return;
                    }
                    // While punishment monitoring is active and no close condition applies (idle
                    // config or mode 0), turning the service off is refused with a snackbar.
                    if ((config.isStateIdle() || relationMode == 0) && AlarmHelper.isMonitoringAndActive()) {
                        SnackbarUtil.showAt(buttonView, com.pl.getaway.getaway.R.string.detail_set_set_in_punish);
                        runSwitch.setChecked(true);
                        return;
                    }
                }
                // With a deal-break deposit active, a user cannot turn the service on unless a
                // delay or reserve setting is in effect. The switch is then put back off with
                // suppressChange cleared.
                if (interactive && isChecked && SelfControlGlobalPreventModifySettingCard.isDealBreakActive() && !DealBreakChecker.isDelayOrReverseSetting()) {
                    DialogUtil.showSimpleDialogFromActivity((BaseActivity) context, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getPositiveText() {
                            return context.getString(com.pl.getaway.getaway.R.string.confirm_known);
                        }

                        @Override
                        public String getMessage() {
                            return context.getString(R.string.normal_setting_card_deposit_active);
                        }
                    });
                    suppressChange = false;
                    runSwitch.setChecked(false);
                    return;
                }
                // The deal setting "both_tag_make_deal_enable" blocks turning the service off
                // outright, whatever the other flags are.
                if (!isChecked && PreferenceUtil.getBoolean("both_tag_make_deal_enable", false)) {
                    // 契约开启后不能关闭服务
                    ToastUtil.show(getResources().getString(com.pl.getaway.getaway.R.string.deal_enabled_cannot_turn_off));
                    runSwitch.setChecked(true);
                    return;
                }
                // Only user-initiated off requests with no delay setting pending are checked for a
                // Pomodoro, sleep or punishment task that is about to start.
                if (interactive && !isChecked && suppressChange && !DelaySettingUtil.hasDelaySetting()) {

                    boolean pomoShortWaitAndAutoStart = SituationUtil.isShortWait(PomodoroSituationManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true);
                    boolean sleepShortWaitAndAutoStart = SituationUtil.isShortWait(SleepSituationManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true);
                    boolean punishShortWaitAndAutoStart = SituationUtil.isShortWait(PunishHandlerManager.getInstance()) && PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true);
                    // A task close to starting keeps the service on and shows a dialog instead.
                    // When several apply, punishment wins over sleep, and sleep over Pomodoro. The
                    // punishment text depends on whether a handler is already running.
                    if (pomoShortWaitAndAutoStart || sleepShortWaitAndAutoStart || punishShortWaitAndAutoStart) {
                        runSwitch.setChecked(true);
                        String desc = null;
                        if (punishShortWaitAndAutoStart) {
                            desc = PunishHandlerManager.getInstance().getCurrentHandleStatus().handler != null ?
                                    context.getString(R.string.normal_setting_card_punish_task_active)
                                    :
                                    context.getString(R.string.normal_setting_card_punish_task_near_start);
                        } else if (sleepShortWaitAndAutoStart) {
                            desc = context.getString(R.string.normal_setting_card_sleep_task_near_start);
                        } else if (pomoShortWaitAndAutoStart) {
                            desc = context.getString(R.string.normal_setting_card_pomo_task_near_start);
                        }
                        DelaySettingUtil.showCloseTaskDialog((BaseActivity) context, desc, this::revertRunSwitch);
                        return;
                    }
                }
                // An off request still flagged as needing confirmation opens the dialog, and the
                // preference is not written yet. Otherwise the new state is committed below.
                if (!isChecked && suppressChange) {
                    suppressChange = false;
                    showCloseDialog(R.id.normal_run_rl);
                } else {
                    serviceRunning = isChecked;
                    PreferenceUtil.putBoolean("both_tag_is_run_service", serviceRunning);
                    // Syncing to SettingsSaver and the open-count and reserve cleanup only happen
                    // for user changes, not for the card's own reverts.
                    if (interactive)
                        SettingsSaver.getInstance().setServiceRun(serviceRunning);
                    if (serviceRunning) {
                        // 开启服务成功的情况
                        GetAwayService.sendRefreshRunningBroadcast();
                        if (interactive) {
                            DelaySettingUtil.checkOpenSettingCount((BaseActivity) context);
                            ReserveSettingSaver.deleteScheduleSpReserveSetting("both_tag_is_run_service", isChecked, false);
                            refresh();
                        }
                    } else {
                        // 关闭服务成功的情况
                        GetAwayService.sendRefreshRunningBroadcast();
                    }
                    Analytics2.trackEvent("value_runing", "" + serviceRunning);
                    // Re-arms confirmation so that the next user off request shows the dialog
                    // again.
                    suppressChange = true;
                }
            }
        });
        // A long press lets the user schedule a reserved change of the run preference; when it
        // changes, refresh redraws the hint.
        ReverseSettingUtil.setLongClickReserve((BaseActivity) context, runSwitch, "both_tag_is_run_service", this::onReverseSettingChanged);

        antiUninstallSwitch = findViewById(R.id.keep_anti_uninstall_when_service_off_rl);
        globalPreventModifySwitch = findViewById(R.id.keep_global_prevent_modify_when_service_off_rl);
        bindSwitch(antiUninstallSwitch, "both_tag_keep_anti_uninstall_when_service_off");
        bindSwitch(globalPreventModifySwitch, "both_tag_keep_global_prevent_modify_when_service_off");
        refresh();
    }

    /**
     * Derives the close-condition key from the preference key by adding the
     * "close_condition:switch:" prefix. For example,
     * "both_tag_keep_anti_uninstall_when_service_off" becomes
     * "close_condition:switch:both_tag_keep_anti_uninstall_when_service_off".
     */
    public final void bindSwitch(CloseConditionSwitchTextView view, String spKey) {
        String targetKey = "close_condition:switch:" + spKey;
        view.setCloseConditionTargetKey(targetKey);
        view.setOnLockClickListener(v -> onSwitchLockClick(targetKey, view, v));
        ResultCallback3<Boolean> callback = target -> restoreSwitchState(view, target);
        // No allow callback is passed here. The restore path reuses the result callback with true,
        // so it also grants an awaitingCheck token.
        view.bindToggleRequest((AppCompatActivity) context, null, callback, () -> callback.onResult(true));
        view.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChecked(targetKey, view, spKey, buttonView, isChecked));
    }

    private void onSwitchLockClick(String targetKey, CloseConditionSwitchTextView view, View v) {
        CloseConditionGuard.checkCloseConditionIfEnabled((AppCompatActivity) context,
                targetKey, view.isChecked(),
                CloseConditionVerifyDialog.verifier(),
                () -> openCloseConditionFor(targetKey));
    }

    private void openCloseConditionFor(String targetKey) {
        CloseConditionSettingActivity.launch(context, targetKey, 1);
    }

    private void restoreSwitchState(CloseConditionSwitchTextView view, Boolean target) {
        // Set just before setChecked so that onSwitchChecked handles this exact change.
        awaitingCheck = true;
        view.setChecked(target);
    }

    /**
     * Builds and shows the service-close confirmation. The positive action keeps the service
     * running and the negative action turns it off. The notConfirmed flag makes any dismissal
     * without the negative action turn the switch back on.
     */
    public final void showCloseDialog(int viewId) {
        SimpleDialog.Builder dialog = new SimpleDialog.Builder(com.pl.getaway.getaway.R.style.SimpleDialogLight) {
            public boolean notConfirmed = true;

            // Replaces any earlier reservation with a new one that turns the service back on after
            // the chosen time.
            private void rescheduleReserve(Long millis) {
                ReserveSettingSaver.deleteScheduleSpReserveSetting("both_tag_is_run_service", true, true);
                ReserveSettingSaver.scheduleSpReserveSetting("both_tag_is_run_service"
                        , true
                        , millis);
                refresh();
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper ui) {
                // Clearing the flag first stops onDismiss, which follows this action, from turning
                // the switch back on.
                notConfirmed = false;
                super.onNegativeActionClicked(ui);
                if (viewId == R.id.normal_run_rl) {// 服务关闭的确认
                    suppressChange = false;
                    runSwitch.setChecked(false);
                    serviceRunning = false;
                    PreferenceUtil.putBoolean("both_tag_is_run_service", serviceRunning);
                    SettingsSaver.getInstance().setServiceRun(serviceRunning);
                    GetAwayService.sendRefreshRunningBroadcast();
                    Analytics2.trackEvent("value_runing", "" + serviceRunning);
                    // After the service is turned off, the user is offered a reservation to turn
                    // it back on; any chosen time goes to rescheduleReserve.
                    ReverseSettingUtil.showReserveSettingDialogDefault((BaseActivity) context, "sp", true, this::rescheduleReserve);
                    refresh();
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onPositiveActionClicked(dialogFragmentHelper);
                if (viewId == R.id.normal_run_rl) {
                    suppressChange = true;
                    runSwitch.setChecked(true);
                }
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Both the positive action and a plain dismissal leave notConfirmed true, so the
                // run switch is turned back on in both cases.
                if (notConfirmed) {
                    if (viewId == R.id.normal_run_rl) {
                        suppressChange = true;
                        runSwitch.setChecked(true);
                    }
                }
                super.onCancel(dialog);
            }
        };

        if (viewId == R.id.normal_run_rl) {
            // 服务关闭的确认
            dialog.message(context.getString(R.string.close_service_msg)).title(context.getString(R.string.close_service_title));
            String keepSummary = KeepProtectionSummary.getSummary();
            // The keep-protection summary, when non-empty, replaces the plain message with the
            // message plus a suffix that names what stays protected.
            if (!TextUtils.isEmpty(keepSummary)) {
                dialog.message(context.getString(R.string.close_service_msg)
                        + "\n\n" + context.getString(R.string.close_service_keep_protection_suffix, keepSummary));
            }
            dialog.positiveAction(context.getString(R.string.confirm_remain_open)).negativeAction(context.getString(R.string.cancle_close));
        }
        DialogFragmentHelper.newInstance(dialog).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * The lifecycle listener is added here and removed on detach, so a detached card is not
     * refreshed.
     */
    @Override
    public void onAttachedToWindow() {
        ((BaseActivity) context).addLifecycleListener(lifecycleListener);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(lifecycleListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void refresh() {
        // The preference defaults differ: the service counts as running when its key is missing,
        // while both keep options count as off.
        serviceRunning = PreferenceUtil.getBoolean("both_tag_is_run_service", true);
        runSwitch.setCheckedAnimated(serviceRunning, true);
        antiUninstallSwitch.setCheckedAnimated(
                PreferenceUtil.getBoolean("both_tag_keep_anti_uninstall_when_service_off", false), true);
        globalPreventModifySwitch.setCheckedAnimated(
                PreferenceUtil.getBoolean("both_tag_keep_global_prevent_modify_when_service_off", false), true);
        antiUninstallSwitch.refreshLockState();
        globalPreventModifySwitch.refreshLockState();

        // 设置时间预约
        ReserveSettingSaver tagReserve = ReserveSettingSaver.loadScheduledSpReserveSetting("both_tag_is_run_service", !serviceRunning);
        // -1 means no reservation. A reservation is only looked up for the opposite of the current
        // state: while running it looks for a scheduled turn-off, and while off for a scheduled
        // turn-on.
        long reserveMillis = -1;
        if (tagReserve != null)
            reserveMillis = tagReserve.getMillis();
        // A found reservation replaces the summary with a hint showing its time; otherwise the
        // default title and summary are restored.
        if (reserveMillis != -1)
            ReverseSettingUtil.refreshReserveHint(runSwitch, context.getString(R.string.running_service), !serviceRunning, reserveMillis);
        else
            runSwitch.setTitleAndDesc(context.getString(R.string.running_service), context.getString(R.string.running_service_summary));
    }

}
