/*
 * Supplies the settings screen's cards by appending an introduction card, a common-problems card
 * and a permission-settings card, in that order, to the inherited cards list.
 */
package app.core;

import com.pl.getaway.component.fragment.help.CommonProblemCard;
import com.pl.getaway.component.fragment.setting.PermissionSettingCard;
import com.pl.getaway.component.fragment.setting.SettingIntroduceCard;

public class SettingsCardFragment extends BaseCardFragment {

    @Override
    public void setupCards() {
        cards.add(new SettingIntroduceCard(getActivity()));
        cards.add(new CommonProblemCard(getActivity()));
        cards.add(new PermissionSettingCard(getActivity()));
    }
}
