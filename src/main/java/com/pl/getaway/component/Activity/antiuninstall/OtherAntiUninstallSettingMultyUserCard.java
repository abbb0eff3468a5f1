/*
 * A settings card with one switch backed by the multy_user_detect preference. A click arms
 * listenersEnabled, passes the AlarmHelper block check and hands the switch to
 * PunishStrickSettingCard for confirmation. Turning the switch on opens a warning dialog, and only
 * that dialog's onNegative callback saves. Turning it off must pass DelaySettingUtil.checkModify
 * and then saves directly. When enabling without an active device admin, the save also opens the
 * device-admin setting guide.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;

import app.core.AlarmHelper;
import app.core.AppState;
import app.core.ResultCallback3;
import core.MultyUserBinding;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

public class OtherAntiUninstallSettingMultyUserCard extends AbsSettingCard {
    public boolean userFlag;
    public MultyUserBinding userBinding;

    public OtherAntiUninstallSettingMultyUserCard(Context context) {
        // Delegates with a null PageEditGate and userFlag false, so both constructors share one
        // setup path.
        this(context, null, false);
    }

    public OtherAntiUninstallSettingMultyUserCard(Context context, PageEditGate pageEditGate, boolean userFlag) {
        super(context, pageEditGate);
        this.userFlag = userFlag;
        initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        userBinding = MultyUserBinding.inflate(LayoutInflater.from(context), this, true);

        userBinding.multyUserDetect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            /**
             * 先保存设置，然后发送广播通知get away拉去最新设置，再提示开启设备管理权限
             */
            private void saveUserDetectSetting(Context context, CompoundButton compoundButton, Boolean b) {
                PreferenceUtil.putBoolean("multy_user_detect", b);
                context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                // A failure to open the guide is only printed, so the setting stays saved even
                // when the guide does not appear.
                if (b && !AppState.isDeviceAdminActive(context)) {
                    try {
                        SettingGuideHelper.openSettingFromView(compoundButton, SettingGuideHelper.getManagerGuide());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listenersEnabled) {
                    // When checkModify refuses an uncheck, setChecked(true) re-enters this
                    // listener with b true, which takes the dialog branch below.
                    if (!b && !DelaySettingUtil.checkModify(compoundButton)) {
                        userBinding.multyUserDetect.setChecked(true);
                        return;
                    }
                    // The lambda captures compoundButton so the device-admin guide opens from the
                    // switch that changed.
                    ResultCallback3<Boolean> saveCallback = (Boolean confirm) -> saveUserDetectSetting(context, compoundButton, confirm);
                    // Inside this dialog, onNegative is the only callback that saves. It saves
                    // true and sets confirmed, so onDismiss keeps the switch on.
                    if (b) {
                        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                            boolean confirmed = false;

                            @Override
                            public String getPositiveText() {
                                return GetAwayApplication.getInstance().getString(R.string.anti_uninstall_setting_continue_open);
                            }

                            @Override
                            public String getNegativeText() {
                                return context.getString(R.string.cancel);
                            }

                            @Override
                            public String getTitle() {
                                return context.getString(R.string.attention_title);
                            }

                            @Override
                            public void onNegative() {
                                confirmed = true;
                                saveCallback.onResult(true);
                            }

                            @Override
                            public String getMessage() {
                                return context.getString(R.string.multy_user_detect_hint);
                            }

                            @Override
                            public void onDismiss() {
                                if (!confirmed) {
                                    // Any dismissal without onNegative unchecks the switch
                                    // silently: nothing was saved, so the delay check that guards
                                    // turning detection off does not apply.
                                    userBinding.multyUserDetect.setChecked(false, true);
                                }
                            }
                        });
                    } else {
                        // Reached only after the delay check above has let the uncheck through.
                        saveCallback.onResult(false);
                    }
                }
            }
        });

        userBinding.multyUserDetect.setOnClickListener(userClickListener);
        refresh();
    }

    public boolean listenersEnabled = false;
    public View.OnClickListener userClickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            // Arms listenersEnabled before the block test, so even a refused click makes later
            // programmatic changes save.
            listenersEnabled = true;

            int i = view.getId();
            if (AlarmHelper.isViewBlocked(view)) {
                SnackbarUtil.showSnackbar(view, R.string.detail_set_set_in_punish);
                return;
            }
            switch (i) {
                case R.id.multy_user_detect:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, userBinding.multyUserDetect);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void refresh() {
        // Disarms the listeners before resetting the switch, so reloading the stored value neither
        // saves nor opens the dialog. The next click re-arms them. With nothing stored, the switch
        // starts off.
        listenersEnabled = false;
        userBinding.multyUserDetect.setChecked(PreferenceUtil.getBoolean("multy_user_detect", false));
    }
}
