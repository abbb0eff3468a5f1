/*
 * Edits one time of day, start_millis_of_one_day, which is stored as milliseconds after midnight
 * and defaults to 3:00. initView inflates the layout, wires the row to the picker and calls
 * refresh. The picker opens an hour-minute dialog seeded from the formatted stored time. On a
 * result it computes the new millisecond value, checks the VIP privilege, warns if the time is
 * noon or later, saves it and refreshes the label.
 */
package com.pl.getaway.advice.analysis.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.HourMinTimePicker;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.PreferenceUtil;
import app.core.VipManager;
import core.PlayDoctorSleepSettingBinding;
import app.core.TimeUtil;
import app.core.ToastUtil;

public class PlayDoctorSleepSettingCard extends AbsSettingCard {
    /**
     * Inflated once in initView; refresh writes the formatted time into it.
     */
    public PlayDoctorSleepSettingBinding binding;

    /**
     * The context is saved before anything else because the picker casts it to BaseActivity.
     */
    public final void initView(Context context) {
        this.context = context;
        binding = PlayDoctorSleepSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.startMillisOfOneDay.setOnClickListener(this::showStartMillisPicker);
        refresh();
    }


    private void showStartMillisPicker(View view) {
        // The default of 3 h is 10,800,000 ms after midnight.
        long START_MILLIS_OF_ONE_DAY = PreferenceUtil.getLong("start_millis_of_one_day", 3 * 60 * 60 * 1000);
        long hour = START_MILLIS_OF_ONE_DAY / (60 * 60 * 1000);
        long rest = START_MILLIS_OF_ONE_DAY - hour * (60 * 60 * 1000);
        long min = rest / (60 * 1000);
        rest -= min * (60 * 1000);
        long sec = rest / (1000);
        // This dialog gets its starting point as the text from TimeUtil.formatTime, the same
        // formatter refresh uses for the label, not as separate hour and minute numbers.
        WheelViewDialogUtil.showHourMinDialog((BaseActivity) PlayDoctorSleepSettingCard.this.context,
                PlayDoctorSleepSettingCard.this.context.getString(R.string.start_millis_of_one_day),
                TimeUtil.formatTime(START_MILLIS_OF_ONE_DAY), new HourMinTimePicker.OnResultListener() {
                    @Override
                    public void onResult(int hour, int min) {
                        // Computed before the privilege check but only stored after it passes;
                        // 23:30 gives (82,800 + 1,800) * 1000 = 84,600,000.
                        long millis = (hour * 60 * 60 + min * 60) * 1000L;
                        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_play_doctor_select)) {
                            VipDialogHelper.showPurchaseDialog((BaseActivity) PlayDoctorSleepSettingCard.this.context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_play_doctor_select);
                            return;
                        }
                        // A start at or after noon is still saved, only with a warning
                        if (millis >= 12 * 60 * 60 * 1000) {
                            // The test is inclusive: 12:00 gives exactly 43,200,000 and warns,
                            // while 11:59 gives 43,140,000 and does not.
                            ToastUtil.showToast(R.string.play_doctor_sleep_setting_card_late_than_noon);
                        }
                        PreferenceUtil.putLong("start_millis_of_one_day", millis);
                        refresh();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * Construction runs initView, so the label already shows the stored start time.
     */
    public PlayDoctorSleepSettingCard(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void refresh() {
        // Uses the same default as the picker, so the label and the dialog's starting time match
        // when nothing is saved.
        long START_MILLIS_OF_ONE_DAY = PreferenceUtil.getLong("start_millis_of_one_day", 3 * 60 * 60 * 1000);
        binding.startMillisOfOneDayTime.setText(TimeUtil.formatTime(START_MILLIS_OF_ONE_DAY));
    }
}
