/*
 * Form screen for creating, editing or copying a sleep task (SleepSituationHandler) on top of a
 * shared add-situation activity. loadData fills the form from a new default handler or from the
 * stored handler at position, and picks editHandler as that handler or as a clone with no saver.
 * On save, the form becomes a handler, which is checked against the reserve-time setting, the
 * free-version task limit and whether it would take effect right now. Each check can show a dialog
 * instead of saving. A successful save copies the form and the extra settings onto editHandler,
 * stores it through SleepSituationManager, moves draft tag settings to the record's key, and
 * finishes with RESULT_OK.
 */
package com.pl.getaway.component.fragment.sleeping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseAddBaseSituationHandlerActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.MonitorManager;
import app.core.ReserveKeys;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.AlarmHelper;
import app.core.PunishHandlerManager;
import app.core.SituationHandler;
import app.core.SituationUtil;
import app.core.SleepSituationManager;
import app.core.PreferenceUtil;
import app.core.TagCloseConditionStore;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SleepAddActivity extends BaseAddBaseSituationHandlerActivity<SleepSituationHandler> {
    public TextView distanceView;
    /**
     * Draft tag key for a task that has no stored id yet. getTagKey creates it lazily, and
     * applyHandlerFields clears it once its settings have moved to the saved task's key.
     */
    public String defaultName;

    /**
     * A position of -1 means a new task. The context must be an Activity because of the cast, and
     * the argument named resultCode is passed as the request code.
     */
    public static void startForResult(Context context, int position, int resultCode, boolean inNewSituation){
        Intent intent = new Intent(context, SleepAddActivity.class);
        intent.putExtra("com.pl.getaway.situation.punish.position", position);
        intent.putExtra("save_in_new_situation_flag", inNewSituation);
        ((Activity) context).startActivityForResult(intent, resultCode);
    }

    @Override
    public SituationHandler pickStrictestHandler(List<SituationHandler> conflictHandler) {
        // The caller's list is sorted in place and its first element is returned. An empty list
        // throws IndexOutOfBoundsException.
        SleepSituationManager.getInstance().sortByStrict(conflictHandler);
        return conflictHandler.get(0);
    }

    @Override
    public void saveSituation() {
        // An empty weekday selection is stored as the NULL marker, which loadData turns back into
        // "no weekdays" when it reads the task.
        if (CollectionUtils.isEmpty(this.weekDays)) {
            this.weekDays.add(WeekDay.NULL);
        }
        boolean use = isUsing;
        SleepSituationHandler sleepHandler = buildHandlerFromForm();
        // Saving only goes ahead here when every check passes. Otherwise a dialog opened by the
        // checks may save later through saveFromDialog.
        boolean canUse = checkConflicts(position, use, sleepHandler);
        if (canUse) {
            saveSituation(position, use, sleepHandler);
        }
    }

    @Override
    public List<SituationHandler> listSituationHandlers() {
        // A new list combines copies of the sleep handlers with all punish and monitor handlers,
        // so the caller can change it freely.
        List<SituationHandler> sleepSituationHandlers = new ArrayList<>(SleepSituationManager.getInstance().getHandlersCopy());
        sleepSituationHandlers.addAll(PunishHandlerManager.getInstance().getHandlersCopy());
        sleepSituationHandlers.addAll(MonitorManager.getInstance().getAllHandlers());
        return sleepSituationHandlers;
    }

    @Override
    public String getTagKey() {
        // Example: position 3 without save-as-new is an edit, and the key comes from the stored
        // id. Position -1, a copy, or a handler with no id yet gets the reusable draft key.
        boolean isEditMode = position != -1 && !saveInNewSituation;
        SleepHandlerSaver sleepHandlerSaver = editHandler == null ? null : (SleepHandlerSaver) editHandler.getHandlerSaver();
        Long situationId = sleepHandlerSaver == null ? null : sleepHandlerSaver.getId();
        if (!isEditMode || situationId == null) {
            if (defaultName == null)
                defaultName = ReserveKeys.newSleepDraftKey();
            return defaultName;
        } else {
            return ReserveKeys.sleepSwitchKey(situationId);
        }
    }

    @Override
    public String getSubtitle() {
        return getString(R.string.sleep_add_hint);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.sleep_add_activity_sleep_title);
    }

    @Override
    public String getQueryWord() {
        return getString(R.string.query_word_sleep);
    }

    @Override
    public void loadData() {
        // A new task starts one hour from now, lasts eight hours and covers today, counting from
        // the end. Example: at 22:15 the form shows 23:15 to 07:15 today. At 23:30 the hour wraps
        // past midnight, so the task instead covers tomorrow from 0:00 to 06:00.
        if (position == -1) {
            originHandler = SleepSituationManager.getInstance().createHandler("", null, "00:00", "00:00");
            TimeRangeUtil.TimeSpan addTime = TimeRangeUtil.addTimes(TimeUtil.formatCurrentTime(), "01:00");
            if (addTime.wrapsDay) {
                // Taking "% 7" wraps the last weekday index back to the first.
                WeekDay weekDay = WeekDay.values()[(TimeUtil.getCurrentWeekDayIndex() + 1) % 7];
                setFormFields(false, false, true, new WeekDay[]{weekDay}, "0:00", TimeRangeUtil.addTimes("0:00", "06:00").formatTime(), "");
            } else {
                WeekDay weekDay = WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()];
                setFormFields(false, false, true, new WeekDay[]{weekDay}, addTime.formatTime(), TimeRangeUtil.addTimes(addTime.formatTime(), "08:00").formatTime(), "");
            }
        } else {
            originHandler = SleepSituationManager.getInstance().getHandlerList().get(position);
            SleepSituationHandler situationHandler = originHandler;
            // The NULL marker is passed on as a null array, which setFormFields turns into an
            // empty selection.
            if (situationHandler.getWeekDay().contains(WeekDay.NULL)) {   //没有星期几
                setFormFields(situationHandler.isHoliday(), situationHandler.isWorkday(), situationHandler.isFromEnd(), null, situationHandler.getStart(), situationHandler.getEnd(), situationHandler.getName());
            } else {
                setFormFields(situationHandler.isHoliday(), situationHandler.isWorkday(), situationHandler.isFromEnd(), situationHandler.getWeekDay().toArray(new WeekDay[0]), situationHandler.getStart(), situationHandler.getEnd(), situationHandler.getName());
            }
        }
        // Save-as-new clones the stored handler and drops its saver, so saving creates a new
        // record. Otherwise editHandler is the stored handler itself and edits change it in
        // place.
        if(saveInNewSituation && position != -1){ // 拷贝一份，不改动之前存储的
            editHandler = originHandler.clone();
            editHandler.setHandlerSaver(null);
        }else {
            editHandler = originHandler;
        }
    }

    @Override
    public void inflateSettingViews() {
        // Both parts are inflated without a parent. refreshDistanceText writes to distanceView, so
        // this must run before setFormFields is called.
        View rule_blue_part = LayoutInflater.from(this).inflate(R.layout.include_sleep_add_situation_normal_setting, null, false);
        View reserve_rule_grey_part = LayoutInflater.from(this).inflate(R.layout.include_sleep_add_situaion_advance_setting, null, false);
        normalSettingView = rule_blue_part;
        advanceSettingView = reserve_rule_grey_part;
        distanceView = normalSettingView.findViewById(R.id.situation_distance);
    }

    /**
     * Returns true only when saving may go ahead right away. The checks run in order: the
     * reserve-setting overlap, then the VIP limit for copies, then whether the task would act
     * right now. The first one that fails stops the rest and may leave a dialog open.
     */
    public boolean checkConflicts(int position, boolean use, SleepSituationHandler handler) {
        boolean anyConflicts = checkReverseConflict(position, use, handler);
        if (anyConflicts) {
            return false;
        }
        // 免费版本，不能保存两个。
        if (saveInNewSituation) {
            List<SleepSituationHandler> sleepSituationHandlers = SleepSituationManager.getInstance().getHandlersCopy();
            // Checked only when saveInNewSituation is set. With two or more sleep tasks and no unlimited
            // unlock, the VIP dialog replaces saving.
            if (CollectionUtils.size(sleepSituationHandlers) >= 2 && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_job_unlimited)) {
                VipDialogHelper.showPurchaseDialog(this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.vip_job_unlimited);
                return false;
            }
        }

        // Example: a task covering the current time that is switched on, or whose stored version
        // was in use, goes through showSaveDialog. There the user chooses between using it now and
        // using it later.
        boolean conflict = handler.canHandleNow() && (use || originHandler.isIsusing());
        if (conflict) {
            showSaveDialog(handler, position, false);
            // 总之先让解决冲突
            return false;
        }
        return true;
    }

    /**
     * Builds a temporary handler from the reserve-setting preferences and tests it for overlap
     * with the form's handler. If no reserve start is stored, there is nothing to compare and the
     * result is false.
     */
    public final boolean checkReverseConflict(int position, boolean use, SleepSituationHandler handler) {
        final String reverseStart = PreferenceUtil.getString("both_tag_reverse_setting_start", "");
        if (!TextUtils.isEmpty(reverseStart)) {
            final String reverseEnd = PreferenceUtil.getString("both_tag_reverse_setting_end", "");
            String daysWeekString = PreferenceUtil.getString("both_tag_reverse_setting_weekday", "");
            List<WeekDay> weekDays = null;
            if (!TextUtils.isEmpty(daysWeekString))
                try {
                    // Unparsable weekday JSON is only logged. It falls through to the all-week
                    // default below, just like an absent value.
                    weekDays = JSON.parseArray(daysWeekString, WeekDay.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            final boolean holiday = PreferenceUtil.getBoolean("both_tag_reverse_setting_holiday", false);
            final boolean workday = PreferenceUtil.getBoolean("both_tag_reverse_setting_workday", false);
            // The preference stores "cycle from start", so its negation is passed as the "from
            // end" flag.
            final boolean cycleFromEnd = !PreferenceUtil.getBoolean("both_tag_reverse_setting_cycle_from_start", false);

            if (CollectionUtils.isEmpty(weekDays)) {
                weekDays = new ArrayList<>();
                weekDays.add(WeekDay.Sun);
                weekDays.add(WeekDay.Mon);
                weekDays.add(WeekDay.Tues);
                weekDays.add(WeekDay.Wed);
                weekDays.add(WeekDay.Thur);
                weekDays.add(WeekDay.Fri);
                weekDays.add(WeekDay.Sat);
            }

            SleepSituationHandler sleepSituationHandler = SleepSituationManager.getInstance().createFullHandler("", holiday, workday, cycleFromEnd, weekDays, reverseStart, reverseEnd);
            // 检查冲突
            boolean conflict = SituationUtil.isOverlapping(sleepSituationHandler, handler);

            if (conflict) {
                String tempName = getString(R.string.sleep_add_activity_conflict_content);
                if (this.holiday) {
                    tempName += getString(R.string.holiday_in_law);
                } else if (this.workday) {
                    tempName += getString(R.string.workday_in_law);
                } else
                    tempName += CollectionUtils.isEmpty(weekDays) ? getString(R.string.sleep_add_activity_everyday) : WeekDay.getWeekdayDescribe(weekDays);
                // The message is built as the conflict text, a day description, a new line, "start
                // - end" of the reserve setting, and then the hint that the setting can be
                // changed.
                tempName += "\n";
                tempName += reverseStart;
                tempName += " - ";
                tempName += reverseEnd;
                tempName += getString(R.string.sleep_add_can_modify_setting);
                final String message = tempName;
                // The dialog does not block, and this method still returns true, so checkConflicts
                // stops. Saving continues only from onNegative.
                DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return getString(R.string.sleep_add_activity_still_save);
                    }

                    @Override
                    public String getNegativeText() {
                        return SleepAddActivity.this.getString(R.string.modified);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.attention_title);
                    }

                    @Override
                    public String getMessage() {
                        return message;
                    }

                    @Override
                    public void onNegative() {
                        // A task that would act now and is switched on still gets the
                        // use-now-or-later choice. Any other task is saved at once without the
                        // later checks.
                        if (handler.canHandleNow() && use) {
                            showSaveDialog(handler, position, false);
                        } else {
                            saveFromDialog(SleepAddActivity.this, position, use, handler);
                        }
                    }
                });
            }

            return conflict;
        }
        return false;
    }

    @Override
    public SleepSituationHandler createHandler() {
        // Start and end are built by joining the hour and minute fields with a colon.
        // refreshDistanceText builds its strings the same way.
        return SleepSituationManager.getInstance().createFullHandler(
                nameEdit.getText().toString(), this.holiday, this.workday, this.fromEnd,
                this.weekDays, startHour + ":" + startMinute,
                endHour + ":" + endMinute);
    }

    public final void saveSituation(int position, boolean use, SleepSituationHandler situationHandler) {
        applyHandlerFields(position, use, situationHandler);
        SleepHandlerSaver handlerSaver = (SleepHandlerSaver) editHandler.getHandlerSaver();
        SleepSituationHandler sleepSituationHandler = editHandler;
        // The one-time reserve job is scheduled on editHandler, which applyHandlerFields has just
        // stored.
        sleepSituationHandler.scheduleOneTimeJobReserveSetting();

        LearnToUseGuide.completeCanGetKey("learn_to_use_sleep_task");
        // The second guide key is only completed for a holiday task that counts from the end.
        if (sleepSituationHandler.isHoliday() && sleepSituationHandler.isFromEnd()) {
            LearnToUseGuide.completeCanGetKey("learn_to_use_set_job_cycle_with_end");
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public final void applyHandlerFields(int position, boolean use, SleepSituationHandler situationHandler) {
        // For a new task or a copy, the form-built handler becomes editHandler, so the setters
        // below copy it onto itself. For an edit, the fields go onto the stored handler and its
        // saver is kept.
        if (position == -1 || saveInNewSituation) {
            editHandler = situationHandler;
        }
        editHandler.setHoliday(situationHandler.isHoliday());
        editHandler.setWorkday(situationHandler.isWorkday());
        editHandler.setFromEnd(situationHandler.isFromEnd());
        editHandler.setWeekDay(situationHandler.getWeekDay());
        editHandler.setStart(situationHandler.getStart());
        editHandler.setEnd(situationHandler.getEnd());
        editHandler.setName(situationHandler.getName());
        editHandler.setIsUsing(use);
        applyOpenConditionToHandler(editHandler);
        applyPageUninstallToHandler(editHandler);
        applyPunishWhiteToHandler(editHandler);
        applyPunishTypeToHandler(editHandler);
        applyPunishStrickToHandler(editHandler);
        applyVpnToHandler(editHandler);
        applyFilterNoticeToHandler(editHandler);


        // New and copied handlers are added to the manager's list before they are saved. Edits are
        // only saved again.
        if (position == -1 || saveInNewSituation) {
            SleepSituationManager.getInstance().addHandler(editHandler);
            SleepSituationManager.getInstance().saveHandler(editHandler);
        } else {
            SleepSituationManager.getInstance().saveHandler(editHandler);
        }

        // Draft settings move to the real switch key only once the saved handler has an id.
        // Clearing defaultName makes the move happen once, and a handler still without an id keeps
        // its draft key.
        if ((position == -1 || saveInNewSituation) && defaultName != null) {
            Long from_clone_id = null;
            SleepHandlerSaver sleepHandlerSaver = editHandler == null ? null : (SleepHandlerSaver) editHandler.getHandlerSaver();
            from_clone_id = sleepHandlerSaver == null ? null : sleepHandlerSaver.getId();
            if (from_clone_id != null) {
                TagCloseConditionStore.moveSettings(defaultName, ReserveKeys.sleepSwitchKey(from_clone_id));
                // 移动完毕后，就不要了
                defaultName = null;
            }
        }

        // After the base hook runs, the task's skip flag is cleared, so the changed task is not
        // treated as skipped.
        onHandlerSaved(editHandler);

        // 保存后清除跳过标记
        DailyClickSaver.setSleepSkiped(editHandler, false);
    }

    /**
     * A null weekday array gives an empty selection. An empty name shows the placeholder title,
     * while the edit box gets the empty name as is. The time and duration views are refreshed from
     * the new fields.
     */
    public void setFormFields(boolean holiday, boolean workday, boolean fromEnd, WeekDay[] weekDays, String start, String end, String name) {
        if (TextUtils.isEmpty(name)) {
            nameTitleView.setText(R.string.no_name_job);
        } else {
            nameTitleView.setText(name);
        }
        nameEdit.setText(name);
        startHour = TimeRangeUtil.getHour(start);
        startMinute = TimeRangeUtil.getMinute(start);
        endHour = TimeRangeUtil.getHour(end);
        endMinute = TimeRangeUtil.getMinute(end);
        this.holiday = holiday;
        this.workday = workday;
        this.fromEnd = fromEnd;
        this.weekDays = new ArrayList<>();
        if (weekDays != null)
            this.weekDays.addAll(Arrays.asList(weekDays));

        refreshTimeViews();
        refreshDistanceText();
    }

    public void showSaveDialog(SleepSituationHandler situationHandler, final int position, final boolean use) {
        // 冲突检查
        if (PomodoroAddActivity.checkSituationConflicts(this, getAwayAidl, situationHandler))
            return;

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialog) {
                super.onNegativeActionClicked(dialog);
            }

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper dialog) {
                super.onNeutralActionClicked(dialog);
                // "Use later" saves the task switched off, "use now" saves it switched on, and the
                // negative button only closes the dialog.
                saveWithUsing(false);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                super.onPositiveActionClicked(dialog);
                saveWithUsing(true);
            }

            void saveWithUsing(boolean using) {
                saveFromDialog(SleepAddActivity.this, position, using, situationHandler);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.message(getString(R.string.detail_set_handle_now_msg)).title(getString(R.string.detail_set_handle_now_title)).positiveAction(getString(R.string.use_now)).negativeAction(getString(R.string.modified));
        // && binds tighter than ||, so a new task (position -1) always gets "use later" when
        // use is false.
        boolean canUseLater = DelaySettingUtil.checkModify(null) && !AlarmHelper.isTagBlocked(getCloseConditionTargetKey()) || this.position == -1;
        // "Use later" is offered only when use is false, which is what every call in this class
        // passes.
        if (!use && canUseLater) {
            builder.neutralAction(getString(R.string.use_later));
        }
        DialogFragmentHelper.newInstance(builder).show(getSupportFragmentManager(), null);
    }

    /**
     * Calls the three-argument saveSituation directly, which skips checkConflicts.
     */
    public static void saveFromDialog(SleepAddActivity activity, int position, boolean using, SleepSituationHandler situationHandler) {
        activity.saveSituation(position, using, situationHandler);
    }

    @Override
    public void refreshDistanceText() {
        String startTime = startHour + ":" + startMinute;
        String endTime = endHour + ":" + endMinute;
        TimeRangeUtil.TimeSpan start = TimeRangeUtil.parseTimeSpan(startTime);
        // An unparsable start time leaves the previous text unchanged.
        if (!start.valid) {
            return;
        }
        // An empty selection gets the NULL marker here, which also changes the form state that
        // saveSituation later reads.
        if (CollectionUtils.isEmpty(this.weekDays)) {
            if (this.weekDays == null) {
                this.weekDays = new ArrayList<>();
            }
            this.weekDays.add(WeekDay.NULL);
        }
        TimeRangeUtil.TimeSpan time = TimeRangeUtil.subtractTime(endTime, startTime);
        // The shown duration is one minute longer than the difference. Example: a difference of 1
        // hour 30 minutes gives 60 + 30 + 1 = 91 minutes.
        int minutes = time.hour * 60 + time.minute + 1;
        String duration = TimeUtil.formatMinuteLabel(minutes);
        distanceView.setText(SleepSituationHandler.countDistanceDesc(this.workday, this.holiday, this.fromEnd, this.weekDays, startTime, endTime) + getString(R.string.sleep_add_activity_duration_prefix) + duration);
    }

}
