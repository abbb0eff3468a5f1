/*
 * Shows whether a saved open condition is met before a supervised app may be opened, and lets the
 * user act on it. showOpenConditionDialog matches the condition text against localized option
 * strings and measures the matching usage: a target app or category, lock-screen time, pomodoro
 * time or total phone time. It fills the bound views with the requirement and the current amount,
 * then reports the outcome to the stored callback. For the "after" conditions it also keeps a
 * remaining allowance, which dismiss hands to OpenConditionFloatManager. The start button leads to
 * the pomodoro screen, a category picker or enforceLimit, which checks MonitorHandler's white or
 * black list limits before launching.
 */
package com.pl.getaway.view.opencondition;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.UsageFrequencyLayout;
import com.pl.getaway.view.DialogHost;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.OpenConditionDialogController;
import app.core.DimensionKey;
import app.core.OpenConditionAppUsageBinding;
import app.core.TimeUtil;
import app.core.OpenConditionEntry;
import app.core.ToastUtil;
import app.core.UsageQuery;
import app.core.CollectionUtils;
import app.core.PunishViewController;
import app.core.OpenConditionFloatManager;
import app.core.AppUsageRecord;
import app.core.ResultCallback3;
import app.core.DensityUtil;
import app.core.AppInfoUtil;
import app.core.DialogContainerHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpenConditionAppUsageView extends RelativeLayout implements OpenConditionDialogController {

    /**
     * Bound in onFinishInflate and read by nearly every method, so showOpenConditionDialog and
     * dismiss depend on inflation having finished first.
     */
    public OpenConditionAppUsageBinding binding;
    /**
     * Set on each showOpenConditionDialog call and cleared by release; it receives the single
     * satisfied/unsatisfied verdict at the end of that call.
     */
    public ResultCallback3<Boolean> resultCallback;

    /**
     * Only toggled by pause, resume and release and read back by isPaused; nothing else in this
     * class consults it.
     */
    public boolean paused;
    /**
     * Chooses which MonitorHandler lists enforceLimit checks: the whitelist branch when true, the
     * blacklist branch when false.
     */
    public boolean whiteListMode;
    /**
     * In strict mode a successful launch is recorded with the open-condition notifier, and
     * computeUsage leaves its package filter null for the "fake_unlock_screen" name.
     */
    public boolean strictMode;
    /**
     * Allowance left for the monitored app in milliseconds, computed only by the "after" branches
     * and stored into the float entry by dismiss.
     */
    public long remainingMillis;
    /**
     * Reset to false on each showOpenConditionDialog call and set true only by the two "after"
     * conditions; it gates whether dismiss registers a float entry.
     */
    public boolean hasUsageRequirement;
    public OpenConditionListSaver openConditionSaver;
    /**
     * App package or category key that the condition measures; the pomodoro branch sets it to null
     * so the start button opens the pomodoro screen instead of an app.
     */
    public String targetPackage;
    /**
     * The supervised app being opened, as opposed to targetPackage, which is the app whose usage
     * earns access.
     */
    public String packageName;
    public String conditionName;

    /**
     * None of the three constructors touches child views; the binding is created later in
     * onFinishInflate, once the layout's children exist.
     */
    public OpenConditionAppUsageView(@NonNull Context context) {
        super(context);
    }

    public OpenConditionAppUsageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenConditionAppUsageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setDialogContainer(DialogHost dialogHost) {
        DialogContainerHelper.setDialogContainer(this, dialogHost);
    }

    /**
     * Only the "after" conditions leave a time allowance, so only they register an entry that
     * keeps tracking the remaining time once the dialog closes.
     */
    @Override
    public void dismiss() {
        if (hasUsageRequirement) {
            OpenConditionEntry entry = new OpenConditionEntry(packageName, conditionName, whiteListMode, strictMode, openConditionSaver);
            // The checkbox states are read at dismiss time, but showOpenConditionDialog forces
            // processRestartCheck to checked and disabled, so that flag is always true here.
            entry.checkBootTime = binding.bootTimeCheck.isChecked();
            entry.checkProcessRestart = binding.processRestartCheck.isChecked();
            entry.extraAppPkgs = "";
            // Carries the allowance computed by the last showOpenConditionDialog call; it is 0
            // when the monitored app had already used up its share.
            entry.setRemainTime(remainingMillis);
            // Registered under the supervised app's package rather than targetPackage, so the
            // entry belongs to the app being opened.
            OpenConditionFloatManager.getInstance().addEntry(packageName, entry);
        }
    }

    @Override
    public void showOpenConditionDialog(OpenConditionListSaver item, String packageName,
                                        String conditionName, boolean whiteListMode,
                                        boolean strictMode, ResultCallback3<Boolean> callback) {
        // Every branch below is chosen by comparing this normalized text with localized resource
        // strings; text matching none of them leaves satisfied false, and the callback receives
        // false.
        String cond = item.getOpenConditionAfterNormalize();
        this.resultCallback = callback;
        this.whiteListMode = whiteListMode;
        this.strictMode = strictMode;
        // LongParam1 serves as a percentage in the "after" branches, and DurationSeconds1 as the
        // limit in seconds for the over/below branches.
        long requireUsage = item.getOpenConditionLongParam1();
        long requireDurationSec = item.getOpenConditionDurationSeconds1();
        targetPackage = item.getOpenConditionParam1();
        this.packageName = packageName;
        this.conditionName = conditionName;
        openConditionSaver = item;
        // These resets run before branching so values left from a previous call cannot leak into
        // this one; only the "after" branches turn the remain layout back on.
        binding.remainLayout.setVisibility(View.GONE);
        binding.processRestartCheck.setEnabled(false);
        binding.processRestartCheck.setChecked(true);
        hasUsageRequirement = false;
        boolean satisfied = false;
        // Covers two conditions: a continuous stretch of target use within a recent window, or the
        // summed target use in that window.
        if (TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_app_before)) ||
                TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_app_before_sum))) {
            binding.appIcon.setImageDrawable(AppInfoUtil.getAppIcon(getContext(), targetPackage));
            binding.appName.setText(AppInfoUtil.getAppLabel(getContext(), targetPackage));
            // Required usage in milliseconds, taken from the second duration, while the query
            // window below uses the first. For example, seconds1 = 3600 and seconds2 = 1200 means
            // 20 minutes of use within the last hour.
            long duration = item.getOpenConditionDurationSeconds2() * 1000;
            // 获取最近duration时间内此时之前的记录
            long endTime = TimeUtil.now();
            List<AppUsageRecord> usageRecords = UsageQuery.getUsageRecords(endTime - item.getOpenConditionDurationSeconds1() * 1000, endTime);
            // For a category key the match set is that category's packages, with an empty set
            // standing in when the category is unknown, so no record then matches. For a plain
            // package the set stays empty and names are compared directly.
            boolean isCategory = AppCategoryHelper.isCategoryPrefixed(targetPackage);
            Set<String> packages = !isCategory ? null : AppCategoryHelper.packagesByCategory.get(targetPackage);
            if (packages == null)
                packages = Collections.emptySet();
            long totalDuration = 0;
            int resId;
            if (TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_app_before))) {
                binding.messageText.setText(R.string.open_condition_app_usage_before_msg);
                totalDuration = 0;
                // longest continuous stretch of the target, tolerating short gaps of other records
                long segStart = 0, segTotal = 0;
                // Walks from the last record to the first. Each matching record moves segStart to
                // its own start and extends the run. A non-matching record keeps the run alive
                // only if it ends within 10 s of segStart and lasts at most 10 s. For example,
                // target 60 s, then other 3 s, then target 40 s gives a run of 100 s; if the
                // middle record lasted 20 s, the run resets and the best stays 60 s.
                for (int i = usageRecords.size() - 1; i >= 0; i--) {
                    AppUsageRecord record = usageRecords.get(i);
                    if (isCategory) {
                        if (packages.contains(record.getPackageName2())) {
                            segStart = record.getStartTime();
                            segTotal += record.getDuringTime();
                            // totalDuration keeps the longest run seen, so a later reset never
                            // lowers the result.
                            if (totalDuration < segTotal)
                                totalDuration = segTotal;
                        } else if (Math.abs(record.getEndTime() - segStart) > 10000
                                || record.getDuringTime() > 10000) {
                            segTotal = 0;
                            segStart = 0;
                        }
                    } else {
                        if (TextUtils.equals(record.getPackageName2(), targetPackage)) {
                            segStart = record.getStartTime();
                            segTotal += record.getDuringTime();
                            if (totalDuration < segTotal)
                                totalDuration = segTotal;
                        } else if (Math.abs(record.getEndTime() - segStart) > 10000
                                || record.getDuringTime() > 10000) {
                            segTotal = 0;
                            segStart = 0;
                        }
                    }
                }
                resId = R.string.open_condition_app_usage_before_msg_detail;
            } else {
                binding.messageText.setText(R.string.open_condition_app_usage_before_sum_msg);
                resId = R.string.open_condition_app_usage_before_sum_msg_detail;
                totalDuration = 0;
                // The sum variant ignores gaps entirely and adds every matching record's duration
                // in the window.
                for (int i = usageRecords.size() - 1; i >= 0; i--) {
                    AppUsageRecord record = usageRecords.get(i);
                    if (isCategory) {
                        if (packages.contains(record.getPackageName2()))
                            totalDuration += record.getDuringTime();
                    } else {
                        if (TextUtils.equals(record.getPackageName2(), targetPackage))
                            totalDuration += record.getDuringTime();
                    }
                }
            }
            // Both strings are highlighted inside the detail text: first the window length, then
            // the required amount, in the order the format arguments are passed.
            String target = TimeUtil.formatShortDuration((int) item.getOpenConditionDurationSeconds1());
            String futureText = TimeUtil.formatShortDuration((int) (duration / 1000));
            binding.requirementText.setText(StringUtil.buildListColorSpans(GetAwayApplication.getInstance()
                    .getString(resId, target, futureText), CollectionUtils.asList(new String[]{target, futureText}), getResources().getColor(R.color.usage_blue), Typeface.DEFAULT_BOLD));
            // Inclusive comparison in milliseconds: exactly meeting the required time counts as
            // satisfied.
            boolean goodInstall = duration <= totalDuration;
            satisfied = goodInstall;
            // The button stays visible so the user can open the target app and build up the
            // missing usage.
            binding.startButton.setVisibility(View.VISIBLE);
            binding.startButton.setText(R.string.open_condition_app_usage_view_start_app_to_use);
            String currentUsageString = TimeUtil.formatShortDuration((int) (totalDuration / 1000)) +
                    (goodInstall ? GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_satisfied) :
                            GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_not_satisfied));
            binding.currentUsageText.setText(StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_current_usage_format, currentUsageString), currentUsageString, getResources().getColor(goodInstall ? R.color.usage_green : R.color.usage_oringe), Typeface.DEFAULT_BOLD));
        } else if (TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_lock_screen_before))
                || TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_lock_screen_sum_before))) {
            binding.appIcon.setImageResource(R.drawable.guide_lock);
            binding.appName.setText(R.string.open_condition_app_usage_view_close_screen_rest);
            int resId;
            // As in the app branch, the required time comes from the second duration and the
            // window from the first.
            long target = item.getOpenConditionDurationSeconds2() * 1000;
            long endTime = TimeUtil.now();
            List<AppUsageRecord> usageRecords = UsageQuery.getUsageRecords(endTime - item.getOpenConditionDurationSeconds1() * 1000, endTime);
            long totalDuration = 0;
            if (TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_lock_screen_before))) {
                binding.messageText.setText(R.string.open_condition_app_usage_before_msg);
                resId = R.string.open_condition_lock_screen_before_msg_detail;
                totalDuration = 0;
                // longest continuous lock screen stretch, tolerating short gaps of other records
                long segStart = 0, segTotal = 0;
                // Same gap-tolerant run as the app branch, keyed on the "lock_screen" state
                // instead of a package, with a tighter 5 s limit on both the gap and the length of
                // an interrupting record.
                for (int i = usageRecords.size() - 1; i >= 0; i--) {
                    AppUsageRecord record = usageRecords.get(i);
                    if (TextUtils.equals(record.getState(), "lock_screen")) {
                        segStart = record.getStartTime();
                        segTotal += record.getDuringTime();
                        if (totalDuration < segTotal)
                            totalDuration = segTotal;
                    } else if (Math.abs(record.getEndTime() - segStart) > 5000
                            || record.getDuringTime() > 5000) {
                        segTotal = 0;
                        segStart = 0;
                    }
                }
            } else {
                binding.messageText.setText(R.string.open_condition_lock_screen_before_sum_msg);
                resId = R.string.open_condition_lock_screen_before_sum_msg_detail;
                totalDuration = 0;
                for (int i = usageRecords.size() - 1; i >= 0; i--) {
                    AppUsageRecord record = usageRecords.get(i);
                    if (TextUtils.equals(record.getState(), "lock_screen"))
                        totalDuration += record.getDuringTime();
                }
            }
            String requestString = TimeUtil.formatShortDuration((int) item.getOpenConditionDurationSeconds1());
            String targetString = TimeUtil.formatShortDuration((int) (target / 1000));
            binding.requirementText.setText(StringUtil.buildListColorSpans(GetAwayApplication.getInstance()
                    .getString(resId, requestString, targetString), CollectionUtils.asList(new String[]{requestString, targetString}), getResources().getColor(R.color.usage_blue), Typeface.DEFAULT_BOLD));
            boolean goodInstall = target <= totalDuration;
            satisfied = goodInstall;
            // Locked time cannot be earned by launching anything, so the start button is hidden
            // here.
            binding.startButton.setVisibility(View.GONE);
            binding.startButton.setText(R.string.open_condition_app_usage_view_start_app_to_use);
            String currentUsageString = TimeUtil.formatShortDuration((int) (totalDuration / 1000)) +
                    (goodInstall ? GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_satisfied) :
                            GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_not_satisfied));
            binding.currentUsageText.setText(StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_current_screen_off_duration_format, currentUsageString), currentUsageString, getResources().getColor(goodInstall ? R.color.usage_green : R.color.usage_oringe), Typeface.DEFAULT_BOLD));
        } else if (TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_app_over))
                || TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_app_below))
                || TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_app_after))) {
            binding.messageText.setText(R.string.open_condition_app_usage_msg);
            binding.appIcon.setImageDrawable(AppInfoUtil.getAppIcon(getContext(), targetPackage));
            binding.appName.setText(AppInfoUtil.getAppLabel(getContext(), targetPackage));
            // Today's total usage of the target app or category, in milliseconds in stamp; both
            // the over/below and "after" sub-cases start from it.
            DimensionKey dimensionKey = computeUsage(targetPackage);
            if (TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_app_after))) {
                binding.messageText.setText(R.string.open_condition_app_usage_after_msg);
                binding.remainLayout.setVisibility(View.VISIBLE);
                hasUsageRequirement = true;
                // The "after" case also measures the supervised app itself, so its own usage today
                // can be subtracted from the allowance.
                DimensionKey dimensionKey1 = computeUsage(packageName);
                long usageTime = (int) (dimensionKey1.stamp / 1000);
                // Allowance in seconds equals target usage times the percentage. For example,
                // 2,400,000 ms of target use at 50 gives 1200 s; if the supervised app used 900 s,
                // remainingMillis becomes 300,000.
                long permitTime = (int) (dimensionKey.stamp * requireUsage / 100 / 1000);
                binding.requirementText.setText(StringUtil.buildColorSpans(String.format(getContext().getString(R.string.open_condition_app_usage_total_available_time1), AppInfoUtil.getAppLabel(getContext(), targetPackage), requireUsage, TimeUtil.formatShortDuration((int) permitTime)), TimeUtil.formatShortDuration((int) permitTime), getResources().getColor(R.color.usage_blue), Typeface.DEFAULT_BOLD));
                boolean goodInstall;
                // Once the supervised app's usage reaches the allowance, the condition fails and
                // no remaining time is kept.
                if (usageTime >= permitTime) {
                    goodInstall = false;
                    remainingMillis = 0;
                } else {
                    remainingMillis = (permitTime - usageTime) * 1000;
                    goodInstall = true;
                }
                satisfied = goodInstall;
                binding.remainTimeText.setText(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_can_still_use_format, TimeUtil.formatShortDuration((int) (remainingMillis / 1000))));
                binding.startButton.setVisibility(View.VISIBLE);
                binding.startButton.setText(R.string.open_condition_app_usage_view_start_app_to_use);
                String currentUsageString = TimeUtil.formatShortDuration((int) usageTime) +
                        (goodInstall ? getContext().getString(R.string.open_condition_app_usage_satisfied) :
                                getContext().getString(R.string.open_condition_app_usage_not_satisfied));
                binding.currentUsageText.setText(StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_current_usage_format, currentUsageString), currentUsageString, getResources().getColor(goodInstall ? R.color.usage_green : R.color.usage_oringe), Typeface.DEFAULT_BOLD));
            } else {
                long totalUsageDuration = dimensionKey.stamp;
                // Holds whole seconds, the same unit as policyTime, so the comparisons below need
                // no scaling.
                int minute = (int) (totalUsageDuration / 1000);
                long policyTime = requireDurationSec;
                String actual = TimeUtil.formatShortDuration(minute);
                String set = TimeUtil.formatShortDuration((int) policyTime);
                boolean isOver = true;
                if (TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_app_over))) {
                    //////    需要大于XX分钟
                    binding.requirementText.setText(StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_require_over_format, set), set, getResources().getColor(R.color.usage_blue), Typeface.DEFAULT_BOLD));
                    // Over: passes unless the limit exceeds actual usage, so equal values pass.
                    if (policyTime > minute)
                        isOver = false;
                    binding.startButton.setVisibility(View.VISIBLE);
                } else {
                    //////    需要小于XX分钟
                    binding.requirementText.setText(StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_require_below_format, set), set, getResources().getColor(R.color.usage_blue), Typeface.DEFAULT_BOLD));
                    // Below: passes unless actual usage exceeds the limit, so equal values also
                    // pass; the button is hidden because more app use cannot help.
                    if (policyTime < minute)
                        isOver = false;
                    binding.startButton.setVisibility(View.GONE);
                }
                satisfied = isOver;
                binding.startButton.setText(R.string.open_condition_app_usage_view_start_app_to_use);
                String currentUsageString = actual + (isOver ? GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_satisfied) : GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_not_satisfied));
                binding.currentUsageText.setText(StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_current_usage_format, currentUsageString), currentUsageString, getResources().getColor(isOver ? R.color.usage_green : R.color.usage_oringe), Typeface.DEFAULT_BOLD));
            }
        } else if (TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_pomo_after))
                || TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_pomo_over))) {
            binding.messageText.setText(R.string.open_condition_use_pomo_msg);
            binding.startButton.setText(R.string.open_condition_app_usage_view_start_pomo_task);
            binding.startButton.setVisibility(View.VISIBLE);
            // A null target sends the start button to the pomodoro screen in onClick and skips the
            // app launch path.
            targetPackage = null;
            binding.appIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pomodoro_start));
            binding.appName.setText(R.string.open_condition_app_usage_view_pomo_task_total_time);
            long todayMills = TimeUtil.getTodayMillis();
            int totalShould = 0;
            long totalMills = 0;
            // Today's pomodoro statistics from TimeUtil.getTodayMillis() to now; only records
            // typed "statistics_type_pomodoro" are summed, both the planned time and the elapsed
            // milliseconds.
            List<PunishStatisticsSaver> statisticsSavers = PunishStatisticsSaver.queryPunishStatisticsForDailyReport(todayMills, TimeUtil.now());
            for (PunishStatisticsSaver statisticsSaver : statisticsSavers) {
                if (TextUtils.equals(statisticsSaver.getType(), "statistics_type_pomodoro")) {
                    totalShould += statisticsSaver.getPunishtime();
                    totalMills += statisticsSaver.getPunishTimeMillis();
                }
            }
            if (TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_pomo_after))) {
                binding.remainLayout.setVisibility(View.VISIBLE);
                hasUsageRequirement = true;
                DimensionKey dimensionKey1 = computeUsage(packageName);
                // Here usageTime is the allowance: planned pomodoro time times 60 times the
                // percentage, in seconds, while permitTime is the supervised app's own usage in
                // seconds. For example, 50 planned at 20 percent gives 600 s; with 450 s used,
                // remainingMillis becomes 150,000.
                long usageTime = (int) (totalShould * 60 * requireUsage / 100);
                long permitTime = (int) (dimensionKey1.stamp / 1000);
                binding.requirementText.setText(StringUtil.buildColorSpans(String.format(getContext().getString(R.string.open_condition_app_usage_total_available_time_pomodoro1), requireUsage, TimeUtil.formatShortDuration((int) usageTime)), TimeUtil.formatShortDuration((int) usageTime), getResources().getColor(R.color.usage_blue), Typeface.DEFAULT_BOLD));
                boolean goodInstall;
                // Fails once the supervised app's usage reaches the pomodoro-earned allowance;
                // otherwise the gap becomes the remaining time.
                if (permitTime >= usageTime) {
                    goodInstall = false;
                    remainingMillis = 0;
                } else {
                    remainingMillis = (usageTime - permitTime) * 1000;
                    goodInstall = true;
                }
                satisfied = goodInstall;
                binding.remainTimeText.setText(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_can_still_use_format, TimeUtil.formatShortDuration((int) (remainingMillis / 1000))));
                String currentUsageString = TimeUtil.formatShortDuration((int) permitTime) +
                        (goodInstall ? getContext().getString(R.string.open_condition_app_usage_satisfy) :
                                getContext().getString(R.string.open_condition_app_usage_not_satisfy));
                binding.currentUsageText.setText(StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_current_used_duration_format, currentUsageString), currentUsageString, getResources().getColor(goodInstall ? R.color.usage_green : R.color.usage_oringe), Typeface.DEFAULT_BOLD));
            } else {
                long totalUsageDuration = totalMills;
                // Elapsed pomodoro milliseconds are reduced to whole seconds and compared with the
                // limit in seconds.
                int minute = (int) (totalUsageDuration / 1000);
                long policyTime = requireDurationSec;
                String actual = TimeUtil.formatShortDuration(minute);
                String set = TimeUtil.formatShortDuration((int) policyTime);
                boolean isOver = false;
                //////    番茄钟累计时长超过{}分钟才能使用监督的APP
                binding.requirementText.setText(StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_total_duration_require_over_format, set), set, getResources().getColor(R.color.usage_blue), Typeface.DEFAULT_BOLD));
                // Meeting the limit exactly is enough to pass.
                if (policyTime <= minute)
                    isOver = true;
                satisfied = isOver;
                String currentUsageString = actual + (isOver ? GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_satisfied) : GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_not_satisfied));
                binding.currentUsageText.setText(StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_current_total_duration_format, currentUsageString), currentUsageString, getResources().getColor(isOver ? R.color.usage_green : R.color.usage_oringe), Typeface.DEFAULT_BOLD));
            }
        } else if (TextUtils.equals(cond, getResources().getString(R.string.start_condition_options_use_time_below))) {
            binding.messageText.setText(R.string.open_condition_usage_time_msg);
            binding.startButton.setVisibility(View.GONE);
            binding.appIcon.setImageDrawable(DensityUtil.tintDrawable(getResources().getDrawable(R.drawable.menu_usage), getResources().getColor(R.color.common_origin_01)));
            binding.appName.setText(R.string.open_condition_app_usage_view_phone_usage_total_time);
            // Total phone usage comes from the latest value published by GetAwayService's usage
            // subject rather than a fresh query.
            long totalUsageDuration = GetAwayService.getUsageSubject().getValue().stamp;
            int minute = (int) (totalUsageDuration / 1000);
            long policyTime = requireDurationSec;
            String actual = TimeUtil.formatShortDuration(minute);
            String set = TimeUtil.formatShortDuration((int) policyTime);
            boolean isOver = false;
            //////    需要小于XX分钟
            binding.requirementText.setText(StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_total_duration_require_below_format, set), set, getResources().getColor(R.color.usage_blue), Typeface.DEFAULT_BOLD));
            // Compared in milliseconds, so usage equal to the limit still passes.
            if (policyTime * 1000 >= totalUsageDuration)
                isOver = true;
            satisfied = isOver;
            String currentUsageString = actual + (isOver ? GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_satisfied) : GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_not_satisfied));
            binding.currentUsageText.setText(StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_app_usage_current_total_duration_format, currentUsageString), currentUsageString, getResources().getColor(isOver ? R.color.usage_green : R.color.usage_oringe), Typeface.DEFAULT_BOLD));
        }
        // Invoked synchronously on every call, once, with false whenever no branch set satisfied.
        if (satisfied)
            resultCallback.onResult(true);
        else
            resultCallback.onResult(false);
    }

    /**
     * Before launching, this checks the limits MonitorHandler tracks for the package. The first
     * rule that triggers shows a toast and returns without launching; only when none trigger is
     * the open-condition UI hidden and the app started.
     */
    public void enforceLimit(String packageName) {
        long now = TimeUtil.now();
        if (whiteListMode) {
            List<String> networkWhiteList = MonitorHandler.getInstance().getNetworkWhiteList();
            List<String> notificationWhiteList = MonitorHandler.getInstance().getNotificationWhiteList();
            boolean isNetworkWhiteList = networkWhiteList.contains(packageName);
            boolean isNotificationWhiteList = notificationWhiteList.contains(packageName);
            // An app on the network or notification whitelist shows a notice naming which list
            // applies and is not launched from here.
            if (isNetworkWhiteList || isNotificationWhiteList) {
                String enablePunishName = "";
                if (isNetworkWhiteList && isNotificationWhiteList) {
                    enablePunishName = getContext().getString(R.string.punish_view_network_and_notification);
                } else if (isNetworkWhiteList) {
                    enablePunishName = getContext().getString(R.string.punish_view_network);
                } else if (isNotificationWhiteList) {
                    enablePunishName = getContext().getString(R.string.punish_view_notification);
                }
                ToastUtil.show("" + getContext().getString(R.string.running_advance_whote_list_notify_only_vpn, AppInfoUtil.getAppLabel(getContext(), packageName), enablePunishName));
                return;
            } else {
                List<AppUsageWrapper> wrapperList = MonitorHandler.getInstance().getWhiteListUsageWrappers(packageName);
                if (!CollectionUtils.isEmpty(wrapperList)) {
                    for (AppUsageWrapper usageWrapper : wrapperList) {
                        if (usageWrapper == null || usageWrapper.setting == null)
                            continue;
                        // A limit of -1 turns the rule off; minute limits are converted to
                        // milliseconds, so 30 becomes 1,800,000 and is compared inclusively with
                        // tracked usage.
                        if (usageWrapper.setting.thisMonitorUsageMin != -1 &&
                                usageWrapper.thisMonitorUsage >= usageWrapper.setting.thisMonitorUsageMin * 60 * 1000) {
                            ToastUtil.show(getContext().getString(R.string.running_advance_whote_list_notify_this_monitor, AppInfoUtil.getAppLabel(getContext(), usageWrapper.setting.packageName), usageWrapper.thisMonitorUsage / 60000 + ""));
                            return;
                        }
                        if (usageWrapper.setting.allDayUsageMin != -1 &&
                                usageWrapper.allDayUsage >= usageWrapper.setting.allDayUsageMin * 60 * 1000) {
                            ToastUtil.show(getContext().getString(R.string.running_advance_whote_list_notify_today, AppInfoUtil.getAppLabel(getContext(), usageWrapper.setting.packageName), usageWrapper.allDayUsage / 60000 + ""));
                            return;
                        }
                        if (usageWrapper.setting.allDayUsageMinIncludeNonWhite != -1 &&
                                usageWrapper.allDayUsageIncludeNonWhite >= usageWrapper.setting.allDayUsageMinIncludeNonWhite * 60 * 1000) {
                            ToastUtil.show(getContext().getString(R.string.running_advance_whote_list_notify_today_include_non_white, AppInfoUtil.getAppLabel(getContext(), usageWrapper.setting.packageName), usageWrapper.allDayUsageIncludeNonWhite / 60000 + ""));
                            return;
                        }
                        // When an in-a-row rule is active and its rest period has not ended, the
                        // toast shows the rest length and the clock time the rest ends.
                        if (usageWrapper.setting.secondsInARow != -1 && now < usageWrapper.restEndTime) {
                            ToastUtil.show(getContext().getString(R.string.running_advance_whote_list_notify_in_a_row_more_rest, AppInfoUtil.getAppLabel(getContext(), usageWrapper.setting.packageName), usageWrapper.setting.secondsRestInARow + "", TimeUtil.formatClock(usageWrapper.restEndTime)));
                            return;
                        }
                    }
                }
            }
        } else {
            List<AppUsageWrapper> wrapperList = MonitorHandler.getInstance().getBlackListUsageWrappers(packageName);
            if (!CollectionUtils.isEmpty(wrapperList)) {
                for (AppUsageWrapper appUsageWrapper : wrapperList) {
                    if (appUsageWrapper == null || appUsageWrapper.setting == null)
                        continue;

                    // In blacklist mode a forbidden setting blocks the launch before any usage
                    // threshold is looked at.
                    if (appUsageWrapper.setting.forbiden) {
                        ToastUtil.show(getContext().getString(R.string.running_punish_black_list_notify_with_name_forbidden, AppInfoUtil.getAppLabel(getContext(), packageName)));
                        return;
                    }
                    if (appUsageWrapper.setting.thisMonitorUsageMin != -1 &&
                            appUsageWrapper.thisMonitorUsage >= appUsageWrapper.setting.thisMonitorUsageMin * 60 * 1000) {
                        ToastUtil.show(getContext().getString(R.string.running_punish_black_list_notify_with_name_this_monitor, AppInfoUtil.getAppLabel(getContext(), packageName), appUsageWrapper.thisMonitorUsage / 60000 + ""));
                        return;
                    }
                    // Start counts use a strict comparison, so reaching the allowed number of
                    // starts is still permitted and only exceeding it blocks.
                    if (appUsageWrapper.setting.thisMonitorStartTimes != -1 &&
                            appUsageWrapper.monitorStartCount > appUsageWrapper.setting.thisMonitorStartTimes) {
                        ToastUtil.show(getContext().getString(R.string.running_punish_black_list_notify_with_name_this_monitor_times, AppInfoUtil.getAppLabel(getContext(), packageName), appUsageWrapper.monitorStartCount + ""));
                        return;
                    }
                    if (appUsageWrapper.setting.allDayUsageMin != -1 &&
                            appUsageWrapper.allDayUsage >= appUsageWrapper.setting.allDayUsageMin * 60 * 1000) {
                        ToastUtil.show(getContext().getString(R.string.running_punish_black_list_notify_with_name_today, AppInfoUtil.getAppLabel(getContext(), packageName), appUsageWrapper.allDayUsage / 60000 + ""));
                        return;
                    }
                    if (appUsageWrapper.setting.todayStartTimes != -1 &&
                            appUsageWrapper.todayStartCount > appUsageWrapper.setting.todayStartTimes) {
                        ToastUtil.show(getContext().getString(R.string.running_punish_black_list_notify_with_name_today_times, AppInfoUtil.getAppLabel(getContext(), packageName), appUsageWrapper.todayStartCount + ""));
                        return;
                    }
                    if (appUsageWrapper.setting.secondsInARow != -1 && now < appUsageWrapper.restEndTime) {
                        ToastUtil.show(getContext().getString(R.string.running_punish_black_list_notify_with_name_in_a_row_more_rest, AppInfoUtil.getAppLabel(getContext(), packageName), appUsageWrapper.setting.secondsRestInARow + "", TimeUtil.formatClock(appUsageWrapper.restEndTime)));
                        return;
                    }
                }
            }
        }

        // Launching happens in this order: record the pass in strict mode, hide the open-condition
        // UI, then start the app.
        if (strictMode) {
            MonitorHandler.getInstance().getOpenConditionNotifier().recordPass(packageName);
        }
        PunishViewController.getInstance().hideOpenConditionOnFinish();
        OpenConditionWaitingView.launchApp(packageName, getContext(), null);
    }

    /**
     * Returns today's usage, from local midnight (TimeUtil.today()) until now, filtered to pkg.
     * A category name expands to its packages. A plain name becomes a single-entry set.
     */
    public final DimensionKey computeUsage(String pkg) {
        // packages stays null for "fake_unlock_screen" in strict mode, for an empty name, and for
        // an unknown category; otherwise it holds the category's packages or the single package.
        Set<String> packages = null;
        if (!(strictMode && TextUtils.equals("fake_unlock_screen", pkg))) {
            if (AppCategoryHelper.isCategoryPrefixed(pkg)) {
                Set<String> ps = AppCategoryHelper.packagesByCategory.get(pkg);
                // The category set is copied, so the filter cannot alter the shared set in
                // AppCategoryHelper.packagesByCategory.
                packages = ps != null ? new HashSet<>(ps) : null;
            } else if (!TextUtils.isEmpty(pkg)) {
                packages = new HashSet<>();
                packages.add(pkg);
            }
        }
        long startTime = TimeUtil.today().getDate().getTime();
        long endTime = TimeUtil.now();
        List<AppUsageRecord> statistics = UsageQuery.getUsageRecords(startTime, endTime);
        new UsageFrequencyLayout.UsageWrapper();
        // Records are cut to the window and package filter, then summarized; callers read the
        // total in milliseconds from the result's stamp.
        return AppUsageRecord.summarizeUsages(AppUsageRecord.splitUsageByFilter(startTime, endTime, statistics, packages, null));
    }

    /**
     * The pause flag is local state only; pausing does not stop or alter any computation in this
     * view.
     */
    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the binding and both listeners are set up here
        // and nowhere else.
        binding = OpenConditionAppUsageBinding.bind(this);
        binding.startButton.setOnClickListener(new View.OnClickListener() {
            // Kept inside the listener so the method references passed to the category bubble
            // resolve against this listener's own methods.
            private void onPackageChosen(String pkg) {
                ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.packageName = pkg;
                // Clears the category bubble for the current target before the chosen package goes
                // through the usual limit checks.
                AppCategoryHelper.removeBubble(targetPackage);
                enforceLimit(pkg);
            }

            private void onPackageChanged() {

            }

            @Override
            public void onClick(View v) {
                // An empty target marks the pomodoro branch: the pass is recorded under this app's
                // own package in strict mode, then the pomodoro screen opens without autostart.
                if (TextUtils.isEmpty(targetPackage)) {
                    if (strictMode) {
                        MonitorHandler.getInstance().getOpenConditionNotifier().recordPass(GetAwayApplication.getInstance().getPackageName());
                    }
                    PunishViewController.getInstance().hideOpenConditionOnFinish();
                    PomodoroActivity.start(getContext(), false);
                } else if (AppCategoryHelper.isCategoryPrefixed(targetPackage)) {
                    ToastUtil.showRes(R.string.open_condition_app_usage_view_click_to_start_app);
                    AppCategoryHelper.showCategoryBubbleWithLayout(getContext(), targetPackage, binding.appIcon, (View) getParent(), this::onPackageChanged, this::onPackageChosen);
                } else {
                    enforceLimit(targetPackage);
                }
            }
        });
        binding.appIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press is always consumed, but only category targets show the bubble, here
                // without a selection callback.
                if (AppCategoryHelper.isCategoryPrefixed(targetPackage)) {
                    AppCategoryHelper.showCategoryBubble(getContext(), targetPackage, binding.appIcon, (View) getParent());
                }
                return true;
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void release() {
        paused = false;
        resultCallback = null;
    }
}
