package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.punishview.RecoverPunishStateCard;
import com.pl.getaway.component.fragment.setting.PreviewPunishSettingCard;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;

/**
 * Lock-interface page of the punish view settings: the preview and look of the lock screen, and
 * the way back to a lost lock screen. It is the first tab of the punish view settings and the page
 * that simple mode opens on its own.
 */
public class PunishViewSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.punish_view_lock_interface);
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new PreviewPunishSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new RecoverPunishStateCard(getActivity()));
    }

    @Override
    public void onCloseConditionChanged(boolean newValue) {
        // The white-list and strength tabs write the same key, so the three tabs share one flag.
        PreferenceUtil.putBoolean("PunishViewSettingFragment", newValue);
    }

    @Override
    public boolean hasGuideLayout() {
        return false;
    }
}
