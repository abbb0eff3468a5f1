package com.pl.getaway.component.Activity.statistics.week;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.statistics.daily.WeeklyReportPomoTimeCard;
import com.pl.getaway.component.Activity.statistics.daily.WeeklyReportSleepTimeCard;
import com.pl.getaway.component.Activity.statistics.daily.WeeklyReportUseTimeCard;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

import app.core.CardAdapter;
import app.core.Refreshable;
import app.core.WeeklyReport;

/**
 * The weekly report: the seven days up to yesterday against the seven days before them, as half-hour
 * time grids and in usage time, focus (pomodoro) time and sleep. The report is read off the main thread each time the page
 * comes to the front.
 */
public class WeeklyReportActivity extends BaseActivity {
    public static final String THIS_WEEK = GetAwayApplication.getInstance().getString(R.string.weekly_report_this_week);
    public static final String LAST_WEEK = GetAwayApplication.getInstance().getString(R.string.weekly_report_last_week);

    /**
     * The report's week ends with yesterday, so it is made of whole days and "this week" is not cut
     * off at the present moment.
     */
    private static boolean showingFullWeek = true;

    public final List<Refreshable> cards = new ArrayList<>();
    public CardAdapter cardAdapter;
    public Thread loadThread;

    public static boolean isShowingFullWeek() {
        return showingFullWeek;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WeeklyReportActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Context context) {
        start(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.weekly_report_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        RecyclerView cardList = findViewById(R.id.card_list);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        cardAdapter = new CardAdapter(this, false);
        cardAdapter.setCards(cards);
        cardList.setAdapter(cardAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadThread = new Thread(() -> {
            WeeklyReport report = new WeeklyReport();
            report.initDefaultDates();
            report.initWeekData();
            report.loadReportData();
            runOnUiThread(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    buildCards(report);
                }
            });
        }, "weekly-report");
        loadThread.start();
    }

    public final void buildCards(WeeklyReport report) {
        String thisWeek = report.weekLabel;
        String lastWeek = report.compareWeekLabel;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(report.buildWeekTitle());
        }
        WeeklyReportUseTimeCard useTimeCard = new WeeklyReportUseTimeCard(this);
        useTimeCard.setTodayDate(thisWeek);
        useTimeCard.setYestodayDate(lastWeek);
        useTimeCard.bindWeeklyData(report.weekDayNames, report.compareDailyUsageSummaries, report.dailyUsageSummaries);

        WeeklyReportPomoTimeCard pomoTimeCard = new WeeklyReportPomoTimeCard(this);
        pomoTimeCard.setTodayDate(thisWeek);
        pomoTimeCard.setYestodayDate(lastWeek);
        pomoTimeCard.updateWeeklyStats(report.weekDayNames, report.compareDailyPunishStats, report.dailyPunishStats);

        WeeklyReportSleepTimeCard sleepTimeCard = new WeeklyReportSleepTimeCard(this);
        sleepTimeCard.setTodayDate(thisWeek);
        sleepTimeCard.setYestodayDate(lastWeek);
        sleepTimeCard.showWeeklyReport(report.weekDayNames, report.compareDailyPunishStats, report.dailyPunishStats);

        WeeklyReportTimeTableCard timeTableCard = new WeeklyReportTimeTableCard(this);
        timeTableCard.bindComparison(report.compareWeekDays, report.compareWeekPunishStats, report.compareWeekUsageRecords,
                report.weekDays, report.weekPunishStats, report.weekUsageRecords);

        cards.clear();
        cards.add(timeTableCard);
        cards.add(useTimeCard);
        cards.add(pomoTimeCard);
        cards.add(sleepTimeCard);
        cardAdapter.notifyDataSetChanged();
    }
}
