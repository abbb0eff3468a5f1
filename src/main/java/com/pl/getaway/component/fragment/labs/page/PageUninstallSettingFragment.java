/*
 * Builds the card list for the page-uninstall lab screen. It starts with a switch-hint card, then
 * a global section and a job section, each led by its own CloseConditionCard, with a divider and
 * list card between them. Each CloseConditionCard passes its page edit gate to the settings card
 * added right after it. The two close-condition cards use different keys, so the all-time and
 * in-job sections are gated separately.
 */
package com.pl.getaway.component.fragment.labs.page;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.CloseConditionCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

/**
 * 界面卸载实验
 */
public class PageUninstallSettingFragment extends BaseSimpleModeSettingRecyclerFragment {

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.page_uninstall_title);
    }

    @Override
    public void onViewsReady() {
        OpenSwitchHintCard openSwitchHintCard = new OpenSwitchHintCard(getActivity());
        openSwitchHintCard.setSwitchDatas(OpenSwitchHintCard.getPageUninstallSwitches((BaseActivity) getActivity(), contentView, false));
        CloseConditionCard pageCard = new CloseConditionCard(getActivity(), getString(R.string.page_uninstall_setting_global_block_page), "close_condition:switch:both_tag_page_uninstall_setting_all_time");
        cards.add(openSwitchHintCard);
        cards.add(pageCard);
        // The global card gets the gate of pageCard, so its editing follows the all-time close
        // condition rather than the in-job one below.
        cards.add(new PageUninstallGlobalSettingCard(getActivity(), pageCard.getPageEditGate()));
        cards.add(new DividerCard(getActivity(), getString(R.string.page_uninstall_setting_groups), getString(R.string.check_page_uninstall_setting_groups_hint)));
        cards.add(new PageUninstallListSettingCard(getActivity()));
        CloseConditionCard pageCard2 = new CloseConditionCard(
                getActivity(), getString(R.string.page_uninstall_setting_groups_in_job), getString(R.string.page_uninstall_setting_groups_in_hint), "close_condition:switch:both_tag_page_uninstall_setting_in_job");
        cards.add(pageCard2);
        // Uses pageCard2's gate, which is tied to the in-job key.
        cards.add(new PageUninstallJobSettingCard(getActivity(), pageCard2.getPageEditGate()));
    }
}
