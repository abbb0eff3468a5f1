/*
 * Introduction card for the settings page. initData sets the resource ids for the title, the
 * string array of introduction lines and the hint, and the base class reads them.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

public class SettingIntroduceCard extends BaseIntroduceCard {

    public SettingIntroduceCard(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        // The title reuses the work_title string instead of a settings-specific one.
        titleRes = R.string.work_title;
        contentsRes = R.array.setting_introduces;
        hintRes = R.string.setting_intro_hint;
    }

}
