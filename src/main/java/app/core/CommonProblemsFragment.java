package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.help.CommonProblemCard;
import com.pl.getaway.getaway.R;

/**
 * Page of common problems; the main screen marks it while help is new or a permission is missing.
 */
public class CommonProblemsFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.help_menu);
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new CommonProblemCard(getActivity()));
    }

    @Override
    public boolean hasGuideLayout() {
        return false;
    }
}
