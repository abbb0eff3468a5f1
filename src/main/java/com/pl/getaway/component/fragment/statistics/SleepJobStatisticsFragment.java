/*
 * Sleep-job variant of the statistics fragment: it loads sleep-type punish records with an
 * asynchronous SleepStatisticsTask and lays out the summary cards. reloadStatistics cancels any
 * load still running, then starts a new task. That task's onPostExecute installs cardClickListener
 * and then calls buildCards with the savers split by whether they start inside the selected range
 * or only end inside it. buildCards appends five cards in a fixed order, and all of them share
 * that listener. The two sleep titles are read from string resources in initLabels.
 */
package com.pl.getaway.component.fragment.statistics;

import android.os.AsyncTask;

import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;

import util.StatisticsResult;

import java.util.List;

public class SleepJobStatisticsFragment extends JobStatisticsFragment {
    public String sleepCountTitle;
    public String sleepLengthTitle;

    /**
     * 初始化文案
     */
    @Override
    public void initLabels() {
        super.initLabels();
        sleepCountTitle = getString(R.string.sleep_count);
        sleepLengthTitle = getString(R.string.sleep_length);
    }

    /**
     * Kept so that a newer reload can cancel the previous load; cancel(true) also asks for the
     * background thread to be interrupted.
     */
    public AsyncTask loadTask;
    @Override
    public void reloadStatistics() {
        if(loadTask != null){
            loadTask.cancel(true);
        }
        loadTask = new SleepStatisticsTask(this).execute();
    }

    @Override
    public String getScreenshotDescription() {
        return getString(R.string.sleep_job_statistics_fragment_screenshot_desc);
    }

    public final void buildCards(List<PunishStatisticsSaver> sleepOverlapSavers, List<PunishStatisticsSaver> sleepEndSavers) {
        // The range runs from the first selected day's date to one day past the last one; for a
        // single selected day the end is 86 400 000 ms after the start.
        long rangeStartMillis = selectedDays.get(0).getDate().getTime();
        long rangeEndMillis = selectedDays.get(selectedDays.size() - 1).getDate().getTime() + 24 * 60 * 60 * 1000;

        // 返回的结果包含各种统计数据,个数
        StatisticsResult result = PunishStatisticsSaver
                .calculateStatisticsData(
                        "statistics_type_sleep",
                        rangeStartMillis, rangeEndMillis, sleepOverlapSavers, sleepEndSavers
                );
        int count = result.count;
        int oCount = result.otherCount;
        long totalTime = result.totalTime;
        long sleepTime = result.deductTime;
        int useCount = result.useCount;

        // Integer division truncates before rounding, so the value is whole minutes: 150 000 ms of
        // deduct time gives 2.
        long sleepMinute = Math.round(sleepTime / 60000);
        ItemStatisticsCard statisticsCard = new ItemStatisticsCard(getActivity());
        statisticsCard.setTitle(sleepCountTitle);
        statisticsCard.setValue(count + getCountUnit());
        // Only this first card sets a background colour; the other cards keep the default
        // background of ItemStatisticsCard.
        statisticsCard.setCardBackgroundColor(getResources().getColor(R.color.usage_green_bg));
        statisticsCard.setValueTextColor(getActivity().getResources().getColor(R.color.usage_green));
        statisticsCard.setOnClickListener(cardClickListener);
        cardContainer.addCard(statisticsCard);

        ItemStatisticsCard statisticsCard2 = new ItemStatisticsCard(getActivity());
        statisticsCard2.setTitle(sleepLengthTitle);
        // Sleep length is the total time minus the deduct time, with a negative deduct time
        // counted as zero; 8 h total and 30 min deducted gives 450 minutes.
        int sleepLengthMinute = (int) ((totalTime - (Math.max(sleepTime, 0))) / 60000);
        statisticsCard2.setValue(formatMinutes(sleepLengthMinute));
        statisticsCard2.setValueTextColor(getActivity().getResources().getColor(R.color.usage_green));
        statisticsCard2.setOnClickListener(cardClickListener);
        cardContainer.addCard(statisticsCard2);

        ItemStatisticsCard statisticsCardOCount = new ItemStatisticsCard(getActivity());
        // The interrupt count comes from otherCount, and the next card shows the deduct time in
        // minutes under the interrupt length title.
        statisticsCardOCount.setTitle(interruptCountTitle);
        statisticsCardOCount.setValue(oCount + getCountUnit());
        statisticsCardOCount.setValueTextColor(getActivity().getResources().getColor(R.color.text_color_import));
        statisticsCardOCount.setOnClickListener(cardClickListener);
        cardContainer.addCard(statisticsCardOCount);
        ItemStatisticsCard statisticsCardOLength = new ItemStatisticsCard(getActivity());
        statisticsCardOLength.setTitle(interruptLengthTitle);
        statisticsCardOLength.setValue(formatMinutes((int) sleepMinute));
        statisticsCardOLength.setValueTextColor(getActivity().getResources().getColor(R.color.text_color_import));
        statisticsCardOLength.setOnClickListener(cardClickListener);
        cardContainer.addCard(statisticsCardOLength);
        ItemStatisticsCard statisticsCardCount = new ItemStatisticsCard(getActivity());
        statisticsCardCount.setTitle(durationTitle);
        // useCount is passed through formatMinutes and shown under the duration title.
        statisticsCardCount.setValue(formatMinutes(useCount));
        statisticsCardCount.setValueTextColor(getActivity().getResources().getColor(R.color.text_color_import));
        statisticsCardCount.setOnClickListener(cardClickListener);
        cardContainer.addCard(statisticsCardCount);
    }
}
