/*
 * Builds and runs the settings card that controls how strict punishment is: normal versus strict
 * mode, super strict mode backed by device admin, per-mode delay minutes, the modes in which
 * punishment can be skipped, shared delay time, and one-tap preset levels. All row clicks go
 * through one click listener. That listener sets clickPending, rejects rows that AlarmHelper
 * reports as blocked, and then opens a dialog or a confirmation. The switches' checked-change
 * listeners persist the preferences. Most user-made changes reset the easy level to 0, post
 * PunishSettingChangedEvent and send the refresh broadcast. The event handler then clears
 * clickPending and re-reads every preference through refresh().
 */
package com.pl.getaway.component.fragment.punishview;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

import app.core.FeatureFlags;
import app.core.AppState;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.AlarmHelper;
import app.core.PunishSettingChangedEvent;
import app.core.PreferenceUtil;
import app.core.SuperStrickSettingFragment;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

import java.util.ArrayList;

/**
 * Mode bitmasks used throughout this card: 1 is pomodoro, 2 is punish (monitor) and 4 is sleep, so
 * 7 means all three modes.
 */
public class PunishStrickSettingCard extends AbsSettingCard {

    /**
     * True from the moment a row is clicked until a PunishSettingChangedEvent arrives or a preset
     * level is chosen. The checked-change listeners enforce DelaySettingUtil.checkModify and save
     * settings only while it is true, so the setChecked calls made by refresh() only sync the UI
     * and preferences.
     */
    public boolean clickPending = false;
    public boolean unusedFlag = false;
    /**
     * Cached copy of the strict-mode preference, taken on each refresh().
     */
    public boolean strickModeEnabled = false;

    public SwitchTextView easyPunishSwitch;
    public SwitchTextView delayPunishSwitch;
    public SwitchTextView skipPunishSwitch;
    public SwitchTextView strickModeSwitch;
    public SwitchTextView normalModeSwitch;

    /**
     * Hidden together with superStrickSettingView when FeatureFlags.showBanners is false.
     */
    public SwitchTextView superStrickModeSwitch;
    public View superStrickSettingView;

    public SwitchTextView sharePunishTimeSwitch;

    /**
     * Lists the modes where skipping punishment is allowed, filled by refreshPunishSummary().
     */
    public TextView punishSummaryText;
    public TextView easyPunishLevelText;

    /**
     * Set by clicks on the normal or strict rows so that the strict listener runs the
     * overlay-permission check when strict mode turns on. Nothing in this class resets it.
     */
    public boolean deviceAdminPending = false;

    /**
     * Registered only when the user turns on super strict mode without an active device admin and
     * the device-manager guide opens. On the next resume it rechecks the admin state and removes
     * itself.
     */
    public BaseActivity.LifecycleListener resumeListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onResume() {
            onResumeCheckSuperStrick();
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };
    /**
     * Shared by every row of the card. The rows listed in the condition are always handled. Any
     * other id, such as the skip-punish or easy-level rows, is handled only when
     * DelaySettingUtil.checkModify(v) returns true.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before anything else, so the checked-change listeners that the confirmation
            // dialog triggers treat the change as user-made.
            clickPending = true;
            int id = v.getId();
            if (id == R.id.normal_mode_rl || id == R.id.strick_mode_rl || id == R.id.delay_punish_rl || id == R.id.super_strick_mode_rl || id == R.id.pause_in_alarm_rl || id == R.id.super_strick_mode_setting
                    || id == R.id.share_delay_punish_time_rl || id == R.id.pause_in_call_rl || DelaySettingUtil.checkModify(v)) {
                // 被锁定时，除超级严格模式设置外都不可修改
                if (id != R.id.super_strick_mode_setting && AlarmHelper.isViewBlocked(v)) {
                    // The snackbar replaces the action entirely, and clickPending stays true until
                    // the next event.
                    SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                    return;
                }
                switch (id) {
                    case R.id.delay_punish_rl:
                        Analytics2.onEvent("click_delay_punish_setting");
                        showDelayPunishDialog();
                        return;
                    case R.id.normal_mode_rl:
                        // The two format arguments describe the change. If the switch is currently
                        // checked, the message reads "turn off" for this row and "turn on" for the
                        // other mode, and the reverse when it is unchecked.
                        deviceAdminPending = true;
                        confirmSwitchChange((AppCompatActivity) context, normalModeSwitch,
                                String.format(context.getString(R.string.punish_strick_setting_normal_to_strick), context.getString(normalModeSwitch.isChecked() ? R.string.punish_strick_setting_turn_off : R.string.punish_strick_setting_turn_on),
                                        normalModeSwitch.isChecked() ? context.getString(R.string.punish_strick_setting_turn_on) : context.getString(R.string.punish_strick_setting_turn_off)));
                        return;
                    case R.id.strick_mode_rl:
                        deviceAdminPending = true;
                        confirmSwitchChange((AppCompatActivity) context, strickModeSwitch,
                                String.format(context.getString(R.string.punish_strick_setting_strick_to_normal), context.getString(strickModeSwitch.isChecked() ? R.string.punish_strick_setting_turn_off : R.string.punish_strick_setting_turn_on),
                                        strickModeSwitch.isChecked() ? context.getString(R.string.punish_strick_setting_turn_on) : context.getString(R.string.punish_strick_setting_turn_off)));
                        // Unlike the normal row, which returns before any analytics, the strict
                        // row logs its click event after the dialog is shown.
                        Analytics2.onEvent("click_strick_mode");
                        break;
                    case R.id.super_strick_mode_rl:
                        confirmSwitchChange((AppCompatActivity) context, superStrickModeSwitch, context.getString(R.string.punish_strick_mode_hint));
                        Analytics2.onEvent("click_super_strick_mode");
                        break;
                    case R.id.super_strick_mode_setting:
                        // The settings screen stays reachable while other rows are blocked,
                        // because this id is excluded from the isViewBlocked check above.
                        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.super_strick_mode_setting), SuperStrickSettingFragment.class);
                        break;
                    case R.id.skip_punish_rl: {
                        Analytics2.onEvent("click_skip_punish_setting");
                        showPunishOptionsDialog(context.getString(R.string.skip_punish_setting_for_job), "both_tag_is_use_skip_punish");
                        break;
                    }
                    case R.id.easy_punish_strick_setting:
                        showEasyPunishLevelDialog();
                        break;
                    case R.id.share_delay_punish_time_rl: {
                        confirmSwitchChangeWithoutHint((AppCompatActivity) context, sharePunishTimeSwitch);
                        break;
                    }
                }
            }

        }
    };


    /**
     * Passes a null PageEditGate, which initViews hands to createModifyGate for every switch.
     */
    public PunishStrickSettingCard(Context context) {
        this(context, null);
    }

    public PunishStrickSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initViews(context, pageEditGate);
    }

    // 选择惩罚类型的弹窗
    public final void showPunishOptionsDialog(String title, String key) {

        // The selected indexes 0, 1 and 2 map to the bits 1, 2 and 4 of the stored mask.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragment) {
                super.onNegativeActionClicked(dialogFragment);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                // 设置全宽
                dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragment) {
                // 确定
                int[] selectList = getSelectedIndexes();
                // The mask is built from the selected indexes. For example, ticking pomodoro and
                // sleep gives indexes {0, 2}, and 1 | 4 = 5. Null or empty selection gives 0, and
                // indexes above 2 are ignored.
                int delayType = 0x0;
                if (selectList != null) {
                    for (int i : selectList) {
                        if (i == 0)
                            delayType = delayType | 1;
                        else if (i == 1)
                            delayType = delayType | 2;
                        else if (i == 2)
                            delayType = delayType | 4;
                    }
                }
                // Only the two known keys are also pushed to SettingsSaver. Any other key is saved
                // to preferences alone.
                if (key.equals("both_tag_is_use_skip_punish"))
                    SettingsSaver.getInstance().setJumpPunish(delayType);
                else if (key.equals("use_clear_notice_in_punish"))
                    SettingsSaver.getInstance().setClearNotice(delayType);
                PreferenceUtil.putInt(key, delayType);
                refreshPunishSummary();
                context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
                Analytics2.trackEvent("value_punish_set_" + key, delayType + "");
                // Level 0 has no preset, so getEasyPunishLevelName shows the custom label after
                // any manual edit.
                PreferenceUtil.putInt("both_tag_punish_strick_esay_setting_level", 0);
                EventBus.getDefault().post(new PunishSettingChangedEvent());
                super.onPositiveActionClicked(dialogFragment);
            }
        };

        // An absent key defaults to 0x07, so all three items start ticked. A stored 6 pre-selects
        // indexes {1, 2}.
        int delayType = PreferenceUtil.getInt(key, 0x07);
        ArrayList<Integer> list = new ArrayList<>();
        if ((delayType & 1) == 1)
            list.add(0);
        if ((delayType & 2) == 2)
            list.add(1);
        if ((delayType & 4) == 4)
            list.add(2);
        int[] noticeSettingArray = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            noticeSettingArray[i] = list.get(i);
        }

        builder.multiChoiceItems(new String[]{getResources().getString(R.string.pomodoro_mode),
                                getResources().getString(R.string.punish_mode),
                                getResources().getString(R.string.sleep_mode)
                        },
                        noticeSettingArray)
                .title(title)
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        // The card's context must be an AppCompatActivity, because the dialog is shown through its
        // support fragment manager.
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    // 惩罚延期的弹窗
    public final void showDelayPunishDialog() {
        // Collects three minute values, one per mode, from the dialog_delay_in_punish_setting
        // layout.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public EditText pomoInput;
            public EditText monitorInput;
            public EditText sleepInput;

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragment) {
                super.onNegativeActionClicked(dialogFragment);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                // 设置全宽
                dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                pomoInput = dialog.findViewById(R.id.delay_in_pomo_et);
                monitorInput = dialog.findViewById(R.id.delay_in_punish_et);
                sleepInput = dialog.findViewById(R.id.delay_in_sleep_et);
                // Prefilling goes through getDelayPunishMinutes, so opening the dialog also runs
                // the migration of the legacy delay switch.
                pomoInput.setText("" + getDelayPunishMinutes(1));
                monitorInput.setText("" + getDelayPunishMinutes(2));
                sleepInput.setText("" + getDelayPunishMinutes(4));
                dialog.findViewById(R.id.hint_button).setOnClickListener(v -> onHintClick(v));
            }

            private void onHintClick(View v) {
                GuideUtil.showGuideDialog((BaseActivity) context, context.getString(R.string.punish_strick_setting_card_pause_control_range_hint));
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragment) {
                // 惩罚延期设置
                int pomoDelay = 0;
                // An empty field counts as 0 minutes. A non-numeric value shows that mode's toast
                // and returns before the base positive handler runs.
                try {
                    if (!TextUtils.isEmpty(pomoInput.getText()))
                        pomoDelay = Integer.parseInt(pomoInput.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showText(getResources().getString(R.string.punish_strick_pomodoro_pause_invalid));
                    return;
                }
                int monitorDelay = 0;
                try {
                    if (!TextUtils.isEmpty(monitorInput.getText()))
                        monitorDelay = Integer.parseInt(monitorInput.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showText(getResources().getString(R.string.punish_strick_monitor_pause_invalid));
                    return;
                }
                int sleepDelay = 0;
                try {
                    if (!TextUtils.isEmpty(sleepInput.getText()))
                        sleepDelay = Integer.parseInt(sleepInput.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showText(getResources().getString(R.string.punish_strick_sleep_pause_invalid));
                    return;
                }
                // Valid values lie in 0..360 inclusive. For example, 361 in any field rejects the
                // whole dialog and nothing is saved.
                if (pomoDelay < 0 || monitorDelay < 0 || sleepDelay < 0) {
                    ToastUtil.show(R.string.delay_punish_can_not_below_zero);
                    return;
                }
                if (pomoDelay > 360 || monitorDelay > 360 || sleepDelay > 360) {
                    ToastUtil.show(R.string.delay_punish_can_not_over_thirty);
                    return;
                }
                LearnToUseGuide.completeCanGetKey("learn_to_use_manual_global_punish_type");
                int finalPomoDelay = pomoDelay;
                int finalMonitorDelay = monitorDelay;
                int finalSleepDelay = sleepDelay;
                // The three values are copied into effectively final locals so the lambda can
                // capture them.
                Runnable finalSave = () -> savePauseMinutes(finalPomoDelay, finalMonitorDelay, finalSleepDelay);

                // When checkModifyWithOptions returns true, the values are saved directly.
                // Otherwise, raising any mode above its stored minutes calls
                // DelaySettingUtil.checkModify, and finalSave does not run here. Lowering or
                // keeping all values still saves. For example, with 30/30/30 stored, entering
                // 20/30/30 saves at once, but 40/30/30 goes to checkModify.
                if (DelaySettingUtil.checkModifyWithOptions(null, PunishStrickSettingCard.this)) {
                    finalSave.run();
                } else if (pomoDelay > getDelayPunishMinutes(1) || monitorDelay > getDelayPunishMinutes(2) || sleepDelay > getDelayPunishMinutes(4)) {
                    DelaySettingUtil.checkModify(PunishStrickSettingCard.this);
                } else {
                    finalSave.run();
                }
                // These steps run on every valid submit, including the checkModify branch where
                // nothing was saved in this method.
                super.onPositiveActionClicked(dialogFragment);
                PreferenceUtil.putInt("both_tag_punish_strick_esay_setting_level", 0);
                EventBus.getDefault().post(new PunishSettingChangedEvent());
            }

            // The minutes are written both to SettingsSaver and to the per-mode preference keys
            // that getDelayPunishMinutes reads.
            private void savePauseMinutes(int pomoDelay, int monitorDelay, int sleepDelay) {
                SettingsSaver.getInstance().setDelayPunishInPomo(pomoDelay);
                SettingsSaver.getInstance().setDelayPunishInMonitor(monitorDelay);
                SettingsSaver.getInstance().setDelayPunishInSleep(sleepDelay);
                PreferenceUtil.putInt("both_tag_delay_punish_in_pomo", pomoDelay);
                PreferenceUtil.putInt("both_tag_delay_punish_in_monitor", monitorDelay);
                PreferenceUtil.putInt("both_tag_delay_punish_in_sleep", sleepDelay);
                refreshPunishSummary();
                context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
            }
        };
        builder.contentView(R.layout.dialog_delay_in_punish_setting).positiveAction(context.getString(R.string.confirm)).negativeAction(context.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    // 是否延期惩罚，默认延期 30 分钟
    public static int getDelayPunishMinutes(int delayType) {
        if (PreferenceUtil.contains("both_tag_is_use_delay_punish")) {// 旧版开关迁移为各模式的延期分钟数后删除
            // Migration: each legacy bit becomes 30 minutes and each missing bit becomes 0 for its
            // mode. The legacy key is then removed, so this branch runs at most once.
            int delayPunish = PreferenceUtil.getInt("both_tag_is_use_delay_punish", 0x07);
            if ((delayPunish & 1) == 1)
                PreferenceUtil.putInt("both_tag_delay_punish_in_pomo", 30);
            else
                PreferenceUtil.putInt("both_tag_delay_punish_in_pomo", 0);

            if ((delayPunish & 2) == 2)
                PreferenceUtil.putInt("both_tag_delay_punish_in_monitor", 30);
            else
                PreferenceUtil.putInt("both_tag_delay_punish_in_monitor", 0);

            if ((delayPunish & 4) == 4)
                PreferenceUtil.putInt("both_tag_delay_punish_in_sleep", 30);
            else
                PreferenceUtil.putInt("both_tag_delay_punish_in_sleep", 0);

            PreferenceUtil.remove("both_tag_is_use_delay_punish");

            // The return value comes from the legacy mask. For example, a legacy mask of 5
            // (pomodoro and sleep) with delayType 2 gives 5 & 2 = 0, so the result is 0, and the
            // monitor key was just written as 0.
            if (delayPunish == 0x0 || (delayType & delayPunish) == 0x0) {
                return 0;
            }
            else
                return 30;
        } else {
            // After migration each mode reads its own key, defaulting to 30. Any delayType other
            // than 1, 2 or 4 falls through to the final return of 30.
            if (delayType == 1)
                return PreferenceUtil.getInt("both_tag_delay_punish_in_pomo", 30);
            if (delayType == 2)
                return PreferenceUtil.getInt("both_tag_delay_punish_in_monitor", 30);
            if (delayType == 4)
                return PreferenceUtil.getInt("both_tag_delay_punish_in_sleep", 30);
        }
        return 30;
    }

    // 刷新跳过惩罚设置的描述
    public final void refreshPunishSummary() {
        int delayType = PreferenceUtil.getInt("both_tag_is_use_skip_punish", 0x07);
        int noticeType = PreferenceUtil.getInt("use_clear_notice_in_punish", 0x0);
        if (delayType == 0x0)
            punishSummaryText.setText(R.string.delay_setting_zero);
        else {
            // English builds put each mode on its own line, and other builds use a leading space.
            String prefix = " ";
            if (FeatureFlags.isGoogleEnglish())
                prefix = "\n";
            String dsStr = "";
            if ((delayType & 1) == 1)
                dsStr += (prefix + getResources().getString(R.string.pomodoro_mode));
            if ((delayType & 2) == 2)
                dsStr += (prefix + getResources().getString(R.string.punish_mode));

            if ((delayType & 4) == 4) {
                dsStr += (prefix + getResources().getString(R.string.sleep_mode));
            }
            // Removes only the first newline so the English list does not start with a blank line.
            // For example, mask 3 gives "\nPomodoro\nPunish", which becomes "Pomodoro\nPunish". A
            // leading space from the non-English prefix is kept.
            dsStr = dsStr.replaceFirst("\\n", "");
            punishSummaryText.setText(dsStr);
        }
        // Syncing here fires the share switch's listener only when its checked state actually
        // changes.
        sharePunishTimeSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_share_delay_punish_time", false));
    }

    /**
     * An empty hint lets confirmSwitchChange skip the dialog when
     * DelaySettingUtil.checkModifyWithOptions returns true and the switch is not blocked.
     */
    public static void confirmSwitchChangeWithoutHint(AppCompatActivity activity, SwitchTextView switchTextView) {
        confirmSwitchChange(activity, switchTextView, "");
    }

    /**
     * With an empty hint, and when modification is allowed and the view is not blocked, the switch
     * is inverted directly and no dialog appears. In every other case a confirmation dialog is
     * shown. Its only override that changes state is the negative action, which inverts the
     * switch.
     */
    public static void confirmSwitchChange(AppCompatActivity activity, SwitchTextView switchTextView, String hint) {
        if (TextUtils.isEmpty(hint) && DelaySettingUtil.checkModifyWithOptions(null, switchTextView)) {
            if (!AlarmHelper.isViewBlocked(switchTextView)) {
                switchTextView.setChecked(!switchTextView.isChecked());
                return;
            }
        }

        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public void onNegative() {
                switchTextView.setChecked(!switchTextView.isChecked());
            }

            @Override
            public String getMessage() {
                // The message is built from three parts: the switch label, the optional hint after
                // a blank line, and a further notice when modification is restricted or the view
                // is blocked.
                return String.format(activity.getString(R.string.punish_strick_setting_card_modify_setting), switchTextView.getText(), TextUtils.isEmpty(hint) ? "" : "\n\n" + hint,
                        (!DelaySettingUtil.checkModifyWithOptions(null, switchTextView) || AlarmHelper.isViewBlocked(switchTextView)) ? ("\n\n" + activity.getString(R.string.punish_strick_setting_modify_hint)) : "");
            }
        });
    }

    // 设置简易模式的弹窗
    public final void showEasyPunishLevelDialog() {
        // The stored level, 0 when unset, is passed as the current selection.
        DialogUtil.showEasySettingDialog((BaseActivity) context, PreferenceUtil.getInt("both_tag_punish_strick_esay_setting_level", 0), level -> onEasyPunishLevelSelected(level));
    }

    // 自动设置参数
    private void onEasyPunishLevelSelected(Integer select) {
        // The level is stored before applyPunishPreset runs, and clickPending is cleared before
        // refresh. Otherwise the strict and super-strict listeners fired by refresh would treat
        // the changes as user edits and reset the level back to 0.
        PreferenceUtil.putInt("both_tag_punish_strick_esay_setting_level", select);
        applyPunishPreset(select);
        clickPending = false;
        LearnToUseGuide.completeCanGetKey("learn_to_use_global_punish_type");
        refresh();
        EventBus.getDefault().post(new PunishSettingChangedEvent());
    }

    /**
     * Presets grow stricter from 1 to 5. Level 1 has no strict mode, skipping allowed in all
     * modes, 30-minute delays and no notice clearing. Level 2 turns on strict mode with 10-minute
     * delays. Level 3 disallows skipping, uses 5-minute delays and clears notices in all modes.
     * Level 4 drops delays to 0. Level 5 also turns on super strict mode.
     */
    public static void applyPunishPreset(int select) {
        // Only preferences are written here, not SettingsSaver. Any other value, including 0,
        // writes nothing, but the broadcast below is still sent.
        switch (select) {
            case 1:
                PreferenceUtil.putBoolean("both_tag_is_strick_mode", false);
                PreferenceUtil.putBoolean("both_tag_is_super_strick_mode", false);
                PreferenceUtil.putInt("both_tag_is_use_skip_punish", 7);
                PreferenceUtil.putInt("both_tag_delay_punish_in_sleep", 30);
                PreferenceUtil.putInt("both_tag_delay_punish_in_pomo", 30);
                PreferenceUtil.putInt("both_tag_delay_punish_in_monitor", 30);
                PreferenceUtil.putInt("use_clear_notice_in_punish", 0);
                break;
            case 2:
                PreferenceUtil.putBoolean("both_tag_is_strick_mode", true);
                PreferenceUtil.putBoolean("both_tag_is_super_strick_mode", false);
                PreferenceUtil.putInt("both_tag_is_use_skip_punish", 7);
                PreferenceUtil.putInt("both_tag_delay_punish_in_sleep", 10);
                PreferenceUtil.putInt("both_tag_delay_punish_in_pomo", 10);
                PreferenceUtil.putInt("both_tag_delay_punish_in_monitor", 10);
                PreferenceUtil.putInt("use_clear_notice_in_punish", 0);
                break;
            case 3:
                PreferenceUtil.putBoolean("both_tag_is_strick_mode", true);
                PreferenceUtil.putBoolean("both_tag_is_super_strick_mode", false);
                PreferenceUtil.putInt("both_tag_is_use_skip_punish", 0);
                PreferenceUtil.putInt("both_tag_delay_punish_in_sleep", 5);
                PreferenceUtil.putInt("both_tag_delay_punish_in_pomo", 5);
                PreferenceUtil.putInt("both_tag_delay_punish_in_monitor", 5);
                PreferenceUtil.putInt("use_clear_notice_in_punish", 7);
                break;
            case 4:
                PreferenceUtil.putBoolean("both_tag_is_strick_mode", true);
                PreferenceUtil.putBoolean("both_tag_is_super_strick_mode", false);
                PreferenceUtil.putInt("both_tag_is_use_skip_punish", 0);
                PreferenceUtil.putInt("both_tag_delay_punish_in_sleep", 0);
                PreferenceUtil.putInt("both_tag_delay_punish_in_pomo", 0);
                PreferenceUtil.putInt("both_tag_delay_punish_in_monitor", 0);
                PreferenceUtil.putInt("use_clear_notice_in_punish", 7);
                break;
            case 5:
                PreferenceUtil.putBoolean("both_tag_is_strick_mode", true);
                PreferenceUtil.putBoolean("both_tag_is_super_strick_mode", true);
                PreferenceUtil.putInt("both_tag_is_use_skip_punish", 0);
                PreferenceUtil.putInt("both_tag_delay_punish_in_sleep", 0);
                PreferenceUtil.putInt("both_tag_delay_punish_in_pomo", 0);
                PreferenceUtil.putInt("both_tag_delay_punish_in_monitor", 0);
                PreferenceUtil.putInt("use_clear_notice_in_punish", 7);
                break;
        }
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
    }

    /**
     * Any level outside 1..5, including 0 written after manual edits, maps to the custom label.
     */
    public static String getEasyPunishLevelName(int level) {
        switch (level) {
            case 1:
                return GetAwayApplication.getInstance().getString(R.string.punish_strick_setting_card_novice_level);
            case 2:
                return GetAwayApplication.getInstance().getString(R.string.punish_strick_setting_card_expert_level);
            case 3:
                return GetAwayApplication.getInstance().getString(R.string.punish_strick_setting_card_professional_level);
            case 4:
                return GetAwayApplication.getInstance().getString(R.string.punish_strick_setting_card_abnormal_level);
            case 5:
                return GetAwayApplication.getInstance().getString(R.string.punish_strick_setting_card_hell_level);
            default:
                return GetAwayApplication.getInstance().getString(R.string.punish_strick_setting_card_custom);
        }
    }

    // 严格模式问题提示弹窗
    public final void showAntiUninstallDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onBuildDone(Dialog dialog) {
                // 设置全宽
                dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                super.onBuildDone(dialog);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onCancel(dialog);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragment) {
                SettingGuideHelper.openSettingFromView(PunishStrickSettingCard.this, SettingGuideHelper.getOverlayGuide());
                super.onPositiveActionClicked(dialogFragment);
            }
        };
        builder.message(context.getString(R.string.strick_mode_problem)).positiveAction(context.getString(R.string.strick_mode_action)).negativeAction(context.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Must run before refresh(), which dereferences every view found here. The constructor calls
     * it, and refresh() is its last step.
     */
    public final void initViews(Context context, PageEditGate pageEditGate) {
        this.context = context;
        // Inflates the layout with this card as the parent, so the findViewById calls below search
        // the card's own children.
        LayoutInflater.from(context).inflate(R.layout.card_punish_strick_setting, this);

        strickModeSwitch = findViewById(R.id.strick_mode_rl);
        normalModeSwitch = findViewById(R.id.normal_mode_rl);
        superStrickModeSwitch = findViewById(R.id.super_strick_mode_rl);
        superStrickSettingView = findViewById(R.id.super_strick_mode_setting);

        delayPunishSwitch = findViewById(R.id.delay_punish_rl);
        skipPunishSwitch = findViewById(R.id.skip_punish_rl);
        sharePunishTimeSwitch = findViewById(R.id.share_delay_punish_time_rl);
        punishSummaryText = findViewById(R.id.tg_punish);
        easyPunishSwitch = findViewById(R.id.easy_punish_strick_setting);
        easyPunishLevelText = findViewById(R.id.easy_punish_strick_level);

        // Each switch gets its own modify gate created from the same page gate.
        easyPunishSwitch.setModifyGate(createModifyGate(pageEditGate));
        normalModeSwitch.setModifyGate(createModifyGate(pageEditGate));
        strickModeSwitch.setModifyGate(createModifyGate(pageEditGate));
        superStrickModeSwitch.setModifyGate(createModifyGate(pageEditGate));
        ((SwitchTextView) superStrickSettingView).setModifyGate(createModifyGate(pageEditGate));
        delayPunishSwitch.setModifyGate(createModifyGate(pageEditGate));
        skipPunishSwitch.setModifyGate(createModifyGate(pageEditGate));
        sharePunishTimeSwitch.setModifyGate(createModifyGate(pageEditGate));

        // Keeps normal mode as the inverse of strict mode. A user turning normal on while
        // checkModify refuses restores normal off and strict on. The strict switch's listener does
        // the persisting. Because that listener sets normal to its current value, no second event
        // fires and the two switches cannot loop.
        normalModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickPending) {
                    if (isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                        normalModeSwitch.setChecked(false);
                        strickModeSwitch.setChecked(true);
                        return;
                    }
                }
                strickModeSwitch.setChecked(!isChecked);
            }
        });
        // Turning strict mode off by click requires checkModify, otherwise the switch snaps back
        // on. The preference and the white-list broadcast are written on every change. Saving to
        // SettingsSaver, resetting the level, posting the event and the settings broadcast happen
        // only for user clicks.
        strickModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickPending) {
                    if (!isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                        strickModeSwitch.setChecked(true);
                        return;
                    }
                }
                normalModeSwitch.setChecked(!isChecked);
                PreferenceUtil.putBoolean("both_tag_is_strick_mode", isChecked);
                if (clickPending) {
                    SettingsSaver.getInstance().setStrickMode(isChecked);
                    PreferenceUtil.putInt("both_tag_punish_strick_esay_setting_level", 0);
                    EventBus.getDefault().post(new PunishSettingChangedEvent());
                    context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
                }
                context.sendBroadcast(new Intent("getawayrefresh_punish_white_list_broadcast"));
                // After a click on the normal or strict row, enabling strict mode without the
                // overlay permission shows the guide dialog and rolls both switches back to normal
                // mode.
                if (deviceAdminPending && isChecked) {
                    if (AppState.needsOverlayPermission(context)) {
                        showAntiUninstallDialog();
                        strickModeSwitch.setChecked(false);
                        normalModeSwitch.setChecked(true);
                    } else {
                        SnackbarUtil.showText(buttonView, context.getString(R.string.strick_mode_enable));
                    }
                }
            }
        });

        // Turning super strict mode off by click requires checkModify. Turning it on by click
        // saves the preference even when no device admin is active yet. In that case the
        // device-manager guide opens and resumeListener is registered to recheck on return.
        superStrickModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickPending) {
                    if (!isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                        superStrickModeSwitch.setChecked(true);
                        return;
                    }
                }

                if (clickPending) {
                    SettingsSaver.getInstance().setSuperStrickMode(isChecked);
                }

                if (clickPending && isChecked) {
                    if (AppState.isDeviceAdminActive(context)) {
                        PreferenceUtil.putBoolean("both_tag_is_super_strick_mode", true);
                        PreferenceUtil.putInt("both_tag_punish_strick_esay_setting_level", 0);
                        EventBus.getDefault().post(new PunishSettingChangedEvent());
                        context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
                        ToastUtil.show(R.string.anti_uninstall_toast);
                    } else {
                        if (isChecked) {
                            PreferenceUtil.putBoolean("both_tag_is_super_strick_mode", true);
                            PreferenceUtil.putInt("both_tag_punish_strick_esay_setting_level", 0);
                            EventBus.getDefault().post(new PunishSettingChangedEvent());
                            context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
                            try {
                                SettingGuideHelper.openSettingFromView(PunishStrickSettingCard.this, SettingGuideHelper.getManagerGuide());
                                ((BaseActivity) context).addLifecycleListener(resumeListener);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Reached when the switch turns off from any source, or turns on through
                    // refresh. Only the first case changes anything.
                    if (!isChecked) {
                        PreferenceUtil.putBoolean("both_tag_is_super_strick_mode", false);
                        // Device admin is removed only when none of the three features that rely
                        // on it (close screen on home, anti-uninstall, close screen on recent
                        // tasks) is enabled.
                        if (PreferenceUtil.getBoolean("both_tag_close_screen_in_home", false)
                                || PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false)
                                || PreferenceUtil.getBoolean("both_tag_close_screen_in_recent_tase", false)
                        ) {
                            // 还存在依赖设备管理的功能，暂时保持激活，不解除控制
                        } else {
                            try {
                                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) SystemServiceHooker.getSystemServiceGuarded(context, Context.DEVICE_POLICY_SERVICE);
                                devicePolicyManager.removeActiveAdmin(AppState.getAdminComponent(context));
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }

                        // The level reset and notifications happen only for user clicks, so a
                        // refresh that unchecks the switch only stores false and may release the
                        // admin.
                        if (clickPending) {
                            PreferenceUtil.putInt("both_tag_punish_strick_esay_setting_level", 0);
                            EventBus.getDefault().post(new PunishSettingChangedEvent());
                            context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
                        }
                    }
                }
            }
        });

        // Turning sharing off by click needs checkModify, otherwise it reverts to on. Setting the
        // switch to its current value fires no further event. The value is then stored and
        // SettingsSaver's other-setting JSON is rebuilt.
        sharePunishTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickPending && !isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                    sharePunishTimeSwitch.setChecked(true);
                    return;
                }
                sharePunishTimeSwitch.setChecked(isChecked);
                PreferenceUtil.putBoolean("both_tag_share_delay_punish_time", isChecked);
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
            }
        });

        // Every row shares clickListener, so new rows must also be handled in its id condition or
        // pass checkModify.
        normalModeSwitch.setOnClickListener(clickListener);
        strickModeSwitch.setOnClickListener(clickListener);
        delayPunishSwitch.setOnClickListener(clickListener);
        skipPunishSwitch.setOnClickListener(clickListener);
        sharePunishTimeSwitch.setOnClickListener(clickListener);
        superStrickModeSwitch.setOnClickListener(clickListener);
        easyPunishSwitch.setOnClickListener(clickListener);
        superStrickSettingView.setOnClickListener(clickListener);

        // The shared delay-time option is hidden unless FeatureFlags.sdkAtLeast19 is true.
        if (!FeatureFlags.sdkAtLeast19) {
            sharePunishTimeSwitch.setVisibility(GONE);
        }

        if (!FeatureFlags.showBanners) {
            superStrickModeSwitch.setVisibility(GONE);
            superStrickSettingView.setVisibility(GONE);
        }

        // Loads the preferences into the views. The listeners are already attached, so this can
        // fire them with clickPending false.
        refresh();
    }

    /**
     * One-shot check after returning from the device-manager guide. If the admin was not granted
     * while the preference says on, a failure toast shows and the switch is unchecked, which sends
     * the listener down the disable path. If it was granted, the switch stays on and a
     * confirmation toast shows. The listener then removes itself.
     */
    public final void onResumeCheckSuperStrick() {
        boolean active = AppState.isDeviceAdminActive(context);
        if (!active && PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false)) {
            ToastUtil.show(R.string.close_screen_when_press_recent_task_failed_toast);
        }
        if (PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false)) {
            superStrickModeSwitch.setChecked(active);
        }
        if (active)
            ToastUtil.show(R.string.anti_uninstall_toast);
        ((BaseActivity) context).removeLifecycleListener(resumeListener);
    }

    /**
     * greenrobot EventBus calls this name on the main thread for registered subscribers. Clearing
     * clickPending first keeps refresh's setChecked calls from being treated as user changes.
     */
    public void onEventMainThread(PunishSettingChangedEvent event) {
        clickPending = false;
        refresh();
    }

    /**
     * Each setChecked call here fires a listener only when the state changes, so a refresh with
     * unchanged preferences triggers no saves.
     */
    @Override
    public void refresh() {
        strickModeEnabled = PreferenceUtil.getBoolean("both_tag_is_strick_mode", false);
        normalModeSwitch.setChecked(!strickModeEnabled);
        strickModeSwitch.setChecked(strickModeEnabled);
        superStrickModeSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false));
        refreshPunishSummary();
        int level = PreferenceUtil.getInt("both_tag_punish_strick_esay_setting_level", 0);
        easyPunishLevelText.setText(getEasyPunishLevelName(level));

    }
}
