/*
 * Runs the paid "break deal" dialog: the user picks which restrictions (scopes) to lift, the price
 * and refund terms are recomputed from those scopes, and paying starts an order through
 * VipManager, a QR dialog or DealPaymentActivity. onBuildDone binds every view and listener, so it
 * has to run before any method here that touches view fields. After paying, payment records are
 * looked up on two paths: a polling path (scheduleRefresh → fetchPaymentRecords →
 * onPaymentRecords) and a manual refresh dialog (showRefreshDialog → retryRefresh →
 * onRefreshRecords → applyPaidUnlock). requestSeq stamps each refresh attempt so stale results are
 * dropped, and ignoreCheckChange mutes the checkbox listeners while the code itself changes boxes.
 * breakDealFull writes the chosen scopes to PreferenceUtil before any order is created or any
 * refresh starts.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.SimpleDialog;
import com.pl.sweepselect.SweepSelect;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.ActionDispatcher;
import app.core.MonitorManager;
import app.core.AlipayPayment;
import app.core.AppMonitorItem;
import app.core.Callback2;
import app.core.ChecksumUtil;
import app.core.VipManager;
import app.core.DealRestoreView;
import app.core.DensityUtil;
import app.core.HandlerUtil;
import g.CurrentUser;
import app.core.LockStatus;
import app.core.PaymentMethod;
import app.core.PermissionUtils;
import app.core.PurchaseCallback;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.Observable;
import app.core.SessionErrors;
import app.core.PreferenceUtil;
import app.core.StatusFormatter;
import app.core.StringFormatter;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.UsageSummary;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the dialog's view references, the scope, price and deposit state, and the refresh-attempt
 * state. The constructor arguments are callbacks and context captured once and shared by every
 * handler below.
 */
class DealDialogHelper$1 extends SimpleDialog.Builder {
    /**
     * Set after the first pay tap has shown the deposit tip. Every scope change clears it, so the
     * tip appears again before the next payment.
     */
    public boolean hintShown;
    /**
     * Raised around programmatic setChecked calls. While it is true the check listeners return at
     * once, so changes made by the code neither revert boxes, show toasts, nor re-run
     * refreshScopeState and refreshPrice.
     */
    public boolean ignoreCheckChange;
    public View saveScopeButton;
    public View scopeLayoutGroup;
    public CheckBox cancelPasswordBox;
    public CheckBox cancelCloseConditionBox;
    public CheckBox cancelDelayBox;
    public CheckBox closeAppMonitorBox;
    public CheckBox closePunishJobBox;
    public CheckBox skipPunishBox;
    public View autoOpenLayout;
    public EditText autoOpenMinutesEdit;
    public CheckBox autoOpenCheckBox;
    public CheckBox closeServiceBox;
    public Dialog dialog;
    public SweepSelect priceSelect;
    public View priceLayout;
    public TextView pricePreText;
    public TextView priceText;
    public TextView startRefundText;
    public TextView refundPointsText;
    public TextView refundDetailText;
    public TextView maxRefundText;
    public TextView introText;
    public TextView durationText;
    public ResultCallback3<PaymentMethod> payTypeCallback;
    public Dialog refreshDialog;
    public TextView refreshStatusText;
    public TextView refreshCodeText;
    public TextView refreshHintText;
    public ProgressBar refreshProgress;
    public Button refreshRetryButton;
    /**
     * The single pending 20 s timeout of the current refresh attempt. scheduleRefreshTimeout
     * replaces it, and it is cleared when a result is shown or the refresh dialog closes.
     */
    public Runnable timeoutRunnable;
    // Bumped on every refresh attempt so that late results of older attempts are ignored
    public int requestSeq;
    /**
     * Daily limits loaded by computeBreakLimits. A negative value means the limit is not set, and
     * that limit is skipped when depositMillis is derived.
     */
    public long runningMillis;
    /**
     * True while a refresh step is running (see setRefreshState). The retry button ignores taps
     * while it is set.
     */
    public boolean refreshing;
    public long unstableMillis;
    /**
     * Makes refreshDoneCallback fire at most once for this builder, even if several refresh
     * attempts succeed.
     */
    public boolean resultHandled;
    public long accessPermissionMillis;
    /**
     * Set once handleLoginRequired has handed control to the relogin dialog. After that, the
     * polling handlers stop reacting to results.
     */
    public boolean finished;
    /**
     * This field and unlockRecord stay null until computeBreakLimits finishes on the IO thread.
     * startPayment refuses to continue while either is null.
     */
    public BackgroundRecord backgroundRecord;
    /**
     * The runnable most recently built by scheduleRefresh. The same instance may be posted up to
     * three times, and one removeCallbacks call drops all of those postings.
     */
    public Runnable pollRunnable;
    public UsageSummary unlockRecord;
    public String depositDesc;
    public final Context hostContext;
    public final Callback2 cancelCallback;
    public final AppUsageWrapper appUsageWrapper;
    public final String closeConditionKey;
    public final ResultCallback3 resultCallback;
    public final DialogHost dialogHost;
    public final Callback2 successCallback;
    public final long durationLimitMillis;
    public final Callback2 alreadyPaidCallback;
    public final String breakKey;
    public final Callback2 paymentDoneCallback;
    public final Callback2 refreshDoneCallback;
    public final List<DealRestoreView> breakItems = new ArrayList<>();
    /**
     * -1 means no limit applies. Otherwise it is the remaining time in ms that the service may
     * stay closed, and 0 means the limit is already used up.
     */
    public long depositMillis = -1L;
    public String[] priceStrings = DealSingleBreakSettingCard.getDealPriceStringArray();
    public String[] freeRefundStrings = DealSingleBreakSettingCard.getDealPriceFreeRefundStringArray();
    /**
     * Is used as a key into priceDaysMap, so it must equal one of the priceStrings entries by the
     * time refreshPrice or startPayment reads the map.
     */
    public String selectedPrice = "￥50";
    /**
     * A non-zero preset forces the auto-reopen minutes to this value and makes the minutes input
     * read-only.
     */
    public int autoReopenMinutes = DealSingleBreakSettingCard.getPhoneControlAutoReopenRunningServiceMin();
    /**
     * Turned true by a purchase callback. The delayed fallback refreshes only run while it is
     * still false, so they do not start a second poll after the callback already did.
     */
    public boolean payWaitPending;
    /**
     * One-shot flag. onPayTypeChosen sets it before re-entering startPayment, and startPayment
     * reads and clears it first, so only that re-entry skips the confirmation dialog and creates
     * the order.
     */
    public boolean payConfirmed;
    /**
     * Maps each price string to its free refund period in days, built in the constructor.
     */
    public Map<String, Integer> priceDaysMap;
    public Runnable successHintRunnable;

    /**
     * Only stores the arguments and builds priceDaysMap. No view is bound until onBuildDone runs.
     */
    public DealDialogHelper$1(Context context, Callback2 callback3, AppUsageWrapper appUsageWrapper, String str, ResultCallback3 resultCallback3, DialogHost dialogHost, Callback2 callback32, long j, Callback2 callback33, String str2, Callback2 callback34, Callback2 callback35) {
        this.hostContext = context;
        this.cancelCallback = callback3;
        this.appUsageWrapper = appUsageWrapper;
        this.closeConditionKey = str;
        this.resultCallback = resultCallback3;
        this.dialogHost = dialogHost;
        this.successCallback = callback32;
        this.durationLimitMillis = j;
        this.alreadyPaidCallback = callback33;
        this.breakKey = str2;
        this.paymentDoneCallback = callback34;
        this.refreshDoneCallback = callback35;
        this.payWaitPending = false;
        this.payConfirmed = false;
        this.priceDaysMap = new HashMap<>();
        // Free refund periods are given in weeks; stored as days
        for (int i = 0; i < this.priceStrings.length; i++) {
            // Strips both week-unit strings from the free refund entry at the same index, parses
            // the rest and converts weeks to days: an entry whose number is 2 gives 2.0 * 7 = 14
            // days. An unparsable entry gives -1.0 * 7 = -7. The two arrays are read as parallel,
            // index by index.
            this.priceDaysMap.put(this.priceStrings[i], (int) (parsePriceValue(this.freeRefundStrings[i].replace(context.getString(R.string.deal_dialog_helper_week1), "").replace(context.getString(R.string.deal_dialog_helper_week), "")) * 7.0d));
        }
        // Kept as one instance so that removeCallbacks can later cancel every posting of the hint.
        this.successHintRunnable = () -> showAutoUnlockHint(hostContext);
    }

    /**
     * Shows two hint strings on separate lines, with duration flag 1.
     */
    public static void showAutoUnlockHint(Context context) {
        ToastUtil.showWithDuration(context.getString(R.string.deal_dialog_helper_if_payment_success_auto_unlock) + "\n" + context.getString(R.string.deal_dialog_helper_within_5_minutes_reopen_dialog_and_refresh), 1);
    }

    /**
     * Runs after the punish-unlock flow started by a long click succeeds. The first
     * refreshScopeState updates the restore items and enabled tags from the newly allowed keys.
     * The box is then checked with the listeners muted. The second refresh and refreshPrice then
     * settle the dependent auto-open state and the price with the box checked.
     */
    private void forceCheckBox(CheckBox checkBox) {
        this.hintShown = false;
        refreshScopeState();
        this.ignoreCheckChange = true;
        checkBox.setChecked(true);
        this.ignoreCheckChange = false;
        refreshScopeState();
        refreshPrice();
    }

    /**
     * Returning true consumes the long click. If skipping punish is not allowed on this page, only
     * a toast is shown. If the box is already enabled (tag TRUE), the punish key is reset and
     * false lets normal handling continue. Otherwise the unlock flow is shown and forceCheckBox
     * runs on success.
     */
    private boolean onScopeLongClick(CheckBox checkBox, Context context, String str, DialogHost dialogHost, View view) {
        if (checkBox == this.skipPunishBox && !isSkipPunishAllowed()) {
            ToastUtil.show(context.getString(R.string.skip_current_punish_not_allowed_in_current_page));
            return true;
        } else if (Boolean.TRUE.equals(checkBox.getTag())) {
            DealDialogHelper.resetPunishKey(str);
            return false;
        } else {
            DealDialogHelper.showPunishUnlock(context, dialogHost, str, () -> forceCheckBox(checkBox));
            return true;
        }
    }

    /**
     * Handles a polling result. It is ignored after finished, after a manual refresh has started
     * (requestSeq > 0), or when the list is null.
     */
    private void onPaymentRecords(Callback2 cb, Callback2 refreshScope, boolean whiteList, List<DealPaymentSaver> paymentSavers) {
        if (this.finished || this.requestSeq > 0 || paymentSavers == null) {
            return;
        }
        for (DealPaymentSaver paymentSaver : paymentSavers) {
            // The first record for which isPaymentExpired(record, 10) is true ends polling. The
            // shared counter is reset, the pending polls and the hint are removed, and the dialog
            // is dismissed with cb run. refreshScope is called outside the try, so it still runs
            // if dismiss or cb throws.
            if (DealDialogHelper.isPaymentExpired(paymentSaver, 10)) {
                // Resets the counter that nextRequestSequence reads below, so the count of misses
                // starts over.
                DealDialogHelper.setRequestSequence(0);
                HandlerUtil.removeCallbacks(this.pollRunnable);
                HandlerUtil.removeCallbacks(this.successHintRunnable);
                try {
                    this.dialog.dismiss();
                    if (cb != null) {
                        cb.call();
                    }
                } catch (Throwable ignored) {
                }
                refreshScope.call();
                return;
            }
        }
        // If no record matched and a login is required, the relogin flow takes over and no "no
        // record" toast is shown.
        if (handleLoginRequired(PermissionUtils.getLoginStatus())) {
            return;
        }
        // whiteList carries showNoRecordTip from scheduleRefresh. Which message appears depends on
        // the counter: when nextRequestSequence reaches 2 or more, the longer multiple-device
        // message is shown.
        if (whiteList) {
            if (DealDialogHelper.nextRequestSequence() >= 2) {
                ToastUtil.showWithDuration(GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_no_payment_record_in_10min_with_multiple_devices), 1);
            } else {
                ToastUtil.showRes(R.string.deal_dialog_helper_no_payment_record_in_10min);
            }
        }
    }

    /**
     * The error is silent when polling is stale, when finished is set, or when isLoginError has
     * already turned it into a relogin prompt.
     */
    private void onPaymentRecordsError(CurrentUser currentUser, Throwable th) {
        if (this.finished || this.requestSeq > 0 || isLoginError(currentUser, th)) {
            return;
        }
        ToastUtil.showError(GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_get_payment_record_failed), th);
    }

    /**
     * Captures the current user before the request so isLoginError can later tell whether the
     * session changed while the request was running. With no user and no login required, the
     * request is still made.
     */
    private void fetchPaymentRecords(Callback2 cb, Callback2 refreshScope, boolean whiteList) {
        if (this.finished || this.requestSeq > 0) {
            return;
        }
        final CurrentUser loadCurrentUser = CurrentUser.loadCurrentUser();
        if (loadCurrentUser == null && handleLoginRequired(PermissionUtils.getLoginStatus())) {
            return;
        }
        DealPaymentSaver.getDeals(true).subscribe(RxSchedulers.observer(list -> onPaymentRecords(cb, refreshScope, whiteList, list), th -> onPaymentRecordsError(loadCurrentUser, th)));
    }

    /**
     * Handles the manual-refresh query. Results from an older attempt (seq != requestSeq) or
     * arriving after the refresh dialog closed are dropped.
     */
    private void onRefreshRecords(int seq, Context context, Callback2 onDone, List<DealPaymentSaver> paymentSavers) {
        if (seq != this.requestSeq || this.refreshDialog == null) {
            return;
        }
        // count is every record returned, and eligible is the number of records whose
        // getPaymentStatus(…, 10) is 0.
        int count = paymentSavers == null ? 0 : paymentSavers.size();
        int eligible = 0;
        int closestStatus = 0;
        if (paymentSavers != null) {
            long closestDiff = Long.MAX_VALUE;
            // Status of the payment closest to the current server time
            for (DealPaymentSaver paymentSaver : paymentSavers) {
                int status = DealDialogHelper.getPaymentStatus(paymentSaver, 10);
                if (status == 0) {
                    eligible++;
                }
                long diff = Long.MAX_VALUE;
                try {
                    diff = Math.abs(paymentSaver.getRealPayTimeStamp() - TimeSyncHandler.getServerTimeMillis());
                } catch (NumberFormatException ignored) {
                }
                if (diff <= closestDiff) {
                    closestStatus = status;
                    closestDiff = diff;
                }
            }
        }
        // The summary code is shown under the status text. Each branch appends its own marker (C1,
        // C2, M9, O1, O0), so the shown code tells which branch produced the result.
        final String code = StatusFormatter.formatStatus(count, eligible, closestStatus);
        // With no eligible record, a pending login requirement takes precedence over the "no
        // eligible" message.
        if (eligible == 0) {
            if (handleLoginRequired(PermissionUtils.getLoginStatus())) {
                return;
            }
            showRefreshResult(seq, context.getString(R.string.deal_refresh_no_eligible), code + " C1");
            return;
        }
        // The spinner stays visible and a new 20 s timeout is armed with marker M9, so an unlock
        // that never reports back ends in the timeout state.
        setRefreshState(context.getString(R.string.deal_refresh_unlocking), code + " C2", true);
        scheduleRefreshTimeout(seq, code + " M9");
        // A one-element array lets the anonymous callback keep the latest stage code reported by
        // onStage. That code is appended to the result text.
        final String[] stage = {"M?"};
        DealDialogHelper.applyPaidUnlock(new DealDialogHelper.UnlockCallback() {
            @Override
            public void onSuccess(@NonNull List<String> unlocked) {
                boolean skipPunish = PreferenceUtil.getBoolean("break_deal_scope_skip_current_punish", false);
                // If the saved skip-punish choice is true and the stage has not reached S3, the
                // partial-unlock message is used. Otherwise the done message is used. The unlocked
                // names are joined with U+3001.
                int resId = skipPunish && !stage[0].contains("S3") ? R.string.deal_refresh_partial : R.string.deal_refresh_done;
                showRefreshResult(seq, context.getString(resId, TextUtils.join("\u3001", unlocked)), code + " " + stage[0] + " O1");
                // onDone runs only for the current attempt, only when the unlock is not partial,
                // and only once in total (resultHandled).
                if (seq == requestSeq && (!skipPunish || stage[0].contains("S3")) && !resultHandled && onDone != null) {
                    resultHandled = true;
                    onDone.call();
                }
            }

            @Override
            public void onFailure(@NonNull String message) {
                showRefreshResult(seq, context.getString(R.string.deal_refresh_failed, message), code + " " + stage[0] + " O0");
            }

            @Override
            public void onStage(@NonNull String stageCode) {
                stage[0] = stageCode;
            }
        });
    }

    /**
     * Shows a failure with marker C3, unless the attempt is stale, the dialog is gone, or the
     * error was a session error already turned into a relogin.
     */
    private void onRefreshRecordsError(int i, CurrentUser currentUser, Context context, Throwable th) {
        if (i != this.requestSeq || this.refreshDialog == null || isLoginError(currentUser, th)) {
            return;
        }
        showRefreshResult(i, context.getString(R.string.deal_dialog_helper_get_payment_record_failed), "BR1 C3");
    }

    /**
     * Runs on the IO thread through loadBreakInfo. It stores the daily usage records and the three
     * limits, then picks the limit that gives the deposit time. Each candidate's remaining time is
     * limit minus usage, floored at -1. A later candidate replaces the current one when its limit
     * is set and is below the current remaining time, or when nothing is set yet.
     */
    private String computeBreakLimits(Context context) throws Exception {
        DealBreakChecker dealBreakChecker = new DealBreakChecker();
        this.backgroundRecord = dealBreakChecker.getRecord1Day();
        CalendarDay today = TimeUtil.today();
        this.unlockRecord = (UsageSummary) ((Pair) DealBreakChecker.getDailyUsageRecords(today, TimeUtil.nextDay(today)).get(0)).second;
        this.accessPermissionMillis = dealBreakChecker.getMinAccessPermissionMillis();
        this.unstableMillis = dealBreakChecker.getMinBackgroundUnstableMillis();
        long minBackgroundStableMillis = dealBreakChecker.getMinBackgroundStableMillis();
        // The running limit is one day (86400000 ms) minus the minimum stable time, and -1 passes
        // through unchanged.
        this.runningMillis = minBackgroundStableMillis == -1L ? -1L : 86400000L - minBackgroundStableMillis;
        long j;
        String str;
        long j3 = this.accessPermissionMillis;
        if (j3 >= 0L) {
            j = Math.max(-1L, j3 - this.unlockRecord.foregroundDuration);
            str = context.getString(R.string.deal_dialog_helper_access_permission_max_close_duration);
        } else {
            j = -1L;
            str = "";
        }
        long j4 = this.unstableMillis;
        // Example: access limit 60 min with 20 min foreground use gives j = 40 min. An unstable
        // limit of 30 min is below 40, so j = 30 − 10 min used = 20 min. A running limit of 120
        // min is not below 20, so it is skipped, and depositMillis ends at 20 min with the
        // unstable description.
        if (j4 >= 0L && (j4 < j || j == -1L)) {
            j = Math.max(-1L, j4 - this.backgroundRecord.unstableMillis);
            str = context.getString(R.string.deal_dialog_helper_background_unstable_duration);
        }
        long j5 = this.runningMillis;
        if (j5 >= 0L && (j5 < j || j == -1L)) {
            j = Math.max(-1L, j5 - (86400000L - this.backgroundRecord.stableMillis));
            str = context.getString(R.string.deal_dialog_helper_background_running_duration);
        }
        this.depositMillis = j;
        this.depositDesc = str;
        // The empty string is only a carrier: its arrival on the main thread triggers
        // applyBreakLimits.
        return "";
    }

    /**
     * Runs on the main thread once the limits are loaded. If a limit applies, a toast describes
     * it. When time remains and no preset exists, the minutes field is filled and auto-open is
     * checked: 1,500,000 ms gives 25.
     */
    private void applyBreakLimits(final Context context, String str) {
        if (this.depositMillis != -1L) {
            String string = context.getString(R.string.deal_dialog_helper_exceed_violation_condition);
            String string2 = context.getString(R.string.deal_dialog_helper_auto_set_minutes_to_open_service);
            String string3 = context.getString(R.string.deal_dialog_helper_minutes_later_auto_open_service);
            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(R.string.deal_dialog_helper_deposit_set_prefix));
            sb.append(this.depositDesc);
            sb.append(context.getString(R.string.deal_dialog_helper_deposit_set_suffix));
            sb.append(this.depositMillis != 0L ? string2 + (this.depositMillis / 60000L) + string3 : string);
            ToastUtil.showLong(sb.toString());
            if (this.depositMillis > 0L && !isAutoReopenEnabled()) {
                this.autoOpenMinutesEdit.setText("" + (this.depositMillis / 60000L));
                this.autoOpenCheckBox.setChecked(true);
            }
        }
        // The auto-open listener is only installed here, after loading finishes, so toggling the
        // box earlier shows none of these warnings.
        resetAutoOpenInput();
        this.autoOpenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                if (ignoreCheckChange) {
                    return;
                }
                // With a preset, unchecking an enabled box is undone by resetAutoOpenInput, which
                // re-checks it with the listener muted.
                if (isAutoReopenEnabled() && !z && compoundButton.isEnabled()) {
                    resetAutoOpenInput();
                    ToastUtil.show(context.getString(R.string.deal_single_break_auto_reopen_running_service_preset_toast));
                } else if (!z && PreferenceUtil.getBoolean("both_tag_make_deal_enable", false) && depositMillis != -1L) {
                    String string4 = context.getString(R.string.deal_dialog_helper_exceed_violation_condition);
                    String string5 = context.getString(R.string.deal_dialog_helper_close_service_exceed_minutes_will_deduct);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(context.getString(R.string.deal_dialog_helper_attention_deposit_set_prefix));
                    sb2.append(depositDesc);
                    sb2.append(context.getString(R.string.deal_dialog_helper_attention_deposit_set_suffix));
                    sb2.append(depositMillis != 0L ? context.getString(R.string.deal_dialog_helper_close_service_exceed_minutes_prefix) + (depositMillis / 60000L) + string5 : string4);
                    ToastUtil.showLong(sb2.toString());
                }
            }
        });
    }

    public static void showDealInfoError(Throwable th) {
        ToastUtil.showError(GetAwayApplication.getInstance().getString(R.string.deal_dialog_helper_get_deal_info_error), th);
    }

    /**
     * Used by the cancel button: dismiss first, then run the optional callback.
     */
    public static void dismissAndRun(Dialog dialog, Callback2 callback3, View v) {
        dialog.dismiss();
        if (callback3 != null) {
            callback3.call();
        }
    }

    /**
     * A tap on the whole auto-open row toggles the box. A disabled box gets a toast instead, and a
     * preset forces the preset back.
     */
    private void onAutoOpenClicked(Context context, View view) {
        if (!this.autoOpenCheckBox.isEnabled()) {
            ToastUtil.show(context.getString(R.string.deal_dialog_helper_break_scope_disabled_toast));
        } else if (isAutoReopenEnabled()) {
            resetAutoOpenInput();
            ToastUtil.show(context.getString(R.string.deal_single_break_auto_reopen_running_service_preset_toast));
        } else {
            this.autoOpenCheckBox.setChecked(!this.autoOpenCheckBox.isChecked());
        }
    }

    /**
     * At least one of the seven scope boxes must be checked. Only when every restore item
     * validates is the editor hidden (GONE) and the summary view shown again.
     */
    private void onSaveScopeClicked(Context context, View view, View view2) {
        if (!this.closeServiceBox.isChecked() && !this.skipPunishBox.isChecked() && !this.closePunishJobBox.isChecked() && !this.closeAppMonitorBox.isChecked() && !this.cancelCloseConditionBox.isChecked() && !this.cancelDelayBox.isChecked() && !this.cancelPasswordBox.isChecked()) {
            ToastUtil.show(context.getString(R.string.deal_dialog_helper_select_at_least_one_scope));
        } else if (isAllScopesValid()) {
            this.scopeLayoutGroup.setVisibility(8);
            view.setVisibility(0);
        }
    }

    /**
     * Hides the summary view and opens the scope editor. onBuildDone triggers it once through
     * performClick, usually before depositMillis is loaded, in which case the deposit toast is
     * skipped. It also warns when the lock scopes are unavailable.
     */
    private void onScopeLayoutClicked(View view, Context context, View view2) {
        view.setVisibility(8);
        if (this.depositMillis != -1L) {
            String string = context.getString(R.string.deal_dialog_helper_exceed_violation_condition);
            String string2 = context.getString(R.string.deal_dialog_helper_auto_set_minutes_to_open_service);
            String string3 = context.getString(R.string.deal_dialog_helper_minutes_later_auto_open_service);
            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(R.string.deal_dialog_helper_deposit_set_prefix));
            sb.append(this.depositDesc);
            sb.append(context.getString(R.string.deal_dialog_helper_deposit_set_suffix));
            sb.append(this.depositMillis == 0L ? string : string2 + (this.depositMillis / 60000L) + string3);
            ToastUtil.showLong(sb.toString());
            if (this.depositMillis > 0L && !isAutoReopenEnabled()) {
                this.autoOpenMinutesEdit.setText("" + (this.depositMillis / 60000L));
                this.autoOpenCheckBox.setChecked(true);
            }
        }
        resetAutoOpenInput();
        if (!isCurrentLockEnabled()) {
            ToastUtil.show(context.getString(LockStatus.isActive() ? R.string.deal_dialog_helper_skip_current_punish_disabled_toast : R.string.deal_dialog_helper_break_scope_disabled_toast));
        } else if (!isSkipPunishAllowed()) {
            ToastUtil.show(context.getString(R.string.skip_current_punish_not_allowed_in_current_page));
        }
        this.scopeLayoutGroup.setVisibility(0);
        // The save button captures this summary view, so saving shows it again.
        this.saveScopeButton.setOnClickListener(view3 -> onSaveScopeClicked(context, view, view3));
    }

    /**
     * Marks the choice confirmed and re-enters startPayment through payTypeCallback with the same
     * method.
     */
    private void onPayTypeChosen(PaymentMethod paymentMethod) {
        this.payConfirmed = true;
        this.payTypeCallback.onResult(paymentMethod);
    }

    /**
     * Pay flow, checked in order: the three agreements, a closed scope editor, loaded limits, a
     * valid minutes field, the one-time deposit tip, login, an installed Alipay app, then a
     * confirmation dialog. Only the confirmed re-entry saves the scopes and creates the order.
     */
    private void startPayment(CheckBox checkBox, Context context, CheckBox checkBox2, CheckBox checkBox3, Dialog dialog, ResultCallback3 resultCallback3, Callback2 callback3, DialogHost dialogHost, Callback2 callback32, long j, BaseActivity baseActivity, PaymentMethod paymentMethod) {
        // Read and cleared at once, so any later call without a fresh confirmation shows the
        // dialog again.
        boolean z = this.payConfirmed;
        this.payConfirmed = false;
        if (!checkBox.isChecked()) {
            ToastUtil.showLong(context.getString(R.string.deal_dialog_helper_read_introduction_first));
            return;
        }
        if (!checkBox2.isChecked()) {
            ToastUtil.showLong(context.getString(R.string.deal_dialog_helper_read_refund_info_first));
            return;
        }
        if (!checkBox3.isChecked()) {
            ToastUtil.showLong(context.getString(R.string.deal_dialog_helper_accept_risk_first));
            return;
        }
        // An open editor means the scope choice is not saved yet.
        if (this.scopeLayoutGroup.isShown()) {
            ToastUtil.showLong(context.getString(R.string.deal_dialog_helper_confirm_unlock_scope));
            return;
        }
        if (this.backgroundRecord == null || this.unlockRecord == null) {
            ToastUtil.showLong(context.getString(R.string.deal_dialog_helper_data_loading));
            return;
        }
        int parseInt;
        try {
            // The minutes field is parsed even when auto-open is unchecked, so an empty field
            // blocks payment.
            parseInt = Integer.parseInt(this.autoOpenMinutesEdit.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtil.showLong(context.getString(R.string.deal_dialog_helper_auto_open_service_time_error));
            return;
        }
        if (this.closeServiceBox.isChecked() && this.autoOpenCheckBox.isChecked() && parseInt <= 0) {
            ToastUtil.showLong(context.getString(R.string.deal_dialog_helper_auto_open_service_time_must_greater_than_zero));
            return;
        }
        // The first tap only shows the deposit hint; the next tap continues
        if (!this.hintShown && PreferenceUtil.getBoolean("both_tag_make_deal_enable", false) && this.depositMillis >= 0L) {
            // The tip lists only the limits that are above 0, and only when the service box is
            // checked. The background hint is appended if any limit was added. The tip is anchored
            // on the dialog icon and returns without paying.
            String string = context.getString(R.string.deal_dialog_helper_deal_hint_title);
            boolean z2 = false;
            if (this.unstableMillis > 0L && this.closeServiceBox.isChecked()) {
                string = string + String.format(context.getString(R.string.deal_dialog_helper_background_unstable_duration_hint1), context.getString(R.string.deal_dialog_helper_background_unstable_duration), Long.valueOf(this.unstableMillis / 60000L), TimeUtil.formatShortDuration((int) (this.backgroundRecord.unstableMillis / 1000L)));
                z2 = true;
            }
            if (this.runningMillis > 0L && this.closeServiceBox.isChecked()) {
                string = string + String.format(context.getString(R.string.deal_dialog_helper_background_running_duration_hint1), context.getString(R.string.deal_dialog_helper_background_running_duration), Long.valueOf(this.runningMillis / 60000L), TimeUtil.formatShortDuration((int) ((86400000L - this.backgroundRecord.stableMillis) / 1000L)));
                z2 = true;
            }
            if (this.accessPermissionMillis > 0L && this.closeServiceBox.isChecked()) {
                string = string + String.format(context.getString(R.string.deal_dialog_helper_background_running_duration_hint2), context.getString(R.string.deal_dialog_helper_access_permission_max_close_duration), Long.valueOf(this.accessPermissionMillis / 60000L), TimeUtil.formatShortDuration((int) (this.unlockRecord.foregroundDuration / 1000L)));
                z2 = true;
            }
            if (z2) {
                string = string + context.getString(R.string.deal_hint_background_operation);
            }
            GuideUtil.showPopupTip(dialog.findViewById(cn.leancloud.R.id.icon), string);
            this.hintShown = true;
            return;
        }
        if (handleLoginRequired(PermissionUtils.getLoginStatus())) {
            return;
        }
        final CurrentUser loadCurrentUser = CurrentUser.loadCurrentUser();
        // Without a user, the dialog closes after the cancel callback. When resultCallback exists,
        // it also receives null.
        if (loadCurrentUser == null) {
            if (resultCallback3 != null) {
                ToastUtil.show(context.getString(R.string.deal_dialog_helper_need_login_first));
                dialog.dismiss();
                if (callback3 != null) {
                    callback3.call();
                }
                resultCallback3.onResult(null);
            } else {
                ToastUtil.show(context.getString(R.string.deal_dialog_helper_not_logged_in));
                dialog.dismiss();
                if (callback3 != null) {
                    callback3.call();
                }
            }
            return;
        }
        PaymentMethod paymentMethod2 = PaymentMethod.ALIPAY;
        // The Alipay path needs the Alipay app to be installed.
        if (paymentMethod == paymentMethod2 && !AlipayPayment.isAlipayInstalled(context)) {
            ToastUtil.showLong(context.getString(R.string.alipay_app_required));
            return;
        }
        if (!z) {
            // Price is selectedPrice with the currency string removed. Days is the break duration
            // divided by one day, floored at 0 when passed. Free days come from priceDaysMap, or 0
            // if the key is missing.
            int price = Integer.parseInt(this.selectedPrice.replace(context.getString(R.string.deal_dialog_helper_yuan), ""));
            int days = (int) (DealDialogHelper.getBreakDuration(getSkipKeys()) / 86400000L);
            Integer num = this.priceDaysMap.get(this.selectedPrice);
            DepositPaymentConfirmationDialog.showInContainer(context, dialogHost, false, price, Math.max(0, days), num == null ? 0 : num.intValue(), paymentMethod, () -> onPayTypeChosen(paymentMethod));
            return;
        }
        // This timestamp drives the "recently paid" toast and the pre-ticked agreement box in
        // onBuildDone.
        PreferenceUtil.putLong("both_tag_last_break_deal_pay_millis", TimeUtil.now());
        // Validates and saves every scope preference. A validation failure stops before any order
        // exists.
        if (!breakDealFull()) {
            return;
        }
        final PaymentBundel.BundelBean.PaymentType paymentType = new PaymentBundel.BundelBean.PaymentType();
        paymentType.code = ChecksumUtil.checksum(this.selectedPrice);
        paymentType.body = context.getString(R.string.deal_dialog_helper_body_unlock_deposit);
        // Fees are in cents: a price of 50 gives 5000 for both the total and the original fee.
        paymentType.totalFee = Integer.parseInt(this.selectedPrice.replace(context.getString(R.string.deal_dialog_helper_yuan), "")) * 100;
        paymentType.type = "deal_break_direct";
        paymentType.originFee = Integer.parseInt(this.selectedPrice.replace(context.getString(R.string.deal_dialog_helper_yuan), "")) * 100;
        paymentType.timeCount = 1;
        paymentType.isHide = false;
        // For WECHAT_APP, the next onResume of the activity arms a check 1 s later. If no purchase
        // callback has arrived by then, a poll is scheduled 10 s after that. The listener removes
        // itself, so it fires only once.
        if (paymentMethod == PaymentMethod.WECHAT_APP && (context instanceof BaseActivity)) {
            ((BaseActivity) context).addLifecycleListener(new BaseActivity.LifecycleListener() {
                private void refreshNow() {
                    scheduleRefresh(false, false);
                }

                private void scheduleRefreshIfWaiting() {
                    if (!payWaitPending) {
                        HandlerUtil.postDelayed(() -> refreshNow(), 10000L);
                    }
                }

                @Override
                public void onResume() {
                    HandlerUtil.postDelayed(() -> scheduleRefreshIfWaiting(), 1000L);
                    ((BaseActivity) context).removeLifecycleListener(this);
                }
            });
        }
        // The config expires 365 days (31536000000 ms) after the current server time. It carries
        // the free days for the chosen price, the break days, and the skip keys as JSON.
        final VipManager.DealConfig dealConfig = new VipManager.DealConfig(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis() + 31536000000L), 1, this.priceDaysMap.get(this.selectedPrice).intValue(), (int) (DealDialogHelper.getBreakDuration(getSkipKeys()) / 86400000L), true, JSON.toJSONString(getSkipKeys()));
        // The main dialog closes before the payment UI starts. Later results arrive through the
        // callbacks, the polls and the refresh dialog.
        dialog.dismiss();
        if (callback3 != null) {
            callback3.call();
        }
        if (paymentMethod == PaymentMethod.WECHAT_QR) {
            PreferenceUtil.putBoolean("main_tag_need_to_refresh_deal_when_start", Boolean.TRUE);
            // The QR path flags a refresh for the next start and opens the refresh dialog when the
            // QR dialog calls back.
            DealQrPaymentDialog.showDealQr(context, dialogHost, paymentType, dealConfig, () -> showRefreshDialog());
            return;
        }
        ToastUtil.show(context.getString(R.string.create_order));
        final VipManager.PaymentCallback paymentCallback = new VipManager.PaymentCallback() {
            private void refreshNow() {
                scheduleRefresh(false, false);
            }

            private void refreshIfWaiting() {
                if (!payWaitPending) {
                    HandlerUtil.post(() -> refreshNow());
                }
            }

            @Override
            public void onError(Throwable th) {
                if (isLoginError(loadCurrentUser, th)) {
                    return;
                }
                if (!TextUtils.isEmpty(th.getMessage())) {
                    ToastUtil.showThrowable(th);
                }
            }

            @Override
            public void onLaunched() {
                PreferenceUtil.putBoolean("main_tag_need_to_refresh_deal_when_start", Boolean.TRUE);
                if (paymentMethod == PaymentMethod.WECHAT_APP) {
                    Callback2 callback = callback32;
                    if (callback != null) {
                        callback.call();
                    }
                }
                // When the limit j is positive, the hint shows after j/2 and a fallback poll runs
                // after j unless a purchase callback has already arrived. Example: 60000 ms gives
                // 30 s and 60 s.
                if (j > 0L) {
                    HandlerUtil.postDelayed(successHintRunnable, j / 2L);
                    HandlerUtil.postDelayed(() -> refreshIfWaiting(), j);
                }
            }

            @Override
            public void onStart() {
                ActionDispatcher.dispatchAction(this);
            }
        };
        // onComplete schedules one poll 3 s later. onSuccess starts the immediate burst. Both
        // clear the start-up refresh flag and mark payWaitPending.
        PurchaseCallback purchaseCallback = new PurchaseCallback() {
            @Override
            public void onComplete() {
                PreferenceUtil.putBoolean("main_tag_need_to_refresh_deal_when_start", Boolean.FALSE);
                payWaitPending = true;
                scheduleRefresh(false, false);
            }

            @Override
            public void onSuccess() {
                PreferenceUtil.putBoolean("main_tag_need_to_refresh_deal_when_start", Boolean.FALSE);
                payWaitPending = true;
                scheduleRefresh(true, false);
            }
        };
        if (paymentMethod == paymentMethod2) {
            // Without an activity, the Alipay order runs in DealPaymentActivity and the host is
            // closed.
            if (baseActivity == null) {
                DealPaymentActivity.start(context, paymentType, dealConfig, purchaseCallback);
                dialogHost.finish();
            } else {
                VipManager.getInstance().payWithMethod(baseActivity, paymentType, dealConfig, null, true, paymentMethod, paymentCallback, purchaseCallback);
            }
        } else {
            VipManager.getInstance().startWePayDefault(context, paymentType, dealConfig, paymentCallback, purchaseCallback);
        }
    }

    public static Boolean isPaymentAvailable(Context context) {
        return VipManager.isWeChatInstalled(context);
    }

    /**
     * Opens the manual refresh dialog, but only when the scope editor is closed and the scopes
     * save without a validation error.
     */
    private void onAlreadyPayClicked(Context context, View view) {
        if (this.scopeLayoutGroup.isShown()) {
            ToastUtil.showLong(context.getString(R.string.deal_dialog_helper_confirm_unlock_scope));
            return;
        }
        if (!breakDealFull()) {
            return;
        }
        showRefreshDialog();
    }

    /**
     * Acts only for the current attempt. Bumping requestSeq makes any late result of the timed-out
     * attempt be ignored.
     */
    private void onRefreshTimeout(int i, Context context, String str) {
        if (i != this.requestSeq || this.refreshDialog == null) {
            return;
        }
        this.requestSeq++;
        setRefreshState(context.getString(R.string.deal_refresh_timeout), str, false);
    }

    /**
     * A box tagged FALSE by setScopeEnabled is unchecked again with the listener muted, and
     * explains why. An untagged box is treated as allowed.
     */
    private void onScopeCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.ignoreCheckChange) {
            return;
        }
        Object tag = buttonView.getTag();
        if ((tag instanceof Boolean) && !Boolean.TRUE.equals(tag)) {
            this.ignoreCheckChange = true;
            buttonView.setChecked(false);
            this.ignoreCheckChange = false;
            ToastUtil.show(getScopeDisabledMessage(buttonView));
            return;
        }
        this.hintShown = false;
        refreshScopeState();
        refreshPrice();
    }

    /**
     * Same rules as onScopeCheckChanged, for the running-service box.
     */
    private void onCloseServiceCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.ignoreCheckChange) {
            return;
        }
        Object tag = buttonView.getTag();
        if ((tag instanceof Boolean) && !Boolean.TRUE.equals(tag)) {
            this.ignoreCheckChange = true;
            buttonView.setChecked(false);
            this.ignoreCheckChange = false;
            ToastUtil.show(getScopeDisabledMessage(buttonView));
            return;
        }
        this.hintShown = false;
        refreshScopeState();
        refreshPrice();
    }

    /**
     * Closing the refresh dialog invalidates the attempt in progress, cancels its timeout and
     * releases the dialog, so later results find refreshDialog null and are dropped.
     */
    private void onRefreshDialogDismissed(Dialog dialog) {
        this.requestSeq++;
        Runnable runnable = this.timeoutRunnable;
        if (runnable != null) {
            HandlerUtil.removeCallbacks(runnable);
            this.timeoutRunnable = null;
        }
        this.refreshDialog = null;
        this.refreshing = false;
    }

    /**
     * Each retry takes a new sequence number. The callbacks capture it, so only the newest attempt
     * can update the dialog.
     */
    public final void retryRefresh() {
        int i = this.requestSeq + 1;
        this.requestSeq = i;
        final CurrentUser loadCurrentUser = CurrentUser.loadCurrentUser();
        if (loadCurrentUser == null) {
            if (handleLoginRequired(PermissionUtils.getLoginStatus())) {
                return;
            }
            // Without a user and with no relogin needed, the dialog shows the not-logged-in state
            // with code U0.
            setRefreshState(hostContext.getString(R.string.deal_dialog_helper_not_logged_in_query), "BR1 U0", false);
            return;
        }
        setRefreshState(hostContext.getString(R.string.deal_refresh_fetching), "BR1 C0", true);
        scheduleRefreshTimeout(i, "BR1 C9");
        DealPaymentSaver.getDeals(true).subscribe(RxSchedulers.observer(list -> onRefreshRecords(i, hostContext, refreshDoneCallback, list), th -> onRefreshRecordsError(i, loadCurrentUser, hostContext, th)));
    }

    /**
     * Shows a final state only for the current attempt, and cancels its timeout first so the
     * timeout cannot overwrite the result.
     */
    public final void showRefreshResult(int i, String str, String str2) {
        if (i != this.requestSeq || this.refreshDialog == null) {
            return;
        }
        Runnable runnable = this.timeoutRunnable;
        if (runnable != null) {
            HandlerUtil.removeCallbacks(runnable);
            this.timeoutRunnable = null;
        }
        setRefreshState(str, str2, false);
    }

    /**
     * For the skip-punish box, "not allowed on this page" wins over "lock not enabled". Every
     * other case gets the generic disabled text.
     */
    public final String getScopeDisabledMessage(@Nullable CompoundButton compoundButton) {
        if (compoundButton == this.skipPunishBox && !isSkipPunishAllowed()) {
            return this.hostContext.getString(R.string.skip_current_punish_not_allowed_in_current_page);
        }
        if (compoundButton == this.skipPunishBox && !isCurrentLockEnabled()) {
            return this.hostContext.getString(LockStatus.isActive() ? R.string.deal_dialog_helper_skip_current_punish_disabled_toast : R.string.deal_dialog_helper_break_scope_disabled_toast);
        }
        return this.hostContext.getString(R.string.deal_dialog_helper_break_scope_disabled_toast);
    }

    /**
     * The displayed price comes from getMaxBreakDays for the keys currently selected.
     */
    public final int getDisplayedPrice() {
        return DealDialogHelper.getMaxBreakDays(getSkipKeys());
    }

    public final long getDurationMillis() {
        return DealDialogHelper.getBreakDuration(getSkipKeys());
    }

    /**
     * Builds the skip-key list from the checked boxes in a fixed order. The skip-punish,
     * punish-job and app-monitor boxes all map to the same lock key, which is offered to addUnique
     * once per condition.
     */
    public final List<String> getSkipKeys() {
        ArrayList<String> list = new ArrayList<>();
        if (this.closeServiceBox.isChecked()) {
            DealDialogHelper.addUnique(list, "close_condition:switch:both_tag_is_run_service");
        }
        if (this.cancelDelayBox.isChecked()) {
            DealDialogHelper.addUnique(list, "both_tag_deal_single_break_global_anti_modify");
        }
        if (this.cancelPasswordBox.isChecked()) {
            DealDialogHelper.addUnique(list, "close_condition:page:self_control_setting");
        }
        if (this.cancelCloseConditionBox.isChecked() && !TextUtils.isEmpty(this.closeConditionKey)) {
            DealDialogHelper.addUnique(list, DealDialogHelper.closeConditionScopeKey(this.closeConditionKey));
        }
        if (this.skipPunishBox.isChecked()) {
            DealDialogHelper.addUnique(list, getCurrentLockKey());
        }
        if (this.closePunishJobBox.isChecked() || this.closeAppMonitorBox.isChecked()) {
            DealDialogHelper.addUnique(list, getCurrentLockKey());
        }
        return list;
    }

    public final String getCurrentLockKey() {
        // An empty breakKey falls back to the shared current-lock key, both here and in
        // isCurrentLockEnabled and bindLongClickListeners.
        return TextUtils.isEmpty(this.breakKey) ? "both_tag_deal_single_break_current_lock" : this.breakKey;
    }

    public final boolean isAutoReopenEnabled() {
        return this.autoReopenMinutes != 0;
    }

    public final boolean isCurrentLockEnabled() {
        return TextUtils.isEmpty(this.breakKey) ? DealSingleBreakSettingCard.isKeyAllowed("both_tag_deal_single_break_current_lock") : DealSingleBreakSettingCard.isKeyAllowed(this.breakKey);
    }

    public final boolean isSkipPunishAllowed() {
        return DealDialogHelper.isBreakAllowedFor(this.hostContext);
    }

    /**
     * Computes the limits off the main thread with ioToMain and applies them back on it. Any
     * exception becomes an error toast.
     */
    public final void loadBreakInfo() {
        Observable.fromCallable(() -> computeBreakLimits(hostContext)).compose(RxSchedulers.ioToMain()).subscribe(RxSchedulers.observer(str -> applyBreakLimits(hostContext, str), th -> showDealInfoError(th)));
    }

    /**
     * Integers are tried first, then decimals: "2" gives 2.0 and "1.5" gives 1.5. Anything else
     * gives -1.0.
     */
    public double parsePriceValue(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(str);
            } catch (NumberFormatException e2) {
                return -1.0d;
            }
        }
    }

    @Override
    public void onBuildDone(final Dialog dialog) {
        super.onBuildDone(dialog);
        this.dialog = dialog;
        dialog.cornerRadius(DensityUtil.dpToPx(8.0f));
        dialog.contentMargin(0);
        dialog.layoutParams(-1, -2);
        // A payment within the last 10 minutes (600000 ms) triggers a reminder toast.
        if (TimeUtil.now() - PreferenceUtil.getLong("both_tag_last_break_deal_pay_millis", 0L) < 600000L) {
            ToastUtil.showWithDuration(this.hostContext.getString(R.string.deal_dialog_helper_recently_paid), 1);
        }
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(view2 -> dismissAndRun(dialog, cancelCallback, view2));
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.agreement_of_deal);
        final CheckBox checkBox2 = (CheckBox) dialog.findViewById(R.id.agreement_of_refund);
        final CheckBox checkBox3 = (CheckBox) dialog.findViewById(R.id.agreement_of_lose_money);
        // The first agreement is pre-ticked once any pay time has ever been stored.
        checkBox.setChecked(PreferenceUtil.contains("both_tag_last_break_deal_pay_millis"));
        final View view = dialog.findViewById(R.id.break_scope);
        this.scopeLayoutGroup = dialog.findViewById(R.id.break_scope_layout_group);
        this.autoOpenLayout = dialog.findViewById(R.id.break_scope_auto_open_running_service_layout);
        this.autoOpenMinutesEdit = (EditText) dialog.findViewById(R.id.break_scope_auto_open_running_service_et);
        this.autoOpenCheckBox = (CheckBox) dialog.findViewById(R.id.break_scope_auto_open_running_service);
        this.closeServiceBox = (CheckBox) dialog.findViewById(R.id.break_scope_close_running_service);
        this.skipPunishBox = (CheckBox) dialog.findViewById(R.id.break_scope_skip_current_punish);
        this.closePunishJobBox = (CheckBox) dialog.findViewById(R.id.break_scope_close_current_punish_job);
        this.closeAppMonitorBox = (CheckBox) dialog.findViewById(R.id.break_scope_close_current_app_monitor);
        this.cancelCloseConditionBox = (CheckBox) dialog.findViewById(R.id.break_scope_cancel_close_condition);
        this.cancelDelayBox = (CheckBox) dialog.findViewById(R.id.break_scope_cancel_delay_setting);
        this.cancelPasswordBox = (CheckBox) dialog.findViewById(R.id.break_scope_cancel_password);
        this.saveScopeButton = dialog.findViewById(R.id.save_break_scope);
        // A preset fills the minutes field and checks auto-open. Otherwise the box follows the
        // deal preference or the saved reopen choice.
        if (isAutoReopenEnabled()) {
            this.autoOpenMinutesEdit.setText(String.valueOf(this.autoReopenMinutes));
            this.autoOpenCheckBox.setChecked(true);
        } else {
            this.autoOpenCheckBox.setChecked(PreferenceUtil.getBoolean("both_tag_make_deal_enable", false) || PreferenceUtil.getBoolean("break_deal_scope_reopen_running_service", false));
        }
        updateAutoOpenInputState();
        this.autoOpenLayout.setOnClickListener(view2 -> onAutoOpenClicked(hostContext, view2));
        // Loading starts here but finishes later. Until it does, startPayment shows the loading
        // toast.
        loadBreakInfo();
        // An individual monitor shows only the app-monitor box, any other monitor shows only the
        // punish-job box, and with no wrapper both are hidden. Hidden boxes are unchecked so they
        // add no skip keys.
        if (appUsageWrapper != null) {
            if (appUsageWrapper.setting.individual) {
                this.closeAppMonitorBox.setVisibility(0);
                this.closePunishJobBox.setVisibility(8);
                this.closePunishJobBox.setChecked(false);
            } else {
                this.closeAppMonitorBox.setVisibility(8);
                this.closePunishJobBox.setVisibility(0);
                this.closeAppMonitorBox.setChecked(false);
            }
        } else {
            this.closeAppMonitorBox.setVisibility(8);
            this.closePunishJobBox.setVisibility(8);
            this.closeAppMonitorBox.setChecked(false);
            this.closePunishJobBox.setChecked(false);
        }
        // With a close-condition key, that scope alone starts checked. Every other box is cleared
        // under the guard so no listener fires.
        if (TextUtils.isEmpty(closeConditionKey)) {
            this.cancelCloseConditionBox.setVisibility(8);
            this.cancelCloseConditionBox.setChecked(false);
        } else {
            this.cancelCloseConditionBox.setText(Html.fromHtml(StringFormatter.fill(hostContext.getString(R.string.deal_dialog_helper_cancel_close_condition_scope), closeConditionKey)));
            this.cancelCloseConditionBox.setVisibility(0);
            this.ignoreCheckChange = true;
            this.cancelCloseConditionBox.setChecked(true);
            this.skipPunishBox.setChecked(false);
            this.closePunishJobBox.setChecked(false);
            this.closeAppMonitorBox.setChecked(false);
            this.cancelDelayBox.setChecked(false);
            this.cancelPasswordBox.setChecked(false);
            this.closeServiceBox.setChecked(false);
            this.autoOpenCheckBox.setChecked(false);
            this.ignoreCheckChange = false;
        }
        updateSkipPunishText();
        // breakItems is still empty at this point, so this pass only sets enabled tags.
        // refreshScopeState runs again on later check changes.
        refreshScopeState();
        bindScopeListeners();
        bindLongClickListeners();
        // Each restore view links a preference key, a target key and a box. updateSkipPunishText
        // reads them, and breakDealFull calls save on each.
        this.breakItems.add(new DealRestoreView(hostContext, "break_deal_scope_skip_current_punish", getCurrentLockKey(), this.skipPunishBox, () -> updateSkipPunishText()));
        this.breakItems.add(new DealRestoreView(hostContext, "break_deal_scope_close_current_punish_job", getCurrentLockKey(), this.closePunishJobBox, () -> updateSkipPunishText()));
        this.breakItems.add(new DealRestoreView(hostContext, "break_deal_scope_close_current_app_monitor", getCurrentLockKey(), this.closeAppMonitorBox, () -> updateSkipPunishText()));
        this.breakItems.add(new DealRestoreView(hostContext, "break_deal_scope_cancel_delay_setting", "both_tag_deal_single_break_global_anti_modify", this.cancelDelayBox, () -> updateSkipPunishText()));
        this.breakItems.add(new DealRestoreView(hostContext, "break_deal_scope_cancel_password", "close_condition:page:self_control_setting", this.cancelPasswordBox, () -> updateSkipPunishText()));
        this.breakItems.add(new DealRestoreView(hostContext, "break_deal_scope_cancel_close_condition", closeConditionKey, this.cancelCloseConditionBox, () -> updateSkipPunishText()));
        updateSkipPunishText();
        view.setOnClickListener(view2 -> onScopeLayoutClicked(view, hostContext, view2));
        // Opens the scope editor as soon as the dialog appears.
        view.performClick();
        final Button button = (Button) dialog.findViewById(R.id.pay_and_break_deal_now);
        Context context = this.hostContext;
        // If the context is not a BaseActivity, the activity is looked up from the button's view.
        final BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : DensityUtil.findActivity(button);
        // Every payment entry point goes through this callback, and onPayTypeChosen re-enters it
        // after confirmation.
        this.payTypeCallback = paymentMethod -> startPayment(checkBox, hostContext, checkBox2, checkBox3, dialog, resultCallback, cancelCallback, dialogHost, successCallback, durationLimitMillis, activity, paymentMethod);
        DealDialogHelper.bindPayButton(button, this.dialogHost, this.payTypeCallback, () -> isPaymentAvailable(hostContext), true);
        View findViewById = dialog.findViewById(R.id.already_pay);
        // A long press on "already paid" runs alreadyPaidCallback and consumes the event.
        findViewById.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view2) {
                Callback2 callback = alreadyPaidCallback;
                if (callback != null) {
                    callback.call();
                }
                return true;
            }
        });
        findViewById.setOnClickListener(view2 -> onAlreadyPayClicked(hostContext, view2));
        this.priceSelect = (SweepSelect) dialog.findViewById(R.id.price_select);
        this.priceLayout = dialog.findViewById(R.id.price_layout);
        this.pricePreText = (TextView) dialog.findViewById(R.id.price_pre);
        this.priceText = (TextView) dialog.findViewById(R.id.price);
        this.startRefundText = (TextView) dialog.findViewById(R.id.start_refund);
        this.refundPointsText = (TextView) dialog.findViewById(R.id.refund_points);
        this.refundDetailText = (TextView) dialog.findViewById(R.id.refund_detail);
        this.maxRefundText = (TextView) dialog.findViewById(R.id.max_refund);
        this.introText = (TextView) dialog.findViewById(R.id.intro_a_2_5);
        this.introText.setText(StringUtil.buildColorSpans(hostContext.getString(R.string.break_deal_intro_a_2_5), "1%", hostContext.getResources().getColor(R.color.new_ui_setting_text_import), Typeface.DEFAULT_BOLD));
        this.durationText = (TextView) dialog.findViewById(R.id.duration);
        refreshPrice();
    }

    /**
     * Recomputes the price and refund texts from the selected scopes. Text is shown in place of
     * the selector.
     */
    public final void refreshPrice() {
        this.pricePreText.setVisibility(0);
        this.priceText.setVisibility(0);
        this.priceSelect.setVisibility(8);
        int displayedPrice = getDisplayedPrice();
        // A derived price above 0 replaces the selection. Otherwise the previous selection stays.
        if (displayedPrice > 0) {
            this.selectedPrice = this.hostContext.getString(R.string.deal_dialog_helper_yuan) + displayedPrice;
        }
        // If the derived price is not one of the preset prices (including when it is 0 or below),
        // the price becomes tappable and opens the selector. Otherwise it is fixed and a tap only
        // explains that.
        if (!new ArrayList<>(Arrays.asList(this.priceStrings)).contains(this.hostContext.getString(R.string.deal_dialog_helper_yuan) + displayedPrice)) {
            this.priceText.setBackgroundResource(R.drawable.tf_rect_rounded_light_shape);
            this.priceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPriceSelector();
                }
            });
        } else {
            this.selectedPrice = this.hostContext.getString(R.string.deal_dialog_helper_yuan) + displayedPrice;
            this.priceText.setBackground(null);
            this.priceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.show(hostContext.getString(R.string.deal_dialog_helper_preset_amount));
                }
            });
        }
        this.priceText.setText(this.selectedPrice);
        int parseInt = Integer.parseInt(this.selectedPrice.replace(this.hostContext.getString(R.string.deal_dialog_helper_yuan), ""));
        int intValue = this.priceDaysMap.get(this.selectedPrice).intValue();
        // Refund points are the price times 20: 50 gives 1000.
        this.refundPointsText.setText("" + (parseInt * 20));
        long durationMillis = getDurationMillis();
        // A duration of minus one week (-604800000 ms) is handled as refund disabled: 0% and ￥0.0.
        if (durationMillis == -604800000L) {
            this.durationText.setText(this.hostContext.getString(R.string.deal_dialog_helper_refund_disabled));
            this.startRefundText.setText(this.hostContext.getString(R.string.deal_dialog_helper_refund_disabled_forever));
            this.refundPointsText.setVisibility(8);
            this.refundDetailText.setText("0%");
            this.maxRefundText.setText("￥0.0");
        } else if (durationMillis == 0L) {
            this.startRefundText.setText(this.hostContext.getString(R.string.deal_dialog_helper_refund_not_set));
            StringBuilder sb = new StringBuilder();
            sb.append(intValue);
            sb.append(this.hostContext.getString(R.string.deal_dialog_helper_days_colon_with_newline));
            sb.append(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()));
            sb.append(this.hostContext.getString(R.string.deal_dialog_helper_to));
            sb.append(DealDialogHelper.addDaysToDate(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()), intValue));
            sb.append(this.hostContext.getString(R.string.deal_dialog_helper_excluding_parentheses));
            this.durationText.setText(sb.toString());
            this.refundPointsText.setVisibility(0);
            this.refundDetailText.setVisibility(0);
            this.refundDetailText.setText("100%");
            this.maxRefundText.setText(this.selectedPrice);
        } else {
            String formatDate = TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis());
            long i = durationMillis / 86400000L;
            String addDaysToDate = DealDialogHelper.addDaysToDate(formatDate, (int) i);
            this.startRefundText.setText(i + this.hostContext.getString(R.string.deal_dialog_helper_days_colon_with_newline) + TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()) + this.hostContext.getString(R.string.deal_dialog_helper_to) + addDaysToDate + this.hostContext.getString(R.string.deal_dialog_helper_excluding_parentheses));
            this.refundPointsText.setVisibility(0);
            this.maxRefundText.setVisibility(0);
            this.refundDetailText.setText("");
            long j = intValue;
            // A break shorter than the free period keeps a 100% refund, which starts when the
            // break ends.
            if (i < j) {
                this.durationText.setText(intValue + this.hostContext.getString(R.string.deal_dialog_helper_days_colon_with_newline) + addDaysToDate + this.hostContext.getString(R.string.deal_dialog_helper_to) + DealDialogHelper.addDaysToDate(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()), intValue) + this.hostContext.getString(R.string.deal_dialog_helper_excluding_parentheses));
                this.refundDetailText.setText("100%");
                this.maxRefundText.setText(this.selectedPrice);
            } else {
                // Otherwise the refund is price × (99 − breakDays + freeDays) / 100, floored at 0.
                // Example: price 50, break 20 days, free 14 days gives 50 × 93 / 100 = 46.5, shown
                // as "93%=100-(20-14+1)".
                double parseInt2 = Integer.parseInt(this.selectedPrice.replace(this.hostContext.getString(R.string.deal_dialog_helper_yuan), "")) * (99L - i + j);
                double d = parseInt2 / 100.0d;
                if (d < 0.0d) {
                    d = 0.0d;
                }
                this.durationText.setText(intValue + this.hostContext.getString(R.string.deal_dialog_helper_days_colon) + this.hostContext.getString(R.string.deal_dialog_helper_free_interest_period_shorter_than_prohibition_period));
                NumberFormat percentInstance = NumberFormat.getPercentInstance();
                double d2 = 100L - i + j - 1L;
                String format = percentInstance.format((d2 * 1.0d) / 100.0d);
                this.refundDetailText.setText(format + "=100-(" + i + "-" + intValue + "+1)");
                this.maxRefundText.setText(this.hostContext.getString(R.string.deal_dialog_helper_yuan) + StringUtil.formatDecimal(d, 1));
            }
        }
        // Clears the selector listener so a hidden selector cannot change the price.
        this.priceSelect.setOnSelectResultListener(null);
    }

    /**
     * Validates and then saves every scope. Each restore view is saved first, then the plain scope
     * flags. Target keys are stored only when set and removed otherwise.
     */
    public final boolean breakDealFull() {
        if (!isAllScopesValid()) {
            return false;
        }
        for (DealRestoreView dealRestoreView : this.breakItems) {
            dealRestoreView.save();
        }
        PreferenceUtil.putBoolean("break_deal_scope_skip_current_punish", this.skipPunishBox.isChecked());
        if (this.skipPunishBox.isChecked() && !TextUtils.isEmpty(this.breakKey)) {
            PreferenceUtil.putString("break_deal_scope_skip_current_punish_target_key", this.breakKey);
        } else {
            PreferenceUtil.remove("break_deal_scope_skip_current_punish_target_key");
        }
        PreferenceUtil.putBoolean("break_deal_scope_close_current_punish_job", this.closePunishJobBox.isChecked());
        boolean isChecked = this.closeAppMonitorBox.isChecked();
        PreferenceUtil.putBoolean("break_deal_scope_close_current_app_monitor", isChecked);
        if (this.appUsageWrapper != null && isChecked) {
            // Stores the handler id of the first monitor item whose monitor equals this wrapper's
            // setting. Nothing is stored when none matches.
            Iterator<AppMonitorItem> it = MonitorManager.getInstance().getItems().iterator();
            while (true) {
                if (it.hasNext()) {
                    AppMonitorItem next = it.next();
                    if (this.appUsageWrapper.setting.equals(next.getMonitor())) {
                        PreferenceUtil.putLong("break_deal_scope_close_app_monitor_id", next.getHandlerSaver().getId());
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        PreferenceUtil.putBoolean("break_deal_scope_cancel_delay_setting", this.cancelDelayBox.isChecked());
        PreferenceUtil.putBoolean("break_deal_scope_cancel_password", this.cancelPasswordBox.isChecked());
        PreferenceUtil.putBoolean("break_deal_scope_cancel_close_condition", this.cancelCloseConditionBox.isChecked());
        if (this.cancelCloseConditionBox.isChecked() && !TextUtils.isEmpty(this.closeConditionKey)) {
            PreferenceUtil.putString("break_deal_scope_cancel_close_condition_target_key", this.closeConditionKey);
        } else {
            PreferenceUtil.remove("break_deal_scope_cancel_close_condition_target_key");
        }
        PreferenceUtil.putBoolean("break_deal_scope_close_running_service", this.closeServiceBox.isChecked());
        PreferenceUtil.putBoolean("break_deal_scope_reopen_running_service", this.autoOpenCheckBox.isChecked());
        // An unparsable minutes field is saved as 10.
        int i = 10;
        try {
            i = Integer.parseInt(this.autoOpenMinutesEdit.getText().toString());
        } catch (NumberFormatException e) {
        }
        PreferenceUtil.putInt("break_deal_scope_reopen_running_service_min", i);
        return true;
    }

    /**
     * Only one timeout can be pending: the previous one is cancelled, and the new one fires after
     * 20 s with the given code.
     */
    public final void scheduleRefreshTimeout(final int i, final String str) {
        Runnable runnable = this.timeoutRunnable;
        if (runnable != null) {
            HandlerUtil.removeCallbacks(runnable);
        }
        this.timeoutRunnable = () -> onRefreshTimeout(i, hostContext, str);
        HandlerUtil.postDelayed(this.timeoutRunnable, 20000L);
    }

    /**
     * The tag records whether the scope is allowed. The check listeners and the long-click handler
     * read it. Disabling also unchecks the box with the listeners muted.
     */
    public final void setScopeEnabled(CheckBox checkBox, boolean enabled) {
        if (checkBox == null) {
            return;
        }
        checkBox.setTag(enabled ? Boolean.TRUE : Boolean.FALSE);
        checkBox.setAlpha(enabled ? 1.0f : 0.5f);
        if (!enabled && checkBox.isChecked()) {
            this.ignoreCheckChange = true;
            checkBox.setChecked(false);
            this.ignoreCheckChange = false;
        }
    }

    public final void bindScopeListeners() {
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> onScopeCheckChanged(buttonView, isChecked);
        this.skipPunishBox.setOnCheckedChangeListener(listener);
        this.closePunishJobBox.setOnCheckedChangeListener(listener);
        this.closeAppMonitorBox.setOnCheckedChangeListener(listener);
        this.cancelCloseConditionBox.setOnCheckedChangeListener(listener);
        this.cancelDelayBox.setOnCheckedChangeListener(listener);
        this.cancelPasswordBox.setOnCheckedChangeListener(listener);
        // The running-service box has its own listener, which follows the same rules as the other
        // scope boxes.
        this.closeServiceBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCloseServiceCheckChanged(buttonView, isChecked));
    }

    /**
     * A long press on a scope box starts the unlock for its key. The close-condition box gets one
     * only when a key exists.
     */
    public final void bindLongClickListeners() {
        String string = this.breakKey;
        if (TextUtils.isEmpty(string)) {
            string = "both_tag_deal_single_break_current_lock";
        }
        bindLongClick(this.closeServiceBox, "close_condition:switch:both_tag_is_run_service");
        bindLongClick(this.cancelDelayBox, "both_tag_deal_single_break_global_anti_modify");
        bindLongClick(this.cancelPasswordBox, "close_condition:page:self_control_setting");
        bindLongClick(this.skipPunishBox, string);
        bindLongClick(this.closePunishJobBox, string);
        bindLongClick(this.closeAppMonitorBox, string);
        if (!TextUtils.isEmpty(this.closeConditionKey)) {
            bindLongClick(this.cancelCloseConditionBox, this.closeConditionKey);
        }
    }

    /**
     * Bumping requestSeq above 0 makes the polling handlers stop. The main dialog closes before
     * the refresh dialog opens.
     */
    public final void showRefreshDialog() {
        this.requestSeq++;
        this.dialog.dismiss();
        Callback2 callback = this.cancelCallback;
        if (callback != null) {
            callback.call();
        }
        Dialog.Builder builder = new SimpleDialog.Builder() {
            private void onRetryClicked(View view) {
                if (!DealDialogHelper$1.this.refreshing) {
                    retryRefresh();
                }
            }

            // Runs only if this dialog is still the active refresh dialog, so a dialog that closed
            // before the post runs starts no query.
            private void retryIfCurrent(Dialog dialog) {
                if (DealDialogHelper$1.this.refreshDialog == dialog) {
                    retryRefresh();
                }
            }

            @Override
            public void onBuildDone(final Dialog dialog) {
                super.onBuildDone(dialog);
                DealDialogHelper$1.this.refreshDialog = dialog;
                dialog.cornerRadius(DensityUtil.dpToPx(8.0f));
                dialog.contentMargin(0);
                dialog.layoutParams(-1, -2);
                DealDialogHelper$1.this.refreshStatusText = (TextView) dialog.findViewById(R.id.deal_refresh_status);
                DealDialogHelper$1.this.refreshCodeText = (TextView) dialog.findViewById(R.id.deal_refresh_code);
                DealDialogHelper$1.this.refreshHintText = (TextView) dialog.findViewById(R.id.deal_refresh_hint);
                DealDialogHelper$1.this.refreshProgress = (ProgressBar) dialog.findViewById(R.id.deal_refresh_progress);
                DealDialogHelper$1.this.refreshRetryButton = (Button) dialog.findViewById(R.id.deal_refresh_retry);
                View closeView = dialog.findViewById(R.id.deal_refresh_close);
                final DialogHost host = DealDialogHelper$1.this.dialogHost;
                closeView.setOnClickListener(v -> host.dismissHost());
                DealDialogHelper$1.this.refreshRetryButton.setOnClickListener(v -> onRetryClicked(v));
                // Posting starts the first query after the dialog is shown and its views are
                // bound.
                HandlerUtil.post(() -> retryIfCurrent(dialog));
            }
        };
        builder.contentView(R.layout.dialog_break_deal_refresh_result);
        builder.setCancelable(false);
        // The dialog cannot be cancelled by the user. Its dismissal runs the stale-attempt
        // cleanup.
        builder.setOnDismissListener(dismissed -> onRefreshDialogDismissed(dismissed));
        this.dialogHost.showDialog(builder);
    }

    /**
     * While busy, the spinner shows and the hint and retry are hidden or disabled. A final state
     * reverses all three.
     */
    public final void setRefreshState(String str, String str2, boolean z) {
        this.refreshing = z;
        this.refreshProgress.setVisibility(z ? 0 : 8);
        this.refreshStatusText.setText(str);
        this.refreshCodeText.setText(str2);
        this.refreshHintText.setVisibility(z ? 8 : 0);
        this.refreshRetryButton.setEnabled(!z);
    }

    /**
     * Swaps the price text for the selector, pre-selecting the current price. The first selected
     * index becomes the new price and refreshPrice swaps the text back.
     */
    public final void showPriceSelector() {
        this.pricePreText.setVisibility(8);
        this.priceText.setVisibility(8);
        this.priceSelect.setVisibility(0);
        this.priceLayout.setOnClickListener(null);
        boolean[] selections = new boolean[this.priceStrings.length];
        for (int i = 0; i < this.priceStrings.length; i++) {
            selections[i] = TextUtils.equals(this.selectedPrice, this.priceStrings[i]);
        }
        this.priceSelect.setItemStrings(DealSingleBreakSettingCard.getDealPriceStringArray());
        this.priceSelect.setCurrentSelection(selections);
        this.priceSelect.setOnSelectResultListener(new SweepSelect.OnSelectResultListener() {
            @Override
            public void onSelectResult(boolean[] selected) {
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        selectedPrice = priceStrings[i];
                        refreshPrice();
                        return;
                    }
                }
            }

            @Override
            public void onItemSelect(int index, boolean selected) {
            }
        });
    }

    /**
     * Takes over only when a login status is given and resultCallback exists. Once finished, it
     * reports true without acting again. A finishing activity or a hidden host returns false so
     * callers continue. Otherwise the polls stop, the open dialog closes and the relogin dialog
     * reports the user id.
     */
    public final boolean handleLoginRequired(@Nullable String userId) {
        if (!TextUtils.isEmpty(userId) && this.resultCallback != null) {
            if (this.finished) {
                return true;
            }
            Context context = this.hostContext;
            if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                return false;
            }
            DialogHost host = this.dialogHost;
            if ((host instanceof View) && !((View) host).isShown()) {
                return false;
            }
            this.finished = true;
            Runnable runnable = this.pollRunnable;
            if (runnable != null) {
                HandlerUtil.removeCallbacks(runnable);
            }
            HandlerUtil.removeCallbacks(this.successHintRunnable);
            if (this.refreshDialog != null) {
                // When the refresh dialog is open, the whole host is dismissed instead of only the
                // main dialog.
                this.dialogHost.dismissHost();
            } else {
                this.dialog.dismiss();
                Callback2 callback = this.cancelCallback;
                if (callback != null) {
                    callback.call();
                }
            }
            PermissionUtils.showReloginDialog(this.hostContext, this.dialogHost, userId, () -> resultCallback.onResult(userId));
            return true;
        }
        return false;
    }

    /**
     * A session error counts as a login error only if the user had been loaded and is now logged
     * out, or is still the same user with the same session token. Then the relogin flow is used.
     */
    public final boolean isLoginError(CurrentUser loadCurrentUser, Throwable th) {
        if (loadCurrentUser == null || !SessionErrors.isSessionError(th)) {
            return false;
        }
        CurrentUser loadCurrentUser2 = CurrentUser.loadCurrentUser();
        if (loadCurrentUser2 == null || (TextUtils.equals(loadCurrentUser.getObjectId(), loadCurrentUser2.getObjectId()) && TextUtils.equals(loadCurrentUser.getSessionToken(), loadCurrentUser2.getSessionToken()))) {
            return handleLoginRequired(loadCurrentUser.getObjectId());
        }
        return false;
    }

    /**
     * Refreshes the restore items, then the enabled tag of each scope from its key. The lock
     * scopes also need skip-punish to be allowed on this page.
     */
    public final void refreshScopeState() {
        for (DealRestoreView dealRestoreView : this.breakItems) {
            dealRestoreView.refresh();
        }
        boolean serviceAllowed = DealSingleBreakSettingCard.isKeyAllowed("close_condition:switch:both_tag_is_run_service");
        boolean delayAllowed = DealSingleBreakSettingCard.isKeyAllowed("both_tag_deal_single_break_global_anti_modify");
        boolean passwordAllowed = DealSingleBreakSettingCard.isKeyAllowed("close_condition:page:self_control_setting");
        boolean lockAllowed = isCurrentLockEnabled() && isSkipPunishAllowed();
        boolean closeConditionAllowed = !TextUtils.isEmpty(this.closeConditionKey) && DealSingleBreakSettingCard.isKeyAllowed(this.closeConditionKey);
        updateSkipPunishText();
        setScopeEnabled(this.closeServiceBox, serviceAllowed);
        // Auto-open is usable only when the service scope is allowed and checked. Otherwise it is
        // unchecked silently. With a preset, it is forced back to the preset.
        boolean autoOpenEnabled = serviceAllowed && this.closeServiceBox.isChecked();
        this.autoOpenCheckBox.setEnabled(autoOpenEnabled);
        this.autoOpenLayout.setEnabled(autoOpenEnabled);
        this.autoOpenLayout.setVisibility(this.closeServiceBox.isChecked() ? 0 : 8);
        if (!autoOpenEnabled) {
            this.ignoreCheckChange = true;
            this.autoOpenCheckBox.setChecked(false);
            this.ignoreCheckChange = false;
        } else if (isAutoReopenEnabled()) {
            resetAutoOpenInput();
        }
        updateAutoOpenInputState();
        setScopeEnabled(this.cancelDelayBox, delayAllowed);
        setScopeEnabled(this.cancelPasswordBox, passwordAllowed);
        setScopeEnabled(this.cancelCloseConditionBox, closeConditionAllowed);
        setScopeEnabled(this.skipPunishBox, lockAllowed);
        setScopeEnabled(this.closePunishJobBox, lockAllowed);
        setScopeEnabled(this.closeAppMonitorBox, lockAllowed);
    }

    /**
     * With a preset, the minutes field cannot be edited or focused.
     */
    public final void updateAutoOpenInputState() {
        if (this.autoOpenMinutesEdit == null) {
            return;
        }
        boolean z = !isAutoReopenEnabled();
        this.autoOpenMinutesEdit.setEnabled(z);
        this.autoOpenMinutesEdit.setFocusable(z);
        this.autoOpenMinutesEdit.setFocusableInTouchMode(z);
    }

    /**
     * Writes the preset back into the field and re-checks the box with the listener muted. It does
     * nothing without a preset or before the views are bound.
     */
    public final void resetAutoOpenInput() {
        if (!isAutoReopenEnabled() || this.autoOpenCheckBox == null || this.autoOpenMinutesEdit == null) {
            return;
        }
        this.autoOpenMinutesEdit.setText(String.valueOf(this.autoReopenMinutes));
        updateAutoOpenInputState();
        if (this.autoOpenCheckBox.isEnabled()) {
            this.ignoreCheckChange = true;
            this.autoOpenCheckBox.setChecked(true);
            this.ignoreCheckChange = false;
        }
    }

    public final void updateSkipPunishText() {
        CheckBox checkBox = this.skipPunishBox;
        if (checkBox == null) {
            return;
        }
        boolean z = false;
        for (DealRestoreView dealRestoreView : this.breakItems) {
            // The label switches to the pause text when any restore item reports it is enabled for
            // the skip-punish key.
            z |= dealRestoreView.isEnabledFor("break_deal_scope_skip_current_punish");
        }
        // A disabled lock while a lock is active gets its own label, which takes precedence.
        if (!isCurrentLockEnabled() && LockStatus.isActive()) {
            checkBox.setText(this.hostContext.getString(R.string.deal_dialog_helper_skip_current_punish_disabled_label));
        } else {
            checkBox.setText(this.hostContext.getString(z ? R.string.deal_unlock_pause_current_lock : R.string.skip_current_punish));
        }
    }

    /**
     * Boxes with no key get no long-click handler.
     */
    public final void bindLongClick(@Nullable final CheckBox checkBox, @Nullable final String str) {
        if (checkBox == null || TextUtils.isEmpty(str)) {
            return;
        }
        checkBox.setOnLongClickListener(view -> onScopeLongClick(checkBox, hostContext, str, dialogHost, view));
    }

    /**
     * Validation stops at the first restore item that fails, so only that item's validate runs.
     */
    public final boolean isAllScopesValid() {
        for (DealRestoreView dealRestoreView : this.breakItems) {
            if (!dealRestoreView.validate()) {
                return false;
            }
        }
        return true;
    }

    // Polls the payment records; "immediate" also runs them right away and twice more
    public final void scheduleRefresh(boolean immediate, final boolean showNoRecordTip) {
        // showNoRecordTip reaches onPaymentRecords as whiteList. pollRunnable is replaced by the
        // new runnable.
        Runnable runnable = () -> fetchPaymentRecords(cancelCallback, paymentDoneCallback, showNoRecordTip);
        this.pollRunnable = runnable;
        // Immediate mode polls now, at 3 s and at 10 s, then shows the hint at 15 s. Otherwise a
        // single poll runs at 3 s.
        if (immediate) {
            HandlerUtil.post(runnable);
            HandlerUtil.postDelayed(this.pollRunnable, 3000L);
            HandlerUtil.postDelayed(this.pollRunnable, 10000L);
            HandlerUtil.postDelayed(this.successHintRunnable, 15000L);
        } else {
            HandlerUtil.postDelayed(runnable, 3000L);
        }
    }
}
