/*
 * Loads and shows sleep statistics for the fragment's calendar window in two phases that share
 * this object's fields. runInBackground selects sleep-type records that start or end inside the
 * window, sorts them, replaces fragment.cards with the usage timeline and sums sleep_white
 * durations. onPostExecute then adds, in order, the five summary cards, a whitelist-time card, a
 * spacer, the tag trend card, a time table whose cell size depends on rangeType and another
 * spacer, then hides the loading bar. Both phases return early when the fragment is not ready.
 */
package app.core;

import android.graphics.Color;

import com.pl.getaway.component.fragment.statistics.ItemStatisticsCard;
import com.pl.getaway.component.fragment.statistics.ItemStatisticsEmptyCard;
import com.pl.getaway.component.fragment.statistics.TimeTableStatisticsCard;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SleepStatsLoader extends SafeAsyncTask {

    public final SleepStatisticsFragment fragment;
    public long sleepCount = 0;
    public long sleepTime = 0;
    public long sleepSessionEnd = 0;
    /**
     * Milliseconds after runInBackground, then replaced with whole minutes in onPostExecute.
     */
    public long sleepWhiteTime = 0;
    /**
     * Every selected record, sorted by SleepRecordComparator; endedRecords and dayBlocks split it
     * by whether the start or only the end lies in the window.
     */
    public List<PunishStatisticsSaver> sleepInRange = new ArrayList<>();
    public List<PunishStatisticsSaver> endedRecords = new ArrayList<>();
    public List<PunishStatisticsSaver> dayBlocks = new ArrayList<>();

    public SleepStatsLoader(SleepStatisticsFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Object runInBackground(Object[] params) {
        if (fragment.isNotReady())
            return null;

        // Same window as the fragment uses: the first calendar day up to 86,400,000 ms past the
        // last.
        long start = fragment.calendarDays.get(0).getDate().getTime();
        long end = fragment.calendarDays.get(fragment.calendarDays.size() - 1).getDate().getTime() + 24 * 3600 * 1000;

        Analytics2.trackEvent("value_usage_dates", String.valueOf(fragment.calendarDays.get(0)) + "____" + fragment.calendarDays.get(fragment.calendarDays.size() - 1));

        // 睡眠
        int size = fragment.punishRecords.size();
        for (int i = 0; i != size; ++i) {
            PunishStatisticsSaver p = fragment.punishRecords.get(i);

            if (p.getType().equals("statistics_type_sleep")) {
                long pStart = p.getStartTimeMillis();
                long pEnd = p.getPunishTimeMillis() + pStart;
                // A start inside the window wins; otherwise the end is checked. With window [0,
                // 86,400,000], a record starting at -3,600,000 with 7,200,000 ms punish time ends
                // at 3,600,000 and lands in endedRecords. A record that starts before and ends
                // after the window is in neither list.
                if (pStart >= start && pStart <= end) {
                    sleepInRange.add(p);
                    dayBlocks.add(p);
                } else if (pEnd >= start && pEnd <= end) {
                    sleepInRange.add(p);
                    endedRecords.add(p);
                }
            }
        }

        Collections.sort(sleepInRange, new SleepRecordComparator(this));

        fragment.cards = UsageQuery.getUsageTimeline(start, end);
        // When the timeline has no records, two zero-duration placeholders with this app's package
        // and state normal_use are added: one at today's parsed date, one at the current time.
        if (CollectionUtils.isEmpty(fragment.cards)) {
            fragment.cards.add(new AppUsageRecord(0L, TimeUtil.parseDateMillis(TimeUtil.getTodayString()), TimeUtil.parseDateMillis(TimeUtil.getTodayString()), 0L, fragment.getActivity().getPackageName(), false, "normal_use", false));
            fragment.cards.add(new AppUsageRecord(0L, TimeUtil.now(), TimeUtil.now(), 0L, fragment.getActivity().getPackageName(), false, "normal_use", false));
        }

        size = fragment.cards.size();
        for (int i = 0; i < size; ++i) {
            AppUsageRecord us = fragment.cards.get(i);
            if (us.getState().equals("sleep_white")) {
                sleepWhiteTime += us.getDuringTime();
            }
        }

        // Results travel through fields, not the return value.
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        // Re-checked after the background phase; when not ready, no cards are added and the
        // loading bar is left as it is.
        if (fragment.isNotReady())
            return;

        // Set before refreshBlocks, because addStatisticsCards attaches
        // fragment.onItemClickListener to each of its cards.
        fragment.onItemClickListener = new ShowSleepDetailListener(this);

        SleepStatisticsFragment.refreshBlocks(fragment, endedRecords, dayBlocks);

        // Long division before rounding: 90,000 ms becomes 1 minute.
        sleepWhiteTime = Math.round(sleepWhiteTime / 60000);
        ItemStatisticsCard card = new ItemStatisticsCard(fragment.getActivity());
        card.setTitle(fragment.whiteListPlayTimeLabel);
        card.setValue(JobStatisticsFragment.formatDuration((int) sleepWhiteTime));
        card.setCardBackgroundColor(fragment.getResources().getColor(R.color.usage_blue_bg));
        card.setValueTextColor(fragment.getActivity().getResources().getColor(R.color.text_color_import));
        card.setOnClickListener(fragment.onItemClickListener);
        fragment.adapter.addCard(card);

        fragment.adapter.addCard(new ItemStatisticsEmptyCard(fragment.getActivity()));

        fragment.showTagTrend(sleepInRange);
        fragment.adapter.addCard(fragment.tagTrendCard);

        TimeTableStatisticsCard timeTableStatisticsCard = new TimeTableStatisticsCard(fragment.getActivity());
        timeTableStatisticsCard.setSampleColor(Color.parseColor("#7B1FA2"));
        timeTableStatisticsCard.setTitle(fragment.getResources().getString(R.string.sleep_job_statistics_time_block));

        long start = fragment.calendarDays.get(0).getDate().getTime();
        long end = fragment.calendarDays.get(fragment.calendarDays.size() - 1).getDate().getTime() + 24 * 3600 * 1000;

        // Each branch sizes the grid to cover the window: 24 × 12 cells of 5 minutes is 1,440
        // minutes, one day; 14 × 24 cells of 30 minutes is 10,080 minutes, seven days; days × 24
        // cells of 60 minutes is one hour per cell for each day. Any other rangeType leaves the
        // card without size, titles or colours.
        if (fragment.rangeType == 1) {
            timeTableStatisticsCard.setSampleDesc(fragment.getString(R.string.sleep_job_statistics_fragment_sample_desc_5min));
            timeTableStatisticsCard.setTimeTableSize(24, 12);
            timeTableStatisticsCard.setTextArray(fragment.getResources().getTextArray(R.array.time_table_title_dayly_24));
            timeTableStatisticsCard.setTimeTableItemColor(TimeTableRenderer.buildItemColors(start, end, 5 * 60 * 1000, Color.parseColor("#7B1FA2"), fragment.getResources().getColor(R.color.divider), sleepInRange, fragment.cards));
        } else if (fragment.rangeType == 2) {
            timeTableStatisticsCard.setSampleDesc(fragment.getString(R.string.sleep_job_statistics_fragment_sample_desc_30min));
            timeTableStatisticsCard.setTimeTableSize(14, 24);
            timeTableStatisticsCard.setTextArray(fragment.getResources().getTextArray(R.array.time_table_title_weekly));
            timeTableStatisticsCard.setTimeTableItemColor(TimeTableRenderer.buildItemColors(start, end, 30 * 60 * 1000, Color.parseColor("#7B1FA2"), fragment.getResources().getColor(R.color.divider), sleepInRange, fragment.cards));
        } else if (fragment.rangeType == 3) {
            timeTableStatisticsCard.setSampleDesc(fragment.getString(R.string.sleep_job_statistics_fragment_sample_desc_60min));
            timeTableStatisticsCard.setTimeTableSize(fragment.calendarDays.size(), 24);
            CharSequence[] monthTitle = new CharSequence[fragment.calendarDays.size()];
            for (int i = 0; i < fragment.calendarDays.size(); ++i) {
                // Each title is that calendar day's getDay value as text.
                monthTitle[i] = "" + fragment.calendarDays.get(i).getDay();
            }
            timeTableStatisticsCard.setTextArray(monthTitle);
            timeTableStatisticsCard.setTimeTableItemColor(TimeTableRenderer.buildItemColors(start, end, 60 * 60 * 1000, Color.parseColor("#7B1FA2"), fragment.getResources().getColor(R.color.divider), sleepInRange, fragment.cards));
        }

        // Colour value 0 is fully transparent.
        timeTableStatisticsCard.setSampleColor2(0);
        timeTableStatisticsCard.setSampleDesc2(fragment.getString(R.string.sleep_job_statistics_fragment_sample_desc2));
        fragment.adapter.addCard(timeTableStatisticsCard);

        fragment.adapter.addCard(new ItemStatisticsEmptyCard(fragment.getActivity()));

        fragment.spanSizeLookup.update(7);
        // Runs only after every card has been added.
        fragment.loadingBar.hide();
        fragment.showCardTip();
    }
}
