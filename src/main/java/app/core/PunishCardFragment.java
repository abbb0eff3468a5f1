package app.core;

import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.punish.PunishIntroduceCard;
import com.pl.getaway.component.fragment.punish.PunishSituationSettingCard;

import java.util.List;

public class PunishCardFragment extends BaseCardFragment2{
    @Override
    public void setupCards() {
        // The introduction card is set as the header of the situation card, so it is shown inside
        // that card rather than as a separate entry.
        situationSettingCard = new PunishSituationSettingCard(getActivity());
        BaseIntroduceCard punishIntroduceCard = new PunishIntroduceCard(getActivity());
        situationSettingCard.setHeaderView(punishIntroduceCard);
        situationSettingCard.setHintShow(false);
        // The introduction appears only in simple mode, and only until the key combining
        // "has_introduced_simple_mode" with the card class name has been set.
        if (ConditionChecker2.isSimpleMode() && !PreferenceUtil.getBoolean("has_introduced_simple_mode" + PunishIntroduceCard.class.getName(), false)){
            punishIntroduceCard.showIntroduction();
        }
    }

    @Override
    public List<OpenSwitchHintCard.SwitchHint> getPunishSwitchHints() {
        return OpenSwitchHintCard.getPunishSwitch();
    }
}
