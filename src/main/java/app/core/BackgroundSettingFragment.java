/*
 * Fills the inherited card list for the background settings page in display order: an
 * introduction, a status card, a video guide, a close-condition card with its hide-activity-task
 * card, a stable-background section and related-function settings, with divider cards between
 * them. The base fragment's adapter shows this list, so the order of the add calls is the
 * on-screen order.
 */
package app.core;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.baseCard.CloseConditionCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.setting.BackgroundStatusCard;
import com.pl.getaway.component.fragment.setting.BackgroundVideoGuideCard;
import com.pl.getaway.component.fragment.setting.FunctionRelateSettingCard;
import com.pl.getaway.component.fragment.setting.HideActivityTaskSettingCard;
import com.pl.getaway.component.fragment.setting.SettingIntroduceCard;
import com.pl.getaway.getaway.R;

public class BackgroundSettingFragment extends BaseCardFragment {

    @Override
    public void setupCards() {
        cards.add(new SettingIntroduceCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new BackgroundStatusCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new BackgroundVideoGuideCard(getActivity()));

        // The string key names the close condition this card controls; this card's page edit gate
        // is reused for the next card.
        CloseConditionCard closeConditionCard = new CloseConditionCard(
                getActivity(),
                getString(R.string.setting_background_fragment_lock_recent_task_list),
                "close_condition:switch:both_tag_hide_activity_task"
        );
        cards.add(closeConditionCard);
       AbsSettingCard hideActivityTaskCard = new HideActivityTaskSettingCard(getActivity());
       // Gives the hide-activity-task card the same gate as the close-condition card above, so
       // edits to it are checked against that condition; the close-condition card must therefore
       // be built first.
       hideActivityTaskCard.setPageEditGate(closeConditionCard.getPageEditGate());
       cards.add(hideActivityTaskCard);
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_background_fragment_stable_background_hint)));
        cards.add(new BackgroundSettingCard(getActivity(), false));
        cards.add(new DividerCard(getActivity()));
        cards.add(new FunctionRelateSettingCard(getActivity()));
    }
}
