/*
 * initData fills the inherited title, content-array, hint and help-query resource fields for the
 * white noise introduction, and also turns on force-hide mode.
 */
package com.pl.getaway.component.fragment.whitenoise;

import android.content.Context;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

public class WhiteNoiseIntroduceCard extends BaseIntroduceCard {
    public WhiteNoiseIntroduceCard(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        titleRes = R.string.white_noise_intro_title;
        contentsRes = R.array.white_noise_introduces;
        hintRes = R.string.white_noise_intro_hint;
        helpRes = R.string.query_word_white_noise;
        setForceHideMode(true);
    }
}
