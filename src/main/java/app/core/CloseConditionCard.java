/*
 * Settings card with one switch that turns the browser guardian feature on or off.
 * OpenConditionSwitchCard.bindSwitchBehavior keeps the switch state and its gating under the
 * preference key given there. Each change runs onSwitchChanged. That method may first ask the user
 * to enable the accessibility service, then refreshes the guardian and broadcasts the new setting.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSwitchCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;

import common.GuardianRefreshUtil;

public class CloseConditionCard extends AbsSettingCard {
    public CloseConditionCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);

        // Inflates straight into this card with attachToRoot set to true, so the switch becomes a
        // child of the card itself.
        SwitchCardBinding binding = SwitchCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.switchView.setText(R.string.browser_guardian_switch);
        binding.switchView.setUseHint(true);
        // The hint is indented by 40 dp, converted to pixels for the current screen density.
        binding.switchView.setHintMargin((int) DensityUtil.dpToPx(40.0F));
        binding.switchView.setHint(context.getString(R.string.browser_guardian_switch_hint));
        OpenConditionSwitchCard.bindSwitchBehavior(context, binding.switchView, "both_tag_browser_guardian_switch",
                false, R.string.browser_guardian_switch,
                true, pageEditGate, VipDialogHelper.VipFunction.setting_browser_guardian,
                true, true, enable -> onSwitchChanged(context, enable));
    }

    @Override
    public void refresh() {

    }

    /**
     * The accessibility prompt appears only when the switch is turned on and the "block disallowed
     * browsers" preference is true. That preference counts as true when it has never been set.
     * Turning the switch off goes straight to the refresh.
     */
    private void onSwitchChanged(Context context, Boolean enable) {
        if (enable && PreferenceUtil.getBoolean("both_tag_browser_guardian_block_disallowed_browsers", true)) {
            if (!MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance())) {
                // 弹窗提示
                showAccessibilityDialog(context);
            }
        }
        // Runs on every change, on or off, and whether or not the dialog was shown, so listeners
        // pick up the new value at once.
        GuardianRefreshUtil.refresh();
        context.sendBroadcast(new Intent("getawayrefresh_browser_guardian_setting_broadcast"));
    }

    /**
     * The context must be an AppCompatActivity, or the cast throws ClassCastException. Only the
     * positive button has an action; the negative one just closes the dialog.
     */
    public final void showAccessibilityDialog(Context context) {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.go_to_set);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.go_to_set_later);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.attention_title);
            }

            @Override
            public String getMessage() {
                return context.getString(R.string.browser_guardian_accessibility_dialog);
            }

            @Override
            public void onPositive() {
                SettingGuideHelper.showPermissionGuide(context, CloseConditionCard.this);
            }
        });
    }
}
