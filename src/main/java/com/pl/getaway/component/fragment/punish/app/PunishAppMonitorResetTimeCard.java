/*
 * Lets the user set the time of day at which the all-day punish monitor starts. A click on the
 * start time row must pass the modify and blocked checks, and then shows either a VIP purchase
 * dialog or an hour and minute picker. A confirmed time is stored as milliseconds in preferences
 * and the settings saver, a PunishSettingChanged event is posted, and the label is redrawn. The
 * optional PageEditGate is turned into a modify gate for the row.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.HourMinTimePicker;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.AppMonitorResetTimeBinding;
import app.core.VipManager;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.AlarmHelper;
import app.core.PunishSettingChanged;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.SnackbarUtil;

public class PunishAppMonitorResetTimeCard extends AbsSettingCard {
    public boolean userTouched = false;

    public PunishAppMonitorResetTimeCard(Context context) {
        // Delegates with no page edit gate.
        this(context, null);
    }

    public PunishAppMonitorResetTimeCard(Context context, AbsSettingCard.PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initView(context, pageEditGate);
    }

    public AppMonitorResetTimeBinding binding;

    public final void initView(Context context, AbsSettingCard.PageEditGate pageEditGate) {
        binding = AppMonitorResetTimeBinding.inflate(LayoutInflater.from(context), this, true);
        // The gate is passed to createModifyGate as given, so it is null when the card is built
        // with the one-argument constructor.
        binding.startTimeLayout.setModifyGate(createModifyGate(pageEditGate));
        binding.startTimeLayout.setOnClickListener(clickListener);
        refresh();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            userTouched = true;
            // The all-day row skips DelaySettingUtil.checkModify, but every view still meets the
            // blocked-tag check, and only the start row id opens the picker.
            if (id == R.id.punish_all_day_rl || DelaySettingUtil.checkModify(v)) {
                if (AlarmHelper.isCurrentTagBlocked()) {
                    SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                    return;
                }
                if (id == R.id.punish_all_day_start_rl) {
                    showTimePicker();
                }
            }
        }
    };

    public final void showTimePicker() {
        // Without the punish_app_monitor_reset_time privilege, only the purchase dialog is shown
        // and nothing changes; DensityUtil.findActivity resolves the activity for it from the
        // context.
        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_app_monitor_reset_time)) {
            VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.findActivity(context), VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_app_monitor_reset_time);
        } else {
            // The picker starts at the stored milliseconds divided by 60000, that is, at the
            // stored time in minutes.
            WheelViewDialogUtil.showHourMinDialog(((BaseActivity) context), context.getString(R.string.punish_all_day_start), TimeUtil.formatMinutesAsClock((int) (PreferenceUtil.getLong("both_tag_punish_monitor_all_day_start", 0L) / 60000)),
                    new HourMinTimePicker.OnResultListener() {
                        @Override
                        public void onResult(int hour, int minute) {
                            // Example: 7:30 gives 7 × 3,600,000 + 30 × 60,000 = 27,000,000 ms. The
                            // L suffixes keep the arithmetic in long.
                            long targetTime = hour * 3600_000L + minute * 60_000L;
                            PreferenceUtil.putLong("both_tag_punish_monitor_all_day_start", targetTime);
                            SettingsSaver.getInstance().setMonitorAllDayStart(targetTime);
                            EventBus.getDefault().post(new PunishSettingChanged());
                            refresh();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    @Override
    public void refresh() {
        long punishMonitorAllDayStart = PreferenceUtil.getLong("both_tag_punish_monitor_all_day_start", 0L);
        // Converts back to minutes before formatting, for example 27,000,000 / 60000 = 450; the
        // default 0 gives the zero-minute time.
        binding.startTimeText.setText(TimeUtil.formatMinutesAsClock((int) (punishMonitorAllDayStart / 60000)));
    }
}
