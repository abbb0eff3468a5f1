package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeInPunishSettingCard;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeShowResultSettingCard;

/**
 * Settings of notice filtering while punished: when filtering applies, and how the filtered
 * notices are shown afterwards. It shares the close condition of the notice filter page.
 */
public class FilterNoticeSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getCloseConditionKey() {
        return "close_condition:page:filter_notice_setting";
    }

    @Override
    public void onViewsReady() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new FilterNoticeInPunishSettingCard(getActivity(), getCloseConditionGate()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new FilterNoticeShowResultSettingCard(getActivity(), getCloseConditionGate()));
    }
}
