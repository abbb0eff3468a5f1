/*
 * Edits one time of day, wake_up_millis_of_one_day, which is stored as milliseconds after midnight
 * and defaults to 12:00 (43,200,000). initView inflates the layout, wires the row to the picker
 * and calls refresh. The picker opens an hour-minute dialog seeded from the formatted stored time.
 * On a result it checks the VIP privilege, then saves the new value and refreshes the label.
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
import app.core.TimeUtil;
import app.core.WakeUpSettingBinding;

public class PlayDoctorWakeupSettingCard extends AbsSettingCard {
    /**
     * Inflated in initView; refresh writes the formatted wake-up time into it.
     */
    public WakeUpSettingBinding binding;

    public final void initView(Context context) {
        this.context = context;
        binding = WakeUpSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.wakeUpMillisOfOneDay.setOnClickListener(this::showWakeupPicker);
        refresh();
    }


    private void showWakeupPicker(View view) {
        // 12 * 60 * 60 * 1000 is 43,200,000, which fits in an int before it is widened to long.
        long WAKE_UP_MILLIS_OF_ONE_DAY = PreferenceUtil.getLong("wake_up_millis_of_one_day", 12 * 60 * 60 * 1000);
        long hour = WAKE_UP_MILLIS_OF_ONE_DAY / (60 * 60 * 1000);
        long rest = WAKE_UP_MILLIS_OF_ONE_DAY - hour * (60 * 60 * 1000);
        long min = rest / (60 * 1000);
        rest -= min * (60 * 1000);
        long sec = rest / (1000);
        // Seeded with the text from TimeUtil.formatTime, the same formatter refresh uses for the
        // label.
        WheelViewDialogUtil.showHourMinDialog((BaseActivity) PlayDoctorWakeupSettingCard.this.context,
                PlayDoctorWakeupSettingCard.this.context.getString(R.string.wake_up_millis_of_one_day),
                TimeUtil.formatTime(WAKE_UP_MILLIS_OF_ONE_DAY), new HourMinTimePicker.OnResultListener() {
                    @Override
                    public void onResult(int hour, int min) {
                        // Checked before anything is stored, so without the privilege the
                        // preference keeps its old value.
                        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_play_doctor_select)) {
                            VipDialogHelper.showPurchaseDialog((BaseActivity) PlayDoctorWakeupSettingCard.this.context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_play_doctor_select);
                            return;
                        }
                        // For example, 7:30 stores (25,200 + 1,800) * 1000 = 27,000,000.
                        PreferenceUtil.putLong("wake_up_millis_of_one_day", (hour * 60 * 60 + min * 60) * 1000L);
                        refresh();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * initView runs here, so the label is filled once construction returns.
     */
    public PlayDoctorWakeupSettingCard(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void refresh() {
        // Same default as the picker, so the dialog opens at the time the label shows.
        long WAKE_UP_MILLIS_OF_ONE_DAY = PreferenceUtil.getLong("wake_up_millis_of_one_day", 12 * 60 * 60 * 1000);
        binding.wakeUpMillisOfOneDayTime.setText(TimeUtil.formatTime(WAKE_UP_MILLIS_OF_ONE_DAY));
    }
}
