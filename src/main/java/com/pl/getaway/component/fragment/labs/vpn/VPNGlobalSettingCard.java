/*
 * Shows and edits three VPN block-mode preferences: a global mode, an in-app monitor mode and a
 * whitelist-in-punish mode. Each is stored as 0, 1 or 2 and labelled from modeLabels. Static
 * helpers read the same preferences for other code. A tap goes through clickListener, which
 * refuses while the current tag is blocked and otherwise opens showModeDialog for that row's key.
 * The dialog's validateSelection checks VIP access and the modify gate, writes the value, notifies
 * listeners by broadcast and EventBus, and calls refresh, which hides the two detail rows unless
 * the global mode is 2.
 */
package com.pl.getaway.component.fragment.labs.vpn;

import com.pl.getaway.component.baseCard.AbsSettingCard.PageEditGate;

import app.core.SnackbarUtil;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;

import app.core.AlarmHelper;
import de.greenrobot.event.EventBus;
import app.core.ResultCallback3;
import app.core.PreferenceUtil;
import app.core.VipManager;
import core.VpnGlobalCardBinding;
import core.VpnSettingChangedEvent;

public class VPNGlobalSettingCard extends AbsSettingCard {
    /**
     * Read from the application singleton when the class loads, like modeLabels below, so the text
     * is fixed for the life of the process.
     */
    public static final String followGlobalLabel = GetAwayApplication.getInstance().getString(R.string.vpn_follow_global_setting);
    /**
     * Each value equals its own index, so a dialog index and a stored mode are interchangeable in
     * this file; for example, index 2 is written as value 2.
     */
    public final static int[] modeValues = new int[]{0, 1, 2};
    /**
     * Parallel to modeValues: modeLabels[i] names the mode stored as modeValues[i].
     */
    public final static CharSequence[] modeLabels = new CharSequence[]{
            GetAwayApplication.getInstance().getString(R.string.vpn_mode_no),
            GetAwayApplication.getInstance().getString(R.string.vpn_mode_easy),
            GetAwayApplication.getInstance().getString(R.string.vpn_mode_manual)
    };

    /**
     * A value outside modeValues is treated as "follow global". Example: mode -1 with a stored
     * global mode of 1 yields followGlobalLabel + "(" + modeLabels[1] + ")".
     */
    public static CharSequence getModeLabel(int mode) {
        for (int i = 0; i < modeValues.length; i++) {
            if (modeValues[i] == mode) {
                return modeLabels[i];
            }
        }
        int globalMode = PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0);
        return followGlobalLabel + "(" + getModeLabel(globalMode) + ")";
    }

    /**
     * For a value outside modeValues, the bracketed label comes from the stored in-app monitor
     * mode when the global mode is manual (2), and from the global mode otherwise. Example: mode
     * -1, global 2, monitor 1 gives followGlobalLabel(modeLabels[1]).
     */
    public static CharSequence getMonitorModeLabel(int mode) {
        for (int i = 0; i < modeValues.length; i++) {
            if (modeValues[i] == mode) {
                return modeLabels[i];
            }
        }

        int globalMode = PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0);
        if (globalMode == 2) {
            int monitorMode = PreferenceUtil.getInt("both_tag_vpn_forbidden_in_app_monitor_global_mode", 0);
            return followGlobalLabel + "(" + getMonitorModeLabel(monitorMode) + ")";
        } else {
            return followGlobalLabel + "(" + getMonitorModeLabel(globalMode) + ")";
        }
    }

    /**
     * Both keys default to 0 when unset, so this is false until both are explicitly set to 2.
     */
    public static boolean isManualMonitorBlocking() {
        return PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0) == 2 &&
                PreferenceUtil.getInt("both_tag_vpn_forbidden_in_app_monitor_global_mode", 0) == 2;
    }

    /**
     * True for global easy (1), or for global manual (2) combined with monitor mode easy (1). With
     * nothing stored, every read returns 0 and the result is false.
     */
    public static boolean isMonitorEasyBlocking() {
        return PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0) == 1
                || (PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0) == 2
                && PreferenceUtil.getInt("both_tag_vpn_forbidden_in_app_monitor_global_mode", 0) == 1);
    }

    /**
     * Alias for isMonitorEasyBlocking; the whitelist mode is not consulted.
     */
    public static boolean isEasyBlocking() {
        return isMonitorEasyBlocking();
    }

    /**
     * && binds tighter than ||, so this is (global == 2 and whitelist == 2) or the job flag
     * written by VPNJobSettingCard. The job flag alone makes it true whatever the modes are.
     */
    public static boolean isManualWhitelistBlocking() {
        return PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0) == 2 &&
                PreferenceUtil.getInt("both_tag_vpn_forbidden_white_in_punish_global_mode", 0) == 2 ||
                PreferenceUtil.getBoolean("both_tag_vpn_setting_in_job", false);
    }

    /**
     * Whitelist counterpart of isMonitorEasyBlocking: global easy (1), or global manual (2) with
     * whitelist-in-punish mode 1.
     */
    public static boolean isWhitelistEasyBlocking() {
        return PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0) == 1
                || (PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0) == 2
                && PreferenceUtil.getInt("both_tag_vpn_forbidden_white_in_punish_global_mode", 0) == 1);
    }

    /**
     * Reads the key VPNSwitchCard's switch is bound to; false when never set.
     */
    public static boolean isVpnSwitchOn() {
        return PreferenceUtil.getBoolean("both_tag_vpn_switch", false);
    }

    /**
     * Evaluates as (global == 2 and monitor == 2) or the job flag, the same as
     * isManualMonitorBlocking with the job flag added.
     */
    public static boolean isFullBlockEnabled() {
        return PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0) == 2 &&
                PreferenceUtil.getInt("both_tag_vpn_forbidden_in_app_monitor_global_mode", 0) == 2 ||
                PreferenceUtil.getBoolean("both_tag_vpn_setting_in_job", false);
    }

    /**
     * For an unknown mode under a manual global mode, the stored whitelist-in-punish mode goes in
     * the brackets; otherwise the global mode does.
     */
    public static CharSequence getWhitelistModeLabel(int mode) {
        for (int i = 0; i < modeValues.length; i++) {
            if (modeValues[i] == mode) {
                return modeLabels[i];
            }
        }
        int globalMode = PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0);
        if (globalMode == 2) {
            int whitelistMode = PreferenceUtil.getInt("both_tag_vpn_forbidden_white_in_punish_global_mode", 0);
            return followGlobalLabel + "(" + getWhitelistModeLabel(whitelistMode) + ")";
        } else {
            return followGlobalLabel + "(" + getWhitelistModeLabel(globalMode) + ")";
        }
    }

    /**
     * Returns a position usable in modeValues, in modeLabels and as the dialog's checked item. A
     * missing key reads as modeValues[0], and a stored value outside modeValues, such as 5, also
     * yields 0, so callers can index modeLabels without a bounds check.
     */
    public static int getModeIndex(String key) {
        int mode = PreferenceUtil.getInt(key, modeValues[0]);
        for (int i = 0; i < modeValues.length; i++) {
            if (modeValues[i] == mode) {
                return i;
            }
        }
        return 0;
    }

    public VpnGlobalCardBinding binding;
    public boolean clicking = false;
    /**
     * Shared by the three mode rows, which it tells apart by reference comparison with the
     * binding's views. Any other view reaching it only sets clicking.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicking = true;
            // While the current tag is blocked, no mode can change: the user gets a snackbar and
            // no dialog opens.
            if (AlarmHelper.isCurrentTagBlocked()) {
                app.core.SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                return;
            }

            if (v == binding.inAppMonitorMode) {
                // The cast requires the card to live in a BaseActivity context; any other context
                // throws ClassCastException here.
                BaseActivity activity = (BaseActivity) mContext;
                String title = activity.getString(R.string.vpn_forbidden_in_app_monitor);
                // Called from onItemChecked as soon as an item is ticked, before any save, and
                // only shows an explanatory guide. Its argument is the dialog index, which equals
                // the mode value.
                ResultCallback3<Integer> callback = new ResultCallback3<Integer>() {
                    @Override
                    public void onResult(Integer mode) {
                        switch (mode) {
                            case 1:
                                GuideUtil.showGuideDialogWithLinks(activity,
                                        activity.getString(R.string.vpn_global_setting_easy_mode),
                                        activity.getString(R.string.vpn_setting_mode_prefix) +
                                                activity.getString(R.string.vpn_forbidden_in_app_monitor_easy_hint),
                                        activity.getString(R.string.query_word_vpn));
                                break;
                            case 2:
                                GuideUtil.showGuideDialogWithLinks(activity,
                                        activity.getString(R.string.vpn_global_setting_manual_mode),
                                        activity.getString(R.string.vpn_setting_mode_prefix) +
                                                activity.getString(R.string.vpn_forbidden_in_app_monitor_advanced_hint),
                                        activity.getString(R.string.query_word_vpn));
                                break;
                            default:
                                break;
                        }
                    }
                };
                showModeDialog(activity, "both_tag_vpn_forbidden_in_app_monitor_global_mode",
                        title, modeLabels, callback, null);
            } else if (v == binding.whitelistInPunishMode) {
                BaseActivity activity = (BaseActivity) mContext;
                String title = activity.getString(R.string.vpn_forbidden_whitelist_in_punish);
                ResultCallback3<Integer> callback = new ResultCallback3<Integer>() {
                    @Override
                    public void onResult(Integer mode) {
                        switch (mode) {
                            case 1:
                                GuideUtil.showGuideDialogWithLinks(activity,
                                        activity.getString(R.string.vpn_global_setting_easy_mode),
                                        activity.getString(R.string.vpn_setting_mode_prefix) +
                                                activity.getString(R.string.vpn_forbidden_whitelist_in_punish_easy_hint),
                                        activity.getString(R.string.query_word_vpn));
                                break;
                            case 2:
                                GuideUtil.showGuideDialogWithLinks(activity,
                                        activity.getString(R.string.vpn_global_setting_manual_mode),
                                        activity.getString(R.string.vpn_setting_mode_prefix) +
                                                activity.getString(R.string.vpn_forbidden_whitelist_in_punish_advanced_hint),
                                        activity.getString(R.string.query_word_vpn));
                                break;
                            default:
                                break;
                        }
                    }
                };
                showModeDialog(activity, "both_tag_vpn_forbidden_white_in_punish_global_mode",
                        title, modeLabels, callback, null);
            } else if (v == binding.globalMode) {
                BaseActivity activity = (BaseActivity) mContext;
                String title = activity.getString(R.string.vpn_forbidden_global_mode);
                ResultCallback3<Integer> callback = new ResultCallback3<Integer>() {
                    @Override
                    public void onResult(Integer mode) {
                        switch (mode) {
                            case 1:
                                GuideUtil.showGuideDialogWithLinks(activity,
                                        activity.getString(R.string.vpn_global_setting_easy_mode),
                                        String.format(mContext.getString(R.string.vpn_easy_mode_description)),
                                        activity.getString(R.string.query_word_vpn));
                                break;
                            case 2:
                                GuideUtil.showGuideDialogWithLinks(activity,
                                        activity.getString(R.string.vpn_global_setting_manual_mode),
                                        String.format(mContext.getString(R.string.vpn_manual_mode_description)),
                                        activity.getString(R.string.query_word_vpn));
                                break;
                            default:
                                break;
                        }
                    }
                };
                // Only the global row passes onSaved. After a save it marks the
                // learn_to_use_vpn_easy_mode guide step complete, whichever mode was chosen.
                showModeDialog(activity, "both_tag_vpn_forbidden_global_mode", title, modeLabels,
                        callback, new ResultCallback3<Integer>() {
                            @Override
                            public void onResult(Integer value) {
                                LearnToUseGuide.completeCanGetKey("learn_to_use_vpn_easy_mode");
                            }
                        });
            }
        }
    };

    public VPNGlobalSettingCard(Context context) {
        this(context, null);
    }

    /**
     * granter goes both to the base class and to bindViews, which builds one modify gate per row
     * from it; the one-argument constructor passes null.
     */
    public VPNGlobalSettingCard(Context context, PageEditGate granter) {
        super(context, granter);
        bindViews(context, granter);
    }

    public final void bindViews(Context context, PageEditGate topPermissionGetter) {
        binding = VpnGlobalCardBinding.inflate(LayoutInflater.from(context), this, true);
        // Gates and listeners are attached before refresh runs last, so labels and row visibility
        // match the stored preferences as soon as the card is built.
        binding.inAppMonitorMode.setModifyGate(createModifyGate(topPermissionGetter));
        binding.whitelistInPunishMode.setModifyGate(createModifyGate(topPermissionGetter));
        binding.globalMode.setModifyGate(createModifyGate(topPermissionGetter));
        binding.inAppMonitorMode.setOnClickListener(clickListener);
        binding.whitelistInPunishMode.setOnClickListener(clickListener);
        binding.globalMode.setOnClickListener(clickListener);
        refresh();
    }

    @Override
    public void refresh() {
        // Because labels come from getModeIndex, an unset or unknown stored value shows as
        // modeLabels[0].
        int globalModeIndex = getModeIndex("both_tag_vpn_forbidden_global_mode");
        binding.globalModeValue.setText(modeLabels[globalModeIndex]);

        // The detailed options only apply in manual mode
        if (globalModeIndex == 2) {
            binding.inAppMonitorMode.setVisibility(VISIBLE);
            binding.whitelistInPunishMode.setVisibility(VISIBLE);
        } else {
            binding.inAppMonitorMode.setVisibility(GONE);
            binding.whitelistInPunishMode.setVisibility(GONE);
        }

        // The detail labels are updated even while their rows are hidden, so they are already
        // current when the global mode becomes 2.
        int monitorModeIndex = getModeIndex("both_tag_vpn_forbidden_in_app_monitor_global_mode");
        binding.inAppMonitorModeValue.setText(modeLabels[monitorModeIndex]);

        int whitelistModeIndex = getModeIndex("both_tag_vpn_forbidden_white_in_punish_global_mode");
        binding.whitelistInPunishModeValue.setText(modeLabels[whitelistModeIndex]);
    }

    /**
     * The dialog is preselected from preferenceKey. callback previews each ticked item, but
     * nothing is stored until validateSelection accepts the index. onSaved may be null and runs
     * only after a successful save, receiving the chosen index.
     */
    public void showModeDialog(
            BaseActivity activity,
            String preferenceKey,
            String title,
            CharSequence[] modeLabels,
            ResultCallback3<Integer> callback,
            ResultCallback3<Integer> onSaved
    ) {
        DialogUtil.showSingleChoiceDialog(activity, new DialogUtil.SingleChoiceCallback() {
            @Override
            public CharSequence[] getItems() {
                return modeLabels;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public int getSelectedIndex() {
                return getModeIndex(preferenceKey);
            }

            @Override
            public boolean validateSelection(int index) {
                // A non-VIP user gets the purchase dialog, and the selection is rejected before
                // anything is written.
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_vpn_setting)) {
                    VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                            VipDialogHelper.VipFunction.setting_vpn_setting);
                    return false;
                }

                // Changing away from an active mode needs the modify check
                if (getModeIndex(preferenceKey) != 0 &&
                        !DelaySettingUtil.checkModify(VPNGlobalSettingCard.this)) {
                    return false;
                }

                // The preference is written first so that the settings saver, broadcast receivers,
                // EventBus subscribers and refresh all see the new value.
                PreferenceUtil.putInt(preferenceKey, modeValues[index]);
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                activity.sendBroadcast(new Intent("getawayrefresh_vpn_setting_broadcast"));
                EventBus.getDefault().post(new VpnSettingChangedEvent());
                refresh();
                ResultCallback3<Integer> saveCallback = onSaved;
                if (saveCallback != null) {
                    saveCallback.onResult(index);
                }
                return true;
            }

            @Override
            public void onItemChecked(int index, boolean checked) {
                // Only newly checked items reach callback; uncheck events are ignored.
                if (checked) {
                    callback.onResult(index);
                }
            }
        });
    }
}
