/*
 * Shows punishment and monitoring statistics as a grid of cards for the date range in
 * calendarDays, built on JobStatisticsFragment. loadData starts a StatsLoadTask whose
 * runInBackground keeps the punish records inside the range, sorts them, loads the usage timeline
 * into cards and sums the monitor records into its own fields, returning nothing. Its
 * onPostExecute then installs a CardClickListener bound to that task, calls buildCards for the
 * eight summary cards and appends a white-list card, the tag trend card and a time-table card.
 * loadStrings must have run before the cards are built, because every card title comes from those
 * fields.
 */
package app.core;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.pl.getaway.component.fragment.statistics.ItemStatisticsCard;
import com.pl.getaway.component.fragment.statistics.ItemStatisticsEmptyCard;
import com.pl.getaway.component.fragment.statistics.TimeTableStatisticsCard;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PunishStatsFragment extends JobStatisticsFragment{
    /**
     * Card titles from string resources, set in loadStrings and read when cards are built.
     */
    public String monitorTimeTitle;
    public String whiteListPlayTimeTitle;

    public String monitorCountTitle;
    public String monitorPlayTimeTitle;
    public String monitorWhiteListPlayTimeTitle;

    public String monitorPunishTimeTitle;
    public String interruptCountTitle;
    public String interruptTimeTitle;
    public String delayTimeTitle;
    public String rewardPointsTitle;

    public String todayTitle;
    /**
     * The last started load, kept so the next loadData call can cancel it.
     */
    public AsyncTask loadTask;

    @Override
    public String getShareContent() {
        return getString(R.string.punish_job_statistics_fragment_supervise_phone);
    }

    @Override
    public void loadStrings(){
        // The base class strings are loaded first, then this class's titles.
        super.loadStrings();
        monitorTimeTitle = getString(R.string.monitor_time);
        whiteListPlayTimeTitle = getString(R.string.punish_white_list_play_time);

        monitorCountTitle=getString(R.string.monitor_count);
        monitorPlayTimeTitle=getString(R.string.monitor_play_time);
        monitorWhiteListPlayTimeTitle=getString(R.string.monitor_white_list_play_time);

        monitorPunishTimeTitle=getString(R.string.monitor_punish_time);
        interruptCountTitle=getString(R.string.interrupt_count);
        interruptTimeTitle=getString(R.string.interrupt_time);
        delayTimeTitle=getString(R.string.delay_time);
        rewardPointsTitle=getString(R.string.reward_monitor_points);

        todayTitle=getString(R.string.today);
    }

    @Override
    public void loadData() {
        //get all punish
        if(loadTask != null){
            // cancel(true) on the previous task allows its thread to be interrupted; the new task
            // replaces it in loadTask.
            loadTask.cancel(true);
        }
        loadTask = new StatsLoadTask(this).execute();
    }

    /**
     * Takes time totals in milliseconds and the already filtered punish records, and adds eight
     * cards to the adapter in display order: count, monitor time, play time, white-list play,
     * punish time, interrupt count, interrupt time, delay.
     */
    public final void buildCards(List<PunishStatisticsSaver> punishList, long monitorTime, long playTime, long monitorWhiteListPlayTime){
        //monitor count
        int monitorCount = 0;
        //中断次数
        int monitorInterruptCount = 0;
        //惩罚时间
        long monitorPunishTime = 0;
        //中断时间
        long monitorInterruptTime = 0;
        //延迟时间
        int delayTime = 0;

        int size = punishList.size();
        for (int i = 0;i < size; i ++) {
            PunishStatisticsSaver punishRecord = punishList.get(i);
            //只统计惩罚记录
            if (punishRecord.getType().equals("statistics_type_punish")) {
                monitorCount++;
                if(punishRecord.getSkiped()) {
                    monitorInterruptCount++;
                }
                monitorPunishTime += punishRecord.getPunishTimeMillis();
                monitorInterruptTime += punishRecord.getSkip_time();
                // Delay is already in minutes, so it is summed and later formatted without
                // conversion.
                delayTime += punishRecord.getDelay_minutes();
            }
        }

        // Division by 60000L is integer division on longs, so minutes are truncated before
        // Math.round sees them: 179,999 ms gives 2, not 3.
        monitorTime = Math.round(monitorTime / 60000L);
        playTime = Math.round(playTime / 60000L);
        monitorWhiteListPlayTime = Math.round(monitorWhiteListPlayTime / 60000L);
        long monitorInterruptMinutes = Math.round(monitorInterruptTime / 60000L);

        //执行专注验证次数
        ItemStatisticsCard monitorCountCard = new ItemStatisticsCard(getActivity());
        monitorCountCard.setTitle(monitorCountTitle);
        monitorCountCard.setValue(monitorCount + getUnitCountText());
        // Only the first card gets a background colour; the others keep the card default.
        monitorCountCard.setCardBackgroundColor(getResources().getColor(R.color.usage_green_bg));
        monitorCountCard.setValueTextColor(getActivity().getResources().getColor(R.color.usage_green));
        monitorCountCard.setOnClickListener(onItemClickListener);
        adapter.addCard(monitorCountCard);

        //执行专注验证时间
        ItemStatisticsCard monitorTimeCard = new ItemStatisticsCard(getActivity());
        monitorTimeCard.setTitle(monitorTimeTitle);
        monitorTimeCard.setValue(formatDuration((int) monitorTime));
        monitorTimeCard.setValueTextColor(getActivity().getResources().getColor(R.color.usage_green));
        monitorTimeCard.setOnClickListener(onItemClickListener);
        adapter.addCard(monitorTimeCard);

        //专注验证时间
        ItemStatisticsCard monitorPlayTimeCard = new ItemStatisticsCard(getActivity());
        monitorPlayTimeCard.setTitle(monitorPlayTimeTitle);
        monitorPlayTimeCard.setValue(formatDuration((int) playTime));
        monitorPlayTimeCard.setValueTextColor(getActivity().getResources().getColor(R.color.text_color_import));
        monitorPlayTimeCard.setOnClickListener(onItemClickListener);
        adapter.addCard(monitorPlayTimeCard);

        //验证中白名单娱乐
        ItemStatisticsCard monitorWhiteListPlayTimeCard = new ItemStatisticsCard(getActivity());
        monitorWhiteListPlayTimeCard.setTitle(monitorWhiteListPlayTimeTitle);
        monitorWhiteListPlayTimeCard.setValue(formatDuration((int) monitorWhiteListPlayTime));
        monitorWhiteListPlayTimeCard.setOnClickListener(onItemClickListener);
        adapter.addCard(monitorWhiteListPlayTimeCard);

        //专注惩罚时间
        ItemStatisticsCard monitorPunishTimeCard = new ItemStatisticsCard(getActivity());
        monitorPunishTimeCard.setTitle(monitorPunishTimeTitle);
        // Interrupted time is taken off the punish time before display: 1,800,000 ms punished with
        // 600,000 ms skipped shows 20 minutes.
        monitorPunishTime = (monitorPunishTime - (monitorInterruptTime > 0 ? monitorInterruptTime : 0));
        monitorPunishTimeCard.setValue(formatDuration((int) (monitorPunishTime / 60000L)));
        monitorPunishTimeCard.setValueTextColor(getActivity().getResources().getColor(R.color.text_color_import));
        monitorPunishTimeCard.setOnClickListener(onItemClickListener);
        adapter.addCard(monitorPunishTimeCard);

        //专注中断次数
        ItemStatisticsCard monitorInterruptCountCard = new ItemStatisticsCard(getActivity());
        monitorInterruptCountCard.setTitle(interruptCountTitle);
        monitorInterruptCountCard.setValue(monitorInterruptCount + getUnitCountText());
        monitorInterruptCountCard.setValueTextColor(getActivity().getResources().getColor(R.color.text_color_import));
        monitorInterruptCountCard.setOnClickListener(onItemClickListener);
        adapter.addCard(monitorInterruptCountCard);

        //专注中断时间
        ItemStatisticsCard monitorInterruptTimeCard = new ItemStatisticsCard(getActivity());
        monitorInterruptTimeCard.setTitle(interruptTimeTitle);
        // Interrupt minutes come from the raw skip total computed above, not from the reduced
        // punish time.
        monitorInterruptTimeCard.setValue(formatDuration((int)(monitorInterruptMinutes)));
        monitorInterruptTimeCard.setValueTextColor(getActivity().getResources().getColor(R.color.text_color_import));
        monitorInterruptTimeCard.setOnClickListener(onItemClickListener);
        adapter.addCard(monitorInterruptTimeCard);

        //延迟时间
        ItemStatisticsCard delayTimeCard = new ItemStatisticsCard(getActivity());
        delayTimeCard.setTitle(delayTimeTitle);
        delayTimeCard.setValue(formatDuration(delayTime));
        delayTimeCard.setValueTextColor(getActivity().getResources().getColor(R.color.text_color_import));
        delayTimeCard.setOnClickListener(onItemClickListener);
        adapter.addCard(delayTimeCard);
    }

    /**
     * Orders records by getDate, breaking ties by the difference of getTime, so earlier times come
     * first within a date.
     */
    public static class DateComparator implements Comparator<PunishStatisticsSaver> {
        private final StatsLoadTask loadTask;
        public DateComparator(StatsLoadTask loadTask){
            this.loadTask = loadTask;
        }
        @Override
        public int compare(PunishStatisticsSaver s1, PunishStatisticsSaver s2) {
            int disc = s1.getDate().compareTo(s2.getDate());
            if (disc == 0) {
                return (int)(s1.getTime() - s2.getTime());
            } else {
                return disc;
            }
        }
    }

    /**
     * Loads and sums data for one refresh; its public fields carry results from runInBackground to
     * onPostExecute, and punishSavers is later read by CardClickListener.
     */
    public static class StatsLoadTask extends SafeAsyncTask{

        private final PunishStatsFragment fragment;
        /**
         * Totals are in milliseconds until onPostExecute converts them.
         */
        public long monitorTimeTotal = 0;
        public long playTimeTotal = 0;
        public long monitorWhiteListPlayTimeTotal = 0;
        public long punishWhiteListPlayTimeTotal = 0;
        public List<PunishStatisticsSaver> punishSavers = new ArrayList<>();

        public StatsLoadTask(PunishStatsFragment jobStatisticsFragment){
            this.fragment = jobStatisticsFragment;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Object result) {
            // Stops before touching views or resources when the fragment reports it is not ready.
            if(fragment.isNotReady())
                return;

            // Set before buildCardsFor, because buildCards attaches fragment.onItemClickListener
            // to each card it creates.
            fragment.onItemClickListener = new CardClickListener(this);
            buildCardsFor(fragment, punishSavers,  monitorTimeTotal,  playTimeTotal, monitorWhiteListPlayTimeTotal);
            // Same truncating millisecond-to-minute conversion as in buildCards.
            punishWhiteListPlayTimeTotal = Math.round(punishWhiteListPlayTimeTotal / 60000L);
            //punish time
            ItemStatisticsCard punishWhiteListPlayTimeCard = new ItemStatisticsCard(fragment.getActivity());
            punishWhiteListPlayTimeCard.setTitle(getWhiteListPlayTitle(fragment));
            punishWhiteListPlayTimeCard.setValue(JobStatisticsFragment.formatDuration((int) punishWhiteListPlayTimeTotal));
            punishWhiteListPlayTimeCard.setCardBackgroundColor(fragment.getResources().getColor(R.color.usage_blue_bg));
            punishWhiteListPlayTimeCard.setValueTextColor(fragment.getActivity().getResources().getColor(R.color.text_color_import));
            punishWhiteListPlayTimeCard.setOnClickListener(fragment.onItemClickListener);
            fragment.adapter.addCard(punishWhiteListPlayTimeCard);

            //add space card
            fragment.adapter.addCard(new ItemStatisticsEmptyCard(fragment.getActivity()));
            fragment.spanSizeLookup.update(9);

            //build tag trend card
            fragment.showTagTrend(punishSavers);
            //add tag cards
            fragment.adapter.addCard(fragment.tagTrendCard);

            //时间表
            TimeTableStatisticsCard timeTableStatisticsCard = new TimeTableStatisticsCard(fragment.getActivity());
            timeTableStatisticsCard.setTitle(fragment.getResources().getString(R.string.punish_job_statistics_time_block));
            timeTableStatisticsCard.setSampleColor(Color.parseColor("#80DCEDC8"));
            // The time table covers from the first calendar day's start to one day (86,400,000 ms)
            // past the last day's start, matching the range used in runInBackground.
            long startTime = fragment.calendarDays.get(0).getDate().getTime();
            long endTime = fragment.calendarDays.get(fragment.calendarDays.size() - 1).getDate().getTime() + 86400000L;
            // rangeType 1 is a 24 × 12 grid of 5-minute cells, 288 cells covering 1,440 minutes of
            // one day; rangeType 2 is 14 × 24 cells of 30 minutes, 336 cells covering 7 days;
            // rangeType 3 has one row per calendar day with 24 hourly cells. Any other value sets
            // no size, labels or colours, only the legend below.
            if(fragment.rangeType == 1) {
                timeTableStatisticsCard.setSampleDesc(fragment.getString(R.string.punish_job_statistics_fragment_sample_desc_5min));
                timeTableStatisticsCard.setTimeTableSize(24, 12);
                timeTableStatisticsCard.setTextArray(fragment.getResources().getTextArray(R.array.time_table_title_dayly_24));
                timeTableStatisticsCard.setTimeTableItemColor(
                        TimeTableRenderer.getPunishColors(startTime, endTime, TimeUnit.MINUTES.toMillis(5), Color.parseColor("#FF5435"), Color.parseColor("#388E3C"), Color.parseColor("#10DCEDC8"), fragment.getResources().getColor(R.color.divider), punishSavers, fragment.cards));
            }else if(fragment.rangeType == 2) {
                timeTableStatisticsCard.setSampleDesc(fragment.getString(R.string.punish_job_statistics_fragment_sample_desc_30min));
                timeTableStatisticsCard.setTimeTableSize(14, 24);
                timeTableStatisticsCard.setTextArray(fragment.getResources().getTextArray(R.array.time_table_title_weekly));
                timeTableStatisticsCard.setTimeTableItemColor(
                        TimeTableRenderer.getPunishColors(startTime, endTime, TimeUnit.MINUTES.toMillis(30), Color.parseColor("#FF5435"), Color.parseColor("#388E3C"), Color.parseColor("#10DCEDC8"), fragment.getResources().getColor(R.color.divider), punishSavers, fragment.cards));
            }else if(fragment.rangeType == 3) {
                timeTableStatisticsCard.setSampleDesc(fragment.getString(R.string.punish_job_statistics_fragment_sample_desc_60min));
                timeTableStatisticsCard.setTimeTableSize(fragment.calendarDays.size(), 24);
                CharSequence[] chars = new CharSequence[fragment.calendarDays.size()];
                for(int i = 0; i < fragment.calendarDays.size(); i++){
                    // Each label is the day number turned into a string by concatenating empty
                    // strings.
                    chars[i] = (fragment.calendarDays.get(i).getDay()) + "" + "";
                }
                timeTableStatisticsCard.setTextArray(chars);
                timeTableStatisticsCard.setTimeTableItemColor(
                        TimeTableRenderer.getPunishColors(startTime, endTime, TimeUnit.HOURS.toMillis(1), Color.parseColor("#FF5435"), Color.parseColor("#388E3C"), Color.parseColor("#10DCEDC8"), fragment.getResources().getColor(R.color.divider), punishSavers, fragment.cards));
            }
            // The legend colours match the colours passed to getPunishColors above.
            timeTableStatisticsCard.setSampleColor2(Color.parseColor("#388E3C"));
            timeTableStatisticsCard.setSampleDesc2(fragment.getString(R.string.punish_job_statistics_fragment_sample_desc2));
            timeTableStatisticsCard.setSampleColor3(Color.parseColor("#FF5435"));
            timeTableStatisticsCard.setSampleDesc3(fragment.getString(R.string.punish_job_statistics_fragment_sample_desc3));
            timeTableStatisticsCard.setSampleColor4(Color.TRANSPARENT);
            timeTableStatisticsCard.setSampleDesc4(fragment.getString(R.string.punish_job_statistics_fragment_sample_desc4));
            fragment.adapter.addCard(timeTableStatisticsCard);

            //add space card
            fragment.adapter.addCard(new ItemStatisticsEmptyCard(fragment.getActivity()));

            // The loading bar is hidden and the tip shown only after every card has been added.
            fragment.loadingBar.hide();

            fragment.showCardTip();
        }

        @Override
        public Object runInBackground(Object[] args){
            // Returns early with nothing collected, and onPostExecute then returns at its own
            // readiness check if the fragment is still not ready.
            if(fragment.isNotReady())
                return null;

            //prepare
            long startTime = fragment.calendarDays.get(0).getDate().getTime();
            long endTime = fragment.calendarDays.get(fragment.calendarDays.size() - 1).getDate().getTime() + 86400000L;//包含最后一天，所以需要向后推一天

            // Reports the first and last calendar day, joined by four underscores, as one
            // analytics event.
            Analytics2.trackEvent("value_usage_dates", fragment.calendarDays.get(0) + "____" + fragment.calendarDays.get(fragment.calendarDays.size() - 1));

            //统计惩罚记录
            int punishRecordSize = fragment.punishRecords.size();
            for (int i = 0; i < punishRecordSize; i++) {
                PunishStatisticsSaver punishRecord = fragment.punishRecords.get(i);
                long recordDate = punishRecord.getStartTimeMillis();
                // Punish records count when their start time is within the range with both ends
                // included; the monitor loop below excludes endTime.
                if(punishRecord.getType().equals("statistics_type_punish") && recordDate >= startTime && recordDate <= endTime){
                    punishSavers.add(punishRecord);
                }
            }
            // Sorting here gives the trend card, time table and click listener the records in
            // date-then-time order.
            Collections.sort(punishSavers, new DateComparator(this));
            //加载时间线
            fragment.cards = UsageQuery.getUsageTimeline(startTime,endTime);
            long punishWhiteUseTime = 0L;
            // An empty timeline gets two zero-length normal_use records, one at the parsed start
            // of today's date string and one at now; neither adds to the punish_white total below.
            if(CollectionUtils.isEmpty(fragment.cards)){
                fragment.cards.add(new AppUsageRecord(0L,TimeUtil.parseDateMillis(TimeUtil.getTodayString()),
                        TimeUtil.parseDateMillis(TimeUtil.getTodayString()), 0L, fragment.getActivity().getPackageName(), false, "normal_use", false));
                fragment.cards.add(new AppUsageRecord(0L,TimeUtil.now(),TimeUtil.now(), 0L, fragment.getActivity().getPackageName(), false, "normal_use", false));
            }
            // Only records in state punish_white add their duration to the white-list total.
            for(AppUsageRecord k:fragment.cards){
                if(k.getState().equals("punish_white"))
                    punishWhiteUseTime+=k.getDuringTime();
            }

            //统计监控记录
            int monitorRecordSize = fragment.monitorRecords.size();
            for (int i = 0; i < monitorRecordSize; i++) {
                MonitorStatisticsSaver monitorRecord = fragment.monitorRecords.get(i);
                long recordDate = monitorRecord.getDate();
                //限制时间范围在目标范围内
                if(recordDate >= startTime && recordDate < endTime){
                    monitorTimeTotal += monitorRecord.getMonitor_time();
                    playTimeTotal += monitorRecord.getPlay_time();
                    monitorWhiteListPlayTimeTotal += monitorRecord.getMonitor_white_list_play_time();
                    punishWhiteListPlayTimeTotal += monitorRecord.getPunish_white_list_play_time();
                }
            }

            // Multiplying and dividing by the same constant leaves endTime − startTime, so the cap
            // is the range length in ms: a one-day range caps at 86,400,000 ms.
            long todayTimeInMillis = (endTime - startTime) * 86400000L / 86400000L;

            // Only monitor and play totals are capped; the monitor white-list total is left as
            // summed.
            if(monitorTimeTotal > todayTimeInMillis)
                monitorTimeTotal = todayTimeInMillis;

            if(playTimeTotal > todayTimeInMillis)
                playTimeTotal = todayTimeInMillis;

            // The white-list total summed from monitor records is replaced by the total from the
            // usage timeline.
            punishWhiteListPlayTimeTotal = punishWhiteUseTime;

            // Results travel through the task's fields, not the return value.
            return null;
        }

    }
    /**
     * Static accessor so the task can read the fragment's white-list title.
     */
    public static String getWhiteListPlayTitle(PunishStatsFragment statsFragment) {
        return statsFragment.whiteListPlayTimeTitle;
    }

    /**
     * Static entry point used by the task to build the summary cards on the given fragment.
     */
    public static void buildCardsFor(PunishStatsFragment statsFragment, List<PunishStatisticsSaver> punishSavers, long monitorTimeTotal, long playTimeTotal, long monitorWhiteListPlayTimeTotal) {
        statsFragment.buildCards(punishSavers, monitorTimeTotal, playTimeTotal, monitorWhiteListPlayTimeTotal);
    }

    /**
     * Every new task installs its own listener, so a click reports the data of the latest
     * completed load.
     */
    public static class CardClickListener implements View.OnClickListener {
        private final StatsLoadTask loadTask;

        public CardClickListener(StatsLoadTask loadTask){
            this.loadTask = loadTask;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens when no listener is registered; otherwise it receives the summary
            // text, the calendar days and the sorted punish records.
            if(loadTask.fragment.listener != null)
                loadTask.fragment.listener.onDataChanged(loadTask.fragment.summaryText.getText().toString(), loadTask.fragment.calendarDays, loadTask.punishSavers);
        }
    }
}
