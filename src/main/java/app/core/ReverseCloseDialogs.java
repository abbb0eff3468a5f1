/*
 * Shows a bottom sheet and a date-time picker through which the user picks when something should
 * close automatically, and passes the chosen moment as text to the caller's predicate. The sheet
 * offers a preset day and time, quick offsets from now, a custom picker and cancel. A preset or
 * quick choice dismisses the sheet only when the predicate returns true. The custom path reopens
 * the picker until a moment later than now is chosen.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.ReverseSettingUtil;
import com.pl.getaway.util.WeekDay;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.sweepselect.SweepSelect;
import com.prolificinteractive.materialcalendarview.CalendarDay;

public final class ReverseCloseDialogs {

    /**
     * A day plus the raw time token that followed the space in the stored text.
     */
    public static class AutoCloseTime {
        @NonNull
        public final CalendarDay day;
        @NonNull
        public final String time;

        public AutoCloseTime(@NonNull CalendarDay day, @NonNull String time) {
            this.day = day;
            this.time = time;
        }
    }

    public static String getAppString(int resId) {
        return GetAwayApplication.getInstance().getString(resId);
    }

    public static String describeDay(CalendarDay day) {
        // Tomorrow is shown as a word. Any other day is shown as its formatted date followed by a
        // weekday name, picked from WeekDay by the index TimeUtil returns.
        if (day.equals(TimeUtil.nextDay(TimeUtil.today()))) {
            return getAppString(R.string.reverse_setting_util_tomorrow);
        }
        return TimeUtil.formatDate(day.getDate().getTime()) + WeekDay.values()[TimeUtil.getWeekDayIndex(day.getDate().getTime())].getWeekDayCH();
    }

    public static boolean testPredicate(String text, Predicate2<String, Boolean> predicate) {
        Boolean test = predicate.apply(text);
        // A null answer from the predicate counts as rejection.
        return test != null && test;
    }

    public static void reopenSetting(BaseActivity activity, AutoCloseTime autoCloseTime, Predicate2<String, Boolean> predicate) {
        showAppointDialog(activity, autoCloseTime, predicate);
    }

    public static String formatDayTime(CalendarDay day, String time) {
        return TimeUtil.formatDay(day) + " " + time;
    }

    public static String formatTimeMillis(long millis) {
        return TimeUtil.formatDate(millis) + " " + TimeUtil.formatInZone(millis);
    }

    public static String dayTimeText(CalendarDay day, String time) {
        return formatDayTime(day, time);
    }

    public static boolean testSetting(String text, Predicate2<String, Boolean> predicate) {
        return testPredicate(text, predicate);
    }

    public static void dismissOnTimeSelected(Predicate2<String, Boolean> predicate, BottomSheetDialog dialog, Long timeFromNow) {
        // The offset is added to the current time in milliseconds, and the sum is formatted as
        // date plus zoned time before it is tested.
        if (testPredicate(formatTimeMillis(TimeUtil.now() + timeFromNow), predicate)) {
            dialog.dismiss();
        }
    }

    public static void onDayClick(CalendarDay day, String time, Predicate2<String, Boolean> predicate, BottomSheetDialog dialog, View view) {
        if (testPredicate(formatDayTime(day, time), predicate)) {
            dialog.dismiss();
        }
    }

    /**
     * The sheet closes before the picker opens; the custom choice is later reported through the
     * picker callback, not here.
     */
    public static void onCustomClick(BottomSheetDialog dialog, BaseActivity baseActivity, AutoCloseTime autoCloseTime, Predicate2<String, Boolean> predicate, View view) {
        dialog.dismiss();
        showAppointDialog(baseActivity, autoCloseTime, predicate);
    }

    public static void onCloseClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    @Nullable
    public static AutoCloseTime parseAutoCloseTime(@Nullable String time) {
        // Needs a date token and a time token separated by a space. For example, "x " contains a
        // space but splits to one token, so the length check below returns null.
        if (TextUtils.isEmpty(time) || !time.contains(" ")) {
            return null;
        }
        String[] split = time.split(" ");
        if (split.length < 2) {
            return null;
        }
        try {
            String date = split[0];
            // One is subtracted from the parsed month to match the zero-based month that
            // CalendarDay.from receives here.
            CalendarDay day = CalendarDay.from(TimeUtil.parseYear(date), TimeUtil.parseMonth(date) - 1, TimeUtil.parseDay(date));
            return new AutoCloseTime(day, split[1]);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static void showReverseDialog(@NonNull BaseActivity baseActivity, @Nullable String defAutoCloseTime, @NonNull Predicate2<String, Boolean> callback) {
        BottomSheetDialog dialog = new BottomSheetDialog(baseActivity) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };
        View contentView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_reverse_enable_setting_bottomsheet, null, false);
        TextView autoOpenTitle = contentView.findViewById(R.id.auto_open_title);
        TextView openTomorrow = contentView.findViewById(R.id.open_tomorrow);
        TextView openDiy = contentView.findViewById(R.id.open_diy);
        TextView justClose = contentView.findViewById(R.id.just_close);
        SweepSelect pomoFastStart = contentView.findViewById(R.id.pomo_fast_start);
        AutoCloseTime autoCloseTime = parseAutoCloseTime(defAutoCloseTime);
        // Without a parsable default, the preset is tomorrow at 00:00.
        final CalendarDay autoDay = autoCloseTime == null ? TimeUtil.nextDay(TimeUtil.today()) : autoCloseTime.day;
        final String autoTime = autoCloseTime == null ? "00:00" : autoCloseTime.time;
        openTomorrow.setText(baseActivity.getString(R.string.close_condition_reserve_auto_close_time, describeDay(autoDay), autoTime));
        autoOpenTitle.setText(R.string.close_condition_click_to_select_auto_close_time);
        openDiy.setText(R.string.close_condition_custom_auto_close_time);
        justClose.setText(R.string.cancel);
        // The sweep selector reports an offset from now; the sheet closes only if the callback
        // accepts the resulting text.
        ReverseSettingUtil.setupSweepSelect(pomoFastStart,baseActivity.getString(R.string.reverse_setting_util_suffix_after), timeBeforeClose -> dismissOnTimeSelected(callback, dialog, timeBeforeClose));
        openTomorrow.setOnClickListener(view -> onDayClick(autoDay, autoTime, callback, dialog, view));
        openDiy.setOnClickListener(view -> onCustomClick(dialog, baseActivity, autoCloseTime, callback, view));
        justClose.setOnClickListener(view -> onCloseClick(dialog, view));
        dialog.setContentView(contentView);
        // The sheet's parent container exists only after setContentView, so this lookup must
        // follow it; expanding on show keeps the whole sheet visible.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dialog.show();
    }

    public static void showAppointDialog(@NonNull final BaseActivity baseActivity, @Nullable AutoCloseTime autoCloseTime, @NonNull final Predicate2<String, Boolean> callback) {
        final CalendarDay date;
        final String time;
        if (autoCloseTime == null) {
            // With no previous choice, the picker starts on tomorrow at the current clock time.
            date = TimeUtil.nextDay(TimeUtil.today());
            time = TimeUtil.formatCurrentTime();
        } else {
            date = autoCloseTime.day;
            time = autoCloseTime.time;
        }
        DialogUtil.showDateTimePickerDialog(baseActivity, date, null, null, time, new DialogUtil.DateNoteCallback() {
            @Override
            public void onDateNoteSelected(CalendarDay date, String time) {
                long selFrom = TimeRangeUtil.toMillisAt(date, time);
                // A moment at or before now is rejected: a toast shows and the picker reopens with
                // the rejected day and time prefilled.
                if (selFrom <= TimeUtil.now()) {
                    ToastUtil.showRes(R.string.reverse_setting_util_appoint_close_time_must_later_than_current);
                    reopenSetting(baseActivity, new AutoCloseTime(date, time), callback);
                } else {
                    // The predicate's answer is not used here, since no sheet remains to dismiss.
                    testSetting(dayTimeText(date, time), callback);
                }
            }
        });
    }
}
