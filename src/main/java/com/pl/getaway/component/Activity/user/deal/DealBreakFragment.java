/*
 * A fragment that lists the user's deal payment records in sections and shows a summary of the
 * deals in effect, with a button that either breaks a deal directly or makes a new one.
 * onCreateView inflates the layout once and calls initViews, which builds the adapter. setDealList
 * sorts the records newest first, sorts them into groups and feeds them to the adapter. It then
 * calls updateSummaryFor, which writes the fee total and date range, a preference flag and a
 * broadcast. In break mode setDealList may prompt to unlock the deposit. Confirming that prompt
 * stores scopes through saveBreakScopes and runs requestUnlock, which ends on success, failure or
 * a 10-second timeout, whichever comes first.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import app.core.BaseFragment;
import app.core.CollectionUtils;
import app.core.DealNoticeHelper;
import app.core.HandlerUtil;
import app.core.LoadingDialog;
import app.core.ResultCallback3;
import app.core.PreferenceUtil;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DealBreakFragment extends BaseFragment {
    public View rootView;
    public TextView statisticsText;
    public TextView countText;
    /**
     * Set only by the one-argument constructor. When true it hides the deal layout, swaps the list
     * title, button colour and text, and makes the button open the default break dialog.
     */
    public boolean breakDirectly = false;
    /**
     * While false, all ended records collapse into a single item of type 2. The adapter's click
     * callback sets it to true, and nothing here sets it back.
     */
    public boolean showEndedRecords = false;
    public TextView actionButton;
    public RecyclerView historyList;
    public DealPaymentAdapter adapter;
    public View dealLayout;

    /**
     * summary and savers are cached so that values set before the views exist are applied later by
     * initViews.
     */
    public CharSequence summary;
    public List<DealPaymentSaver> savers;
    /**
     * The first deal in effect after sorting, which is the one with the newest payment. It is null
     * when no deal is in effect, and the button's click handler branches on it.
     */
    public DealPaymentSaver firstSaver;

    /**
     * Passed to the adapter so that tapping a record opens its detail in the host activity.
     */
    public ResultCallback3<DealPaymentSaver> onSaverClick = new ResultCallback3<DealPaymentSaver>() {
        @Override
        public void onResult(DealPaymentSaver saver) {
            activityOf(DealBreakFragment.this).showDealDetail(saver);
        }
    };


    public static DealPaymentActivity activityOf(DealBreakFragment fragment) {
        return fragment.getDealActivity();
    }

    public static void applyScopes(DealBreakFragment fragment, List<String> scopes) {
        fragment.saveBreakScopes(scopes);
    }

    public static void startUnlockRequest(DealBreakFragment fragment) {
        fragment.requestUnlock();
    }

    /**
     * When the disable flag is set, returns minus seven days in milliseconds (-604800000 =
     * -7*24*3600*1000). Otherwise returns the stored interval, which defaults to plus seven days.
     */
    public static long getRefundInterval() {
        return PreferenceUtil.getBoolean("both_tag_disable_deal_refund", false) ? -604800000L : PreferenceUtil.getLong("both_tag_refund_deal_interval", 604800000L);
    }

    /**
     * Static, so it is shared by every instance. It is set when the user confirms the unlock
     * prompt and cleared on success, failure or timeout; while it is set, promptUnlockDeposit
     * shows nothing.
     */
    public static boolean unlockPending;

    /**
     * Turns scope strings into preference flags. With null scopes every flag is written false and
     * both target keys are removed. When several scopes match in the loop, the last match wins.
     */
    public final void saveBreakScopes(List<String> scopes) {
        boolean closeRunningService = scopes != null && scopes.contains("close_condition:switch:both_tag_is_run_service");
        boolean cancelDelaySetting = scopes != null && scopes.contains("both_tag_deal_single_break_global_anti_modify");
        boolean cancelPassword = scopes != null && scopes.contains("close_condition:page:self_control_setting");
        boolean skipCurrentPunish = scopes != null && scopes.contains("both_tag_deal_single_break_current_lock");
        String closeConditionKey = null;
        String closeAppKey = null;
        if (scopes != null) {
            for (String scope : scopes) {
                // A non-empty stripped value marks a cancel-close-condition scope, and the
                // stripped value is what gets stored as the target.
                String currentCloseKey = DealDialogHelper.stripCancelCloseConditionPrefix(scope);
                if (!TextUtils.isEmpty(currentCloseKey)) {
                    closeConditionKey = currentCloseKey;
                }
                if (!TextUtils.isEmpty(DealDialogHelper.stripSkipPunishTaskPrefix(scope))) {
                    // The whole scope string is kept as the target, not the stripped value. Any
                    // matching scope also forces skipCurrentPunish on.
                    closeAppKey = scope;
                    skipCurrentPunish = true;
                }
            }
        }
        PreferenceUtil.putBoolean("break_deal_scope_close_running_service", closeRunningService);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_delay_setting", cancelDelaySetting);
        PreferenceUtil.putBoolean("break_deal_scope_cancel_password", cancelPassword);
        PreferenceUtil.putBoolean("break_deal_scope_skip_current_punish", skipCurrentPunish);
        // The skip-punish, close-punish-job and close-app-monitor flags always take the same
        // value.
        PreferenceUtil.putBoolean("break_deal_scope_close_current_punish_job", skipCurrentPunish);
        PreferenceUtil.putBoolean("break_deal_scope_close_current_app_monitor", skipCurrentPunish);
        // With only the plain current-lock scope, skipCurrentPunish is true but closeAppKey is
        // null, so this takes the else branch: the target is removed and the monitor id is reset
        // to -1.
        if (skipCurrentPunish && !TextUtils.isEmpty(closeAppKey)) {
            PreferenceUtil.putString("break_deal_scope_skip_current_punish_target_key", closeAppKey);
        } else {
            PreferenceUtil.remove("break_deal_scope_skip_current_punish_target_key");
            PreferenceUtil.putInt("break_deal_scope_close_app_monitor_id", -1);
        }
        // The flag and its target key stay in step: the flag is true exactly when a target is
        // stored.
        PreferenceUtil.putBoolean("break_deal_scope_cancel_close_condition", !TextUtils.isEmpty(closeConditionKey));
        if (TextUtils.isEmpty(closeConditionKey)) {
            PreferenceUtil.remove("break_deal_scope_cancel_close_condition_target_key");
        } else {
            PreferenceUtil.putString("break_deal_scope_cancel_close_condition_target_key", closeConditionKey);
        }
    }

    public final DealPaymentActivity getDealActivity() {
        // Expects the host to be a DealPaymentActivity; any other host makes the cast throw
        // ClassCastException.
        return (DealPaymentActivity) getActivity();
    }

    /**
     * Needs rootView to be inflated already; it runs once, from onCreateView.
     */
    public final void initViews() {
        dealLayout = rootView.findViewById(R.id.deal_layout);
        dealLayout.setVisibility(breakDirectly ? View.GONE : View.VISIBLE);
        DividerCard listTitle = (DividerCard) rootView.findViewById(R.id.list_title);
        listTitle.setText(breakDirectly ? R.string.deal_break_directly_record : R.string.deal_record);
        actionButton = (TextView) rootView.findViewById(R.id.break_deal_now);
        actionButton.setBackgroundResource(breakDirectly ?
                R.drawable.rect_rounded_large_tantan_origin : R.drawable.rect_rounded_large_tantan_blue);
        actionButton.setText(breakDirectly ?
                R.string.break_deal_now : R.string.make_deal_now);
        statisticsText = (TextView) rootView.findViewById(R.id.ocr_month_user_statistics);
        countText = (TextView) rootView.findViewById(R.id.deal_count);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (breakDirectly) {
                    DealDialogHelper.showDefaultBreakDialog(activityOf(DealBreakFragment.this));
                } else if (firstSaver != null) {
                    DialogUtil.showSimpleDialogFromActivity(activityOf(DealBreakFragment.this), new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public CharSequence getMessage() {
                            return getString(R.string.deal_can_make_more_msg);
                        }

                        @Override
                        public void onPositive() {
                            startActivity(DealMakeActivity.newIntent(activityOf(DealBreakFragment.this), null, false));
                        }

                        @Override
                        public String getTitle() {
                            return getString(R.string.attention_title);
                        }

                        @Override
                        public String getPositiveText() {
                            return getString(R.string.confirm_continue_setting);
                        }

                        @Override
                        public String getNegativeText() {
                            return getString(R.string.cancel);
                        }
                    });
                } else {
                    // In this branch firstSaver is null, so this opens the same screen as the
                    // confirmed dialog path, only without the prompt.
                    startActivity(DealMakeActivity.newIntent(activityOf(DealBreakFragment.this), firstSaver, false));
                }
            }
        });

        historyList = (RecyclerView) rootView.findViewById(R.id.ocr_pay_history_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getDealActivity(), LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(layoutManager);
        adapter = new DealPaymentAdapter(getDealActivity(), onSaverClick);
        // Clicking the collapsed "ended" item reveals the ended records.
        adapter.setClickCallback(this::markEndedAndRefresh);
        historyList.setAdapter(adapter);
        // Re-applies a summary and a list that arrived before the views were built.
        if (!TextUtils.isEmpty(summary))
            statisticsText.setText(summary);
        if (!CollectionUtils.isEmpty(savers))
            setDealList(savers);
    }

    /**
     * Refunding status 1 or 3 is refundable at once; status 2 on a completed deal is not. Every
     * other case falls through to the date checks below.
     */
    public final boolean isRefundable(DealPaymentSaver poem) {
        if (poem.getRefundingStatus() == 1) {
            return true;
        }
        if (poem.getRefundingStatus() == 2
                && poem.getAlready_complete()) {
            return false;
        }
        if (poem.getRefundingStatus() == 3) {
            return true;
        }
        // 看看是否在可退款期内
        long end_time = TimeUtil.parseDateMillis(poem.getComplete_date());
        // Day count between today and the completion date as TimeUtil computes it. Broken deals
        // need it to be non-negative.
        long todayMillis = TimeUtil.now();
        long dayInterval = TimeUtil.daysBetweenStrings(TimeUtil.formatDate(todayMillis), poem.getComplete_date());
        int freeDay = poem.getDeal_free_refund_days();
        String breakDate = poem.getBreak_deal_date();
        StringBuilder breakDateFixBuilder = new StringBuilder();
        // Break dates are stored as yyyyMMdd and rebuilt as yyyy-MM-dd, so a non-empty value needs
        // at least 8 characters or substring throws.
        if (!TextUtils.isEmpty(breakDate))
            breakDateFixBuilder
                    .append(breakDate.substring(0, 4))
                    .append("-")
                    .append(breakDate.substring(4, 6))
                    .append("-")
                    .append(breakDate.substring(6, 8));
        String breakDateFix = breakDateFixBuilder.toString();
        long breakDateMillis = TimeUtil.parseDateMillis(breakDateFix);
        // The window runs freeDay plus 120 days from the break date; with freeDay 7 that is 127
        // days, or 10,972,800,000 ms. end_time is read only by the non-zero check below.
        if (breakDateMillis + 24 * 3600 * 1000L * (freeDay + 120) < end_time)
            end_time = breakDateMillis + 24 * 3600 * 1000L * (freeDay + 120);
        // Once the break date is at least freeDay plus 120 days back, broken deals stop being
        // refundable through the dayInterval test.
        if (TimeUtil.daysBetweenStrings(breakDateFix, TimeUtil.getTodayString()) >= freeDay + 120)
            dayInterval = -1;
        // Broken deals are blocked by a negative forbiddenRefundDay. Unbroken deals are refundable
        // only when complete with status 0.
        if (poem.getAlready_break_deal()) {
            if (poem.getForbiddenRefundDay() < 0)
                return false;
            return (!poem.getAlready_complete() || poem.getRefundingStatus() != 0) &&
                    dayInterval >= 0 && end_time != 0;
        } else {
            return poem.getAlready_complete() && poem.getRefundingStatus() == 0;
        }
    }

    /**
     * Safe to call before initViews: the value is cached and shown once statisticsText exists.
     */
    public void setSummary(CharSequence summary) {
        this.summary = summary;
        if (statisticsText != null)
            statisticsText.setText(summary);
    }

    private void markEndedAndRefresh() {
        showEndedRecords = true;
        setDealList(savers);
    }

    /**
     * The shared one-element flag makes sure only the first of timeout, success or failure acts.
     * isAdded guards against the fragment having left its activity during the 10 seconds.
     */
    private void onUnlockTimeout(boolean[] completed, LoadingDialog loadingDialog) {
        if (completed[0]) {
            return;
        }
        completed[0] = true;
        unlockPending = false;
        loadingDialog.dismiss();
        if (isAdded())
            showInfoDialog(getString(R.string.deal_fragment_unlock_result_timeout));
    }

    /**
     * Shows a loading dialog, posts a 10-second timeout and starts the paid unlock. Both success
     * and failure cancel the timeout and clear unlockPending.
     */
    public final void requestUnlock() {
        DealPaymentActivity activity = getDealActivity();
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show(R.string.deal_dialog_helper_data_loading);
        boolean[] completed = new boolean[]{false};
        Runnable timeout = () -> onUnlockTimeout(completed, loadingDialog);
        // 10秒后弹出提示
        HandlerUtil.postDelayed(timeout, 10_000L);
        DealDialogHelper.applyPaidUnlock(new DealDialogHelper.BreakResultCallback() {
            @Override
            public void onSuccess(@NonNull List<String> scopes) {
                // A result that arrives after the timeout already fired is ignored.
                if (completed[0]) {
                    return;
                }
                completed[0] = true;
                HandlerUtil.removeCallbacks(timeout);
                unlockPending = false;
                loadingDialog.dismiss();
                showUnlockedScopes(DealBreakFragment.this, scopes);
            }

            @Override
            public void onFailure(@NonNull String message) {
                if (completed[0]) {
                    return;
                }
                completed[0] = true;
                HandlerUtil.removeCallbacks(timeout);
                unlockPending = false;
                loadingDialog.dismiss();
                // An empty failure message is replaced with a fallback string.
                showUnlockError(DealBreakFragment.this, TextUtils.isEmpty(message) ? getString(R.string.deal_fragment_unlock_result_empty) : message);
            }

            @Override
            public void onDiagnostic(@NonNull String notice) {
                // Diagnostics leave the completion flag alone, so they may arrive any number of
                // times. The callback object itself, not the fragment, is what gets passed on.
                DealNoticeHelper.handleDealNotice(this, notice);
            }
        });
    }

    public static void showUnlockedScopes(DealBreakFragment fragment, List<String> scopes) {
        fragment.showScopesDialog(scopes);
    }

    public static void showUnlockError(DealBreakFragment fragment, String message) {
        fragment.showInfoDialog(message);
    }

    @Override
    public void onStop() {
        // The next setDealList in break mode, with the service flag on, clears this flag and skips
        // the unlock prompt that one time.
        stopped = true;
        super.onStop();
    }

    public boolean stopped;

    /**
     * Sorts the caller's list in place. A null list is stored and returns at once, leaving the
     * adapter and summary untouched.
     */
    public void setDealList(List<DealPaymentSaver> list) {
        this.savers = list;
        if (list == null) {
            return;
        }
        // 根据时间进行逆序排列
        Collections.sort(list, new Comparator<DealPaymentSaver>() {
            @Override
            public int compare(DealPaymentSaver o1, DealPaymentSaver o2) {
                long s1 = o1.getRealPayTimeStamp();
                long s2 = o2.getRealPayTimeStamp();
                // Compares instead of subtracting, so large long values cannot overflow. For
                // s1=200 and s2=100 it returns -1, putting the newer o1 first.
                return s2 < s1 ? -1 : (s2 == s1 ? 0 : 1);
            }
        });
        java.util.List<DealPaymentSaver> effecting = new ArrayList<>();
        java.util.List<DealPaymentSaver> toRefund = new ArrayList<>();
        java.util.List<DealPaymentSaver> refundOrEnded = new ArrayList<>();
        java.util.List<DealPaymentSaver> ended = new ArrayList<>();
        long now = TimeUtil.now();
        for (DealPaymentSaver dealPaymentSaver : list) {
            // Anything paid more than 366 days ago (31,622,400,000 ms) is ended, whatever its
            // state.
            if (now - dealPaymentSaver.getRealPayTimeStamp() > 366 * 24 * 3600 * 1000L) {
                // 超过一年的契约归入已结束
                ended.add(dealPaymentSaver);
                continue;
            }
            if (TextUtils.equals("make_deal", dealPaymentSaver.getBody_type())) {
                // A make_deal that is neither broken nor complete stays in effect while its expiry
                // date (pay time plus effect_days) is still ahead, or when effect_days is 0 or
                // less. Otherwise it waits for a refund.
                if (!dealPaymentSaver.getAlready_break_deal() && !dealPaymentSaver.getAlready_complete()) {
                    // 不是已经结束履约，也未可退款期限，那么就是履约中。但是要注意，短期租赁可能已经过期
                    int effect_days = dealPaymentSaver.getEffect_days();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(dealPaymentSaver.getRealPayTimeStamp());
                    calendar.add(Calendar.DAY_OF_MONTH, effect_days);
                    if (effect_days <= 0 || TimeUtil.daysBetweenStrings(TimeUtil.formatDate(now), TimeUtil.formatDate(calendar.getTimeInMillis())) > 0) {
                        effecting.add(dealPaymentSaver);
                    } else {
                        toRefund.add(dealPaymentSaver);
                    }
                    continue;
                }
                // A finished make_deal goes to "to refund" if it is refundable and not broken, to
                // "pending" if it is refundable and broken, and to "ended" otherwise.
                if (isRefundable(dealPaymentSaver)) {
                    if (!dealPaymentSaver.getAlready_break_deal()) {
                        toRefund.add(dealPaymentSaver);
                    } else {
                        refundOrEnded.add(dealPaymentSaver);
                    }
                } else {
                    ended.add(dealPaymentSaver);
                }
                continue;
            }
            // Other body types go to "pending" when refundable and to "ended" otherwise.
            if (isRefundable(dealPaymentSaver)) {
                refundOrEnded.add(dealPaymentSaver);
            } else {
                ended.add(dealPaymentSaver);
            }
        }
        // Each non-empty group is preceded by a header item of type 0. The groups are ordered in
        // effect, to refund, pending, then ended.
        List<DealPaymentAdapter.ListItem> listItems = new ArrayList<>();
        if (!effecting.isEmpty()) {
            listItems.add(new DealPaymentAdapter.ListItem(getString(R.string.deal_type_effcting), 0));
            for (DealPaymentSaver saver : effecting) {
                listItems.add(new DealPaymentAdapter.ListItem(saver));
            }
        }
        if (!toRefund.isEmpty()) {
            listItems.add(new DealPaymentAdapter.ListItem(getString(R.string.deal_type_to_refund), 0));
            for (DealPaymentSaver saver : toRefund) {
                listItems.add(new DealPaymentAdapter.ListItem(saver));
            }
        }
        if (!refundOrEnded.isEmpty()) {
            listItems.add(new DealPaymentAdapter.ListItem(getString(R.string.deal_type_pending), 0));
            for (DealPaymentSaver saver : refundOrEnded) {
                listItems.add(new DealPaymentAdapter.ListItem(saver));
            }
        }
        if (!ended.isEmpty()) {
            if (showEndedRecords) {
                listItems.add(new DealPaymentAdapter.ListItem(getString(R.string.deal_type_end), 0));
                for (DealPaymentSaver saver : ended) {
                    listItems.add(new DealPaymentAdapter.ListItem(saver));
                }
            } else {
                listItems.add(new DealPaymentAdapter.ListItem(getString(R.string.deal_type_check_end), 2));
            }
        }
        // The adapter is null before initViews; savers was already stored, so initViews replays
        // it.
        if (adapter != null) {
            adapter.setItems(listItems);
        }
        // The summary and firstSaver are computed only from deals in effect.
        updateSummaryFor(effecting);
        if (breakDirectly) {
            if (PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
                if (stopped) {
                    stopped = false;
                    return;
                }
                // Takes the first usable deal in newest-first order (the 10 means ten minutes
                // before the deadline) and prompts for it at most once per call.
                for (DealPaymentSaver dealPaymentSaver : list) {
                    if (!DealDialogHelper.isDealUsable(dealPaymentSaver, 10)) // 期限前十分钟提示可解锁
                        continue;
                    promptUnlockDeposit(dealPaymentSaver);
                    break;
                }
            }
        }
    }

    public final void showInfoDialog(@NonNull String message) {
        // Shows nothing when the fragment is detached or the activity is finishing.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            DialogUtil.showSimpleDialogFromActivity(getDealActivity(), new DialogUtil.EmptyDialogCallback() {
                @Override
                public CharSequence getMessage() {
                    return message;
                }

                @Override
                public String getTitle() {
                    return getString(R.string.attention_title);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.confirm_known);
                }
            });
        }
    }

    public final void showScopesDialog(@NonNull List<String> scopes) {
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            DialogUtil.showSimpleDialogFromActivity(getDealActivity(), new DialogUtil.EmptyDialogCallback() {
                @Override
                public CharSequence getMessage() {
                    // A heading line followed by one "●" bullet line per scope.
                    return getString(R.string.deal_fragment_unlocked_scopes) + "\n\n● " + TextUtils.join("\n● ", scopes);
                }

                @Override
                public String getTitle() {
                    return getString(R.string.deal_fragment_unlocked);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.confirm_known);
                }
            });
        }
    }

    /**
     * list must be non-null. endTime tracks the smallest payment timestamp, whose time_end
     * supplies startTimeS. startTime tracks the latest expiry (pay time plus effect_days), which
     * supplies endTimeS. The text therefore reads from the earliest payment to the latest expiry.
     */
    public final void updateSummaryFor(List<DealPaymentSaver> list) {
        if (!list.isEmpty()) {
            long total_fee = 0;
            long startTime = Long.MIN_VALUE;
            long endTime = Long.MAX_VALUE;
            String startTimeS = "";
            String endTimeS = "";
            for (DealPaymentSaver dealPaymentSaver : list) {
                total_fee += dealPaymentSaver.getTotal_fee();
                if (dealPaymentSaver.getRealPayTimeStamp() < endTime) {
                    endTime = dealPaymentSaver.getRealPayTimeStamp();
                    String time_end = dealPaymentSaver.getTime_end();
                    StringBuilder fixTime = new StringBuilder();
                    if (!TextUtils.isEmpty(time_end))
                        fixTime
                                .append(time_end.substring(0, 4))
                                .append("-")
                                .append(time_end.substring(4, 6))
                                .append("-")
                                .append(time_end.substring(6, 8));
                    startTimeS = fixTime.toString();
                }
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(dealPaymentSaver.getRealPayTimeStamp());
                c.add(Calendar.DAY_OF_MONTH, dealPaymentSaver.getEffect_days());
                if (c.getTimeInMillis() > startTime) {
                    startTime = c.getTimeInMillis();
                    endTimeS = TimeUtil.formatDate(c.getTimeInMillis());
                }
            }
            // total_fee is divided by 100 before the yuan unit is added. For example, fees of 1000
            // and 999 sum to 1999 and show as 19.99.
            double temp = total_fee / 100.0;
            CharSequence summary = Html.fromHtml("<font size=20 color=\"#2196F3\"><b><big><big><big>"
                    + temp + getString(R.string.unit_of_yuan)
                    + "</big></big></big></b></font><br/><font size=20 color=\"#727272\">"
                    + startTimeS + "——" + endTimeS + getString(R.string.deal_fragment_not_contain) + "</font>");
            // This is the newest deal, because the list was sorted before grouping and the groups
            // keep that order.
            firstSaver = list.get(0);
            setSummary(summary);
            if (countText != null) {
                countText.setText(list.size() + getString(R.string.play_doctor_count_unit));
            }
            // actionButton is null before initViews. With deals in effect, the button always offers to
            // make a deal, even in break mode.
            if (actionButton != null)
                actionButton.setText(R.string.make_deal_now);
            // Marks making a deal as enabled and sends a broadcast. The else branch removes the
            // flag only when it was set.
            PreferenceUtil.putBoolean("both_tag_make_deal_enable", true);
            GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_deal_info"));
        } else {
            firstSaver = null;
            setSummary("——");
            if (countText != null) {
                countText.setText("");
            }
            if (actionButton != null)
                actionButton.setText(breakDirectly ? R.string.break_deal_now : R.string.make_deal_now);
            if (PreferenceUtil.getBoolean("both_tag_make_deal_enable", false))
                PreferenceUtil.remove("both_tag_make_deal_enable");
        }
    }

    /**
     * Nothing is shown while an unlock is pending. On confirm, the deal description is parsed as a
     * JSON array of strings and saved as scopes. If parsing throws, the error is ignored, the
     * earlier scope preferences stay, and the unlock is still requested.
     */
    public void promptUnlockDeposit(DealPaymentSaver dealPaymentSaver) {
        if (unlockPending)
            return;
        DialogUtil.showSimpleDialogFromActivity(getDealActivity(), new DialogUtil.EmptyDialogCallback() {
            @Override
            public CharSequence getMessage() {
                return activityOf(DealBreakFragment.this).getString(R.string.deal_fragment_may_not_take_effect_in_time);
            }

            @Override
            public String getTitle() {
                return activityOf(DealBreakFragment.this).getString(R.string.deal_fragment_ten_minutes_unlock_deposit);
            }

            @Override
            public String getPositiveText() {
                return activityOf(DealBreakFragment.this).getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return activityOf(DealBreakFragment.this).getString(R.string.cancel);
            }

            @Override
            public void onPositive() {
                unlockPending = true;
                String dealDescJson = dealPaymentSaver.getDealDescJson();
                if (!TextUtils.isEmpty(dealDescJson)) {
                    try {
                        List<String> strings = JSON.parseArray(dealDescJson, String.class);
                        applyScopes(DealBreakFragment.this, strings);
                    } catch (Throwable ignore) {

                    }
                }
                startUnlockRequest(DealBreakFragment.this);
            }
        });

    }


    /**
     * rootView is cached, so initViews runs once per fragment instance. A reused view is detached
     * from its old parent before it is returned.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_deal_break_directly, container, false);
            initViews();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    /**
     * Android recreates fragments through the no-argument constructor; an instance made that way
     * has breakDirectly false.
     */
    public DealBreakFragment() {
    }

    public DealBreakFragment(boolean breakDirectly) {
        this.breakDirectly = breakDirectly;
    }
}
