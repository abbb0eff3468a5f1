package com.pl.getaway.component.fragment.pomodoro;

import android.content.Context;
import android.util.AttributeSet;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;

/**
 * Introduction card of the pomodoro page; the base class pages through the tips. It is also
 * declared in the simple-mode fast start layout.
 */
public class PomodoroIntroduceCard extends BaseIntroduceCard {

    public PomodoroIntroduceCard(Context context) {
        super(context);
    }

    public PomodoroIntroduceCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData() {
        titleRes = R.string.pomodoro_intro_title;
        contentsRes = R.array.pomodoro_introduces;
        hintRes = R.string.pomodoro_intro_hint;
    }
}
