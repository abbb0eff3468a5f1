/*
 * A settings card that lets the user switch server-based time on or off, turn on summer time and
 * pick a time zone, saves each choice in preferences, and shows the current date and time.
 * initView inflates the layout, wires the listeners and calls refresh, which copies the stored
 * preferences back into the switches and text. Taps go through cardClickListener, which runs
 * permission checks before any change. The server-time switch's change listener saves the value
 * and shows or hides the time-zone row. While attached to a window, the card refreshes on activity
 * resume and redraws its clock every ten seconds.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

import app.core.DensityUtil;
import app.core.Analytics2;
import app.core.WorkdayUtil;
import app.core.AlarmHelper;
import core.NetworkTimeSettingCardBinding;
import com.pl.getaway.handler.ConnectivityReceiver;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SelfControlNetworkTimeSettingCard extends AbsSettingCard {
    public NetworkTimeSettingCardBinding binding;
    /**
     * Labels from the time_zone_setting array resource; the stored time-zone preference is an
     * index into this array.
     */
    public String[] timeZones;
    /**
     * Stays false until the first tap on a card row and is never reset. Until then, setChecked
     * calls made by refresh only save the value and toggle row visibility, without the punishment
     * checks or the sync warning.
     */
    public boolean interactive = false;
    public TextView timeZoneText;
    public SwitchTextView serverTimeSwitch;
    public SwitchTextView summerTimeSwitch;
    public SwitchTextView timeZoneSwitch;
    /**
     * Background timer that drives the clock text; replaced on each startAutoRefresh and cancelled
     * on detach.
     */
    public Timer timer;
    //上次同步时间，防止频繁操作
    public long lastSyncTime;
    /**
     * Registered with the hosting BaseActivity while the card is attached; only onResume acts,
     * re-reading preferences so changes made elsewhere show up.
     */
    public BaseActivity.LifecycleListener lifecycleListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onResume() {
            refresh();
        }

        @Override
        public void onPause() {
        }
    };
    /**
     * The server-time row skips the delay and blocked checks here, because its own change listener
     * checks when it is turned off. The summer-time and time-zone rows must pass
     * DelaySettingUtil.checkModify and must not be blocked by AlarmHelper first.
     */
    public OnClickListener cardClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            interactive = true;
            int id = view.getId();
            if (R.id.server_time_rl != id) {
                if (!DelaySettingUtil.checkModify(view)) {
                    return;
                }
                if (AlarmHelper.isCurrentTagBlocked()) {
                    SnackbarUtil.show(view, R.string.detail_set_set_in_punish);
                    return;
                }
            }
            if (id == R.id.server_time_rl) {
                //服务器时间开关被点击
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, serverTimeSwitch);
            } else if (id == R.id.summer_time_rl) {
                //夏令时开关被点击
                DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getTitle() {
                        return context.getString(R.string.attention_title);
                    }

                    @Override
                    public String getMessage() {
                        return context.getString(R.string.self_control_network_time_setting_card_not_fully_tested);
                    }

                    @Override
                    public String getNegativeText() {
                        return context.getString(R.string.cancel);
                    }

                    @Override
                    public String getPositiveText() {
                        return context.getString(R.string.self_control_network_time_setting_card_confirm_open);
                    }

                    // Cancelling inverts the summer-time switch, and its change listener then
                    // writes the inverted value to preferences.
                    @Override
                    public void onNegative() {
                        summerTimeSwitch.setChecked(!summerTimeSwitch.isChecked());
                    }

                });
            } else if (id == R.id.time_zone_rl) {
                showTimeZoneDialog();
            }
        }
    };

    public SelfControlNetworkTimeSettingCard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Must run before refresh, because refresh reads timeZones and the switch fields that are
     * assigned here.
     */
    public final void initView(Context context) {
        this.context = context;
        timeZones = context.getResources().getStringArray(R.array.time_zone_setting);
        binding = NetworkTimeSettingCardBinding.inflate(LayoutInflater.from(context), this, true);
        serverTimeSwitch = findViewById(R.id.server_time_rl);
        summerTimeSwitch = findViewById(R.id.summer_time_rl);
        timeZoneSwitch = findViewById(R.id.time_zone_rl);
        timeZoneText = findViewById(R.id.time_zone);

        // Every change to the summer-time switch is saved at once, whether it came from a tap or
        // from refresh.
        summerTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                PreferenceUtil.putBoolean("both_tag_use_summer_time", checked);
            }
        });
        // When the change comes from the user, the listener may undo it. A disabled tag reverts
        // any change. Turning the switch off is refused and forced back on if the tag is monitored
        // or DelaySettingUtil.checkModify fails. Each early return skips the save below.
        serverTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (interactive) {
                    if (AlarmHelper.isCurrentTagDisabled()) {
                        SnackbarUtil.show(compoundButton, R.string.detail_set_edit_in_punish_not_allow_modify);
                        serverTimeSwitch.setChecked(!checked);
                        return;
                    }
                    if (!checked) {
                        if (AlarmHelper.isCurrentTagMonitored()) {
                            SnackbarUtil.show(compoundButton, R.string.detail_set_set_in_punish_can_not_modify);
                            serverTimeSwitch.setChecked(true);
                            return;
                        }
                        if (!DelaySettingUtil.checkModify(compoundButton)){
                            serverTimeSwitch.setChecked(true);
                            return;
                        }
                    }
                }
                //服务器时间开关被点击
                PreferenceUtil.putBoolean("both_tag_use_server_time", checked);
                // The time-zone row only makes sense with server time, so it is shown only while
                // the switch is on.
                if (checked) {
                    timeZoneSwitch.setVisibility(VISIBLE);
                } else {
                    timeZoneSwitch.setVisibility(GONE);
                }
                // Only user changes are pushed to SettingsSaver and followed by the sync warning,
                // so refresh does not open dialogs.
                if (interactive) {
                    SettingsSaver.getInstance().setUseServerTime(checked);
                    showSyncWarningDialog();
                }
            }
        });
        serverTimeSwitch.setOnClickListener(cardClickListener);
        summerTimeSwitch.setOnClickListener(cardClickListener);
        timeZoneSwitch.setOnClickListener(cardClickListener);
        // Manual sync is throttled to one per 10000 ms, and lastSyncTime is only updated when a
        // network is present. Example: a sync at t, then a tap at t+4000, gives the "too frequent"
        // toast; a tap at t+12000 syncs again.
        binding.syncServerTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = TimeUtil.systemMillis();
                if (currentTime - lastSyncTime < 10000) {
                    //未过10s，频繁同步
                    ToastUtil.show(R.string.self_control_network_time_setting_card_too_frequent);
                    return;
                }
                if (ConnectivityReceiver.isNetworkConnected()) {
                    ToastUtil.show(R.string.self_control_network_time_setting_card_syncing_time);
                    lastSyncTime = TimeUtil.systemMillis();
                    //有网络，允许同步
                    TimeSyncHandler.syncServerTimeIfNeeded(true);
                    // The clock text is redrawn straight away, and holiday data is refreshed along
                    // with the forced time sync.
                    refresh();
                    Analytics2.trackEvent("click_sync_server_time_manually", "in_card");
                    WorkdayUtil.refreshHolidays(true);
                } else {
                    ToastUtil.show(R.string.self_control_network_time_setting_card_no_network);
                }
            }
        });
        refresh();
    }

    /**
     * Earliest time, in system millis, that the abnormal-time check in the timer may run again; 0
     * lets the first tick check.
     */
    public long nextCheckTime = 0;
    /**
     * The activity comes from DensityUtil.getActivity(this) rather than the context field.
     * Pressing the negative button forces a server time sync and logs the manual-sync event with
     * this class's simple name.
     */
    public final void showTimeAbnormalDialog() {
        DialogUtil.showSimpleDialog((AppCompatActivity) DensityUtil.getActivity(this), new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return context.getString(R.string.self_control_network_time_setting_card_sync_time_error);

            }

            @Override
            public String getMessage() {
                return String.format(
                        SelfControlNetworkTimeSettingCard.this.getContext().getString(R.string.self_control_network_time_setting_card_time_abnormal_hint));
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.pomodoro_sync_now);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.pomodoro_i_know);
            }

            // Dismissal sets nextCheckTime to the current time, so the timer can show the dialog
            // again once more than 60000 ms have passed since it was closed.
            @Override
            public void onDismiss() {
                super.onDismiss();
                nextCheckTime = TimeUtil.systemMillis();
            }

            @Override
            public void onNegative() {
                super.onNegative();
                TimeSyncHandler.syncServerTimeIfNeeded(true);
                Analytics2.trackEvent("click_sync_server_time_manually", SelfControlNetworkTimeSettingCard.this.getClass().getSimpleName());
            }
        });
    }

    /**
     * Warns after server-time or time-zone changes. onNeutral imitates a tap on the
     * sync_server_time_rl view instead of repeating the sync code.
     */
    public final void showSyncWarningDialog() {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getMessage() {
                return context.getString(R.string.self_control_network_time_setting_card_sync_time_warning);
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm_known);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.self_control_network_time_setting_card_sync_time_now);
            }

            @Override
            public void onNeutral() {
                super.onNeutral();
                findViewById(R.id.sync_server_time_rl).performClick();
            }
        });
    }

    /**
     * Opens a list dialog with the stored index preselected (0 if none is stored); only the
     * positive action saves anything.
     */
    public final void showTimeZoneDialog() {
        int selectedIndex = PreferenceUtil.getInt("both_tag_time_zone_index", 0);
        SimpleDialog.Builder builder;
        builder = new SimpleDialog.Builder() {
            public Dialog dialog;

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragmentHelper) {
                // Saves the chosen index to preferences and SettingsSaver before refresh, so
                // refresh shows the new label; then it shows the sync warning.
                int selected = getSelectedIndex();
                PreferenceUtil.putInt("both_tag_time_zone_index", selected);
                SettingsSaver.getInstance().setTimeZone(selected);
                showSyncWarningDialog();
                refresh();
                super.onPositiveActionClicked(fragmentHelper);
            }

            // Keeps the built dialog and stretches it to full width with content height.
            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                this.dialog = dialog;
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.items(timeZones, selectedIndex)
                .title(context.getString(R.string.self_control_network_time_setting_card_select_timezone))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));

        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Cancels any earlier timer first, so repeated attaches never leave two timers updating the
     * same text.
     */
    public final void startAutoRefresh() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("SelfControlNetworkTimeSettingCard");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's thread, so the check and the text update are
                // posted to the view's UI thread.
                binding.timeText.post(new Runnable() {
                    @Override
                    public void run() {
                        // When TimeUtil.now() is below 1000000000000L and nextCheckTime is more
                        // than 60000 ms behind system time, the abnormal-time dialog is shown.
                        // nextCheckTime is then pushed 600000 ms ahead to hold off repeats, unless
                        // a dismissal resets it sooner.
                        if (nextCheckTime < TimeUtil.systemMillis() - 60 * 1000 && TimeUtil.now() < 1000000000000L ) {
                            showTimeAbnormalDialog();
                            nextCheckTime = TimeUtil.systemMillis() + 10 * 60 * 1000;
                        }
                        binding.timeText.setText(TimeUtil.getTodayString() + "\n" + TimeUtil.formatCurrentTime());
                    }
                });
            }
        };
        // First tick after 1000 ms, then every 10000 ms, so the displayed minute can lag by up to
        // ten seconds.
        timer.schedule(timerTask, 1000, 1000 * 10);
    }

    /**
     * Only cancels; the field still holds the cancelled timer, and startAutoRefresh replaces it on
     * the next attach.
     */
    public final void stopAutoRefresh() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Casts context to BaseActivity, so the card must be hosted by a BaseActivity; the click code
     * likewise casts it to AppCompatActivity.
     */
    @Override
    public void onAttachedToWindow() {
        ((BaseActivity) context).addLifecycleListener(lifecycleListener);
        super.onAttachedToWindow();
        startAutoRefresh();

    }

    /**
     * Undoes onAttachedToWindow so that neither the listener nor the timer keeps using a detached
     * view.
     */
    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(lifecycleListener);
        super.onDetachedFromWindow();
        stopAutoRefresh();
    }

    /**
     * Reads each preference with a default: index 0, and false for both switches.
     */
    @Override
    public void refresh() {
        int index = PreferenceUtil.getInt("both_tag_time_zone_index", 0);
        // A stored index outside the array is reset to 0 and written back. For example, a stored
        // 40 with fewer than 41 labels becomes 0.
        if (index < 0 || index >= timeZones.length) {
            PreferenceUtil.putInt("both_tag_time_zone_index", 0);
            index = 0;
        }
        timeZoneText.setText(timeZones[index] + "");
        // setChecked here fires the change listeners. These save the same values again and set the
        // time-zone row visibility, which the branch below sets as well.
        boolean eTime = PreferenceUtil.getBoolean("both_tag_use_server_time", false);
        serverTimeSwitch.setChecked(eTime);
        summerTimeSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_use_summer_time", false));
        if (eTime) {
            timeZoneSwitch.setVisibility(VISIBLE);
        } else {
            timeZoneSwitch.setVisibility(GONE);
        }
        binding.timeText.setText(TimeUtil.getTodayString() + "\n" + TimeUtil.formatCurrentTime());
    }
}
