/*
 * Settings card with two switches that pause punishment during a call and during alarm ring mode,
 * each stored as a boolean preference. refresh, called at the end of initView, loads both switches
 * from those preferences. The suppressChanges flag starts false and becomes true on the first
 * click handled by clickListener. Until then, a switch change only writes its preference. After
 * that, a change also passes the delay check and is saved through SettingsSaver, and turning the
 * call switch off shows a warning dialog.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.SwitchTextView;

import app.core.Analytics2;
import app.core.LockStateUtil;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

public class PunishPauseSettingCard extends AbsSettingCard {
    public SwitchTextView pauseInCallSwitch, pauseInAlarmSwitch;
    /**
     * True enables the delay check, the SettingsSaver write and the warning dialog in both
     * listeners; nothing in this class sets it back to false.
     */
    public boolean suppressChanges = false;

    public PunishPauseSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.card_punish_pause_setting, this);
        // 通话中
        pauseInCallSwitch = (SwitchTextView) findViewById(R.id.pause_in_call_rl);
        // 响铃情景模式中
        pauseInAlarmSwitch = (SwitchTextView) findViewById(R.id.pause_in_alarm_rl);
        pauseInCallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
                if (suppressChanges) {
                    // Only switching on is checked. When DelaySettingUtil.checkModify rejects it,
                    // the switch is forced off and this change's preference write is skipped.
                    if (isChecked && !DelaySettingUtil.checkModify(compoundButton)) {
                        pauseInCallSwitch.setChecked(false);
                        return;
                    }
                }

                // Written on every change that reaches this line, including the setChecked calls
                // made in this class whenever they fire the listener.
                PreferenceUtil.putBoolean("both_tag_is_pause_in_call", isChecked);
                if (suppressChanges)
                    SettingsSaver.getInstance().setPauseInCall(isChecked);

                if (suppressChanges && !isChecked) {
                    // 弹出警告提示
                    DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                        public boolean cancelled = false;

                        @Override
                        public String getNegativeText() {
                            return context.getString(R.string.cancle_close);
                        }

                        @Override
                        public String getPositiveText() {
                            return context.getString(R.string.confirm_remain_open);
                        }

                        @Override
                        public void onPositive() {
                            cancelled = true;
                        }

                        @Override
                        public String getTitle() {
                            return context.getString(R.string.close_pause_in_call_title);
                        }

                        @Override
                        public String getMessage() {
                            return context.getString(R.string.close_pause_in_call_msg);
                        }

                        @Override
                        public void onDismiss() {
                            // If onPositive ran before dismissal, the switch is set off. On any
                            // other dismissal it is set back on, which re-enters this listener
                            // with isChecked true and goes through the delay check again.
                            pauseInCallSwitch.setChecked(!cancelled);
                        }
                    });
                }
            }
        });
        pauseInAlarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
                if (suppressChanges) {
                    if (isChecked && !DelaySettingUtil.checkModify(compoundButton)) {
                        pauseInAlarmSwitch.setChecked(false);
                        return;
                    }
                }
                PreferenceUtil.putBoolean("both_tag_is_pause_in_alarm", isChecked);
                if (suppressChanges)
                    SettingsSaver.getInstance().setPauseInAlarm(isChecked);
            }
        });
        pauseInCallSwitch.setOnClickListener(clickListener);
        pauseInAlarmSwitch.setOnClickListener(clickListener);
        refresh();
    }

    public View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Set before any check, so even a click rejected below enables the extra steps in both
            // switch listeners.
            suppressChanges = true;
            int id = v.getId();
            // Both switch ids are in this list, so for this card's views the condition holds
            // without calling checkModify. The short-circuit reaches checkModify only for other
            // ids.
            if (id == R.id.normal_mode_rl
                    || id == R.id.strick_mode_rl
                    || id == R.id.delay_punish_rl
                    || id == R.id.super_strick_mode_rl
                    || id == R.id.super_strick_mode_could_skip_rl
                    || id == R.id.pause_in_alarm_rl
                    || id == R.id.clear_notice_in_punish_rl
                    || id == R.id.pause_in_call_rl
                    || DelaySettingUtil.checkModify(v)) {
                // While a punishment is active, every listed id except clear_notice_in_punish_rl
                // is blocked with a toast, and no switch change is made.
                if (id != R.id.clear_notice_in_punish_rl && LockStateUtil.isPunishing()) {
                    ToastUtil.show(v, R.string.detail_set_set_in_punish);
                    return;
                }
                switch (id) {
                    case R.id.pause_in_alarm_rl:
                        // Each branch passes its own switch to the shared confirmation helper and
                        // logs a click event; other ids fall through with no action.
                        PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, pauseInAlarmSwitch);
                        Analytics2.onEvent("click_pause_in_alarm");
                        break;
                    case R.id.pause_in_call_rl:
                        PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, pauseInCallSwitch);
                        Analytics2.onEvent("click_pause_in_call");
                        break;
                }
            }

        }

    };

    @Override
    public void refresh() {
        // Both default to false, so on first use each pause option shows as off.
        boolean pauseInCall = PreferenceUtil.getBoolean("both_tag_is_pause_in_call", false);
        pauseInCallSwitch.setChecked(pauseInCall);

        boolean pauseInAlarm = PreferenceUtil.getBoolean("both_tag_is_pause_in_alarm", false);
        pauseInAlarmSwitch.setChecked(pauseInAlarm);
    }
}
