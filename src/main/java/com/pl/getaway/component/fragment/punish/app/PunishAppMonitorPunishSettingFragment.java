/*
 * Lists the app monitor punish setting cards under a fixed title, separated by dividers. The
 * close-condition card is created and added before the reset-time card, because that card receives
 * its page edit gate.
 */
package com.pl.getaway.component.fragment.punish.app;

import com.pl.getaway.component.baseCard.CloseConditionCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

public class PunishAppMonitorPunishSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.app_monitor_punish_setting);
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishAppMonitorFloatSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishAppMonitorPunishSettingCard(getActivity()));
        // This tag differs from the one in PunishAllDaySettingFragment, so the two pages keep
        // separate switches.
        CloseConditionCard blockPageCard = new CloseConditionCard(getActivity(), getString(R.string.punish_all_day_start), "close_condition:switch:both_tag_punish_monitor_all_day_start");
        cards.add(blockPageCard);
        cards.add(new PunishAppMonitorResetTimeCard(getActivity(), blockPageCard.getPageEditGate()));

    }
}
