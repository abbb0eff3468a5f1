/*
 * Builds the card list for the lock-strength tab: an intro card and a divider, then an effect
 * card, then a close-condition card whose page edit gate is passed to the strength setting card,
 * then a divider and the extra-settings card. The guide views are found by position in `cards`, so
 * they depend on the order in onViewsReady. A change to the close condition is saved as a boolean
 * preference.
 */
package com.pl.getaway.component.fragment.punishview;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.baseCard.CloseConditionCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;

public class PunishViewStrikeFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public Pair<View, View> getGuideViews() {
        try {
            // Pairs card 0 with the hint icon inside `normal_white_list_set` of card 1; any
            // failure on the way (a missing card, a failed cast, a view not found) is caught and
            // null is returned.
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

        cards.add(new PunishStrickEffectSettingCard(getActivity()));
        // blockPage must be built before PunishStrickSettingCard, which receives its page edit
        // gate and so shares its close condition.
        CloseConditionCard blockPage = new CloseConditionCard(getActivity(), getActivity().getString(R.string.punish_view_strike_global_strength), getString(R.string.punish_view_strike_global_strength_desc), "close_condition:page:punish_strick_more_setting_global");
        cards.add(blockPage);
        cards.add(new PunishStrickSettingCard(getActivity(), blockPage.getPageEditGate()));
        cards.add(new DividerCard(getActivity()));

        cards.add(new PunishStrickMoreSettingCard(getActivity()));
    }

    @Override
    public void onCloseConditionChanged(boolean newValue) {
        // Uses the same preference key as PunishViewWhiteListFragment, so a change on either page
        // writes one shared value.
        PreferenceUtil.putBoolean("PunishViewSettingFragment", newValue);
    }

    @Override
    public boolean hasGuideLayout() {
        return false;
    }
}
