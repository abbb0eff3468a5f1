/*
 * Provides the screen that creates or edits a pomodoro plan, plus static checks that other screens
 * can call before a plan is turned on. loadData picks the source handler, copies its plan and
 * times into the activity's fields, then builds the views, and every picker, sheet or dialog
 * writes back into those fields and calls the refresh methods. buildHandlerFromInputs turns the
 * current fields into a throwaway handler for previews and validation. On save, checkBeforeSave
 * runs the limit, conflict and "start now" checks in order, and saveHandler writes the fields into
 * editHandler and persists it through PomodoroSituationManager. Any dialog that takes over the
 * flow later calls saveAndFinish itself.
 */
package com.pl.getaway.component.Activity.pomodoro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.Activity.BaseAddBaseSituationHandlerActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroVoiceAndVibrateSettingInJobConfig;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.NewUISwitchTextView;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import app.core.BottomSheetHelper;
import app.core.SituationStatus;
import app.core.ReserveKeys;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.DensityUtil;
import app.core.Analytics2;
import app.core.LockStatus;
import app.core.AlarmHelper;
import app.core.MonitorManager;
import app.core.PomoEditGuard;
import app.core.PomodoroRestType;
import app.core.PomoRestTypeSheetBinding;
import app.core.PomoRunTypeSheetBinding;
import app.core.PomodoroSituationManager;
import app.core.PunishHandlerManager;
import app.core.SituationHandler;
import app.core.SituationUtil;
import app.core.SleepSituationManager;
import app.core.PreferenceUtil;
import app.core.TagCloseConditionStore;
import app.core.TimePickerHelper;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.VoiceVibrateSettingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PomodoroAddActivity extends BaseAddBaseSituationHandlerActivity<PomodoroSituationHandler> implements PomodoroItemAdapter.ItemActionListener {
    /**
     * Labels indexed by the run type chosen in refreshRunTypeText: 0 when not auto-starting, 1
     * when both auto-start flags are set, 2 when only autoStart is set. The strings are resolved
     * once, when the class is first loaded, through the application instance.
     */
    public static final String[] runTypeLabels = new String[] {
            GetAwayApplication.getInstance().getString(R.string.pomodoro_add_manual_execute),
            GetAwayApplication.getInstance().getString(R.string.pomodoro_add_auto_execute),
            GetAwayApplication.getInstance().getString(R.string.pomodoro_add_remind_execute),
    };
    /**
     * Labels indexed directly by restType.ordinal(), so the enum's ordinal order must match this
     * array and the radio order in showRestTypeSheet: 0 sub task, 1 interval, 2 work first, 3 rest
     * free.
     */
    public static final String[] restTypeLabels = new String[] {
            GetAwayApplication.getInstance().getString(R.string.pomodoro_add_custom_subtask),
            GetAwayApplication.getInstance().getString(R.string.pomodoro_add_auto_rest_interval),
            GetAwayApplication.getInstance().getString(R.string.pomodoro_add_manual_rest_accumulate),
            GetAwayApplication.getInstance().getString(R.string.pomodoro_add_manual_rest_total),
    };

    public View listLayout;
    public SwipeMenuRecyclerView listView;
    public PomodoroItemAdapter adapter;

    public ArrayList<String> minuteOptions;
    /**
     * Working copy of the plan's item list, cloned from originHandler in loadData so list edits do
     * not touch the source handler until saveHandler attaches it to editHandler.
     */
    public PomodoroPlan pomoAddBean;
    public View totalWorkTimeLayout;

    public View workTimeCard;
    public View autoStartLayout;
    public TextView situationDistance;
    /**
     * Together with autoStartInFive this encodes the three run types; autoStartInFive is only
     * meaningful while autoStart is true.
     */
    public boolean autoStart;
    public boolean autoStartInFive;

    /**
     * Drives which time settings are shown and whether the plan is built from user sub-tasks
     * (SUB_TASK) or collapsed into one work item on save.
     */
    public PomodoroRestType restType;
    public NewUISwitchTextView voiceVibrateView;

    @Nullable
    public PomodoroVoiceAndVibrateSettingInJobConfig customVoiceVibrateConfig;

    public SwitchTextView runTypeLayout;
    public TextView runTypeText;
    public SwitchTextView restTypeLayout;
    public TextView restTypeText;

    public TextView totalWorkTimeValue;
    public TextView totalRestTypeValue;
    public TextView workRestDetailWorkValue;
    public TextView workRestDetailRestValue;
    public View workRestTypeDetail;
    public SwitchTextView workRestDetailFirst;
    public SwitchTextView workRestDetailSecond;
    public TextView workRestDetail;
    public SwitchTextView totalRestTypeDetail;
    public SwitchTextView totalWorkTimeSetting;
    public DialogFragmentHelper addDialog;
    /**
     * Item being edited in the sub-task dialog, or null when the dialog is adding a new item at
     * pendingIndex; the dialog callbacks read both fields when the user confirms.
     */
    public PomodoroPlan.PomoItem editingItem;
    public int pendingIndex;

    /**
     * All four durations are in minutes and are written by the pickers, loadData and
     * loadFromHandler; saveHandler overwrites totalWorkTime with the window length for auto-start
     * plans.
     */
    public int totalWorkTime;
    public int totalRestTime;
    public int workTime;
    public int restTime;
    /**
     * Draft key for close-condition settings of a plan that has no saved id yet; created lazily by
     * getTagKey and cleared once saveHandler moves the settings to the real key.
     */
    public String tempKey;
    public View pomoPreviewLayout;
    public SwipeMenuRecyclerView pomoPreview;

    /**
     * Stays false until the voice/vibrate dialog is confirmed; while false the source handler's
     * own config is used.
     */
    public boolean useCustomVoiceVibrate;

    public static boolean checkAlreadyDelayed(AppCompatActivity activity, int delayedMinutes) {
        // A non-positive delay means nothing has been postponed, so no dialog is shown and callers
        // may continue.
        if (delayedMinutes <= 0) {
            return false;
        }
        // Anonymous builder subclass only to widen the dialog to full width once it is built.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.message(activity.getString(R.string.already_delay_punish_setting_unavailable_msg, delayedMinutes))
                .title(activity.getString(R.string.already_delay_punish_setting_unavailable_title))
                .positiveAction(activity.getString(R.string.confirm_known));
        DialogUtil.showDialogAsync(activity, builder);
        // True tells the caller the change is refused; the dialog is only informational.
        return true;
    }

    public static boolean checkWeakerThanRunning(AppCompatActivity activity, SituationHandler newHandler, SituationHandler runningHandler) {
        // With no running handler there is nothing to be weaker than.
        if (runningHandler == null) {
            return false;
        }
        // When locking is enabled, the close-condition settings saved for the running handler can
        // waive the comparison: in strict mode state 2 returns false, and in loose mode either an
        // unlocked or locked state returns false.
        if (LockStatus.isEnabled()) {
            SituationStatus config = TagCloseConditionStore.loadSettings(BaseAddBaseSituationHandlerActivity.getSituationIdString(runningHandler));
            if (config != null) {
                if (LockStatus.isStrictMode()) {
                    if (config.getState() == 2) {
                        return false;
                    }
                } else if (LockStatus.isLooseMode() && (config.isStateUnlocked() || config.isStateLocked())) {
                    return false;
                }
            }
        }
        // Only a comparable and weaker result blocks; an incomparable result falls through to
        // false.
        StrickCompareResult result = newHandler.compareStrick(runningHandler);
        if (result.isComparable() && result.isWeaker()) {
            String weakerDesc = null;
            List<String> weakerItems = result.getLoseMessages();
            // Prefers the explicit list of weaker items; each is joined onto its own indented
            // bullet line.
            if (!CollectionUtils.isEmpty(weakerItems)) {
                weakerDesc = GetAwayApplication.getInstance().getString(R.string.app_monitor_weaker_settings,
                        StringUtil.join("\n\t\t - ", weakerItems));
            }
            // Falls back to items that compared equal, shown with the "might be weaker" wording,
            // only when no weaker items were reported.
            if (weakerDesc == null) {
                List<String> mightWeakerItems = result.getEqualMessages();
                if (!CollectionUtils.isEmpty(mightWeakerItems)) {
                    weakerDesc = GetAwayApplication.getInstance().getString(R.string.app_monitor_might_weaker_settings,
                            StringUtil.join("\n\t\t - ", mightWeakerItems));
                }
            }
            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                public void onBuildDone(Dialog dialog) {
                    dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            };
            builder.message(activity.getString(R.string.weaker_than_current_handler_msg) + "\n\n" + weakerDesc)
                    .title(activity.getString(R.string.already_delay_punish_setting_unavailable_title))
                    .positiveAction(activity.getString(R.string.confirm_known));
            DialogUtil.showDialogAsync(activity, builder);
            return true;
        }
        return false;
    }

    public static void start(Activity activity, int position, int requestCode, boolean saveInNewSituation) {
        Intent intent = new Intent(activity, PomodoroAddActivity.class);
        // The position extra is read back by the base activity; -1 there means a new plan, as
        // loadData shows.
        intent.putExtra("com.pl.getaway.situation.punish.position", position);
        intent.putExtra("save_in_new_situation_flag", saveInNewSituation);
        // Started for a result because saveAndFinish returns RESULT_OK to the caller.
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean checkSituationConflicts(AppCompatActivity activity, GetAwayAidl aidl, SituationHandler handler) {
        // The running-pomodoro guard runs first and does not depend on the remote service being
        // reachable.
        if (isBlockedByRunningPomo(aidl, handler)) {
            return true;
        }
        boolean weaker;
        try {
            // Outside monitoring no situation is running, so nothing can conflict.
            if (!AlarmHelper.isMonitoring()) {
                return false;
            }
            // A null service is treated as zero delayed minutes.
            if (checkAlreadyDelayed(activity, aidl == null ? 0 : aidl.getAlreadyDelayedMinutes())) {
                return true;
            }
            // 找出当前正在运行的情景
            BaseSituationHandler runningHandler = null;
            long punishId = -1L;
            // Looks for the running situation in priority order: a running pomodoro only when the
            // new handler is a pomodoro, then a running sleep situation for pomodoro or sleep
            // handlers, then a running punish situation for any handler. An id below zero means
            // none is running; each loop keeps the last handler whose saved id matches.
            if (handler instanceof PomodoroSituationHandler) {
                long pomoId = aidl == null ? -1L : aidl.getCurrentPomoSituationId();
                if (pomoId >= 0L) {
                    for (PomodoroSituationHandler pomoHandler : PomodoroSituationManager.get().getList()) {
                        if (pomoHandler.getHandlerSaver().getId().longValue() == pomoId) {
                            runningHandler = pomoHandler;
                        }
                    }
                }
            }
            // Sleep is only consulted when no running pomodoro matched.
            if (runningHandler == null && (handler instanceof PomodoroSituationHandler || handler instanceof SleepSituationHandler)) {
                long sleepId = aidl == null ? -1L : aidl.getCurrentSleepSituationId();
                if (sleepId >= 0L) {
                    for (SleepSituationHandler sleepHandler : SleepSituationManager.getInstance().getHandlersCopy()) {
                        if (sleepHandler.getHandlerSaver().getId().longValue() == sleepId) {
                            runningHandler = sleepHandler;
                        }
                    }
                }
            }
            // Punish is the last fallback and is checked for every handler type.
            if (runningHandler == null) {
                if (aidl != null) {
                    punishId = aidl.getCurrentPunishPunishSituationId();
                }
                if (punishId >= 0L) {
                    for (PunishSituationHandler punishHandler : PunishHandlerManager.getInstance().getHandlersCopy()) {
                        if (punishHandler.getHandlerSaver().getId().longValue() == punishId) {
                            runningHandler = punishHandler;
                        }
                    }
                }
            }
            // A null runningHandler makes checkWeakerThanRunning return false, so no running match
            // means no conflict.
            weaker = checkWeakerThanRunning(activity, handler, runningHandler);
        } catch (RemoteException e) {
            // Remote failures from the service are rethrown unchecked, so callers never see
            // RemoteException.
            throw new RuntimeException(e);
        }
        return weaker;
    }

    public static boolean isBlockedByRunningPomo(GetAwayAidl aidl, SituationHandler handler) {
        // Only applies to pomodoro handlers while monitoring and while the pomodoro auto-start
        // preference is on, which defaults to true.
        if (handler instanceof PomodoroSituationHandler && AlarmHelper.isMonitoring()
                && PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true)) {
            // Works on a clone so the probe call cannot change the handler being edited.
            PomodoroSituationHandler pomoHandler = ((PomodoroSituationHandler) handler).clone();
            boolean canHandleNow = pomoHandler.canHandleNowIfNotSkipedAndInUse();
            // A plan that would not take effect now cannot clash with the running one.
            if (!canHandleNow) {
                return false;
            }
            boolean pomoRunning = AlarmHelper.isInPomodoro();
            long runningPomoId = -1L;
            // The running id is only fetched when a pomodoro is running; a remote failure leaves
            // it at -1.
            if (pomoRunning && aidl != null) {
                try {
                    runningPomoId = aidl.getCurrentPomoSituationId();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            Long handlerId = pomoHandler.getHandlerSaver() == null ? null : pomoHandler.getHandlerSaver().getId();
            // PomoEditGuard makes the decision from the current-applicability flag, the pomodoro
            // and punish running states, and both ids; a blocked edit is reported by toast and
            // returns true.
            if (PomoEditGuard.shouldBlockModify(canHandleNow, pomoRunning, AlarmHelper.isPunishRunning(), handlerId, runningPomoId)) {
                ToastUtil.showRes(R.string.start_punish_in_punish_can_not_modify);
                return true;
            }
        }
        return false;
    }

    @Override
    public PomodoroSituationHandler createHandler() {
        // Builds a separate handler from the form fields; unlike saveHandler it leaves editHandler
        // and pomoAddBean unchanged.
        PomodoroSituationHandler handler = PomodoroSituationManager.get()
                .createDefault("", "25");

        //设置任务列表
        PomodoroPlan pomoBean = pomoAddBean.clone();
        // For every type except SUB_TASK the item list is replaced by one work item, type 1, whose
        // length is the whole task time.
        if (restType != PomodoroRestType.SUB_TASK) {
            if (autoStart) {
                //得到任务时间
                int diffMin = TimeRangeUtil.diffMinutes(TimeUtil.formatHourMinute(startHour, startMinute), TimeUtil.formatHourMinute(endHour, endMinute));
                // A negative difference means the end is on the next day; for example 23:00 to
                // 01:00 gives -1320, and adding 1440 yields 120 minutes.
                if (diffMin < 0)
                    diffMin += 1440;
                LinkedList<PomodoroPlan.PomoItem> pomoItems = new LinkedList<>();

                PomodoroPlan.PomoItem pomoItem = new PomodoroPlan.PomoItem();
                pomoItem.setName(pomoBean.getName());
                // 1 为工作段
                pomoItem.setType(1);
                pomoItem.setTimeMin(diffMin);
                pomoItems.add(pomoItem);

                pomoBean.setPomos(pomoItems);
            } else {
                // Manual plans take their single item's length from the total work time picker.
                LinkedList<PomodoroPlan.PomoItem> pomoItemList = new LinkedList<>();
                PomodoroPlan.PomoItem pomoItem = new PomodoroPlan.PomoItem();
                pomoItem.setName(pomoBean.getName());
                pomoItem.setType(1);
                pomoItem.setTimeMin(totalWorkTime);
                pomoItemList.add(pomoItem);
                pomoBean.setPomos(pomoItemList);
            }
        }

        handler.setPomoAddBean(pomoBean);

        handler.setDescribe(pomoBean.getName());
        handler.setIsUsing(true);
        handler.setAutoStart(autoStart);
        handler.setAutoStartInFive(autoStartInFive);
        handler.setAutoStartWithStartEndTime(true);
        handler.setStart(startHour + ":" + startMinute);
        handler.setHoliday(holiday);
        handler.setWorkday(workday);
        handler.setFromEnd(fromEnd);
        List<WeekDay> weekDayList = weekDays;
        // An empty weekday list is marked with WeekDay.NULL; loadData turns a list containing NULL
        // back into "no weekdays".
        if (CollectionUtils.isEmpty(weekDayList)) {
            weekDayList.add(WeekDay.NULL);
        }
        handler.setWeekDay(weekDayList);

        handler.setRestType(restType);

        handler.setTotalWorkTime(totalWorkTime);
        handler.setTotalRestTime(totalRestTime);
        handler.setWorkTime(workTime);
        handler.setRestTime(restTime);
        applyVoiceVibrateConfig(handler);
        // Called for its side effect on the handler's over-a-day state after start and end are
        // set; saveHandler and loadData call it at the same point.
        handler.isOverADay();
        return handler;
    }

    @NonNull
    public final PomodoroSituationHandler buildHandlerFromInputs() {
        String startTime = startHour + ":" + startMinute;
        PomodoroSituationHandler handler = PomodoroSituationManager.get().createDefault("", "25");
        //设置任务列表
        PomodoroPlan pomoBean = pomoAddBean.clone();
        if (restType != PomodoroRestType.SUB_TASK) {
            if (autoStart) {
                //得到任务时间
                int diffMin = TimeRangeUtil.diffMinutes(TimeUtil.formatHourMinute(startHour, startMinute), TimeUtil.formatHourMinute(endHour, endMinute));
                if (diffMin < 0)
                    diffMin += 1440;
                // Counts the end minute as well, so a window of 09:00–09:29 with a difference of
                // 29 yields a 30-minute item; refreshPreviewList uses the same +1.
                int totalWorkTime = diffMin + 1;
                LinkedList<PomodoroPlan.PomoItem> pomoItems = new LinkedList<>();

                PomodoroPlan.PomoItem pomoItem = new PomodoroPlan.PomoItem();
                pomoItem.setName(pomoBean.getName());
                pomoItem.setType(1);
                pomoItem.setTimeMin(totalWorkTime);
                pomoItems.add(pomoItem);

                pomoBean.setPomos(pomoItems);
            } else {
                LinkedList<PomodoroPlan.PomoItem> pomoItemList = new LinkedList<>();
                PomodoroPlan.PomoItem pomoItem = new PomodoroPlan.PomoItem();
                pomoItem.setName(pomoBean.getName());
                pomoItem.setType(1);
                pomoItem.setTimeMin(totalWorkTime);
                pomoItemList.add(pomoItem);
                pomoBean.setPomos(pomoItemList);
            }
        }
        handler.setPomoAddBean(pomoBean);
        handler.setHoliday(holiday);
        handler.setWorkday(workday);
        handler.setFromEnd(fromEnd);
        handler.setStart(startTime);
        handler.isOverADay();
        return handler;
    }

    public final void applyVoiceVibrateConfig(PomodoroSituationHandler handler) {
        if (handler == null) {
            return;
        }
        // A custom config is applied only if it is "follow global" (null) or the privilege is
        // held; otherwise the source handler's config is kept. When useCustomVoiceVibrate is
        // false, the source handler's config is applied as well.
        if (useCustomVoiceVibrate) {
            if (customVoiceVibrateConfig == null || VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_view_job_strike)) {
                // Always hands the handler a copy so later edits in the dialog cannot reach the
                // saved handler through a shared instance.
                handler.setPomodoroVoiceAndVibrateSettingInJobConfig(copyVoiceConfig(customVoiceVibrateConfig));
            } else {
                handler.setPomodoroVoiceAndVibrateSettingInJobConfig(copyVoiceConfig(originHandler.getPomodoroVoiceAndVibrateSettingInJobConfig()));
            }
        } else {
            handler.setPomodoroVoiceAndVibrateSettingInJobConfig(copyVoiceConfig(originHandler.getPomodoroVoiceAndVibrateSettingInJobConfig()));
        }
    }

    @Nullable
    public final PomodoroVoiceAndVibrateSettingInJobConfig getVoiceVibrateConfigInstance() {
        // Used to seed the settings view with the current choice, copied so the dialog edits its
        // own instance.
        if (useCustomVoiceVibrate) {
            return copyVoiceConfig(customVoiceVibrateConfig);
        }
        return copyVoiceConfig(originHandler.getPomodoroVoiceAndVibrateSettingInJobConfig());
    }

    @Nullable
    public final PomodoroVoiceAndVibrateSettingInJobConfig copyVoiceConfig(@Nullable PomodoroVoiceAndVibrateSettingInJobConfig config) {
        if (config == null) {
            return null;
        }
        // If cloning is refused, the original instance is returned and is then shared with the
        // caller.
        try {
            return config.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return config;
        }
    }

    @Override
    public void inflateSettingViews() {
        //上部必填部分
        normalSettingView = LayoutInflater.from(this).inflate(R.layout.include_pomo_add_situation_normal_settiing, null, false);
        //下部选填部分
        advanceSettingView = LayoutInflater.from(this).inflate(R.layout.include_pomo_add_situation_advance_setting, null, false);
    }

    /**
     * A position of -1 means a new plan, seeded as an auto-start INTERVAL plan from 09:00
     * to 09:29.
     */
    @Override
    public void loadData() {
        List<WeekDay> weekDayList;
        String start, end;
        // An existing plan is taken from the display list at the given position; a new one gets a
        // default handler set to auto-start, in use and INTERVAL rest type.
        if (position != -1) {
            originHandler = PomodoroSituationManager.get().getDisplayList()
                    .get(position);
        } else {
            //默认时间段
            originHandler = PomodoroSituationManager.get().createDefault("", "29");
            originHandler.setAutoStart(true);
            originHandler.setIsUsing(true);
            originHandler.setRestType(PomodoroRestType.INTERVAL);
            start = "09:00";
            originHandler.setStart(start);
            end = "09:29";
            originHandler.setEnd(end);
        }
        PomodoroPlan pomoItemList = originHandler.getPomoAddBean();
        // A handler without a plan starts from an empty PomodoroPlan; otherwise the plan is
        // cloned.
        if (pomoItemList == null) {
            pomoAddBean = new PomodoroPlan();
        } else {
            pomoAddBean = pomoItemList.clone();
        }

        // For "save as new", editing a clone with no saver makes saveHandler add a new record
        // instead of overwriting the source.
        if (saveInNewSituation && position != -1) {
            //基于现有情景另存为新情景，需要清除保存信息
            editHandler = originHandler.clone();
            editHandler.setHandlerSaver(null);
        } else {
            editHandler = originHandler;
        }

        weekDayList = originHandler.getWeekDay();
        // A list containing the NULL marker means no weekdays were chosen and is passed on as
        // null.
        if (weekDayList != null && weekDayList.contains(WeekDay.NULL)) {
            weekDayList = null;
        }
        originHandler.isOverADay();
        start = originHandler.getStart();
        end = originHandler.getEnd();
        // For new plans, plans with no start, or manual plans, any start or end that fails to
        // parse is replaced by now plus one hour and now plus two hours. If that sum wraps past
        // midnight, 00:00 or 23:59 is used instead; valid stored times are kept.
        if (position == -1 || TextUtils.isEmpty(start) || !originHandler.isAutoStart()) {
            TimeRangeUtil.TimeSpan startTimeSpan = TimeRangeUtil.addTimes(TimeUtil.formatCurrentTime(), "01:00");
            TimeRangeUtil.TimeSpan endTimeSpan = TimeRangeUtil.addTimes(TimeUtil.formatCurrentTime(), "02:00");
            if (!TimeRangeUtil.parseTimeSpan(start).valid) {
                if (startTimeSpan.wrapsDay)
                    start = "00:00";
                else
                    start = startTimeSpan.formatTime();
            }
            if (!TimeRangeUtil.parseTimeSpan(end).valid) {
                if (endTimeSpan.wrapsDay)
                    end = "23:59";
                else
                    end = endTimeSpan.formatTime();
            }
        }
        if (originHandler.isAutoStart()) {
            autoStart = true;
        } else {
            autoStart = false;
        }

        //设置总时间
        restType = originHandler.getPomoRestType();
        totalWorkTime = originHandler.getTotalWorkTime();
        totalRestTime = originHandler.getTotalRestTime();
        workTime = originHandler.getWorkTime();
        restTime = originHandler.getRestTime();

        // A missing total work time becomes 120 minutes for auto-start plans, or the plan's
        // current total item length for manual ones.
        if (totalWorkTime == 0) {
            if (autoStart)
                totalWorkTime = 120;
            else
                totalWorkTime = originHandler.getTotalPomoLengthMin();
        }
        // New plans always start from 120 total work, 30 total rest, 25 work and 5 rest, replacing
        // anything set above.
        if (position == -1) {
            //新建计划的默认数据
            totalWorkTime = 120;
            totalRestTime = 30;
            workTime = 25;
            restTime = 5;
        } else {
            //填补数据的空缺
            if (restType == PomodoroRestType.SUB_TASK) {
                if (totalRestTime == 0) {
                    totalRestTime = 30;
                }
                if (workTime == 0) {
                    workTime = 25;
                }
                if (restTime == 0) {
                    restTime = 30;
                }
            } else if (restType == PomodoroRestType.INTERVAL
                    || restType == PomodoroRestType.WORK_FIRST) {
                if (totalRestTime == 0) {
                    totalRestTime = 30;
                }
                if (workTime == 0) {
                    workTime = 25;
                }
            } else if (restType == PomodoroRestType.REST_FREE) {
                if (workTime == 0) {
                    workTime = 25;
                }
                if (restTime == 0) {
                    restTime = 5;
                }
            }
        }

        autoStart = originHandler.isAutoStart();
        autoStartInFive = originHandler.isAutoStartInFive();

        // Order matters: initTimeSettingViews finds the views and initPomoList creates the adapter
        // that refreshViews uses, and loadFromHandler then sets the hours and minutes and
        // refreshes again.
        initTimeSettingViews();
        refreshRunTypeText();
        refreshRestTypeText();
        initPomoList();

        refreshViews();
        loadFromHandler(originHandler.isAutoStart(), originHandler.isHoliday(), originHandler.isWorkday(), originHandler.isFromEnd(), weekDayList != null ? weekDayList.toArray(new WeekDay[0]) : null, start, end, totalWorkTime, totalRestTime, workTime, restTime);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Bound after the base class has set up advanceSettingView.
        bindVoiceVibrateView(advanceSettingView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on every resume redraws the status line, which also depends on the current
        // privilege state.
        bindVoiceVibrateView(advanceSettingView);
    }

    public final void bindVoiceVibrateView(View rootView) {
        // Either the root or the row may be missing, and then nothing is bound.
        if (rootView == null) {
            return;
        }
        voiceVibrateView = rootView.findViewById(R.id.set_job_pomodoro_voice_vibrate);
        if (voiceVibrateView == null) {
            return;
        }
        refreshVoiceVibrateView();
        voiceVibrateView.setOnClickListener(this::onVoiceVibrateClick);
    }

    public final void refreshViews() {
        //自动启动有独立的视图
        if (autoStart) {
            // Auto-start plans show their own time block, and the list shows clock times from the
            // start time; manual plans hide both.
            autoStartLayout.setVisibility(View.VISIBLE);
            adapter.setStartTime(startHour, startMinute);
        } else {
            autoStartLayout.setVisibility(View.GONE);
            adapter.setShowTime(false);
        }
        // SUB_TASK hides the total-time and work/rest cards and shows the user's item list with
        // only a start time; the other types show a start/end task time.
        if (restType == PomodoroRestType.SUB_TASK) {
            showSubTaskStartLayout();
            totalWorkTimeLayout.setVisibility(View.GONE);
            workTimeCard.setVisibility(View.GONE);
            situationDistance.setVisibility(View.VISIBLE);
        } else {
            showTaskTimeLabel();
            // Auto-start plans take their length from the time window, so the total work picker is
            // hidden and the distance text is shown instead.
            if (autoStart) {
                totalWorkTimeLayout.setVisibility(View.GONE);
                situationDistance.setVisibility(View.VISIBLE);
            } else {
                totalWorkTimeLayout.setVisibility(View.VISIBLE);
                situationDistance.setVisibility(View.GONE);
            }

            // INTERVAL and WORK_FIRST share the work/rest card but label the second value
            // differently; REST_FREE swaps in the total rest card.
            if (restType == PomodoroRestType.INTERVAL) {
                workRestTypeDetail.setVisibility(View.VISIBLE);
                totalRestTypeDetail.setVisibility(View.GONE);
                workRestDetailFirst.setText(getResources().getString(R.string.time_setting_work_duration));
                workRestDetailSecond.setText(getResources().getString(R.string.time_setting_rest_duration));
            } else if (restType == PomodoroRestType.WORK_FIRST) {
                workRestTypeDetail.setVisibility(View.VISIBLE);
                totalRestTypeDetail.setVisibility(View.GONE);
                workRestDetailFirst.setText(getResources().getString(R.string.time_setting_work_duration));
                workRestDetailSecond.setText(getResources().getString(R.string.pomodoro_work_rest_detail_second));
            } else if (restType == PomodoroRestType.REST_FREE) {
                workRestTypeDetail.setVisibility(View.GONE);
                totalRestTypeDetail.setVisibility(View.VISIBLE);
            }
            workTimeCard.setVisibility(View.VISIBLE);
        }

        // The segment preview is only meaningful for INTERVAL plans, matching the early return in
        // refreshPreviewList.
        pomoPreviewLayout.setVisibility(restType == PomodoroRestType.INTERVAL ?
                View.VISIBLE : View.GONE);
        refreshTimeViews();
        refreshDistanceText();
    }

    public final void showTaskTimeLabel() {
        setTimeTitle(getResources().getString(R.string.pomodoro_task_time));
        setEndTimeVisible(true);
        workRestTypeDetail.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
    }

    public final void showSubTaskStartLayout() {
        setTimeTitle(getResources().getString(R.string.pomodoro_task_start_time));
        setEndTimeVisible(false);
        totalWorkTimeLayout.setVisibility(View.GONE);
        workRestTypeDetail.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
    }

    private void onRunTypeClick(View view) {
        showRunTypeSheet();
    }

    private void onRestTypeClick(View view) {
        showRestTypeSheet();
    }

    private void onVoiceVibrateClick(View view) {
        // Opens the dialog only if the base class allows modification.
        runIfCanModify(this::showVoiceVibrateDialog);
    }

    public final void refreshRunTypeText() {
        int runType = 0;
        // Same mapping as the runTypeLabels indices and the radio selection in showRunTypeSheet.
        if (autoStart && autoStartInFive) {
            runType = 1;
        } else if (autoStart) {
            runType = 2;
        } else {
            runType = 0;
        }
        runTypeText.setText(runTypeLabels[runType]);
    }

    public final void refreshRestTypeText() {
        restTypeText.setText(restTypeLabels[restType.ordinal()]);
    }

    public final void refreshVoiceVibrateView() {
        if (voiceVibrateView == null) {
            return;
        }
        // The shown status follows the same source choice as getVoiceVibrateConfigInstance; a null
        // config reads as "follow global".
        PomodoroVoiceAndVibrateSettingInJobConfig config = useCustomVoiceVibrate
                ? customVoiceVibrateConfig
                : originHandler.getPomodoroVoiceAndVibrateSettingInJobConfig();
        String status = config == null
                ? getString(R.string.situation_select_punish_type_follow_global)
                : getString(R.string.punish_strick_setting_card_custom);
        // A custom config without the privilege is still shown, with an "expired and invalid"
        // suffix.
        if (config != null && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_view_job_strike)) {
            status = status + getString(R.string.string_util_member_expired_and_invalid);
        }
        voiceVibrateView.setTitleAndDesc(getString(R.string.diy_pomodoro_voice_vibrate_setting), status);
    }

    public final void refreshListAndText() {
        adapter.clearSelection();
        refreshDistanceText();
    }

    public final void refreshTimeValues() {
        // All four labels are found together in initTimeSettingViews, so one null check covers
        // them.
        if (totalWorkTimeValue == null) {
            return;
        }
        totalWorkTimeValue.setText(getString(R.string.time_setting_duration_value, totalWorkTime));
        totalRestTypeValue.setText(getString(R.string.time_setting_duration_value, totalRestTime));
        workRestDetailWorkValue.setText(getString(R.string.time_setting_duration_value, workTime));
        workRestDetailRestValue.setText(getString(R.string.time_setting_duration_value, restTime));
    }

    public final void refreshPreviewList() {
        // Skipped before the views exist, and for every type except INTERVAL.
        if (pomoPreview == null) {
            return;
        }
        if (restType != PomodoroRestType.INTERVAL) {
            return;
        }

        PomodoroPlan previewPlan = new PomodoroPlan();
        LinkedList<PomodoroPlan.PomoItem> pomos = new LinkedList<>();
        if (autoStart) {
            // The auto-start preview fills the window length, counted inclusively, with
            // alternating work and rest segments, both clipped to what remains. For example,
            // 09:00–09:29 with 25/5 gives remaining 30: work 25, then rest 5, ending at 0 with two
            // segments.
            int diff = TimeRangeUtil.diffMinutes(TimeUtil.formatHourMinute(startHour, startMinute), TimeUtil.formatHourMinute(endHour, endMinute));
            if (diff < 0) {
                diff += 1440;
            }
            int remaining = diff + 1;
            // 预览最多 60 段，1 为工作段，2 为休息段
            while (remaining > 0 && pomos.size() < 60) {
                int workLen = Math.min(workTime, remaining);
                pomos.add(new PomodoroPlan.PomoItem("", 1, workLen));
                remaining -= workLen;
                // Stops after a work segment when time runs out, when there is no rest (so a zero
                // rest time yields a single work segment), or at the 60-segment cap.
                if (remaining <= 0 || restTime <= 0 || pomos.size() >= 60) {
                    break;
                }
                int restLen = Math.min(restTime, remaining);
                pomos.add(new PomodoroPlan.PomoItem("", 2, restLen));
                remaining -= restLen;
            }
        } else {
            // The manual preview counts only work against the total and puts a full rest between
            // work blocks; for example 120 total with 25/5 gives 25,5,25,5,25,5,25,5,20, which is
            // nine segments.
            int remaining = totalWorkTime;
            while (remaining > 0 && pomos.size() < 60) {
                int workLen = Math.min(workTime, remaining);
                pomos.add(new PomodoroPlan.PomoItem("", 1, workLen));
                remaining -= workLen;
                if (remaining <= 0 || restTime <= 0 || pomos.size() >= 60) {
                    break;
                }
                pomos.add(new PomodoroPlan.PomoItem("", 2, restTime));
            }
        }

        previewPlan.setPomos(pomos);
        // A fresh adapter with no listener, so preview items are display only.
        PomodoroItemAdapter previewAdapter = new PomodoroItemAdapter(previewPlan, null);
        if (autoStart) {
            previewAdapter.setStartTime(startHour, startMinute);
        } else {
            previewAdapter.setShowTime(false);
        }
        pomoPreview.setAdapter(previewAdapter);
    }


    public final void refreshExpectedRest() {
        String needRestManualString = "";
        // WORK_FIRST and REST_FREE add a "rest manually" note; SUB_TASK and INTERVAL do not.
        if (restType != PomodoroRestType.SUB_TASK
                && restType != PomodoroRestType.INTERVAL) {
            needRestManualString = getString(R.string.pomodoro_add_need_manual_rest);
        }
        if (restTime == 0) {
            workRestDetail.setText(String.format(getString(R.string.pomodoro_add_expected_rest1),
                    0, needRestManualString));

        }
        // Expected rest is whole work blocks times the rest length, using integer division; for
        // example 120 / 25 = 4 blocks, times 5, gives 20 minutes. Auto-start plans take the total
        // from the window via buildHandlerFromInputs.
        if (autoStart) {
            workRestDetail.setText(String.format(getString(R.string.pomodoro_add_expected_rest1),
                    (buildHandlerFromInputs().getTotalPomoLengthMin() / workTime) * restTime, needRestManualString));
        } else {
            workRestDetail.setText(String.format(getString(R.string.pomodoro_add_expected_rest1),
                    (totalWorkTime / workTime) * restTime, needRestManualString));
        }
        // The preview depends on the same durations, so it is rebuilt here as well.
        refreshPreviewList();
    }

    public final void showRunTypeSheet() {
        PomoRunTypeSheetBinding binding = PomoRunTypeSheetBinding.inflate(getLayoutInflater());
        // The sheet only shows the choice; the fields change when the user confirms.
        BottomSheetHelper.show(binding.getRoot(), new BottomSheetHelper.ConfirmCallback() {
            @Override
            public void onShow(BottomSheetDialog dialog, View contentView) {
                int runType = 0;
                if (autoStart && autoStartInFive) {
                    runType = 1;
                } else if (autoStart) {
                    runType = 2;
                } else {
                    runType = 0;
                }
                switch (runType) {
                    case 0:
                        binding.manual.setChecked(true);
                        break;
                    case 1:
                        binding.autoExecute.setChecked(true);
                        break;
                    case 2:
                        binding.remind.setChecked(true);
                        break;
                }
                binding.help.setOnClickListener(v -> {
                    GuideUtil.showGuideDialogWithTitle(PomodoroAddActivity.this, getString(R.string.pomo_run_type), getString(R.string.pomo_run_type_hint));
                });
            }

            @Override
            public boolean onConfirm() {
                // Any checked button other than manual or auto-execute, including none, maps to
                // run type 2.
                int runTypeId = binding.typeGroup.getCheckedRadioButtonId() == binding.manual.getId() ? 0 :
                        binding.typeGroup.getCheckedRadioButtonId() == binding.autoExecute.getId() ? 1 :
                                2;
                // Each case sets both flags so they always form one of the three valid pairs.
                switch (runTypeId) {
                    case 0:
                        autoStartInFive = false;
                        autoStart = false;
                        break;
                    case 1:
                        autoStartInFive = true;
                        autoStart = true;
                        break;
                    case 2:
                        autoStart = true;
                        autoStartInFive = false;
                        break;
                }
                adapter.notifyDataSetChanged();
                refreshRunTypeText();
                // refreshViews also refreshes the distance text, expected rest and preview for the
                // new run type.
                refreshViews();
                return true;
            }
        });
    }

    public final void showRestTypeSheet() {
        PomoRestTypeSheetBinding binding = PomoRestTypeSheetBinding.inflate(getLayoutInflater());
        BottomSheetHelper.show(binding.getRoot(), new BottomSheetHelper.ConfirmCallback() {
            @Override
            public void onShow(BottomSheetDialog dialog, View contentView) {
                // Preselects by ordinal, so the radio order must match the enum order also assumed
                // by restTypeLabels.
                switch (restType.ordinal()) {
                    case 0:
                        binding.subTask.setChecked(true);
                        break;
                    case 1:
                        binding.interval.setChecked(true);
                        break;
                    case 2:
                        binding.workFirst.setChecked(true);
                        break;
                    case 3:
                        binding.restFree.setChecked(true);
                        break;
                }
                binding.help.setOnClickListener(v -> {
                    GuideUtil.showGuideDialogWithTitle(PomodoroAddActivity.this, getString(R.string.pomo_rest_type), getString(R.string.pomo_rest_type_hint));
                });
            }

            @Override
            public boolean onConfirm() {
                // Any checked button other than the first three, including none, maps to position
                // 3.
                int restTypePosition = binding.typeGroup.getCheckedRadioButtonId() == binding.subTask.getId() ? 0 :
                        binding.typeGroup.getCheckedRadioButtonId() == binding.interval.getId() ? 1 :
                                binding.typeGroup.getCheckedRadioButtonId() == binding.workFirst.getId() ? 2 : 3;
                // Indexes the enum by position, so it relies on the same ordinal order as the
                // sheet.
                restType = PomodoroRestType.values()[restTypePosition];
                refreshRestTypeText();
                refreshViews();
                return true;
            }
        });
    }

    @Override
    public void refreshDistanceText() {
        // Nothing is described until the start time parses.
        if (!TimeRangeUtil.parseTimeSpan(startHour + ":" + startMinute).valid) {
            return;
        }
        PomodoroSituationHandler handler = buildHandlerFromInputs();
        String minText = TimeUtil.formatMinuteLabel(handler.getTotalPomoLengthMin());
        String describe = "";
        String end = handler.getEnd();
        // An empty or null weekdays field is given the NULL marker in place, so later saves see it
        // too.
        if (CollectionUtils.isEmpty(weekDays)) {
            if (weekDays == null) {
                weekDays = new ArrayList<>();
            }
            weekDays.add(WeekDay.NULL);
        }
        handler.setWeekDay(weekDays);
        // Non-SUB_TASK plans show the time until the next start only when auto-starting. SUB_TASK
        // plans show either the start distance with the end time or a manual-start text, each with
        // the total length.
        if (restType != PomodoroRestType.SUB_TASK) {
            if (autoStart) {
                describe = getString(R.string.pomodoro_add_distance_desc,
                        PomodoroSituationHandler.countDistanceDesc(handler), minText);
            } else {
                describe = "";
            }
        } else {
            if (autoStart) {
                describe = getString(R.string.pomodoro_add_auto_start_with_end,
                        PomodoroSituationHandler.countDistanceDesc(handler), minText, end);
            } else {
                describe = getString(R.string.pomodoro_add_manual_start,
                        minText);
            }
        }

        situationDistance.setText(describe);
        if (autoStart)
            adapter.setStartTime(startHour, startMinute);
        else
            adapter.setShowTime(false);
        // Chains into refreshExpectedRest, which in turn rebuilds the preview.
        refreshExpectedRest();
    }

    public final void initTimeSettingViews() {
        autoStartLayout = normalSettingView.findViewById(R.id.auto_start_layout);
        situationDistance = normalSettingView.findViewById(R.id.situation_distance);
        workTimeCard = normalSettingView.findViewById(R.id.work_time_setting_card);
        totalWorkTimeLayout = normalSettingView.findViewById(R.id.total_work_time_layout);
        totalWorkTimeSetting = normalSettingView.findViewById(R.id.total_work_time_setting);
        totalWorkTimeValue = normalSettingView.findViewById(R.id.total_work_time_value);
        totalRestTypeDetail = normalSettingView.findViewById(R.id.total_rest_type_detail);
        totalRestTypeValue = normalSettingView.findViewById(R.id.total_rest_type_value);
        workRestTypeDetail = normalSettingView.findViewById(R.id.work_rest_type_detail);
        workRestDetailFirst = normalSettingView.findViewById(R.id.work_rest_detail_first);
        workRestDetailSecond = normalSettingView.findViewById(R.id.work_rest_detail_second);
        workRestDetail = normalSettingView.findViewById(R.id.work_rest_detail);
        workRestDetailWorkValue = normalSettingView.findViewById(R.id.work_rest_detail_work_value);
        workRestDetailRestValue = normalSettingView.findViewById(R.id.work_rest_detail_rest_value);
        pomoPreviewLayout = normalSettingView.findViewById(R.id.pomo_preview_layout);
        pomoPreview = normalSettingView.findViewById(R.id.pomo_preview);
        // The preview is a static five-column grid: dragging and swiping are disabled, and it lets
        // the outer page scroll.
        pomoPreview.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        pomoPreview.setLongPressDragEnabled(false);
        pomoPreview.setItemViewSwipeEnabled(false);
        pomoPreview.setNestedScrollingEnabled(false);

        totalWorkTimeSetting.setOnClickListener(this::openTotalWorkPicker);

        workRestDetailFirst.setOnClickListener(this::openWorkPicker);
        workRestDetailSecond.setOnClickListener(this::openRestPicker);

        totalRestTypeDetail.setOnClickListener(this::openTotalRestPicker);

        runTypeLayout = normalSettingView.findViewById(R.id.run_type_layout);
        runTypeText = normalSettingView.findViewById(R.id.run_type);
        restTypeLayout = normalSettingView.findViewById(R.id.rest_type_layout);
        restTypeText = normalSettingView.findViewById(R.id.rest_type);
        restTypeLayout.setOnClickListener(this::onRestTypeClick);
        runTypeLayout.setOnClickListener(this::onRunTypeClick);
        // Fills the value labels as soon as they are found, before loadFromHandler sets the final
        // values and refreshes them again.
        refreshTimeValues();
    }

    private void openTotalWorkPicker(View v) {
        // Total work may be 1 to 1440 minutes, so a manual plan can reach but not pass a full day.
        showTimePicker(R.string.time_setting_total_work_duration, totalWorkTime, 1, 1440,
                this::setTotalWorkTime);
    }

    private void openWorkPicker(View v) {
        showTimePicker(R.string.time_setting_work_duration, workTime, 1, 360,
                this::setWorkTime);
    }

    private void openRestPicker(View v) {
        // The title follows the rest type, matching the label refreshViews puts on the second
        // work/rest row.
        int titleRes = restType == PomodoroRestType.INTERVAL ?
                R.string.time_setting_rest_duration : R.string.pomodoro_work_rest_detail_second;
        // Rest may be zero; refreshPreviewList and refreshExpectedRest handle a zero rest time.
        showTimePicker(titleRes, restTime, 0, 360,
                this::setRestTime);
    }

    private void openTotalRestPicker(View v) {
        showTimePicker(R.string.pomo_add_situation_total_rest_time, totalRestTime, 0, 360,
                this::setTotalRestTime);
    }

    public final void showTimePicker(@StringRes int titleRes, int minute, int minMinute, int maxMinute, TimePickerHelper.MinuteCallback callback) {
        // The picker's result goes through applyPickerValue so every setter is followed by the
        // same refreshes.
        TimePickerHelper.showMinuteDurationPicker(this,
                getString(R.string.time_setting_duration_title, getString(titleRes)),
                minute,
                minMinute,
                maxMinute,
                selectedMinutes -> applyPickerValue(callback, selectedMinutes));
    }

    private void applyPickerValue(TimePickerHelper.MinuteCallback callback, int minutes) {
        // Stores the value first, then redraws the labels and the derived rest text and preview.
        callback.onMinuteSelected(minutes);
        refreshTimeValues();
        refreshExpectedRest();
    }

    private void setTotalWorkTime(int minutes) {
        totalWorkTime = minutes;
    }

    private void setTotalRestTime(int minutes) {
        totalRestTime = minutes;
    }

    private void setWorkTime(int minutes) {
        workTime = minutes;
    }

    private void setRestTime(int minutes) {
        restTime = minutes;
    }

    public final void initPomoList() {
        listLayout = normalSettingView.findViewById(R.id.pomo_list_layout);
        listView = normalSettingView.findViewById(R.id.pomo_list);
        minuteOptions = new ArrayList<>();
        // Spinner choices are the strings "1" to "1440"; the sub-task dialog finds the current
        // length by string match and parses the chosen string back to an int.
        for (int i = 1; i <= 24 * 60; ++i) {
            minuteOptions.add("" + (i));
        }
        // The item grid has six columns and, unlike the preview, lets nested scrolling reach the
        // list.
        listView.setLayoutManager(new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));
        listView.setLongPressDragEnabled(false);
        listView.setItemViewSwipeEnabled(false);
        listView.setNestedScrollingEnabled(true);
        if (pomoAddBean == null) {
            pomoAddBean = new PomodoroPlan();
        }
        //添加一项可供添加，0 为空白段
        pomoAddBean.addPomo(new PomodoroPlan.PomoItem("", 0, 0));

        Analytics2.onEvent("click_pomo_edit_mode");
        String name = pomoAddBean.getName();
        if (TextUtils.isEmpty(name)) {
            pomoNameText.setText(getString(R.string.no_name_job));
        } else {
            pomoNameText.setText(name);
        }
        pomoNameEdit.setText(name);

        adapter = new PomodoroItemAdapter(pomoAddBean, this);
        listView.setAdapter(adapter);
        // With only the add slot present, it is selected and then cleared; otherwise the name edit
        // control is shown.
        if (pomoAddBean.getPomos().size() == 1) {
            adapter.setSelectedIndex(0);
            adapter.clearSelection();
        } else {
            adapter.clearSelection();
            pomoNameToEdit.setVisibility(View.VISIBLE);
        }

        //确保新增按钮在显示
        listView.scrollToPosition(pomoAddBean.getPomos().size() - 1);
    }

    @Override
    public void saveSituation() {
        boolean isUsing = this.isUsing;
        // checkBeforeSave returns true both on a validation error and when a dialog has taken over
        // saving.
        if (checkBeforeSave(isUsing)) return;
        saveAndFinish(isUsing);
    }

    @Override
    public boolean isAutoStartEnabled() {
        return autoStart;
    }

    /**
     * Copies a full set of values into the fields, splitting the start and end strings into hours
     * and minutes; a null weekday array gives an empty list. The refresh calls must follow because
     * the views read these fields.
     */
    public void loadFromHandler(boolean autoStart, boolean holiday, boolean workday, boolean fromEnd, WeekDay[] weekday, String start, String end,
                                int totalWorkTime, int totalRestTime, int workTime, int restTime) {
        this.autoStart = autoStart;
        startHour = TimeRangeUtil.getHour(start);
        startMinute = TimeRangeUtil.getMinute(start);
        endHour = TimeRangeUtil.getHour(end);
        endMinute = TimeRangeUtil.getMinute(end);
        this.totalWorkTime = totalWorkTime;
        this.totalRestTime = totalRestTime;
        this.workTime = workTime;
        this.restTime = restTime;
        this.holiday = holiday;
        this.workday = workday;
        this.fromEnd = fromEnd;
        weekDays = new ArrayList<>();
        if (weekday != null) {
            weekDays.addAll(Arrays.asList(weekday));
        }
        refreshTimeViews();
        refreshTimeValues();
        refreshDistanceText();
    }

    @Override
    public String getSubtitle() {
        return getString(R.string.pomo_add_hint);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.pomodoro_tomato);
    }

    @Override
    public String getTagKey() {
        // New plans and "save as new" copies use a draft key even if editHandler still has an id,
        // so settings do not land on the source plan.
        boolean quitTagFromConfig = position == -1 || saveInNewSituation;
        Long configHandlerId = null;
        PomoHandlerSaver saver = editHandler == null ? null : (PomoHandlerSaver) editHandler.getHandlerSaver();
        if (saver != null) {
            configHandlerId = saver.getId();
        }
        if (!quitTagFromConfig && configHandlerId != null) {
            return ReserveKeys.pomodoroSwitchKey(configHandlerId);
        }
        // The draft key is created once and reused, so every call before saving returns the same
        // key.
        if (tempKey == null) {
            tempKey = ReserveKeys.newPomodoroDraftKey();
        }
        return tempKey;
    }

    @Override
    public SituationHandler pickStrictestHandler(List<SituationHandler> list) {
        // Sorts the shared list in place by strictness and returns its first entry as the
        // strictest.
        PomodoroSituationManager.get().sortByStrict((List) list);
        return list.get(0);
    }

    @Override
    public List<SituationHandler> listSituationHandlers() {
        // Manual plans are compared against nothing; auto-start plans are compared against
        // pomodoro, sleep, punish and monitor handlers.
        if (editHandler != null && !editHandler.isAutoStart()) {
            return new ArrayList<>();
        }
        List list = new ArrayList<>(PomodoroSituationManager.get().getList());
        list.addAll(SleepSituationManager.getInstance().getHandlersCopy());
        list.addAll(PunishHandlerManager.getInstance().getHandlersCopy());
        list.addAll(MonitorManager.get().getList());
        return list;
    }

    @Override
    public StrickCompareResult compareExtraStrick(PomodoroSituationHandler handler, PomodoroSituationHandler other) {
        // A different rest type is reported as a difference carrying the rest type label; an equal
        // rest type adds nothing.
        if (handler.getPomoRestType() != other.getPomoRestType()) {
            return StrickCompareResult.createWithoutLockType(0, Integer.MIN_VALUE,
                    CollectionUtils.asList(getString(R.string.pomo_rest_type)), new ArrayList<>(),
                    new ArrayList<>());
        }
        return new StrickCompareResult();
    }

    @Override
    public void onAddClick(View view, int position) {
        // A null editingItem puts the dialog in add mode, inserting at the clicked slot.
        editingItem = null;
        pendingIndex = position;
        // New items default to a 25-minute work item with an empty name.
        showSubTaskDialog(true, 25, "", false);
        adapter.selectItem(position);
        Analytics2.onEvent("click_pomo_modify_add");
    }

    @Override
    public void onAddLongClick(View view, int position) {
        // A long press on the add slot goes straight to the 25/5 loop picker.
        showJobPickerDialog(25, 5);
    }

    @Override
    public void onWorkClick(View view, int position, PomodoroPlan.PomoItem item) {
        // Work and rest clicks both edit the item in place through editingItem; only the isJob
        // flag differs.
        editingItem = item;
        pendingIndex = position;
        showSubTaskDialog(true, item.getTimeMin(), item.getName(), false);
        adapter.selectItem(position);
        Analytics2.onEvent("click_pomo_modify_job");
    }

    @Override
    public void onWorkLongClick(View view, int position, PomodoroPlan.PomoItem item) {
        showSubTaskDragSheet();
    }

    @Override
    public void onRestClick(View view, int position, PomodoroPlan.PomoItem item) {
        editingItem = item;
        pendingIndex = position;
        showSubTaskDialog(false, item.getTimeMin(), item.getName(), false);
        adapter.selectItem(position);
        Analytics2.onEvent("click_pomo_modify_rest");
    }

    @Override
    public void onRestLongClick(View view, int position, PomodoroPlan.PomoItem item) {
        showSubTaskDragSheet();
    }

    public void showSubTaskDialog(boolean isJob, int currentTimeMin, String currentName, boolean afterDialogLoop) {
        Dialog.Builder builder = new Dialog.Builder(R.style.SimpleDialogLight) {
            private EditText nameEdit;
            private Spinner timeSpinner;

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Views are looked up only after the content is built, so the confirm handler
                // falls back to the current name and length if they are missing.
                nameEdit = dialog.findViewById(R.id.job_name);
                timeSpinner = dialog.findViewById(R.id.time_min);
                nameEdit.setHint(getString(isJob ? R.string.add_job_hint : R.string.add_rest_hint));
                nameEdit.setText(currentName);
                timeSpinner.setAdapter(new ArrayAdapter<>(PomodoroAddActivity.this, R.layout.spinner_dropdown_item, minuteOptions));
                int pos = minuteOptions.indexOf("" + currentTimeMin);
                // A length not in the 1–1440 list falls back to the first option, 1 minute.
                timeSpinner.setSelection(pos < 0 ? 0 : pos);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                String name = nameEdit == null ? currentName : nameEdit.getText().toString();
                int timeMin = timeSpinner == null ? currentTimeMin : Integer.parseInt(timeSpinner.getSelectedItem().toString());
                int type = isJob ? 1 : 2;
                // Add mode inserts at pendingIndex; edit mode changes the shared item, which may
                // also switch its type between work and rest.
                if (editingItem == null) {
                    adapter.insertItem(pendingIndex, new PomodoroPlan.PomoItem(name, type, timeMin));
                } else {
                    editingItem.setName(name);
                    editingItem.setType(type);
                    editingItem.setTimeMin(timeMin);
                }
                // Cleared so the next dialog starts in add mode unless a click sets it again.
                editingItem = null;
                super.onPositiveActionClicked(fragment);
                refreshListAndText();
            }

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper fragment) {
                super.onNeutralActionClicked(fragment);
                // The neutral button means "loop task" in add mode and "delete" in edit mode,
                // matching the labels set below.
                if (editingItem == null) {
                    showJobPickerDialog(25, 5);
                } else {
                    adapter.removeItem(pendingIndex);
                    editingItem = null;
                    refreshListAndText();
                }
            }
        };
        builder.contentView(R.layout.dialog_add_pomo_bean);
        builder.title(editingItem == null ? getString(R.string.pomodoro_add_add_subtask) : getString(R.string.pomodoro_add_edit_subtask))
                .positiveAction(getString(R.string.save)).negativeAction(getString(R.string.cancel));
        if (editingItem == null) {
            builder.neutralAction(getString(R.string.pomodoro_add_loop_task));
        } else {
            builder.neutralAction(getString(R.string.delete_situation));
        }
        // Show failures, for example after the activity state is saved, are printed and otherwise
        // ignored.
        addDialog = DialogFragmentHelper.newInstance(builder);
        try {
            addDialog.show(getSupportFragmentManager(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void showSubTaskDragSheet() {
        // The sheet only shows the layout; confirming just closes it.
        View mShareView = LayoutInflater.from(PomodoroAddActivity.this).inflate(R.layout.bottom_pomodoro_add_drag_sub_tast, null, false);
        BottomSheetHelper.show(mShareView, new BottomSheetHelper.ConfirmCallback() {
            @Override
            public void onShow(BottomSheetDialog dialog, View contentView) {
            }

            @Override
            public boolean onConfirm() {
                return true;
            }
        });
    }

    public final void showJobPickerDialog(int workMin, int restMin) {
        Dialog.Builder builder = new Dialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                // Both picker variants add the same loop of work/rest items to the adapter, using
                // the lengths passed in.
                adapter.addLoopItems(workMin, restMin);
                super.onPositiveActionClicked(fragment);
                refreshListAndText();
            }

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper fragment) {
                super.onNeutralActionClicked(fragment);
                // Switches to the end-time variant, which switches back through its own neutral
                // button.
                showJobPickerWithEndTime(workMin, restMin);
            }
        };
        builder.contentView(R.layout.dialog_fast_pomo_job_picker);
        builder.positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel));
        // The end-time option only makes sense for auto-start plans, which have an end time.
        if (autoStart)
            builder.neutralAction(getString(R.string.pomodoro_timer_end));
        DialogFragment timePick = DialogFragmentHelper.newInstance(builder);
        try {
            timePick.show(((AppCompatActivity) DensityUtil.findActivity(this)).getSupportFragmentManager(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void showJobPickerWithEndTime(int workMin, int restMin) {
        Dialog.Builder builder = new Dialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                adapter.addLoopItems(workMin, restMin);
                super.onPositiveActionClicked(fragment);
                refreshListAndText();
            }

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper fragment) {
                super.onNeutralActionClicked(fragment);
                showJobPickerDialog(workMin, restMin);
            }
        };
        builder.contentView(R.layout.dialog_fast_pomo_job_picker_with_end_time);
        builder.positiveAction(getString(R.string.confirm))
                .neutralAction(getString(R.string.pomodoro_add_loop_task))
                .negativeAction(getString(R.string.cancel));
        DialogFragment timePick = DialogFragmentHelper.newInstance(builder);
        try {
            timePick.show(((AppCompatActivity) DensityUtil.findActivity(this)).getSupportFragmentManager(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void showVoiceVibrateDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public VoiceVibrateSettingView settingView;
            public PomodoroSituationHandler handlerCopy;

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                // Custom settings need the flexible-strike privilege; without it a purchase dialog
                // opens and this dialog stays open.
                if (settingView != null && !settingView.isFollowGlobal()
                        && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_job_strike_flexible)) {
                    VipDialogHelper.showPurchaseDialog(PomodoroAddActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.vip_job_strike_flexible);
                    return;
                }
                // Confirming always switches to the stored choice, and a null copy means "follow
                // global".
                useCustomVoiceVibrate = true;
                customVoiceVibrateConfig = settingView == null ? null : copyVoiceConfig(settingView.getSelectedConfig());
                super.onPositiveActionClicked(fragment);
                refreshVoiceVibrateView();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The settings view edits a clone of the source handler, falling back to the
                // handler itself if the clone is null.
                handlerCopy = originHandler.clone();
                if (handlerCopy == null) {
                    handlerCopy = originHandler;
                }
                settingView = new VoiceVibrateSettingView(PomodoroAddActivity.this, handlerCopy, getVoiceVibrateConfigInstance());
                dialog.contentView(settingView);
                dialog.contentMargin(0);
            }
        };
        builder.title(getString(R.string.pomodoro_voice_vibrate_job_config_dialog_title))
                .positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel));
        DialogUtil.showDialogAsync(this, builder);
    }

    public boolean checkBeforeSave(boolean isUsing) {
        // Checks run in order and stop at the first failure: total length above one day, total
        // length zero, the auto-job limit, the five-plan limit for copies, a clash with the
        // reverse rule, and finally the "start now" prompt.
        int totalPomoLengthMin = buildHandlerFromInputs().getTotalPomoLengthMin();
        if (totalPomoLengthMin > 1440) {
            if (restType == PomodoroRestType.SUB_TASK) {
                ToastUtil.show(getString(R.string.pomodoro_add_total_time_exceeds_24_hours_reduce_subtasks));
            } else {
                ToastUtil.show(getString(R.string.pomodoro_add_total_time_exceeds_24_hours_please_modify));
            }
            return true;
        }
        if (totalPomoLengthMin <= 0) {
            if (restType == PomodoroRestType.SUB_TASK) {
                ToastUtil.show(getResources().getString(R.string.pomodoro_please_add_at_least_one_task));
            } else {
                ToastUtil.show(getResources().getString(R.string.pomodoro_task_total_time_cannot_be_zero));
            }
            return true;
        }

        // 检查当前是否允许更多的自动番茄钟任务
        if (autoStart && !PomodoroSituationManager.get().canAddAutoJob(saveInNewSituation || position == -1)) {
            VipDialogHelper.showPurchaseDialog(this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.pomo_auto_job_unlimite);
            return true;
        }
        // Only "save as new" is limited here: five or more plans require the unlimited-plan
        // privilege.
        if (saveInNewSituation
                && CollectionUtils.size(PomodoroSituationManager.get().getList()) >= 5
                && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_job_unlimited)) {
            VipDialogHelper.showPurchaseDialog(this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.vip_job_unlimited);
            return true;
        }
        // buildHandlerFromForm comes from the base class; it is used for both the overlap and the
        // "applies now" checks.
        PomodoroSituationHandler handler = buildHandlerFromForm();
        if (checkReverseSettingConflict(isUsing, handler)) {
            //弹出了确认，这里直接返回
            return true;
        }
        // A plan that would take effect at once asks the user instead of saving directly.
        if (handler.canHandleNow() && isUsing) {
            startHandleNowDialog(handler, position);
            return true;
        }
        return false;
    }

    public void startHandleNowDialog(PomodoroSituationHandler handler, int handlerPosition) {
        //先行设置主键
        handler.setHandlerSaver(editHandler.getHandlerSaver());
        if (checkSituationConflicts(PomodoroAddActivity.this, getAwayAidl, handler)) {
            return;
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper dialog) {
                // The "modify" action only closes the dialog so the user can keep editing.
                super.onNeutralActionClicked(dialog);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialog) {
                super.onNegativeActionClicked(dialog);
                // Saves but not in use, so nothing starts now.
                saveAndFinish(false);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                super.onPositiveActionClicked(dialog);
                saveAndFinish(true);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.message(getString(R.string.detail_set_handle_now_msg))
                .title(getString(R.string.detail_set_pomo_handle_now_title))
                .positiveAction(getString(R.string.use_now))
                .neutralAction(getString(R.string.modified));

        // "Use later" is offered only when delayed modification is allowed and the tag is not
        // blocked, or always for a new plan; && binds before ||.
        boolean canModify = DelaySettingUtil.checkModify(null)
                && !AlarmHelper.isTagBlocked(getCloseConditionTargetKey())
                || position == -1;
        if (canModify) {
            builder.negativeAction(getString(R.string.use_later));
        }
        DialogFragmentHelper.newInstance(builder).show(getSupportFragmentManager(), null);
    }

    // 保存，并直接退出此页面
    public void saveAndFinish(boolean isUsing) {
        // The running-pomodoro guard is repeated only when the plan is turned on, because only
        // that can clash.
        if (isUsing) {
            PomodoroSituationHandler handler = buildHandlerFromForm();
            handler.setHandlerSaver(editHandler.getHandlerSaver());
            if (isBlockedByRunningPomo(getAwayAidl, handler))
                return;
        }
        saveHandler(isUsing);
        // The handler is scheduled after saveHandler has stored it.
        PomoHandlerSaver handlerSaver = (PomoHandlerSaver) editHandler.getHandlerSaver();
        editHandler.scheduleOneTimeJobReserveSetting();
        // Finishes whichever usage guide matches the run type.
        if (editHandler.isAutoStart()) {
            LearnToUseGuide.finishGuideAndResume("learn_to_use_pomo_task_auto");
        } else {
            LearnToUseGuide.finishGuideAndResume("learn_to_use_pomo_task_manual");
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public final boolean checkReverseSettingConflict(boolean isUsing, PomodoroSituationHandler handler) {
        //避免与反向规则设置冲突
        String reverseStart = PreferenceUtil.getString("both_tag_reverse_setting_start", "");
        // The reverse rule is only checked when a reverse start time is stored.
        if (!TextUtils.isEmpty(reverseStart)) {
            String reverseEnd = PreferenceUtil.getString("both_tag_reverse_setting_end", "");
            String weekstr = PreferenceUtil.getString("both_tag_reverse_setting_weekday", "");
            List<WeekDay> weekDayList = null;
            if (!TextUtils.isEmpty(weekstr)) {
                try {
                    // A stored weekday list that cannot be parsed is ignored and then treated as
                    // empty.
                    weekDayList = JSON.parseArray(weekstr, WeekDay.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // An empty or unreadable list means all seven days.
            if (CollectionUtils.isEmpty(weekDayList)) {
                weekDayList = new ArrayList<>();
                weekDayList.add(WeekDay.Sun);
                weekDayList.add(WeekDay.Mon);
                weekDayList.add(WeekDay.Tues);
                weekDayList.add(WeekDay.Wed);
                weekDayList.add(WeekDay.Thur);
                weekDayList.add(WeekDay.Fri);
                weekDayList.add(WeekDay.Sat);
            }
            boolean reverseHoliday = PreferenceUtil.getBoolean("both_tag_reverse_setting_holiday", false);
            boolean reverseWorkday = PreferenceUtil.getBoolean("both_tag_reverse_setting_workday", false);
            // The stored flag means "cycle from start", so it is negated into the fromEnd
            // argument.
            boolean reverseFromEnd = !PreferenceUtil.getBoolean("both_tag_reverse_setting_cycle_from_start", false);
            // The reverse rule is modelled as a temporary sleep handler so SituationUtil can test
            // overlap with this plan.
            SleepSituationHandler sleepSituationHandler = SleepSituationManager.getInstance().createFullHandler("", reverseHoliday, reverseWorkday, reverseFromEnd, weekDayList, reverseStart, reverseEnd);

            if (SituationUtil.isOverlapping(sleepSituationHandler, handler)) {
                String content = getString(R.string.pomodoro_add_conflict_title);
                if (holiday) {
                    content += getString(R.string.holiday_in_law);
                } else if (workday) {
                    content += getString(R.string.workday_in_law);
                } else {
                    content += CollectionUtils.isEmpty(weekDayList) ? getString(R.string.pomodoro_add_every_day) : WeekDay.getWeekdayDescribe(weekDayList);
                }
                content += "\n";
                content += getString(R.string.pomodoro_add_content_can_modify,
                        reverseStart,
                        reverseEnd);
                String finalContent = content;
                DialogUtil.showSimpleDialog(this, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getTitle() {
                        return getString(R.string.attention_title);
                    }

                    @Override
                    public String getMessage() {
                        return finalContent;
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.modified);
                    }

                    @Override
                    public String getPositiveText() {
                        return getString(R.string.pomodoro_add_still_save);
                    }

                    @Override
                    public void onPositive() {
                        // "Still save" continues exactly as checkBeforeSave would after this
                        // check: a prompt if the plan applies now and is in use, otherwise a
                        // direct save.
                        if (handler.canHandleNow() && isUsing) {
                            startHandleNowDialog(handler, position);
                        } else {
                            saveAndFinish(isUsing);
                        }
                    }
                });
                // True tells checkBeforeSave that the dialog now owns the save.
                return true;
            }
        }
        return false;
    }

    public final void saveHandler(boolean isUsing) {
        //设置新任务的名字
        pomoAddBean.setName(pomoNameEdit.getText().toString());
        //设置任务列表
        if (restType != PomodoroRestType.SUB_TASK) {
            // Collapses non-SUB_TASK plans to one work item as createHandler does; here
            // totalWorkTime itself is set to the window length, without the +1 that
            // buildHandlerFromInputs adds.
            if (autoStart) {
                //得到任务时间
                int diffMin = TimeRangeUtil.diffMinutes(TimeUtil.formatHourMinute(startHour, startMinute), TimeUtil.formatHourMinute(endHour, endMinute));
                if (diffMin < 0)
                    diffMin += 1440;
                totalWorkTime = diffMin;
                LinkedList<PomodoroPlan.PomoItem> pomoItems = new LinkedList<>();

                PomodoroPlan.PomoItem pomoItem = new PomodoroPlan.PomoItem();
                pomoItem.setName(pomoAddBean.getName());
                pomoItem.setType(1);
                pomoItem.setTimeMin(totalWorkTime);
                pomoItems.add(pomoItem);

                pomoAddBean.setPomos(pomoItems);
            } else {
                LinkedList<PomodoroPlan.PomoItem> pomoItemList = new LinkedList<>();
                PomodoroPlan.PomoItem pomoItem = new PomodoroPlan.PomoItem();
                pomoItem.setName(pomoAddBean.getName());
                pomoItem.setType(1);
                pomoItem.setTimeMin(totalWorkTime);
                pomoItemList.add(pomoItem);
                pomoAddBean.setPomos(pomoItemList);
            }
        }
        editHandler.setPomoAddBean(pomoAddBean);

        editHandler.setDescribe(pomoAddBean.getName());
        pomoAddBean.removeUntypedPomos();
        editHandler.setIsUsing(isUsing);
        editHandler.setAutoStart(autoStart);
        editHandler.setAutoStartInFive(autoStartInFive);
        editHandler.setAutoStartWithStartEndTime(true);
        editHandler.setStart(startHour + ":" + startMinute);
        editHandler.isOverADay();
        // Saved plans are never marked for deletion when they start.
        editHandler.setAutoDeleteWhenStart(false);

        List<WeekDay> weekDayList = weekDays;
        // Same NULL marker rule as in createHandler, so a saved empty day list reloads as "no
        // weekdays".
        if (CollectionUtils.isEmpty(weekDayList)) {
            weekDayList.add(WeekDay.NULL);
        }
        editHandler.setHoliday(holiday);
        editHandler.setWorkday(workday);
        editHandler.setFromEnd(fromEnd);
        PomodoroSituationHandler handler = editHandler;
        handler.setWeekDay(weekDayList);

        editHandler.setRestType(restType);

        editHandler.setTotalWorkTime(totalWorkTime);
        editHandler.setTotalRestTime(totalRestTime);
        editHandler.setWorkTime(workTime);
        editHandler.setRestTime(restTime);

        // The base-class settings (open conditions, uninstall page, whitelist, punish type and
        // strictness, VPN, notice filter) and the voice config are applied before persisting, so
        // they are stored with the handler.
        applyOpenConditionToHandler(editHandler);
        applyPageUninstallToHandler(editHandler);
        applyPunishWhiteToHandler(editHandler);
        applyPunishTypeToHandler(editHandler);
        applyPunishStrickToHandler(editHandler);
        applyVoiceVibrateConfig(editHandler);
        applyVpnToHandler(editHandler);
        applyFilterNoticeToHandler(editHandler);
        // New plans and copies are added to the manager before saving; edits of existing plans are
        // only saved.
        if (saveInNewSituation || position == -1) {
            PomodoroSituationManager.get().add(editHandler);
            PomodoroSituationManager.get().save(editHandler);
        } else {
            PomodoroSituationManager.get().save(editHandler);
        }
        // Once a new plan has an id, settings made under the draft key are moved to the plan's own
        // key, so getTagKey returns the real key afterwards.
        if ((saveInNewSituation || position == -1) && tempKey != null) {
            PomoHandlerSaver saver = editHandler == null ? null : (PomoHandlerSaver) editHandler.getHandlerSaver();
            Long configHandlerId = saver == null ? null : saver.getId();
            if (configHandlerId != null) {
                //临时键下的关闭条件迁移到正式的情景键下
                TagCloseConditionStore.moveSettings(tempKey, ReserveKeys.pomodoroSwitchKey(configHandlerId));
                tempKey = null;
            }
        }
        onHandlerSaved(editHandler);

        // Saving resets the plan's skipped state for today.
        DailyClickSaver.setPomoSkiped(editHandler, false);
    }
}
