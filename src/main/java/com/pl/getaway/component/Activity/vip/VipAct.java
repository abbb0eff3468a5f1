package com.pl.getaway.component.Activity.vip;

import android.content.Context;
import android.content.Intent;

import com.pl.getaway.component.Activity.user.deal.FeedbackEntranceView;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;

import app.core.FeatureFlags;
import app.core.GuideFlags;

/**
 * Hosts the membership screen; which fragment fills it is chosen once, in loadFragment, from a
 * feature flag.
 */
public class VipAct extends SimpleModeContainerActivity {
    public static Intent createIntent(Context context) {
        return createIntent(context,0,false);
    }

    /**
     * targetPage and autoShowPurchaseDialog travel as extras read back in loadFragment. CLEAR_TOP
     * reuses an existing instance in the task instead of stacking a second one.
     */
    public static Intent createIntent(Context context, int targetPage, boolean autoShowPurchaseDialog) {
        Intent intent = new Intent(context, VipAct.class);
        intent.putExtra("vip_selected_page", targetPage);
        intent.putExtra("args_show_purchase_dialog", autoShowPurchaseDialog);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void loadFragment() {
        Intent intent = getIntent();
        // Missing extras fall back to page 0 and no purchase dialog, matching the one-argument
        // createIntent.
        int targetPage = intent.getIntExtra("vip_selected_page", 0);
        if (FeatureFlags.memberCenterEnabled) {
            fragment = MemberCenterFragment.newInstance(targetPage, intent.getBooleanExtra("args_show_purchase_dialog", false));
        } else {
            fragment = VipFragment.newInstance(targetPage, intent.getBooleanExtra("args_show_purchase_dialog", false));
        }
        
        // Runs on both branches, so the guide mark is set whichever fragment is shown.
        GuideFlags.add("buy_member_guide");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattached on every resume, not just on create.
        FeedbackEntranceView.attachTo(this);
    }
}
