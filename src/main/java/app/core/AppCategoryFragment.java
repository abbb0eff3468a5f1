package app.core;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.appcategory.AppCategoryListSettingCard;
import com.pl.getaway.component.fragment.appcategory.AppCategorySearchCard;
import com.pl.getaway.getaway.R;

/**
 * App category page: a search box above the list of categories; typing filters the list, and the
 * toolbar's add action makes a new category.
 */
public class AppCategoryFragment extends BaseSimpleModeSettingRecyclerFragment {
    private AppCategoryListSettingCard listCard;

    @Override
    public String getTitle() {
        return getString(R.string.app_category);
    }

    @Override
    public void onViewsReady() {
        AppCategorySearchCard searchCard = new AppCategorySearchCard(getActivity());
        listCard = new AppCategoryListSettingCard(getActivity());
        searchCard.setListener(listCard::setSearchKeyword);
        cards.add(searchCard);
        cards.add(listCard);
    }

    @Override
    public void onPlainToolbarSetup(Toolbar toolbar) {
        MenuItem add = toolbar.getMenu().add(R.string.app_category_add);
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        add.setOnMenuItemClickListener(item -> {
            listCard.onAddClicked(toolbar);
            return true;
        });
    }

    @Override
    public boolean hasGuideLayout() {
        return false;
    }
}
