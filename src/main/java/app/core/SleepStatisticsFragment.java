/*
 * Sleep variant of the job statistics fragment. loadData cancels any earlier load and starts a
 * SleepStatsLoader, whose onPostExecute calls refreshBlocks; that adds five summary cards built
 * from PunishStatisticsSaver.calculateStatisticsData over the selected calendar range. Card titles
 * come from loadStrings, so it must have run before cards are built.
 */
package app.core;

import android.os.AsyncTask;

import com.pl.getaway.component.fragment.statistics.ItemStatisticsCard;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;

import java.util.List;

import util.StatisticsResult;

public class SleepStatisticsFragment extends JobStatisticsFragment {

    public String countTitle;
    public String lengthTitle;

    public AsyncTask loadTask;

    /**
     * The loader passes its ended records as punishEnd and its day blocks as punishBlock.
     */
    public static void refreshBlocks(SleepStatisticsFragment fragment, List punishEnd, List punishBlock) {
        fragment.addStatisticsCards(punishEnd, punishBlock);
    }

    @Override
    public String getShareContent() {
        return getString(R.string.sleep_job_statistics_fragment_screenshot_desc);
    }

    @Override
    public void loadStrings() {
        super.loadStrings();
        countTitle = getString(R.string.sleep_count);
        lengthTitle = getString(R.string.sleep_length);
    }

    @Override
    public void loadData() {
        // An earlier load is cancelled, interrupting it if running, before a new one takes its
        // place.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new SleepStatsLoader(this).execute();
    }

    public final void addStatisticsCards(List<PunishStatisticsSaver> punishEnd, List<PunishStatisticsSaver> punishBlock) {
        long start = calendarDays.get(0).getDate().getTime();
        // The window runs from the first calendar day to one day past the last: 24 * 3600 * 1000 =
        // 86,400,000 ms, so a single day d gives [d, d + 86,400,000]; calendarDays must not be
        // empty.
        long end = calendarDays.get(calendarDays.size() - 1).getDate().getTime() + 24 * 3600 * 1000;

        StatisticsResult p = PunishStatisticsSaver.calculateStatisticsData("statistics_type_sleep", start, end, punishEnd, punishBlock);

        int count = p.count;
        int blockCount = p.otherCount;
        long punishTime = p.totalTime;
        long blockTime = p.deductTime;
        int inactiveTime = p.useCount;
        // blockTime / 60000 is long division before rounding, so 119,999 ms gives 1 minute.
        long blockMinutes = Math.round(blockTime / 60000);

        ItemStatisticsCard card = new ItemStatisticsCard(getActivity());
        card.setTitle(countTitle);
        card.setValue(count + getUnitCountText());
        card.setCardBackgroundColor(getResources().getColor(R.color.usage_green_bg));
        card.setValueTextColor(getActivity().getResources().getColor(R.color.usage_green));
        card.setOnClickListener(onItemClickListener);
        adapter.addCard(card);

        card = new ItemStatisticsCard(getActivity());
        card.setTitle(lengthTitle);
        // Net sleep is total time minus positive interruption time, in whole minutes: 28,800,000
        // ms with 1,800,000 ms blocked gives 27,000,000 / 60000 = 450.
        card.setValue(formatDuration((int) ((punishTime - (blockTime <= 0 ? 0 : blockTime)) / 60000)));
        card.setValueTextColor(getActivity().getResources().getColor(R.color.usage_green));
        card.setOnClickListener(onItemClickListener);
        adapter.addCard(card);

        card = new ItemStatisticsCard(getActivity());
        card.setTitle(interruptCountLabel);
        card.setValue(blockCount + getUnitCountText());
        card.setValueTextColor(getActivity().getResources().getColor(R.color.text_color_import));
        card.setOnClickListener(onItemClickListener);
        adapter.addCard(card);

        card = new ItemStatisticsCard(getActivity());
        card.setTitle(interruptTimeLabel);
        card.setValue(formatDuration((int) blockMinutes));
        card.setValueTextColor(getActivity().getResources().getColor(R.color.text_color_import));
        card.setOnClickListener(onItemClickListener);
        adapter.addCard(card);

        card = new ItemStatisticsCard(getActivity());
        card.setTitle(delayTimeLabel);
        // useCount goes to formatDuration as is, without the division by 60000 applied to the
        // other durations.
        card.setValue(formatDuration(inactiveTime));
        card.setValueTextColor(getActivity().getResources().getColor(R.color.text_color_import));
        card.setOnClickListener(onItemClickListener);
        adapter.addCard(card);
    }
}
