/*
 * Builds the uninstall settings page as an ordered list of cards. It starts with a hint naming the
 * switches the page needs, then a global on/off card and the global settings card. A divider and
 * the list settings card follow, and a second on/off card comes last, followed by the job settings
 * card. Each settings card receives the edit gate of the CloseConditionCard placed just before it.
 */
package app.core;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.CloseConditionCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.labs.page.PageUninstallGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.page.PageUninstallJobSettingCard;
import com.pl.getaway.component.fragment.labs.page.PageUninstallListSettingCard;
import com.pl.getaway.getaway.R;

public class UninstallPageFragment extends BaseCardFragment {
    @Override
    public String getTitle() {
        return getActivity().getString(R.string.page_uninstall_title);
    }

    @Override
    public void setupCards() {
        // 说明提示
        OpenSwitchHintCard openSwitchHintCard = new OpenSwitchHintCard(getActivity());
        // Hint lists the switches this page needs; the root view is where their guides point.
        openSwitchHintCard.setSwitchDatas(OpenSwitchHintCard.getPageUninstallSwitches((BaseActivity) getActivity(), rootView, false));

        // 卸载全局设置，先开关，后设置
        CloseConditionCard allPageSettingOpenCard = new CloseConditionCard(getActivity(), getString(R.string.page_uninstall_setting_global_block_page), "close_condition:switch:both_tag_page_uninstall_setting_all_time");

        // The add order places each CloseConditionCard directly before the settings card that
        // receives its gate.
        cards.add(openSwitchHintCard);
        cards.add(allPageSettingOpenCard);
        cards.add(new PageUninstallGlobalSettingCard(getActivity(), allPageSettingOpenCard.getPageEditGate()));

        // 不同情况下的卸载设置
        cards.add(new DividerCard(getActivity(), getString(R.string.page_uninstall_setting_groups), getString(R.string.check_page_uninstall_setting_groups_hint)));

        // 卸载列表设置
        cards.add(new PageUninstallListSettingCard(getActivity()));

        // The second on/off card has an extra hint line and its own switch key, separate from the
        // global card's key.
        CloseConditionCard allPageSettingForJobOnOpenCard = new CloseConditionCard(getActivity(),
                getString(R.string.page_uninstall_setting_groups_in_job),
                getString(R.string.page_uninstall_setting_groups_in_hint),
                "close_condition:switch:both_tag_page_uninstall_setting_in_job");

        cards.add(allPageSettingForJobOnOpenCard);
        // This card gets the second card's gate, not the global one, so it shares no gate with the
        // global settings card.
        cards.add(new PageUninstallJobSettingCard(getActivity(), allPageSettingForJobOnOpenCard.getPageEditGate()));
    }
}
