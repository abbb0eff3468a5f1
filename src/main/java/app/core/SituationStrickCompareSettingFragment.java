package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.setting.SelfControlSituationStrickCompareDescCard;
import com.pl.getaway.component.fragment.setting.SelfControlSituationStrickComparePomoCard;
import com.pl.getaway.component.fragment.setting.SelfControlSituationStrickComparePunishWhiteCard;
import com.pl.getaway.component.fragment.setting.SelfControlSituationStrickCompareSleepCard;
import com.pl.getaway.getaway.R;

/**
 * Settings page that lists the strict comparison cards in a fixed order.
 */
public class SituationStrickCompareSettingFragment extends BaseCardFragment {

    @Override
    public String getTitle() {
        return getString(R.string.situation_strick_compare_setting);
    }

    @Override
    public void loadCards() {
        // Order matters: each titled divider sits directly above the card it describes.
        cardList.add(new DividerCard(getActivity()));
        // Each card gets its own call to getCompareState.
        cardList.add(new SelfControlSituationStrickComparePunishWhiteCard(getActivity(), getCompareState()));
        cardList.add(new DividerCard(getActivity(),
                getString(R.string.situation_strick_compare_setting_check_when_pomo_title),
                getString(R.string.situation_strick_compare_setting_check_when_pomo_hint)));
        cardList.add(new SelfControlSituationStrickComparePomoCard(getActivity(), getCompareState()));
        cardList.add(new DividerCard(getActivity(),
                getString(R.string.situation_strick_compare_setting_check_when_sleep_title),
                getString(R.string.situation_strick_compare_setting_check_when_sleep_hint)));
        cardList.add(new SelfControlSituationStrickCompareSleepCard(getActivity(), getCompareState()));
        cardList.add(new DividerCard(getActivity(),
                getString(R.string.situation_compare_rule),
                getString(R.string.situation_compare_rule_hint)));
        cardList.add(new SelfControlSituationStrickCompareDescCard(getActivity(), getCompareState()));

    }

    @Override
    public String getPageKey() {
        // Fixed page key; changing it gives the page a new identity wherever the key is used.
        return "close_condition:page:self_control_setting";
    }
}
