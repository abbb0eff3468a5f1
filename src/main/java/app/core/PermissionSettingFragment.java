package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.setting.PermissionSettingCard;
import com.pl.getaway.getaway.R;

/**
 * Page of the permissions the app needs; the main screen marks it while a permission is missing.
 */
public class PermissionSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.setting_normal_fragment_permission_setting);
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new PermissionSettingCard(getActivity()));
    }

    @Override
    public boolean hasGuideLayout() {
        return false;
    }
}
