/*
 * Shows scheduled and recorded plans day by day in a ViewPager linked to a MaterialCalendarView,
 * with one page per day from the epoch up to a fixed end date. Pages and dates convert by counting
 * whole days from the calendar's minimum date, so swiping moves the calendar selection and tapping
 * a date scrolls the pager. JobPagerAdapter builds each page as a CheckJobFragment from
 * loadDayData. That method reads the day's saved statistics and, for today or later, the enabled
 * pomodoro, sleep and punish plans due that day. Fragments report edits through notifyChanged, and
 * onStop saves the shared JobTagBean only after such a report.
 */
package com.pl.getaway.component.Activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.JobTagBean;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import com.pl.getaway.component.Activity.BaseActivity;
import app.core.PunishHandlerManager;
import app.core.TimeUtil;
import app.core.PomodoroSituationManager;
import app.core.PreferenceUtil;
import app.core.SleepSituationManager;
import app.core.JobTagBeanSaver;
import app.core.WorkdayUtil;
import app.core.Analytics2;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the JobCallback for its fragments; the public fields are shared with JobPagerAdapter,
 * the listeners and the static accessors below.
 */
public class CheckJobActivity extends BaseActivity implements CheckJobFragment.JobCallback {
    /**
     * Intent extra key for the CalendarDay to open on; start writes it and onCreate reads it,
     * falling back to today when it is absent.
     */
    private static final String DATE = "com.pl.getaway.component.Activity.statistics.CheckJobActivity.date";
    public ViewPager viewPager;
    public MaterialCalendarView calendarView;
    public CheckJobActivity.JobPagerAdapter pagerAdapter;
    public JobTagBean jobTag;
    public CalendarDay selectedDay;
    public CalendarDay startDate;
    public CalendarDay endDate;
    /**
     * Number of pager pages, one per whole day between startDate and endDate; set once in onCreate
     * and returned by getCount.
     */
    public int dayCount;
    /**
     * Set by fragments through notifyChanged; onStop writes jobTag back only while this is true,
     * and a later notifyChanged(false) clears it again.
     */
    public boolean modified = false;

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Opens the screen on a given day; a null date makes onCreate open TimeUtil.today() instead.
     */
    public static void start(Context from, CalendarDay date){
        Intent starter = new Intent(from, CheckJobActivity.class);
        starter.putExtra(DATE, date);
        from.startActivity(starter);
    }

    /**
     * Maps selectedDay to a pager position by counting days from the calendar's minimum date,
     * which onCreate sets to startDate, so page i shows the minimum date plus i days.
     */
    public final void scrollToSelectedDay(){
        CalendarDay s = calendarView.getMinimumDate();
        // 计算 startDate 到 date 相差天数
        int days = (int) Math.round((selectedDay.getDate().getTime() - s.getDate().getTime()) / (24*3600000.0));
        // The quotient is rounded, not truncated, so a gap an hour short or long of whole days, as
        // across a daylight-saving change, still lands on the right page: 239 h / 24 = 9.96 rounds
        // to page 10.
        viewPager.setCurrentItem(days);
    }

    @Override
    public void notifyChanged(boolean changed) {
        // Called by CheckJobFragment through JobCallback; the last reported value wins.
        modified = changed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_job);
        jobTag = JobTagBean.getJobTagBean();
        // Reads the day passed in by start; a launch without the extra falls back to
        // TimeUtil.today().
        CalendarDay date = getIntent().getParcelableExtra(DATE);
        if(date == null)
            selectedDay = TimeUtil.today();
        else
            selectedDay = date;

        viewPager = findViewById(R.id.job_viewpager);
        calendarView = findViewById(R.id.calendarView);
        findViewById(R.id.close_iv).setOnClickListener(this::onCloseClick);
        // The pager spans from the epoch to this fixed end, so every day the calendar allows has a
        // page; the same two bounds clamp the calendar.
        endDate = CalendarDay.from(2100, 01, 01);
        startDate = CalendarDay.from(new Date(0));
        calendarView.state()
                .edit()
                .setMaximumDate(endDate)
                .setMinimumDate(startDate)
                .commit();
        // Integer division truncates here, unlike the rounding in scrollToSelectedDay, so a
        // partial last day adds no page.
        dayCount = (int) ((endDate.getDate().getTime() - startDate.getDate().getTime()) / (24*3600000));
        // Keeps three pages on each side alive, so neighbouring days already have their fragment
        // built when swiped to.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new JobPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Inverse of scrollToSelectedDay: position 0 is startDate and each step adds 24 h,
                // so position 3 is three days after it.
                long ms = 1000L * 24 * 3600 * position + getStartDate(CheckJobActivity.this).getDate().getTime();
                CalendarDay currentDate = CalendarDay.from(new Date(ms));
                // Moving and then selecting keeps both the visible month and the highlighted day
                // in step with the swiped page.
                calendarView.setCurrentDate(currentDate);
                calendarView.setSelectedDate(currentDate);
            }
        });
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // A calendar tap stores the new day and scrolls the pager to it; when the page
                // changes, onPageSelected then re-syncs the calendar to that page.
                selectedDay = date;
                refreshSelectedDay(CheckJobActivity.this);
            }
        });
        // The initial day is highlighted first and then scrolled to, so the page and the calendar
        // agree before the first swipe.
        calendarView.setDateSelected(selectedDay, true);
        scrollToSelectedDay();
        PreferenceUtil.putBoolean("guide_tag_guide_already_guide_check_job", Boolean.TRUE);
        // Runs after a short delay because the current page's fragment may not be in the adapter's
        // map right after setAdapter; the null check covers a map that is still empty.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                CheckJobFragment item = getPagerAdapter(CheckJobActivity.this).fragments.get(viewPager.getCurrentItem());
                if(item != null){
                    item.showShareGuide();
                }
            }
        }, 100L);
        Analytics2.onEvent("click_check_job");
        DailyClickSaver.setTodayCheckJobCount(PunishStatisticsSaver.needToAddTagToday());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves locally and through JobTagBeanSaver's background save, but only after a fragment
        // reported a change; an unmodified visit writes nothing.
        if(modified) {
            JobTagBean.saveJobTagBean(jobTag);
            JobTagBeanSaver jobTagBeanSaver = new JobTagBeanSaver();
            jobTagBeanSaver.setJobTagBean(jobTag);
            jobTagBeanSaver.saveInBackgroundNew();
        }
    }

    /**
     * Used by the calendar listener; it relies on selectedDay already holding the new day.
     */
    public static void refreshSelectedDay(CheckJobActivity activity) {
        activity.scrollToSelectedDay();
    }

    /**
     * These static accessors let the inner adapter and listeners read the activity's fields
     * through an explicit activity reference.
     */
    public static CheckJobActivity.JobPagerAdapter getPagerAdapter(CheckJobActivity activity) { return activity.pagerAdapter; }

    public static CalendarDay getStartDate(CheckJobActivity activity) { return activity.startDate; }

    public static int getDayCount(CheckJobActivity activity) { return activity.dayCount; }

    public static JobTagBean getJobTag(CheckJobActivity activity) { return activity.jobTag; }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Builds one CheckJobFragment per day position and caches it by position in fragments, the map
     * the delayed share-guide call reads.
     */
    public class JobPagerAdapter extends FragmentPagerAdapter {
        public HashMap<Integer, CheckJobFragment> fragments = new HashMap<>();
        public JobPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A cached fragment is returned as is, so a page's data is loaded once per adapter and
            // is not reloaded when the page is revisited.
            if(fragments.containsKey(position))
                return fragments.get(position);

            CalendarDay currentDay = calendarView.getMinimumDate();
            // The page date is the minimum date plus position whole days, the same mapping
            // onPageSelected uses.
            CalendarDay currentDate = CalendarDay.from(new Date(currentDay.getDate().getTime() + 1000L * 24 * 3600 * position));
            List<Pair<PunishStatisticsSaver, BaseSituationHandler>> statisticsPairsForUI = new ArrayList<>();
            List<BaseSituationHandler> jobTagsForUI = new ArrayList<>();
            List<Pair<PunishSituationHandler, List<PunishStatisticsSaver>>> punishPairsForUI = new ArrayList<>();
            // The three lists are filled in place by loadDayData and then passed to the fragment
            // together with the shared jobTag.
            loadDayData(currentDate, statisticsPairsForUI, jobTagsForUI, punishPairsForUI);
            CheckJobFragment checkJobFragment = new CheckJobFragment(
                    CheckJobActivity.this,
                    currentDate,
                    statisticsPairsForUI,
                    jobTagsForUI,
                    punishPairsForUI,
                    CheckJobActivity.getJobTag(CheckJobActivity.this));
            fragments.put(position, checkJobFragment);
            return checkJobFragment;
        }

        @Override
        public int getCount() {
            return CheckJobActivity.getDayCount(CheckJobActivity.this);
        }

        // 按星期、节假日和开始时间筛选出当天要执行的计划
        public final void collectScheduledHandlers(CalendarDay currentDate,
                                                   List<? extends BaseSituationHandler> handlers,
                                                   long renow,
                                                   List<BaseSituationHandler> jobTagsForSort,
                                                   WeekDay currentWeekDay) {
            // tomorrow is counted from TimeUtil.today(), not from currentDate, so the second
            // one-off test below matches only when so is the real next calendar day.
            CalendarDay tomorrow = new CalendarDay(new Date(TimeUtil.today().getDate().getTime() + 86400000L));
            // The weekday filter uses the day of so: the next day for a plan that crosses
            // midnight and is anchored at its end, else currentDate.
            WeekDay calculateWeekDay = currentWeekDay;
            // Handlers are tested one by one, and each handler that passes is appended once in
            // input order; sorting by start time happens later in loadDayData.
            for (BaseSituationHandler handler : handlers) {
                if(handler instanceof PomodoroSituationHandler){
                    PomodoroSituationHandler pomodoroSituationHandler = (PomodoroSituationHandler) handler;
                    // Pomodoro plans must be both in use and set to start automatically; every
                    // other kind only needs to be in use.
                    if(!pomodoroSituationHandler.isAutoStart() || !handler.isIsusing()){
                        continue;
                    }
                }else if(!handler.isIsusing()){
                    continue;
                }
                CalendarDay so;
                // A plan that crosses midnight and is anchored at its end is checked against the
                // following day for the holiday, weekday and start-time tests.
                if(handler.isOverADay() && handler.isFromEnd()){
                    so = TimeUtil.nextDay(currentDate);
                    calculateWeekDay = TimeUtil.getWeekDay(so);
                }else {
                    so = currentDate;
                    calculateWeekDay = currentWeekDay;
                }
                // Holiday and workday flags take precedence over the weekday list: a holiday plan
                // passes only on days WorkdayUtil marks as holidays, a workday plan passes only on
                // the other days, and a plan with both flags passes on no day.
                if(handler.isHoliday() || handler.isWorkday()){
                    if(handler.isHoliday() && !WorkdayUtil.isHoliday(so))
                        continue;
                    if(handler.isWorkday() && WorkdayUtil.isHoliday(so))
                        continue;
                }else if(handler.getWeekDay() != null && !handler.getWeekDay().contains(WeekDay.NULL)){
                    if(!handler.getWeekDay().contains(calculateWeekDay)){
                        continue;
                    }
                }else {
                    // 非每天的必须要手动指定到某一天
                    // 按照设置的时间，判断是今天还是明天
                    long startTime = so.getDate().getTime() + TimeRangeUtil.getHour(handler.getStart()) * 3600000L + TimeRangeUtil.getMinute(handler.getStart()) * 60000L;
                    // A one-off plan is kept in two cases: its day equals TimeUtil.today() and its
                    // start is still ahead, or its day equals tomorrow and it starts less than 24
                    // h from now. This branch always continues, so the check below never applies
                    // to it.
                    if(startTime >= renow && so.equals(TimeUtil.today())){
                        jobTagsForSort.add(handler);
                    }else if(startTime < renow + 86400000L && so.equals(tomorrow)){
                        jobTagsForSort.add(handler);
                    }
                    continue;
                }
                // For recurring plans, already-started ones are dropped only on the
                // TimeUtil.today() day; any other day keeps them all.
                if(so.equals(TimeUtil.today())){
                    // 找到还没到时间的
                    if(so.getDate().getTime() + TimeRangeUtil.getHour(handler.getStart()) * 3600000L + TimeRangeUtil.getMinute(handler.getStart()) * 60000L >= renow){
                        // Example: on the TimeUtil.today() page at 10:00, a weekly plan starting
                        // 09:30 is dropped and one starting 10:30 is kept.
                        jobTagsForSort.add(handler);
                    }
                }else {
                    // 说明不是今天
                    jobTagsForSort.add(handler);
                }
            }
        }

        /**
         * Replaces the contents of all three output lists for one day: the stored statistics for
         * that date plus, for today or a later day, the enabled plans due that day, sorted by
         * start time.
         */
        public final void loadDayData(CalendarDay currentDate,
                                      List<Pair<PunishStatisticsSaver, BaseSituationHandler>> statisticsPairsForUI,
                                      List<BaseSituationHandler> jobTagsForUI,
                                      List<Pair<PunishSituationHandler, List<PunishStatisticsSaver>>> punishPairsForUI) {
            List<PomodoroSituationHandler> pomodoroHandlers = PomodoroSituationManager.getInstance().getHandlers();
            List<PunishSituationHandler> punishHandlers = PunishHandlerManager.getInstance().getHandlersCopy();
            List<SleepSituationHandler> sleepHandlers = SleepSituationManager.getInstance().getHandlersCopy();
            // 按照 date 拿统计信息的数据
            List<PunishStatisticsSaver> dataOfADay = PunishStatisticsSaver.getDataOfADay(TimeUtil.formatDate(currentDate.getDate().getTime()));
            // renow is read once, so every start-time comparison in this call uses the same
            // instant.
            long renow = TimeUtil.now();
            statisticsPairsForUI.clear();
            punishPairsForUI.clear();
            // LinkedHashMap keeps punish plans in first-seen order, with recorded ones ahead of
            // plans added later with empty lists; records whose parsed handlers are equal share
            // one list, so the grouping follows PunishSituationHandler's equals and hashCode.
            Map<PunishSituationHandler, List<PunishStatisticsSaver>> punishStatisticsMap = new LinkedHashMap<>();
            if(dataOfADay != null){
                for(PunishStatisticsSaver statisticsSaver : dataOfADay){
                    if(statisticsSaver.getType().equals("statistics_type_punish")){
                        PunishSituationHandler punishSituationHandler = PunishSituationHandler.creatFromJson(statisticsSaver.getTask_detail());
                        // A punish record whose task detail fails to parse is skipped.
                        if(punishSituationHandler == null)
                            continue;
                        List<PunishStatisticsSaver> list = punishStatisticsMap.get(punishSituationHandler);
                        if(list == null)
                            list = new ArrayList<>();
                        list.add(statisticsSaver);
                        punishStatisticsMap.put(punishSituationHandler, list);
                    }else if(statisticsSaver.getType().equals("statistics_type_pomodoro")){
                        // Pomodoro and sleep records are each paired with their parsed plan;
                        // record types other than these three are ignored.
                        statisticsPairsForUI.add(Pair.create(statisticsSaver, PomodoroSituationHandler.creatFromJson(statisticsSaver.getTask_detail())));
                    }else if(statisticsSaver.getType().equals("statistics_type_sleep")){
                        statisticsPairsForUI.add(Pair.create(statisticsSaver, SleepSituationHandler.creatFromJson(statisticsSaver.getTask_detail())));
                    }
                }
            }
            List<BaseSituationHandler> jobTagsForSort = new ArrayList<>();
            WeekDay currentWeekDay = TimeUtil.getWeekDay(currentDate);
            // Upcoming plans are gathered only when currentDate.isBefore(TimeUtil.today()) is false.
            // Otherwise jobTagsForUI stays empty and punish entries come only from records.
            if(!currentDate.isBefore(TimeUtil.today())){
                // Each plan kind is collected only while its monitor preference is on, and a
                // preference that has never been set counts as on.
                if(PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true)) {
                    collectScheduledHandlers(currentDate, pomodoroHandlers, renow, jobTagsForSort, currentWeekDay);
                }
                if(PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true)) {
                    collectScheduledHandlers(currentDate, sleepHandlers, renow, jobTagsForSort, currentWeekDay);
                }
                if(PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)) {
                    //惩罚检测需要判定一下统计里面的是否已经统计过了
                    for (PunishSituationHandler punishSituationHandler : punishHandlers) {
                        if(!punishSituationHandler.isIsusing()) {
                            continue;
                        }
                        // These are the same holiday, workday and weekday rules as
                        // collectScheduledHandlers, but always checked against currentDate: punish
                        // plans get no cross-midnight shift and no start-time filter.
                        if(punishSituationHandler.isHoliday() || punishSituationHandler.isWorkday()){
                            if(punishSituationHandler.isHoliday() && !WorkdayUtil.isHoliday(currentDate))
                                continue;
                            if(punishSituationHandler.isWorkday() && WorkdayUtil.isHoliday(currentDate))
                                continue;
                        }else if(punishSituationHandler.getWeekDay() != null && !punishSituationHandler.getWeekDay().contains(WeekDay.NULL)){
                            // 如果有日程的限制，判断本日是否在其中
                            if(!punishSituationHandler.getWeekDay().contains(currentWeekDay))
                                continue;
                        }else {
                            // Punish plans with no weekday or holiday limit appear only on the
                            // TimeUtil.today() day.
                            if(!currentDate.equals(TimeUtil.today())){
                                continue;
                            }
                        }
                        if(punishStatisticsMap.containsKey(punishSituationHandler)){
                            // 已经有统计记录的不再添加
                            continue;
                        }
                        // 没有就加上一个空的统计列表
                        punishStatisticsMap.put(punishSituationHandler, new ArrayList<>());
                    }
                }
            }
            // 结束后根据时间进行排序
            Collections.sort(jobTagsForSort, new Comparator<BaseSituationHandler>() {
                @Override
                public int compare(BaseSituationHandler o1, BaseSituationHandler o2) {
                    // subtractTime returns the span between the two start times as hours and
                    // minutes plus a wrap flag; when the flag is set a whole day is removed, so a
                    // wrapped 23 h span gives -1 h and o1 sorts before o2.
                    TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(o1.getStart(), o2.getStart());
                    long result = timeSpan.hour * 3600L * 1000L + timeSpan.minute * 60L * 1000L - (timeSpan.wrapsDay ? 24L * 60 * 60 * 1000 : 0L);
                    return (int) result;
                }
            });
            // The output lists are cleared before filling, so callers may pass in lists that
            // already hold data.
            jobTagsForUI.clear();
            jobTagsForUI.addAll(jobTagsForSort);
            punishPairsForUI.clear();
            // Each map entry becomes one pair: recorded punish plans carry their records, and
            // plans that are due but have no record carry an empty list.
            for(Map.Entry<PunishSituationHandler, List<PunishStatisticsSaver>> entry : punishStatisticsMap.entrySet()){
                punishPairsForUI.add(Pair.create(entry.getKey(), entry.getValue()));
            }
        }
    }
}
