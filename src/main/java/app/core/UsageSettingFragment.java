/*
 * Builds the usage-statistics settings page by appending cards, each made with the current
 * activity, to the inherited cards list. Plain dividers separate the intro, whitelist, frequency,
 * data source and notice cards. Two dividers titled from the application's string resources open
 * the history group, with the clean card then the history records card, and the report group,
 * which holds the daily report card.
 */
package app.core;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.usage.CleanUsageHistorySettingCard;
import com.pl.getaway.component.fragment.usage.DailyReportSettingCard;
import com.pl.getaway.component.fragment.usage.UsageDataSourceSettingCard;
import com.pl.getaway.component.fragment.usage.UsageFrequencySettingCard;
import com.pl.getaway.component.fragment.usage.UsageHistorySettingCard;
import com.pl.getaway.component.fragment.usage.UsageIntroduceCard;
import com.pl.getaway.component.fragment.usage.UsageNoticeSettingCard;
import com.pl.getaway.component.fragment.usage.UsageWhiteListSettingCard;
import com.pl.getaway.getaway.R;

public class UsageSettingFragment extends BaseCardFragment {

    /**
     * Uses getActivity(), which returns null when the fragment is not attached, so this must run
     * while attached.
     */
    @Override
    public void setupCards() {
        //统计简介
        cards.add(new UsageIntroduceCard(getActivity()));
        //统计简介下面
        cards.add(new DividerCard(getActivity()));
        // 统计白名单设置
        cards.add(new UsageWhiteListSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        // 统计频率
        cards.add(new UsageFrequencySettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        // 统计资源
        cards.add(new UsageDataSourceSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        // 统计通知
        cards.add(new UsageNoticeSettingCard(getActivity()));
        //历史数据
        cards.add(new DividerCard(getActivity(), GetAwayApplication.getInstance().getString(R.string.usage_setting_history_data)));
        // 清除统计历史
        cards.add(new CleanUsageHistorySettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        // 统计历史记录
        cards.add(new UsageHistorySettingCard(getActivity()));
        //每日/周统计
        cards.add(new DividerCard(getActivity(), GetAwayApplication.getInstance().getString(R.string.usage_setting_daily_weekly_report)));
        // 每日统计
        cards.add(new DailyReportSettingCard(getActivity()));

    }
}
