/*
 * Builds the general settings page from titled sections: function switches, notifications, float
 * view, permissions, running state and dark mode. A configuration card is inserted only while
 * setup is incomplete, and the page ends with the related-functions card.
 */
package com.pl.getaway.component.fragment.setting;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.punish.FloatViewSettingCard;
import com.pl.getaway.getaway.R;

import app.core.GuideUtil2;

public class SettingNormalFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public void onViewsReady() {
        // 添加 相关数据
        cards.add(new SettingIntroduceCard(getActivity()));
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_function_switch)));
        cards.add(new NormalSettingCard(getActivity()));
        // The config divider and card appear when either the guide or the configuration is not
        // finished, so the card positions after this point shift by two.
        if (!GuideUtil2.isGuideFinished() || !GuideUtil2.isConfigFinished()) {
            cards.add(new DividerCard(getActivity()));
            cards.add(new ConfigFunctionSettingCard(getActivity()));
        }

        // Each following section is a titled divider followed by its card, so headings and cards
        // alternate.
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_notification_setting)));
        cards.add(new NoticeSettingCard(getActivity()));

        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_float_view_setting)));
        cards.add(new FloatViewSettingCard(getActivity()));

        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_permission_setting)));
        cards.add(new PermissionSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_running_setting)));
        cards.add(new ScreenStateSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_dark_mode)));
        cards.add(new ForceDarkModeSettingCard(getActivity()));


        // This plain divider has no heading and separates the related-functions card at the end.
        cards.add(new DividerCard(getActivity()));
        cards.add(new FunctionRelateSettingCard(getActivity()));
    }
}
