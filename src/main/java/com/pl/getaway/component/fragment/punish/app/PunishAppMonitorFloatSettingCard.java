/*
 * Lets the user turn the punish toast for app monitoring on or off. A click on the row goes
 * through clickListener, which marks the card as touched and flips the switch. The switch's change
 * listener then saves the new state to preferences and the settings saver, and broadcasts a
 * refresh to the monitor float view. refresh loads the stored value, which defaults to on.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;

import app.core.AppMonitorFloatSettingBinding;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

public class PunishAppMonitorFloatSettingCard extends AbsSettingCard {
    public boolean userTouched = false;

    public PunishAppMonitorFloatSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public AppMonitorFloatSettingBinding binding;

    public final void initView(Context context) {
        binding = AppMonitorFloatSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.punishToastSwitch.setOnClickListener(clickListener);
        binding.punishToastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The guard skips the change fired by refresh during setup; a direct press on the
                // switch, or any earlier click through clickListener, lets the change be saved.
                if (userTouched || buttonView.isPressed()) {
                    PreferenceUtil.putBoolean("both_tag_app_monitor_punish_toast", isChecked);
                    SettingsSaver.getInstance().setAppMonitorPunishToast(isChecked);
                    // 刷新监控器
                    GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_monitor_float_view_broadcast"));
                }
            }
        });
        refresh();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            userTouched = true;
            // The toast row and the all-day row pass without DelaySettingUtil.checkModify, and any
            // other view needs it. The toast row is exempt from the blocked-tag check below, so it
            // can be toggled even while the current tag is blocked.
            if (id == R.id.punish_all_day_rl || id == R.id.app_punish_toast || DelaySettingUtil.checkModify(v)) {
                if (id != R.id.app_punish_toast && AlarmHelper.isCurrentTagBlocked()) {
                    SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                    return;
                }
                if (id == R.id.app_punish_toast) {
                    binding.punishToastSwitch.setChecked(!binding.punishToastSwitch.isChecked());
                }
            }
        }
    };

    @Override
    public void refresh() {
        binding.punishToastSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_app_monitor_punish_toast", true));
    }
}
