/*
 * Builds and saves a graded self-discipline plan. A seek bar picks a level index, and
 * applyAdviceLevel turns cases 0 to 4 into limit values and flags held in fields. bindAdvice then
 * renders the resulting white lists, pomodoro, sleep and punish situations and app limits,
 * collecting the situations it shows into situationHandlers. Saving runs through
 * confirmSuggestedLevel, confirmAndSave and saveAllSettings, which write white lists, app
 * categories, situations and a monitor black list, reusing records whose names start with
 * solutionPrefix and deleting unreused ones. adviceData and settingsProvider must be set before
 * the view is created and before saving, because binding and saving both read them.
 */
package app.core;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.statistics.CheckJobFragment;
import com.pl.getaway.component.Activity.vip.VipAct;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.freemode.FreeModeIntroActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.Dialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the chosen plan in public fields between binding and saving, so applyAdviceLevel must run
 * before saveAllSettings for the saved values to match what the screen shows.
 */
public class AdviceFragment2 extends BaseFragment {
    /**
     * Supplies the package lists per app category that saveAllSettings turns into white lists,
     * categories and black-list entries; it is read only when saving.
     */
    public AdviceData adviceData;
    /**
     * Supplies the wake, work, nap and sleep times; bindAdvice reads them to build situations, and
     * saveAllSettings copies them into preferences.
     */
    public TimeSlotProvider settingsProvider;
    /**
     * Current self-discipline target, set by loadChallengeConfig only while an unfinished
     * challenge exists; while it stays null getSelfDisciplineHours yields 0.
     */
    public TargetSaver challengeTarget;
    /**
     * Current challenge config; updateNextAdviceTime does nothing while it is null.
     */
    public SelfDisciplineChallengeConfig challengeConfig;
    public FragmentAdviceBinding binding;
    /**
     * The three white lists below are filled by saveAllSettings and then read when linking
     * situations to a white list; in simple mode all three refer to the same saver.
     */
    public PunishWhiteListSaver workWhiteList;
    public PunishWhiteListSaver monitorWhiteList;
    public PunishWhiteListSaver sleepWhiteList;
    public PunishWhiteListSaver oneWhiteList;
    /**
     * Situations built by the last bindAdvice call; saveAllSettings links each to a white list and
     * persists it, so the list must reflect the level currently displayed.
     */
    public List<BaseSituationHandler> situationHandlers = new ArrayList<>();
    /**
     * Set in saveAllSettings when the free-mode preference is flipped; the success dialog reads it
     * on dismiss to request a restart.
     */
    public boolean freeModeChanged;

    /**
     * Resolved once from the application resources when the class is initialised, so the
     * application instance must exist by then. Names starting with this prefix mark records owned
     * by this plan and are used to find, reuse or delete them.
     */
    public static final String solutionPrefix = GetAwayApplication.getApp().getString(R.string.advice_solution_prefix);
    /**
     * Prefix of demo situations that saveAllSettings removes when the user has no custom pomodoro
     * history.
     */
    public static final String demoPrefix = GetAwayApplication.getApp().getString(R.string.advice_demo_prefix);

    /**
     * Must be called before saveAllSettings, which reads the category package lists from this
     * object.
     */
    public void setAdviceData(AdviceData data) {
        this.adviceData = data;
    }

    /**
     * Must be called before onCreateView, because setting the initial seek bar progress can run
     * bindAdvice, which reads times from this provider.
     */
    public void setSettingsProvider(TimeSlotProvider provider) {
        this.settingsProvider = provider;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is created only once and then reused, so the view keeps its state across
        // view recreations and the level setup runs only the first time.
        if (binding == null) {
            binding = FragmentAdviceBinding.inflate(inflater, container, false);
            // loadChallengeConfig returns true on both of its paths, so the seek bar is set up
            // whenever a binding is first created.
            if (loadChallengeConfig()) {
                setupSeekBar();
            }
        }
        // The cached root may still be attached to the parent from a previous view creation;
        // Android throws if a view with a parent is added again, so it is detached first.
        if (binding.getRoot().getParent() != null) {
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        }
        return binding.getRoot();
    }

    // Suggested level (0..4): hours of usage reduced in the current self-discipline target
    public final int getSelfDisciplineHours() {
        // The reference usage comes from the first challenge config, while the target comes from
        // the current one.
        SelfDisciplineChallengeConfig config = SelfDisciplineChallengeConfig.getFirstSelfDisciplineChallengeConfig();
        // If either the target or the first config is missing, the reduction counts as zero, which
        // gives level index 0.
        long moved = challengeTarget != null && config != null ? config.referenceUsageMillis - challengeTarget.getSelfDisciplineMillis() : 0L;
        // A target above the reference usage counts as no reduction rather than a negative one.
        if (moved < 0) moved = 0L;
        // Whole hours of reduction, rounded down. Example: reference 18,000,000 ms (5 h) minus
        // target 9,000,000 ms gives 9,000,000 ms, and 9,000,000 / 3,600,000 = 2, so level index 2.
        int level = (int) (moved / 3600000L);
        // The result is clamped to 0..4, the level indices handled by applyAdviceLevel; a
        // reduction of 6 hours still gives 4.
        if (level < 0) return 0;
        if (level > 4) return 4;
        return level;
    }

    /**
     * Loads the current challenge and, only when it is unfinished, its current target; for a
     * finished challenge challengeTarget keeps its previous value.
     */
    public final boolean loadChallengeConfig() {
        challengeConfig = SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig();
        if (challengeConfig == null || challengeConfig.isFinish()) {
            return true;
        }
        challengeTarget = TargetSaver.getCurrentSelfDisciplineTarget(challengeConfig);
        return true;
    }

    /**
     * Wires the seek bar so every progress change rebuilds the plan, then moves it to the
     * suggested level.
     */
    public final void setupSeekBar() {
        binding.levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Records each level change, whether from the user or from code, before the plan
                // is rebuilt.
                Analytics2.trackEvent("value_advice_change_progress", "" + progress);
                applyAdviceLevel(progress);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // Initial level suggested from the current target's reduction in hours.
        int progress = getSelfDisciplineHours();
        // SeekBar only reports a change through the listener above when the value differs from the
        // current progress, which triggers applyAdviceLevel and bindAdvice; with the same value no
        // rebuild happens here.
        binding.levelSeekBar.setProgress(progress);
        // Long.MAX_VALUE as the default means that, until updateNextAdviceTime has stored a date,
        // the check below never passes.
        long nextAdvice = PreferenceUtil.getLong("self_discipline_challenge_next_advice_millis", Long.MAX_VALUE);
        if (TimeUtil.now() >= nextAdvice) {
            // Once the stored next-advice time has passed, a toast shows the automatically chosen
            // level as 1-based, so index 2 is shown as 3.
            ToastUtil.show(String.format(getString(R.string.advice_solution_auto_selected), progress + 1));
        }
        Analytics2.trackEvent("value_advice_enter_progress", "" + progress);
    }

    /**
     * Re-renders the plan for the seek bar's current position, for example after the time settings
     * have changed.
     */
    public void applyCurrentLevel() {
        applyAdviceLevel(binding.levelSeekBar.getProgress());
    }

    /**
     * Maps a level index to a plan. The assignments before the switch are the values kept by the
     * default case for an index outside 0..4; they differ from case 0 in punishWhiteListEnabled
     * (false) and condition1Min (3).
     */
    public final void applyAdviceLevel(int levelIndex) {
        String title = getString(R.string.advice_solution_level_1_title);
        String subtitle = getString(R.string.advice_solution_1_hour);
        // These flags are written to fields rather than locals because saveAllSettings and
        // buildMonitorBlackList read them later.
        simpleMode = true;
        workWhiteListEnabled = false;
        punishWhiteListEnabled = false;
        sleepWhiteListEnabled = false;
        punishLevel = 1;
        String punishLevelDesc = getString(R.string.advice_solution_punish_strick_1);
        String nonMonitorDesc = getString(R.string.advice_app_contact) + "，" + getString(R.string.advice_app_life) + "，" + getString(R.string.advice_app_work) + "，" + getString(R.string.advice_app_study);
        String limitContinuousDesc = getString(R.string.advice_solution_limit_continuous_1);
        String limitTotalDesc = getString(R.string.advice_solution_limit_total_1);
        // Limits in minutes, where -1 means off; buildMonitorBlackList creates entries only for
        // values above zero.
        continuousLimitMin = 5;
        restLimitMin = 3;
        totalLimitMin = 30;
        // Fun-category and game-category limits stay off for indices 0 to 2 and are set only for 3
        // and 4, which use category-wide entries.
        funContinuousMin = -1;
        funRestMin = -1;
        funTotalMin = -1;
        monitorAllDayMin = 40;
        gameAllDayMin = -1;
        // Pomodoro work and rest lengths and the punish condition time in minutes, used only for
        // the situations built in bindAdvice.
        int workTime;
        int restTime;
        int condition1Min;

        // Higher indices tighten the limits: continuous use falls from 5 to 3 minutes and daily
        // fun limits from 30 to 15, while from index 3 per-app fun limits are replaced by category
        // limits and simple mode is turned off.
        switch (levelIndex) {
            case 1:
                title = getString(R.string.advice_solution_level_2_title);
                subtitle = getString(R.string.advice_solution_2_hour);
                workWhiteListEnabled = false;
                simpleMode = true;
                punishWhiteListEnabled = true;
                sleepWhiteListEnabled = true;
                punishLevel = 1;
                punishLevelDesc = getString(R.string.advice_solution_punish_strick_1);
                nonMonitorDesc = getString(R.string.advice_app_contact) + "，" + getString(R.string.advice_app_life) + "，" + getString(R.string.advice_app_work) + "，" + getString(R.string.advice_app_study);
                limitContinuousDesc = getString(R.string.advice_solution_limit_continuous_2);
                limitTotalDesc = getString(R.string.advice_solution_limit_total_2);
                continuousLimitMin = 5;
                restLimitMin = 5;
                totalLimitMin = 25;
                funContinuousMin = -1;
                funRestMin = -1;
                funTotalMin = -1;
                monitorAllDayMin = 35;
                gameAllDayMin = -1;
                workTime = 5;
                restTime = 1;
                condition1Min = 2;
                break;
            case 2:
                title = getString(R.string.advice_solution_level_3_title);
                subtitle = getString(R.string.advice_solution_3_hour);
                workWhiteListEnabled = true;
                simpleMode = true;
                punishWhiteListEnabled = true;
                sleepWhiteListEnabled = true;
                punishLevel = 2;
                punishLevelDesc = getString(R.string.advice_solution_punish_strick_2);
                nonMonitorDesc = getString(R.string.advice_app_contact) + "，" + getString(R.string.advice_app_life) + "，" + getString(R.string.advice_app_work) + "，" + getString(R.string.advice_app_study);
                limitContinuousDesc = getString(R.string.advice_solution_limit_continuous_3);
                limitTotalDesc = getString(R.string.advice_solution_limit_total_3);
                continuousLimitMin = 3;
                restLimitMin = 3;
                totalLimitMin = 20;
                funContinuousMin = -1;
                funRestMin = -1;
                funTotalMin = -1;
                monitorAllDayMin = 30;
                gameAllDayMin = -1;
                workTime = 5;
                restTime = 1;
                condition1Min = 4;
                break;
            case 3:
                title = getString(R.string.advice_solution_level_4_title);
                subtitle = getString(R.string.advice_solution_4_hour);
                workWhiteListEnabled = true;
                simpleMode = false;
                punishWhiteListEnabled = true;
                sleepWhiteListEnabled = true;
                punishLevel = 2;
                punishLevelDesc = getString(R.string.advice_solution_punish_strick_2);
                nonMonitorDesc = getString(R.string.advice_app_contact) + "，" + getString(R.string.advice_app_life) + "，" + getString(R.string.advice_app_work) + "，" + getString(R.string.advice_app_study);
                limitContinuousDesc = getString(R.string.advice_solution_limit_continuous_4);
                limitTotalDesc = getString(R.string.advice_solution_limit_total_4);
                continuousLimitMin = -1;
                restLimitMin = -1;
                totalLimitMin = -1;
                funContinuousMin = 5;
                funRestMin = 5;
                funTotalMin = 20;
                monitorAllDayMin = 30;
                gameAllDayMin = 60;
                workTime = 15;
                restTime = 3;
                condition1Min = 6;
                break;
            case 4:
                title = getString(R.string.advice_solution_level_5_title);
                subtitle = getString(R.string.advice_solution_5_hour);
                workWhiteListEnabled = true;
                simpleMode = false;
                punishWhiteListEnabled = true;
                sleepWhiteListEnabled = true;
                punishLevel = 3;
                punishLevelDesc = getString(R.string.advice_solution_punish_strick_3);
                nonMonitorDesc = getString(R.string.advice_app_contact) + "，" + getString(R.string.advice_app_life) + "，" + getString(R.string.advice_app_work) + "，" + getString(R.string.advice_app_study);
                limitContinuousDesc = getString(R.string.advice_solution_limit_continuous_5);
                limitTotalDesc = getString(R.string.advice_solution_limit_total_5);
                continuousLimitMin = -1;
                restLimitMin = -1;
                totalLimitMin = -1;
                funContinuousMin = 3;
                funRestMin = 5;
                funTotalMin = 15;
                monitorAllDayMin = 30;
                gameAllDayMin = 40;
                workTime = 25;
                restTime = 5;
                condition1Min = 10;
                break;
            // Index 0 matches the defaults apart from enabling the punish situation and setting
            // its condition time to 0 minutes.
            case 0:
                title = getString(R.string.advice_solution_level_1_title);
                subtitle = getString(R.string.advice_solution_1_hour);
                simpleMode = true;
                workWhiteListEnabled = false;
                punishWhiteListEnabled = true;
                sleepWhiteListEnabled = false;
                punishLevel = 1;
                punishLevelDesc = getString(R.string.advice_solution_punish_strick_1);
                nonMonitorDesc = getString(R.string.advice_app_contact) + "，" + getString(R.string.advice_app_life) + "，" + getString(R.string.advice_app_work) + "，" + getString(R.string.advice_app_study);
                limitContinuousDesc = getString(R.string.advice_solution_limit_continuous_1);
                limitTotalDesc = getString(R.string.advice_solution_limit_total_1);
                continuousLimitMin = 5;
                restLimitMin = 3;
                totalLimitMin = 30;
                funContinuousMin = -1;
                funRestMin = -1;
                funTotalMin = -1;
                monitorAllDayMin = 40;
                gameAllDayMin = -1;
                workTime = 5;
                restTime = 1;
                condition1Min = 0;
                break;
            // An index outside 0..4 keeps the defaults set before the switch and only fills the
            // three time values.
            default:
                workTime = 5;
                restTime = 1;
                condition1Min = 3;
                break;
        }
        // While the guide is running, a single shared white list is always used, whatever the
        // level says.
        if (GuideUtil2.isInGuide()) {
            simpleMode = true;
        }
        // The 10 is the punish interval in minutes, which bindAdvice converts to milliseconds.
        bindAdvice(
                title,
                subtitle,
                simpleMode,
                workWhiteListEnabled,
                punishWhiteListEnabled,
                sleepWhiteListEnabled,
                punishLevel,
                punishLevelDesc,
                nonMonitorDesc,
                limitContinuousDesc,
                limitTotalDesc,
                workTime,
                restTime,
                10,
                condition1Min
        );
    }

    /**
     * Current plan state written by applyAdviceLevel; these defaults apply only until it first
     * runs.
     */
    public boolean simpleMode = true;
    public boolean workWhiteListEnabled = false;
    public boolean punishWhiteListEnabled = false;
    public boolean sleepWhiteListEnabled = false;
    public int punishLevel = 1;

    /**
     * Minute limits for the monitor black list; -1 means the limit is not set.
     */
    public int continuousLimitMin = -1;
    public int restLimitMin = -1;
    public int totalLimitMin = -1;
    public int funContinuousMin = -1;
    public int funRestMin = -1;
    public int funTotalMin = -1;
    public int monitorAllDayMin = -1;
    public int gameAllDayMin = -1;

    /**
     * Several parameters share names with fields and shadow them inside this method, and
     * punishLevel here is the description text, not the int level field. Each call clears and
     * rebuilds all six containers and situationHandlers, so repeated calls never stack rows.
     */
    public final void bindAdvice(String title, String subtitle, boolean simpleSettingEnabled, boolean workWhiteListEnabled, boolean punishWhiteListEnabled, boolean sleepWhiteListEnabled, int level, String punishLevel, String nonMonitorDesc, String limitContinuousDesc, String limitTotalDesc, int workTime, int restTime, int pomodoroRestInterval, int condition1Min) {
        // Cleared first so that only the situations added below are saved for this level.
        situationHandlers.clear();
        binding.titleText.setText(title);
        binding.subtitleText.setText(subtitle);

        // Every section is emptied before rows are added again, because this runs on every seek
        // bar change.
        binding.punishLevelContainer.removeAllViews();
        binding.whiteListContainer.removeAllViews();
        binding.pomodoroContainer.removeAllViews();
        binding.sleepContainer.removeAllViews();
        binding.punishContainer.removeAllViews();
        binding.appLimitContainer.removeAllViews();

        // Any of these times may be empty; each situation below is built only when both of its
        // bounds are present.
        String awakeTime = settingsProvider.getWakeUpTime();
        String workMorningStart = settingsProvider.getWorkMorningStartTime();
        String workMorningEnd = settingsProvider.getWorkMorningEndTime();
        String sleepNoonStart = settingsProvider.getSleepNoonStartTime();
        String sleepNoonEnd = settingsProvider.getSleepNoonEndTime();
        String workAfterStart = settingsProvider.getWorkAfternoonStartTime();
        String workAfterEnd = settingsProvider.getWorkAfternoonEndTime();
        String sleepTime = settingsProvider.getSleepTime();

        // Shows the readable name of the punish level next to its description.
        addTwoLineRow(binding.punishLevelContainer, PunishStrickSettingCard.getEasyPunishLevelName(level), punishLevel);
        // Simple mode shows a single shared white list; otherwise the work, punish and
        // always-present sleep lists are shown according to the flags.
        if (simpleSettingEnabled) {
            addWhiteListRow(binding.whiteListContainer, false, false, false);
        } else {
            addWhiteListRow(binding.whiteListContainer, workWhiteListEnabled, true, punishWhiteListEnabled);
        }

        PomodoroSituationHandler work1 = null;
        PomodoroSituationHandler work2 = null;
        // The morning pomodoro is built only when both bounds are set; its second argument is the
        // span in minutes as a string.
        if (!TextUtils.isEmpty(workMorningStart) && !TextUtils.isEmpty(workMorningEnd)) {
            // Span of the window in minutes, for example 09:00 to 11:30 giving 150 if diffMinutes
            // returns end minus start.
            int workMorningTotalTime = TimeRangeUtil.diffMinutes(workMorningStart, workMorningEnd);
            work1 = PomodoroSituationManager.getInstance().createHandler(getString(R.string.advice_solution_morning_work_name), "" + workMorningTotalTime);
            work1.setStart(workMorningStart);
            work1.setEnd(workMorningEnd);
            work1.setIsUsing(true);
            work1.setAutoStart(true);
            work1.setAutoStartInFive(true);
            work1.setAutoStartWithStartEndTime(true);
            work1.setWorkday(true);
            work1.setWorkTime(workTime);
            work1.setRestTime(restTime);
            // Work comes first in each cycle, with workTime minutes of work followed by restTime
            // minutes of rest.
            work1.setRestType(PomodoroRestType.WORK_FIRST);
            work1.syncContentWithBean();
        }
        if (!TextUtils.isEmpty(workAfterStart) && !TextUtils.isEmpty(workAfterEnd)) {
            int workAfternoonTotalTime = TimeRangeUtil.diffMinutes(workAfterStart, workAfterEnd);
            work2 = PomodoroSituationManager.getInstance().createHandler(getString(R.string.advice_solution_afternoon_work_name), "" + workAfternoonTotalTime);
            work2.setStart(workAfterStart);
            work2.setEnd(workAfterEnd);
            work2.setIsUsing(true);
            work2.setAutoStart(true);
            work2.setAutoStartInFive(true);
            work2.setAutoStartWithStartEndTime(true);
            work2.setWorkday(true);
            work2.setWorkTime(workTime);
            work2.setRestTime(restTime);
            work2.setRestType(PomodoroRestType.WORK_FIRST);
            work2.syncContentWithBean();
        }
        // Pomodoro situations are shown and kept for saving only when the work white list is on;
        // otherwise they are built but dropped, and the section header is hidden.
        if (workWhiteListEnabled && (work1 != null || work2 != null)) {
            binding.pomodoroLabel.setVisibility(View.VISIBLE);
            if (work1 != null) {
                addPomodoroRow(binding.pomodoroContainer, work1);
                situationHandlers.add(work1);
            }
            if (work2 != null) {
                addPomodoroRow(binding.pomodoroContainer, work2);
                situationHandlers.add(work2);
            }
        } else {
            binding.pomodoroLabel.setVisibility(View.GONE);
        }

        SleepSituationHandler sleep1 = null;
        SleepSituationHandler sleep2 = null;
        // The nap runs between the noon start and end times; the boolean arguments and null
        // weekday list differ from the night sleep below.
        if (!TextUtils.isEmpty(sleepNoonStart) && !TextUtils.isEmpty(sleepNoonEnd)) {
            sleep1 = SleepSituationManager.getInstance().createFullHandler(
                    getString(R.string.advice_solution_nap_name),
                    false,
                    true,
                    false,
                    null,
                    sleepNoonStart,
                    sleepNoonEnd
            );
            sleep1.setIsUsing(true);
        }
        // The night sleep runs from sleep time to wake time on every weekday.
        if (!TextUtils.isEmpty(sleepTime) && !TextUtils.isEmpty(awakeTime)) {
            sleep2 = SleepSituationManager.getInstance().createFullHandler(
                    getString(R.string.advice_solution_early_sleep_name),
                    false,
                    false,
                    true,
                    Arrays.asList(WeekDay.getWeekDays()),
                    sleepTime,
                    awakeTime
            );
            sleep2.setIsUsing(true);
        }
        // The nap is shown only when the sleep white list flag is on, while the night sleep below
        // is shown whenever its times exist.
        if (sleepWhiteListEnabled && sleep1 != null) {
            binding.sleepLabel.setVisibility(View.VISIBLE);
            addSleepRow(binding.sleepContainer, sleep1);
            situationHandlers.add(sleep1);
        }
        if (sleep2 != null) {
            binding.sleepLabel.setVisibility(View.VISIBLE);
            addSleepRow(binding.sleepContainer, sleep2);
            situationHandlers.add(sleep2);
        }
        // The header is hidden only when neither sleep row was added, matching the two conditions
        // above.
        if (!sleepWhiteListEnabled || sleep1 == null) {
            if (sleep2 == null) {
                binding.sleepLabel.setVisibility(View.GONE);
            }
        }

        // An all-day, every-weekday punish situation; interval and condition time are converted
        // from minutes to milliseconds, for example 10 minutes giving 600,000 and condition 4
        // minutes giving 240,000.
        PunishSituationHandler punish0 = PunishHandlerManager.getInstance().createHandler(
                getString(R.string.advice_solution_less_phone_name),
                false,
                false,
                false,
                Arrays.asList(WeekDay.getWeekDays()),
                "00:00",
                "23:59",
                pomodoroRestInterval * 60 * 1000L,
                condition1Min * 60 * 1000L
        );
        punish0.setIsUsing(true);
        // The punish situation is kept for saving only when the punish white list flag is on, so
        // saveAllSettings can rely on monitorWhiteList being set whenever this handler is present.
        if (punishWhiteListEnabled) {
            addPunishRow(binding.punishContainer, punish0);
            binding.punishLabel.setVisibility(View.VISIBLE);
            situationHandlers.add(punish0);
        } else {
            binding.punishLabel.setVisibility(View.GONE);
        }
        // Fills the app limit row with the unmonitored categories, the fun category with its
        // continuous limit and the game category with its total limit.
        addAppLimitRow(binding.appLimitContainer, nonMonitorDesc, getString(R.string.advice_app_fun), limitContinuousDesc, getString(R.string.advice_app_game), limitTotalDesc);
        long nextAdvice = PreferenceUtil.getLong("self_discipline_challenge_next_advice_millis", Long.MAX_VALUE);
        // The free-mode switch starts checked when free mode is already on or the stored
        // next-advice time has passed.
        if (PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false) || nextAdvice < TimeUtil.now()) {
            binding.freeModeSwitch.setChecked(true);
        } else {
            binding.freeModeSwitch.setChecked(false);
        }
        // Clicks on the switch open the free-mode introduction; the switch's checked state is
        // compared with the stored preference when saving.
        binding.freeModeSwitch.getSwitchView().setClickable(true);
        binding.freeModeSwitch.setOnClickListener(this::onFreeModeClick);
    }

    /**
     * Opens the free-mode introduction screen; the boolean argument is passed as false.
     */
    private void onFreeModeClick(View v) {
        FreeModeIntroActivity.start(getActivity(), false);
    }

    /**
     * Appends a title and value row to the given container.
     */
    public final void addTwoLineRow(ViewGroup container, String title, String desc) {
        ItemTextRowBinding itemBinding = ItemTextRowBinding.inflate(getLayoutInflater());
        itemBinding.titleText.setText(title);
        itemBinding.valueText.setText(desc);
        container.addView(itemBinding.getRoot());
    }

    /**
     * Shows each white-list block only for its flag; when all three flags are false, the sleep
     * block is reused as the single shared list.
     */
    public final void addWhiteListRow(ViewGroup container, boolean workWhiteListEnabled, boolean sleepWhiteListEnabled, boolean punishWhiteListEnabled) {
        PunishWhiteAdviceBinding itemBinding = PunishWhiteAdviceBinding.inflate(getLayoutInflater());
        itemBinding.pomoWhiteLayout.setVisibility(workWhiteListEnabled ? View.VISIBLE : View.GONE);
        itemBinding.sleepWhiteLayout.setVisibility(sleepWhiteListEnabled ? View.VISIBLE : View.GONE);
        itemBinding.punishWhiteLayout.setVisibility(punishWhiteListEnabled ? View.VISIBLE : View.GONE);
        // Simple mode: a single shared white list is shown in the sleep row
        if (!workWhiteListEnabled && !sleepWhiteListEnabled && !punishWhiteListEnabled) {
            // The sleep block is relabelled with the shared-list title and hint so that simple
            // mode shows one list instead of none.
            itemBinding.sleepWhiteLayout.setVisibility(View.VISIBLE);
            itemBinding.sleepWhiteTitle.setText(R.string.advice_solution_one_punish_white_list_name);
            itemBinding.sleepWhiteDesc.setText(R.string.advice_solution_one_punish_white_list_hint);
        }
        container.addView(itemBinding.getRoot());
    }

    /**
     * Wraps a standard punish situation item in a situation card, with binding done by the shared
     * helper so it looks like the regular situation list.
     */
    public final void addPunishRow(ViewGroup container, PunishSituationHandler handler) {
        ItemSituationBinding itemBinding = ItemSituationBinding.inflate(getLayoutInflater());
        // Inflated with a null parent, so the layout's own root attributes are not applied against
        // the container.
        View view = getLayoutInflater().inflate(R.layout.item_punish_situation_list_normal, null);
        CheckJobFragment.bindPunishView(getActivity(), view, handler);
        itemBinding.container.addView(view);
        container.addView(itemBinding.getRoot());
    }

    /**
     * Same card wrapping as addPunishRow, for a pomodoro situation.
     */
    public final void addPomodoroRow(ViewGroup container, PomodoroSituationHandler handler) {
        ItemSituationBinding itemBinding = ItemSituationBinding.inflate(getLayoutInflater());
        View view = getLayoutInflater().inflate(R.layout.item_pomodoro_situation_list_normal, null);
        CheckJobFragment.bindPomodoroView(getActivity(), view, handler);
        itemBinding.container.addView(view);
        container.addView(itemBinding.getRoot());
    }

    /**
     * Same card wrapping as addPunishRow, for a sleep situation; this binder takes no activity.
     */
    public final void addSleepRow(ViewGroup container, SleepSituationHandler handler) {
        ItemSituationBinding itemBinding = ItemSituationBinding.inflate(getLayoutInflater());
        View view = getLayoutInflater().inflate(R.layout.item_sleep_situation_list_normal, null);
        CheckJobFragment.bindSleepView(view, handler);
        itemBinding.container.addView(view);
        container.addView(itemBinding.getRoot());
    }

    /**
     * desc1 is the list of unmonitored categories, desc0 and desc2 are the fun category and its
     * continuous limit, and desc3 and desc4 are the game category and its total limit.
     */
    public final void addAppLimitRow(ViewGroup container, String desc1, String desc0, String desc2, String desc3, String desc4) {
        ItemLimitRowBinding itemBinding = ItemLimitRowBinding.inflate(getLayoutInflater());
        // Each line is a formatted resource string with the descriptions inserted as arguments.
        itemBinding.nonMointorAppDesc.setText(getString(R.string.non_mointor_app_desc_hint, desc1));
        itemBinding.limitContinuousAppDesc.setText(getString(R.string.limit_continuous_app_desc_hint, desc0, desc2));
        itemBinding.limitTotalAppDesc.setText(getString(R.string.limit_total_app_desc_hint, desc3, desc4));
        container.addView(itemBinding.getRoot());
    }

    // Stores the start date of the first target whose suggested level differs from the current one
    public final void updateNextAdviceTime() {
        // The level in effect now, computed before the challenge check so it matches what the seek
        // bar was set to.
        int progress = getSelfDisciplineHours();
        // Without a current challenge there are no targets to compare, and the stored time stays
        // unchanged.
        if (challengeConfig == null) return;
        List<TargetSaver> targets = TargetSaver.getAllSelfDisciplineTargets(challengeConfig);
        // The reference usage is read from the first challenge config, as in
        // getSelfDisciplineHours, so both levels use the same baseline.
        SelfDisciplineChallengeConfig config = SelfDisciplineChallengeConfig.getFirstSelfDisciplineChallengeConfig();
        for (TargetSaver target : targets) {
            // Each target's level is computed exactly as in getSelfDisciplineHours, including the
            // clamp to 0..4.
            long moved = config.referenceUsageMillis - target.getSelfDisciplineMillis();
            if (moved < 0) moved = 0L;
            int level = (int) (moved / 3600000L);
            if (level < 0) {
                level = 0;
            } else if (level > 4) {
                level = 4;
            }
            // Targets are checked in list order, and the first whose level differs decides the
            // stored time. Example: with current level 2 and targets at levels 2, 2, 3, the third
            // target's start date is stored.
            if (level != progress) {
                PreferenceUtil.putLong(
                        "self_discipline_challenge_next_advice_millis",
                        TimeUtil.parseDateMillis(target.getStartDate())
                );
                // Only the first differing target counts; if none differs, the previous stored
                // time remains.
                break;
            }
        }
    }

    /**
     * Warns before saving when the chosen level is well above what the current reduction suggests;
     * otherwise saves straight away.
     */
    public void confirmSuggestedLevel() {
        int level = binding.levelSeekBar.getProgress();
        String reason = "";
        int suggestion = -1;
        int currentHour = getSelfDisciplineHours();

        // The branches are checked in order, so a current level of 0 with chosen index 4 gives the
        // level 1 warning, not the beyond-simple-mode one; the final branch catches index 3 or
        // more for any other current level.
        if (currentHour == 0 && level >= 1) {
            reason = getString(R.string.advice_solution_suggest_level_1);
            suggestion = 0;
        } else if (currentHour == 1 && level >= 2) {
            reason = getString(R.string.advice_solution_suggest_level_2);
            suggestion = 1;
        } else if (currentHour == 2 && level >= 3) {
            reason = getString(R.string.advice_solution_suggest_level_3);
            suggestion = 2;
        } else if (level >= 3) {
            reason = getString(R.string.advice_solution_beyond_simple_mode,
                    simpleMode ? "" : getString(R.string.advice_solution_advanced_white_list));
            suggestion = -1;
        }

        // An empty reason means no branch matched, for example current level 2 with chosen index
        // 2, so saving goes on without a dialog.
        if (TextUtils.isEmpty(reason)) {
            confirmAndSave();
            return;
        }

        // Copied to effectively final locals because the anonymous callback below captures them.
        String msg = reason;
        int s = suggestion;
        DialogUtil.showSimpleDialogFromActivity(
                (BaseActivity) getActivity(),
                new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.advice_solution_newbie_attention);
                    }

                    @Override
                    public String getMessage() {
                        return msg;
                    }

                    @Override
                    public String getPositiveText() {
                        // With no suggested level the positive text is empty; otherwise the
                        // suggestion is shown as 1-based, so index 1 is shown as 2.
                        return s != -1 ? String.format(getString(R.string.advice_solution_set_level), (s + 1)) : "";
                    }

                    @Override
                    public String getNeutralText() {
                        // Shows the chosen level as 1-based when a suggestion exists, otherwise a
                        // plain continue-saving label.
                        return s != -1 ? String.format(getString(R.string.advice_solution_continue_save_level), (level + 1)) : getString(R.string.advice_solution_continue_save);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling this dialog proceeds to the save flow.
                        confirmAndSave();
                    }

                    @Override
                    public void onNegative() {
                        // Moves the seek bar to the suggested index, which rebuilds the plan
                        // through the seek bar listener.
                        binding.levelSeekBar.setProgress(s);
                    }
                }
        );
    }

    /**
     * Runs three checks in order, each of which can stop the save, before asking which save mode
     * to use.
     */
    public final void confirmAndSave() {
        // Levels that need a membership privilege stop here with their own dialog.
        if (showSvipDialogIfNeeded()) return;
        // While monitoring is active, the plan cannot be saved and a snackbar explains why.
        if (AlarmHelper.isMonitoringAndActive()) {
            SnackbarUtil.show(binding.getRoot(), R.string.detail_set_set_in_punish);
            return;
        }
        // The delayed-modification check decides whether settings may change now; on refusal
        // nothing is saved.
        if (!DelaySettingUtil.checkModify(binding.getRoot())) {
            return;
        }
        // Logged before the dialog, so a save that is later abandoned is still counted.
        Analytics2.trackEvent("value_advice_save_dialog_progress", "" + binding.levelSeekBar.getProgress());
        DialogUtil.showSimpleDialogFromActivity(
                (BaseActivity) getActivity(),
                new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return getString(R.string.advice_solution_replace_with_new_setting);
                    }

                    @Override
                    public String getNeutralText() {
                        return getString(R.string.modified);
                    }

                    @Override
                    public void onNeutral() {
                        // The neutral action saves with fullSave false.
                        saveAllSettings(false);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.attention_title) + getString(R.string.attention_title) + getString(R.string.attention_title);
                    }

                    @Override
                    public void onNegative() {
                        // The negative action saves with fullSave true.
                        saveAllSettings(true);
                    }

                    @Override
                    public void onShow(Dialog d) {
                        // The positive action label is drawn in red.
                        d.positiveActionTextColor(Color.RED);
                    }

                    @Override
                    public String getMessage() {
                        return getString(R.string.advice_solution_save_confirm_msg, solutionPrefix);
                    }

                    // Cancelling this dialog saves nothing.
                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * Returns true when the chosen index needs the app-category privilege and the user lacks it;
     * after showing the dialog the caller must stop.
     */
    public final boolean showSvipDialogIfNeeded() {
        // Indices 3 and 4 are the ones whose black list uses category-wide entries, which is why
        // they are checked against the app-category privilege.
        if (binding.levelSeekBar.getProgress() >= 3 && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_app_category)) {
            DialogUtil.showSimpleDialogFromActivity(
                    (BaseActivity) getActivity(),
                    new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public void onCancel() {
                            // Cancelling opens the membership screen rather than just closing.
                            getActivity().startActivity(VipAct.createIntent(getActivity()));
                        }

                        @Override
                        public String getPositiveText() {
                            return getString(R.string.advice_solution_get_member);
                        }

                        @Override
                        public String getNeutralText() {
                            return getString(R.string.advice_solution_view_member_privilege);
                        }

                        @Override
                        public String getNegativeText() {
                            return getString(R.string.cancel);
                        }

                        @Override
                        public String getTitle() {
                            return getString(R.string.advice_solution_need_svip);
                        }

                        @Override
                        public void onNegative() {
                            // The negative action opens the purchase dialog for the app-category
                            // function.
                            VipDialogHelper.showPurchaseDialog((BaseActivity) getActivity(), VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_app_category);
                        }

                        @Override
                        public String getMessage() {
                            // The advanced white-list note is added only when the plan is not in
                            // simple mode.
                            return getString(R.string.advice_solution_svip_features) + (simpleMode ? "" : getString(R.string.advice_solution_svip_features_with_white_list));
                        }
                    }
            );
            return true;
        }
        return false;
    }

    /**
     * Returns false only for pomodoro records whose task detail contains one of the three built-in
     * quick pomodoro names; any other record, including a pomodoro with null task detail, counts
     * as custom. The result is boxed as Boolean.
     */
    public static Boolean isCustomPomodoro(PunishStatisticsSaver saver) {
        return !(TextUtils.equals(saver.getType(), "statistics_type_pomodoro") && saver.getTask_detail() != null && (saver.getTask_detail().contains(GetAwayApplication.getApp().getString(R.string.pomodoro_quick_default_name)) || saver.getTask_detail().contains(GetAwayApplication.getApp().getString(R.string.pomodoro_quick_order_default_name)) || saver.getTask_detail().contains(GetAwayApplication.getApp().getString(R.string.positive_pomo_name))));
    }

    /**
     * Writes the whole plan in a fixed order: punish level, white lists, app categories,
     * situations linked to those white lists, black list, demo cleanup, then preferences.
     * Situations must come after the white lists because they are linked by their create ids.
     */
    public final void saveAllSettings(boolean fullSave) {
        // Stores the punish level and applies its preset before anything else is saved.
        PreferenceUtil.putInt("both_tag_punish_strick_esay_setting_level", this.punishLevel);
        PunishStrickSettingCard.applyPunishPreset(this.punishLevel);

        List<String> socialPkgs = adviceData.getContactApps();
        List<String> userPkgs = adviceData.getLifeApps();
        List<String> workPkgs = adviceData.getWorkApps();
        List<String> studyPkgs = adviceData.getStudyApps();
        List<String> funPkgs = adviceData.getFunApps();
        List<String> gamePkgs = adviceData.getGameApps();

        // A set collects dialer, SMS and other intent-handler packages so that a package found by
        // several lookups appears only once.
        Set<String> phonePkgsSet = new HashSet<>();
        List<String> phonePkgs = new ArrayList<>();
        // A failure in any lookup is printed and skipped, leaving whatever packages were collected
        // before it.
        try {
            AppInfoUtil.addDialerPackages(getActivity(), phonePkgsSet);
            AppInfoUtil.addSmsPackages(getActivity(), phonePkgsSet);
            AppInfoUtil.addIntentHandlerPackages(getActivity(), phonePkgsSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied to a list so it can be combined with the category lists below.
        phonePkgs.addAll(phonePkgsSet);

        // Existing white lists created by a previous advice solution, keyed by name
        List<PunishWhiteListSaver> existingWhiteLists = PunishWhiteListSaver.getAllPunishWhiteListSavers();
        // Maps each earlier plan white list by name; reused entries are removed from the map so
        // that only unreused ones are deleted later.
        Map<String, PunishWhiteListSaver> whiteListMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(existingWhiteLists)) {
            for (PunishWhiteListSaver saver : existingWhiteLists) {
                String name = saver.getName();
                // Only lists whose names start with solutionPrefix are considered, so white lists
                // the user created under other names are left untouched.
                if (!TextUtils.isEmpty(name) && name.startsWith(solutionPrefix)) {
                    whiteListMap.put(name, saver);
                }
            }
        }

        // Simple mode builds one white list of phone, contact, life and work apps and uses it for
        // all situations; otherwise separate work, monitor and sleep lists are built.
        if (simpleMode) {
            // Lists are concatenated without removing duplicates, so a package in two categories
            // appears twice.
            List<String> allWhitePkgs = new ArrayList<>(phonePkgs.size() + socialPkgs.size() + userPkgs.size() + workPkgs.size());
            allWhitePkgs.addAll(phonePkgs);
            allWhitePkgs.addAll(socialPkgs);
            allWhitePkgs.addAll(userPkgs);
            allWhitePkgs.addAll(workPkgs);
            List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettings = new ArrayList<>(allWhitePkgs.size());
            for (String pkg : allWhitePkgs) {
                MonitorBlackListSaver.AdvancedBlackSetting setting = new MonitorBlackListSaver.AdvancedBlackSetting();
                // Only the simple-mode list marks its advanced entries as white-list entries.
                setting.whiteList = true;
                setting.packageName = pkg;
                advancedSettings.add(setting);
            }
            PunishWhiteListSaver whiteListSaver;
            // Reuses the earlier shared list with this name, removing it from the map so it is not
            // deleted below.
            if (whiteListMap.get(getString(R.string.advice_solution_one_punish_white_list_name)) != null) {
                whiteListSaver = whiteListMap.remove(getString(R.string.advice_solution_one_punish_white_list_name));
            } else {
                // With no earlier shared list, the white list with id 1 is loaded and renamed.
                whiteListSaver = PunishWhiteListSaver.loadPunishWhiteList(1L);
                whiteListSaver.setName(getString(R.string.advice_solution_one_punish_white_list_name));
            }
            whiteListSaver.setPunishWhiteList(allWhitePkgs);
            whiteListSaver.setAdvancedSettingList(advancedSettings);
            whiteListSaver.saveToDbAndCloud();
            oneWhiteList = whiteListSaver;
            // All three fields point to the same saver, so every situation links to this one list.
            sleepWhiteList = monitorWhiteList = workWhiteList = whiteListSaver;
        } else {
            // The work list is written only when enabled; otherwise workWhiteList keeps its
            // earlier value, which is fine because pomodoro situations are collected only when
            // this flag is on.
            if (workWhiteListEnabled) {
                // The work list holds phone, contact, life and work apps.
                List<String> workWhitePkgs = new ArrayList<>(phonePkgs.size() + socialPkgs.size() + userPkgs.size() + workPkgs.size());
                workWhitePkgs.addAll(phonePkgs);
                workWhitePkgs.addAll(socialPkgs);
                workWhitePkgs.addAll(userPkgs);
                workWhitePkgs.addAll(workPkgs);
                List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettings = new ArrayList<>(workWhitePkgs.size());
                for (String pkg : workWhitePkgs) {
                    MonitorBlackListSaver.AdvancedBlackSetting setting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    setting.packageName = pkg;
                    advancedSettings.add(setting);
                }
                PunishWhiteListSaver whiteListSaver;
                if (whiteListMap.get(getString(R.string.advice_solution_white_list_work)) != null) {
                    whiteListSaver = whiteListMap.remove(getString(R.string.advice_solution_white_list_work));
                } else {
                    whiteListSaver = new PunishWhiteListSaver();
                    whiteListSaver.setCreateId(PunishWhiteListSaver.generateProperCreateId());
                    whiteListSaver.setName(getString(R.string.advice_solution_white_list_work));
                }
                whiteListSaver.setPunishWhiteList(workWhitePkgs);
                whiteListSaver.setAdvancedSettingList(advancedSettings);
                whiteListSaver.saveToDbAndCloud();
                workWhiteList = whiteListSaver;
            }
            // The monitor list adds study apps to the work-list contents and is written only when
            // the punish situation is kept.
            if (punishWhiteListEnabled) {
                List<String> monitorWhitePkgs = new ArrayList<>(socialPkgs.size() + phonePkgs.size() + userPkgs.size() + workPkgs.size() + studyPkgs.size());
                monitorWhitePkgs.addAll(phonePkgs);
                monitorWhitePkgs.addAll(socialPkgs);
                monitorWhitePkgs.addAll(userPkgs);
                monitorWhitePkgs.addAll(workPkgs);
                monitorWhitePkgs.addAll(studyPkgs);
                List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettings = new ArrayList<>(monitorWhitePkgs.size());
                for (String pkg : monitorWhitePkgs) {
                    MonitorBlackListSaver.AdvancedBlackSetting setting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    setting.packageName = pkg;
                    advancedSettings.add(setting);
                }
                PunishWhiteListSaver whiteListSaver;
                if (whiteListMap.get(getString(R.string.advice_solution_white_list_monitor)) != null) {
                    whiteListSaver = whiteListMap.remove(getString(R.string.advice_solution_white_list_monitor));
                } else {
                    whiteListSaver = new PunishWhiteListSaver();
                    whiteListSaver.setCreateId(PunishWhiteListSaver.generateProperCreateId());
                    whiteListSaver.setName(getString(R.string.advice_solution_white_list_monitor));
                }
                whiteListSaver.setPunishWhiteList(monitorWhitePkgs);
                whiteListSaver.setAdvancedSettingList(advancedSettings);
                whiteListSaver.saveToDbAndCloud();
                monitorWhiteList = whiteListSaver;
            }
            // The sleep list is always written in advanced mode and holds only phone, contact and
            // work apps, so life and study apps stay blocked while sleeping.
            List<String> sleepWhitePkgs = new ArrayList<>(phonePkgs.size() + socialPkgs.size() + workPkgs.size());
            sleepWhitePkgs.addAll(phonePkgs);
            sleepWhitePkgs.addAll(socialPkgs);
            sleepWhitePkgs.addAll(workPkgs);
            List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettings = new ArrayList<>(sleepWhitePkgs.size());
            for (String pkg : sleepWhitePkgs) {
                MonitorBlackListSaver.AdvancedBlackSetting setting = new MonitorBlackListSaver.AdvancedBlackSetting();
                setting.packageName = pkg;
                advancedSettings.add(setting);
            }
            PunishWhiteListSaver whiteListSaver;
            // Reuses the earlier sleep list by name, or else creates a new one with a fresh create
            // id.
            if (whiteListMap.get(getString(R.string.advice_solution_white_list_sleep)) != null) {
                whiteListSaver = whiteListMap.remove(getString(R.string.advice_solution_white_list_sleep));
            } else {
                whiteListSaver = new PunishWhiteListSaver();
                whiteListSaver.setCreateId(PunishWhiteListSaver.generateProperCreateId());
                whiteListSaver.setName(getString(R.string.advice_solution_white_list_sleep));
            }
            whiteListSaver.setPunishWhiteList(sleepWhitePkgs);
            whiteListSaver.setAdvancedSettingList(advancedSettings);
            whiteListSaver.saveToDbAndCloud();
            sleepWhiteList = whiteListSaver;
        }

        // White lists of the previous solution that are no longer used
        if (whiteListMap.size() > 0) {
            // Any earlier plan list not reused above, such as the work list after switching to
            // simple mode, is deleted locally and remotely.
            for (String key : whiteListMap.keySet()) {
                whiteListMap.get(key).deleteFromDbAndCloud();
            }
        }

        // Existing categories are indexed by name so the six plan categories below update them in
        // place instead of adding duplicates.
        Map<String, Pair<AppCategorySaver, Set<String>>> categoryMap = new HashMap<>();
        List<Pair<AppCategorySaver, Set<String>>> categories = AppCategorySaver.queryAllAppCategory();
        if (!CollectionUtils.isEmpty(categories)) {
            for (Pair<AppCategorySaver, Set<String>> pair : categories) {
                categoryMap.put(pair.first.getName(), pair);
            }
        }
        // Every category is given all category types, each through its own copy of this list.
        List allTypes = Arrays.asList(AppCategorySaver.ALL_TYPES);

        // Each category is looked up by name, or a new one is created, then overwritten with the
        // plan's packages and marked as not manual.
        AppCategorySaver socialCategory = categoryMap.containsKey(getString(R.string.advice_app_contact)) ? categoryMap.get(getString(R.string.advice_app_contact)).first : new AppCategorySaver();
        // Every category, whether reused or new, is given a freshly generated create id.
        socialCategory.setCreateId(AppCategorySaver.generateProperCreateId());
        socialCategory.setName(getString(R.string.advice_app_contact));
        socialCategory.setPackages(socialPkgs);
        socialCategory.setIsManually(false);
        socialCategory.setType(new ArrayList(allTypes));
        socialCategory.saveToDbAndCloud();

        AppCategorySaver userCategory = categoryMap.containsKey(getString(R.string.advice_app_life)) ? categoryMap.get(getString(R.string.advice_app_life)).first : new AppCategorySaver();
        userCategory.setCreateId(AppCategorySaver.generateProperCreateId());
        userCategory.setName(getString(R.string.advice_app_life));
        userCategory.setPackages(userPkgs);
        userCategory.setIsManually(false);
        userCategory.setType(new ArrayList(allTypes));
        userCategory.saveToDbAndCloud();

        AppCategorySaver workCategory = categoryMap.containsKey(getString(R.string.advice_app_work)) ? categoryMap.get(getString(R.string.advice_app_work)).first : new AppCategorySaver();
        workCategory.setCreateId(AppCategorySaver.generateProperCreateId());
        workCategory.setName(getString(R.string.advice_app_work));
        workCategory.setPackages(workPkgs);
        workCategory.setIsManually(false);
        workCategory.setType(new ArrayList(allTypes));
        workCategory.saveToDbAndCloud();

        AppCategorySaver studyCategory = categoryMap.containsKey(getString(R.string.advice_app_study)) ? categoryMap.get(getString(R.string.advice_app_study)).first : new AppCategorySaver();
        studyCategory.setCreateId(AppCategorySaver.generateProperCreateId());
        studyCategory.setName(getString(R.string.advice_app_study));
        studyCategory.setPackages(studyPkgs);
        studyCategory.setIsManually(false);
        studyCategory.setType(new ArrayList(allTypes));
        studyCategory.saveToDbAndCloud();

        AppCategorySaver funCategory = categoryMap.containsKey(getString(R.string.advice_app_fun)) ? categoryMap.get(getString(R.string.advice_app_fun)).first : new AppCategorySaver();
        funCategory.setCreateId(AppCategorySaver.generateProperCreateId());
        funCategory.setName(getString(R.string.advice_app_fun));
        funCategory.setPackages(funPkgs);
        funCategory.setIsManually(false);
        funCategory.setType(new ArrayList(allTypes));
        funCategory.saveToDbAndCloud();

        AppCategorySaver gameCategory = categoryMap.containsKey(getString(R.string.advice_app_game)) ? categoryMap.get(getString(R.string.advice_app_game)).first : new AppCategorySaver();
        gameCategory.setCreateId(AppCategorySaver.generateProperCreateId());
        gameCategory.setName(getString(R.string.advice_app_game));
        gameCategory.setPackages(gamePkgs);
        gameCategory.setIsManually(false);
        gameCategory.setType(new ArrayList(allTypes));
        gameCategory.saveToDbAndCloud();

        // Situations created by a previous advice solution, keyed by name
        Map<String, BaseSituationHandler> situationMap = new HashMap<>();
        // Earlier plan situations of all three kinds go into one map; pomodoro ones are keyed by
        // their description and the others by name.
        for (PomodoroSituationHandler handler2 : PomodoroSituationManager.getInstance().getAll()) {
            if (handler2.getDescribe() != null && handler2.getDescribe().startsWith(solutionPrefix)) {
                situationMap.put(handler2.getDescribe(), handler2);
            }
        }
        for (PunishSituationHandler handler2 : PunishHandlerManager.getInstance().getAll()) {
            if (handler2.getName() != null && handler2.getName().startsWith(solutionPrefix)) {
                situationMap.put(handler2.getName(), handler2);
            }
        }
        for (SleepSituationHandler handler2 : SleepSituationManager.getInstance().getAll()) {
            if (handler2.getName() != null && handler2.getName().startsWith(solutionPrefix)) {
                situationMap.put(handler2.getName(), handler2);
            }
        }

        // Set when a pomodoro or sleep situation would take effect right away; such situations are
        // saved disabled and the success message adds a warning.
        boolean needWarn = false;
        for (BaseSituationHandler handler2 : situationHandlers) {
            if (handler2 instanceof PomodoroSituationHandler) {
                // Pomodoro situations link to the work white list, which is set whenever they are
                // present, as explained above.
                handler2.setPunishWhiteId(workWhiteList.getCreateId());
                // A situation that could apply now is saved turned off so that saving does not
                // start it at once.
                if (handler2.canHandleNow()) {
                    needWarn = true;
                    handler2.setIsUsing(false);
                }
                PomodoroSituationHandler pomoHandler = (PomodoroSituationHandler) handler2;
                // Removing the match from the map keeps it from being deleted by the cleanup loop
                // below.
                BaseSituationHandler existing = situationMap.remove(pomoHandler.getDescribe());
                if (existing == null) {
                    PomodoroSituationManager.getInstance().add(pomoHandler);
                    PomodoroSituationManager.getInstance().update(pomoHandler);
                } else {
                    // Taking over the earlier saver makes the update overwrite the existing stored
                    // record instead of adding a second one.
                    pomoHandler.setHandlerSaver(existing.getHandlerSaver());
                    PomodoroSituationManager.getInstance().update(pomoHandler);
                }
            } else if (handler2 instanceof PunishSituationHandler) {
                // The punish situation links to the monitor white list and is never disabled, even
                // if it applies now.
                handler2.setPunishWhiteId(monitorWhiteList.getCreateId());
                PunishSituationHandler punishHandler = (PunishSituationHandler) handler2;
                BaseSituationHandler existing = situationMap.remove(punishHandler.getName());
                if (existing == null) {
                    PunishHandlerManager.getInstance().add(punishHandler);
                    PunishHandlerManager.getInstance().saveHandler(punishHandler);
                } else {
                    punishHandler.setHandlerSaver(existing.getHandlerSaver());
                    PunishHandlerManager.getInstance().saveHandler(punishHandler);
                }
            } else if (handler2 instanceof SleepSituationHandler) {
                SleepSituationHandler sleepHandler = (SleepSituationHandler) handler2;
                // Sleep situations get the same check as pomodoro ones before being linked to the
                // sleep white list.
                if (sleepHandler.canHandleNow()) {
                    needWarn = true;
                    handler2.setIsUsing(false);
                }
                sleepHandler.setPunishWhiteId(sleepWhiteList.getCreateId());
                BaseSituationHandler existing = situationMap.remove(sleepHandler.getName());
                if (existing == null) {
                    SleepSituationManager.getInstance().add(sleepHandler);
                    SleepSituationManager.getInstance().saveHandler(sleepHandler);
                } else {
                    sleepHandler.setHandlerSaver(existing.getHandlerSaver());
                    SleepSituationManager.getInstance().saveHandler(sleepHandler);
                }
            }
        }

        // Earlier plan situations with no counterpart in this plan, such as a nap dropped at a
        // lower level, are deleted by their own manager.
        if (situationMap.size() > 0) {
            for (String key : situationMap.keySet()) {
                BaseSituationHandler handler2 = situationMap.get(key);
                if (handler2 instanceof PomodoroSituationHandler) {
                    PomodoroSituationManager.getInstance().delete((PomodoroSituationHandler) handler2);
                } else if (handler2 instanceof PunishSituationHandler) {
                    PunishHandlerManager.getInstance().removeHandler((PunishSituationHandler) handler2);
                } else if (handler2 instanceof SleepSituationHandler) {
                    SleepSituationManager.getInstance().removeHandler((SleepSituationHandler) handler2);
                }
            }
        }

        // Earlier plan black lists are indexed by name, as with the white lists, though unmatched
        // ones are not deleted here.
        List<MonitorBlackListSaver> blackListSavers = MonitorBlackListSaver.getAllMonitorBlackListSavers();
        Map<String, MonitorBlackListSaver> blackListMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(blackListSavers)) {
            for (MonitorBlackListSaver saver : blackListSavers) {
                String name = saver.getName();
                if (!TextUtils.isEmpty(name) && name.startsWith(solutionPrefix)) {
                    blackListMap.put(name, saver);
                }
            }
        }

        // Reuses the plan's named black list, or else loads the one with id 1, and renames it to
        // the plan name.
        MonitorBlackListSaver blackListSaver = blackListMap.get(getString(R.string.advice_solution_monitor_black_list_name)) != null ? blackListMap.get(getString(R.string.advice_solution_monitor_black_list_name)) : MonitorBlackListSaver.loadMonitorBlackList(1L);
        blackListSaver.setName(getString(R.string.advice_solution_monitor_black_list_name));
        // Replaces both the package list and the advanced settings of the black list with this
        // level's limits.
        buildMonitorBlackList(blackListSaver, funPkgs, gamePkgs);
        blackListSaver.saveToDbAndCloud();

        // Without own usage history, remove the demo situations
        List<PunishStatisticsSaver> allDatas = PunishStatisticsSaver.getTotalDataSinceInstalled();
        // Demo data is removed when there are no statistics at all, or when every record is a
        // built-in pomodoro as judged by isCustomPomodoro.
        if (CollectionUtils.isEmpty(allDatas) || CollectionUtils.isEmpty(CollectionUtils.filter(allDatas, data -> isCustomPomodoro(data)))) {
            List<PomodoroSituationHandler> pomoList = PomodoroSituationManager.getInstance().getAll();
            List<PomodoroSituationHandler> filteredPomoHandlerList = new ArrayList<>(CollectionUtils.size(pomoList));
            for (PomodoroSituationHandler pomoHandler : pomoList) {
                // Only situations whose name or description starts with demoPrefix are collected
                // for removal.
                if (pomoHandler.getDescribe() != null && pomoHandler.getDescribe().startsWith(demoPrefix)) {
                    filteredPomoHandlerList.add(pomoHandler);
                }
            }
            PomodoroSituationManager.getInstance().removeHandlers(filteredPomoHandlerList);

            List<PunishSituationHandler> punishHandlers = PunishHandlerManager.getInstance().getAll();
            List<PunishSituationHandler> filteredPunishHandlers = new ArrayList<>(CollectionUtils.size(punishHandlers));
            for (PunishSituationHandler punishHandler : punishHandlers) {
                if (punishHandler.getName() != null && punishHandler.getName().startsWith(demoPrefix)) {
                    filteredPunishHandlers.add(punishHandler);
                }
            }
            PunishHandlerManager.getInstance().removeHandlers(filteredPunishHandlers);

            List<SleepSituationHandler> sleepHandlers = SleepSituationManager.getInstance().getAll();
            List<SleepSituationHandler> filteredSleepHandlers = new ArrayList<>(CollectionUtils.size(sleepHandlers));
            for (SleepSituationHandler sleepHandler : sleepHandlers) {
                if (sleepHandler.getName() != null && sleepHandler.getName().startsWith(demoPrefix)) {
                    filteredSleepHandlers.add(sleepHandler);
                }
            }
            SleepSituationManager.getInstance().removeHandlers(filteredSleepHandlers);

            // Deletes at most one unused, all-day monitor item for this app's own package.
            for (AppMonitorItem handler3 : MonitorManager.getInstance().getAll()) {
                // The match requires the exact 00:00 to 23:59 span and the item being turned off,
                // so an active monitor item is left alone.
                if (handler3.getAppInfo() != null && TextUtils.equals(handler3.getAppInfo().packageName, GetAwayApplication.getApp().getPackageName()) && TextUtils.equals(handler3.getStart(), "00:00") && TextUtils.equals(handler3.getEnd(), "23:59") && !handler3.isIsusing()) {
                    MonitorManager.getInstance().delete(handler3);
                    break;
                }
            }
        }

        // Copied into an effectively final local for the dialog callback.
        boolean finalNeedWarn = needWarn;
        DialogUtil.showSimpleDialogFromActivity(
                (BaseActivity) getActivity(),
                new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return getString(R.string.confirm_known);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.advice_solution_save_success);
                    }

                    @Override
                    public String getMessage() {
                        String msg = "";
                        // The message prefix appears only for indices below 3, the levels that
                        // keep per-app fun limits.
                        if (binding.levelSeekBar.getProgress() < 3) {
                            msg = getString(R.string.advice_solution_save_success_msg_prefix);
                        }
                        msg += getString(R.string.advice_solution_save_success_msg_suffix, solutionPrefix);
                        // Adds the warning when a situation was saved disabled because it applied
                        // immediately.
                        if (finalNeedWarn)
                            msg += getString(R.string.advice_solution_save_success_msg_punish_warning);
                        return msg;
                    }

                    @Override
                    public void onDismiss() {
                        // Runs when the dialog is dismissed, after the rest of this method, so it
                        // sees freeModeChanged as set below.
                        if (getActivity() != null) {
                            getActivity().finish();
                            // A changed free mode needs an app restart, requested through the
                            // event bus.
                            if (freeModeChanged) {
                                EventBus.getDefault().post(new RestartEvent());
                                ToastUtil.showRes(R.string.changing_mode_now);
                            }
                            // During the guide, before the job table has been shown, a restart is
                            // requested and a sticky event asks for the job table.
                            if (!PreferenceUtil.getBoolean("guide_tag_already_show_job_table_frag", false) && GuideUtil2.isInGuide()) {
                                EventBus.getDefault().post(new RestartEvent());
                                EventBus.getDefault().postSticky(new JobTableEvent());
                            }
                        }
                    }
                }
        );

        Analytics2.trackEvent("value_advice_save_progress", "" + binding.levelSeekBar.getProgress());
        // Refreshes the running settings after all records above are written.
        SettingsRefresher.refresh(getActivity());

        // Stores the time settings used, so the same times can be read back from preferences.
        PreferenceUtil.putString("advice_setting_time_wake_up", settingsProvider.getWakeUpTime());
        PreferenceUtil.putString("advice_setting_time_work_morning_start_time", settingsProvider.getWorkMorningStartTime());
        PreferenceUtil.putString("advice_setting_time_work_morning_end_time", settingsProvider.getWorkMorningEndTime());
        PreferenceUtil.putString("advice_setting_time_sleep_noon_start_time", settingsProvider.getSleepNoonStartTime());
        PreferenceUtil.putString("advice_setting_time_sleep_noon_end_time", settingsProvider.getSleepNoonEndTime());
        PreferenceUtil.putString("advice_setting_time_work_after_noon_start_time", settingsProvider.getWorkAfternoonStartTime());
        PreferenceUtil.putString("advice_setting_time_work_after_noon_end_time", settingsProvider.getWorkAfternoonEndTime());
        PreferenceUtil.putString("advice_setting_time_sleep_time", settingsProvider.getSleepTime());

        // The free-mode preference is updated only when it differs from the switch, and the change
        // is recorded for the restart on dismiss.
        if (PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false) != binding.freeModeSwitch.isChecked()) {
            freeModeChanged = true;
            PreferenceUtil.putBoolean("main_tag_is_in_free_mode", binding.freeModeSwitch.isChecked());
            LearnToUseGuide.completeCanGetKey("learn_to_use_free_mode");
        }
        // Marks the self-discipline guide step as done whenever a plan is saved.
        LearnToUseGuide.completeCanGetKey("learn_to_use_self_discipline_new");
        // Run last, so the next suggestion date is based on the level just saved.
        updateNextAdviceTime();
    }

    /**
     * Builds the monitor entries for this level: per-app fun limits for indices 0 to 2, a
     * fun-category limit for 3 and 4, per-app game limits when the daily game limit is set, and a
     * game-category limit for 3 and 4.
     */
    public final void buildMonitorBlackList(MonitorBlackListSaver saver, List<String> funPkgs, List<String> gamePkgs) {
        List<String> monitorPkgList = new ArrayList<>();
        List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettings = new ArrayList<>();
        // Per-app fun limits need both the continuous and the total limit. Example at index 0:
        // continuous 5, rest 3 and total 30 give 300 s in a row, 180 s rest and 30 minutes a day
        // per fun app.
        if (continuousLimitMin > 0 && totalLimitMin > 0) {
            for (String pkg : funPkgs) {
                MonitorBlackListSaver.AdvancedBlackSetting setting = new MonitorBlackListSaver.AdvancedBlackSetting();
                setting.packageName = pkg;
                if (continuousLimitMin > 0) {
                    // Seconds are stored for the in-a-row limits, while the all-day limit stays in
                    // minutes.
                    setting.secondsInARow = continuousLimitMin * 60;
                    setting.secondsRestInARow = restLimitMin * 60;
                }
                if (totalLimitMin > 0) {
                    setting.allDayUsageMin = totalLimitMin;
                }
                // Each entry uses open condition 1, which relies on the open-condition switches
                // being turned on below.
                setting.openCondition = 1L;
                monitorPkgList.add(pkg);
                advancedSettings.add(setting);
            }
        }
        // Both open-condition switches are turned on so that the entries' open condition takes
        // effect.
        PreferenceUtil.putBoolean("both_tag_open_condition_switch", true);
        PreferenceUtil.putBoolean("both_tag_open_condition_switch_in_app_monitor", true);
        OpenConditionListSaver.loadOpenConditionListSaver(1L);
        // Category entries limit a whole app category at once
        if (funContinuousMin > 0) {
            MonitorBlackListSaver.AdvancedBlackSetting setting1 = new MonitorBlackListSaver.AdvancedBlackSetting();
            // A category entry uses the category prefix plus the category name instead of a
            // package. Example at index 3: 5, 5 and 20 give 300 s in a row, 300 s rest and 20
            // minutes a day for the whole fun category.
            setting1.packageName = AppCategoryHelper.prefix + getString(R.string.advice_app_fun);
            setting1.secondsInARow = funContinuousMin * 60;
            setting1.secondsRestInARow = funRestMin * 60;
            setting1.allDayUsageMin = funTotalMin;
            setting1.openCondition = 1L;
            monitorPkgList.add(setting1.packageName);
            advancedSettings.add(setting1);
        }
        // Each game app gets its own daily limit, 40 minutes at index 0 and 30 minutes at indices
        // 2 to 4.
        if (monitorAllDayMin > 0) {
            for (String pkg : gamePkgs) {
                MonitorBlackListSaver.AdvancedBlackSetting setting = new MonitorBlackListSaver.AdvancedBlackSetting();
                setting.packageName = pkg;
                setting.allDayUsageMin = monitorAllDayMin;
                setting.openCondition = 1L;
                monitorPkgList.add(pkg);
                advancedSettings.add(setting);
            }
        }
        // The game-category daily limit is set only for indices 3 (60 minutes) and 4 (40 minutes).
        if (gameAllDayMin > 0) {
            MonitorBlackListSaver.AdvancedBlackSetting setting1 = new MonitorBlackListSaver.AdvancedBlackSetting();
            setting1.packageName = AppCategoryHelper.prefix + getString(R.string.advice_app_game);
            setting1.allDayUsageMin = gameAllDayMin;
            setting1.openCondition = 1L;
            monitorPkgList.add(setting1.packageName);
            advancedSettings.add(setting1);
        }
        // The package list and advanced settings are built in the same order, so each package
        // matches the entry at the same position.
        saver.setMonitorBlackList(monitorPkgList);
        saver.setAdvancedSettingList(advancedSettings);
    }

}
