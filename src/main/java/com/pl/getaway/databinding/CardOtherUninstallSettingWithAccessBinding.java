package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout card_other_uninstall_setting_with_access.xml.
 */
public final class CardOtherUninstallSettingWithAccessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView antiXiaoAiInPunishRl;

    @NonNull
    public final SwitchTextView antiSystemUiInPunishRl;

    @NonNull
    public final SwitchTextView antiHuaweiSuperPowerModeInPunishRl;

    @NonNull
    public final SwitchTextView speedUpByAccess;

    public CardOtherUninstallSettingWithAccessBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView antiXiaoAiInPunishRl,
            @NonNull SwitchTextView antiSystemUiInPunishRl,
            @NonNull SwitchTextView antiHuaweiSuperPowerModeInPunishRl,
            @NonNull SwitchTextView speedUpByAccess) {
        this.rootView = rootView;
        this.antiXiaoAiInPunishRl = antiXiaoAiInPunishRl;
        this.antiSystemUiInPunishRl = antiSystemUiInPunishRl;
        this.antiHuaweiSuperPowerModeInPunishRl = antiHuaweiSuperPowerModeInPunishRl;
        this.speedUpByAccess = speedUpByAccess;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardOtherUninstallSettingWithAccessBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardOtherUninstallSettingWithAccessBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_other_uninstall_setting_with_access, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardOtherUninstallSettingWithAccessBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.anti_xiao_ai_in_punish_rl;
            SwitchTextView antiXiaoAiInPunishRl = ViewBindings.findChildViewById(rootView, id);
            if (antiXiaoAiInPunishRl == null) {
                break missingId;
            }

            id = R.id.anti_system_ui_in_punish_rl;
            SwitchTextView antiSystemUiInPunishRl = ViewBindings.findChildViewById(rootView, id);
            if (antiSystemUiInPunishRl == null) {
                break missingId;
            }

            id = R.id.anti_huawei_super_power_mode_in_punish_rl;
            SwitchTextView antiHuaweiSuperPowerModeInPunishRl =
                    ViewBindings.findChildViewById(rootView, id);
            if (antiHuaweiSuperPowerModeInPunishRl == null) {
                break missingId;
            }

            id = R.id.speed_up_by_access;
            SwitchTextView speedUpByAccess = ViewBindings.findChildViewById(rootView, id);
            if (speedUpByAccess == null) {
                break missingId;
            }

            return new CardOtherUninstallSettingWithAccessBinding((LinearLayout) rootView,
                    antiXiaoAiInPunishRl, antiSystemUiInPunishRl,
                    antiHuaweiSuperPowerModeInPunishRl, speedUpByAccess);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
