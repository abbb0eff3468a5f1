/*
 * Shows four self-control wait options: skip punish, manually rest, delay punish and pause app
 * monitor. Each has an on/off flag stored as a "both_tag_wait_one_min_*" boolean preference and a
 * wait length stored in seconds under a "both_tag_wait_*_duration_seconds" int preference, which
 * defaults to 60. Tapping a switch sets interacted and passes the switch to
 * PunishStrickSettingCard.confirmSwitchChangeWithoutHint. The check listeners then save the change
 * or undo it. No change is allowed while the current tag is disabled. Turning an option off, or
 * shortening its wait, is also refused while the tag is monitored or when
 * DelaySettingUtil.checkModify returns false.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.ThreeWheelPicker;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.AlarmHelper;
import app.core.SettingCardDelayPunishBinding;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.SnackbarUtil;

/**
 * 自控等待设置卡片：各操作前的等待开关与等待时长
 */
public class SelfControlDelayPunishSettingCard extends AbsSettingCard {

    /**
     * Inflated and attached to this card in initView, so every other member can use it once the
     * constructor has returned.
     */
    public SettingCardDelayPunishBinding binding;
    // 用户点击过开关后才保存开关变化
    public boolean interacted = false;

    /**
     * initView runs here, so binding, the listeners and the loaded states are all ready before the
     * card is shown.
     */
    public SelfControlDelayPunishSettingCard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * context is later cast to AppCompatActivity and DialogHost, so the card must be created with
     * an activity that is both. Listeners are registered before refresh(), and refresh() does not
     * save anything because interacted is still false.
     */
    public final void initView(Context context) {
        this.context = context;
        binding = SettingCardDelayPunishBinding.inflate(LayoutInflater.from(context), this, true);
        initItems();
        binding.pauseMonitorView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips programmatic changes made before any tap, such as the first refresh(), so
                // loading values never writes them back.
                if (!interacted)
                    return;

                // A disabled tag blocks changes in both directions, so the switch is set back to
                // the state it had before the change.
                if (AlarmHelper.isCurrentTagDisabled()) {
                    SnackbarUtil.show(buttonView, R.string.detail_set_edit_in_punish_not_allow_modify);
                    binding.pauseMonitorView.setChecked(!isChecked);
                    return;
                }

                // Only switching off needs the extra checks; switching on is saved at once. For
                // example, off→on stores true, while on→off with a monitored tag is set back to
                // on.
                if (!isChecked) {
                    if (AlarmHelper.isCurrentTagMonitored()) {
                        SnackbarUtil.show(buttonView, R.string.detail_set_set_in_punish_can_not_modify);
                        binding.pauseMonitorView.setChecked(true);
                        return;
                    }
                    // checkModify gets the button, so it can show its own feedback; on failure the
                    // switch goes back to on and nothing is stored.
                    if (!DelaySettingUtil.checkModify(buttonView)) {
                        binding.pauseMonitorView.setChecked(true);
                        return;
                    }
                }
                PreferenceUtil.putBoolean("both_tag_wait_one_min_pause_app_monitor", isChecked);
            }
        });
        // Same guard order as the pause-monitor switch, for the manually-rest key.
        binding.manuallyRestView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!interacted)
                    return;

                if (AlarmHelper.isCurrentTagDisabled()) {
                    SnackbarUtil.show(buttonView, R.string.detail_set_edit_in_punish_not_allow_modify);
                    binding.manuallyRestView.setChecked(!isChecked);
                    return;
                }

                if (!isChecked) {
                    if (AlarmHelper.isCurrentTagMonitored()) {
                        SnackbarUtil.show(buttonView, R.string.detail_set_set_in_punish_can_not_modify);
                        binding.manuallyRestView.setChecked(true);
                        return;
                    }
                    if (!DelaySettingUtil.checkModify(buttonView)) {
                        binding.manuallyRestView.setChecked(true);
                        return;
                    }
                }
                PreferenceUtil.putBoolean("both_tag_wait_one_min_manually_rest", isChecked);
            }
        });
        // Same guard order, for the delay-punish key.
        binding.delayPunishView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!interacted)
                    return;

                if (AlarmHelper.isCurrentTagDisabled()) {
                    SnackbarUtil.show(buttonView, R.string.detail_set_edit_in_punish_not_allow_modify);
                    binding.delayPunishView.setChecked(!isChecked);
                    return;
                }

                if (!isChecked) {
                    if (AlarmHelper.isCurrentTagMonitored()) {
                        SnackbarUtil.show(buttonView, R.string.detail_set_set_in_punish_can_not_modify);
                        binding.delayPunishView.setChecked(true);
                        return;
                    }
                    if (!DelaySettingUtil.checkModify(buttonView)) {
                        binding.delayPunishView.setChecked(true);
                        return;
                    }
                }
                PreferenceUtil.putBoolean("both_tag_wait_one_min_delay_punish", isChecked);
            }
        });
        // Same guard order, for the skip-punish key.
        binding.skipPunishView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!interacted)
                    return;

                if (AlarmHelper.isCurrentTagDisabled()) {
                    SnackbarUtil.show(buttonView, R.string.detail_set_edit_in_punish_not_allow_modify);
                    binding.skipPunishView.setChecked(!isChecked);
                    return;
                }

                if (!isChecked) {
                    if (AlarmHelper.isCurrentTagMonitored()) {
                        SnackbarUtil.show(buttonView, R.string.detail_set_set_in_punish_can_not_modify);
                        binding.skipPunishView.setChecked(true);
                        return;
                    }
                    if (!DelaySettingUtil.checkModify(buttonView)) {
                        binding.skipPunishView.setChecked(true);
                        return;
                    }
                }
                PreferenceUtil.putBoolean("both_tag_wait_one_min_skip_punish", isChecked);
            }
        });
        // Each switch gets the shared click listener, so a tap marks the card as interacted before
        // its state changes.
        binding.manuallyRestView.setOnClickListener(clickListener);
        binding.delayPunishView.setOnClickListener(clickListener);
        binding.skipPunishView.setOnClickListener(clickListener);
        binding.pauseMonitorView.setOnClickListener(clickListener);
        // Loads the saved states last; because interacted is false, the listeners return early and
        // do not write anything.
        refresh();
    }

    @Override
    public void refresh() {
        // A missing key reads as false, so a fresh install shows all four options off.
        binding.delayPunishView.setChecked(PreferenceUtil.getBoolean("both_tag_wait_one_min_delay_punish", false));
        binding.manuallyRestView.setChecked(PreferenceUtil.getBoolean("both_tag_wait_one_min_manually_rest", false));
        binding.pauseMonitorView.setChecked(PreferenceUtil.getBoolean("both_tag_wait_one_min_pause_app_monitor", false));
        binding.skipPunishView.setChecked(PreferenceUtil.getBoolean("both_tag_wait_one_min_skip_punish", false));
    }

    /**
     * Sets interacted first, so the check change that follows is handled by the listener and not
     * ignored. The view id decides which switch is passed on; an id not listed here only sets the
     * flag.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            interacted = true;
            switch (v.getId()) {
                case R.id.wait_one_min_delay_punish_rl:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, binding.delayPunishView);
                    break;
                case R.id.wait_one_min_manually_rest_rl:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, binding.manuallyRestView);
                    break;
                case R.id.wait_one_min_pause_app_monitor_rl:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, binding.pauseMonitorView);
                    break;
                case R.id.wait_one_min_skip_punish_rl:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, binding.skipPunishView);
                    break;
            }
        }
    };

    /**
     * Sets up the four rows, each tied to its own duration key. The keys are separate from the
     * on/off keys used in the check listeners.
     */
    public final void initItems() {
        bindItem(
                binding.skipPunishView,
                R.string.wait_one_min_skip_punish,
                R.string.wait_one_min_skip_punish_hint,
                "both_tag_wait_skip_punish_duration_seconds"
        );
        bindItem(
                binding.manuallyRestView,
                R.string.wait_one_min_manually_rest,
                R.string.wait_one_min_manually_rest_hint,
                "both_tag_wait_manually_rest_duration_seconds"
        );
        bindItem(
                binding.delayPunishView,
                R.string.wait_one_min_delay_punish,
                R.string.wait_one_min_delay_punish_hint,
                "both_tag_wait_delay_punish_duration_seconds"
        );
        bindItem(
                binding.pauseMonitorView,
                R.string.wait_one_min_pause_app_monitor,
                R.string.wait_one_min_pause_app_monitor_hint,
                "both_tag_wait_pause_app_monitor_duration_seconds"
        );
    }

    /**
     * Sets the row title, shows the extra action with the stored wait (60 s when missing,
     * formatted by formatDuration) and opens the duration dialog for the same key and view when it
     * is clicked.
     */
    public final void bindItem(SwitchTextView view,
                          @StringRes int titleRes,
                          @StringRes int subtitleRes,
                          String durationKey) {
        view.setText(getContext().getString(titleRes));
        view.setExtraActionVisible(true);
        view.setExtraActionText(formatDuration(PreferenceUtil.getInt(
                durationKey,
                60
        )));
        view.setExtraActionOnClickListener(v -> showDurationDialog(durationKey, view));
    }

    /**
     * Reads the stored seconds once. This value is used to fill the wheels and, later, to decide
     * whether the new value is shorter.
     */
    private void showDurationDialog(String durationKey, SwitchTextView targetView) {
        int currentSeconds = PreferenceUtil.getInt(
                durationKey,
                60
        );
        // Splits the seconds into wheel values, e.g. 3725 → 1 h, 2 min (125 / 60), 5 s.
        int currentHour = currentSeconds / 3600;
        int currentMin = (currentSeconds % 3600) / 60;
        int currentSec = currentSeconds % 60;
        // context is cast to DialogHost here, so the hosting activity must implement it.
        WheelViewDialogUtil.showHourMinSecDialog(
                (DialogHost) context,
                getContext().getString(R.string.dialog_util_select_wait_duration),
                null,
                currentHour,
                currentMin,
                currentSec,
                new ThreeWheelPicker.WheelPickerListener() {
                    @Override
                    public void onValueChanged(int hour, int min, int sec) {
                    }

                    @Override
                    public void onResult(int hour, int min, int sec) {
                        // Combines the wheels back into seconds, e.g. 0 h 1 min 30 s → 90.
                        int nextSeconds = hour * 3600 + min * 60 + sec;
                        // A picked total of zero (or less) is stored as the 60-second default,
                        // never as zero.
                        if (nextSeconds <= 0) {
                            nextSeconds = 60;
                        }
                        // A disabled tag rejects any new length, longer or shorter; the label and
                        // preference stay unchanged.
                        if (AlarmHelper.isCurrentTagDisabled()) {
                            SnackbarUtil.show(targetView, R.string.detail_set_edit_in_punish_not_allow_modify);
                            return;
                        }
                        // 缩短等待时长需要额外校验
                        if (nextSeconds < currentSeconds) {
                            // Compares against the value read when the dialog opened. Going from
                            // 120 s to 90 s must pass the monitored and checkModify checks; going
                            // from 120 s to 180 s is saved directly.
                            if (AlarmHelper.isCurrentTagMonitored()) {
                                SnackbarUtil.show(targetView, R.string.detail_set_set_in_punish_can_not_modify);
                                return;
                            }
                            if (!DelaySettingUtil.checkModify(targetView)) {
                                return;
                            }
                        }
                        // Saves first, then updates the row label, so the label always shows the
                        // stored value after a change that is accepted.
                        PreferenceUtil.putInt(durationKey, nextSeconds);
                        targetView.setExtraActionText(formatDuration(nextSeconds));
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * Turns seconds into milliseconds using long arithmetic, so a large count such as 3,000,000 s
     * does not overflow int before TimeUtil.formatElapsed formats it.
     */
    public final String formatDuration(int totalSeconds) {
        return TimeUtil.formatElapsed(totalSeconds * 1000L);
    }
}
