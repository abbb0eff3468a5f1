/*
 * Configures the sleep-mode page on a shared simple-mode job fragment. It supplies the page title
 * and the sleep switch hints, and builds the situation card with an introduce card as its header
 * and its hint hidden. When the page becomes visible and FeatureFlags.showActionBarTitle is set,
 * it also writes the title into the action bar.
 */
package app.core;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeJobRecyclerFragment;
import com.pl.getaway.component.fragment.sleeping.SleepIntroduceCard;
import com.pl.getaway.component.fragment.sleeping.SleepSituationSettingCard;
import com.pl.getaway.getaway.R;

import java.util.List;

public class SleepModeFragment extends BaseSimpleModeJobRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.sleep_mode_menu);
    }

    @Override
    public List<OpenSwitchHintCard.SwitchItem> getSwitchHints() {
        return OpenSwitchHintCard.getSleepSwitch();
    }

    @Override
    public void initCards() {
        // Assigns the inherited situationCard field; the header and hint flag are set on it right
        // after creation.
        situationCard = new SleepSituationSettingCard(getActivity());
        situationCard.setHeaderView(new SleepIntroduceCard(getActivity()));
        situationCard.setHintShow(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (FeatureFlags.showActionBarTitle && !hidden) {
            // The host activity must be a BaseActivity; the action bar is checked for null before
            // its title is set.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity.getSupportActionBar() != null) {
                baseActivity.getSupportActionBar().setTitle(R.string.sleep_mode_menu);
            }
        }
    }

}
