package com.pl.getaway.component.Activity.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.JobStatisticsFragment;
import app.core.PomodoroStatsFragment;
import app.core.PunishStatsFragment;
import app.core.SafeAsyncTask;
import app.core.SleepStatisticsFragment;
import app.core.TimeUtil;

/**
 * Statistics of one job type ("statistics_type_punish", "statistics_type_pomodoro" or
 * "statistics_type_sleep") for a day, the week or the month around a chosen date. It loads the
 * records, hands them to the type's JobStatisticsFragment and answers that fragment's listener.
 */
public class JobStaticticsActivityWithType extends BaseActivity implements JobStatisticsFragment.StatisticsListener {
    private static final String EXTRA_TYPE = "com.pl.getaway.component.Activity.statistics.JobStaticticsActivityWithType.type";
    private static final String EXTRA_DATE = "com.pl.getaway.component.Activity.statistics.JobStaticticsActivityWithType.date";

    public String type;
    public CalendarDay selectedDay;
    /**
     * 1 = single day, 2 = week, 3 = month, as in JobStatisticsFragment.rangeType.
     */
    public int rangeType = 1;
    public JobStatisticsFragment fragment;
    public boolean cardTipShown = false;
    public boolean shareTipShown = false;

    public static void start(Activity from, String type) {
        startWithDate(from, type, TimeUtil.today());
    }

    public static void startWithDate(Context from, String type, CalendarDay day) {
        Intent starter = new Intent(from, JobStaticticsActivityWithType.class);
        starter.putExtra(EXTRA_TYPE, type);
        starter.putExtra(EXTRA_DATE, day);
        if (!(from instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        if (type == null) {
            type = "statistics_type_punish";
        }
        selectedDay = getIntent().getParcelableExtra(EXTRA_DATE);
        if (selectedDay == null) {
            selectedDay = TimeUtil.today();
        }
        setContentView(R.layout.activity_toolbar_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getTypeTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (existing instanceof JobStatisticsFragment) {
            fragment = (JobStatisticsFragment) existing;
        } else {
            fragment = newFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
        fragment.setListener(this);
        loadRecords();
    }

    private String getTypeTitle() {
        if (TextUtils.equals(type, "statistics_type_pomodoro")) {
            return getString(R.string.daily_report_activity_pomo_statistics);
        } else if (TextUtils.equals(type, "statistics_type_sleep")) {
            return getString(R.string.daily_report_activity_sleep_statistics);
        }
        return getString(R.string.daily_report_activity_monitor_statistics);
    }

    private JobStatisticsFragment newFragment() {
        if (TextUtils.equals(type, "statistics_type_pomodoro")) {
            return new PomodoroStatsFragment();
        } else if (TextUtils.equals(type, "statistics_type_sleep")) {
            return new SleepStatisticsFragment();
        }
        return new PunishStatsFragment();
    }

    /**
     * Reads every job and monitor record off the main thread; the fragment filters them to the
     * selected days itself.
     */
    private void loadRecords() {
        new SafeAsyncTask<Void, Void, Object[]>() {
            @Override
            public Object[] runInBackground(Void... params) {
                return new Object[]{PunishStatisticsSaver.getTotalDataSinceInstalled(),
                        MonitorStatisticsSaver.getTimeFromMonitorTableSinceInstalled()};
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onPostExecute(Object[] result) {
                if (isFinishing() || result == null) {
                    return;
                }
                fragment.setPunishRecords((List<PunishStatisticsSaver>) result[0]);
                fragment.setMonitorRecords((List<MonitorStatisticsSaver>) result[1]);
                showDays();
            }
        }.execute();
    }

    /**
     * Gives the fragment the days of the current range around selectedDay. Before the fragment's
     * view exists only the days are stored: its onCreateView loads them.
     */
    private void showDays() {
        List<CalendarDay> days;
        if (rangeType == 2) {
            days = TimeUtil.getWeekDays(selectedDay);
        } else if (rangeType == 3) {
            days = TimeUtil.getDaysInMonth(selectedDay);
        } else {
            days = new ArrayList<>(Collections.singletonList(selectedDay));
        }
        if (fragment.getView() == null) {
            fragment.calendarDays = days;
        } else {
            fragment.setCalendarDays(days);
        }
    }

    @Override
    public void onRangeChanged(int type) {
        rangeType = type;
        showDays();
    }

    @Override
    public void onChooseDate() {
        DialogUtil.showDatePickerDialog(this, selectedDay, new DialogUtil.DateCallback() {
            @Override
            public void onDateSelected(CalendarDay day) {
                selectedDay = day;
                showDays();
            }
        });
    }

    /**
     * The share item sits in this menu, so once the menu was opened the share tip is not needed.
     */
    @Override
    public void onMenuOpened() {
        shareTipShown = true;
    }

    @Override
    public void onDataChanged(String name, List<CalendarDay> days, List<PunishStatisticsSaver> monitorStatisticsSavers) {
        CheckJobInStatsticsActivity.start(this, name, days.get(0), days.get(days.size() - 1), monitorStatisticsSavers);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isCardTipShown() {
        return cardTipShown;
    }

    public void setCardTipShown(boolean cardTipShown) {
        this.cardTipShown = cardTipShown;
    }

    public boolean isShareTipShown() {
        return shareTipShown;
    }

    public void setShareTipShown(boolean shareTipShown) {
        this.shareTipShown = shareTipShown;
    }
}
