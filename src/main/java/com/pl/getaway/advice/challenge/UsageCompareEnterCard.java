/*
 * Shows a card that compares today's phone usage with a baseline: either the stored reference
 * values of the active self-discipline challenge, or per-day averages over a basis range that the
 * user picks and that is kept in preferences. Attaching or refreshing calls bindData, which runs
 * computeUsage (averages and saved time) and then loadTarget (baseline, target and today's stats)
 * in an Rx chain. Results land in fields, and the observer hands them to applyData and starts the
 * animation. CompareRingAnimator then sets four rings and counts the numbers up on the handler
 * every 20 ms. The refreshing flag is set from scheduling until the last frame and blocks new
 * loads meanwhile, and loaded keeps the animation from starting before a load delivers.
 */
package com.pl.getaway.advice.challenge;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ldoublem.ringPregressLibrary.RingProgress;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.statistics.usage.SelectAppToShowActivity;
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsOfDayActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.db.statistics.DailyUsageStatistics;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.datepicker.DatePickerDialog;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.util.TimeRangeUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.Disposable;
import app.core.DimensionKey;
import app.core.TimeUtil;
import app.core.ApiService;
import app.core.UsageCompareBinding;
import io.reactivex.disposables.CompositeDisposable;
import app.core.ToastUtil;
import app.core.UsageQuery;
import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.ReactiveObserver;
import app.core.RunningTaskUtil;
import app.core.SystemWhiteListCache;
import app.core.DensityUtil;
import app.core.Observable;
import app.core.HandlerUtil;
import app.core.Analytics2;
import com.ldoublem.ringPregressLibrary.Ring;
import com.ldoublem.ringPregressLibrary.OnSelectRing;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 使用对照卡片
 */
public class UsageCompareEnterCard extends AbsFrameLayoutCard {
    /**
     * Start and end gradient colours as hex strings, one row per usage band: row 0 below 75
     * percent, row 1 from 75, row 2 from 90. At 100 and above the getters return a single red
     * instead, and every value is fed to Color.parseColor.
     */
    public static String[][] colorPairs = new String[][]{
            {"#009688", "#009EFD"},
            {"#FDA085", "#F6D365"},
            {"#F83600", "#F9D423"},
    };
    /**
     * Band edges used by getStartColor and getEndColor. Each one is an inclusive lower bound, so
     * exactly 75 already falls in the second band.
     */
    private static final int GRADIENT_THRESHOLD_1 = 75;
    private static final int GRADIENT_THRESHOLD_2 = 90;
    private static final int GRADIENT_THRESHOLD_3 = 100;

    /**
     * The context handed to initViews. Click handlers and dialogs cast it to BaseActivity, so
     * those paths need the card to sit in such an activity.
     */
    public Context context2;
    public UsageCompareBinding binding;
    public RingProgress usageRing, usageRingSecondary;
    public TextView usageTimeView;
    public TextView secondaryTimeView;
    public TextView percentView;
    /**
     * One listener shared by the rings, the percentage texts and the card itself, so a tap on any
     * of them goes through onCardClick.
     */
    public View.OnClickListener clickListener = this::onCardClick;

    // 数据
    public long averageUsageMillis;
    /**
     * Together with averageUsageMillis, these are per-day averages over the reference range. They
     * are recomputed on every computeUsage run and serve as baseline and target when no challenge
     * config exists.
     */
    public int averageUseAppTimes;
    public int averageUnlockTimes;
    /**
     * Baseline values the animator compares against: stamp is usage millis, rows is app usage
     * times and layers is unlock times. It is filled from baselineStats through applyData.
     */
    public DimensionKey challengeStats;
    /**
     * Today's values that the animator counts up to, filled from timeRange through applyData.
     */
    public DimensionKey todayStats;
    /**
     * Baseline built by loadTarget from the challenge config or from the averages; onNext passes
     * it to applyData as challengeStats.
     */
    public DimensionKey baselineStats;
    public DimensionKey timeRange;
    /**
     * Sum, over each day since the reference range ended, of the average usage minus that day's
     * usage. It is negative when recent days ran above average.
     */
    public long remainingMillis;
    public String compareLabel;
    public TargetSaver targetSaver;
    public SelfDisciplineChallengeConfig challengeConfig;
    /**
     * Set by setDisabled. It makes card taps do nothing and makes loadTarget skip loading.
     */
    public boolean disabled;

    /**
     * True from scheduleAnimation until the animator's last frame. While it is set, bindData and
     * scheduleAnimation return at once, so a running animation is not restarted by another
     * refresh.
     */
    public boolean refreshing = false;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view, and the animation frames run there.
     */
    public Handler handler = new Handler();

    /**
     * Day count passed to the per-day and per-app statistics screens.
     */
    public int displayDays = 3;
    /**
     * Holds the result of hasUsageAccess() from the latest bindData. When it is true, the
     * statistics layouts are hidden and a tap opens the usage-access settings guide.
     */
    public boolean missingUsagePermission;
    /**
     * Collects the subscriptions made by bindData so that detaching can cancel a load still in
     * flight.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public NumberFormat numberFormat = NumberFormat.getNumberInstance();
    /**
     * Cleared at the start of bindData and set only after a load delivers, so tryStartAnimation
     * cannot fire on half-updated fields.
     */
    public boolean loaded = false;

    /**
     * All three constructors go through initViews, so the layout and listeners exist however the
     * view is created.
     */
    public UsageCompareEnterCard(Context context) {
        super(context);
        initViews(context);
    }

    public UsageCompareEnterCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UsageCompareEnterCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Maps a percentage to the gradient's end colour. 100 or more gives red, 90 to below 100 gives
     * row 2, 75 to below 90 gives row 1, and 0 to below 75 gives row 0. A negative or NaN value
     * fails every test and falls through to black. For example, 80 returns colorPairs[1][1].
     */
    public static String getEndColor(double percent) {
        if (percent >= GRADIENT_THRESHOLD_3) {
            return "#E6421A";
        } else if (percent >= GRADIENT_THRESHOLD_2) {
            return colorPairs[2][1];
        } else if (percent >= GRADIENT_THRESHOLD_1) {
            return colorPairs[1][1];
        } else if (percent >= 0) {
            return colorPairs[0][1];
        }
        return "#000000";
    }

    /**
     * Uses the same banding as getEndColor but returns the first colour of each pair. So 95
     * percent yields colorPairs[2][0], and 100 yields the same red as the end colour.
     */
    public static String getStartColor(double percent) {
        if (percent >= GRADIENT_THRESHOLD_3) {
            return "#E6421A";
        } else if (percent >= GRADIENT_THRESHOLD_2) {
            return colorPairs[2][0];
        } else if (percent >= GRADIENT_THRESHOLD_1) {
            return colorPairs[1][0];
        } else if (percent >= 0) {
            return colorPairs[0][0];
        }
        return "#000000";
    }

    /**
     * Builds the label for a calculation basis type. With avg true, the last-week and
     * selected-range types show the stored start and end dates, or 0 when nothing was stored yet.
     * With avg false they show a fixed name, as the basis picker does. Unknown types get an error
     * label. The TYPE_ constants declared further down are compile-time constants, which is what
     * lets them serve as case labels here.
     */
    public static String getThresholdText(String type, boolean avg) {
        switch (type) {
            case TYPE_FROM_FIRST_CHALLENGE_START:
                return GetAwayApplication.getInstance().getString(R.string.usage_compare_threshold_first_challenge);
            case TYPE_FROM_CHALLENGE_START:
                return GetAwayApplication.getInstance().getString(R.string.usage_compare_threshold_last_challenge);
            case TYPE_FROM_LAST_WEEK:
                if (avg) {
                    return String.format(
                            GetAwayApplication.getInstance().getString(R.string.usage_compare_threshold_avg_duration),
                            TimeUtil.formatDate(PreferenceUtil.getLong(TYPE_FROM_SELECTED_START, 0)),
                            TimeUtil.formatDate(PreferenceUtil.getLong(TYPE_FROM_SELECTED_END, 0))
                    );
                } else {
                    return GetAwayApplication.getInstance().getString(R.string.usage_compare_threshold_last_7_days);
                }
            case TYPE_FROM_INSTALL:
                return GetAwayApplication.getInstance().getString(R.string.usage_compare_threshold_install);
            case TYPE_FROM_SELECT_DAY:
                if (avg) {
                    return String.format(
                            GetAwayApplication.getInstance().getString(R.string.usage_compare_threshold_avg_duration),
                            TimeUtil.formatDate(PreferenceUtil.getLong(TYPE_FROM_SELECTED_START, 0)),
                            TimeUtil.formatDate(PreferenceUtil.getLong(TYPE_FROM_SELECTED_END, 0))
                    );
                } else {
                    return GetAwayApplication.getInstance().getString(R.string.usage_compare_threshold_manual_selection);
                }
            default:
                return GetAwayApplication.getInstance().getString(R.string.usage_compare_threshold_error);
        }
    }

    /**
     * Opens the per-day statistics screen for the last displayDays days.
     */
    private void onCheckUsageOfDayClick(View view) {
        UsageStatisticsOfDayActivity.start(context2, true, displayDays);
    }

    private void onCheckUsageOfAppClick(View view) {
        SelectAppToShowActivity.launch(context2, true, displayDays, null);
    }

    /**
     * Disabled cards ignore taps. When the permission flag is set, a one-shot lifecycle listener
     * is registered before the settings guide opens. When the user returns and the activity
     * resumes, the card rebinds once and the listener unregisters itself. Otherwise the tap opens
     * the challenge screen.
     */
    private void onCardClick(View view) {
        if (disabled) return;
        if (missingUsagePermission) {
            ((BaseActivity) context2).addLifecycleListener(new BaseActivity.LifecycleListener() {
                @Override
                public void onResume() {
                    bindData();
                    ((BaseActivity) context2).removeLifecycleListener(this);
                }
            });
            SettingGuideHelper.openSettingFromView(view, SettingGuideHelper.getUsageAccessGuide());
            return;
        }
        SelfDisciplineChallengeActivity.start(context2);
    }

    /**
     * Posted by computeUsage after a late fill finally produced data. Clearing refreshing first
     * lets bindData run even if an animation was in progress.
     */
    private void onRefreshDelayed() {
        refreshing = false;
        bindData();
    }

    /**
     * 计算平均使用数据及已节省时长
     *
     * @return 空字符串
     * @throws Exception 异常
     */
    private String computeUsage() throws Exception {
        // Runs inside the Rx chain of bindData. It refreshes the whitelist cache, makes sure daily
        // rows exist and turns the stored basis type into a [dataStart, dataEnd] range. It then
        // averages the daily rows in that range and sums the saved time from dataEnd up to today.
        SystemWhiteListCache.refresh();
        // 获取参考使用数据
        int daysOfUsage;
        long dataStart;
        long dataEnd;
        // Midnight of the install day. The install basis and every fallback use the range from 0
        // up to this point, which is everything recorded before installation.
        long start = TimeUtil.getDayStartMillis(TimeRangeUtil.loadFirstInstallMillis());
        // 先确保每日数据全部统计
        boolean isFillEanbled = PreferenceUtil.getBoolean("main_tag_had_fill_daily_usage_statistics", false);
        if (!isFillEanbled) {
            DailyUsageStatistics.fillDailyUsageStatistics();
        }
        // 初始化选择的时间范围
        String type = PreferenceUtil.getString("main_tag_rescue_time_calculate_type", TYPE_FROM_INSTALL);
        // Each basis yields a range. Install gives 0 to the install day. The two challenge types
        // give the seven days before the calendar day on which the last or first challenge
        // started. Last week and a selected range use the stored start and end. An unknown type
        // gives 0 to 0.
        switch (type) {
            case TYPE_FROM_INSTALL:
                dataStart = 0;
                dataEnd = start;
                break;
            case TYPE_FROM_CHALLENGE_START:
                SelfDisciplineChallengeConfig selfDisciplineConfig = SelfDisciplineChallengeConfig.getLastSelfDisciplineChallengeConfig();
                // Without any challenge, a toast is shown and the install range is used, so the
                // card still has a baseline.
                if (selfDisciplineConfig == null) {
                    ToastUtil.show(R.string.usage_compare_enter_card_rescue_time_calculation_error);
                    dataStart = 0;
                    dataEnd = start;
                } else {
                    long startChallengeMillis = selfDisciplineConfig.startChallengeMillis;
                    CalendarDay calendarDay = CalendarDay.from(new Date(startChallengeMillis));
                    //在挑战开始前7天
                    dataStart = TimeUtil.addDays(calendarDay, -7).getDate().getTime();
                    dataEnd = CalendarDay.from(new Date(startChallengeMillis)).getDate().getTime();
                }
                break;
            case TYPE_FROM_FIRST_CHALLENGE_START:
                selfDisciplineConfig = SelfDisciplineChallengeConfig.getFirstSelfDisciplineChallengeConfig();
                if (selfDisciplineConfig == null) {
                    ToastUtil.show(R.string.usage_compare_enter_card_rescue_time_calculation_error);
                    dataStart = 0;
                    dataEnd = start;
                } else {
                    long startChallengeMillis = selfDisciplineConfig.startChallengeMillis;
                    CalendarDay calendarDay = CalendarDay.from(new Date(startChallengeMillis));
                    //在挑战开始前7天
                    dataStart = TimeUtil.addDays(calendarDay, -7).getDate().getTime();
                    dataEnd = CalendarDay.from(new Date(startChallengeMillis)).getDate().getTime();
                }
                break;
            case TYPE_FROM_SELECT_DAY:
            case TYPE_FROM_LAST_WEEK:
                dataStart = PreferenceUtil.getLong(TYPE_FROM_SELECTED_START, 0);
                dataEnd = PreferenceUtil.getLong(TYPE_FROM_SELECTED_END, 0);
                break;
            default:
                dataStart = 0;
                dataEnd = 0;
                break;
        }
        // The fields are reset before accumulating because they survive between runs, and a second
        // bindData must not add to the previous sums.
        List<DailyUsageStatistics> dataSavers = DailyUsageStatistics.getSaversByDate(dataStart, dataEnd);
        daysOfUsage = 0;
        remainingMillis = 0;
        averageUsageMillis = 0;
        averageUseAppTimes = 0;
        averageUnlockTimes = 0;
        if (!CollectionUtils.isEmpty(dataSavers)) {
            for (DailyUsageStatistics dailyUsageStatistics : dataSavers) {
                long totalMillis = dailyUsageStatistics.getTotalMillis();
                averageUsageMillis += totalMillis;
                long useAppTimes = dailyUsageStatistics.getUseAppTimes();
                averageUseAppTimes += useAppTimes;
                int unlockTimes = dailyUsageStatistics.getUnlockTimes();
                averageUnlockTimes += unlockTimes;
                // Only days with some activity count toward the divisor, so all-zero rows do not
                // pull the average down. Example: totals of 2 h, 4 h and 0 give daysOfUsage 2 and
                // an average of 3 h.
                if (totalMillis > 0 || useAppTimes > 0 || unlockTimes > 0) {
                    daysOfUsage += 1;
                }
            }
            if (daysOfUsage > 0) {
                averageUsageMillis /= daysOfUsage;
                averageUseAppTimes /= daysOfUsage;
                averageUnlockTimes /= daysOfUsage;
            }
            // Raising zero averages to 1 keeps the later percentage divisions by these baselines
            // away from zero when the range held rows but no activity.
            if (averageUsageMillis <= 0) {
                averageUsageMillis = 1;
            }
            if (averageUseAppTimes == 0) {
                averageUseAppTimes = 1;
            }
            if (averageUnlockTimes == 0) {
                averageUnlockTimes = 1;
            }
        } else {
            //若之前没有统计拿到，尝试重新统计一遍再获取
            if (isFillEanbled) {
                DailyUsageStatistics.fillDailyUsageStatistics();
                List<DailyUsageStatistics> newDataSavers = DailyUsageStatistics.getSaversByDate(dataStart, dataEnd);
                if (!CollectionUtils.isEmpty(newDataSavers)) {
                    HandlerUtil.postDelayed(this::onRefreshDelayed, 1000);
                }
            }
        }
        // 计算已节省时长
        List<DailyUsageStatistics> todayDataSavers = DailyUsageStatistics.getSaversByDate(dataEnd, TimeUtil.getTodayMillis());
        if (!CollectionUtils.isEmpty(todayDataSavers)) {
            for (DailyUsageStatistics todayDataSaver : todayDataSavers) {
                remainingMillis += averageUsageMillis - todayDataSaver.getTotalMillis();
            }
        }
        // The returned string carries no data. It only feeds flatMap into loadTarget, while the
        // real results stay in fields.
        return "";
    }

    /**
     * Picks which usage feeds todayStats once a challenge result arrives, and passes the result on
     * unchanged. A finished challenge uses the 24 hours after its end. A result without today's
     * usage falls back to midnight-to-now. Otherwise the result's own today usage is used.
     */
    private ChallengeScoreCalculator.ScoreResult resolveTimeRange(ChallengeScoreCalculator.ScoreResult scoreResult) throws Exception {
        if (challengeConfig.isFinish()) {
            // 重新计算时间范围
            long startTime = challengeConfig.endChallengeMillis;
            // 24 × 3600 × 1000 = 86,400,000 ms; the L suffix makes the product a long.
            long endTime = startTime + 24L * 3600 * 1000;
            timeRange = SelfDisciplineChallengeFragment2.computeAverageStats(UsageQuery.getUsageTimeline(startTime, endTime));
        } else if (scoreResult.todayUsage == null) {
            // 重新计算时间范围
            long startTime = TimeUtil.today().getDate().getTime();
            long endTime = TimeUtil.now();
            timeRange = SelfDisciplineChallengeFragment2.computeAverageStats(UsageQuery.getUsageTimeline(startTime, endTime));
        } else {
            timeRange = scoreResult.todayUsage;
        }
        return scoreResult;
    }

    /**
     * Second stage of the load. It fills targetSaver and baselineStats and returns a stream
     * holding one score result. bindData's observer reads the fields rather than that result.
     */
    private ApiService loadTarget(String lastValue) throws Exception {
        // A disabled card returns at once and leaves the baseline, target and today fields as they
        // were. applyData then skips null values, so the animation only starts if earlier loads
        // set them.
        if (disabled) {
            return Observable.just(new ChallengeScoreCalculator.ScoreResult());
        }
        // With a challenge, the baseline comes from the reference values stored in its config. The
        // target comes from the saved target, or from the config's targetMillis when none is
        // saved.
        if (challengeConfig != null) {
            // 设置参考对照值
            targetSaver = TargetSaver.getCurrentSelfDisciplineTarget(challengeConfig);
            if (targetSaver == null) {
                targetSaver = new TargetSaver();
                targetSaver.setSelfDisciplineMillis(challengeConfig.targetMillis);
            }
            baselineStats = new DimensionKey();
            baselineStats.stamp = challengeConfig.referenceUsageMillis;
            baselineStats.columns = challengeConfig.referencePunishTimes;
            baselineStats.rows = challengeConfig.referenceAppUsageTimes;
            baselineStats.layers = challengeConfig.referenceUnlockTimes;

        } else {
            // Without a challenge, the averages from computeUsage are the baseline and the average
            // usage also serves as the target, so the target ring measures today against that
            // average.
            baselineStats = new DimensionKey();
            baselineStats.stamp = averageUsageMillis;
            baselineStats.rows = averageUseAppTimes;
            baselineStats.layers = averageUnlockTimes;

            targetSaver = new TargetSaver();
            targetSaver.setSelfDisciplineMillis(averageUsageMillis);
        }

        // Both branches above leave targetSaver non-null, so this path is taken when there is no
        // challenge config. Today's stats then come straight from the usage timeline from midnight
        // to now.
        if (challengeConfig == null || targetSaver == null) {
            timeRange = SelfDisciplineChallengeFragment2.computeAverageStats(UsageQuery.getUsageTimeline(TimeUtil.today().getDate().getTime(), TimeUtil.now()));

            return Observable.just(new ChallengeScoreCalculator.ScoreResult());
        }
        // With a challenge, the score load decides today's stats through resolveTimeRange, which
        // writes timeRange before the result reaches onNext.
        return new ChallengeScoreCalculator().loadChallengeResult(challengeConfig, false)
                .map(this::resolveTimeRange);

    }

    /**
     * Constructing the animator reads targetSaver, challengeStats and todayStats at once, which is
     * why callers go through the null checks in tryStartAnimation. Pending frames are dropped
     * first so that only one animator posts to the handler. The first frame runs 200 ms later.
     */
    public void scheduleAnimation() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new CompareRingAnimator(), 200);
    }

    /**
     * Every field the animator dereferences must be set and the current load must be finished;
     * otherwise the call does nothing.
     */
    public void tryStartAnimation() {
        if (targetSaver != null && challengeStats != null && todayStats != null && loaded) {
            scheduleAnimation();
        }
    }

    public void initViews(Context context) {
        // Allows at most one fraction digit for the app and unlock percentages, so 33.333 is shown
        // as 33.3.
        numberFormat.setMaximumFractionDigits(1);
        // 获取UI
        this.context2 = context;
        binding = UsageCompareBinding.inflate(LayoutInflater.from(context), this, true);
        usageTimeView = binding.statisticsUseToday;
        secondaryTimeView = binding.statisticsUsePercent;
        usageRing = binding.statisticsUsePercentProcess;
        percentView = binding.statisticsDownPercent;
        usageRingSecondary = binding.statisticsOldPercentProcess;
        // The update button clears the query cache before rebinding, so the next load reads fresh
        // usage data rather than cached results.
        findViewById(R.id.update).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UsageQuery.clearCache();
                bindData();
                Analytics2.onEvent("click_statistic_card_update");
            }
        });
        findViewById(R.id.help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideUtil.showGuideDialogWithLinks((BaseActivity) context2, context2.getString(R.string.app_category_type_usage_statistics), context2.getString(R.string.usage_statistics_help_text), context2.getString(R.string.query_word_usage));
            }
        });
        findViewById(R.id.statistics_already_rescue_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Explains the saved time. The neutral button's text offers to change the basis,
                // and the onCancel callback opens the basis picker.
                DialogUtil.showSimpleDialogFromActivity((BaseActivity) context2, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return context2.getString(R.string.confirm);
                    }

                    @Override
                    public void onCancel() {
                        showCalculationBasisDialog();
                    }

                    @Override
                    public String getNeutralText() {
                        return context2.getString(R.string.usage_compare_enter_card_modify_calculation_basis);
                    }

                    @Override
                    public String getTitle() {
                        return context2.getString(R.string.already_rescue_time);
                    }

                    @Override
                    public String getMessage() {
                        // The message shows the basis in its averaged form, with dates for the
                        // range-based types. It also shows the average usage, converted from
                        // millis to whole seconds for formatting.
                        String type = PreferenceUtil.getString("main_tag_rescue_time_calculate_type", TYPE_FROM_INSTALL);
                        return String.format(getContext().getString(R.string.usage_compare_enter_card_result_reference_only),
                                getThresholdText(type, true),
                                TimeUtil.formatShortDuration((int) (averageUsageMillis / 1000))
                        );
                    }
                });
            }
        });
        binding.statisticsOldPercentProcess.setOnClickListener(clickListener);
        binding.statisticsUsePercentProcess.setOnClickListener(clickListener);
        binding.statisticsUsePercent.setOnClickListener(clickListener);
        binding.statisticsDownPercent.setOnClickListener(clickListener);
        binding.statisticsUseToday.setOnClickListener(clickListener);
        setOnClickListener(clickListener);
        setOnClickListener(clickListener);
        findViewById(R.id.check_usage_of_day).setOnClickListener(this::onCheckUsageOfDayClick);
        findViewById(R.id.check_usage_of_app).setOnClickListener(this::onCheckUsageOfAppClick);
        // Pulls the ring area up so the rings cover part of the background. With a screen 1080 px
        // wide, clipBgH is 313.2 and the top margin becomes −(313.2 / 3 / 2) = −52 px.
        double clipBgW = DensityUtil.getScreenWidth(DensityUtil.findActivityFromView(this));
        //计算需要让圆环覆盖掉圆环背景的margin
        double clipBgH = clipBgW * 0.29;
        ((RelativeLayout.LayoutParams) binding.statisticsUsageLayout.getLayoutParams()).topMargin = -(int) (clipBgH / 3.0 / 2.0);
    }

    /**
     * Each attach reloads the data, so a card scrolled back into view shows current figures.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    /**
     * Detaching cancels the in-flight load and all pending animation frames, and clears
     * refreshing. Without that reset, a later attach would find refreshing still set and bindData
     * would skip loading.
     */
    @Override
    public void onDetachedFromWindow() {
        disposables.clear();
        handler.removeCallbacksAndMessages(null);
        refreshing = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void refresh() {
        bindData();
    }

    public void setTitle(String title) {
        binding.statisticsTitle.setText(title);
    }

    /**
     * Entry point for a load. It returns early in the layout editor and while an animation runs.
     * Otherwise it resets loaded, checks the permission, picks the title and comparison label and
     * shows placeholder texts. It then starts the chain computeUsage → loadTarget, whose observer
     * pushes the fields into applyData and starts the animation.
     */
    public void bindData() {
        if (isInEditMode()) {
            return;
        }
        if (refreshing) {
            return;
        }
        loaded = false;
        AppDataRefresher.ensureInitialized();
        // onCardClick reads this stored value later to choose between the settings guide and the
        // challenge screen.
        missingUsagePermission = RunningTaskUtil.getInstance().hasUsageAccess();

        if (missingUsagePermission) {
            binding.statisticsTitle.setText(R.string.card_usage_statistics_title);
            binding.statisticsTodayTitleLayout.setVisibility(GONE);
            binding.statisticsTodayLayout.setVisibility(GONE);
            binding.statisticsUsageLayout.setVisibility(GONE);
            binding.statisticsTodaySecondLineLayout.setVisibility(GONE);
            binding.statisticsTodaySecondLineTitleLayout.setVisibility(GONE);
            binding.statisticsAlreadyRescue.setText(R.string.usage_compare_enter_card_no_usage_permission);
            binding.statisticsAlreadyRescueTitle.setText(R.string.usage_compare_enter_card_click_to_get_permission);
            return;
        } else {
            binding.statisticsTodayTitleLayout.setVisibility(VISIBLE);
            binding.statisticsTodayLayout.setVisibility(VISIBLE);
            binding.statisticsUsageLayout.setVisibility(VISIBLE);
            binding.statisticsTodaySecondLineLayout.setVisibility(VISIBLE);
            binding.statisticsTodaySecondLineTitleLayout.setVisibility(VISIBLE);
        }
        // The config is fetched only while the field is null, so once a challenge is found it
        // stays in use for the life of this view.
        if (challengeConfig == null) {
            challengeConfig = SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig();
        }
        if (challengeConfig == null) {
            compareLabel = GetAwayApplication.getInstance().getString(R.string.usage_compare_vs_before_install);
            binding.statisticsTitle.setText(R.string.card_usage_statistics_title);
        } else {
            compareLabel = GetAwayApplication.getInstance().getString(R.string.usage_compare_vs_before_challenge);
            binding.statisticsTitle.setText(R.string.card_usage_statistics_self_discipline_title);
        }

        binding.statisticsAlreadyRescue.setText(R.string.usage_compare_enter_card_calculating);
        binding.statisticsUseToday.setText(R.string.usage_compare_enter_card_calculating);
        binding.statisticsUnlockTimesPercent.setText(R.string.usage_compare_enter_card_calculating);
        binding.statisticsAppTimesPercent.setText(R.string.usage_compare_enter_card_calculating);
        binding.statisticsUsePercent.setText(R.string.usage_compare_enter_card_calculating);
        binding.statisticsDownPercent.setText(R.string.usage_compare_enter_card_calculating);

        binding.statisticsAlreadyRescueTitle.setText(R.string.already_rescue_time);
        binding.statisticsUseTodayTitle.setText(R.string.usage_compare_enter_card_today_used);
        binding.statisticsUnlockTimesTitle.setText(R.string.usage_compare_enter_card_unlock_phone_times);
        binding.statisticsAppTimesTitle.setText(R.string.usage_compare_enter_card_app_usage_times);
        binding.statisticsUsePercentTitle.setText(context2.getString(R.string.usage_compare_enter_card_target_remaining));
        binding.statisticsDownPercentTitle.setText(compareLabel);
        // retry(1) resubscribes once after an error, which reruns computeUsage and loadTarget from
        // the start. A second failure reaches onError and shows a toast.
        Observable.fromCallable(this::computeUsage)
                .flatMap(this::loadTarget)
                .compose(RxSchedulers.applySchedulers())
                .retry(1).subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<ChallengeScoreCalculator.ScoreResult>() {
                    @Override
                    public void onNext(ChallengeScoreCalculator.ScoreResult scoreResult) {
                        // applyData runs before loaded is set, so its own tryStartAnimation call
                        // does nothing here. The call right after, made with loaded true, is the
                        // one that starts the animation.
                        applyData(challengeConfig, targetSaver, baselineStats, timeRange);
                        loaded = true;
                        tryStartAnimation();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onDetachedFromWindow cancel it.
                        disposables.add(d);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Stops any animation and restores the placeholders without starting a new load. A following
     * bindData is then not blocked by refreshing.
     */
    public void resetLoading() {
        refreshing = false;
        handler.removeCallbacksAndMessages(null);
        binding.statisticsAlreadyRescue.setText(R.string.usage_compare_enter_card_calculating);
        binding.statisticsUseToday.setText(R.string.usage_compare_enter_card_calculating);
        binding.statisticsUnlockTimesPercent.setText(R.string.usage_compare_enter_card_calculating);
        binding.statisticsAppTimesPercent.setText(R.string.usage_compare_enter_card_calculating);
        binding.statisticsUsePercent.setText(R.string.usage_compare_enter_card_calculating);
        binding.statisticsDownPercent.setText(R.string.usage_compare_enter_card_calculating);
    }

    /**
     * Hides the entry arrow and the divider. The flag also stops taps and loading.
     */
    public void setDisabled() {
        disabled = true;
        binding.statisticsGo.setVisibility(GONE);
        binding.divider.setVisibility(GONE);
    }

    /**
     * 设置数据
     *
     * @param cfg 自律挑战配置
     * @param saver 自律挑战目标
     * @param c 参考使用数据
     * @param a 今日使用数据
     */
    public void applyData(SelfDisciplineChallengeConfig cfg, TargetSaver saver, DimensionKey c, DimensionKey a) {
        // Only non-null arguments overwrite the fields, so a caller can update one part and keep
        // the rest. The animation is then attempted with whatever is set.
        if (cfg != null) {
            challengeConfig = cfg;
        }
        if (saver != null) {
            targetSaver = saver;
        }
        if (c != null) {
            challengeStats = c;
        }
        if (a != null) {
            todayStats = a;
        }
        tryStartAnimation();
    }

    /**
     * Preference values for the calculation basis. The last two are preference keys that hold the
     * selected range's start and end millis.
     */
    private static final String TYPE_FROM_FIRST_CHALLENGE_START = "type_from_first_challenge_start";
    private static final String TYPE_FROM_CHALLENGE_START = "type_from_challenge_start";
    private static final String TYPE_FROM_LAST_WEEK = "type_from_last_week";
    private static final String TYPE_FROM_INSTALL = "type_from_install";
    private static final String TYPE_FROM_SELECT_DAY = "type_from_select_day";
    private static final String TYPE_FROM_SELECTED_START = "main_tag_rescue_time_calculate_start";
    private static final String TYPE_FROM_SELECTED_END = "main_tag_rescue_time_calculate_end";

    /**
     * Offers the five bases in a single-choice dialog with the stored one preselected. Nothing is
     * written until a choice passes validateSelection.
     */
    public void showCalculationBasisDialog() {
        String[] types = new String[]{
                TYPE_FROM_INSTALL,
                TYPE_FROM_FIRST_CHALLENGE_START,
                TYPE_FROM_CHALLENGE_START,
                TYPE_FROM_LAST_WEEK,
                TYPE_FROM_SELECT_DAY,
        };
        CharSequence[] sequences = new CharSequence[5];
        String currentType = PreferenceUtil.getString("main_tag_rescue_time_calculate_type", TYPE_FROM_INSTALL);
        // Index 0 (install) stays selected when the stored value matches none of the types.
        int selectedIndex = 0;
        for (int i = 0; i < types.length; i++) {
            String type = types[i];
            if (TextUtils.equals(currentType, type)) {
                selectedIndex = i;
            }
            sequences[i] = getThresholdText(type, false);
        }

        int finalSelectedIndex = selectedIndex;
        DialogUtil.showSingleChoiceDialog(((AppCompatActivity) DensityUtil.findActivity(getContext())), new DialogUtil.SingleChoiceCallback() {
            @Override
            public void onItemChecked(int position, boolean isChecked) {

            }

            @Override
            public int getSelectedIndex() {
                return finalSelectedIndex;
            }

            @Override
            public boolean validateSelection(int position) {
                // Each accepted choice writes the type and calls refresh, which is skipped while
                // an animation still runs. The challenge types are refused with false when no
                // challenge exists. The date-range type returns true at once and writes its type
                // and dates only later, when the picker delivers both days.
                switch (types[position]) {
                    case TYPE_FROM_INSTALL:
                        PreferenceUtil.putString("main_tag_rescue_time_calculate_type", types[position]);
                        refresh();
                        break;
                    case TYPE_FROM_SELECT_DAY:
                        // The picker starts on the last seven days, and its limits run from the
                        // install day to today.
                        DatePickerDialog.showDatePickerDialog(((BaseActivity) DensityUtil.findActivity(getContext())), TimeUtil.addDays(TimeUtil.today(), -7), TimeUtil.addDays(TimeUtil.today(), 0), CalendarDay.from(new Date(TimeRangeUtil.loadFirstInstallMillis())), TimeUtil.addDays(TimeUtil.today(), 0), new DatePickerDialog.OnDateRangeSelectListener() {
                            @Override
                            public void onDateRangeSelected(CalendarDay startCalDay, CalendarDay endCalDay) {
                                // A missing start or end day is rejected with a toast and nothing
                                // is stored, so the previous basis stays.
                                if (startCalDay == null || endCalDay == null) {
                                    ToastUtil.show(R.string.usage_compare_enter_card_time_range_at_least_2_days);
                                    return;
                                }
                                PreferenceUtil.putString("main_tag_rescue_time_calculate_type", types[position]);
                                PreferenceUtil.putLong(TYPE_FROM_SELECTED_START, startCalDay.getDate().getTime());
                                PreferenceUtil.putLong(TYPE_FROM_SELECTED_END, endCalDay.getDate().getTime());
                                refresh();
                            }
                        });
                        break;
                    case TYPE_FROM_CHALLENGE_START:
                        SelfDisciplineChallengeConfig selfDisciplineConfig = SelfDisciplineChallengeConfig.getLastSelfDisciplineChallengeConfig();
                        if (selfDisciplineConfig == null) {
                            ToastUtil.show(R.string.usage_compare_enter_card_no_challenge_yet);
                            return false;
                        }
                        PreferenceUtil.putString("main_tag_rescue_time_calculate_type", types[position]);
                        refresh();
                        break;
                    case TYPE_FROM_LAST_WEEK:
                        PreferenceUtil.putString("main_tag_rescue_time_calculate_type", types[position]);
                        // Stores today minus seven days through today as the range, so
                        // computeUsage handles this type exactly like a manually chosen range.
                        PreferenceUtil.putLong(TYPE_FROM_SELECTED_START, TimeUtil.addDays(TimeUtil.today(), -7).getDate().getTime());
                        PreferenceUtil.putLong(TYPE_FROM_SELECTED_END, TimeUtil.addDays(TimeUtil.today(), 0).getDate().getTime());
                        refresh();
                        break;
                    case TYPE_FROM_FIRST_CHALLENGE_START:
                        selfDisciplineConfig = SelfDisciplineChallengeConfig.getFirstSelfDisciplineChallengeConfig();
                        if (selfDisciplineConfig == null) {
                            ToastUtil.show(R.string.usage_compare_enter_card_no_challenge_yet);
                            return false;
                        }
                        PreferenceUtil.putString("main_tag_rescue_time_calculate_type", types[position]);
                        refresh();
                        break;
                }
                return true;
            }

            @Override
            public String getNegativeText() {
                return context2.getString(R.string.cancel);
            }

            @Override
            public String getPositiveText() {
                return context2.getString(R.string.confirm);
            }

            @Override
            public String getTitle() {
                return context2.getString(R.string.usage_compare_enter_card_modify_calculation_basis);
            }

            @Override
            public CharSequence[] getItems() {
                return sequences;
            }
        });
    }

    /**
     * One animation run. Its fields fix the final values and steps at construction, and the
     * constructor sets the rings. Each run call advances every counter by one step and reposts
     * itself until all counters have reached their end.
     */
    public class CompareRingAnimator implements Runnable {
        public long shownAppUsageTimes, shownUnlockTimes, shownRescueHours, shownRescueMinutes;
        public long shownTodayHours, shownTodayMinutes, shownTargetPercent, shownUsagePercent;
        public double shownTargetFraction, shownUsageFraction;

        // 目标时长
        public long targetHours = targetSaver.getSelfDisciplineMillis() / (1000L * 60 * 60);
        public long targetMinutes = (targetSaver.getSelfDisciplineMillis() - targetHours * (1000L * 60 * 60)) / (1000L * 60);

        //参考线时间
        public long referenceHours = challengeStats.stamp / (1000L * 60 * 60);
        public long referenceMinutes = (challengeStats.stamp - referenceHours * (1000L * 60 * 60)) / (1000L * 60);

        //今日已用时间
        public long todayHours = todayStats.stamp / (1000L * 60 * 60);
        public long todayMinutes = (todayStats.stamp - todayHours * (1000L * 60 * 60)) / (1000L * 60);

        // 已节省时间
        public long rescueHours = (remainingMillis) / (1000L * 60 * 60);
        public long rescueMinutes = (remainingMillis - rescueHours * (1000L * 60 * 60)) / (1000L * 60);

        /**
         * Larger totals use larger steps so counting finishes in fewer frames. App usage of 120
         * times steps by 3; anything below 80 steps by 1.
         */
        public long unlockStep = todayStats.layers > 60 ? 3 : 2;
        public long appUsageTimesStep = todayStats.rows / 40 > 0 ? (todayStats.rows / 40) : 1;

        // 是否超出目标
        public boolean exceedTarget;
        public double targetPercent;
        public double appUsageTimesPercent;
        public double unlockPercent;
        public double usagePercent;

        // 计数步长
        public long targetPercentStep;
        public long usagePercentStep;
        public double fractionStep;
        public long todayMinuteStep;
        public long rescueMinuteStep;

        public String targetStartColor, targetEndColor, todayColor, rescueColor, usageStartColor, usageEndColor,
                appUsageTimesStartColor, appUsageTimesEndColor, unlockStartColor, unlockEndColor;

        public CompareRingAnimator() {
            // Target percent is today's distance from the target as a share of the target, capped
            // at 999. Example: with a 2 h target, 1.5 h used gives 25 percent left, and 3 h used
            // sets exceedTarget with 50 percent over.
            exceedTarget = targetSaver.getSelfDisciplineMillis() < todayStats.stamp;
            targetPercent = Math.min(999.0, (double) (exceedTarget ? (todayStats.stamp - targetSaver.getSelfDisciplineMillis()) : (targetSaver.getSelfDisciplineMillis() - todayStats.stamp)) * 100.0 / targetSaver.getSelfDisciplineMillis());
            // Today's counts relative to the baseline. A zero baseline makes these infinite, which
            // is caught before the rings are built.
            appUsageTimesPercent = (double) todayStats.rows * 100.0 / challengeStats.rows;
            unlockPercent = (double) todayStats.layers * 100.0 / challengeStats.layers;
            usagePercent = Math.min(999.0, (double) todayStats.stamp * 100.0 / challengeStats.stamp);
            // Steps of percent/40 + 1 reach the value in about 40 frames or fewer; for example,
            // 250 percent steps by 7.
            targetPercentStep = (long) (Math.abs(targetPercent) / 40.0d + 1);
            usagePercentStep = (long) (Math.abs(usagePercent) / 40.0d + 1);
            fractionStep = 0.1d;
            todayMinuteStep = todayMinutes > 40 ? 2 : 1;
            rescueMinuteStep = rescueMinutes > 40 ? 2 : 1;

            // The target colour is banded on the share used. With 25 percent left it uses 75,
            // which is the second colour row. Going over the target always gives red.
            targetStartColor = getStartColor(exceedTarget ? 100.0 : (100 - targetPercent));
            targetEndColor = getEndColor(exceedTarget ? 100.0 : (100 - targetPercent));
            todayColor = targetStartColor;
            // A negative saving is drawn red, and anything else uses the first end colour.
            rescueColor = getEndColor(remainingMillis < 0 ? 100 : 0);
            usageStartColor = getStartColor(usagePercent);
            usageEndColor = getEndColor(usagePercent);
            appUsageTimesStartColor = getStartColor(appUsageTimesPercent);
            appUsageTimesEndColor = getEndColor(appUsageTimesPercent);
            unlockStartColor = getStartColor(unlockPercent);
            unlockEndColor = getEndColor(unlockPercent);

            // Each ring gets a 270-degree arc and one Ring entry, whose value is the percentage
            // cut to 100 and truncated to an int.
            usageRing.setSweepAngle(270);
            usageRing.k(true, getResources().getColor(R.color.new_ui_divider));
            usageRing.setCorner(true);
            usageRing.setOnSelectRing(new OnSelectRing() {
            });
            List<Ring> usageList = new ArrayList<>();
            Ring usageStartRing = new Ring(
                    Math.min(100, (int) targetPercent),
                    "",
                    "",
                    Color.parseColor(targetStartColor),
                    Color.parseColor(targetEndColor)
            );
            usageList.add(usageStartRing);
            usageRing.j(usageList, 1000);

            //对比环
            usageRingSecondary.setSweepAngle(270);
            usageRingSecondary.k(true, getResources().getColor(R.color.new_ui_divider));
            usageRingSecondary.setCorner(true);
            usageRingSecondary.setOnSelectRing(new OnSelectRing() {
            });
            // Infinite ratios are replaced by 999 before the ring is built and before the counters
            // use them as end values.
            if (Double.isInfinite(usagePercent)) {

                usagePercent = 999;
            }
            List<Ring> usageSecondList = new ArrayList<>();
            Ring usageSecondRing = new Ring(
                    Math.min(100, (int) usagePercent),
                    "",
                    "",
                    Color.parseColor(usageStartColor),
                    Color.parseColor(usageEndColor)
            );
            usageSecondList.add(usageSecondRing);
            usageRingSecondary.j(usageSecondList, 1000);

            binding.statisticsAppTimesPercentProcess.setSweepAngle(270);
            binding.statisticsAppTimesPercentProcess.k(true, getResources().getColor(R.color.new_ui_divider));
            binding.statisticsAppTimesPercentProcess.setCorner(true);
            binding.statisticsAppTimesPercentProcess.setOnSelectRing(new OnSelectRing() {
            });
            if (Double.isInfinite(appUsageTimesPercent)) {

                appUsageTimesPercent = 999;
            }
            List<Ring> usageTimesList = new ArrayList<>();
            Ring usageTimesRing = new Ring(
                    Math.min(100, (int) appUsageTimesPercent),
                    "",
                    "",
                    Color.parseColor(appUsageTimesStartColor),
                    Color.parseColor(appUsageTimesEndColor)
            );
            usageTimesList.add(usageTimesRing);
            binding.statisticsAppTimesPercentProcess.j(usageTimesList, 1000);

            binding.statisticsUnlockTimesProcess.setSweepAngle(270);
            binding.statisticsUnlockTimesProcess.k(true, getResources().getColor(R.color.new_ui_divider));
            binding.statisticsUnlockTimesProcess.setCorner(true);
            binding.statisticsUnlockTimesProcess.setOnSelectRing(new OnSelectRing() {
            });
            if (Double.isInfinite(unlockPercent)) {

                unlockPercent = 999;
            }
            List<Ring> unlockTimesList = new ArrayList<>();
            Ring unlockTimesRing = new Ring(
                    Math.min(100, (int) unlockPercent),
                    "",
                    "",
                    Color.parseColor(unlockStartColor),
                    Color.parseColor(unlockEndColor)
            );
            unlockTimesList.add(unlockTimesRing);
            binding.statisticsUnlockTimesProcess.j(unlockTimesList, 1000);
        }

        @Override
        public void run() {
            // 所有计数都到达终值时结束动画
            boolean finished;
            // finished starts from the first counter's state, and any counter not yet clamped
            // turns it false. So the run stops only in a frame where every counter hit its end. A
            // counter equal to its end is not clamped yet, so one more frame follows.
            shownTodayHours += 1;
            if (shownTodayHours > todayHours) {
                shownTodayHours = todayHours;
                finished = true;
            } else {
                finished = false;
            }
            shownTodayMinutes += todayMinuteStep;
            if (shownTodayMinutes > todayMinutes) {
                shownTodayMinutes = todayMinutes;
            } else {
                finished = false;
            }
            shownRescueHours += 1;
            if (shownRescueHours > rescueHours) {
                shownRescueHours = rescueHours;
            } else {
                finished = false;
            }
            shownRescueMinutes += rescueMinuteStep;
            if (shownRescueMinutes > rescueMinutes) {
                shownRescueMinutes = rescueMinutes;
            } else {
                finished = false;
            }
            // Without a challenge, the target counters stay at zero and never hold the animation
            // back.
            if (challengeConfig != null) {
                shownTargetPercent += targetPercentStep;
                if (shownTargetPercent > targetPercent) {
                    shownTargetPercent = (long) targetPercent;
                } else {
                    finished = false;
                }
                // The fraction counter adds 0.1 per frame up to the decimal part of the percentage
                // and is shown as a single digit. For 37.6 percent the display reaches 37 and then
                // .6.
                shownTargetFraction += fractionStep;
                if (shownTargetFraction > targetPercent - (long) targetPercent) {
                    shownTargetFraction = targetPercent - (long) targetPercent;
                } else {
                    finished = false;
                }
            } else {
                shownTargetPercent = 0;
                shownTargetFraction = 0.0;
            }
            shownUsagePercent += usagePercentStep;
            if (shownUsagePercent > usagePercent) {
                shownUsagePercent = (long) usagePercent;
            } else {
                finished = false;
            }
            shownUsageFraction += fractionStep;
            if (shownUsageFraction > usagePercent - (long) usagePercent) {
                shownUsageFraction = usagePercent - (long) usagePercent;
            } else {
                finished = false;
            }
            shownAppUsageTimes += appUsageTimesStep;
            if (shownAppUsageTimes > todayStats.rows) {
                shownAppUsageTimes = todayStats.rows;
            } else {
                finished = false;
            }
            shownUnlockTimes += unlockStep;
            if (shownUnlockTimes > todayStats.layers) {
                shownUnlockTimes = todayStats.layers;
            } else {
                finished = false;
            }
            // Hours are left out when zero, so under an hour only minutes appear. The nested big
            // tags enlarge the numbers.
            usageTimeView.setText(Html.fromHtml("<font size=33 color=\"" + todayColor + "\">"
                    + (shownTodayHours == 0 ? "" : ("<b><big><big><big><big><big>" + shownTodayHours + "</big></big></big></big></big></b>" + context2.getString(R.string.usage_compare_hour_suffix) + " "))
                    + "<b><big><big><big><big><big>" + shownTodayMinutes + "</big></big></big></big></big></b>" + context2.getString(R.string.usage_compare_minute_suffix) + "</font>"));
            binding.statisticsUseTodayTitle.setText(R.string.usage_compare_enter_card_today_used);
            // Above 1000 hours of saving, the numbers get one size step less.
            if (Math.abs(shownRescueHours) > (1000L)) {
                binding.statisticsAlreadyRescue.setText(Html.fromHtml("<font size=33 color=\"" + rescueColor + "\">"
                        + (shownRescueHours == 0 ? "" : ("<b><big><big><big><big>" + shownRescueHours + "</big></big></big></big></b>" + context2.getString(R.string.usage_compare_hour_suffix) + " "))
                        + "<b><big><big><big><big>" + shownRescueMinutes + "</big></big></big></big></b>" + context2.getString(R.string.usage_compare_minute_suffix) + "</font>"));
            } else {
                binding.statisticsAlreadyRescue.setText(Html.fromHtml("<font size=33 color=\"" + rescueColor + "\">"
                        + (shownRescueHours == 0 ? "" : ("<b><big><big><big><big><big>" + shownRescueHours + "</big></big></big></big></big></b>" + context2.getString(R.string.usage_compare_hour_suffix) + " "))
                        + "<b><big><big><big><big><big>" + shownRescueMinutes + "</big></big></big></big></big></b>" + context2.getString(R.string.usage_compare_minute_suffix) + "</font>"));
            }
            binding.statisticsAlreadyRescueTitle.setText(R.string.already_rescue_time);
            // With a challenge, the text shows the target percentage over the target duration.
            // Without one, it shows the zero counters over a separator and a note that no
            // challenge is set.
            if (challengeConfig != null) {
                secondaryTimeView.setText(Html.fromHtml("<br/><font size=33 color=\"" + targetStartColor + "\"><b><big><big><big>"
                        + shownTargetPercent + "." + (int) (shownTargetFraction * 10) + "</big></big></big></b>%</font><br/>/" + (targetHours == 0 ? "" : (targetHours + context2.getString(R.string.usage_compare_hour_suffix) + " ")) + targetMinutes + context2.getString(R.string.usage_compare_minute_suffix)));
                binding.statisticsUsePercentTitle.setText(exceedTarget ? context2.getString(R.string.usage_compare_exceed_target) : context2.getString(R.string.usage_compare_target_remaining));
            } else {
                secondaryTimeView.setText(Html.fromHtml("<br/><font size=33 color=\"" + targetStartColor + "\"><b><big><big><big>"
                        + shownTargetPercent + "." + (int) (shownTargetFraction * 10) + "</big></big></big></b>%</font><br/>/" + context2.getString(R.string.usage_compare_time_separator)));
                binding.statisticsUsePercentTitle.setText(R.string.usage_compare_enter_card_not_set_challenge_yet);
            }
            percentView.setText(Html.fromHtml("<br/><font size=33 color=\"" + usageStartColor + "\"><b><big><big><big>"
                    + shownUsagePercent + "." + (int) (shownUsageFraction * 10) + "</big></big></big></b>%</font><br/>/" + (referenceHours == 0 ? "" : (referenceHours + context2.getString(R.string.usage_compare_hour_suffix) + " ")) + referenceMinutes + context2.getString(R.string.usage_compare_minute_suffix)));
            binding.statisticsDownPercentTitle.setText(compareLabel);
            // The percentage under the count is guarded against a zero baseline and printed with
            // at most one fraction digit.
            binding.statisticsAppTimesPercent.setText(Html.fromHtml("<br/><font size=33 color=\"" + appUsageTimesStartColor + "\"><b><big><big><big>" + shownAppUsageTimes + "</big></big></big></b>"
                    + context2.getString(R.string.usage_compare_times_suffix) + "</font><br/>/" + numberFormat.format((challengeStats.rows == 0 ? 0 : (shownAppUsageTimes * 100 / ((double) challengeStats.rows)))) + "%"));
            binding.statisticsAppTimesTitle.setText(String.format(context2.getString(R.string.usage_compare_app_usage_times_format), compareLabel, challengeStats.rows));
            binding.statisticsUnlockTimesPercent.setText(Html.fromHtml("<br/><font size=33 color=\"" + unlockStartColor + "\"><b><big><big><big>" + shownUnlockTimes + "</big></big></big></b>"
                    + context2.getString(R.string.usage_compare_times_suffix) + "</font><br/>/" + numberFormat.format((challengeStats.layers == 0 ? 0 : (shownUnlockTimes * 100 / ((double) challengeStats.layers)))) + "%"));
            binding.statisticsUnlockTimesTitle.setText(String.format(context2.getString(R.string.usage_compare_unlock_times_format), compareLabel, challengeStats.layers));

            // The last frame clears refreshing so bindData can run again; otherwise the next frame
            // follows in 20 ms.
            if (finished) {
                refreshing = false;
            } else {
                handler.postDelayed(this, 20);
            }
        }
    }

}
