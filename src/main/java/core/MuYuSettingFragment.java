package core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;
import com.pl.getaway.muyu.MuYuInPunishSettingCard;
import com.pl.getaway.muyu.MuYuInShortcutsSettingCard;
import com.pl.getaway.muyu.MuYuModeSettingCard;
import com.pl.getaway.muyu.MuYuTextSettingCard;
import com.pl.getaway.muyu.MuYuVibrationSettingCard;
import com.pl.getaway.muyu.MuYuVoiceSettingCard;

/**
 * Settings of the wooden fish: tap mode, floating text, sound, vibration, and where it is offered
 * (on the lock screen, as a shortcut).
 */
public class MuYuSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.qiao_mu_yu_setting);
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new MuYuModeSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new MuYuTextSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new MuYuVoiceSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new MuYuVibrationSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new MuYuInPunishSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new MuYuInShortcutsSettingCard(getActivity()));
    }

    @Override
    public boolean hasGuideLayout() {
        return false;
    }
}
