/*
 * Builds the supervision settings page from content cards separated by dividers. It stores whether
 * the guide should show under this class's simple name, a key PunishAllDaySettingFragment also
 * reads and writes. getGuideViews pairs the first card with the hint icon inside the second card's
 * notice area, so it only succeeds after onViewsReady has filled cards.
 */
package com.pl.getaway.component.fragment.punish;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;

public class PunishSettingFragment extends BaseSimpleModeSettingRecyclerFragment {

    @Override
    public Pair<View, View> getGuideViews() {
        // Returns null instead of throwing when the cards are not yet added, a cast fails or a
        // view is missing.
        try {
            return new Pair<>((ViewGroup) cards.get(0), ((ViewGroup) cards.get(1)).findViewById(R.id.punish_notice_rl).findViewById(R.id.hint_icon));
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onViewsReady() {
        // The cards after this point alternate between content and dividers. If the order changes,
        // check getGuideViews, which reads indexes 0 and 1.
        cards.add(new PunishIntroduceCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishSettingCard(getActivity()));
        // Unlike the other dividers, this one carries a heading text.
        cards.add(new DividerCard(getActivity(), getActivity().getString(R.string.punish_setting_supervision_reminder)));
        cards.add(new PunishNoticeSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishResultSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishPointSettingCard(getActivity()));
    }

    @Override
    public void onCloseConditionChanged(boolean checked) {
        // Stores the checked state as the shared guide flag read by hasGuideLayout.
        PreferenceUtil.putBoolean(PunishSettingFragment.class.getSimpleName(), checked);
    }

    @Override
    public boolean hasGuideLayout() {
        // Defaults to true, so the guide appears until onCloseConditionChanged stores false.
        return PreferenceUtil.getBoolean(PunishSettingFragment.class.getSimpleName(), true);
    }
}
