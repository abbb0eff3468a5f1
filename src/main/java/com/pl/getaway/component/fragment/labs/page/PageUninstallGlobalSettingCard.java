/*
 * Shows the global anti-uninstall page settings and handles their clicks. One shared click
 * listener sends each row to its action. The global-mode row opens the global list screen. The
 * close-condition-mode row runs punish and delay checks, then shows a mode picker; choosing mode 1
 * or 2 opens a confirm dialog before LockStatus stores the mode. refresh redraws the keep-status
 * row and the mode label from stored state, and it runs after init and after every mode choice or
 * cancel.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.SituationStatus;
import de.greenrobot.event.EventBus;
import app.core.KeepProtectionSummary;
import app.core.LockStatus;
import app.core.AlarmHelper;
import app.core.PresetUninstallHelper;
import app.core.SettingsEvent;
import app.core.PreferenceUtil;
import app.core.TagCloseConditionStore;
import app.core.ToastUtil;
import app.core.SnackbarUtil;
import app.core.UninstallGlobalSettingBinding;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSwitchCard;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;

public class PageUninstallGlobalSettingCard extends AbsSettingCard {
    /**
     * Assigned in initView, which the constructor calls, so it is set before any click can reach
     * clickListener.
     */
    public UninstallGlobalSettingBinding binding;

    public PageUninstallGlobalSettingCard(Context context) {
        this(context, null);
    }

    /**
     * pageEditGate may be null, as the one-argument constructor passes; without a gate the click
     * handler skips close-condition verification.
     */
    public PageUninstallGlobalSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initView(context, pageEditGate);
    }

    public boolean listening = false;

    /**
     * Picks the action by comparing the clicked view's identity with the bound views, so a view
     * not listed here does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == binding.globalMode) {
                // When close conditions are unusable (enabled in mode 1 or 2), the global screen
                // opens directly even if a gate exists. The guard is used only in unified or
                // disabled mode.
                if (canUseCloseCondition() && pageEditGate != null) {
                    // The Runnable is handed to the guard as the action that opens the global
                    // setting screen, checked against the gate's target key.
                    CloseConditionGuard.checkCloseConditionIfEnabled(
                            (AppCompatActivity) context,
                            pageEditGate.getCloseConditionTargetKey(),
                            true,
                            CloseConditionVerifyDialog.verifier(),
                            new Runnable() {
                                @Override
                                public void run() {
                                    DiyUninstallListActivity.startGlobalSetting(context);
                                }
                            });
                } else {
                    DiyUninstallListActivity.startGlobalSetting(context);
                }
            } else if (v == binding.globalCloseConditionMode) {
                if (pageEditGate != null) {
                    // Punish and delay checks run only when a stored config exists and is idle. A
                    // null or non-idle config goes straight to the guard.
                    SituationStatus closeConfig = TagCloseConditionStore.loadSettings(pageEditGate.getCloseConditionTargetKey());
                    if (closeConfig != null && closeConfig.isStateIdle()) {
                        // While monitoring is active the mode cannot change; a snackbar explains
                        // why and the click ends.
                        if (AlarmHelper.isMonitoringAndActive()) {
                            SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                            return;
                        }
                        if (!DelaySettingUtil.checkModify(v)) {
                            return;
                        }
                    }
                    // With a gate, the guard runs whatever the current mode is, and the picker is
                    // shown only through its Runnable.
                    CloseConditionGuard.checkCloseConditionIfEnabled(
                            (AppCompatActivity) context,
                            pageEditGate.getCloseConditionTargetKey(),
                            true,
                            CloseConditionVerifyDialog.verifier(),
                            new Runnable() {
                                @Override
                                public void run() {
                                    showCloseConditionModeDialog();
                                }
                            });
                } else {
                    // Without a gate there is nothing to verify, so the punish and delay checks
                    // always apply and the picker opens directly.
                    if (AlarmHelper.isMonitoringAndActive()) {
                        SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                        return;
                    }
                    if (!DelaySettingUtil.checkModify(v)) {
                        return;
                    }
                    showCloseConditionModeDialog();
                }

            } else if (v == binding.presetAntiUninstallItems) {
                DialogUtil.showFreeModeDialog((BaseActivity) context, new DialogUtil.IndexDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return context.getString(R.string.confirm_open);
                    }

                    @Override
                    public String getNegativeText() {
                        return context.getString(R.string.cancel);
                    }

                    @Override
                    public String getTitle() {
                        return context.getString(R.string.attention_title);
                    }

                    @Override
                    public void onPositive() {
                        // Preset items are synced only when the user confirms; cancelling changes
                        // nothing.
                        PresetUninstallHelper.syncPresetSavers();
                        ToastUtil.show(R.string.page_uninstall_global_setting_card_added);
                    }

                    @Override
                    public CharSequence getMessage() {
                        return context.getString(R.string.preset_antiuninstall_items_hint);
                    }

                    @Override
                    public int getDefaultIndex() {
                        return 5;
                    }
                });
            }
        }
    };

    /**
     * Each of the four rows gets its own modify gate built from the same pageEditGate. The final
     * refresh makes the first display match stored preferences.
     */
    public final void initView(Context context, PageEditGate pageEditGate) {
        binding = UninstallGlobalSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.settingAllTime.setModifyGate(createModifyGate(pageEditGate));
        binding.presetAntiUninstallItems.setModifyGate(createModifyGate(pageEditGate));
        binding.globalCloseConditionMode.setModifyGate(createModifyGate(pageEditGate));
        binding.globalMode.setModifyGate(createModifyGate(pageEditGate));
        // This preference key is also read by updateKeepStatus, so toggling this switch changes
        // the keep-status text on the next refresh.
        OpenConditionSwitchCard.setupVipSwitch(context, binding.settingAllTime, "both_tag_page_uninstall_setting_all_time",
                false, R.string.page_uninstall_setting_all_time, pageEditGate, VipDialogHelper.VipFunction.setting_page_uninstall,
                b -> onSyncSwitchChanged(b));
        binding.globalMode.setOnClickListener(clickListener);
        binding.globalCloseConditionMode.setOnClickListener(clickListener);
        binding.presetAntiUninstallItems.setOnClickListener(clickListener);
        // The keep-status row is the only row with its own lambda and no modify gate.
        binding.keepAntiUninstallStatus.setOnClickListener(v -> openGetAwayActivity(v));
        refresh();
    }

    private void openGetAwayActivity(View v) {
        // The SettingsEvent is posted before the activity starts, so subscribers hear of the
        // settings change first.
        EventBus.getDefault().post(new SettingsEvent());
        Intent intent = new Intent(context, GetAwayActivity.class);
        context.startActivity(intent);
    }

    /**
     * 未启用关闭条件模式，或当前为统一模式时返回 true。
     */
    public static boolean canUseCloseCondition() {
        // Worked case: feature enabled with mode 1 gives false, so the global-mode click skips the
        // guard. Feature disabled gives true whatever the stored mode is.
        boolean enable = LockStatus.isCloseConditionModeEnabled();
        if (!enable) return true;
        return LockStatus.getCloseConditionMode() == 0;
    }

    /**
     * The Boolean is ignored; turning the switch on or off sends the same sync broadcast.
     */
    public static void onSyncSwitchChanged(Boolean b) {
        DiyUninstallSaver.sendSyncUninstallBroadcast();
    }

    @Override
    public void refresh() {
        // Runs before the early return, so the keep-status row updates even when the mode entry is
        // hidden.
        updateKeepStatus();

        // 关闭条件模式未启用时隐藏入口。
        boolean supportCloseConditionMode = LockStatus.isCloseConditionModeEnabled();
        binding.globalCloseConditionMode.setVisibility(supportCloseConditionMode ? VISIBLE : GONE);
        if (!supportCloseConditionMode) {
            return;
        }

        // UI 文案：显示当前模式名称
        int mode = LockStatus.getCloseConditionMode();
        String modeName;
        if (mode == 1) {
            modeName = context.getString(R.string.page_uninstall_global_close_condition_mode_independent);
        } else if (mode == 2) {
            modeName = context.getString(R.string.page_uninstall_global_close_condition_mode_app_independent);
        } else {
            modeName = context.getString(R.string.page_uninstall_global_close_condition_mode_unified);
        }
        binding.globalCloseConditionModeName.setText(modeName);
    }

    /**
     * 更新"保活"状态显示：
     * - 防卸载未开启 → 未保活
     * - 两个设置都关闭 → 没有保活
     * - 任一开启 → 已保活
     */
    public final void updateKeepStatus() {
        // Reads two preferences: the all-time key is the same one the settingAllTime switch writes
        // in initView.
        boolean antiUninstallEnabled = KeepProtectionSummary.isAntiUninstallOn();
        boolean extraKeepEnabled = PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false);
        boolean allTimeKeepEnabled = PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_all_time", false);

        int statusRes;
        // The anti-uninstall flag wins: when it is off, the two preference values are not looked
        // at.
        if (!antiUninstallEnabled) {
            statusRes = R.string.keep_anti_uninstall_status_not_kept;
        } else if (extraKeepEnabled || allTimeKeepEnabled) {
            statusRes = R.string.keep_anti_uninstall_status_kept;
        } else {
            statusRes = R.string.keep_anti_uninstall_status_nothing_kept;
        }

        binding.keepAntiUninstallStatus.setTitleAndDesc(
                context.getString(R.string.keep_anti_uninstall_status_title),
                context.getString(statusRes)
        );
    }

    /**
     * Item positions map directly to mode numbers 0, 1 and 2, and the current mode is preselected.
     * This order must match the mode checks in refresh and validateSelection.
     */
    public final void showCloseConditionModeDialog() {

        DialogUtil.showSingleChoiceDialog((AppCompatActivity) context, new DialogUtil.SingleChoiceCallback() {
            @Override
            public int getSelectedIndex() {
                return LockStatus.getCloseConditionMode();
            }

            @Override
            public CharSequence[] getItems() {
                return new CharSequence[]{
                        context.getString(R.string.page_uninstall_global_close_condition_mode_unified_desc),
                        context.getString(R.string.page_uninstall_global_close_condition_mode_independent_desc),
                        context.getString(R.string.page_uninstall_global_close_condition_mode_app_independent_desc)
                };
            }

            @Override
            public boolean validateSelection(int selectedIndex) {
                int layer = LockStatus.getCloseConditionMode();
                // Picking the current mode changes nothing and only redraws.
                if (selectedIndex == layer){
                    refresh();
                    return true;
                }
                if (selectedIndex == 1) {
                    // 切换到独立模式前先确认
                    showModeConfirmDialog(selectedIndex);
                    return true;
                }
                if (selectedIndex == 2) {
                    // 切换到 APP 独立模式前先确认
                    showModeConfirmDialog(selectedIndex);
                    return true;
                }
                // Only reached for index 0, so switching back to unified mode needs no
                // confirmation.
                LockStatus.setCloseConditionMode(selectedIndex);
                refresh();
                return true;
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.page_uninstall_global_close_condition_mode);
            }

            @Override
            public void onItemChecked(int index, boolean checked) {

            }
        });

    }

    /**
     * mode 2 selects the app-independent texts; any other value uses the independent-mode texts.
     */
    public final void showModeConfirmDialog(int mode) {
        DialogUtil.showFreeModeDialog((BaseActivity) context, new DialogUtil.IndexDialogCallback() {

            @Override
            public String getPositiveText() {
                return mode == 2
                        ? context.getString(R.string.page_uninstall_global_close_condition_mode_app_confirm_positive)
                        : context.getString(R.string.page_uninstall_global_close_condition_mode_confirm_positive);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return mode == 2
                        ? context.getString(R.string.page_uninstall_global_close_condition_mode_app_confirm_title)
                        : context.getString(R.string.page_uninstall_global_close_condition_mode_confirm_title);
            }

            @Override
            public CharSequence getMessage() {
                return mode == 2
                        ? context.getString(R.string.page_uninstall_global_close_condition_mode_app_confirm_msg)
                        : context.getString(R.string.page_uninstall_global_close_condition_mode_confirm_msg);
            }

            @Override
            public int getDefaultIndex() {
                return 5;
            }

            @Override
            public void onPositive() {
                // 确认切换到所选模式
                LockStatus.setCloseConditionMode(mode);
                refresh();
            }

            @Override
            public void onCancel() {
                // 取消，刷新 UI
                refresh();
            }
        });
    }
}
