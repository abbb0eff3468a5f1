/*
 * Shows a settings card with two reminder entries, one for the accessibility service and one for
 * the VPN, each labelled enabled or disabled from stored preferences. Clicking an entry passes the
 * edit guards and then opens one shared dialog, configured by a set of preference keys that differ
 * per entry. The dialog reads those keys, and each switch or slider change writes back immediately
 * and asks SettingsSaver to rebuild its JSON. Dismissing the dialog re-reads the preferences into
 * the card summary; the positive button runs a per-entry callback that also ends in refresh.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.ServerConfig;
import app.core.AppState;
import app.core.Callback2;
import app.core.DensityUtil;
import core.DialogForceOpenAccessBinding;
import app.core.AlarmHelper;
import app.core.RemindPermissionBinding;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

/**
 * Keeps no reminder state of its own; every displayed value is read back from PreferenceUtil, so
 * the card and dialog stay consistent only through the shared keys.
 */
public class OtherAntiUninstallSettingForceOpenPermissionCard extends AbsSettingCard {
    private RemindPermissionBinding binding;
    public OtherAntiUninstallSettingForceOpenPermissionCard(Context context) {
        // Delegates with a null PageEditGate.
        this(context, null);
    }

    public OtherAntiUninstallSettingForceOpenPermissionCard(Context context, AbsSettingCard.PageEditGate cardCallback) {
        super(context, cardCallback);
        initView(context);
    }
    /**
     * Stores the context into the inherited field before inflating, because refresh and the dialog
     * builders resolve strings through it; the binding is attached to this card, then refresh
     * fills the summaries.
     */
    private void initView(Context context){
        this.context = context;
        binding = RemindPermissionBinding.inflate(LayoutInflater.from(context), this, true);
        binding.remindWhenAccessClosed.setOnClickListener(clickListener);
        binding.remindWhenVpnClosed.setOnClickListener(clickListener);
        refresh();
    }
    /**
     * Set on every click of an entry, before any guard runs, and never reset; the dialog's
     * checked-change listeners only persist switch changes once it is true.
     */
    private boolean userInteracted = false;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            userInteracted = true;
            int id = v.getId();
            // checkModify may refuse the edit, in which case no dialog opens, though
            // userInteracted is already true.
            if (!DelaySettingUtil.checkModify(v)){
                return;
            }
            // A blocked view only shows a snackbar explaining the setting is locked during
            // punishment, and the dialog is not opened.
            if (AlarmHelper.isViewBlocked(v)){
                SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                return;
            }
            if (id == R.id.remind_when_access_closed) {
                showAccessDialog();
            } else if (id == R.id.remind_when_vpn_closed) {
                showVpnDialog();
            }
        }
    };

    /**
     * Builds and shows the dialog for one entry: openKey holds the main switch, pauseKey the
     * second switch, waitKey and autoAddWhiteListKey two durations in milliseconds;
     * defaultWaitTime is the fallback for autoAddWhiteListKey only. Requires the card's context to
     * be an AppCompatActivity because of the cast when showing.
     */
    private void showSettingDialog(
        String dialogTitle,
        String hintTitle,
        String hint,
        String openKey,
        String pauseKey,
        String waitKey,
        String autoAddWhiteListKey,
        final long defaultWaitTime,
        final Callback2 dialogDismissCallback) {
        // The two offsets live on the builder so onBuildDone and the slider listeners share them;
        // each holds a slider position, not milliseconds.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            long waitOffset;
            private long whiteListOffset;

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                super.onPositiveActionClicked(helper);
                // The callback is optional; only the positive button runs it, while any dismissal
                // triggers refresh below.
                if (dialogDismissCallback != null){
                    dialogDismissCallback.call();
                }
            }

            @Override
            public void onDismiss(@NonNull DialogInterface dialog) {
                super.onDismiss(dialog);
                refresh();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                final DialogForceOpenAccessBinding dialogBinding = DialogForceOpenAccessBinding.bind(dialog.findViewById(R.id.force_open_access_root));
                dialogBinding.accessSwitch.setText(hintTitle);
                dialogBinding.accessSwitch.setHint(hint);
                // Defaults differ: the main switch reads false when unset and the pause switch
                // reads true.
                dialogBinding.accessSwitch.setChecked(PreferenceUtil.getBoolean(openKey, false));
                dialogBinding.vpnSwitch.setChecked(PreferenceUtil.getBoolean(pauseKey, true));
                // Initial visibility follows the stored main switch only; vpnSettings is left as
                // laid out here and is toggled only by the listener below.
                if (dialogBinding.accessSwitch.isChecked()) {
                    dialogBinding.detailLayout.setVisibility(View.VISIBLE);
                    dialogBinding.vpnSwitch.setVisibility(View.VISIBLE);
                } else {
                    dialogBinding.detailLayout.setVisibility(View.GONE);
                    dialogBinding.vpnSwitch.setVisibility(View.GONE);
                }

                // Slider positions are in tenths of a second shifted by this floor, so position 0
                // means 500 ms and the maximum 195 means 20000 ms.
                final int autoAddToWhiteListOffset = 5;
                // Example: a stored 5000 ms gives 50 - 5 = 45, shown as 45 + 5 = 50 tenths, which
                // formats as 5.0 seconds. Values below 500 ms give a negative offset.
                waitOffset = PreferenceUtil.getLong(autoAddWhiteListKey, defaultWaitTime) / 100 - autoAddToWhiteListOffset;
                dialogBinding.accessSeekBar.setMax(200 - autoAddToWhiteListOffset);
                dialogBinding.accessValueText.setText(formatAutoAddToWhiteList(autoAddToWhiteListOffset + waitOffset));
                dialogBinding.accessSeekBar.setProgress((int) waitOffset);
                // Floor for the second slider: position 0 is 5000 ms and the maximum 250 is 30000
                // ms; its stored default of 5000 ms maps to position 0.
                final int waitTimeOffset = 50;
                whiteListOffset = PreferenceUtil.getLong(waitKey, 5000) / 100 - waitTimeOffset;
                dialogBinding.vpnSeekBar.setMax(300 - waitTimeOffset);
                dialogBinding.vpnValueText.setText(formatVpnWaitOf(waitTimeOffset + whiteListOffset));
                dialogBinding.vpnSeekBar.setProgress((int) whiteListOffset);

                // Listeners are attached only after the initial setChecked and setProgress calls,
                // so populating the dialog does not write preferences. Clicking the row flips the
                // checked state, which then fires the checked-change listener.
                dialogBinding.accessSwitch.setOnClickListener(v -> dialogBinding.accessSwitch.setChecked(!dialogBinding.accessSwitch.isChecked()));
                dialogBinding.vpnSwitch.setOnClickListener(v -> dialogBinding.vpnSwitch.setChecked(!dialogBinding.vpnSwitch.isChecked()));
                dialogBinding.accessSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // 用户点击过设置项后才保存
                    if (userInteracted) {
                        PreferenceUtil.putBoolean(openKey, isChecked);
                        DiyUninstallSaver.sendSyncUninstallBroadcast();
                        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                    }
                    // Shows or hides the pause switch and both detail areas together with the main
                    // switch.
                    if (isChecked) {
                        dialogBinding.vpnSettings.setVisibility(View.VISIBLE);
                        dialogBinding.detailLayout.setVisibility(View.VISIBLE);
                        dialogBinding.vpnSwitch.setVisibility(View.VISIBLE);
                    } else {
                        dialogBinding.vpnSettings.setVisibility(View.GONE);
                        dialogBinding.detailLayout.setVisibility(View.GONE);
                        dialogBinding.vpnSwitch.setVisibility(View.GONE);
                    }
                });

                dialogBinding.vpnSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (userInteracted) {
                        PreferenceUtil.putBoolean(pauseKey, isChecked);
                        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                    }
                });
                dialogBinding.accessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        waitOffset = progress;
                        dialogBinding.accessValueText.setText(formatAutoAddToWhiteList(waitOffset + autoAddToWhiteListOffset));
                        PreferenceUtil.putLong(autoAddWhiteListKey,(waitOffset + autoAddToWhiteListOffset) * 100L);
                        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        waitOffset = seekBar.getProgress();
                        dialogBinding.accessValueText.setText(formatAutoAddToWhiteList(waitOffset + autoAddToWhiteListOffset));
                    }
                });

                dialogBinding.vpnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        whiteListOffset = progress;
                        dialogBinding.vpnValueText.setText(formatVpnWaitOf(whiteListOffset + waitTimeOffset));
                        // Position p is saved as (p + 50) * 100 ms; position 10 becomes 6000.
                        PreferenceUtil.putLong(waitKey,(whiteListOffset + waitTimeOffset) * 100L);
                        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        whiteListOffset = seekBar.getProgress();
                        dialogBinding.vpnValueText.setText(formatVpnWaitOf(whiteListOffset + waitTimeOffset));
                    }
                });
            }

            // Takes a duration in tenths of a second: below 10 it is shown in milliseconds (7
            // gives 700), otherwise in seconds as a float (45 gives 4.5), both wrapped in the same
            // outer format string.
            private String formatVpnWaitOf(long second) {
                if (second < 10){
                    return String.format(
                            context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_wait_before_goto_set_millis_format),
                            String.format(context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_wait_before_goto_set_millis_milliseconds), second * 100));
                }else {
                    return String.format(
                            context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_wait_before_goto_set_millis_format),
                            String.format(context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_wait_before_goto_set_millis_seconds), second / 10f));
                }
            }

            // Same unit handling as formatVpnWaitOf, with the auto-add format strings: 3 gives 300
            // milliseconds, 120 gives 12.0 seconds.
            private String formatAutoAddToWhiteList(long second) {
                if (second < 10){
                    return String.format(
                            context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_auto_add_white_list_millis_format),
                            String.format(context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_auto_add_white_list_millis_milliseconds), second * 100));
                }else {
                    return String.format(
                            context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_auto_add_white_list_millis_format),
                            String.format(context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_auto_add_white_list_millis_seconds), second / 10f));
                }
            }
        };
        builder.contentView(R.layout.dialog_force_open_access).title(dialogTitle);
        builder.positiveAction(GetAwayApplication.getInstance().getString(R.string.anti_uninstall_setting_close));

        // Cast fails if the card was created with a context that is not an AppCompatActivity.
        DialogUtil.showDialogAsync((AppCompatActivity) context, builder);
    }

    private void showAccessDialog() {
        String dialogTitle = context.getString(R.string.remind_when_access_closed);
        String hintTitle = getContext().getString(R.string.remind_when_access_closed);
        String hint = getContext().getString(R.string.remind_when_access_closed_hint);
        // These four keys must match the literals read by refresh and the keys used elsewhere for
        // the accessibility reminder.
        String openKey = "remind_when_access_closed";
        String pauseKey = "remind_pause_when_access_cannot_open";
        String waitKey = "access_wait_before_goto_set_millis";
        String autoAddToWhiteListKey = "access_auto_add_to_white_list_millis";
        final long defaultWaitTime = ServerConfig.DEFAULT_AUTO_ADD_TO_WHITE_LIST_MILLIS;
        showSettingDialog(
                dialogTitle,
                hintTitle,
                hint,
                openKey,
                pauseKey,
                waitKey,
                autoAddToWhiteListKey,
                defaultWaitTime,
                new Callback2() {
                    @Override
                    public void call() {
                        long autoAddToWhiteList = PreferenceUtil.getLong(autoAddToWhiteListKey, defaultWaitTime);
                        final String dialogMessage;
                        // Vendor flags are checked first, so on a flagged device a value of 3000
                        // ms or less gets the vendor message rather than the general one.
                        if (AppState.isVivo && autoAddToWhiteList <= 1000 * 10) {
                            dialogMessage = context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_vivo_msg);
                        } else if (AppState.isXiaomi && autoAddToWhiteList <= 1000 * 10) {
                            dialogMessage = context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_miui_msg);
                        } else if (autoAddToWhiteList <= 1000 * 3) {
                            dialogMessage = context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_general_msg);
                        } else {
                            dialogMessage = "";
                        }
                        if (!TextUtils.isEmpty(dialogMessage)) {
                            // Resolves the hosting activity from the context and requires it to be
                            // a BaseActivity.
                            DialogUtil.showSimpleDialogFromActivity((BaseActivity) DensityUtil.findActivity(context), new DialogUtil.EmptyDialogCallback() {

                                @Override
                                public String getPositiveText() {
                                    return context.getString(R.string.confirm_known);
                                }

                                @Override
                                public String getTitle() {
                                    return context.getString(R.string.attention_title);
                                }

                                @Override
                                public String getMessage() {
                                    return dialogMessage;
                                }
                            });
                        }
                        // Refreshes the summary whether or not a warning was shown.
                        refreshAfterToggle();
                    }
                });
    }

    private void showVpnDialog() {
        String dialogTitle = context.getString(R.string.remind_when_vpn_closed);
        String hintTitle = getContext().getString(R.string.remind_when_vpn_closed);
        String hint = getContext().getString(R.string.remind_when_vpn_closed_hint);
        String openKey = "remind_when_vpn_closed";
        String pauseKey = "remind_pause_when_vpn_cannot_open";
        String waitKey = "vpn_wait_before_goto_set_millis";
        String autoAddToWhiteListKey = "vpn_auto_add_to_white_list_millis";
        // The VPN entry falls back to 5000 ms when its auto-add key is unset and has no follow-up
        // warnings; its callback only refreshes.
        final long defaultWaitTime = 5000;
        showSettingDialog(
                dialogTitle,
                hintTitle,
                hint,
                openKey,
                pauseKey,
                waitKey,
                autoAddToWhiteListKey,
                defaultWaitTime,
                this::refreshAfterToggle
        );
    }

    /**
     * Shared end step for both positive-button callbacks; it currently just re-reads the
     * summaries.
     */
    private void refreshAfterToggle() {
        refresh();
    }

    @Override
    public void refresh() {
        binding.remindWhenAccessClosedSetting.setText(PreferenceUtil.getBoolean("remind_when_access_closed", false) ? context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_enabled) : context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_disabled));
        binding.remindWhenVpnClosedSetting.setText(PreferenceUtil.getBoolean("remind_when_vpn_closed", false) ? context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_enabled) : context.getString(R.string.other_anti_uninstall_setting_force_open_permission_card_disabled));
    }
}
