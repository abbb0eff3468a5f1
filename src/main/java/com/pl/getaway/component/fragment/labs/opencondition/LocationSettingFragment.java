/*
 * Builds the location settings screen as a card list: a titled divider with a hint, then the
 * foreground-page location card, with close-condition support reported as off.
 */
package com.pl.getaway.component.fragment.labs.opencondition;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

public class LocationSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.open_condition_location_setting_title);
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity(), getString(R.string.open_condition_location_setting_title),
                getString(R.string.open_condition_location_setting_hint)));
        cards.add(new LocationForegroundPageSettingCard(getActivity()));
    }

    /**
     * Returning false tells the base fragment this screen has no close-condition support.
     */
    @Override
    public boolean supportsCloseCondition() {
        return false;
    }
}
