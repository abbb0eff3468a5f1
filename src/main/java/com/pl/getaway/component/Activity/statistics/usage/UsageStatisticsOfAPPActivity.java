package com.pl.getaway.component.Activity.statistics.usage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.UsageFrequencyLayout.UsageWrapper;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AppInfoUtil;
import app.core.Observable;
import app.core.RxSchedulers;
import app.core.TimeUtil;
import app.core.UsageQuery;

/**
 * Usage of the chosen apps day by day: opened for one app from the usage statistics (with the
 * days shown there) and for the apps picked in SelectAppToShowActivity (the last seven days).
 * "isShowLength" shows usage time first (true) or launches first; "extra_use_system_data_source"
 * picks the records (1 the app's own, 2 the system's, 3 both). The select index is the week day
 * selected in the week chart, whose row is shown in bold.
 */
public class UsageStatisticsOfAPPActivity extends BaseActivity {
    public static final String EXTRA_PACKAGE_NAMES = "extra_package_names";
    public static final String EXTRA_DAY_MILLIS = "extra_day_millis";
    public static final String EXTRA_SELECT_INDEX = "extra_select_index";
    private static final long DAY_MILLIS = 24 * 3600 * 1000L;

    public boolean showLength;
    public int dataSource;
    public ArrayList<String> packageNames;
    public List<CalendarDay> days = new ArrayList<>();
    public int selectIndex;

    public static void start(Context context, boolean showLength, int dataSource, List<String> packageNames,
                             @Nullable List<CalendarDay> days, int selectIndex) {
        Intent intent = new Intent(context, UsageStatisticsOfAPPActivity.class);
        intent.putExtra(UsageStatisticsOfDayActivity.EXTRA_SHOW_LENGTH, showLength);
        intent.putExtra(UsageStatisticsOfDayActivity.EXTRA_DATA_SOURCE, dataSource);
        intent.putStringArrayListExtra(EXTRA_PACKAGE_NAMES, packageNames == null ? new ArrayList<>() : new ArrayList<>(packageNames));
        if (days != null) {
            long[] millis = new long[days.size()];
            for (int i = 0; i < millis.length; i++) {
                millis[i] = days.get(i).getDate().getTime();
            }
            intent.putExtra(EXTRA_DAY_MILLIS, millis);
        }
        intent.putExtra(EXTRA_SELECT_INDEX, selectIndex);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_statistics_of_app);
        Intent intent = getIntent();
        showLength = intent.getBooleanExtra(UsageStatisticsOfDayActivity.EXTRA_SHOW_LENGTH, true);
        dataSource = intent.getIntExtra(UsageStatisticsOfDayActivity.EXTRA_DATA_SOURCE, 3);
        selectIndex = intent.getIntExtra(EXTRA_SELECT_INDEX, -1);
        packageNames = intent.getStringArrayListExtra(EXTRA_PACKAGE_NAMES);
        if (packageNames == null) {
            packageNames = new ArrayList<>();
        }
        long[] millis = intent.getLongArrayExtra(EXTRA_DAY_MILLIS);
        if (millis != null) {
            for (long dayMillis : millis) {
                days.add(CalendarDay.from(new Date(dayMillis)));
            }
        } else {
            // No days given: the week that ends today.
            CalendarDay today = TimeUtil.today();
            for (int i = 6; i >= 0; i--) {
                days.add(TimeUtil.addDays(today, -i));
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        List<String> labels = new ArrayList<>();
        for (String packageName : packageNames) {
            labels.add(AppInfoUtil.getAppLabel(this, packageName));
        }
        getSupportActionBar().setTitle(labels.isEmpty() ? getString(R.string.usage_statistics_of_app_title) : TextUtils.join(", ", labels));

        Observable.fromCallable(this::loadDayUsages)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(RxSchedulers.safeConsumer(this::showDayUsages));
    }

    /** One total of the chosen apps for each day, in the order of days. Runs off the main thread. */
    public final List<UsageWrapper> loadDayUsages() {
        List<UsageWrapper> result = new ArrayList<>(days.size());
        for (CalendarDay day : days) {
            long start = day.getDate().getTime();
            UsageAppUtils.UsageStatsData data = UsageAppUtils.buildStatsData(
                    UsageQuery.getUsageRecordsByType(start, start + DAY_MILLIS, dataSource));
            UsageWrapper total = new UsageWrapper();
            for (String packageName : packageNames) {
                UsageWrapper app = data.wrappers.get(packageName);
                if (app != null) {
                    total.durationMs += app.durationMs;
                    total.launchCount += app.launchCount;
                }
            }
            result.add(total);
        }
        return result;
    }

    public final void showDayUsages(List<UsageWrapper> dayUsages) {
        if (isFinishing()) {
            return;
        }
        LinearLayout list = findViewById(R.id.usage_day_list);
        list.removeAllViews();
        UsageWrapper sum = new UsageWrapper();
        CalendarDay today = TimeUtil.today();
        for (int i = 0; i < dayUsages.size(); i++) {
            UsageWrapper usage = dayUsages.get(i);
            sum.durationMs += usage.durationMs;
            sum.launchCount += usage.launchCount;
            CalendarDay day = days.get(i);
            View row = LayoutInflater.from(this).inflate(R.layout.item_usage_of_app_day, list, false);
            TextView dayText = row.findViewById(R.id.usage_day);
            TextView valueText = row.findViewById(R.id.usage_value);
            dayText.setText(today.equals(day) ? getString(R.string.today) : TimeUtil.formatDate(day.getDate().getTime()));
            valueText.setText(formatUsage(usage));
            if (selectIndex != -1 && TimeUtil.getWeekDayIndex(day.getDate().getTime()) == selectIndex) {
                dayText.setTypeface(Typeface.DEFAULT_BOLD);
                valueText.setTypeface(Typeface.DEFAULT_BOLD);
            }
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView totalText = findViewById(R.id.usage_total);
        totalText.setText(formatUsage(sum));
    }

    /** Usage time and launches, the one the screen was opened for first. */
    public final String formatUsage(UsageWrapper usage) {
        long minutes = usage.durationMs / 60000;
        String length = minutes < 1 ? getString(R.string.usage_frequency_layout_less_than_one_minute)
                : TimeUtil.formatMinuteLabel((int) minutes);
        String launches = usage.launchCount + getString(R.string.usage_app_widget_daily_average_times_suffix);
        return showLength ? length + " / " + launches : launches + " / " + length;
    }
}
