/*
 * Simple-mode page for punish mode: it supplies the punish switch hints, builds the situation card
 * with the introduce card as its header and its hint hidden, and takes its title from a string
 * resource.
 */
package com.pl.getaway.component.fragment.punish;

import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeJobRecyclerFragment;
import com.pl.getaway.getaway.R;

import java.util.List;

public class PunishSimpleModeFragment extends BaseSimpleModeJobRecyclerFragment {
    @Override
    public List<OpenSwitchHintCard.SwitchItem> getSwitchHints() {
        return OpenSwitchHintCard.getPunishSwitch();
    }

    @Override
    public void initCards() {
        situationCard = new PunishSituationSettingCard(getActivity());
        situationCard.setHeaderView(new PunishIntroduceCard(getActivity()));
        situationCard.setHintShow(false);
    }

    @Override
    public String getTitle() {
        return getString(R.string.punish_mode_menu_short);
    }
}
