/*
 * Introduction card for sleep tasks. initData sets resource ids for the title, the array of
 * introduction lines, the hint and the help query word; SleepAddActivity.getQueryWord returns the
 * same query word.
 */
package com.pl.getaway.component.fragment.sleeping;

import android.content.Context;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

public class SleepIntroduceCard extends BaseIntroduceCard {

    public SleepIntroduceCard(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        titleRes = R.string.sleep_intro_title;
        contentsRes = R.array.sleep_introduces;
        hintRes = R.string.sleep_intro_hint;
        helpRes = R.string.query_word_sleep;
    }
}
