/*
 * Provides the punish job page: the punish switch hints, plus a situation card whose header is an
 * introduce card. In simple mode the introduce card is shown until a preference keyed by its class
 * name records that it has been seen.
 */
package com.pl.getaway.component.fragment.punish;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeJobRecyclerFragment;

import app.core.PreferenceUtil;
import common.SimpleModeUtil;

import java.util.List;

public class PunishJobFragment extends BaseSimpleModeJobRecyclerFragment {
    @Override
    public List<OpenSwitchHintCard.SwitchItem> getSwitchHints() {
        return OpenSwitchHintCard.getPunishSwitch();
    }

    @Override
    public void initCards() {
        situationCard = new PunishSituationSettingCard(getActivity());
        BaseIntroduceCard introduceCard = new PunishIntroduceCard(getActivity());
        // The introduce card becomes the situation card's header rather than its own list item.
        situationCard.setHeaderView(introduceCard);
        situationCard.setHintShow(false);
        // The key joins a fixed prefix with the full class name. Renaming or moving
        // PunishIntroduceCard would make this lookup fall back to its false default.
        if (SimpleModeUtil.isSimpleMode() &&
                !PreferenceUtil.getBoolean("has_introduced_simple_mode" + PunishIntroduceCard.class.getName(), false)) {
            introduceCard.showCard();
        }
    }
}
