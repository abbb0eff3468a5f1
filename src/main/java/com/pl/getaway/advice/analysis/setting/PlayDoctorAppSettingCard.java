/*
 * Shows three per-day usage thresholds and lets the user edit each one in a picker dialog: total
 * time in a day, number of times in a day, and length of one session. initView sets the context,
 * inflates the layout, wires each row's click to its picker, and then calls refresh to fill the
 * labels. Each picker turns the stored value into initial wheel positions. On confirm it checks
 * the VIP privilege first, and only when that passes does it write the new value under the same
 * preference key and call refresh. Cancelling leaves every preference untouched.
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
import core.PlayDoctorAppSettingBinding;
import app.core.TimeUtil;
import app.core.WheelInputs;

import java.util.ArrayList;

/**
 * Holds no threshold values of its own; the preferences are the single source, read again by every
 * picker and by refresh.
 */
public class PlayDoctorAppSettingCard extends AbsSettingCard {
    /**
     * Created in initView; refresh and every picker callback reach the views through it, so
     * refresh cannot run before inflation.
     */
    public PlayDoctorAppSettingBinding binding;

    /**
     * The context is stored before inflating because the picker callbacks cast it to BaseActivity
     * to show dialogs; refresh runs last so the labels show stored or default values from the
     * start.
     */
    public final void initView(Context context) {
        this.context = context;
        binding = PlayDoctorAppSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.tooLongADay.setOnClickListener(this::showTooLongADayPicker);
        binding.tooManyTimes.setOnClickListener(this::showTooManyTimesPicker);
        binding.tooLongOneTime.setOnClickListener(this::showTooLongOneTimePicker);
        refresh();
    }

    private void showTooLongADayPicker(View view) {
        // Stored in milliseconds, with a default of one hour (3,600,000) when the key is absent.
        long THRESHOLD_OF_TOO_LONG_A_DAY_DURING = PreferenceUtil.getLong("threshold_of_too_long_aday", 60 * 60 * 1000);
        // Integer division splits the value into whole hours and then whole minutes of the
        // remainder: 5,400,000 gives hour 1, leaves 1,800,000, and then gives min 30.
        long hour = THRESHOLD_OF_TOO_LONG_A_DAY_DURING / (60 * 60 * 1000);
        THRESHOLD_OF_TOO_LONG_A_DAY_DURING -= hour * (60 * 60 * 1000);
        long min = THRESHOLD_OF_TOO_LONG_A_DAY_DURING / (60 * 1000);
        THRESHOLD_OF_TOO_LONG_A_DAY_DURING -= min * (60 * 1000);
        long sec = THRESHOLD_OF_TOO_LONG_A_DAY_DURING / 1000;
        // The card must be built with a BaseActivity context or this cast throws; the wheels open
        // at the decomposed hour and min.
        WheelViewDialogUtil.showHourMinDialogWithLimit((BaseActivity) PlayDoctorAppSettingCard.this.context, PlayDoctorAppSettingCard.this.context.getString(R.string.too_long_a_day), (int) hour, (int) min, new HourMinTimePicker.OnResultListener() {
            @Override
            public void onResult(int hour, int min) {
                // The privilege is checked only after the user has chosen, so a user without it
                // sees the purchase dialog and the choice is dropped unsaved.
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_play_doctor_select)) {
                    VipDialogHelper.showPurchaseDialog((BaseActivity) PlayDoctorAppSettingCard.this.context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_play_doctor_select);
                    return;
                }
                // Turns the result back into milliseconds, for example 1 h 30 min gives (3600 +
                // 1800) * 1000 = 5,400,000; the 1000L makes the product long.
                PreferenceUtil.putLong("threshold_of_too_long_aday", ((hour * 60 * 60) + (min * 60)) * 1000L);
                refresh();

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showTooManyTimesPicker(View view) {
        // The wheel shows the strings "1" to "1000", so wheel index i stands for the count i + 1.
        ArrayList<String> list = new ArrayList<>(1000);
        for (int i = 0; i < 1000; i++) {
            list.add((i + 1) + "");
        }
        // Turns the stored count into a zero-based wheel index: the default 50 selects index 49.
        int THRESHOLD_OF_TOO_MANY_TIMES_A_DAY = (int) PreferenceUtil.getLong("threshold_of_too_many_times_aday", 50) - 1;
        // The typed input is limited to 1 through 1000, the same span as the wheel, and its lambda
        // subtracts one in the same way as the index offset above.
        WheelViewDialogUtil.showWheelListWithInput((BaseActivity) context, list, THRESHOLD_OF_TOO_MANY_TIMES_A_DAY, context.getString(R.string.too_many_times_a_day), WheelInputs.createRange(1,1000, (integer)->integer-1), new WheelViewDialogUtil.WheelSelectCallback() {
            @Override
            public void onWheelSelected(int index, String text) {

            }

            @Override
            public void onWheelScrolled(int index, String text) {

            }

            // Only a confirm saves; selection and scroll events change nothing.
            @Override
            public void onWheelConfirmed(int index, String text) {
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_play_doctor_select)) {
                    VipDialogHelper.showPurchaseDialog((BaseActivity) PlayDoctorAppSettingCard.this.context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_play_doctor_select);
                    return;
                }
                // Turns the index back into a count, so index 49 stores 50.
                PreferenceUtil.putLong("threshold_of_too_many_times_aday", (long) (index + 1));
                refresh();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showTooLongOneTimePicker(View view) {
        // Default of ten minutes, 600,000 ms, which opens the wheels at hour 0 and min 10.
        long THRESHOLD_OF_TOO_LONG_ONE_TIME = PreferenceUtil.getLong("threshold_of_too_long_one_time", 10 * 60 * 1000);
        long hour = THRESHOLD_OF_TOO_LONG_ONE_TIME / (60 * 60 * 1000);
        THRESHOLD_OF_TOO_LONG_ONE_TIME -= hour * (60 * 60 * 1000);
        long min = THRESHOLD_OF_TOO_LONG_ONE_TIME / (60 * 1000);
        WheelViewDialogUtil.showHourMinDialogWithLimit((BaseActivity) PlayDoctorAppSettingCard.this.context, PlayDoctorAppSettingCard.this.context.getString(R.string.too_long_one_time), (int) hour, (int) min, new HourMinTimePicker.OnResultListener() {
            @Override
            public void onResult(int hour, int min) {
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_play_doctor_select)) {
                    VipDialogHelper.showPurchaseDialog((BaseActivity) PlayDoctorAppSettingCard.this.context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_play_doctor_select);
                    return;
                }
                // The same conversion as above, so 0 h 10 min stores 600,000.
                PreferenceUtil.putLong("threshold_of_too_long_one_time", ((hour * 60 * 60) + (min * 60)) * 1000L);
                refresh();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * initView runs inside the constructor, so the binding and labels are ready as soon as
     * construction returns.
     */
    public PlayDoctorAppSettingCard(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void refresh() {
        // Divided down to seconds because formatShortDuration is given an int count of seconds;
        // the default becomes 3600.
        long THRESHOLD_OF_TOO_LONG_A_DAY_DURING = PreferenceUtil.getLong("threshold_of_too_long_aday", 60 * 60 * 1000) / 1000;
        // The count is shown as stored, filled in as the format argument of the string resource.
        long THRESHOLD_OF_TOO_MANY_TIMES_A_DAY = PreferenceUtil.getLong("threshold_of_too_many_times_aday", 50);
        long THRESHOLD_OF_TOO_LONG_ONE_TIME = PreferenceUtil.getLong("threshold_of_too_long_one_time", 10 * 60 * 1000) / 1000;
        binding.tooLongADayTime.setText(TimeUtil.formatShortDuration((int) THRESHOLD_OF_TOO_LONG_A_DAY_DURING));
        binding.tooManyTimesTime.setText(getContext().getString(R.string.play_doctor_setting_times, THRESHOLD_OF_TOO_MANY_TIMES_A_DAY));
        binding.tooLongOneTimeTime.setText(TimeUtil.formatShortDuration((int) THRESHOLD_OF_TOO_LONG_ONE_TIME));
    }
}
