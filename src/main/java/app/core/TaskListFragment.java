package app.core;

import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeJobRecyclerFragment;
import com.pl.getaway.component.fragment.pomodoro.PomodoroIntroduceCard;
import com.pl.getaway.component.fragment.pomodoro.PomodoroSituationSettingCard;
import com.pl.getaway.getaway.R;

import java.util.List;

/**
 * Pomodoro task list page: the switches pomodoro tasks need, then the pomodoro task card with the
 * introduce card as its header.
 */
public class TaskListFragment extends BaseSimpleModeJobRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.pomodoro_mode_menu);
    }

    @Override
    public List<OpenSwitchHintCard.SwitchItem> getSwitchHints() {
        return OpenSwitchHintCard.getPomoSwitch();
    }

    @Override
    public void initCards() {
        situationCard = new PomodoroSituationSettingCard(getActivity());
        situationCard.setHeaderView(new PomodoroIntroduceCard(getActivity()));
        situationCard.setHintShow(false);
    }
}
