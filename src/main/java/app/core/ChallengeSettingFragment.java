package app.core;

import com.pl.getaway.advice.challenge.setting.SelfDisciplineChallengeCheckSettingCard;
import com.pl.getaway.advice.challenge.setting.SelfDisciplineChallengeFloatSettingCard;
import com.pl.getaway.advice.challenge.setting.SelfDisciplineChallengeNoticeSettingCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

/**
 * Settings of the self-discipline challenge: how results are checked, the floating progress and
 * the reminders.
 */
public class ChallengeSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.self_discipline_challenge_setting);
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new SelfDisciplineChallengeCheckSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new SelfDisciplineChallengeFloatSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new SelfDisciplineChallengeNoticeSettingCard(getActivity()));
    }

    @Override
    public boolean hasGuideLayout() {
        return false;
    }
}
