/*
 * Shows a one-time sign-up prompt to users without an account, as a dialog on an otherwise empty
 * activity. checkAndShow counts qualifying calls in preferences and launches the activity from the
 * fourth one on, unless the prompt is already recorded as shown. The dialog's panels follow the
 * cloud config. Dismissing it always finishes the activity, and records the prompt as shown except
 * in the coupon-first launch. The action button routes to the user page or the login page,
 * depending on whether a user is loaded.
 */
package com.pl.getaway.component.Activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.CloudConfig;
import com.pl.getaway.view.dialog.RoundDialog;

import com.pl.getaway.component.Activity.BaseActivity;
import g.CurrentUser;
import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.SignUpHintBinding;

import java.util.ArrayList;
import java.util.List;

public class UserSignUpHintActivity extends BaseActivity {

    public static void checkAndShow(Context context){

        // Counts only while no user is loaded and the first-install flag is set; otherwise the
        // counter is left untouched.
        if(CurrentUser.loadCurrentUser() == null
                &&PreferenceUtil.getBoolean("main_tag_is_this_raw_first_install", false)){
            int checkCount = PreferenceUtil.getInt("main_tag_user_sign_up_check_count", 0);
            checkCount++;
            PreferenceUtil.putInt("main_tag_user_sign_up_check_count",checkCount);

            // Counter values 1 to 3 do nothing. The fourth qualifying call and any later ones
            // launch the prompt until DailyClickSaver reports it shown.
            if(checkCount>3
                    && !DailyClickSaver.hadShowUserSignUpHint()){
                UserSignUpHintActivity.launch(context);
            }
        }
    }



    public static void launch(Context context){
        Intent intent = new Intent(context, UserSignUpHintActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * Same launch, plus a flag that puts the coupon panel first, makes the dialog cancelable and
     * keeps the prompt from being recorded as shown.
     */
    public static void launchPrioritizingCoupon(Context context, boolean prioritizingCoupon){
        Intent intent = new Intent(context, UserSignUpHintActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("prioritize_coupon",prioritizingCoupon);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);

        // A blank content view; the dialog is the only visible UI.
        setContentView(new View(this));

        showSignUpDialog(this);
    }

    public final void showSignUpDialog(BaseActivity act) {
        CloudConfig cloudConfig = CloudConfig.get();
        SignUpHintBinding binding = SignUpHintBinding.inflate(act.getLayoutInflater());
        // The coupon and member panels appear only when the cloud config is loaded and enables
        // them; the pay panel keeps its layout-defined visibility.
        if(cloudConfig != null
                &&cloudConfig.couponConfig != null
                && cloudConfig.couponConfig.createCouponForNewUser){
            binding.couponLayout.setVisibility(View.VISIBLE);
        }else {
            binding.couponLayout.setVisibility(View.GONE);
        }
        if(cloudConfig != null
                &&cloudConfig.freeMemberConfig != null
                && cloudConfig.freeMemberConfig.presentMemberForNewUser){
            binding.memberLayout.setVisibility(View.VISIBLE);
        }else {
            binding.memberLayout.setVisibility(View.GONE);
        }

        boolean prioritizingCoupon = act.getIntent().getBooleanExtra("prioritize_coupon", false);
        if(prioritizingCoupon){
            // Removing and re-adding with the same params moves the coupon panel to the first slot
            // of the container.
            binding.container.removeView(binding.couponLayout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.couponLayout.getLayoutParams();
            binding.container.addView(binding.couponLayout,0,layoutParams);
        }

        List<View> visibleList = new ArrayList<>();
        if(binding.payLayout.getVisibility() == View.VISIBLE){
            visibleList.add(binding.payLayout);
        }
        if(binding.couponLayout.getVisibility() == View.VISIBLE){
            visibleList.add(binding.couponLayout);
        }
        if(binding.memberLayout.getVisibility() == View.VISIBLE){
            visibleList.add(binding.memberLayout);
        }
        // A single visible panel is fixed at 180 dp, and two panels at 90 dp each. Weight 0 makes
        // the width take effect. With three panels or none, the layout's own sizes remain.
        if(visibleList.size() == 1){
            View view = visibleList.get(0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = (int) DensityUtil.dpToPx(180);
            layoutParams.weight = 0;
            view.setLayoutParams(layoutParams);
        }else if(visibleList.size() == 2) {
            for (View view : visibleList) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width =  (int) DensityUtil.dpToPx(90);
                layoutParams.weight = 0;
                view.setLayoutParams(layoutParams);
            }
        }

        boolean[] flags = new boolean[1];
        RoundDialog dialog = new RoundDialog.Builder(act)
                .setThemeResId(R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent_Success)
                .setCustomView(binding.getRoot())
                .setCancelable(prioritizingCoupon)
                .setOnDismissListener(dialog1 -> {
                    onDialogDismiss(prioritizingCoupon,act, flags,dialog1);
                })
                .build();
        dialog.show();

        int screenHeight = DensityUtil.getScreenHeight(act);
        float viewHeight = DensityUtil.dpToPx(464);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
        // Centres the 464 dp dialog body vertically: on a 2000 px screen at 3x density, (2000 -
        // 1392) / 2 = 304 px top margin.
        layoutParams.topMargin = (int) ((screenHeight -viewHeight) / 2f);

        binding.closeButton.setOnClickListener(v -> {
            dismissDialog(dialog, v);
        });
        binding.actionButton.setOnClickListener(v->{
            openUserOrLogin(act,dialog,v);
        });

    }

    /**
     * Runs on every dismissal, whether from the close button, the action button, or back when the
     * dialog is cancelable.
     */
    public static void onDialogDismiss( boolean prioritizingCoupon,BaseActivity act, boolean[] flags, DialogInterface dialog1) {
        if(!prioritizingCoupon){
            DailyClickSaver.setShowUserSignUpHint(true);
        }
        act.finish();
        flags[0] = true;
    }

    /**
     * Dismissing here also triggers onDialogDismiss, which finishes this activity after the next
     * one has been started.
     */
    public static void openUserOrLogin(BaseActivity act, RoundDialog dialog,View v){
        if(CurrentUser.loadCurrentUser()!=null) {
            act.startActivity(new Intent(act, UserInfoActivity.class));
        }else {
            act.startActivity(new Intent(act, LoginActivity.class));
        }
        dialog.dismiss();
    }

    public static void dismissDialog(RoundDialog dialog,View v) {
        dialog.dismiss();
    }

}
