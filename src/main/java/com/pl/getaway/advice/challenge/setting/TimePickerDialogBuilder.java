/*
 * Builds the dialog for choosing the check reminder time, pairing a checkbox that turns the
 * reminder on or off with an hour-minute picker. onBuildDone finds both views and wires listener
 * objects that share this builder's public fields. The wheels write selectedHour and
 * selectedMinute, the checkbox toggles the picker's visibility, and the picker's result listener
 * saves the choice. The confirm and cancel buttons forward to the picker, which then calls that
 * result listener.
 */
package com.pl.getaway.advice.challenge.setting;

import android.view.ViewGroup;
import android.widget.CheckBox;

import app.core.TimeUtil;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.HourMinTimePicker;
import com.pl.getaway.view.SimpleDialog;
import com.pl.wheelview.WheelView;

class TimePickerDialogBuilder extends SimpleDialog.Builder{
    final SelfDisciplineChallengeCheckSettingCard card;
    private final boolean doNotRemind;
    private final String initialTime;
    public HourMinTimePicker timePicker;
    public CheckBox notifyCheckBox;
    public int selectedHour, selectedMinute;

    public TimePickerDialogBuilder(SelfDisciplineChallengeCheckSettingCard selfDisciplineChallengeCheckSettingCard, int simpleDialogLight, boolean doNotRemind, String initialTime) {
        super(simpleDialogLight);
        card = selfDisciplineChallengeCheckSettingCard;
        this.doNotRemind = doNotRemind;
        this.initialTime = initialTime;
    }

    /**
     * The label gains the chosen time in full-width brackets only while the box is checked; it is
     * rebuilt on every wheel move and checkbox change.
     */
    public final void updateTitle() {
        notifyCheckBox.setText(card.getCardContext().getString(R.string.notice_check_self_discipline_challenge)
                + (notifyCheckBox.isChecked() ? ("（" + TimeUtil.formatHourMinute(selectedHour, selectedMinute) + "）") : ""));
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper fragmentHelper) {
        timePicker.notifyCancel();
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper fragmentHelper) {
        timePicker.notifyResult();
    }

    @Override
    public void onBuildDone(Dialog helper) {
        helper.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helper.contentMargin(0);
        // timePicker must be found before the checkbox listener is attached, because setting the
        // box below runs that listener, which changes the picker's visibility.
        timePicker = helper.findViewById(R.id.timepicker);
        notifyCheckBox = helper.findViewById(R.id.notice_cb);
        notifyCheckBox.setOnCheckedChangeListener(new VisibilityCheckListener(this));
        // Set twice so the listener always runs with the final state
        notifyCheckBox.setChecked(doNotRemind);
        notifyCheckBox.setChecked(!doNotRemind);

        WheelView from_hour = timePicker.findViewById(R.id.from_hour);
        from_hour.setOnSelectListener(new HourSelectListener(this));
        WheelView from_minute = timePicker.findViewById(R.id.from_minute);
        from_minute.setOnSelectListener(new MinuteSelectListener(this));
        timePicker.setOnResultListener(new TimePickerResultListener(this, helper));
        timePicker.setCurrentDate(initialTime);
    }
}
