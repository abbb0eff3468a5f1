/*
 * Builds the situation-compare page from four content cards, for the white list, pomodoro, sleep
 * and the compare rules. Each is preceded by a divider, three of them titled with a hint, and each
 * receives the page's close-condition gate. The close-condition key matches the self-control
 * settings page.
 */
package com.pl.getaway.component.fragment.setting;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

public class SettingSelfControlSituationStrickCompareFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.situation_strick_compare_setting);
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        // getCloseConditionGate is called separately for each card, and each card takes the
        // returned gate in its constructor.
        cards.add(new SelfControlSituationStrickComparePunishWhiteCard(getActivity(), getCloseConditionGate()));
        // These dividers carry both a title and a hint string describing the section below.
        cards.add(new DividerCard(getActivity(), getString(R.string.situation_strick_compare_setting_check_when_pomo_title), getString(R.string.situation_strick_compare_setting_check_when_pomo_hint)));
        cards.add(new SelfControlSituationStrickComparePomoCard(getActivity(), getCloseConditionGate()));
        cards.add(new DividerCard(getActivity(), getString(R.string.situation_strick_compare_setting_check_when_sleep_title), getString(R.string.situation_strick_compare_setting_check_when_sleep_hint)));
        cards.add(new SelfControlSituationStrickCompareSleepCard(getActivity(), getCloseConditionGate()));
        cards.add(new DividerCard(getActivity(), getString(R.string.situation_compare_rule), getString(R.string.situation_compare_rule_hint)));
        cards.add(new SelfControlSituationStrickCompareDescCard(getActivity(), getCloseConditionGate()));
    }

    @Override
    public String getCloseConditionKey() {
        // Returns the same key as SettingSelfControlFragment.
        return "close_condition:page:self_control_setting";
    }
}
