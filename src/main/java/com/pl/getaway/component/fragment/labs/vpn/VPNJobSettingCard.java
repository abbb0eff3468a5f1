/*
 * Shows one switch backed by the boolean preference both_tag_vpn_setting_in_job, which
 * VPNGlobalSettingCard's isManualWhitelistBlocking and isFullBlockEnabled also read. A tap passes
 * the modify check and the blocked-tag check, then flips the switch. The checked-change listener
 * does the saving, including the VIP check. refresh loads the stored value into the switch, and
 * the clicking flag keeps such programmatic changes from being written back.
 */
package com.pl.getaway.component.fragment.labs.vpn;

import com.pl.getaway.component.baseCard.AbsSettingCard.PageEditGate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.SwitchTextView;

import app.core.AlarmHelper;
import de.greenrobot.event.EventBus;
import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;
import app.core.VipManager;
import core.VpnJobCardBinding;
import core.VpnSettingChangedEvent;

public class VPNJobSettingCard extends AbsSettingCard {
    public VpnJobCardBinding binding;
    // Set on the first user click so that refresh() does not persist the switch state
    public boolean clicking = false;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is raised before the checks, so it stays true even when a check ends the
            // tap.
            clicking = true;
            // The modify check runs before the blocked-tag check, so a tap it rejects gets no
            // snackbar.
            if (!DelaySettingUtil.checkModify(v)) return;

            if (AlarmHelper.isCurrentTagBlocked()) {
                SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
            } else if (v == binding.settingInJob) {
                SwitchTextView switchTextView = (SwitchTextView) v;
                // The new state is persisted by the checked-change listener set in initView, not
                // here.
                switchTextView.setChecked(!switchTextView.isChecked());
            }
        }
    };

    public VPNJobSettingCard(Context context) {
        this(context, null);
    }

    public VPNJobSettingCard(Context context, PageEditGate topPermissionGetter) {
        super(context, topPermissionGetter);
        initView(context, topPermissionGetter);
    }

    public final void initView(final Context context, PageEditGate topPermissionGetter) {
        binding = VpnJobCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.settingInJob.setModifyGate(createModifyGate(topPermissionGetter));
        binding.settingInJob.setOnClickListener(clickListener);

        binding.settingInJob.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checkedValue) {
                // Skips changes made before any tap, such as the initial setChecked from refresh
                // in initView.
                if (!clicking) return;

                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_vpn_setting)) {
                    VipDialogHelper.showPurchaseDialog(
                            (BaseActivity) DensityUtil.findActivity(mContext),
                            VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                            VipDialogHelper.VipFunction.setting_vpn_setting
                    );
                    // Clearing clicking before refresh makes the listener skip the change refresh
                    // causes, so the switch returns to the stored value without anything being
                    // written.
                    clicking = false;
                    refresh();
                    return;
                }

                // Same notification order as the global card: preference, settings saver,
                // broadcast, then EventBus.
                PreferenceUtil.putBoolean("both_tag_vpn_setting_in_job", checkedValue);
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                context.sendBroadcast(new Intent("getawayrefresh_vpn_setting_broadcast"));
                EventBus.getDefault().post(new VpnSettingChangedEvent());
            }
        });

        // Runs after the listener is attached but while clicking is still false, so loading the
        // stored state writes nothing back.
        refresh();
    }

    @Override
    public void refresh() {
        binding.settingInJob.setChecked(PreferenceUtil.getBoolean("both_tag_vpn_setting_in_job", false));
    }
}
