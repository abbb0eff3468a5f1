/*
 * Fragment page whose card list shows a divider followed by the white-noise setting card, in that
 * order.
 */
package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.whitenoise.WhiteNoiseSettingCard;

public class SettingCardsFragment2 extends BaseCardFragment {

    @Override
    public void setupCards()
    {
        cards.add(new DividerCard(getActivity()));

        cards.add(new WhiteNoiseSettingCard(getActivity()));
    }
}
