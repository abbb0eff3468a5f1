/*
 * Builds a dialog that edits one AdvancedBlackSetting for a list of apps and returns the result
 * through an AdvancedConfirmCallback. onBuildDone looks up every view into the public fields,
 * shows the VPN and notice-filter sections according to their global modes, and loads the passed
 * setting into checkboxes and text fields. It then attaches listeners that keep exclusive options
 * apart and show or hide the pause-minutes row. collectSetting reads the same fields into a fresh
 * setting, and onPositiveActionClicked forwards it to callback.onConfirm, or forwards null when no
 * option counts as set. The view fields stay null until onBuildDone runs, so collectSetting and
 * every listener need that call to have happened first.
 */
package com.pl.getaway.component.Activity.monitorlist;

import com.pl.getaway.component.fragment.punish.app.AppMonitorAddActivity;

import android.content.DialogInterface;
import android.util.Pair;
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
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.DurationFormatter;
import app.core.GuideUtil2;
import app.core.ResultCallback3;
import app.core.ToastUtil;

import java.util.List;

/**
 * Most fields are public and have no value until onBuildDone fills them. The rest of the class
 * reads them directly rather than looking the views up again.
 */
class ConfirmDialogBuilder extends SimpleDialog.Builder {
    public final BaseActivity activity;
    /**
     * Apps shown in the grid at the top of the dialog. The same list object is handed unchanged to
     * callback.onConfirm.
     */
    public final List appInfoList;
    /**
     * Setting the dialog starts from. The code here only reads it, because collectSetting builds a
     * new object and never writes back to this field.
     */
    public final MonitorBlackListSaver.AdvancedBlackSetting advancedSetting;
    /**
     * Gets onConfirm after a positive click with valid input, and gets onDismiss whenever the
     * dialog is dismissed.
     */
    public final ApplicationInfoWrap.AdvancedConfirmCallback callback;
    /**
     * Whether the app grid may show an add tile. onBuildDone also requires GuideUtil2.isRestricted
     * to be false.
     */
    public final boolean showAddItem;
    public RecyclerView appRecyclerView;
    /**
     * True after onBuildDone when the loaded setting enables nothing: no threshold at or above
     * zero, no forbidden, VPN, notice-filter or whitelist flag, and no open condition. It sets the
     * starting state of normalMonitorCb and of the pause row. Later clicks do not update it.
     */
    public boolean noneChecked;
    /**
     * Each option is a row layout plus its checkbox. Clicking the row flips the box, so the box's
     * change listener runs whether the user taps the row or the box.
     */
    public LinearLayout normalMonitorLayout;
    public CheckBox normalMonitorCb;
    public LinearLayout whiteListLayout;
    public CheckBox whiteListCb;
    public LinearLayout whiteListRecoverTimeLayout;
    public CheckBox whiteListRecoverTimeCb;
    public LinearLayout forbiddenLayout;
    public CheckBox forbiddenCb;
    public LinearLayout doNotCostMonitorTimeLayout;
    public CheckBox doNotCostMonitorTimeCb;
    public LinearLayout pauseSettingLayout;
    public View pauseSettingTitle;
    /**
     * Minutes a pause may last. collectSetting parses this field on every confirm, even while its
     * row is hidden.
     */
    public EditText pauseSettingEt;
    /**
     * VPN options come as three boxes: forbidden, follow and allow. With full-block VPN on, their
     * listeners keep one of them checked at a time and fall back to allow when none is.
     */
    public LinearLayout vpnForbiddenLayout;
    public CheckBox vpnForbiddenCb;
    public LinearLayout vpnForbiddenFollowLayout;
    public CheckBox vpnForbiddenFollowCb;
    public LinearLayout vpnAllowLayout;
    public CheckBox vpnAllowCb;
    /**
     * Notice-filter counterpart of the VPN trio, with the same one-checked rule driven by
     * FilterNoticeGlobalSettingCard.
     */
    public LinearLayout filterNoticeForbiddenLayout;
    public CheckBox filterNoticeForbiddenCb;
    public LinearLayout filterNoticeFollowLayout;
    public CheckBox filterNoticeFollowCb;
    public LinearLayout filterNoticeAllowLayout;
    public CheckBox filterNoticeAllowCb;

    // 开启条件的设置
    public AppMonitorAddActivity.OpenConditionState sharedState;

    // 当天累计使用时间
    public LinearLayout allDayUsageMinLayout;
    /**
     * Bound in onBuildDone to the allDayUsageMinIncludeNonWhite views, not to the plain
     * allDayUsageMin row, which is hidden there.
     */
    public CheckBox allDayUsageMinCb;
    public EditText allDayUsageMinEt;

    // 单次连续使用的时间
    public LinearLayout secondsInARowLayout;
    /**
     * One checkbox enables a pair of second values: the run length in secondsInARowEt and the rest
     * length in secondsRestInARowEt. Both are loaded and saved together.
     */
    public CheckBox secondsInARowCb;
    public EditText secondsInARowEt;
    public EditText secondsRestInARowEt;

    // 该组使用时间
    public LinearLayout thisMonitorUsageMinLayout;
    public CheckBox thisMonitorUsageMinCb;
    public EditText thisMonitorUsageMinEt;
    public LinearLayout thisMonitorStartTimesLayout;
    public CheckBox thisMonitorStartTimesCb;
    public EditText thisMonitorStartTimesEt;

    //当天使用量
    public LinearLayout allDayStartTimesLayout;
    public CheckBox allDayStartTimesCb;
    public EditText allDayStartTimesEt;

    /**
     * Only stores the arguments. No view exists yet, so every view field and sharedState stay null
     * until onBuildDone.
     */
    public ConfirmDialogBuilder(BaseActivity activity, List appInfoList, MonitorBlackListSaver.AdvancedBlackSetting advancedSetting, ApplicationInfoWrap.AdvancedConfirmCallback callback, boolean showAddItem) {
        this.activity = activity;
        this.appInfoList = appInfoList;
        this.advancedSetting = advancedSetting;
        this.callback = callback;
        this.showAddItem = showAddItem;
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        super.onNegativeActionClicked(dialogFragmentHelper);
    }

    /**
     * Runs whatever closes the dialog, so the caller gets onDismiss in addition to any earlier
     * onConfirm.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        callback.onDismiss();
    }

    /**
     * Shows the titled guide for the VPN section. It is wired to the vpn_forbiddon_hint view when
     * either VPN mode is on.
     */
    public static void showVpnGuide(BaseActivity activity, View v) {
        GuideUtil.showGuideDialogWithTitle(activity, activity.getString(R.string.vpn_setting_in_dialog_title),
                activity.getString(R.string.vpn_setting_in_dialog_job_hint));
    }

    /**
     * Shows the titled guide for the notice-filter section, wired the same way to
     * filter_notice_forbiddon_hint.
     */
    public static void showFilterNoticeGuide(BaseActivity activity, View v) {
        GuideUtil.showGuideDialogWithTitle(activity, activity.getString(R.string.filter_notice_title),
                activity.getString(R.string.filter_notice_setting_in_dialog_job_hint));
    }

    /**
     * Checking follow clears forbidden and allow. After any change, if all three boxes are clear,
     * allow is checked, so the group never ends with nothing selected.
     */
    private void onVpnFollowChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            vpnForbiddenCb.setChecked(false);
            vpnAllowCb.setChecked(false);
        }
        // Re-checking allow re-enters onVpnAllowChecked with true, which clears forbidden and
        // follow again. Both are already clear, so the cascade stops there. Example: unchecking
        // follow while the others are clear turns allow on.
        if (!vpnForbiddenCb.isChecked() && !vpnAllowCb.isChecked() && !vpnForbiddenFollowCb.isChecked()) {
            vpnAllowCb.setChecked(true);
        }
    }

    /**
     * Same exclusion as onVpnFollowChecked. Checking forbidden also shows the pause-minutes row.
     */
    private void onVpnForbiddenChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            vpnForbiddenFollowCb.setChecked(false);
            vpnAllowCb.setChecked(false);
            pauseSettingLayout.setVisibility(View.VISIBLE);
            pauseSettingTitle.setVisibility(View.VISIBLE);
        }
        if (!vpnForbiddenCb.isChecked() && !vpnAllowCb.isChecked() && !vpnForbiddenFollowCb.isChecked()) {
            vpnAllowCb.setChecked(true);
        }
    }

    /**
     * Checking allow clears the other two. Unchecking allow while it is the only box checked
     * re-checks it at once, so allow can only be turned off by picking another option.
     */
    private void onVpnAllowChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            vpnForbiddenFollowCb.setChecked(false);
            vpnForbiddenCb.setChecked(false);
        }
        if (!vpnForbiddenCb.isChecked() && !vpnAllowCb.isChecked() && !vpnForbiddenFollowCb.isChecked()) {
            vpnAllowCb.setChecked(true);
        }
    }

    /**
     * Notice-filter counterpart of onVpnFollowChecked, with allow as the fallback when all three
     * are clear.
     */
    private void onFilterNoticeFollowChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            filterNoticeForbiddenCb.setChecked(false);
            filterNoticeAllowCb.setChecked(false);
        }
        if (!filterNoticeForbiddenCb.isChecked() && !filterNoticeAllowCb.isChecked() && !filterNoticeFollowCb.isChecked()) {
            filterNoticeAllowCb.setChecked(true);
        }
    }

    /**
     * Notice-filter counterpart of onVpnForbiddenChecked. Checking forbidden also shows the pause
     * row.
     */
    private void onFilterNoticeForbiddenChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            filterNoticeFollowCb.setChecked(false);
            filterNoticeAllowCb.setChecked(false);
            pauseSettingLayout.setVisibility(View.VISIBLE);
            pauseSettingTitle.setVisibility(View.VISIBLE);
        }
        if (!filterNoticeForbiddenCb.isChecked() && !filterNoticeAllowCb.isChecked() && !filterNoticeFollowCb.isChecked()) {
            filterNoticeAllowCb.setChecked(true);
        }
    }

    /**
     * Notice-filter counterpart of onVpnAllowChecked. Allow comes back on if it is unchecked while
     * the others are clear.
     */
    private void onFilterNoticeAllowChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            filterNoticeFollowCb.setChecked(false);
            filterNoticeForbiddenCb.setChecked(false);
        }
        if (!filterNoticeForbiddenCb.isChecked() && !filterNoticeAllowCb.isChecked() && !filterNoticeFollowCb.isChecked()) {
            filterNoticeAllowCb.setChecked(true);
        }
    }

    /**
     * Row click handlers each flip one checkbox. That runs the box's change listener when one is
     * attached.
     */
    private void toggleVpnForbidden(View v) {
        vpnForbiddenCb.setChecked(!vpnForbiddenCb.isChecked());
    }

    private void toggleVpnAllow(View v) {
        vpnAllowCb.setChecked(!vpnAllowCb.isChecked());
    }

    private void toggleVpnFollow(View v) {
        vpnForbiddenFollowCb.setChecked(!vpnForbiddenFollowCb.isChecked());
    }

    private void toggleFilterNoticeForbidden(View v) {
        filterNoticeForbiddenCb.setChecked(!filterNoticeForbiddenCb.isChecked());
    }

    private void toggleFilterNoticeAllow(View v) {
        filterNoticeAllowCb.setChecked(!filterNoticeAllowCb.isChecked());
    }

    private void toggleFilterNoticeFollow(View v) {
        filterNoticeFollowCb.setChecked(!filterNoticeFollowCb.isChecked());
    }

    /**
     * Runs once the dialog view exists. Views are looked up first, then the VPN and notice-filter
     * sections are set up, then the setting is loaded, and only then are the main change listeners
     * attached. This order keeps loading from triggering the main exclusion cascades. The VPN and
     * notice-filter listeners are attached before loading, so they do run during it.
     */
    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.contentMargin(0);
        appRecyclerView = dialog.findViewById(R.id.apps_to_set);
        // Shows five app icons per row.
        appRecyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        SelectedListAdapter adapter = new SelectedListAdapter(activity);
        adapter.setClickListener(new ConfirmAppPickListener(this, dialog));
        adapter.setItems(appInfoList);
        // The add tile appears only when the caller asked for it and GuideUtil2.isRestricted
        // returns false.
        adapter.setShowAddItem(showAddItem && !GuideUtil2.isRestricted());
        appRecyclerView.setAdapter(adapter);
        ((TextView) dialog.findViewById(R.id.advance_black_title)).setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_app_monitor));

        dialog.findViewById(R.id.hint_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideUtil.showGuideDialogWithLinks(activity, activity.getString(R.string.application_info_wrap_app_monitor_description), activity.getString(R.string.running_punish_black_list_activity_hint) + activity.getString(R.string.application_info_wrap_hint_with_ps), activity.getString(R.string.query_word_monitor_app));
            }
        });

        dialog.findViewById(R.id.pause_setting_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideUtil.showGuideDialogWithLinks(activity, activity.getString(R.string.app_monitor_pause_setting), activity.getString(R.string.app_monitor_pause_setting_hint), activity.getString(R.string.query_word_monitor_app));
            }
        });

        normalMonitorLayout = dialog.findViewById(R.id.normal_monitor_layout);
        normalMonitorCb = dialog.findViewById(R.id.normal_monitor_cb);
        whiteListLayout = dialog.findViewById(R.id.white_list_layout);
        whiteListCb = dialog.findViewById(R.id.white_list_cb);
        whiteListRecoverTimeLayout = dialog.findViewById(R.id.white_list_recover_time_layout);
        whiteListRecoverTimeCb = dialog.findViewById(R.id.white_list_recover_time_cb);
        forbiddenLayout = dialog.findViewById(R.id.forbiddon_layout);
        forbiddenCb = dialog.findViewById(R.id.forbiddon_cb);
        doNotCostMonitorTimeLayout = dialog.findViewById(R.id.do_not_cost_monitor_time_layout);
        doNotCostMonitorTimeCb = dialog.findViewById(R.id.do_not_cost_monitor_time_cb);
        allDayUsageMinLayout = dialog.findViewById(R.id.allDayUsageMinIncludeNonWhite_layout);
        allDayUsageMinCb = dialog.findViewById(R.id.allDayUsageMinIncludeNonWhite_cb);
        allDayUsageMinEt = dialog.findViewById(R.id.allDayUsageMinIncludeNonWhite_et);
        secondsInARowLayout = dialog.findViewById(R.id.secondsInARow_layout);
        secondsInARowCb = dialog.findViewById(R.id.secondsInARow_cb);
        secondsInARowEt = dialog.findViewById(R.id.secondsInARow_et);
        secondsRestInARowEt = dialog.findViewById(R.id.secondsRestInARow_et);
        thisMonitorUsageMinLayout = dialog.findViewById(R.id.thisMonitorUsageMin_layout);
        thisMonitorUsageMinCb = dialog.findViewById(R.id.thisMonitorUsageMin_cb);
        thisMonitorUsageMinEt = dialog.findViewById(R.id.thisMonitorUsageMin_et);
        thisMonitorStartTimesLayout = dialog.findViewById(R.id.thisMonitorStartTimes_layout);
        thisMonitorStartTimesCb = dialog.findViewById(R.id.thisMonitorStartTimes_cb);
        thisMonitorStartTimesEt = dialog.findViewById(R.id.thisMonitorStartTimes_et);
        allDayStartTimesLayout = dialog.findViewById(R.id.allDayStartTimes_layout);
        allDayStartTimesCb = dialog.findViewById(R.id.allDayStartTimes_cb);
        allDayStartTimesEt = dialog.findViewById(R.id.allDayStartTimes_et);
        pauseSettingLayout = dialog.findViewById(R.id.pause_setting_layout);
        pauseSettingTitle = dialog.findViewById(R.id.pause_setting_title);
        pauseSettingEt = dialog.findViewById(R.id.pause_setting_et);
        // Each field is set up as a minute, second or count input to match the DurationFormatter
        // parse call used for it in collectSetting. Changing one side without the other breaks the
        // load and save round trip.
        DurationFormatter.setupMinuteInput(activity, allDayUsageMinEt, null);
        DurationFormatter.setupSecondInput(activity, secondsInARowEt, null);
        DurationFormatter.setupSecondInput(activity, secondsRestInARowEt, null);
        DurationFormatter.setupMinuteInput(activity, thisMonitorUsageMinEt, null);
        DurationFormatter.setupMinuteInput(activity, pauseSettingEt, null);
        DurationFormatter.setupCountInput(activity, thisMonitorStartTimesEt);
        DurationFormatter.setupCountInput(activity, allDayStartTimesEt);
        // Hides the plain allDayUsageMin row. The daily-usage option that stays usable is the
        // IncludeNonWhite row bound above.
        dialog.findViewById(R.id.allDayUsageMin_layout).setVisibility(View.GONE);

        vpnForbiddenLayout = dialog.findViewById(R.id.vpn_forbiddon_layout);
        vpnForbiddenCb = dialog.findViewById(R.id.vpn_forbiddon_cb);
        vpnForbiddenFollowLayout = dialog.findViewById(R.id.vpn_forbidden_follow_layout);
        vpnForbiddenFollowCb = dialog.findViewById(R.id.vpn_forbidden_follow_cb);
        vpnAllowLayout = dialog.findViewById(R.id.vpn_allow_layout);
        vpnAllowCb = dialog.findViewById(R.id.vpn_allow_cb);
        // Global VPN modes are read once per build. Changes made elsewhere while the dialog is
        // open are not reflected here.
        boolean vpnFullBlock = VPNGlobalSettingCard.isFullBlockEnabled();
        boolean vpnEasyBlock = VPNGlobalSettingCard.isEasyBlocking();
        boolean vpnHasRunning = VPNGlobalSettingCard.isVpnSwitchOn();
        // The VPN section is shown in full-block or easy mode. Easy mode makes only the follow row
        // visible. Full-block mode adds the forbidden and allow rows, enables follow and attaches
        // the exclusion listeners. With neither mode on, the boxes are still loaded and collected
        // below, so stored VPN flags are written back as loaded unless the normal-monitor option
        // clears them.
        if (vpnFullBlock || vpnEasyBlock) {
            dialog.findViewById(R.id.vpn_layout).setVisibility(View.VISIBLE);
            vpnForbiddenFollowLayout.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.vpn_forbiddon_hint).setOnClickListener(v -> showVpnGuide(activity, v));
            if (vpnFullBlock) {
                vpnForbiddenLayout.setVisibility(View.VISIBLE);
                vpnAllowLayout.setVisibility(View.VISIBLE);
                vpnForbiddenFollowCb.setEnabled(true);
                vpnForbiddenFollowCb.setOnCheckedChangeListener(this::onVpnFollowChecked);
                vpnForbiddenCb.setOnCheckedChangeListener(this::onVpnForbiddenChecked);
                vpnAllowCb.setOnCheckedChangeListener(this::onVpnAllowChecked);
                vpnForbiddenFollowLayout.setOnClickListener(this::toggleVpnFollow);
            }
            TextView vpnForbiddenTv = dialog.findViewById(R.id.vpn_forbidden_tv);
            TextView vpnForbiddenFollowTv = dialog.findViewById(R.id.vpn_forbidden_follow_tv);
            TextView vpnAllowTv = dialog.findViewById(R.id.vpn_allow_tv);
            // Row labels switch between the with-task wording and the without-VPN wording,
            // depending on whether the VPN switch is on.
            if (vpnHasRunning) {
                vpnForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_vpn_forbidden_with_task));
                vpnForbiddenFollowTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_vpn_follow_with_task));
                vpnAllowTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_vpn_allow_with_task));
            } else {
                vpnForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_vpn_forbidden_without_vpn));
                vpnForbiddenFollowTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_vpn_follow_without_vpn));
                vpnAllowTv.setText(GetAwayApplication.getInstance().getString(R.string.app_info_vpn_allow_without_vpn));
            }
        }
        filterNoticeForbiddenLayout = dialog.findViewById(R.id.filter_notice_forbiddon_layout);
        filterNoticeForbiddenCb = dialog.findViewById(R.id.filter_notice_forbiddon_cb);
        filterNoticeFollowLayout = dialog.findViewById(R.id.filter_notice_forbidden_follow_layout);
        filterNoticeFollowCb = dialog.findViewById(R.id.filter_notice_forbidden_follow_cb);
        filterNoticeAllowLayout = dialog.findViewById(R.id.filter_notice_allow_layout);
        filterNoticeAllowCb = dialog.findViewById(R.id.filter_notice_allow_cb);
        boolean filterNoticeFullBlock = FilterNoticeGlobalSettingCard.isAllCustomEnabled();
        boolean filterNoticeEasyBlock = FilterNoticeGlobalSettingCard.isSimpleMode();
        boolean filterNoticeHasRunning = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled();
        // Same structure as the VPN section. Simple mode shows only the follow row, and all-custom
        // mode adds the forbidden and allow rows together with their listeners.
        if (filterNoticeFullBlock || filterNoticeEasyBlock) {
            dialog.findViewById(R.id.filter_notice_layout).setVisibility(View.VISIBLE);
            filterNoticeFollowLayout.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.filter_notice_forbiddon_hint).setOnClickListener(v -> showFilterNoticeGuide(activity, v));
            if (filterNoticeFullBlock) {
                filterNoticeForbiddenLayout.setVisibility(View.VISIBLE);
                filterNoticeAllowLayout.setVisibility(View.VISIBLE);
                filterNoticeFollowCb.setEnabled(true);
                filterNoticeFollowCb.setOnCheckedChangeListener(this::onFilterNoticeFollowChecked);
                filterNoticeForbiddenCb.setOnCheckedChangeListener(this::onFilterNoticeForbiddenChecked);
                filterNoticeAllowCb.setOnCheckedChangeListener(this::onFilterNoticeAllowChecked);
                filterNoticeFollowLayout.setOnClickListener(this::toggleFilterNoticeFollow);
            }
            TextView filterNoticeForbiddenTv = dialog.findViewById(R.id.filter_notice_forbidden_tv);
            TextView filterNoticeForbiddenFollowTv = dialog.findViewById(R.id.filter_notice_forbidden_follow_tv);
            TextView filterNoticeAllowTv = dialog.findViewById(R.id.filter_notice_allow_tv);
            if (filterNoticeHasRunning) {
                filterNoticeForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_filter_notice_forbidden_with_task));
                filterNoticeForbiddenFollowTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_filter_notice_follow_with_task));
                filterNoticeAllowTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_filter_notice_allow_with_task));
            } else {
                filterNoticeForbiddenTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_filter_notice_forbidden_without_filter));
                filterNoticeForbiddenFollowTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_filter_notice_follow_without_filter));
                filterNoticeAllowTv.setText(GetAwayApplication.getInstance().getString(R.string.application_info_wrap_filter_notice_allow_without_filter));
            }
        }
        // Thresholds use -1 for off and any value of zero or more for on, matching what
        // collectSetting writes. For example, thisMonitorUsageMin 0 checks its box and shows 0
        // minutes, while -1 unchecks the box and leaves the field text as the layout had it.
        noneChecked = true;
        // Run and rest seconds are loaded together, keyed only on secondsInARow.
        if (advancedSetting.secondsInARow >= 0) {
            DurationFormatter.showSeconds(secondsInARowEt, advancedSetting.secondsInARow);
            DurationFormatter.showSeconds(secondsRestInARowEt, advancedSetting.secondsRestInARow);
            secondsInARowCb.setChecked(true);
            noneChecked = false;
        } else {
            secondsInARowCb.setChecked(false);
        }
        if (advancedSetting.thisMonitorUsageMin >= 0) {
            DurationFormatter.showMinutes(thisMonitorUsageMinEt, advancedSetting.thisMonitorUsageMin);
            thisMonitorUsageMinCb.setChecked(true);
            noneChecked = false;
        } else {
            thisMonitorUsageMinCb.setChecked(false);
        }
        if (advancedSetting.allDayUsageMin >= 0) {
            DurationFormatter.showMinutes(allDayUsageMinEt, advancedSetting.allDayUsageMin);
            allDayUsageMinCb.setChecked(true);
            noneChecked = false;
        } else {
            allDayUsageMinCb.setChecked(false);
        }
        if (advancedSetting.todayStartTimes >= 0) {
            DurationFormatter.showCount(allDayStartTimesEt, advancedSetting.todayStartTimes);
            allDayStartTimesCb.setChecked(true);
            noneChecked = false;
        } else {
            allDayStartTimesCb.setChecked(false);
        }
        if (advancedSetting.thisMonitorStartTimes >= 0) {
            DurationFormatter.showCount(thisMonitorStartTimesEt, advancedSetting.thisMonitorStartTimes);
            thisMonitorStartTimesCb.setChecked(true);
            noneChecked = false;
        } else {
            thisMonitorStartTimesCb.setChecked(false);
        }

        // Binds the open-condition views inside the dialog's decor view to advancedSetting. The
        // result callback shows the pause row when it receives a value above zero. A null or
        // non-positive value leaves the row as it is.
        sharedState = AppMonitorAddActivity.bindOpenConditionViews(activity, dialog.getWindow().getDecorView(), advancedSetting, false, new ResultCallback3<Long>() {
            @Override
            public void onResult(Long result2) {
                if (result2 != null && result2 > 0) {
                    pauseSettingLayout.setVisibility(View.VISIBLE);
                    pauseSettingTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        // Any enabled flag or an open condition above zero also rules out normal monitoring. The
        // follow flags are not in this check, so a setting whose only flag is a follow flag still
        // starts with normal monitoring checked.
        if (advancedSetting.forbiden || advancedSetting.effect_in_vpn || advancedSetting.effect_in_filter_notice || advancedSetting.openCondition > 0 || advancedSetting.whiteList || advancedSetting.whiteListRecoverTime || advancedSetting.doNotCostMonitorTime) {
            noneChecked = false;
        }

        // These calls run before the main listeners exist. For example, a setting with both
        // forbiden and whiteList true checks both boxes without either clearing the other.
        normalMonitorCb.setChecked(noneChecked);
        forbiddenCb.setChecked(advancedSetting.forbiden);
        whiteListCb.setChecked(advancedSetting.whiteList);
        whiteListRecoverTimeCb.setChecked(advancedSetting.whiteListRecoverTime);

        doNotCostMonitorTimeCb.setChecked(advancedSetting.doNotCostMonitorTime);
        // In full-block mode the VPN listeners are attached and run here whenever a call changes a
        // box. Trace with effect_in_vpn and effect_in_vpn_follow_forbidden both true: checking
        // forbidden clears follow and allow, then checking follow clears forbidden, so follow ends
        // as the only box checked. In easy mode follow is always checked.
        vpnForbiddenCb.setChecked(advancedSetting.effect_in_vpn);
        vpnAllowCb.setChecked(!advancedSetting.effect_in_vpn);
        vpnForbiddenFollowCb.setChecked(advancedSetting.effect_in_vpn_follow_forbidden || vpnEasyBlock);
        // Notice-filter boxes load the same way. The same follow-wins trace applies when forbidden
        // and follow are both stored as true in all-custom mode.
        filterNoticeForbiddenCb.setChecked(advancedSetting.effect_in_filter_notice);
        filterNoticeAllowCb.setChecked(!advancedSetting.effect_in_filter_notice);
        filterNoticeFollowCb.setChecked(advancedSetting.effect_in_filter_notice_follow_forbidden || filterNoticeEasyBlock);
        // A negative stored pause is shown as 0, so the field never starts with a negative value.
        DurationFormatter.showMinutes(pauseSettingEt, Math.max(0, advancedSetting.allowPauseMinutes));

        // The pause row starts hidden for whitelist, whitelist recover time and normal monitoring,
        // and visible otherwise. This replaces any visibility the VPN or notice-filter listeners
        // set while loading.
        if (advancedSetting.whiteList || advancedSetting.whiteListRecoverTime || noneChecked) {
            pauseSettingLayout.setVisibility(View.GONE);
            pauseSettingTitle.setVisibility(View.GONE);
        } else {
            pauseSettingLayout.setVisibility(View.VISIBLE);
            pauseSettingTitle.setVisibility(View.VISIBLE);
        }

        // The row clicks below only flip checkboxes. The exclusion rules live in the checkbox
        // listeners that follow.
        doNotCostMonitorTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNotCostMonitorTimeCb.setChecked(!doNotCostMonitorTimeCb.isChecked());
            }
        });

        forbiddenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forbiddenCb.setChecked(!forbiddenCb.isChecked());
            }
        });
        whiteListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteListCb.setChecked(!whiteListCb.isChecked());
            }
        });
        normalMonitorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalMonitorCb.setChecked(!normalMonitorCb.isChecked());
            }
        });
        whiteListRecoverTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteListRecoverTimeCb.setChecked(!whiteListRecoverTimeCb.isChecked());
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
        thisMonitorUsageMinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisMonitorUsageMinCb.setChecked(!thisMonitorUsageMinCb.isChecked());
            }
        });
        allDayStartTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allDayStartTimesCb.setChecked(!allDayStartTimesCb.isChecked());
            }
        });
        thisMonitorStartTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisMonitorStartTimesCb.setChecked(!thisMonitorStartTimesCb.isChecked());
            }
        });
        // These rows toggle their boxes in every mode, but the code above makes their layouts
        // visible only in full-block or all-custom mode.
        vpnForbiddenLayout.setOnClickListener(this::toggleVpnForbidden);
        vpnAllowLayout.setOnClickListener(this::toggleVpnAllow);
        filterNoticeForbiddenLayout.setOnClickListener(this::toggleFilterNoticeForbidden);
        filterNoticeAllowLayout.setOnClickListener(this::toggleFilterNoticeAllow);

        // Normal monitoring excludes everything else. It clears every main box plus the VPN and
        // notice-filter forbidden and follow boxes. In full-block mode those listeners then find
        // all three clear and check allow. It also hides the pause row and passes false to the
        // open-condition callback when one is set. Unchecking normal does nothing.
        normalMonitorCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    whiteListCb.setChecked(false);
                    allDayUsageMinCb.setChecked(false);
                    secondsInARowCb.setChecked(false);
                    thisMonitorUsageMinCb.setChecked(false);
                    forbiddenCb.setChecked(false);
                    whiteListRecoverTimeCb.setChecked(false);
                    thisMonitorStartTimesCb.setChecked(false);
                    allDayStartTimesCb.setChecked(false);
                    doNotCostMonitorTimeCb.setChecked(false);
                    vpnForbiddenCb.setChecked(false);
                    vpnForbiddenFollowCb.setChecked(false);
                    filterNoticeForbiddenCb.setChecked(false);
                    filterNoticeFollowCb.setChecked(false);
                    pauseSettingLayout.setVisibility(View.GONE);
                    pauseSettingTitle.setVisibility(View.GONE);
                    if (sharedState.callback != null) {
                        sharedState.callback.onResult(false);
                    }
                }
            }
        });

        // Whitelist clears normal, every limit, forbidden, recover time and do-not-cost, and hides
        // the pause row. The VPN and notice-filter boxes keep their state.
        whiteListCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    normalMonitorCb.setChecked(false);
                    allDayUsageMinCb.setChecked(false);
                    secondsInARowCb.setChecked(false);
                    thisMonitorUsageMinCb.setChecked(false);
                    forbiddenCb.setChecked(false);
                    whiteListRecoverTimeCb.setChecked(false);
                    thisMonitorStartTimesCb.setChecked(false);
                    allDayStartTimesCb.setChecked(false);
                    doNotCostMonitorTimeCb.setChecked(false);

                    pauseSettingLayout.setVisibility(View.GONE);
                    pauseSettingTitle.setVisibility(View.GONE);
                }
            }
        });
        // Same exclusions as whitelist, except that whitelist itself is the box cleared.
        whiteListRecoverTimeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    normalMonitorCb.setChecked(false);
                    allDayUsageMinCb.setChecked(false);
                    secondsInARowCb.setChecked(false);
                    thisMonitorUsageMinCb.setChecked(false);
                    forbiddenCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    thisMonitorStartTimesCb.setChecked(false);
                    allDayStartTimesCb.setChecked(false);
                    doNotCostMonitorTimeCb.setChecked(false);

                    pauseSettingLayout.setVisibility(View.GONE);
                    pauseSettingTitle.setVisibility(View.GONE);
                }
            }
        });
        // Forbidden clears every other main option, as whitelist does, but shows the pause row
        // instead of hiding it.
        forbiddenCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    normalMonitorCb.setChecked(false);
                    allDayUsageMinCb.setChecked(false);
                    secondsInARowCb.setChecked(false);
                    thisMonitorUsageMinCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    whiteListRecoverTimeCb.setChecked(false);
                    thisMonitorStartTimesCb.setChecked(false);
                    allDayStartTimesCb.setChecked(false);
                    doNotCostMonitorTimeCb.setChecked(false);

                    pauseSettingLayout.setVisibility(View.VISIBLE);
                    pauseSettingTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        // Limit options clear only the exclusive modes: forbidden, whitelist, normal and recover
        // time. They also show the pause row and can be combined with each other and with
        // do-not-cost. Unchecking the last limit does not re-check normal, so every main box can
        // end up clear.
        thisMonitorUsageMinCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    forbiddenCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    normalMonitorCb.setChecked(false);
                    whiteListRecoverTimeCb.setChecked(false);

                    pauseSettingLayout.setVisibility(View.VISIBLE);
                    pauseSettingTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same rule as the other limit options.
        allDayUsageMinCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    forbiddenCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    normalMonitorCb.setChecked(false);
                    whiteListRecoverTimeCb.setChecked(false);

                    pauseSettingLayout.setVisibility(View.VISIBLE);
                    pauseSettingTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same rule. The run and rest fields share this one box.
        secondsInARowCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    forbiddenCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    normalMonitorCb.setChecked(false);
                    whiteListRecoverTimeCb.setChecked(false);

                    pauseSettingLayout.setVisibility(View.VISIBLE);
                    pauseSettingTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        allDayStartTimesCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    forbiddenCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    normalMonitorCb.setChecked(false);
                    whiteListRecoverTimeCb.setChecked(false);

                    pauseSettingLayout.setVisibility(View.VISIBLE);
                    pauseSettingTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        thisMonitorStartTimesCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    forbiddenCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    normalMonitorCb.setChecked(false);
                    whiteListRecoverTimeCb.setChecked(false);

                    pauseSettingLayout.setVisibility(View.VISIBLE);
                    pauseSettingTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        // Do-not-cost follows the limit rule here. collectSetting separately rejects it when no
        // limit is checked.
        doNotCostMonitorTimeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    forbiddenCb.setChecked(false);
                    whiteListCb.setChecked(false);
                    normalMonitorCb.setChecked(false);
                    whiteListRecoverTimeCb.setChecked(false);

                    pauseSettingLayout.setVisibility(View.VISIBLE);
                    pauseSettingTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a new setting from the current view state and leaves the advancedSetting field
     * untouched. On failure it shows a toast and returns null: a checked field that fails to
     * parse, do-not-cost without a limit, or a pause value that is invalid or negative. Otherwise
     * the pair also carries whether any option counts as set. It must run after onBuildDone.
     */
    public final Pair<MonitorBlackListSaver.AdvancedBlackSetting, Boolean> collectSetting() {
        MonitorBlackListSaver.AdvancedBlackSetting advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
        // Set by whitelist, recover time, do-not-cost, forbidden, an open condition, VPN or
        // notice-filter forbidden, and each limit that parses. The follow boxes and the pause
        // minutes never set it.
        boolean hasOneSetting = false;
        if (whiteListCb.isChecked()) {
            advancedSetting.whiteList = true;
            hasOneSetting = true;
        } else {
            advancedSetting.whiteList = false;
        }
        if (whiteListRecoverTimeCb.isChecked()) {
            advancedSetting.whiteListRecoverTime = true;
            hasOneSetting = true;
        } else {
            advancedSetting.whiteListRecoverTime = false;
        }
        if (doNotCostMonitorTimeCb.isChecked()) {
            advancedSetting.doNotCostMonitorTime = true;
            hasOneSetting = true;
        } else {
            advancedSetting.doNotCostMonitorTime = false;
        }
        if (forbiddenCb.isChecked()) {
            advancedSetting.forbiden = true;
            hasOneSetting = true;
        } else {
            advancedSetting.forbiden = false;
        }
        // openCondition comes from the shared open-condition state, not from a checkbox. Values of
        // zero or below are stored as 0.
        if (sharedState.openCondition > 0) {
            advancedSetting.openCondition = sharedState.openCondition;
            hasOneSetting = true;
        } else {
            advancedSetting.openCondition = 0;
        }
        // select_forbidden is always the inverse of effect_in_vpn. For example, with allow or
        // follow checked, effect_in_vpn is false and select_forbidden is true.
        if (vpnForbiddenCb.isChecked()) {
            advancedSetting.effect_in_vpn = true;
            advancedSetting.effect_in_vpn_select_forbidden = false;
            hasOneSetting = true;
        } else {
            advancedSetting.effect_in_vpn = false;
            advancedSetting.effect_in_vpn_select_forbidden = true;
        }
        if (vpnForbiddenFollowCb.isChecked()) {
            advancedSetting.effect_in_vpn_follow_forbidden = true;
        } else {
            advancedSetting.effect_in_vpn_follow_forbidden = false;
        }
        // Notice-filter flags follow the same inverse rule as the VPN ones.
        if (filterNoticeForbiddenCb.isChecked()) {
            advancedSetting.effect_in_filter_notice = true;
            advancedSetting.effect_in_filter_notice_select_forbidden = false;
            hasOneSetting = true;
        } else {
            advancedSetting.effect_in_filter_notice = false;
            advancedSetting.effect_in_filter_notice_select_forbidden = true;
        }
        if (filterNoticeFollowCb.isChecked()) {
            advancedSetting.effect_in_filter_notice_follow_forbidden = true;
        } else {
            advancedSetting.effect_in_filter_notice_follow_forbidden = false;
        }

        // Each checked limit is parsed in turn. The first failure shows its own toast and returns
        // null, so later fields are not examined. Unchecked limits are stored as -1, the value
        // onBuildDone treats as off.
        if (allDayUsageMinCb.isChecked()) {
            try {
                advancedSetting.allDayUsageMin = DurationFormatter.parseMinutes(allDayUsageMinEt);
                hasOneSetting = true;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_daily_cumulative_duration);
                return null;
            }
        } else {
            advancedSetting.allDayUsageMin = -1;
        }

        if (thisMonitorUsageMinCb.isChecked()) {
            try {
                advancedSetting.thisMonitorUsageMin = DurationFormatter.parseMinutes(thisMonitorUsageMinEt);
                hasOneSetting = true;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_current_task_cumulative_duration);
                return null;
            }
        } else {
            advancedSetting.thisMonitorUsageMin = -1;
        }

        if (thisMonitorStartTimesCb.isChecked()) {
            try {
                advancedSetting.thisMonitorStartTimes = DurationFormatter.parseCount(thisMonitorStartTimesEt);
                hasOneSetting = true;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_current_task_usage_count);
                return null;
            }
        } else {
            advancedSetting.thisMonitorStartTimes = -1;
        }

        if (allDayStartTimesCb.isChecked()) {
            try {
                advancedSetting.todayStartTimes = DurationFormatter.parseCount(allDayStartTimesEt);
                hasOneSetting = true;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_daily_usage_count);
                return null;
            }
        } else {
            advancedSetting.todayStartTimes = -1;
        }

        // Run and rest seconds must both parse. hasOneSetting is set only after both succeed.
        if (secondsInARowCb.isChecked()) {
            try {
                advancedSetting.secondsInARow = DurationFormatter.parseSeconds(secondsInARowEt);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_continuous_usage_duration);
                return null;
            }
            try {
                advancedSetting.secondsRestInARow = DurationFormatter.parseSeconds(secondsRestInARowEt);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_rest_duration);
                return null;
            }
            hasOneSetting = true;
        } else {
            advancedSetting.secondsInARow = -1;
            advancedSetting.secondsRestInARow = -1;
        }
        // Do-not-cost alone is rejected, because at least one of the five limits must also be
        // checked. For example, do-not-cost plus secondsInARow passes, while do-not-cost alone
        // returns null with a hint toast.
        if (doNotCostMonitorTimeCb.isChecked()
                && !thisMonitorUsageMinCb.isChecked()
                && !allDayUsageMinCb.isChecked()
                && !secondsInARowCb.isChecked()
                && !thisMonitorStartTimesCb.isChecked()
                && !allDayStartTimesCb.isChecked()) {
            ToastUtil.show(R.string.appmonitor_toast_not_consume_task_time_hint);
            return null;
        }
        // Pause minutes are parsed and checked even when the row is hidden, so a bad value there
        // still blocks confirm.
        final long pauseTime;
        try {
            pauseTime = DurationFormatter.parseMinutes(pauseSettingEt);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            ToastUtil.show(R.string.appmonitor_toast_invalid_pause_duration);
            return null;
        }
        if (pauseTime < 0) {
            ToastUtil.show(R.string.appmonitor_toast_input_pause_duration);
            return null;
        }
        advancedSetting.allowPauseMinutes = pauseTime;
        // The second value is hasOneSetting, which onPositiveActionClicked uses to choose between
        // the setting and null.
        return Pair.create(advancedSetting, hasOneSetting);
    }

    /**
     * When collectSetting returns null, this returns before super, so the base positive handling
     * is skipped and the user can correct the input after the toast. Otherwise the callback gets
     * the app list together with the setting. It gets null instead of the setting when nothing
     * counted as set, for example every main box clear, VPN and notice filter on allow, and no
     * open condition.
     */
    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        Pair<MonitorBlackListSaver.AdvancedBlackSetting, Boolean> s = collectSetting();
        if (s == null) {
            return;
        }
        callback.onConfirm(appInfoList,
                s.second ? s.first : null);
        super.onPositiveActionClicked(dialogFragmentHelper);
    }

}
