/*
 * Builds the open-condition settings screen as an ordered card list. onViewsReady first adds an
 * SVIP hint card. It then alternates titled dividers with the switch, group, app, screen-on and
 * default screen-on cards. Cards appear in the order they are added, so reordering the add calls
 * reorders the screen.
 */
package com.pl.getaway.component.fragment.labs.opencondition;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

public class OpenConditionSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getActivity().getString(R.string.open_condition_title);
    }

    @Override
    public void onViewsReady() {
        OpenSwitchHintCard openSwitchHintCard = new OpenSwitchHintCard(getActivity());
        // The host activity must be a BaseActivity or the cast throws ClassCastException. The
        // listed switches are those for the setting_open_condition VIP function.
        openSwitchHintCard.setSwitchDatas(OpenSwitchHintCard.getSvipUseSwitches((BaseActivity) getActivity(), VipDialogHelper.VipFunction.setting_open_condition));
        cards.add(openSwitchHintCard);
        cards.add(new DividerCard(getActivity(), getActivity().getString(R.string.open_condition_title), getActivity().getString(R.string.open_condition_hint)));
        // Every setting card below gets the gate returned by getCloseConditionGate() from the base
        // fragment.
        cards.add(new OpenConditionSwitchCard(getActivity(), getCloseConditionGate()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new OpenConditionGroupSettingCard(getActivity(), getCloseConditionGate()));
        cards.add(new DividerCard(getActivity(), getActivity().getString(R.string.open_condition_app_setting), getActivity().getString(R.string.open_condition_app_setting_hint)));
        cards.add(new OpenConditionAppSettingCard(getActivity(), getCloseConditionGate()));
        cards.add(new DividerCard(getActivity(), getActivity().getString(R.string.open_condition_screen_on_setting), getActivity().getString(R.string.open_condition_screen_on_setting_hint)));
        cards.add(new OpenConditionScreenOnSettingCard(getActivity(), getCloseConditionGate()));
        cards.add(new DividerCard(getActivity(), getActivity().getString(R.string.open_condition_screen_on_global_setting), getActivity().getString(R.string.open_condition_screen_on_global_setting_hint)));
        cards.add(new OpenConditionScreenOnDefaultSettingCard(getActivity(), getCloseConditionGate()));
    }

    @Override
    public String getCloseConditionKey() {
        // Fixed key string this fragment reports to its base class as its close-condition key.
        return "close_condition:switch:both_tag_open_condition_switch";
    }
}
