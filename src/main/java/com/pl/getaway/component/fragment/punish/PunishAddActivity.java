/*
 * Provides the screen where a user creates, edits or copies a punish (supervision) task and saves
 * it through PunishHandlerManager. loadData picks the source handler, and bindSituation copies its
 * values into the activity's fields. The picker callbacks and onActivityResult then change those
 * fields, and the refresh methods redraw the matching views. saveSituation runs a one-time
 * short-duration warning, then calls saveHandler, which validates and checks VIP privileges before
 * writing every field into editHandler. It then persists editHandler and moves any settings stored
 * under the draft tag key to the saved task's key. Durations are kept in milliseconds, while the
 * time pickers work in whole seconds.
 */
package com.pl.getaway.component.fragment.punish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseAddBaseSituationHandlerActivity;
import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListActivity;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListGroupActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionGroupActivity;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.util.TimeRangeUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.getaway.view.NewUISwitchTextView;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.MonitorManager;
import app.core.FeatureFlags;
import app.core.AppInfoUtil;
import app.core.BottomSheetHelper;
import app.core.ReserveKeys;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.DialogPunishTypeBinding;
import app.core.Analytics2;
import common.SimpleModeUtil;
import app.core.PunishHandlerManager;
import app.core.SituationHandler;
import app.core.PreferenceUtil;
import app.core.TagCloseConditionStore;
import app.core.TimePickerHelper;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.WheelInputs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen for creating, editing or copying a punish task. position -1 means a new task, and saveInNewSituation
 * saves an existing one as a new task.
 */
public class PunishAddActivity extends BaseAddBaseSituationHandlerActivity<PunishSituationHandler> {
    /**
     * Makes the short-duration warning in saveSituation appear only once, so the next save tap
     * goes straight to saveHandler.
     */
    public boolean shortDurationHintShown = false;

    // 监督黑名单Id
    public long monitorBlackListId = -2L;
    // 监督中的开启条件列表Id
    public long openConditionId2 = -2L;
    /**
     * While false, the id fields below are ignored and the values stored on originHandler are used
     * instead.
     */
    public boolean monitorBlackListSelected = false;
    /**
     * While false, the value on originHandler is used in place of openConditionId2.
     * onActivityResult sets it to true when the selection screen returns RESULT_OK.
     */
    public boolean openConditionSelected = false;
    /**
     * Forced rest length in milliseconds. A value of 0 is valid and is shown as the
     * rest-reminder-only text instead of a duration.
     */
    public long punishMillis;
    /**
     * Continuous-play threshold in milliseconds. Only setIntervalSeconds and bindSituation write
     * it, always as a whole number of seconds times 1000.
     */
    public long intervalMillis;
    /**
     * Accumulated-play threshold in milliseconds. saveSituation warns once when it is 60000 or
     * less.
     */
    public long totalIntervalMillis;
    /**
     * Task priority from 0 to 20, which is the range offered by showPriorityPicker. Any value
     * above 0 needs the punish_job_priority privilege at save time.
     */
    public int priority;
    /**
     * 0 means continuous play only, 1 means accumulated play only, and 2 means both.
     * refreshPunishTypeUi uses it as an array index, so it must stay within 0..2.
     */
    public int punishMode;
    /**
     * Draft tag key for a task that has no saved id yet. getTagKey creates it lazily, and
     * saveHandler clears it after moving its settings to the real key.
     */
    @Nullable
    public String tempSituationKey;


    // UI控件
    public NewUISwitchTextView monitorBlackListView;
    /**
     * The views from here down are looked up in inflateSettingViews, from the normal or advanced
     * setting layout.
     */
    public NewUISwitchTextView priorityView;
    public NewUISwitchTextView ignoreWhiteListSwitch;
    public NewUISwitchTextView openConditionView2;
    public SwitchTextView punishTypeLayout;
    public TextView punishTypeText;
    public View intervalSettingCard;
    public SwitchTextView intervalTypeLayout;
    public TextView intervalTimeValue;
    public View maxSettingCard;
    public SwitchTextView maxTypeLayout;
    public TextView maxTimeValue;
    public SwitchTextView punishTimeLayout;
    public TextView punishTimeValue;
    public TextView situationDistanceView;

    /**
     * Redraws the three duration labels from the millisecond fields. It returns early while
     * intervalTimeValue has not been looked up yet, so callers such as bindSituation are harmless
     * before the views exist.
     */
    public final void refreshTimeTexts() {
        if (intervalTimeValue == null) return;
        intervalTimeValue.setText(formatDuration(intervalMillis, 1));
        // Punish time 0 shows the rest-reminder text rather than "0", because the picker allows 0
        // for this value only.
        punishTimeValue.setText(punishMillis == 0 ? getString(R.string.punish_add_activity_only_remind_rest) : formatDuration(punishMillis, 0));
        maxTimeValue.setText(formatDuration(totalIntervalMillis, 1));
    }

    /**
     * Rounds millis up to whole seconds with a floor of defaultValue, then turns the result back
     * into milliseconds for TimeUtil.formatElapsed. For example, 1500 ms becomes 2 s and is
     * formatted as 2000 ms.
     */
    public final String formatDuration(long millis, int defaultValue) {
        return TimeUtil.formatElapsed(toSecondsOrMin(millis, defaultValue) * 1000L);
    }

    /**
     * Ceiling division from milliseconds to seconds, clamped to at least min. For example, 1001 ms
     * gives (1001+999)/1000 = 2. Zero or negative input returns min directly, so with min 1 a
     * value of 0 ms reads as 1 second.
     */
    public final int toSecondsOrMin(long millis, int min) {
        if (millis <= 0) return min;
        return Math.max(min, (int) ((millis + 1000L - 1L) / 1000L));
    }

    private void onPunishTypeClick(View view) {
        showPunishTypeDialog();
    }

    private void onIntervalClick(View view) {
        // The continuous-play picker allows 1 to 21600 seconds (6 hours). It opens on the current
        // value rounded up to seconds and reports the choice to setIntervalSeconds.
        TimePickerHelper.showFullDurationPicker(this, getString(R.string.time_setting_duration_title, getString(R.string.time_setting_continuous_play_duration)), toSecondsOrMin(intervalMillis, 1), 1, 21600,
                this::setIntervalSeconds);
    }

    private void onPunishClick(View view) {
        // The forced-rest picker starts at 0 rather than 1, which allows a rest-reminder-only
        // task. Its upper limit is 21600 seconds.
        TimePickerHelper.showFullDurationPicker(this, getString(R.string.time_setting_duration_title, getString(R.string.time_setting_force_rest_duration)), toSecondsOrMin(punishMillis, 0), 0, 21600,
                this::setPunishSeconds);
    }

    private void onTotalClick(View view) {
        // The accumulated-play picker allows up to 43200 seconds (12 hours), twice the limit of
        // the other two pickers.
        TimePickerHelper.showFullDurationPicker(this, getString(R.string.time_setting_duration_title, getString(R.string.time_setting_accumulated_play_duration)), toSecondsOrMin(totalIntervalMillis, 1), 1, 43200,
                this::setTotalSeconds);
    }

    private void setIntervalSeconds(int seconds) {
        // The multiplication uses a long literal, so seconds * 1000 is computed in long arithmetic
        // and cannot overflow int.
        intervalMillis = seconds * 1000L;
        refreshTimeTexts();
    }

    private void setPunishSeconds(int seconds) {
        punishMillis = seconds * 1000L;
        refreshTimeTexts();
    }

    private void setTotalSeconds(int seconds) {
        totalIntervalMillis = seconds * 1000L;
        refreshTimeTexts();
    }

    private void onIgnoreWhiteListClick(View view) {
        // The switch is toggled by hand inside its own click listener, and the new checked state
        // is sent to analytics as a string.
        ignoreWhiteListSwitch.setChecked(!ignoreWhiteListSwitch.isChecked());
        Analytics2.trackEvent("value_ignore_white_list_in_monitor", "" + ignoreWhiteListSwitch.isChecked());
    }

    /**
     * Called as the extra action of the app list dialog in pickMonitorBlackList. In simple mode it
     * shows an explanatory dialog whose negative action opens MonitorBlackListActivity. Otherwise
     * it opens the group selection screen with request code 1262, and onActivityResult handles the
     * result.
     */
    private void showMonitorBlackListHint(long monitorBlackListId) {
        if (SimpleModeUtil.isSimpleMode()) {
            DialogUtil.showSimpleDialogFromActivity(PunishAddActivity.this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getMessage() {
                    return getString(R.string.punish_add_activity_novice_mode_hint);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.go_to_set);
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }

                @Override
                public String getTitle() {
                    return getString(R.string.punish_add_activity_customize_app_supervision_combo);
                }

                @Override
                public void onNegative() {
                    MonitorBlackListActivity.start(PunishAddActivity.this,1, false);
                }
            });
        } else {
            BaseListGroupActivity.launchSelection(PunishAddActivity.this, monitorBlackListId, 1262, MonitorBlackListGroupActivity.class);
        }
    }




    /**
     * The context is cast to Activity to call startActivityForResult, so a non-Activity context
     * throws ClassCastException. Position -1 tells loadData to build a fresh default task.
     */
    public static void start(Context context, int position, int requestCode, boolean saveInNewSituation) {
        Intent intent = new Intent(context, PunishAddActivity.class);
        intent.putExtra("com.pl.getaway.situation.punish.position", position);
        intent.putExtra("save_in_new_situation_flag", saveInNewSituation);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Punish handlers plus the MonitorManager handlers, copied into a new list so the manager's
     * own list is not changed by addAll.
     */
    @Override
    public List<SituationHandler> listSituationHandlers() {
        List<SituationHandler> newList = new ArrayList<>(PunishHandlerManager.getInstance().getHandlersCopy());
        newList.addAll(MonitorManager.getInstance().getHandlers());
        return newList;
    }

    @Override
    public SituationHandler pickStrictestHandler(List<SituationHandler> overlapHandlers) {
        // The first pass finds the highest priority among the overlapping handlers, and the second
        // pass keeps every handler with that priority. For example, priorities [2, 5, 5] give max
        // 5, a two-item list, and the first of those two is returned. Every entry is cast to
        // PunishSituationHandler, and an empty input makes get(0) throw.
        int maxPriority = 0;
        for (SituationHandler situationHandler : overlapHandlers) {
            PunishSituationHandler handler = (PunishSituationHandler) situationHandler;
            if (handler.getPriority() > maxPriority) maxPriority = handler.getPriority();
        }
        List<SituationHandler> maxPriorityList = new ArrayList<>();
        for (SituationHandler situationHandler : overlapHandlers) {
            PunishSituationHandler handler = (PunishSituationHandler) situationHandler;
            if (handler.getPriority() == maxPriority) maxPriorityList.add(situationHandler);
        }
        // The tied top-priority handlers are passed to the manager through a raw-type cast before
        // the first one is returned.
        PunishHandlerManager.getInstance().onHandlersChanged((List) maxPriorityList);
        return maxPriorityList.get(0);
    }

    @NonNull
    @Override
    public PunishSituationHandler createHandler() {
        // Builds a handler purely from the current form fields without storing it or checking any
        // privileges. The start and end strings are joined from ints with no zero padding, so 8:05
        // becomes "8:5".
        PunishSituationHandler handler = PunishHandlerManager.getInstance().createHandler(pomoNameEdit.getText().toString(), holiday, workday, fromEnd, weekDays,
                startHour + ":" + startMinute, endHour + ":" + endMinute, intervalMillis, punishMillis);
        // Maps punishMode onto the two use flags in the same way saveHandler does. An out-of-range
        // mode leaves whatever defaults createHandler set.
        switch (punishMode) {
            case 0:
                handler.setUseIntervalPunishTime(true);
                handler.setUseTotalPunishTime(false);
                break;
            case 1:
                handler.setUseIntervalPunishTime(false);
                handler.setUseTotalPunishTime(true);
                break;
            case 2:
                handler.setUseIntervalPunishTime(true);
                handler.setUseTotalPunishTime(true);
                break;
        }
        handler.setPriority(priority);
        handler.setIntervalMillis(intervalMillis);
        handler.setPunishMillis(punishMillis);
        handler.setTotalIntervalMillis(totalIntervalMillis);
        handler.setIgnoreWhiteList(ignoreWhiteListSwitch.isChecked());
        applyMonitorBlackId(handler);
        applyOpenConditionId(handler);
        return handler;
    }


    @Override
    public String getTitleText() {
        return getString(R.string.punish_add_activity_supervise);
    }

    /**
     * Copies a task's values into the activity fields and redraws the time range, duration labels
     * and span text. A null weekDay array leaves weekDays as an empty list. An empty name shows
     * the no-name placeholder in the label, but the edit box gets the raw empty name.
     */
    public void bindSituation(boolean holiday, boolean workday, boolean fromEnd, WeekDay[] weekDay,
                              String startTime, String endTime, long intervalMillis, long punishMillis, long totalIntervalMillis,
                              String situationName, int priority) {
        if (TextUtils.isEmpty(situationName))
            pomoNameText.setText(R.string.no_name_job);
        else
            pomoNameText.setText(situationName);
        pomoNameEdit.setText(situationName);
        startHour = TimeRangeUtil.getHour(startTime);
        startMinute = TimeRangeUtil.getMinute(startTime);
        endHour = TimeRangeUtil.getHour(endTime);
        endMinute = TimeRangeUtil.getMinute(endTime);
        this.intervalMillis = intervalMillis;
        this.punishMillis = punishMillis;
        this.totalIntervalMillis = totalIntervalMillis;
        this.priority = priority;
        this.holiday = holiday;
        this.workday = workday;
        this.fromEnd = fromEnd;
        // Always replaces weekDays with a fresh list rather than clearing the old one, so a list
        // that saveHandler modified earlier is no longer shared.
        this.weekDays = new ArrayList<>();
        if (weekDay != null)
            this.weekDays.addAll(Arrays.asList(weekDay));
        refreshTimeViews();

        refreshTimeTexts();
        refreshDistanceText();
    }

    public void pickOpenCondition() {
        // Opens the selection screen on the chosen id once the user has picked one, otherwise on
        // originHandler's stored id. The result returns under request code 1261.
        BaseListGroupActivity.launchSelection(this, openConditionSelected ? openConditionId2 : originHandler.getOpenConditionInMonitorListSaverId(), 1261, OpenConditionGroupActivity.class);
    }

    @Override
    public String getTagKey() {
        // A saved task that is being edited uses a key derived from its saver id. New and copied
        // tasks get one draft key per activity instance, and it is reused on every call so
        // settings stay under one key until saveHandler moves them.
        boolean isCreate = position == -1 || saveInNewSituation;
        PunishHandlerSaver saver = editHandler == null ? null : (PunishHandlerSaver) editHandler.getHandlerSaver();
        Long id = saver == null ? null : saver.getId();
        if (!isCreate && id != null) return ReserveKeys.punishSwitchKey(id);
        if (tempSituationKey == null) tempSituationKey = ReserveKeys.newPunishDraftKey();
        return tempSituationKey;
    }

    @Override
    public void loadData() {
        // New task defaults are 15 minutes (900000 ms) for both continuous play and rest, 120
        // minutes (7200000 ms) for accumulated play, and today's weekday only. The task runs from
        // now until eight hours later.
        if (position == -1) {
            originHandler = PunishHandlerManager.getInstance().createHandler("", null, TimeUtil.formatCurrentTime(), "23:59",
                    Long.parseLong("15") * 60 * 1000, Long.parseLong("15") * 60 * 1000);
            TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.addTimes(TimeUtil.formatCurrentTime(), "08:00");
            // If now plus 08:00 crosses midnight, the end is clamped to 23:59. For example, a
            // start of 20:30 would wrap, so the end becomes 23:59, while a start of 09:00 keeps
            // the computed end time.
            if (timeSpan.wrapsDay) {
                bindSituation(false, false, false, new WeekDay[]{WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()]}, TimeUtil.formatCurrentTime(), "23:59",
                        Long.parseLong("15") * 60 * 1000, Long.parseLong("15") * 60 * 1000,
                        Long.parseLong("120") * 60 * 1000, "", 0);
            } else {
                bindSituation(false, false, false, new WeekDay[]{WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()]}, TimeUtil.formatCurrentTime(), timeSpan.formatTime(),
                        Long.parseLong("15") * 60 * 1000, Long.parseLong("15") * 60 * 1000,
                        Long.parseLong("120") * 60 * 1000, "", 0);
            }
        } else {
            // A stale position beyond the manager's list closes the screen with an error toast. It
            // returns before editHandler is assigned.
            if (position >= PunishHandlerManager.getInstance().getHandlerList().size()) {
                finish();
                ToastUtil.showLongToast(getString(R.string.punish_add_activity_data_error_please_retry));
                return;
            }
            originHandler = PunishHandlerManager.getInstance().getHandlerList().get(position);
            // An empty weekday list, or one holding the WeekDay.NULL marker that saveHandler
            // stores for "no weekdays", is bound as null. That gives the form an empty weekDays
            // list.
            if (CollectionUtils.isEmpty(originHandler.getWeekDay()) || originHandler.getWeekDay().contains(WeekDay.NULL))
                bindSituation(originHandler.isHoliday(), originHandler.isWorkday(), originHandler.isFromEnd(), null,
                        originHandler.getStart(), originHandler.getEnd(), originHandler.getIntervalMillis(), originHandler.getPunishMillis(), originHandler.getTotalIntervalMillis(), originHandler.getName(), originHandler.getPriority());
            else
                bindSituation(originHandler.isHoliday(), originHandler.isWorkday(), originHandler.isFromEnd(), originHandler.getWeekDay().toArray(new WeekDay[1]),
                        originHandler.getStart(), originHandler.getEnd(), originHandler.getIntervalMillis(), originHandler.getPunishMillis(), originHandler.getTotalIntervalMillis(), originHandler.getName(), originHandler.getPriority());
        }
        // Copy mode clones the loaded handler and drops its saver, so saving creates a separate
        // stored task and leaves the original untouched. In every other case the form edits the
        // manager's own object.
        if (saveInNewSituation && position != -1) {
            editHandler = originHandler.clone();
            editHandler.setHandlerSaver(null);
        } else
            editHandler = originHandler;
        // Derives punishMode from the use flags on editHandler. Both flags give 2, accumulated
        // only gives 1, and any other combination, including neither flag, gives 0.
        if (editHandler.isUseTotalPunishTime() && editHandler.isUseIntervalPunishTime()) {
            punishMode = 2;
        } else if (editHandler.isUseTotalPunishTime()) {
            punishMode = 1;
        } else {
            punishMode = 0;
        }
        refreshPunishTypeUi();
        // The ignore-white-list state is read from originHandler. In copy mode editHandler is a
        // clone of it, so the value is the same.
        ignoreWhiteListSwitch.setChecked(originHandler.isIgnoreWhiteList());
    }

    public final void pickMonitorBlackList() {
        // An id of -1 skips the app preview and opens the group selection screen directly with
        // request code 1262.
        long blackId = monitorBlackListSelected ? monitorBlackListId : originHandler.getMonitorBlackListSaverId();
        if (blackId == -1) {
            BaseListGroupActivity.launchSelection(PunishAddActivity.this, blackId, 1262, MonitorBlackListGroupActivity.class);
            return;
        }
        MonitorBlackListSaver monitorBlackListSaver = MonitorBlackListSaver.loadMonitorBlackList(blackId);
        List<String> packageList = monitorBlackListSaver.convertToList();
        List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettingList = monitorBlackListSaver.convertToAdvancedSetting();
        // 全局屏蔽已开启，忽略列表的高级设置
        boolean vpnFullBlock = VPNGlobalSettingCard.isVpnSwitchOn() && VPNGlobalSettingCard.isFullBlockEnabled();
        // When VPN global full blocking is on, the preview keeps every package. Otherwise a
        // package is dropped from the preview when its advanced setting has every flag false and
        // every numeric limit negative (openCondition at most 0). Null settings are skipped and
        // left in the list.
        if (!vpnFullBlock && !CollectionUtils.isEmpty(advancedSettingList)) {
            for (MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting : advancedSettingList) {
                if (advancedBlackSetting == null)
                    continue;
                if (!advancedBlackSetting.whiteList && !advancedBlackSetting.whiteListRecoverTime && !advancedBlackSetting.forbiden
                        && advancedBlackSetting.secondsInARow < 0 && advancedBlackSetting.thisMonitorUsageMin < 0
                        && !advancedBlackSetting.doNotCostMonitorTime && advancedBlackSetting.thisMonitorStartTimes < 0
                        && advancedBlackSetting.allDayUsageMinIncludeNonWhite < 0 && advancedBlackSetting.allDayUsageMin < 0
                        && advancedBlackSetting.todayStartTimes < 0 && advancedBlackSetting.effect_in_vpn == false
                        && advancedBlackSetting.effect_in_vpn_white_list_forbidden_connect == false
                        && advancedBlackSetting.effect_in_filter_notice == false
                        && advancedBlackSetting.effect_in_filter_notice_white_list_forbidden_connect == false
                        && advancedBlackSetting.openCondition <= 0) {
                    packageList.remove(advancedBlackSetting.packageName);
                }
            }
        }
        // The first element of the pair from getWhitelistAppInfos is used as the dialog's app
        // list. The flag passed next is whether blackId is at most 1.
        List appInfoList = (List) AppInfoUtil.getWhitelistAppInfos(packageList, false, true).first;
        showAppListDialog(appInfoList, blackId <= 1, getString(R.string.punish_add_activity_app_supervision_combo_setting),
                VipDialogHelper.VipFunction.punish_app_monitor_item_unlimite,
                () -> showMonitorBlackListHint(blackId));
    }



    @Override
    public boolean isMultiSelectEnabled() {
        // This screen works with a single task, so multi-select is turned off for the base
        // activity.
        return false;
    }

    @Override
    public void inflateSettingViews() {
        // Both layouts are inflated with no parent; the base activity decides where they are
        // attached. The advanced setting views and the normal setting views come from their own
        // layouts, so each findViewById must target the right one.
        normalSettingView = LayoutInflater.from(this).inflate(R.layout.include_punish_add_situation_normal_setting, null, false);
        advanceSettingView = LayoutInflater.from(this).inflate(R.layout.include_punish_add_situation_advance_setting, null, false);
        priorityView = advanceSettingView.findViewById(R.id.select_priority);
        monitorBlackListView = advanceSettingView.findViewById(R.id.select_monitor_black_list);
        ignoreWhiteListSwitch = advanceSettingView.findViewById(R.id.ignore_white_list_in_monitor);
        punishTypeLayout = normalSettingView.findViewById(R.id.punish_type_layout);
        punishTypeText = normalSettingView.findViewById(R.id.punish_type);
        intervalSettingCard = normalSettingView.findViewById(R.id.interval_setting_card);
        intervalTypeLayout = normalSettingView.findViewById(R.id.interval_type_layout);
        maxSettingCard = normalSettingView.findViewById(R.id.max_setting_card);
        maxTypeLayout = normalSettingView.findViewById(R.id.max_type_layout);
        punishTimeLayout = normalSettingView.findViewById(R.id.punish_time_layout);
        intervalTimeValue = normalSettingView.findViewById(R.id.interval_time_value);
        punishTimeValue = normalSettingView.findViewById(R.id.punish_time_value);
        maxTimeValue = normalSettingView.findViewById(R.id.max_time_value);

        punishTypeLayout.setOnClickListener(this::onPunishTypeClick);
        intervalTypeLayout.setOnClickListener(this::onIntervalClick);
        punishTimeLayout.setOnClickListener(this::onPunishClick);
        maxTypeLayout.setOnClickListener(this::onTotalClick);

        monitorBlackListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMonitorBlackList();
            }
        });
        priorityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The priority picker opens only through runIfCanModify, so the base activity's
                // modification gate also applies to it.
                runIfCanModify(PunishAddActivity.this::showPriorityPicker);
            }
        });
        ignoreWhiteListSwitch.setOnClickListener(this::onIgnoreWhiteListClick);
        // situationDistanceView is looked up last. refreshDistanceText dereferences it without a
        // null check, so that method must run only after this one.
        situationDistanceView = normalSettingView.findViewById(R.id.situation_distance);
    }


    /**
     * The open-condition row appears only when the stored preference flag is true. When it is
     * hidden, no click listener is attached and its text is never refreshed here.
     */
    public void initOpenConditionView(View advanceSettingView) {
        openConditionView2 = advanceSettingView.findViewById(R.id.select_punish_open_condition_in_monitor);
        if (!PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_monitor_screen_on", false)) {
            openConditionView2.setVisibility(View.GONE);
        } else {
            refreshOpenConditionInMonitorText();
            openConditionView2.setVisibility(View.VISIBLE);
            openConditionView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runIfCanModify(PunishAddActivity.this::pickOpenCondition);
                }
            });
        }
    }

    @Override
    public String getSubtitle() {
        return getString(R.string.punish_add_hint);
    }


    /**
     * Writes the chosen blacklist id when one was picked in this session, otherwise the id already
     * on originHandler. A null handler is ignored.
     */
    public void applyMonitorBlackId(PunishSituationHandler handler) {
        if (monitorBlackListSelected && handler != null)
            handler.setMonitorBlackId(monitorBlackListId);
        else
            if (handler != null)
            handler.setMonitorBlackId(originHandler.getMonitorBlackId());
    }

    /**
     * Same rule as applyMonitorBlackId, but for the open-condition id, with openConditionSelected
     * as the switch.
     */
    public void applyOpenConditionId(PunishSituationHandler handler) {
        if (openConditionSelected && handler != null)
            handler.setOpenConditionMonitorId(openConditionId2);
        else
            if ( handler != null)
            handler.setOpenConditionMonitorId(originHandler.getOpenConditionMonitorId());
    }


    /**
     * Saves the form. The steps run in this order: an empty weekDay list gets the WeekDay.NULL
     * marker added to the caller's list, then validation, then the privilege checks. Only after
     * those does it copy the form into editHandler, store it and move draft settings.
     */
    public boolean saveHandler(int position, boolean holiday, boolean workday, boolean fromEnd, List<WeekDay> weekDay,
                               int startHour, int startMinute, int endHour, int endMinute,
                               long intervalTime, long punishTime, long totalIntervalMillis, int priority, String situationName, int handlerPunishMode, boolean ignoreWhiteListOnMonitor) {
        // Mutates the list that was passed in, which is the activity's weekDays field when called
        // from saveSituation.
        if (CollectionUtils.isEmpty(weekDay))
            weekDay.add(WeekDay.NULL);
        // Returns false on invalid input before editHandler changes, so a rejected form leaves the
        // loaded task untouched.
        PunishSituationHandler handler = buildHandlerFromForm();
        if (handler.isInvalid()) {
            ToastUtil.showToast(R.string.snackbar_invalide);
            return false;
        }
        if (position == -1 || saveInNewSituation) {
            // For a new or copied task, editHandler is replaced before the privilege checks. A
            // failed check therefore leaves editHandler pointing at the unsaved form handler.
            // When editing, the fields below are written straight into the existing handler
            // object.
            this.editHandler = handler;
        }
        // The privilege result is fetched once and reused below for both the priority check and
        // the mode 2 check.
        boolean punishPrivilege = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_job_priority);
        if (priority > 0 && !punishPrivilege) {
            VipDialogHelper.showPurchaseDialog(PunishAddActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_job_priority);
            return false;
        }
        // The three-task limit applies only to copies. It counts the tasks already in the manager,
        // so with three stored tasks, copying without vip_job_unlimited shows the purchase dialog.
        if (saveInNewSituation && CollectionUtils.size(PunishHandlerManager.getInstance().getHandlersCopy()) >= 3
                && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_job_unlimited)) {
            VipDialogHelper.showPurchaseDialog(PunishAddActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.vip_job_unlimited);
            return false;
        }
        // Mode 2 is gated on the punishPrivilege value fetched above, and returning false there
        // stops the save before any field is written.
        switch (handlerPunishMode) {
            case 0: // 连续游玩
                this.editHandler.setUseIntervalPunishTime(true);
                this.editHandler.setUseTotalPunishTime(false);
                break;
            case 1: // 累计游玩
                this.editHandler.setUseIntervalPunishTime(false);
                this.editHandler.setUseTotalPunishTime(true);
                break;
            case 2: // 同时监督连续游玩+累计游玩
                if (!punishPrivilege) {
                    VipDialogHelper.showPurchaseDialog(PunishAddActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_job_monitor_together);
                    return false;
                }
                this.editHandler.setUseIntervalPunishTime(true);
                this.editHandler.setUseTotalPunishTime(true);
                break;
        }
        this.editHandler.setPriority(priority);
        this.editHandler.setHoliday(holiday);
        this.editHandler.setWorkday(workday);
        this.editHandler.setFromEnd(fromEnd);
        this.editHandler.setWeekDay(weekDay);
        this.editHandler.setStart(startHour + ":" + startMinute);
        this.editHandler.setEnd(endHour + ":" + endMinute);
        // isUsing comes from the base activity and is copied onto the handler together with the
        // form values.
        this.editHandler.setIsUsing(isUsing);
        this.editHandler.setName(situationName);
        this.editHandler.setIntervalMillis(intervalTime);
        this.editHandler.setPunishMillis(punishTime);
        this.editHandler.setTotalIntervalMillis(totalIntervalMillis);
        this.editHandler.setIgnoreWhiteList(ignoreWhiteListOnMonitor);
        // The base activity's apply calls copy the rest of the shared form sections (uninstall,
        // open condition, white list, type, strictness, VPN, notice filter) onto the same handler.
        // The two local id setters run last.
        this.applyPageUninstallToHandler(editHandler);
        this.applyOpenConditionToHandler(editHandler);
        this.applyPunishWhiteToHandler(editHandler);
        this.applyPunishTypeToHandler(editHandler);
        this.applyPunishStrickToHandler(editHandler);
        this.applyVpnToHandler(editHandler);
        this.applyFilterNoticeToHandler(editHandler);
        applyMonitorBlackId(editHandler);
        applyOpenConditionId(editHandler);
        // New and copied handlers are removed and then added, while an edited handler is only
        // added. saveHandler on the manager then persists whichever handler was written.
        if (position == -1 || saveInNewSituation) {
            PunishHandlerManager.getInstance().removeHandler(editHandler);
            PunishHandlerManager.getInstance().addHandler(editHandler);
        } else {
            PunishHandlerManager.getInstance().addHandler(editHandler);
        }
        PunishHandlerManager.getInstance().saveHandler(editHandler);
        // Moving the draft tag settings needs the saver id that the persist step above produces.
        // If there is still no id, the draft key is kept for a later attempt.
        if ((position == -1 || saveInNewSituation) && tempSituationKey != null) {
            PunishHandlerSaver saver = editHandler == null ? null : (PunishHandlerSaver) editHandler.getHandlerSaver();
            Long saverId = saver == null ? null : saver.getId();
            if (saverId != null) {
                TagCloseConditionStore.moveSettings(tempSituationKey, ReserveKeys.punishSwitchKey(saverId));
                tempSituationKey = null;
            }
        }
        onHandlerSaved(editHandler);
        return true;
    }

    @Override
    public void saveSituation() {
        // A threshold of 60000 ms or less triggers a one-time warning dialog and ends this
        // attempt. The user must tap save again, and because the flag is now set, the second tap
        // goes straight to saveHandler.
        if (totalIntervalMillis <= 60000L && !shortDurationHintShown) {
            shortDurationHintShown = true;
            DialogUtil.showSimpleDialogFromActivity(PunishAddActivity.this, new DialogUtil.EmptyDialogCallback(){
                @Override
                public String getMessage() {
                    return getString(R.string.punish_add_short_usage_time_hint);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.punish_add_activity_change_to_3_minutes);
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.pomodoro_i_know);
                }

                @Override
                public String getTitle() {
                    return getString(R.string.punish_add_activity_play_time_too_short);
                }

                @Override
                public void onNegative() {
                    // This callback sets the accumulated threshold to 180000 ms (3 minutes) and
                    // refreshes the labels. The task is not saved until the user taps save again.
                    totalIntervalMillis = 180000L;
                    refreshTimeTexts();
                }
            });
            return;
        }
        if (saveHandler(position, holiday, workday, fromEnd, weekDays,
                startHour, startMinute, endHour, endMinute,
                intervalMillis, punishMillis, totalIntervalMillis, priority, pomoNameEdit.getText().toString(), punishMode, ignoreWhiteListSwitch.isChecked())) {
            // After a successful save, the reserve-setting job is scheduled and one learning-guide
            // key is completed. The continuous key is checked first, so a mode 2 task completes
            // only the continuous key.
            PunishHandlerSaver handlerSaver = (PunishHandlerSaver) editHandler.getHandlerSaver();
            editHandler.scheduleOneTimeJobReserveSetting();
            if (editHandler.isUseIntervalPunishTime()){
                LearnToUseGuide.completeCanGetKey("learn_to_use_punish_task_continuous");
            }else if (editHandler.isUseTotalPunishTime()){
                LearnToUseGuide.completeCanGetKey("learn_to_use_punish_task_total");
            }
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    public final void showPunishTypeDialog() {
        // onShow preselects the radio button for the current mode. onConfirm maps the checked
        // button back to 0, 1 or 2, and anything other than the first two buttons counts as mode
        // 2.
        DialogPunishTypeBinding binding = DialogPunishTypeBinding.inflate(getLayoutInflater());
        BottomSheetHelper.show(binding.getRoot(), new BottomSheetHelper.ConfirmCallback() {
            @Override
            public void onShow(BottomSheetDialog dialog, View content) {
                switch (punishMode) {
                    case 0:
                        binding.continuousRadio.setChecked(true);
                        break;
                    case 1:
                        binding.cumulativeRadio.setChecked(true);
                        break;
                    case 2:
                        binding.simultaneousRadio.setChecked(true);
                        break;
                }
                binding.hintView.setOnClickListener(v -> showHintGuide(v));
            }

            @Override
            public boolean onConfirm() {
                int mode;
                if (binding.radioGroup.getCheckedRadioButtonId() == binding.continuousRadio.getId()) {
                    mode = 0;
                } else if (binding.radioGroup.getCheckedRadioButtonId() == binding.cumulativeRadio.getId()) {
                    mode = 1;
                } else {
                    mode = 2;
                }
                // Choosing both modes without the punish_job_monitor_together privilege opens the
                // purchase dialog and returns false, leaving punishMode unchanged.
                if (mode == 2 && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_job_monitor_together)) {
                    VipDialogHelper.showPurchaseDialog(PunishAddActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_job_monitor_together);
                    return false;
                }
                punishMode = mode;
                refreshPunishTypeUi();
                return true;
            }

            private void showHintGuide(View v) {
                GuideUtil.showGuideDialogWithTitle(PunishAddActivity.this, getString(R.string.punish_type), getString(R.string.punish_type_hint));
            }
        });
    }

    public final void showPriorityPicker() {
        ArrayList<String> priorityList = new ArrayList<>(120);
        // The list has 21 entries, "P 0" through "P 20", so a wheel position equals the priority
        // value and can be assigned directly on confirm.
        for (int i = 0; i <= 20; i++) {
            priorityList.add("P " + i);
        }
        WheelViewDialogUtil.showWheelListWithHint(PunishAddActivity.this, priorityList, priority,
                getString(R.string.punish_add_activity_task_priority),
                getString(R.string.punish_add_activity_priority_hint),
                WheelInputs.createRange(0, 20, integer -> integer), new WheelViewDialogUtil.WheelSelectCallback() {
                    @Override
                    public void onWheelScrolled(int position, String text) {

                    }

                    @Override
                    public void onWheelSelected(int position, String text) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onWheelConfirmed(int position, String selected) {
                        // The new priority is kept even when the purchase dialog is shown. The
                        // label then gets the expired suffix, and saveHandler refuses to save
                        // until the privilege exists.
                        priority = position;
                        refreshPriorityText();
                        if (priority > 0 && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_job_priority)) {
                            VipDialogHelper.showPurchaseDialog(PunishAddActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_job_priority);
                        }
                        LearnToUseGuide.completeCanGetKey("learn_to_use_punish_priority");
                    }
                });
    }

    public final void refreshMonitorBlackListText() {
        // Uses the id picked in this session if there is one, otherwise the handler's stored id.
        // An id of -1 is labelled with the all-apps text, and any other id shows the list name in
        // parentheses or a no-name text.
        long blackId = monitorBlackListSelected ? monitorBlackListId : originHandler.getMonitorBlackListSaverId();
        String blackName = MonitorBlackListSaver.loadMonitorBlackList(blackId).getName();
        String content = "";
        if (blackId == -1)
            content += getString(R.string.all_app_normal_monitor);
        else {
            if (!TextUtils.isEmpty(blackName))
                content += "(" + blackName + ")";
            else
                content += getString(R.string.punish_add_no_name);
            // Every id except 1 gets the VIP-expired suffix when the bind_app_monitor privilege is
            // missing.
            if (blackId != 1 && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_job_bind_app_monitor))
                content += getString(R.string.punish_add_vip_expired);
        }
        monitorBlackListView.setTitleAndDesc(getString(R.string.punish_add_activity_app_supervision_combo_setting), content);
        // The row's visibility depends only on the enableStatistics flag, whatever the list
        // content is.
        if (FeatureFlags.enableStatistics) {
            monitorBlackListView.setVisibility(View.VISIBLE);
        } else {
            monitorBlackListView.setVisibility(View.GONE);
        }
    }

    public final void refreshOpenConditionInMonitorText() {
        // Uses the same selected-or-stored rule as the blacklist text, with the default-setting
        // prefix added only while nothing has been picked in this session. Any id of 0 or less
        // shows the no-open-condition text.
        long blackId = openConditionSelected ? openConditionId2 : originHandler.getOpenConditionInMonitorListSaverId();
        String blackName = OpenConditionListSaver.loadOpenConditionListSaver(blackId).getName();
        String content = "";
        if (!openConditionSelected && originHandler.isUsingSelectedDefaultOpenConditionInMonitorList())
            content += getString(R.string.punish_add_default_setting);
        if (blackId <= 0)
            content += getString(R.string.punish_add_no_open_condition);
        else {
            if (!TextUtils.isEmpty(blackName))
                content += "(" + blackName + ")";
            else
                content += getString(R.string.punish_add_no_name_open_condition);
            if (blackId != -1 && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_open_condition))
                content += getString(R.string.punish_add_vip_expired);
        }
        openConditionView2.setTitleAndDesc(getString(R.string.open_condition_in_monitor_job_title), content);
    }

    /**
     * Shows "P n" and adds the member-expired suffix when n is above 0 and the priority privilege
     * is missing.
     */
    public final void refreshPriorityText() {
        String content = "P " + priority;
        if (priority > 0 && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_job_priority))
            content += getString(R.string.punish_add_activity_member_expired);
        priorityView.setTitleAndDesc(getString(R.string.punish_add_activity_task_priority), content);
    }

    public final void refreshPunishTypeUi() {
        String[] labels = new String[]{
                getString(R.string.punish_add_activity_continuous_play),
                getString(R.string.punish_add_activity_cumulative_play),
                getString(R.string.punish_add_activity_simultaneous_supervision)
        };
        // punishMode indexes the three labels directly, so any value outside 0..2 throws. The
        // switch then shows the continuous card for modes 0 and 2 and the accumulated card for
        // modes 1 and 2.
        punishTypeText.setText(labels[punishMode]);
        switch (punishMode) {
            case 0:
                intervalSettingCard.setVisibility(View.VISIBLE);
                maxSettingCard.setVisibility(View.GONE);
                break;
            case 1:
                intervalSettingCard.setVisibility(View.GONE);
                maxSettingCard.setVisibility(View.VISIBLE);
                break;
            case 2:
                intervalSettingCard.setVisibility(View.VISIBLE);
                maxSettingCard.setVisibility(View.VISIBLE);
                break;
        }
        // The labels are refreshed after the card visibility changes so both cards always show the
        // current values.
        refreshTimeTexts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list screens return their choice under the extra selected_saver_create_id. A missing
        // extra gives -1. Marking the field as selected makes the refresh and apply methods use
        // the new id instead of originHandler's.
        if (requestCode == 1262 && resultCode == RESULT_OK) {
            monitorBlackListSelected = true;
            monitorBlackListId = data.getLongExtra("selected_saver_create_id", -1);
            refreshMonitorBlackListText();
            LearnToUseGuide.completeCanGetKey("learn_to_use_punish_black_list");
        } else if (requestCode == 1261 && resultCode == RESULT_OK) {
            openConditionSelected = true;
            openConditionId2 = data.getLongExtra("selected_saver_create_id", -1);
            refreshOpenConditionInMonitorText();
        }
        // super runs after the local handling, so the base activity also sees these request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Requires advanceSettingView from inflateSettingViews to already exist. The
        // open-condition view is set up here rather than there.
        initOpenConditionView(advanceSettingView);
        refreshMonitorBlackListText();
        refreshPriorityText();
    }

    @Override
    public void refreshDistanceText() {
        // Computes end minus start. A span that does not wrap past midnight is shown inclusively
        // in minutes, so 08:00 to 09:30 gives 90 + 1 = 91 minutes. A wrapping span shows the
        // invalid-setting text in the highlight color.
        TimeRangeUtil.TimeSpan distance = TimeRangeUtil.subtractTime(endHour + ":" + endMinute, startHour + ":" + startMinute);
        if (!distance.wrapsDay) {
            String formattedTimeDiff = TimeUtil.formatMinuteLabel(distance.hour * 60 + distance.minute + 1);
            situationDistanceView.setText(getString(R.string.punish_add_continue_time, formattedTimeDiff));
            situationDistanceView.setTextColor(getResources().getColor(R.color.new_ui_setting_text_light_grey));
        } else {
            situationDistanceView.setText(R.string.detail_set_invalide);
            situationDistanceView.setTextColor(getResources().getColor(R.color.new_ui_setting_text_import));
        }
    }
}
