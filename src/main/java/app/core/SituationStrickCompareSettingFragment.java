/*
 * Fills the strict-comparison settings page with cards. It adds an untitled divider, then the
 * punish whitelist card, then the pomo, sleep and rule description cards, each after a titled
 * divider. Each comparison card is built from the activity and the page edit gate.
 * getCloseConditionKey gives the page a fixed key.
 */
package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.setting.SelfControlSituationStrickCompareDescCard;
import com.pl.getaway.component.fragment.setting.SelfControlSituationStrickComparePomoCard;
import com.pl.getaway.component.fragment.setting.SelfControlSituationStrickComparePunishWhiteCard;
import com.pl.getaway.component.fragment.setting.SelfControlSituationStrickCompareSleepCard;
import com.pl.getaway.getaway.R;

public class SituationStrickCompareSettingFragment extends BaseCardFragment {

    @Override
    public String getTitle() {
        return getString(R.string.situation_strick_compare_setting);
    }

    @Override
    public void setupCards() {
        // The first divider takes no title or hint, unlike the dividers added later.
        cards.add(new DividerCard(getActivity()));
        // Each card gets its own call to getPageEditGate, which returns the one shared gate.
        cards.add(new SelfControlSituationStrickComparePunishWhiteCard(getActivity(), getPageEditGate()));
        // Each titled divider comes just before the card it introduces, so moving a card means
        // moving its divider too.
        cards.add(new DividerCard(getActivity(),
                getString(R.string.situation_strick_compare_setting_check_when_pomo_title),
                getString(R.string.situation_strick_compare_setting_check_when_pomo_hint)));
        cards.add(new SelfControlSituationStrickComparePomoCard(getActivity(), getPageEditGate()));
        cards.add(new DividerCard(getActivity(),
                getString(R.string.situation_strick_compare_setting_check_when_sleep_title),
                getString(R.string.situation_strick_compare_setting_check_when_sleep_hint)));
        cards.add(new SelfControlSituationStrickCompareSleepCard(getActivity(), getPageEditGate()));
        cards.add(new DividerCard(getActivity(),
                getString(R.string.situation_compare_rule),
                getString(R.string.situation_compare_rule_hint)));
        // The rule description card comes last, after its own titled divider.
        cards.add(new SelfControlSituationStrickCompareDescCard(getActivity(), getPageEditGate()));

    }

    @Override
    public String getCloseConditionKey() {
        // The key is a fixed literal, so changing it changes which close condition this page is
        // matched against.
        return "close_condition:page:self_control_setting";
    }
}
