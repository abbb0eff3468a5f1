/*
 * Introduction card whose initData sets only the title, content array, hint and help resource
 * fields inherited from BaseIntroduceCard.
 */
package com.pl.getaway.component.fragment.me;

import android.content.Context;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

public class MeIntroduceCard extends BaseIntroduceCard {

    public MeIntroduceCard(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        titleRes = R.string.me_intro_title;
        contentsRes = R.array.me_introduces;
        hintRes = R.string.me_intro_hint;
        helpRes = R.string.query_word_me;
    }
}
