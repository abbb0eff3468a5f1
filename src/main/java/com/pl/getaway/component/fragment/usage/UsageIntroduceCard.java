/*
 * Introduction card for the usage screen; initData sets the inherited title, content-array, hint
 * and help resource ids and enables force-hide mode.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

public class UsageIntroduceCard extends BaseIntroduceCard {

    public UsageIntroduceCard(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        titleRes = R.string.usage_intro_title;
        contentsRes = R.array.usage_introduces;
        hintRes = R.string.usage_intro_hint;
        helpRes = R.string.query_word_usage;
        setForceHideMode(true);
    }
}
