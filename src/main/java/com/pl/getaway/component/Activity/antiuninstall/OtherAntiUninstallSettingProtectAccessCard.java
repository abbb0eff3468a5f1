/*
 * A settings card with three switches, each backed by its own preference. A click arms
 * listenersEnabled and, unless AlarmHelper blocks the view, sends the switch to
 * PunishStrickSettingCard for confirmation. The change that follows is stored, a sync-uninstall
 * broadcast goes out through DiyUninstallSaver, and SettingsSaver rebuilds its JSON. refresh()
 * reloads all three states and shows the running-service switch only on Android 13 or later.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;

import app.core.AlarmHelper;
import app.core.AppState;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;
import core.ProtectAccessBinding;

public class OtherAntiUninstallSettingProtectAccessCard extends AbsSettingCard {

    public ProtectAccessBinding protectBinding;

    public OtherAntiUninstallSettingProtectAccessCard(Context context) {
        this(context, null);
    }

    public OtherAntiUninstallSettingProtectAccessCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        protectBinding = ProtectAccessBinding.inflate(LayoutInflater.from(context), this, true);

        // The three listeners differ only in their preference key. Each does nothing until a click
        // has armed listenersEnabled, so the setChecked calls in refresh() during construction
        // store nothing.
        protectBinding.protectAccess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listenersEnabled) {
                    PreferenceUtil.putBoolean("protect_access", b);
                    DiyUninstallSaver.sendSyncUninstallBroadcast();
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                }
            }
        });
        protectBinding.protectDeviceAdmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listenersEnabled) {
                    PreferenceUtil.putBoolean("protect_device_admin", b);
                    DiyUninstallSaver.sendSyncUninstallBroadcast();
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                }
            }
        });
        protectBinding.protectRunningService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listenersEnabled) {
                    PreferenceUtil.putBoolean("protect_running_service", b);
                    DiyUninstallSaver.sendSyncUninstallBroadcast();
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                }
            }
        });

        protectBinding.protectAccess.setOnClickListener(protectClickListener);
        protectBinding.protectDeviceAdmin.setOnClickListener(protectClickListener);
        protectBinding.protectRunningService.setOnClickListener(protectClickListener);
        refresh();
    }

    /**
     * Starts false and is never reset by refresh(), unlike the multi-user card. After one click,
     * every later change, programmatic ones included, is stored.
     */
    public boolean listenersEnabled = false;
    /**
     * Unlike some other cards, there is no delay check here. A click on a blocked view is refused
     * with the punish snackbar; every other click goes straight to confirmSwitchChange.
     */
    public View.OnClickListener protectClickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            // Armed even for a click refused below. The casts in the switch require context to be
            // an AppCompatActivity, or a ClassCastException is thrown.
            listenersEnabled = true;
            if (AlarmHelper.isViewBlocked(view)) {
                SnackbarUtil.showSnackbar(view, R.string.detail_set_set_in_punish);
                return;
            }

            switch (view.getId()) {
                case R.id.protect_access:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, protectBinding.protectAccess);
                    break;
                case R.id.protect_device_admin:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, protectBinding.protectDeviceAdmin);
                    break;
                case R.id.protect_running_service:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, protectBinding.protectRunningService);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void refresh() {
        // Both switches default to on when nothing has been stored.
        protectBinding.protectAccess.setChecked(PreferenceUtil.getBoolean("protect_access", true));
        protectBinding.protectDeviceAdmin.setChecked(PreferenceUtil.getBoolean("protect_device_admin", true));

        // AppState.isAndroid13OrLater controls only visibility. Below Android 13 the hidden switch
        // still has its state loaded.
        if (AppState.isAndroid13OrLater) {
            protectBinding.protectRunningService.setVisibility(VISIBLE);
        } else {
            protectBinding.protectRunningService.setVisibility(GONE);
        }
        // Defaults to on. On older versions the value goes into a switch that is GONE, so the user
        // can neither see nor tap it.
        protectBinding.protectRunningService.setChecked(PreferenceUtil.getBoolean("protect_running_service", true));
    }
}
