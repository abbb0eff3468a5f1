/*
 * Builds the card list for the white-list tab: an intro card and the effect setting, then titled
 * white-list sections for the list, general, float, vibrate and default settings. The enhance
 * section is appended only when it is enabled. The guide views are found by position, and a change
 * to the close condition is stored under a preference key.
 */
package com.pl.getaway.component.fragment.punishview;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

import app.core.AppConfig;
import app.core.PreferenceUtil;

public class PunishViewWhiteListFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public Pair<View, View> getGuideViews() {
        try {
            // Takes card 0 and the hint icon under `normal_white_list_set` in card 1; any
            // exception is caught, logged and turned into a null result.
            return new Pair<>((ViewGroup) cards.get(0), (((ViewGroup) cards.get(1)).findViewById(R.id.normal_white_list_set)).findViewById(R.id.hint_icon));
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onViewsReady() {
        // 添加 相关数据
        cards.add(new PunishViewIntroduceCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishWhiteListEffectSettingCard(getActivity()));

        // This divider carries both a heading and an explanatory message for the white-list
        // combination section.
        cards.add(new DividerCard(getActivity(), getActivity().getString(R.string.punish_view_white_list_combination), getString(R.string.punish_white_intro_msg)));
        cards.add(new PunishWhiteListSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishWhiteSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishWhiteFloatSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishWhiteVibrateSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishWhiteListDefaultSettingCard(getActivity()));

        // The enhance divider and card are appended last and only when AppConfig.enhanceEnabled is
        // set, so the card count varies, but indices 0 and 1 used by getGuideViews do not change.
        if (AppConfig.enhanceEnabled) {
            cards.add(new DividerCard(getActivity(), getActivity().getString(R.string.punish_view_want_to_ban_pages)));
            cards.add(new PunishWhiteEnhanceCard(getActivity()));
        }
    }

    @Override
    public void onCloseConditionChanged(boolean newValue) {
        // Writes the same preference key as PunishViewStrikeFragment.
        PreferenceUtil.putBoolean("PunishViewSettingFragment", newValue);
    }

    @Override
    public boolean hasGuideLayout() {
        return false;
    }
}
