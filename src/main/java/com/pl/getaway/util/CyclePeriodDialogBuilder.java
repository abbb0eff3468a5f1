package com.pl.getaway.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.CyclePeriodSelector;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.sweepselect.SweepSelect;

import app.core.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog choosing a cycle (once, every day, workdays, holidays or chosen weekdays) and whether a
 * new period starts it again; the choice goes to the listener on confirm. It is the quick form
 * of the cycle dialog of CyclePeriodSelector, with the start choice shown at once.
 */
public class CyclePeriodDialogBuilder extends SimpleDialog.Builder {
    private static final WeekDay[] EVERY_DAY = {WeekDay.Sun, WeekDay.Mon, WeekDay.Tues, WeekDay.Wed, WeekDay.Thur, WeekDay.Fri, WeekDay.Sat};

    private final boolean holiday;
    private final boolean workday;
    private final List<WeekDay> weekDays;
    private final BaseActivity activity;
    private final CyclePeriodSelector.OnCyclePeriodChangeListener listener;
    private final boolean startFromStart;
    private RadioButton onceButton;
    private RadioButton everydayButton;
    private RadioButton workdayButton;
    private RadioButton holidayButton;
    private RadioButton weekdayButton;
    private RadioButton startFromStartButton;
    private boolean[] selectedWeeks;

    public CyclePeriodDialogBuilder(boolean holiday, boolean workday, List<WeekDay> weekDays, BaseActivity activity,
                                    CyclePeriodSelector.OnCyclePeriodChangeListener listener, boolean startFromStart) {
        super(R.style.SimpleDialogLight);
        this.holiday = holiday;
        this.workday = workday;
        this.weekDays = weekDays;
        this.activity = activity;
        this.listener = listener;
        this.startFromStart = startFromStart;
    }

    @Override
    protected void onBuildDone(Dialog dialog) {
        super.onBuildDone(dialog);
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View content = dialog.getContentView();
        if (content instanceof ViewGroup && content.findViewById(R.id.cycle_type_group) == null) {
            LayoutInflater.from(activity).inflate(R.layout.dialog_cycle_period_selector, (ViewGroup) content, true);
        }
        onceButton = dialog.findViewById(R.id.cycle_type_once);
        everydayButton = dialog.findViewById(R.id.cycle_type_everyday);
        workdayButton = dialog.findViewById(R.id.cycle_type_workday);
        holidayButton = dialog.findViewById(R.id.cycle_type_holiday);
        weekdayButton = dialog.findViewById(R.id.cycle_type_weekday);
        SweepSelect weekSelector = dialog.findViewById(R.id.select_week);
        startFromStartButton = dialog.findViewById(R.id.start_from_start);
        RadioButton startFromEndButton = dialog.findViewById(R.id.start_from_end);
        dialog.findViewById(R.id.start_from_simple_layout).setVisibility(View.GONE);
        dialog.findViewById(R.id.start_from_group).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.start_from_title).setVisibility(View.VISIBLE);

        CharSequence[] names = new CharSequence[EVERY_DAY.length];
        for (int i = 0; i < EVERY_DAY.length; i++) {
            names[i] = EVERY_DAY[i].getWeekDayCH();
        }
        weekSelector.setItemStrings(names);
        selectedWeeks = new boolean[EVERY_DAY.length];
        if (weekDays != null) {
            for (WeekDay day : weekDays) {
                if (day != null && day.ordinal() < selectedWeeks.length) {
                    selectedWeeks[day.ordinal()] = true;
                }
            }
        }
        weekSelector.setCurrentSelection(selectedWeeks);
        weekSelector.setOnSelectResultListener(new SweepSelect.OnSelectResultListener() {
            @Override
            public void onSelectResult(boolean[] selections) {
                selectedWeeks = selections;
            }
        });
        weekdayButton.setOnCheckedChangeListener((buttonView, isChecked) -> weekSelector.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        weekSelector.setVisibility(View.GONE);
        if (holiday) {
            holidayButton.setChecked(true);
        } else if (workday) {
            workdayButton.setChecked(true);
        } else if (CollectionUtils.isEmpty(weekDays) || weekDays.contains(WeekDay.NULL)) {
            onceButton.setChecked(true);
        } else if (weekDays.containsAll(Arrays.asList(EVERY_DAY))) {
            everydayButton.setChecked(true);
        } else {
            weekdayButton.setChecked(true);
        }
        if (startFromStart) {
            startFromStartButton.setChecked(true);
        } else {
            startFromEndButton.setChecked(true);
        }
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper fragment) {
        super.onPositiveActionClicked(fragment);
        List<WeekDay> chosen = new ArrayList<>();
        if (onceButton.isChecked()) {
            chosen.add(WeekDay.NULL);
        } else if (everydayButton.isChecked()) {
            chosen.addAll(Arrays.asList(EVERY_DAY));
        } else if (weekdayButton.isChecked()) {
            for (int i = 0; i < selectedWeeks.length; i++) {
                if (selectedWeeks[i]) {
                    chosen.add(EVERY_DAY[i]);
                }
            }
        }
        listener.onCyclePeriodChanged(holidayButton.isChecked(), workdayButton.isChecked(), startFromStartButton.isChecked(), chosen);
    }
}
