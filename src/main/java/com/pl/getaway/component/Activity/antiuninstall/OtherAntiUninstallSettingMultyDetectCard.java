/*
 * A settings card with one switch backed by the multy_front_detect preference. A click arms
 * listenersEnabled and must then pass DelaySettingUtil.checkModify and the AlarmHelper block check
 * before PunishStrickSettingCard confirms it. The checked change that follows saves the
 * preference, has SettingsSaver rebuild its settings JSON, and broadcasts the
 * refresh-punish-setting intent.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;

import app.core.AlarmHelper;
import core.MultyDetectBinding;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

public class OtherAntiUninstallSettingMultyDetectCard extends AbsSettingCard {
    public boolean detectFlag;
    public MultyDetectBinding detectBinding;

    public OtherAntiUninstallSettingMultyDetectCard(Context context) {
        super(context);
        initViews(context);
    }

    public OtherAntiUninstallSettingMultyDetectCard(Context context, PageEditGate pageEditGate, boolean detectFlag) {
        super(context, pageEditGate);
        this.detectFlag = detectFlag;
        initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        detectBinding = MultyDetectBinding.inflate(LayoutInflater.from(context), this, true);

        detectBinding.multyFrontDetect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // listenersEnabled is false until the first click, so the setChecked done by
                // refresh() in the constructor saves and broadcasts nothing.
                if (listenersEnabled) {
                    PreferenceUtil.putBoolean("multy_front_detect", b);
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                    context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
                }
            }
        });
        detectBinding.multyFrontDetect.setOnClickListener(detectClickListener);
        refresh();
    }

    public boolean listenersEnabled = false;
    public View.OnClickListener detectClickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            listenersEnabled = true;

            int i = view.getId();
            // Runs before the block test and gates turning on as well as off, unlike the other
            // cards, which gate only unchecking inside the change listener.
            if (!DelaySettingUtil.checkModify(view))
                return;
            if (AlarmHelper.isViewBlocked(view)) {
                SnackbarUtil.showSnackbar(view, R.string.detail_set_set_in_punish);
                return;
            }
            switch (i) {
                case R.id.multy_front_detect:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, detectBinding.multyFrontDetect);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void refresh() {
        // With nothing stored, the default is true on Android 10 (API 29, Q) and later, and false
        // below that.
        detectBinding.multyFrontDetect.setChecked(PreferenceUtil.getBoolean("multy_front_detect", Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q));
    }

}
