package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.help.AboutPrivacyCard;
import com.pl.getaway.component.fragment.help.AboutVersionCard;
import com.pl.getaway.component.fragment.help.CheckUpdateCard;
import com.pl.getaway.getaway.R;

/**
 * About page of simple mode: privacy terms, update check and version, each under a divider.
 */
public class AboutFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.about);
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new AboutPrivacyCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new CheckUpdateCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new AboutVersionCard(getActivity()));
    }

    @Override
    public boolean hasGuideLayout() {
        return false;
    }
}
