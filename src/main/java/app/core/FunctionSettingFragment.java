package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.pomodoro.PomodoroAutoStartNotifySettingCard;
import com.pl.getaway.component.fragment.pomodoro.PomodoroIntroduceCard;

/**
 * Pomodoro function settings, built from a fixed list of cards.
 */
public class FunctionSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public void onViewsReady() {
        cards.add(new PomodoroIntroduceCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new PomodoroAutoStartNotifySettingCard(getActivity()));
    }
}
