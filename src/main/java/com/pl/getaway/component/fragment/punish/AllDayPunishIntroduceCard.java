package com.pl.getaway.component.fragment.punish;

import android.content.Context;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

/**
 * Introduction card of the all-day supervision page; the base class pages through the tips.
 */
public class AllDayPunishIntroduceCard extends BaseIntroduceCard {

    public AllDayPunishIntroduceCard(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        titleRes = R.string.all_day_monitor_intro_title;
        contentsRes = R.array.all_day_monitor_introduces;
        hintRes = R.string.all_day_monitor_intro_hint;
    }
}
