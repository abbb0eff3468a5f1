/*
 * Edits two duration settings kept in preferences as milliseconds: fragment_during_millis, which
 * defaults to two minutes and uses an hour-minute dialog, and no_effect_unlock_during_millis,
 * which defaults to ten seconds and uses an hour-minute-second dialog. initView inflates the
 * layout, wires both rows to their pickers and calls refresh. Each picker splits the stored value
 * into wheel positions and shows the dialog. On a result it checks the VIP privilege, writes the
 * new value back and calls refresh, which rereads both keys.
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
import com.pl.getaway.view.ThreeWheelPicker;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.PreferenceUtil;
import app.core.VipManager;
import core.PlayDoctorFragmentSettingBinding;
import app.core.TimeUtil;

public class PlayDoctorFragmentSettingCard extends AbsSettingCard {
    /**
     * Inflated in initView and used by refresh and the click wiring; nothing else keeps view
     * state.
     */
    public PlayDoctorFragmentSettingBinding binding;

    /**
     * The context is stored first because both pickers cast it to BaseActivity when they open
     * dialogs.
     */
    public final void initView(Context context) {
        this.context = context;
        binding = PlayDoctorFragmentSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.fragmentDuringMillis.setOnClickListener(this::showFragmentDuringPicker);
        binding.noEffectUnlockMillis.setOnClickListener(this::showNoEffectUnlockPicker);
        refresh();
    }

    private void showFragmentDuringPicker(View view) {
        // The default of 120,000 ms splits into hour 0 and min 2.
        long FRAGMENT_DURING_MILLIS = PreferenceUtil.getLong("fragment_during_millis", 2 * 60 * 1000);
        long hour = FRAGMENT_DURING_MILLIS / (60 * 60 * 1000);
        FRAGMENT_DURING_MILLIS -= hour * (60 * 60 * 1000);
        long min = FRAGMENT_DURING_MILLIS / (60 * 1000);
        FRAGMENT_DURING_MILLIS -= min * (60 * 1000);
        long sec = FRAGMENT_DURING_MILLIS / 1000;
        // This dialog takes only hours and minutes, so a value saved from it is always a whole
        // number of minutes.
        WheelViewDialogUtil.showHourMinDialogWithLimit((BaseActivity) PlayDoctorFragmentSettingCard.this.context, PlayDoctorFragmentSettingCard.this.context.getString(R.string.fragment_during_millis), (int) hour, (int) min, new HourMinTimePicker.OnResultListener() {
            @Override
            public void onResult(int hour, int min) {
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_play_doctor_select)) {
                    VipDialogHelper.showPurchaseDialog((BaseActivity) PlayDoctorFragmentSettingCard.this.context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_play_doctor_select);
                    return;
                }
                PreferenceUtil.putLong("fragment_during_millis", ((hour * 60 * 60) + (min * 60)) * 1000L);
                refresh();

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showNoEffectUnlockPicker(View view) {
        // The default of 10,000 ms splits into 0 h, 0 min and 10 s; all three parts are used
        // because this dialog has a seconds wheel.
        long NO_EFFECT_UNLOCK_DURING_MILLIS = PreferenceUtil.getLong("no_effect_unlock_during_millis", 10 * 1000);
        long hour = NO_EFFECT_UNLOCK_DURING_MILLIS / (60 * 60 * 1000);
        NO_EFFECT_UNLOCK_DURING_MILLIS -= hour * (60 * 60 * 1000);
        long min = NO_EFFECT_UNLOCK_DURING_MILLIS / (60 * 1000);
        NO_EFFECT_UNLOCK_DURING_MILLIS -= min * (60 * 1000);
        long sec = NO_EFFECT_UNLOCK_DURING_MILLIS / (1000);
        // Shows a hint string under the title in addition to the three initial wheel values.
        WheelViewDialogUtil.showHourMinSecDialog((BaseActivity) PlayDoctorFragmentSettingCard.this.context,
                PlayDoctorFragmentSettingCard.this.context.getString(R.string.no_effect_unlock_during_millis),
                PlayDoctorFragmentSettingCard.this.context.getString(R.string.no_effect_unlock_during_millis_hint),
                (int) hour, (int) min, (int) sec, new ThreeWheelPicker.WheelPickerListener() {
                    // Live wheel changes are ignored; only onResult saves.
                    @Override
                    public void onValueChanged(int hour, int min, int value) {

                    }

                    @Override
                    public void onResult(int hour, int min, int second) {
                        // A user without the privilege gets the purchase dialog and the picked
                        // value is discarded.
                        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_play_doctor_select)) {
                            VipDialogHelper.showPurchaseDialog((BaseActivity) PlayDoctorFragmentSettingCard.this.context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_play_doctor_select);
                            return;
                        }
                        // Seconds are kept here, so 0 h 1 min 5 s stores (60 + 5) * 1000 = 65,000.
                        PreferenceUtil.putLong("no_effect_unlock_during_millis", (hour * 60 * 60 + min * 60 + second) * 1000L);
                        refresh();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    public PlayDoctorFragmentSettingCard(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void refresh() {
        // The defaults match those in the pickers, so the label and the dialog's opening position
        // agree while nothing is stored; change them together.
        long FRAGMENT_DURING_MILLIS = PreferenceUtil.getLong("fragment_during_millis", 2 * 60 * 1000);
        long NO_EFFECT_UNLOCK_DURING_MILLIS = PreferenceUtil.getLong("no_effect_unlock_during_millis", 10 * 1000);
        // Converted to whole seconds for formatShortDuration, so 120,000 ms is passed as 120.
        binding.fragmentDuringMillisTime.setText(TimeUtil.formatShortDuration((int) (FRAGMENT_DURING_MILLIS / 1000)));
        binding.noEffectUnlockMillisTime.setText(TimeUtil.formatShortDuration((int) (NO_EFFECT_UNLOCK_DURING_MILLIS / 1000)));
    }
}
