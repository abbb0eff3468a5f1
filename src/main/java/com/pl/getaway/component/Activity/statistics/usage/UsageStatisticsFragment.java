/*
 * Shows the device's app usage as bar charts paged either by week (one bar per day) or by single
 * day (one bar per hour), with a per-app detail list below the chart. Usage records are queried on
 * a private HandlerThread, split per calendar day, summarized into dayStats and pushed into the
 * per-day subjects in dayObservables; each pager page reads its day from those caches and draws a
 * Vico ChartView, showing placeholder bars until data arrives. Selecting a bar feeds loadDayAt or
 * setSelectedDays, which combine the cached day data and fill the detail list and headline text.
 * onCreateView must start queryThread before onResume calls reloadData, because every query is
 * posted to its looper.
 */
package com.pl.getaway.component.Activity.statistics.usage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.patrykandpatrick.vico.views.chart.ChartView;
import com.pl.getaway.advice.analysis.PlayDoctorFragment;
import com.pl.getaway.advice.challenge.SelfDisciplineChallengeActivity;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.statistics.CheckJobFragment;
import com.pl.getaway.component.Activity.statistics.ShareBitmapActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.me.MoreFunctionCardSimpleMode;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.UsageFrequencyLayout;
import com.pl.getaway.view.bubble.BubbleManager;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AdviceFragment;
import app.core.GuideFlags;
import app.core.AnimationPresets;
import app.core.AppConfig;
import app.core.AppLog;
import app.core.AppUsageRecord;
import app.core.AxisPosition;
import app.core.AxisValueFormatter;
import app.core.BaseSimpleModeFragment;
import app.core.BottomAxis;
import app.core.BubbleHelper;
import app.core.Callback2;
import app.core.ChartClickListener;
import app.core.ChartContext;
import app.core.ChartEntry;
import app.core.ChartEntryModelProducer;
import app.core.ChartHighlight;
import app.core.ChartMarker;
import app.core.ChartMarkers;
import app.core.ChartPoint;
import app.core.ChartRange;
import app.core.ChartScrollSpec;
import app.core.CollectionUtils;
import io.reactivex.disposables.CompositeDisposable;
import app.core.ConditionChecker2;
import app.core.DataResult;
import app.core.DensityUtil;
import app.core.DiffProcessor;
import app.core.DimensionKey;
import app.core.Dispatcher;
import app.core.Disposable;
import de.greenrobot.event.EventBus;
import app.core.GuideHelper;
import app.core.TargetBuilder;
import app.core.HandlerUtil;
import app.core.SpotlightShape;
import app.core.HorizontalLayout;
import app.core.IndexedValueListener;
import app.core.LabelCountSpec;
import app.core.LabelFormatter;
import app.core.MarkerLabelProvider;
import app.core.Observable;
import io.reactivex.functions.Function;
import app.core.ReactiveObserver;
import app.core.ResultCallback3;
import app.core.RunningTaskUtil;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.ScrollDirection;
import app.core.PreferenceUtil;
import app.core.StartAxis;
import app.core.StringSubject;
import app.core.SystemWhiteListCache;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.UsageConfigChangedEvent;
import app.core.UsageQuery;
import app.core.UsageStatisticsDayBinding;
import app.core.ValueStepSpec;
import app.core.VipManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import com.pl.getaway.util.TimeRangeUtil;

public class UsageStatisticsFragment extends BaseSimpleModeFragment {
    public static final String TAG = UsageStatisticsFragment.class.getSimpleName();
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000). Page positions are derived from it: a day
     * page's position is a day count since the epoch, and a week page's position is that count
     * divided by 7.
     */
    private static final long DAY_MILLISECOND = 86400000L;

    // UI refs
    public ViewPager weekViewPager;
    public View detailLayout;
    public TextView weekText;
    public View backTodayLayout;
    public View showWeekLayout;
    public View statisticsContainer;
    public View selectDisplayTypeLayout;
    public ContentLoadingProgressBar loadingBar;

    public TextView timeTitle;
    public TextView usageTitle;
    public TextView usageAverage;
    public TextView showUsageInDay;
    public TextView showUsageInHour;
    public TextView showTypeColumn;
    public TextView showTypePie;
    public AppCompatImageView showUsageInDayIv;
    public AppCompatImageView showUsageInHourIv;
    public AppCompatImageView showTypeColumnIv;
    public AppCompatImageView showTypePieIv;
    public DividerCard detailTitle;
    public UsageFrequencyLayout frequencyLayout;
    public View arrowLeft;
    public View arrowRight;

    // Data / state
    public List<AppUsageRecord> usageList;
    public List<CalendarDay> selectedDays; // current selected days
    public CalendarDay selectedDay; // current selected day
    public String dateTitle;
    /**
     * Subscription of the most recent loadDataAsync run, kept so onDestroy can cancel it.
     */
    public Disposable chartDisposable;
    /**
     * Subscription of the latest detail-list load; showStatisticsOfDays disposes it before
     * starting a new one, so a slow earlier load cannot overwrite a newer selection.
     */
    public Disposable dataDisposable;
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Start of the span merged into usageList, set by loadUsageRange; Long.MAX_VALUE means nothing
     * has loaded yet, which makes getDayObservable hand out empty subjects that a later load
     * fills. Volatile because it is written on the query thread and read on the main thread.
     */
    public volatile long earliestTime = Long.MAX_VALUE;
    /**
     * Time reported by UsageQuery.getSourceTime in loadLastMonth, or the current time when that is
     * null; isDayReady and getDayObservable compare it with earliestTime to decide whether older
     * days may still be loaded.
     */
    public volatile long latestTime = Long.MAX_VALUE;
    public CalendarDay today = TimeUtil.today();
    public long todayStart = today.getDate().getTime();
    public long todayEnd = TimeUtil.now();
    /**
     * Lower bound of the range already queried and merged into usageList; loadMoreData only
     * queries earlier than this and moves it back when it merges.
     */
    public long rangeStart = todayEnd;
    public UsagePagerAdapter pagerAdapter;

    /**
     * One subject per calendar day carrying that day's records. Pages and detail lists subscribe
     * to it, and loadUsageRange calls onNext on it, so subscribers that arrived before the data
     * still receive it.
     */
    public Map<CalendarDay, StringSubject<DataResult<List<AppUsageRecord>>>> dayObservables = Collections.synchronizedMap(new HashMap<>());
    /**
     * Records clipped to one hour, keyed by the hour's start in milliseconds; filled by
     * buildHourlyStats and read when a single hour is selected.
     */
    public Map<Long, List<AppUsageRecord>> hourlyData = new HashMap<>();
    public Handler mainHandler = new Handler();
    /**
     * Hour index (0–23) of the selected bar in day paging; it is multiplied by 3,600,000 to find
     * the key into hourlyData.
     */
    public long selectedHour = 0L;
    /**
     * Per-day summaries built by loadUsageRange; DimensionKey.stamp is used as a length in
     * milliseconds, rows as an app-start count and layers as an unlock count.
     */
    public Map<CalendarDay, DimensionKey> dayStats = Collections.synchronizedMap(new HashMap<>());
    /**
     * Per-hour summaries keyed by hour start in milliseconds, built by buildHourlyStats.
     */
    public Map<Long, DimensionKey> hourStats = Collections.synchronizedMap(new HashMap<>());

    /**
     * Background thread that serializes all usage queries; because reloadData, late and
     * loadDataAsync post to the same looper, a list reset posted first always runs before the
     * following load.
     */
    public HandlerThread queryThread;
    public Handler queryHandler;
    /**
     * True pages by week with one bar per day; false pages by single day with one bar per hour.
     * The pager's count and page contents both depend on it, so every change rebuilds the adapter.
     */
    public boolean isShowInDay = true;
    public boolean isShowLength = true;
    /**
     * With isShowLength these pick the metric: isShowTimes true shows unlock counts (layers),
     * otherwise isShowLength true shows minutes (stamp / 60000) and false shows app starts (rows).
     */
    public boolean isShowTimes = false;
    public boolean isShowPie = false;
    // 周视图中被选中的某一天的下标，-1 表示没有选中
    public int selectIndex = -1;
    /**
     * Passed unchanged to UsageQuery and to the per-app screen; it may be replaced from the
     * fragment arguments or the data-source dialog.
     */
    public int dataSource = 3;
    // index of current pager page
    public int currentPage;
    public UsageStatisticsDayBinding binding;

    public boolean isCategoryMode;
    public boolean isCategoryLocked;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The thread is started here rather than in onResume so queryHandler exists before the
        // first reloadData; onDestroy quits it.
        queryThread = new HandlerThread("queryHandler");
        queryThread.start();
        queryHandler = new Handler(queryThread.getLooper());
        binding = UsageStatisticsDayBinding.inflate(LayoutInflater.from(getActivity()));

        // Inside GetAwayActivity the host supplies the toolbar, so this fragment hides its own;
        // any other host gets the fragment's toolbar.
        if (getActivity() instanceof GetAwayActivity) {
            inGetAwayActivity = true;
            showToolbar = false;
        } else {
            showToolbar = true;
            inGetAwayActivity = false;
        }
        setupToolbar(binding.getRoot());

        // Arguments can preset the metric and the data source; missing keys keep the defaults true
        // and 3.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isShowLength = bundle.getBoolean("isShowLength", true);
            dataSource = bundle.getInt("extra_use_system_data_source", 3);
        }

        // Start with today as the only selected day so refreshCurrentView has a day to fall back
        // on before any bar is chosen.
        selectedDays = new ArrayList<>();
        selectedDays.add(today);

        // bind views
        frequencyLayout = binding.getRoot().findViewById(R.id.usage_frequency);
        weekViewPager = binding.getRoot().findViewById(R.id.usage_week_column_viewpager);
        statisticsContainer = binding.getRoot().findViewById(R.id.statistics_container);
        selectDisplayTypeLayout = binding.getRoot().findViewById(R.id.select_display_type_layout);
        loadingBar = binding.getRoot().findViewById(R.id.loading);
        timeTitle = binding.getRoot().findViewById(R.id.time_title);
        usageTitle = binding.getRoot().findViewById(R.id.usage_title);
        usageAverage = binding.getRoot().findViewById(R.id.usage_ave);
        showUsageInDay = binding.getRoot().findViewById(R.id.show_usage_in_day);
        showUsageInHour = binding.getRoot().findViewById(R.id.show_usage_in_hour);
        showUsageInDayIv = binding.getRoot().findViewById(R.id.show_usage_in_day_iv);
        showUsageInHourIv = binding.getRoot().findViewById(R.id.show_usage_in_hour_iv);
        showTypeColumn = binding.getRoot().findViewById(R.id.show_type_column);
        showTypePie = binding.getRoot().findViewById(R.id.show_type_pie);
        showTypeColumnIv = binding.getRoot().findViewById(R.id.show_type_column_iv);
        showTypePieIv = binding.getRoot().findViewById(R.id.show_type_pie_iv);
        detailLayout = binding.getRoot().findViewById(R.id.detail_layout);
        detailTitle = binding.getRoot().findViewById(R.id.detail_title);
        arrowLeft = binding.getRoot().findViewById(R.id.arrow_left);
        arrowRight = binding.getRoot().findViewById(R.id.arrow_right);
        arrowLeft.setOnClickListener(this::onPreviousClick);
        arrowRight.setOnClickListener(this::onNextClick);
        weekText = binding.getRoot().findViewById(R.id.show_week_text);
        showWeekLayout = binding.getRoot().findViewById(R.id.show_week_layout);
        showWeekLayout.setOnClickListener(this::onWeekClick);
        backTodayLayout = binding.getRoot().findViewById(R.id.back_today_layout);
        backTodayLayout.setOnClickListener(this::onBackToday);

        // Tapping an app row opens its per-app statistics for the days currently shown; a long
        // press offers to stop counting the app.
        frequencyLayout.setClickListener(new UsageFrequencyLayout.ClickListener() {
            @Override
            public void onItemClick(View v, int position, UsageFrequencyLayout.UsageWrapper wrapper) {
                // Marks the corresponding usage guide step as done whenever a row is tapped.
                LearnToUseGuide.completeCanGetKey("learn_to_use_check_statistics_of_day");

                FragmentActivity activity = getActivity();
                boolean isShowLength = UsageStatisticsFragment.this.isShowLength;
                int dataSource = UsageStatisticsFragment.this.dataSource;
                List<String> packNames = CollectionUtils.asList(new String[]{wrapper.packageName});
                // In week paging the per-app screen gets a copy of all selected days; in day
                // paging only the one day being shown.
                List<CalendarDay> datesList = isShowInDay ? new ArrayList<>(selectedDays) : CollectionUtils.asList(selectedDay);
                int selectIndex = UsageStatisticsFragment.this.selectIndex;
                UsageStatisticsOfAPPActivity.start(activity, isShowLength, dataSource, packNames, datesList, selectIndex);
            }

            @Override
            public void onItemLongClick(View v, int position, UsageFrequencyLayout.UsageWrapper wrapper) {
                Activity activity = DensityUtil.getActivity(v);
                if (activity != null) {
                    // Category rows carry a prefixed name instead of a real package, so they get a
                    // category bubble rather than the exclusion dialog.
                    if (AppCategoryHelper.isCategoryPrefixed(wrapper.packageName)) {
                        AppCategoryHelper.showCategoryBubble(UsageStatisticsFragment.this.getActivity(), wrapper.packageName, v, v.getRootView());
                        return;
                    }
                    // Builds the confirmation dialog text lazily from the wrapper, and on confirm
                    // either excludes the app or shows the purchase dialog.
                    DialogUtil.showSimpleDialog((AppCompatActivity) activity, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public void onPositive() {
                            VipManager vipManager = VipManager.getInstance();
                            VipDialogHelper.VipFunction product = VipDialogHelper.VipFunction.usage_exclude_app;
                            // Only with the privilege is the package added to the usage white
                            // list; the broadcast and the posted UsageConfigChangedEvent let
                            // listeners reload, and this fragment handles that event in
                            // onEventMainThread while resumed.
                            if (vipManager.canUsePrivilege(product)) {
                                // add to usage white list
                                Set<String> whiteList = UsageWhiteListSaver.getLocalUsageWhiteList();
                                if (!whiteList.contains(wrapper.packageName)) {
                                    whiteList.add(wrapper.packageName);
                                    UsageWhiteListSaver.saveUsageWhiteList(whiteList);
                                    activity.sendBroadcast(new Intent("getawayusage_white_list_update"));
                                    EventBus.getDefault().post(new UsageConfigChangedEvent());
                                }
                                ToastUtil.show(R.string.set_app_not_counted);
                            } else {
                                VipDialogHelper.showPurchaseDialog((BaseActivity) activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, product);
                            }
                        }

                        @Override
                        public String getPositiveText() {
                            return activity.getString(R.string.confirm);
                        }

                        @Override
                        public String getTitle() {
                            return UsageStatisticsFragment.this.getString(R.string.usage_statistics_of_day_no_longer_count_app);
                        }

                        @Override
                        public String getMessage() {
                            // Integer division turns milliseconds into whole minutes, so 59,999 ms
                            // gives 0 and shows the less-than-a-minute text instead of a minute
                            // label.
                            long duration = wrapper.durationMs / (1000 * 60);// minutes
                            return String.format(UsageStatisticsFragment.this.getString(R.string.usage_statistics_of_day_app_info_format),
                                    UsageAppUtils.getAppName(activity, wrapper.packageName),
                                    wrapper.packageName,
                                    duration < 1 ? GetAwayApplication.getInstance().getString(R.string.usage_statistics_less_than_one_minute) : TimeUtil.formatMinuteLabel((int) duration),
                                    wrapper.launchCount);
                        }
                    });
                }
            }
        });
        View.OnClickListener showUsageInDayListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to week paging: changed is true only when the view was in day paging,
                // and only then must the adapter be rebuilt and currentPage converted from a day
                // index to a week index.
                boolean changed = !isShowInDay;
                isShowInDay = true;
                // update UI
                showUsageInDayIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFC212")));
                showUsageInDayIv.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                showUsageInHourIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                showUsageInHourIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FFC212")));
                if (changed) {
                    pagerAdapter = new UsagePagerAdapter();
                    weekViewPager.setAdapter(pagerAdapter);
                    // adjust currentPage to represent the week page that contains the current day page
                    long pageStart = currentPage * DAY_MILLISECOND;
                    List<CalendarDay> weekDays = TimeUtil.getWeekDays(CalendarDay.from(new Date(pageStart)));
                    // Week page index is the floor of (last day of the week in ms) / 7 / DAY.
                    // Example: a last day at 19,005 days gives 19,005 / 7 = 2,715, so the page
                    // becomes 2,715.
                    currentPage = (int) Math.floor((weekDays.get(weekDays.size() - 1).getDate().getTime() / (1.0d * 7) / DAY_MILLISECOND));
                    weekViewPager.setCurrentItem(currentPage);
                    selectIndex = TimeUtil.getWeekDayIndex(selectedDay.getDate().getTime());
                }
                refreshCurrentView();
            }
        };
        showUsageInDay.setOnClickListener(showUsageInDayListener);
        showUsageInDayIv.setOnClickListener(showUsageInDayListener);
        // hour view
        View.OnClickListener showUsageInHourListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to day paging: the adapter is rebuilt and currentPage converted from a
                // week index to a day index only when the view was in week paging.
                boolean was = isShowInDay;
                isShowInDay = false;
                // update UI
                showUsageInHourIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFC212")));
                showUsageInHourIv.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                showUsageInDayIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                showUsageInDayIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FFC212")));
                if (was) {
                    pagerAdapter = new UsagePagerAdapter();
                    weekViewPager.setAdapter(pagerAdapter);
                    // set current page
                    List<CalendarDay> currentWeekDays = TimeUtil.getWeekDays(new CalendarDay(new Date(currentPage * 7 * DAY_MILLISECOND)));
                    // Prefer the selected weekday, then today if it is in this week, else the
                    // week's first day; the day page is ceil(start ms / DAY). Example: a day
                    // starting at 19,000.4 days of milliseconds opens page 19,001.
                    if (selectIndex != -1 && selectIndex < currentWeekDays.size()) {
                        currentPage = (int) Math.ceil(currentWeekDays.get(selectIndex).getDate().getTime() * 1.0d / DAY_MILLISECOND);
                    } else if (currentWeekDays.contains(today)) {
                        currentPage = (int) Math.ceil(today.getDate().getTime() * 1.0d / DAY_MILLISECOND);
                    } else {
                        // set to the first day`s start time
                        currentPage = (int) Math.ceil(currentWeekDays.get(0).getDate().getTime() * 1.0d / DAY_MILLISECOND);
                    }
                    weekViewPager.setCurrentItem(currentPage);
                    // In day paging selectIndex becomes an hour index, so the weekday index must
                    // not carry over.
                    selectIndex = -1;
                }
                refreshCurrentView();
            }
        };
        showUsageInHour.setOnClickListener(showUsageInHourListener);
        showUsageInHourIv.setOnClickListener(showUsageInHourListener);

        // frequency / length / times
        setupFrequencyToggle();

        View.OnClickListener typeColumnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeColumnIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));
                showTypeColumnIv.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                showTypePieIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                showTypePieIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));
                isShowPie = false;
                refreshCurrentView();
            }
        };
        showTypeColumn.setOnClickListener(typeColumnListener);
        showTypeColumnIv.setOnClickListener(typeColumnListener);
        // pie
        View.OnClickListener typePieListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePieIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));
                showTypePieIv.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                showTypeColumnIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                showTypeColumnIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));
                isShowPie = true;
                refreshCurrentView();
            }
        };
        showTypePie.setOnClickListener(typePieListener);
        showTypePieIv.setOnClickListener(typePieListener);

        setupCategorySwitch();

        // Keeps one page on each side alive, so pageViews normally holds at most three charts.
        weekViewPager.setOffscreenPageLimit(1);
        // After each page change the selection is reapplied to the new page's chart with a 100 ms
        // delay, giving the page time to be attached.
        weekViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public boolean scrolling = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                // scrolling records that a drag happened; when the pager settles back to idle
                // after one, the current page's chart gets selectIndex again.
                if (state == ViewPager.SCROLL_STATE_IDLE && scrolling) {
                    scrolling = false;
                    weekViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // pageViews may not hold the page yet, hence the null check.
                            UsageChartColumn usageChartColumn = pagerAdapter.pageViews.get(currentPage);
                            if (usageChartColumn != null) {
                                usageChartColumn.selectColumn(selectIndex);
                            }
                        }
                    }, 100L);
                } else {
                    scrolling = true;
                }
            }

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                // currentPage is kept in sync here so chart taps on other pages are ignored
                // (drawChart compares pageIndex with it).
                currentPage = position;
                scrolling = false;
                weekViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UsageChartColumn view = pagerAdapter.pageViews.get(position);
                        if (view != null) {
                            // In day paging the position is a day count, so the selected day
                            // follows the page; in week paging selectedDay is left for
                            // selectColumn to set.
                            if (!isShowInDay && selectedDay != null) {
                                selectedDay = CalendarDay.from(new Date(position * DAY_MILLISECOND));
                            }
                            view.selectColumn(selectIndex);
                        }
                    }
                }, 100L);
            }
        });

        // Loading state lasts until loadDataAsync's onNext hides the bar and shows the container.
        loadingBar.show();
        statisticsContainer.setVisibility(View.GONE);

        // The adapter is built now so the pager has pages at once; loadDataAsync replaces it after
        // data loads.
        pagerAdapter = new UsagePagerAdapter();
        weekViewPager.setAdapter(pagerAdapter);
        // The last page is the current week (or today in day paging), so the view opens there.
        currentPage = pagerAdapter.getCount() - 1;
        weekViewPager.setCurrentItem(currentPage);

        View adviceView = binding.settingAdvice;
        boolean isHasGetAway = (getActivity() instanceof GetAwayActivity);
        adviceView.setVisibility(View.GONE);
        // The play-doctor button is hidden inside GetAwayActivity and shown, right-aligned at its
        // natural width, elsewhere only when AppConfig allows it.
        if (getActivity() instanceof GetAwayActivity) {
            binding.playDoctor.setVisibility(View.GONE);
        } else if (AppConfig.showPlayDoctor) {
            binding.playDoctor.setVisibility(View.VISIBLE);
            binding.playDoctor.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) binding.playDoctor.getLayoutParams()).weight = 0;
            ((LinearLayout.LayoutParams) binding.playDoctor.getLayoutParams()).gravity = Gravity.RIGHT;
        }

        // The challenge button is shown only inside GetAwayActivity and only when AppConfig allows
        // it.
        if (getActivity() instanceof GetAwayActivity && AppConfig.showChallenge) {
            binding.challenge.setVisibility(View.VISIBLE);
            binding.challenge.setText(R.string.self_discipline_challenge_title_full);
            binding.challenge.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) binding.challenge.getLayoutParams()).weight = 0;
            ((LinearLayout.LayoutParams) binding.challenge.getLayoutParams()).gravity = Gravity.RIGHT;
        } else {
            binding.challenge.setVisibility(View.GONE);
        }

        binding.settingAdvice.setOnClickListener(this::onAdviceClick);
        binding.playDoctor.setOnClickListener(this::onPlayDoctorClick);
        binding.challenge.setOnClickListener(this::onChallengeClick);
        // A view can have only one parent, so the inflated root is detached before it is returned
        // to the caller.
        if ((ViewGroup) binding.getRoot().getParent() != null) {
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        }

        return binding.getRoot();
    }

    /**
     * Moves one page back; at position 0 there is nothing older to show.
     */
    private void onPreviousClick(View v) {
        if (weekViewPager.getCurrentItem() > 0) {
            showPageAt(weekViewPager.getCurrentItem() - 1);
        } else {
            ToastUtil.show(R.string.no_earlier_data);
        }
    }

    /**
     * Moves one page forward, up to the last page (current week or today).
     */
    private void onNextClick(View v) {
        if (weekViewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
            showPageAt(weekViewPager.getCurrentItem() + 1);
        } else {
            ToastUtil.show(R.string.no_more_data);
        }
    }

    /**
     * Clears the bar selection; selectColumn(-1) then switches the detail list back to the whole
     * week (or whole day).
     */
    private void onWeekClick(View v) {
        UsageChartColumn usageChartColumn = pagerAdapter.pageViews.get(weekViewPager.getCurrentItem());
        selectIndex = -1;
        if (usageChartColumn != null) {
            usageChartColumn.selectColumn(-1);
        }
    }

    /**
     * Jumps to the last page; in week paging it also selects today's weekday so the detail list
     * shows today.
     */
    private void onBackToday(View v) {
        int lastItem = pagerAdapter.getCount() - 1;
        if (isShowInDay) {
            selectIndex = TimeUtil.getCurrentWeekDayIndex();
        }
        showPageAt(lastItem);
    }

    private void onAdviceClick(View v) {
        SimpleModeContainerActivity.startContainer(getActivity(), getString(R.string.setting_advice_title), AdviceFragment.class);
    }

    /**
     * Sends the shown range: the whole selected week when no bar is chosen in week paging,
     * otherwise just the selected day as both start and end.
     */
    private void onPlayDoctorClick(View v) {
        long startMillis;
        long endMillis;
        if (isShowInDay) {
            if (selectIndex == -1) {
                startMillis = selectedDays.get(0).getDate().getTime();
                endMillis = selectedDays.get(selectedDays.size() - 1).getDate().getTime();
            } else {
                startMillis = selectedDay.getDate().getTime();
                endMillis = selectedDay.getDate().getTime();
            }
        } else {
            startMillis = selectedDay.getDate().getTime();
            endMillis = selectedDay.getDate().getTime();
        }
        PlayDoctorFragment.openForRange(getActivity(), startMillis, endMillis);
    }

    private void onChallengeClick(View v) {
        SelfDisciplineChallengeActivity.start(getActivity());
    }

    /**
     * Wires the three metric buttons (length, starts, unlocks); each one tints itself and dims the
     * other two. A change of metric rebuilds the adapter so every chart is redrawn with the new
     * values and axis scale.
     */
    public final void setupFrequencyToggle() {
        TextView freqLengthTv = binding.getRoot().findViewById(R.id.frequency_length);
        TextView freqTimesTv = binding.getRoot().findViewById(R.id.frequency_times);
        AppCompatImageView freqLengthIv = binding.getRoot().findViewById(R.id.frequency_length_iv);
        AppCompatImageView freqTimesIv = binding.getRoot().findViewById(R.id.frequency_times_iv);
        TextView freqUnlockTv = binding.getRoot().findViewById(R.id.unlock_times);
        AppCompatImageView freqUnlockIv = binding.getRoot().findViewById(R.id.unlock_times_iv);
        View.OnClickListener freqLengthListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // was is true when length mode is already active, in which case the charts are
                // kept as they are.
                boolean was = isShowLength && !isShowTimes;
                isShowTimes = false;
                isShowLength = true;
                freqLengthIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                freqLengthIv.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                freqTimesIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                freqTimesIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                freqUnlockIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                freqUnlockIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                if (!was) {
                    pagerAdapter = new UsagePagerAdapter();
                    weekViewPager.setAdapter(pagerAdapter);
                    weekViewPager.setCurrentItem(currentPage);
                }
            }
        };
        freqLengthTv.setOnClickListener(freqLengthListener);
        freqLengthIv.setOnClickListener(freqLengthListener);
        View.OnClickListener freqTimesListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start-count mode is isShowLength false with isShowTimes false; was is true when
                // that mode is already active.
                boolean was = !isShowLength && !isShowTimes;
                isShowTimes = false;
                isShowLength = false;
                freqTimesIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                freqTimesIv.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                freqLengthIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                freqLengthIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                freqUnlockIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                freqUnlockIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                if (!was) {
                    pagerAdapter = new UsagePagerAdapter();
                    weekViewPager.setAdapter(pagerAdapter);
                    weekViewPager.setCurrentItem(currentPage);
                }
                refreshCurrentView();
            }
        };
        freqTimesTv.setOnClickListener(freqTimesListener);
        freqTimesIv.setOnClickListener(freqTimesListener);
        // 解锁次数
        View.OnClickListener freqUnlockListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlock mode only needs isShowTimes true, since the value builders test it before
                // isShowLength.
                boolean was = !isShowTimes;
                isShowTimes = true;
                freqUnlockIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                freqUnlockIv.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                freqTimesIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                freqTimesIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                freqLengthIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                freqLengthIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                if (was) {
                    pagerAdapter = new UsagePagerAdapter();
                    weekViewPager.setAdapter(pagerAdapter);
                    weekViewPager.setCurrentItem(currentPage);
                }
                refreshCurrentView();
            }
        };
        freqUnlockTv.setOnClickListener(freqUnlockListener);
        freqUnlockIv.setOnClickListener(freqUnlockListener);
    }

    /**
     * Passes clicks on the category toggle into isCategoryMode and redraws the detail list; either
     * choice also sets isCategoryLocked to false.
     */
    public final void setupCategorySwitch() {
        bindCategoryToggle(detailLayout, isCategoryMode, new ResultCallback3<Boolean>() {
            @Override
            public void onResult(Boolean isModeClick) {
                if (isModeClick) {
                    isCategoryMode = true;
                    isCategoryLocked = false;
                    refreshCurrentView();
                } else {
                    isCategoryMode = false;
                    isCategoryLocked = false;
                    refreshCurrentView();
                }
            }
        });
    }

    /**
     * Static so other screens can reuse it: the initial tint follows isCategoryMode, the text and
     * icon of each option behave alike, and a long press on any of them opens the app category
     * screen.
     */
    public static void bindCategoryToggle(View settingGuideLayout, boolean isCategoryMode, ResultCallback3<Boolean> callback3) {
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MoreFunctionCardSimpleMode.openAppCategory(settingGuideLayout.getContext());
                return true;
            }
        };
        // The long press on the whole switch layout opens the same category screen.
        settingGuideLayout.findViewById(R.id.app_category_switch_layout).setOnLongClickListener(onLongClickListener);
        final TextView isModeClick = (TextView) settingGuideLayout.findViewById(R.id.app_category_tv);
        final TextView isCatLocked = (TextView) settingGuideLayout.findViewById(R.id.app_no_category_tv);
        final AppCompatImageView isModeClickView = (AppCompatImageView) settingGuideLayout.findViewById(R.id.app_category_iv);
        final AppCompatImageView isCatLockedView = (AppCompatImageView) settingGuideLayout.findViewById(R.id.app_no_category_iv);
        // Shows which option is active before any click: the active icon gets a filled background
        // with a white glyph, the other a transparent background.
        if (isCategoryMode) {
            isModeClickView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
            isModeClickView.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
            isCatLockedView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            isCatLockedView.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
        } else {
            isCatLockedView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
            isCatLockedView.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
            isModeClickView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            isModeClickView.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
        }
        // The callback receives true for the category option and false for the other; the tint is
        // updated before the callback so it reflects the click at once.
        isModeClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isModeClickView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
                isModeClickView.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                isCatLockedView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                isCatLockedView.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
                callback3.onResult(true);
            }
        });

        isModeClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isModeClickView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
                isModeClickView.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                isCatLockedView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                isCatLockedView.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
                callback3.onResult(true);
            }
        });

        isModeClickView.setOnLongClickListener(onLongClickListener);
        isModeClick.setOnLongClickListener(onLongClickListener);

        isCatLocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCatLockedView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
                isCatLockedView.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                isModeClickView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                isModeClickView.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
                callback3.onResult(false);
            }
        });
        isCatLockedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCatLockedView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
                isCatLockedView.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                isModeClickView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                isModeClickView.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#0EBD11")));
                callback3.onResult(false);
            }
        });
        isCatLocked.setOnLongClickListener(onLongClickListener);
        isCatLockedView.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Opens the usage-access settings guide attached to the guide layout.
     */
    private void onPermissionCardClick(View v) {
        SettingGuideHelper.openSettingFromView(binding.settingGuideLayout, SettingGuideHelper.getUsageAccessGuide());
    }

    /**
     * Drops all cached records and summaries, then reloads; onDataReady shows the current week
     * once loading finishes.
     */
    public void reloadData() {
        // Posted to the query thread so the reset runs in order with loads already queued there,
        // before the load below.
        queryHandler.post(() -> usageList = new ArrayList<>());
        dayObservables.clear();
        hourlyData.clear();
        dayStats.clear();
        hourStats.clear();
        loadDataAsync(new Callback2() {
            @Override
            public void call() {
                onDataReady();
            }
        });
    }

    @Override
    public String getTitle() {
        if (ConditionChecker2.isUsageMainUi()) {
            return getActivity().getString(R.string.usage_main_ui_usage_menu);
        } else {
            return getActivity().getString(R.string.usage_menu);
        }
    }

    @Override
    public void onPlainToolbarSetup(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.usage_statistics);
        BaseActivity.tintToolbar(getActivity(), toolbar);
    }

    /**
     * Pages are charts built on demand; a position is a week index in week paging and a day index
     * in day paging, and pageViews maps positions to live charts so other code can reach a page's
     * chart.
     */
    public class UsagePagerAdapter extends PagerAdapter {
        /**
         * Filled in instantiateItem and emptied in destroyItem, so it only holds pages the pager
         * still keeps.
         */
        public HashMap<Integer, UsageChartColumn> pageViews = new HashMap<>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            UsageChartColumn chartColumn;
            // Only the page at currentPage gets the saved selection at creation; others are
            // selected when the pager switches to them.
            if (isShowInDay) {
                // position × 7 days lands inside the page's week; the page spans from that week's
                // first day up to the day after its last day.
                List<CalendarDay> displayDates = TimeUtil.getWeekDays(new CalendarDay(new Date(position * 7 * DAY_MILLISECOND)));
                long staMillis = displayDates.get(0).getDate().getTime();
                long endMillis = displayDates.get(displayDates.size() - 1).getDate().getTime() + DAY_MILLISECOND;
                chartColumn = new UsageChartColumn(getActivity(), staMillis, endMillis, position);
                chartColumn.loadDayData();
                if (currentPage == position) {
                    chartColumn.selectColumn(selectIndex);
                }
            } else {
                // In day paging the page spans one calendar day from the day containing position ×
                // DAY.
                long staMillis = new CalendarDay(new Date(position * DAY_MILLISECOND)).getDate().getTime();
                long endMillis = staMillis + DAY_MILLISECOND;
                chartColumn = new UsageChartColumn(getActivity(), staMillis, endMillis, position);
                chartColumn.loadDayData();
                if (currentPage == position) {
                    chartColumn.selectColumn(selectIndex);
                }
            }
            container.addView(chartColumn);
            pageViews.put(position, chartColumn);
            return chartColumn;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            UsageChartColumn chartColumn = (UsageChartColumn) view;
            // Removing the entry keeps pageViews from handing out a chart that is no longer in the
            // pager.
            pageViews.remove(position);
            container.removeView((View) view);
        }

        /**
         * Week paging: ceil(last day of the current week in ms / 7 / DAY) pages. Day paging:
         * ceil(today's start / DAY) + 1. Example: a today starting at exactly 19,000 days of
         * milliseconds gives 19,001 pages, the last at index 19,000.
         */
        @Override
        public int getCount() {
            if (isShowInDay) {
                List<CalendarDay> allDays = TimeUtil.getWeekDays(today);
                return (int) Math.ceil(allDays.get(allDays.size() - 1).getDate().getTime() / (1.0d * 7) / DAY_MILLISECOND);
            }
            return (int) Math.ceil(today.getDate().getTime() * 1.0d / DAY_MILLISECOND) + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * One pager page: a chart over [startMillis, endMillis) with one bar per day in week paging or
     * one bar per hour in day paging, plus the totals that refreshStats writes into the shared
     * headline views.
     */
    public class UsageChartColumn extends LinearLayout {
        public ChartView chartView;
        public long startMillis;
        public long endMillis;
        public int pageIndex;
        /**
         * Bottom labels index WEEK_DAY_LABELS by the bar's x value, wrapping with the modulo.
         */
        public AxisValueFormatter<AxisPosition.Horizontal.Bottom> xLabelFormatter = (value, chartValues) -> {
            return UsageStatisticsOfDayActivity.WEEK_DAY_LABELS[(int) value % UsageStatisticsOfDayActivity.WEEK_DAY_LABELS.length];
        };
        /**
         * Largest values seen while building entries; they are never reset, so building real data
         * after a placeholder can only raise them. drawChart scales the vertical axis from
         * maxValue.
         */
        public int maxValue;
        public long maxLength;
        public int maxStarts;
        public int maxUnlocks;
        public long totalLength;
        public long totalStarts;
        public long totalUnlocks;
        public long activeDays;
        public long lastWeekLength;
        public long lastWeekStarts;
        public long lastWeekUnlocks;
        public long lastWeekActiveDays;
        public int selectedIndex;

        public List<ChartEntry> chartEntries;
        public List<ChartEntry> startEntries;
        public List<ChartEntry> unlockEntries;

        public UsageChartColumn(Context context, long startMillis, long endMillis, int pageIndex) {
            super(context);
            this.startMillis = startMillis;
            this.endMillis = endMillis;
            this.pageIndex = pageIndex;
            initView();
        }

        public final void initView() {
            LayoutInflater.from(getActivity()).inflate(R.layout.item_usage_statistics_of_day_column, this, true);
            chartView = findViewById(R.id.chart_view);
        }

        /**
         * Called when the day subject emits after a placeholder was shown; replaces the
         * placeholder entries and redraws.
         */
        private void onDataLoaded(DataResult dataResult) {
            bindData(dataResult, false);
            drawChart();
        }

        /**
         * Week paging ignores result and reads dayStats for each day; day paging splits the given
         * records into hours.
         */
        public final void bindData(DataResult<List<AppUsageRecord>> result, boolean isPlaceHolderData) {
            if (isShowInDay) {
                buildWeekEntries(isPlaceHolderData);
            } else {
                List<AppUsageRecord> subjectData = result.orElseGet(() -> new ArrayList<>());
                buildDayEntries(subjectData, isPlaceHolderData);
            }
        }

        /**
         * Builds one entry per day for the chart, plus start and unlock series, and sums this week
         * and the week before for refreshStats. A day with no entry in dayStats counts 0 and is
         * not an active day.
         */
        public final void buildWeekEntries(boolean isPlaceHolderData) {
            List<ChartEntry> chartEntries = new ArrayList<>();
            List<ChartEntry> startEntries = new ArrayList<>();
            List<ChartEntry> unlockEntries = new ArrayList<>();
            activeDays = 0;
            lastWeekLength = 0;
            lastWeekStarts = 0;
            lastWeekUnlocks = 0;
            lastWeekActiveDays = 0;
            totalLength = 0;
            totalStarts = 0;
            totalUnlocks = 0;
            // (endMillis − startMillis) / DAY is the number of days on the page, seven for a full
            // week.
            for (int i = 0; i < (endMillis - startMillis) / DAY_MILLISECOND; i++) {
                CalendarDay date = CalendarDay.from(new Date(startMillis + i * DAY_MILLISECOND));
                DimensionKey status = isPlaceHolderData ? new DimensionKey() : dayStats.get(date);
                // The plotted value depends on the metric: unlocks, minutes (stamp / 60000, so
                // 90,000 ms plots as 1) or starts.
                int value = status == null ? 0 : (isShowTimes ? status.layers : (isShowLength ? (int) (status.stamp / 60000) : status.rows));
                long lengthValue = status == null ? 0 : status.stamp;
                int startValue = status == null ? 0 : status.rows;
                int unlockValue = status == null ? 0 : status.layers;
                // 最大值
                maxValue = maxValue < value ? value : maxValue;
                maxLength = maxLength < lengthValue ? lengthValue : maxLength;
                maxStarts = maxStarts < startValue ? startValue : maxStarts;
                maxUnlocks = maxUnlocks < unlockValue ? unlockValue : maxUnlocks;
                //周内累加
                totalLength += lengthValue;
                totalStarts += startValue;
                totalUnlocks += unlockValue;
                if (status != null) {
                    activeDays += 1;
                }
                // Bars use the day's offset in the week as x, which also feeds the weekday label
                // formatter.
                chartEntries.add(new ChartPoint(i, value));
                startEntries.add(new ChartPoint(i, startValue));
                unlockEntries.add(new ChartPoint(i, unlockValue));
            }

            // 上周数据
            for (int i = 0; i < (endMillis - startMillis) / DAY_MILLISECOND; i++) {
                // Same days shifted back seven days, to compare this week's totals with last
                // week's.
                CalendarDay date = CalendarDay.from(new Date(startMillis + i * DAY_MILLISECOND - DAY_MILLISECOND * 7));
                DimensionKey status = isPlaceHolderData ? new DimensionKey() : dayStats.get(date);
                long lengthValue = status == null ? 0 : status.stamp;
                int startValue = status == null ? 0 : status.rows;
                int unlockValue = status == null ? 0 : status.layers;
                lastWeekLength += lengthValue;
                lastWeekStarts += startValue;
                lastWeekUnlocks += unlockValue;
                if (status != null) {
                    lastWeekActiveDays += 1;
                }
            }

            // The lists are assigned only after both loops finish, so drawChart never sees a
            // half-built series.
            this.chartEntries = chartEntries;
            this.startEntries = startEntries;
            this.unlockEntries = unlockEntries;
        }

        /**
         * Builds 24 hourly bars for one day from hourStats; buildHourlyStats fills those first
         * unless this is a placeholder.
         */
        public final void buildDayEntries(List<AppUsageRecord> usageList, boolean isPlaceHolderData) {
            List<ChartEntry> chartEntries = new ArrayList<>();
            totalLength = 0;
            totalStarts = 0;
            totalUnlocks = 0;
            CalendarDay date = CalendarDay.from(new Date(startMillis));
            // Placeholder binds skip the split, since they have no records.
            if (!isPlaceHolderData) {
                buildHourlyStats(Collections.singletonList(date), usageList);
            }
            // Each step is DAY / 24 = 3,600,000 ms, so a one-day page gives indexes 0–23 whose
            // millis match the hourStats keys.
            for (int i = 0; i < (endMillis - startMillis) / (DAY_MILLISECOND / 24); i++) {
                final long millis = startMillis + i * (DAY_MILLISECOND / 24);
                DimensionKey status = isPlaceHolderData ? new DimensionKey() : hourStats.get(millis);
                int value = status == null ? 0 : (isShowTimes ? status.layers : (isShowLength ? (int) (status.stamp / 60000) : status.rows));
                long lengthValue = status == null ? 0 : status.stamp;
                int startValue = status == null ? 0 : status.rows;
                int unlockValue = status == null ? 0 : status.layers;
                maxValue = maxValue < value ? value : maxValue;
                maxLength = maxLength < lengthValue ? lengthValue : maxLength;
                maxStarts = maxStarts < startValue ? startValue : maxStarts;
                maxUnlocks = maxUnlocks < unlockValue ? unlockValue : maxUnlocks;
                totalLength += lengthValue;
                totalStarts += startValue;
                totalUnlocks += unlockValue;
                chartEntries.add(new ChartPoint(i, value));
            }
            // An extra zero entry at x = 24 extends the axis to the end of the day.
            chartEntries.add(new ChartPoint(24, 0));
            this.chartEntries = chartEntries;
        }

        /**
         * Configures the chart for the current paging mode and metric, installs the tooltip
         * marker, and routes taps into selectIndex and selectColumn.
         */
        public final void drawChart() {
            // The model producer wraps only chartEntries; the start and unlock series are used for
            // totals, not plotted.
            ChartEntryModelProducer modelProducer = new ChartEntryModelProducer(CollectionUtils.asList(new List[]{chartEntries}), Dispatcher.getDefault(), new DiffProcessor());
            chartView.setEntryProducer(modelProducer);
            chartView.setZoomEnabled(false);
            // Scrolling is turned off, with an empty animation preset.
            chartView.setChartScrollSpec(new ChartScrollSpec<>(false, ScrollDirection.Start, AnimationPresets.Companion.none(), new AccelerateDecelerateInterpolator(), 500L));

            // Week paging labels every bar with a weekday; day paging labels every fourth hour and
            // uses a fixed 24 dp bar spacing.
            if (isShowInDay) {
                chartView.getBottomAxis().setGuideline(null);
                chartView.getBottomAxis().setItemPlacer(ValueStepSpec.Companion.create(1, 0, false));
                chartView.getBottomAxis().setValueFormatter(xLabelFormatter);
                chartView.setHorizontalLayout(HorizontalLayout.Segmented.INSTANCE);
            } else {
                //date is divided into hours
                chartView.getBottomAxis().setGuideline(null);
                chartView.getBottomAxis().setItemPlacer(ValueStepSpec.Companion.create(4, 0, false));
                chartView.getBottomAxis().setValueFormatter(new AxisValueFormatter() {
                    @NonNull
                    @Override
                    public CharSequence formatValue(float value, @NonNull ChartContext chartContext) {
                        return String.format(GetAwayApplication.getInstance().getString(R.string.usage_statistics_point_format), value);
                    }
                });
                chartView.setHorizontalLayout(new HorizontalLayout.Fixed(DensityUtil.dp2px(24f), DensityUtil.dp2px(24f)));
            }
            // maxMinutes stays 60 in day paging with the length metric, so the hourly axis always
            // spans one hour.
            int maxMinutes = 60;
            int maxVerticalLabelCount;
            // The length axis is stepped by range: above 900 min in 3 h steps, above 720 in 2 h,
            // above 360 in 90 min, above 4 in 1 h, else 30 min.
            if (!isShowTimes && isShowLength) {
                if (isShowInDay) {
                    int maxValue = this.maxValue;
                    if (maxValue > 900) {
                        // maxValue / 3 is integer division before dividing by 60. Example: 1,000 →
                        // 333 → 5.55 → 6 labels → 6 × 180 = 1,080 minutes as the axis top.
                        maxVerticalLabelCount = (int) Math.ceil(maxValue / 3 / 60f);
                        maxMinutes = maxVerticalLabelCount * 3 * 60;
                    } else if (maxValue > 720) {
                        maxVerticalLabelCount = (int) Math.ceil(maxValue / 2 / 60f);
                        maxMinutes = maxVerticalLabelCount * 2 * 60;
                    } else if (maxValue > 360) {
                        maxVerticalLabelCount = (int) Math.ceil(maxValue / 90f);
                        maxMinutes = maxVerticalLabelCount * 90;
                    } else if (maxValue > 4) {
                        maxVerticalLabelCount = (int) Math.ceil(maxValue / 60f);
                        maxMinutes = maxVerticalLabelCount * 60;
                    } else {
                        maxVerticalLabelCount = (int) Math.ceil(maxValue / 30f);
                        maxMinutes = maxVerticalLabelCount * 30;
                    }
                } else {
                    // Day paging uses six label steps over the fixed 60-minute axis, i.e. one
                    // every 10 minutes.
                    maxVerticalLabelCount = 6;
                }
                chartView.getChart().setAxisValuesOverrider(ChartRange.Companion.fixed(null, null, 0f, maxMinutes * 1.0f));
            } else {
                // Count axes use steps of 50, 30, 20, 15 or 10 depending on the largest bar.
                // Example: 120 is above 100, so ceil(120 / 20) = 6 steps and the axis top is 120.
                int maxTimes = maxValue;
                if (maxTimes > 250) {
                    maxVerticalLabelCount = (int) Math.ceil(maxTimes / 50f);
                    maxTimes = maxVerticalLabelCount * 50;
                } else if (maxTimes > 150) {
                    maxVerticalLabelCount = (int) Math.ceil(maxTimes / 30f);
                    maxTimes = maxVerticalLabelCount * 30;
                } else if (maxTimes > 100) {
                    maxVerticalLabelCount = (int) Math.ceil(maxTimes / 20f);
                    maxTimes = maxVerticalLabelCount * 20;
                } else if (maxTimes > 60) {
                    maxVerticalLabelCount = (int) Math.ceil(maxTimes / 15f);
                    maxTimes = maxVerticalLabelCount * 15;
                } else {
                    maxVerticalLabelCount = (int) Math.ceil(maxTimes / 10f);
                    maxTimes = maxVerticalLabelCount * 10;
                }
                chartView.getChart().setAxisValuesOverrider(ChartRange.Companion.fixed(null, null, 0f, maxTimes * 1.0f));
            }

            chartView.getStartAxis().setGuideline(null);
            // Label count is one more than the step count so both the 0 and the top value get a
            // label.
            chartView.getStartAxis().setItemPlacer(LabelCountSpec.Companion.create(maxVerticalLabelCount + 1, maxVerticalLabelCount, false));
            chartView.getStartAxis().setValueFormatter(new AxisValueFormatter() {
                @NonNull
                @Override
                public CharSequence formatValue(float value, @NonNull ChartContext chartContext) {
                    // Length values are minutes: week paging shows them as hours (value / 60), day
                    // paging as minutes.
                    if (isShowTimes || !isShowLength) {
                        return String.format(GetAwayApplication.getInstance().getString(R.string.usage_statistics_times_format), value);
                    } else {
                        if (isShowInDay) {
                            return String.format(GetAwayApplication.getInstance().getString(R.string.usage_statistics_hour_format), value / 60f);
                        } else {
                            return String.format(GetAwayApplication.getInstance().getString(R.string.usage_statistics_minute_format), value);
                        }
                    }
                }
            });

            ChartMarker marker = ChartMarkers.create();
            chartView.setMarker(marker);
            chartView.setSelectMarkOnlyOnTap(true);
            boolean containToday = false;
            // Only a week page that contains the current time gets a today index, e.g. now at 2.5
            // days past startMillis gives index 2; other pages store -1.
            if (isShowInDay && todayEnd <= endMillis && todayEnd >= startMillis) {
                containToday = true;
                selectedIndex = (int) ((todayEnd - startMillis) / DAY_MILLISECOND);
            } else {
                selectedIndex = -1;
            }
            // The marker tooltip gets the today text, whether this page holds today, and today's
            // bar index.
            marker.setLabelFormatter(new MarkerLabelProvider(new ColumnTooltipFormatter(GetAwayApplication.getInstance().getString(R.string.usage_statistics_today), containToday, selectedIndex)));
            chartView.setChartClickListener(new ChartClickListener() {
                @Override
                public void onChartClick(@Nullable ChartHighlight highlight, @Nullable List<ChartHighlight.Entry> highlights) {
                    // Taps on a page that is not the current page are ignored, so an offscreen
                    // page cannot change the selection.
                    if (pageIndex != currentPage) return;
                    int selectedIndex;
                    if (CollectionUtils.isEmpty(highlights)) {
                        selectedIndex = -1;
                    } else {
                        // The tapped entry's x is the bar index: a weekday offset in week paging,
                        // an hour in day paging; an empty tap clears the selection with -1.
                        selectedIndex = (int) highlights.get(0).getEntry().getX();
                    }
                    selectIndex = selectedIndex;
                    UsageChartColumn.this.selectColumn(selectedIndex);
                }
            });
        }

        /**
         * Highlights bar selectedIndex, or clears the highlight for -1, then after 150 ms loads
         * the matching detail: the whole week, one day, or one hour of selectedDay.
         */
        public final void selectColumn(final int selectedIndex) {
            if (selectedIndex != -1) {
                chartView.setSelectedX(1f * selectedIndex);
            } else {
                chartView.clearSelection();
                chartView.setSelectedX(null);
                chartView.setSelectedX(null);
            }
            // The delay lets the chart apply the highlight before the detail list is rebuilt.
            UsageChartColumn.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowInDay) {
                        // Week paging: -1 shows all days of the page's week; otherwise the chosen
                        // day, keeping the current selectedHour.
                        if (selectedIndex == -1) {
                            CalendarDay date = CalendarDay.from(new Date(startMillis));
                            setSelectedDays(TimeUtil.getWeekDays(date));
                        } else {
                            CalendarDay date = CalendarDay.from(new Date(startMillis + selectedIndex * DAY_MILLISECOND));
                            loadDayAt(date, selectedHour);
                        }
                    } else {
                        // Day paging: the page's own day is used when no day is selected yet, and
                        // selectedIndex becomes the hour.
                        if (selectedDay == null) {
                            selectedDay = CalendarDay.from(new Date(startMillis));
                        }
                        loadDayAt(selectedDay, selectedIndex);
                    }
                }
            }, 150L);
        }

        /**
         * Builds the tooltip text for a tapped bar: an optional today prefix followed by the value
         * in the current metric's format.
         */
        public class ColumnTooltipFormatter implements LabelFormatter<ChartHighlight.Entry, Integer, String> {
            public String title;
            public boolean isToday;
            public int todayIndex;

            public ColumnTooltipFormatter(String title, boolean isToday, int todayIndex) {
                if (TextUtils.isEmpty(title)) {
                    this.title = "";
                } else {
                    this.title = title;
                }
                this.isToday = isToday;
                this.todayIndex = todayIndex;
            }

            @Override
            public String invoke(ChartHighlight.Entry entry, Integer seriesIndex) {
                final float value = entry.getEntry().getY();
                String today = "";
                // The today prefix appears only for the first series and only on today's bar.
                if (isToday && seriesIndex == 0 && entry.getEntry().getX() == todayIndex) {
                    today = title;
                }
                if (!isShowTimes && isShowLength) {
                    if (isShowInDay) {
                        // Week paging length values are minutes split into hours and minutes.
                        // Example: 135 gives hour 2 and minute 15.
                        int hour = (int) (value / 60f);
                        int minute = (int) (value - hour * 60);
                        return today + " " + String.format(getString(R.string.usage_statistics_of_app_hour_minute_format), hour, minute);
                    } else {
                        return today + " " + String.format(getString(R.string.usage_statistics_of_app_minute_format), value);
                    }
                } else {
                    return today + " " + String.format(getString(R.string.usage_statistics_of_app_times_format), value);
                }
            }
        }

        /**
         * Writes this page's totals into the fragment's shared headline views and sets the
         * week/back-to-today button visibility; it is called after a detail list is shown, so the
         * page in front decides the text.
         */
        public final void refreshStats() {
            if (isShowInDay) {
                usageAverage.setVisibility(View.VISIBLE);
                int avg;
                if (isShowTimes) {
                    long unlocks = totalUnlocks;
                    // activeDays can be 0 here. In that case the average is taken as 0 instead of
                    // dividing.
                    avg = activeDays == 0 ? 0 : (int) (unlocks / activeDays);
                    int lastAvg = lastWeekActiveDays == 0 ? 0 : (int) (lastWeekUnlocks / lastWeekActiveDays);
                    usageTitle.setText(getString(R.string.usage_statistics_unlock_times, String.valueOf(unlocks)));
                    // When the total is below the number of active days the integer average would
                    // be 0, so the less-than-one text is used. Example: 5 unlocks over 7 active
                    // days.
                    String record = totalUnlocks < activeDays ?
                            getString(R.string.usage_statistics_average_unlock_less_than_one) :
                            getString(R.string.usage_statistics_average_unlock_times, String.valueOf(avg));
                    record += lastWeekUnlocks < lastWeekActiveDays ?
                            getString(R.string.usage_statistics_last_week_average_unlock_less_than_one) :
                            getString(R.string.usage_statistics_last_week_average_unlock_times, String.valueOf(lastAvg));
                    usageAverage.setText(record);
                } else if (isShowLength) {
                    long length = totalLength;
                    String record;
                    // Totals under 60,000 ms show the less-than-a-minute text and an average of 0;
                    // otherwise the daily average is total minutes divided by activeDays.
                    if (length < 60000L) {
                        usageTitle.setText(getString(R.string.statistics_less_than_one_minute));
                        record = GetAwayApplication.getInstance().getString(R.string.usage_statistics_daily_avg_less_than_one_minute);
                        avg = 0;
                    } else {
                        avg = (int) (length / 60000L / activeDays);
                        usageTitle.setText(TimeUtil.formatMinuteLabel((int) (length / 60000L)));
                        record = getString(R.string.usage_statistics_daily_average_use_prefix) + TimeUtil.formatMinuteLabel(avg);
                    }
                    if (lastWeekLength < 60000L) {
                        record += GetAwayApplication.getInstance().getString(R.string.usage_statistics_last_week_daily_avg_less_than_one_minute);
                    } else {
                        int lastAvg = (int) (lastWeekLength / 60000L / lastWeekActiveDays);
                        record += getString(R.string.usage_statistics_last_week_daily_average_use_prefix) + TimeUtil.formatMinuteLabel(lastAvg);
                    }
                    usageAverage.setText(record);
                } else {
                    long starts = totalStarts;
                    avg = activeDays == 0 ? 0 : (int) (starts / activeDays);
                    int lastAvg = lastWeekActiveDays == 0 ? 0 : (int) (lastWeekStarts / lastWeekActiveDays);
                    usageTitle.setText(getString(R.string.usage_statistics_unlock_times, String.valueOf(starts)));
                    String record = totalStarts < activeDays ?
                            getString(R.string.usage_statistics_average_start_app_less_than_one) :
                            getString(R.string.usage_statistics_average_start_app_times, String.valueOf(avg));
                    record += lastWeekStarts < lastWeekActiveDays ?
                            getString(R.string.usage_statistics_last_week_average_start_app_less_than_one) :
                            getString(R.string.usage_statistics_last_week_average_start_app_times, String.valueOf(lastAvg));
                    usageAverage.setText(record);
                }
                // endMillis − 1 ends the range on the week's last day rather than the first day of
                // the next week.
                timeTitle.setText(formatDate(startMillis) + " - " + formatDate(endMillis - 1L));
                // A horizontal average line is drawn only for a positive average; otherwise
                // earlier decorations are removed.
                if (avg > 0) {
                    chartView.getChart().addDecoration(ChartMarkers.averageLine(avg));
                    chartView.postInvalidate();
                } else {
                    chartView.getChart().removeDecorations();
                    chartView.postInvalidate();
                }
            } else {
                usageAverage.setVisibility(View.INVISIBLE);
                chartView.getChart().removeDecorations();
                if (isShowTimes) {
                    usageTitle.setText(String.format(getString(R.string.usage_statistics_of_day_unlock_format), totalUnlocks));
                } else if (isShowLength) {
                    long length = totalLength;
                    if (length < 1000 * 60) {
                        usageTitle.setText(getString(R.string.statistics_less_than_one_minute));
                    } else {
                        usageTitle.setText(TimeUtil.formatMinuteLabel((int) (length / 1000 / 60)));
                    }
                } else {
                    usageTitle.setText(getString(R.string.usage_statistics_start_app_times, String.valueOf(totalStarts)));
                }
                timeTitle.setText(formatDate(startMillis));
            }
            // The whole-week button appears only while a single day is chosen; back-to-today hides
            // only when the chosen day is today (selectedIndex holds today's bar from drawChart).
            if (isShowInDay) {
                weekText.setText(getString(R.string.statistics_whole_week));
                if (selectIndex != -1) {
                    showWeekLayout.setVisibility(View.VISIBLE);
                    // selectedIndex is this page's today index and selectIndex the user's choice;
                    // they differ whenever a day other than today is chosen.
                    if (selectedIndex == -1 || selectedIndex != selectIndex) {
                        backTodayLayout.setVisibility(View.VISIBLE);
                    } else {
                        backTodayLayout.setVisibility(View.GONE);
                    }
                } else {
                    showWeekLayout.setVisibility(View.GONE);
                    backTodayLayout.setVisibility(View.VISIBLE);
                }
            } else {
                weekText.setText(getString(R.string.statistics_whole_day));
                if (selectIndex != -1) {
                    showWeekLayout.setVisibility(View.VISIBLE);
                } else {
                    showWeekLayout.setVisibility(View.GONE);
                }
                // In day paging back-to-today is shown on every page except the one that starts at
                // today's start.
                if (todayStart != startMillis) {
                    backTodayLayout.setVisibility(View.VISIBLE);
                } else {
                    // 已是当天,隐藏掉按钮
                    backTodayLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Draws the page immediately: from cached data when the day is ready, otherwise from
         * placeholder values followed by a real redraw when the day's subject emits.
         */
        public final void loadDayData() {
            CalendarDay date = CalendarDay.from(new Date(startMillis));
            // isDayReady returns true when the day's data still has to arrive, and may start a
            // load of older data.
            boolean isParing = isDayReady(date);
            if (isParing) {
                // The placeholder bind draws a zeroed chart while the subscription below waits on
                // the I/O scheduler for the real records.
                bindData(DataResult.ofNullable(Collections.EMPTY_LIST), true);
                getDayObservable(date)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(RxSchedulers.consumer(dataResult -> onDataLoaded(dataResult)));
            } else {
                // Both paths where isDayReady is false give a subject that already holds a value:
                // a cached one with hasValue true, or one made with createDefault, so
                // blockingFirst reads that value.
                bindData((DataResult) getDayObservable(date).blockingFirst(), false);
            }
            drawChart();
        }
    }

    /**
     * Cancels the outstanding loads and quits the query thread; once it quits, queries posted to
     * it no longer run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chartDisposable != null && !chartDisposable.isDisposed()) {
            chartDisposable.dispose();
        }
        if (dataDisposable != null && !dataDisposable.isDisposed()) {
            dataDisposable.dispose();
        }
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        // queryThread is created in onCreateView, so it can be null only if the view was never
        // created.
        if (queryThread != null) {
            queryThread.quit();
        }
    }

    private void reloadAfterEvent() {
        refreshCurrentView();
    }

    /**
     * Greenrobot EventBus calls methods named onEventMainThread on the main thread; delivery
     * happens only between onResume's register and onPause's unregister.
     */
    public void onEventMainThread(UsageConfigChangedEvent event) {
        if (event != null) {
            late();
        }
    }

    /**
     * Reloads after a usage config change while keeping the current page and selection: caches are
     * reset and refreshCurrentView runs after loading.
     */
    private void late() {
        earliestTime = Long.MAX_VALUE;
        latestTime = Long.MAX_VALUE;
        // rangeStart is reset here and set again by loadLastMonth inside loadDataAsync.
        rangeStart = todayStart;
        // The clear runs on the query thread so it happens before the queued reload appends to
        // usageList.
        queryHandler.post(() -> usageList.clear());
        dayObservables.clear();
        hourlyData.clear();
        loadDataAsync(new Callback2() {
            @Override
            public void call() {
                reloadAfterEvent();
            }
        });
    }

    /**
     * Menu actions are refused while the loading bar shows, since they need loaded data.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (loadingBar.isShown()) {
            ToastUtil.show(R.string.data_loading_please_wait);
            return true;
        }
        if (id == R.id.choose_date) {
            showDatePicker();
        } else if (id == R.id.share_usage) {
            shareUsage();
        } else if (id == R.id.choose_data_source) {
            UsageQuery.showSourceSelectDialog((BaseActivity) getActivity(), dataSource, true, new ResultCallback3<Integer>() {
                @Override
                public void onResult(Integer result) {
                    onDataSourceChanged(result);
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The share hint bubble is posted with a 300 ms delay so the menu item exists when it is
     * looked up.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                showShareTip();
            }
        }, 300L);
    }

    /**
     * Each resume reloads all data, so changes made in other screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        updatePermissionView();
        reloadData();
    }

    /**
     * Unregistering before super.onPause stops config events while the fragment is not in front.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * hasUsageAccess false hides the settings guide layout and may schedule the challenge tip;
     * true shows the guide layout with its grant text and click handlers.
     */
    public final void updatePermissionView() {
        // The tip is scheduled only in GetAwayActivity, with the first-install guide enabled, the
        // advice screen not yet entered, and the named guide flag present but not active.
        if (!RunningTaskUtil.getInstance().hasUsageAccess()) {
            binding.settingGuideLayout.setVisibility(View.GONE);
            if (AppConfig.enableFirstInstallGuide && getActivity() instanceof GetAwayActivity
                    && !PreferenceUtil.getBoolean("guide_tag_already_enter_advice_frag", false)
                    && !GuideFlags.isActive("main_tag_already_show_first_install_guide")
                    && GuideFlags.has("main_tag_already_show_first_install_guide")) {
                scheduleChallengeTip();
            }
        } else {
            binding.settingGuideLayout.setVisibility(View.VISIBLE);
            binding.settingGuideLayout.setOnClickListener(this::onGrantClick);
            binding.guideConfirmLayout.text.setText(getString(R.string.statistics_grant_permission));
            binding.guideConfirmLayout.getRoot().setOnClickListener(this::onPermissionCardClick);
        }
    }

    public final void scheduleChallengeTip() {
        binding.getRoot().postDelayed(this::showChallengeTip, 100L);
    }

    /**
     * Points the spotlight guide at the challenge button, with the arrow placed three fifths
     * across the screen and 56 dp above the bottom; tapping the guide clicks the button.
     */
    private void showChallengeTip() {
        ResultCallback3<View> onGuideClick = view -> onChallengeGuideClick(view);
        if (getActivity() == null) {
            return;
        }
        TargetBuilder.TargetOptions options = GuideHelper.defaultArrowParams();
        options.gravity = Gravity.TOP;
        options.leftMargin = DensityUtil.getScreenWidth(getActivity()) * 3 / 5;
        options.bottomMargin = (int) DensityUtil.dp2px(56f);
        GuideHelper.showGuide(getActivity(), binding.challenge, SpotlightShape.ShapeType.ROUND_RECTANGLE,
                GetAwayApplication.getInstance().getString(R.string.usage_statistics_join_challenge),
                GetAwayApplication.getInstance().getString(R.string.usage_statistics_start_challenge), 128,
                48, options, onGuideClick);
    }

    private void onChallengeGuideClick(View view) {
        binding.challenge.performClick();
    }

    private void showShareTip() {
        BubbleHelper.showDefaultBubble(getActivity(), binding.getRoot().findViewById(R.id.share_usage), getString(R.string.share_to_show_off));
    }

    private void onGrantClick(View v) {
    }

    /**
     * A new data source invalidates every cache, so the full reload runs.
     */
    private void onDataSourceChanged(Integer result) {
        dataSource = result;
        reloadData();
    }

    /**
     * Opens a date picker and jumps to the chosen date: days in the current week are free, earlier
     * weeks need the privilege, and future dates are refused.
     */
    public final void showDatePicker() {
        DialogUtil.showDatePickerDialog((BaseActivity) getActivity(), today, new DialogUtil.DateCallback() {
            @Override
            public void onDateSelected(final CalendarDay date) {
                List<CalendarDay> dates = new ArrayList<>();
                dates.add(date);
                // Days after today's start are rejected with a toast.
                if (date.getDate().getTime() > today.getDate().getTime()) {
                    ToastUtil.show(R.string.cannot_select_future_date);
                    return;
                }
                // The jump is delayed 300 ms, leaving time for the dialog to close.
                if (TimeUtil.getWeekDays(today).contains(date) ||
                        VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_toady_usage_select)) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Week paging: the chosen date's week page is ceil(last day ms / 7 /
                            // DAY) − 1, the same formula getCount uses for the last page.
                            if (isShowInDay) {
                                final List<CalendarDay> displayDates = TimeUtil.getWeekDays(date);
                                long endMillis = displayDates.get(displayDates.size() - 1).getDate().getTime();
                                int pageIndex = (int) Math.ceil(endMillis / (1.0d * 7) / DAY_MILLISECOND) - 1;
                                int weekDayIndex = displayDates.indexOf(date);
                                // A chosen weekday carries over only when a day was already
                                // selected; with the whole week shown it stays that way.
                                if (selectIndex != -1) {
                                    // 周内选中
                                    selectIndex = weekDayIndex;
                                }
                                // On the same page only the selection is reapplied; otherwise the
                                // page change listener applies selectIndex after the pager moves.
                                if (pageIndex == currentPage) {
                                    UsageChartColumn usageChartColumn = pagerAdapter.pageViews.get(pageIndex);
                                    if (usageChartColumn != null) {
                                        usageChartColumn.selectColumn(selectIndex);
                                    }
                                } else {
                                    currentPage = pageIndex;
                                    weekViewPager.setCurrentItem(currentPage);
                                }
                                setSelectedDays(displayDates);
                            } else {
                                // Day paging: if the date is already shown alone, only the
                                // selection is reapplied; otherwise the pager moves to the date's
                                // day page, ceil(ms / DAY).
                                if (CollectionUtils.size(selectedDays) == 1 && date.equals(selectedDays.get(0))) {
                                    UsageChartColumn usageChartColumn = pagerAdapter.pageViews.get(currentPage);
                                    if (usageChartColumn != null) {
                                        usageChartColumn.selectColumn(selectIndex);
                                    }
                                } else {
                                    // Example: a date starting at 19,000.4 days of milliseconds
                                    // opens day page 19,001.
                                    currentPage = (int) Math.ceil(date.getDate().getTime() / 1.0d / DAY_MILLISECOND);
                                    weekViewPager.setCurrentItem(currentPage);
                                }
                            }
                        }
                    }, 300L);
                } else {
                    final VipDialogHelper.VipFunction function = VipDialogHelper.VipFunction.usage_toady_usage_select;
                    VipDialogHelper.showPurchaseDialog((BaseActivity) getActivity(), VipDialogHelper.VipEntryType.TYPE_GET_VIP, function);
                }
            }
        });
    }

    /**
     * Captures the statistics container as a bitmap and opens the share screen with it;
     * showShareBubble prepares the view before capture and restoreUsageList undoes that
     * afterwards.
     */
    public final void shareUsage() {
        List<UsageFrequencyLayout.UsageWrapper> oldList = frequencyLayout.getCurrentUsageWrappers();
        // oldList is kept so the full list can be restored after the list is trimmed for the
        // picture.
        CheckJobFragment.captureViewBitmap(statisticsContainer, () -> showShareBubble(oldList), () -> restoreUsageList(oldList))
                .subscribe(RxSchedulers.wrap(new ReactiveObserver<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bmp) {
                        PreferenceUtil.putBoolean("had_click_share_job", Boolean.TRUE);
                        ShareBitmapActivity.start((BaseActivity) getActivity(), bmp, GetAwayApplication.getInstance().getString(R.string.usage_statistics_know_yourself), getString(R.string.share_bitmap_default_qr), "usage_of_day");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the type selector hidden for the capture is shown again.
                        selectDisplayTypeLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Prepares the list for capture: at most 20 rows are kept and each row is bound and measured
     * at the list width so the captured image has sized rows. Pie mode has no list to prepare.
     */
    public final void measureListItems(final List<UsageFrequencyLayout.UsageWrapper> oldList) {
        if (isShowPie) {
            return;
        }
        RecyclerView recyclerView = frequencyLayout.findViewById(R.id.detail_list);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            // More than 20 items are cut to the first 20 of oldList.
            if (adapter.getItemCount() > 20) {
                List<UsageFrequencyLayout.UsageWrapper> newList = new ArrayList<>(20);
                for (int i = 0; i < 20; i++) {
                    newList.add(oldList.get(i));
                }
                frequencyLayout.setCurrentUsageWrappers(newList);
            }
            int childCount = Math.min(adapter.getItemCount(), 20);
            // Week paging with three or fewer rows shows a toast and throws, which stops this
            // method and showShareBubble before the capture continues.
            if (isShowInDay && childCount <= 3) {
                ToastUtil.show(R.string.usage_record_too_little);
                throw new RuntimeException();
            }
            // Row views are created, bound and measured directly through the adapter, independent
            // of which rows the RecyclerView has on screen.
            for (int i = 0; i < childCount; i++) {
                RecyclerView.ViewHolder vh = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(vh, i);
                vh.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
        }
    }

    /**
     * Runs before capture: hides the type selector, dismisses the share hint bubble and trims the
     * list.
     */
    private void showShareBubble(final List<UsageFrequencyLayout.UsageWrapper> oldList) {
        selectDisplayTypeLayout.setVisibility(View.GONE);
        BubbleManager.getInstance().dismissBubble(getString(R.string.share_to_show_off), false);
        measureListItems(oldList);
    }

    /**
     * Runs after capture to show the selector and the full list again.
     */
    private void restoreUsageList(List<UsageFrequencyLayout.UsageWrapper> oldList) {
        selectDisplayTypeLayout.setVisibility(View.VISIBLE);
        frequencyLayout.setCurrentUsageWrappers(oldList);
    }

    /**
     * Stores the days and refreshes the detail list for them together.
     */
    public final void setSelectedDays(List<CalendarDay> selectedDays) {
        this.selectedDays = selectedDays;
        showStatisticsOfDays(selectedDays);
    }

    /**
     * Records the selected day and hour before the detail list is loaded, since
     * showStatisticsOfDate reads both.
     */
    public final void loadDayAt(CalendarDay currentHourlyDate, long currentHour) {
        this.selectedDay = currentHourlyDate;
        this.selectedHour = currentHour;
        showStatisticsOfDays(CollectionUtils.asList(currentHourlyDate));
    }

    /**
     * Also reselects the saved bar on the page's chart when it already exists; otherwise the page
     * change listener does it.
     */
    public final void showPageAt(int position) {
        weekViewPager.setCurrentItem(position);
        UsageChartColumn usageChartColumn = pagerAdapter.pageViews.get(position);
        if (usageChartColumn != null) {
            usageChartColumn.selectColumn(selectIndex);
        }
    }

    /**
     * Chooses the detail mode from the days and selection, then loads their records from the day
     * subjects and shows the result. An empty day list only shows an error toast.
     */
    public final void showStatisticsOfDays(final List<CalendarDay> days) {
        if (days.size() > 0) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Days outside the current week need the privilege; without it the purchase dialog
            // opens and the pager returns to the current week.
            if (!TimeUtil.getWeekDays(today).containsAll(days)) {
                final VipDialogHelper.VipFunction function = VipDialogHelper.VipFunction.usage_toady_usage_select;
                if (!VipManager.getInstance().canUsePrivilege(function)) {
                    VipDialogHelper.showPurchaseDialog((BaseActivity) activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, function);
                    //恢复viewpage为当前周
                    int currentItem = pagerAdapter.getCount() - 1;
                    if (isShowInDay) {
                        selectIndex = TimeUtil.getCurrentWeekDayIndex();
                    }
                    // In week paging today's weekday is selected before the jump, so the detail
                    // list shows today.
                    showPageAt(currentItem);
                    return;
                }
            }
            // Several days in week paging merge their records; one day in week paging, or one day
            // in day paging with no hour chosen, is a single-day detail; the rest shows one hour.
            boolean isCategory = isShowInDay && CollectionUtils.size(days) > 1;
            boolean isDetail = CollectionUtils.size(days) == 1 && (isShowInDay || selectIndex == -1);
            boolean isOverView = !isCategory && !isDetail;
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("rawShowStatisticsOfDate days=" + days);
                AppLog.debug("rawShowStatisticsOfDate isShowInDay=" + isShowInDay);
                AppLog.debug("rawShowStatisticsOfDate length=" + CollectionUtils.size(days));
                AppLog.debug("rawShowStatisticsOfDate selectIndex=" + selectIndex);
                AppLog.debug("rawShowStatisticsOfDate ================================================");
            }

            // Only single-day modes need a date title: today's text for today, otherwise the
            // formatted date.
            if (isDetail || isOverView) {
                if (today.equals(days.get(0))) {
                    dateTitle = getString(R.string.today);
                } else {
                    dateTitle = formatDate(days.get(0).getDate().getTime());
                }
            }

            // Cancels the previous detail load so its result cannot land after this one.
            if (dataDisposable != null && !dataDisposable.isDisposed()) {
                dataDisposable.dispose();
            }
            Observable<DataResult<List<AppUsageRecord>>> rawDataSubject;
            // Each day has its own subject; combineLatest emits once all of them have a value and
            // concatenates their records in day order.
            if (isCategory) {
                List<StringSubject<DataResult<List<AppUsageRecord>>>> subjectList = new ArrayList<>();
                for (CalendarDay date : days) {
                    subjectList.add(getDayObservable(date));
                }
                rawDataSubject = Observable.combineLatest(subjectList, new Function<Object[], DataResult<List<AppUsageRecord>>>() {
                    @Override
                    public DataResult<List<AppUsageRecord>> apply(Object[] result) throws Exception {
                        List<List<AppUsageRecord>> dataList = new ArrayList<>(result.length);
                        int length = 0;
                        for (Object item : result) {
                            List<AppUsageRecord> subjectData = ((DataResult<List<AppUsageRecord>>) item).orElseGet(() -> new ArrayList<>());
                            dataList.add(subjectData);
                            length += subjectData.size();
                        }
                        final List<AppUsageRecord> results = new ArrayList<>(length);
                        CollectionUtils.forEach(dataList, new ResultCallback3<List<AppUsageRecord>>() {
                            @Override
                            public void onResult(List<AppUsageRecord> result) {
                                results.addAll(result);
                            }
                        });
                        return DataResult.of(results);
                    }
                });
            } else {
                // Single-day modes read the first day's subject directly.
                rawDataSubject = getDayObservable(days.get(0));
            }
            boolean finalIsDetail = isDetail;
            boolean finalIsCategory = isCategory;
            // take(1) shows only the first emission; the disposable is kept in dataDisposable so
            // the next selection can cancel it.
            rawDataSubject
                    .compose(RxSchedulers.ioToMain())
                    .take(1L)
                    .subscribe(RxSchedulers.subscriber(result -> showStatisticsOfDate(days, finalIsCategory, finalIsDetail, activity, result),
                            new IndexedValueListener<Disposable, String>() {
                                @Override
                                public void onValue(Disposable disposable, String s) {
                                    dataDisposable = disposable;
                                }
                            }));
        } else {
            ToastUtil.show(R.string.error_please_restart);
        }
    }

    /**
     * Fills the detail list for the chosen mode and date, sets the detail title and refreshes the
     * headline of the page in front.
     */
    private void showStatisticsOfDate(List<CalendarDay> days, boolean isCategory, boolean isDetail, Activity activity, DataResult dataResult) {
        List<AppUsageRecord> usage = (List<AppUsageRecord>) dataResult.orElseGet(() -> new ArrayList<>());
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("rawShowStatisticsOfDate days=" + days);
            AppLog.debug("rawShowStatisticsOfDate usage length=" + CollectionUtils.isEmpty(usage));
            AppLog.debug("rawShowStatisticsOfDate ================================================");
        }
        // With no records two zero-length records for this app are added, at the day's start and
        // the next day's start, so the list has something to show.
        if (CollectionUtils.isEmpty(usage)) {
            usage = new ArrayList<>();
            usage.add(new AppUsageRecord(Long.valueOf(0L), days.get(0).getDate().getTime(), days.get(0).getDate().getTime(), 0L,
                    GetAwayApplication.getInstance().getPackageName(), false, "normal_use", false));
            usage.add(new AppUsageRecord(Long.valueOf(0L), days.get(0).getDate().getTime() + DAY_MILLISECOND,
                    days.get(0).getDate().getTime() + DAY_MILLISECOND, 0L,
                    GetAwayApplication.getInstance().getPackageName(), false, "normal_use", false));
        }
        // The unlock metric has no per-app breakdown, so the list and its header are hidden.
        if (isShowTimes) {
            frequencyLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
        } else if (!isCategory && !isDetail) {
            frequencyLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            // Hour mode splits the day into hours first, then reads the selected hour's records by
            // day start + selectedHour × 3,600,000.
            buildHourlyStats(days, usage);
            UsageAppUtils.UsageStatsData hourlyData = UsageAppUtils.buildUsageData(this.hourlyData.get(days.get(0).getDate().getTime() + selectedHour * 3600000L), isCategoryMode, isCategoryLocked);
            frequencyLayout.show(isShowLength, isShowPie, hourlyData);
        } else {
            frequencyLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            // Day and week modes summarize all records; the last argument is 7 when several days
            // are merged and 1 otherwise.
            UsageAppUtils.UsageStatsData dailyData = UsageAppUtils.buildUsageData(usage, isCategoryMode, isCategoryLocked);
            frequencyLayout.show(isShowLength, isShowPie, dailyData, isCategory ? 7 : 1);
        }
        if (isCategory) {
            detailTitle.setText(activity.getString(R.string.statistics_detail_title));
        } else if (isDetail) {
            detailTitle.setText(activity.getString(R.string.usage_statistics_detail_title_prefix) + dateTitle);
        } else {
            detailTitle.setText(String.format(activity.getString(R.string.usage_statistics_of_day_detail_title_format), dateTitle, Long.valueOf(selectedHour)));
        }
        // The page in front, not necessarily the page that requested the data, refreshes the
        // headline.
        final UsageChartColumn view = pagerAdapter.pageViews.get(weekViewPager.getCurrentItem());
        if (view != null) {
            view.refreshStats();
        }
    }

    /**
     * Splits one day's records into 24 hour buckets, clipping records that cross an hour boundary,
     * and stores records and summaries by hour start. Only the first day in days is used.
     */
    public final void buildHourlyStats(List<CalendarDay> days, List<AppUsageRecord> usage) {
        long hour = days.get(0).getDate().getTime() + 3600_000;
        long day = days.get(0).getDate().getTime();
        // A summary for the second hour marks the day as already split, so the whole split is
        // skipped.
        if (hourStats.get(hour) == null) {
            for (int i = 0; i < 24; i++) {
                final long hourStart = days.get(0).getDate().getTime() + i * 3600000L;
                final long hourEnd = days.get(0).getDate().getTime() + i * 3600000L + 3600000L;
                List<AppUsageRecord> hourly = new ArrayList<>();
                if (usage != null) {
                    for (AppUsageRecord appUsageRecord : usage) {
                        if (appUsageRecord.getStartTime() > hourStart && appUsageRecord.getEndTime() < hourEnd) {
                            // Records wholly inside the hour are copied unchanged; clones are used
                            // so clipping never changes the day's records.
                            AppUsageRecord record = appUsageRecord.clone();
                            hourly.add(record);
                        } else if (appUsageRecord.getStartTime() <= hourStart && appUsageRecord.getEndTime() > hourEnd) {
                            // A record covering the whole hour is cut to the hour, giving a
                            // duration of exactly 3,600,000 ms.
                            AppUsageRecord record = appUsageRecord.clone();
                            record.setStartTime(hourStart);
                            record.setEndTime(hourEnd);
                            record.setDuringTime(record.getEndTime() - record.getStartTime());
                            hourly.add(record);
                        } else if (appUsageRecord.getStartTime() <= hourStart && appUsageRecord.getEndTime() >= hourStart && appUsageRecord.getEndTime() <= hourEnd) {
                            // A record that started earlier and ends inside the hour keeps its
                            // end; its duration becomes end − hourStart.
                            AppUsageRecord record = appUsageRecord.clone();
                            record.setStartTime(hourStart);
                            record.setDuringTime(record.getEndTime() - record.getStartTime());
                            hourly.add(record);
                        } else if (appUsageRecord.getStartTime() <= hourEnd && appUsageRecord.getEndTime() > hourEnd) {
                            // A record that starts inside the hour and runs past it keeps its
                            // start; its end is cut to hourEnd.
                            AppUsageRecord record = appUsageRecord.clone();
                            record.setEndTime(hourEnd);
                            record.setDuringTime(record.getEndTime() - record.getStartTime());
                            hourly.add(record);
                        }
                    }
                }
                // Every hour gets an entry, even an empty one.
                hourlyData.put(hourStart, hourly);
                DimensionKey stats = AppUsageRecord.summarizeUsages(hourly);
                hourStats.put(hourStart, stats);
            }
        }
    }

    /**
     * Formats as year/month/day with slashes, used for page titles and detail titles.
     */
    @NonNull
    public static String formatDate(long millis) {
        return TimeUtil.formatWithPattern(millis, "yyyy/MM/dd");
    }

    /**
     * Returns true when the day's records are not available yet and the caller must show a
     * placeholder; synchronized together with getDayObservable so both see the same cache state.
     */
    public final synchronized boolean isDayReady(CalendarDay date) {
        if (dayObservables.get(date) == null) {
            // Before the first load, every day counts as pending, since loadUsageRange will fill
            // its subject.
            if (earliestTime == Long.MAX_VALUE) {
                return true;
            } else {
                // When earliestTime is after latestTime, older records can still be loaded, so a
                // load reaching 30 days past this date starts in the background.
                if (earliestTime > latestTime) {
                    // load older data asynchronously
                    long days = TimeUtil.daysBetweenDays(date, today) + 30;
                    // Example: a date 100 days ago asks for 130 days back from now; loadMoreData
                    // decides whether that is merged or loaded as a separate window.
                    loadMoreData(days * DAY_MILLISECOND, () -> {
                    });
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            // A cached subject without a value is still waiting for its load.
            return !dayObservables.get(date).hasValue();
        }
    }

    /**
     * Returns the day's subject: a cached one, a new cached one that a pending or possible load
     * will fill, or an uncached subject holding an empty list when no load can reach the date.
     */
    public final synchronized StringSubject<DataResult<List<AppUsageRecord>>> getDayObservable(CalendarDay date) {
        if (dayObservables.get(date) == null) {
            // Before the first load every request gets a cached empty subject; loadUsageRange
            // reuses it, so early subscribers get the data.
            if (earliestTime == Long.MAX_VALUE) {
                StringSubject<DataResult<List<AppUsageRecord>>> subject =
                        StringSubject.create();
                dayObservables.put(date, subject);
                return subject;
            } else {
                // Dates up to now may still be filled by an older load while earliestTime is after
                // latestTime, so their subject is cached to be filled later.
                if (earliestTime > latestTime && date.getDate().getTime() <= todayEnd) {
                    StringSubject<DataResult<List<AppUsageRecord>>> subject =
                            StringSubject.create();
                    dayObservables.put(date, subject);
                    return subject;
                } else {
                    // Not cached, so a later load can still add a real subject for this date.
                    return StringSubject.createDefault(DataResult.ofNullable(Collections.EMPTY_LIST));
                }
            }
        } else {
            return dayObservables.get(date);
        }
    }

    /**
     * Observable.fromCallable needs a non-null value, so 0 is returned after the load.
     */
    private Integer loadRangeCallable(long endTimeMillis, long endTimeMillis1, boolean insertToTotal) throws Exception {
        loadUsageRange(endTimeMillis, endTimeMillis1, insertToTotal);
        return 0;
    }

    /**
     * Queries [staMillis, endMillis), splits records per calendar day, stores the per-day
     * summaries and emits each day's records to its subject. With insertToTotal the new records
     * are put in front of usageList and the whole merged list is processed again.
     */
    public final void loadUsageRange(long staMillis, long endMillis, boolean insertToTotal) {
        if (AppLog.isFileLogEnabled()) {
            AppLog.debugWithTag(TAG, "generateChartDataInDay queryUsageWithWhiteList start :" +
                    "startMillis=" + staMillis +
                    ", endMillis=" + endMillis +
                    ", insertToTotal=" + insertToTotal);
        }
        long start = System.currentTimeMillis();
        // Runs on the query thread through its callers, not on the main thread.
        List<AppUsageRecord> newUsage = UsageQuery.getUsageRecordsByType(staMillis, endMillis, dataSource);
        List<AppUsageRecord> totalUsage = newUsage;
        // Older records are inserted at index 0, keeping usageList ordered from earliest range to
        // latest.
        if (insertToTotal) {
            if (usageList == null) {
                usageList = new ArrayList<>(newUsage);
            } else {
                usageList.addAll(0, newUsage);
            }
            totalUsage = usageList;
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debugWithTag(TAG, "generateChartDataInDay queryUsageWithWhiteList cost1:" + (System.currentTimeMillis() - start));
        }
        // With no records, two zero-length records at the first-install time and at now are added,
        // so the day span below runs from install to today.
        if (CollectionUtils.isEmpty(totalUsage)) {
            totalUsage.add(new AppUsageRecord(Long.valueOf(0L), TimeRangeUtil.parseFirstInstallMillis(), TimeRangeUtil.parseFirstInstallMillis(), 0L,
                    GetAwayApplication.getInstance().getPackageName(), false, "normal_use", false));
            totalUsage.add(new AppUsageRecord(Long.valueOf(0L), todayEnd, todayEnd, 0L,
                    GetAwayApplication.getInstance().getPackageName(), false, "normal_use", false));
        }
        // maxTime and minTime end up as the latest end and earliest start over all records; they
        // bound the days summarized below.
        long maxTime = Long.MIN_VALUE;
        long minTime = Long.MAX_VALUE;
        if (AppLog.isFileLogEnabled()) {
            AppLog.debugWithTag(TAG, "generateChartDataInDay queryUsageWithWhiteList cost2:" + (System.currentTimeMillis() - start));
        }
        Map<CalendarDay, List<AppUsageRecord>> dayData = new HashMap<>();
        for (AppUsageRecord u : totalUsage) {
            long startTime = u.getStartTime();
            long endTime = u.getEndTime();
            if (endTime > maxTime) {
                maxTime = endTime;
            }
            if (startTime < minTime) {
                minTime = startTime;
            }
            // endDate holds the day of the record's start and startDate the day of its end; equal
            // days keep the record whole.
            CalendarDay endDate = CalendarDay.from(new Date(startTime));
            CalendarDay startDate = CalendarDay.from(new Date(endTime));
            if (endDate.equals(startDate)) {
                List<AppUsageRecord> data = dayData.get(endDate);
                if (data == null) {
                    data = new ArrayList<>();
                }
                data.add(u);
                dayData.put(endDate, data);
            } else {
                // A record crossing midnight is split into a front part ending 1 ms before the
                // later day and a behind part starting at that day's start; only these two days
                // receive parts.
                AppUsageRecord front = u.clone();
                AppUsageRecord behind = u.clone();
                front.setEndTime(startDate.getDate().getTime() - 1);
                // Example: 23:50 to 00:20 lasting 30 min gives a front of 30 min − (20 min + 1 ms)
                // and a behind of 20 min.
                front.setDuringTime(u.getDuringTime() - (endTime - (startDate.getDate().getTime() - 1)));
                List<AppUsageRecord> data = dayData.get(endDate);
                if (data == null) {
                    data = new ArrayList<>();
                    dayData.put(endDate, data);
                }
                data.add(front);
                behind.setStartTime(startDate.getDate().getTime());
                behind.setDuringTime(endTime - startDate.getDate().getTime());
                List<AppUsageRecord> data2 = dayData.get(startDate);
                if (data2 == null) {
                    data2 = new ArrayList<>();
                    dayData.put(startDate, data2);
                }
                data2.add(behind);
            }
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debugWithTag(TAG, "generateChartDataInDay queryUsageWithWhiteList cost3:" + (System.currentTimeMillis() - start));
        }
        long lastDayTime;
        // A merged load rebuilds every day, so the old summaries are dropped and days are counted
        // back from now; a separate window counts back from its latest record.
        if (insertToTotal) {
            dayStats.clear();
            hourStats.clear();
            lastDayTime = todayEnd;
        } else {
            lastDayTime = maxTime;
        }
        // days covers every calendar day from the earliest start to the latest end, inclusive.
        int days = (int) TimeUtil.daysBetweenMillis(minTime, maxTime) + 1;
        for (int i = 0; i < days; i++) {
            // i = days − 1 gives lastDayTime's own day; each smaller i steps one day earlier, so
            // the loop walks from oldest to newest.
            CalendarDay date = CalendarDay.from(new Date(lastDayTime - (days - i - 1) * DAY_MILLISECOND));
            DimensionKey status = AppUsageRecord.summarizeUsages(dayData.get(date));
            dayStats.put(date, status);
            StringSubject<DataResult<List<AppUsageRecord>>> subject = dayObservables.get(date);
            if (subject == null) {
                // Double-checked creation under the fragment's lock matches the synchronized
                // getDayObservable, so both never create two subjects for one day.
                synchronized (this) {
                    subject = dayObservables.get(date);
                    if (subject == null) {
                        subject = StringSubject.create();
                    }
                    dayObservables.put(date, subject);
                }
            }
            // Every day in the span emits, days without records emitting an empty result, so
            // waiting pages and lists stop showing placeholders.
            subject.onNext(DataResult.ofNullable(dayData.get(date)));
        }
        if (insertToTotal) {
            // earliestTime is set only by merged loads, as maxTime minus the counted days.
            earliestTime = maxTime - days * DAY_MILLISECOND;
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debugWithTag(TAG, "generateChartDataInDay queryUsageWithWhiteList cost4:" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Loads the 30 days up to now (2,592,000,000 ms) into usageList after reading the source's
     * latest time into latestTime.
     */
    public final void loadLastMonth() {
        Long lastUsageTime = UsageQuery.getSourceTime(dataSource);
        // A null source time falls back to now.
        latestTime = lastUsageTime == null ? TimeUtil.now() : lastUsageTime.longValue();
        long end = todayEnd;
        // rangeStart is set before the load so later loadMoreData calls extend from this 30-day
        // start.
        rangeStart = end - 2592000000L;
        loadUsageRange(rangeStart, end, true);
    }

    /**
     * Asks for the span reaching 60 days back (5,184,000,000 ms), which loadMoreData merges with
     * the month already loaded.
     */
    public final void loadOlderData() {
        loadMoreData(5184000000L, new Callback2() {
            @Override
            public void call() {
            }
        });
    }

    /**
     * Loads records from todayEnd − time, either merging them with usageList or as a separate
     * 30-day window, on the query thread; callback3 runs on the main thread afterwards.
     */
    public final void loadMoreData(long time, final Callback2 callback3) {
        long startTimeMillis = todayEnd - time;
        // Nothing to do when that start is already covered.
        if (rangeStart <= startTimeMillis) {
            return;
        }
        // A negative start would come before the epoch, so the request is logged and dropped.
        if (startTimeMillis < 0) {
            new RuntimeException("generateChartDataInDayAsync error startMillis=" + startTimeMillis).printStackTrace();
            return;
        }
        long endTimeMillis1;
        boolean insertToTotal;
        // More than 60 days of gap from the merged range loads only the 30 days from the start,
        // not merged, leaving rangeStart unchanged.
        if (Math.abs(startTimeMillis - rangeStart) > 5184000000L) {
            endTimeMillis1 = 2592000000L + startTimeMillis;
            insertToTotal = false;
        } else {
            // Otherwise the gap is filled: the range from the new start to rangeStart is merged.
            // Example: rangeStart at now − 30 days and time of 60 days loads [now − 60 d, now − 30
            // d) and moves rangeStart to now − 60 d.
            endTimeMillis1 = rangeStart;
            rangeStart = startTimeMillis;
            insertToTotal = true;
        }
        final long staMillis = startTimeMillis;
        final long endMillis = endTimeMillis1;
        final boolean insert = insertToTotal;
        // The load runs on the query looper; the subscription goes into compositeDisposable so
        // onDestroy can cancel it.
        Observable.fromCallable(() -> loadRangeCallable(staMillis, endMillis, insert))
                .subscribeOn(AndroidSchedulers.from(queryHandler.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxSchedulers.wrap(new ReactiveObserver<Integer>() {
                    @Override
                    public void onNext(Integer object) {
                        callback3.call();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showError(R.string.load_more_data_error, e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Refreshes the white list cache and data source, loads the last month on the query thread,
     * then on the main thread asks for older data, rebuilds the pager at its last page and runs
     * afterLoad.
     */
    public final void loadDataAsync(final Callback2 afterLoad) {
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Caches are refreshed before loadLastMonth queries, so the new records already
                // reflect them.
                SystemWhiteListCache.refresh();
                UsageQuery.refreshUsageSource(dataSource);
                loadLastMonth();
                return "";
            }
        })
                .subscribeOn(AndroidSchedulers.from(queryHandler.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> loadOlderAndPass(o))
                .subscribe(RxSchedulers.wrap(new ReactiveObserver<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show(R.string.load_data_error_retry);
                    }

                    @Override
                    public void onNext(Object o) {
                        // A finished or detached activity gets no UI update.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            loadingBar.hide();
                            statisticsContainer.setVisibility(View.VISIBLE);
                            // The adapter is rebuilt so every page is created against the freshly
                            // filled caches.
                            pagerAdapter = new UsagePagerAdapter();
                            weekViewPager.setAdapter(pagerAdapter);
                            weekViewPager.setCurrentItem(pagerAdapter.getCount() - 1);
                            afterLoad.call();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can dispose it.
                        chartDisposable = d;
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Called in map on the main thread; loadOlderData only queues its work on the query thread and
     * returns at once.
     */
    private Object loadOlderAndPass(Object o) throws Exception {
        loadOlderData();
        return o;
    }

    /**
     * After a full reload the current week's days are shown.
     */
    private void onDataReady() {
        showCurrentWeek();
    }

    public final void showCurrentWeek() {
        setSelectedDays(TimeUtil.getWeekDays(today));
    }

    /**
     * Redraws the detail list for the current selection: the selected days when week paging has no
     * chosen day, otherwise the chosen day and hour.
     */
    public final void refreshCurrentView() {
        if (isShowInDay && selectIndex == -1) {
            setSelectedDays(selectedDays);
        } else {
            // Without a chosen day, the first selected day is used with the current hour.
            if (selectedDay == null) {
                loadDayAt(selectedDays.get(0), selectedHour);
            } else {
                loadDayAt(selectedDay, selectedHour);
            }
        }
    }
}
