package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.labs.doubleapp.DoubleAppSettingCard;
import com.pl.getaway.component.fragment.labs.doubleapp.DoubleAppSwitchCard;
import com.pl.getaway.getaway.R;

/**
 * Lab page for checking cloned ("double") apps: the main switch, then the scope setting. Both
 * cards go through the page's close-condition gate.
 */
public class DoubleAppCheckFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.check_double_app);
    }

    @Override
    public String getCloseConditionKey() {
        return "close_condition:switch:both_tag_check_double_apps";
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new DoubleAppSwitchCard(getActivity(), getCloseConditionGate()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new DoubleAppSettingCard(getActivity(), getCloseConditionGate()));
    }
}
