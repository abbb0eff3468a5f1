package com.pl.getaway.component.fragment.punish;

import android.content.Context;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

/**
 * Introduction card of the lock (punish) page; the base class pages through the tips.
 */
public class PunishIntroduceCard extends BaseIntroduceCard {

    public PunishIntroduceCard(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        titleRes = R.string.punish_intro_title;
        contentsRes = R.array.punish_introduces;
        hintRes = R.string.punish_intro_hint;
    }
}
