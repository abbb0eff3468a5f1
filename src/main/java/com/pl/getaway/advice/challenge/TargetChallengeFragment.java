/*
 * Shows a self-discipline challenge's targets beside a vertical calendar, with each day's score
 * percent drawn on the calendar as a coloured scheme. The fragment has two ways to load. If no
 * challenge config was set from outside, it loads saved targets on its own, or switches to a
 * history list when more than one valid config exists. If a config was set, it loads scores from
 * ChallengeScoreCalculator in the background and fills the list and calendar when the first result
 * arrives. The static buildTargetItems and TargetHistoryAdapter turn past challenge configs into
 * list rows and a horizontal strip of result animations. setChallengeConfig must be called before
 * onCreateView, because loadTargets reads the config only once, when the cached binding is first
 * built.
 */
package com.pl.getaway.advice.challenge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.VerticalCalendarView;
import com.pl.getaway.advice.challenge.ChallengeScoreCalculator.ScoreResult;
import com.pl.getaway.advice.challenge.ChallengeTargetAdapter.ChallengeItem;
import com.pl.getaway.component.Activity.target.TargetAdapter;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.usage.UsageStatisticsTodayCard;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.getaway.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import app.core.BaseSimpleModeFragment;
import app.core.CalendarDay2;
import app.core.HistoryLayoutBinding;
import app.core.CollectionUtils;
import app.core.Disposable;
import app.core.DensityUtil;
import app.core.HandlerUtil;
import app.core.ItemSelfDisciplineChallengeHistoryBinding;
import app.core.SlideItemAnimator;
import app.core.LoadingDialog;
import app.core.Predicate2;
import app.core.ReactiveObserver;
import app.core.RxSchedulers;
import app.core.SelfDisciplineChallengeTargetBinding;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the calendar library's callback interfaces r, c and d. It keeps one binding for its
 * whole life, and onCreateView reuses that binding and its loaded state instead of inflating the
 * layout again.
 */
public class TargetChallengeFragment extends BaseSimpleModeFragment implements CalendarView.l, CalendarView.t {
    public TextView monthDayText;

    public TextView dayText;

    public TextView yearText;

    public TextView todayText;

    /**
     * Its range, selection and scheme map are set from loadTargets, buildSchemeMap and
     * updateCalendarSelection.
     */
    public VerticalCalendarView calendarView;
    public RelativeLayout contentLayout;

    /**
     * In history mode loadTargets points this at historyRecyclerView before setupRecycler, so the
     * adapter and items go to the history list instead.
     */
    public SwipeMenuRecyclerView recyclerView;
    public SwipeMenuRecyclerView historyRecyclerView;
    public int currentYear;
    /**
     * Holds today's score percent from ScoreResult.todayPercent, despite its name; -1 means there
     * is no score yet, and buildSchemeMap then adds no scheme for today.
     */
    public int selectedDay = -1;

    /**
     * Inflated once in onCreateView; a non-null value means the views are already bound and the
     * targets loaded.
     */
    public SelfDisciplineChallengeTargetBinding binding;

    public ChallengeTargetAdapter adapter;
    /**
     * Null selects local loading in loadTargets; a non-null value selects the range-limited,
     * asynchronous score load.
     */
    public SelfDisciplineChallengeConfig challengeConfig;
    public List<TargetSaver> targetSavers;
    /**
     * The list the adapter shows and that c and the history click listener index into. Row 0 is a
     * title row, which is why the code selects position 1 for the first target.
     */
    public List<ChallengeItem> items;

    /**
     * Kept so onDestroy can dispose the score subscription if the fragment dies while loading.
     */
    public Disposable disposable2;
    public LoadingDialog loadingDialog;

    @Override
    public String getTitle() {
        return getString(R.string.self_discipline_challenge_target);
    }

    @Override
    public void r(CalendarDay2 calendar) {

    }

    /**
     * Updates the header labels for the given day, then selects and scrolls to the target row
     * whose start-to-since date range contains that day. Because the loop does not stop at the
     * first match, the last matching row is the one left selected.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void c(CalendarDay2 calendar, boolean isClick) {
        todayText.setVisibility(View.VISIBLE);
        yearText.setVisibility(View.VISIBLE);
        monthDayText.setText(String.format(GetAwayApplication.getInstance().getString(R.string.self_discipline_challenge_month_day), calendar.getMonth(), calendar.getDay()));
        yearText.setText(String.valueOf(calendar.getYear()));
        todayText.setText(calendar.getDayLabel());
        currentYear = calendar.getYear();

        // CalendarDay2 months are 1-based and CalendarDay months are 0-based here, hence the -1;
        // for example, CalendarDay2 month 3, day 5 becomes CalendarDay.from(year, 2, 5).
        long currentCalendarMillis = CalendarDay.from(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay()).getDate().getTime();
        // items is null until loadTargets has run, so a selection made before then only updates
        // the labels.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TargetSaver tar = items.get(i).target;
                if (tar != null) {
                    long startDate = TimeUtil.parseDateMillis(tar.getStartDate());
                    long endDate = TimeUtil.parseDateMillis(tar.getSince());
                    // Both bounds are inclusive and are compared as millisecond timestamps parsed
                    // from the target's stored date strings.
                    if (startDate <= currentCalendarMillis && currentCalendarMillis <= endDate) {
                        adapter.setSelectedPosition(i);
                        {
                            recyclerView.scrollToPosition(i);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the calendar's scheme map from every score of every loaded target, keyed by the
     * scheme's string form. Scores that fall on the same date overwrite each other, so the last
     * target in the list wins.
     */
    public final void buildSchemeMap() {
        Map<String, CalendarDay2> map1 = new HashMap<>();
        if (targetSavers != null) {
            for (TargetSaver saver : targetSavers) {
                List<SelfDisciplineScore> scoreList = saver.getSelfDisciplineScore();
                // Targets without scores add nothing, and a null targetSavers gives an empty map.
                if(CollectionUtils.isEmpty(scoreList))continue;
                for (SelfDisciplineScore selfDisciplineScore : scoreList) {
                    int percent = selfDisciplineScore.percent;
                    CalendarDay2 v = createScheme(selfDisciplineScore.dateMillis, UsageStatisticsTodayCard.percentToColor(percent), percent + "");
                    map1.put(v.toString(), v);
                }
            }
        }
        // Today's percent is added after the stored scores, so it replaces any stored entry with
        // the same key. It is labelled with TimeUtil.now() and coloured with the same
        // percentToColor scale.
        if (selectedDay >= 0) {
            CalendarDay2 v = createScheme(TimeUtil.now(), UsageStatisticsTodayCard.percentToColor(selectedDay), selectedDay + "");
            map1.put(v.toString(), v);
        }

        // Passes the whole map at once, replacing any schemes set by an earlier call.
        calendarView.setSchemeDate(map1);
    }

    /**
     * Converts a timestamp into a CalendarDay2 scheme entry, with the colour from process and the
     * label from text. For example, a timestamp on day 5 of 0-based month 2 gives year, month 3
     * and day 5.
     */
    public static CalendarDay2 createScheme(long dateMillis, int process, String text) {
        CalendarDay c = new CalendarDay(new Date(dateMillis));
        CalendarDay2 v = new CalendarDay2();
        v.setYear(c.getYear());
        // Shifts from CalendarDay's 0-based month to the 1-based month used by CalendarDay2.
        v.setMonth(c.getMonth() + 1);
        v.setDay(c.getDay());
        v.setSchemeColor(process);
        v.setScheme(text);
        return v;
    }

    /**
     * Wraps a target in a list row that has no title, so the adapter treats it as a target row.
     */
    public static ChallengeItem wrapToItem(TargetSaver saver) {
        ChallengeItem v = new ChallengeItem();
        v.target = saver;
        return v;
    }

    /**
     * Shows the given year in the month-day label.
     */
    @Override
    public void d(int year) {
        monthDayText.setText(String.valueOf(year));
    }

    /**
     * Chooses one of three loading paths based on challengeConfig and on how many valid configs
     * exist. Each path must call setupRecycler before touching adapter, because setupRecycler
     * creates the adapter.
     */
    public void loadTargets() {
        //如果不是外面设置之后，手动载入现有的计划和日历
        if (challengeConfig == null) {
            //如果是多计划，只使用历史模式
            if (CollectionUtils.size(SelfDisciplineChallengeConfig.getAllValid()) <= 1) {
                // With at most one valid config, every self-discipline target is listed under a
                // single title row, which replaces the loading placeholder that setupRecycler
                // adds.
                targetSavers = TargetSaver.getAllSelfDisciplineTargets();
                setupRecycler();
                items = new ArrayList<>();
                ChallengeItem titleItem = new ChallengeItem();
                titleItem.title = getString(R.string.self_discipline_challenge_target_current_goal);
                items.add(titleItem);
                items.addAll(CollectionUtils.map(targetSavers, TargetChallengeFragment::wrapToItem));
                adapter.setItems(items);
                // Position 0 is the title row, so 1 selects the first target when there is one.
                adapter.setSelectedPosition(1);
            } else {
                toolbar.setTitle(R.string.self_discipline_challenge_target_history);
                binding.calendarLayout.setVisibility(View.GONE);
                binding.rlTool.setVisibility(View.GONE);
                binding.historyLayout.getRoot().setVisibility(View.VISIBLE);

                // Swapped before setupRecycler so the layout manager, animator and adapter are set
                // on the history list, which stays visible while the calendar and tool bar are
                // hidden.
                this.recyclerView = historyRecyclerView;
                setupRecycler();
                items = buildTargetItems(getActivity(), binding.historyLayout, true);
                adapter.setItems(items);
                adapter.setSelectedPosition(1);
                // Title rows have no target, so clicks on them are ignored; a target row opens the
                // activity with the config that buildTargetItems attached to it.
                adapter.setItemClickListener(new TargetAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (items.get(position).target != null) {
                            SelfDisciplineChallengeTargetActivity.start(getActivity(), items.get(position).challengeConfig);
                        }
                    }
                });
            }
            // Limits the calendar to the config's start and end days, converting the 0-based
            // CalendarDay months to the 1-based values passed to k.
            if (challengeConfig != null) {
                long start = challengeConfig.startChallengeMillis;
                long end = challengeConfig.endChallengeMillis;
                CalendarDay startDay = CalendarDay.from(new Date(start));
                CalendarDay endDay = CalendarDay.from(new Date(end));
                calendarView.k(startDay.getYear(), startDay.getMonth() + 1, startDay.getDay(), endDay.getYear(), endDay.getMonth() + 1, endDay.getDay());
            } else {
                // Without a config, the range runs from the epoch day to 365 days after today.
                long end = TimeUtil.addDays(TimeUtil.today(), 365).getDate().getTime();
                CalendarDay startDay = CalendarDay.from(new Date(0));
                CalendarDay endDay = CalendarDay.from(new Date(end));
                calendarView.k(startDay.getYear(), startDay.getMonth() + 1, startDay.getDay(), endDay.getYear(), endDay.getMonth() + 1, endDay.getDay());
            }
            buildSchemeMap();
            updateCalendarSelection();
            return;
        }
        // Shows the loading placeholder row until the score result arrives.
        setupRecycler();

        long start = challengeConfig.startChallengeMillis;
        long end = challengeConfig.endChallengeMillis;
        CalendarDay startDay = CalendarDay.from(new Date(start));
        CalendarDay endDay = CalendarDay.from(new Date(end));
        long end2 = TimeUtil.today().getDate().getTime();
        calendarView.k(startDay.getYear(), startDay.getMonth() + 1, startDay.getDay(), endDay.getYear(), endDay.getMonth() + 1, endDay.getDay());


        //开始加载历史目标信息和分数情况
        loadingDialog = new LoadingDialog(getActivity());
        // The dialog is dismissed in onError or onComplete, so a stream that never terminates
        // would leave it on screen.
        loadingDialog.show(R.string.self_discipline_challenge_target_fragment_loading_data);
        final TargetChallengeFragment that = this;
        ChallengeScoreCalculator challengeScoreCalculator = new ChallengeScoreCalculator();
        // take(1L) uses only the first ScoreResult and then completes the stream, which triggers
        // onComplete and dismisses the dialog.
        challengeScoreCalculator.loadChallengeResult(challengeConfig, false)
                .compose(RxSchedulers.ioToMain())
                .take(1L)
                .subscribe(RxSchedulers.wrap(new ReactiveObserver<ScoreResult>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposable2 = d;
            }

            @Override
            public void onNext(@NonNull ScoreResult scoreResult) {
                // Stores today's percent so buildSchemeMap adds today's scheme after the stored
                // scores.
                selectedDay = scoreResult.todayPercent;
                targetSavers = scoreResult.targets;
                items = new ArrayList<>();
                ChallengeItem titleItem = new ChallengeItem();
                titleItem.title = getString(R.string.self_discipline_challenge_target_current_goal);
                items.add(titleItem);
                // Uses the observer's own private wrapToItem, which builds rows the same way as
                // the fragment's static one.
                items.addAll(CollectionUtils.map(targetSavers, this::wrapToItem));
                adapter.setItems(items);
                adapter.setSelectedPosition(1);

                // The schemes are rebuilt only after targetSavers has been replaced, because
                // buildSchemeMap reads that field.
                refreshSchemes(that);
                updateCalendarSelection();
            }

            private ChallengeItem wrapToItem(TargetSaver saver) {
                ChallengeItem v = new ChallengeItem();
                v.target = saver;
                return v;
            }

            // Closes the dialog and shows the error. The list keeps its loading placeholder row.
            @Override
            public void onError(@NonNull Throwable e) {
                getLoadingDialog(that).dismiss();
                ToastUtil.showError(e);
                e.printStackTrace();
            }

            // Also runs after take(1L) has passed the single result, so the dialog closes on
            // success too.
            @Override
            public void onComplete() {
                getLoadingDialog(that).dismiss();

            }
        }));
    }

    /**
     * Static helper the anonymous observer uses to rebuild the fragment's schemes through the
     * captured reference.
     */
    public static void refreshSchemes(TargetChallengeFragment that) {
        that.buildSchemeMap();
    }

    /**
     * Gives the observer the dialog created in loadTargets; it is non-null only after loadTargets
     * has shown it.
     */
    public static LoadingDialog getLoadingDialog(TargetChallengeFragment f) {
        return f.loadingDialog;
    }

    /**
     * Creates a new adapter on every call and replaces items with a single loading title row. Any
     * earlier list content is dropped, so callers set their real items after this.
     */
    public final void setupRecycler() {
        //设置列表布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new SlideItemAnimator());

        adapter = new ChallengeTargetAdapter();
        items = new ArrayList<>();
        // A title-only row, which the adapter shows as the loading message until the real items
        // replace it.
        ChallengeItem item2 = new ChallengeItem();
        item2.title = getString(R.string.self_discipline_challenge_target_fragment_loading_target);
        items.add(item2);
        adapter.setItems(items);
        // Position 1 does not exist yet while only the placeholder is in the list; it becomes the
        // first target once the real items are set.
        adapter.setSelectedPosition(1);

        recyclerView.setAdapter(adapter);
        recyclerView.setLongPressDragEnabled(false);
    }

    /**
     * Caches the binding's views in fields, registers the click and calendar listeners, and fills
     * the header with the calendar's current date. It must run before loadTargets, which uses
     * calendarView and recyclerView.
     */
    public void bindViews() {
        monthDayText = binding.tvMonthDay;
        yearText = binding.tvYear;
        todayText = binding.tvLunar;
        contentLayout = binding.rlTool;
        calendarView = binding.calendarView;
        dayText = binding.tvCurrentDay;
        recyclerView = binding.recyclerView;
        historyRecyclerView = binding.recyclerView2;
        // On screens shorter than 960 by DensityUtil's measure, the calendar is forced to 200dp
        // tall.
        if (DensityUtil.getScreenHeight(getActivity()) < 960) {
            calendarView.getLayoutParams().height = (int) DensityUtil.dp2px(200);
        }

        // Calls o with the year last recorded by c or by this method, hides the lunar and year
        // labels, and shows just the year.
        monthDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.o(currentYear);
                todayText.setVisibility(View.GONE);
                yearText.setVisibility(View.GONE);
                monthDayText.setText(String.valueOf(currentYear));
            }
        });

        // Calls c() on the calendar and then re-applies the challenge-based selection and scroll.
        binding.currentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.c();
                updateCalendarSelection();

            }
        });

        // The fragment itself receives both the selection callbacks and the year callbacks.
        calendarView.setOnCalendarSelectListener(this);//设置日期选择监听
        calendarView.setOnYearChangeListener(this);
        yearText.setText(String.valueOf(calendarView.getCurYear()));
        currentYear = calendarView.getCurYear();
        monthDayText.setText(String.format(getString(R.string.self_discipline_challenge_target_date_format), calendarView.getCurMonth(), calendarView.getCurDay()));
        todayText.setText(R.string.self_discipline_challenge_target_fragment_today);
        dayText.setText(String.valueOf(calendarView.getCurDay()));
    }

    /**
     * With a config, selects via i() when today lies within the challenge's start and end
     * timestamps, otherwise selects the start day through g. It then refreshes the header from the
     * resulting selection. Without a config it only calls i().
     */
    public void updateCalendarSelection() {
        if (challengeConfig != null) {
            CalendarDay currentDay = TimeUtil.today();
            long start = challengeConfig.startChallengeMillis;
            long end = challengeConfig.endChallengeMillis;
            CalendarDay startDay = CalendarDay.from(new Date(start));
            CalendarDay endDay = CalendarDay.from(new Date(end));
            long end2 = TimeUtil.today().getDate().getTime();
            // Compares today's start-of-day time against the inclusive challenge bounds.
            if (end2 >= challengeConfig.startChallengeMillis && end2 <= challengeConfig.endChallengeMillis) {
                calendarView.i();
            } else {
                calendarView.g(startDay.getYear(), startDay.getMonth() + 1, startDay.getDay());
            }
            // Read after i() or g() so the header shows whatever the calendar now reports as
            // selected.
            final CalendarDay2 cal = calendarView.getSelectedCalendar();
            monthDayText.setText(String.format(getString(R.string.self_discipline_challenge_target_date_format), cal.getMonth(), cal.getDay()));
            yearText.setText(String.valueOf(cal.getYear()));
            todayText.setText(cal.getDayLabel());
            final TargetChallengeFragment that = this;
            // Deferred through HandlerUtil.post, so the scroll runs after this method has
            // returned.
            HandlerUtil.post(() -> that.scrollToMonth(startDay, currentDay));
        } else {
            calendarView.i();
        }
    }

    /**
     * Scrolls the calendar's i view back by a large fixed amount to reach its top, then forward by
     * 40dp for each week of offset. offsetWeek is today's WEEK_OF_MONTH minus that of the first
     * day of the start month, plus one, with weeks starting on Sunday. For example, today in week
     * 3 and the month start in week 1 gives 3 weeks and a 120dp scroll.
     */
    private void scrollToMonth(CalendarDay startDay, CalendarDay currentDay) {
        // One million pixels is used as a scroll amount larger than the list, so the following
        // scroll starts from its top.
        int startPos = 1000000;
        calendarView.i.scrollBy(0, -startPos);
        CalendarDay calendarDay = CalendarDay.from(startDay.getYear(), startDay.getMonth(), 1);
        currentDay.getCalendar().setFirstDayOfWeek(Calendar.SUNDAY);
        calendarDay.getCalendar().setFirstDayOfWeek(Calendar.SUNDAY);
        int offsetWeek = currentDay.getCalendar().get(Calendar.WEEK_OF_MONTH) - calendarDay.getCalendar().get(Calendar.WEEK_OF_MONTH) + 1;
        float offset = DensityUtil.dp2px(40) * offsetWeek;

        calendarView.i.scrollBy(0, (int) offset);
    }

    /**
     * Turns every valid challenge config into a title row plus a summary target row, and fills the
     * statistics header. isCompleted decides whether the current unfinished config is included as
     * an in-progress row, and whether the header and strip respond to clicks. For example, with
     * three configs where the second is current and unfinished, and isCompleted true, the rows are
     * titled 1, 2 and 3, with 2 marked in progress, and successTimes is 2.
     */
    public static List<ChallengeItem> buildTargetItems(Context context, HistoryLayoutBinding staticsHeaderBinding, boolean isCompleted) {
        List<ChallengeItem> items = new ArrayList<>();
        List<ChallengeItem> historyItems = new ArrayList<>();
        List<SelfDisciplineChallengeConfig> challengeConfigList = SelfDisciplineChallengeConfig.getAllValid();
        SelfDisciplineChallengeConfig currentChallengeConfig = SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig();
        // The header is hidden and an empty list returned when there are no valid configs, or when
        // the only one is the current unfinished config.
        boolean needHide = CollectionUtils.size(challengeConfigList) == 0;
        //只有一个计划并且它就是当前未完成的计划，隐藏
        needHide = needHide || (CollectionUtils.size(challengeConfigList) == 1 && (currentChallengeConfig != null && !currentChallengeConfig.isFinish()
                && CollectionUtils.find(challengeConfigList, new Predicate2<SelfDisciplineChallengeConfig, Boolean>() {
                    @Override
                    public Boolean apply(SelfDisciplineChallengeConfig challengeConfig) {
                        return challengeConfig.equals(currentChallengeConfig);
                    }
                }) != null));
        // Returning early skips setting up the header's counts and strip adapter.
        if (needHide) {
            staticsHeaderBinding.getRoot().setVisibility(View.GONE);
            return items;
        }
        staticsHeaderBinding.getRoot().setVisibility(View.VISIBLE);

        // item numbers only the configs that are actually emitted, so skipped configs leave no
        // gaps in the titles.
        int successTimes = 0;
        int item = 0;
        for (SelfDisciplineChallengeConfig simpleConfig : challengeConfigList) {
            boolean isSelf = false;
            //如果在历史里面，判断当前目标是当前计划，当前不处理
            if (currentChallengeConfig != null && !currentChallengeConfig.isFinish() && simpleConfig.equals(currentChallengeConfig)) {
                // Without isCompleted the current unfinished config is left out entirely; with it,
                // the config is kept but marked as in progress.
                if (!isCompleted) {
                    continue;
                }
                isSelf = true;
            }
            // Configs with no saved targets produce no rows and do not advance the title number.
            List<TargetSaver> targetSavers = TargetSaver.getAllSelfDisciplineTargets(simpleConfig);
            if (CollectionUtils.isEmpty(targetSavers)) continue;
            // The summary row copies its goal, time, since date and description from the config's
            // last target, but takes its start date from the challenge start.
            TargetSaver lastTarget = targetSavers.get(targetSavers.size() - 1);
            //做一个记录
            TargetSaver showTarget = new TargetSaver();
            showTarget.setSelfDisciplineIndex(0);
            showTarget.setSelfDisciplineTarget(lastTarget.getSelfDisciplineTarget());
            showTarget.setSelfDisciplineMillis(lastTarget.getSelfDisciplineMillis());
            showTarget.setSince(lastTarget.getSince());
            showTarget.setDescription(lastTarget.getDescription());
            showTarget.setStartDate(TimeUtil.formatDate(simpleConfig.startChallengeMillis));
            // Merges the scores of all the config's targets into one list, so the summary row
            // carries the whole challenge's daily history.
            List<SelfDisciplineScore> selfDisciplineScores = new ArrayList<>();
            for (TargetSaver target : targetSavers) {
                List<SelfDisciplineScore> selfDisciplineScore = target.getSelfDisciplineScore();
                if (!CollectionUtils.isEmpty(selfDisciplineScore)) {
                    selfDisciplineScores.addAll(selfDisciplineScore);
                }
            }
            showTarget.setSelfDisciplineScoreJson(selfDisciplineScores);

            ChallengeItem titleItem = new ChallengeItem();
            // The format receives the running row number and, for the current config, the
            // in-progress label; otherwise an empty string.
            titleItem.title = String.format(context.getString(R.string.self_discipline_challenge_target_challenge_format), ++item, isSelf ? context.getString(R.string.self_discipline_challenge_target_in_progress) : "");
            items.add(titleItem);

            ChallengeItem targetItem = new ChallengeItem();
            targetItem.target = showTarget;
            targetItem.challengeConfig = simpleConfig;
            items.add(targetItem);
            // Only configs other than the current unfinished one are counted in successTimes and
            // shown in the history strip.
            if (!isSelf) {
                successTimes++;
                historyItems.add(titleItem);
                historyItems.add(targetItem);
            }
        }

        staticsHeaderBinding.countText.setText(context.getString(R.string.self_discipline_challenge_target_fragment_count, successTimes));
        // The success and failed counts are always shown as 0 here.
        staticsHeaderBinding.successCountText.setText(context.getString(R.string.self_discipline_challenge_target_fragment_success_count, 0));
        staticsHeaderBinding.failedCountText.setText(context.getString(R.string.self_discipline_challenge_target_fragment_failed_count, 0));
        // The header only opens the challenge activity when isCompleted is false, matching the
        // strip's clickable flag.
        if (!isCompleted) {
            staticsHeaderBinding.getRoot().setOnClickListener(v -> {
                onHeaderClick(staticsHeaderBinding, v);
            });
        }

        // Receives both title and target rows; the adapter's constructor keeps only the target
        // rows.
        TargetHistoryAdapter targetHistoryAdapter = new TargetHistoryAdapter(context, historyItems, !isCompleted);
        staticsHeaderBinding.historyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        staticsHeaderBinding.historyList.setAdapter(targetHistoryAdapter);
        return items;
    }

    /**
     * Opens the challenge target activity with no config, from the header view's context.
     */
    public static void onHeaderClick(HistoryLayoutBinding staticsHeaderBinding, View v) {
        Context context = staticsHeaderBinding.getRoot().getContext();
        SelfDisciplineChallengeTargetActivity.start(context, null);
    }

    /**
     * Horizontal strip with one square animation per past challenge, choosing a different
     * animation for high-scoring challenges.
     */
    public static class TargetHistoryAdapter extends RecyclerView.Adapter<TargetHistoryAdapter.TargetViewHolder> {
        public List<ChallengeItem> items;
        public Context context;
        public boolean clickable;

        public TargetHistoryAdapter(Context context, List<ChallengeItem> items, boolean clickable) {
            this.context = context;
            // Drops title rows, so each position maps to one challenge's summary target.
            this.items = CollectionUtils.filter(items, item -> item.target != null);
            this.clickable = clickable;
        }

        @Override
        public void onBindViewHolder(@NonNull TargetHistoryAdapter.TargetViewHolder holder, int position) {
            ChallengeItem item = items.get(position);
            holder.bindItem(item, clickable);
        }

        @NonNull
        @Override
        public TargetHistoryAdapter.TargetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemSelfDisciplineChallengeHistoryBinding binding = ItemSelfDisciplineChallengeHistoryBinding.inflate(LayoutInflater.from(context));
            return new TargetViewHolder(binding.getRoot());
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }

        public static class TargetViewHolder extends RecyclerView.ViewHolder {
            public ItemSelfDisciplineChallengeHistoryBinding itemBinding;

            /**
             * Forces every strip item to a 40dp square, creating layout params when the inflated
             * root has none.
             */
            public TargetViewHolder(@NonNull View itemView) {
                super(itemView);
                itemBinding = ItemSelfDisciplineChallengeHistoryBinding.bind(itemView);
                // Rows are inflated without a parent in onCreateView, so these params may be null,
                // which the next lines handle.
                ViewGroup.LayoutParams v = itemBinding.getRoot().getLayoutParams();
                int itemWidth = (int) DensityUtil.dp2px(40);
                if (v == null)
                    v = new ViewGroup.LayoutParams(itemWidth, itemWidth);
                v.height = itemWidth;
                v.width = itemWidth;
                itemBinding.getRoot().setLayoutParams(v);
            }

            private void openTarget(View v) {
                Context context = itemBinding.getRoot().getContext();
                SelfDisciplineChallengeTargetActivity.start(context, null);
            }

            /**
             * Chooses the animation from the challenge's merged scores and plays it once. Only the
             * item's own scores are read, through item.target and item.challengeConfig, which
             * buildTargetItems always fills for target rows.
             */
            public void bindItem(ChallengeItem item, boolean clickable) {
                List<SelfDisciplineScore> challengeScoreList = item.target.getSelfDisciplineScore();
                String assetName = "lottie/all_challenge_success.json";
                if (!CollectionUtils.isEmpty(challengeScoreList)) {
                    int aver = 0;
                    int last = 0;
                    for (SelfDisciplineScore score : challengeScoreList) {
                        aver += score.percent;
                        // Only a score whose timestamp exactly equals the challenge end timestamp
                        // counts as the last day; if none matches, last stays 0 and the default
                        // animation is kept.
                        if (score.dateMillis == item.challengeConfig.endChallengeMillis) {
                            last = score.percent;
                        }
                    }
                    // Integer division over a non-empty list; for example, scores of 120, 110 and
                    // 95 give an average of 108.
                    aver /= challengeScoreList.size();
                    // Both the average and the last day's percent must be above 100 to pick the
                    // alternative animation; 100 itself does not qualify.
                    if (aver > 100 && last > 100) {
                        assetName = "lottie/all_challenge_success_2.json";
                    }
                }

                itemBinding.historyItem.setAnimation(assetName);
                itemBinding.historyItem.loop(false);
                itemBinding.historyItem.playAnimation();

                // The listener is only set when clickable, and never removed, so a recycled holder
                // keeps a listener set by an earlier bind.
                if (clickable) {
                    itemBinding.getRoot().setOnClickListener(this::openTarget);
                }
            }
        }
    }

    /**
     * Must be called before the fragment's view is first created, because loadTargets reads the
     * config only then.
     */
    public void setChallengeConfig(SelfDisciplineChallengeConfig challengeConfig) {
        this.challengeConfig = challengeConfig;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These flags are set before setupToolbar so the toolbar has a back button and no main
        // menu.
        showMainMenu = false;
        showBackButton = true;
        // The binding and loaded data are built only on the first call; later calls reuse them
        // without reloading.
        if (binding == null) {
            binding = SelfDisciplineChallengeTargetBinding.inflate(inflater, container, false);
            bindViews();
            setupToolbar(binding.getRoot());
            loadTargets();
        }
        // A reused root can still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        if (binding.getRoot().getParent() != null) {
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Stops the score subscription, so its callbacks do not touch the fragment's views after
        // it is destroyed.
        if (disposable2 != null) disposable2.dispose();
        super.onDestroy();
    }
}
