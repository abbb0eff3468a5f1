/*
 * Handles the picker's confirm and cancel. On confirm it stores either the selected time or the
 * no-reminder sentinel, depending on the checkbox, then refreshes the settings JSON and the card
 * before closing the dialog.
 */
package com.pl.getaway.advice.challenge.setting;

import app.core.PreferenceUtil;
import app.core.TimeUtil;

import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.HourMinTimePicker;

public class TimePickerResultListener implements HourMinTimePicker.OnResultListener {
    private final TimePickerDialogBuilder dialogBuilder;
    private final Dialog dialog;

    public TimePickerResultListener(TimePickerDialogBuilder dialogBuilder, Dialog dialog) {
        this.dialogBuilder = dialogBuilder;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int from, int to) {
        if (dialogBuilder.notifyCheckBox.isChecked()) {
            PreferenceUtil.putString("notice_check_yesterday_self_discipline_challenge_time", TimeUtil.formatHourMinute(dialogBuilder.selectedHour, dialogBuilder.selectedMinute));
        } else {
            PreferenceUtil.putString("notice_check_yesterday_self_discipline_challenge_time", "notice_sign_in_time_not_use");
        }
        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
        dialogBuilder.card.refresh();

        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
