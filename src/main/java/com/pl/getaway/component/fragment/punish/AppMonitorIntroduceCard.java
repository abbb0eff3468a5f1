/*
 * Supplies the resource ids that the base introduce card uses for the app monitor intro: title,
 * intro list, hint and query word.
 */
package com.pl.getaway.component.fragment.punish;

import android.content.Context;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

import common.SimpleModeUtil;

public class AppMonitorIntroduceCard extends BaseIntroduceCard {

    public AppMonitorIntroduceCard(Context context) {
        super(context);
    }

    @Override
    public void applyIntroduceConfig() {
        titleRes = R.string.app_monitor_intro_title;
        // The simple-mode check runs on each call, so it reflects the mode at the moment the
        // config is applied.
        introArrayRes = SimpleModeUtil.isSimpleMode() ? R.array.app_monitor_simple_introduces : R.array.app_monitor_introduces;
        hintRes = R.string.app_monitor_intro_hint;
        queryWordRes = R.string.query_word_monitor_app;
    }
}
