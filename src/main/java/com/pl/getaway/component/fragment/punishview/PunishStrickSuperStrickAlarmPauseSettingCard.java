/*
 * Builds a single-switch card that controls whether the punishment pauses during an alarm, stored
 * under the both_tag_is_pause_in_alarm preference. A click marks the card as user-driven and must
 * pass DelaySettingUtil.checkModify and the current-tag lock before the switch is handed to
 * PunishStrickSettingCard. The checked-change listener then saves the value and, for user-driven
 * changes, passes it to SettingsSaver.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.Analytics2;
import app.core.SnackbarUtil;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.SwitchTextView;

public class PunishStrickSuperStrickAlarmPauseSettingCard extends AbsSettingCard {
    public SwitchTextView alarmSwitch;

    public PunishStrickSuperStrickAlarmPauseSettingCard(Context context) {
        // Calls the one-argument super constructor instead of passing a null PageEditGate, as the
        // other two cards do.
        super(context);
        init(context);
    }

    public PunishStrickSuperStrickAlarmPauseSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        init(context);
    }

    @Override
    public void refresh() {
        alarmSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_is_pause_in_alarm", false));
    }

    public boolean userClicked = false;

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_punish_strick_pause_in_super_strick_setting, this);
        alarmSwitch = findViewById(R.id.pause_in_alarm_rl);
        alarmSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // For a click that enables the pause, checkModify runs twice: once in clickListener
            // and again here. A refusal here forces the switch back off without saving.
            if (userClicked && isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                alarmSwitch.setChecked(false);
                return;
            }
            // Saved even for changes made by refresh(); SettingsSaver is updated only after a
            // click.
            PreferenceUtil.putBoolean("both_tag_is_pause_in_alarm", isChecked);
            if (userClicked)
                SettingsSaver.getInstance().setPauseInAlarm(isChecked);
        });

        alarmSwitch.setOnClickListener(clickListener);
        refresh();
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            userClicked = true;
            int id = v.getId();
            // Runs before the lock check and for both directions, so a refused modification
            // returns without showing the punish hint.
            if (!DelaySettingUtil.checkModify(v))
                return;
            //当前标签页锁定
            if (AlarmHelper.isCurrentTagBlocked()) {
                SnackbarUtil.showHint(v, R.string.detail_set_set_in_punish);
                return;
            }
            if (id == R.id.pause_in_alarm_rl) {
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, alarmSwitch);
                Analytics2.onEvent("click_pause_in_alarm");
            }
        }
    };

}
