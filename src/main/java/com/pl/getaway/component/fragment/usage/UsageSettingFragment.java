/*
 * Builds the usage statistics settings page as a fixed vertical list of setting cards.
 * onViewsReady adds them to the inherited cards list with divider cards between them. Two of the
 * dividers carry a localized heading from the application instance, so the history data cards and
 * the daily report card sit under labelled sections.
 */
package com.pl.getaway.component.fragment.usage;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

public class UsageSettingFragment extends BaseSimpleModeSettingRecyclerFragment {

    @Override
    public void onViewsReady() {
        // The order of these adds is the order on screen. A divider goes between every pair of
        // setting cards.
        cards.add(new UsageIntroduceCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new UsageWhiteListSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new UsageFrequencySettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new UsageDataSourceSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new UsageNoticeSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), GetAwayApplication.getInstance().getString(R.string.usage_setting_history_data)));
        cards.add(new CleanUsageHistorySettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new UsageHistorySettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), GetAwayApplication.getInstance().getString(R.string.usage_setting_daily_weekly_report)));
        cards.add(new DailyReportSettingCard(getActivity()));
    }
}
