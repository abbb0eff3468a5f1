/*
 * Builds the all-day monitoring settings page as a fixed list of cards with the toolbar hidden.
 * Its guide flag is stored under PunishSettingFragment's simple name, so the two pages share one
 * flag. In onViewsReady the close-condition card is created before any card is added, because the
 * last card needs its page edit gate.
 */
package com.pl.getaway.component.fragment.punish;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.baseCard.CloseConditionCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;

public class PunishAllDaySettingFragment extends BaseSimpleModeSettingRecyclerFragment{
    @Override
    public void onCloseConditionChanged(boolean b) {
        // This writes to PunishSettingFragment's key, not this class's. Changing the condition
        // here therefore also changes what PunishSettingFragment.hasGuideLayout returns.
        PreferenceUtil.putBoolean(PunishSettingFragment.class.getSimpleName(), b);
    }

    @Override
    public boolean hasGuideLayout() {
        // Defaults to true when nothing has been stored yet.
        return PreferenceUtil.getBoolean(PunishSettingFragment.class.getSimpleName(), true);
    }

    @Override
    public Pair<View, View> getGuideViews() {
        try{
            // Any cast failure, missing index or missing view in these lookups is caught below,
            // and the method returns null instead of throwing.
            return new Pair<>((ViewGroup) cards.get(0), ((ViewGroup) cards.get(1)).findViewById(R.id.punish_notice_rl).findViewById(R.id.hint_icon));
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onViewsReady() {
        toolbar.setVisibility(View.GONE);
        // The tag string identifies this switch. The card is kept in a local because its gate is
        // passed to PunishSettingAllDayCard, the last card added.
        CloseConditionCard blockPageCard = new CloseConditionCard(getActivity(), getString(R.string.step_punish_play_phone_settings), "close_condition:switch:both_tag_punish_monitor_all_day");
        cards.add(new AllDayPunishIntroduceCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new PunishSettingAllDayEffectCard(getActivity()));
        cards.add(blockPageCard);
        cards.add(new PunishSettingAllDayCard(getActivity(), blockPageCard.getPageEditGate()));
    }
}
