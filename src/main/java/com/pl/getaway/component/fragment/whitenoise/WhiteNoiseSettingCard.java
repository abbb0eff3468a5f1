/*
 * A card with one switch that controls whether white noise is shown in the notification. Once the
 * user has clicked the switch, each check change saves the preference, refreshes the service
 * notification, updates SettingsSaver, and posts a WhiteNoiseNoticeEvent on EventBus. refresh()
 * reads the preference back, defaulting to shown.
 */
package com.pl.getaway.component.fragment.whitenoise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import de.greenrobot.event.EventBus;
import app.core.PreferenceUtil;
import app.core.WhiteNoiseNoticeEvent;

import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public class WhiteNoiseSettingCard extends AbsSettingCard {
    public SwitchTextView whiteListSwitch;
    /**
     * Stays false until the first click, so the setChecked call from refresh() during initView
     * neither saves nor broadcasts. It is never reset, so later refresh() calls do both.
     */
    public boolean userChecked = false;

    public WhiteNoiseSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public WhiteNoiseSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_white_noise_setting, this);
        whiteListSwitch = findViewById(R.id.normal_white_list_set);
        whiteListSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userChecked = true;
                whiteListSwitch.setChecked(!whiteListSwitch.isChecked());
            }
        });
        whiteListSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!userChecked) {
                    return;
                }
                // The preference, the notification, SettingsSaver and the event all receive the
                // same new value, isChecked.
                PreferenceUtil.putBoolean("main_tag_show_white_noise_in_notice", isChecked);
                GetAwayService.refreshNotification();
                SettingsSaver.getInstance().setShowWhiteNoiseInNotice(isChecked);
                EventBus.getDefault().post(new WhiteNoiseNoticeEvent());
            }
        });
        refresh();
    }

    @Override
    public void refresh() {
        // White noise is shown in the notification by default.
        boolean checked = PreferenceUtil.getBoolean("main_tag_show_white_noise_in_notice", true);
        whiteListSwitch.setChecked(checked);
    }
}
