/*
 * Supplies the text resources for an introduction card about app monitoring: initData fills the
 * title, hint and help fields, and picks the longer list of introduction lines only when simple
 * mode is off and statistics are enabled.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.content.Context;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

import app.core.FeatureFlags;
import app.core.ConditionChecker2;

public class AppMonitorIntroduceCard extends BaseIntroduceCard {
    public AppMonitorIntroduceCard(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        titleRes = R.string.app_monitor_intro_title;
        contentsRes = !ConditionChecker2.isSimpleMode() && FeatureFlags.enableStatistics ?
                R.array.app_monitor_introduces :
                R.array.app_monitor_simple_introduces;
        hintRes = R.string.app_monitor_intro_hint;
        helpRes = R.string.query_word_monitor_app;
    }
}
