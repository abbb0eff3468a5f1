package com.pl.getaway.component.fragment.punishview;

import android.content.Context;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

/**
 * Introduction card of the punish view (lock screen) settings tabs; the base class pages through
 * the tips.
 */
public class PunishViewIntroduceCard extends BaseIntroduceCard {

    public PunishViewIntroduceCard(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        titleRes = R.string.punish_view_intro_title;
        contentsRes = R.array.punish_view_introduces;
        hintRes = R.string.punish_view_intro_hint;
    }
}
