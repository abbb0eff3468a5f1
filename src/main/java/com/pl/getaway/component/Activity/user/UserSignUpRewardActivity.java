/*
 * Shows reward dialogs after sign-up on a blank activity. It first lists the usable coupons, then,
 * when the cloud config grants free membership to new users, shows a membership dialog. Dismissing
 * the coupon dialog either chains to the membership dialog or finishes the activity. Dismissing
 * the membership dialog finishes the activity, so the activity lives as long as its dialogs.
 */
package com.pl.getaway.component.Activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.vip.VipAct;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.CloudConfig;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.view.dialog.RoundDialog;

import com.pl.getaway.component.Activity.BaseActivity;
import app.core.CollectionUtils;
import app.core.CouponAdapter;
import app.core.ItemCouponBinding;
import app.core.DensityUtil;
import app.core.FreeMemberRewardBinding;
import app.core.PreferenceUtil;
import app.core.SignUpRewardDialogBinding;
import app.core.TimeUtil;
import app.core.VipManager;

import java.text.NumberFormat;
import java.util.List;

public class UserSignUpRewardActivity  extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);

        setContentView(new View(this));

        showCouponReward(this);
    }


    public static void start(BaseActivity activity){
        activity.startActivity(new Intent(activity,UserSignUpRewardActivity.class));
    }

    public final void showCouponReward(BaseActivity act) {
        // Stores the current time under the preference key for the last expiring-coupon display.
        PreferenceUtil.putLong("main_tag_LAST_SHOW_COUPON_GOING_TO_EXPIRE_MILLIS", TimeUtil.now());
        SignUpRewardDialogBinding binding = SignUpRewardDialogBinding.inflate(act.getLayoutInflater());
        List<CouponSaver> couponSavers = CouponSaver.getAllCanUseCoupons();
        // With no usable coupons the list collapses to a 16 dp gap.
        if(CollectionUtils.isEmpty(couponSavers)){
            binding.couponsContainer.getLayoutParams().height=(int)DensityUtil.dpToPx(16);
        }else {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            PaymentBundel paymentBundelSync = PaymentBundel.getPaymentBundelSync();
            // The height fits up to 2.2 coupon rows of 98 dp, minus 8 dp. One coupon gives 90 dp
            // and two give 188 dp. Three or more give 207.6 dp, so only part of the third row
            // shows.
            binding.couponsContainer.getLayoutParams().height=(int)(Math.min(2.2,couponSavers.size())*DensityUtil.dpToPx(98)-DensityUtil.dpToPx(8));
            for (CouponSaver couponSaver : couponSavers) {
                ItemCouponBinding ciBinding = ItemCouponBinding.inflate(act.getLayoutInflater());
                CouponAdapter.CouponHolder couponHolder = new CouponAdapter.CouponHolder(ciBinding.getRoot());
                // Each coupon gets its own inflated row, bound through the coupon adapter's holder
                // and then added to the list layout.
                couponHolder.bindSimple(paymentBundelSync, couponSaver,null,numberFormat,false,false,false,null,null,null,false);

                ciBinding.useButton.setBackground(act.getResources().getDrawable(R.drawable.bg_coupon_reward_use_btn));


                // expires within three days
                if(couponSaver.getLastTime() - TimeUtil.now() < 259200000L){
                    ciBinding.expireTipView.setVisibility(View.VISIBLE);
                    ciBinding.expireTipIcon.setVisibility(View.VISIBLE);
                }
                binding.couponLayout.addView(ciBinding.getRoot());
            }
        }

        boolean[] flags = new boolean[1];
        RoundDialog dialog = new RoundDialog.Builder(act)
                .setThemeResId(R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent_Success)
                .setCustomView(binding.getRoot())
                .setCancelable(false)
                .setOnDismissListener(dialog1 -> {
                    onFreeMemberDialogConfirm(act, flags,dialog1);
                })
                .build();
        dialog.show();

        int screenHeight = DensityUtil.getScreenHeight(act);
        float viewHeight = DensityUtil.dpToPx(360);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
        // Places the dialog a third of the way into the free space left by the 360 dp body and the
        // coupon list height.
        layoutParams.topMargin = (int) ((screenHeight -viewHeight- binding.couponsContainer.getLayoutParams().height) / 3f);

        binding.close.setOnClickListener(v -> {
            dismissDialog(dialog, v);
        });





    }

    public static void dismissDialog(RoundDialog dialog,View v) {
        dialog.dismiss();
    }


    public final void showFreeMemberReward(BaseActivity act, CloudConfig.FreeMemberConfig freeMemberConfig) {
        FreeMemberRewardBinding binding = FreeMemberRewardBinding.inflate(act.getLayoutInflater());

        PaymentBundel paymentBundelSync = PaymentBundel.getPaymentBundelSync();
        PaymentBundel.BundelBean.PaymentType paymentType = VipManager.findPaymentType(freeMemberConfig.body_type,paymentBundelSync);
        // The subtitle names the payment type that the config's body_type matches in the payment
        // bundle.
        binding.subtitleText.setText(act.getString(R.string.user_sign_up_reward_subtitle,paymentType.body));

        MonthlyDuration monthlyDuration = VipManager.getInstance().fetchCurrentDuration();
        // Shows the end date of the current membership duration, or hides the line when no
        // duration exists.
        if(monthlyDuration != null){
            binding.validityText.setText(act.getString(R.string.user_sign_up_reward_validity,TimeUtil.formatDate(monthlyDuration.end)));
        }else {
            binding.validityText.setVisibility(View.GONE);
        }

        RoundDialog dialog = new RoundDialog.Builder(act)
                .setThemeResId(R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent_Success)
                .setCustomView(binding.getRoot())
                .setCancelable(false)
                .setOnDismissListener(dialog1 -> {
                    finishActivity(act,dialog1);
                })
                .build();
        dialog.show();

        int screenHeight = DensityUtil.getScreenHeight(act);
        float viewHeight = DensityUtil.dpToPx(500);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
        // Same third-of-free-space placement, here for a 500 dp body.
        layoutParams.topMargin = (int) ((screenHeight -viewHeight) / 3f);

        binding.closeButton.setOnClickListener(v -> {
            closeDialog(dialog, v);
        });
        binding.confirmButton.setOnClickListener(v->{
            openVipAndDismiss(dialog,act,v);
        });

    }

    public static void finishActivity(BaseActivity act, DialogInterface dialog) {
        act.finish();
    }

    public static void closeDialog(RoundDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Dismissing finishes the activity through the dismiss listener; VipAct is then started from
     * it.
     */
    public static void openVipAndDismiss(RoundDialog dialog, BaseActivity act, View v){
        dialog.dismiss();
        act.startActivity(VipAct.createIntent(act));
    }

    /**
     * Runs when the coupon dialog is dismissed. It either opens the membership dialog, which keeps
     * the activity alive, or finishes the activity.
     */
    private void onFreeMemberDialogConfirm(BaseActivity act, boolean[] flags, DialogInterface dialog1) {
        CloudConfig cloudConfig = CloudConfig.get();
        if(cloudConfig != null
                &&cloudConfig.freeMemberConfig != null
                && cloudConfig.freeMemberConfig.presentMemberForNewUser){
            showFreeMemberReward(act, cloudConfig.freeMemberConfig);
        }else {
            act.finish();
        }
        flags[0] = true;
    }
}
