package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.punishview.PunishStrickSuperStrickAlarmPauseSettingCard;
import com.pl.getaway.getaway.R;

/**
 * Settings of the super strict punish mode: what may still pause the lock while it runs.
 */
public class SuperStrickSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.super_strick_mode_setting);
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishStrickSuperStrickAlarmPauseSettingCard(getActivity()));
    }

    @Override
    public boolean hasGuideLayout() {
        return false;
    }
}
