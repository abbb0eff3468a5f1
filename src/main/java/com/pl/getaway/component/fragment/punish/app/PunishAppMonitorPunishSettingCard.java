/*
 * Edits two punish settings for app monitoring: the notice switch and the background transparency
 * of the punish view. Clicks on either row go through clickListener, which marks the card as
 * touched and then either flips the notice switch or opens a wheel picker. NoticeCheckedListener
 * saves switch changes only after that touch flag is set. The picker stores a whole percentage in
 * preferences, and refresh redraws both the percentage label and the switch from stored values.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.AppMonitorPunishSettingBinding;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

import java.util.ArrayList;

public class PunishAppMonitorPunishSettingCard extends AbsSettingCard {
    /**
     * Read by NoticeCheckedListener. It stays false until the first click, so the switch change
     * fired by refresh during setup is not saved.
     */
    public boolean userTouched = false;

    public PunishAppMonitorPunishSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public AppMonitorPunishSettingBinding binding;

    public final void initView(Context context) {
        binding = AppMonitorPunishSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.backgroundSettingButton.setOnClickListener(clickListener);
        binding.noticeSwitch.setOnClickListener(clickListener);
        binding.noticeSwitch.setOnCheckedChangeListener(new NoticeCheckedListener(this));
        refresh();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            userTouched = true;
            // Any view other than the all-day and toast ids must pass
            // DelaySettingUtil.checkModify. The notice and background rows are therefore subject
            // both to it and to the blocked-tag check below.
            if (id != R.id.punish_all_day_rl && id != R.id.app_punish_toast && !DelaySettingUtil.checkModify(v)) {
                return;
            }
            if (id != R.id.app_punish_toast && AlarmHelper.isCurrentTagBlocked()) {
                SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                return;
            }
            if (id == R.id.app_punish_notice) {
                binding.noticeSwitch.setChecked(!binding.noticeSwitch.isChecked());
            } else if (id == R.id.app_punish_view_background) {
                showTransparencyPicker();
            }
        }
    };

    public final void showTransparencyPicker() {
        ArrayList<String> transparencyList = new ArrayList<>();
        transparencyList.add("0%");
        transparencyList.add("5%");
        transparencyList.add("10%");
        transparencyList.add("15%");
        transparencyList.add("20%");
        transparencyList.add("25%");
        transparencyList.add("30%");
        transparencyList.add("35%");
        transparencyList.add("40%");
        transparencyList.add("45%");
        transparencyList.add("50%");
        // Defaults to 20 when nothing is stored. Example: a stored 35 gives index 7, the 35%
        // entry, and the default 20 gives index 4.
        int currentAlpha = PreferenceUtil.getInt("both_tag_app_monitor_punish_view_bacground_alpha", 20);
        // 列表按 5% 递增，故下标为透明度除以 5
        int defaultIndex = currentAlpha / 5;

        WheelViewDialogUtil.showWheelList((BaseActivity) context, transparencyList, defaultIndex, context.getString(R.string.punish_app_monitor_punish_setting_card_lock_transparency), new WheelViewDialogUtil.WheelSelectCallback() {
            @Override
            public void onWheelConfirmed(int position, String item) {
                String selectedAlphaString = transparencyList.get(position);
                // Strips the percent sign so only the whole number is stored, for example 15% is
                // saved as 15, which is the form that refresh and the index calculation read back.
                PreferenceUtil.putInt("both_tag_app_monitor_punish_view_bacground_alpha", Integer.parseInt(selectedAlphaString.replace("%", "")));
                refresh();
            }

            @Override
            public void onWheelSelected(int position, String item) {

            }

            @Override
            public void onWheelScrolled(int position, String item) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void refresh() {
        // The label shows the stored number with a percent sign. The switch is set from the
        // preference, defaulting to on; this fires NoticeCheckedListener, but the value is saved
        // only if userTouched is already true.
        int alpha = PreferenceUtil.getInt("both_tag_app_monitor_punish_view_bacground_alpha", 20);
        binding.backgroundAlphaText.setText(alpha + "%");
        boolean notice = PreferenceUtil.getBoolean("both_tag_app_monitor_punish_notice", true);
        binding.noticeSwitch.setChecked(notice);
    }

}
