/*
 * Card screen for usage-ranking settings: setupCards adds a divider card and then the ranking
 * settings card, in that order.
 */
package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.usage.ranking.UsageRankingSettingCard;

public class UsageRankingCardsFragment extends BaseCardFragment {
    @Override
    public void setupCards() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new UsageRankingSettingCard(getActivity()));
    }
}
