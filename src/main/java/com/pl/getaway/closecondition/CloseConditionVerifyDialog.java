/*
 * Shows the check a user must pass before a protected target's close condition can be turned off,
 * and reports the outcome through a ResultCallback3<Boolean>. verify picks one dialog from the
 * condition's type string after a few shortcut checks, and each show method builds a dialog whose
 * anonymous callback reports true or false. Each callback keeps its own handled flag, so a button
 * click followed by the dismiss event still yields one result. The wait type keeps its start time
 * in TagCloseConditionStore between calls, so one verify starts the timer and a later verify
 * checks it. Several branches report false and then open the close-condition settings page.
 */
package com.pl.getaway.closecondition;

import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.closecondition.CloseConditionRandomPasswordVerifyView;
import com.pl.getaway.view.DialogFragmentHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.StringFormatter;
import app.core.ChecksumUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.SituationStatus;
import app.core.PreferenceUtil;
import app.core.ResultCallback3;
import app.core.PointsManager;
import app.core.TagCloseConditionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class holds no fields; the only state kept between calls is the
 * wait start time in TagCloseConditionStore and the balance in PointsManager.
 */
public class CloseConditionVerifyDialog {

    /**
     * Exposes verify as a CloseConditionGuard.ConfirmRequester through a method reference.
     */
    public static CloseConditionGuard.ConfirmRequester verifier(){
        return CloseConditionVerifyDialog::verify;
    }

    /**
     * Builds the dialog title from a caption and the target's name via
     * StringFormatter.formatTitle; the builder-based dialogs pass its result through
     * Html.fromHtml, so markup in it is rendered there.
     */
    @NonNull
    public static String buildVerifyTitle(@NonNull CharSequence title, @NonNull String targetName) {
        return StringFormatter.formatTitle(title, targetName);
    }

    /**
     * Entry point; result receives true when closing may proceed and false otherwise, either at
     * once or later from a dialog callback. The checks run in a fixed order: service-off shortcut,
     * idle state, reached auto-close date, then the type-specific dialog. The first match returns,
     * so each call reports through at most one path here.
     */
    public static void verify(@NonNull AppCompatActivity activity,
                               @NonNull String targetName,
                               @NonNull SituationStatus closeCondition,
                               @NonNull ResultCallback3<Boolean> result) {
        // 后台守护未运行且未设置禁止修改时，默认通过
        if (!closeCondition.getForbidModifyWhenServiceOff()
                && !PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
            // The preference is read with a default of true, so this shortcut applies only once it
            // has been stored as false and the condition does not forbid changes while the service
            // is off.
            result.onResult(true);
            return;
        }
        if (closeCondition.isStateIdle()) {
            // An idle condition has nothing to verify and passes without a dialog.
            result.onResult(true);
            return;
        }
        // The type is matched by string equality against fixed keys; null or any other value falls
        // through to the final pass-through.
        final String type = closeCondition.getType();

        // 若设置了自动关闭日期，则在日期到达后优先弹“自动关闭”提示
        if (!"date_unlock".equals(type) && isDateReached(closeCondition.getAutoCloseDateTime())) {
            // Runs before the type checks, so once the auto-close date has passed every type
            // except date_unlock gets the auto-close dialog instead of its own; date_unlock is
            // left out because its own dialog already compares against a date.
            showAutoCloseDialog(activity, targetName, closeCondition, result);
            return;
        }
        if ("random_password".equals(type)) {
            showRandomPasswordDialog(activity, targetName, closeCondition, result);
            return;
        }

        if ("preset_password".equals(type)) {
            showPresetPasswordDialog(activity, targetName, closeCondition, result);
            return;
        }
        if ("wait".equals(type)) {
            showWaitDialog(activity, targetName, closeCondition, result);
            return;
        }
        if ("points".equals(type)) {
            showPointsDialog(activity, targetName, closeCondition, result);
            return;
        }
        if ("time_range".equals(type)) {
            showTimeRangeDialog(activity, targetName, closeCondition, result);
            return;
        }
        if ("date_unlock".equals(type)) {
            showDateUnlockDialog(activity, targetName, closeCondition, result);
            return;
        }

        // 未知类型：默认放行
        result.onResult(true);
    }


    /**
     * Splits the input at spaces into a date part and an optional time part. With no time part the
     * millis from TimeUtil.parseDateMillis are returned directly; otherwise the parsed date's
     * calendar day is combined with the time text via TimeRangeUtil.toMillisAt. Empty or null
     * input gives 0.
     */
    public static long parseUnlockTime(String s) {
        if (TextUtils.isEmpty(s)) return 0L;
        String datePart = s;
        String timePart = null;
        if (s.contains(" ")) {
            // Only the first two pieces are used; with a double space the second piece is empty,
            // for example "d  t" splits into "d", "", "t", so timePart is empty and the date alone
            // is returned.
            String[] parts = s.split(" ");
            if (parts.length >= 2) {
                datePart = parts[0];
                timePart = parts[1];
            }
        }
        long dateMillis = TimeUtil.parseDateMillis(datePart);
        if (TextUtils.isEmpty(timePart)) {
            return dateMillis;
        }
        // Going through CalendarDay keeps only the day of the parsed date, and toMillisAt then
        // applies the time text to that day.
        CalendarDay day = CalendarDay.from(new java.util.Date(dateMillis));
        return TimeRangeUtil.toMillisAt(day, timePart);
    }

    /**
     * Empty or null returns false, so a missing date never triggers anything; otherwise the check
     * is inclusive, true from the exact target millisecond on.
     */
    public static boolean isDateReached(@Nullable String dateTime) {
        if (TextUtils.isEmpty(dateTime)) return false;
        long target = parseUnlockTime(dateTime);
        long now = TimeUtil.now();
        return now >= target;
    }


    /**
     * With no unlock date the condition passes at once. unlocked is computed once when the dialog
     * is built, so title, labels, message and reported result all reflect that moment even if the
     * date passes while the dialog stays open.
     */
    public static void showDateUnlockDialog(@NonNull AppCompatActivity activity,
                                            @NonNull String targetName,
                                            @NonNull SituationStatus closeCondition,
                                           @NonNull ResultCallback3<Boolean> result) {
        final String dateUnlock = closeCondition.getDateUnlock();
        if (TextUtils.isEmpty(dateUnlock)) {
            result.onResult(true);
            return;
        }

        final long unlockAt = parseUnlockTime(dateUnlock);
        final boolean unlocked = TimeUtil.now() >= unlockAt;
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
            // Guards every handler so the first event decides the result; a dismiss that follows a
            // button event then reports nothing.
            boolean handled = false;

            @Override
            public String getTitle() {
                return buildVerifyTitle(activity.getString(R.string.close_condition_verify_title), targetName);
            }

            @Override
            public String getNeutralText() {
                return activity.getString(R.string.close_condition_check_close_condition_action);
            }

            @Override
            public String getPositiveText() {
                return unlocked ? activity.getString(R.string.close_condition_unlock_now) : activity.getString(R.string.close_condition_confirm_exit);
            }

            @Override
            public String getNegativeText() {
                return unlocked ? activity.getString(R.string.cancel) : null;
            }

            @Override
            public CharSequence getMessage() {
                if (unlocked) {
                    return activity.getString(R.string.close_condition_date_unlock_verify_msg_in, dateUnlock);
                } else {
                    return activity.getString(R.string.close_condition_date_unlock_verify_msg_out, dateUnlock);
                }
            }

            @Override
            public void onCancel() {
                if (handled) return;
                handled = true;
                result.onResult(false);
                // Reports false before opening settings, so the caller already has its answer when
                // the settings page starts.
                openSettingsAfterDate(activity, targetName, closeCondition, unlockAt);
            }

            @Override
            public void onNeutral() {
                if (handled) return;
                handled = true;
                result.onResult(false);
            }

            @Override
            public void onNegative() {
                if (handled) return;
                handled = true;
                // The only handler here that can report true, and only when the date had been
                // reached when the dialog was built.
                result.onResult(unlocked);
            }

            @Override
            public void onDismiss() {
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
            }
        });
    }

    /**
     * A missing start or end time passes at once. Otherwise the day filters and times go to
     * TimeRangeUtil.computeLimitMinutes together with today's date, weekday and current time, and
     * a return of -1 marks the condition as unlocked now.
     */
    public static void showTimeRangeDialog(@NonNull AppCompatActivity activity,
                                           @NonNull String targetName,
                                           @NonNull SituationStatus closeCondition,
                                           @NonNull ResultCallback3<Boolean> result) {
        final String timeStart = closeCondition.getTimeStart();
        final String timeEnd = closeCondition.getTimeEnd();
        if (TextUtils.isEmpty(timeStart) || TextUtils.isEmpty(timeEnd)) {
            result.onResult(true);
            return;
        }

        int startH = TimeRangeUtil.getHour(timeStart);
        int startM = TimeRangeUtil.getMinute(timeStart);
        int endH = TimeRangeUtil.getHour(timeEnd);
        int endM = TimeRangeUtil.getMinute(timeEnd);
        // A negative hour or minute from TimeRangeUtil is treated as an unreadable time, and the
        // condition passes rather than blocking.
        if (startH < 0 || startM < 0 || endH < 0 || endM < 0) {
            result.onResult(true);
            return;
        }

        boolean isHoliday = closeCondition.getTimeHoliday();
        boolean isWorkday = closeCondition.getTimeWorkday();
        boolean isStartFromStart = closeCondition.getTimeFromStart();
        List<WeekDay> selectedWeekDayList = closeCondition.getTimeWeekDays();
        // A null or empty weekday list is treated as all seven days, so neither the computation
        // nor the description sees an empty list.
        if (selectedWeekDayList == null || selectedWeekDayList.isEmpty()) {
            selectedWeekDayList = new ArrayList<>();
            selectedWeekDayList.add(WeekDay.Sun);
            selectedWeekDayList.add(WeekDay.Mon);
            selectedWeekDayList.add(WeekDay.Tues);
            selectedWeekDayList.add(WeekDay.Wed);
            selectedWeekDayList.add(WeekDay.Thur);
            selectedWeekDayList.add(WeekDay.Fri);
            selectedWeekDayList.add(WeekDay.Sat);
        }

        int canLimitMin = TimeRangeUtil.computeLimitMinutes(
                isHoliday,
                isWorkday,
                isStartFromStart,
                selectedWeekDayList,
                timeStart,
                timeEnd,
                TimeUtil.today(),
                WeekDay.getTodayWeekDay(),
                TimeUtil.formatCurrentTime());
        // Any value other than -1 counts as locked; the value itself is not shown to the user.
        final boolean unlocked = canLimitMin == -1;

        String startFromDesc = isStartFromStart
                ? activity.getString(R.string.start_from_start_short)
                : activity.getString(R.string.start_from_end_short);
        String cycleText;
        // Holiday takes precedence over workday, and both over the weekday list; with both flags
        // false and no saved days, the description comes from the seven-day default.
        if (isHoliday) {
            cycleText = activity.getString(R.string.holiday_in_law);
        } else if (isWorkday) {
            cycleText = activity.getString(R.string.workday_in_law);
        } else {
            cycleText = WeekDay.getWeekdayDescribe(selectedWeekDayList);
        }
        String detailDesc = activity.getString(R.string.close_condition_time_range_cycle_desc, cycleText, startFromDesc);

        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
            boolean handled = false;

            @Override
            public String getTitle() {
                return buildVerifyTitle(activity.getString(R.string.close_condition_verify_title), targetName);
            }

            @Override
            public String getPositiveText() {
                return unlocked ? activity.getString(R.string.close_condition_unlock_now) : activity.getString(R.string.close_condition_confirm_exit);
            }
            @Override
            public String getNeutralText() {
                // Returns null when unlocked, while getNegativeText returns the cancel label only
                // when unlocked, so the labels offered depend on the state fixed at build time.
                return unlocked ? null : activity.getString(R.string.close_condition_check_close_condition_action);
            }

            @Override
            public String getNegativeText() {
                return unlocked ? activity.getString(R.string.cancel) : null;
            }

            @Override
            public CharSequence getMessage() {
                if (unlocked) {
                    return activity.getString(
                            R.string.close_condition_time_range_verify_msg_in_with_cycle,
                            timeStart, timeEnd, detailDesc);
                } else {
                    return activity.getString(
                            R.string.close_condition_time_range_verify_msg_out_with_cycle,
                            timeStart, timeEnd, detailDesc);
                }
            }

            @Override
            public void onNeutral() {
                if (handled) return;
                handled = true;
                result.onResult(false);
            }

            @Override
            public void onCancel() {
                if (handled) return;
                handled = true;
                result.onResult(false);
                // As in the date dialog, the false result is sent before the settings page opens.
                openCloseConditionSettings(activity, targetName);
            }

            @Override
            public void onNegative() {
                if (handled) return;
                handled = true;
                result.onResult(unlocked);
            }

            @Override
            public void onDismiss() {
                if (handled) return;
                handled = true;
                result.onResult(false);
            }
        });
    }

    /**
     * cost and currentPoints are read once for the message; the balance is read again at confirm
     * time, so the shown balance can be out of date while the deduction check is not.
     */
    public static void showPointsDialog(@NonNull AppCompatActivity activity,
                                         @NonNull String targetName,
                                         @NonNull SituationStatus closeCondition,
                                         @NonNull ResultCallback3<Boolean> result) {
        final int cost = closeCondition.getPointsCost();
        final int currentPoints = PointsManager.getPoints();
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {

            boolean handled = false;
            @Override
            public String getTitle() {
                return buildVerifyTitle(activity.getString(R.string.close_condition_points_verify_title), targetName);
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm);
            }
            @Override
            public String getNeutralText() {
                return activity.getString(R.string.close_condition_check_close_condition_action);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public CharSequence getMessage() {
                return activity.getString(R.string.close_condition_points_verify_msg, cost, currentPoints);
            }

            @Override
            public void onCancel() {
                if (handled) {
                    return;
                }
                handled = true;
                result.onResult(false);
                openSettingsAfterPoints(activity, targetName, closeCondition);
            }

            @Override
            public void onNegative() {
                // 扣除前再次检查当前积分
                final int realPoints = PointsManager.getPoints();
                // A cost of zero or below skips both the balance check and the deduction, so such
                // a condition unlocks for free. Example: cost 10 with 7 points shows the toast and
                // returns without reporting; with 12 points the balance drops to 2.
                if (cost > 0 && realPoints < cost) {
                    ToastUtil.show(activity.getString(R.string.no_enough_points));
                    // 保持弹窗打开
                    return;
                }

                if (cost > 0) {
                    // The points are removed before the history entry is saved and before the
                    // result is reported.
                    PointsManager.addPoints(-cost);
                    // 记录积分历史：消费
                    PointsHistorySaver.savePointHistory(cost,
                            37,
                            activity.getString(R.string.unlock_close_condition));
                }
                // handled is set before super.onNegative, so a dismiss raised after it reports
                // nothing further.
                if (!handled) {
                    handled = true;
                    result.onResult(true);
                }
                super.onNegative();
            }

            @Override
            public void onDismiss() {
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
            }
        });
    }

    /**
     * Checks input against a stored MD5 of the preset password; if no hash is stored, the user is
     * told and false is reported without any dialog.
     */
    public static void showPresetPasswordDialog(@NonNull AppCompatActivity activity,
                                                 @NonNull String targetName,
                                                 @NonNull SituationStatus closeCondition,
                                                 @NonNull ResultCallback3<Boolean> result) {
        // 预设二级密码为空：提示并返回未通过
        if (TextUtils.isEmpty(closeCondition.getPresetPasswordMd5())) {
            ToastUtil.show(activity.getString(R.string.close_condition_preset_password_not_set));
            result.onResult(false);
            return;
        }

        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            private EditText passwordInput;
            private TextInputLayout inputLayout;

            // Shared by the confirm and dismiss handlers so only one result reaches the caller.
            boolean handled = false;
            @Override
            public void onNeutralActionClicked(DialogFragmentHelper dialog) {
                // Reports no result itself; it hands the click to the base builder and opens
                // settings, leaving any false result to onDismiss.
                super.onNeutralActionClicked(dialog);
                openCloseConditionSettings(activity, targetName);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                EditText password = passwordInput;
                if (password == null) return;

                // The input is trimmed before hashing, so leading and trailing spaces never count;
                // an empty entry only shows a toast and keeps the dialog open.
                String raw = password.getText() == null ? "" : password.getText().toString().trim();
                if (TextUtils.isEmpty(raw)) {
                    ToastUtil.show(activity.getString(R.string.close_condition_preset_password_empty));
                    return;
                }

                // The trimmed input is hashed and compared with the stored hash via
                // TextUtils.equals; a match is the only path to true here.
                String md5 = ChecksumUtil.md5(raw);
                if (TextUtils.equals(md5, closeCondition.getPresetPasswordMd5())) {
                    if(handled){
                        return;
                    }
                    // handled is set before the base call, so a dismiss triggered during it cannot
                    // report false ahead of the true result that follows.
                    handled = true;
                    super.onPositiveActionClicked(dialog);
                    result.onResult(true);
                } else {
                    // 输入错误：保持弹窗处于输入状态
                    ToastUtil.show(activity.getString(R.string.close_condition_verify_failed));
                }
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                // Widens the dialog to full width and makes it cancelable; a cancel ends in
                // onDismiss, which reports false.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.cancelable(true);

                // Use standard material text field layout from dialog_white_list_group_edit_name
                inputLayout = dialog.findViewById(R.id.white_list_name_layout);
                if (inputLayout != null) {
                    inputLayout.setHint(activity.getString(R.string.close_condition_preset_password_hint));
                }

                // If the view is not found, passwordInput stays null and the confirm handler
                // returns without doing anything.
                passwordInput = (EditText) dialog.findViewById(R.id.white_list_name);
                if (passwordInput != null) {
                    passwordInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                // Any dismissal without a matching password reports false once.
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
                super.onDismiss(dialog);
            }
        };

        builder
                .title(Html.fromHtml(buildVerifyTitle(activity.getString(R.string.close_condition_verify_title), targetName)))
                .contentView(R.layout.dialog_white_list_group_edit_name)
                .positiveAction(activity.getString(R.string.confirm))
                .neutralAction(activity.getString(R.string.close_condition_check_close_condition_action));

        // With auto-dismiss off the dialog stays open after a confirm click, which is what lets a
        // wrong or empty password be retried.
        builder.autoDismiss(false);

        DialogUtil.showDialogAsync(activity, builder);
    }


    /**
     * The comparison itself happens inside CloseConditionRandomPasswordVerifyView; this method
     * configures it from the condition and turns its three callbacks into a single result.
     */
    public static void showRandomPasswordDialog(@NonNull AppCompatActivity activity,
                                                 @NonNull String targetName,
                                                 @NonNull SituationStatus closeCondition,
                                                 @NonNull ResultCallback3<Boolean> result) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            boolean handled = false;
            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.gravity(android.view.Gravity.NO_GRAVITY);
                dialog.cancelable(true);
                // Outside taps are ignored so a stray touch does not end the attempt, while the
                // dialog stays cancelable by other means.
                dialog.canceledOnTouchOutside(false);
                CloseConditionRandomPasswordVerifyView verifyView = dialog.findViewById(R.id.close_condition_verify_view);
                if(verifyView != null){
                    verifyView.setInputOneByOne(closeCondition.getInputOneByOne());
                    verifyView.setPasswordLength(closeCondition.getPasswordLength());
                    // handled is set before dismiss, so the onDismiss that dismiss triggers does
                    // not also report false; a null success counts as failure through
                    // Boolean.TRUE.equals.
                    verifyView.setOnVerifyResult(success -> {
                        if(handled){
                            return;
                        }
                        handled = true;
                        dialog.dismiss();
                        result.onResult(Boolean.TRUE.equals(success));
                    });
                    // Only dismisses; the result then comes from onDismiss, which reports false
                    // unless a verify result was already sent.
                    verifyView.setOnClose(success ->{
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                    });
                    // Reports false and opens settings; handled blocks both a second run and the
                    // false from the later dismiss.
                    verifyView.setOnIncreaseLength(() -> {
                        if(handled){
                            return;
                        }
                        handled = true;
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // 增加随机密码长度：返回未通过并跳到设置页
                        result.onResult(false);
                        openSettingsOnIncrease(activity, targetName, closeCondition);
                    });
                }
            }

            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
                super.onDismiss(dialog);
            }

        };
        builder
                .title(Html.fromHtml(buildVerifyTitle(activity.getString(R.string.close_condition_verify_title), targetName)))
                .contentView(R.layout.view_close_condition_random_password_verify);
        // Auto-dismiss is off so the dialog closes only through the view's callbacks or a cancel.
        builder.autoDismiss(false);

        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * Reached from verify once the auto-close date has passed; a missing date passes directly.
     * true comes only from onNegative, while onNeutral and an unhandled dismiss report false.
     */
    public static void showAutoCloseDialog(@NonNull AppCompatActivity activity,
                                            @NonNull String targetName,
                                            @NonNull SituationStatus closeCondition,
                                            @NonNull ResultCallback3<Boolean> result) {
        final String autoClose = closeCondition.getAutoCloseDateTime();
        if (TextUtils.isEmpty(autoClose)) {
            result.onResult(true);
            return;
        }
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {

            boolean handled = false;
            @Override
            public String getTitle() {
                return buildVerifyTitle(activity.getString(R.string.close_condition_verify_title), targetName);
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.close_condition_unlock_now);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public CharSequence getMessage() {
                return activity.getString(R.string.close_condition_auto_close_verify_msg, autoClose);
            }

            @Override
            public void onNeutral() {
                if (handled) {
                    return;
                }else {
                    handled = true;
                    result.onResult(false);
                }
            }

            @Override
            public void onNegative() {
                if (handled) {
                    return;
                }else{
                    handled = true;
                    result.onResult(true);
                }
            }

            @Override
            public void onDismiss() {
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
            }
        });
    }

    /**
     * Without the stay-on-page flag the persisted timer flow in continueWait is used; with it, the
     * countdown dialog runs on the current page and must be completed there.
     */
    public static void showWaitDialog(@NonNull AppCompatActivity activity,
                                      @NonNull String targetName,
                                      @NonNull SituationStatus closeCondition,
                                      @NonNull ResultCallback3<Boolean> result) {
        final int waitSeconds = clampNonNegative(closeCondition.getWaitSeconds());
        // clampNonNegative turns a negative stored value into 0, so both zero and negative waits
        // pass here.
        if (waitSeconds <= 0) {
            result.onResult(true);
            return;
        }
        final boolean stayOnPage = closeCondition.getWaitNeedStayOnPage();
        if (!stayOnPage) {
            // 不需要停留页面时，使用记录开始时间的等待流程
            continueWait(activity, targetName, closeCondition, waitSeconds, result);
            return;
        }
        // 需要停留页面的等待：在当前页面完成倒计时
        if (!(activity instanceof com.pl.getaway.view.DialogHost)) {
            // 兜底：当前页面无法展示该弹窗时直接放行
            result.onResult(true);
            return;
        }
        // The cast is guaranteed by the instanceof check just above.
        DialogUtil.showFreeModeDialog(
                (com.pl.getaway.view.DialogHost) activity,
                new DialogUtil.IndexDialogCallback() {

                    boolean handled = false;
                    @Override
                    public int getDefaultIndex() {
                        // Passes the wait length in seconds as the dialog's default index.
                        return waitSeconds;
                    }

                    @Override
                    public String getTitle() {
                        return buildVerifyTitle(
                                activity.getString(R.string.close_condition_wait_verify_title,
                                        TimeUtil.formatShortDuration(waitSeconds)), targetName);
                    }

                    @Override
                    public String getPositiveText() {
                        return activity.getString(R.string.confirm);
                    }

                    @Override
                    public String getNegativeText() {
                        return activity.getString(R.string.cancel);
                    }

                    @Override
                    public CharSequence getMessage() {
                        return activity.getString(R.string.close_condition_wait_verify_msg);
                    }

                    @Override
                    public boolean onNeutralClick() {
                        if (handled) {
                            return true;
                        }else {
                            handled = true;
                            result.onResult(false);
                        }
                        // Settings open on every neutral click, even after a result was sent; only
                        // the false result is guarded by handled.
                        openSettingsAfterWait(activity, targetName, closeCondition);
                        return true;
                    }

                    @Override
                    public boolean onPositiveClick() {
                        if (handled) {
                            return true;
                        }else {
                            handled = true;
                            // Only a positive click reports true in this dialog.
                            result.onResult(true);
                            return true;
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (!handled) {
                            handled = true;
                            result.onResult(false);
                        }
                    }

                     @Override
                     public String getNeutralText() {
                         return activity.getString(R.string.close_condition_check_close_condition_action);
                     }

                     @Override
                     public boolean isRequired() {
                         return false;
                     }
                 });
    }

    /**
     * Uses the start time saved under the target name: none saved leads to the dialog that starts
     * the timer, a passed target time offers the unlock, and otherwise the remaining time is
     * shown. Each verify call re-reads the store, so the wait keeps counting between dialogs.
     */
    public static void continueWait(@NonNull AppCompatActivity activity,
                                     @NonNull String targetName,
                                     @NonNull SituationStatus closeCondition,
                                     int waitSeconds,
                                     @NonNull ResultCallback3<Boolean> result) {
        final long startAt = TagCloseConditionStore.getWaitStartedAt(targetName);
        // Zero or negative means no wait is running, either never started or cleared by a finish
        // or cancel.
        if (startAt <= 0) {
            // 第一次触发：等待计时开始
            showWaitStartDialog(activity, targetName, closeCondition, waitSeconds, result);
            return;
        }

        // Multiplying by 1000L does the math in long, so a large waitSeconds cannot overflow int.
        final long targetAt = startAt + waitSeconds * 1000L;
        final long now = TimeUtil.now();
        final long remainMs = targetAt - now;
        // A remainder of exactly 0 already counts as finished.
        if (remainMs <= 0) {
            // 已完成等待：提供“立即解除”入口
            showWaitFinishedDialog(activity, targetName, waitSeconds, result);
            return;
        }

        // Rounds up to whole seconds so the waiting dialog never shows zero before the wait is
        // over: 1500 ms gives 2, 1000 ms gives 1, 1 ms gives 1.
        final int remainSec = (int) ((remainMs + 999) / 1000);
        showWaitingDialog(activity, targetName, waitSeconds, remainSec, result);
    }

    /**
     * Starting the wait does not unlock: onNegative saves the current time as the start and still
     * reports false, so a later verify is needed to pass once the wait has run out.
     */
    public static void showWaitStartDialog(@NonNull AppCompatActivity activity,
                                            @NonNull String targetName,
                                            @NonNull SituationStatus closeCondition,
                                            int waitSeconds,
                                            @NonNull ResultCallback3<Boolean> result) {
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {

            boolean handled = false;
            @Override
            public String getTitle() {
                return buildVerifyTitle(activity.getString(R.string.close_condition_wait_verify_title,
                        TimeUtil.formatShortDuration(waitSeconds)), targetName);
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.close_condition_wait_start);
            }
            @Override
            public String getNeutralText() {
                return activity.getString(R.string.close_condition_check_close_condition_action);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public CharSequence getMessage() {
                return activity.getString(R.string.close_condition_wait_verify_start_msg);
            }

            @Override
            public void onCancel() {
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
                // Settings open on every cancel, outside the handled guard.
                openSettingsAfterWait(activity, targetName, closeCondition);
            }

            @Override
            public void onNeutral() {
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
            }

            @Override
            public void onNegative() {
                // The start time is written before the result, so a caller reacting to false
                // already finds the timer running.
                TagCloseConditionStore.setWaitStartedAt(targetName, TimeUtil.now());
                ToastUtil.show(activity.getString(R.string.close_condition_wait_started_toast));
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
            }

            @Override
            public void onDismiss() {
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
            }
        });
    }

    /**
     * Reached once the wait has fully elapsed; the only path to true is onNegative, which also
     * clears the saved start time so the next verify begins a new wait.
     */
    public static void showWaitFinishedDialog(@NonNull AppCompatActivity activity,
                                               @NonNull String targetName,
                                               int waitSeconds,
                                               @NonNull ResultCallback3<Boolean> result) {
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {

            boolean handled = false;
            @Override
            public String getTitle() {
                return buildVerifyTitle(activity.getString(R.string.close_condition_wait_verify_title,
                        TimeUtil.formatShortDuration(waitSeconds)), targetName);
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.close_condition_unlock_now);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public void onNeutral() {
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
            }

            @Override
            public void onNegative() {
                // The start time is cleared even when handled is already true.
                TagCloseConditionStore.clearWaitStartedAt(targetName);
                if (!handled) {
                    handled = true;
                    result.onResult(true);
                }
            }

            @Override
            public CharSequence getMessage() {
                return activity.getString(R.string.close_condition_wait_verify_finished_msg);
            }

            @Override
            public void onDismiss() {
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
            }
        });
    }

    /**
     * Shown while the wait is still running; remainSeconds is fixed when the dialog is built and
     * does not count down.
     */
    public static void showWaitingDialog(@NonNull AppCompatActivity activity,
                                          @NonNull String targetName,
                                          int waitSeconds,
                                          int remainSeconds,
                                          @NonNull ResultCallback3<Boolean> result) {
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {

            boolean handled = false;
            @Override
            public String getTitle() {
                return buildVerifyTitle(activity.getString(R.string.close_condition_wait_verify_title,
                        TimeUtil.formatShortDuration(waitSeconds)), targetName);
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.close_condition_wait_cancel);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public CharSequence getMessage() {
                return activity.getString(R.string.close_condition_wait_verify_waiting_msg,
                        TimeUtil.formatShortDuration(remainSeconds));
            }

            @Override
            public void onNeutral() {
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
            }

            @Override
            public void onNegative() {
                // 取消等待：清除计时
                TagCloseConditionStore.clearWaitStartedAt(targetName);
                ToastUtil.show(activity.getString(R.string.close_condition_wait_canceled_toast));
                // With the start time gone the next verify begins again at showWaitStartDialog;
                // the result stays false either way.
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
            }

            @Override
            public void onDismiss() {
                if (!handled) {
                    handled = true;
                    result.onResult(false);
                }
            }
        });
    }

    /**
     * Maps zero and negative values to 0 and leaves positives unchanged: -5 gives 0, 0 gives 0, 7
     * gives 7.
     */
    public static int clampNonNegative(int v) {
        if (v <= 0) return 0;
        return v;
    }

    /**
     * 打开关闭条件设置页。
     */
    public static void openCloseConditionSettings(@NonNull AppCompatActivity activity, @NonNull String targetName) {
        // Every settings opener in this class ends here, passing only the activity and target
        // name.
        CloseConditionSettingActivity.launchStrengthenOnly(activity, targetName);
    }

    // 以下方法均转到关闭条件设置页
    public static void openSettingsOnIncrease(@NonNull AppCompatActivity activity, @NonNull String targetName, @NonNull SituationStatus closeCondition) {
        openCloseConditionSettings(activity, targetName);
    }

    public static void openSettingsAfterPoints(@NonNull AppCompatActivity activity, @NonNull String targetName, @NonNull SituationStatus closeCondition) {
        openCloseConditionSettings(activity, targetName);
    }

    public static void openSettingsAfterDate(@NonNull AppCompatActivity activity, @NonNull String targetName, @NonNull SituationStatus closeCondition, long unlockAt) {
        openCloseConditionSettings(activity, targetName);
    }

    public static void openSettingsAfterWait(@NonNull AppCompatActivity activity, @NonNull String targetName, @NonNull SituationStatus closeCondition) {
        openCloseConditionSettings(activity, targetName);
    }
}
