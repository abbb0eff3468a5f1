/*
 * Runs the screens for creating a 21-day self-discipline challenge on one reused view binding.
 * showStartPage reads the current challenge, the history and the text settings. showSelectPage
 * lets the user guess a daily hour count, and onCheckResultClick loads recent usage in the
 * background to compare the average with that guess. showInputPage and onConfirmInput turn a typed
 * daily limit into dated TargetSaver entries, and saveChallenge stores them. The fields carry
 * state between these steps, so order matters: challengeSettings must be set before any page,
 * weeklyUsage and todayUsage before the input page, and targetSavers before saving.
 */
package com.pl.getaway.advice.challenge;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pl.getaway.advice.AppCategoryAdvice;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.Activity.target.TargetAdapter;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.component.fragment.usage.UsageWhiteListActivity;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.ChallengeConfig;
import com.pl.getaway.network.bean.SettingConfig;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.dialog.RoundDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AdviceFragment;
import app.core.AppCategoryResult;
import app.core.AppConfig;
import app.core.AppInfoUtil;
import app.core.BaseFragment;
import app.core.ChallengeBinding;
import app.core.SlideItemAnimator;
import app.core.CollectionUtils;
import io.reactivex.functions.BiFunction;
import app.core.DensityUtil;
import app.core.DimensionKey;
import app.core.Analytics2;
import app.core.LoadingDialog;
import io.reactivex.functions.Function;
import app.core.ReactiveObserver;
import app.core.RunningTaskUtil;
import app.core.Disposable;
import app.core.Observable;
import app.core.RxSchedulers;
import app.core.SystemWhiteListCache;
import app.core.ToastUtil;
import app.core.TimeUtil;
import app.core.Triple;
import app.core.UsageQuery;
import app.core.AppUsageRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Takes its save callback in the constructor. The same instance keeps its binding, so the flow's
 * current page survives view recreation.
 */
public class SelfDisciplineChallengeFragment extends BaseFragment {

    /**
     * Receives the draft challenge once the draft and all its targets have been saved; it is the
     * last call of saveChallenge.
     */
    public interface OnChallengeSavedListener {
        void onChallengeSaved(SelfDisciplineChallengeConfig challengeConfig);
    }

    /**
     * Created anew on each loadUsageData call and dismissed from the observer's onComplete or
     * onError.
     */
    public LoadingDialog loadingDialog;
    /**
     * Inflated once in onCreateView and reused afterwards. Every page method changes visibility,
     * texts and listeners on this one layout instead of inflating new views.
     */
    public ChallengeBinding binding;
    /**
     * Holds the usage-loading subscription so onDestroy can cancel it.
     */
    public Disposable disposable;
    /**
     * Position 0 to 5 of the tapped hour option on the select page. Position i stands for a guess
     * of i+1 hours, with 0 and 5 shown as the open-ended low and high choices.
     */
    public int selectedHourIndex;
    // 新建的挑战设置
    public SelfDisciplineChallengeConfig draftChallenge = new SelfDisciplineChallengeConfig();
    // 当前的挑战设置
    public SelfDisciplineChallengeConfig currentChallenge;
    // 是否有历史挑战记录
    public boolean hasPastChallenge;
    // 挑战设置文字
    public ChallengeConfig challengeSettings;
    // 最近一周的使用量（按天平均）
    public DimensionKey weeklyUsage;
    // 今天到现在的使用量
    public DimensionKey todayUsage;
    // 为 true 时挑战从今天开始，否则从明天开始
    public boolean startTomorrow = false;
    /**
     * Set when the user confirms the split targets; afterwards showInputPage skips prefilling the
     * hour field and attaching text watchers.
     */
    public boolean targetConfirmed = false;
    /**
     * True after onConfirmInput accepts a target. The input watcher resets it whenever either
     * field is edited.
     */
    public boolean targetReady = false;
    /**
     * Dated sub-targets built by onConfirmInput and written by saveChallenge; null until an input
     * has first been accepted.
     */
    public ArrayList<TargetSaver> targetSavers;

    public OnChallengeSavedListener listener;

    public SelfDisciplineChallengeFragment(@NonNull OnChallengeSavedListener listener) {
        this.listener = listener;
    }

    private void openUsageWhiteList(View v) {
        UsageWhiteListActivity.launch(getActivity());
    }

    private void openDangerousPermissionPage() {
        Analytics2.onEvent("click_challenge_setting_dangerous");
        WebActivity.startWebActivity(getActivity(), challengeSettings.permissionDangerousUrl);
    }

    /**
     * Opens the usage-access settings guide anchored to the given view; the positive button of the
     * dialog in onCheckResultClick calls it.
     */
    public static void animateViewClick(View view) {
        SettingGuideHelper.openSettingFromView(view, SettingGuideHelper.getUsageAccessGuide());
    }

    private void onDangerousPermissionClick(View view) {
        Analytics2.onEvent("click_challenge_setting_dangerous");
        WebActivity.startWebActivity(getActivity(), challengeSettings.permissionDangerousUrl);
    }

    /**
     * Depending on RunningTaskUtil's hasUsageAccess(), either shows a dialog with a settings
     * shortcut and the dangerous-permission link, or switches the layout to the result view and
     * starts loadUsageData.
     */
    private void onCheckResultClick(View v) {
        if(RunningTaskUtil.getInstance().hasUsageAccess()) {
            Analytics2.onEvent("click_challenge_setting_no_permission");
            new RoundDialog.Builder(getActivity())
                    .setIconResource(R.drawable.check_permission_dialog_icon)
                    .setTitleRes(R.string.make_self_discipline_challenge_missing_usage_permission)
                    .setTypeface(Typeface.DEFAULT_BOLD)
                    .setHeader(challengeSettings.permissionDangerousTitle, () -> openDangerousPermissionPage())
                    .setContent(R.string.make_self_discipline_challenge_cannot_get_usage_data)
                    .setContentColorRes(R.color.common_grey_02)
                    .setContentTextSize(14)
                    .setCancelable(true)
                    .setPositiveButton(R.string.make_self_discipline_challenge_open_permission, () -> animateViewClick(v))
                    .setNegativeButton(R.string.make_self_discipline_challenge_not_open_yet).build().show();

            // The link is also placed on the page itself, so the help page can still be reached
            // after the dialog is dismissed.
            binding.linkLayout.setVisibility(View.VISIBLE);
            binding.linkText.setText(challengeSettings.permissionDangerousTitle);
            binding.linkLayout.setOnClickListener(v0 -> onDangerousPermissionClick(v0));

        } else {
            binding.headerImage.setVisibility(View.GONE);
            binding.resultImage.setImageDrawable(getResources().getDrawable(R.drawable.push_to_use_punish));
            binding.hourOptionsLayout.setVisibility(View.GONE);
            binding.estimateCard.setVisibility(View.VISIBLE);
            // Maps the chosen option to its label. Positions 0 and 5 use fixed texts; the others
            // show position+1 hours, so position 2 reads as 3 hours.
            String avgTime = selectedHourIndex == 0 ?
                    getString(R.string.make_self_discipline_challenge_less_than_2_hours) :
                    selectedHourIndex == 5 ?
                            getString(R.string.make_self_discipline_challenge_more_than_5_hours) :
                            GetAwayApplication.getInstance().getString(R.string.make_self_discipline_challenge_hour_format, selectedHourIndex+1);
            binding.estimateText.setText(avgTime);
            // The chart is set up as a fixed display before any data arrives; onNext later hands
            // it weeklyUsage.
            binding.usageChart.setTitle(GetAwayApplication.getInstance().getString(R.string.make_self_discipline_challenge_fragment_avg_usage));
            binding.usageChart.disableUpdate();
            binding.usageChart.hideGuideViews();
            binding.usageChart.hideSwitchButtons();
            binding.usageChart.setTotalHeight((int) DensityUtil.dp2px(120));
            binding.whiteListButton.setVisibility(View.GONE);
            // Asynchronous: the result comment and the button leading to the input page are only
            // set once the data has arrived.
            loadUsageData();
            Analytics2.onEvent("click_challenge_setting_show_result");
        }
    }

    /**
     * Checks the typed daily limit against the recent daily average, then builds the dated targets
     * and shows them for confirmation.
     */
    private void onConfirmInput(View v) {
        // At least one field must be filled. An empty field adds nothing below, so hours alone or
        // minutes alone are accepted.
        if(TextUtils.isEmpty(binding.hourInput.getText()) && TextUtils.isEmpty(binding.minuteInput.getText())) {
            ToastUtil.showRes(R.string.make_self_discipline_challenge_fragment_please_enter_target);
            return;
        }
        // time is in minutes: 1 hour and 30 minutes becomes 1*60 + 30 = 90. Decimals parse too, so
        // 1.5 hours also gives 90.
        double time = 0D;
        try {
            if (!TextUtils.isEmpty(binding.hourInput.getText()))
                time = Double.parseDouble(binding.hourInput.getText().toString()) * 60;
            if (!TextUtils.isEmpty(binding.minuteInput.getText()))
                time += Double.parseDouble(binding.minuteInput.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtil.showRes(R.string.make_self_discipline_challenge_fragment_please_enter_valid_number);
            return;
        }
        // weeklyUsage.stamp is already a per-day average in milliseconds, because setUsageData
        // divided it by the day count. So this value is average minutes per day.
        double weeklyUsageInMinutes = weeklyUsage.stamp * 1d / 60000;
        // Lowest accepted target is a third of the average, capped at 30 and raised to at least 1.
        // An average of 180 minutes gives 30, 45 gives 15, and 2 gives floor(0.67) = 0, raised to
        // 1.
        double minUsagePerDay = Math.max(1, Math.floor(Math.min(30, weeklyUsageInMinutes / 3)));
        // Highest accepted target is two hours above the average but never below 240. An average
        // of 180 gives 300; an average of 60 gives 240.
        double maxUsagePerDay = Math.ceil(Math.max(weeklyUsageInMinutes + 120, 240));
        String hintText = String.format(getString(R.string.make_self_discipline_challenge_fragment_hint),
                TimeUtil.formatHourMinuteShort((int) minUsagePerDay),
                TimeUtil.formatHourMinuteShort((int)maxUsagePerDay));
        // Out-of-range input shows the configured prefix followed by the allowed range and returns
        // before any state changes.
        if(time > maxUsagePerDay) {
            ToastUtil.showText(challengeSettings.inputToBigger + hintText);
            return;
        } else if (time < minUsagePerDay) {
            ToastUtil.showText(challengeSettings.inputToSmall + hintText);
            return;
        }
        // Converted back to milliseconds for storage: 90 minutes becomes 5,400,000.
        long targetMillis = (long) (time * 60000d);
        draftChallenge.targetMillis = targetMillis;
        targetReady = true;

        // Switches from input mode to review mode: the estimate and split button hide, and the
        // target list and the confirm and edit buttons appear.
        DensityUtil.hideKeyboard(binding.hourInput);
        binding.estimateCard.setVisibility(View.GONE);
        binding.splitTargetButton.setVisibility(View.GONE);
        binding.targetList.setVisibility(View.VISIBLE);
        binding.primaryButton.setVisibility(View.VISIBLE);
        binding.secondaryButton.setVisibility(View.VISIBLE);

        // A new layout manager and adapter are set on every accepted input, so confirming again
        // replaces the previous list.
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        binding.targetList.setLayoutManager(layout);
        binding.targetList.setHasFixedSize(true);
        binding.targetList.setItemAnimator(new SlideItemAnimator());
        TargetAdapter targetAdapter = new TargetAdapter();
        // 目标高于日均使用时长时，只设一个目标
        if(time > weeklyUsageInMinutes) {
            // If less than 80% of the target has been used so far today, startTomorrow is set,
            // which moves every date below one day earlier so the challenge begins today. For a
            // 120-minute target the cut-off is 96 minutes.
            if(todayUsage.stamp < (long) (time * 0.8 * 60000d)) {
                startTomorrow = true;
            }
            binding.targetList.getLayoutParams().height = (int) DensityUtil.dp2px(160);
            targetAdapter.setOngoingTitle(getString(R.string.make_self_discipline_challenge_simple_goal));
            TargetSaver target = new TargetSaver();
            // One target covers the whole challenge: since is set to today+21 and the start date
            // to today+1, both one day earlier when startTomorrow is true, so the span is 21 days
            // either way.
            target.setSince(TimeUtil.formatDay(TimeUtil.addDays(TimeUtil.today(), 21 - (startTomorrow ? 1 : 0))));
            target.setSelfDisciplineIndex(0);
            target.setStartDate(TimeUtil.formatDay(TimeUtil.addDays(TimeUtil.today(), 1 - (startTomorrow ? 1 : 0))));
            target.setSelfDisciplineTarget(true);
            target.setSelfDisciplineMillis(targetMillis);
            targetSavers = CollectionUtils.asList(target);
        } else if(time < weeklyUsageInMinutes &&
                (
                    (weeklyUsageInMinutes > 120 && time > weeklyUsageInMinutes - 60) || 2*time > weeklyUsageInMinutes
                )
        ) {
            // Uses the first configured sub-length for the stepped reduction from the average to
            // the target.
            int step = SelfDisciplineChallengeConfig.CHALLENGE_SUB_LENGTH[0];
            binding.targetList.getLayoutParams().height = (int) DensityUtil.dp2px(280);
            targetAdapter.setOngoingTitle(getString(R.string.make_self_discipline_challenge_split_weekly_goals));
            targetSavers = buildSplitTargets(time, weeklyUsageInMinutes, step);
        } else {
            // 目标远低于日均使用时长时，按另一种周期拆分目标
            int step = SelfDisciplineChallengeConfig.CHALLENGE_SUB_LENGTH[1];
            // Reached when the target is no more than half the average and the 60-minute test also
            // fails; the title text receives the step length.
            binding.targetList.getLayoutParams().height = (int) DensityUtil.dp2px(240);
            targetAdapter.setOngoingTitle(getString(R.string.make_self_discipline_challenge_fragment_split_target_title, step));
            targetSavers = buildSplitTargets(time, weeklyUsageInMinutes, step);
        }
        // Only the middle list passed to setTargets is filled; no row is selected and the progress
        // circles are hidden.
        targetAdapter.setTargets(Collections.emptyList(), targetSavers, Collections.emptyList());
        targetAdapter.setSelectedPosition(-1);
        targetAdapter.setHideCircleProgress(true);
        binding.targetList.setAdapter(targetAdapter);
        binding.targetList.setLongPressDragEnabled(false);

        // When startTomorrow stayed false, the dates above begin tomorrow, and this dialog tells
        // the user so.
        if(!startTomorrow) {
            DialogUtil.showSimpleDialog((AppCompatActivity) getActivity(), new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getPositiveText() {
                    return SelfDisciplineChallengeFragment.this.getString(R.string.confirm_known);
                }

                @Override
                public String getTitle() {
                    return SelfDisciplineChallengeFragment.this.getString(R.string.make_self_discipline_challenge_start_tomorrow);
                }

                @Override
                public String getMessage() {
                    return SelfDisciplineChallengeFragment.this.getString(R.string.make_self_discipline_challenge_start_tomorrow_msg);
                }
            });
        }

        Analytics2.onEvent("click_challenge_setting_split_target");
    }

    /**
     * Final step of the flow: marks the target as confirmed and writes everything through
     * saveChallenge.
     */
    private void onConfirmTarget(View v) {
        targetConfirmed = true;
        Analytics2.onEvent("click_challenge_setting_confirm_target");
        saveChallenge();
    }

    /**
     * Setting the field to its own text fires the watcher added in showInputPage, when one is
     * attached. The watcher clears targetReady and hides the target list, returning the page to
     * input mode; the cursor then moves to the end and the keyboard opens.
     */
    private void onEditInput(View v) {
        binding.hourInput.setText(binding.hourInput.getText());
        binding.hourInput.setSelection(binding.hourInput.getText().length());
        // 拉起键盘
        binding.hourInput.requestFocus();
        DensityUtil.showKeyboard(binding.hourInput);
    }

    private void openWhyEffects(View v) {
        Analytics2.onEvent("click_challenge_setting_why");
        WebActivity.startWebActivity(getActivity(), challengeSettings.whyEffectsUrl);
    }

    private void onStartClick(View v) {
        showSelectPage();
    }

    /**
     * Leaving from the start page closes the whole hosting activity, not just this fragment.
     */
    private void onCancelClick(View v) {
        getActivity().finish();
    }

    private void onAdviceClick(View v) {
        SimpleModeContainerActivity.startContainer(getActivity(), getActivity().getString(R.string.setting_advice_title), AdviceFragment.class);
    }

    /**
     * Returns two usage timelines: one from the date six days before today up to today's date, and
     * one from today's date up to the current time. The system white-list cache is refreshed
     * before either query runs.
     */
    public static Pair<List<AppUsageRecord>, List<AppUsageRecord>> getUsageWindows() throws Exception {
        SystemWhiteListCache.refresh();
        CalendarDay calendarDay = TimeUtil.today();
        List<AppUsageRecord> last7DayUsage = UsageQuery.getUsageTimeline(TimeUtil.addDays(TimeUtil.today(), -6).getDate().getTime(),
                calendarDay.getDate().getTime());
        List<AppUsageRecord> todayUsage = UsageQuery.getUsageTimeline(calendarDay.getDate().getTime(),
                TimeUtil.now());
        return Pair.create(last7DayUsage, todayUsage);
    }

    public static List<ApplicationInfo> getInstalledApps() throws Exception {
        GetAwayApplication.getInstance().getPackageManager();
        return AppInfoUtil.getAllInstalledApps(true);
    }

    /**
     * Handles six categories: contact, life, work, study, fun and game. For each, it reuses the
     * user's stored group when one exists under AppCategoryHelper.prefix plus the localized name.
     * Otherwise it keeps only the installed packages from the online advice list and saves them as
     * a new automatic group with every type, so later runs find the stored group instead.
     */
    private AppCategoryResult buildAppCategoryGroups(List<ApplicationInfo> packages) throws Exception{
        // Installed package names go into a set, so each advice entry is checked with a lookup
        // instead of a list scan.
        Set<String> allPackages = new HashSet<>(packages.size());
        for(ApplicationInfo app : packages) {
            allPackages.add(app.packageName);
        }
        // Keyed by prefixed group name; a key missing here is what causes a default group to be
        // created.
        Map<String, Set<String>> packageCategories = AppCategorySaver.queryAllAppCategoryMap();

        AppCategoryAdvice advice = AppCategoryAdvice.parseSettingConfig();
        AppCategoryResult appCategoryResult = new AppCategoryResult();
        // Full type list; each new group receives its own copy of it.
        List allTypes = Arrays.asList(AppCategorySaver.ALL_TYPES);
        if(packageCategories.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_contact))) {
            appCategoryResult.contactApps.addAll(packageCategories.get(AppCategoryHelper.prefix + getString(R.string.advice_app_contact)));
        }else {
            List<String> onlineAppList = advice.getContactAppList();
            for(String packageName : onlineAppList) {
                if(allPackages.contains(packageName)) {
                    appCategoryResult.contactApps.add(packageName);
                }
            }
            AppCategorySaver group = new AppCategorySaver();
            group.setCreateId(AppCategorySaver.generateProperCreateId());
            group.setName(getString(R.string.advice_app_contact));
            group.setPackages(appCategoryResult.contactApps);
            group.setIsManually(false);
            group.setType(new ArrayList(allTypes));
            group.saveToDbAndCloud();
        }

        if(packageCategories.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_life))) {
            appCategoryResult.lifeApps.addAll(packageCategories.get(AppCategoryHelper.prefix + getString(R.string.advice_app_life)));
        }else {
            List<String> onlineAppList = advice.getLifeAppList();
            for(String packageName : onlineAppList) {
                if(allPackages.contains(packageName)) {
                    appCategoryResult.lifeApps.add(packageName);
                }
            }
            AppCategorySaver group = new AppCategorySaver();
            group.setCreateId(AppCategorySaver.generateProperCreateId());
            group.setName(getString(R.string.advice_app_life));
            group.setPackages(appCategoryResult.lifeApps);
            group.setIsManually(false);
            group.setType(new ArrayList(allTypes));
            group.saveToDbAndCloud();
        }

        if(packageCategories.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_work))) {
            appCategoryResult.workApps.addAll(packageCategories.get(AppCategoryHelper.prefix + getString(R.string.advice_app_work)));
        }else {
            List<String> onlineAppList = advice.getWorkAppList();
            for(String packageName : onlineAppList) {
                if(allPackages.contains(packageName)) {
                    appCategoryResult.workApps.add(packageName);
                }
            }
            // Only the work group also pulls in the work-to-student list. The saved group holds
            // both lists, while the result keeps them apart. When a stored work group already
            // exists, workToStudentApps is left empty.
            onlineAppList = advice.getWorkAppToStudentList();
            for(String packageName : onlineAppList) {
                if(allPackages.contains(packageName)) {
                    appCategoryResult.workToStudentApps.add(packageName);
                }
            }
            List<String> allAppCategory = new ArrayList<>(appCategoryResult.workApps.size() + appCategoryResult.workToStudentApps.size());
            allAppCategory.addAll(appCategoryResult.workApps);
            allAppCategory.addAll(appCategoryResult.workToStudentApps);
            AppCategorySaver group = new AppCategorySaver();
            group.setCreateId(AppCategorySaver.generateProperCreateId());
            group.setName(getString(R.string.advice_app_work));
            group.setPackages(allAppCategory);
            group.setIsManually(false);
            group.setType(new ArrayList(allTypes));
            group.saveToDbAndCloud();
        }

        if(packageCategories.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_study))) {
            appCategoryResult.studyApps.addAll(packageCategories.get(AppCategoryHelper.prefix + getString(R.string.advice_app_study)));
        }else {
            List<String> onlineAppList = advice.getStudyAppList();
            for(String packageName : onlineAppList) {
                if(allPackages.contains(packageName)) {
                    appCategoryResult.studyApps.add(packageName);
                }
            }
            AppCategorySaver group = new AppCategorySaver();
            group.setCreateId(AppCategorySaver.generateProperCreateId());
            group.setName(getString(R.string.advice_app_study));
            group.setPackages(appCategoryResult.studyApps);
            group.setIsManually(false);
            group.setType(new ArrayList(allTypes));
            group.saveToDbAndCloud();
        }

        if(packageCategories.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_fun))) {
            appCategoryResult.funApps.addAll(packageCategories.get(AppCategoryHelper.prefix + getString(R.string.advice_app_fun)));
        }else {
            List<String> onlineAppList = advice.getFunAppList();
            for(String packageName : onlineAppList) {
                if(allPackages.contains(packageName)) {
                    appCategoryResult.funApps.add(packageName);
                }
            }
            AppCategorySaver group = new AppCategorySaver();
            group.setCreateId(AppCategorySaver.generateProperCreateId());
            group.setName(getString(R.string.advice_app_fun));
            group.setPackages(appCategoryResult.funApps);
            group.setIsManually(false);
            group.setType(new ArrayList(allTypes));
            group.saveToDbAndCloud();
        }

        if(packageCategories.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_game))) {
            appCategoryResult.gameApps.addAll(packageCategories.get(AppCategoryHelper.prefix + getString(R.string.advice_app_game)));
        }else {
            List<String> onlineAppList = advice.getGameAppList();
            for(String packageName : onlineAppList) {
                if(allPackages.contains(packageName)) {
                    appCategoryResult.gameApps.add(packageName);
                }
            }
            AppCategorySaver group = new AppCategorySaver();
            group.setCreateId(AppCategorySaver.generateProperCreateId());
            group.setName(getString(R.string.advice_app_game));
            group.setPackages(appCategoryResult.gameApps);
            group.setIsManually(false);
            group.setType(new ArrayList(allTypes));
            group.saveToDbAndCloud();
        }

        // Each list is filled either from the stored group or from the filtered advice list, never
        // from both.
        return appCategoryResult;
    }

    /**
     * Converts the summed usage over the window into per-day values and copies them onto
     * draftChallenge as the reference for the new challenge.
     */
    public final void setUsageData(AppCategoryResult groups, List<AppUsageRecord> last14dayUsage, List<AppUsageRecord> todayUsage) {
        weeklyUsage = AppUsageRecord.summarizeUsages(last14dayUsage);
        this.todayUsage = AppUsageRecord.summarizeUsages(todayUsage);
        // With an empty history nothing is divided, the draft's reference fields keep their
        // earlier values, and weeklyUsage stays the plain summary.
        if(!CollectionUtils.isEmpty(last14dayUsage)) {
            long start = last14dayUsage.get(0).getStartTime();
            long end = last14dayUsage.get(last14dayUsage.size() - 1).getEndTime();
            draftChallenge.referenceStartMillis = start;
            draftChallenge.referenceEndMillis = end;
            // The day count includes both ends. Records starting on one date and ending six days
            // later give 6 + 1 = 7 days, so 14 hours of total usage becomes 2 hours per day.
            int days = (int) TimeUtil.daysBetweenDays(CalendarDay.from(new Date(start)), CalendarDay.from(new Date(end))) + 1;
            // All four counters are scaled by the same day count before being copied onto the
            // draft.
            weeklyUsage.stamp /= days;
            weeklyUsage.columns /= days;
            weeklyUsage.rows /= days;
            weeklyUsage.layers /= days;
            draftChallenge.referenceUsageMillis = weeklyUsage.stamp;
            draftChallenge.referencePunishTimes = weeklyUsage.columns;
            draftChallenge.referenceAppUsageTimes = weeklyUsage.rows;
            draftChallenge.referenceUnlockTimes = weeklyUsage.layers;
        }
    }

    // 每段的目标从日均使用时长逐步递减到用户输入的目标
    public final ArrayList<TargetSaver> buildSplitTargets(double time, double weeklyUsageInMinutes, int intervalLength) {
        // Makes ceil(21 / intervalLength) segments, because i is incremented before use and the
        // loop continues while the previous i times the length is under 21.
        ArrayList<TargetSaver> targetSavers = new ArrayList<>();
        for(int i = 0; i * intervalLength < 21; ) {
            i++;
            // Linear steps from the average down to the target. With an average of 180, a target
            // of 120 and an interval of 7, 21 / 7 = 3, so the segments get 160, 140 and 120
            // minutes, converted to milliseconds.
            long targetMillis = (long) ((weeklyUsageInMinutes - (weeklyUsageInMinutes - time) * i / (21 / intervalLength)) * 60000d);
            // Only the first segment decides startTomorrow. That happens before its dates are
            // computed, because every date below reads the flag.
            if(i == 1) {
                if(todayUsage.stamp < (long) (targetMillis * 0.8)) {
                    startTomorrow = true;
                }
            }
            TargetSaver target = new TargetSaver();
            target.setSelfDisciplineIndex(i);
            // Segment i runs from today+1+(i-1)*L to today+i*L, one day earlier when startTomorrow
            // is set. With L = 7 and no shift, that gives days 1-7, 8-14 and 15-21.
            target.setSince(TimeUtil.formatDay(TimeUtil.addDays(TimeUtil.today(), i * intervalLength - (startTomorrow ? 1 : 0))));
            target.setStartDate(TimeUtil.formatDay(TimeUtil.addDays(TimeUtil.today(), 1 + (i-1) * intervalLength - (startTomorrow ? 1 : 0))));
            target.setSelfDisciplineTarget(true);
            target.setSelfDisciplineMillis(targetMillis);
            targetSavers.add(target);
        }
        return targetSavers;
    }

    /**
     * Loads the installed apps with their category groups alongside the usage windows, combines
     * them, stores the averages through setUsageData, then fills in the result comment in onNext.
     */
    public final void loadUsageData() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show(R.string.make_self_discipline_challenge_fragment_loading_data_tilde);
        Observable
                .zip(Observable.fromCallable(() -> getInstalledApps()).map(packages -> buildAppCategoryGroups(packages)), Observable.fromCallable(() -> getUsageWindows()),
                        new BiFunction<AppCategoryResult, Pair<List<AppUsageRecord>, List<AppUsageRecord>>, Triple<AppCategoryResult, List<AppUsageRecord>, List<AppUsageRecord>>>() {
                            @Override
                            public Triple<AppCategoryResult, List<AppUsageRecord>, List<AppUsageRecord>> apply(AppCategoryResult groups, Pair<List<AppUsageRecord>, List<AppUsageRecord>> usage) throws Exception {
                                return Triple.of(groups, usage.first, usage.second);
                            }
                        })
                .map(new Function<Triple<AppCategoryResult, List<AppUsageRecord>, List<AppUsageRecord>>, String>() {
                    @Override
                    public String apply(Triple<AppCategoryResult, List<AppUsageRecord>, List<AppUsageRecord>> triple) throws Exception {
                        AppCategoryResult groups = triple.first;
                        List<AppUsageRecord> last14dayUsage = triple.second;
                        List<AppUsageRecord> todayUsage = triple.third;
                        setUsageData(groups, last14dayUsage, todayUsage);
                        return "";
                    }
                })
                .compose(RxSchedulers.ioToMain()).retry(1L)
                .subscribe(RxSchedulers.wrap(
                        new ReactiveObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposable = d;
                            }

                            @Override
                            public void onNext(String used) {

                                // weeklyUsage is already the per-day average at this point.
                                binding.usageChart.setUsageWrapper(weeklyUsage);

                                // One hour of tolerance around the guessed hours. With position 1
                                // (2 hours), an average of 3.5 hours is 1.5 hours over and counts
                                // as bigger; 2.5 hours counts as almost, and 0.5 hours as smaller.
                                long targetRange = 3600000L;
                                if (weeklyUsage.stamp - (selectedHourIndex + 1) * 3600000L > targetRange) {
                                    binding.resultCommentText.setText(hasPastChallenge ? challengeSettings.checkResultAgainBigger : challengeSettings.checkResultBigger);
                                } else if (weeklyUsage.stamp - (selectedHourIndex + 1) * 3600000L < -targetRange) {
                                    binding.resultCommentText.setText(hasPastChallenge ? challengeSettings.checkResultAgainSmaller : challengeSettings.checkResultSmaller);
                                } else {
                                    binding.resultCommentText.setText(hasPastChallenge ? challengeSettings.checkResultAgainAlmost : challengeSettings.checkResultAlmost);
                                }

                                binding.primaryButton.setText(challengeSettings.gotoSetTarget);
                                // The input page reads weeklyUsage, so its entry button is wired
                                // only after the data has arrived.
                                binding.primaryButton.setOnClickListener(v0 -> showInputPage());
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The dialog is closed here as well, because onComplete does not
                                // follow an error.
                                loadingDialog.dismiss();
                                ToastUtil.showError(e);
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                                loadingDialog.dismiss();
                            }
                        }
                ));
    }

    /**
     * Saves the draft and its targets; onConfirmInput must have filled targetSavers first.
     */
    public final void saveChallenge() {
        // 自动放弃之前的挑战
        if(currentChallenge != null && !currentChallenge.isFinish()) {
            // An unfinished current challenge loses its targets and is marked abandoned before the
            // new one is stored, and the refresh broadcast goes out for it.
            TargetSaver.deleteCurrentSelfDisciplineTarget(currentChallenge);
            SelfDisciplineChallengeConfig.abandonChallenge(currentChallenge);
            getActivity().sendBroadcast(new Intent("getawayrefresh_self_discipline_challenge_broadcast"));
        }

        // Start and end use the same offsets as the targets, so the challenge and its segments
        // cover the same 21 days.
        draftChallenge.challengeTimes = 1;
        draftChallenge.startChallengeMillis = TimeUtil.addDays(TimeUtil.today(),1 - (startTomorrow ? 1 : 0)).getDate().getTime();
        draftChallenge.endChallengeMillis = TimeUtil.addDays(TimeUtil.today(), 21 - (startTomorrow ? 1 : 0)).getDate().getTime();
        // The config is saved before the targets, and each target carries the draft's description.
        SelfDisciplineChallengeConfig.saveChallenge(draftChallenge);
        for(TargetSaver target : targetSavers) {
            target.setDescription(draftChallenge.description());
            target.saveToDbAndCloud();
        }
        getActivity().sendBroadcast(new Intent("getawayrefresh_self_discipline_challenge_broadcast"));
        // The listener is called last, after both saves and the broadcast.
        listener.onChallengeSaved(draftChallenge);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated and set to the start page only the first time. Later calls reuse the existing
        // view and keep whichever page is showing.
        if(binding == null) {
            binding = ChallengeBinding.inflate(inflater, container, false);
            binding.getRoot().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The content keeps at least the full root height, so short pages still fill
                    // the screen. Set only when it changes: each set asks for another layout.
                    if (binding.contentLayout.getMinimumHeight() != bottom - top) {
                        binding.contentLayout.setMinimumHeight(bottom - top);
                    }
                }
            });
            showStartPage();
        }
        // A reused root may still be attached to its previous container. A view can have only one
        // parent, so it is detached before being returned.
        if(binding.getRoot().getParent() != null) {
            ((ViewGroup)binding.getRoot().getParent()).removeView((binding.getRoot()));
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending usage load so its callbacks do not touch the binding after
        // destruction.
        if(disposable != null && !disposable.isDisposed())
            disposable.dispose();
        super.onDestroy();
    }

    /**
     * Shows the six hour options; the check button stays hidden until an option is tapped.
     */
    public final void showSelectPage() {
        Analytics2.onEvent("click_challenge_setting_select");
        binding.titleText.setVisibility(View.VISIBLE);
        binding.subtitleText.setVisibility(View.VISIBLE);
        binding.inputHeaderLayout.setVisibility(View.GONE);
        binding.linkLayout.setVisibility(View.GONE);
        binding.hourOptionsLayout.setVisibility(View.VISIBLE);
        binding.headerImage.setVisibility(View.VISIBLE);
        binding.primaryButton.setVisibility(View.INVISIBLE);
        binding.adviceButton.setVisibility(View.INVISIBLE);
        binding.secondaryButton.setVisibility(View.INVISIBLE);
        binding.whiteListButton.setVisibility(View.VISIBLE);


        binding.titleText.setText(challengeSettings.selectTitle);
        if(hasPastChallenge) {
            binding.subtitleText.setText(challengeSettings.selectAgainSubTitle);
        } else {
            binding.subtitleText.setText(challengeSettings.selectSubTitle);
        }
        binding.headerImage.setImageDrawable(getResources().getDrawable(R.drawable.push_to_use_punish));

        List<TextView> viewList = CollectionUtils.asList(binding.hourOption1, binding.hourOption2,binding.hourOption3,binding.hourOption4,binding.hourOption5,binding.hourOption6);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.primaryButton.setVisibility(View.VISIBLE);
                // Reset, then set to the tapped option's position while the loop restyles every
                // option: the tapped one is highlighted and the rest are plain.
                selectedHourIndex = 0;
                for(int i = 0; i < viewList.size(); i++) {
                    TextView textView = viewList.get(i);
                    if(view == textView) {
                        textView.setBackgroundResource(R.drawable.rect_rounded_large_tantan_blue);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        selectedHourIndex = i;
                    } else {
                        textView.setBackgroundResource(R.drawable.rect_rounded_large_tantan_blue_light);
                        textView.setTextColor(getResources().getColor(R.color.primary_text));
                    }
                }
            }
        };
        for(TextView textView : viewList) {
            textView.setOnClickListener(onClickListener);
        }
        binding.whiteListButton.setOnClickListener(v0 -> openUsageWhiteList(v0));
        binding.primaryButton.setText(challengeSettings.checkResult);
        binding.primaryButton.setOnClickListener(v0 -> onCheckResultClick(v0));
    }

    /**
     * Switches to the input page, which needs weeklyUsage to be loaded already.
     */
    public final void showInputPage() {
        Analytics2.onEvent("click_challenge_setting_input");
        binding.titleText.setVisibility(View.GONE);
        binding.subtitleText.setVisibility(View.GONE);
        binding.linkLayout.setVisibility(View.GONE);
        binding.hourOptionsLayout.setVisibility(View.GONE);
        binding.inputHeaderLayout.setVisibility(View.VISIBLE);
        binding.estimateCard.setVisibility(View.VISIBLE);
        binding.estimateRow.setVisibility(View.GONE);
        binding.headerImage.setVisibility(View.GONE);
        binding.primaryButton.setVisibility(View.INVISIBLE);
        binding.secondaryButton.setVisibility(View.INVISIBLE);
        binding.inputLayout.setVisibility(View.VISIBLE);
        binding.targetList.setVisibility(View.GONE);

        binding.usageChart.setTitle(challengeSettings.oldTitle);

        // The challenge length of 21 days is passed into the configured title format.
        binding.inputTitleText.setText(String.format(challengeSettings.inputTitle, 21));
        if(!targetConfirmed) {
            // Prefill is half the daily average in whole hours when that average exceeds 4 hours,
            // else 2. An average of 7.5 hours gives 7 / 2 = 3.
            binding.hourInput.setText(((weeklyUsage.stamp > 4 * 3600000L) ? weeklyUsage.stamp / 3600000L / 2 : 2L) + "");
            binding.hourInput.setSelection(binding.hourInput.getText().length());
            // 拉起键盘
            binding.hourInput.requestFocus();
            DensityUtil.showKeyboard(binding.hourInput);
            // Shared by both fields: any edit invalidates the computed targets and returns the
            // page to input mode.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    targetReady = false;
                    binding.estimateCard.setVisibility(View.VISIBLE);
                    binding.splitTargetButton.setVisibility(View.VISIBLE);
                    binding.targetList.setVisibility(View.GONE);
                    binding.primaryButton.setVisibility(View.INVISIBLE);
                    binding.secondaryButton.setVisibility(View.INVISIBLE);
                    try {
                        // Minutes of 60 or more are capped at 59. Setting 59 fires the watcher
                        // again, but 59 passes the check, so there is no loop. Non-numeric text
                        // shows the invalid-number toast.
                        if (Integer.parseInt(binding.minuteInput.getText().toString()) >= 60) {
                            binding.minuteInput.setText(59 + "");
                            binding.minuteInput.setSelection(binding.minuteInput.getText().length());
                        }
                    } catch (NumberFormatException e) {
                        ToastUtil.showRes(R.string.make_self_discipline_challenge_fragment_please_enter_valid_number);
                    }
                }
            };
            binding.hourInput.addTextChangedListener(watcher);
            binding.minuteInput.addTextChangedListener(watcher);
        }
        binding.headerImage.setImageDrawable(getResources().getDrawable(R.drawable.config_function_new_user));
        binding.primaryButton.setText(challengeSettings.inputConfirm);
        binding.secondaryButton.setText(challengeSettings.inputEdit);
        // The split button computes the targets, the primary button confirms and saves, and the
        // secondary button returns to editing.
        binding.splitTargetButton.setOnClickListener(v0 -> onConfirmInput(v0));
        binding.primaryButton.setOnClickListener(v0 -> onConfirmTarget(v0));
        binding.secondaryButton.setOnClickListener(v0 -> onEditInput(v0));
    }

    /**
     * Entry page: loads the current challenge and the text settings that later pages read, so it
     * must run before them.
     */
    public void showStartPage() {
        Analytics2.onEvent("click_challenge_setting_start");
        // 读取当前挑战设置
        currentChallenge = SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig();
        // 读取挑战文案配置
        challengeSettings = SettingConfig.parseSettingConfig().getChallengeConfig();

        // Any stored challenge, finished or not, switches the texts to their "again" variants.
        List<SelfDisciplineChallengeConfig> allHistories = SelfDisciplineChallengeConfig.getAll();
        if(!CollectionUtils.isEmpty(allHistories)) {
            hasPastChallenge = true;
        }

        TargetChallengeFragment.buildTargetItems(getActivity(), binding.targetItemsLayout, false);

        binding.titleText.setVisibility(View.VISIBLE);
        binding.subtitleText.setVisibility(View.VISIBLE);
        binding.linkLayout.setVisibility(View.VISIBLE);
        binding.inputHeaderLayout.setVisibility(View.GONE);
        binding.estimateCard.setVisibility(View.GONE);
        binding.inputLayout.setVisibility(View.GONE);
        binding.hourOptionsLayout.setVisibility(View.GONE);
        binding.headerImage.setVisibility(View.VISIBLE);
        binding.primaryButton.setVisibility(View.VISIBLE);
        binding.secondaryButton.setVisibility(View.VISIBLE);
        binding.whiteListButton.setVisibility(View.GONE);

        if(hasPastChallenge) {
            binding.titleText.setText(challengeSettings.startAgainTitle);
            binding.subtitleText.setText(String.format(challengeSettings.startAgainSubTitle));
        } else {
            binding.titleText.setText(challengeSettings.startTitle);
            binding.subtitleText.setText(String.format(challengeSettings.startSubTitle, 21));
        }
        binding.headerImage.setImageDrawable(getResources().getDrawable(R.drawable.config_function_new_user));
        binding.primaryButton.setText(challengeSettings.startConfirm);
        binding.secondaryButton.setText(challengeSettings.startNegative);

        binding.linkText.setText(challengeSettings.whyEffectsTitle);
        binding.linkLayout.setOnClickListener(v0 -> openWhyEffects(v0));
        // The link made visible above is hidden again when external links are turned off.
        if(AppConfig.shouldHideExternalLinks())
            binding.linkLayout.setVisibility(View.GONE);

        // The primary button leads to the hour selection page; the secondary button closes the
        // activity.
        binding.primaryButton.setOnClickListener(v0 -> onStartClick(v0));
        binding.secondaryButton.setOnClickListener(v0 -> onCancelClick(v0));
        binding.adviceButton.setOnClickListener(v0 -> onAdviceClick(v0));
    }


}
