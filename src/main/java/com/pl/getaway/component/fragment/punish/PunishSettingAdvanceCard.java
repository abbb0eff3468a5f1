/*
 * Shows the advanced punishment settings card: an all-day monitoring switch with a minute length
 * picker, a white list switch with a link to its settings, and a link to the black list. Every row
 * click goes through one listener, which rejects double clicks and blocks all changes while a
 * punishment is running. Switch changes write local preferences, post a MonitorListChangedEvent,
 * and save through SettingsSaver only after a user click has been seen. refresh reads the
 * preferences back and rebuilds the view model, row visibility and switch states. The constructor
 * calls it last, once every listener is attached.
 */
package com.pl.getaway.component.fragment.punish;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.pl.getaway.getaway.R;
import app.core.Analytics2;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListActivity;
import com.pl.getaway.component.Activity.monitorlist.MonitorWhiteListActivity;
import com.pl.getaway.component.baseCard.AbsCard;
import app.core.PreferenceUtil;
import com.pl.getaway.databinding.PunishSettingBinding;
import com.pl.getaway.db.setting.SettingsSaver;
import de.greenrobot.event.EventBus;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.util.DoubleClickUtil;
import com.pl.getaway.util.PunishStateUtil;
import app.core.RunningTaskUtil;
import app.core.SnackbarUtil;
import com.pl.getaway.view.NumberPickerDialog;

import java.util.ArrayList;

/**
 * The card is the root the layout inflates into, so the binding's views are children of this card.
 */
public class PunishSettingAdvanceCard extends AbsCard {
    private PunishSettingBinding binding;
    // set once the user clicks, so later switch changes are also saved to SettingsSaver
    private boolean fromUser = false;
    /**
     * fromUser is set before the double-click and punishment checks, so even a rejected click
     * marks later switch changes as made by the user.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fromUser = true;
            if (DoubleClickUtil.isValidClick(v)) {
                // While punishing, every row is blocked with a snackbar, including the rows that
                // only open the list screens.
                if (PunishStateUtil.isPunishing()) {
                    SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                    return;
                }
                switch (v.getId()) {
                    case R.id.punish_white_lilst_set: {
                        Analytics2.onEvent("click_monitor_white_list_set");
                        mContext.startActivity(new Intent(mContext, MonitorWhiteListActivity.class));
                        break;
                    }
                    case R.id.punish_black_lilst_rl: {
                        Analytics2.onEvent("click_monitor_black_list");
                        mContext.startActivity(new Intent(mContext, MonitorBlackListActivity.class));
                        break;
                    }
                    case R.id.punish_all_day_rl: {
                        // Clicking the row only flips its switch; the checked-change listener
                        // registered in the constructor does the storing and refreshing.
                        binding.punishAllDayRl.setChecked(!binding.punishAllDayRl.switchView.isChecked());
                        Analytics2.onEvent("click_punish_all_day");
                        break;
                    }
                    case R.id.punish_all_day_length_rl: {
                        final ArrayList<String> list = new ArrayList<>();
                        final String string = mContext.getString(R.string.unite_min);
                        // Falls back to 180 minutes when no length has been stored yet.
                        final int beforeMinutes = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_length", 180);
                        // Entry i sits at index i - 1, so the list covers 1 to 360 minutes. A
                        // stored 180 preselects index 179, and picking index 29 means 30 minutes.
                        for (int i = 1; i <= 360; i++) {
                            list.add(i + string);
                        }
                        // The context is cast to BaseActivity, so this card must be hosted by one
                        // or the cast throws ClassCastException.
                        NumberPickerDialog.show((BaseActivity) mContext, list, beforeMinutes - 1, mContext.getString(R.string.punish_all_day_length), new NumberPickerDialog.NumberPickerListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSelected(int which) {
                                viewModel.allDayLengthText.set((which + 1) + string);
                                // The local preference is written before refresh, which reads it
                                // back to rebuild the label and visibility.
                                PreferenceUtil.putInt("both_tag_punish_monitor_all_day_length", Integer.valueOf(which + 1));
                                // Unlike the switch listeners, this save is not guarded by
                                // fromUser, because it can only be reached from a click.
                                SettingsSaver.getInstance().savePunishAllDayLength(which + 1);
                                Events.MonitorListChangedEvent regularMatchEvent = new Events.MonitorListChangedEvent();
                                // Posting the event lets subscribers reload their monitor rules
                                // with the new length.
                                EventBus.getDefault().post(regularMatchEvent);
                                Analytics2.trackEvent("value_punish_all_day_length", (which + 1) + "");
                                refresh();
                            }
                        });
                        break;
                    }
                    case R.id.punish_white_lilst_rl: {
                        binding.punishWhiteLilstRl.setChecked(!binding.punishWhiteLilstRl.switchView.isChecked());
                        Analytics2.onEvent("click_monitor_white_list");
                    }

                }
            }

        }
    };
    /**
     * Bound to the layout in the constructor. Its observable fields carry the length label and
     * both enabled flags that refresh sets.
     */
    PunishSettingViewModel viewModel;

    public PunishSettingAdvanceCard(Context context) {
        super(context);
        // Passing this as the root attaches the inflated layout to the card.
        binding = PunishSettingBinding.inflate(LayoutInflater.from(context), this);

        viewModel = new PunishSettingViewModel();
        binding.setViewModel(viewModel);
        // All five rows share clickListener, which tells them apart by view id.
        binding.punishAllDayRl.setOnClickListener(clickListener);
        binding.punishWhiteLilstRl.setOnClickListener(clickListener);
        binding.punishBlackLilstRl.setOnClickListener(clickListener);
        binding.punishWhiteLilstSet.setOnClickListener(clickListener);
        binding.punishAllDayLengthRl.setOnClickListener(clickListener);

        binding.punishAllDayRl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written first because the refresh at the end of this listener
                // reads it back.
                PreferenceUtil.putBoolean("both_tag_punish_monitor_all_day", Boolean.valueOf(isChecked));
                Events.MonitorListChangedEvent regularMatchEvent = new Events.MonitorListChangedEvent();
                EventBus.getDefault().post(regularMatchEvent);
                Analytics2.trackEvent("value_punish_all_day", String.valueOf(isChecked));
                // refresh calls setChecked from the stored value on construction, so without
                // this guard the initial state would be saved back to SettingsSaver as if the user
                // had changed it.
                if (fromUser) {
                    SettingsSaver.getInstance().savePunishAllDay(isChecked);
                }
                // This listener calls refresh, which calls setChecked again with the value just
                // stored, so the second call matches the current state.
                refresh();
            }
        });
        binding.punishWhiteLilstRl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//打开的时候弹出dialog
                    // This reads the value stored before the preference is updated later in this
                    // listener. The usage-access dialog therefore appears only when the switch
                    // goes from a stored off to on, not when refresh re-applies a stored on.
                    boolean dialogAllow = PreferenceUtil.getBoolean("both_tag_monitor_white_list_open", false);
                    if (!dialogAllow) {
                        RunningTaskUtil runningTaskUtil = new RunningTaskUtil(mContext.getApplicationContext());
                        boolean isMissing = runningTaskUtil.hasUsageAccess();
                        runningTaskUtil.showUsageAccessDialog(binding.punishWhiteLilstRl, isMissing, mContext, new RunningTaskUtil.UsageCallback() {
                            @Override
                            public void onConfirm() {
                                // Confirming keeps the switch on, notifies the white list receiver
                                // and shows the white list settings row.
                                binding.punishWhiteLilstRl.setChecked(true);
                                Analytics2.trackEvent("value_monitor_white_list_dialog_enable", "true");
                                mContext.sendBroadcast(new Intent("refresh_monitor_white_list_broadcast"));
                                binding.punishWhiteLilstSet.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling turns the switch back off and hides the white list
                                // settings row.
                                binding.punishWhiteLilstRl.setChecked(false);
                                Analytics2.trackEvent("value_monitor_white_list_dialog_enable", "false");
                                mContext.sendBroadcast(new Intent("refresh_monitor_white_list_broadcast"));
                                binding.punishWhiteLilstSet.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    // Turning the switch off always hides the settings row, with no dialog.
                    binding.punishWhiteLilstSet.setVisibility(View.GONE);
                }

                // Stored whatever the dialog will later decide, using the switch state this call
                // received.
                PreferenceUtil.putBoolean("both_tag_monitor_white_list_open", Boolean.valueOf(isChecked));
                if (fromUser) {
                    SettingsSaver.getInstance().saveMonitorWhiteListOpen(isChecked);
                }
                // The broadcast and the event are sent on every change of this switch, on or off.
                mContext.sendBroadcast(new Intent("refresh_monitor_white_list_broadcast"));
                Events.MonitorListChangedEvent regularMatchEvent = new Events.MonitorListChangedEvent();
                EventBus.getDefault().post(regularMatchEvent);
                Analytics2.trackEvent("value_monitor_white_list_enable", String.valueOf(isChecked));
            }
        });

        refresh();
    }

    @Override
    public final void refresh() {
        // Both settings default to off when nothing is stored.
        boolean openMonitorAllDay = PreferenceUtil.getBoolean("both_tag_punish_monitor_all_day", false);
        boolean isAllowMonitorWhiteList = PreferenceUtil.getBoolean("both_tag_monitor_white_list_open", false);
        if (openMonitorAllDay) {
            // The length is only read and shown while all-day monitoring is on. Otherwise the row
            // is hidden and the label keeps its last text.
            int minutes = PreferenceUtil.getInt("both_tag_punish_monitor_all_day_length", 180);
            final String string = mContext.getString(R.string.unite_min);
            // For example, a stored 180 becomes 180 followed by the minute unit string.
            viewModel.allDayLengthText.set(minutes + string);
            binding.punishAllDayLengthRl.setVisibility(View.VISIBLE);
        } else {
            binding.punishAllDayLengthRl.setVisibility(View.GONE);
        }

        if (isAllowMonitorWhiteList) {
            binding.punishWhiteLilstSet.setVisibility(View.VISIBLE);
        } else {
            binding.punishWhiteLilstSet.setVisibility(View.GONE);
        }
        // The switches are set after the visibility updates; their listeners may call back into
        // refresh.
        binding.punishAllDayRl.setChecked(openMonitorAllDay);
        // The view model flags mirror the same stored values that were just applied to the
        // switches.
        viewModel.allDayEnabled.set(openMonitorAllDay);
        binding.punishWhiteLilstRl.setChecked(isAllowMonitorWhiteList);
        viewModel.whiteListEnabled.set(isAllowMonitorWhiteList);
    }

}
