package app.core;

import com.pl.getaway.component.fragment.statistics.ItemStatisticsCard;
import com.pl.getaway.component.fragment.statistics.ItemStatisticsEmptyCard;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

import util.StatisticsResult;

/**
 * Statistics tab for pomodoro jobs: the pomodoros started in the selected days, their focus
 * length and interruptions, and the tag trend of those records.
 */
public class PomodoroStatsFragment extends JobStatisticsFragment {
    public String timesTitle;
    public String durationTitle;

    @Override
    public String getShareContent() {
        return getString(R.string.daily_report_activity_pomo_statistics);
    }

    @Override
    public void loadStrings() {
        super.loadStrings();
        timesTitle = getString(R.string.pomodoro_times);
        durationTitle = getString(R.string.pomodoro_work_duration);
    }

    /**
     * The records are already in memory, so the cards are built right away.
     */
    @Override
    public void loadData() {
        if (isNotReady()) {
            return;
        }
        long start = calendarDays.get(0).getDate().getTime();
        long end = calendarDays.get(calendarDays.size() - 1).getDate().getTime() + 24 * 3600 * 1000L;
        List<PunishStatisticsSaver> inRange = new ArrayList<>();
        for (PunishStatisticsSaver saver : punishRecords) {
            if (saver.getType().equals("statistics_type_pomodoro") && saver.getStartTimeMillis() >= start && saver.getStartTimeMillis() < end) {
                inRange.add(saver);
            }
        }
        StatisticsResult result = PunishStatisticsSaver.calculateStatisticsData("statistics_type_pomodoro", start, end, null, inRange);
        onItemClickListener = v -> {
            if (listener != null) {
                listener.onDataChanged(summaryText.getText().toString(), calendarDays, inRange);
            }
        };

        addItemCard(timesTitle, result.count + getUnitCountText(), R.color.usage_green).setCardBackgroundColor(getResources().getColor(R.color.usage_green_bg));
        addItemCard(durationTitle, formatDuration((int) ((result.totalTime - Math.max(result.deductTime, 0)) / 60000)), R.color.usage_green);
        addItemCard(interruptCountLabel, result.otherCount + getUnitCountText(), R.color.text_color_import);
        spanSizeLookup.update(3);
        adapter.addCard(new ItemStatisticsEmptyCard(getActivity()));

        showTagTrend(inRange);
        adapter.addCard(tagTrendCard);
        adapter.addCard(new ItemStatisticsEmptyCard(getActivity()));

        loadingBar.hide();
        showCardTip();
    }

    private ItemStatisticsCard addItemCard(String title, String value, int valueColor) {
        ItemStatisticsCard card = new ItemStatisticsCard(getActivity());
        card.setTitle(title);
        card.setValue(value);
        card.setValueTextColor(getResources().getColor(valueColor));
        card.setOnClickListener(onItemClickListener);
        adapter.addCard(card);
        return card;
    }
}
