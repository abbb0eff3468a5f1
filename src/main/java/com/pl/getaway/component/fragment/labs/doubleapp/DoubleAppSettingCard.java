/*
 * A settings card with two switches: one opens DoubleAppSelectActivity, the other is a VIP-gated
 * toggle stored under "both_tag_check_double_app_for_all" with a default of false. Toggling it
 * calls showAccessibilityDialog, which warns when the accessibility service is off and in every
 * case broadcasts a settings refresh and rebuilds the saved settings JSON. refresh is empty, so
 * the card's state is set only during setup.
 */
package com.pl.getaway.component.fragment.labs.doubleapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSwitchCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.SwitchTextView;

//两个应用， card_double_app_setting
public class DoubleAppSettingCard extends AbsSettingCard {
    public SwitchTextView setDoubleAppSwitch;
    public SwitchTextView checkDoubleAppForAllSwitch;

    public DoubleAppSettingCard(Context context) {
        this(context, null);
    }

    /**
     * pageEditGate is null when the one-argument constructor is used, and it is passed on both to
     * super and to initView.
     */
    public DoubleAppSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initView(context, pageEditGate);
    }

    @Override
    public void refresh() {
    }

    public final void initView(Context context, PageEditGate pageEditGate) {
        // Stored first because cardClickListener and showAccessibilityDialog both read
        // this.context.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_double_app_setting, this);
        setDoubleAppSwitch = findViewById(R.id.set_double_app);
        checkDoubleAppForAllSwitch = findViewById(R.id.check_double_app_for_all);

        // The modify gate is set here only for the opening switch. The other switch receives
        // pageEditGate through setupVipSwitch.
        setDoubleAppSwitch.setModifyGate(createModifyGate(pageEditGate));

        Context finalContext = context;
        // Uses the same VIP function that the activity checks before saving, so one privilege
        // covers both.
        OpenConditionSwitchCard.setupVipSwitch(context, checkDoubleAppForAllSwitch, "both_tag_check_double_app_for_all", false, R.string.check_double_app_for_all, pageEditGate, VipDialogHelper.VipFunction.setting_double_app_setting, isChecked -> showAccessibilityDialog(finalContext, isChecked));

        setDoubleAppSwitch.setOnClickListener(cardClickListener);

        refresh();
    }

    /**
     * Field initializers run after super() returns and before initView, so this listener already
     * exists when initView attaches it.
     */
    public OnClickListener cardClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only set_double_app is handled; clicks from any other id do nothing.
                case R.id.set_double_app:
                    DoubleAppSelectActivity.startActivity(context);
                    break;
            }
        }

    };

    /**
     * The dialog appears only when the accessibility service is off, while the broadcast and JSON
     * refresh also run when the service is on, whichever way the switch moved.
     */
    private void showAccessibilityDialog(Context context, Boolean checked) {
        boolean enabled = MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance());
        if (!enabled) {
            // Requires the card's context to be an AppCompatActivity, otherwise the cast throws.
            DialogUtil.showSimpleDialog((AppCompatActivity) this.context, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getTitle() {
                    return getContext().getString(R.string.attention_title);
                }

                @Override
                public String getMessage() {
                    return context.getString(R.string.double_app_switch_card_need_accessibility_permission);
                }

                @Override
                public String getPositiveText() {
                    return getContext().getString(R.string.go_to_set);
                }

                @Override
                public String getNegativeText() {
                    return getContext().getString(R.string.go_to_set_later);
                }

                @Override
                public void onNegative() {
                    // Only the negative action is overridden, and it opens the permission guide.
                    SettingGuideHelper.showPermissionGuide(DoubleAppSettingCard.this.context, null);
                }
            });
        }
        this.context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
    }
}
