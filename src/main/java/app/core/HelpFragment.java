/*
 * Builds the help screen as a list of cards, each preceded by a divider, and restores the
 * action-bar title each time the fragment is shown again.
 */
package app.core;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.help.AboutPrivacyCard;
import com.pl.getaway.component.fragment.help.AboutVersionCard;
import com.pl.getaway.component.fragment.help.CheckUpdateCard;
import com.pl.getaway.component.fragment.help.DonateCard;
import com.pl.getaway.component.fragment.help.HowToUseCard;
import com.pl.getaway.component.fragment.help.OtherOurAppsCard;
import com.pl.getaway.component.fragment.help.ShareToFriendCard;
import com.pl.getaway.getaway.R;

public class HelpFragment extends BaseCardFragment {

    @Override
    public void setupCards() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new HowToUseCard(getActivity()));

        cards.add(new DividerCard(getActivity()));
        cards.add(new ShareToFriendCard(getActivity()));

        cards.add(new DividerCard(getActivity()));
        cards.add(new DonateCard(getActivity()));

        cards.add(new DividerCard(getActivity()));
        cards.add(new AboutPrivacyCard(getActivity()));

        cards.add(new DividerCard(getActivity()));
        cards.add(new CheckUpdateCard(getActivity()));

        cards.add(new DividerCard(getActivity()));
        // When hideOtherApps is set, the version card follows the last divider directly, so no
        // divider is left without a card after it.
        if (!AppConfig.hideOtherApps) {
            cards.add(new OtherOurAppsCard(getActivity()));
        }
        cards.add(new AboutVersionCard(getActivity()));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only on becoming visible. getActivity is cast to BaseActivity, and a missing action
        // bar leaves the title unchanged.
        if (!hidden) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity.getSupportActionBar() != null)
                activity.getSupportActionBar().setTitle(R.string.help_menu);
        }
    }
}
