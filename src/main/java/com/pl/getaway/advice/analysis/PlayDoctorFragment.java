/*
 * Builds a phone-usage diagnosis for a range of days and renders it as charts, metric rows and
 * advice tips. onCreateView reads thresholds from preferences and picks the day range, then
 * loadData runs a background chain: loadInstalledApps, buildAppCategories and applyCategories.
 * applyCategories calls loadDayUsages, which builds one DayUsage per day and classifies its
 * timeline. It then calls setDayUsages to fold every day into the fragment's aggregate fields,
 * using sample data instead when hasAnyData says so. On the main thread, refreshContent clears the
 * containers and rebuilds every section from those fields, so the sections must only be drawn
 * after setDayUsages has run.
 */
package com.pl.getaway.advice.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.advice.AppCategoryAdvice;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.statistics.CheckJobFragment;
import com.pl.getaway.component.Activity.statistics.ShareBitmapActivity;
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsFragment;
import com.pl.getaway.component.Activity.statistics.usage.UsageTimeLineLayout;
import com.pl.getaway.component.Activity.statistics.usage.UsageTimelineHelper;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.statistics.DailyUsageStatistics;
import com.pl.getaway.db.statistics.UsageOfApps;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.datepicker.DatePickerDialog;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.ReplaceNameTextView;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AdviceFragment;
import app.core.AppInfoUtil;
import core.AppListBinding;
import app.core.PreferenceUtil;
import app.core.BaseSimpleModeFragment;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.DensityUtil;
import app.core.Disposable;
import app.core.FeatureFlags;
import app.core.LoadingDialog;
import app.core.BackgroundRunner;
import app.core.Observable;
import app.core.PermissionChecker2;
import app.core.PlayDoctorBinding;
import com.pl.getaway.advice.analysis.setting.PlayDoctorSettingFragment;
import app.core.PomodoroSituationManager;
import app.core.Predicate2;
import app.core.PunishHandlerManager;
import app.core.ReactiveObserver;
import app.core.ResultCallback3;
import app.core.RunningTaskUtil;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.SleepSituationManager;
import app.core.SystemUsageStatistics;
import app.core.SystemWhiteListCache;
import app.core.TimeTableRenderer;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.UsageQuery;
import app.core.AppUsageRecord;
import app.core.UsageStatsUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 手机诊断。总结使用强度、早晚使用和检查手机等问题。
 */
public class PlayDoctorFragment extends BaseSimpleModeFragment {
    /**
     * Duration of the longest evening record that passed the after-20:00 filter;
     * longestEveningRecord holds that record. Both are reset at the start of every setDayUsages
     * call.
     */
    public long maxEveningMillis;
    public UsageTimeLineLayout.Item longestEveningRecord;
    /**
     * Total duration of short records (longer than zero and shorter than fragmentDuringMillis)
     * divided by the day statistics' total usage; 0.0 when that total is zero.
     */
    public double averageUsageRatio;
    /**
     * Duration-weighted share of contact, work and study apps inside those short records, from 0.0
     * to 1.0; 0.0 when there are no short records.
     */
    public double weightedUsageRatio;
    /**
     * Unlock-then-quick-exit checks (overlapPairs) per day, divided by dayCount with a floor of
     * one day; 14 checks over 7 days gives 2.0.
     */
    public double averageChecksPerDay;
    public int morningSessionCount;
    public int eveningSessionCount;
    /**
     * Long sessions (at least minimumLongUsage) from every day, sorted longest first by
     * setDayUsages, so subList(0, n) yields the n longest.
     */
    public List<UsageTimeLineLayout.Item> sessions;
    /**
     * Category and per-app totals that the sections read. applyCategories sets it from the
     * installed-app categories, and buildSampleUsages replaces it with a three-entry sample
     * summary.
     */
    public CategoryUsageSummary usageResult;
    /**
     * Home-screen packages from AppInfoUtil.getHomePackages. Their usage is left out of per-app
     * totals and session splits, and a record that uses only these packages counts as a check.
     */
    public Set<String> ignoredPackages;
    public PlayDoctorBinding binding;
    /** Shown inside the main screen (GetAwayActivity) rather than on a screen of its own. */
    public boolean embedded;
    /**
     * Kept as the opposite of embedded: true on its own screen, false inside GetAwayActivity.
     */
    public boolean standalone;
    /**
     * Both subscriptions are stored from onSubscribe so that onDestroy can dispose a running load
     * or share capture.
     */
    public Disposable loadSubscription;
    public Disposable shareSubscription;
    public LoadingDialog loadingDialog;
    /**
     * True when applyCategories decided to show generated sample days. Titles, dialogs and the
     * diagnosis text then carry the sample label.
     */
    public boolean useSample;
    /**
     * Absolute bounds of the loaded range. Each day starts at midnight plus dayOffsetMillis and
     * lasts 24 hours, so the end is the day after endDay plus the offset.
     */
    public long rangeStartMillis;
    public long rangeEndMillis;
    public CalendarDay startDay;
    public CalendarDay endDay;
    /**
     * Number of 24-hour days in the range, derived from rangeEndMillis minus rangeStartMillis. It
     * is compared with per-section counts to show how many days had data.
     */
    public int dayCount;
    /**
     * Holds the sum of morning gaps (first use minus midnight) while setDayUsages loops, then the
     * average once it is divided by morningSessionCount.
     */
    public long totalMorningGap;
    /**
     * Reset to a full day (86,400,000) so that the first counted morning gap is always smaller and
     * replaces it.
     */
    public long minMorningGap;
    public UsageTimeLineLayout.Item earliestRecord;
    public long morningUsageMillis;
    public long longestMorningUsage;
    public UsageTimeLineLayout.Item longestMorningRecord;
    /**
     * Sum, then average, of evening end gaps with dayOffsetMillis added. Readers subtract
     * dayOffsetMillis again before formatting it as a time of day.
     */
    public long totalEveningGap;
    public long maxEveningGap;
    public UsageTimeLineLayout.Item latestRecord;
    public long eveningUsageMillis;
    public boolean singleDay = false;
    public List<CalendarDay> days = new ArrayList<>();
    /**
     * Per-state sums for counted morning and evening records: A adds situationMillis (pomodoro,
     * punish, sleep), B adds monitorMillis and C adds normalMillis, as split in
     * DayUsage.classifyRecords.
     */
    public long morningMetricA = 0L;
    public long morningMetricB = 0L;
    public long morningMetricC = 0L;
    public long eveningMetricA = 0L;
    public long eveningMetricB = 0L;
    public long eveningMetricC = 0L;
    /**
     * One entry per day in range order. The heatmap, charts and availability counts read it
     * directly, so it must stay aligned with days.
     */
    public List<DayUsage> dayUsages = new ArrayList<>();
    public NumberFormat numberFormat = NumberFormat.getNumberInstance();
    /**
     * Toggled by the category switch. When true, the three app sections list category summaries
     * instead of single apps, and the detail dialog names each session's app.
     */
    public boolean showCategoryDetail = false;
    /**
     * Default of 43,200,000 ms, which is 12 hours after midnight. A day's first record counts as
     * morning use only if it starts before this offset.
     */
    public long wakeUpMillis = 43200000L;
    /**
     * Raw start-of-day preference. dayOffsetMillis copies it only when it is below 12 hours and is
     * 0 otherwise.
     */
    public long startMillis = 10800000L;
    /**
     * Shift applied to every day boundary: days run from midnight plus this value to the same time
     * the next day, so use after midnight still belongs to the evening before.
     */
    public long dayOffsetMillis = 10800000L;
    /**
     * Per-day total (default 1 hour) above which an app is listed in the duration section.
     */
    public long longDurationThreshold = 3600000L;
    /**
     * Per-day open count (default 50) above which an app is listed in the opens section.
     */
    public long frequentOpenThreshold = 50L;
    /**
     * Single-session length (default 10 minutes) above which an app is listed in the
     * longest-session section.
     */
    public long longUsageThreshold = 600000L;
    /**
     * Minimum length of a timeline record to be collected as a long session, and the base for the
     * distribution buckets.
     */
    public long minimumLongUsage = 600000L;
    /**
     * A record shorter than this (default 10 seconds) right after an unlock is counted as a quick
     * check.
     */
    public long unlockIgnoreMillis = 10000L;
    /**
     * Records longer than zero and shorter than this (default 2 minutes) are treated as short uses
     * for the contact/work/study ratio.
     */
    public long fragmentDuringMillis = 120000L;
    /**
     * A lock shorter than or equal to this (default 2 minutes) does not end a session; the
     * following records are merged into the previous app record.
     */
    public long continuePlayIntervalMillis = 120000L;

    /**
     * The boolean passed to getAllInstalledApps is forwarded unchanged; the result is the first
     * value of the load chain in loadData.
     */
    public static List<ApplicationInfo> loadInstalledApps() throws Exception {
        return AppInfoUtil.getAllInstalledApps(true);
    }

    /**
     * Builds one package set per category. When the stored category map has an entry for the
     * category's prefixed name, that saved set is used as is. Otherwise the default advice lists
     * are used, filtered to installed packages. Packages in no category are then assigned by
     * assignOtherApps.
     */
    private CategoryUsageSummary buildAppCategories(List<ApplicationInfo> installedApps) throws Exception {
        // Installed package names as a set, so that default-list membership checks are
        // constant-time and assignOtherApps knows the full installed list.
        Set<String> installedApp = new HashSet<>(installedApps.size());
        for (ApplicationInfo app : installedApps) {
            installedApp.add(app.packageName);
        }

        Map category = AppCategorySaver.queryAllAppCategoryMap();
        AppCategoryAdvice config = AppCategoryAdvice.parseSettingConfig();
        CategoryUsageSummary result = new CategoryUsageSummary();

        // Keys are AppCategoryHelper.prefix plus the localized category name, so a saved category
        // is only found when the stored key uses the same prefix and string.
        if (category.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_contact))) {
            CategoryUsageSummary.addCategories(result.contactByDay, (Set<String>) category.get(AppCategoryHelper.prefix + getString(R.string.advice_app_contact)));
        } else {
            //沟通类
            for (String appId : config.getContactAppList()) {
                if (installedApp.contains(appId)) {
                    CategoryUsageSummary.addCategory(result.contactByDay, appId);
                }
            }
        }

        if (category.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_life))) {
            CategoryUsageSummary.addCategories(result.lifeByDay, (Set<String>) category.get(AppCategoryHelper.prefix + getString(R.string.advice_app_life)));
        } else {
            //生活类
            for (String appId : config.getLifeAppList()) {
                if (installedApp.contains(appId)) {
                    CategoryUsageSummary.addCategory(result.lifeByDay, appId);
                }
            }
        }

        // The work category merges two default lists, the work list and the work-to-student list,
        // when no saved work set exists.
        if (category.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_work))) {
            CategoryUsageSummary.addCategories(result.workByDay, (Set<String>) category.get(AppCategoryHelper.prefix + getString(R.string.advice_app_work)));
        } else {
            //工作类
            for (String appId : config.getWorkAppList()) {
                if (installedApp.contains(appId)) {
                    CategoryUsageSummary.addCategory(result.workByDay, appId);
                }
            }
            for (String appId : config.getWorkAppToStudentList()) {
                if (installedApp.contains(appId)) {
                    CategoryUsageSummary.addCategory(result.workByDay, appId);
                }
            }
        }

        if (category.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_study))) {
            CategoryUsageSummary.addCategories(result.studyByDay, (Set<String>) category.get(AppCategoryHelper.prefix + getString(R.string.advice_app_study)));
        } else {
            //学习类
            for (String appId : config.getStudyAppList()) {
                if (installedApp.contains(appId)) {
                    CategoryUsageSummary.addCategory(result.studyByDay, appId);
                }
            }
        }

        if (category.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_fun))) {
            CategoryUsageSummary.addCategories(result.funByDay, (Set<String>) category.get(AppCategoryHelper.prefix + getString(R.string.advice_app_fun)));
        } else {
            //娱乐类
            for (String appId : config.getFunAppList()) {
                if (installedApp.contains(appId)) {
                    CategoryUsageSummary.addCategory(result.funByDay, appId);
                }
            }
        }

        if (category.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_game))) {
            CategoryUsageSummary.addCategories(result.gameByDay, (Set<String>) category.get(AppCategoryHelper.prefix + getString(R.string.advice_app_game)));
        } else {
            //游戏类
            for (String appId : config.getGameAppList()) {
                if (installedApp.contains(appId)) {
                    CategoryUsageSummary.addCategory(result.gameByDay, appId);
                }
            }
        }
        // Runs after all six categories are filled, so that any installed package left unassigned
        // can be placed in the remaining group.
        result.assignOtherApps(installedApp);
        return result;
    }

    /**
     * Second map step of loadData, still on the background scheduler. It stores the category
     * summary, loads the home packages before any day is classified, builds the real days, then
     * feeds either them or sample days to setDayUsages. It returns usageResult, which
     * buildSampleUsages may have replaced.
     */
    private CategoryUsageSummary applyCategories(CategoryUsageSummary result) throws Exception {
        usageResult = result;
        ignoredPackages = AppInfoUtil.getHomePackages(GetAwayApplication.getInstance());
        List<DayUsage> realUsages = loadDayUsages();
        // The assignment records hasAnyData's result in useSample. When it is true, sample days
        // replace the real ones, and buildSampleUsages also swaps usageResult for a sample
        // summary.
        if (useSample = hasAnyData(realUsages)) {
            setDayUsages(buildSampleUsages());
        } else {
            setDayUsages(realUsages);
        }
        return usageResult;
    }

    /**
     * Shows every session of an entry with start date, start time and duration, and sums those
     * durations into the headline total. In category mode each line also carries the session's app
     * label. The title is only set in sample mode; otherwise getTitle returns null.
     */
    private void showAppDetailDialog(CategoryUsageSummary.AppUsageEntry entry) {
        Activity activity = getActivity();
        DialogUtil.showSimpleDialog((AppCompatActivity) activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                if (isSampleMode(PlayDoctorFragment.this)) {
                    return PlayDoctorFragment.this.getString(R.string.play_doctor_sample_title,
                            PlayDoctorFragment.this.getString(R.string.play_doctor_record_detail));
                }
                return null;
            }

            @Override
            public String getMessage() {
                long during = 0L;
                if (PlayDoctorFragment.this.showCategoryDetail) {
                    StringBuilder userWorkTimes = new StringBuilder();
                    if (!CollectionUtils.isEmpty(entry.sessions)) {
                        for (AppUsageRecord eachUsing : entry.sessions) {
                            userWorkTimes.append(TimeUtil.formatDate(eachUsing.getStartTime()));
                            userWorkTimes.append(" ");
                            userWorkTimes.append(TimeUtil.formatInZone(eachUsing.getStartTime()));
                            userWorkTimes.append(" ");
                            userWorkTimes.append(AppInfoUtil.getAppLabel(activity, eachUsing.getPackageName2()));
                            userWorkTimes.append(activity.getString(R.string.play_doctor_colon));
                            // Durations are stored in milliseconds; dividing by 1000 gives the
                            // whole seconds that formatShortDuration takes, so 95,500 ms shows as
                            // 95 seconds.
                            userWorkTimes.append(TimeUtil.formatShortDuration((int) (eachUsing.getDuringTime() / 1000L)));
                            userWorkTimes.append("\n");
                            during += eachUsing.getDuringTime();
                        }
                    }
                    return GetAwayApplication.getInstance().getString(R.string.play_doctor_category_name_prefix)
                            + AppInfoUtil.getAppLabel(activity, entry.usage.getP())
                            + GetAwayApplication.getInstance().getString(R.string.play_doctor_usage_amount_prefix)
                            + TimeUtil.formatShortDuration((int) (during / 1000L))
                            + GetAwayApplication.getInstance().getString(R.string.play_doctor_usage_detail_prefix) + userWorkTimes;
                }
                StringBuilder userWorkTimes = new StringBuilder();
                if (!CollectionUtils.isEmpty(entry.sessions)) {
                    for (AppUsageRecord eachUsing : entry.sessions) {
                        userWorkTimes.append(TimeUtil.formatDate(eachUsing.getStartTime()));
                        userWorkTimes.append(" ");
                        userWorkTimes.append(TimeUtil.formatInZone(eachUsing.getStartTime()));
                        userWorkTimes.append(activity.getString(R.string.play_doctor_colon));
                        userWorkTimes.append(TimeUtil.formatShortDuration((int) (eachUsing.getDuringTime() / 1000L)));
                        userWorkTimes.append("\n");
                        during += eachUsing.getDuringTime();
                    }
                }
                return GetAwayApplication.getInstance().getString(R.string.play_doctor_app_name_prefix)
                        + AppInfoUtil.getAppLabel(activity, entry.usage.getP())
                        + GetAwayApplication.getInstance().getString(R.string.play_doctor_usage_amount_prefix)
                        + TimeUtil.formatShortDuration((int) (during / 1000L))
                        + GetAwayApplication.getInstance().getString(R.string.play_doctor_usage_detail_prefix) + userWorkTimes;
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm);
            }
        });
    }

    /**
     * Opens this fragment in a container activity with an explicit range. onCreateView reads these
     * two extras back and turns each into a CalendarDay.
     */
    public static void openForRange(Activity activity, long startTime, long endTime) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_start_millis", startTime);
        bundle.putLong("extra_end_millis", endTime);
        SimpleModeContainerActivity.startContainerWithArgs(activity, activity.getString(R.string.play_doctor_title),
                PlayDoctorFragment.class, bundle);
    }

    public static Boolean isNotContained(List<CategoryUsageSummary.AppUsageEntry> primaryEntries, CategoryUsageSummary.AppUsageEntry entry) {
        return !primaryEntries.contains(entry);
    }

    /**
     * When RunningTaskUtil reports usage access, a full permission check runs with the
     * missing-permission message and the method returns without opening this screen; otherwise the
     * container opens directly.
     */
    public static void startFromSettings(Context context) {
        if (RunningTaskUtil.getInstance().hasUsageAccess()) {
            PermissionChecker2.checkPermissionFull(context, true,
                    GetAwayApplication.getInstance().getString(R.string.play_doctor_missing_usage_permission))
                    .subscribe(RxSchedulers.emptyObserver());
            return;
        }
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.play_doctor_title), PlayDoctorFragment.class);
    }

    /**
     * Dialog text for one bar of the checks chart: the day label from formatDayLabel and that
     * day's number of unlock-then-quick-exit pairs.
     */
    private void showDayDetail(DayUsage dayUsage) {
        showMessageDialog(getString(R.string.play_doctor_fragment), getString(R.string.play_doctor_short_check_day,
                formatDayLabel(dayUsage), Integer.valueOf(dayUsage.overlapPairs.size())));
    }

    /**
     * Orders entries by their longest single session, longest first. When lhs has 5 minutes and
     * rhs 3, stl is 3 and stl1 is 5, so the result is -1 and lhs sorts ahead.
     */
    public static int compareByMaxDuration(CategoryUsageSummary.AppUsageEntry lhs, CategoryUsageSummary.AppUsageEntry rhs) {
        long stl = maxUsageOf(rhs);
        long stl1 = maxUsageOf(lhs);
        return stl < stl1 ? -1 : (stl == stl1 ? 0 : 1);
    }

    /**
     * Shows the duration of the first session in the entry's list, converted to seconds for
     * formatShortDuration; the list must not be empty.
     */
    private String longestUsageText(CategoryUsageSummary.AppUsageEntry entry) {
        return getString(R.string.play_doctor_longest_usage_time,
                TimeUtil.formatShortDuration((int) (entry.sessions.get(0).getDuringTime() / 1000L)));
    }

    private Boolean isTooLong(CategoryUsageSummary.AppUsageEntry entry) {
        return entry.hasSessionAtLeast(longUsageThreshold);
    }

    private String tooLongText(String category, Long count) {
        return getString(R.string.play_doctor_too_long_usage,
                TimeUtil.formatShortDuration((int) (longUsageThreshold / 1000L)), category, count);
    }

    /**
     * Same descending pattern as compareByMaxDuration, applied to total usage time from getU().
     */
    public static int compareByUsage(CategoryUsageSummary.AppUsageEntry lhs, CategoryUsageSummary.AppUsageEntry rhs) {
        long stl = rhs.usage.getU();
        long stl1 = lhs.usage.getU();
        return stl < stl1 ? -1 : (stl == stl1 ? 0 : 1);
    }

    public static String formatUsage(CategoryUsageSummary.AppUsageEntry entry) {
        return TimeUtil.formatShortDuration((int) (entry.usage.getU() / 1000L));
    }

    public static void refreshUi(PlayDoctorFragment fragment) {
        fragment.refreshContent();
    }

    private Boolean isAboveDailyLong(CategoryUsageSummary.AppUsageEntry entry) {
        return entry.hasUsageAtLeast(longDurationThreshold);
    }

    public static Disposable setShareSubscription(PlayDoctorFragment fragment, Disposable disposable) {
        fragment.shareSubscription = disposable;
        return disposable;
    }

    public static Long usageOf(CategoryUsageSummary.AppUsageEntry entry) {
        return entry.usage.getU();
    }

    public static Disposable setLoadSubscription(PlayDoctorFragment fragment, Disposable disposable) {
        fragment.loadSubscription = disposable;
        return disposable;
    }

    /**
     * Section title for the duration list. On a single-day range the per-day wording is left
     * empty. The threshold is shown in seconds-based format and count is how many apps passed it.
     */
    private String dailyAverageText(String category, Long count) {
        return String.format(getString(R.string.play_doctor_average_daily1),
                singleDay ? "" : getString(R.string.pomodoro_average_per_day),
                TimeUtil.formatShortDuration((int) (longDurationThreshold / 1000L)), category, count);
    }

    public static void reloadData(PlayDoctorFragment fragment) {
        fragment.loadData();
    }

    /**
     * Descending order by open count from getT(); an entry opened 80 times sorts before one opened
     * 20 times.
     */
    public static int compareByOpens(CategoryUsageSummary.AppUsageEntry lhs, CategoryUsageSummary.AppUsageEntry rhs) {
        long stl = rhs.usage.getT();
        long stl1 = lhs.usage.getT();
        return stl < stl1 ? -1 : (stl == stl1 ? 0 : 1);
    }

    public static PlayDoctorBinding getBinding(PlayDoctorFragment fragment) {
        return fragment.binding;
    }

    private String opensText(CategoryUsageSummary.AppUsageEntry entry) {
        return getString(R.string.play_doctor_app_usage_times, Long.valueOf(entry.usage.getT()));
    }

    public static LoadingDialog getLoadingDialog(PlayDoctorFragment fragment) {
        return fragment.loadingDialog;
    }

    private Boolean isTooManyOpens(CategoryUsageSummary.AppUsageEntry entry) {
        return entry.hasTotalAtLeast(frequentOpenThreshold);
    }

    public static boolean isSampleMode(PlayDoctorFragment fragment) {
        return fragment.useSample;
    }

    public static Long opensOf(CategoryUsageSummary.AppUsageEntry entry) {
        return entry.usage.getT();
    }

    /**
     * Used for the end time shown in record list dialogs; it returns the same value as
     * recordEndTime.
     */
    public static long totalRecordSpan(UsageTimeLineLayout.Item record) {
        return recordEndTime(record);
    }

    /**
     * Title for the opens list; like dailyAverageText, it drops the per-day wording when only one
     * day is shown.
     */
    private String tooManyOpensText(String category, Long count) {
        return getString(R.string.play_doctor_too_many_times,
                singleDay ? "" : getString(R.string.play_doctor_average_daily), Long.valueOf(frequentOpenThreshold),
                category, count);
    }

    public static TextView buildText(PlayDoctorFragment fragment, CharSequence text, boolean isBold, int colorRes) {
        return fragment.createText(text, isBold, colorRes);
    }

    private void showLatestRecord() {
        showRecordDetail(latestRecord);
    }

    public static UsageTimeLineLayout.ItemHolder buildRecordView(PlayDoctorFragment fragment, UsageTimeLineLayout.Item record) {
        return fragment.createRecordView(record);
    }

    private void showEveningRecords() {
        showRecordsList(false);
    }

    public static View buildSeparator(PlayDoctorFragment fragment) {
        return fragment.createSeparator();
    }

    /**
     * Relies on sessions being sorted longest first, and count must not exceed sessions.size();
     * showSessionSection passes min(size, 5).
     */
    private void showLongestSessions(int count) {
        showRecordListDialog(getString(R.string.play_doctor_records_longest, Integer.valueOf(count)),
                sessions.subList(0, count));
    }

    private void showEarliestRecord() {
        showRecordDetail(earliestRecord);
    }

    private void showMorningRecords() {
        showRecordsList(true);
    }

    private void showBucketRecords(String title, List<UsageTimeLineLayout.Item> records) {
        showRecordListDialog(title, records);
    }

    private void showRecord(UsageTimeLineLayout.Item record) {
        showRecordDetail(record);
    }

    private void showHeatmapDetail(String message, View view) {
        showMessageDialog(getString(R.string.play_doctor_usage_statistics_title), message);
    }

    private void showHourlyDetail(String title, String message) {
        showMessageDialog(title, message);
    }

    /**
     * Runs the click action of the chart entry at index. showHourlyChart builds its entries in
     * hour order 0 to 23, so the index equals the hour.
     */
    public static void runHourlyClick(List<UsageChart.ChartEntry> entries, int index, View view) {
        entries.get(index).onClick.run();
    }

    /**
     * Descending by record duration; used to list morning and evening records longest first.
     */
    public static int compareRecordsByDuration(UsageTimeLineLayout.Item lhs, UsageTimeLineLayout.Item rhs) {
        long stl = rhs.duration;
        long stl1 = lhs.duration;
        return stl < stl1 ? -1 : (stl == stl1 ? 0 : 1);
    }

    /**
     * Back to the normal on-screen look of the content layout: zero padding and the grey setting
     * background.
     */
    private void restorePadding() {
        binding.contentLayout.setPadding(0, 0, 0, 0);
        binding.contentLayout.setBackgroundResource(R.color.new_ui_setting_background_grey);
    }

    /**
     * Look used while the content is captured for sharing: a 60 dp bottom margin and a transparent
     * background.
     */
    private void applySharePadding() {
        binding.contentLayout.setPadding(0, 0, 0, (int) DensityUtil.dpToPx(60.0F));
        binding.contentLayout.setBackgroundResource(R.color.trans);
    }

    /**
     * Largest getDuringTime over the entry's sessions, or 0 when there are none. Used both for
     * sorting and as the bar value in the longest-session list.
     */
    public static long maxUsageOf(CategoryUsageSummary.AppUsageEntry entry) {
        long result = 0L;
        for (AppUsageRecord item : entry.sessions) {
            result = Math.max(result, item.getDuringTime());
        }
        return result;
    }

    public static void runOnClick(Runnable runnable, View view) {
        runnable.run();
    }

    /**
     * Descending by duration; setDayUsages uses it so that sessions holds the longest first.
     */
    public static int compareByDuration(UsageTimeLineLayout.Item lhs, UsageTimeLineLayout.Item rhs) {
        long stl = rhs.duration;
        long stl1 = lhs.duration;
        return stl < stl1 ? -1 : (stl == stl1 ? 0 : 1);
    }

    /**
     * Background pass run by loadDayUsages after its own ranged fill, with no range arguments.
     */
    public static void fillUsageStatistics() {
        DailyUsageStatistics.fillDailyUsageStatistics();
    }

    private boolean onHelpClick(MenuItem item) {
        GuideUtil.showGuideDialogWithTitle((BaseActivity) getActivity(),
                getString(R.string.play_doctor_title),
                GetAwayApplication.getInstance().getString(R.string.play_doctor_analysis_desc));
        return true;
    }

    private boolean onShareClick(MenuItem item) {
        shareProgress();
        return true;
    }

    // 记录结束时间：取开始时间和其中各事件结束时间的最大值
    public static long recordEndTime(UsageTimeLineLayout.Item record) {
        long end = record.startTime;
        for (AppUsageRecord eventInRecord : record.events) {
            end = Math.max(end, eventInRecord.getEndTime());
        }
        return UsageStatsUtil.maxOfSums(record.startTime, record.duration, end);
    }

    /**
     * Launches the settings container and then finishes the hosting activity.
     */
    private boolean onSettingsClick(MenuItem item) {
        SimpleModeContainerActivity.startContainer(getActivity(),
                getActivity().getString(R.string.play_doctor_setting_title), PlayDoctorSettingFragment.class);
        getActivity().finish();
        return true;
    }

    /**
     * Date picker bounds: the earliest day is the later of the first-install day and the usage
     * source day (if known), and the latest is yesterday. A new range only applies when the VIP
     * privilege is available; otherwise the purchase dialog opens and nothing reloads.
     */
    private void pickDateRange(View view) {
        Long sourceMillis = UsageQuery.getSourceTime(3);
        CalendarDay installDay = CalendarDay.from(new Date(TimeRangeUtil.parseFirstInstallMillis()));
        CalendarDay minDay;
        if (sourceMillis != null) {
            minDay = CalendarDay.from(new Date(sourceMillis.longValue()));
            // Keeps whichever day is later: the install day replaces the source day unless it
            // falls strictly before it.
            if (!installDay.isBefore(minDay)) {
                minDay = installDay;
            }
        } else {
            minDay = installDay;
        }
        DatePickerDialog.showDatePickerDialog((BaseActivity) getActivity(), startDay, endDay, minDay,
                TimeUtil.previousDay(TimeUtil.today()), new DatePickerDialog.OnDateRangeSelectListener() {
            @Override
            public void onDateRangeSelected(CalendarDay start, CalendarDay end) {
                VipManager manager = VipManager.getInstance();
                VipDialogHelper.VipFunction function = VipDialogHelper.VipFunction.usage_play_doctor_select;
                if (!manager.canUsePrivilege(function)) {
                    VipDialogHelper.showPurchaseDialog((BaseActivity) PlayDoctorFragment.this.getActivity(),
                            VipDialogHelper.VipEntryType.TYPE_GET_VIP, function);
                    return;
                }
                PlayDoctorFragment fragment = PlayDoctorFragment.this;
                fragment.startDay = start;
                // A null end means a single day was picked, so the range becomes one day long;
                // reloadData then rebuilds everything from scratch.
                fragment.endDay = end != null ? end : start;
                reloadData(fragment);
            }
        });
    }

    private void openAdviceSettings(View view) {
        SimpleModeContainerActivity.startContainer(getActivity(), getString(R.string.setting_advice_title),
                AdviceFragment.class);
    }

    /**
     * Shared simple dialog used by the chart and record helpers; in sample mode the title is
     * wrapped in the sample label so that made-up data is marked.
     */
    public final void showMessageDialog(String title, String message) {
        DialogUtil.showSimpleDialog((AppCompatActivity) requireActivity(), new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return PlayDoctorFragment.this.getString(R.string.confirm);
            }

            @Override
            public String getTitle() {
                return isSampleMode(PlayDoctorFragment.this)
                        ? PlayDoctorFragment.this.getString(R.string.play_doctor_sample_title, title)
                        : title;
            }

            @Override
            public CharSequence getMessage() {
                return message;
            }
        });
    }

    /**
     * A null record (for example no earliest record found) shows nothing at all.
     */
    public final void showRecordDetail(UsageTimeLineLayout.Item record) {
        if (record != null) {
            showRecordListDialog(getString(R.string.play_doctor_record_detail), Collections.singletonList(record));
        }
    }

    /**
     * Each record becomes a start–end line, a timeline row and a divider inside a scroll view. An
     * empty list shows the missing-data text instead of an empty dialog.
     */
    public final void showRecordListDialog(String title, List<UsageTimeLineLayout.Item> records) {
        if (records.isEmpty()) {
            showMessageDialog(title, getString(R.string.play_doctor_chart_missing));
            return;
        }
        DialogUtil.showSimpleDialog((AppCompatActivity) requireActivity(), new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return PlayDoctorFragment.this.getString(R.string.confirm);
            }

            @Override
            public String getTitle() {
                return isSampleMode(PlayDoctorFragment.this)
                        ? PlayDoctorFragment.this.getString(R.string.play_doctor_sample_title, title)
                        : title;
            }

            @Override
            public void onShow(Dialog dialog) {
                LinearLayout content = new LinearLayout(PlayDoctorFragment.this.requireContext());
                content.setOrientation(LinearLayout.VERTICAL);
                for (UsageTimeLineLayout.Item record : records) {
                    content.addView(buildText(PlayDoctorFragment.this,
                            TimeUtil.formatMonthDayTime(record.startTime) + " \u2014 "
                                    + TimeUtil.formatMonthDayTime(totalRecordSpan(record)), false,
                            R.color.primary_text));
                    content.addView(buildRecordView(PlayDoctorFragment.this, record).itemView);
                    content.addView(buildSeparator(PlayDoctorFragment.this));
                }
                ScrollView scrollView = new ScrollView(PlayDoctorFragment.this.requireContext());
                scrollView.setFillViewport(false);
                scrollView.addView(content);
                dialog.contentView(scrollView);
                dialog.contentMargin(0, UsageChart.dpToPx(PlayDoctorFragment.this.requireContext(), 8.0F), 0,
                        UsageChart.dpToPx(PlayDoctorFragment.this.requireContext(), 8.0F));
            }
        });
    }

    /**
     * Only shares when the content is visible, which is false while loadData keeps it INVISIBLE,
     * so a half-built report is never captured. The two callbacks switch the layout between share
     * look and normal look around the bitmap capture.
     */
    public final void shareProgress() {
        if (!binding.contentLayout.isShown()) {
            ToastUtil.show(getString(R.string.play_doctor_loading));
            return;
        }
        CheckJobFragment.captureViewBitmap(binding.contentLayout, () -> restorePadding(), () -> applySharePadding())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        ShareBitmapActivity.start((BaseActivity) PlayDoctorFragment.this.getActivity(), bitmap,
                                GetAwayApplication.getInstance().getString(R.string.play_doctor_progress_desc),
                                PlayDoctorFragment.this.getString(R.string.share_bitmap_default_qr), "playDoctor");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel a capture that is still running.
                        setShareSubscription(PlayDoctorFragment.this, d);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * In sample mode the title is wrapped in the sample label; refreshContent and onHiddenChanged
     * push this into the toolbar and action bar.
     */
    @Override
    public String getTitle() {
        String title = getString(R.string.play_doctor_title);
        return useSample ? getString(R.string.play_doctor_sample_title, title) : title;
    }

    @Override
    public void onPlainToolbarSetup(Toolbar toolbar) {
        // Inside GetAwayActivity the toolbar gets no help, share or settings items.
        if (!(getActivity() instanceof GetAwayActivity)) {
            toolbar.inflateMenu(R.menu.play_doctor_menu);
            BaseActivity.tintToolbar(getActivity(), toolbar);
            toolbar.getMenu().findItem(R.id.action_help).setOnMenuItemClickListener(item -> onHelpClick(item));
            toolbar.getMenu().findItem(R.id.share_usage).setOnMenuItemClickListener(item -> onShareClick(item));
            toolbar.getMenu().findItem(R.id.action_setting).setOnMenuItemClickListener(item -> onSettingsClick(item));
        }
    }

    /**
     * Footer text added after each chart; it takes secondary_text color.
     */
    public final void addChartHint(LinearLayout parent) {
        parent.addView(createText(getString(R.string.play_doctor_chart_hint), false, R.color.secondary_text));
    }

    /**
     * Adds a row of exactly two equal-width cells, each a large yellow value over a small caption.
     * A cell with a click action gets the view wording in its caption, a combined content
     * description, focusability and the theme's selectable background. A null action leaves the
     * cell plain.
     */
    public final void addMetricRow(LinearLayout parent, String aLabel, String aValue, Runnable a,
                                   String bLabel, String bValue, Runnable b) {
        ViewGroup row = new LinearLayout(requireContext());
        String[] labels = {aLabel, bLabel};
        String[] values = {aValue, bValue};
        Runnable[] clickActions = {a, b};
        for (int i = 0; i < 2; i++) {
            LinearLayout cell = new LinearLayout(requireContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            TextView value = createText(values[i], false, R.color.usage_yellow);
            // createText ignores colorRes when isBold is false, so the yellow must be set here
            // directly.
            value.setTextColor(getResources().getColor(R.color.usage_yellow));
            value.setTextSize(24.0F);
            Runnable action = clickActions[i];
            String label;
            if (action == null) {
                label = labels[i];
            } else {
                label = getString(R.string.play_doctor_metric_view, labels[i]);
            }
            TextView caption = createText(label, false, R.color.secondary_text);
            caption.setTextSize(12.0F);
            caption.setMinHeight(0);
            cell.addView(value);
            cell.addView(caption);
            if (action != null) {
                cell.setOnClickListener(v -> runOnClick(action, v));
                cell.setFocusable(true);
                cell.setContentDescription(label + " " + values[i]);
                // Children are hidden from accessibility so that a screen reader announces the
                // cell once using its combined description.
                value.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                caption.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                TypedValue typedValue = new TypedValue();
                requireContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                cell.setBackgroundResource(typedValue.resourceId);
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        }
        parent.addView(row);
    }

    public final List<DayUsage> getDayUsages() {
        return dayUsages;
    }

    /**
     * Aggregates the given days into the fragment's fields. Every field is reset first so that a
     * reload does not add to the previous range. Morning and evening records are filtered by time
     * of day, then sums become averages, and finally the category summary is rebuilt for days.
     * Days without statistics are skipped entirely.
     */
    public final void setDayUsages(List<DayUsage> newDayUsages) {
        dayUsages = newDayUsages;
        // Initial capacity assumes about ten long sessions per day; it only sizes the list and
        // does not cap it.
        sessions = new ArrayList<>(dayCount * 10);
        List<Pair<UsageTimeLineLayout.Item, Double>> appRatios = new ArrayList<>();
        List<UsageTimeLineLayout.Item> morningRecords = new ArrayList<>();
        List<UsageTimeLineLayout.Item> eveningRecords = new ArrayList<>();
        List<Pair<UsageTimeLineLayout.Item, UsageTimeLineLayout.Item>> overlapPairs = new ArrayList<>();
        totalMorningGap = 0L;
        morningUsageMillis = 0L;
        minMorningGap = 86400000L;
        longestMorningUsage = 0L;
        totalEveningGap = 0L;
        eveningUsageMillis = 0L;
        maxEveningGap = 0L;
        maxEveningMillis = 0L;
        morningSessionCount = 0;
        eveningSessionCount = 0;
        earliestRecord = null;
        longestMorningRecord = null;
        latestRecord = null;
        longestEveningRecord = null;
        morningMetricA = 0L;
        morningMetricB = 0L;
        morningMetricC = 0L;
        eveningMetricA = 0L;
        eveningMetricB = 0L;
        eveningMetricC = 0L;
        long totalUsageMillis = 0L;
        for (DayUsage dayUsage : newDayUsages) {
            DailyUsageStatistics statistics = dayUsage.statistics;
            if (statistics == null) {
                continue;
            }
            totalUsageMillis += statistics.getTotalMillis();
            // These two getter results are not used.
            dayUsage.statistics.getUseAppTimes();
            dayUsage.statistics.getUnlockTimes();

            //当天第一次使用，起床前才计入早晨
            if (dayUsage.morningRecord != null) {
                // Gap from the calendar day's midnight; with a 3-hour offset a first use at 07:30
                // gives 27,000,000, below the 43,200,000 default, so it counts.
                long recordGap = dayUsage.morningRecord.startTime - dayUsage.day.getDate().getTime();
                if (recordGap < wakeUpMillis) {
                    UsageTimeLineLayout.Item morningRecord = dayUsage.morningRecord;
                    morningMetricA += morningRecord.situationMillis;
                    morningMetricB += morningRecord.monitorMillis;
                    morningMetricC += morningRecord.normalMillis;
                    morningSessionCount++;
                    morningRecords.add(morningRecord);
                    totalMorningGap += recordGap;
                    long duration = morningRecord.duration;
                    morningUsageMillis += duration;
                    if (duration > longestMorningUsage) {
                        longestMorningUsage = duration;
                        longestMorningRecord = morningRecord;
                    }
                    if (recordGap < minMorningGap) {
                        minMorningGap = recordGap;
                        earliestRecord = morningRecord;
                    }
                }
            }

            //当天最后一次使用，加上偏移后超过 20 点才计入晚上
            if (dayUsage.eveningRecord != null) {
                // The end of the last record measured from midnight. A record ending at 01:00
                // after midnight gives 90,000,000, because days run past midnight by
                // dayOffsetMillis.
                long recordGap = recordEndTime(dayUsage.eveningRecord) - dayUsage.day.getDate().getTime();
                long offset = dayOffsetMillis;
                long shiftedGap = recordGap + offset;
                // Adding the offset on both sides keeps this equal to recordGap > 72,000,000
                // (20:00). An end at 23:30 (84,600,000) counts and is stored as 95,400,000 with a
                // 3-hour offset.
                if (shiftedGap > offset + 72000000L) {
                    UsageTimeLineLayout.Item eveningRecord = dayUsage.eveningRecord;
                    eveningMetricA += eveningRecord.situationMillis;
                    eveningMetricB += eveningRecord.monitorMillis;
                    eveningMetricC += eveningRecord.normalMillis;
                    eveningSessionCount++;
                    eveningRecords.add(eveningRecord);
                    totalEveningGap += shiftedGap;
                    long duration = eveningRecord.duration;
                    eveningUsageMillis += duration;
                    if (duration > maxEveningMillis) {
                        maxEveningMillis = duration;
                        longestEveningRecord = eveningRecord;
                    }
                    // The latest end across counted evenings; showEveningSection subtracts the
                    // offset again to display it.
                    if (shiftedGap > maxEveningGap) {
                        maxEveningGap = shiftedGap;
                        latestRecord = eveningRecord;
                    }
                }
            }
            appRatios.addAll(dayUsage.appRatios);
            overlapPairs.addAll(dayUsage.overlapPairs);
            sessions.addAll(dayUsage.longSessions);
        }
        // Longest first, which showLongestSessions and compareRecordsByDuration-based dialogs rely
        // on.
        Collections.sort(sessions, (lhs, rhs) -> compareByDuration(lhs, rhs));
        // Turns the sums into per-counted-day averages. With no counted days the zeros stay, and
        // the sections hide their advice in that case.
        if (morningSessionCount != 0) {
            totalMorningGap /= (long) morningSessionCount;
            morningUsageMillis /= (long) morningSessionCount;
        }
        if (eveningSessionCount != 0) {
            totalEveningGap /= (long) eveningSessionCount;
            eveningUsageMillis /= (long) eveningSessionCount;
        }
        double usageMillis = 0.0;
        double communicateMillis = 0.0;
        for (Pair<UsageTimeLineLayout.Item, Double> appRatio : appRatios) {
            usageMillis += appRatio.first.duration;
            communicateMillis += appRatio.first.duration * appRatio.second;
        }
        if (totalUsageMillis == 0L) {
            averageUsageRatio = 0.0;
        } else {
            averageUsageRatio = usageMillis / totalUsageMillis;
        }
        if (usageMillis == 0.0) {
            weightedUsageRatio = 0.0;
        } else {
            weightedUsageRatio = communicateMillis * 1.0 / usageMillis;
        }
        // Math.max guards against a zero dayCount, so an empty range yields 0.0 rather than a
        // division by zero.
        averageChecksPerDay = overlapPairs.size() * 1.0 / Math.max(1, dayCount);
        // Category summaries are rebuilt after all days are recorded, in this order: empty groups
        // removed, per-day totals for days, then the summaries lists the sections read.
        usageResult.removeEmptyGroups();
        usageResult.summarizeDays(days);
        usageResult.buildSummaries(days);
    }

    /**
     * Formats an offset from midnight. Values of a full day or more wrap and get the next-day
     * wording, so 90,000,000 shows as 01:00 of the next day.
     */
    public final String formatTimeOfDay(long millis) {
        String time = TimeUtil.formatTime(millis % 86400000L);
        return millis >= 86400000L ? getString(R.string.play_doctor_next_day, time) : time;
    }

    public final View createSeparator() {
        View separator = new View(getActivity());
        separator.setBackgroundResource(R.color.new_ui_divider);
        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) DensityUtil.dpToPx(1.0F)));
        return separator;
    }

    // 示例数据：没有真实使用记录时展示
    public final List<DayUsage> buildSampleUsages() {
        usageResult = new CategoryUsageSummary();
        String[] packages = new String[3];
        String prefix = AppCategoryHelper.prefix;
        packages[0] = prefix + getString(R.string.play_doctor_sample_chat);
        packages[1] = prefix + getString(R.string.play_doctor_sample_video);
        packages[2] = prefix + getString(R.string.play_doctor_sample_reading);
        CategoryUsageSummary.addCategory(usageResult.contactByDay, packages[0]);
        CategoryUsageSummary.addCategory(usageResult.funByDay, packages[1]);
        CategoryUsageSummary.addCategory(usageResult.studyByDay, packages[2]);
        List<DayUsage> samples = new ArrayList<>();
        for (int dayIndex = 0; dayIndex < days.size(); dayIndex++) {
            CalendarDay day = days.get(dayIndex);
            long dayStart = day.getDate().getTime();
            long offset = dayOffsetMillis;
            // Slot starts are offsets from the calendar midnight, beginning at dayOffsetMillis, so
            // they line up with how real records are measured.
            List<TimeSlots.TimeSlot> slots = TimeSlots.buildSlots(dayIndex, offset, offset + 86400000L);
            List<AppUsageRecord> phoneEvents = new ArrayList<>();
            List<UsageTimeLineLayout.Item> records = new ArrayList<>();
            UsageOfApps[] usageOfApps = new UsageOfApps[3];
            for (int i = 0; i < 3; i++) {
                usageOfApps[i] = new UsageOfApps();
                usageOfApps[i].setP(packages[i]);
            }
            UsageTimeLineLayout.Item[] hourlyRecords = new UsageTimeLineLayout.Item[288];
            long totalUsageMillis = 0L;
            int i = 0;
            while (i < slots.size()) {
                TimeSlots.TimeSlot slot = slots.get(i);
                AppUsageRecord currentPe = new AppUsageRecord();
                currentPe.setPackageName(packages[slot.index]);
                currentPe.setStartTime(slot.start + dayStart);
                currentPe.setEndTime(currentPe.getStartTime() + slot.length);
                currentPe.setDuringTime(slot.length);
                currentPe.setState("normal_use");
                phoneEvents.add(currentPe);
                totalUsageMillis += slot.length;
                UsageOfApps apps = usageOfApps[slot.index];
                apps.setU(apps.getU() + slot.length);
                UsageOfApps apps1 = usageOfApps[slot.index];
                apps1.setT(apps1.getT() + 1L);

                UsageTimeLineLayout.Item unlockRecord = new UsageTimeLineLayout.Item();
                unlockRecord.startTime = currentPe.getStartTime();
                unlockRecord.type = "unlock_screen";
                records.add(unlockRecord);

                UsageTimeLineLayout.Item usedRecord = new UsageTimeLineLayout.Item();
                usedRecord.startTime = currentPe.getStartTime();
                usedRecord.duration = slot.length;
                usedRecord.type = "normal_use";
                usedRecord.packageNames.add(packages[slot.index]);
                usedRecord.events.add(currentPe);
                records.add(usedRecord);

                UsageTimeLineLayout.Item lockRecord = new UsageTimeLineLayout.Item();
                lockRecord.startTime = currentPe.getEndTime();
                i++;
                // The lock lasts until the next slot starts, or until the end of the shifted day
                // for the last slot. Slots at 03:00–03:10 and 04:00 give a 50-minute lock.
                lockRecord.duration = (i < slots.size() ? slots.get(i).start : dayOffsetMillis + 86400000L)
                        - slot.start - slot.length;
                lockRecord.type = "lock_screen";
                records.add(lockRecord);

                //按 5 分钟一块累计到 288 块中
                long cursor = slot.start;
                while (cursor < slot.start + slot.length) {
                    // Bucket index is time since midnight in 5-minute blocks, wrapped at 288. A
                    // slot from 10,800,000 for 600,000 ms fills buckets 36 and 37, and times after
                    // midnight wrap to the low buckets as in the rotated real data.
                    long index = cursor / 300000L;
                    int bucket = (int) (index % 288);
                    long bucketEnd = Math.min(slot.start + slot.length, (index + 1L) * 300000L);
                    if (hourlyRecords[bucket] == null) {
                        hourlyRecords[bucket] = new UsageTimeLineLayout.Item();
                    }
                    UsageTimeLineLayout.Item hourlyRecord = hourlyRecords[bucket];
                    hourlyRecord.duration += bucketEnd - cursor;
                    hourlyRecord.packageNames.add(packages[slot.index]);
                    cursor = bucketEnd;
                }
            }
            DailyUsageStatistics statistics = new DailyUsageStatistics();
            statistics.setTotalMillis(totalUsageMillis);
            // Each slot counts as one app use and one unlock, so both counters equal the slot
            // count.
            statistics.setUseAppTimes(slots.size());
            statistics.setUnlockTimes(slots.size());
            statistics.setUsageOfApps(new ArrayList<>(Arrays.asList(usageOfApps)));
            DayUsage dayUsage = new DayUsage(day, phoneEvents, statistics, records, hourlyRecords);
            DayUsage.classify(dayUsage, ignoredPackages, usageResult);
            samples.add(dayUsage);
        }
        return samples;
    }

    public final TextView createBoldText(CharSequence text, @ColorRes int colorRes) {
        return createText(text, true, colorRes);
    }

    /**
     * Builds a full-width text row with 40 dp minimum height and 8 dp padding. colorRes only
     * colors the number spans in the bold path; plain text always uses secondary_text.
     */
    public final TextView createText(CharSequence text, boolean isBold, @ColorRes int colorRes) {
        ReplaceNameTextView textView = new ReplaceNameTextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        textView.setTextColor(getResources().getColor(R.color.secondary_text));
        if (isBold) {
            textView.setText(StringUtil.buildNumberSpans(text.toString(), getResources().getColor(colorRes), Typeface.DEFAULT_BOLD));
        } else {
            textView.setText(text);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setMinHeight((int) DensityUtil.dpToPx(40.0F));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding((int) DensityUtil.dpToPx(8.0F), (int) DensityUtil.dpToPx(8.0F),
                (int) DensityUtil.dpToPx(8.0F), (int) DensityUtil.dpToPx(8.0F));
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * Inflates a timeline row against sessionContainer without attaching it. With a record, the
     * time shows on two lines (space replaced by a newline) and the connecting line and action
     * view are hidden. A null record yields an unbound holder.
     */
    public final UsageTimeLineLayout.ItemHolder createRecordView(UsageTimeLineLayout.Item record) {
        UsageTimeLineLayout.ItemHolder holder = new UsageTimeLineLayout.ItemHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.item_play_doctor_time_line, binding.sessionContainer, false));
        if (record != null) {
            holder.bind(record, true);
            holder.timeText.setText(TimeUtil.formatMonthDayTime(record.startTime).replaceAll(" ", "\n"));
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.timeText.getLayoutParams();
            lp.leftMargin = 0;
            holder.timeText.setLayoutParams(lp);
            holder.detailText.setTextColor(getResources().getColor(R.color.primary_text));
            holder.lineView.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.GONE);
        }
        return holder;
    }

    public final String formatDayLabel(DayUsage dayUsage) {
        // Month and day without leading zeros, in the default locale; a new formatter is made on
        // every call.
        return new SimpleDateFormat("M/d", Locale.getDefault()).format(dayUsage.day.getDate());
    }

    /**
     * Shows the loading dialog and hides the content, then runs the three-step chain on the
     * schedulers from applySchedulers. Only the first result is taken. Success shows the content
     * and redraws it; errors also show the content and report the error. The dialog is dismissed
     * on completion or error.
     */
    public final void loadData() {
        (loadingDialog = new LoadingDialog(getActivity())).show(getString(R.string.play_doctor_generating));
        binding.contentLayout.setVisibility(View.INVISIBLE);
        Observable.fromCallable(() -> loadInstalledApps())
                .map(installedApps -> buildAppCategories(installedApps))
                .map(result -> applyCategories(result))
                .compose(RxSchedulers.applySchedulers())
                .take(1L)
                .subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<CategoryUsageSummary>() {
                    @Override
                    public void onNext(CategoryUsageSummary categoryUsageResult) {
                        getBinding(PlayDoctorFragment.this).contentLayout.setVisibility(View.VISIBLE);
                        refreshUi(PlayDoctorFragment.this);
                    }

                    @Override
                    public void onComplete() {
                        getLoadingDialog(PlayDoctorFragment.this).dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getLoadingDialog(PlayDoctorFragment.this).dismiss();
                        getBinding(PlayDoctorFragment.this).contentLayout.setVisibility(View.VISIBLE);
                        ToastUtil.showError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        setLoadSubscription(PlayDoctorFragment.this, d);
                    }
                }));
    }

    public final String formatDuration(long millis) {
        return TimeUtil.formatShortDuration((int) (millis / 1000L));
    }

    public final String formatMinutes(long millis) {
        return getString(R.string.play_doctor_minutes, numberFormat.format(UsageStatsUtil.millisToMinutes(millis)));
    }

    /**
     * Shared builder for the three app sections. Entries that pass threshold are kept in the order
     * the caller sorted them. With none, the method returns before anything is attached. Otherwise
     * it adds a counted title, a bar list, and an advice tip naming up to three passing apps that
     * are not in primaryEntries.
     */
    public final void buildAppSection(List<CategoryUsageSummary.AppUsageEntry> entries,
                                      List<CategoryUsageSummary.AppUsageEntry> primaryEntries,
                                      Predicate2<CategoryUsageSummary.AppUsageEntry, String> labelFormatter,
                                      Predicate2<CategoryUsageSummary.AppUsageEntry, Boolean> threshold,
                                      Predicate2<CategoryUsageSummary.AppUsageEntry, Long> valueFormatter,
                                      long thresholdValue,
                                      boolean showCount,
                                      int adviceRes,
                                      Predicate2<Long, String> hint) {
        AppListBinding sectionBinding = AppListBinding.inflate(LayoutInflater.from(getActivity()), binding.appSectionContainer, false);
        List<CategoryUsageSummary.AppUsageEntry> pack = new ArrayList<>();
        for (CategoryUsageSummary.AppUsageEntry item : entries) {
            if (threshold.apply(item).booleanValue()) {
                pack.add(item);
            }
        }
        int count = pack.size();
        if (count == 0) {
            return;
        }
        sectionBinding.titleText.setText(StringUtil.buildNumberSpans(hint.apply(Long.valueOf(count)),
                getActivity().getResources().getColor(R.color.usage_red), Typeface.DEFAULT_BOLD));
        sectionBinding.appList.setLayoutManager(new LinearLayoutManager(getActivity()));
        APPListAdapter adapter = new APPListAdapter(getActivity());
        adapter.setTitleFormatter(labelFormatter);
        adapter.setApps(pack);
        adapter.setValueFormatter(valueFormatter, thresholdValue, showCount);
        adapter.setOnItemClickListener(entry -> showAppDetailDialog(entry));
        sectionBinding.appList.setAdapter(adapter);
        // Entries absent from primaryEntries (compared with List.contains) are the ones named in
        // the advice; if every passing entry is primary, the advice row is hidden.
        List<CategoryUsageSummary.AppUsageEntry> highlighted = CollectionUtils.filter(pack,
                entry -> isNotContained(primaryEntries, entry));
        if (CollectionUtils.isEmpty(highlighted)) {
            sectionBinding.adviceLayout.setVisibility(View.GONE);
        } else {
            sectionBinding.adviceLayout.setVisibility(View.VISIBLE);
            StringBuilder appNameBuild = new StringBuilder();
            for (int i = 0; i < Math.min(3, highlighted.size()); i++) {
                if (i > 0) {
                    // Names are joined with the ideographic comma, up to three of them.
                    appNameBuild.append("\u3001");
                }
                appNameBuild.append(AppInfoUtil.getAppLabel(requireContext(), highlighted.get(i).usage.getP()));
            }
            setTipText(sectionBinding.adviceText, R.drawable.menu_punish, getString(adviceRes, appNameBuild.toString()));
        }
        binding.appSectionContainer.addView(sectionBinding.getRoot());
    }

    /**
     * Loads the real days from startDay to endDay. Each day runs from midnight plus
     * dayOffsetMillis for 24 hours and gets its split events, statistics, timeline and 5-minute
     * buckets, then is classified. Statistics are filled from one day before the range start so
     * that the first shifted day has them, and days is rebuilt in step with the result.
     */
    public final List<DayUsage> loadDayUsages() {
        SystemWhiteListCache.refresh();
        days.clear();
        //每天从 dayOffsetMillis 开始，到第二天同一时刻结束
        rangeStartMillis = startDay.getDate().getTime() + dayOffsetMillis;
        long endAllMillis = rangeEndMillis = endDay.getDate().getTime() + 86400000L + dayOffsetMillis;
        DailyUsageStatistics.fillDailyUsageStatistics(rangeStartMillis - 86400000L, endAllMillis);
        BackgroundRunner.execute(() -> fillUsageStatistics());
        List<AppUsageRecord> events = SystemUsageStatistics.queryUsageSessions(rangeStartMillis, rangeEndMillis);
        // With an offset, both bounds carry the same shift, so a seven-day range gives exactly 7.
        dayCount = (int) ((rangeEndMillis - rangeStartMillis) / 86400000L);
        List<DayUsage> result = new ArrayList<>(dayCount);
        for (long dayStartMillis = rangeStartMillis; dayStartMillis < rangeEndMillis; dayStartMillis += 86400000L) {
            long dayEndMillis = dayStartMillis + 86400000L;
            CalendarDay day = CalendarDay.from(new Date(dayStartMillis));
            days.add(day);
            List<AppUsageRecord> phoneEvents = AppUsageRecord.splitUsageByFilter(dayStartMillis, dayEndMillis, events, null, null);
            // Statistics are keyed by the calendar midnight, so the offset is taken off again; a
            // null result marks the day as having no data throughout the sections.
            DailyUsageStatistics statistics = DailyUsageStatistics.getSaverByDate(dayStartMillis - dayOffsetMillis);
            List<UsageTimeLineLayout.Item> records = UsageTimelineHelper.buildTimeline(dayStartMillis, dayEndMillis,
                    86400000L, true, true, true, true, true, true, false, false, phoneEvents, null);
            UsageTimeLineLayout.Item[] hourlyRecords = TimeTableRenderer.buildTimeBuckets(dayStartMillis, dayEndMillis, phoneEvents, 300000L);
            long offset = dayOffsetMillis;
            UsageTimeLineLayout.Item[] offsetHourlyRecords;
            if (offset != 0L) {
                //把从一天起点开始的 5 分钟块重新排成从 0 点开始
                offsetHourlyRecords = new UsageTimeLineLayout.Item[hourlyRecords.length];
                // Buckets from buildTimeBuckets start at the shifted day start. With a 3-hour
                // offset, the 252 buckets from 03:00 move to indexes 36 onward and the last 36
                // (00:00–03:00 after midnight) move to 0–35. An offset that is not a whole number
                // of 5-minute blocks is truncated by the integer division.
                System.arraycopy(hourlyRecords, 0, offsetHourlyRecords, (int) (offset / 300000L), (int) ((86400000L - offset) / 300000L));
                System.arraycopy(hourlyRecords, (int) ((86400000L - offset) / 300000L), offsetHourlyRecords, 0, (int) (offset / 300000L));
            } else {
                offsetHourlyRecords = hourlyRecords;
            }
            DayUsage dayUsage = new DayUsage(day, phoneEvents, statistics, records, offsetHourlyRecords);
            result.add(dayUsage);
            DayUsage.classify(dayUsage, ignoredPackages, usageResult);
        }
        // A one-day range switches several texts to drop per-day wording.
        singleDay = CollectionUtils.size(days) == 1;
        return result;
    }

    /**
     * Adds the quick-check threshold, the per-day average, a per-day bar chart and an advice tip.
     * Days without statistics show the missing text and have no bar or click action. An average of
     * up to 5 checks per day gets the positive tip; the other tips depend on the style switch and
     * on an active pomodoro.
     */
    public final void showCheckSection() {
        binding.checkContainer.addView(createText(getString(R.string.play_doctor_short_check_threshold,
                formatDuration(unlockIgnoreMillis)), false, R.color.secondary_text));
        binding.checkContainer.addView(createBoldText(getString(R.string.play_doctor_short_check_average,
                numberFormat.format(averageChecksPerDay)), R.color.usage_yellow));
        List<UsageChart.ChartEntry> entries = new ArrayList<>();
        for (DayUsage dayUsage : getDayUsages()) {
            boolean hasData = dayUsage.statistics != null;
            String label = formatDayLabel(dayUsage);
            String value = hasData ? String.valueOf(dayUsage.overlapPairs.size())
                    : getString(R.string.play_doctor_chart_missing);
            Runnable action = null;
            Double chartValue = hasData ? Double.valueOf(dayUsage.overlapPairs.size()) : null;
            if (hasData) {
                action = () -> showDayDetail(dayUsage);
            }
            entries.add(new UsageChart.ChartEntry(label, value, chartValue, action));
        }
        binding.checkContainer.addView(UsageChart.createChart(requireContext(), entries, false));
        addChartHint(binding.checkContainer);
        binding.checkAdviceLayout.setVisibility(View.VISIBLE);
        if (averageChecksPerDay <= 5.0) {
            setTipText(binding.checkAdviceText, R.drawable.ic_check_circle,
                    getString(R.string.play_doctor_advice_checks_good));
        } else if (FeatureFlags.newStyleSwitch) {
            setTipText(binding.checkAdviceText, R.drawable.menu_punish,
                    getString(R.string.play_doctor_advice_checks_apps));
        } else {
            setTipText(binding.checkAdviceText, R.drawable.menu_pomodoro,
                    getString(hasActivePomodoro() ? R.string.play_doctor_advice_checks_review
                            : R.string.play_doctor_advice_checks));
        }
    }

    /**
     * True when any pomodoro handler reports it is in use; it changes which advice text is chosen.
     */
    public final boolean hasActivePomodoro() {
        for (PomodoroSituationHandler pomodoroHandler : PomodoroSituationManager.getInstance().getHandlers()) {
            if (pomodoroHandler.isIsusing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Redraws the whole report from the fields set by setDayUsages. Containers are cleared first
     * so that a toggle or reload does not duplicate views, then sections are added in a fixed
     * order. The category toggle picks whether the app sections use category summaries or
     * single-app items.
     */
    public final void refreshContent() {
        toolbar.setTitle(getTitle());
        if (FeatureFlags.newStyleSwitch && getActivity() instanceof AppCompatActivity) {
            ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(getTitle());
            }
        }
        if (singleDay) {
            binding.diagnosisText.setText(getString(R.string.play_doctor_diagnosis_time, TimeUtil.formatDay(startDay)));
        } else {
            binding.diagnosisText.setText(getString(R.string.play_doctor_diagnosis_period,
                    TimeUtil.formatDay(startDay), TimeUtil.formatDay(endDay), Integer.valueOf(dayCount)));
        }
        if (useSample) {
            binding.diagnosisText.append("\n" + getString(R.string.play_doctor_sample_notice));
        }
        int availableDays = 0;
        for (DayUsage dayUsage : dayUsages) {
            if (dayUsage.statistics != null) {
                availableDays++;
            }
        }
        // A day counts as available only when its statistics exist; fewer available days than
        // dayCount adds a note such as 5 of 7.
        if (availableDays < dayCount) {
            binding.diagnosisText.append("\n" + getString(R.string.play_doctor_available_days,
                    Integer.valueOf(availableDays), Integer.valueOf(dayCount)));
        }
        binding.sessionContainer.removeAllViews();
        binding.checkContainer.removeAllViews();
        binding.morningContainer.removeAllViews();
        binding.eveningContainer.removeAllViews();
        binding.appSectionContainer.removeAllViews();
        showSessionSection();
        showMorningSection();
        showEveningSection();
        showCheckSection();
        showHeatmap();
        if (showCategoryDetail) {
            showDurationSection(usageResult.summaries, usageResult.workAndStudySummaries,
                    GetAwayApplication.getInstance().getString(R.string.play_doctor_app_category));
            showOpensSection(usageResult.summaries, usageResult.workAndStudySummaries,
                    GetAwayApplication.getInstance().getString(R.string.play_doctor_app_category));
            showLongestSessionSection(usageResult.summaries, usageResult.workAndStudySummaries,
                    GetAwayApplication.getInstance().getString(R.string.play_doctor_app_category));
        } else {
            showDurationSection(usageResult.items, usageResult.primaryItems, "APP");
            showOpensSection(usageResult.items, usageResult.primaryItems, "APP");
            showLongestSessionSection(usageResult.items, usageResult.primaryItems, "APP");
        }
    }

    public final boolean hasActiveSleep() {
        for (SleepSituationHandler sleepHandler : SleepSituationManager.getInstance().getHandlersCopy()) {
            if (sleepHandler.isIsusing()) {
                return true;
            }
        }
        return false;
    }

    public final void showLongestSessionSection(List<CategoryUsageSummary.AppUsageEntry> entries,
                                                List<CategoryUsageSummary.AppUsageEntry> primaryEntries, String category) {
        // Sorts the caller's list in place, so the summary's list order changes; the same holds
        // for the other two app sections.
        Collections.sort(entries, (lhs, rhs) -> compareByMaxDuration(lhs, rhs));
        buildAppSection(entries, primaryEntries, entry -> longestUsageText(entry), entry -> isTooLong(entry),
                entry -> maxUsageOf(entry), longUsageThreshold, false,
                R.string.play_doctor_advice_app_session, count -> tooLongText(category, count));
    }

    /**
     * With lockOnly, only punish handlers that are in use and use interval punish time count;
     * without it, any punish handler in use counts.
     */
    public final boolean hasActivePunish(boolean lockOnly) {
        for (PunishSituationHandler handler : PunishHandlerManager.getInstance().getHandlersCopy()) {
            if (handler.isIsusing() && (!lockOnly || handler.isUseIntervalPunishTime())) {
                return true;
            }
        }
        return false;
    }

    public final void showDurationSection(List<CategoryUsageSummary.AppUsageEntry> entries,
                                          List<CategoryUsageSummary.AppUsageEntry> primaryEntries, String category) {
        Collections.sort(entries, (lhs, rhs) -> compareByUsage(lhs, rhs));
        buildAppSection(entries, primaryEntries, entry -> formatUsage(entry), entry -> isAboveDailyLong(entry),
                entry -> usageOf(entry), longDurationThreshold, false,
                R.string.play_doctor_advice_app_duration, count -> dailyAverageText(category, count));
    }

    /**
     * Small centered heatmap cell; a width of 0 dp with weight 1 shares the row equally, while 36
     * dp is used for the day label column.
     */
    public final TextView createLabel(String text, int widthDp) {
        TextView textView = new TextView(requireContext());
        textView.setText(text);
        textView.setTextSize(11.0F);
        textView.setTextColor(getResources().getColor(R.color.secondary_text));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UsageChart.dpToPx(requireContext(), widthDp),
                UsageChart.dpToPx(requireContext(), 28.0F));
        if (widthDp == 0) {
            lp.weight = 1.0F;
        }
        lp.setMargins(1, 1, 1, 1);
        textView.setLayoutParams(lp);
        return textView;
    }

    public final void showOpensSection(List<CategoryUsageSummary.AppUsageEntry> entries,
                                       List<CategoryUsageSummary.AppUsageEntry> primaryEntries, String category) {
        Collections.sort(entries, (lhs, rhs) -> compareByOpens(lhs, rhs));
        buildAppSection(entries, primaryEntries, entry -> opensText(entry), entry -> isTooManyOpens(entry),
                entry -> opensOf(entry), frequentOpenThreshold, true,
                R.string.play_doctor_advice_app_opens, count -> tooManyOpensText(category, count));
    }

    /**
     * The binding is created once and reused. Thresholds are read from preferences and the range
     * comes from the arguments or defaults to the last seven days ending yesterday, clamped to the
     * usage source day. The view is detached from any previous parent before being returned,
     * because a view can have only one parent.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        numberFormat.setMaximumFractionDigits(1);
        embedded = false;
        standalone = true;
        if (binding == null) {
            binding = PlayDoctorBinding.inflate(inflater, container, false);
            if (getActivity() instanceof GetAwayActivity) {
                binding.getRoot().findViewById(R.id.app_category_switch_layout).setVisibility(View.GONE);
                embedded = true;
                standalone = false;
            }
            setupToolbar(binding.getRoot());
            setupListeners();
            wakeUpMillis = PreferenceUtil.getLong("wake_up_millis_of_one_day", 43200000L);
            long dayStartSetting = PreferenceUtil.getLong("start_millis_of_one_day", 10800000L);
            startMillis = dayStartSetting;
            // A start-of-day setting of 12 hours or later gives no shift, so days run midnight to
            // midnight.
            dayOffsetMillis = dayStartSetting >= 43200000L ? 0L : dayStartSetting;
            longDurationThreshold = PreferenceUtil.getLong("threshold_of_too_long_aday", 3600000L);
            frequentOpenThreshold = PreferenceUtil.getLong("threshold_of_too_many_times_aday", 50L);
            longUsageThreshold = PreferenceUtil.getLong("threshold_of_too_long_one_time", 600000L);
            minimumLongUsage = PreferenceUtil.getLong("too_long_minimum_millis", 600000L);
            unlockIgnoreMillis = PreferenceUtil.getLong("no_effect_unlock_during_millis", 10000L);
            fragmentDuringMillis = PreferenceUtil.getLong("fragment_during_millis", 120000L);
            continuePlayIntervalMillis = PreferenceUtil.getLong("continue_play_interval_millis", 120000L);
            Bundle arguments = getArguments();
            if (arguments == null) {
                startDay = TimeUtil.addDays(TimeUtil.today(), -7);
                Long source = UsageQuery.getSourceTime(3);
                if (source != null) {
                    CalendarDay sourceDay = CalendarDay.from(new Date(source.longValue()));
                    if (startDay.isBefore(sourceDay)) {
                        startDay = sourceDay;
                    }
                }
                endDay = TimeUtil.addDays(TimeUtil.today(), -1);
            } else {
                long startTime = arguments.getLong("extra_start_millis");
                long endTime = arguments.getLong("extra_end_millis");
                startDay = CalendarDay.from(new Date(startTime));
                endDay = CalendarDay.from(new Date(endTime));
            }
            // An end before the start is pulled up to the start, so the range is never empty.
            if (endDay.isBefore(startDay)) {
                endDay = startDay;
            }
            loadData();
        }
        if (binding.getRoot().getParent() != null) {
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        }
        return binding.getRoot();
    }

    /**
     * Disposes the load and share chains if still running, so their callbacks do not touch the
     * binding after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        Disposable load = loadSubscription;
        if (load != null && !load.isDisposed()) {
            loadSubscription.dispose();
        }
        Disposable share = shareSubscription;
        if (share != null && !share.isDisposed()) {
            shareSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With the new style, the activity's action bar shows this title when the fragment becomes
        // visible, and the fragment's own toolbar is always hidden.
        if (FeatureFlags.newStyleSwitch) {
            if (!hidden) {
                AppCompatActivity activity = (BaseActivity) getActivity();
                if (activity.getSupportActionBar() != null) {
                    activity.getSupportActionBar().setTitle(getTitle());
                }
            }
            toolbar.setVisibility(View.GONE);
        }
    }

    public final String formatHour(int hour) {
        // Hour range label: 9 gives 09:00–10:00 and 23 gives 23:00–24:00.
        return String.format(Locale.getDefault(), "%02d:00\u2013%02d:00", Integer.valueOf(hour), Integer.valueOf(hour + 1));
    }

    /**
     * Shows how many days ended after 20:00 when that is fewer than dayCount, then two metric
     * rows, the per-day chart and an advice tip. With no counted evenings, rows and advice are
     * skipped. The offset stored in the gaps is subtracted before any time is shown.
     */
    public final void showEveningSection() {
        int count = eveningSessionCount;
        if (count < dayCount) {
            binding.eveningContainer.addView(createText(StringUtil.buildColorSpans(getString(R.string.play_doctor_late_usage_time,
                    String.valueOf(count)),
                    getString(R.string.play_doctor_last_count_times, String.valueOf(eveningSessionCount)),
                    getResources().getColor(R.color.usage_yellow), Typeface.DEFAULT_BOLD), false, R.color.usage_yellow));
        }
        if (eveningSessionCount == 0) {
            binding.eveningAdviceLayout.setVisibility(View.GONE);
            return;
        }
        addMetricRow(binding.eveningContainer, getString(R.string.play_doctor_metric_last),
                formatTimeOfDay(totalEveningGap - dayOffsetMillis), null,
                getString(R.string.play_doctor_record_latest), formatTimeOfDay(maxEveningGap - dayOffsetMillis),
                () -> showLatestRecord());
        addMetricRow(binding.eveningContainer, getString(R.string.play_doctor_metric_duration),
                formatDuration(eveningUsageMillis), null,
                getString(R.string.play_doctor_metric_longest), formatDuration(maxEveningMillis),
                longestEveningRecord == null ? null : () -> showEveningRecords());
        showEstimateChart(binding.eveningContainer, false);
        long displayedEveningGap = totalEveningGap - dayOffsetMillis;
        binding.eveningAdviceLayout.setVisibility(View.VISIBLE);
        // The positive tip requires an average end before 22:00 (79,200,000) and an average last
        // session of at most 15 minutes; otherwise UsageStatus picks a whitelist, review or plain
        // sleep tip.
        if (displayedEveningGap < 79200000L && eveningUsageMillis <= 900000L) {
            setTipText(binding.eveningAdviceText, R.drawable.ic_check_circle,
                    getString(R.string.play_doctor_advice_evening_good));
        } else {
            // Average duration times the number of counted evenings approximates the total evening
            // time that UsageStatus compares with the situation time.
            UsageStatus.UsageLevel problemLevel = UsageStatus.usageLevel(eveningMetricA,
                    eveningUsageMillis * eveningSessionCount, hasActiveSleep());
            if (problemLevel == UsageStatus.UsageLevel.WHITELIST) {
                setTipText(binding.eveningAdviceText, R.drawable.ic_settings,
                        getString(R.string.play_doctor_advice_whitelist));
            } else {
                setTipText(binding.eveningAdviceText, R.drawable.menu_sleep,
                        getString(problemLevel == UsageStatus.UsageLevel.REVIEW
                                ? R.string.play_doctor_advice_evening_review
                                : R.string.play_doctor_advice_evening, formatTimeOfDay(displayedEveningGap)));
            }
        }
    }

    // 每小时使用时长，单小时最多一小时；无统计数据时返回 null
    public final long[] hourlyUsage(DayUsage dayUsage) {
        // Each hour sums its twelve 5-minute buckets and is clamped to 0 through 3,600,000 ms. A
        // day without statistics returns null so that it is left out of averages.
        if (dayUsage.statistics == null) {
            return null;
        }
        long[] hourly = new long[24];
        for (int hour = 0; hour < 24; hour++) {
            for (int bucket = hour * 12; bucket < (hour + 1) * 12; bucket++) {
                UsageTimeLineLayout.Item record = dayUsage.hourlyRecords[bucket];
                if (record != null) {
                    hourly[hour] += record.duration;
                }
            }
            hourly[hour] = Math.max(0L, Math.min(3600000L, hourly[hour]));
        }
        return hourly;
    }

    /**
     * Shows long sessions. Without statistics on any day only the missing text shows. With no long
     * sessions a positive line shows. Otherwise the count and longest session appear, with the
     * longest five clickable, followed by the distribution chart and advice from UsageStatus.
     */
    public final void showSessionSection() {
        DividerCard divider = binding.sessionDivider;
        divider.setText(getString(R.string.play_doctor_continuous_usage_threshold, formatMinutes(minimumLongUsage)));
        boolean hasStats = false;
        for (DayUsage dayUsage : dayUsages) {
            hasStats |= dayUsage.statistics != null;
        }
        if (!hasStats) {
            binding.sessionContainer.addView(createText(getString(R.string.play_doctor_chart_missing), false,
                    R.color.secondary_text));
            binding.sessionAdviceLayout.setVisibility(View.GONE);
            binding.focusAdviceLayout.setVisibility(View.GONE);
            return;
        }
        if (sessions.size() == 0) {
            binding.sessionContainer.addView(createText(String.format(getString(R.string.play_doctor_each_use_not_exceed),
                    TimeUtil.formatShortDuration((int) (minimumLongUsage / 1000L))), false, R.color.usage_green));
            binding.sessionAdviceLayout.setVisibility(View.GONE);
            binding.focusAdviceLayout.setVisibility(View.GONE);
        } else {
            int count = sessions.size();
            int sessionCount = Math.min(count, 5);
            long total = 0L;
            long max = 0L;
            long totalPunish = 0L;
            for (int index = 0; index < count; index++) {
                UsageTimeLineLayout.Item current = sessions.get(index);
                max = Math.max(max, current.duration);
                total += current.duration;
                totalPunish += current.situationMillis;
            }
            long countLong = count;
            // Integer division drops the remainder, so average times count may be a few
            // milliseconds below total (1,000,001 over 2 gives 500,000, times 2 is 1,000,000).
            long average = total / countLong;
            addMetricRow(binding.sessionContainer, getString(R.string.play_doctor_metric_sessions), String.valueOf(count), null,
                    getString(R.string.play_doctor_metric_longest), formatDuration(max),
                    () -> showLongestSessions(sessionCount));
            showDistribution();
            binding.sessionAdviceLayout.setVisibility(View.VISIBLE);
            UsageStatus.UsageLevel problemLevel = UsageStatus.usageLevel(totalPunish, average * countLong, hasActivePunish(true));
            if (problemLevel == UsageStatus.UsageLevel.WHITELIST) {
                setTipText(binding.sessionAdviceText, R.drawable.ic_settings,
                        getString(R.string.play_doctor_advice_whitelist));
            } else if (problemLevel == UsageStatus.UsageLevel.REVIEW) {
                setTipText(binding.sessionAdviceText, R.drawable.menu_punish,
                        getString(R.string.play_doctor_advice_monitor));
            } else {
                setTipText(binding.sessionAdviceText, R.drawable.menu_punish,
                        getString(R.string.play_doctor_advice_continuous, formatMinutes(minimumLongUsage)));
            }
            // Whether the focus tip shows is decided by UsageStatus.onlyFirst from the style
            // switch and an active pomodoro.
            boolean showPomoAdvice = UsageStatus.onlyFirst(!FeatureFlags.newStyleSwitch, hasActivePomodoro());
            binding.focusAdviceLayout.setVisibility(showPomoAdvice ? View.VISIBLE : View.GONE);
            if (showPomoAdvice) {
                setTipText(binding.focusAdviceText, R.drawable.menu_pomodoro,
                        getString(R.string.play_doctor_advice_focus));
            }
        }
    }

    public final void setupListeners() {
        binding.dateRangeButton.setOnClickListener(view -> pickDateRange(view));
        // The toggle only flips showCategoryDetail and redraws; no data is reloaded because both
        // views come from the same usageResult.
        UsageStatisticsFragment.bindCategoryToggle(binding.getRoot(), showCategoryDetail, new ResultCallback3<Boolean>() {
            @Override
            public void onResult(Boolean isChecked) {
                if (isChecked) {
                    PlayDoctorFragment fragment = PlayDoctorFragment.this;
                    fragment.showCategoryDetail = true;
                    refreshUi(fragment);
                } else {
                    PlayDoctorFragment fragment = PlayDoctorFragment.this;
                    fragment.showCategoryDetail = false;
                    refreshUi(fragment);
                }
            }
        });
        if (FeatureFlags.newStyleSwitch) {
            binding.adviceSettingButton.setVisibility(View.VISIBLE);
            binding.adviceSettingButton.setOnClickListener(view -> openAdviceSettings(view));
        } else {
            binding.adviceSettingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the evening section for first uses before wakeUpMillis. The average first-use time
     * is shown with formatTime and the earliest with formatTimeOfDay. The positive tip needs an
     * average first session of at most 10 minutes and a longest one of at most 20 minutes.
     */
    public final void showMorningSection() {
        int count = morningSessionCount;
        if (count < dayCount) {
            binding.morningContainer.addView(createText(StringUtil.buildColorSpans(getString(R.string.play_doctor_early_usage_time,
                    TimeUtil.formatTime(wakeUpMillis), String.valueOf(morningSessionCount)),
                    getString(R.string.play_doctor_first_count_times, Integer.valueOf(morningSessionCount)),
                    getResources().getColor(R.color.usage_yellow), Typeface.DEFAULT_BOLD), false, R.color.usage_yellow));
        }
        if (morningSessionCount == 0) {
            binding.morningAdviceLayout.setVisibility(View.GONE);
            return;
        }
        addMetricRow(binding.morningContainer, getString(R.string.play_doctor_metric_first),
                TimeUtil.formatTime(totalMorningGap), null,
                getString(R.string.play_doctor_record_earliest), formatTimeOfDay(minMorningGap),
                () -> showEarliestRecord());
        addMetricRow(binding.morningContainer, getString(R.string.play_doctor_metric_duration),
                formatDuration(morningUsageMillis), null,
                getString(R.string.play_doctor_metric_longest), formatDuration(longestMorningUsage),
                longestMorningRecord == null ? null : () -> showMorningRecords());
        showEstimateChart(binding.morningContainer, true);
        binding.morningAdviceLayout.setVisibility(View.VISIBLE);
        long averageUsage = morningUsageMillis;
        // 600,000 is 10 minutes and 1,200,000 is 20 minutes; exceeding either one rules out the
        // positive tip.
        boolean goodMorning = !(averageUsage > 600000L || longestMorningUsage > 1200000L);
        UsageStatus.UsageLevel problemLevel = UsageStatus.usageLevel(morningMetricA, averageUsage * morningSessionCount,
                hasActivePunish(false));
        if (goodMorning) {
            setTipText(binding.morningAdviceText, R.drawable.ic_check_circle,
                    getString(R.string.play_doctor_advice_morning_good));
        } else if (problemLevel == UsageStatus.UsageLevel.WHITELIST) {
            setTipText(binding.morningAdviceText, R.drawable.ic_settings,
                    getString(R.string.play_doctor_advice_whitelist));
        } else {
            setTipText(binding.morningAdviceText, R.drawable.menu_punish,
                    getString(problemLevel == UsageStatus.UsageLevel.REVIEW
                            ? R.string.play_doctor_advice_morning_review
                            : R.string.play_doctor_advice_morning));
        }
    }

    /**
     * Groups sessions into duration buckets whose lower bounds come from
     * UsageStatsUtil.hourThresholds; sessions with a negative bucketIndex are left out. Each bar
     * is labeled from its bound to the next one, and the last bucket is open-ended with a plus
     * sign. Clicking a bar lists its sessions.
     */
    public final void showDistribution() {
        long[] thresholds = UsageStatsUtil.hourThresholds(minimumLongUsage);
        List<List<UsageTimeLineLayout.Item>> buckets = new ArrayList<>();
        for (int index = 0; index < thresholds.length; index++) {
            buckets.add(new ArrayList<>());
        }
        for (UsageTimeLineLayout.Item session : sessions) {
            int index = UsageStatsUtil.bucketIndex(session.duration, minimumLongUsage);
            if (index >= 0) {
                buckets.get(index).add(session);
            }
        }
        List<UsageChart.ChartEntry> entries = new ArrayList<>();
        for (int index = 0; index < thresholds.length; index++) {
            List<UsageTimeLineLayout.Item> bucket = buckets.get(index);
            String label = formatMinutes(thresholds[index])
                    + (index == thresholds.length - 1 ? "+" : "\u2013" + formatMinutes(thresholds[index + 1]));
            entries.add(new UsageChart.ChartEntry(label, String.valueOf(bucket.size()), Double.valueOf(bucket.size()),
                    () -> showBucketRecords(label, bucket)));
        }
        binding.sessionContainer.addView(createText(getString(R.string.play_doctor_distribution_hint), false,
                R.color.secondary_text));
        binding.sessionContainer.addView(UsageChart.createChart(requireContext(), entries, false));
    }

    /**
     * Per-day chart of first-use or last-end times, with the average as a limit line. A day counts
     * only when it has statistics and its record passes the same before-wake-up or after-20:00
     * rule as setDayUsages, so bars match the averages. Values are minutes after midnight.
     */
    public final void showEstimateChart(LinearLayout parent, boolean morning) {
        parent.addView(createText(getString(morning ? R.string.play_doctor_morning_estimate
                : R.string.play_doctor_evening_estimate), false, R.color.secondary_text));
        List<UsageChart.ChartEntry> entries = new ArrayList<>();
        for (DayUsage dayUsage : getDayUsages()) {
            UsageTimeLineLayout.Item record = morning ? dayUsage.morningRecord : dayUsage.eveningRecord;
            long boundary = record == null ? 0L
                    : (morning ? record.startTime : recordEndTime(record)) - dayUsage.day.getDate().getTime();
            boolean valid = !(record == null || dayUsage.statistics == null
                    || (morning ? boundary >= wakeUpMillis : boundary <= 72000000L));
            String label = formatDayLabel(dayUsage);
            String value = valid ? formatTimeOfDay(boundary) : getString(R.string.play_doctor_chart_missing);
            Double chartValue = valid ? Double.valueOf(boundary / 60000.0) : null;
            Runnable action = null;
            if (valid) {
                action = () -> showRecord(record);
            }
            entries.add(new UsageChart.ChartEntry(label, value, chartValue, action));
        }
        // The morning average already lacks an offset, while the evening average must have
        // dayOffsetMillis removed to match the bar values.
        long averageGap = morning ? totalMorningGap : totalEveningGap - dayOffsetMillis;
        parent.addView(UsageChart.createChartWithLimit(requireContext(), entries, true,
                Double.valueOf(averageGap / 60000.0),
                getString(R.string.play_doctor_chart_average, formatTimeOfDay(averageGap))));
        addChartHint(parent);
    }

    /**
     * Grid of days by 24 hours. Each cell's shade grows with that hour's usage, days without
     * statistics show a dash, and clicking a cell shows its text. The header labels every sixth
     * hour. The hourly average chart is drawn afterwards.
     */
    public final void showHeatmap() {
        binding.heatmapContainer.removeAllViews();
        binding.heatmapContainer.addView(createText(getString(R.string.play_doctor_heatmap_hint), false, R.color.secondary_text));
        LinearLayout heatmap = new LinearLayout(requireContext());
        heatmap.setOrientation(LinearLayout.VERTICAL);
        ViewGroup header = new LinearLayout(requireContext());
        header.addView(createLabel("", 36));
        for (int hour = 0; hour < 24; hour++) {
            header.addView(createLabel(hour % 6 == 0 ? String.valueOf(hour) : "", 0));
        }
        heatmap.addView(header);
        for (DayUsage dayUsage : getDayUsages()) {
            ViewGroup row = new LinearLayout(requireContext());
            row.addView(createLabel(formatDayLabel(dayUsage), 36));
            for (int hour = 0; hour < 24; hour++) {
                long hourlyMillis = 0L;
                for (int bucket = hour * 12; bucket < (hour + 1) * 12; bucket++) {
                    UsageTimeLineLayout.Item hourlyRecord = dayUsage.hourlyRecords[bucket];
                    if (hourlyRecord != null) {
                        hourlyMillis += hourlyRecord.duration;
                    }
                }
                boolean available = dayUsage.statistics != null;
                TextView cell = createLabel(available ? "" : "\u2014", 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cell.setForceDarkAllowed(false);
                }
                int baseColor = getResources().getColor(R.color.usage_green);
                // Alpha is weight times 0.85 plus 0.15, so any used hour is visibly tinted; a
                // weight of 0.5 gives 0.575 composited over white.
                double weight = UsageStatsUtil.ratio(hourlyMillis, 3600000L);
                cell.setBackgroundColor(available && hourlyMillis > 0L
                        ? ColorUtils.compositeColors(TimeTableRenderer.withAlpha(baseColor, weight * 0.85 + 0.15), Color.WHITE)
                        : getResources().getColor(R.color.new_ui_divider));
                String detail = getString(R.string.play_doctor_heatmap_value, formatDayLabel(dayUsage),
                        Integer.valueOf(hour),
                        available ? formatDuration(hourlyMillis) : getString(R.string.play_doctor_chart_missing));
                cell.setContentDescription(detail);
                cell.setOnClickListener(v -> showHeatmapDetail(detail, v));
                row.addView(cell);
            }
            heatmap.addView(row);
        }
        binding.heatmapContainer.addView(heatmap);
        addChartHint(binding.heatmapContainer);
        showHourlyChart();
    }

    /**
     * Averages the clamped hourly usage over days that have statistics. It draws a 24-bar chart
     * with per-hour detail dialogs, the sum as a daily total, and the busiest hours from
     * UsageStatsUtil as clickable rows, followed by a tip built from the first busy hour.
     */
    public final void showHourlyChart() {
        ViewGroup container = binding.hourlyContainer;
        container.removeAllViews();
        container.addView(createText(getString(R.string.play_doctor_hourly_title), false, R.color.primary_text));
        long[][] hourly = new long[dayUsages.size()][];
        int dayCountWithHourly = 0;
        for (int i = 0; i < dayUsages.size(); i++) {
            if ((hourly[i] = hourlyUsage(dayUsages.get(i))) != null) {
                dayCountWithHourly++;
            }
        }
        container.addView(createText(getString(R.string.play_doctor_hourly_hint, Integer.valueOf(dayCountWithHourly),
                Integer.valueOf(dayUsages.size())), false, R.color.secondary_text));
        if (dayCountWithHourly == 0) {
            container.addView(createText(getString(R.string.play_doctor_chart_missing), false, R.color.secondary_text));
            return;
        }
        // Values in the average array are treated as minutes: each is multiplied by 60,000 to get
        // milliseconds before formatting.
        double[] average = UsageStatsUtil.averageHourly(hourly);
        List<UsageChart.ChartEntry> entries = new ArrayList<>();
        double dailyMinutes = 0.0;
        for (int hour = 0; hour < 24; hour++) {
            dailyMinutes += average[hour];
            String label = formatHour(hour);
            String value = formatMinutes(Math.round(average[hour] * 60000.0));
            String detail = getString(R.string.play_doctor_hourly_detail, label, value,
                    Integer.valueOf(dayCountWithHourly));
            entries.add(new UsageChart.ChartEntry(String.valueOf(hour), value, Double.valueOf(average[hour]),
                    () -> showHourlyDetail(label, detail)));
        }
        container.addView(UsageChart.createChart(requireContext(), entries, true));
        container.addView(createText(getString(R.string.play_doctor_hourly_daily,
                formatDuration(Math.round(dailyMinutes * 60000.0))), false, R.color.primary_text));
        List<Integer> busyHours = UsageStatsUtil.topBusyHours(average);
        TextView advice;
        if (busyHours.isEmpty()) {
            advice = createText(getString(R.string.play_doctor_hourly_good), false, R.color.primary_text);
        } else {
            container.addView(createText(getString(R.string.play_doctor_hourly_peaks), false, R.color.primary_text));
            for (Integer busyHour : busyHours) {
                int hour = busyHour;
                View row = createText(getString(R.string.play_doctor_hourly_peak, formatHour(hour),
                        formatMinutes(Math.round(average[hour] * 60000.0))), false, R.color.primary_text);
                row.setOnClickListener(v -> runHourlyClick(entries, hour, v));
                row.setFocusable(true);
                container.addView(row);
            }
            int firstHour = busyHours.get(0).intValue();
            advice = createText(getString(hasActivePunish(false) ? R.string.play_doctor_hourly_review
                    : R.string.play_doctor_hourly_advice, formatHour(firstHour)), false, R.color.primary_text);
        }
        // The advice text is read back from the created view and rebuilt with an icon, so its
        // plain text becomes the tip text.
        setTipText(advice, busyHours.isEmpty() ? R.drawable.ic_check_circle : R.drawable.menu_punish,
                advice.getText().toString());
        advice.setBackgroundResource(R.color.usage_yellow_bg);
        container.addView(advice);
    }

    // 在文字前加图标，并把第一行加粗
    public final void setTipText(TextView view, @DrawableRes int iconRes, String text) {
        int summaryEnd = text.indexOf('\n');
        if (summaryEnd < 0) {
            summaryEnd = text.length();
        }
        SpannableStringBuilder tip = new SpannableStringBuilder("\uFFFC  ").append(text);
        Drawable drawable = ContextCompat.getDrawable(requireContext(), iconRes);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable).mutate();
            int tint = iconRes == R.drawable.menu_pomodoro ? R.color.usage_oringe
                    : (iconRes == R.drawable.menu_punish ? R.color.usage_green
                    : (iconRes == R.drawable.menu_sleep ? R.color.usage_purple : 0));
            if (tint != 0) {
                DrawableCompat.setTint(drawable, ContextCompat.getColor(requireContext(), tint));
            }
            int size = UsageChart.dpToPx(requireContext(), 18.0F);
            drawable.setBounds(0, 0, size, size);
            ImageSpan icon = new ImageSpan(drawable) {
                @Override
                public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                                 float x, int top, int y, int bottom, @NonNull Paint paint) {
                    Drawable iconDrawable = getDrawable();
                    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                    // The midpoint between ascent and descent, measured from the baseline y, is
                    // the text's vertical center; subtracting half the icon height centers the 18
                    // dp icon on the line.
                    float drawableY = y + (fm.ascent + fm.descent) / 2.0F
                            - iconDrawable.getBounds().height() / 2.0F - iconDrawable.getBounds().top;
                    int saveCount = canvas.save();
                    canvas.translate(x, drawableY);
                    iconDrawable.draw(canvas);
                    canvas.restoreToCount(saveCount);
                }
            };
            tip.setSpan(icon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tip.setSpan(new StyleSpan(Typeface.BOLD), 3, summaryEnd + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_text)), 3, summaryEnd + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(tip);
        view.setContentDescription(text);
    }

    /**
     * Collects two flags across all days: any statistics counter above zero, and any timeline
     * event with a positive duration. The result comes from TimeSlots.neither applied to these two
     * flags.
     */
    public final boolean hasAnyData(List<DayUsage> dayUsages) {
        boolean hasCount = false;
        boolean hasDuration = false;
        for (DayUsage dayUsage : dayUsages) {
            DailyUsageStatistics statistics = dayUsage.statistics;
            if (statistics != null) {
                hasCount |= statistics.getTotalMillis() > 0L || dayUsage.statistics.getUseAppTimes() > 0L
                        || dayUsage.statistics.getUnlockTimes() > 0;
            }
            for (UsageTimeLineLayout.Item record : dayUsage.records) {
                for (AppUsageRecord event : record.events) {
                    hasDuration |= event.getDuringTime() > 0L;
                }
            }
        }
        return TimeSlots.neither(hasCount, hasDuration);
    }

    /**
     * Lists every morning or evening record that passes the same time filter as setDayUsages,
     * longest first; days without statistics are left out.
     */
    public final void showRecordsList(boolean morning) {
        List<UsageTimeLineLayout.Item> records = new ArrayList<>();
        for (DayUsage dayUsage : dayUsages) {
            UsageTimeLineLayout.Item record = morning ? dayUsage.morningRecord : dayUsage.eveningRecord;
            if (record != null && dayUsage.statistics != null) {
                long boundary = (morning ? record.startTime : recordEndTime(record)) - dayUsage.day.getDate().getTime();
                if (morning ? boundary < wakeUpMillis : boundary > 72000000L) {
                    records.add(record);
                }
            }
        }
        records.sort((left, right) -> compareRecordsByDuration(left, right));
        showRecordListDialog(getString(morning ? R.string.play_doctor_morning_records
                : R.string.play_doctor_evening_records), records);
    }

    // 一天的使用情况：原始事件、统计、时间线记录和 5 分钟块
    public class DayUsage {
        public UsageTimeLineLayout.Item morningRecord;
        public UsageTimeLineLayout.Item eveningRecord;
        //当天的长时间连续使用
        public List<UsageTimeLineLayout.Item> longSessions = new ArrayList<>();
        //短时使用中沟通/工作/学习类应用所占比例
        public List<Pair<UsageTimeLineLayout.Item, Double>> appRatios = new ArrayList<>();
        //解锁后很快结束或只用了忽略应用的检查
        public List<Pair<UsageTimeLineLayout.Item, UsageTimeLineLayout.Item>> overlapPairs = new ArrayList<>();
        public CalendarDay day;
        public List<AppUsageRecord> phoneEvents;
        public DailyUsageStatistics statistics;
        public List<UsageTimeLineLayout.Item> records;
        //从 0 点开始每 5 分钟一块，共 288 块
        public UsageTimeLineLayout.Item[] hourlyRecords;

        public DayUsage(CalendarDay day, List<AppUsageRecord> phoneEvents, DailyUsageStatistics statistics,
                        List<UsageTimeLineLayout.Item> records, UsageTimeLineLayout.Item[] hourlyRecords) {
            this.day = day;
            this.phoneEvents = phoneEvents;
            this.statistics = statistics;
            this.records = records;
            this.hourlyRecords = hourlyRecords;
        }

        /**
         * Static entry point that classifies the given day against the ignore set and category
         * summary.
         */
        public static void classify(DayUsage dayUsage, Set<String> ignoreIds, CategoryUsageSummary result) {
            dayUsage.classifyRecords(ignoreIds, result);
        }

        /**
         * Feeds the day's per-app totals to the summary, then merges sessions broken by short
         * locks. A second pass finds first and last use, quick checks, short-use ratios and long
         * sessions, and splits each event's time by state. A day without statistics returns at
         * once, leaving its records unmerged and its morning and evening records null.
         */
        public final void classifyRecords(Set<String> ignoreIds, CategoryUsageSummary result) {
            DailyUsageStatistics dailyStatistics = statistics;
            if (dailyStatistics == null) {
                return;
            }
            for (UsageOfApps uoa : dailyStatistics.getUsageOfApps()) {
                if (ignoreIds.contains(uoa.getP())) {
                    continue;
                }
                result.recordUsage(uoa, day);
            }
            //短暂锁屏后继续使用的记录合并为一条
            List<UsageTimeLineLayout.Item> newRecordsList = new ArrayList<>(records.size());
            UsageTimeLineLayout.Item appStopRecord = null;
            UsageTimeLineLayout.Item lastAppRecord = null;
            for (UsageTimeLineLayout.Item currentRecord : records) {
                // Boot, power-off and process records are kept and end any merge in progress.
                if (TextUtils.equals(currentRecord.type, "boot_up") || TextUtils.equals(currentRecord.type, "power_off")
                        || TextUtils.equals(currentRecord.type, "process_start")
                        || TextUtils.equals(currentRecord.type, "process_stop")) {
                    newRecordsList.add(currentRecord);
                    appStopRecord = null;
                    lastAppRecord = null;
                } else if (TextUtils.equals(currentRecord.type, "lock_screen")) {
                    // A lock longer than continuePlayIntervalMillis, or one with no app record
                    // before it, is kept and ends the merge. A shorter lock is dropped from the
                    // list and remembered, so following records join the last app record.
                    if (currentRecord.duration > continuePlayIntervalMillis || lastAppRecord == null) {
                        newRecordsList.add(currentRecord);
                        appStopRecord = null;
                        lastAppRecord = null;
                    } else {
                        appStopRecord = currentRecord;
                    }
                } else if (appStopRecord != null && lastAppRecord != null) {
                    // Merging continues for every later record until a long lock or boundary
                    // record appears. A 5-minute use, a 60-second lock, an unlock and a 3-minute
                    // use become one record of 8 minutes plus the unlock's duration.
                    lastAppRecord.duration += currentRecord.duration;
                    lastAppRecord.packageNames.addAll(currentRecord.packageNames);
                    lastAppRecord.events.addAll(currentRecord.events);
                } else {
                    newRecordsList.add(currentRecord);
                    lastAppRecord = currentRecord;
                }
            }
            records = newRecordsList;

            UsageTimeLineLayout.Item unlockRecord = null;
            for (UsageTimeLineLayout.Item record : newRecordsList) {
                if (TextUtils.equals(record.type, "lock_screen")) {
                    unlockRecord = null;
                    continue;
                }
                // Only the record immediately after an unlock can form a check pair; any other
                // record or lock clears unlockRecord.
                if (TextUtils.equals(record.type, "unlock_screen")) {
                    unlockRecord = record;
                    continue;
                }
                if (!TextUtils.equals(record.type, "boot_up") && !TextUtils.equals(record.type, "power_off")
                        && !TextUtils.equals(record.type, "process_start")
                        && !TextUtils.equals(record.type, "process_stop")) {
                    // The first use record of the day becomes the morning record, and the last one
                    // seen becomes the evening record.
                    if (morningRecord == null) {
                        morningRecord = record;
                    }
                    eveningRecord = record;
                    // A record shorter than unlockIgnoreMillis, or whose packages are all ignored,
                    // counts as a check. containsAll returns true for an empty package list, so a
                    // record with no packages also counts.
                    if (unlockRecord != null && (record.duration < unlockIgnoreMillis
                            || ignoreIds.containsAll(record.packageNames))) {
                        overlapPairs.add(Pair.create(unlockRecord, record));
                    }
                    long duration = record.duration;
                    // Short uses record the share of event time spent in contact, work or study
                    // packages. A 60-second record with 45 seconds of chat has a ratio of 0.75.
                    if (duration > 0L && duration < fragmentDuringMillis) {
                        long communicateStudyDuring = 0L;
                        for (AppUsageRecord currentPe : record.events) {
                            String packageName = currentPe.getPackageName2();
                            if (!result.contactByDay.containsKey(packageName) && !result.workByDay.containsKey(packageName)
                                    && !result.studyByDay.containsKey(packageName)) {
                                continue;
                            }
                            communicateStudyDuring += currentPe.getDuringTime();
                        }
                        appRatios.add(Pair.create(record, Double.valueOf(communicateStudyDuring * 1.0 / record.duration)));
                    }
                    if (record.duration >= minimumLongUsage) {
                        longSessions.add(record);
                    }
                    if (!CollectionUtils.isEmpty(record.events)) {
                        for (AppUsageRecord currentPe : record.events) {
                            if (ignoreIds.contains(currentPe.getPackageName2())) {
                                continue;
                            }
                            long situationMillis;
                            long monitorMillis;
                            long normalMillis;
                            String state = currentPe.getState();
                            // Each event's time goes to exactly one of three buckets by state.
                            // Unrecognized states add zero to all three but are still passed to
                            // recordSession.
                            if (TextUtils.equals(state, "normal_use") || TextUtils.equals(state, "normal_use_conbine")
                                    || TextUtils.equals(state, "during_call")
                                    || TextUtils.equals(state, "use_when_app_down")) {
                                normalMillis = currentPe.getDuringTime();
                                situationMillis = 0L;
                                monitorMillis = 0L;
                            } else if (TextUtils.equals(state, "use_under_monitor")
                                    || TextUtils.equals(state, "app_monitor_pause")
                                    || TextUtils.equals(state, "monitor_white")
                                    || TextUtils.equals(state, "monitor_black")
                                    || TextUtils.equals(state, "monitor_grey")) {
                                monitorMillis = currentPe.getDuringTime();
                                situationMillis = 0L;
                                normalMillis = 0L;
                            } else if (TextUtils.equals(state, "pomo") || TextUtils.equals(state, "punish")
                                    || TextUtils.equals(state, "sleep")
                                    || TextUtils.equals(state, "pomo_white")
                                    || TextUtils.equals(state, "punish_white")
                                    || TextUtils.equals(state, "sleep_white")
                                    || TextUtils.equals(state, "pomo_pause")
                                    || TextUtils.equals(state, "punish_pause")
                                    || TextUtils.equals(state, "sleep_pause")) {
                                situationMillis = currentPe.getDuringTime();
                                monitorMillis = 0L;
                                normalMillis = 0L;
                            } else {
                                situationMillis = 0L;
                                monitorMillis = 0L;
                                normalMillis = 0L;
                            }
                            record.normalMillis += normalMillis;
                            record.monitorMillis += monitorMillis;
                            record.situationMillis += situationMillis;
                            result.recordSession(currentPe, day, situationMillis, monitorMillis, normalMillis);
                        }
                    }
                }
                // Also runs for boundary records, so a boot or power-off between an unlock and a
                // use prevents a check pair.
                unlockRecord = null;
            }
        }
    }

    /**
     * List of apps for one section. Each row has icon, label, formatted value, a bar scaled to the
     * largest value (at least the threshold), and a threshold-and-overage line in either count or
     * duration form. Clicks go to the listener set by setOnItemClickListener.
     */
    public static class APPListAdapter extends RecyclerView.Adapter {
        public List<CategoryUsageSummary.AppUsageEntry> apps;
        public ResultCallback3<CategoryUsageSummary.AppUsageEntry> clickListener;
        public Predicate2<CategoryUsageSummary.AppUsageEntry, String> titleFormatter;
        public Predicate2<CategoryUsageSummary.AppUsageEntry, Long> valueFormatter;
        public long threshold;
        public long maxValue;
        public boolean countMode;
        public Context context;

        public APPListAdapter(Context context) {
            this.context = context;
        }

        public static ResultCallback3 getClickListener(APPListAdapter adapter) {
            return adapter.clickListener;
        }

        public void setApps(List<CategoryUsageSummary.AppUsageEntry> apps) {
            this.apps = apps;
        }

        public void setOnItemClickListener(ResultCallback3<CategoryUsageSummary.AppUsageEntry> listener) {
            clickListener = listener;
        }

        /**
         * Must run after setApps, because it scans apps to find the bar scale. The scale starts at
         * threshold, so a list of 5,400,000 ms values over a 3,600,000 ms threshold scales to
         * 5,400,000.
         */
        public void setValueFormatter(Predicate2<CategoryUsageSummary.AppUsageEntry, Long> formatter, long threshold, boolean countMode) {
            this.valueFormatter = formatter;
            this.threshold = threshold;
            this.countMode = countMode;
            maxValue = threshold;
            for (CategoryUsageSummary.AppUsageEntry app : apps) {
                maxValue = Math.max(maxValue, formatter.apply(app).longValue());
            }
        }

        public void setTitleFormatter(Predicate2<CategoryUsageSummary.AppUsageEntry, String> formatter) {
            titleFormatter = formatter;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(apps);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            CategoryUsageSummary.AppUsageEntry entry = apps.get(position);
            appViewHolder.iconView.setImageDrawable(AppInfoUtil.getAppIcon(context, entry.usage.getP()));
            appViewHolder.nameView.setText(AppInfoUtil.getAppLabel(context, entry.usage.getP()));
            appViewHolder.timeView.setText(titleFormatter.apply(entry));
            appViewHolder.thresholdBar.removeAllViews();
            long value = valueFormatter.apply(entry).longValue();
            appViewHolder.thresholdBar.addView(UsageChart.createUsageBar(context, value, threshold, maxValue));
            String thresholdText = countMode ? String.valueOf(threshold)
                    : TimeUtil.formatShortDuration((int) (threshold / 1000L));
            // Amount over the threshold, never negative; in duration mode both numbers are
            // converted from milliseconds to seconds for display.
            long over = Math.max(0L, value - threshold);
            String overText = countMode ? String.valueOf(over)
                    : TimeUtil.formatShortDuration((int) (over / 1000L));
            appViewHolder.thresholdText.setText(context.getString(
                    countMode ? R.string.play_doctor_threshold_count : R.string.play_doctor_threshold_duration,
                    thresholdText, overText));
            // The listener is re-set on every bind so that the captured entry matches the row's
            // current position.
            appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getClickListener(APPListAdapter.this) != null) {
                        getClickListener(APPListAdapter.this).onResult(entry);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_play_doctor_app_analysis_item, parent, false);
            return new AppViewHolder(view);
        }

        /**
         * Ids are simply positions; they do not follow an app when the list order changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        public static class AppViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView nameView;
            public TextView timeView;
            public LinearLayout thresholdBar;
            public TextView thresholdText;

            public AppViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.app_icon);
                nameView = itemView.findViewById(R.id.app_name);
                timeView = itemView.findViewById(R.id.app_time);
                thresholdBar = itemView.findViewById(R.id.threshold_bar);
                thresholdText = itemView.findViewById(R.id.threshold_text);
            }
        }
    }
}
