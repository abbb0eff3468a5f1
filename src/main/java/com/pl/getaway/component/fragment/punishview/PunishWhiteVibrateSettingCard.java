/*
 * Single-switch card for the vibration notice of the punishment white list. It follows the same
 * pattern as the other white-list card. A click sets userOperating and flips the switch. The
 * checked-change listener stores the value and refreshes the SettingsSaver JSON only after such a
 * click, so the initial refresh() does not write anything.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import app.core.PreferenceUtil;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public class PunishWhiteVibrateSettingCard extends AbsSettingCard {
    public SwitchTextView vibrateNoticeSwitch;
    /**
     * Keeps the refresh() in initView from persisting. It becomes true on the first click and is
     * not reset here.
     */
    public boolean userOperating = false;

    public PunishWhiteVibrateSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(this.context).inflate(R.layout.card_punish_white_vibrate_setting, this);
        vibrateNoticeSwitch = root.findViewById(R.id.punish_white_vibrate_notice);

        vibrateNoticeSwitch.setOnClickListener(clickListener);

        vibrateNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(userOperating){
                    PreferenceUtil.putBoolean("both_tag_punish_white_vibrate_notice", b);
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                }
            }
        });
        refresh();
    }

    public SwitchTextView.OnClickListener clickListener = new SwitchTextView.OnClickListener() {
        @Override
        public void onClick(View v) {
            userOperating = true;
            int id = v.getId();
            // This listener is attached only to vibrateNoticeSwitch, so the id test matches every
            // click it receives.
            if (id == R.id.punish_white_vibrate_notice) {
                vibrateNoticeSwitch.setChecked(!vibrateNoticeSwitch.isChecked());
            }
        }
    };

    @Override
    public void refresh() {
        // Defaults to on when nothing is stored.
        vibrateNoticeSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_punish_white_vibrate_notice", true));
    }
}
