/*
 * Binds a toggle switch to a boolean preference and guards every change before it is saved. A
 * click first checks the page edit gate and the punishment state, then flips the switch. The
 * checked-change listener then applies the VIP, close-condition, delay and anti-uninstall checks,
 * and finally runs commitToggle to save and refresh the switch. The click, toggle-request and
 * checked-change callbacks share two one-element boolean arrays per bound switch.
 * bindSwitchBehavior must attach the gate and listeners before it loads the saved state, because
 * that initial setChecked reaches the listener while userClicked is still false and is therefore
 * ignored.
 */
package com.pl.getaway.component.fragment.labs.opencondition;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.antiuninstall.AntiUninstallGuideActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipEntryType;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipFunction;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.ReverseSettingUtil;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.closecondition.CloseConditionSwitchTextView;

import app.core.AlarmHelper;
import app.core.Callback2;
import app.core.ConditionSwitch;
import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.PunishChecker;
import app.core.ResultCallback3;
import app.core.SituationStatus;
import app.core.SnackbarUtil;
import app.core.SwitchCardBinding;
import app.core.TagCloseConditionStore;
import app.core.VipManager;

/**
 * Card holding one switch that turns the open-condition setting on or off; all binding logic is
 * static so other screens can reuse it for their own switches.
 */
public class OpenConditionSwitchCard extends AbsSettingCard {
    /**
     * Inflated in initView and attached to this card; only its switchView and entryView are used
     * here.
     */
    public SwitchCardBinding binding;

    public OpenConditionSwitchCard(Context context) {
        this(context, null);
    }

    /**
     * pageEditGate may be null, in which case every gate check passes; the view is built right
     * here in the constructor.
     */
    public OpenConditionSwitchCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initView(context, pageEditGate);
    }

    /**
     * Left empty; initView still calls it once the switch is bound.
     */
    @Override
    public void refresh() {
    }

    /**
     * Hides the entry row and configures the switch text, hint and search word. It then binds the
     * switch to its preference key with default true, no VIP requirement and reserve scheduling
     * enabled.
     */
    public final void initView(Context context, @Nullable PageEditGate pageEditGate) {
        binding = SwitchCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.entryView.setVisibility(View.GONE);
        final SwitchTextView switchView = binding.switchView;
        switchView.setText(R.string.open_condition_switch);
        switchView.setUseHint(true);
        // 40 dp is converted to pixels and truncated to int for the hint margin.
        switchView.setHintMargin((int) DensityUtil.dpToPx(40.0F));
        switchView.setHint(context.getString(R.string.open_condition_switch_hint));
        switchView.setQueryWord(getContext().getString(R.string.query_word_open_condition));
        // The callback broadcasts a settings refresh and marks the learn-to-use guide step done
        // after each saved change.
        setupSwitchFull(context, switchView, "both_tag_open_condition_switch", true, R.string.open_condition_switch, false, pageEditGate, VipFunction.setting_open_condition, true, result -> {
            OpenConditionSwitchCard.onSwitchChangedTip(context, result);
        });
        refresh();
    }

    /**
     * Binds a switch without reserve scheduling; VIP use depends on requireVip, and each saved
     * change only sends the refresh broadcast.
     */
    public static void setupSwitch(Context context, ConditionSwitch conditionSwitch, String spKey,
                                   boolean defaultValue, boolean requireVip,
                                   @Nullable PageEditGate pageEditGate, @StringRes int reserveTitleRes) {
        setupSwitchFull(context, conditionSwitch, spKey, defaultValue, reserveTitleRes, requireVip, pageEditGate,
                VipFunction.setting_open_condition, false, result -> sendRefreshBroadcast(context, result));
    }

    /**
     * Binds a switch that always needs the VIP privilege and supports reserve scheduling; the
     * saved value is forwarded to callback, which may be null.
     */
    public static void setupVipSwitch(Context context, ConditionSwitch conditionSwitch, String spKey,
                                      boolean defaultValue, @StringRes int reserveTitleRes,
                                      @Nullable PageEditGate pageEditGate, VipFunction vipFunction,
                                      ResultCallback3<Boolean> callback) {
        setupSwitchFull(context, conditionSwitch, spKey, defaultValue, reserveTitleRes, true, pageEditGate,
                vipFunction, true, result -> notifyCallback(callback, result));
    }

    /**
     * 完整的开关设置绑定：处理点击、长按预约设置、状态保存和 UI 更新。
     */
    public static void setupSwitchFull(Context context, ConditionSwitch conditionSwitch,
                                       String spKey, boolean defaultValue, @StringRes int reserveTitleRes,
                                       boolean requireVip, @Nullable PageEditGate pageEditGate,
                                       VipFunction vipFunction, boolean withReserveSetting,
                                       ResultCallback3<Boolean> callback) {
        // Passes usePunishChecker as false, so every punishment check made for switches bound here
        // receives false as its third argument.
        bindSwitchBehavior(context, conditionSwitch, spKey, defaultValue, reserveTitleRes,
                requireVip, pageEditGate, vipFunction, withReserveSetting, false,
                callback);
    }

    /**
     * 开关行为绑定
     */
    public static void bindSwitchBehavior(Context context, ConditionSwitch conditionSwitch,
                                          String spKey, boolean defaultValue,
                                          @StringRes int reserveTitleRes,
                                          boolean requireVip, @Nullable PageEditGate pageEditGate,
                                          VipFunction vipFunction, boolean withReserveSetting,
                                          boolean usePunishChecker,
                                          ResultCallback3<Boolean> callback) {
        // One-element arrays let the lambdas below change shared state. userClicked becomes true
        // on a click or a toggle request, and the listener ignores every change until then;
        // restoreChecked and cancelAndRevert clear it again.
        final boolean[] userClicked = {false};
        // Set only by revertCheck, so the next switch-off skips the close-condition checks once
        // and goes straight on to saving.
        final boolean[] suppressCheck = {false};
        // Attached first so the view already carries its gate when the listeners below are
        // installed.
        bindPageEditGate(conditionSwitch, pageEditGate);

        View.OnClickListener gateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocked gate calls onBlocked and leaves both the switch and userClicked
                // unchanged.
                if (!checkGate(pageEditGate)) return;
                userClicked[0] = true;
                // checked is the requested state, the opposite of what is shown now.
                boolean checked = !conditionSwitch.isChecked();
                String closeConditionKey = conditionSwitch.getCloseConditionTargetKey();
                if (!TextUtils.isEmpty(closeConditionKey)) {
                    SituationStatus closeConditionSettings =
                            TagCloseConditionStore.loadSettings(closeConditionKey);
                    int relationMode = TagCloseConditionStore.getRelationMode(closeConditionKey);
                    // The punishment check applies when the close condition is idle or its
                    // relation mode is 0. When a non-idle condition uses another mode, the close
                    // condition decides and the check is skipped here.
                    if ((closeConditionSettings.isStateIdle() || relationMode == 0)
                            && PunishChecker.isInPunish(AlarmHelper.isMonitoring(), checked, usePunishChecker)) {
                        SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                        return;
                    }
                    // Flipping the switch here reaches the checked-change listener with
                    // userClicked already true.
                    conditionSwitch.setChecked(checked);
                } else if (PunishChecker.isInPunish(AlarmHelper.isMonitoring(), checked, usePunishChecker)) {
                    SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                    return;
                } else {
                    conditionSwitch.setChecked(checked);
                }
            }
        };
        conditionSwitch.asView().setOnClickListener(gateClickListener);

        // Only close-condition switches get a lock button and a toggle-request path. A toggle
        // request marks the click first and then sets the switch, so the listener treats it like a
        // user change.
        if (conditionSwitch instanceof CloseConditionSwitchTextView) {
            final CloseConditionSwitchTextView closeConditionSwitchTextView = (CloseConditionSwitchTextView) conditionSwitch;
            closeConditionSwitchTextView.setOnLockClickListener(v ->
                    verifyAndOpenCondition(context, conditionSwitch, v));
            closeConditionSwitchTextView.bindToggleRequest(
                    (AppCompatActivity) context,
                    () -> markFlagSet(userClicked),
                    enabled -> setSwitchChecked(closeConditionSwitchTextView, enabled),
                    () -> setSwitchCheckedTrue(closeConditionSwitchTextView)
            );
        }

        // Main decision path. It either reverts the switch and returns, or saves the new state
        // directly or through the anti-uninstall guide.
        conditionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores changes made by code, such as loading the saved state, before any user
                // click.
                if (!userClicked[0]) {
                    return;
                }
                String closeConditionKey = conditionSwitch.getCloseConditionTargetKey();
                int closeConditionRelationMode;
                // set when a close condition is configured but neither idle nor unlocked
                boolean requiresKeyguardVerification = false;
                if (!TextUtils.isEmpty(closeConditionKey)) {
                    SituationStatus closeConditionSettings =
                            TagCloseConditionStore.loadSettings(closeConditionKey);
                    closeConditionRelationMode = TagCloseConditionStore.getRelationMode(closeConditionKey);
                    // Same punishment rule as in the click handler. On refusal the displayed state
                    // is flipped back to what it was.
                    if ((closeConditionSettings.isStateIdle() || closeConditionRelationMode == 0)
                            && PunishChecker.isInPunish(AlarmHelper.isMonitoring(), isChecked, usePunishChecker)) {
                        SnackbarUtil.show(buttonView, R.string.detail_set_set_in_punish);
                        buttonView.setChecked(!isChecked);
                        return;
                    }
                    // Turning off a switch whose close condition is active and not unlocked marks
                    // it for verification. That flag later skips the anti-uninstall block.
                    if (!isChecked && !closeConditionSettings.isStateIdle() && !closeConditionSettings.isStateUnlocked()) {
                        requiresKeyguardVerification = true;
                    }
                }
                if (isChecked) {
                    // Enabling needs the VIP privilege when requireVip is set. Without it the
                    // purchase dialog opens and the switch is turned back off.
                    if (requireVip && !VipManager.getInstance().canUsePrivilege(vipFunction)) {
                        VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.findActivity(context),
                                VipEntryType.TYPE_GET_VIP, vipFunction);
                        buttonView.setChecked(false);
                        return;
                    }
                } else if (suppressCheck[0]) {
                    suppressCheck[0] = false;
                } else if (conditionSwitch instanceof CloseConditionSwitchTextView) {
                    String checkCloseConditionKey =
                            ((CloseConditionSwitchTextView) conditionSwitch).getCloseConditionTargetKey();
                    if (!TextUtils.isEmpty(checkCloseConditionKey)) {
                        SituationStatus cc =
                                TagCloseConditionStore.loadSettings(checkCloseConditionKey);
                        int mode = TagCloseConditionStore.getRelationMode(checkCloseConditionKey);
                        // Example: state not idle, unlocked, mode 1. The switch is kept on and the
                        // guard runs its check; the runnable passed to it calls revertCheck, which
                        // turns the switch off with suppressCheck set so that pass saves.
                        if (!cc.isStateIdle() && cc.isStateUnlocked()
                                && mode == 1) {
                            buttonView.setChecked(true);
                            CloseConditionGuard.checkCloseConditionBeforeRun(
                                    (AppCompatActivity) DensityUtil.findActivity(context),
                                    checkCloseConditionKey,
                                    com.pl.getaway.closecondition.CloseConditionVerifyDialog.verifier(),
                                    () -> revertCheck(suppressCheck, buttonView));
                            return;
                        }
                        // An idle condition or mode 0 while monitoring is active refuses the
                        // switch-off and keeps the switch on.
                        if ((cc.isStateIdle() || mode == 0)
                                && AlarmHelper.isMonitoring()) {
                            SnackbarUtil.show(buttonView, R.string.detail_set_set_in_punish);
                            buttonView.setChecked(true);
                            return;
                        }
                    }
                } else if (!DelaySettingUtil.checkModify(buttonView)) {
                    buttonView.setChecked(true);
                    return;
                }

                if (withReserveSetting) {
                    // Clears the scheduled reserve change for this key before the new value is
                    // stored.
                    ReserveSettingSaver.deleteScheduleSpReserveSetting(spKey, isChecked, false);
                }
                // The save is wrapped so it can run right away or later from the anti-uninstall
                // cancel path.
                Callback2 saveSettingRunnable = () ->
                        commitToggle(spKey, isChecked, callback, withReserveSetting, context, conditionSwitch, defaultValue, reserveTitleRes);
                // A switch-off that needs no verification goes through blockIfMonitoringActive.
                // When it blocks, one of its two callbacks later either restores the switch to on
                // or saves through cancelAndRevert.
                if (!isChecked && !requiresKeyguardVerification) {
                    boolean blocked = AntiUninstallGuideActivity.blockIfMonitoringActive(
                            (BaseActivity) context,
                            () -> restoreChecked(userClicked, buttonView, withReserveSetting, context, conditionSwitch, spKey, defaultValue, reserveTitleRes),
                            () -> cancelAndRevert(saveSettingRunnable, withReserveSetting, context, conditionSwitch, spKey, defaultValue, reserveTitleRes, userClicked, buttonView)
                    );
                    if (blocked) {
                        return;
                    }
                }
                saveSettingRunnable.call();
            }
        });
        // A long press opens the reserve dialog once resolveGateResult allows it, then reloads the
        // switch and its reserve hint.
        if (withReserveSetting) {
            ReverseSettingUtil.setLongClickReserveWithCheck((BaseActivity) context, conditionSwitch.asView(), spKey,
                    () -> resolveGateResult(conditionSwitch, pageEditGate),
                    () -> reloadReserveSetting(context, conditionSwitch, spKey, defaultValue, reserveTitleRes));
        }
        // Loads the stored value last, after the listeners are in place; userClicked is still
        // false, so this does not trigger a save.
        if (withReserveSetting) {
            applySavedStateWithReserve(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
        } else {
            applySavedSetting(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
        }
    }

    /**
     * Does nothing without a gate. Close-condition switches take the gate directly, while a plain
     * SwitchTextView gets a provider that returns the gate's close-condition key. The
     * close-condition type is tested first, so it gets setPageEditGate rather than the modify
     * gate.
     */
    public static void bindPageEditGate(ConditionSwitch conditionSwitch, @Nullable PageEditGate pageEditGate) {
        if (pageEditGate == null) {
            return;
        }
        if (conditionSwitch instanceof CloseConditionSwitchTextView) {
            ((CloseConditionSwitchTextView) conditionSwitch).setPageEditGate(pageEditGate);
        } else if (conditionSwitch instanceof SwitchTextView) {
            ((SwitchTextView) conditionSwitch).setModifyGate(new SwitchTextView.CloseConditionProvider() {
                @Override
                public String getCloseConditionTargetKey() {
                    return pageEditGate.getCloseConditionTargetKey();
                }
            });
        }
    }

    /**
     * Same result as passGate.
     */
    public static boolean checkGate(PageEditGate g) {
        return passGate(g);
    }

    /**
     * A null gate or one that allows leaving passes. Otherwise onBlocked runs as a side effect and
     * false is returned.
     */
    public static boolean passGate(@Nullable PageEditGate g) {
        if (g == null) return true;
        if (g.canLeave()) return true;
        g.onBlocked();
        return false;
    }

    /**
     * result is not used; the intent carries no data.
     */
    public static void sendRefreshBroadcast(Context context, Boolean result) {
        context.sendBroadcast(new Intent("getawayrefresh_open_condition_setting_broadcast"));
    }

    public static void notifyCallback(ResultCallback3<Boolean> callback, Boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Used as the toggle-request hook so the listener accepts the change that follows.
     */
    public static void markFlagSet(boolean[] userClicked) {
        userClicked[0] = true;
    }

    public static void setSwitchChecked(CloseConditionSwitchTextView closeConditionSwitchTextView, Boolean result) {
        closeConditionSwitchTextView.setChecked(result);
    }

    public static void setSwitchCheckedTrue(CloseConditionSwitchTextView closeConditionSwitchTextView) {
        closeConditionSwitchTextView.setChecked(true);
    }

    /**
     * The context must lead, through findActivity, to an AppCompatActivity, and the switch must be
     * a CloseConditionSwitchTextView, or the casts fail.
     */
    public static void openCloseConditionSetting(Context context,
                                                 ConditionSwitch conditionSwitch) {
        CloseConditionSettingActivity.launch(
                (AppCompatActivity) DensityUtil.findActivity(context),
                ((CloseConditionSwitchTextView) conditionSwitch).getCloseConditionTargetKey(),
                1);
    }

    /**
     * Runs the close-condition check with the current checked state, passing a runnable that opens
     * the close-condition settings for this switch.
     */
    public static void verifyAndOpenCondition(Context context,
                                              ConditionSwitch conditionSwitch,
                                              View anchorView) {
        CloseConditionGuard.checkCloseConditionIfEnabled(
                (AppCompatActivity) DensityUtil.findActivity(context),
                ((CloseConditionSwitchTextView) conditionSwitch).getCloseConditionTargetKey(),
                conditionSwitch.isChecked(),
                com.pl.getaway.closecondition.CloseConditionVerifyDialog.verifier(),
                () -> openCloseConditionSetting(context, conditionSwitch));
    }

    /**
     * Decides whether the long-press reserve dialog may open. Example: the switch is off and its
     * own key, or the gate's key, is non-idle with mode 1, so TRUE is returned without consulting
     * the gate or calling onBlocked. A switch that is on goes straight to passGate.
     */
    public static Boolean resolveGateResult(ConditionSwitch conditionSwitch, PageEditGate pageEditGate) {
        if (!conditionSwitch.isChecked()) {
            String cc = conditionSwitch.getCloseConditionTargetKey();
            if (!TextUtils.isEmpty(cc)) {
                SituationStatus s = TagCloseConditionStore.loadSettings(cc);
                int mode = TagCloseConditionStore.getRelationMode(cc);
                if (!s.isStateIdle() && mode == 1) {
                    return Boolean.TRUE;
                }
            }
            if (pageEditGate != null) {
                String key = pageEditGate.getCloseConditionTargetKey();
                if (!TextUtils.isEmpty(key)) {
                    SituationStatus ccSettings = TagCloseConditionStore.loadSettings(key);
                    int closeConditionRelationMode = TagCloseConditionStore.getRelationMode(key);
                    if (!ccSettings.isStateIdle()
                            && closeConditionRelationMode == 1) {
                        return Boolean.TRUE;
                    }
                }
            }
        }
        return passGate(pageEditGate);
    }

    /**
     * Reloads the value and the reserve hint after the reserve dialog.
     */
    public static void reloadReserveSetting(Context context, ConditionSwitch conditionSwitch,
                                            String spKey, boolean defaultValue, int reserveTitleRes) {
        applySavedStateWithReserve(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
    }

    /**
     * Sends the same refresh action as sendRefreshBroadcast and completes the open-condition guide
     * step; newState is not used.
     */
    public static void onSwitchChangedTip(Context context, Boolean newState) {
        context.sendBroadcast(new Intent("getawayrefresh_open_condition_setting_broadcast"));
        LearnToUseGuide.completeCanGetKey("learn_to_use_open_condition_switch");
    }

    /**
     * Only the stored value or the default is applied; context and reserveTitleRes are not used.
     */
    public static void applySavedSetting(Context context, ConditionSwitch conditionSwitch,
                                         String spKey, boolean defaultValue, @StringRes int reserveTitleRes) {
        conditionSwitch.setChecked(PreferenceUtil.getBoolean(spKey, defaultValue));
    }

    public static void applySavedStateWithReserve(Context context, ConditionSwitch conditionSwitch,
                                                  String spKey, boolean defaultValue, @StringRes int reserveTitleRes) {
        // A missing preference falls back to defaultValue.
        boolean enabled = PreferenceUtil.getBoolean(spKey, defaultValue);
        conditionSwitch.setChecked(enabled);
        // Looks up a scheduled change toward the opposite state; with none, reserveMillis becomes
        // -1 for the hint.
        final ReserveSettingSaver reserveSettingSaver = ReserveSettingSaver.loadScheduledSpReserveSetting(spKey, !enabled);
        long reserveMillis = reserveSettingSaver != null ? reserveSettingSaver.getMillis() : -1L;
        ReverseSettingUtil.refreshReserveHint(conditionSwitch, context.getString(reserveTitleRes), !enabled, reserveMillis);
    }

    /**
     * Same as applySavedStateWithReserve.
     */
    public static void applyReserveSettingWithTag(Context context, ConditionSwitch conditionSwitch,
                                                  String spKey, boolean defaultValue, int reserveTitleRes) {
        applySavedStateWithReserve(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
    }

    /**
     * Same as applySavedSetting.
     */
    public static void reloadSavedSetting(Context context, ConditionSwitch conditionSwitch,
                                          String spKey, boolean defaultValue, int reserveTitleRes) {
        applySavedSetting(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
    }

    /**
     * Callers pass withReserveSetting as currentChecked, which selects how the switch is reloaded.
     */
    private static void cancelAndRevert(Callback2 saveRunnable, boolean currentChecked,
                                        Context context, ConditionSwitch conditionSwitch,
                                        String spKey, boolean defaultValue,
                                        @StringRes int reserveTitleRes,
                                        boolean[] userClicked, CompoundButton buttonView) {
        // Saves first, so the reload below reads the new value.
        saveRunnable.call();
        if (currentChecked) {
            applyReserveSettingWithTag(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
        } else {
            reloadSavedSetting(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
        }
        // Cleared before the final setChecked so the listener returns early and nothing is saved
        // again.
        userClicked[0] = false;
        buttonView.setChecked(false);
    }

    /**
     * Setting suppress before unchecking lets the resulting switch-off skip the close-condition
     * branch once and reach the save.
     */
    private static void revertCheck(boolean[] suppress, CompoundButton buttonView) {
        suppress[0] = true;
        buttonView.setChecked(false);
    }

    /**
     * Called when the anti-uninstall guide keeps the switch on.
     */
    private static void restoreChecked(boolean[] userClicked, CompoundButton buttonView,
                                       boolean restoreReserve, Context context,
                                       ConditionSwitch conditionSwitch, String spKey,
                                       boolean defaultValue, @StringRes int reserveTitleRes) {
        // Cleared first so setChecked(true) below does not go through the listener's checks again.
        userClicked[0] = false;
        buttonView.setChecked(true);
        if (restoreReserve) {
            applyReserveSettingWithTag(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
        } else {
            reloadSavedSetting(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
        }
    }

    /**
     * Stores the value, refreshes the settings JSON, reports the value and reloads the switch.
     */
    private static void commitToggle(String spKey, boolean checked, ResultCallback3<Boolean> callback,
                                     boolean withReserveSetting, Context context,
                                     ConditionSwitch conditionSwitch, boolean defaultValue,
                                     @StringRes int reserveTitleRes) {
        PreferenceUtil.putBoolean(spKey, checked);
        // Runs after the preference write so the refreshed JSON includes the new value.
        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
        if (callback != null) {
            callback.onResult(checked);
        }
        if (withReserveSetting) {
            applyReserveSettingWithTag(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
        } else {
            reloadSavedSetting(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
        }
        // After a switch-off on a reserve-enabled switch, offers a dialog to schedule turning it
        // back on at the chosen millis, then refreshes the reserve hint.
        if (!checked && withReserveSetting) {
            ReverseSettingUtil.showReserveSettingDialogDefault((BaseActivity) context, "sp", true,
                    millis -> {
                        ReserveSettingSaver.scheduleSpReserveSetting(spKey, true, millis.longValue());
                        applyReserveSettingWithTag(context, conditionSwitch, spKey, defaultValue, reserveTitleRes);
                    });
        }
    }
}
