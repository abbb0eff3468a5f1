/*
 * Builds the global strengthen-lock settings page as a fixed list of cards, each section headed by
 * a DividerCard whose title comes from a string resource. All the settings cards except the last
 * get the page's close-condition gate, which is keyed by getCloseConditionKey().
 */
package com.pl.getaway.component.Activity.antiuninstall;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.punishview.PunishStrickMoreSettingGlobalAudioSilentCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickMoreSettingGlobalPauseInCallCard;
import com.pl.getaway.getaway.R;

public class PunishStrickMoreSettingGlobalFrag extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getCloseConditionKey() {
        // Identifies this page to the base fragment's close-condition handling, so it must stay
        // distinct from other pages' keys.
        return "close_condition:page:punish_strick_more_setting_global";
    }

    @Override
    public String getTitle() {
        return getString(R.string.other_anti_uninstall_setting_activity_strengthen_lock_title);
    }

    @Override
    public void onViewsReady() {
        // Each divider is added immediately before the card it heads, so moving a card means
        // moving its divider with it; both cards that take a boolean are passed true here.
        cards.add(new DividerCard(getContext(), GetAwayApplication.getInstance().getString(R.string.anti_uninstall_setting_enhance_lock_with_access)));
        cards.add(new PunishStrickMoreSettingGlobalWithAccessCard(getActivity(), getCloseConditionGate(), true));

        cards.add(new DividerCard(getContext(), GetAwayApplication.getInstance().getString(R.string.anti_uninstall_setting_enhance_lock_no_permission)));

        cards.add(new PunishStrickMoreSettingGlobalInPunishCard(getActivity(), getCloseConditionGate(), true));

        cards.add(new DividerCard(getContext(), GetAwayApplication.getInstance().getString(R.string.anti_uninstall_setting_auto_pause_lock)));

        cards.add(new PunishStrickMoreSettingGlobalPauseInCallCard(getActivity(), getCloseConditionGate()));

        cards.add(new DividerCard(getContext(), getString(R.string.punish_audio_silent)));
        cards.add(new PunishStrickMoreSettingGlobalAudioSilentCard(getActivity(), getCloseConditionGate()));

        cards.add(new DividerCard(getContext(), getString(R.string.punish_strick_more_setting_global_try_more_anti_uninstall_title)));
        // The only card on this page built without the close-condition gate.
        cards.add(new PunishStrickMoreSettingGlobalMoreAntiUninstallCard(getActivity()));
    }
}
