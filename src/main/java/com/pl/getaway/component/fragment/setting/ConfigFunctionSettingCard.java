package com.pl.getaway.component.fragment.setting;

import android.content.Context;

import com.pl.getaway.component.Activity.config.ConfigFunctionActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * Shown while the first-run guide or the function configuration is unfinished: a row that opens
 * the page choosing the functions the app shows.
 */
public class ConfigFunctionSettingCard extends AbsSettingCard {
    public SwitchTextView configRow;

    public ConfigFunctionSettingCard(Context context) {
        super(context);
        configRow = new SwitchTextView(context);
        configRow.setSwitchVisible(false);
        configRow.setGoIconVisible(true);
        configRow.setTitleAndDesc(context.getString(R.string.learn_to_use_config_function_mode),
                context.getString(R.string.learn_to_use_config_function_mode_desc));
        addView(configRow);
        configRow.setOnClickListener(v -> ConfigFunctionActivity.start(context, false, true));
    }

    @Override
    public void refresh() {
    }
}
