/*
 * Hosts a blank, non-dismissable-by-touch activity whose only purpose is a membership renewal or
 * promotion dialog, built from the synchronously loaded payment bundle; the activity finishes as
 * soon as that dialog closes, or at once if the bundle or the matching description is missing. A
 * static helper shows a separate coupon dialog over any caller activity. Each dialog starts a
 * countdown runnable that reposts itself on HandlerUtil every 37 ms and stops once a one-element
 * boolean array, shared with the dialog's dismiss listener, becomes true. Dismissing through the
 * buttons or the coupon dialog records that today's renewal notice was shown.
 */
package com.pl.getaway.component.Activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.view.dialog.RoundDialog;

import app.core.CouponAdapter;
import app.core.DensityUtil;
import app.core.DialogCouponRewardBinding;
import app.core.DialogMemberRenewBinding;
import app.core.HandlerUtil;
import app.core.HideTaskHelper;
import app.core.ItemCouponBinding;
import app.core.ResultCallback3;
import app.core.PreferenceUtil;
import app.core.TimeUtil;

import java.text.NumberFormat;

public class MemberBuyHintActivity extends BaseActivity {

    /**
     * Dismiss listener of the renew dialog: closes the host activity and raises the shared flag so
     * the countdown stops reposting.
     */
    public static void finishOnDismiss(BaseActivity baseActivity, boolean[] noticeDialogDismissed, DialogInterface dialog) {
        baseActivity.finish();
        noticeDialogDismissed[0] = true;
    }

    /**
     * Close button: marks today's notice as shown, then the dismiss triggers finishOnDismiss,
     * which ends the activity.
     */
    public static void dismissWithNotice(RoundDialog dialog, View v) {
        DailyClickSaver.setTodayNoticeMemberRenew(true);
        dialog.dismiss();
    }

    /**
     * Upgrade button: opens VipAct before dismissing, and passes this activity rather than
     * baseActivity to HideTaskHelper.
     */
    private void openVipCenter(BaseActivity baseActivity, RoundDialog dialog, View v) {
        DailyClickSaver.setTodayNoticeMemberRenew(true);
        baseActivity.startActivity(VipAct.createIntent(baseActivity, 0, true));
        HideTaskHelper.hideTaskOnStop(this, true);
        dialog.dismiss();
    }

    /**
     * Dismiss listener of the coupon dialog; unlike finishOnDismiss it finishes nothing, because
     * the coupon dialog sits over the caller's own activity.
     */
    public static void markNoticeDismissed(boolean[] noticeDialogDismissed, DialogInterface dialog) {
        DailyClickSaver.setTodayNoticeMemberRenew(true);
        noticeDialogDismissed[0] = true;
    }

    public static void dismissDialog(RoundDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Stamps the last-shown time first, so the stamp is written even if building the dialog fails
     * later.
     */
    public static void showCouponDialog(BaseActivity baseActivity, CouponSaver coupon) {
        PreferenceUtil.putLong("main_tag_LAST_SHOW_COUPON_GOING_TO_EXPIRE_MILLIS", TimeUtil.now());
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        PaymentBundel paymentBundel = PaymentBundel.getPaymentBundelSync();
        DialogCouponRewardBinding couponBinding = DialogCouponRewardBinding.inflate(baseActivity.getLayoutInflater());

        // A one-element array gives the lambda and the anonymous runnable a mutable flag they can
        // share while the local itself stays effectively final.
        boolean[] noticeDialogDismissed = new boolean[1];
        RoundDialog roundDialog = new RoundDialog.Builder(baseActivity)
                .setThemeResId(R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent_Success)
                .setCustomView(couponBinding.getRoot())
                .setCancelable(false)
                .setOnDismissListener(dialog -> MemberBuyHintActivity.markNoticeDismissed(noticeDialogDismissed, dialog))
                .build();
        roundDialog.show();

        ItemCouponBinding couponItem = couponBinding.couponItem;
        CouponAdapter.CouponHolder holder = new CouponAdapter.CouponHolder(couponItem.getRoot());

        // The callback closes the dialog whenever the holder reports a result, which its dismiss
        // listener then records.
        holder.bindSimple(paymentBundel, coupon, null, numberFormat, false, false, false, null, null, new ResultCallback3<CouponSaver>() {
            @Override
            public void onResult(CouponSaver data) {
                roundDialog.dismiss();
            }
        }, false);
        couponItem.useButton.setBackground(baseActivity.getResources().getDrawable(R.drawable.bg_coupon_reward_use_btn));
        // The window is 259,200,000 ms: a coupon ending 2 days (172,800,000 ms) from now shows the
        // tip, and so does an already expired coupon, whose difference is negative.
        if (coupon.getLastTime() - TimeUtil.now() < 1000 * 60 * 60 * 24 * 3) {
            couponItem.expireTipView.setVisibility(View.VISIBLE);
            couponItem.expireTipIcon.setVisibility(View.VISIBLE);
        }

        // 更新时间
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                long offsetMillis = coupon.getLastTime() - TimeUtil.now();
                // Splits the remaining time, for example 90,061,001 ms becomes 1 day, 1 h, 1 min,
                // 1 s, 1 ms; a negative offset clamps every field to 0.
                long day = offsetMillis < 0 ? 0 : offsetMillis / (1000 * 60 * 60 * 24);
                long hour = offsetMillis < 0 ? 0 : (offsetMillis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minute = offsetMillis < 0 ? 0 : (offsetMillis % (1000 * 60 * 60)) / (1000 * 60);
                long second = offsetMillis < 0 ? 0 : (offsetMillis % (1000 * 60)) / 1000;
                long mSecond = offsetMillis < 0 ? 0 : (offsetMillis % 1000);
                String remainTimeStr = String.format(baseActivity.getString(R.string.member_buy_hint_activity_time_format), day, hour, minute, second, mSecond);
                couponBinding.timeView.setText(remainTimeStr);
                // The text is refreshed once more before the flag check, so the runnable stops on
                // the first tick after dismissal.
                if (noticeDialogDismissed[0]) {
                    return;
                }
                HandlerUtil.postDelayed(this, 37);
            }
        });


        // Despite the name this is the full screen height; the margin centres a 264 dp view, e.g.
        // 2000 px screen and 792 px view give (2000 - 792) / 2 = 604.
        int statusBarHeight = DensityUtil.getScreenHeight(baseActivity);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) couponBinding.getRoot().getLayoutParams();
        params.topMargin = (int) ((statusBarHeight - DensityUtil.dpToPx(264.0F)) / 2f);

        couponBinding.closeButton.setOnClickListener(v -> dismissDialog(roundDialog, v));
    }

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; onCreate inverts
     * isNewMember into the renew flag.
     */
    public static void start(Context appContext, boolean isNewMember) {
        Intent starter = new Intent(appContext, MemberBuyHintActivity.class);
        if (!(appContext instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra("extra_is_new_member", isNewMember);
        appContext.startActivity(starter);
    }

    /**
     * Renewals use desc_old and new members desc_new; either missing ends the activity without
     * showing anything.
     */
    public final void showRenewDialog(BaseActivity baseActivity, PaymentBundel paymentBundel, boolean isRenew) {
        if (paymentBundel == null) {
            baseActivity.finish();
            return;
        }
        PaymentBundel.Desc desc = isRenew ? paymentBundel.getDesc_old() : paymentBundel.getDesc_new();
        if (desc == null) {
            baseActivity.finish();
            return;
        }
        PreferenceUtil.putLong("main_tag_last_show_200_member_renew_millis", TimeUtil.now());
        PreferenceUtil.putLong("main_tag_last_show_member_promotion_millis", TimeUtil.now());

        DialogMemberRenewBinding renewBinding = DialogMemberRenewBinding.inflate(baseActivity.getLayoutInflater());
        renewBinding.titleView.setText(desc.getTitle());
        renewBinding.subtitleView.setText(desc.getSubtitle());
        // countdownView is visible in both branches; foreverCountdownView appears only for
        // renewals whose bundle pays the difference for forever.
        if (isRenew && paymentBundel.isPay_diff_for_forever()) {
            renewBinding.countdownView.setVisibility(View.VISIBLE);
            renewBinding.foreverCountdownView.setVisibility(View.VISIBLE);
        } else {
            renewBinding.countdownView.setVisibility(View.VISIBLE);
            renewBinding.foreverCountdownView.setVisibility(View.GONE);
        }
        // Takes the largest monthly total fee, 0 if the list is empty; integer division by 100
        // drops the remainder, so 1990 shows as "19".
        int maxFee = 0;
        for (PaymentBundel.BundelBean.PaymentType paymentType : paymentBundel.getMonthly()) {
            maxFee = Math.max(paymentType.getTotalFee(), maxFee);
        }
        renewBinding.priceView.setText(String.format("%d", maxFee / 100));

        boolean[] noticeDialogDismissed = new boolean[1];
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // Each tick regenerates the description and counts down to one day past its parsed
                // current deadline.
                desc.generateMsg(paymentBundel.getAutoDeadLineStartWeekDay());
                long offsetMillis = TimeUtil.parseDateMillis(desc.getCurrentDeadLine()) + 1000L * 60 * 60 * 24 - TimeUtil.now();

                long day = offsetMillis < 0 ? 0 : offsetMillis / (1000 * 60 * 60 * 24);
                long hour = offsetMillis < 0 ? 0 : (offsetMillis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minute = offsetMillis < 0 ? 0 : (offsetMillis % (1000 * 60 * 60)) / (1000 * 60);
                long second = offsetMillis < 0 ? 0 : (offsetMillis % (1000 * 60)) / 1000;
                long mSecond = offsetMillis < 0 ? 0 : (offsetMillis % 1000);
                String remainTimeStr = String.format(MemberBuyHintActivity.this.getString(R.string.member_buy_hint_activity_time_format), day, hour, minute, second, mSecond);
                // The target view is chosen by the bundle flag alone, whatever isRenew is.
                if (paymentBundel.isPay_diff_for_forever()) {
                    renewBinding.foreverCountdownView.setText(remainTimeStr);
                } else {
                    renewBinding.countdownView.setText(remainTimeStr);
                }
                if (noticeDialogDismissed[0]) {
                    return;
                }
                HandlerUtil.postDelayed(this, 37);
            }
        });

        // The runnable was already posted, so the countdown starts before the dialog is shown; any
        // dismissal ends the activity through finishOnDismiss.
        RoundDialog renewDialog = new RoundDialog.Builder(baseActivity)
                .setThemeResId(R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent_Success)
                .setCustomView(renewBinding.getRoot())
                .setCancelable(false)
                .setOnDismissListener(dialog -> MemberBuyHintActivity.finishOnDismiss(baseActivity, noticeDialogDismissed, dialog))
                .build();
        renewDialog.show();


        int statusBarHeight = DensityUtil.getScreenHeight(baseActivity);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) renewBinding.getRoot().getLayoutParams();
        // Same centring as the coupon dialog, using a 464 dp height.
        params.topMargin = (int) ((statusBarHeight - DensityUtil.dpToPx(464.0F)) / 2f);

        // 不再提醒
        renewBinding.closeButton.setOnClickListener(v -> dismissWithNotice(renewDialog, v));
        // 去会员中心看看
        renewBinding.upgradeButton.setOnClickListener(v -> openVipCenter(baseActivity, renewDialog, v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty View as content keeps the activity as a bare host for the dialog; a missing
        // extra defaults to false, which means a renewal.
        setFinishOnTouchOutside(false);
        setContentView(new View(this));
        boolean isNewMember = getIntent().getBooleanExtra("extra_is_new_member", false);
        showRenewDialog(this, PaymentBundel.getPaymentBundelSync(), !isNewMember);
    }
}
