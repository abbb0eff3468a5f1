package com.pl.getaway.component.Activity.statistics.usage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The usage statistics (by day, week, hour and app) as a page of their own, opened from the
 * usage cards, the daily report, the widgets and the challenge. "isShowLength" chooses usage time
 * (true) or launch counts; "extra_use_system_data_source" the data source (1 the app's own
 * records, 2 the system's, 3 both).
 */
public class UsageStatisticsOfDayActivity extends BaseActivity {
    public static final String EXTRA_SHOW_LENGTH = "isShowLength";
    public static final String EXTRA_DATA_SOURCE = "extra_use_system_data_source";
    /**
     * Short names of the week's days, Sunday first as the week chart's pages (TimeUtil.getWeekDays).
     */
    public static final String[] WEEK_DAY_LABELS = buildWeekDayLabels();

    private static String[] buildWeekDayLabels() {
        String[] shortWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        int[] order = {Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};
        String[] labels = new String[order.length];
        for (int i = 0; i < order.length; i++) {
            labels[i] = shortWeekdays[order[i]];
        }
        return labels;
    }

    public static Intent newIntent(Context context, boolean showLength, int dataSource) {
        Intent intent = new Intent(context, UsageStatisticsOfDayActivity.class);
        intent.putExtra(EXTRA_SHOW_LENGTH, showLength);
        intent.putExtra(EXTRA_DATA_SOURCE, dataSource);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Context context, boolean showLength, int dataSource) {
        context.startActivity(newIntent(context, showLength, dataSource));
    }

    public static void open(Context context, boolean showLength, int dataSource) {
        start(context, showLength, dataSource);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            UsageStatisticsFragment fragment = new UsageStatisticsFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean(EXTRA_SHOW_LENGTH, getIntent().getBooleanExtra(EXTRA_SHOW_LENGTH, true));
            arguments.putInt(EXTRA_DATA_SOURCE, getIntent().getIntExtra(EXTRA_DATA_SOURCE, 3));
            fragment.setArguments(arguments);
            fragment.setShowBackButton(true);
            fragment.setShowMainMenu(false);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
