/*
 * Builds the punish page's cards: a situation settings card with its hint hidden, whose header is
 * the punish introduction card. In simple mode the introduction is shown until a preference keyed
 * by the card's class name is set. The switch hints come from OpenSwitchHintCard.getPunishSwitch.
 */
package app.core;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeJobRecyclerFragment;
import com.pl.getaway.component.fragment.punish.PunishIntroduceCard;
import com.pl.getaway.component.fragment.punish.PunishSituationSettingCard;

import java.util.List;

public class PunishCardFragment extends BaseSimpleModeJobRecyclerFragment {
    @Override
    public void initCards() {
        situationCard = new PunishSituationSettingCard(getActivity());
        BaseIntroduceCard punishIntroduceCard = new PunishIntroduceCard(getActivity());
        situationCard.setHeaderView(punishIntroduceCard);
        situationCard.setHintShow(false);
        // The preference key appends the card's class name to a shared prefix, so each
        // introduction card keeps its own shown flag.
        if (ConditionChecker2.isSimpleMode() && !PreferenceUtil.getBoolean("has_introduced_simple_mode" + PunishIntroduceCard.class.getName(), false)){
            punishIntroduceCard.showCard();
        }
    }

    @Override
    public List<OpenSwitchHintCard.SwitchItem> getSwitchHints() {
        return OpenSwitchHintCard.getPunishSwitch();
    }
}
