package app.core;

import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.appcategory.AppCategoryListSettingCard;
import com.pl.getaway.component.fragment.appcategory.AppCategorySearchCard;
import com.pl.getaway.getaway.R;

/**
 * App category page: a search box above the list of categories; typing filters the list.
 */
public class AppCategoryFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.app_category);
    }

    @Override
    public void onViewsReady() {
        AppCategorySearchCard searchCard = new AppCategorySearchCard(getActivity());
        AppCategoryListSettingCard listCard = new AppCategoryListSettingCard(getActivity());
        searchCard.setListener(listCard::setSearchKeyword);
        cards.add(searchCard);
        cards.add(listCard);
    }

    @Override
    public boolean hasGuideLayout() {
        return false;
    }
}
