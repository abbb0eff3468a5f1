/*
 * Builds the background settings page: an intro card, a status card and a video guide card, then a
 * close-condition card for locking the recent-task list. Its gate is passed to the hide-task card
 * through a setter. Last come the background setting card and the related-functions card.
 */
package com.pl.getaway.component.fragment.setting;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.baseCard.CloseConditionCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;
import app.core.BackgroundSettingCard;

public class SettingBackgroundFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public void onViewsReady() {
        cards.add(new SettingIntroduceCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new BackgroundStatusCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new BackgroundVideoGuideCard(getActivity()));
        // The close-condition card is built from a title and a switch key, and its gate is then
        // set on the hide-task card.
        CloseConditionCard hideActivityTaskBlockPage = new CloseConditionCard(getActivity(), getString(R.string.setting_background_fragment_lock_recent_task_list), "close_condition:switch:both_tag_hide_activity_task");
        cards.add(hideActivityTaskBlockPage);

        AbsSettingCard hideActivityTaskSettingCard = new HideActivityTaskSettingCard(getActivity());
        // The gate is applied through setPageEditGate because HideActivityTaskSettingCard is
        // constructed from the context alone.
        hideActivityTaskSettingCard.setPageEditGate(hideActivityTaskBlockPage.getPageEditGate());
        cards.add(hideActivityTaskSettingCard);
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_background_fragment_stable_background_hint)));
        // Uses the imported BackgroundSettingCard, constructed with false.
        cards.add(new BackgroundSettingCard(getActivity(), false));



        cards.add(new DividerCard(getActivity()));
        cards.add(new FunctionRelateSettingCard(getActivity()));
    }
}
