/*
 * Shows one page of statistics records handed over by the caller, reusing the check-job layout
 * with the calendar hidden and the launch text as the title. start stores the record list in a
 * static WeakReference before launching, and onCreate reads it back or closes with an error toast
 * if it is unset or already collected. StatisticsPagerAdapter builds a single CheckJobFragment in
 * show-all mode from lists filled by loadStatisticsData. That method groups the records by plan
 * type and adds no scheduled plans. Edits reported through notifyChanged are saved in onStop.
 */
package com.pl.getaway.component.Activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.JobTagBean;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import com.pl.getaway.component.Activity.BaseActivity;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.JobTagBeanSaver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CheckJobInStatsticsActivity extends BaseActivity implements CheckJobFragment.JobCallback{
    private static final String DATE = "com.pl.getaway.component.Activity.statistics.CheckJobInStatsticsActivity.date";
    private static final String FROM_DATE = "com.pl.getaway.component.Activity.statistics.CheckJobInStatsticsActivity.from";
    private static final String TO_DATE = "com.pl.getaway.component.Activity.statistics.CheckJobInStatsticsActivity.to";
    public ViewPager viewPager;
    public StatisticsPagerAdapter pagerAdapter;
    public JobTagBean jobTag;
    public CalendarDay fromDay;
    public CalendarDay toDay;
    /**
     * Holds the caller's list only weakly, so the list must still be referenced elsewhere when
     * onCreate runs; each start replaces it, and a recreated process finds it null.
     */
    public static WeakReference<List<PunishStatisticsSaver>> savedDataRef;
    public boolean modified = false;

    /**
     * The text becomes the page title; fromDay and toDay are sent as Parcelable extras beside it.
     */
    public static void start(Context from, String text, CalendarDay fromDay, CalendarDay toDay,  List<PunishStatisticsSaver> list){
        savedDataRef = new WeakReference<>(list);
        Intent starter = new Intent(from, CheckJobInStatsticsActivity.class);
        starter.putExtra(DATE, text);
        starter.putExtra(FROM_DATE, fromDay);
        starter.putExtra(TO_DATE, toDay);
        from.startActivity(starter);
    }

    /**
     * Strong reference taken from savedDataRef in onCreate, so the records stay reachable while
     * this activity holds them.
     */
    public List<PunishStatisticsSaver> saverList;
    @Override
    public void notifyChanged(boolean changed) {
        modified = changed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_job);
        jobTag = JobTagBean.getJobTagBean();
        String dateStr = getIntent().getStringExtra(DATE);
        fromDay = getIntent().getParcelableExtra(FROM_DATE);
        toDay = getIntent().getParcelableExtra(TO_DATE);
        viewPager = findViewById(R.id.job_viewpager);
        MaterialCalendarView calendarView = findViewById(R.id.calendarView);
        TextView dateTitle = findViewById(R.id.date_title);
        dateTitle.setText(dateStr);
        calendarView.setVisibility(View.GONE);
        // An unset reference and a collected list both end the screen with the same retry toast
        // before the adapter exists, so getItem only runs once saverList is set.
        if(savedDataRef == null){
            ToastUtil.show(getString(R.string.check_job_statistics_toast_data_error_retry));
            finish();
            return;
        }
        saverList = savedDataRef.get();
        if(saverList == null){
            ToastUtil.show(getString(R.string.check_job_statistics_toast_data_error_retry));
            finish();
            return;
        }
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new StatisticsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // 查一下第一个 fragment 的分享引导
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The single page is position 0; the map may still be empty when this runs, hence
                // the null check.
                CheckJobFragment item = getPagerAdapter(CheckJobInStatsticsActivity.this).fragments.get(viewPager.getCurrentItem());
                if(item != null){
                    item.showShareGuide();
                }
            }
        }, 100L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same save path as CheckJobActivity: a local save plus a background save, done only after
        // a fragment reported a change.
        if(modified) {
            JobTagBean.saveJobTagBean(jobTag);
            JobTagBeanSaver jobTagBeanSaver = new JobTagBeanSaver();
            jobTagBeanSaver.setJobTagBean(jobTag);
            jobTagBeanSaver.saveInBackgroundNew();
        }
    }

    public static CheckJobInStatsticsActivity.StatisticsPagerAdapter getPagerAdapter(CheckJobInStatsticsActivity activity) { return activity.pagerAdapter; }

    /**
     * Static bridge the adapter uses to reach loadStatisticsData on the given activity.
     */
    public static void loadStatistics(CheckJobInStatsticsActivity activity, CalendarDay currentDate,
                                      List<Pair<PunishStatisticsSaver, BaseSituationHandler>> statisticsPairsForUI,
                                      List<BaseSituationHandler> jobTagsForUI,
                                      List<Pair<PunishSituationHandler, List<PunishStatisticsSaver>>> punishPairsForUI) {
        activity.loadStatisticsData(currentDate, statisticsPairsForUI, jobTagsForUI, punishPairsForUI);
    }

    public static JobTagBean getJobTag(CheckJobInStatsticsActivity activity) { return activity.jobTag; }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Single-page adapter; the fragments map is kept so the delayed share-guide call can find page
     * 0.
     */
    public class StatisticsPagerAdapter extends FragmentPagerAdapter {
        public HashMap<Integer, CheckJobFragment> fragments = new HashMap<>();
        public StatisticsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if(fragments.containsKey(position))
                return fragments.get(position);

            // The page date is TimeUtil.today() regardless of fromDay and toDay; the records come
            // from saverList, not from this date.
            CalendarDay currentDate = TimeUtil.today();
            List<Pair<PunishStatisticsSaver, BaseSituationHandler>> statisticsPairsForUI = new ArrayList<>();
            List<BaseSituationHandler> jobTagsForUI = new ArrayList<>();
            List<Pair<PunishSituationHandler, List<PunishStatisticsSaver>>> punishPairsForUI = new ArrayList<>();
            loadStatistics(CheckJobInStatsticsActivity.this, currentDate, statisticsPairsForUI, jobTagsForUI, punishPairsForUI);
            CheckJobFragment checkJobFragment = new CheckJobFragment(
                    CheckJobInStatsticsActivity.this,
                    currentDate,
                    statisticsPairsForUI,
                    jobTagsForUI,
                    punishPairsForUI,
                    CheckJobInStatsticsActivity.getJobTag(CheckJobInStatsticsActivity.this));
            fragments.put(position, checkJobFragment);
            // Show-all mode is set only on a newly built fragment; a cached one returned above
            // already had it set.
            checkJobFragment.setShowAll(true);
            return checkJobFragment;
        }

        @Override
        public int getCount() {
            // Always one page holding every record passed in, whatever range the caller chose.
            return 1;
        }

    }

    /**
     * Groups saverList in the same way as CheckJobActivity.loadDayData, instead of one stored day:
     * punish records are merged per equal parsed plan in first-seen order, pomodoro and sleep
     * records are paired with their parsed plan, and other types are dropped.
     */
    public final void loadStatisticsData(CalendarDay currentDate,
                             List<Pair<PunishStatisticsSaver, BaseSituationHandler>> statisticsPairsForUI,
                             List<BaseSituationHandler> jobTagsForUI,
                             List<Pair<PunishSituationHandler, List<PunishStatisticsSaver>>> punishPairsForUI) {
        // 使用传入的统计数据
        List<PunishStatisticsSaver> dataOfADay = saverList;
        TimeUtil.now();
        statisticsPairsForUI.clear();
        punishPairsForUI.clear();
        Map<PunishSituationHandler, List<PunishStatisticsSaver>> punishStatisticsMap = new LinkedHashMap<>();
        if(dataOfADay != null){
            for(PunishStatisticsSaver statisticsSaver : dataOfADay){
                if(statisticsSaver.getType().equals("statistics_type_punish")){
                    PunishSituationHandler punishSituationHandler = PunishSituationHandler.creatFromJson(statisticsSaver.getTask_detail());
                    if(punishSituationHandler == null)
                        continue;
                    List<PunishStatisticsSaver> list = punishStatisticsMap.get(punishSituationHandler);
                    if(list == null)
                        list = new ArrayList<>();
                    list.add(statisticsSaver);
                    punishStatisticsMap.put(punishSituationHandler, list);
                }else if(statisticsSaver.getType().equals("statistics_type_pomodoro")){
                    statisticsPairsForUI.add(Pair.create(statisticsSaver, PomodoroSituationHandler.creatFromJson(statisticsSaver.getTask_detail())));
                }else if(statisticsSaver.getType().equals("statistics_type_sleep")){
                    statisticsPairsForUI.add(Pair.create(statisticsSaver, SleepSituationHandler.creatFromJson(statisticsSaver.getTask_detail())));
                }
            }
        }
        // No scheduled plans are added, so jobTagsForUI ends empty and every punish entry carries
        // at least one record.
        jobTagsForUI.clear();
        punishPairsForUI.clear();
        for(Map.Entry<PunishSituationHandler, List<PunishStatisticsSaver>> entry : punishStatisticsMap.entrySet()){
            punishPairsForUI.add(Pair.create(entry.getKey(), entry.getValue()));
        }
    }
}
