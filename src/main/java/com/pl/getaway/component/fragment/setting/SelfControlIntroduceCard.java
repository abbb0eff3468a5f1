/*
 * Self-control introduction card: its initData override fills the inherited title, content-array,
 * hint and help fields with this feature's string and array resource ids.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

/**
 * 自控介绍卡片
 */
public class SelfControlIntroduceCard extends BaseIntroduceCard {

    public SelfControlIntroduceCard(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        titleRes = R.string.self_control_introduce_title;
        contentsRes = R.array.self_control_introduces;
        hintRes = R.string.self_control_introduce_hint;
        helpRes = R.string.self_control_introduce_query_word;
    }
}
