/*
 * Builds the per-job version of the strengthen-lock page: four sections that use the same divider
 * titles as the first four on the global page. Each section is a DividerCard followed by a card
 * bound to one BaseSituationHandler. addCardsTo is static, so the same set can be added to any
 * Refreshable list. onViewsReady fills this fragment's own list with it.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.content.Context;
import android.view.View;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.punishview.PunishStrickMoreAudioSilentSettingInJobCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickMorePauseInCallSettingInJobCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;

import app.core.Refreshable;

import java.util.List;

public class PunishStrickMoreSettingInJobFrag extends BaseSimpleModeSettingRecyclerFragment {
    /**
     * Must be set before onViewsReady, because the cards built from it read their config in their
     * constructors; a null handler fails while the page is being built.
     */
    public BaseSituationHandler situationHandler;

    /**
     * The context should be an AppCompatActivity, because the setting cards cast it to one when a
     * switch is clicked.
     */
    public static void addCardsTo(List<Refreshable> targetCards, Context context, AbsSettingCard.PageEditGate closeConditionGate, BaseSituationHandler situationHandler) {
        targetCards.add(new DividerCard(context, context.getString(R.string.anti_uninstall_setting_enhance_lock_with_access)));
        targetCards.add(new PunishStrickMoreWithAccessSettingInJobCard(context, closeConditionGate, situationHandler));
        targetCards.add(new DividerCard(context, context.getString(R.string.anti_uninstall_setting_enhance_lock_no_permission)));
        targetCards.add(new PunishStrickMoreInPunishSettingInJobCard(context, closeConditionGate, situationHandler));

        targetCards.add(new DividerCard(context, context.getString(R.string.anti_uninstall_setting_auto_pause_lock)));
        targetCards.add(new PunishStrickMorePauseInCallSettingInJobCard(context, closeConditionGate, situationHandler));

        targetCards.add(new DividerCard(context, context.getString(R.string.punish_audio_silent)));
        targetCards.add(new PunishStrickMoreAudioSilentSettingInJobCard(context, closeConditionGate, situationHandler));
    }

    @Override
    public void onViewsReady() {
        // The toolbar is hidden, so the divider cards carry the titles.
        toolbar.setVisibility(View.GONE);
        addCardsTo(cards, getActivity(), getCloseConditionGate(), situationHandler);
    }
}
