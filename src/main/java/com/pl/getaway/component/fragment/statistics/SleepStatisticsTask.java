/*
 * Loads and shows the sleep statistics. runInBackground keeps the fragment's sleep-type punish
 * savers that start or end inside the selected day range and sorts them. It then loads the usage
 * records for that range and sums the durations of the sleep_white records. onPostExecute hands
 * the split savers to the fragment's buildCards, then adds a whitelist-time card, the group card
 * and a time-table card shaped by rangeType, and finally signals that loading is done. The two
 * phases pass results through this task's public fields, which are filled once per run.
 */
package com.pl.getaway.component.fragment.statistics;

import android.graphics.Color;

import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;

import app.core.SafeAsyncTask;
import app.core.CollectionUtils;
import app.core.Analytics2;
import util.TimeTableColorHelper;
import app.core.TimeUtil;
import g.UsageRecord;
import util.UsageRecordLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SleepStatisticsTask extends SafeAsyncTask {

    final SleepJobStatisticsFragment fragment;

    /**
     * These are filled on the background thread and read in onPostExecute; sleepTime holds
     * milliseconds until onPostExecute turns it into minutes.
     */
    public long rangeStartMillis = 0;
    public long rangeEndMillis = 0;
    public long totalTime = 0;
    public long sleepTime = 0;

    /**
     * Every sleep-type saver that touches the range, sorted by SleepSaverComparator; the card
     * click listener hands this list to the callback.
     */
    public List<PunishStatisticsSaver> sleepSavers = new ArrayList<>();
    // 需要显示的数据
    public List<PunishStatisticsSaver> sleepOverlapSavers = new ArrayList<>();
    /**
     * Savers that start inside the range go here; sleepOverlapSavers gets those that start outside
     * the range but end inside it, so no saver is in both lists.
     */
    public List<PunishStatisticsSaver> sleepEndSavers = new ArrayList<>();

    public SleepStatisticsTask(SleepJobStatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Object runInBackground(Object[] objects) {
        // The background phase stops early when the fragment is no longer usable; onPostExecute
        // checks again, because the fragment can go away while the work runs.
        if (fragment.isFragmentInvalid())
            return null;
        rangeStartMillis = fragment.selectedDays.get(0).getDate().getTime();
        // The same one-day-past-the-last-day end as in buildCards, written with a long literal.
        rangeEndMillis = fragment.selectedDays.get(fragment.selectedDays.size() - 1).getDate().getTime() + 24 * 60 * 60 * 1000L;
        Analytics2.trackEvent("value_usage_dates", fragment.selectedDays.get(0) + "____" + fragment.selectedDays.get(fragment.selectedDays.size() - 1));
        PunishStatisticsSaver statisticsSaver;
        for (int i = 0, fSize = fragment.punishSavers.size(); i < fSize; i++) {
            statisticsSaver = fragment.punishSavers.get(i);
            if (statisticsSaver.getType().equals("statistics_type_sleep")) {
                long punishStart = statisticsSaver.getStartTimeMillis();
                long punishEnd = punishStart + statisticsSaver.getPunishTimeMillis();
                // Both bounds are inclusive. A saver starting at 23:00 the night before with 8 h
                // of punish time ends at 07:00 inside the range, so it counts as an overlap. A
                // saver with neither its start nor its end inside the range is skipped.
                if (punishStart >= rangeStartMillis && punishStart <= rangeEndMillis) {
                    sleepEndSavers.add(statisticsSaver);
                    sleepSavers.add(statisticsSaver);
                } else if (punishEnd >= rangeStartMillis && punishEnd <= rangeEndMillis) {
                    sleepSavers.add(statisticsSaver);
                    sleepOverlapSavers.add(statisticsSaver);
                }
            }
        }
        Collections.sort(sleepSavers, new SleepSaverComparator(this));

        fragment.usageRecords = UsageRecordLoader.loadRecords(rangeStartMillis, rangeEndMillis);
        // With no usage records, two zero-duration normal_use records carrying the app's own
        // package name are added, one at today's start and one at the current time.
        if (CollectionUtils.isEmpty(fragment.usageRecords)) {
            fragment.usageRecords.add(new UsageRecord(0L, TimeUtil.getDayStartMillis(TimeUtil.now()), TimeUtil.getDayStartMillis(TimeUtil.now()), (long) 0, fragment.getActivity().getPackageName(), false, "normal_use", false));
            fragment.usageRecords.add(new UsageRecord(0L, TimeUtil.now(), TimeUtil.now(), (long) 0, fragment.getActivity().getPackageName(), false, "normal_use", false));
        }
        int recordCount = fragment.usageRecords.size();
        for (int i = 0; i < recordCount; i++) {
            UsageRecord event = fragment.usageRecords.get(i);
            // Only records in the sleep_white category add to sleepTime, in milliseconds; this
            // total feeds the whitelist-time card.
            if (event.getCategory().equals("sleep_white")) {
                sleepTime += event.getDuration();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        if (fragment.isFragmentInvalid())
            return;
        // This must be set before buildCards, because buildCards attaches
        // fragment.cardClickListener to each card it creates.
        fragment.cardClickListener = new SleepCardClickListener(this);
        fragment.buildCards(sleepOverlapSavers, sleepEndSavers);
        // Integer division gives whole minutes: 5 400 000 ms becomes 90.
        sleepTime = Math.round(sleepTime / 60000);
        ItemStatisticsCard statisticsCardOLength = new ItemStatisticsCard(fragment.getActivity());
        statisticsCardOLength.setTitle(fragment.whiteListTitle);
        statisticsCardOLength.setValue(JobStatisticsFragment.formatMinutes((int) sleepTime));
        statisticsCardOLength.setCardBackgroundColor(fragment.getResources().getColor(R.color.usage_blue_bg));
        statisticsCardOLength.setValueTextColor(fragment.getActivity().getResources().getColor(R.color.text_color_import));
        statisticsCardOLength.setOnClickListener(fragment.cardClickListener);
        fragment.cardContainer.addCard(statisticsCardOLength);
        // An empty card separates the summary cards from the group card.
        fragment.cardContainer.addCard(new ItemStatisticsEmptyCard(fragment.getActivity()));
        // 分组卡片
        fragment.buildGroupCard(sleepSavers);
        fragment.cardContainer.addCard(fragment.groupCard);

        // 时间段
        TimeTableStatisticsCard tableStatisticsCard = new TimeTableStatisticsCard(fragment.getActivity());
        tableStatisticsCard.setSampleColor(Color.parseColor("#7B1FA2"));
        tableStatisticsCard.setTitle(fragment.getResources().getString(R.string.sleep_job_statistics_time_block));
        long reCountStart = fragment.selectedDays.get(0).getDate().getTime();
        long reCountEnd = fragment.selectedDays.get(fragment.selectedDays.size() - 1).getDate().getTime() + 24 * 60 * 60 * 1000;
        // rangeType 1 gives 24 columns by 12 rows of 5-minute cells, which is 288 cells or one
        // day. 2 gives 14 by 24 cells of 30 minutes, 336 cells or seven days. 3 gives one column
        // per selected day with 24 hourly rows. Any other value leaves the grid, labels and
        // colours unset.
        if (fragment.rangeType == 1) {
            tableStatisticsCard.setSampleDesc(fragment.getString(R.string.sleep_job_statistics_fragment_sample_desc_5min));
            int maxColumn = 24;
            int maxRow = 12;
            tableStatisticsCard.setGridSize(maxColumn, maxRow);
            tableStatisticsCard.setTextArray(fragment.getResources().getTextArray(R.array.time_table_title_dayly_24));
            // 每格长度为5分钟
            tableStatisticsCard.setTimeTableItemColor(TimeTableColorHelper.buildItemColors(reCountStart, reCountEnd, 300000, Color.parseColor("#7B1FA2"), fragment.getResources().getColor(R.color.divider), sleepSavers, fragment.usageRecords));
        } else if (fragment.rangeType == 2) {
            tableStatisticsCard.setSampleDesc(fragment.getString(R.string.sleep_job_statistics_fragment_sample_desc_30min));
            int maxColumn = 14;
            int maxRow = 24;
            tableStatisticsCard.setGridSize(maxColumn, maxRow);
            tableStatisticsCard.setTextArray(fragment.getResources().getTextArray(R.array.time_table_title_weekly));
            // 14个列，每个长度为30分钟 1 * 60 * 60 * 1000 / 2
            tableStatisticsCard.setTimeTableItemColor(TimeTableColorHelper.buildItemColors(reCountStart, reCountEnd, 1800000, Color.parseColor("#7B1FA2"), fragment.getResources().getColor(R.color.divider), sleepSavers, fragment.usageRecords));
        } else if (fragment.rangeType == 3) {
            tableStatisticsCard.setSampleDesc(fragment.getString(R.string.sleep_job_statistics_fragment_sample_desc_60min));
            int maxColumn = fragment.selectedDays.size();
            int maxRow = 24;
            tableStatisticsCard.setGridSize(maxColumn, maxRow);
            CharSequence[] dates = new CharSequence[fragment.selectedDays.size()];
            // The column labels are the day numbers of the selected days, in selection order.
            for (int i = 0; i < fragment.selectedDays.size(); i++) {
                dates[i] = fragment.selectedDays.get(i).getDay() + "";
            }
            tableStatisticsCard.setTextArray(dates);
            // 每个列，每个长度为60分钟 1 * 60 * 60 * 1000
            tableStatisticsCard.setTimeTableItemColor(TimeTableColorHelper.buildItemColors(reCountStart, reCountEnd, 3600000, Color.parseColor("#7B1FA2"), fragment.getResources().getColor(R.color.divider), sleepSavers, fragment.usageRecords));
        }
        tableStatisticsCard.setSampleColor2(Color.TRANSPARENT);
        tableStatisticsCard.setSampleDesc2(fragment.getString(R.string.sleep_job_statistics_fragment_sample_desc2));
        fragment.cardContainer.addCard(tableStatisticsCard);
        fragment.cardContainer.addCard(new ItemStatisticsEmptyCard(fragment.getActivity()));
        // Notifies the statistics listener, then hides the progress view and lets the fragment
        // finish its loaded handling.
        fragment.statisticsListener.onLoaded(7);
        fragment.progressView.hide();
        fragment.onStatisticsLoaded();
    }
}
