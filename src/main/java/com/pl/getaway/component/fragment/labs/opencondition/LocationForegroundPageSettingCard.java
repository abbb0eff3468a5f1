package com.pl.getaway.component.fragment.labs.opencondition;

import android.content.Context;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.PreferenceUtil;

/**
 * Switch of the location open condition: whether the foreground page that keeps the location
 * up to date opens by itself ("both_tag_open_condition_location_auto_open_foreground_page").
 */
public class LocationForegroundPageSettingCard extends AbsSettingCard {
    public static final String KEY = "both_tag_open_condition_location_auto_open_foreground_page";

    public SwitchTextView autoOpenSwitch;
    private boolean userClicked;

    public LocationForegroundPageSettingCard(Context context) {
        super(context);
        autoOpenSwitch = new SwitchTextView(context);
        autoOpenSwitch.setTitleAndDesc(context.getString(R.string.open_condition_location_auto_open_foreground_page),
                context.getString(R.string.open_condition_location_auto_open_foreground_page_desc));
        addView(autoOpenSwitch);
        autoOpenSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (userClicked) {
                PreferenceUtil.putBoolean(KEY, isChecked);
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
            }
        });
        autoOpenSwitch.setOnClickListener(v -> {
            userClicked = true;
            autoOpenSwitch.setChecked(!autoOpenSwitch.isChecked());
        });
        refresh();
    }

    @Override
    public void refresh() {
        autoOpenSwitch.setChecked(PreferenceUtil.getBoolean(KEY, false));
    }
}
