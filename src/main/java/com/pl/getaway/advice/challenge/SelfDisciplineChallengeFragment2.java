/*
 * Shows the state of a 21-day self-discipline challenge. The fragment decides from the start date
 * whether the challenge has not started, is running or has finished. It then fills one layout and
 * loads usage and score data once through a reactive chain. When the challenge has finished it
 * shows a success or failure summary with animations. While the challenge is running and scores
 * exist, it pops up a bottom sheet about yesterday. Confirming that sheet starts a chain of three
 * animator listeners: a calendar card grows over the target card, yesterday's badge flies into its
 * day cell, the card collapses, and the share card opens.
 */
package com.pl.getaway.advice.challenge;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pl.getaway.advice.analysis.PlayDoctorFragment;
import com.pl.getaway.component.Activity.target.TargetAdapter;
import com.pl.getaway.component.fragment.help.ShareToFriendCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.component.fragment.usage.UsageStatisticsTodayCard;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.getaway.view.dialog.RoundDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AdviceFragment;
import app.core.BaseFragment;
import app.core.CalendarDay2;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.Disposable;
import app.core.DimensionKey;
import app.core.Analytics2;
import app.core.GuideHelper;
import app.core.HandlerUtil;
import app.core.IncludeYesterdayBinding;
import app.core.LoadingDialog;
import app.core.ReactiveObserver;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.SelfDisciplineChallengeStatBinding;
import app.core.SelfDisciplineStatBinding;
import app.core.PreferenceUtil;
import app.core.SpotlightShape;
import app.core.SystemWhiteListCache;
import app.core.TargetBuilder;
import app.core.ToastUtil;
import app.core.TimeUtil;
import app.core.Triple;
import app.core.UsageQuery;
import app.core.AppUsageRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared fields carry state between refreshView, showFinishedState and the loader. refreshView or
 * showFinishedState store currentTarget and referenceStats, and the loader's map step stores
 * averageStats. onNext then reads all three, so setConfig must be called before the view is built
 * or refreshed.
 */
public class SelfDisciplineChallengeFragment2 extends BaseFragment {
    /**
     * Inflated once and kept across view recreations; onCreateView only builds it while it is
     * null.
     */
    public SelfDisciplineStatBinding binding;
    /**
     * Root returned to the host. It stacks the spacer under the content so overlays such as the
     * congratulations animation and the yesterday calendar can be added on top of everything.
     */
    public FrameLayout container;
    /**
     * Its height follows the state layout's top plus 164dp; see the listener in onCreateView.
     */
    public View spacer;
    /**
     * Handle from the single data load, disposed in onDestroy so a late result does not touch a
     * destroyed fragment.
     */
    public Disposable subscription;
    /**
     * Set by refreshView: true once 21 or more days have passed since the start date. It chooses
     * both the usage window and the branch in onNext.
     */
    public boolean challengeFinished = false;
    /**
     * Must be set before refreshView runs; the methods below read its millis and reference values
     * without a null check.
     */
    public SelfDisciplineChallengeConfig config = null;
    public LoadingDialog loadingDialog;
    public TargetSaver currentTarget;
    /**
     * Reference values copied from config: usage millis in stamp, punish times in columns, app
     * usage times in rows, unlock times in layers.
     */
    public DimensionKey referenceStats;
    /**
     * Usage to compare with the reference: either the day after the challenge ends or today,
     * filled by the loader's map step.
     */
    public DimensionKey averageStats;
    public ChallengeActionListener listener;

    /**
     * The listener is required because reset, restart, abandon and empty data all report back
     * through it.
     */
    public SelfDisciplineChallengeFragment2(@NonNull final ChallengeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host that owns the challenge's lifecycle.
     */
    public interface ChallengeActionListener {
        /**
         * Called from the give-up dialog's abandon button with the config in use.
         */
        void onAbandon(SelfDisciplineChallengeConfig currentConfig);

        /**
         * Called for reset, for "start again" on a finished challenge, and whenever no target data
         * can be found.
         */
        void onReset();
    }

    /**
     * Overlays a one-shot congratulations animation along the bottom of the given dialog's
     * content.
     */
    public final void addCongratulationsAnimation(final BottomSheetDialog dialog) {
        final LottieAnimationView congratulationsView = new LottieAnimationView(getActivity());
        congratulationsView.setAnimation("lottie/congratulations.json");
        congratulationsView.loop(false);
        congratulationsView.playAnimation();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        dialog.addContentView(congratulationsView, params);
        // Detaches the view when the dialog is dismissed, so the dialog can be reused without it.
        dialog.setOnDismissListener(dialog2 -> ((ViewGroup) congratulationsView.getParent()).removeView(congratulationsView));
    }

    /**
     * Builds the view tree only on the first call; later calls reuse the same container. Because
     * the data is bound into it once, a recreated view keeps its state.
     */
    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        if (binding == null) {
            binding = SelfDisciplineStatBinding.inflate(inflater, parent, false);
            container = new FrameLayout(getActivity());
            spacer = new View(getActivity());
            // The content keeps at least the root's height, so it fills the screen even when it is
            // short.
            binding.getRoot().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The content keeps at least the root's height, so it fills the screen even
                    // when it is short. Set only when it changes: each set asks for another layout.
                    if (binding.container.getMinimumHeight() != bottom - top) {
                        binding.container.setMinimumHeight(bottom - top);
                    }
                }
            });
            // The spacer is added first, so the content root is drawn above it.
            container.addView(spacer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            container.addView(binding.getRoot());

            // Keeps the spacer 164dp taller than the state layout's top. For example, a top of
            // 300px with 164dp equal to 492px gives a spacer height of 792px.
            binding.stateLayout.getRoot().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    spacer.getLayoutParams().height = (int) (top + DensityUtil.dp2px(164));
                }
            });


            // When setConfig ran before the view existed, the view is filled now; otherwise the
            // caller must call refreshView later.
            if (config != null) {
                refreshView();
            }
        }
        // A view that still has a parent cannot be added to a new one, so the reused container is
        // detached from the old parent first.
        if (container.getParent() != null)
            ((ViewGroup) container.getParent()).removeView(container);
        return container;
    }

    /**
     * Disposes the pending load before the base class tears down, so onNext cannot run against a
     * finished fragment.
     */
    @Override
    public void onDestroy() {
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
        super.onDestroy();
    }

    /**
     * Loads the challenge result once, behind a loading dialog. The map step works out
     * averageStats, then onNext binds the cards and picks either the finished summary or the
     * yesterday sheet. The dialog is dismissed on complete or on error.
     */
    public final void loadChallengeData() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show(R.string.self_discipline_challenge_state_fragment_loading_data);
        // The second argument is passed as true; ChallengeScoreCalculator decides what it means.
        new ChallengeScoreCalculator().loadChallengeResult(config, true)
                .map(scoreResult -> {
                    // The white-list cache is refreshed before each direct usage query so the
                    // summary reflects the current list.
                    if (challengeFinished) {
                        SystemWhiteListCache.refresh();
                        final long endChallengeMillis = config.endChallengeMillis;
                        // A finished challenge is judged on the 86,400,000 ms (24 hours) that
                        // follow endChallengeMillis.
                        averageStats = computeAverageStats(UsageQuery.getUsageTimeline(endChallengeMillis, 86400000L + endChallengeMillis));
                    } else {
                        final DimensionKey todayUsageStats = scoreResult.todayUsage;
                        // A running challenge reuses the calculator's today usage. Only when that
                        // is missing does it query from today's midnight up to now.
                        if (todayUsageStats == null) {
                            SystemWhiteListCache.refresh();
                            averageStats = computeAverageStats(UsageQuery.getUsageTimeline(TimeUtil.today().getDate().getTime(), TimeUtil.now()));
                        } else {
                            averageStats = todayUsageStats;
                        }
                    }
                    return scoreResult;
                })
                .compose(RxSchedulers.applySchedulers())
                .take(1L)
                .subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<ChallengeScoreCalculator.ScoreResult>() {
                    // Stores the handle so onDestroy can cancel the load.
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    // Runs with the result and with averageStats already set by the map step.
                    @Override
                    public void onNext(ChallengeScoreCalculator.ScoreResult scoreResult) {
                        // Binds the full usage card with whatever currentTarget and referenceStats
                        // refreshView or showFinishedState stored.
                        binding.stateLayout.usageCard.applyData(config, currentTarget, referenceStats, averageStats);
                        if (challengeFinished) {
                            showFinishedState(scoreResult);
                        } else {
                            // The yesterday sheet is shown only for a running challenge with at
                            // least one score.
                            if (!CollectionUtils.isEmpty(scoreResult.scores)) {
                                showYesterdayUsage(scoreResult);
                            }
                        }
                        // Runs in both branches; it returns at once if the guide was already
                        // completed.
                        scheduleAdviceGuide();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }

                    // On failure the loading dialog is still dismissed and the error is shown as a
                    // toast; the view stays as refreshView left it.
                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.showError(e);
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Only stores the config; refreshView must be called, or the view created, to show it.
     */
    public void setConfig(SelfDisciplineChallengeConfig config) {
        this.config = config;
    }

    /**
     * Shows the settings guide once. scrollToGuide runs after 500ms, and the flag checked here is
     * set only when the user taps through the guide.
     */
    public void scheduleAdviceGuide() {
        if (PreferenceUtil.getBoolean("guide_tag_already_show_setting_advice_frag", false)) {
            return;
        }
        // The delay gives the content time to lay out before the scroll.
        binding.getRoot().postDelayed(this::scrollToGuide, 500);
    }

    /**
     * Turns a usage timeline into per-day averages. The four summed values are each divided by the
     * number of calendar days the records cover, counting both ends. For example, records from
     * Monday 09:00 to Wednesday 20:00 span 2 days between, so 3 days, and a stamp of 9,000,000
     * becomes 3,000,000.
     */
    public static DimensionKey computeAverageStats(List<AppUsageRecord> allUsageStats) {
        DimensionKey dimensionKeyStatsValues = AppUsageRecord.summarizeUsages(allUsageStats);
        // An empty or null list skips the division and returns the summary unchanged, so there is
        // no division by zero.
        if (!CollectionUtils.isEmpty(allUsageStats)) {
            long beginDate = allUsageStats.get(0).getStartTime();
            long endDate = allUsageStats.get(allUsageStats.size() - 1).getEndTime();
            // The first record's start and the last record's end are used, so the list is expected
            // to be in time order.
            int days = (int) TimeUtil.daysBetweenDays(CalendarDay.from(new Date(beginDate)), CalendarDay.from(new Date(endDate))) + 1;
            dimensionKeyStatsValues.stamp /= days;
            dimensionKeyStatsValues.columns /= days;
            dimensionKeyStatsValues.rows /= days;
            dimensionKeyStatsValues.layers /= days;
        }
        return dimensionKeyStatsValues;
    }

    /**
     * Opens the share card only while attached to an activity, since it may be reached from an
     * animation end after the fragment has left.
     */
    public void shareChallenge() {
        if (getActivity() != null) {
            ShareToFriendCard.showShareCard(getActivity(), "challenge", getString(R.string.self_discipline_challenge_state_challenge_name), "main_tag_challenge_show_times_since_last_rate600100100", 1, 1, 1, false);
        }
    }

    /**
     * Shows the finished challenge. It merges the scores of all targets into one summary card and
     * averages the percents. It then chooses the success or failure text and animation.
     * scoreResult may be null on the first call from refreshView, and the target list is then read
     * from storage.
     */
    public final void showFinishedState(final ChallengeScoreCalculator.ScoreResult scoreResult) {
        binding.stateLayout.title.setText(getString(R.string.self_discipline_challenge_finish_title));
        binding.stateLayout.title.setTextColor(getResources().getColor(R.color.vip_badge_bg_end));

        binding.stateLayout.title.setTextColor(getResources().getColor(R.color.grey_status_bar));
        // The short card replaces the full usage card for the finished summary.
        binding.stateLayout.usageCardShort.setVisibility(View.VISIBLE);
        binding.stateLayout.usageCard.setVisibility(View.GONE);
        binding.stateLayout.usageCardShort.resetCard();
        binding.stateLayout.usageCardShort.markDirty();
        binding.stateLayout.usageCardShort.setTitle(getString(R.string.self_discipline_challenge_state_fragment_usage_situation, TimeUtil.formatDate(config.endChallengeMillis)));
        binding.stateLayout.settingAdvice.setText(R.string.self_discipline_challenge_state_fragment_initiate_again);
        // The advice button turns into "start again" and reports a reset to the host.
        binding.stateLayout.settingAdvice.setOnClickListener(this::restartChallenge);

        // Any earlier target view is removed first so repeated calls show a single card.
        View item = getActivity().getLayoutInflater().inflate(R.layout.item_target, null);
        binding.stateLayout.targetLayout.removeAllViews();
        binding.stateLayout.targetLayout.addView(item);
        TargetAdapter.TargetViewHolder holder = new TargetAdapter.TargetViewHolder(item);
        // With no result yet, the targets come from storage for this config.
        List<TargetSaver> allTargetSavers = scoreResult == null ? TargetSaver.getAllSelfDisciplineTargets(config) : scoreResult.targets;
        // Without any target the challenge cannot be summarised, so the host is asked to reset and
        // nothing below runs.
        if (CollectionUtils.isEmpty(allTargetSavers)) {
            listener.onReset();
            ToastUtil.show(getString(R.string.self_discipline_challenge_data_error));
            return;
        }
        // The combined card takes its goal, millis, start time and description from the last
        // target. Its start date comes from the challenge start, and its scores from all targets
        // in order.
        TargetSaver lastTarget = allTargetSavers.get(allTargetSavers.size() - 1);
        // A new saver is built so the stored targets are not changed by the merge.
        TargetSaver finalTarget = new TargetSaver();
        finalTarget.setSelfDisciplineIndex(0);

        finalTarget.setSelfDisciplineTarget(lastTarget.getSelfDisciplineTarget());
        finalTarget.setSelfDisciplineMillis(lastTarget.getSelfDisciplineMillis());
        finalTarget.setSince(lastTarget.getSince());
        finalTarget.setDescription(lastTarget.getDescription());
        finalTarget.setStartDate(TimeUtil.formatDate(config.startChallengeMillis));
        List<SelfDisciplineScore> scores = new ArrayList<>();
        for (TargetSaver saver : allTargetSavers) {
            final List<SelfDisciplineScore> saverScores = saver.getSelfDisciplineScore();
            if (!CollectionUtils.isEmpty(saverScores)) {
                scores.addAll(saverScores);
            }
        }
        finalTarget.setSelfDisciplineScoreJson(scores);
        // The flags differ from the running case, which passes true for the third argument.
        holder.bindTarget(finalTarget, true, false);
        holder.itemView.findViewById(R.id.desc).setVisibility(View.GONE);
        item.setOnClickListener(this::openTargetFromCard);
        // Controls that only make sense while the challenge runs are hidden.
        binding.resetButton.setVisibility(View.GONE);
        binding.stateLayout.range.setVisibility(View.GONE);
        binding.stateLayout.analysis.setVisibility(View.GONE);
        binding.stateLayout.readMeLayout.setVisibility(View.INVISIBLE);
        // On the first call from refreshView this usually returns here. The loader calls this
        // method again with the result once averageStats is known.
        if (averageStats == null) { // 都没有usageStats，还来算个鸡毛
            return;
        }
        Analytics2.onEvent("click_challenge_state_finish_enter");
        // Stored so the loader's onNext binds the same combined target and reference.
        currentTarget = finalTarget;
        referenceStats = new DimensionKey();
        referenceStats.stamp = config.referenceUsageMillis;
        referenceStats.columns = config.referencePunishTimes;
        referenceStats.rows = config.referenceAppUsageTimes;
        referenceStats.layers = config.referenceUnlockTimes;
        binding.stateLayout.usageCardShort.bindData(config, currentTarget, referenceStats, averageStats);
        // Starts at 100, so when no score falls exactly on endChallengeMillis the last day counts
        // as reached.
        int lastChallengePercent = 100;
        int firstChallengePercent = 0;
        int challengeDays = 0;
        // Keeps the percent of the score dated on the end day, and sums every percent to take
        // their average.
        for (SelfDisciplineScore score : scores) {
            if (score.dateMillis == config.endChallengeMillis) { // 最后一天的得分
                lastChallengePercent = score.percent;
            }
            int currentPercent = score.percent;
            challengeDays++;
            firstChallengePercent += currentPercent;
        }
        // Integer division: percents 80, 120 and 90 sum to 290 and average 96.
        if (challengeDays != 0) {
            firstChallengePercent = firstChallengePercent / challengeDays;
        }

        // Lower is better; 100 or less counts as reached. The result is a failure only when both
        // the last day and the average exceed 100. For example, a last day of 120 and an average
        // of 96 still succeed, with the average-only message.
        boolean challengeSuccess = !(lastChallengePercent > 100 && firstChallengePercent > 100);
        String animationName;
        if (challengeSuccess) { // 挑战成功
            binding.stateLayout.title.setText(getString(R.string.self_discipline_challenge_success_title));
            binding.stateLayout.title.setTextColor(getResources().getColor(R.color.vip_badge_bg_end));
            // Exactly one of the two was reached here; otherwise both were.
            if (lastChallengePercent > 100 || firstChallengePercent > 100) {
                if (lastChallengePercent <= 100) { // 只有最后一天达成
                    binding.stateLayout.content.setText(TimeUtil.formatDate(config.endChallengeMillis) + getString(R.string.self_discipline_challenge_success_last));
                } else { // 只有21天平均达成
                    binding.stateLayout.content.setText(getString(R.string.self_discipline_challenge_success_average));
                }
            } else {
                binding.stateLayout.content.setText(TimeUtil.formatDate(config.endChallengeMillis) + getString(R.string.self_discipline_challenge_success_average_and_last));
            }

            animationName = "lottie/all_challenge_success.json";
        } else {
            binding.stateLayout.title.setText(getString(R.string.self_discipline_challenge_almost_success));
            binding.stateLayout.title.setTextColor(getResources().getColor(R.color.grey_status_bar));
            binding.stateLayout.content.setText(getString(R.string.self_discipline_challenge_failed_message));
            animationName = "lottie/all_challenge_success_2.json";
        }
        binding.stateLayout.content.setVisibility(View.VISIBLE);
        binding.stateLayout.animationView.setVisibility(View.VISIBLE);
        binding.stateLayout.animationView.setAnimation(animationName);
        binding.stateLayout.animationView.loop(false);
        binding.stateLayout.animationView.playAnimation();

        // Only success adds the confetti overlay to the container, above the content.
        if (challengeSuccess) {
            final LottieAnimationView congratulationsView = new LottieAnimationView(getActivity());
            congratulationsView.setAnimation("lottie/congratulations.json");
            congratulationsView.loop(false);
            congratulationsView.playAnimation();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (DensityUtil.getScreenWidth(getActivity()) * 1.3333333333333333));
            // The overlay starts below the status bar. Its height is 4/3 of the screen width, set
            // just above.
            params.gravity = Gravity.TOP;
            params.topMargin = DensityUtil.getStatusBarHeight(getActivity());
            container.addView(congratulationsView, params);
        }
    }

    /**
     * Rebuilds the view from config: the day count, the current target card, and the reference
     * values. It also starts a data load and returns early for a finished challenge. It does
     * nothing before the view exists.
     */
    public void refreshView() {
        if (binding == null)
            return;
        // The challenge length of 21 days is passed into the title.
        binding.stateLayout.title.setText(getString(R.string.self_discipline_challenge_state_fragment_title, 21));
        final CalendarDay challengeStartDate = CalendarDay.from(new Date(config.startChallengeMillis));
        // Calendar days from the start to today. A start tomorrow gives -1 (not started). Starting
        // today gives 0, shown as day 1. A value of 21 or more means finished.
        long delta = TimeUtil.daysBetweenDays(challengeStartDate, TimeUtil.today());
        String state;
        if (delta < 0) { // 还没开始呢
            state = getString(R.string.self_discipline_challenge_state_fragment_tomorrow_start);
            challengeFinished = false;
        } else if (delta < 21) { // 期间
            state = String.format(getString(R.string.self_discipline_challenge_state_fragment_day_prefix), (delta + 1));
            challengeFinished = false;
        } else {
            state = getString(R.string.self_discipline_challenge_state_fragment_finished);
            challengeFinished = true;
        }
        // The load starts before the branches below, so each state gets its data through onNext.
        loadChallengeData();
        // The finished state takes over the whole layout, so the running-state setup below is
        // skipped.
        if (challengeFinished) {
            showFinishedState(null);
            return;
        } else if (config.targetMillis <= 2 * 3600 * 1000) {
            LearnToUseGuide.completeCanGetKey("learn_to_use_self_discipline");
        }
        TargetChallengeFragment.buildTargetItems(getActivity(), binding.historyLayout, false);

        Analytics2.onEvent("click_challenge_state_enter");
        binding.stateLayout.title.setTextColor(getResources().getColor(R.color.primary_text));
        binding.stateLayout.subTitle.setText(StringUtil.buildNumberSpansWithSize(state, Color.parseColor("#ff5435"), Typeface.DEFAULT_BOLD, (int) DensityUtil.dp2px(49)));
        binding.stateLayout.animationView.setVisibility(View.GONE);
        binding.stateLayout.animationView.setImageDrawable(getResources().getDrawable(R.drawable.config_function_new_user));
        binding.stateLayout.usageCard.resetLoading();
        // The values this screen hands over through applyData count as fresh data to animate.
        binding.stateLayout.usageCard.loaded = true;
        // Adds the card for today's target under the state header.
        View item = getActivity().getLayoutInflater().inflate(R.layout.item_target, null);
        binding.stateLayout.targetLayout.addView(item);
        TargetAdapter.TargetViewHolder holder = new TargetAdapter.TargetViewHolder(item);

        TargetSaver todayTarget = TargetSaver.getCurrentSelfDisciplineTarget(config);
        // Without today's target the state is inconsistent, so the host is asked to reset.
        if (todayTarget == null) {
            listener.onReset();
            ToastUtil.show(R.string.self_discipline_challenge_state_fragment_data_error);
            return;
        }
        currentTarget = todayTarget;
        // Reference values for the comparison, copied from config for loadChallengeData's onNext.
        referenceStats = new DimensionKey();
        referenceStats.stamp = config.referenceUsageMillis;
        referenceStats.columns = config.referencePunishTimes;
        referenceStats.rows = config.referenceAppUsageTimes;
        referenceStats.layers = config.referenceUnlockTimes;
        holder.bindTarget(todayTarget, true, true);
        item.setOnClickListener(this::openTargetDetail);
        binding.stateLayout.readMeLayout.setVisibility(View.GONE);
        binding.resetButton.setOnClickListener(this::showGiveUpDialog);
        // A missing preference reads as Long.MAX_VALUE, so "new advice" shows only after a time
        // has been stored and reached.
        long nextTimeDateMillis = PreferenceUtil.getLong("self_discipline_challenge_next_advice_millis", Long.MAX_VALUE);
        if (TimeUtil.now() >= nextTimeDateMillis) {
            binding.stateLayout.settingAdvice.setText(getString(R.string.self_discipline_challenge_new_advice));
        } else {
            binding.stateLayout.settingAdvice.setText(getString(R.string.self_discipline_challenge_setting_advice));
        }
        binding.stateLayout.settingAdvice.setOnClickListener(this::openAdviceSetting);
        binding.stateLayout.range.setOnClickListener(this::showRankingDialog);
        if (challengeFinished) {
            binding.stateLayout.analysis.setText(R.string.play_doctor_title);
            binding.stateLayout.analysis.setOnClickListener(v -> openDoctorForChallenge(challengeStartDate, v));
        } else {
            binding.stateLayout.analysis.setText(R.string.play_doctor_title);
            binding.stateLayout.analysis.setOnClickListener(this::openDoctorForToday);
        }
    }

    /**
     * Three choices: the positive button only closes the dialog, the neutral button resets and the
     * negative button abandons.
     */
    private void showGiveUpDialog(View v) {
        Analytics2.onEvent("click_challenge_state_give_up");
        new RoundDialog.Builder(getActivity())
                .setIconResource(R.drawable.check_permission_dialog_icon)
                .setTitle(getString(R.string.self_discipline_challenge_state_fragment_give_up_title))
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setMessage(getString(R.string.self_discipline_challenge_state_fragment_give_up_subtitle))
                .setSubtitleColorRes(R.color.new_ui_setting_text_light_grey)
                .setSubtitleSize(14)
                .setCancelable(true)
                .setPositiveButton(R.string.self_discipline_challenge_state_fragment_continue_persist)
                .setNeutralButton(getString(R.string.self_discipline_challenge_state_fragment_reset_challenge), this::resetChallenge)
                .setNegativeButton(getString(R.string.self_discipline_challenge_state_fragment_give_up_challenge), this::abandonChallenge)
                .build().show();
    }

    /**
     * Reports abandonment with the current config before logging the event.
     */
    private void abandonChallenge() {
        listener.onAbandon(config);
        Analytics2.onEvent("click_challenge_state_give_up_abandon");
    }

    /**
     * Used as "start again" on a finished challenge; the host decides what to rebuild.
     */
    private void restartChallenge(View v) {
        listener.onReset();
    }

    /**
     * Opens the challenge's target screen for this config from the running-state card.
     */
    private void openTargetDetail(View v) {
        Analytics2.onEvent("click_challenge_state_target");
        SelfDisciplineChallengeTargetActivity.start(getActivity(), config);
    }

    /**
     * The same target screen, from the finished summary card.
     */
    private void openTargetFromCard(View v) {
        Analytics2.onEvent("click_challenge_state_target");
        SelfDisciplineChallengeTargetActivity.start(getActivity(), config);
    }

    /**
     * Reports the reset before logging the event.
     */
    private void resetChallenge() {
        listener.onReset();
        Analytics2.onEvent("click_challenge_state_give_up_reset");
    }

    /**
     * Part of the one-time guide: scroll, wait 200ms, then show the spotlight.
     */
    private void scrollToGuide() {
        // The offset is far past any content height, so it lands at the bottom, where the advice
        // button sits.
        binding.scrollView.scrollTo(0, 10000);
        binding.getRoot().postDelayed(this::showSetGoalTip, 200);
    }

    /**
     * Run when the guide is tapped through. It performs the advice button's own click and stores
     * the flag so scheduleAdviceGuide will not show the guide again.
     */
    private void completeAdviceGuide(View view) {
        binding.stateLayout.settingAdvice.performClick();
        PreferenceUtil.putBoolean("guide_tag_already_show_setting_advice_frag", Boolean.TRUE);
    }

    /**
     * Spotlights the advice button with a rounded rectangle, with the arrow above it. The callback
     * finishes the guide.
     */
    private void showSetGoalTip() {
        final ResultCallback3<View> resultCallback3 = this::completeAdviceGuide;
        TargetBuilder.TargetOptions arrowParams = GuideHelper.defaultArrowParams();
        arrowParams.gravity = Gravity.TOP;
        // The arrow sits one fifth of the screen width from the left and 16dp from the top.
        arrowParams.leftMargin = DensityUtil.getScreenWidth(getActivity()) / 5;
        arrowParams.topMargin = (int) DensityUtil.dp2px(16);
        GuideHelper.showGuide(getActivity(), binding.stateLayout.settingAdvice, SpotlightShape.ShapeType.ROUND_RECTANGLE, getString(R.string.self_discipline_challenge_state_fragment_set_task_goal), getString(R.string.self_discipline_challenge_state_start_setting), 68, 3, arrowParams, resultCallback3);
    }

    /**
     * Opens the advice settings inside the shared container activity.
     */
    private void openAdviceSetting(View v) {
        SimpleModeContainerActivity.startContainer(getActivity(), getString(R.string.setting_advice_title), AdviceFragment.class);
    }

    /**
     * Placeholder dialog for the ranking; the positive button only records interest.
     */
    private void showComingSoonDialog() {
        DialogUtil.showSimpleDialog((AppCompatActivity) getActivity(), new DialogUtil.EmptyDialogCallback() {

            @Override
            public String getPositiveText() {
                return getString(R.string.self_discipline_challenge_remind);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.self_discipline_challenge_close);
            }

            @Override
            public void onPositive() {
                Analytics2.trackEvent("value_challenge_be_quick", "range");
            }

            @Override
            public String getTitle() {
                return getString(R.string.self_discipline_challenge_coming_soon_title);
            }

            @Override
            public String getMessage() {
                return getString(R.string.self_discipline_challenge_coming_soon_message);
            }
        });
    }

    /**
     * Ranking explanation; "go to view" leads to the coming-soon dialog.
     */
    private void showRankingDialog(View view) {
        new RoundDialog.Builder(getActivity())
                .setIconResource(R.drawable.check_permission_dialog_icon)
                .setTitle(getString(R.string.self_discipline_challenge_ranking_title))
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setMessage(getString(R.string.self_discipline_challenge_ranking_subtitle))
                .setSubtitleColorRes(R.color.common_grey_01)
                .setSubtitleSize(14)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.self_discipline_challenge_state_fragment_go_to_view), this::showComingSoonDialog)
                .setCloseButton(getString(R.string.self_discipline_challenge_close))
                .build().show();
    }

    /**
     * Analyses only yesterday: start and end are both yesterday's midnight.
     */
    private void openDoctorForToday(View v) {
        long yesterdayMillis = TimeUtil.previousDay(TimeUtil.today()).getDate().getTime();
        PlayDoctorFragment.openForRange(getActivity(), yesterdayMillis, yesterdayMillis);
    }

    /**
     * Analyses the whole challenge, from the start day's midnight to the end day's midnight.
     */
    private void openDoctorForChallenge(CalendarDay startDate, View v) {
        CalendarDay endDate = CalendarDay.from(new Date(config.endChallengeMillis));
        long dateStart = startDate.getDate().getTime();
        long dateEnd = endDate.getDate().getTime();
        PlayDoctorFragment.openForRange(getActivity(), dateStart, dateEnd);
    }

    /**
     * Shows yesterday's result in a bottom sheet. It also prepares a hidden overlay with the
     * challenge calendar and yesterday's badge. Tapping the sheet's button dismisses it and runs
     * the calendar animation chain. If no score is dated yesterday, the method returns before the
     * sheet is shown.
     */
    public final void showYesterdayUsage(final ChallengeScoreCalculator.ScoreResult scoreResult) {
        // The sheet uses its own binding, so nothing here changes the fragment's layout.
        SelfDisciplineChallengeStatBinding statBinding = SelfDisciplineChallengeStatBinding.inflate(getActivity().getLayoutInflater());
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(statBinding.getRoot());
        statBinding.getRoot().setBackgroundResource(R.color.new_ui_setting_background_grey);
        statBinding.settingAdvice.setVisibility(View.VISIBLE);
        statBinding.readMeLayout.setVisibility(View.INVISIBLE);
        statBinding.subTitle.setVisibility(View.GONE);
        statBinding.usageCardShort.setVisibility(View.VISIBLE);
        statBinding.usageCard.setVisibility(View.GONE);
        statBinding.usageCardShort.resetCard();
        statBinding.usageCardShort.markDirty();

        statBinding.usageCardShort.setTitle(getString(R.string.self_discipline_challenge_state_fragment_yesterday_usage));
        // Finds the score dated exactly at yesterday's midnight; when several match, the last one
        // wins.
        Triple<SelfDisciplineScore, DimensionKey, TargetSaver> yesterdayScore = null;
        for (Triple<SelfDisciplineScore, DimensionKey, TargetSaver> score : scoreResult.scores) {
            long yesterday = TimeUtil.addDays(TimeUtil.today(), -1).getDate().getTime();
            if (score.first.dateMillis == yesterday) {
                yesterdayScore = score;
            }
        }
        if (yesterdayScore == null)
            return;
        // Same rule as the finished summary: 100 percent or less counts as reached.
        final boolean challengeSuccess = yesterdayScore.first.percent <= 100;
        statBinding.analysis.setVisibility(View.GONE);
        statBinding.range.setVisibility(View.GONE);
        statBinding.settingAdvice.setText(challengeSuccess ? getString(R.string.self_discipline_challenge_state_try_harder) : getString(R.string.self_discipline_challenge_state_keep_it_up));
        statBinding.settingAdvice.setIconVisible(false);
        // The title colour comes from the colour scale's two ends: 0 for success and 100 for
        // failure.
        statBinding.title.setText(challengeSuccess ? StringUtil.formatTitleWithSubtitle(getString(R.string.self_discipline_challenge_state_success_title), getString(R.string.self_discipline_challenge_state_success_subtitle), UsageStatisticsTodayCard.percentToColor(0.0), Typeface.DEFAULT_BOLD) : StringUtil.formatTitleWithSubtitle(getString(R.string.self_discipline_challenge_state_fail_title), getString(R.string.self_discipline_challenge_state_fail_subtitle), UsageStatisticsTodayCard.percentToColor(100.0), Typeface.DEFAULT_BOLD));
        View item = getActivity().getLayoutInflater().inflate(R.layout.item_target, null);
        statBinding.targetLayout.addView(item);
        TargetAdapter.TargetViewHolder holder = new TargetAdapter.TargetViewHolder(item);
        // The card shows the target that belongs to yesterday's score, not today's target.
        final TargetSaver todayTargetSaver = yesterdayScore.third;
        holder.bindTarget(todayTargetSaver, true, true);

        // Reference values compared with yesterday's usage, the second item of the score.
        final DimensionKey referenceDimensionKeyStatsValues = new DimensionKey();
        referenceDimensionKeyStatsValues.stamp = config.referenceUsageMillis;
        referenceDimensionKeyStatsValues.columns = config.referencePunishTimes;
        referenceDimensionKeyStatsValues.rows = config.referenceAppUsageTimes;
        referenceDimensionKeyStatsValues.layers = config.referenceUnlockTimes;
        statBinding.usageCardShort.bindData(config, todayTargetSaver, referenceDimensionKeyStatsValues, yesterdayScore.second);
        final String lottieName = challengeSuccess ? "lottie/success.json" : "lottie/failed.json";
        // Success also adds the confetti along the bottom of the sheet.
        if (challengeSuccess) {
            addCongratulationsAnimation(dialog);
            statBinding.animationView.setAnimation(lottieName);
            statBinding.animationView.loop(false);
            statBinding.animationView.playAnimation();
        } else {
            statBinding.animationView.setAnimation(lottieName);
            statBinding.animationView.loop(false);
            statBinding.animationView.playAnimation();
        }

        // The overlay is added to the container but kept invisible until the button is tapped.
        final IncludeYesterdayBinding yesterdayBinding = IncludeYesterdayBinding.inflate(getLayoutInflater());
        container.addView(yesterdayBinding.getRoot());
        yesterdayBinding.animationView.setAnimation(lottieName);
        // The badge shows the animation's last frame as a still image.
        yesterdayBinding.animationView.setProgress(1.0f);
        yesterdayBinding.getRoot().setVisibility(View.INVISIBLE);
        long startChallengeMillis = config.startChallengeMillis;
        long endChallengeMillis = config.endChallengeMillis;
        CalendarDay startDate = CalendarDay.from(new Date(startChallengeMillis));
        CalendarDay endDate = CalendarDay.from(new Date(endChallengeMillis));
        // The month arguments are shifted by one from CalendarDay's month value.
        yesterdayBinding.calendarView.k(startDate.getYear(), startDate.getMonth() + 1, startDate.getDay(),
                endDate.getYear(), endDate.getMonth() + 1, endDate.getDay());
        yesterdayBinding.calendarView.i();
        // Day markers keyed by the scheme's string form. Yesterday's marker is kept apart so it
        // can be added when the badge lands.
        Map<String, CalendarDay2> schemeMap = new HashMap<>();
        // One-item arrays let the lambdas below read values set in this loop.
        final CalendarDay2[] yesterdayScheme = {null};
        final String[] yesterdayDate = {null};
        CalendarDay today = TimeUtil.today();
        CalendarDay yesterday = TimeUtil.previousDay(today);

        // Builds a coloured marker, labelled with its percent, for every score of every target.
        List<TargetSaver> targetSaver = scoreResult.targets;
        if (targetSaver != null) {
            for (TargetSaver target : targetSaver) { // 显示得分
                List<SelfDisciplineScore> showScores = target.getSelfDisciplineScore();
                if (!CollectionUtils.isEmpty(showScores)) {
                    for (SelfDisciplineScore score : showScores) {
                        int percent = score.percent;
                        CalendarDay2 scheme = TargetChallengeFragment.createScheme(score.dateMillis, UsageStatisticsTodayCard.percentToColor(percent), percent + "");
                        if (score.dateMillis == yesterday.getDate().getTime()) {
                            yesterdayDate[0] = scheme.toString();
                            yesterdayScheme[0] = scheme;
                        } else
                            schemeMap.put(scheme.toString(), scheme);
                    }
                }
            }
        }

        // The calendar first shows every day except yesterday.
        yesterdayBinding.calendarView.setSchemeDate(schemeMap);

        // Locations are filled by the layout listener and read later by the click handler.
        final Rect animationViewVisibleRect = new Rect();
        final Rect targetBindingVisibleRect = new Rect();
        final int[] animationLocation = new int[2];
        final int[] targetBindingLocation = new int[2];
        // Runs on each layout of the sheet's animation view. It lines up the hidden calendar over
        // the fragment's target card and puts the badge where the sheet's animation shows on
        // screen.
        View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                binding.stateLayout.targetLayout.getLocationOnScreen(targetBindingLocation);
                binding.stateLayout.targetLayout.getGlobalVisibleRect(targetBindingVisibleRect);
                int[] containerOffset = new int[2];
                binding.getRoot().getLocationOnScreen(containerOffset);

                // The calendar takes the target card's width.
                yesterdayBinding.calendarLayout.getLayoutParams().width = binding.stateLayout.targetLayout.findViewById(R.id.target_card).getMeasuredWidth();
                // Centred horizontally: a screen of 1080px and a card of 1000px give x = 40.
                yesterdayBinding.calendarLayout.setX((DensityUtil.getScreenWidth(getActivity()) - yesterdayBinding.calendarLayout.getMeasuredWidth()) / 2);
                // The card's centre sits on the target layout's top, measured relative to the
                // fragment root.
                yesterdayBinding.calendarLayout.setY(targetBindingLocation[1] - containerOffset[1] - yesterdayBinding.calendarLayout.getMeasuredHeight() / 2);
                // The array now holds the calendar's own position, which destY uses.
                targetBindingLocation[0] = (int) yesterdayBinding.calendarLayout.getX();
                targetBindingLocation[1] = (int) yesterdayBinding.calendarLayout.getY();

                Window window = dialog.getWindow();
                int[] offset = new int[2];
                window.getDecorView().getLocationOnScreen(offset);
                statBinding.animationView.getLocationOnScreen(animationLocation);
                statBinding.animationView.getGlobalVisibleRect(animationViewVisibleRect);
                yesterdayBinding.animationView.setX(animationLocation[0]);
                // Root height minus sheet height is where the sheet's top falls when it sits at
                // the bottom.
                yesterdayBinding.animationView.setY(binding.getRoot().getMeasuredHeight() - statBinding.getRoot().getMeasuredHeight());
            }
        };

        statBinding.animationView.addOnLayoutChangeListener(onLayoutChangeListener);
        // The parent of the sheet content is the view that carries the bottom sheet behaviour.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) statBinding.getRoot().getParent());
        dialog.setOnShowListener(dialog2 -> {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // Button handler that starts the animation chain. It computes where yesterday's cell sits
        // in the calendar, scrolls the calendar if needed, fades the target card out and grows the
        // calendar in. ShrinkToTargetListener takes over when that ends.
        View.OnClickListener onClickListener = v -> {
            if (challengeSuccess)
                Analytics2.onEvent("click_challenge_state_confirm_yesterday_suc");
            else
                Analytics2.onEvent("click_challenge_state_confirm_yesterday_fail");
            // The overlay positions are frozen from here on, since the sheet is about to go.
            statBinding.animationView.removeOnLayoutChangeListener(onLayoutChangeListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                yesterdayBinding.animationView.setElevation(40.0f);
            }
            CalendarDay beforeToday;
            CalendarDay lastMonth;
            // When yesterday and today are in different week rows and today is the 1st, yesterday
            // lies in the previous month. The calendar is scrolled back by the row count plus one,
            // at 40dp a row, and counting starts from yesterday.
            if (yesterday.getCalendar().get(Calendar.WEEK_OF_MONTH) != today.getCalendar().get(Calendar.WEEK_OF_MONTH)) {
                if (today.getDay() == 1) {
                    yesterdayBinding.calendarView.i.scrollBy(0, -(int) ((yesterday.getCalendar().get(Calendar.WEEK_OF_MONTH) + 1) * DensityUtil.dp2px(40)));
                    lastMonth = CalendarDay.from(yesterday.getYear(), yesterday.getMonth(), 1);
                    beforeToday = yesterday;
                } else {
                    lastMonth = CalendarDay.from(yesterday.getYear(), yesterday.getMonth(), 1);
                    beforeToday = today;
                }
            } else {
                lastMonth = CalendarDay.from(yesterday.getYear(), yesterday.getMonth(), 1);
                beforeToday = today;
            }
            today.getCalendar().setFirstDayOfWeek(Calendar.SUNDAY);
            yesterday.getCalendar().setFirstDayOfWeek(Calendar.SUNDAY);
            lastMonth.getCalendar().setFirstDayOfWeek(Calendar.SUNDAY);
            final int dayOfWeek = yesterday.getCalendar().get(Calendar.DAY_OF_WEEK);
            // Rows between the first of yesterday's month and the reference day, capped at 2. The
            // calendar scrolls down by that many 40dp rows.
            int deltaRow = beforeToday.getCalendar().get(Calendar.WEEK_OF_MONTH) - lastMonth.getCalendar().get(Calendar.WEEK_OF_MONTH);
            if (deltaRow > 2) {
                deltaRow = 2;
            }
            yesterdayBinding.calendarView.i.scrollBy(0, (int) (deltaRow * DensityUtil.dp2px(40)));
            // Column of yesterday inside the padded width. With a Sunday-first week, a Wednesday
            // gives DAY_OF_WEEK 4, which is column 3, so 700px times 3/7 adds 300px.
            final int destX = (int) (yesterdayBinding.calendarLayout.getX() +
                    (yesterdayBinding.calendarLayout.getMeasuredWidth() - yesterdayBinding.calendarLayout.getPaddingLeft() - yesterdayBinding.calendarLayout.getPaddingRight()) * (dayOfWeek - 1) / 7);
            // Row offset after the scroll plus two header rows. A row difference of 4 clamps
            // deltaRow to 2, so 4 + 2 - 2 gives 4 rows of 40dp below the calendar's top.
            final int destY = (int) (targetBindingLocation[1] + (beforeToday.getCalendar().get(Calendar.WEEK_OF_MONTH) - lastMonth.getCalendar().get(Calendar.WEEK_OF_MONTH) + 2 - deltaRow) * DensityUtil.dp2px(40));
            yesterdayBinding.getRoot().setVisibility(View.VISIBLE);
            yesterdayBinding.calendarLayout.setAlpha(0f);
            yesterdayBinding.calendarLayout.setScaleY(0.5f);
            // The target card stretches from a point three quarters down while it fades out.
            binding.stateLayout.targetLayout.setPivotY(binding.stateLayout.targetLayout.getMeasuredHeight() * 0.75f);
            binding.stateLayout.targetLayout.animate().alpha(0f).scaleY(1.3f).setDuration(500).setStartDelay(100);
            // The calendar grows in after a 200ms delay; its end starts ShrinkToTargetListener
            // with the cell's position and yesterday's marker.
            yesterdayBinding.calendarLayout.animate().alpha(1f).scaleY(1f).setInterpolator(new OvershootInterpolator()).setDuration(500).setStartDelay(200).setListener(new ShrinkToTargetListener(SelfDisciplineChallengeFragment2.this, yesterdayBinding, schemeMap, yesterdayDate[0], yesterdayScheme[0], destX, destY));
            // The sheet closes at once; the animations continue in the fragment's container.
            dialog.dismiss();
        };
        statBinding.settingAdvice.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * First link of the chain. When the calendar has grown in, it shrinks yesterday's badge to 20
     * percent and moves it to the target cell. It adds yesterday's marker 300ms later and then
     * passes control to RevealTargetListener.
     */
    public static class ShrinkToTargetListener implements Animator.AnimatorListener {
        /**
         * Destination of the badge in the container's coordinates.
         */
        public final int targetX;
        public final int targetY;
        public final SelfDisciplineChallengeFragment2 fragment;
        public final IncludeYesterdayBinding binding;
        public final Map<String, CalendarDay2> schemeMap;
        /**
         * Key and marker for yesterday; both stay null when no score was dated yesterday.
         */
        public final String dateKey;
        public final CalendarDay2 day;

        public ShrinkToTargetListener(SelfDisciplineChallengeFragment2 fragment, final IncludeYesterdayBinding binding, Map<String, CalendarDay2> schemeMap, String dateKey, CalendarDay2 day, int destX,
                               int destY) {
            this.fragment = fragment;
            this.binding = binding;
            this.schemeMap = schemeMap;
            this.dateKey = dateKey;
            this.day = day;
            this.targetX = destX;
            this.targetY = destY;
        }

        @Override
        public void onAnimationStart(@NonNull Animator animation) {

        }

        @Override
        public void onAnimationEnd(@NonNull Animator animation) {
            // A top-left pivot makes the x/y targets refer to the badge's shrunken top-left
            // corner.
            binding.animationView.setPivotX(0);
            binding.animationView.setPivotY(0.0f);
            // The marker appears while the badge is still flying, so it seems to land in the cell.
            HandlerUtil.postDelayed(() -> ShrinkToTargetListener.putSchemeDate(schemeMap, dateKey, day, binding), 300L);
            binding.animationView.animate().scaleX(0.2f).scaleY(0.2f).alpha(0f).x(targetX).y(targetY).setDuration(500).setListener(new RevealTargetListener(ShrinkToTargetListener.this));
        }

        @Override
        public void onAnimationCancel(@NonNull Animator animation) {

        }

        @Override
        public void onAnimationRepeat(@NonNull Animator animation) {

        }

        /**
         * Adds one marker and hands the whole map to the calendar again.
         */
        public static void putSchemeDate(Map<String, CalendarDay2> schemeMap, String date, CalendarDay2 day2, final IncludeYesterdayBinding binding) {
            schemeMap.put(date, day2);
            binding.calendarView.setSchemeDate(schemeMap);
        }
    }

    /**
     * Second link: when the badge has landed, the fragment's target card fades back and the
     * calendar collapses toward its lower part. DismissCardListener follows.
     */
    public static class RevealTargetListener implements Animator.AnimatorListener {
        protected final ShrinkToTargetListener shrinkListener;

        public RevealTargetListener(ShrinkToTargetListener shrinkListener) {
            this.shrinkListener = shrinkListener;
        }

        @Override
        public void onAnimationStart(@NonNull Animator animation) {

        }

        @Override
        public void onAnimationEnd(@NonNull Animator animation) {
            // Restores what the click handler changed: full alpha and normal vertical scale.
            shrinkListener.fragment.binding.stateLayout.targetLayout.animate().alpha(1f).scaleY(1f).setDuration(500).setStartDelay(100);
            shrinkListener.binding.calendarLayout.setPivotY(shrinkListener.binding.calendarLayout.getMeasuredHeight() * 0.75f);
            shrinkListener.binding.calendarLayout.animate().scaleY(0.2f).alpha(0f).setDuration(500).setStartDelay(100).setInterpolator(new AccelerateInterpolator()).setListener(new DismissCardListener(RevealTargetListener.this));
        }

        @Override
        public void onAnimationCancel(@NonNull Animator animation) {

        }

        @Override
        public void onAnimationRepeat(@NonNull Animator animation) {

        }

        /**
         * Last link, an inner class, so it reads the same ShrinkToTargetListener through the
         * enclosing instance and through revealListener.
         */
        public class DismissCardListener implements Animator.AnimatorListener {
            protected final RevealTargetListener revealListener;

            public DismissCardListener(RevealTargetListener revealListener) {
                this.revealListener = revealListener;
            }

            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            /**
             * Removes the calendar overlay from the container and opens the share card.
             */
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                shrinkListener.fragment.container.removeView(shrinkListener.binding.getRoot());
                revealListener.shrinkListener.fragment.shareChallenge();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        }

    }
}
