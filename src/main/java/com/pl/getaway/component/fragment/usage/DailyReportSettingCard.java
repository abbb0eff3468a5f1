/*
 * Settings card for the daily usage report. It inflates its layout and copies stored preferences
 * (report on/off, statistics start and end time, notice time, weekly start index) into its rows.
 * Its picker dialogs write new values back through PreferenceUtil. The on/off toggle and each
 * confirmed picker (time or weekly index) finish by calling refresh(), which rereads every
 * preference, so the views always mirror what is stored. While attached, the card registers a
 * lifecycle listener with its hosting activity and rereads settings on every resume. The context
 * must be a BaseActivity for attach, detach and the time pickers, and an AppCompatActivity for the
 * weekly picker.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.HourMinTimePicker;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.WheelViewDialogUtil;
import com.pl.wheelview.WheelView;

import app.core.PreferenceUtil;
import app.core.TimeUtil;

public class DailyReportSettingCard extends AbsSettingCard {
    public SwitchTextView noticeSwitch, noticeTimeSwitch, endTimeSwitch, startTimeSwitch, weeklyStartSwitch;
    public TextView noticeTimeText, weeklyStartText, endTimeText, startTimeText;
    public String[] weekNames;
    /**
     * Set to true by the first click on any row and it stays true afterwards. The on/off listener
     * only informs SettingsSaver when it is true, so the setChecked done by refresh() during
     * construction writes the preference but leaves SettingsSaver alone.
     */
    public boolean changed = false;
    /**
     * Cached HH:mm strings reloaded by refresh(). The start and end pickers each read the other's
     * value from here to word their dialog titles.
     */
    public String noticeTime, startTime, endTime;
    /**
     * Index into weekNames for the weekly report start; it must stay within the bounds of the
     * weeks array or refresh() throws.
     */
    public int weekIndex;
    /**
     * Held in a field so that detach can remove the same instance it registered. Only onResume
     * does work: it rereads preferences so values changed while the activity was paused show up.
     */
    public BaseActivity.LifecycleListener activityListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onResume() {
            refresh();
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };

    @Override
    public void onAttachedToWindow() {
        // The listener is registered only while the card is in a window, so refresh() is not
        // driven by an activity the card has left.
        super.onAttachedToWindow();
        ((BaseActivity) context).addLifecycleListener(activityListener);
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(activityListener);
        super.onDetachedFromWindow();
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Set before dispatching, so the checked-change listener sees a user action when the
            // toggle below fires it.
            changed = true;
            switch (viewId) {
                case R.id.dayly_report_start_time:
                    showStartTimePicker();
                    break;
                case R.id.weekly_report_start_time:
                    showWeeklyCyclePicker();
                    break;
                case R.id.dayly_report_notice_time:
                    showNoticeTimePicker();
                    break;
                case R.id.notice_dayly_report:
                    // Flipping the checked state is what persists the new on/off value, through
                    // the listener set in initView; refresh() then rereads it.
                    noticeSwitch.setChecked(!noticeSwitch.isChecked());
                    refresh();
                    break;
                case R.id.dayly_report_end_time:
                    showEndTimePicker();
                    break;
            }
        }
    };

    /**
     * Reloads each setting with its default (report on, window 00:00 to 22:00, notice 22:30, week
     * index 0) and pushes it into the views. The weekly start row is always hidden here, the start
     * and end rows are always shown, and the notice time row shows only while the report is on.
     */
    @Override
    public void refresh() {
        boolean useDailyReport = PreferenceUtil.getBoolean("use_dayly_report", true);
        weekIndex = PreferenceUtil.getInt("both_tag_weekly_report_start_index", 0);
        // When the state differs this can fire the checked-change listener, which writes the same
        // value back to preferences.
        noticeSwitch.setChecked(useDailyReport);
        endTimeSwitch.setVisibility(VISIBLE);
        weeklyStartSwitch.setVisibility(GONE);
        startTimeSwitch.setVisibility(VISIBLE);
        startTime = PreferenceUtil.getString("dayly_report_start_time", "00:00");
        endTime = PreferenceUtil.getString("dayly_report_end_time", "22:00");
        noticeTime = PreferenceUtil.getString("dayly_report_notice_time", "22:30");
        weeklyStartText.setText(weekNames[weekIndex]);
        endTimeText.setText(endTime);
        startTimeText.setText(startTime);
        noticeTimeText.setText(noticeTime);
        noticeTimeSwitch.setVisibility(useDailyReport ? VISIBLE : GONE);
    }

    /**
     * All three constructors run initView, so the card works both when built in code and when
     * inflated from XML.
     */
    public DailyReportSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public DailyReportSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DailyReportSettingCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Order matters here. Views are looked up only after inflation. The checked-change listener is
     * attached before refresh(), so the first load also sets the notice row. weekNames is loaded
     * before refresh() because refresh() indexes into it.
     */
    public void initView(Context context) {
        // Stores the context in the inherited field that the dialogs and lifecycle hooks later
        // cast to an activity.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_daily_report_setting, this);
        noticeSwitch = findViewById(R.id.notice_dayly_report);
        noticeTimeSwitch = findViewById(R.id.dayly_report_notice_time);
        endTimeSwitch = findViewById(R.id.dayly_report_end_time);
        startTimeSwitch = findViewById(R.id.dayly_report_start_time);
        weeklyStartSwitch = findViewById(R.id.weekly_report_start_time);

        weeklyStartText = findViewById(R.id.current_weekly_report_start_time);
        noticeTimeText = findViewById(R.id.current_dayly_report_notice_time);
        endTimeText = findViewById(R.id.current_dayly_report_end_time);
        startTimeText = findViewById(R.id.current_dayly_report_start_time);
        noticeSwitch.setOnClickListener(clickListener);
        startTimeSwitch.setOnClickListener(clickListener);
        noticeTimeSwitch.setOnClickListener(clickListener);
        endTimeSwitch.setOnClickListener(clickListener);
        weeklyStartSwitch.setOnClickListener(clickListener);
        noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persists on every change, including the programmatic ones from refresh();
                // SettingsSaver is updated only after a user click has set changed.
                PreferenceUtil.putBoolean("use_dayly_report", isChecked);
                if (changed) {
                    SettingsSaver.getInstance().setShowUsageInNotice(isChecked);
                }
                noticeTimeSwitch.setVisibility(isChecked ? VISIBLE : GONE);
            }
        });
        weekNames = context.getResources().getStringArray(R.array.weeks);
        refresh();
    }

    /**
     * Single-choice dialog over weekNames, preselected at weekIndex. Confirming stores the chosen
     * index and refreshes; cancelling stores nothing.
     */
    public final void showWeeklyCyclePicker() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onPositiveActionClicked(dialogFragmentHelper);
                PreferenceUtil.putInt("both_tag_weekly_report_start_index", getSelectedIndex());
                DailyReportSettingCard.this.refresh();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.items(weekNames, weekIndex);
        builder.title(context.getString(R.string.daily_report_setting_weekly_cycle));
        builder.positiveAction(context.getString(R.string.confirm));
        builder.negativeAction(context.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Hour and minute wheel seeded with the stored notice time (default 22:30); on confirm it
     * stores the time as formatted by TimeUtil.formatHourMinute.
     */
    public final void showNoticeTimePicker() {
        WheelViewDialogUtil.showHourMinDialog((BaseActivity) context, context.getString(R.string.daily_report_setting_notice_time),
                PreferenceUtil.getString("dayly_report_notice_time", "22:30"), new HourMinTimePicker.OnResultListener() {
                    @Override
                    public void onResult(int hour, int min) {
                        PreferenceUtil.putString("dayly_report_notice_time", TimeUtil.formatHourMinute(hour, min));
                        // 修改提醒时间后重置今天的日报提醒标记
                        DailyClickSaver.setTodayDailyReportNotice(false);
                        refresh();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Edits the start of the statistics window. The end time is parsed once here as the reference
     * for the dialog title, which tells whether the chosen start lies on the same day as the end
     * or on the previous day.
     */
    public final void showStartTimePicker() {
        int intHour = TimeRangeUtil.getHour(endTime);
        int intMinute = TimeRangeUtil.getMinute(endTime);

        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            // Track the wheel positions, taking each wheel index directly as the hour or minute
            // value.
            public int hour;
            public int minute;
            public TextView titleText;
            public HourMinTimePicker timePicker;

            public final void refreshText() {
                // Compares minutes since midnight. With the end at 22:00 (1320), a start of 08:30
                // gives 510 < 1320 and selects the same-day text. A start of 23:00 gives 1380 and
                // selects the previous-day text, and so does a start equal to the end.
                if (hour * 60 + minute < intHour * 60 + intMinute) {
                    titleText.setText(String.format(context.getString(R.string.deal_daily_report_setting_today), hour, minute, intHour, intMinute));
                } else {
                    titleText.setText(String.format(context.getString(R.string.deal_daily_report_setting_yesterday), hour, minute, intHour, intMinute));
                }
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                // The picker comes from the custom content layout and the title view from the
                // dialog itself; if either is missing the calls below throw.
                timePicker = dialog.findViewById(R.id.timepicker);
                titleText = dialog.findViewById(cn.leancloud.R.id.title);
                WheelView hourWheel = timePicker.findViewById(R.id.from_hour);
                // Both onSelecting and onSelected update the field, so the title tracks the wheel
                // while it is still scrolling and not only once it settles.
                hourWheel.setOnSelectListener(new WheelView.WheelSelectListener() {
                    @Override
                    public void onSelected(int index, String data) {
                        hour = index;
                        refreshText();
                    }

                    @Override
                    public void onSelecting(int index, String data) {
                        hour = index;
                        refreshText();
                    }
                });
                WheelView minuteWheel = timePicker.findViewById(R.id.from_minute);
                minuteWheel.setOnSelectListener(new WheelView.WheelSelectListener() {
                    @Override
                    public void onSelected(int index, String data) {
                        minute = index;
                        refreshText();
                    }

                    @Override
                    public void onSelecting(int index, String data) {
                        minute = index;
                        refreshText();
                    }
                });
                timePicker.setOnResultListener(new HourMinTimePicker.OnResultListener() {
                    @Override
                    public void onResult(int selectedHour, int selectedMinute) {
                        // Saves the hour and minute fields kept by the wheel listeners, not the
                        // callback's arguments, then refreshes the card before dismissing the
                        // dialog.
                        PreferenceUtil.putString("dayly_report_start_time", TimeUtil.formatHourMinute(hour, minute));
                        DailyReportSettingCard.this.refresh();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                // Seeds the wheels with the current start time once the listeners are in place.
                timePicker.setCurrentDate(startTime);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                timePicker.notifyResult();
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                timePicker.notifyCancel();
            }
        };
        builder.title(context.getString(R.string.daily_report_setting_start_time_title));
        builder.positiveAction(context.getString(R.string.confirm));
        builder.negativeAction(context.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_daily_report_start_time_picker);
        DialogFragmentHelper.newInstance(builder).show(((BaseActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Counterpart of showStartTimePicker for the end of the window: the start time serves as the
     * reference, and the result is written to dayly_report_end_time.
     */
    public final void showEndTimePicker() {
        int intHour = TimeRangeUtil.getHour(startTime);
        int intMinute = TimeRangeUtil.getMinute(startTime);

        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public int hour;
            public int minute;
            public TextView titleText;
            public HourMinTimePicker timePicker;

            public final void refreshText() {
                // An end at or before the start means the window runs from yesterday into today.
                // With the start at 22:00 (1320), an end of 06:00 (360) picks the
                // yesterday-to-today text and 23:00 (1380) picks today-to-today. For equal times
                // both pickers use the wrap-around wording.
                if (hour * 60 + minute <= intHour * 60 + intMinute) {
                    titleText.setText(String.format(context.getString(R.string.daily_report_setting_statistics_yesterday_to_today), intHour, intMinute, hour, minute));
                } else {
                    titleText.setText(String.format(context.getString(R.string.daily_report_setting_statistics_today_to_today), intHour, intMinute, hour, minute));
                }
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                // Uses the start-time dialog layout, so the same timepicker, from_hour and
                // from_minute ids are looked up.
                timePicker = dialog.findViewById(R.id.timepicker);
                titleText = dialog.findViewById(cn.leancloud.R.id.title);
                WheelView hourWheel = timePicker.findViewById(R.id.from_hour);
                hourWheel.setOnSelectListener(new WheelView.WheelSelectListener() {
                    @Override
                    public void onSelected(int index, String data) {
                        hour = index;
                        refreshText();
                    }

                    @Override
                    public void onSelecting(int index, String data) {
                        hour = index;
                        refreshText();
                    }
                });
                WheelView minuteWheel = timePicker.findViewById(R.id.from_minute);
                minuteWheel.setOnSelectListener(new WheelView.WheelSelectListener() {
                    @Override
                    public void onSelected(int index, String data) {
                        minute = index;
                        refreshText();
                    }

                    @Override
                    public void onSelecting(int index, String data) {
                        minute = index;
                        refreshText();
                    }
                });
                timePicker.setOnResultListener(new HourMinTimePicker.OnResultListener() {
                    @Override
                    public void onResult(int selectedHour, int selectedMinute) {
                        // As in the start picker, the tracked fields are saved rather than the
                        // callback arguments.
                        PreferenceUtil.putString("dayly_report_end_time", TimeUtil.formatHourMinute(hour, minute));
                        DailyReportSettingCard.this.refresh();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });

                // Seeds the wheels with the current end time once the listeners are in place.
                timePicker.setCurrentDate(endTime);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                // Hands off to the picker; the result listener above saves the value and dismisses
                // the dialog.
                timePicker.notifyResult();
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                timePicker.notifyCancel();
            }
        };
        builder.title(context.getString(R.string.daily_report_setting_end_time_title));
        builder.positiveAction(context.getString(R.string.confirm));
        builder.negativeAction(context.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_daily_report_start_time_picker);
        DialogFragmentHelper.newInstance(builder).show(((BaseActivity) context).getSupportFragmentManager(), null);
    }
}
