package com.pl.getaway.component.fragment.setting;

import android.content.Context;

import com.pl.getaway.component.Activity.config.ConfigFunctionActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * Last card of the setting pages: the entry to switching the app's functions on and off.
 */
public class FunctionRelateSettingCard extends AbsSettingCard {
    public SwitchTextView functionSwitchRow;

    public FunctionRelateSettingCard(Context context) {
        super(context);
        functionSwitchRow = new SwitchTextView(context);
        functionSwitchRow.setSwitchVisible(false);
        functionSwitchRow.setGoIconVisible(true);
        functionSwitchRow.setTitleAndDesc(context.getString(R.string.setting_normal_fragment_function_switch), null);
        addView(functionSwitchRow);
        functionSwitchRow.setOnClickListener(v -> ConfigFunctionActivity.start(context, false, true));
    }

    @Override
    public void refresh() {
    }
}
