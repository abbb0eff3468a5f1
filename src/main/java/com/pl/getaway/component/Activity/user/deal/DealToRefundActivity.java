/*
 * Decides whether a paid deal's deposit needs a refund reminder and shows it as a dialog-style
 * activity with a matching notification. checkRefundNotice loads the deals off the main thread and
 * launchRefundIfNeeded starts this activity for the first deal whose checkRefundState result is
 * active, passing the deal as a JSON extra. bindRefundInfo parses that extra again, re-runs
 * checkRefundState and fills the views, or finishes when nothing needs showing. While the activity
 * is resumed, a Timer refreshes a clock line every ten seconds and may open a time-sync dialog,
 * using nextSyncTime to limit how often. Both buttons record today's notice, and confirm also
 * opens the payment screen.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;

import com.pl.getaway.component.Activity.BaseActivity;
import app.core.CollectionUtils;
import app.core.Analytics2;
import app.core.HideTaskHelper;
import app.core.Observable;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.TimeUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity cannot be left with the back key or by touching outside, so the two buttons set up
 * in initViews are the exits besides an automatic finish.
 */
public class DealToRefundActivity extends BaseActivity {
    public TextView cancelView;
    public TextView confirmView;
    public TextView titleView;
    public TextView subTitleView;
    public TextView detailView;
    public TextView messageView;
    public TextView serverTimeView;
    /**
     * Recreated on every resume, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    public Timer refreshTimer;
    /**
     * Parsed from the intent extra in bindRefundInfo; stays null until then or when parsing yields
     * nothing.
     */
    public DealPaymentSaver saver;
    /**
     * True when the deal's body type is "deal_break_direct"; it picks which payment screen the
     * notification and the confirm button open.
     */
    public boolean isBreakDirect;
    /**
     * Wall-clock millis used to limit the sync dialog; zero lets the first timer tick open it as
     * soon as its other condition holds.
     */
    public long nextSyncTime = 0L;

    /**
     * The static accessors below are what the anonymous timer and dialog classes call to read and
     * write the instance state.
     */
    public static boolean isBreakDirect(DealToRefundActivity instance) {
        return instance.isBreakDirect;
    }

    public static long getNextSyncTime(DealToRefundActivity instance) {
        return instance.nextSyncTime;
    }

    /**
     * Returns the value it stored, so callers can chain on it.
     */
    public static long setNextSyncTime(DealToRefundActivity instance, long nextSyncTime) {
        instance.nextSyncTime = nextSyncTime;
        return nextSyncTime;
    }

    public static void triggerSyncDialog(DealToRefundActivity instance) {
        instance.showSyncTimeDialog();
    }

    public static TextView getServerTimeView(DealToRefundActivity instance) {
        return instance.serverTimeView;
    }

    //region 公共检查入口

    /**
     * 检查是否需要显示退款通知
     */
    public static Observable<Boolean> checkRefundNotice(Context context) {
        // Once today's reminder is recorded, no deals are loaded and the observable emits false at
        // once.
        if (DailyClickSaver.hasNoticedDealRefund()) {
            return Observable.just(false);
        }
        // The preference flag is passed to getDeals as its argument; the mapping runs on the io
        // scheduler, so launchRefundIfNeeded starts the activity from a background thread with
        // whatever context was given.
        return DealPaymentSaver.getDeals(PreferenceUtil.getBoolean("main_tag_need_to_refresh_deal_because_of_refund", false))
                .map(list -> launchRefundIfNeeded(context, list))
                .subscribeOn(RxSchedulers.io());
    }

    /**
     * 启动退款对话框
     * @param context 上下文
     * @param list deal列表
     * @return 是否显示了退款对话框
     */
    public static Boolean launchRefundIfNeeded(Context context, List<DealPaymentSaver> list) throws Exception {
        // A null or empty list emits false without starting anything.
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        // Deals are checked in list order and only the first active one is shown; later active
        // deals wait for another check.
        for (DealPaymentSaver saver : list) {
            RefundStatus status = checkRefundState(saver);
            if (!status.isActive()) {
                continue;
            }

            Intent intent = new Intent(context, DealToRefundActivity.class);
            // NEW_TASK lets the start succeed when the context is the application rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The whole saver travels as a JSON string under this key, which bindRefundInfo reads
            // back and parses.
            intent.putExtra("com.pl.getaway.component.Activity.user.deal.to_refund_saver", JSON.toJSONString(saver));
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 显示退款通知
     * @param contentText 通知内容
     */
    public static void showRefundNotification(String contentText, boolean isBreakDirect) {
        GetAwayApplication context = GetAwayApplication.getInstance();
        // The two booleans are complements of each other, so exactly one payment mode is
        // requested.
        Intent intent = DealPaymentActivity.createPaymentIntent(context, !isBreakDirect, isBreakDirect);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same number serves as the PendingIntent request code, the notification id below and
        // the id the confirm button cancels, so repeated calls update one notification instead of
        // stacking new ones.
        PendingIntent pendingIntent = DealPendingIntentFactory.create(context, 4443432, intent, PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE
        );
        GetAwayService.sendUpdateNotification(new Events.UpdateNotification(contentText, "getaway_account",
                true, true, false, 4443432, pendingIntent));
    }

    /**
     * 检查退款状态
     *
     * @param saver DealPaymentSaver对象
     * @return 退款状态和消息
     */
    public static RefundStatus checkRefundState(DealPaymentSaver saver) {
        // A completed deal never needs a reminder; the default RefundStatus has every flag false,
        // so isActive() is false.
        if (saver.getAlready_complete()) {
            return new RefundStatus();
        }

        // 获取当前时间和完成时间
        String nowStr = TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis());
        String completeDate = saver.getComplete_date();
        // Used in both branches below: the refund-now window needs it in 0 to 2, and the
        // non-broken branch rejects negative values.
        long daysSinceComplete = TimeUtil.daysBetweenStrings(nowStr, completeDate);

        String statusMsg = "";
        String statusTitle = "";
        boolean refundNow = false;
        boolean refundSoon = false;
        boolean notEffectiveYet = false;

        boolean alreadyBreakDeal = saver.getAlready_break_deal();
        if (alreadyBreakDeal && !saver.getAlready_complete()) {
            // 已经违约的情况下
            String breakDealDate = saver.getBreak_deal_date();
            StringBuilder newDateStr = new StringBuilder();
            // The break date must have at least 14 characters; the first eight are split 4-2-2 and
            // joined with hyphens so the date helpers can add days to it.
            if (TextUtils.isEmpty(breakDealDate) || breakDealDate.length() < 14) {
                return new RefundStatus();
            }
            String bdd = newDateStr.append(breakDealDate.substring(0, 4)).append("-")
                    .append(breakDealDate.substring(4, 6)).append("-")
                    .append(breakDealDate.substring(6, 8))
                    .toString();

            // Two deadlines are counted from the break date: the end of the forbidden-refund
            // period and the end of the free-refund period.
            int maxForbiddenRefundDays = saver.getForbiddenRefundDay();
            int maxFreeRefundDays = saver.getDeal_free_refund_days();

            String actualExpireDate = DealDialogHelper.addDaysToDate(bdd, maxForbiddenRefundDays);
            // Both day counts are measured from today's server date to the computed deadline, in
            // the same argument order as daysSinceComplete.
            long daysToForbiddenRefundEnd = TimeUtil.daysBetweenStrings(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()), actualExpireDate);

            if (maxFreeRefundDays == 0) {
                maxFreeRefundDays = 365;// 为0时按365天计
            }
            long daysToFreeRefundEnd = TimeUtil.daysBetweenStrings(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()),
                    DealDialogHelper.addDaysToDate(bdd, maxFreeRefundDays));

            // Refund-now needs all four at once, checked in this order of importance: for example
            // forbidden 10, free 30, daysSinceComplete 2, daysToForbiddenRefundEnd -5 and
            // daysToFreeRefundEnd 15 pass; daysSinceComplete 3 would fail and fall to the branches
            // below.
            if (daysSinceComplete >= 0 && daysSinceComplete < 3
                    && maxForbiddenRefundDays >= 0
                    && daysToForbiddenRefundEnd <= 0
                    && daysToFreeRefundEnd > -100      // 是否过期了很久
            ) {
                refundNow = true;
                statusMsg = String.format(GetAwayApplication.getInstance().getString(R.string.deal_to_refund_max_redemption_period1), saver.getComplete_date(), daysSinceComplete);
                statusTitle = GetAwayApplication.getInstance().getString(R.string.deal_to_refund_deposit_expiring_soon);
            } else { // 其他状态
                // A negative forbidden period never produces a reminder here.
                if (maxForbiddenRefundDays < 0) {
                    return new RefundStatus();
                } else if (maxForbiddenRefundDays == 0) {
                    // With no forbidden period the reminder shows only while daysToFreeRefundEnd
                    // is in -99..7; for 3 the text says the free period ends in 3 days, for -4 it
                    // says it was exceeded by 4 days, and both set refundSoon.
                    if (daysToFreeRefundEnd > 7) {
                        // 距离免费退款还早
                        return new RefundStatus();
                    } else if (daysToFreeRefundEnd <= -100) {
                        // 已过期很久
                        return new RefundStatus();
                    } else {
                        statusMsg = String.format(GetAwayApplication.getInstance().getString(R.string.deal_to_refund_free_refund_period), DealDialogHelper.addDaysToDate(bdd, maxFreeRefundDays));
                        if (daysToFreeRefundEnd > 0) {
                            // 即将过了免费退款的最后期限
                            statusMsg += String.format(GetAwayApplication.getInstance().getString(R.string.deal_to_refund_about_to_exceed_free_period1), daysToFreeRefundEnd);
                            statusTitle = GetAwayApplication.getInstance().getString(R.string.deal_to_refund_about_to_exceed_free_period);
                        } else {
                            // 过了免费退款的最后期限
                            statusMsg += String.format(GetAwayApplication.getInstance().getString(R.string.deal_to_refund_exceeded_free_period1), -daysToFreeRefundEnd);
                            statusTitle = GetAwayApplication.getInstance().getString(R.string.deal_to_refund_exceeded_free_period);
                        }
                        refundSoon = true;
                    }
                } else if (maxForbiddenRefundDays > 0) {
                    // When the forbidden period is shorter than the free one, the same -99..7
                    // window applies and the forbidden period must also be over, meaning
                    // daysToForbiddenRefundEnd is zero or less.
                    if (maxForbiddenRefundDays < maxFreeRefundDays) {
                        if (daysToFreeRefundEnd > 7) {
                            // 距离免费退款还早
                            return new RefundStatus();
                        } else if (daysToFreeRefundEnd <= -100) {
                            // 已过期很久
                            return new RefundStatus();
                        }
                        if (daysToForbiddenRefundEnd > 0) {
                            // 还没到最晚退款日期
                            return new RefundStatus();
                        }
                        statusMsg = String.format(GetAwayApplication.getInstance().getString(R.string.deal_to_refund_free_refund_period), DealDialogHelper.addDaysToDate(bdd, maxFreeRefundDays));
                        if (daysToFreeRefundEnd > 0) {
                            // 即将过了免费退款的最后期限
                            statusMsg += String.format(GetAwayApplication.getInstance().getString(R.string.deal_to_refund_about_to_exceed_free_period1), daysToFreeRefundEnd);
                            statusTitle = GetAwayApplication.getInstance().getString(R.string.deal_to_refund_about_to_exceed_free_period);
                        } else {
                            // 过了免费退款的最后期限
                            statusMsg += String.format(GetAwayApplication.getInstance().getString(R.string.deal_to_refund_exceeded_free_period1), -daysToFreeRefundEnd);
                            statusTitle = GetAwayApplication.getInstance().getString(R.string.deal_to_refund_exceeded_free_period);
                        }
                    } else {
                        // When the forbidden period is at least as long as the free one there is
                        // no upper bound at 7 days; only the -100 cut-off and the end of the
                        // forbidden period gate the reminder.
                        if (daysToFreeRefundEnd <= -100) {
                            // 已过期很久
                            return new RefundStatus();
                        }
                        if (daysToForbiddenRefundEnd > 0) {
                            // 还没到最晚退款日期
                            return new RefundStatus();
                        }
                        statusMsg = String.format(GetAwayApplication.getInstance().getString(R.string.deal_to_refund_free_refund_period), DealDialogHelper.addDaysToDate(bdd, maxFreeRefundDays));
                        if (daysToFreeRefundEnd > 0) {
                            // 即将过了免费退款的最后期限
                            statusMsg += String.format(GetAwayApplication.getInstance().getString(R.string.deal_to_refund_about_to_exceed_free_period1), daysToFreeRefundEnd);
                            statusTitle = GetAwayApplication.getInstance().getString(R.string.deal_to_refund_about_to_exceed_free_period);
                        } else {
                            // 过了免费退款的最后期限
                            statusMsg += String.format(GetAwayApplication.getInstance().getString(R.string.deal_to_refund_exceeded_free_period1), -daysToFreeRefundEnd);
                            statusTitle = GetAwayApplication.getInstance().getString(R.string.deal_to_refund_exceeded_free_period);
                        }
                    }
                    // Every path of the positive-forbidden branch that reaches this line has set
                    // both message and title.
                    refundSoon = true;
                }
            }
        } else {
            if (saver.getAlready_break_deal()) {
                return new RefundStatus();
            }
            // For a deal that was not broken, a missing or non-positive effect period means no
            // reminder.
            int effectDays = saver.getEffect_days();
            if (effectDays <= 0) {
                return new RefundStatus();
            }

            // 获取生效时间
            Calendar payCalendar = Calendar.getInstance();
            payCalendar.setTimeInMillis(saver.getRealPayTimeStamp());
            payCalendar.add(Calendar.DATE, effectDays);
            long effectTimeStamp = payCalendar.getTimeInMillis();
            String effectDateString = TimeUtil.formatDate(effectTimeStamp);
            // Unlike the broken branch, this count starts from TimeUtil.getTodayString(), not from
            // the server clock.
            long effectTimeToNow = TimeUtil.daysBetweenStrings(TimeUtil.getTodayString(), effectDateString);
            // A positive count to the effect date, or a negative daysSinceComplete, returns an
            // inactive result; otherwise the validity-period text is built and notEffectiveYet
            // marks the result active.
            if (effectTimeToNow > 0 || daysSinceComplete < 0) {
                return new RefundStatus();
            }
            // 已经过期了
            statusMsg = String.format(GetAwayApplication.getInstance().getString(R.string.deal_to_refund_validity_period), effectDateString);
            statusTitle = GetAwayApplication.getInstance().getString(R.string.deal_to_refund_deposit_expired);
            notEffectiveYet = true;
        }

        // The flags are copied as computed, so normally exactly one of them is true.
        RefundStatus res = new RefundStatus();
        res.refundNow = refundNow;
        res.refundSoon = refundSoon;
        res.notEffectiveYet = notEffectiveYet;
        res.statusMessage = statusMsg;
        res.statusTitle = statusTitle;
        // The error report does not change the result; the status is still returned as built.
        if (!res.isActive() || TextUtils.isEmpty(res.statusMessage) || TextUtils.isEmpty(res.statusTitle)) {
            GetAwayApplication.getInstance().reportError(new RuntimeException("error check : " + saver));
        }
        return res;
    }

    /**
     * The defaults describe the inactive case, which is what every early return above yields.
     */
    public static class RefundStatus {
        public boolean refundNow = false;
        public boolean refundSoon = false;
        public boolean notEffectiveYet = false;
        public String statusMessage = "";
        public String statusTitle = "";

        /**
         * Any one flag makes the status active; launchRefundIfNeeded and bindRefundInfo both rely
         * on this.
         */
        public boolean isActive() {
            return refundNow || refundSoon || notEffectiveYet;
        }
    }

    //endregion

    public final void bindRefundInfo() {
        // The extra is the one launchRefundIfNeeded writes; a missing or empty value closes the
        // activity before any view is touched.
        String savedStr = getIntent().getStringExtra("com.pl.getaway.component.Activity.user.deal.to_refund_saver");
        if (TextUtils.isEmpty(savedStr)) {
            finish();
            return;
        }

        this.saver = JSON.parseObject(savedStr, DealPaymentSaver.class);
        if (this.saver != null) {
            // The state is computed again here rather than passed in, so a deal that is no longer
            // due when the activity opens, or on a later intent, just finishes.
            RefundStatus refundStatus = checkRefundState(saver);
            boolean refundNow = refundStatus.refundNow;
            boolean refundSoon = refundStatus.refundSoon;
            boolean notEffectiveYet = refundStatus.notEffectiveYet;
            String statusMessage = refundStatus.statusMessage;
            String statusTitle = refundStatus.statusTitle;
            // Set before the branches because showRefundNotification and the confirm button both
            // read it.
            isBreakDirect = TextUtils.equals("deal_break_direct", saver.getBody_type());

            // The fee is divided by 100.0 for display, so a total_fee of 1250 shows as 12.5
            // followed by the unit string; the status message goes on a second grey line.
            Spanned dealInfo = Html.fromHtml("<font size=20 color=\"#2196F3\"><b><big><big><big>"
                    + (saver.getTotal_fee() / 100.0) + getString(R.string.unit_of_yuan) + "</big></big></big></b></font>"
                    + "<br/>"
                    + "<font size=20 color=\"#727272\">" + statusMessage + "</font>"
            );
            // 设置内容
            detailView.setText(dealInfo);
            // The flags are checked from most to least urgent, so refundNow wins if more than one
            // is set; each active case also posts or updates the notification with the status
            // title.
            if (refundNow) {
                titleView.setText(R.string.to_refund_last_title);
                // The substring "1%" is passed with the accent colour and bold typeface to
                // StringUtil.buildColorSpans along with the message text.
                messageView.setText(StringUtil.buildColorSpans(
                        getString(R.string.please_refund_deal_last),
                        "1%", getResources().getColor(R.color.new_ui_accent_color), Typeface.DEFAULT_BOLD));
                showRefundNotification(statusTitle, isBreakDirect);
            } else if (refundSoon) {
                titleView.setText(R.string.to_refund_soon_title);
                messageView.setText(StringUtil.buildColorSpans(
                        getString(R.string.please_refund_deal_soon),
                        "1%", getResources().getColor(R.color.new_ui_accent_color), Typeface.DEFAULT_BOLD));
                showRefundNotification(statusTitle, isBreakDirect);
            } else if (notEffectiveYet) {
                titleView.setText(R.string.deal_uneffect_now_title);
                messageView.setText(R.string.deal_uneffect_now);
                showRefundNotification(statusTitle, isBreakDirect);
            } else {
                // Cleared before finishing so the view does not show an inactive deal's amount.
                detailView.setText("——");
                // 状态无需提醒就退出
                finish();
            }
        } else {
            // Reached when the JSON parses to null.
            detailView.setText("——");
            // 如果没数据，则不显示。
            finish();
        }
    }

    //region 服务器时间显示

    public final void showSyncTimeDialog() {
        // The "sync now" button is the one that triggers the forced sync and the tracking event.
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            // Positive button text; this callback class defines no onPositive.
            @Override
            public String getPositiveText() {
                return getString(R.string.deal_refund_sync_now);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.deal_refund_got_it);
            }

            @Override
            public String getTitle() {
                return getString(R.string.deal_refund_sync_time_error);
            }

            // Choosing the negative button forces a server time sync and records a tracking event
            // named after this activity.
            @Override
            public void onNegative() {
                super.onNegative();
                TimeSyncHandler.syncServerTimeIfNeeded(true);
                Analytics2.trackEvent("click_sync_server_time_manually", DealToRefundActivity.this.getClass().getSimpleName());
            }

            @Override
            public String getMessage() {
                return getString(R.string.deal_refund_time_abnormal) + getString(R.string.deal_refund_sync_time_instructions) + getString(R.string.deal_refund_feedback);
            }

            // Any dismissal sets nextSyncTime to now, which overrides the one-day value set when
            // the timer opened the dialog; the timer can therefore open it again about 60 seconds
            // later if the time check still holds.
            @Override
            public void onDismiss() {
                super.onDismiss();
                DealToRefundActivity.setNextSyncTime(DealToRefundActivity.this, TimeUtil.systemMillis());
            }
        });
    }

    public final void startServerTimeRefresh() {
        // Cancels any earlier timer so only one refresh loop runs, for example when onResume
        // follows onResume without onPause.
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        this.refreshTimer = new Timer(DealToRefundActivity.class.getSimpleName());
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the work is posted to the view to
                // touch the UI on the main thread.
                getServerTimeView(DealToRefundActivity.this).post(new Runnable() {
                    @Override
                    public void run() {
                        // Both conditions must hold: more than 60 seconds have passed since
                        // nextSyncTime, and TimeUtil.now() is below 1000000000000.
                        if (getNextSyncTime(DealToRefundActivity.this) < TimeUtil.systemMillis() - 60 * 1000L   // 过了一分钟后
                                && TimeUtil.now() < 1000000000000L
                        ) {
                            triggerSyncDialog(DealToRefundActivity.this);
                            // Pushes the next allowed dialog a full day ahead so one dialog per
                            // check is shown, until a dismissal resets it.
                            setNextSyncTime(DealToRefundActivity.this, TimeUtil.systemMillis() + 24*60*60*1000L); //下一次下一天
                        }
                        // The clock line is refreshed on every tick, whether or not the dialog was
                        // shown.
                        getServerTimeView(DealToRefundActivity.this).setText(TimeUtil.getTodayString() + "  " + TimeUtil.formatCurrentTime());
                    }
                });
            }
        };
        // The first tick runs at once and then every 10 seconds until stopServerTimeRefresh
        // cancels the timer.
        this.refreshTimer.schedule(task, 0L, 10 * 1000L);
    }


    /**
     * Paired with onPause so no timer thread keeps posting to the view while the activity is
     * hidden.
     */
    public final void stopServerTimeRefresh() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
    }

    //endregion

    //region Activity基础方法

    /**
     * 初始化视图
     */
    public final void initViews() {
        // 控制按钮
        cancelView = findViewById(R.id.cancel);
        // Every view must be found here before bindRefundInfo runs, since it writes to them
        // directly.
        confirmView = findViewById(R.id.confirm);
        // 初始化视图
        titleView = findViewById(R.id.refund_title);
        subTitleView = findViewById(R.id.sub_title);
        detailView = findViewById(R.id.deal_detail);
        messageView = findViewById(R.id.refund_msg);
        serverTimeView = findViewById(R.id.server_time);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling still records today's notice through DailyClickSaver, then closes the
                // dialog.
                DailyClickSaver.setTodayNoticeDealRefund(true);
                DealToRefundActivity.this.finish();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment screen in the mode chosen by isBreakDirect, then records
                // today's notice and removes the reminder notification posted by
                // showRefundNotification.
                Intent intent = DealPaymentActivity.createPaymentIntent(DealToRefundActivity.this, !isBreakDirect, isBreakDirect);
                DealToRefundActivity.this.startActivity(intent);
                DailyClickSaver.setTodayNoticeDealRefund(true);
                NotificationManagerCompat.from(DealToRefundActivity.this).cancel(4443432);
                DealToRefundActivity.this.finish();
                // Called after finish so the task is hidden once this activity stops.
                HideTaskHelper.hideTaskOnStop(DealToRefundActivity.this, true);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the empty onBackPressed, the dialog can only be closed through its buttons
        // or by bindRefundInfo finishing it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_deal_to_refund);
        initViews();
        // Runs after setContentView and initViews because it sets text on the found views and may
        // call finish.
        bindRefundInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // finish() is called again after the activity is already being destroyed.
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent is needed because bindRefundInfo reads its extra from getIntent();
        // without it the old deal would be shown again.
        setIntent(intent);
        bindRefundInfo();
    }

    /**
     * Passes the arguments straight to PendingIntent.getActivity without changing the flags.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
    //endregion

    @Override
    public void onPause() {
        // Stops the clock loop before the superclass pause.
        stopServerTimeRefresh();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the clock loop after the superclass resume; each resume creates a fresh Timer.
        startServerTimeRefresh();
    }

    //不能返回
    @Override
    public void onBackPressed() {
    }

    /**
     * Same as getActivityPendingIntent: a direct call to PendingIntent.getActivity with the
     * caller's flags.
     */
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
