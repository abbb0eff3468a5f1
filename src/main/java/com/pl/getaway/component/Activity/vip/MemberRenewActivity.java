/*
 * Decides whether to show a membership reminder, and shows the dialog-style screen that tells the
 * user their membership is about to end or has ended. checkRenewHintWithMode checks, in order:
 * expiry within three days, then a lapsed former payer (weekly), then purchase promotions, then
 * coupons ending within three days. It stops at the first match, records the time in
 * PreferenceUtil where it does so, and opens this activity, MemberBuyHintActivity or a coupon
 * dialog. While resumed, the activity refreshes a clock view every 10 seconds on a Timer. If the
 * clock reads implausibly early, it offers a server time sync.
 */
package com.pl.getaway.component.Activity.vip;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import app.core.Observable;
import app.core.Analytics2;
import de.greenrobot.event.EventBus;
import app.core.FeatureFlags;
import app.core.BillingManager;
import app.core.PreferenceUtil;
import app.core.PrivacyGuard;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.RxSchedulers;
import app.core.TimeUtil;
import app.core.VipManager;
import app.core.CollectionUtils;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.AdRewardSaver;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.db.MultiFunPaymentSaver;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.TimeRangeUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MemberRenewActivity extends BaseActivity {
    /**
     * Millisecond spans: 60 000 ms is one minute, 3 600 000 ms one hour, 86 400 000 ms one day.
     */
    private static final long ONE_MINUTE_MILLIONS = 60000L;
    private static final long ONE_HOUR_MILLIONS = 3600000L;
    private static final long ONE_DAY_MILLIONS = 86400000L;

    public TextView renewTitle;
    public TextView renewMessage;
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView durationText;
    public TextView serverTimeView;
    public Timer refreshTimer;
    /**
     * Gates the time-sync dialog in startServerTimeUpdates. The dialog may show only once this is
     * more than a minute behind the system clock, so 0 allows it on the first tick.
     */
    public long lastSyncMillis = 0;

    /**
     * Normal entry point; forceNotification false means promotion hints first schedule a recheck
     * instead of opening directly.
     */
    public static Observable<Boolean> checkRenewHint(final Context context, final boolean autoEnterPayPage) {
        return checkRenewHintWithMode(context, autoEnterPayPage, false);
    }

    /**
     * The checks run and their side effects (preference writes, activity starts, notifications)
     * happen before this returns. The Boolean only reports whether something was shown. With
     * forceNotification true, the promotion branches open MemberBuyHintActivity at once instead of
     * scheduling another pass.
     */
    public static Observable<Boolean> checkRenewHintWithMode(final Context context, final boolean autoEnterPayPage, boolean forceNotification) {
        if (PrivacyGuard.isHonorOrHuaweiChannel()) {
            return Observable.just(false);
        }
        if (!FeatureFlags.animateTransitions) {
            return Observable.just(false);
        }
        if ((FeatureFlags.googleBuild && BillingManager.getInstance().hasAnyValidPurchase())) {
            return Observable.just(false);
        }

        // Bails out for an activity that is destroyed (isDestroyed exists only from API 17) or
        // finishing, or once DailyClickSaver says the renew notice was already handled.
        if ((context instanceof BaseActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((BaseActivity) context).isDestroyed())
                || ((context instanceof BaseActivity && ((BaseActivity) context).isFinishing())) || DailyClickSaver.hasNoticedMemberRenew()) {
            return Observable.just(false);
        }
        boolean isBaseActivity = context instanceof BaseActivity;
        MonthlyDuration fetchCurrentDuration = VipManager.getInstance().fetchCurrentDuration();
        // True if any WePay or multi-function payment is on record; it selects the promotion path
        // further down.
        boolean hadAliPay = (WePayPaymentSaver.hadPayment() || !MultiFunPaymentSaver.getAllPayment().isEmpty());
        boolean wasPaid = VipManager.getInstance().isPaidMember();
        // Test-hook path: takes the earliest of three candidate times from the ExpiryInfo, each
        // kept only when positive under its own flag condition.
        if (FeatureFlags.enableTestHooks) {
            VipManager.ExpiryInfo expiryInfo = VipManager.getInstance().getAboutToExpire();
            long earliestExpire = -1;
            boolean isSingleOnly = false;
            if (expiryInfo != null) {
                long aboutToExpireTime = !expiryInfo.aboutToExpire && expiryInfo.expireTime > 0
                        ? expiryInfo.expireTime
                        : -1;
                long presentTime = !expiryInfo.presentMember && expiryInfo.startTime > 0
                        ? expiryInfo.startTime
                        : -1;
                long gpExpireTime = expiryInfo.gpMember && expiryInfo.remainTime > 0
                        ? expiryInfo.remainTime
                        : -1;
                // expireTime replaces startTime when startTime is missing or not earlier. Example:
                // expireTime 5, startTime -1, remainTime 3 gives presentTime 5. Then remainTime 3
                // is strictly earlier, so earliestExpire is 3 and the single-buy wording is used.
                if (aboutToExpireTime > 0 && (presentTime <= 0 || presentTime >= aboutToExpireTime)) {
                    presentTime = aboutToExpireTime;
                }
                // On a tie, the membership time wins over remainTime; the single-buy wording
                // applies only when remainTime alone is earliest.
                if (presentTime > 0 && (gpExpireTime <= 0 || gpExpireTime >= presentTime)) {
                    earliestExpire = presentTime;
                    isSingleOnly = false;
                } else if (gpExpireTime > 0) {
                    earliestExpire = gpExpireTime;
                    isSingleOnly = true;
                }
            }
            if (earliestExpire > 0) {
                long remain = earliestExpire - TimeUtil.now();
                //将要过期才直接弹
                if (remain > 0 && ((remain + ONE_DAY_MILLIONS - 1) / ONE_DAY_MILLIONS) <= 3) {
                    // Clears the weekly flag so that, once the membership has lapsed, the "already
                    // ended" reminder is not held back by an earlier showing.
                    PreferenceUtil.putBoolean("main_tag_had_show_member_renew_when_end", false);
                    // NEW_TASK is needed because the context may be a non-activity context.
                    Intent intent = new Intent(context, MemberRenewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    showRenewNotification(context.getString(isSingleOnly ? R.string.single_buy_going_to_end : R.string.member_going_to_end));
                    // The flag and timestamp written here drive the seven-day throttle in the
                    // branch above. An empty branch there means nothing is shown and control moves
                    // on to the promotion checks.
                    return Observable.just(true);
                }
            } else if (PreferenceUtil.getBoolean("main_tag_had_show_member_renew_when_end", false) && TimeUtil.now() - PreferenceUtil.getLong("main_tag_last_show_member_renew_millis", 0L) < (7 * ONE_DAY_MILLIONS)) {
                // 不强制显示判断过期的，按周显示
            } else if (hadAliPay || AdRewardSaver.hadAdMember()) {
                //如果历史上支付过或者有广告会员
                if (!VipManager.getInstance().isAnyMemberNow()) {
                    //并且目前不是任何会员，则提醒去续费
                    PreferenceUtil.putBoolean("main_tag_had_show_member_renew_when_end", true);
                    PreferenceUtil.putLong("main_tag_last_show_member_renew_millis", TimeUtil.now());
                    Intent intent = new Intent(context, MemberRenewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    showRenewNotification(context.getString(R.string.member_already_end));
                    return Observable.just(true);
                }
            }
        } else {
            // Production path: same rules as above, but driven only by the end of the current
            // MonthlyDuration; type "none" counts as no membership.
            if (fetchCurrentDuration != null && (!TextUtils.equals(fetchCurrentDuration.type, "none"))) {
                long remain = fetchCurrentDuration.end - TimeUtil.now();
                //将要过期才弹直接弹
                if (remain > 0 && ((remain + ONE_DAY_MILLIONS - 1) / ONE_DAY_MILLIONS) <= 3) {
                    PreferenceUtil.putBoolean("main_tag_had_show_member_renew_when_end", false);
                    Intent intent = new Intent(context, MemberRenewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    showRenewNotification(context.getString(R.string.member_going_to_end));
                    return Observable.just(true);
                }
            } else if (PreferenceUtil.getBoolean("main_tag_had_show_member_renew_when_end", false) && TimeUtil.now() - PreferenceUtil.getLong("main_tag_last_show_member_renew_millis", 0L) < (7 * ONE_DAY_MILLIONS)) {
                // 不强制显示判断过期的，按周显示
            } else if (hadAliPay || AdRewardSaver.hadAdMember()) {
                //如果历史上支付过或者有广告会员
                if (!VipManager.getInstance().hasAnyMembership()) {
                    //并且目前不是任何会员，则提醒去续费
                    PreferenceUtil.putBoolean("main_tag_had_show_member_renew_when_end", true);
                    PreferenceUtil.putLong("main_tag_last_show_member_renew_millis", TimeUtil.now());
                    Intent intent = new Intent(context, MemberRenewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    showRenewNotification(context.getString(R.string.member_already_end));
                    return Observable.just(true);
                }
            }
        }


        // 判断是否达标促销开启
        if (isBaseActivity) {
            if (!hadAliPay) {
                // 新安装超过10分钟才提示
                if ((!TimeRangeUtil.isNewInstall() || (TimeUtil.now() - TimeRangeUtil.loadFirstInstallMillis() > (10 * ONE_MINUTE_MILLIONS)))
                        && TimeUtil.now() - PreferenceUtil.getLong("main_tag_last_show_member_promotion_millis", 0) >= (autoEnterPayPage ? ONE_DAY_MILLIONS : 3 * ONE_DAY_MILLIONS)
                        && PaymentBundel.getPaymentBundelSync().getDesc_new() != null) {
                    // First pass: calls getPaymentBundelSync(0L), then re-runs this whole check on
                    // the main thread after a short timer with forceNotification true. The hint
                    // opens only if the conditions still hold on that second pass.
                    if (!forceNotification) {
                        PaymentBundel.getPaymentBundelSync(0L);
                        Observable.timer(500L, TimeUnit.MICROSECONDS)
                                .take(1L)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxSchedulers.subscriber(aLong -> recheckPromotionHint(context, autoEnterPayPage, aLong)));
                    } else {
                        MemberBuyHintActivity.start(context, true);
                    }
                    return Observable.just(true);
                }
            } else if ((!wasPaid && (TimeUtil.now() - PreferenceUtil.getLong("main_tag_last_show_200_member_renew_millis", 0) >= (autoEnterPayPage ? ONE_DAY_MILLIONS : 3 * ONE_DAY_MILLIONS)))
                    || (wasPaid && (TimeUtil.now() - PreferenceUtil.getLong("main_tag_last_show_200_member_renew_millis", 0) >= 7 * ONE_DAY_MILLIONS))) {
                PaymentBundel paymentBundel = PaymentBundel.getPaymentBundelSync();
                PaymentBundel.Desc desc_old = paymentBundel.getDesc_old();
                if (!VipManager.getInstance().isLifetimeMember()
                        && (paymentBundel.isPay_diff_for_forever() || desc_old != null)) {
                    if (!forceNotification) {
                        PaymentBundel.getPaymentBundelSync(0L);
                        Observable.timer(500L, TimeUnit.MICROSECONDS)
                                .take(1L)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxSchedulers.subscriber(aLong -> recheckRenewHint(context, autoEnterPayPage, aLong)));
                    } else {
                        MemberBuyHintActivity.start(context, false);
                    }
                    return Observable.just(true);
                }
            }
        }
        // Coupon reminder, at most once per 3 hours. The first usable coupon with under 3 days
        // left opens its dialog; the cast holds because isBaseActivity was checked.
        if (isBaseActivity && !VipManager.getInstance().isLifetimeMember()) {
            //每3小时检测一次，是否有要过期的折扣券
            if (TimeUtil.now() - PreferenceUtil.getLong("main_tag_LAST_SHOW_COUPON_GOING_TO_EXPIRE_MILLIS", 0L) > 3 * ONE_HOUR_MILLIONS) {
                List<CouponSaver> allCanUseCoupons = CouponSaver.getAllCanUseCoupons();
                if (!CollectionUtils.isEmpty(allCanUseCoupons)) {
                    for (CouponSaver coupon : allCanUseCoupons) {
                        long lastRemain = coupon.getLastTime() - TimeUtil.now();
                        if (lastRemain > 0 && lastRemain < 3 * ONE_DAY_MILLIONS) {
                            //3天内到期时提醒
                            MemberBuyHintActivity.showCouponDialog((BaseActivity) context, coupon);
                            return Observable.just(true);
                        }
                    }
                }
            }
        }
        return Observable.just(false);
    }

    /**
     * The aLong timer value is not used; this simply repeats the check in forced mode.
     */
    public static void recheckPromotionHint(Context context, boolean autoEnterPayPage, Long aLong) {
        //二次检测没过就弹出提示
        checkRenewHintWithMode(context, autoEnterPayPage, true);
    }

    public static void recheckRenewHint(Context context, boolean autoEnterPayPage, Long aLong) {
        //二次检测没过就弹出提示
        checkRenewHintWithMode(context, autoEnterPayPage, true);
    }

    /**
     * Posts an UpdateNotification on EventBus that opens VipAct when tapped. 4443431 serves as
     * both the PendingIntent request code and the notification id, and the confirm button cancels
     * that id. FLAG_IMMUTABLE is added on Android 12 and later, where a mutability flag must be
     * given.
     */
    public static void showRenewNotification(String message) {
        GetAwayApplication context = GetAwayApplication.getInstance();
        int vipPendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        Intent vipPageIntent = new Intent(context, com.pl.getaway.component.Activity.vip.VipAct.class);
        vipPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent vipPendingIntent = VipPendingIntents.createActivityPendingIntent(context, 4443431, vipPageIntent, vipPendingFlags);
        EventBus.getDefault().post(new Events.UpdateNotification(message, "getaway_account", false, true, false, 4443431, vipPendingIntent));
    }

    /**
     * Fills the dialog from current membership data. It closes the activity when more than 4 days
     * remain, or in production when there is no duration. Runs from onCreate and again from
     * onNewIntent, so a reused instance is refreshed.
     */
    public final void updateRenewInfo() {
        MonthlyDuration duration = null;
        long targetExpireTime = -1;
        boolean isAdMember = false;
        if (FeatureFlags.enableTestHooks) {
            VipManager.ExpiryInfo expiryInfo = VipManager.getInstance().getAboutToExpire();
            long earliestExpire = -1;
            boolean isSingleOnly = false;
            if (expiryInfo != null) {
                long aboutToExpireTime = !expiryInfo.aboutToExpire && expiryInfo.expireTime > 0
                        ? expiryInfo.expireTime
                        : -1;
                long presentTime = !expiryInfo.presentMember && expiryInfo.startTime > 0
                        ? expiryInfo.startTime
                        : -1;
                long gpExpireTime = expiryInfo.gpMember && expiryInfo.remainTime > 0
                        ? expiryInfo.remainTime
                        : -1;
                // Same three candidates as in checkRenewHintWithMode, but a later candidate
                // replaces an earlier one only if it is strictly earlier. duration and isAdMember
                // follow whichever source wins.
                if (aboutToExpireTime > 0) {
                    duration = VipManager.getInstance().getCurrentDuration();
                    isAdMember = VipManager.getInstance().isClickAdMember();
                    earliestExpire = aboutToExpireTime;
                    isSingleOnly = false;
                }
                if (presentTime > 0 && (earliestExpire <= 0 || presentTime < earliestExpire)) {
                    duration = VipManager.getInstance().getMemberDuration();
                    earliestExpire = presentTime;
                    isAdMember = false;
                    isSingleOnly = false;
                }
                if (gpExpireTime > 0 && (earliestExpire <= 0 || gpExpireTime < earliestExpire)) {
                    earliestExpire = gpExpireTime;
                    duration = null;
                    isAdMember = false;
                    isSingleOnly = true;
                }
            }
            targetExpireTime = earliestExpire;
            // Single-buy case: there is no start date, so a dash stands in before the expiry date.
            if (isSingleOnly && targetExpireTime > 0) {
                durationText.setText(Html.fromHtml("<font size=20 color=\"#009688\"><b>——</b></font>——<font size=20 color=\"#FF5435\"><b>" + TimeUtil.formatDate(targetExpireTime) + "</b></font>"));
                long remain = targetExpireTime - TimeUtil.now();
                if (remain > 0) {
                    // The dialog stays only in the last 4 days. Exactly 4 days left (345 600 000
                    // ms) finishes it; 3.9 days shows the countdown wording.
                    if (remain >= (4 * ONE_DAY_MILLIONS)) {
                        finish();
                        return;
                    }
                    renewTitle.setText(R.string.single_buy_going_to_end);
                    renewMessage.setText(R.string.single_buy_going_to_end_msg);
                } else {
                    renewTitle.setText(R.string.single_buy_already_end);
                    renewMessage.setText(R.string.single_buy_already_end_msg);
                }
                return;
            }
            // With test hooks the dialog stays open with "already ended" text even when no
            // duration is found. The production path below finishes instead.
            if (duration != null && !TextUtils.equals(duration.type, "none") && targetExpireTime > 0) {
                durationText.setText(Html.fromHtml("<font size=20 color=\"#009688\"><b>" + TimeUtil.formatDate(duration.start) + "</b></font>——<font size=20 color=\"#FF5435\"><b>"
                        + TimeUtil.formatDate(targetExpireTime) + "</b></font>"));
                long remain = targetExpireTime - TimeUtil.now();
                //将要过到期前4天，都显示会员倒计时
                if (remain > 0) {
                    if (remain >= (4 * ONE_DAY_MILLIONS)) {
                        finish();
                        return;
                    }
                    if (isAdMember) {
                        renewTitle.setText(R.string.ad_member_going_to_end);
                        renewMessage.setText(R.string.ad_member_going_to_end_msg);
                    } else {
                        renewTitle.setText(R.string.member_going_to_end);
                        renewMessage.setText(R.string.member_going_to_end_msg);
                    }
                } else {
                    renewTitle.setText(R.string.member_already_end);
                    renewMessage.setText(R.string.member_already_end_msg);
                }
            } else {
                durationText.setText("——");
                renewTitle.setText(R.string.member_already_end);
                renewMessage.setText(R.string.member_already_end_msg);
            }
            return;
        }
        duration = VipManager.getInstance().fetchCurrentDuration();
        // Date range runs green start to red end. Remaining time decides between the ad-member or
        // regular "ending" text, the "already ended" text, or closing.
        if (duration != null && (!TextUtils.equals(duration.type, "none"))) {
            durationText.setText(Html.fromHtml("<font size=20 color=\"#009688\"><b>" + TimeUtil.formatDate(duration.start) + "</b></font>——<font size=20 color=\"#FF5435\"><b>"
                    + TimeUtil.formatDate(duration.end) + "</b></font>"));
            long remain = duration.end - TimeUtil.now();
            isAdMember = VipManager.getInstance().isClickAdMember();
            if (remain > 0) {
                //将要过到期前4天，都显示会员倒计时
                if (remain >= (4 * ONE_DAY_MILLIONS)) {
                    finish();
                    return;
                }
                if (isAdMember) {
                    renewTitle.setText(R.string.ad_member_going_to_end);
                    renewMessage.setText(R.string.ad_member_going_to_end_msg);
                } else {
                    renewTitle.setText(R.string.member_going_to_end);
                    renewMessage.setText(R.string.member_going_to_end_msg);
                }
            } else {
                renewTitle.setText(R.string.member_already_end);
                renewMessage.setText(R.string.member_already_end_msg);
            }
        } else {
            durationText.setText("——");
            finish();
        }
    }

    /**
     * Both buttons record today's renew notice in DailyClickSaver and finish, so they are the way
     * out of this dialog.
     */
    public final void initViews() {
        cancelButton = (TextView) findViewById(com.pl.getaway.getaway.R.id.cancel);
        confirmButton = (TextView) findViewById(com.pl.getaway.getaway.R.id.confirm);
        renewTitle = (TextView) findViewById(com.pl.getaway.getaway.R.id.renew_title);
        renewMessage = (TextView) findViewById(com.pl.getaway.getaway.R.id.renew_msg);
        durationText = (TextView) findViewById(com.pl.getaway.getaway.R.id.ocr_month_user_statistics);
        serverTimeView = (TextView) findViewById(R.id.server_time);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyClickSaver.setTodayNoticeMemberRenew(true);
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberRenewActivity.this, VipAct.class);
                startActivity(intent);
                DailyClickSaver.setTodayNoticeMemberRenew(true);
                finish();
                // Removes the reminder notification posted by showRenewNotification under the same
                // id.
                NotificationManagerCompat.from(MemberRenewActivity.this).cancel(4443431);
            }
        });
    }

    public final void showSyncErrorDialog() {
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public void onDismiss() {
                super.onDismiss();
                lastSyncMillis = TimeUtil.systemMillis();
            }

            @Override
            public void onNegative() {
                // The negative button forces a server time sync and logs the manual sync.
                super.onNegative();
                TimeSyncHandler.syncServerTimeIfNeeded(true);
                Analytics2.trackEvent("click_sync_server_time_manually", MemberRenewActivity.this.getClass().getSimpleName());
            }

            @Override
            public String getMessage() {
                return getString(R.string.member_renew_activity_sync_error_msg);
            }

            @Override
            public String getTitle() {
                return getString(R.string.member_renew_activity_sync_error_title);
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.member_renew_activity_sync_error_positive);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.member_renew_activity_sync_error_negative);
            }
        });
    }

    /**
     * A cancelled Timer cannot be rescheduled, so a new one is made each time. The old one is
     * cancelled first so only one ticks.
     */
    public final void startServerTimeUpdates() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer(MemberRenewActivity.class.getSimpleName());
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer thread; posting to the view moves the UI update onto
                // the main thread.
                serverTimeView.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the clock is below the threshold and the last dialog is over a
                        // minute old, show the dialog. lastSyncMillis is then pushed a day ahead,
                        // so without a dismissal it stays quiet for a day plus a minute.
                        if (lastSyncMillis < TimeUtil.systemMillis() - ONE_MINUTE_MILLIONS
                                && TimeUtil.now() < 1000000000000L /*2001年*/) {
                            showSyncErrorDialog();
                            lastSyncMillis = TimeUtil.systemMillis() + ONE_DAY_MILLIONS;
                        }
                        serverTimeView.setText(TimeUtil.getTodayString() + "  " + TimeUtil.formatCurrentTime());
                    }
                });
            }
        };
        // First tick is immediate, then every 10 000 ms.
        refreshTimer.schedule(timerTask, 0, 10_000);
    }

    public final void stopServerTimeUpdates() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog-style window do not close it.
        setFinishOnTouchOutside(false);
        setContentView(com.pl.getaway.getaway.R.layout.activity_member_renew);

        initViews();
        updateRenewInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        // 不允许通过返回键关闭
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateRenewInfo();
    }

    @Override
    public void onPause() {
        stopServerTimeUpdates();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startServerTimeUpdates();
    }

    /**
     * Direct wrapper over PendingIntent.getActivity with the caller's request code and flags.
     */
    public static PendingIntent getPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
