/*
 * Edits two duration settings kept in preferences as milliseconds: too_long_minimum_millis, which
 * defaults to ten minutes, and continue_play_interval_millis, which defaults to two minutes.
 * initView inflates the layout, wires each row to its picker and calls refresh. Each picker splits
 * the stored value into hours and minutes and shows an hour-minute dialog. On a result it checks
 * the VIP privilege and only then writes the new value and calls refresh. Cancelling changes
 * nothing.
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
import app.core.PlayDoctorTooLongSettingBinding;
import app.core.TimeUtil;

public class PlayDoctorTooLongSettingCard extends AbsSettingCard {
    /**
     * Created in initView; refresh and the click wiring depend on it being set.
     */
    public PlayDoctorTooLongSettingBinding binding;

    /**
     * The context is stored before inflation because both pickers cast it to BaseActivity to show
     * their dialogs.
     */
    public final void initView(Context context) {
        this.context = context;
        binding = PlayDoctorTooLongSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.tooLongMinimumMillis.setOnClickListener(this::showTooLongMinimumPicker);
        binding.continuePlayIntervalMillis.setOnClickListener(this::showContinuePlayIntervalPicker);
        refresh();
    }

    private void showTooLongMinimumPicker(View view) {
        // The default of 600,000 ms splits into hour 0 and min 10.
        long TOO_LONG_MINIMOM_MILLIS = PreferenceUtil.getLong("too_long_minimum_millis", 10 * 60 * 1000);
        long hour = TOO_LONG_MINIMOM_MILLIS / (60 * 60 * 1000);
        TOO_LONG_MINIMOM_MILLIS -= hour * (60 * 60 * 1000);
        long min = TOO_LONG_MINIMOM_MILLIS / (60 * 1000);
        TOO_LONG_MINIMOM_MILLIS -= min * (60 * 1000);
        long sec = TOO_LONG_MINIMOM_MILLIS / 1000;
        // Only hour and minute reach the dialog, so seconds in the stored value are not shown and
        // are lost on save.
        WheelViewDialogUtil.showHourMinDialogWithLimit((BaseActivity) PlayDoctorTooLongSettingCard.this.context,
                PlayDoctorTooLongSettingCard.this.context.getString(R.string.fragment_during_millis),
                (int) hour,
                (int) min, new HourMinTimePicker.OnResultListener() {
                    @Override
                    public void onResult(int hour, int min) {
                        // The value is saved only when the privilege check passes; otherwise the
                        // purchase dialog is shown and the choice is dropped.
                        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_play_doctor_select)) {
                            VipDialogHelper.showPurchaseDialog((BaseActivity) PlayDoctorTooLongSettingCard.this.context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_play_doctor_select);
                            return;
                        }
                        // For example, 0 h 45 min stores (0 + 2700) * 1000 = 2,700,000.
                        PreferenceUtil.putLong("too_long_minimum_millis", ((hour * 60 * 60) + (min * 60)) * 1000L);
                        refresh();

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Calls initView, so a newly built card is already inflated, wired and filled with labels.
     */
    public PlayDoctorTooLongSettingCard(Context context) {
        super(context);
        initView(context);
    }

    private void showContinuePlayIntervalPicker(View view) {
        // The default of 120,000 ms splits into hour 0 and min 2.
        long CONTINUE_PLAY_INTERVAL_MILLIS = PreferenceUtil.getLong("continue_play_interval_millis", 2 * 60 * 1000);
        long hour = CONTINUE_PLAY_INTERVAL_MILLIS / (60 * 60 * 1000);
        CONTINUE_PLAY_INTERVAL_MILLIS -= hour * (60 * 60 * 1000);
        long min = CONTINUE_PLAY_INTERVAL_MILLIS / (60 * 1000);
        CONTINUE_PLAY_INTERVAL_MILLIS -= min * (60 * 1000);
        long sec = CONTINUE_PLAY_INTERVAL_MILLIS / 1000;
        WheelViewDialogUtil.showHourMinDialogWithLimit((BaseActivity) PlayDoctorTooLongSettingCard.this.context, PlayDoctorTooLongSettingCard.this.context.getString(R.string.fragment_during_millis), (int) hour, (int) min, new HourMinTimePicker.OnResultListener() {
            @Override
            public void onResult(int hour, int min) {
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_play_doctor_select)) {
                    VipDialogHelper.showPurchaseDialog((BaseActivity) PlayDoctorTooLongSettingCard.this.context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_play_doctor_select);
                    return;
                }
                // For example, 1 h 0 min stores 3,600,000; the 1000L keeps the product in long
                // arithmetic.
                PreferenceUtil.putLong("continue_play_interval_millis", ((hour * 60 * 60) + (min * 60)) * 1000L);
                refresh();

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void refresh() {
        // The defaults here match the pickers' defaults; changing one without the other makes the
        // label and the dialog disagree while the key is unset.
        long TOO_LONG_MINIMOM_MILLIS = PreferenceUtil.getLong("too_long_minimum_millis", 10 * 60 * 1000);
        long CONTINUE_PLAY_INTERVAL_MILLIS = PreferenceUtil.getLong("continue_play_interval_millis", 2 * 60 * 1000);
        // Divided to whole seconds for formatShortDuration, so 600,000 ms is passed as 600.
        binding.tooLongMinimumMillisTime.setText(TimeUtil.formatShortDuration((int) (TOO_LONG_MINIMOM_MILLIS / 1000)));
        binding.continuePlayIntervalMillisTime.setText(TimeUtil.formatShortDuration((int) (CONTINUE_PLAY_INTERVAL_MILLIS / 1000)));
    }
}
