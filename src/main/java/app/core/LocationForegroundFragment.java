/*
 * Shows a non-collapsible card page for the location open-condition setting. It holds a divider
 * card with the title and hint, followed by the location foreground setting card.
 */
package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.labs.opencondition.LocationForegroundPageSettingCard;
import com.pl.getaway.getaway.R;

public class LocationForegroundFragment extends BaseCardFragment {
    @Override
    public String getTitle() {
        return getString(R.string.open_condition_location_setting_title);
    }

    @Override
    public void setupCards() {
        cards.add(new DividerCard(getActivity(), getString(R.string.open_condition_location_setting_title), getString(R.string.open_condition_location_setting_hint)));
        cards.add(new LocationForegroundPageSettingCard(getActivity()));
    }

    public boolean isCollapsible() {
        return false;
    }
}
