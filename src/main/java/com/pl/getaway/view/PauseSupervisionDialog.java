/*
 * Details dialog for one monitored app, opened from the status grid. onBuildDone shows the app as
 * a one-cell grid and labels whether its rules come from an independent monitor or from the
 * combined list of the running task. Each rule in the app's AdvancedBlackSetting becomes either a
 * visible, checked row or a hidden one, and the rows tally anyEnabled to decide whether the
 * advanced heading shows. The neutral action starts the pause flow through
 * AppMonitorStatusView.showPauseConfirm when the setting says pausing applies.
 */
package com.pl.getaway.view;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListActivity;
import com.pl.getaway.component.Activity.monitorlist.SelectedListAdapter;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.component.fragment.punish.app.AppMonitorSimpleModeSituationSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.DialogUtil;

import app.core.MonitorManager;
import app.core.AppMonitorItem;
import app.core.DurationFormatter;
import app.core.PunishHandlerManager;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class PauseSupervisionDialog extends SimpleDialog.Builder {
    /**
     * Owning status view; its aidl proxy is read to find the running task.
     */
    public final AppMonitorStatusView statusView;
    /**
     * Serves as context, dialog host and fragment host for everything opened from here.
     */
    public final BaseActivity activity;
    public final AppUsageWrapper wrapper;
    /**
     * Grid holding the single app cell; its root view anchors the category bubbles.
     */
    public RecyclerView appsView;

    public PauseSupervisionDialog(AppMonitorStatusView statusView, BaseActivity activity, AppUsageWrapper app) {
        super();
        this.statusView = statusView;
        this.activity = activity;
        this.wrapper = app;
    }

    public TextView thisMonitorUsageMinText;
    public LinearLayout thisMonitorUsageMinLayout;

    public TextView allDayUsageMinText;
    public LinearLayout allDayUsageMinLayout;

    public TextView secondsInARowText;
    public TextView secondsRestInARowText;
    public LinearLayout secondsInARowLayout;

    public TextView thisMonitorStartTimesText;
    public LinearLayout thisMonitorStartTimesLayout;

    public TextView allDayStartTimesText;
    public LinearLayout allDayStartTimesLayout;

    public TextView forbiddenConnectTv;
    public LinearLayout forbiddenConnectLayout;

    public TextView filterNoticeTv;
    public LinearLayout filterNoticeLayout;

    public TextView openConditionTv;
    public LinearLayout openConditionLayout;

    public CheckBox thisMonitorUsageMinCb;
    public CheckBox forbiddenCb;
    public CheckBox forbiddenConnectCb;
    public CheckBox filterNoticeCb;
    public CheckBox normalMonitorCb;
    public CheckBox openConditionCb;
    public CheckBox allDayUsageMinCb;
    public CheckBox whiteListCb;
    public CheckBox whiteListRecoverTimeCb;
    public CheckBox doNotCostMonitorTimeCb;
    public LinearLayout normalMonitorLayout;
    public LinearLayout forbiddenLayout;
    public LinearLayout whiteListLayout;
    public LinearLayout whiteListRecoverTimeLayout;
    public LinearLayout doNotCostMonitorTimeLayout;
    public CheckBox thisMonitorStartTimesCb;
    public CheckBox allDayStartTimesCb;
    public CheckBox secondsInARowCb;

    public TextView advanceTitle;
    public TextView thisMonitorUsageMinAlready;
    public TextView thisMonitorStartTimesAlready;
    public TextView allDayUsageMinAlready;

    public TextView allDayStartTimesAlready;

    public TextView isIndividualText;
    public LinearLayout isIndividualLayout;
    /**
     * Set when any rule row outside the white-list group is shown; it controls the advanced
     * heading.
     */
    public boolean anyEnabled;

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper dialogFragment) {
        // When the setting says no pause is needed, a toast explains this and the dialog stays
        // open.
        if (wrapper.setting.shouldPause()) {
            // The activity is passed as both context and dialog host, so the pause dialogs treat
            // it as a BaseActivity host and do not dismiss it.
            AppMonitorStatusView.showPauseConfirm(activity, activity, wrapper);
            // This details dialog closes only after the pause flow has started.
            super.onNeutralActionClicked(dialogFragment);
        } else {
            ToastUtil.showToast(R.string.app_monitor_status_no_need_pause);
        }
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialogFragment) {
        super.onNegativeActionClicked(dialogFragment);
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogFragment) {
        super.onPositiveActionClicked(dialogFragment);
    }

    /**
     * Looks up every row view first, then sets each row from the app's setting: a rule that is on
     * gets a checked box, often with its limit and current usage, and a rule that is off has its
     * row hidden. Order matters for normalMonitor, which the later white-list rows can clear, and
     * for the checkbox pass at the end.
     */
    @Override
    public void onBuildDone(final Dialog dialog) {
        int width2 = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width, wrap-content height and no content margin.
        dialog.layoutParams(width2, -2);
        dialog.contentMargin(0);

        appsView = dialog.findViewById(R.id.apps_to_set);
        appsView.setLayoutManager(new GridLayoutManager(activity, 5));
        SelectedListAdapter adapter = new SelectedListAdapter(activity);
        adapter.setClickListener(new PauseSupervisionItemListener(this));
        // A single entry built from the setting alone; its ApplicationInfo is empty except for the
        // package name.
        final List<ApplicationInfoWrap> data = new ArrayList<>();
        {
            ApplicationInfoWrap infoWrap = new ApplicationInfoWrap();
            infoWrap.advancedSetting = wrapper.setting;
            infoWrap.applicationInfo = new ApplicationInfo();
            infoWrap.applicationInfo.packageName = wrapper.setting.packageName;
            data.add(infoWrap);
        }
        adapter.setItems(data);
        appsView.setAdapter(adapter);
        ((TextView) dialog.findViewById(R.id.advance_black_title)).
                setText(R.string.appmonitor_status_title);
        View hint_button = dialog.findViewById(R.id.hint_button);
        hint_button.setOnClickListener(new PauseSupervisionHintListener(this));
        normalMonitorLayout = dialog.findViewById(R.id.normal_monitor_layout);
        normalMonitorCb = dialog.findViewById(R.id.normal_monitor_cb);
        whiteListLayout = dialog.findViewById(R.id.white_list_layout);
        whiteListCb = dialog.findViewById(R.id.white_list_cb);
        whiteListRecoverTimeLayout = dialog.findViewById(R.id.white_list_recover_time_layout);
        whiteListRecoverTimeCb = dialog.findViewById(R.id.white_list_recover_time_cb);
        forbiddenLayout = dialog.findViewById(R.id.forbiddon_layout);
        forbiddenCb = dialog.findViewById(R.id.forbiddon_cb);
        forbiddenConnectLayout = dialog.findViewById(R.id.forbiddon_connect_layout);
        forbiddenConnectCb = dialog.findViewById(R.id.forbiddon_connect_cb);
        forbiddenConnectTv = dialog.findViewById(R.id.forbiddon_connect_tv);
        filterNoticeLayout = dialog.findViewById(R.id.filter_notice_layout);
        filterNoticeCb = dialog.findViewById(R.id.filter_notice_cb);
        filterNoticeTv = dialog.findViewById(R.id.filter_notice_tv);
        openConditionLayout = dialog.findViewById(R.id.open_condition_layout);
        openConditionCb = dialog.findViewById(R.id.open_condition_cb);
        openConditionTv = dialog.findViewById(R.id.open_condition_tv);
        doNotCostMonitorTimeLayout = dialog.findViewById(R.id.do_not_cost_monitor_time_layout);
        doNotCostMonitorTimeCb = dialog.findViewById(R.id.do_not_cost_monitor_time_cb);

        allDayUsageMinLayout = dialog.findViewById(R.id.allDayUsageMinIncludeNonWhite_layout);
        allDayUsageMinCb = dialog.findViewById(R.id.allDayUsageMinIncludeNonWhite_cb);
        allDayUsageMinText = dialog.findViewById(R.id.allDayUsageMinIncludeNonWhite_et);

        secondsInARowLayout = dialog.findViewById(R.id.secondsInARow_layout);
        secondsInARowCb = dialog.findViewById(R.id.secondsInARow_cb);
        secondsInARowText = dialog.findViewById(R.id.secondsInARow_et);
        secondsRestInARowText = dialog.findViewById(R.id.secondsRestInARow_et);

        thisMonitorUsageMinLayout = dialog.findViewById(R.id.thisMonitorUsageMin_layout);
        thisMonitorUsageMinCb = dialog.findViewById(R.id.thisMonitorUsageMin_cb);
        thisMonitorUsageMinText = dialog.findViewById(R.id.thisMonitorUsageMin_et);

        thisMonitorStartTimesLayout = dialog.findViewById(R.id.thisMonitorStartTimes_layout);
        thisMonitorStartTimesCb = dialog.findViewById(R.id.thisMonitorStartTimes_cb);
        thisMonitorStartTimesText = dialog.findViewById(R.id.thisMonitorStartTimes_et);

        allDayStartTimesLayout = dialog.findViewById(R.id.allDayStartTimes_layout);
        allDayStartTimesCb = dialog.findViewById(R.id.allDayStartTimes_cb);
        allDayStartTimesText = dialog.findViewById(R.id.allDayStartTimes_et);


        advanceTitle = dialog.findViewById(R.id.advance_title);
        thisMonitorUsageMinAlready = dialog.findViewById(R.id.thisMonitorUsageMin_already);
        thisMonitorStartTimesAlready = dialog.findViewById(R.id.thisMonitorStartTimes_already);
        allDayUsageMinAlready = dialog.findViewById(R.id.allDayUsageMinIncludeNonWhite_already);
        allDayStartTimesAlready = dialog.findViewById(R.id.allDayStartTimes_already);

        isIndividualLayout = dialog.findViewById(R.id.is_individual_layout);
        isIndividualText = dialog.findViewById(R.id.is_individual);

        // Reset on each build so a rebuilt dialog does not keep an earlier tally.
        anyEnabled = false;
        MonitorBlackListSaver.AdvancedBlackSetting appAdvancedSettings = wrapper.setting;
        // Independent apps open the conflict dialog of the matching monitor, while combined ones
        // open the black list of the running task.
        if (appAdvancedSettings.individual) {
            isIndividualText.setText(R.string.appmonitor_status_independent);
            isIndividualLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIndependentAppMonitor(appAdvancedSettings, activity, v);
                }
            });
        } else {
            isIndividualText.setText(R.string.appmonitor_status_combined);
            isIndividualLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCombinedMonitorList(activity, v);
                }
            });
        }

        // The full-ban row stays visible only when the setting forbids the app.
        if (appAdvancedSettings.forbiden) {
            anyEnabled = true;
            forbiddenCb.setChecked(true);
        } else {
            forbiddenCb.setChecked(false);
            forbiddenLayout.setVisibility(View.GONE);
        }

        // Shown only when a condition is set (greater than 0) and both global open-condition
        // switches are on; each switch counts as on when it was never saved.
        if (appAdvancedSettings.openCondition > 0
                && PreferenceUtil.getBoolean("both_tag_open_condition_switch", true)
                && PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_app_monitor", true)) {
            OpenConditionListSaver.rendOpenCondition(appAdvancedSettings.openCondition, openConditionTv);
            anyEnabled = true;
            openConditionCb.setChecked(true);
            openConditionLayout.setVisibility(View.VISIBLE);
        } else {
            openConditionCb.setChecked(false);
            openConditionLayout.setVisibility(View.GONE);
        }

        boolean forbiddenConnect = false;
        // The connection row needs the per-app display flag plus an active VPN blocking mode.
        if (appAdvancedSettings.effect_in_vpn_only_display && (VPNGlobalSettingCard.isFullBlockEnabled() || VPNGlobalSettingCard.isMonitorEasyBlocking())) {
            anyEnabled = true;
            forbiddenConnect = true;
            forbiddenConnectCb.setChecked(true);
            // 如果禁连接排除不生效
            if (!appAdvancedSettings.effect_in_vpn) {
                // The text is chosen only when effect_in_vpn is false; otherwise the layout's
                // default text stays.
                if (appAdvancedSettings.effect_in_vpn_follow_forbidden) {
                    forbiddenConnectTv.setText(R.string.appmonitor_vpn_follow_usage_restrictions);
                } else {
                    forbiddenConnectTv.setText(R.string.appmonitor_vpn_forbidden_with_task_setting);
                }
            }
        } else {
            forbiddenConnectCb.setChecked(false);
            forbiddenConnectLayout.setVisibility(View.GONE);
        }

        boolean filterNotice = false;
        // Notification filtering follows the same pattern: the per-app display flag plus either
        // filter mode, with the text chosen only when effect_in_filter_notice is false.
        if (appAdvancedSettings.effect_in_filter_notice_only_display && (FilterNoticeGlobalSettingCard.isAllCustomEnabled() || FilterNoticeGlobalSettingCard.isSimpleMode())) {
            if (!appAdvancedSettings.effect_in_filter_notice) {
                if (appAdvancedSettings.effect_in_filter_notice_follow_forbidden) {
                    filterNoticeTv.setText(R.string.appmonitor_notification_follow_usage_restrictions);
                } else {
                    filterNoticeTv.setText(R.string.appmonitor_notification_forbidden_with_task_setting);
                }
            }
            anyEnabled = true;
            filterNotice = true;
            filterNoticeCb.setChecked(true);
            filterNoticeLayout.setVisibility(View.VISIBLE);
        } else {
            filterNoticeCb.setChecked(false);
            filterNoticeLayout.setVisibility(View.GONE);
        }

        // The normal-monitor row shows only for an app that is not white-listed and has neither
        // whiteListRecoverTime nor doNotCostMonitorTime set; for example, not white-listed but
        // with recover time set leaves it false. These four rows never set anyEnabled.
        boolean normalMonitor = false;

        if (appAdvancedSettings.whiteList) {
            whiteListCb.setChecked(true);
        } else {
            whiteListCb.setChecked(false);
            whiteListLayout.setVisibility(View.GONE);
            normalMonitor = true;
        }

        if (appAdvancedSettings.whiteListRecoverTime) {
            whiteListRecoverTimeCb.setChecked(true);
            normalMonitor = false;
        } else {
            whiteListRecoverTimeCb.setChecked(false);
            whiteListRecoverTimeLayout.setVisibility(View.GONE);
        }

        if (appAdvancedSettings.doNotCostMonitorTime) {
            doNotCostMonitorTimeCb.setChecked(true);
            normalMonitor = false;
        } else {
            doNotCostMonitorTimeCb.setChecked(false);
            doNotCostMonitorTimeLayout.setVisibility(View.GONE);
        }

        if (normalMonitor) {
            normalMonitorCb.setChecked(true);
        } else {
            normalMonitorLayout.setVisibility(View.GONE);
        }

        // A negative limit means off, and 0 or above shows the row.
        if (appAdvancedSettings.secondsInARow >= 0) {
            // The continuous-use limit and its rest period, both in seconds.
            secondsInARowText.setText(DurationFormatter.formatSeconds(appAdvancedSettings.secondsInARow));
            secondsRestInARowText.setText(DurationFormatter.formatSeconds(appAdvancedSettings.secondsRestInARow));
            secondsInARowCb.setChecked(true);

            anyEnabled = true;
        } else {
            secondsInARowCb.setChecked(false);
            secondsInARowLayout.setVisibility(View.GONE);
        }

        if (appAdvancedSettings.thisMonitorUsageMin >= 0) {
            thisMonitorUsageMinText.setText(DurationFormatter.formatMinutes(appAdvancedSettings.thisMonitorUsageMin));
            // Usage is held in milliseconds and shown in seconds; for example, 90 500 becomes 90.
            thisMonitorUsageMinAlready.setText(DurationFormatter.formatSeconds(wrapper.thisMonitorUsage / 1000));
            thisMonitorUsageMinCb.setChecked(true);

            anyEnabled = true;
        } else {
            thisMonitorUsageMinCb.setChecked(false);
            thisMonitorUsageMinLayout.setVisibility(View.GONE);
        }

        if (appAdvancedSettings.allDayUsageMin >= 0) {
            allDayUsageMinText.setText(DurationFormatter.formatMinutes(appAdvancedSettings.allDayUsageMin));
            allDayUsageMinAlready.setText(DurationFormatter.formatSeconds(wrapper.allDayUsage / 1000));
            allDayUsageMinCb.setChecked(true);

            anyEnabled = true;
        } else {
            allDayUsageMinCb.setChecked(false);
            allDayUsageMinLayout.setVisibility(View.GONE);
        }

        // Start-count limits show the allowed count beside today's count or this monitor's count.
        if (appAdvancedSettings.todayStartTimes >= 0) {
            allDayStartTimesText.setText(String.valueOf(appAdvancedSettings.todayStartTimes));
            allDayStartTimesAlready.setText(wrapper.todayStartCount + "");
            allDayStartTimesCb.setChecked(true);
            anyEnabled = true;
        } else {
            allDayStartTimesCb.setChecked(false);
            allDayStartTimesLayout.setVisibility(View.GONE);
        }

        if (appAdvancedSettings.thisMonitorStartTimes >= 0) {
            thisMonitorStartTimesText.setText(String.valueOf(appAdvancedSettings.thisMonitorStartTimes));
            thisMonitorStartTimesAlready.setText(wrapper.monitorStartCount + "");
            thisMonitorStartTimesCb.setChecked(true);
            anyEnabled = true;
        } else {
            thisMonitorStartTimesCb.setChecked(false);
            thisMonitorStartTimesLayout.setVisibility(View.GONE);
        }

        // The heading hides when none of the rows that set anyEnabled is shown.
        advanceTitle.setVisibility(anyEnabled ? View.VISIBLE : View.GONE);

        // Reapplies the checked state of six boxes from the same flags the branches used, so each
        // box matches its row.
        forbiddenCb.setChecked(appAdvancedSettings.forbiden);
        forbiddenConnectCb.setChecked(forbiddenConnect);
        filterNoticeCb.setChecked(filterNotice);
        whiteListCb.setChecked(appAdvancedSettings.whiteList);
        whiteListRecoverTimeCb.setChecked(appAdvancedSettings.whiteListRecoverTime);
        doNotCostMonitorTimeCb.setChecked(appAdvancedSettings.doNotCostMonitorTime);
    }

    /**
     * Compares each monitor item's setting with this app's setting using equals; with no match
     * nothing happens.
     */
    public static void openIndependentAppMonitor(final MonitorBlackListSaver.AdvancedBlackSetting target, final BaseActivity activity, View v) {
        final List<AppMonitorItem> items = MonitorManager.getInstance().getItems();
        for (AppMonitorItem item : items) {
            if (target.equals(item.getSetting())) {
                // Shown asynchronously on the activity, one dialog per matching item.
                DialogUtil.showDialogAsync(activity, AppMonitorSimpleModeSituationSettingCard.createConflictDialog(activity, activity.getString(R.string.app_monitor_effective_independent_app_monitor), item));
            }
        }
    }

    /**
     * Asks the service for the running punish task and opens the black list editor for the handler
     * whose saver has that id.
     */
    private void openCombinedMonitorList(final BaseActivity activity, View v) {
        long aidlTaskId;
        // -1 leads to the no-task toast; it is also used when there is no connection or the remote
        // call fails.
        try {
            if (statusView.aidl != null) {
                aidlTaskId = statusView.aidl.getCurrentPunishSituationId();
            } else {
                aidlTaskId = -1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            aidlTaskId = -1;
        }
        if (aidlTaskId == -1) {
            ToastUtil.showToast(R.string.appmonitor_toast_no_supervision_task_running);
            return;
        }
        List<PunishSituationHandler> handlers = PunishHandlerManager.getInstance().getHandlersCopy();
        for (PunishSituationHandler handler : handlers) {
            final PunishHandlerSaver handlerSaver = (PunishHandlerSaver) handler.getHandlerSaver();
            // Handlers without a saver are skipped; each match opens the black list activity with
            // its saver id.
            if (handlerSaver != null && handlerSaver.getId() == aidlTaskId) {
                MonitorBlackListActivity.start(activity, handler.getMonitorBlackListSaverId(), false);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }
}
