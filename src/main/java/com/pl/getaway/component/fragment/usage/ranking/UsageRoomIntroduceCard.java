/*
 * The constructors only delegate to the base class. initData fills the inherited resource fields:
 * the usage room introduction title, its array of introduction entries, a hint string, and the
 * help query word.
 */
package com.pl.getaway.component.fragment.usage.ranking;

import android.content.Context;
import android.util.AttributeSet;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

public class UsageRoomIntroduceCard extends BaseIntroduceCard {

    public UsageRoomIntroduceCard(Context context) {
        super(context);
    }

    public UsageRoomIntroduceCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsageRoomIntroduceCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData() {
        titleRes = R.string.usage_room_intro_title;
        contentsRes = R.array.usage_room_introduces;
        hintRes = R.string.usage_room_intro_hint;
        helpRes = R.string.query_word_usage;
    }
}
