/*
 * Builds the pay-to-break dialogs and then carries out the unlock itself. The show methods check
 * FeatureFlags and the per-key allowance in DealSingleBreakSettingCard, count repeated refusals in
 * static fields, and hand a PunishSimpleDialogBuilder to a DialogHost. That builder's buttons call
 * back into breakDeal or the punish views. executeBreakDeal either forwards the request by
 * broadcast to the monitor process or, once there, applies each enabled break_deal_scope_*
 * preference, collects one label per change and reports them through an optional ResultReceiver.
 * Key helpers build and strip the prefixed single-break keys, and the checksum methods fetch a
 * server string over OkHttp to accept unlock codes.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.fragment.setting.SelfControlGlobalPreventModifySettingCard;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.PaymentMethodButton;
import com.pl.getaway.view.BasePunishView;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.SimpleDialog;

import app.core.MonitorManager;
import app.core.AntiUninstallMonitor;
import app.core.FeatureFlags;
import app.core.AppDataRefresher;
import app.core.AppMonitorItem;
import app.core.AppInfoUtil;
import app.core.Callback2;
import app.core.ChecksumUtil;
import app.core.ReserveKeys;
import app.core.CloseConditionMapper;
import app.core.CloudSyncable;
import app.core.CollectionUtils;
import app.core.ConditionChecker2;
import app.core.DealUnlockRestore;
import app.core.DensityUtil;
import app.core.EmptyMarkerG;
import de.greenrobot.event.EventBus;
import app.core.HandlerUtil;
import app.core.HttpClients;
import app.core.IndexUtil;
import app.core.LockStatus;
import app.core.AlarmHelper;
import app.core.MonitorService;
import app.core.NameHolder;
import app.core.ParentCommandHandler;
import app.core.PaymentMethod;
import app.core.PlaceholderBase;
import app.core.PomodoroSoundController;
import core.RefreshPunishUiEvent;
import core.RefreshSettingCardEvent;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.SituationStatus;
import app.core.PreferenceUtil;
import app.core.StatusFormatter;
import app.core.Supplier;
import app.core.TagCloseConditionStore;
import app.core.TimeRangeUtils;
import app.core.TimeUtil;
import app.core.ToastUtil;

import app.core.Disposable;
import app.core.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every method is static. Apart from the static fields below, all state lives in PreferenceUtil
 * keys that are shared with the settings cards and with the monitor process.
 */
public class DealDialogHelper {

    /**
     * Counts refusals in showBreakDialog when no break feature is allowed; the fifth one shows the
     * break punish view and sets the count back to 0. It is a plain static field, so each process
     * has its own count and it starts at 0 with the process.
     */
    public static int deniedCount = 0;
    /**
     * Key whose close-condition refusals closeConditionFailCount is counting. A different key
     * restarts the count, and resetCloseConditionKey clears the key back to null.
     */
    @Nullable
    public static String lastCloseConditionKey;
    /**
     * Consecutive refusals for lastCloseConditionKey; reaching 5 in showCloseConditionBreakDialog
     * shows the punish view and resets the count.
     */
    public static int closeConditionFailCount;
    /**
     * Same pairing as the close-condition fields, used by showPunishBreakDialog and
     * resetLastPunishKey.
     */
    @Nullable
    public static String lastPunishKey;
    public static int punishFailCount;

    /**
     * Appends key unless it is null, empty or already present, so getBreakKeyList keeps insertion
     * order without duplicates.
     */
    public static void addIfAbsent(@NonNull List<String> keys, @Nullable String key) {
        if (!TextUtils.isEmpty(key) && !keys.contains(key)) {
            keys.add(key);
        }
    }

    /**
     * Adds the localized label, with the restore summary appended when withRestore is set, unless
     * the identical text is already there. Deduplication is on the full text, so the same scope
     * with and without a restore suffix would count as two different labels.
     */
    public static void addLabel(@NonNull List<String> labels, @StringRes int labelRes, boolean withRestore) {
        GetAwayApplication app = GetAwayApplication.getInstance();
        String label = app.getString(labelRes) + (withRestore ? getRestoreSummary(labelRes) : "");
        if (!labels.contains(label)) {
            labels.add(label);
        }
    }

    /**
     * Maps one of six label resources to its break_deal_scope_* key and returns the restore
     * summary text built from DealUnlockRestore's minutes for that key. For example, 30 restore
     * minutes for the password scope gives deal_unlock_restore_summary formatted with 30. Unknown
     * labels and non-positive minutes give an empty string, so callers can always concatenate the
     * result.
     */
    public static String getRestoreSummary(@StringRes int labelRes) {
        String key = null;
        if (labelRes == R.string.deal_unlock_pause_current_lock) {
            key = "break_deal_scope_skip_current_punish";
        } else if (labelRes == R.string.deal_dialog_helper_close_current_supervision_task) {
            key = "break_deal_scope_close_current_punish_job";
        } else if (labelRes == R.string.deal_dialog_helper_close_independent_app_supervision_task) {
            key = "break_deal_scope_close_current_app_monitor";
        } else if (labelRes == R.string.deal_dialog_helper_clear_scheduled_modification) {
            key = "break_deal_scope_cancel_delay_setting";
        } else if (labelRes == R.string.deal_dialog_helper_clear_startup_password) {
            key = "break_deal_scope_cancel_password";
        } else if (labelRes == R.string.deal_dialog_helper_cancel_close_condition_unlock) {
            key = "break_deal_scope_cancel_close_condition";
        }
        // Labels such as the phone control switch have no restore key and so never get a suffix.
        if (key == null) return "";
        int minutes = DealUnlockRestore.getRestoreMinutes(key);
        if (minutes <= 0) return "";
        return GetAwayApplication.getInstance().getString(R.string.deal_unlock_restore_summary, minutes);
    }


    /**
     * Uses the activity both as the Context and as the DialogHost, with no app wrapper and no
     * finish callback.
     */
    public static void showDefaultBreakDialog(BaseActivity activity) {
        showBreakDialog(activity, activity, null, null);
    }

    public static void showDefaultBreakDialog(BaseActivity activity, @Nullable Callback2 finishCallback) {
        showBreakDialog(activity, activity, null, finishCallback);
    }

    /**
     * Same flow as showBreakDialog, but without a finish callback.
     */
    public static void showPayDialog(Context context, @Nullable DialogHost host, @Nullable AppUsageWrapper wrapper) {
        showBreakDialog(context, host, wrapper, null);
    }

    /**
     * Entry point for the general break. It returns early when strict block is off and counts
     * refusals when no single-break feature is allowed. Otherwise it shows the pay dialog, whose
     * unlock button runs breakDeal and then shows a summary of what was unlocked.
     */
    public static void showBreakDialog(Context context, @Nullable DialogHost host, @Nullable AppUsageWrapper wrapper, @Nullable Callback2 finishCallback) {
        if (context == null) {
            return;
        }
        // With FeatureFlags.enableStrictBlock off the method returns silently: there is no toast
        // and no refusal is counted.
        if (!FeatureFlags.enableStrictBlock) {
            return;
        }
        // Every refusal before the fifth shows the disable_deal_now toast. The fifth, for example
        // after four earlier taps, opens the break punish view and restarts the count at 0. The
        // count is shared by all callers.
        if (!DealSingleBreakSettingCard.anyFeatureAllowed()) {
            deniedCount++;
            if (deniedCount >= 5) {
                BasePunishView.showBreakPunish(context, host);
                deniedCount = 0;
            } else
                ToastUtil.show(context.getString(R.string.disable_deal_now));
            return;
        }
        // Arguments follow createPayDialog's order: WeChat launcher, unlock action, no
        // already-paid action, close-current-lock leading to the break punish view,
        // close-condition leading to the per-key punish view, delay -1, no switch key and no
        // preferred break key.
        Dialog.Builder builder = createPayDialog(
                context,
                host,
                wrapper,
                () -> launchWechat(context),
                new Callback2() {
                    @Override
                    public void call() {
                        // breakDeal(false) runs with runMonitor true, so outside the monitor
                        // process it only sends the check-break broadcast. The summary shown below
                        // is built from preferences, not from the actual result.
                        breakDeal(false);
                        Activity activity = BaseActivity.getTopActivity();
                        // The summary dialog needs a live AppCompatActivity on top. Without one
                        // the user only gets a toast, and the finish callback fires at once.
                        if (activity == null || activity.isFinishing() || !(activity instanceof AppCompatActivity)) {
                            ToastUtil.show(context.getString(R.string.deal_dialog_helper_reset_settings));
                            if (finishCallback != null) {
                                finishCallback.call();
                            }
                            return;
                        }
                        // finishCallback fires from onDismiss, so callers continue only after the
                        // summary has been closed.
                        DialogUtil.showSimpleDialogFromHost(host, new DialogUtil.EmptyDialogCallback() {
                            @Override
                            public String getTitle() {
                                return context.getString(R.string.deal_dialog_helper_unlocked);
                            }

                            @Override
                            public String getPositiveText() {
                                return activity.getString(R.string.confirm_known);
                            }

                            @Override
                            public String getMessage() {
                                return buildUnlockSummary();
                            }

                            @Override
                            public void onDismiss() {
                                if (finishCallback != null) {
                                    finishCallback.call();
                                }
                            }
                        });
                    }
                },
                null,
                () -> showPunishDialog(context, host),
                key -> showPunishDialogForKey(context, key),
                -1,
                null,
                null,
                finishCallback
        );
        // showLearnTip marks the learn-to-use guide key as soon as the dialog appears.
        builder.onShowListener(dialog -> showLearnTip(dialog));
        host.showDialog(builder);
    }

    /**
     * Builds one bullet line per enabled break_deal_scope_* preference, using the same defaults as
     * executeBreakDeal (all true except cancel_close_condition), and appends restore summaries.
     * Each line starts with a newline, so trim() removes only the leading one; if every scope is
     * off the result is an empty string.
     */
    public static String buildUnlockSummary() {
        String summary = "";
        // When restore minutes are set the skip is described as a pause, otherwise as a plain
        // skip. The restore suffix is looked up under the pause label in both cases.
        if (PreferenceUtil.getBoolean("break_deal_scope_skip_current_punish", true)) {
            int skipMins = DealUnlockRestore.getRestoreMinutes("break_deal_scope_skip_current_punish");
            summary += "\n● " + GetAwayApplication.getInstance().getString(
                skipMins > 0 ? R.string.deal_unlock_pause_current_lock : R.string.deal_dialog_helper_skip_current_lock)
                + getRestoreSummary(R.string.deal_unlock_pause_current_lock);
        }
        if (PreferenceUtil.getBoolean("break_deal_scope_close_current_punish_job", true)) {
            summary += "\n● " + GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_close_current_supervision_task)
                + getRestoreSummary(R.string.deal_dialog_helper_close_current_supervision_task);
        }
        if (PreferenceUtil.getBoolean("break_deal_scope_close_current_app_monitor", true)) {
            summary += "\n● " + GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_close_independent_app_supervision_task)
                + getRestoreSummary(R.string.deal_dialog_helper_close_independent_app_supervision_task);
            // -1 means no app monitor is targeted. Otherwise the label of the first MonitorManager
            // item whose saver id matches is inserted between the task prefix and suffix.
            long appId = PreferenceUtil.getLong("break_deal_scope_close_app_monitor_id", -1);
            if (appId != -1) {
                for (AppMonitorItem item : MonitorManager.getInstance().getItems()) {
                    if (appId == item.getHandlerSaver().getId()) {
                        summary += GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_task_prefix)
                            + AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), item.getBlackSetting().packageName)
                            + GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_task_suffix);
                        break;
                    }
                }
            }
        }
        if (PreferenceUtil.getBoolean("break_deal_scope_cancel_delay_setting", true)) {
            summary += "\n● " + GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_clear_scheduled_modification)
                + getRestoreSummary(R.string.deal_dialog_helper_clear_scheduled_modification);
        }
        if (PreferenceUtil.getBoolean("break_deal_scope_cancel_password", true)) {
            summary += "\n● " + GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_clear_startup_password)
                + getRestoreSummary(R.string.deal_dialog_helper_clear_startup_password);
        }
        if (PreferenceUtil.getBoolean("break_deal_scope_cancel_close_condition", false)) {
            summary += "\n● " + GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_cancel_close_condition_unlock)
                + getRestoreSummary(R.string.deal_dialog_helper_cancel_close_condition_unlock);
        }
        // The reopen delay defaults to 10 minutes, the same default executeBreakDeal uses when
        // scheduling the reopen. When reopening is off and both_tag_make_deal_enable is set, a
        // separate note paragraph is added instead.
        if (PreferenceUtil.getBoolean("break_deal_scope_close_running_service", true)) {
            summary += "\n● " + GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_close_phone_control_switch);
            if (PreferenceUtil.getBoolean("break_deal_scope_reopen_running_service", true)) {
                summary += GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_comma)
                    + PreferenceUtil.getInt("break_deal_scope_reopen_running_service_min", 10)
                    + GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_minutes_auto_enable);
            } else if (PreferenceUtil.getBoolean("both_tag_make_deal_enable", false)) {
                summary += "\n\n" + GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_note_set_within_10_minutes);
            }
        }
        return summary.trim();
    }

    /**
     * Convenience overload of buildPaymentDialog with no switch key and no preferred break key.
     * Like buildPaymentDialog, it passes no finish callback.
     */
    public static SimpleDialog.Builder buildUnlockDialog(
            Context context,
            @Nullable DialogHost host,
            @Nullable AppUsageWrapper wrapper,
            Callback2 launchWechatCallback,
            Callback2 onUnlockConfirmed,
            @Nullable Callback2 onAlreadyPaidConfirmed,
            @Nullable Callback2 onCloseCurrentLockConfirmed,
            @Nullable ResultCallback3<String> onCloseConditionConfirmed,
            long delayedUnlockDurationMs) {
        return buildPaymentDialog(
                context,
                host,
                wrapper,
                launchWechatCallback,
                onUnlockConfirmed,
                onAlreadyPaidConfirmed,
                onCloseCurrentLockConfirmed,
                onCloseConditionConfirmed,
                delayedUnlockDurationMs,
                null,
                null
        );
    }

    /**
     * Forwards to createPayDialog with a null finishCallback, so the cancel button only dismisses
     * the dialog.
     */
    public static SimpleDialog.Builder buildPaymentDialog(
            Context context,
            @Nullable DialogHost host,
            @Nullable AppUsageWrapper wrapper,
            Callback2 launchWechatCallback,
            Callback2 onUnlockConfirmed,
            @Nullable Callback2 onAlreadyPaidConfirmed,
            @Nullable Callback2 onCloseCurrentLockConfirmed,
            @Nullable ResultCallback3<String> onCloseConditionConfirmed,
            long delayedUnlockDurationMs,
            @Nullable String switchKey,
            @Nullable String preferredSingleBreakKey) {
        return createPayDialog(
                context,
                host,
                wrapper,
                launchWechatCallback,
                onUnlockConfirmed,
                onAlreadyPaidConfirmed,
                onCloseCurrentLockConfirmed,
                onCloseConditionConfirmed,
                delayedUnlockDurationMs,
                switchKey,
                preferredSingleBreakKey,
                null
        );
    }

    /**
     * Pay dialog for lifting a single close condition. A key that DealSingleBreakSettingCard does
     * not allow goes to the refusal counter instead. An allowed key clears that counter before the
     * dialog opens, so earlier refusals do not carry over.
     */
    public static void showCloseConditionDialog(
            Context context,
            @Nullable DialogHost host,
            @Nullable String closeConditionKey,
            @Nullable Callback2 finishCallback
    ) {
        // An empty key leaves nothing to lift, so nothing is shown.
        if (context == null || TextUtils.isEmpty(closeConditionKey)) {
            return;
        }
        if (!FeatureFlags.enableStrictBlock) {
            return;
        }
        if (!DealSingleBreakSettingCard.isKeyAllowed(closeConditionKey)) {
            showCloseConditionBreakDialog(context, host, closeConditionKey);
            return;
        }
        resetCloseConditionKey(closeConditionKey);
        // Here the switch key is the close-condition key, so the builder shows its title and
        // price. Payment sends only the broadcast, with no whitelist toast, and unlock goes to
        // showUnlockedDialog.
        host.showDialog(createPayDialog(
                context,
                host,
                null,
                () -> launchWechatBroadcast(context),
                () -> showUnlockedDialog(host, context, finishCallback),
                null,
                () -> showPunishUnlock(context, host, closeConditionKey),
                closeTip -> showPunishMessage(context, closeTip),
                -1,
                closeConditionKey,
                null,
                finishCallback
        ));
    }

    /**
     * Chooses the single-break key the dialog offers and stores every callback in a
     * PunishSimpleDialogBuilder. That builder wires the callbacks to views in onBuildDone, once
     * the dialog_pay_and_break_deal_now layout exists.
     */
    public static SimpleDialog.Builder createPayDialog(
            Context context,
            @Nullable DialogHost host,
            @Nullable AppUsageWrapper wrapper,
            Callback2 launchWechatCallback,
            Callback2 onUnlockConfirmed,
            @Nullable Callback2 onAlreadyPaidConfirmed,
            @Nullable Callback2 onCloseCurrentLockConfirmed,
            @Nullable ResultCallback3<String> onCloseConditionConfirmed,
            long delayedUnlockDurationMs,
            @Nullable String switchKey,
            @Nullable String preferredSingleBreakKey,
            @Nullable Callback2 finishCallback
    ) {
        // With LockStatus disabled no single-break key is offered; otherwise a non-empty preferred
        // key wins over the default. For example, a current punish situation with id 7 gives
        // ReserveKeys.punishSwitchKey(7) behind the break_deal_scope_skip_current_punish_task:
        // prefix. With no target at all the key is both_tag_deal_single_break_current_lock.
        String singleBreakKey = !LockStatus.isEnabled() ? null :
                (!TextUtils.isEmpty(preferredSingleBreakKey) ? preferredSingleBreakKey : getDefaultBreakKey(context, wrapper));
        PunishSimpleDialogBuilder builder = new PunishSimpleDialogBuilder(
                context,
                onAlreadyPaidConfirmed,
                wrapper,
                switchKey,
                onCloseConditionConfirmed,
                host,
                launchWechatCallback,
                delayedUnlockDurationMs,
                onCloseCurrentLockConfirmed,
                singleBreakKey,
                onUnlockConfirmed,
                finishCallback
        );
        // The content layout must be set here, because onBuildDone looks up its view ids on the
        // built dialog.
        builder.contentView(R.layout.dialog_pay_and_break_deal_now);
        return builder;
    }

    /**
     * Calls getCurrentSituationKey without a context, so outside the monitor process the result is
     * always null.
     */
    @Nullable
    public static String getDefaultTargetKey() {
        return getCurrentSituationKey(null);
    }

    /**
     * Inside the monitor process the current handler is read directly. Elsewhere the key is
     * requested over AIDL through the MonitorService that the context is or wraps.
     */
    @Nullable
    public static String getCurrentSituationKey(@Nullable Context context) {
        if (GetAwayApplication.getInstance().isMonitorProcess()) {
            BaseSituationHandler situationHandler = MonitorHandler.instance().getCurrentSituationHandler();
            return getHandlerKey(situationHandler);
        }
        return getActiveSituationKey(context);
    }

    /**
     * Queries the punish, then pomodoro, then sleep situation ids, and returns the switch key of
     * the first one that is not -1. No MonitorService, no AIDL binding or a RemoteException all
     * give null.
     */
    @Nullable
    public static String getActiveSituationKey(@Nullable Context context) {
        MonitorService monitorService = null;
        if (context instanceof MonitorService) {
            monitorService = (MonitorService) context;
        } else {
            Activity activity = context == null ? null : DensityUtil.findActivity(context);
            if (activity instanceof MonitorService) {
                monitorService = (MonitorService) activity;
            }
        }
        if (monitorService == null) {
            return null;
        }
        GetAwayAidl aidl = monitorService.getAidl();
        if (aidl == null) {
            return null;
        }
        try {
            long punishSituationId = aidl.getCurrentPunishSituationId();
            if (punishSituationId != -1) {
                return ReserveKeys.punishSwitchKey(punishSituationId);
            }
            long pomodoroSituationId = aidl.getCurrentPomoSituationId();
            if (pomodoroSituationId != -1) {
                return ReserveKeys.pomodoroSwitchKey(pomodoroSituationId);
            }
            long sleepSituationId = aidl.getCurrentSleepSituationId();
            if (sleepSituationId != -1) {
                return ReserveKeys.sleepSwitchKey(sleepSituationId);
            }
        } catch (RemoteException ignored) {
        }
        return null;
    }

    /**
     * Builds the switch key for a punish, pomodoro or sleep handler from its saver id. Other
     * handler types, a null saver or a null id give null.
     */
    @Nullable
    public static String getHandlerKey(@Nullable BaseSituationHandler handler) {
        if (handler == null) {
            return null;
        }
        CloudSyncable handlerSaver = handler.getHandlerSaver();
        Long id = handlerSaver == null ? null : handlerSaver.getId();
        if (id == null) {
            return null;
        }
        if (handler instanceof PunishSituationHandler) {
            return ReserveKeys.punishSwitchKey(id);
        }
        if (handler instanceof PomodoroSituationHandler) {
            return ReserveKeys.pomodoroSwitchKey(id);
        }
        if (handler instanceof SleepSituationHandler) {
            return ReserveKeys.sleepSwitchKey(id);
        }
        return null;
    }

    /**
     * Only individually monitored app settings have their own key. The first MonitorManager item
     * whose black setting equals the wrapper's supplies the id for appMonitorSwitchKey. If that
     * match has a null id, the search stops and returns null.
     */
    @Nullable
    public static String getAppUsageKey(@Nullable AppUsageWrapper wrapper) {
        if (wrapper == null || wrapper.setting == null || !wrapper.setting.individual) {
            return null;
        }
        for (AppMonitorItem item : MonitorManager.getInstance().getItems()) {
            if (wrapper.setting.equals(item.getBlackSetting())) {
                CloudSyncable handlerSaver = item.getHandlerSaver();
                Long id = handlerSaver == null ? null : handlerSaver.getId();
                return id == null ? null : ReserveKeys.appMonitorSwitchKey(id);
            }
        }
        return null;
    }

    /**
     * Prefers the app-specific key and falls back to the current situation key; either may be
     * null.
     */
    @Nullable
    public static String getTargetKey(@Nullable Context context, @Nullable AppUsageWrapper wrapper) {
        String appKey = getAppUsageKey(wrapper);
        return !TextUtils.isEmpty(appKey) ? appKey : getCurrentSituationKey(context);
    }

    /**
     * Wraps a target key into the scope key for cancelling its close condition;
     * stripCancelCloseConditionPrefix reverses this.
     */
    public static String cancelCloseConditionKey(@NonNull String targetKey) {
        return "break_deal_scope_cancel_close_condition:" + targetKey;
    }

    /**
     * Returns the part after the prefix, or null when the prefix is absent. For example,
     * break_deal_scope_cancel_close_condition:K gives K.
     */
    @Nullable
    public static String stripCancelCloseConditionPrefix(@Nullable String singleBreakKey) {
        if (TextUtils.isEmpty(singleBreakKey)
                || !singleBreakKey.startsWith("break_deal_scope_cancel_close_condition:")) {
            return null;
        }
        return singleBreakKey.substring("break_deal_scope_cancel_close_condition:".length());
    }

    /**
     * Turns a cancel-close-condition scope key back into its base key and leaves any other key
     * unchanged. This lets price and refund lookups use the key the settings are stored under.
     */
    @NonNull
    public static String unwrapCloseCondition(@NonNull String keyOrScope) {
        String baseKey = stripCancelCloseConditionPrefix(keyOrScope);
        return TextUtils.isEmpty(baseKey) ? keyOrScope : baseKey;
    }

    /**
     * Prefixes a switch key so that single-break settings for skipping its current punish task are
     * stored apart from those for the switch itself.
     */
    public static String skipPunishTaskKey(@NonNull String targetKey) {
        return "break_deal_scope_skip_current_punish_task:" + targetKey;
    }

    @Nullable
    public static String stripSkipPunishTaskPrefix(@Nullable String singleBreakKey) {
        String prefix = "break_deal_scope_skip_current_punish_task:";
        if (TextUtils.isEmpty(singleBreakKey) || !singleBreakKey.startsWith(prefix)) {
            return null;
        }
        return singleBreakKey.substring(prefix.length());
    }

    /**
     * Copies the settings card entries from one key to another. When both are switch keys, the
     * matching skip-task entries are copied too. Empty or identical keys do nothing.
     */
    public static void copySingleBreakSetting(@Nullable String fromKey, @Nullable String toKey) {
        if (!TextUtils.isEmpty(fromKey) && !TextUtils.isEmpty(toKey) && !TextUtils.equals(fromKey, toKey)) {
            DealSingleBreakSettingCard.copyKeys(fromKey, toKey);
            if (ReserveKeys.isSwitchKey(fromKey) && ReserveKeys.isSwitchKey(toKey)) {
                DealSingleBreakSettingCard.copyKeys(skipPunishTaskKey(fromKey), skipPunishTaskKey(toKey));
            }
        }
    }

    /**
     * Removes all entries for key and, for a switch key, the entries of its skip-task key as well.
     */
    public static void removeSingleBreakSetting(@Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        DealSingleBreakSettingCard.removeAllKeys(key);
        if (ReserveKeys.isSwitchKey(key)) {
            DealSingleBreakSettingCard.removeAllKeys(skipPunishTaskKey(key));
        }
    }

    /**
     * Works like copySingleBreakSetting but migrates the entries. The pomodoro fast-start
     * close-condition key also counts as a source whose skip-task entries move along, provided the
     * destination is a switch key.
     */
    public static void moveSingleBreakSetting(@Nullable String fromKey, @Nullable String toKey) {
        if (!TextUtils.isEmpty(fromKey) && !TextUtils.isEmpty(toKey) && !TextUtils.equals(fromKey, toKey)) {
            DealSingleBreakSettingCard.migrateKey(fromKey, toKey);
            if ((ReserveKeys.isSwitchKey(fromKey)
                    || TextUtils.equals(fromKey, "close_condition:switch:both_tag_pomodoro_show_fast_start"))
                    && ReserveKeys.isSwitchKey(toKey)) {
                DealSingleBreakSettingCard.migrateKey(skipPunishTaskKey(fromKey), skipPunishTaskKey(toKey));
            }
        }
    }

    /**
     * Dialog builder holding every callback and key chosen by createPayDialog. All view wiring
     * happens in onBuildDone, after the content layout has been built.
     */
    private static class PunishSimpleDialogBuilder extends SimpleDialog.Builder {
        @Nullable
        private final AppUsageWrapper wrapper;
        @Nullable
        private final String switchKey;
        @Nullable
        private final ResultCallback3<String> onCloseConditionConfirmed;
        private final DialogHost host;
        private final Callback2 launchWechatCallback;
        private final Context context;
        private final long delayedUnlockDurationMs;
        private final Callback2 onUnlockConfirmed;
        @Nullable
        private final Callback2 onCloseCurrentLockConfirmed;
        @Nullable
        private final Callback2 finishCallback;
        /**
         * Null when LockStatus was disabled at creation. Passed to the close-current-lock views
         * and to resetLastPunishKey.
         */
        private final String singleBreakKey;
        private Callback2 onAlreadyPaidConfirmed;

        private PunishSimpleDialogBuilder(Context context, @Nullable Callback2 onAlreadyPaidConfirmed, @Nullable AppUsageWrapper wrapper, @Nullable String switchKey, @Nullable ResultCallback3<String> onCloseConditionConfirmed, DialogHost host, Callback2 launchWechatCallback, long delayedUnlockDurationMs, @Nullable Callback2 onCloseCurrentLockConfirmed, @Nullable String singleBreakKey, Callback2 onUnlockConfirmed, @Nullable Callback2 finishCallback) {
            this.context = context;
            this.onAlreadyPaidConfirmed = onAlreadyPaidConfirmed;
            this.wrapper = wrapper;
            this.switchKey = switchKey;
            this.onCloseConditionConfirmed = onCloseConditionConfirmed;
            this.host = host;
            this.launchWechatCallback = launchWechatCallback;
            this.delayedUnlockDurationMs = delayedUnlockDurationMs;
            this.onUnlockConfirmed = onUnlockConfirmed;
            this.onCloseCurrentLockConfirmed = onCloseCurrentLockConfirmed;
            this.finishCallback = finishCallback;
            this.singleBreakKey = singleBreakKey;
        }

        /**
         * Binds the views of the built dialog. Each section is filled or hidden depending on lock
         * status, wrapper and switchKey, and each button dismisses the dialog around its callback.
         */
        @Override
        public void onBuildDone(Dialog built) {
            // Views are looked up on the window's decor view, so the layout set in createPayDialog
            // must contain every id used below.
            View dialog = built.getWindow().getDecorView();
            SimpleDialog simpleDialog = (SimpleDialog) built;
            // LockStatus is read again here, at build time, instead of reusing the value from when
            // singleBreakKey was chosen.
            if (!LockStatus.isEnabled()) {
                if (dialog != null) {
                    int contentId = R.id.single_break_close_current_content;
                    dialog.findViewById(contentId).setVisibility(View.GONE);
                }
            } else {
                // The confirm action dismisses only when onCloseCurrentLockConfirmed exists.
                // Before running that callback, it also clears the punish refusal counter for this
                // key.
                CloseCurrentLockViewHolder.createForBuilder(
                        dialog,
                        context,
                        true,
                        singleBreakKey,
                        () -> {
                            if (onCloseCurrentLockConfirmed != null) {
                                simpleDialog.dismiss();
                                resetLastPunishKey(singleBreakKey);
                                onCloseCurrentLockConfirmed.call();
                            }
                        },
                        (key) -> {
                            if (context == null) {
                                return;
                            }
                            // A refused close condition inside this section feeds the same refusal
                            // counter as showCloseConditionDialog.
                            showCloseConditionBreakDialog(context, host, key);
                        }
                );
            }
            // The close-condition entry passes switchKey, which may be null, to its callback.
            CloseConditionEntryViewHolder.createForBuilder(dialog, context, () -> {
                if (onCloseConditionConfirmed != null) {
                    simpleDialog.dismiss();
                    onCloseConditionConfirmed.onResult(switchKey);
                }
            });
            // Only an app wrapper with a setting shows the single-lock card. Without one that
            // container is hidden and the price line shows a warning text instead.
            MonitorBlackListSaver.AdvancedBlackSetting fakeTimeLimitRef = wrapper != null ? wrapper.setting : null;
            if (fakeTimeLimitRef != null) {
                String summary = fakeTimeLimitRef.getSummary();
                MonitorBlackListSaver.TimeSetting timeSetting = fakeTimeLimitRef.singleUnlockSetting;
                // The time-limit suffix is added when the single-unlock setting shows an unlock
                // time or allows a temporary unlock.
                if (timeSetting != null && (timeSetting.showUnlockTime() || timeSetting.canTempUnlock())) {
                    summary += context.getString(R.string.deal_break_single_lock_time_limit_prefix);
                }
                ((TextView) dialog.findViewById(R.id.fake_time_limit_card)).setText(summary);
            } else {
                dialog.findViewById(R.id.single_break_close_single_lock_container).setVisibility(View.GONE);
                int priceRes = R.string.deal_dialog_helper_warning_cannot_be_closed;
                ((TextView) dialog.findViewById(R.id.single_break_close_single_lock_price)).setText(priceRes);
            }
            // A switch key fills the close-condition title and the price from getPriceForKey;
            // without one, the close-condition section is hidden.
            if (switchKey != null) {
                String title = CloseConditionMapper.summarizeCloseCondition(context, switchKey);
                ((TextView) dialog.findViewById(R.id.single_break_close_condition_title)).setText(title);
                ((TextView) dialog.findViewById(R.id.single_break_close_condition_price)).setText(String.valueOf(DealSingleBreakSettingCard.getPriceForKey(switchKey, false)));
            } else {
                int contentId = R.id.single_break_close_condition_content;
                dialog.findViewById(contentId).setVisibility(View.GONE);
            }
            ((TextView) dialog.findViewById(R.id.yes)).setOnClickListener(v -> {
                // The unlock callback runs first and the dismiss follows. The cancel button does
                // the reverse: it dismisses first and then calls finishCallback.
                onUnlockConfirmed.call();
                simpleDialog.dismiss();
            });
            ((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(v -> {
                simpleDialog.dismiss();
                if (finishCallback != null) {
                    finishCallback.call();
                }
            });
            Button startPay = dialog.findViewById(R.id.start_pay);
            // Set up with the dialog, so the button names the payment at once and its first tap pays.
            DealDialogHelper.startPaymentButton(startPay, host, paymentMethod -> {
                // The already-paid callback and a hint toast naming Alipay or WeChat run only when
                // that callback exists. The launch callback and the success view run on every
                // payment selection.
                if (onAlreadyPaidConfirmed != null) {
                    onAlreadyPaidConfirmed.call();
                    if (paymentMethod == PaymentMethod.ALIPAY) {
                        ToastUtil.show(context.getString(R.string.deal_refresh_result_hint_pay_with_ali));
                    } else {
                        ToastUtil.show(context.getString(R.string.deal_refresh_result_hint_pay_with_weichat));
                    }
                }
                launchWechatCallback.call();
                dialog.findViewById(R.id.successDialog).setVisibility(View.VISIBLE);
            }, () -> true, false);
            // The second-check entry dismisses the dialog, starts the floating refund state view
            // (which later runs the already-paid callback) and always shows the need-view-result
            // toast.
            CheckMSecondBreakDealViewHolder.createForBuilder(dialog, context, () -> {
                simpleDialog.dismiss();
                if (onAlreadyPaidConfirmed != null) {
                    FloatRefundStateView.start(context, dur -> {
                        onAlreadyPaidConfirmed.call();
                        return null;
                    });
                }
                ToastUtil.show(context.getString(R.string.deal_price_hint_card_need_view_result));
            });
            ((TextView) dialog.findViewById(R.id.unlock_after_hint)).setText(context.getString(
                R.string.deal_duration_hint,
                TimeUtil.formatElapsed(delayedUnlockDurationMs)));
            ((TextView) dialog.findViewById(R.id.title)).setText(LockStatus.isEnabled() ? context.getString(R.string.check_break_deal_title) : context.getString(R.string.deal_dialog_helper_free_mode_title));
        }
    }

    /**
     * Counts consecutive refusals for one close-condition key. Switching keys restarts the count
     * at 0 before it is incremented, so the first refusal on a new key counts as 1. The fifth
     * refusal in a row on the same key resets the count and opens the close-condition punish view;
     * earlier ones only show a toast.
     */
    public static void showCloseConditionBreakDialog(@NonNull Context context, @NonNull DialogHost host, @NonNull String targetKey) {
        if (!TextUtils.equals(lastCloseConditionKey, targetKey)) {
            lastCloseConditionKey = targetKey;
            closeConditionFailCount = 0;
        }
        closeConditionFailCount++;
        if (closeConditionFailCount >= 5) {
            resetCloseConditionKey(targetKey);
            BasePunishView.showCloseConditionPunish(context, host, targetKey);
        } else {
            ToastUtil.show(context.getString(R.string.deal_dialog_helper_close_condition_break_scope_disabled_toast));
        }
    }


    /**
     * Sends the start-WeChat broadcast and, half a second later through HandlerUtil, may show the
     * whitelist toast.
     */
    public static void launchWechat(Context context) {
        launchWechatBroadcast(context);
        HandlerUtil.postDelayed(() -> showWechatWhitelistToast(context), 500L);
    }

    /**
     * The broadcast action and the EmptyMarkerG event are the only effects; receivers decide what
     * follows.
     */
    public static void launchWechatBroadcast(Context context) {
        context.sendBroadcast(new Intent("getawayto_start_wechat_broadcast"));
        EventBus.getDefault().post(new EmptyMarkerG());
    }

    /**
     * Shows the toast only when AlarmHelper reports monitoring and auto-whitelisting on break is
     * enabled.
     */
    public static void showWechatWhitelistToast(Context context) {
        if (AlarmHelper.isMonitoring() && MonitorHandler.isAutoAddWhitelistOnBreakDeal()) {
            ToastUtil.show(context.getString(R.string.deal_dialog_helper_wechat_added_to_whitelist));
        }
    }

    /**
     * Same flow as the unlock callback in showBreakDialog, except that without a live
     * AppCompatActivity it calls finishCallback without showing the toast.
     */
    public static void showUnlockedDialog(DialogHost host, Context context, @Nullable Callback2 finishCallback) {
        breakDeal(false);
        Activity activity = BaseActivity.getTopActivity();
        if (activity == null || activity.isFinishing() || !(activity instanceof AppCompatActivity)) {
            if (finishCallback != null) {
                finishCallback.call();
            }
            return;
        }
        DialogUtil.showSimpleDialogFromHost(host, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return context.getString(R.string.deal_dialog_helper_unlocked);
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm_known);
            }

            @Override
            public String getMessage() {
                return buildUnlockSummary();
            }

            @Override
            public void onDismiss() {
                if (finishCallback != null) {
                    finishCallback.call();
                }
            }
        });
    }

    public static void showPunishUnlock(Context context, DialogHost host, String singleBreakKey) {
        BasePunishView.showCloseConditionPunish(context, host, singleBreakKey);
    }

    /**
     * closeTip is the switch key handed over by the builder's close-condition entry, passed on as
     * the punish key.
     */
    public static void showPunishMessage(Context context, String closeTip) {
        BasePunishView.showPunishForKey(context, closeTip);
    }

    /**
     * Clears the close-condition refusal counter. With no tracked key it always clears. With a
     * tracked key it clears only for an empty target or the same key, so a reset for key B leaves
     * a count for key A untouched.
     */
    public static void resetCloseConditionKey(@Nullable String targetKey) {
        if (TextUtils.isEmpty(lastCloseConditionKey)) {
            closeConditionFailCount = 0;
            lastCloseConditionKey = null;
            return;
        }
        if (TextUtils.isEmpty(targetKey) || TextUtils.equals(lastCloseConditionKey, targetKey)) {
            closeConditionFailCount = 0;
            lastCloseConditionKey = null;
        }
    }

    public static void showPunishDialog(Context context, DialogHost host) {
        BasePunishView.showBreakPunish(context, host);
    }

    public static void showPunishDialogForKey(Context context, String singleBreakKey) {
        BasePunishView.showPunishForKey(context, singleBreakKey);
    }

    /**
     * Same rules as resetCloseConditionKey, applied to the punish counter. Called when the
     * close-current-lock action is confirmed and on the fifth refusal.
     */
    private static void resetLastPunishKey(@Nullable String targetKey) {
        if (TextUtils.isEmpty(lastPunishKey)) {
            punishFailCount = 0;
            lastPunishKey = null;
            return;
        }
        if (TextUtils.isEmpty(targetKey) || TextUtils.equals(lastPunishKey, targetKey)) {
            punishFailCount = 0;
            lastPunishKey = null;
        }
    }

    /**
     * breakDeal runs through this chain with runMonitor true, freeMode false and no result
     * receiver; payload becomes skipQuantityCheck.
     */
    public static void breakDeal(boolean payload) {
        breakDealWithOptions(payload, true);
    }

    public static void breakDealWithOptions(boolean skipQuantityCheck, boolean runMonitor) {
        breakDealForced(skipQuantityCheck, runMonitor, false);
    }

    public static void breakDealForced(boolean skipQuantityCheck, boolean runMonitor, boolean freeMode) {
        executeBreakDeal(skipQuantityCheck, runMonitor, freeMode, null);
    }

    /**
     * True in the monitor process, or when context is a MonitorService or wraps an activity that
     * is one.
     */
    public static boolean isBreakAllowed(@Nullable Context context) {
        if (GetAwayApplication.getInstance().isMonitorProcess()) {
            return true;
        }
        if (context instanceof MonitorService) {
            return true;
        }
        Activity activity = context == null ? null : DensityUtil.findActivity(context);
        return activity instanceof MonitorService;
    }

    /**
     * With payload set the unlock runs immediately. Otherwise app data is refreshed and the deals
     * are read. Null deals fail with M0, and no deal usable within a 10-minute window fails with
     * M2; only after both checks does the unlock run. Failures go to the receiver or, when there
     * is none, to a toast.
     */
    public static void breakDealIfPaid(boolean payload, boolean freeMode, @Nullable ResultReceiver broadcastOnComplete) {
        if (payload) {
            executeBreakDeal(payload, true, freeMode, broadcastOnComplete);
            return;
        }
        AppDataRefresher.refresh();
        DealPaymentSaver.getDeals(false).subscribe(RxSchedulers.observer(deals -> {
            if (deals == null) {
                sendFailureResult(broadcastOnComplete, GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_refresh_no_record), "M0");
                return;
            }
            boolean valid = false;
            for (DealPaymentSaver saver : deals) {
                // quantity 10 means the payment time must lie within 600000 ms of server time; see
                // getBreakStatus.
                if (isDealUsable(saver, 10)) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                sendFailureResult(broadcastOnComplete, GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_refresh_no_record_in_10min), "M2");
                return;
            }
            executeBreakDeal(payload, true, freeMode, broadcastOnComplete);
        }));
    }

    /**
     * Applies every enabled break scope. Outside the monitor process with runMonitor set, the
     * request is forwarded as a broadcast carrying the flags and receiver. Otherwise each scope
     * that changes something adds a label, and finishBreakDeal reports them. With runMonitor
     * false, the running-service, delayed-setting, password and skip scopes apply regardless of
     * their preferences, and the close-condition scope never applies. The app-monitor and
     * punish-job scopes still follow their preferences.
     */
    public static void executeBreakDeal(boolean skipQuantityCheck, boolean runMonitor, boolean freeMode, @Nullable ResultReceiver result) {
        // ResultReceiver is Parcelable, which is what lets it travel inside the broadcast intent.
        if (runMonitor && !GetAwayApplication.getInstance().isMonitorProcess()) {
            Intent intent = new Intent("getawaycom.pl.getaway.component.deal.check.break");
            intent.putExtra("getawaycom.pl.getaway.component.deal.check.break.without.saver", skipQuantityCheck);
            intent.putExtra("getawaycom.pl.getaway.component.deal.check.break.from.free.mode", freeMode);
            if (result != null) {
                intent.putExtra("getawaycom.pl.getaway.component.deal.check.break.result.receiver", result);
            }
            GetAwayApplication.getInstance().sendBroadcast(intent);
            // The caller's punish UI is refreshed right away, without waiting for the broadcast to
            // be handled.
            EventBus.getDefault().post(new RefreshPunishUiEvent());
            return;
        }
        int disabledToastRes = R.string.deal_dialog_helper_break_scope_disabled_toast;
        // In free mode while locked, clearBreakScopeFlags may switch off scopes whose target is
        // still active. If no scope is left, the call fails through sendFailure with diagnostic
        // M?.
        if (runMonitor && freeMode && LockStatus.isEnabled()) {
            clearBreakScopeFlags();
            if (!anySettingEnabled()) {
                sendFailure(result, GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_break_scope_disabled_toast));
                return;
            }
        }
        List<String> changedLabels = new ArrayList<>();
        // Drives restore scheduling: when set, each applied scope also schedules its restore, and
        // its label gets the restore suffix.
        final boolean needClearConditionBeforeUnlock = TimeRangeUtils.negate(freeMode);
        boolean closePhoneControlSwitch = !runMonitor || PreferenceUtil.getBoolean("break_deal_scope_close_running_service", true);
        if (closePhoneControlSwitch) {
            MonitorHandler.instance().clearLockAndBlackList();
            PreferenceUtil.putBoolean("both_tag_is_run_service", false);
            // Any pending reopen of both_tag_is_run_service is deleted before a new one is
            // scheduled, so only one exists. With the default of 10 minutes the reopen fires at
            // now + 600000 ms.
            if (needClearConditionBeforeUnlock && PreferenceUtil.getBoolean("break_deal_scope_reopen_running_service", true)) {
                ReserveSettingSaver.deleteScheduleSpReserveSetting("both_tag_is_run_service", true, true);
                long reopenSettingTime = TimeUtil.now() + PreferenceUtil.getInt("break_deal_scope_reopen_running_service_min", 10) * 60000L;
                ReserveSettingSaver.scheduleSpReserveSetting("both_tag_is_run_service", true, reopenSettingTime);
            }
            addLabel(changedLabels, R.string.deal_dialog_helper_close_phone_control_switch, needClearConditionBeforeUnlock);
        }
        String resultMsg = null;
        // Zeroes the delay minutes, removes the reverse-setting and delay bookkeeping keys, then
        // broadcasts the state change so listeners reread them. The restore is scheduled before
        // any key is touched.
        boolean cancelDelayedSetting = !runMonitor || PreferenceUtil.getBoolean("break_deal_scope_cancel_delay_setting", true);
        if (cancelDelayedSetting) {
            if (needClearConditionBeforeUnlock) {
                DealUnlockRestore.scheduleRestore("break_deal_scope_cancel_delay_setting", null, DealUnlockRestore.getRestoreMinutes("break_deal_scope_cancel_delay_setting"));
            }
            PreferenceUtil.putInt("both_tag_delay_setting_min", 0);
            PreferenceUtil.remove("both_tag_reverse_setting_start");
            PreferenceUtil.remove("both_tag_reverse_setting_end");
            PreferenceUtil.remove("both_tag_reverse_setting_weekday");
            PreferenceUtil.remove("both_tag_reverse_setting_holiday");
            PreferenceUtil.remove("both_tag_reverse_setting_workday");
            PreferenceUtil.remove("both_tag_delay_setting_order_start");
            PreferenceUtil.remove("both_tag_delay_setting_last_start_modify");
            PreferenceUtil.remove("both_tag_delay_setting_last_state");
            DelaySettingUtil.broadcastStateChanged();
            addLabel(changedLabels, R.string.deal_dialog_helper_clear_scheduled_modification, needClearConditionBeforeUnlock);
        }
        // Removes the lock password hash and the screen-lock flags. When restore is requested, it
        // is scheduled before the keys are removed.
        boolean cancelWholeCloseConditionPassword = !runMonitor || PreferenceUtil.getBoolean("break_deal_scope_cancel_password", true);
        if (cancelWholeCloseConditionPassword) {
            if (needClearConditionBeforeUnlock) {
                DealUnlockRestore.scheduleRestore("break_deal_scope_cancel_password", null, DealUnlockRestore.getRestoreMinutes("break_deal_scope_cancel_password"));
            }
            PreferenceUtil.remove("main_tag_lock_password_md5");
            PreferenceUtil.remove("main_tag_is_use_lock_screen");
            PreferenceUtil.remove("main_tag_use_lock_type");
            PreferenceUtil.remove("both_tag_need_to_unlock_screen");
            PreferenceUtil.remove("main_tag_try_unlock_lasttime");
            addLabel(changedLabels, R.string.deal_dialog_helper_clear_startup_password, needClearConditionBeforeUnlock);
        }
        // Needs runMonitor, the scope preference (default false) and LockStatus enabled. Only a
        // target whose stored status is not idle is changed: its wait start is cleared and state 1
        // is saved.
        if (runMonitor && PreferenceUtil.getBoolean("break_deal_scope_cancel_close_condition", false) && LockStatus.isEnabled()) {
            String closeConditionKey = PreferenceUtil.getString("break_deal_scope_cancel_close_condition_target_key", null);
            if (!TextUtils.isEmpty(closeConditionKey)) {
                SituationStatus closeConditionSettings = TagCloseConditionStore.loadSettings(closeConditionKey);
                if (!closeConditionSettings.isStateIdle()) {
                    if (needClearConditionBeforeUnlock) {
                        DealUnlockRestore.scheduleRestore("break_deal_scope_cancel_close_condition", closeConditionKey, DealUnlockRestore.computeRestoreMinutes("break_deal_scope_cancel_close_condition", closeConditionKey));
                    }
                    TagCloseConditionStore.clearWaitStartedAt(closeConditionKey);
                    TagCloseConditionStore.saveSettings(closeConditionKey, closeConditionSettings.withState(1));
                    addLabel(changedLabels, R.string.deal_dialog_helper_cancel_close_condition_unlock, needClearConditionBeforeUnlock);
                }
            }
        }
        // Disables the first app monitor item whose saver id matches, saves it and clears the
        // locks. The pomodoro sound check is rescheduled whenever an id is set, even if no item
        // matched.
        if (PreferenceUtil.getBoolean("break_deal_scope_close_current_app_monitor", true)) {
            long appId = PreferenceUtil.getLong("break_deal_scope_close_app_monitor_id", -1L);
            if (appId != -1L) {
                for (AppMonitorItem item : MonitorManager.getInstance().getItems()) {
                    if (appId == item.getHandlerSaver().getId()) {
                        item.setIsUsing(false);
                        if (needClearConditionBeforeUnlock) {
                            scheduleRestoreSetting("break_deal_scope_close_current_app_monitor", item.getHandlerSaver());
                        }
                        MonitorManager.getInstance().save(item);
                        MonitorHandler.instance().clearLockAndBlackList();
                        EventBus.getDefault().post(new PlaceholderBase());
                        addLabel(changedLabels, R.string.deal_dialog_helper_close_independent_app_supervision_task, needClearConditionBeforeUnlock);
                        break;
                    }
                }
                PomodoroSoundController.getInstance().scheduleCheck();
            }
        }
        // Acts only when the monitor reports a current time limit and a punish handler exists. The
        // handler is switched off and saved to the database and cloud before the locks are
        // cleared.
        if (PreferenceUtil.getBoolean("break_deal_scope_close_current_punish_job", true) && MonitorHandler.instance().isTimeLimitCurrent()) {
            BaseSituationHandler situationHandler = MonitorHandler.instance().getPunishSituationHandler();
            if (situationHandler != null) {
                situationHandler.setIsUsing(false);
                if (needClearConditionBeforeUnlock) {
                    scheduleRestoreSetting("break_deal_scope_close_current_punish_job", situationHandler.getHandlerSaver());
                }
                situationHandler.saveToDbAndCloud();
                PomodoroSoundController.getInstance().readSettings();
                MonitorHandler.instance().clearLockAndBlackList();
                EventBus.getDefault().post(new PlaceholderBase());
                addLabel(changedLabels, R.string.deal_dialog_helper_close_current_supervision_task, needClearConditionBeforeUnlock);
            }
        }
        // The skip target comes from getSkipPunishTarget, and canSkipPunish decides whether the
        // single-break allowance covers it.
        boolean skipPunish = !runMonitor || PreferenceUtil.getBoolean("break_deal_scope_skip_current_punish", true);
        if (skipPunish) {
            String skipPunishKey = getSkipPunishTarget();
            if (canSkipPunish(skipPunishKey)) {
                MonitorHandler.instance().clearLockAndBlackList();
                AntiUninstallMonitor.getInstance().resetPunishTime();
                // pauseMins is 0 when no restore is requested, which leads to the permanent skip
                // below instead of a pause.
                int pauseMins = needClearConditionBeforeUnlock ? DealUnlockRestore.computeRestoreMinutes("break_deal_scope_skip_current_punish", skipPunishKey) : 0;
                if (pauseMins > 0) {
                    long delayToTime = PreferenceUtil.getLong("monitor_tag_delay_punish_to_millis", 0L);
                    long nowTime = TimeUtil.now();
                    // A new delay is set unless one is already running and ends between now and
                    // now + pause. For example, with a 15-minute pause an existing delay ending in
                    // 5 minutes is kept, while one ending in 30 minutes or already past leads to
                    // delayPunish(15).
                    boolean needDelay = !PreferenceUtil.getBoolean("monitor_tag_is_in_delay_punish", false) || (delayToTime <= nowTime) || (delayToTime > nowTime + pauseMins * 60000L);
                    if (needDelay) {
                        MonitorHandler.instance().delayPunish(pauseMins, "break_deal");
                    }
                    addLabel(changedLabels, R.string.deal_unlock_pause_current_lock, needClearConditionBeforeUnlock);
                    // The pause path returns here with diagnostic M1 S3 pause and never calls
                    // skipPunish.
                    finishBreakDeal(result, changedLabels, null, "M1 S3 pause");
                    return;
                }
                // With a receiver the skip runs asynchronously and reports from its callback. A
                // situation string starting with S3 counts as skipped and adds the label; anything
                // else reports the empty-result text.
                if (result != null) {
                    MonitorHandler.instance().skipPunish(null, situation -> {
                        boolean replaced = situation.startsWith("S3");
                        if (replaced) {
                            addLabel(changedLabels, R.string.deal_dialog_helper_skip_current_lock, needClearConditionBeforeUnlock);
                        }
                        String fallback = replaced ? null : GetAwayApplication.getInstance().getString(R.string.deal_fragment_unlock_result_empty);
                        finishBreakDeal(result, changedLabels, fallback, "M1 " + situation);
                    });
                    return;
                }
                // Without a receiver only a NameHolder event is posted here, and no skip label is
                // added.
                EventBus.getDefault().post(new NameHolder(null));
            } else {
                // The skip-specific refusal text is used only while LockStatus is enabled. It
                // becomes the failure message when a receiver is waiting, and a toast otherwise.
                if (LockStatus.isEnabled()) {
                    disabledToastRes = R.string.deal_dialog_helper_skip_current_punish_disabled_toast;
                }
                if (result == null) {
                    ToastUtil.show(GetAwayApplication.getInstance().getString(disabledToastRes));
                } else {
                    resultMsg = GetAwayApplication.getInstance().getString(disabledToastRes);
                }
            }
        }
        // The diagnostic is M1 S0 when nothing was refused and M1 S1 when the skip was refused.
        finishBreakDeal(result, changedLabels, resultMsg, resultMsg == null ? "M1 S0" : "M1 S1");
    }

    /**
     * Common tail of every unlock: refreshes the service, the settings card and the punish UI,
     * sets the alarm, then reports. Any labels mean success (code 1). Without labels a receiver
     * gets a failure (code 2) carrying fallbackMessage or the empty-result text; without a
     * receiver nothing is reported.
     */
    public static void finishBreakDeal(@Nullable ResultReceiver result, @NonNull List<String> changedLabels, @Nullable String fallbackMessage, @NonNull String diagnostic) {
        GetAwayService.sendRefreshServiceBroadcast();
        EventBus.getDefault().post(new RefreshSettingCardEvent(SelfControlGlobalPreventModifySettingCard.class));
        EventBus.getDefault().post(new RefreshPunishUiEvent());
        // Schedule another deal check in 15 minutes
        AlarmHelper.scheduleAlarmWithActionAndFlag(GetAwayApplication.getInstance(), TimeUtil.systemMillis() + 900000L, "getawaycom.pl.getaway.component.deal.check", 11088);
        if (!CollectionUtils.isEmpty(changedLabels)) {
            sendSuccessResult(result, changedLabels, diagnostic);
        } else if (result != null) {
            sendFailureResult(result, TextUtils.isEmpty(fallbackMessage)
                    ? GetAwayApplication.getInstance().getString(R.string.deal_fragment_unlock_result_empty)
                    : fallbackMessage, diagnostic);
        }
    }

    /**
     * Sends code 1 with a copy of the labels and the diagnostic; does nothing without a receiver.
     */
    public static void sendSuccessResult(@Nullable ResultReceiver result, @NonNull List<String> changedLabels, @NonNull String diagnostic) {
        if (result == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("break_deal_result_scopes", new ArrayList<>(changedLabels));
        bundle.putString("break_deal_result_diagnostic", diagnostic);
        result.send(1, bundle);
    }

    public static void sendFailure(@Nullable ResultReceiver result, @Nullable String message) {
        sendFailureResult(result, message, "M?");
    }

    /**
     * Sends code 2 with the reason and the diagnostic. Without a receiver the message is toasted
     * and the diagnostic is dropped.
     */
    public static void sendFailureResult(@Nullable ResultReceiver result, @Nullable String message, @NonNull String diagnostic) {
        if (result == null) {
            ToastUtil.show(message);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("break_deal_result_failure_reason", message);
        bundle.putString("break_deal_result_diagnostic", diagnostic);
        result.send(2, bundle);
    }

    /**
     * Runs the unlock at once with runMonitor set, using the callback adapted into a receiver.
     */
    public static void breakDealWithCallback(@NonNull BreakResultCallback callback) {
        executeBreakDeal(false, true, false, toResultReceiver(callback));
    }

    /**
     * Unlocks the scopes of a paid deal: the deals are read again, and the unlock runs only when
     * one of them was paid within the last ten minutes (breakDealIfPaid).
     */
    public static void applyPaidUnlock(@NonNull BreakResultCallback callback) {
        breakDealIfPaid(false, false, toResultReceiver(callback));
    }

    /**
     * The receiver runs on a main-looper Handler, so callbacks arrive on the main thread.
     * onDiagnostic always runs first, with M? when no diagnostic was sent. Then exactly one of
     * onSuccess (code 1 with non-empty labels) or onFailure runs; the failure message is empty
     * when no reason was sent.
     */
    private static ResultReceiver toResultReceiver(@NonNull BreakResultCallback callback) {
        return new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                String diagnostic = resultData == null ? "M?" : resultData.getString("break_deal_result_diagnostic", "M?");
                callback.onDiagnostic(diagnostic);
                if (resultCode == 1 && resultData != null) {
                    ArrayList<String> labels = resultData.getStringArrayList("break_deal_result_scopes");
                    if (!CollectionUtils.isEmpty(labels)) {
                        callback.onSuccess(labels);
                        return;
                    }
                }
                String message = resultData == null ? "" : resultData.getString("break_deal_result_failure_reason", "");
                callback.onFailure(message);
            }
        };
    }

    /**
     * Result of breakDealWithCallback or applyPaidUnlock; toResultReceiver defines the order of
     * these calls.
     */
    public interface BreakResultCallback {
        void onSuccess(@NonNull List<String> scopes);

        void onFailure(@NonNull String message);

        void onDiagnostic(@NonNull String diagnostic);
    }

    /**
     * Target for the skip scope: a saved target key first; then the configured app monitor's skip
     * key when that scope is on (default false here); else the skip key for the current situation.
     * Returns null when none applies.
     */
    @Nullable
    public static String getSkipPunishTarget() {
        String saved = PreferenceUtil.getString("break_deal_scope_skip_current_punish_target_key", null);
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        if (PreferenceUtil.getBoolean("break_deal_scope_close_current_app_monitor", false)) {
            long appId = PreferenceUtil.getLong("break_deal_scope_close_app_monitor_id", -1);
            if (appId != -1) {
                return skipPunishTaskKey(ReserveKeys.appMonitorSwitchKey(appId));
            }
        }
        return getSkipKeyForApp(null);
    }

    @Nullable
    public static String getSkipKeyForApp(@Nullable AppUsageWrapper wrapper) {
        return getSkipKey(null, wrapper);
    }

    /**
     * Null when no target key is found; otherwise the target key with the skip-task prefix.
     */
    @Nullable
    public static String getSkipKey(@Nullable Context context, @Nullable AppUsageWrapper wrapper) {
        String targetKey = getTargetKey(context, wrapper);
        return TextUtils.isEmpty(targetKey) ? null : skipPunishTaskKey(targetKey);
    }

    /**
     * Never null: falls back to the generic current-lock key when there is no target.
     */
    @NonNull
    public static String getDefaultBreakKey(@Nullable Context context, @Nullable AppUsageWrapper wrapper) {
        String switchKey = getTargetKey(context, wrapper);
        return TextUtils.isEmpty(switchKey) ? "both_tag_deal_single_break_current_lock" : skipPunishTaskKey(switchKey);
    }

    /**
     * An empty key is always allowed. A skip key whose switch is not currently active is judged by
     * the generic current-lock allowance; any other key is judged by its own allowance.
     */
    public static boolean canSkipPunish(@Nullable String skipKey) {
        if (TextUtils.isEmpty(skipKey)) {
            return true;
        }
        String switchKey = stripSkipPunishTaskPrefix(skipKey);
        if (!TextUtils.isEmpty(switchKey) && !CloseConditionMapper.isActive(switchKey)) {
            return DealSingleBreakSettingCard.isKeyAllowed("both_tag_deal_single_break_current_lock");
        }
        return DealSingleBreakSettingCard.isKeyAllowed(skipKey);
    }

    /**
     * Every preference here defaults to false, unlike the rest of the class, so unset scopes count
     * as off.
     */
    public static boolean anySettingEnabled() {
        return PreferenceUtil.getBoolean("break_deal_scope_close_running_service", false)
                || PreferenceUtil.getBoolean("break_deal_scope_cancel_delay_setting", false)
                || PreferenceUtil.getBoolean("break_deal_scope_cancel_password", false)
                || PreferenceUtil.getBoolean("break_deal_scope_cancel_close_condition", false)
                || PreferenceUtil.getBoolean("break_deal_scope_close_current_app_monitor", false)
                || PreferenceUtil.getBoolean("break_deal_scope_close_current_punish_job", false)
                || PreferenceUtil.getBoolean("break_deal_scope_skip_current_punish", false);
    }

    /**
     * In free mode, scopes whose target is still active may not be broken. The phone-control hint
     * falls back to the current task label, so an active task also switches off the
     * running-service and reopen scopes. The three task scopes are checked and cleared, with the
     * app monitor id reset to -1, only when the first step produced no label. A toast names
     * whatever blocked the scope.
     */
    public static void clearBreakScopeFlags() {
        String activeLabel = null;
        if (PreferenceUtil.getBoolean("break_deal_scope_close_running_service", false)) {
            activeLabel = getRunningServiceHint();
            if (!TextUtils.isEmpty(activeLabel)) {
                PreferenceUtil.putBoolean("break_deal_scope_close_running_service", false);
                PreferenceUtil.putBoolean("break_deal_scope_reopen_running_service", false);
            }
        }
        if (TextUtils.isEmpty(activeLabel)
                && (PreferenceUtil.getBoolean("break_deal_scope_skip_current_punish", false)
                || PreferenceUtil.getBoolean("break_deal_scope_close_current_punish_job", false)
                || PreferenceUtil.getBoolean("break_deal_scope_close_current_app_monitor", false))) {
            activeLabel = getCurrentBreakTarget();
            if (!TextUtils.isEmpty(activeLabel)) {
                PreferenceUtil.putBoolean("break_deal_scope_skip_current_punish", false);
                PreferenceUtil.putBoolean("break_deal_scope_close_current_punish_job", false);
                PreferenceUtil.putBoolean("break_deal_scope_close_current_app_monitor", false);
                PreferenceUtil.putInt("break_deal_scope_close_app_monitor_id", -1);
            }
        }
        if (!TextUtils.isEmpty(activeLabel)) {
            ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.free_mode_close_condition_blocked, activeLabel));
        }
    }

    /**
     * Returns the phone control switch hint when its close condition is active, otherwise the
     * current break target's label or null.
     */
    @Nullable
    public static String getRunningServiceHint() {
        if (isTaskActive("close_condition:switch:both_tag_is_run_service")) {
            return GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_phone_control_switch);
        }
        return getCurrentBreakTarget();
    }

    /**
     * Label for the first active target, checked in order: the current situation, then the
     * configured app monitor.
     */
    @Nullable
    public static String getCurrentBreakTarget() {
        if (isTaskActive(getDefaultTargetKey())) {
            return GetAwayApplication.getInstance().getString(R.string.free_mode_target_current_task);
        }
        if (isTaskActive(getAppMonitorKey())) {
            return GetAwayApplication.getInstance().getString(R.string.app_info_individual_monitor);
        }
        return null;
    }

    @Nullable
    public static String getAppMonitorKey() {
        long appId = PreferenceUtil.getLong("break_deal_scope_close_app_monitor_id", -1);
        return appId == -1 ? null : ReserveKeys.appMonitorSwitchKey(appId);
    }

    /**
     * A key counts as active only if it is non-empty, ConditionChecker2 supports it and
     * CloseConditionMapper reports it active.
     */
    public static boolean isTaskActive(@Nullable String semanticKey) {
        return !TextUtils.isEmpty(semanticKey)
                && ConditionChecker2.isSupported(semanticKey)
                && CloseConditionMapper.isActive(semanticKey);
    }

    /**
     * Lists the single-break keys covered by the enabled scopes, using the same defaults as
     * executeBreakDeal. Their prices and refund intervals decide in getBreakStatus whether a
     * payment qualifies.
     */
    public static List<String> getBreakKeyList() {
        List<String> keyList = new ArrayList<>();
        if (PreferenceUtil.getBoolean("break_deal_scope_close_running_service", true)) {
            addIfAbsent(keyList, "close_condition:switch:both_tag_is_run_service");
        }
        if (PreferenceUtil.getBoolean("break_deal_scope_cancel_delay_setting", true)) {
            addIfAbsent(keyList, "both_tag_deal_single_break_global_anti_modify");
        }
        if (PreferenceUtil.getBoolean("break_deal_scope_cancel_password", true)) {
            addIfAbsent(keyList, "close_condition:page:self_control_setting");
        }
        if (PreferenceUtil.getBoolean("break_deal_scope_cancel_close_condition", false)) {
            String closeConditionKey = PreferenceUtil.getString("break_deal_scope_cancel_close_condition_target_key", null);
            if (!TextUtils.isEmpty(closeConditionKey)) {
                addIfAbsent(keyList, cancelCloseConditionKey(closeConditionKey));
            }
        }
        if (PreferenceUtil.getBoolean("break_deal_scope_skip_current_punish", true)) {
            String interruptKey = getSkipPunishTarget();
            // With no skip target, the generic current-lock key is used.
            addIfAbsent(keyList, TextUtils.isEmpty(interruptKey) ? "both_tag_deal_single_break_current_lock" : interruptKey);
        }
        // The task-closing scopes are priced under the generic current-lock key; addIfAbsent keeps
        // that key once even when the skip scope already added it.
        if (PreferenceUtil.getBoolean("break_deal_scope_close_current_punish_job", true)
                || PreferenceUtil.getBoolean("break_deal_scope_close_current_app_monitor", true)) {
            addIfAbsent(keyList, "both_tag_deal_single_break_current_lock");
        }
        return keyList;
    }

    /**
     * Combines five checks into the flags returned by StatusFormatter.buildFlags, and isDealUsable
     * treats 0 as usable. A pay time that cannot be parsed counts as 0.
     */
    public static int getBreakStatus(DealPaymentSaver deal, int quantity) {
        long payTime = 0;
        try {
            payTime = deal.getRealPayTimeStamp();
        } catch (NumberFormatException ignored) {
        }

        List<String> breakKeyList = getBreakKeyList();
        // Converts milliseconds to whole days: 14 days (1209600000 ms) gives 14, and the negative
        // result from getMaxBreakDuration gives -7.
        long maxIntervalDays = getMaxBreakDuration(breakKeyList) / (24 * 60 * 60 * 1000);
        boolean isInValidity = !IndexUtil.isOutOfRange(deal.getEffect_days(), maxIntervalDays);
        int maxPrice = getMaxBreakDays(breakKeyList);
        // Prices are multiplied by 100 before comparing with total_fee, so a maximum price of 6
        // needs a total_fee of at least 600. A maximum price of 0 removes the price requirement.
        boolean isMeetThePrice = maxPrice == 0 || deal.getTotal_fee() >= maxPrice * 100;
        boolean isRefunding = deal.getRefundingStatus() == 0;
        boolean isSuccess = false;
        // The payment must fall within quantity minutes of server time, on either side; quantity
        // 10 gives 600000 ms.
        long minTimeUnlock = quantity * 60000L;
        if (Math.abs(payTime - TimeSyncHandler.getServerTimeMillis()) < minTimeUnlock) {
            isSuccess = true;
        } else if (PreferenceUtil.getBoolean("both_tag_use_server_time", false)
                && PreferenceUtil.getInt("both_tag_time_zone_index", 0) != 0) {
            // Payment time recorded under a custom time zone setting
            long payTimeReal = payTime - TimeZone.getDefault().getRawOffset() + TimeUtil.getZoneOffset();
            // The retry subtracts the device's raw zone offset from the pay time, adds TimeUtil's
            // zone offset, and applies the same window.
            isSuccess = Math.abs(payTimeReal - TimeSyncHandler.getServerTimeMillis()) < minTimeUnlock;
        }
        boolean isAlreadyBreakDeal = deal.getAlready_break_deal();
        return StatusFormatter.buildFlags(isAlreadyBreakDeal, isInValidity, isMeetThePrice, isRefunding, isSuccess);
    }

    public static boolean isDealUsable(DealPaymentSaver deal, int quantity) {
        return getBreakStatus(deal, quantity) == 0;
    }

    /**
     * Returns the highest price among the keys, unwrapping cancel-close-condition keys first; a
     * null or empty list gives 0.
     */
    private static int getMaxBreakDays(List<String> keyList) {
        if (keyList == null) {
            return 0;
        }
        int maxPrice = 0;
        for (String key : keyList) {
            int price = DealSingleBreakSettingCard.getPriceForKey(unwrapCloseCondition(key), false);
            maxPrice = Math.max(maxPrice, price);
        }
        return maxPrice;
    }

    /**
     * Free-mode entry: runs the unlock with runMonitor and freeMode both set, so scope flags may
     * be cleared first.
     */
    public static void breakDealFromFreeMode(boolean skipQuantityCheck) {
        DealDialogHelper.breakDealForced(skipQuantityCheck, true, true);
    }

    /**
     * Parses dateText with TimeUtil, adds days through Calendar so month and year roll over, then
     * formats the result; negative days go backwards.
     */
    public static String addDaysToDate(String dateText, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.parseDateMillis(dateText));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return TimeUtil.formatDate(calendar.getTimeInMillis());
    }

    public static int requestSequence = 0;

    /**
     * Runs requestChecksum on the io scheduler and delivers the result on the main thread.
     */
    public static Observable<String> fetchChecksum() {
        return Observable.fromCallable(DealDialogHelper::requestChecksum).compose(RxSchedulers.ioToMain());
    }

    /**
     * A non-empty exceptKey makes handleUnlockCode unlock that single key; errors are toasted and
     * printed.
     */
    public static Disposable checkUnlockCode(String checksum, @Nullable String exceptKey, @Nullable Callback2 onSuccess) {
        return fetchChecksum().subscribe(checksumHex -> handleUnlockCode(checksum, exceptKey, onSuccess, checksumHex), DealDialogHelper::onChecksumError);
    }

    /**
     * Blocking GET on the configured server URL. Any status other than 200 throws, and
     * try-with-resources closes the response after the body has been read.
     */
    public static String requestChecksum() throws Exception {
        Request request = new Request.Builder().url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "force_break_deal_checksum.php").build();
        OkHttpClient client = HttpClients.client();
        Call call = client.newCall(request);
        try (Response response = call.execute()) {
            if (response.code() != 200) {
                throw new IllegalStateException(GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_network_error));
            }
            return response.body().string();
        }
    }

    public static void onChecksumError(Throwable throwable) throws Exception {
        ToastUtil.showError(throwable);
        throwable.printStackTrace();
    }

    /**
     * Accepts two code forms: the server string itself, or ten characters (indexes 2 to 11) of
     * ChecksumUtil.hash over the reversed server string with every e and E removed. With
     * exceptKey, either form allows that key alone. Without it, the first form allows the fixed
     * break keys and the second also runs an unlock.
     */
    public static void handleUnlockCode(String checksum, String exceptKey, Callback2 onSuccess, String checksumHex) throws Exception {
        boolean matchUnlockAll = checksumHex != null && checksumHex.equalsIgnoreCase(checksum);
        boolean matchFreeAll = checksumHex != null && ChecksumUtil.hash(new StringBuffer(checksumHex).reverse().toString().replaceAll("e", "").replaceAll("E", "")).substring(2, 12).equalsIgnoreCase(checksum);
        if (!TextUtils.isEmpty(exceptKey)) {
            if (matchUnlockAll || matchFreeAll) {
                ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_allow_unlock));
                applySingleBreak(exceptKey);
                if (onSuccess != null) {
                    onSuccess.call();
                }
            } else {
                ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_wrong_unlock_code));
            }
        } else {
            if (matchUnlockAll) {
                ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_allow_unlock));
                applyBreakKeys();
                if (onSuccess != null) {
                    onSuccess.call();
                }
            } else if (matchFreeAll) {
                // With FeatureFlags.debugBuild set, only the task scopes stay on, the other scopes
                // and targets are cleared, parent control stops and a full unlock runs with
                // runMonitor set. Otherwise the unlock runs with runMonitor false, and the fixed
                // break keys are allowed afterwards.
                if (FeatureFlags.debugBuild) {
                    PreferenceUtil.putBoolean("break_deal_scope_skip_current_punish", true);
                    PreferenceUtil.putBoolean("break_deal_scope_close_current_punish_job", true);
                    PreferenceUtil.putBoolean("break_deal_scope_close_current_app_monitor", true);
                    PreferenceUtil.putInt("break_deal_scope_close_app_monitor_id", -1);
                    PreferenceUtil.putBoolean("break_deal_scope_cancel_delay_setting", false);
                    PreferenceUtil.putBoolean("break_deal_scope_cancel_password", false);
                    PreferenceUtil.putBoolean("break_deal_scope_cancel_close_condition", false);
                    PreferenceUtil.remove("break_deal_scope_skip_current_punish_target_key");
                    PreferenceUtil.remove("break_deal_scope_cancel_close_condition_target_key");
                    PreferenceUtil.putBoolean("break_deal_scope_close_running_service", false);
                    ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_close_punish_task));
                    ParentCommandHandler.stopParentControl();
                    breakDealWithOptions(false, true);
                } else {
                    ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_close_running_service));
                    breakDealWithOptions(false, false);
                    applyBreakKeys();
                }
                if (onSuccess != null) {
                    onSuccess.call();
                }
            } else {
                ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_wrong_unlock_code));
            }
        }
    }

    /**
     * Allows the key and raises a refund interval between 0 and 14 days to exactly 14 days
     * (1209600000 ms); negative intervals stay as they are. It also clears the close-condition
     * refusal counter for that key.
     */
    public static void applySingleBreak(@NonNull String key) {
        DealSingleBreakSettingCard.setAllowForKey(key, true);
        long interval = DealSingleBreakSettingCard.getRefundIntervalForKey(key, false);
        if (interval >= 0 && interval < 14 * 24 * 60 * 60 * 1000L) {
            DealSingleBreakSettingCard.setRefundIntervalForKey(key, 14 * 24 * 60 * 60 * 1000L);
        }
        resetCloseConditionKey(key);
    }

    /**
     * Allows four fixed keys. Their largest refund interval, in whole days, decides the next step:
     * 0 to 13 days sets all four to 14 days. Any negative interval makes getMaxBreakDuration
     * return -7 days, which leaves the intervals unchanged.
     */
    public static void applyBreakKeys() {
        List<String> breakKeys = new ArrayList<>();
        breakKeys.add("close_condition:switch:both_tag_is_run_service");
        breakKeys.add("both_tag_deal_single_break_global_anti_modify");
        breakKeys.add("close_condition:page:self_control_setting");
        breakKeys.add("both_tag_deal_single_break_current_lock");
        for (String key : breakKeys) {
            DealSingleBreakSettingCard.setAllowForKey(key, true);
        }
        int duration = (int) (getMaxBreakDuration(breakKeys) / (24 * 60 * 60 * 1000));
        if (duration >= 0 && duration < 14) {
            for (String key : breakKeys) {
                DealSingleBreakSettingCard.setRefundIntervalForKey(key, 14 * 24 * 60 * 60 * 1000L);
            }
        }
    }

    /**
     * Returns the largest refund interval among the keys, unwrapping cancel-close-condition keys
     * first. Any negative interval short-circuits to -7 days in milliseconds. A null or empty list
     * falls back to DealBreakFragment.getRefundInterval().
     */
    private static long getMaxBreakDuration(List<String> keyList) {
        long duration = Long.MIN_VALUE;
        if (keyList != null) {
            for (String singleBreakKey : keyList) {
                long key = DealSingleBreakSettingCard.getRefundIntervalForKey(unwrapCloseCondition(singleBreakKey), false);
                if (key < 0) {
                    return -7 * 24 * 60 * 60 * 1000L;
                }
                duration = Math.max(duration, key);
            }
        }
        if (duration == Long.MIN_VALUE) {
            return DealBreakFragment.getRefundInterval();
        }
        return duration;
    }

    /**
     * Schedules the saved object to be restored later. Restore minutes come from the scope and a
     * skip key built from the saver id; with none, nothing is scheduled. An existing schedule for
     * the same class and id keeps the earlier time: a restore in 30 minutes against one already
     * due in 10 keeps 10. The old entry is deleted before the new one is written, so only one
     * remains.
     */
    public static void scheduleRestoreSetting(String scopeKey, CloudSyncable handlerSaver) {
        if (handlerSaver.getId() == null) {
            return;
        }
        int restoreMinutes = DealUnlockRestore.computeRestoreMinutes(scopeKey,
                skipPunishTaskKey("break_deal_scope_close_current_app_monitor".equals(scopeKey)
                        ? ReserveKeys.appMonitorSwitchKey(handlerSaver.getId().longValue())
                        : ReserveKeys.punishSwitchKey(handlerSaver.getId().longValue())));
        if (restoreMinutes <= 0) {
            return;
        }
        String name = handlerSaver.getClass().getName();
        long restoreAt = TimeUtil.now() + restoreMinutes * 60000L;
        ReserveSettingSaver saver = ReserveSettingSaver.loadScheduledDbReserveSetting(name, handlerSaver.getId(), true);
        long scheduleAt = saver != null ? Math.min(restoreAt, saver.getMillis()) : restoreAt;
        ReserveSettingSaver.deleteScheduleDbReserveSetting(name, handlerSaver.getId(), true, true);
        ReserveSettingSaver.scheduleDbReserveSetting(name, handlerSaver.getId(), true, scheduleAt);
        ReserveSettingSaver.applyAllReserveSettings();
    }

    /**
     * Same consecutive-refusal rule as showCloseConditionBreakDialog, tracked separately. The
     * fifth refusal opens the single-break punish view, which receives finishCallback.
     */
    public static void showPunishBreakDialog(Context context, DialogHost host, @NonNull String singleBreakKey, @Nullable Callback2 finishCallback) {
        if (!TextUtils.equals(lastPunishKey, singleBreakKey)) {
            lastPunishKey = singleBreakKey;
            punishFailCount = 0;
        }
        punishFailCount++;
        if (punishFailCount >= 5) {
            resetLastPunishKey(singleBreakKey);
            BasePunishView.showSingleBreakPunish(context, host, singleBreakKey, finishCallback);
        } else {
            ToastUtil.show(getDisabledToast(context, singleBreakKey));
        }
    }

    /**
     * Skip-task keys get the skip-specific text while LockStatus is enabled; all other keys get
     * the general break-scope text.
     */
    public static String getDisabledToast(@NonNull Context context, @Nullable String singleBreakKey) {
        if (TextUtils.isEmpty(singleBreakKey)
                || !singleBreakKey.startsWith("break_deal_scope_skip_current_punish_task:")) {
            return context.getString(R.string.deal_dialog_helper_break_scope_disabled_toast);
        }
        return context.getString(LockStatus.isEnabled()
                ? R.string.deal_dialog_helper_skip_current_punish_disabled_toast
                : R.string.deal_dialog_helper_break_scope_disabled_toast);
    }

    /**
     * Checks the same two code forms as handleUnlockCode but applies no break; only onSuccess runs
     * on a match.
     */
    public static Disposable checkUnlockCodeForKey(String checksum, @Nullable Callback2 onSuccess) {
        return fetchChecksum().subscribe(
                checksumHex -> verifyUnlockCode(checksum, onSuccess, checksumHex),
                DealDialogHelper::onUnlockError
        );
    }

    public static void verifyUnlockCode(String checksum, Callback2 onSuccess, String checksumHex) throws Exception {
        boolean matchUnlockAll = checksumHex != null && checksumHex.equalsIgnoreCase(checksum);
        // The hashed form is computed only when the plain match fails.
        boolean matchFreeAll = !matchUnlockAll && checksumHex != null && ChecksumUtil.hash(new StringBuffer(checksumHex).reverse().toString().replaceAll("e", "").replaceAll("E", "")).substring(2, 12).equalsIgnoreCase(checksum);
        if (!matchUnlockAll && !matchFreeAll) {
            ToastUtil.showRes(R.string.deal_dialog_helper_wrong_unlock_code);
            return;
        }
        if (onSuccess != null) {
            onSuccess.call();
        }
    }

    public static void onUnlockError(Throwable throwable) throws Exception {
        ToastUtil.showError(throwable);
        throwable.printStackTrace();
    }

    /**
     * Sets the start-payment text and returns whatever PaymentMethodButton.setupPaymentView
     * returns, which may be null.
     */
    @Nullable
    public static PopupWindow startPaymentButton(Button payButton, DialogHost host, ResultCallback3<PaymentMethod> onSelected, Supplier<Boolean> isValid, boolean isActivateMode) {
        payButton.setText(R.string.pay_and_break_deal_start_payment);
        return PaymentMethodButton.setupPaymentView(payButton, host, onSelected, isValid, isActivateMode);
    }

    /**
     * Marks the learn-to-use check-break guide key as complete each time it is called.
     */
    public static void showLearnTip(Dialog dialog) {
        String tagName = "learn_to_use_check_break_deal";
        LearnToUseGuide.completeCanGetKey(tagName);
    }
}
