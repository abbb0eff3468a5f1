/*
 * A settings card that shows and edits the daily sign-in reminder time kept under the preference
 * key "notice_sign_in_time", where the value "notice_sign_in_time_not_use" means the reminder is
 * off. Clicking the card opens a dialog with an on/off checkbox and hour and minute wheels. The
 * wheel listeners record the chosen time and keep the checkbox label current. The positive button
 * asks the picker for a result, whose listener writes either the formatted time or the off value,
 * rebuilds the settings JSON, redraws the card through refresh and closes the dialog. refresh
 * reads the same key, defaulting to "07:00".
 */
package com.pl.getaway.component.Activity.points;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.HourMinTimePicker;
import com.pl.getaway.view.SimpleDialog;
import com.pl.wheelview.WheelView;

import core.CardSignInNoticeSettingBinding;
import app.core.PreferenceUtil;
import app.core.TimeUtil;

public class SignInNoticeSettingCard extends AbsSettingCard {
    public CardSignInNoticeSettingBinding binding;
    public boolean noticeChecked = false;

    /**
     * Each click on the card's click layout sets noticeChecked and reopens the reminder dialog.
     */
    public View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            noticeChecked = true;
            showNoticeDialog();
        }
    };

    public SignInNoticeSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        binding = CardSignInNoticeSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.clickLayout.setOnClickListener(settingClickListener);
        refresh();
    }

    public final void showNoticeDialog() {
        String time = PreferenceUtil.getString("notice_sign_in_time", "07:00");
        // The stored value is either a time text or the off value; with the off value the picker
        // still starts at 07:00.
        final boolean use = !TextUtils.equals(time, "notice_sign_in_time_not_use");
        if (!use) {
            time = "07:00";
        }
        // Copied to a final local because time is reassigned above, and the anonymous builder
        // below can only capture an effectively final variable.
        final String initialTime = time;

        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            // The hour and minute last reported by the wheels; both start at 0, and onResult saves
            // these fields, not the values passed to it.
            int selectedHour;
            int selectedMinute;

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragmentHelper) {
                // Both buttons go through the picker, so that the result listener set in
                // onBuildDone does the saving or the closing.
                timePicker.notifyResult();
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fragmentHelper) {
                timePicker.notifyCancel();
            }

            HourMinTimePicker timePicker;
            CheckBox noticeCheckBox;

            @Override
            public void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                dialog.contentMargin(0);
                timePicker = (HourMinTimePicker) dialog.findViewById(R.id.timepicker);
                noticeCheckBox = dialog.findViewById(R.id.notice_cb);
                noticeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The wheels are hidden while the reminder is off, since no time is saved
                        // in that case.
                        if (b)
                            timePicker.setVisibility(View.VISIBLE);
                        else
                            timePicker.setVisibility(View.GONE);
                        updateNoticeText();
                    }
                });
                // Set twice so the listener always fires and ends on the stored state
                noticeCheckBox.setChecked(!use);
                noticeCheckBox.setChecked(use);
                ((WheelView) timePicker.findViewById(R.id.from_hour)).setOnSelectListener(new WheelView.OnSelectListener() {
                    @Override
                    public void onSelectEnd(int selectedIndex, String item) {
                        // The wheel's index is stored as the hour as it is; updating on both
                        // onSelecting and onSelectEnd keeps the label current while the wheel
                        // scrolls.
                        selectedHour = selectedIndex;
                        updateNoticeText();
                    }

                    @Override
                    public void onSelecting(int selectedIndex, String item) {
                        selectedHour = selectedIndex;
                        updateNoticeText();
                    }
                });
                ((WheelView) timePicker.findViewById(R.id.from_minute)).setOnSelectListener(new WheelView.OnSelectListener() {
                    @Override
                    public void onSelectEnd(int selectedIndex, String item) {
                        selectedMinute = selectedIndex;
                        updateNoticeText();
                    }

                    @Override
                    public void onSelecting(int selectedIndex, String item) {
                        selectedMinute = selectedIndex;
                        updateNoticeText();
                    }
                });
                timePicker.setOnResultListener(new HourMinTimePicker.OnResultListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResult(int servedHour, int servedMinute) {
                        // An unchecked box saves the off value instead of a time, which refresh
                        // then shows as the do-not-remind text.
                        if (noticeCheckBox.isChecked()) {
                            PreferenceUtil.putString("notice_sign_in_time", TimeUtil.formatHourMinute(selectedHour, selectedMinute));
                        } else {
                            PreferenceUtil.putString("notice_sign_in_time", "notice_sign_in_time_not_use");
                        }
                        // Called after the preference write, so the rebuilt settings JSON includes
                        // the new value.
                        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                        SignInNoticeSettingCard.this.refresh();
                        dialog.dismiss();
                    }
                });

                timePicker.setCurrentDate(initialTime);
            }

            // With the box checked, selectedHour 7 and selectedMinute 30, the label is the
            // notice_sign_in text followed by formatHourMinute(7, 30) in full-width parentheses;
            // when unchecked, only the plain text is shown.
            private void updateNoticeText() {
                noticeCheckBox.setText(SignInNoticeSettingCard.this.context.getString(
                        R.string.notice_sign_in) + (noticeCheckBox.isChecked() ? "（" + TimeUtil.formatHourMinute(selectedHour, selectedMinute) + "）" : ""));
            }
        }.title(context.getString(R.string.sign_in_notice_setting_card_title)).positiveAction(context.getString(R.string.confirm)).negativeAction(context.getString(R.string.cancel));
        // This layout must contain the ids timepicker and notice_cb, with from_hour and
        // from_minute inside the picker, because onBuildDone looks them up.
        builder.contentView(R.layout.dialog_sign_in_notice_time_picker);
        // The card's context must be an AppCompatActivity, since it is cast here.
        DialogUtil.showDialogAsync((AppCompatActivity) context, builder);
    }

    @Override
    public void refresh() {
        String time = PreferenceUtil.getString("notice_sign_in_time", "07:00");
        // A key that was never saved shows "07:00"; otherwise the stored time text is shown as it
        // is.
        if (TextUtils.equals(time, "notice_sign_in_time_not_use"))
            binding.noticeTimeText.setText(R.string.sign_in_notice_setting_card_do_not_remind);
        else
            binding.noticeTimeText.setText(time);
    }

}
