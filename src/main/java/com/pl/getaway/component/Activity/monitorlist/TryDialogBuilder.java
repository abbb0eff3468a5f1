/*
 * Builds the dialog that applies advanced lock settings to one or more selected apps: whitelist,
 * daily or per-task usage caps, continuous-use limits with rest, an open condition, and VPN and
 * notification-filter behaviour. onBuildDone must run before anything else. It looks up every
 * widget into the fields, pre-fills them from the incoming setting and wires listeners that keep
 * related checkboxes mutually exclusive. onPositiveActionClicked reads those same fields into a
 * fresh AdvancedBlackSetting, validates it and hands it to the callback together with the app
 * list. The neutral button and dismissal are forwarded to the callback's onTry and onDismiss.
 */
package com.pl.getaway.component.Activity.monitorlist;

import com.pl.getaway.component.fragment.punish.app.AppMonitorAddActivity;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.VipManager;
import app.core.DurationFormatter;
import app.core.GuideUtil2;
import app.core.ToastUtil;

import java.util.List;

class TryDialogBuilder extends SimpleDialog.Builder {
    /**
     * Host activity, used for the grid layout manager, the adapter, the duration inputs and the
     * guide and VIP dialogs.
     */
    public final BaseActivity activity;
    /**
     * Every view field below stays null until onBuildDone looks it up from the built dialog, so
     * the click handlers and onPositiveActionClicked depend on that call having run.
     */
    public LinearLayout normalMonitorLayout;
    public LinearLayout forbiddenLayout;
    public LinearLayout whiteListLayout;
    public LinearLayout secondsInARowLayout;
    public LinearLayout allDayUsageMinLayout;
    public LinearLayout allDayUsageMinIncludeNonWhiteLayout;
    public LinearLayout thisMonitorUsageMinLayout;
    public LinearLayout whiteListRecoverTimeLayout;
    public LinearLayout thisMonitorStartTimesLayout;
    public LinearLayout allDayStartTimesLayout;
    public LinearLayout doNotCostMonitorTimeLayout;
    public LinearLayout pauseSettingLayout;
    public View pauseSettingTitle;
    public EditText secondsInARowEt;
    public EditText secondsRestInARowEt;
    public EditText thisMonitorUsageMinEt;
    public EditText allDayUsageMinEt;
    public EditText allDayUsageMinIncludeNonWhiteEt;
    public CheckBox whiteListCb;
    public CheckBox normalMonitorCb;
    public CheckBox secondsInARowCb;
    public CheckBox allDayUsageMinCb;
    public CheckBox allDayUsageMinIncludeNonWhiteCb;
    public CheckBox thisMonitorUsageMinCb;
    public LinearLayout vpnForbiddenLayout;
    public LinearLayout vpnFollowForbiddenLayout;
    public LinearLayout vpnAllowLayout;
    public LinearLayout filterNoticeForbiddenLayout;
    public LinearLayout filterNoticeFollowLayout;
    public LinearLayout filterNoticeAllowLayout;
    public CheckBox vpnForbiddenCb;
    public CheckBox vpnFollowForbiddenCb;
    public CheckBox vpnAllowCb;
    public CheckBox filterNoticeForbiddenCb;
    public CheckBox filterNoticeFollowCb;
    public CheckBox filterNoticeAllowCb;
    /**
     * Apps the setting applies to; they are shown in the grid and passed as they are to
     * callback.onConfirm.
     */
    public final List selectedApps;
    /**
     * Initial values, used only to pre-fill the views. Confirming builds a new object and never
     * writes to this one.
     */
    public final MonitorBlackListSaver.AdvancedBlackSetting setting;
    public final ApplicationInfoWrap.AdvancedTryCallback callback;
    /**
     * Whether the app grid may offer its add item; the item stays hidden anyway while
     * GuideUtil2.isRestricted() returns true.
     */
    public final boolean allowAddItem;
    /**
     * Open-condition controls bound in onBuildDone. Their openCondition value is read on confirm,
     * where only a value above zero counts as set.
     */
    public AppMonitorAddActivity.OpenConditionState openConditionPanel;
    public RecyclerView appsRecyclerView;

    /**
     * Only stores its arguments; no view exists yet at this point.
     */
    public TryDialogBuilder(BaseActivity activity, List selectedApps, MonitorBlackListSaver.AdvancedBlackSetting setting, ApplicationInfoWrap.AdvancedTryCallback callback, boolean allowAddItem) {

        super();
        this.activity = activity;
        this.selectedApps = selectedApps;
        this.setting = setting;
        this.callback = callback;
        this.allowAddItem = allowAddItem;
    }

    /**
     * Shows a titled guide dialog built from the VPN-in-dialog title and hint string resources.
     */
    public static void showVpnGuide(BaseActivity activity, View v) {
        GuideUtil.showGuideDialogWithTitle(activity, activity.getString(R.string.vpn_setting_in_dialog_title), activity.getString(R.string.vpn_setting_in_dialog_job_hint));
    }

    /**
     * Keeps the three VPN choices exclusive. Checking follow clears forbidden and allow, and the
     * final test re-selects allow if all three are off. While these handlers are attached, a
     * change therefore never leaves all three unchecked. The setChecked calls fire the other
     * boxes' handlers in turn; those re-run the all-off test, find follow checked and change
     * nothing.
     */
    private void onVpnFollowCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            vpnForbiddenCb.setChecked(false);
            vpnAllowCb.setChecked(false);
        }
        if (!vpnForbiddenCb.isChecked() && !vpnAllowCb.isChecked() && !vpnFollowForbiddenCb.isChecked()) {
            vpnAllowCb.setChecked(true);
        }
    }
    /**
     * Row click handler. Flipping the box fires onVpnForbiddenCheckedChanged, so the exclusion
     * rules apply just as for a tap on the box.
     */
    private void toggleVpnForbidden(View v) {
        vpnForbiddenCb.setChecked(!vpnForbiddenCb.isChecked());
    }
    /**
     * Row click handler for allow, routed through onVpnAllowCheckedChanged.
     */
    private void toggleVpnAllow(View v) {
        vpnAllowCb.setChecked(!vpnAllowCb.isChecked());
    }

    /**
     * Row click handler for filter-notice forbidden, routed through its checked listener.
     */
    private void toggleFilterNoticeForbidden(View v) {
        filterNoticeForbiddenCb.setChecked(!filterNoticeForbiddenCb.isChecked());
    }

    /**
     * Row click handler for filter-notice allow, routed through its checked listener.
     */
    private void toggleFilterNoticeAllow(View v) {
        filterNoticeAllowCb.setChecked(!filterNoticeAllowCb.isChecked());
    }
    /**
     * Same rule for forbidden. Example: forbidden is on and the user taps its row, so it turns
     * off. None of the three is then checked, so allow is set, and allow's own handler clears
     * follow and forbidden again, leaving only allow.
     */
    private void onVpnForbiddenCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            vpnFollowForbiddenCb.setChecked(false);
            vpnAllowCb.setChecked(false);
        }
        if (!vpnForbiddenCb.isChecked() && !vpnAllowCb.isChecked() && !vpnFollowForbiddenCb.isChecked()) {
            vpnAllowCb.setChecked(true);
        }
    }
    /**
     * Checking allow clears the other two. Unchecking allow while it is the only checked box is
     * undone at once, because the all-off test sets it back to checked.
     */
    private void onVpnAllowCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            vpnFollowForbiddenCb.setChecked(false);
            vpnForbiddenCb.setChecked(false);
        }
        if (!vpnForbiddenCb.isChecked() && !vpnAllowCb.isChecked() && !vpnFollowForbiddenCb.isChecked()) {
            vpnAllowCb.setChecked(true);
        }
    }

    /**
     * Row click handler for follow, used only in manual VPN mode where it is attached.
     */
    private void toggleVpnFollow(View v) {
        vpnFollowForbiddenCb.setChecked(!vpnFollowForbiddenCb.isChecked());
    }
    /**
     * Shows a titled guide dialog built from the filter-notice title and hint string resources.
     */
    public static void showFilterNoticeGuide(BaseActivity activity, View v) {
        GuideUtil.showGuideDialogWithTitle(activity, activity.getString(R.string.filter_notice_title), activity.getString(R.string.filter_notice_setting_in_dialog_job_hint));
    }

    /**
     * Filter-notice counterpart of onVpnFollowCheckedChanged, with allow as the fallback whenever
     * all three boxes are off.
     */
    private void onFilterNoticeFollowCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            filterNoticeForbiddenCb.setChecked(false);
            filterNoticeAllowCb.setChecked(false);
        }
        if (!filterNoticeForbiddenCb.isChecked() && !filterNoticeAllowCb.isChecked() && !filterNoticeFollowCb.isChecked()) {
            filterNoticeAllowCb.setChecked(true);
        }
    }
    /**
     * Checking forbidden clears follow and allow; allow is restored if nothing is left checked.
     */
    private void onFilterNoticeForbiddenCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            filterNoticeFollowCb.setChecked(false);
            filterNoticeAllowCb.setChecked(false);
        }
        if (!filterNoticeForbiddenCb.isChecked() && !filterNoticeAllowCb.isChecked() && !filterNoticeFollowCb.isChecked()) {
            filterNoticeAllowCb.setChecked(true);
        }
    }
    /**
     * Checking allow clears the other two; unchecking it while it is alone is reverted by the
     * all-off test.
     */
    private void onFilterNoticeAllowCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            filterNoticeFollowCb.setChecked(false);
            filterNoticeForbiddenCb.setChecked(false);
        }
        if (!filterNoticeForbiddenCb.isChecked() && !filterNoticeAllowCb.isChecked() && !filterNoticeFollowCb.isChecked()) {
            filterNoticeAllowCb.setChecked(true);
        }
    }

    private void toggleFilterNoticeFollow(View v) {
        filterNoticeFollowCb.setChecked(!filterNoticeFollowCb.isChecked());
    }

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper dialog) {
        // Try button. It only notifies the callback and reads nothing from the views.
        callback.onTry();
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialog) {
        // Cancel only delegates to the base builder, so no setting reaches the callback.
        super.onNegativeActionClicked(dialog);
    }

    /**
     * Offers the VIP purchase dialog when the advanced whitelist privilege is unavailable. The
     * checkbox that triggered the prompt keeps its new state either way.
     */
    public void promptVipForAdvanced() {
        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_view_white_list_advance))
            VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_view_white_list_advance);
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialog) {
        // A fresh object is built instead of editing the incoming one, so an aborted or rejected
        // confirm leaves the caller's setting as it was.
        MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
        // Becomes true as soon as any option counts as chosen. If it stays false, the callback
        // receives null instead of a setting.
        boolean canBeSave = false;
        if (whiteListCb.isChecked()) {
            canBeSave = true;
            advancedBlackSetting.whiteList = true;
        } else {
            advancedBlackSetting.whiteList = false;
        }
        // openConditionPanel exists only after onBuildDone; any value of zero or below is stored
        // as 0.
        if (openConditionPanel.openCondition > 0) {
            canBeSave = true;
            advancedBlackSetting.openCondition = openConditionPanel.openCondition;
        } else {
            advancedBlackSetting.openCondition = 0;
        }
        // VPN fields are written only in manual whitelist blocking mode, and that mode alone makes
        // the setting savable. Any state other than allow maps to forbidden. With follow checked,
        // for example, the result is effect_in_vpn false, effect_in_vpn_select_forbidden true and
        // effect_in_vpn_follow_forbidden true.
        if (VPNGlobalSettingCard.isManualWhitelistBlocking()) {
            canBeSave = true;
            if (vpnAllowCb.isChecked()) {
                advancedBlackSetting.effect_in_vpn = true;
                advancedBlackSetting.effect_in_vpn_select_forbidden = false;
            } else {
                advancedBlackSetting.effect_in_vpn = false;
                advancedBlackSetting.effect_in_vpn_select_forbidden = true;
            }

            if (vpnFollowForbiddenCb.isChecked()) {
                advancedBlackSetting.effect_in_vpn_follow_forbidden = true;
            } else {
                advancedBlackSetting.effect_in_vpn_follow_forbidden = false;
            }
        }
        // Same mapping for notification filtering, written only while the custom whitelist mode is
        // on.
        if (FilterNoticeGlobalSettingCard.isCustomWhitelistOn()) {
            canBeSave = true;
            if (filterNoticeAllowCb.isChecked()) {
                advancedBlackSetting.effect_in_filter_notice = true;
                advancedBlackSetting.effect_in_filter_notice_select_forbidden = false;
            } else {
                advancedBlackSetting.effect_in_filter_notice = false;
                advancedBlackSetting.effect_in_filter_notice_select_forbidden = true;
            }

            if (filterNoticeFollowCb.isChecked()) {
                advancedBlackSetting.effect_in_filter_notice_follow_forbidden = true;
            } else {
                advancedBlackSetting.effect_in_filter_notice_follow_forbidden = false;
            }
        }
        // Each enabled limit is parsed from its input. If parsing throws NumberFormatException, a
        // matching toast is shown and the method returns before the callback and
        // super.onPositiveActionClicked. A disabled limit is stored as -1, the same value that
        // onBuildDone treats as off.
        if (allDayUsageMinCb.isChecked()) {
            canBeSave = true;
            try {
                advancedBlackSetting.allDayUsageMin = DurationFormatter.parseMinutes(allDayUsageMinEt);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_daily_lock_cumulative_usage_error);
                return;
            }
        } else {
            advancedBlackSetting.allDayUsageMin = -1;
        }
        // This daily cap is parsed on its own and can be enabled together with the one above.
        if (allDayUsageMinIncludeNonWhiteCb.isChecked()) {
            canBeSave = true;
            try {
                advancedBlackSetting.allDayUsageMinIncludeNonWhite = DurationFormatter.parseMinutes(allDayUsageMinIncludeNonWhiteEt);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_daily_cumulative_usage_error);
                return;
            }
        } else {
            advancedBlackSetting.allDayUsageMinIncludeNonWhite = -1;
        }


        // Per-task cap in minutes, handled the same way: parse when checked, -1 when not.
        if (thisMonitorUsageMinCb.isChecked()) {
            canBeSave = true;
            try {
                advancedBlackSetting.thisMonitorUsageMin = DurationFormatter.parseMinutes(thisMonitorUsageMinEt);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_current_task_cumulative_duration);
                return;
            }
        } else {
            advancedBlackSetting.thisMonitorUsageMin = -1;
        }


        // Start-count limits have no input here, since their rows are hidden in onBuildDone. They
        // are reset to -1 on every confirm, whatever the incoming setting held.
        advancedBlackSetting.thisMonitorStartTimes = -1;
        advancedBlackSetting.todayStartTimes = -1;

        // Continuous-use time and rest time are parsed as a pair in seconds. If the rest field
        // fails, the whole confirm aborts even though the first value parsed.
        if (secondsInARowCb.isChecked()) {
            canBeSave = true;
            try {
                advancedBlackSetting.secondsInARow = DurationFormatter.parseSeconds(secondsInARowEt);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_continuous_usage_duration);
                return;
            }
            try {
                advancedBlackSetting.secondsRestInARow = DurationFormatter.parseSeconds(secondsRestInARowEt);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_rest_duration);
                return;
            }

        } else {
            advancedBlackSetting.secondsInARow = -1;
            advancedBlackSetting.secondsRestInARow = -1;
        }
        //仅设置了起始条件而没有任何白名单或使用限制时，不允许保存
        if (advancedBlackSetting.openCondition > 0 && !advancedBlackSetting.whiteList && advancedBlackSetting.secondsInARow < 0 && advancedBlackSetting.thisMonitorUsageMin < 0 && advancedBlackSetting.allDayUsageMinIncludeNonWhite < 0 && advancedBlackSetting.allDayUsageMin < 0) {
            ToastUtil.show(R.string.appmonitor_toast_cannot_select_usage_start_condition_when_forbidden);
            return;
        }
        // The callback receives the apps and the setting, or null when nothing was chosen. The
        // base positive handling runs only after that, and every early return above skips both.
        callback.onConfirm(selectedApps, canBeSave ? advancedBlackSetting : null);
        super.onPositiveActionClicked(dialog);
    }


    @Override
    public void onBuildDone(Dialog dialog) {
        // Full-width, content-high dialog with no content margin.
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.contentMargin(0);
        appsRecyclerView = (RecyclerView) dialog.findViewById(R.id.apps_to_set);
        // The selected apps are shown five per row. TryAppPickListener receives this builder and
        // the dialog.
        appsRecyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        SelectedListAdapter adapter = new SelectedListAdapter(activity);
        adapter.setClickListener(new TryAppPickListener(this, dialog));
        adapter.setItems(selectedApps);
        adapter.setShowAddItem(allowAddItem && !GuideUtil2.isRestricted());
        appsRecyclerView.setAdapter(adapter);
        // These label texts come from application string resources, not from the layout.
        TextView normalMonitorText = (TextView) dialog.findViewById(R.id.normal_monitor_text);
        normalMonitorText.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_not_whitelist));
        TextView whiteListText = (TextView) dialog.findViewById(R.id.white_list_text);
        whiteListText.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_normal_whitelist));
        TextView thisMonitorUsageMinText = (TextView) dialog.findViewById(R.id.thisMonitorUsageMin_text);
        thisMonitorUsageMinText.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_each_lock));
        TextView advanceBlackTitleText = (TextView) dialog.findViewById(R.id.advance_black_title);
        advanceBlackTitleText.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_advanced_lock_whitelist_setting));
        // The VPN views are looked up unconditionally because the pre-fill and row listeners
        // further down use them even when the VPN section is not made visible.
        vpnForbiddenLayout = (LinearLayout) dialog.findViewById(R.id.vpn_forbiddon_layout);
        vpnForbiddenCb = (CheckBox) dialog.findViewById(R.id.vpn_forbiddon_cb);
        vpnFollowForbiddenLayout = (LinearLayout) dialog.findViewById(R.id.vpn_forbidden_follow_layout);
        vpnFollowForbiddenCb = (CheckBox) dialog.findViewById(R.id.vpn_forbidden_follow_cb);
        vpnAllowLayout = (LinearLayout) dialog.findViewById(R.id.vpn_allow_layout);
        vpnAllowCb = (CheckBox) dialog.findViewById(R.id.vpn_allow_cb);
        // Manual mode shows the forbidden and allow rows and attaches the exclusion listeners.
        // Easy mode only makes the section visible, and follow is forced on later. With neither
        // mode, the section's visibility is not touched.
        boolean showVpn = VPNGlobalSettingCard.isManualWhitelistBlocking();
        boolean easyVpn = VPNGlobalSettingCard.isWhitelistEasyBlocking();
        if (showVpn || easyVpn) {
            dialog.findViewById(R.id.vpn_layout).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.vpn_forbiddon_hint).setOnClickListener(v -> {
                showVpnGuide(activity, v);
            });
            if (showVpn) {
                vpnForbiddenLayout.setVisibility(View.VISIBLE);
                vpnAllowLayout.setVisibility(View.VISIBLE);
                vpnFollowForbiddenCb.setEnabled(true);
                // Listeners are attached before the pre-fill below, so the pre-fill runs through
                // the exclusion handlers. Example: with effect_in_vpn false and follow stored
                // true, forbidden is checked first; checking follow then clears it, leaving only
                // follow.
                vpnFollowForbiddenCb.setOnCheckedChangeListener(this::onVpnFollowCheckedChanged);
                vpnForbiddenCb.setOnCheckedChangeListener(this::onVpnForbiddenCheckedChanged);
                vpnAllowCb.setOnCheckedChangeListener(this::onVpnAllowCheckedChanged);
                vpnFollowForbiddenLayout.setOnClickListener(this::toggleVpnFollow);
            }

            TextView vpnForbiddenTv = dialog.findViewById(R.id.vpn_forbidden_tv);
            TextView vpnFollowForbiddenTv = dialog.findViewById(R.id.vpn_forbidden_follow_tv);
            TextView vpnAllowTv = dialog.findViewById(R.id.vpn_allow_tv);
            // The three labels differ depending on whether the VPN switch itself is on.
            if (VPNGlobalSettingCard.isVpnSwitchOn()) {
                vpnForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_vpn_forbidden_with_task));
                vpnFollowForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_vpn_follow_with_task));
                vpnAllowTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_vpn_allow_with_task));
            } else {
                vpnForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_vpn_forbidden_without_vpn));
                vpnFollowForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_vpn_follow_without_vpn));
                vpnAllowTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_vpn_allow_without_vpn));
            }
        }
        // Filter-notice views are looked up unconditionally for the same reason as the VPN ones.
        filterNoticeForbiddenLayout = (LinearLayout) dialog.findViewById(R.id.filter_notice_forbiddon_layout);
        filterNoticeForbiddenCb = (CheckBox) dialog.findViewById(R.id.filter_notice_forbiddon_cb);
        filterNoticeFollowLayout = (LinearLayout) dialog.findViewById(R.id.filter_notice_forbidden_follow_layout);
        filterNoticeFollowCb = (CheckBox) dialog.findViewById(R.id.filter_notice_forbidden_follow_cb);
        filterNoticeAllowLayout = (LinearLayout) dialog.findViewById(R.id.filter_notice_allow_layout);
        filterNoticeAllowCb = (CheckBox) dialog.findViewById(R.id.filter_notice_allow_cb);
        boolean showFilterNotice = FilterNoticeGlobalSettingCard.isCustomWhitelistOn();
        boolean easyFilterNotice = FilterNoticeGlobalSettingCard.isSimpleWhitelistMode();
        // Unlike the VPN section, the follow row is made visible in both filter-notice modes.
        if (showFilterNotice || easyFilterNotice) {
            dialog.findViewById(R.id.filter_notice_layout).setVisibility(View.VISIBLE);
            filterNoticeFollowLayout.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.filter_notice_forbiddon_hint).setOnClickListener(v -> {
                showFilterNoticeGuide(activity, v);
            });
            if (showFilterNotice) {
                filterNoticeForbiddenLayout.setVisibility(View.VISIBLE);
                filterNoticeAllowLayout.setVisibility(View.VISIBLE);
                filterNoticeFollowCb.setEnabled(true);
                filterNoticeFollowCb.setOnCheckedChangeListener(this::onFilterNoticeFollowCheckedChanged);
                filterNoticeForbiddenCb.setOnCheckedChangeListener(this::onFilterNoticeForbiddenCheckedChanged);
                filterNoticeAllowCb.setOnCheckedChangeListener(this::onFilterNoticeAllowCheckedChanged);
                filterNoticeFollowLayout.setOnClickListener(this::toggleFilterNoticeFollow);
            }

            TextView filterNoticeForbiddenTv = dialog.findViewById(R.id.filter_notice_forbidden_tv);
            TextView filterNoticeFollowForbiddenTv = dialog.findViewById(R.id.filter_notice_forbidden_follow_tv);
            TextView filterNoticeAllowTv = dialog.findViewById(R.id.filter_notice_allow_tv);
            // The three labels differ depending on whether notification filtering is enabled.
            if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                filterNoticeForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_filter_notice_forbidden_with_task));
                filterNoticeFollowForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_filter_notice_follow_with_task));
                filterNoticeAllowTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_filter_notice_allow_with_task));
            } else {
                filterNoticeForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_filter_notice_forbidden_without_filter));
                filterNoticeFollowForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_filter_notice_follow_without_filter));
                filterNoticeAllowTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_filter_notice_allow_without_filter));
            }
        }
        //设置帮助
        dialog.findViewById(R.id.hint_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows an explanation guide with links built from three string resources.
                GuideUtil.showGuideDialogWithLinks(activity, activity.getString(R.string.application_info_wrap_advanced_lock_whitelist_explanation), activity.getString(R.string.running_punish_white_list_activity_hint), activity.getString(R.string.query_word_punish_white));
            }
        });
        // The rows for recover time, forbidden, not costing monitor time, start counts and pause
        // settings are hidden here, and none of them is read on confirm.
        whiteListLayout = (LinearLayout) dialog.findViewById(R.id.white_list_layout);
        whiteListCb = (CheckBox) dialog.findViewById(R.id.white_list_cb);
        whiteListRecoverTimeLayout = (LinearLayout) dialog.findViewById(R.id.white_list_recover_time_layout);
        whiteListRecoverTimeLayout.setVisibility(View.GONE);
        forbiddenLayout = (LinearLayout) dialog.findViewById(R.id.forbiddon_layout);
        forbiddenLayout.setVisibility(View.GONE);

        doNotCostMonitorTimeLayout = (LinearLayout) dialog.findViewById(R.id.do_not_cost_monitor_time_layout);
        doNotCostMonitorTimeLayout.setVisibility(View.GONE);

        normalMonitorLayout = (LinearLayout) dialog.findViewById(R.id.normal_monitor_layout);
        normalMonitorCb = (CheckBox) dialog.findViewById(R.id.normal_monitor_cb);
        allDayUsageMinLayout = (LinearLayout) dialog.findViewById(R.id.allDayUsageMin_layout);
        allDayUsageMinCb = (CheckBox) dialog.findViewById(R.id.allDayUsageMin_cb);
        allDayUsageMinEt = (EditText) dialog.findViewById(R.id.allDayUsageMin_et);
        allDayUsageMinIncludeNonWhiteLayout = (LinearLayout) dialog.findViewById(R.id.allDayUsageMinIncludeNonWhite_layout);
        allDayUsageMinIncludeNonWhiteCb = (CheckBox) dialog.findViewById(R.id.allDayUsageMinIncludeNonWhite_cb);
        allDayUsageMinIncludeNonWhiteEt = (EditText) dialog.findViewById(R.id.allDayUsageMinIncludeNonWhite_et);
        secondsInARowLayout = (LinearLayout) dialog.findViewById(R.id.secondsInARow_layout);
        secondsInARowCb = (CheckBox) dialog.findViewById(R.id.secondsInARow_cb);
        secondsInARowEt = (EditText) dialog.findViewById(R.id.secondsInARow_et);
        secondsRestInARowEt = (EditText) dialog.findViewById(R.id.secondsRestInARow_et);
        thisMonitorUsageMinLayout = (LinearLayout) dialog.findViewById(R.id.thisMonitorUsageMin_layout);
        thisMonitorUsageMinCb = (CheckBox) dialog.findViewById(R.id.thisMonitorUsageMin_cb);
        thisMonitorUsageMinEt = (EditText) dialog.findViewById(R.id.thisMonitorUsageMin_et);

        thisMonitorStartTimesLayout = (LinearLayout) dialog.findViewById(R.id.thisMonitorStartTimes_layout);
        thisMonitorStartTimesLayout.setVisibility(View.GONE);
        allDayStartTimesLayout = (LinearLayout) dialog.findViewById(R.id.allDayStartTimes_layout);
        allDayStartTimesLayout.setVisibility(View.GONE);


        pauseSettingLayout = (LinearLayout) dialog.findViewById(R.id.pause_setting_layout);
        pauseSettingTitle = dialog.findViewById(R.id.pause_setting_title);
        pauseSettingLayout.setVisibility(View.GONE);
        pauseSettingTitle.setVisibility(View.GONE);

        // Input formatting is set up before any value is written into these fields.
        DurationFormatter.setupMinuteInput(activity, allDayUsageMinEt, null);
        DurationFormatter.setupMinuteInput(activity, allDayUsageMinIncludeNonWhiteEt, null);
        DurationFormatter.setupSecondInput(activity, secondsInARowEt, null);
        DurationFormatter.setupSecondInput(activity, secondsRestInARowEt, null);
        DurationFormatter.setupMinuteInput(activity, thisMonitorUsageMinEt, null);

        // A stored value of 0 or more means the limit is on, and -1 leaves its box unchecked.
        // These boxes only get their listeners further down, so pre-filling triggers neither the
        // exclusion rules nor the VIP prompt.
        if (setting.secondsInARow >= 0) {
            DurationFormatter.setSeconds(secondsInARowEt, setting.secondsInARow);
            DurationFormatter.setSeconds(secondsRestInARowEt, setting.secondsRestInARow);
            secondsInARowCb.setChecked(true);
        } else {
            secondsInARowCb.setChecked(false);
        }
        if (setting.thisMonitorUsageMin >= 0) {
            DurationFormatter.setMinutes(thisMonitorUsageMinEt, setting.thisMonitorUsageMin);
            thisMonitorUsageMinCb.setChecked(true);
        } else {
            thisMonitorUsageMinCb.setChecked(false);
        }
        if (setting.allDayUsageMin >= 0) {
            DurationFormatter.setMinutes(allDayUsageMinEt, setting.allDayUsageMin);
            allDayUsageMinCb.setChecked(true);
        } else {
            allDayUsageMinCb.setChecked(false);
        }

        if (setting.allDayUsageMinIncludeNonWhite >= 0) {
            DurationFormatter.setMinutes(allDayUsageMinIncludeNonWhiteEt, setting.allDayUsageMinIncludeNonWhite);
            allDayUsageMinIncludeNonWhiteCb.setChecked(true);
        } else {
            allDayUsageMinIncludeNonWhiteCb.setChecked(false);
        }

        // Binds the open-condition controls found in the dialog's decor view to the incoming
        // setting. The returned panel is what onPositiveActionClicked reads.
        openConditionPanel = AppMonitorAddActivity.bindOpenConditionViews(activity, dialog.getWindow().getDecorView(), setting, true, null);
        // Normal monitoring is pre-checked only when the setting enables nothing: no whitelist, no
        // limit of 0 or more, VPN and filter-notice effect off and no open condition.
        if (!this.setting.whiteList && this.setting.secondsInARow < 0 && this.setting.thisMonitorUsageMin < 0 && this.setting.allDayUsageMin < 0 && !this.setting.effect_in_vpn && !this.setting.effect_in_filter_notice && this.setting.allDayUsageMinIncludeNonWhite < 0 && this.setting.openCondition <= 0) {
            normalMonitorCb.setChecked(true);
        }
        whiteListCb.setChecked(this.setting.whiteList);
        // Forbidden is checked exactly when effect_in_vpn is false, and allow exactly when it is
        // true.
        vpnForbiddenCb.setChecked(!this.setting.effect_in_vpn);
        vpnAllowCb.setChecked(this.setting.effect_in_vpn);
        // In easy VPN mode follow is checked regardless of the stored value; the same applies to
        // filter notice below.
        vpnFollowForbiddenCb.setChecked(this.setting.effect_in_vpn_follow_forbidden || easyVpn);
        filterNoticeForbiddenCb.setChecked(!this.setting.effect_in_filter_notice);
        filterNoticeAllowCb.setChecked(this.setting.effect_in_filter_notice);
        filterNoticeFollowCb.setChecked(this.setting.effect_in_filter_notice_follow_forbidden || easyFilterNotice);
        // Each row toggles its checkbox, so a tap on the row fires the same checked listener as a
        // tap on the box.
        normalMonitorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalMonitorCb.setChecked(!normalMonitorCb.isChecked());
            }
        });
        whiteListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteListCb.setChecked(!whiteListCb.isChecked());
            }
        });
        secondsInARowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondsInARowCb.setChecked(!secondsInARowCb.isChecked());
            }
        });
        allDayUsageMinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allDayUsageMinCb.setChecked(!allDayUsageMinCb.isChecked());
            }
        });
        allDayUsageMinIncludeNonWhiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allDayUsageMinIncludeNonWhiteCb.setChecked(!allDayUsageMinIncludeNonWhiteCb.isChecked());
            }
        });
        thisMonitorUsageMinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisMonitorUsageMinCb.setChecked(!thisMonitorUsageMinCb.isChecked());
            }
        });
        // These row listeners are attached even when the rows were not made visible above.
        vpnForbiddenLayout.setOnClickListener(this::toggleVpnForbidden);
        vpnAllowLayout.setOnClickListener(this::toggleVpnAllow);
        filterNoticeForbiddenLayout.setOnClickListener(this::toggleFilterNoticeForbidden);
        filterNoticeAllowLayout.setOnClickListener(this::toggleFilterNoticeAllow);
        // Checking whitelist clears normal monitoring and all four usage limits; unchecking it
        // changes nothing else.
        whiteListCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    normalMonitorCb.setChecked(false);
                    allDayUsageMinCb.setChecked(false);
                    allDayUsageMinIncludeNonWhiteCb.setChecked(false);
                    secondsInARowCb.setChecked(false);
                    thisMonitorUsageMinCb.setChecked(false);
                }
            }
        });
        // Choosing normal monitoring clears whitelist and every limit, and resets VPN and filter
        // notice to forbidden. In manual modes those two calls go through the exclusion handlers,
        // which also clear follow and allow.
        normalMonitorCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    allDayUsageMinCb.setChecked(false);
                    allDayUsageMinIncludeNonWhiteCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    secondsInARowCb.setChecked(false);
                    thisMonitorUsageMinCb.setChecked(false);
                    vpnForbiddenCb.setChecked(true);
                    filterNoticeForbiddenCb.setChecked(true);
                }
            }
        });
        // Each usage limit clears normal monitoring and whitelist and offers the VIP purchase when
        // the privilege is missing. The limits do not exclude each other.
        thisMonitorUsageMinCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    normalMonitorCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    promptVipForAdvanced();
                }
            }
        });
        // Daily cap: same exclusion and VIP prompt as the per-task cap.
        allDayUsageMinCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    normalMonitorCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    promptVipForAdvanced();
                }
            }
        });

        // Daily cap including non-whitelisted apps: same exclusion and VIP prompt.
        allDayUsageMinIncludeNonWhiteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    normalMonitorCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    promptVipForAdvanced();
                }
            }
        });

        // Continuous-use limit: same exclusion and VIP prompt. The rest field is not affected by
        // this box.
        secondsInARowCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    normalMonitorCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    promptVipForAdvanced();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Base dismissal handling runs first, and only then is the callback told the dialog went
        // away.
        super.onDismiss(dialog);
        callback.onDismiss();
    }
}
