/*
 * Shows the main VPN on/off switch bound to the preference both_tag_vpn_switch, the key
 * VPNGlobalSettingCard.isVpnSwitchOn reads. OpenConditionSwitchCard.setupVipSwitch wires the row
 * with the VIP function and the edit gate. It hands each change to setVpnState, which starts or
 * stops the VPN through the service and then notifies listeners.
 */
package com.pl.getaway.component.fragment.labs.vpn;

import com.pl.getaway.component.baseCard.AbsSettingCard.PageEditGate;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;

import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSwitchCard;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;
import app.core.MonitorService;
import core.VpnCardBinding;
import core.VpnSettingChangedEvent;

public class VPNSwitchCard extends AbsSettingCard {

    /**
     * The VPN starts or stops only when context is the MonitorService with a non-null AIDL handle.
     * The broadcast and VpnSettingChangedEvent are sent in every case, even after a
     * RemoteException, so listeners re-read settings regardless.
     */
    public static void setVpnState(Context context, Boolean value) {
        if (context instanceof MonitorService) {
            try {
                GetAwayAidl getAwayModel = ((MonitorService) context).getAidl();
                if (getAwayModel != null) {
                    if (value) {
                        getAwayModel.startVPN();
                    } else {
                        getAwayModel.stopVPN();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        context.sendBroadcast(new Intent("getawayrefresh_vpn_setting_broadcast"));
        EventBus.getDefault().post(new VpnSettingChangedEvent());
    }
    public VpnCardBinding binding;
    /**
     * Passed to setupVipSwitch as its checked argument; nothing in this class assigns it, so it
     * stays false.
     */
    public boolean checked = false;
    public VPNSwitchCard(Context context) {
        this(context, null);
    }

    public VPNSwitchCard(Context context, PageEditGate topPermissionGetter) {
        super(context, topPermissionGetter);
        initView(context, topPermissionGetter);
        refresh();
    }

    public final void initView(final Context context, PageEditGate topPermissionGetter) {
        binding = VpnCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.settingItem.setText(R.string.vpn_switch);
        binding.settingItem.setUseHint(true);
        binding.settingItem.setHint(context.getString(R.string.vpn_switch_hint));
        binding.settingItem.setQueryWord(getContext().getString(R.string.query_word_vpn));
        OpenConditionSwitchCard.setupVipSwitch(
                context,
                binding.settingItem,
                "both_tag_vpn_switch",
                checked,
                R.string.vpn_switch,
                topPermissionGetter,
                VipDialogHelper.VipFunction.setting_vpn_setting,
                on -> setVpnState(context, on));
    }

    @Override
    public void refresh() {
    }
}
