/*
 * Shows and edits the punishment settings in one card: a white-list switch and its setup row,
 * strick mode, pause during calls, which modes allow delaying or skipping a punishment, and a
 * punishment preview. Every row click goes through one shared click listener. That listener
 * refuses edits while a punishment is running, then opens an activity, opens a multi-choice dialog
 * or toggles a switch. The switches' change listeners write the value to PreferenceUtil and, once
 * a row has been clicked, also to SettingsSaver. refresh() reloads the switches and summary texts
 * from preferences and runs once at the end of the constructor.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import app.core.Analytics2;
import com.pl.getaway.component.Activity.PreviewPunishActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListActivity;
import com.pl.getaway.component.baseCard.AbsCard;
import app.core.PreferenceUtil;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.util.DoubleClickUtil;
import app.core.PermissionUtil;
import com.pl.getaway.util.PunishStateUtil;
import app.core.RunningTaskUtil;
import app.core.SnackbarUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

import java.util.ArrayList;

/**
 * The context must be an AppCompatActivity, because every dialog here is shown through its support
 * fragment manager.
 */
public class PreviewPunishSettingCard extends AbsCard{
    private SwitchTextView whiteListSwitch,strickModeSwitch, pauseInCallSwitch, delayPunishSwitch,skipPunishSwitch,whiteListSetSwitch,punishPreviewSwitch;
    private TextView delayPunishText,skipPunishText;
    private RunningTaskUtil taskUtil;
    /**
     * Stays false until the first row click. The switch listeners check it before writing to
     * SettingsSaver, so switch changes made before any click, such as those from refresh(), only
     * touch PreferenceUtil.
     */
    private boolean initialized = false;

    /**
     * The first three hold the values last read by refresh(). strickModeClicked becomes true on
     * the first strick-mode row click and is never reset in this class, so the overlay-permission
     * check runs only from then on.
     */
    private boolean whiteListOpen = false, strickMode = false, pauseInCall = false, strickModeClicked = false;
    private OnClickListener clickListener = v -> {
        // Set before the double-click and punish checks, so even a click that is then rejected
        // enables SettingsSaver writes.
        initialized = true;
        int id = v.getId();
        if (!DoubleClickUtil.isClickAllowed(v))
            return;
        // While a punishment is running, every row is blocked, including opening the white-list
        // setup and the preview, and only a snackbar is shown.
        if (PunishStateUtil.isInPunish()) {
            SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
            return;
        }
        switch (id) {
            case R.id.normal_white_list_set:
                Intent intent = new Intent(context, PunishWhiteListActivity.class);
                context.startActivity(intent);
                Analytics2.onEvent("click_set_white_list");
                break;
            case R.id.delay_punish_rl:
                Analytics2.onEvent("click_delay_punish_setting");
                String title = context.getString(R.string.delay_punish_setting);
                // The key decides both the preference that is written and which SettingsSaver
                // setter the positive action calls.
                String key = "both_tag_is_use_delay_punish";
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                    @Override
                    protected void onBuildDone(Dialog dialog) {
                        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                        super.onNegativeActionClicked(fragment);
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                        // Maps each selected index to one bit: 0 to 1, 1 to 2, 2 to 4. Selecting
                        // the first and third items gives 1 | 4 = 5. No selection, or a null
                        // array, gives 0, which updatePunishTexts shows as the delay_setting_zero
                        // text.
                        int[] mode = getSelectedIndexes();
                        int flag = 0;
                        if (mode != null) {
                            for (int m : mode) {
                                if (m == 0)
                                    flag |= 1;
                                else if (m == 1)
                                    flag |= 2;
                                else if (m == 2)
                                    flag |= 4;
                            }
                        }
                        PreferenceUtil.putInt(key, flag);
                        if(key.equals("both_tag_is_use_delay_punish"))
                            SettingsSaver.getInstance().setDelayPunishModes(flag);
                        else if(key.equals("both_tag_is_use_skip_punish"))
                            SettingsSaver.getInstance().setSkipPunishModes(flag);

                        // Refreshes the summary texts from the value just stored, then tells other
                        // components to reload punish settings.
                        updatePunishTexts();

                        context.sendBroadcast(new Intent("refresh_punish_setting_broadcast"));

                        Analytics2.trackEvent("value_punish_set_" + key, String.valueOf(flag));
                        super.onPositiveActionClicked(fragment);
                    }
                };
                // Reverses the bit mapping to pre-check the dialog items. The default 7 checks all
                // three when nothing is stored; a stored 6 yields indexes [1, 2].
                int multiChoiceResult = PreferenceUtil.getInt(key, 7);
                ArrayList<Integer> checkedIds = new ArrayList<>();
                if ((multiChoiceResult & 1) == 1)
                    checkedIds.add(0);
                if ((multiChoiceResult & 2) == 2)
                    checkedIds.add(1);
                if ((multiChoiceResult & 4) == 4)
                    checkedIds.add(2);
                int[] idsInt = new int[checkedIds.size()];
                for (int i = 0; i < checkedIds.size(); i++)
                    idsInt[i] = checkedIds.get(i);

                // The item order must match the bit order used above: pomodoro is bit 1, punish is
                // bit 2, sleep is bit 4.
                builder.multiChoiceItems(new String[]{getResources().getString(R.string.pomodoro_mode), getResources().getString(R.string.punish_mode), getResources().getString(R.string.sleep_mode)}, idsInt)
                        .title(title)
                        .positiveAction(context.getString(R.string.confirm))
                        .negativeAction(context.getString(R.string.cancel));

                // The cast fails with a ClassCastException if the card was built with a context
                // that is not an AppCompatActivity.
                DialogFragmentHelper.newInstance(builder)
                        .show(((AppCompatActivity) context).getSupportFragmentManager(), null);
                break;
            case R.id.skip_punish_rl:
                Analytics2.onEvent("click_skip_punish_setting");
                title = context.getString(R.string.skip_punish_setting);
                String skipKey = "both_tag_is_use_skip_punish";
                 // Same dialog as the delay case, built on skipKey, so the positive action stores
                 // the skip preference and takes the setSkipPunishModes branch.
                 builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                    @Override
                    protected void onBuildDone(Dialog dialog) {
                        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                        super.onNegativeActionClicked(fragment);
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                        int[] mode = getSelectedIndexes();
                        int flag = 0;
                        if (mode != null) {
                            for (int m : mode) {
                                if (m == 0)
                                    flag |= 1;
                                else if (m == 1)
                                    flag |= 2;
                                else if (m == 2)
                                    flag |= 4;
                            }
                        }
                        PreferenceUtil.putInt(skipKey, flag);
                        if(skipKey.equals("both_tag_is_use_delay_punish"))
                            SettingsSaver.getInstance().setDelayPunishModes(flag);
                        else if(skipKey.equals("both_tag_is_use_skip_punish"))
                            SettingsSaver.getInstance().setSkipPunishModes(flag);

                        updatePunishTexts();

                        context.sendBroadcast(new Intent("refresh_punish_setting_broadcast"));

                        Analytics2.trackEvent("value_punish_set_" + skipKey, String.valueOf(flag));
                        super.onPositiveActionClicked(fragment);
                    }
                };
                 multiChoiceResult = PreferenceUtil.getInt(skipKey, 7);
                 checkedIds = new ArrayList<>();
                if ((multiChoiceResult & 1) == 1)
                    checkedIds.add(0);
                if ((multiChoiceResult & 2) == 2)
                    checkedIds.add(1);
                if ((multiChoiceResult & 4) == 4)
                    checkedIds.add(2);
                 idsInt = new int[checkedIds.size()];
                for (int i = 0; i < checkedIds.size(); i++)
                    idsInt[i] = checkedIds.get(i);

                builder.multiChoiceItems(new String[]{getResources().getString(R.string.pomodoro_mode), getResources().getString(R.string.punish_mode), getResources().getString(R.string.sleep_mode)}, idsInt)
                        .title(title)
                        .positiveAction(context.getString(R.string.confirm))
                        .negativeAction(context.getString(R.string.cancel));

                DialogFragmentHelper.newInstance(builder)
                        .show(((AppCompatActivity) context).getSupportFragmentManager(), null);
                break;
            case R.id.pause_in_call_rl:
                // Only flips the switch from its current state. Storing the value happens in the
                // switch's change listener.
                pauseInCallSwitch.setChecked(!pauseInCallSwitch.switchView.isChecked());
                Analytics2.onEvent("click_pause_in_call");
                break;
            case R.id.normal_white_list_rl:
                // Turning the white list on this way can open the usage-access dialog in the
                // change listener below.
                whiteListSwitch.setChecked(!whiteListSwitch.switchView.isChecked());
                Analytics2.onEvent("click_open_white_list");
                break;
            case R.id.punish_preview:
                Intent intent1 = new Intent(context, PreviewPunishActivity.class);
                context.startActivity(intent1);
                Analytics2.onEvent("click_punish_preview");
                break;
            case R.id.strick_mode_rl:
                // Set before toggling, so the change listener knows a user click happened and may
                // run the overlay-permission check.
                strickModeClicked = true;
                strickModeSwitch.setChecked(!strickModeSwitch.switchView.isChecked());
                Analytics2.onEvent("click_strick_mode");
                break;
        }
    };

    public PreviewPunishSettingCard(Context context) {
        super(context);
        this.context = context;
        taskUtil = new RunningTaskUtil(this.context.getApplicationContext());
        LayoutInflater.from(context).inflate(R.layout.card_punish_preview_setting, this);
        strickModeSwitch = findViewById(R.id.strick_mode_rl);
        delayPunishSwitch = findViewById(R.id.delay_punish_rl);
        skipPunishSwitch = findViewById(R.id.skip_punish_rl);
        whiteListSwitch = findViewById(R.id.normal_white_list_rl);
        punishPreviewSwitch = findViewById(R.id.punish_preview);
        pauseInCallSwitch = findViewById(R.id.pause_in_call_rl);
        whiteListSetSwitch = findViewById(R.id.normal_white_list_set);
        delayPunishText = findViewById(R.id.delay_punish);
        skipPunishText = findViewById(R.id.skip_punish);

        whiteListSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {// 假如选择了开启白名单，检查权限
                // The preference still holds the previous value here, because it is written
                // further down. The usage-access dialog therefore appears only when switching on
                // from a stored off state, not when refresh() restores an already open list.
                if(!PreferenceUtil.getBoolean("both_tag_white_list_open", false))
                taskUtil.showUsageAccessDialog(whiteListSwitch, taskUtil.hasUsageAccess(), context, new RunningTaskUtil.UsageCallback() {
                    @Override
                    public void onConfirm() {
                        // The user's answer re-sets the switch and the setup row: confirm keeps it
                        // on and shows the row, cancel turns it off and hides the row.
                        whiteListSwitch.setChecked(true);
                        whiteListSetSwitch.setVisibility(View.VISIBLE);
                        Analytics2.trackEvent("value_white_list_dialog_enable", "true");
                    }

                    @Override
                    public void onCancel() {
                        whiteListSwitch.setChecked(false);
                        whiteListSetSwitch.setVisibility(View.GONE);
                        Analytics2.trackEvent("value_white_list_dialog_enable", "false");
                    }
                });
            } else {
                whiteListSetSwitch.setVisibility(View.GONE);
            }
            Analytics2.trackEvent("value_white_list_enable", String.valueOf(isChecked));
            // Written right away in both branches, before the dialog is answered. The dialog
            // callbacks then change the switch again to match the answer.
            PreferenceUtil.putBoolean("both_tag_white_list_open", isChecked);

            if(initialized)
                SettingsSaver.getInstance().setWhiteListOpen(isChecked);
        });

        strickModeSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            // The preference is written on every change, while SettingsSaver is updated only after
            // initialization.
            PreferenceUtil.putBoolean("both_tag_is_strick_mode", isChecked);

            if(initialized)
                SettingsSaver.getInstance().setStrickMode(isChecked);

            // Sent on every change in either direction, even before initialization.
            context.sendBroadcast(new Intent("refresh_punish_white_list_broadcast"));
            // The permission check applies only to turning strick mode on after a user click.
            // Turning it off needs no dialog.
            if (strickModeClicked && isChecked) {
                if (PermissionUtil.isOverlayPermissionMissing(context)) {
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

                        @Override
                        protected void onBuildDone(Dialog dialog) {
                            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            super.onBuildDone(dialog);
                        }

                        @Override
                        public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                            try {
                                // Opens the system overlay-permission screen for this package. If
                                // that screen cannot be started, the exception is caught and a
                                // snackbar is shown instead.
                                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                context.startActivity(i);
                            } catch (Throwable throwable) {
                                SnackbarUtil.show(PreviewPunishSettingCard.this, R.string.open_setting_failed_diy);
                            }
                            super.onPositiveActionClicked(fragment);
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            super.onCancel(dialog);
                        }
                    };
                    builder.message(context.getString(R.string.strick_mode_problem))
                            .positiveAction(context.getString(R.string.strick_mode_action))
                            .negativeAction(context.getString(R.string.cancel));
                    DialogFragmentHelper.newInstance(builder)
                            .show(((AppCompatActivity) context).getSupportFragmentManager(), null);
                    // Reverts the switch while the permission dialog is open. A switch does not
                    // report a change made inside its own listener, so the off state is stored here.
                    strickModeSwitch.setChecked(false);
                    // Unlike the other writes, this SettingsSaver call is not gated by
                    // initialized. It is reached only after a click, which has already set that
                    // flag.
                    PreferenceUtil.putBoolean("both_tag_is_strick_mode", false);
                    SettingsSaver.getInstance().setStrickMode(false);
                } else
                    SnackbarUtil.showMessage(button, context.getString(R.string.strick_mode_enable));
            }
        });
        pauseInCallSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceUtil.putBoolean("both_tag_is_pause_in_call", isChecked);

            // savePauseInCall takes no argument, unlike the other setters, and is called only
            // after the first click.
            if(initialized)
                SettingsSaver.getInstance().savePauseInCall();

            // The warning appears only when the user turns the option off after initialization.
            // The off state loaded by refresh() during construction shows no dialog.
            if (initialized && !isChecked) {
                // 警告一下暂停白名单的弊端
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                    // Becomes true only through the negative action, and onDismiss reads it to
                    // choose the final switch state.
                    private boolean dismissed = false;

                    @Override
                    protected void onBuildDone(Dialog dialog) {
                        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }


                    // Traced: the positive button or a tap outside leaves dismissed false, so the
                    // switch is set back to checked. The negative button sets it true, so the
                    // switch stays off.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        super.onDismiss(dialog);
                        // ok 或者点击外部关闭的话，保持开启，否则取消开启
                        pauseInCallSwitch.setChecked(!dismissed);
                    }

                    /**
                     * 点击关闭位置pause in call
                     * @param fragment dialogfragment
                     */
                    @Override
                    public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                        super.onNegativeActionClicked(fragment);
                        dismissed = true;
                    }
                };
                // The positive button keeps the option on and the negative button confirms turning
                // it off, matching the onDismiss logic above.
                builder.message(context.getString(R.string.close_pause_in_call_msg))
                        .title(context.getString(R.string.close_pause_in_call_title))
                        .positiveAction(context.getString(R.string.confirm_remain_open))
                        .negativeAction(context.getString(R.string.cancle_close));
                DialogFragmentHelper.newInstance(builder)
                        .show(((AppCompatActivity) context).getSupportFragmentManager(), null);

            }
        });

        // Every row shares one listener, so the double-click and in-punish checks apply to all of
        // them. Rows are told apart by view id.
        whiteListSetSwitch.setOnClickListener(clickListener);
        whiteListSwitch.setOnClickListener(clickListener);
        strickModeSwitch.setOnClickListener(clickListener);
        delayPunishSwitch.setOnClickListener(clickListener);
        skipPunishSwitch.setOnClickListener(clickListener);
        punishPreviewSwitch.setOnClickListener(clickListener);
        pauseInCallSwitch.setOnClickListener(clickListener);

        // Called after all listeners are attached. Because initialized is still false at this
        // point, any switch change it causes can only reach PreferenceUtil.
        refresh();
    }

    @Override
    public final void refresh() {
        // Defaults when nothing is stored: strick mode off, pause in call on, white list off.
        strickMode = PreferenceUtil.getBoolean("both_tag_is_strick_mode", false);
        pauseInCall = PreferenceUtil.getBoolean("both_tag_is_pause_in_call", true);
        whiteListOpen = PreferenceUtil.getBoolean("both_tag_white_list_open", false);
        whiteListSwitch.setChecked(whiteListOpen);
        strickModeSwitch.setChecked(strickMode);
        pauseInCallSwitch.setChecked(pauseInCall);
        // The white-list setup row is visible only while the stored white-list flag is on.
        if (whiteListOpen)
            whiteListSetSwitch.setVisibility(View.VISIBLE);
        else
            whiteListSetSwitch.setVisibility(View.GONE);

        updatePunishTexts();
    }

    /**
     * Builds both summary lines from the stored bitmasks with the same bit meaning as the dialogs.
     * A missing value defaults to 7, listing all three modes.
     */
    final void updatePunishTexts(){
        int delayPunishSetting = PreferenceUtil.getInt("both_tag_is_use_delay_punish", 7);
        int skipPunishSetting = PreferenceUtil.getInt("both_tag_is_use_skip_punish", 7);

        // A mask of 0 shows the fixed delay_setting_zero text instead of an empty string.
        if(delayPunishSetting == 0)
            delayPunishText.setText(R.string.delay_setting_zero);
        else {
            // Each set bit appends a space and the mode name in bit order. A mask of 3 yields " "
            // + pomodoro + " " + punish, so the text always starts with a space.
            String text = "";
            if ((delayPunishSetting & 1) == 1)
                text += " " + getResources().getString(R.string.pomodoro_mode);
            if ((delayPunishSetting & 2) == 2)
                text += " " + getResources().getString(R.string.punish_mode);
            if ((delayPunishSetting & 4) == 4)
                text += " " + getResources().getString(R.string.sleep_mode);
            delayPunishText.setText(text);
        }

        // Skip texts are built the same way, and a zero mask also uses the delay_setting_zero
        // string.
        if(skipPunishSetting == 0)
            skipPunishText.setText(R.string.delay_setting_zero);
        else {
            String text = "";
            if ((skipPunishSetting & 1) == 1)
                text += " " + getResources().getString(R.string.pomodoro_mode);
            if ((skipPunishSetting & 2) == 2)
                text += " " + getResources().getString(R.string.punish_mode);
            if ((skipPunishSetting & 4) == 4)
                text += " " + getResources().getString(R.string.sleep_mode);
            skipPunishText.setText(text);
        }

    }
}
