/*
 * Shows a single row that asks the monitor service to start the VPN when tapped. It has no switch
 * and no stored state, so refresh has nothing to reload.
 */
package com.pl.getaway.component.fragment.labs.vpn;

import com.pl.getaway.component.baseCard.AbsSettingCard.PageEditGate;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.vpn.LocalVPNActivity;

import app.core.MonitorService;
import app.core.ToastUtil;
import core.VpnCardBinding;

public class VPNManuallyStartCard extends AbsSettingCard {
    public VpnCardBinding binding;

    public VPNManuallyStartCard(Context context) {
        this(context, null);
    }

    public VPNManuallyStartCard(Context context, PageEditGate topPermissionGetter) {
        super(context, topPermissionGetter);
        initView(context);
    }

    public final void initView(Context context) {
        binding = VpnCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.settingItem.setText(R.string.manually_start_vpn_service);
        binding.settingItem.setUseHint(true);
        binding.settingItem.setHint(context.getString(R.string.manually_start_vpn_service_hint));
        binding.settingItem.setQueryWord(context.getString(R.string.query_word_vpn));
        binding.settingItem.setGoIconVisible(true);
        binding.settingItem.setSwitchVisible(false);
        // Field initializers run right after super(...) returns, so clickListener, declared below,
        // is already set when the constructor calls initView.
        binding.settingItem.setOnClickListener(clickListener);
        refresh();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toast only reports that VPN permission was already granted; startVPN is still
            // requested below either way.
            if (LocalVPNActivity.isVpnPrepared()) {
                ToastUtil.show(mContext.getString(R.string.vpn_permission_obtained));
            }
            // The start request needs mContext to be the MonitorService; in any other context, a
            // tap only shows the toast, if any. A null AIDL handle is skipped, and a
            // RemoteException is printed rather than rethrown.
            if (mContext instanceof MonitorService) {
                try {
                    GetAwayAidl getAwayModel = ((MonitorService) mContext).getAidl();
                    if (getAwayModel != null) {
                        getAwayModel.startVPN();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void refresh() {
    }
}
