package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TextView_AutoFit;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

/**
 * View binding of the layout item_app_monitor_situation_list_normal.xml.
 */
public final class ItemAppMonitorSituationListNormalBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView appIcon;

    @NonNull
    public final LinearLayout appInfoLayout;

    @NonNull
    public final TextView_AutoFit filterNoticeSetting;

    @NonNull
    public final RelativeLayout itemRoot;

    @NonNull
    public final TextView_AutoFit openConditionSetting;

    @NonNull
    public final TextView reserveSettingTv;

    @NonNull
    public final View runningFlag;

    @NonNull
    public final TextView_AutoFit situationAllDayInterval;

    @NonNull
    public final CloseConditionSwitch situationCheck;

    @NonNull
    public final TextView_AutoFit situationDoNotCostJob;

    @NonNull
    public final TextView_AutoFit situationForbidden;

    @NonNull
    public final AppCompatTextView situationInfoName;

    @NonNull
    public final TextView_AutoFit situationInfoTime;

    @NonNull
    public final TextView_AutoFit situationInfoWeek;

    @NonNull
    public final TextView_AutoFit situationInterval;

    @NonNull
    public final LinearLayout situationTimeLayout;

    @NonNull
    public final TextView_AutoFit situationTotalInterval;

    @NonNull
    public final TextView_AutoFit situationWhite;

    @NonNull
    public final TextView_AutoFit vpnSetting;

    @NonNull
    public final CardView contentLayout;

    @NonNull
    public final View effectingIndicator;

    @NonNull
    public final LinearLayout iconContainer;

    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView timeRange;

    @NonNull
    public final TextView weekdays;

    @NonNull
    public final TextView continuousUsage;

    @NonNull
    public final TextView allDayUsage;

    @NonNull
    public final TextView periodUsage;

    @NonNull
    public final TextView forbiddenLabel;

    @NonNull
    public final TextView whiteListLabel;

    @NonNull
    public final TextView noCostTimeLabel;

    @NonNull
    public final TextView networkStatus;

    @NonNull
    public final TextView notificationStatus;

    @NonNull
    public final TextView openCondition;

    @NonNull
    public final TextView reserveInfo;

    @NonNull
    public final CloseConditionSwitch lockSwitch;

    public ItemAppMonitorSituationListNormalBinding(@NonNull CardView rootView,
            @NonNull ImageView appIcon, @NonNull LinearLayout appInfoLayout,
            @NonNull TextView_AutoFit filterNoticeSetting, @NonNull RelativeLayout itemRoot,
            @NonNull TextView_AutoFit openConditionSetting, @NonNull TextView reserveSettingTv,
            @NonNull View runningFlag, @NonNull TextView_AutoFit situationAllDayInterval,
            @NonNull CloseConditionSwitch situationCheck,
            @NonNull TextView_AutoFit situationDoNotCostJob,
            @NonNull TextView_AutoFit situationForbidden,
            @NonNull AppCompatTextView situationInfoName,
            @NonNull TextView_AutoFit situationInfoTime,
            @NonNull TextView_AutoFit situationInfoWeek,
            @NonNull TextView_AutoFit situationInterval, @NonNull LinearLayout situationTimeLayout,
            @NonNull TextView_AutoFit situationTotalInterval,
            @NonNull TextView_AutoFit situationWhite, @NonNull TextView_AutoFit vpnSetting,
            @NonNull CardView contentLayout, @NonNull View effectingIndicator,
            @NonNull LinearLayout iconContainer, @NonNull TextView appName,
            @NonNull TextView timeRange, @NonNull TextView weekdays,
            @NonNull TextView continuousUsage, @NonNull TextView allDayUsage,
            @NonNull TextView periodUsage, @NonNull TextView forbiddenLabel,
            @NonNull TextView whiteListLabel, @NonNull TextView noCostTimeLabel,
            @NonNull TextView networkStatus, @NonNull TextView notificationStatus,
            @NonNull TextView openCondition, @NonNull TextView reserveInfo,
            @NonNull CloseConditionSwitch lockSwitch) {
        this.rootView = rootView;
        this.appIcon = appIcon;
        this.appInfoLayout = appInfoLayout;
        this.filterNoticeSetting = filterNoticeSetting;
        this.itemRoot = itemRoot;
        this.openConditionSetting = openConditionSetting;
        this.reserveSettingTv = reserveSettingTv;
        this.runningFlag = runningFlag;
        this.situationAllDayInterval = situationAllDayInterval;
        this.situationCheck = situationCheck;
        this.situationDoNotCostJob = situationDoNotCostJob;
        this.situationForbidden = situationForbidden;
        this.situationInfoName = situationInfoName;
        this.situationInfoTime = situationInfoTime;
        this.situationInfoWeek = situationInfoWeek;
        this.situationInterval = situationInterval;
        this.situationTimeLayout = situationTimeLayout;
        this.situationTotalInterval = situationTotalInterval;
        this.situationWhite = situationWhite;
        this.vpnSetting = vpnSetting;
        this.contentLayout = contentLayout;
        this.effectingIndicator = effectingIndicator;
        this.iconContainer = iconContainer;
        this.appName = appName;
        this.timeRange = timeRange;
        this.weekdays = weekdays;
        this.continuousUsage = continuousUsage;
        this.allDayUsage = allDayUsage;
        this.periodUsage = periodUsage;
        this.forbiddenLabel = forbiddenLabel;
        this.whiteListLabel = whiteListLabel;
        this.noCostTimeLabel = noCostTimeLabel;
        this.networkStatus = networkStatus;
        this.notificationStatus = notificationStatus;
        this.openCondition = openCondition;
        this.reserveInfo = reserveInfo;
        this.lockSwitch = lockSwitch;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAppMonitorSituationListNormalBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAppMonitorSituationListNormalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_app_monitor_situation_list_normal, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAppMonitorSituationListNormalBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.app_icon;
            ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
            if (appIcon == null) {
                break missingId;
            }

            id = R.id.app_info_layout;
            LinearLayout appInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (appInfoLayout == null) {
                break missingId;
            }

            id = R.id.filter_notice_setting;
            TextView_AutoFit filterNoticeSetting = ViewBindings.findChildViewById(rootView, id);
            if (filterNoticeSetting == null) {
                break missingId;
            }

            id = R.id.item_root;
            RelativeLayout itemRoot = ViewBindings.findChildViewById(rootView, id);
            if (itemRoot == null) {
                break missingId;
            }

            id = R.id.open_condition_setting;
            TextView_AutoFit openConditionSetting = ViewBindings.findChildViewById(rootView, id);
            if (openConditionSetting == null) {
                break missingId;
            }

            id = R.id.reserve_setting_tv;
            TextView reserveSettingTv = ViewBindings.findChildViewById(rootView, id);
            if (reserveSettingTv == null) {
                break missingId;
            }

            id = R.id.running_flag;
            View runningFlag = ViewBindings.findChildViewById(rootView, id);
            if (runningFlag == null) {
                break missingId;
            }

            id = R.id.situation_all_day_interval;
            TextView_AutoFit situationAllDayInterval = ViewBindings.findChildViewById(rootView, id);
            if (situationAllDayInterval == null) {
                break missingId;
            }

            id = R.id.situation_check;
            CloseConditionSwitch situationCheck = ViewBindings.findChildViewById(rootView, id);
            if (situationCheck == null) {
                break missingId;
            }

            id = R.id.situation_do_not_cost_job;
            TextView_AutoFit situationDoNotCostJob = ViewBindings.findChildViewById(rootView, id);
            if (situationDoNotCostJob == null) {
                break missingId;
            }

            id = R.id.situation_forbidden;
            TextView_AutoFit situationForbidden = ViewBindings.findChildViewById(rootView, id);
            if (situationForbidden == null) {
                break missingId;
            }

            id = R.id.situation_info_name;
            AppCompatTextView situationInfoName = ViewBindings.findChildViewById(rootView, id);
            if (situationInfoName == null) {
                break missingId;
            }

            id = R.id.situation_info_time;
            TextView_AutoFit situationInfoTime = ViewBindings.findChildViewById(rootView, id);
            if (situationInfoTime == null) {
                break missingId;
            }

            id = R.id.situation_info_week;
            TextView_AutoFit situationInfoWeek = ViewBindings.findChildViewById(rootView, id);
            if (situationInfoWeek == null) {
                break missingId;
            }

            id = R.id.situation_interval;
            TextView_AutoFit situationInterval = ViewBindings.findChildViewById(rootView, id);
            if (situationInterval == null) {
                break missingId;
            }

            id = R.id.situation_time_layout;
            LinearLayout situationTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (situationTimeLayout == null) {
                break missingId;
            }

            id = R.id.situation_total_interval;
            TextView_AutoFit situationTotalInterval = ViewBindings.findChildViewById(rootView, id);
            if (situationTotalInterval == null) {
                break missingId;
            }

            id = R.id.situation_white;
            TextView_AutoFit situationWhite = ViewBindings.findChildViewById(rootView, id);
            if (situationWhite == null) {
                break missingId;
            }

            id = R.id.vpn_setting;
            TextView_AutoFit vpnSetting = ViewBindings.findChildViewById(rootView, id);
            if (vpnSetting == null) {
                break missingId;
            }

            id = R.id.content_layout;
            CardView contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.effecting_indicator;
            View effectingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (effectingIndicator == null) {
                break missingId;
            }

            id = R.id.icon_container;
            LinearLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
            if (iconContainer == null) {
                break missingId;
            }

            id = R.id.app_name;
            TextView appName = ViewBindings.findChildViewById(rootView, id);
            if (appName == null) {
                break missingId;
            }

            id = R.id.time_range;
            TextView timeRange = ViewBindings.findChildViewById(rootView, id);
            if (timeRange == null) {
                break missingId;
            }

            id = R.id.weekdays;
            TextView weekdays = ViewBindings.findChildViewById(rootView, id);
            if (weekdays == null) {
                break missingId;
            }

            id = R.id.continuous_usage;
            TextView continuousUsage = ViewBindings.findChildViewById(rootView, id);
            if (continuousUsage == null) {
                break missingId;
            }

            id = R.id.all_day_usage;
            TextView allDayUsage = ViewBindings.findChildViewById(rootView, id);
            if (allDayUsage == null) {
                break missingId;
            }

            id = R.id.period_usage;
            TextView periodUsage = ViewBindings.findChildViewById(rootView, id);
            if (periodUsage == null) {
                break missingId;
            }

            id = R.id.forbidden_label;
            TextView forbiddenLabel = ViewBindings.findChildViewById(rootView, id);
            if (forbiddenLabel == null) {
                break missingId;
            }

            id = R.id.white_list_label;
            TextView whiteListLabel = ViewBindings.findChildViewById(rootView, id);
            if (whiteListLabel == null) {
                break missingId;
            }

            id = R.id.no_cost_time_label;
            TextView noCostTimeLabel = ViewBindings.findChildViewById(rootView, id);
            if (noCostTimeLabel == null) {
                break missingId;
            }

            id = R.id.network_status;
            TextView networkStatus = ViewBindings.findChildViewById(rootView, id);
            if (networkStatus == null) {
                break missingId;
            }

            id = R.id.notification_status;
            TextView notificationStatus = ViewBindings.findChildViewById(rootView, id);
            if (notificationStatus == null) {
                break missingId;
            }

            id = R.id.open_condition;
            TextView openCondition = ViewBindings.findChildViewById(rootView, id);
            if (openCondition == null) {
                break missingId;
            }

            id = R.id.reserve_info;
            TextView reserveInfo = ViewBindings.findChildViewById(rootView, id);
            if (reserveInfo == null) {
                break missingId;
            }

            id = R.id.lock_switch;
            CloseConditionSwitch lockSwitch = ViewBindings.findChildViewById(rootView, id);
            if (lockSwitch == null) {
                break missingId;
            }

            return new ItemAppMonitorSituationListNormalBinding((CardView) rootView, appIcon,
                    appInfoLayout, filterNoticeSetting, itemRoot, openConditionSetting,
                    reserveSettingTv, runningFlag, situationAllDayInterval, situationCheck,
                    situationDoNotCostJob, situationForbidden, situationInfoName, situationInfoTime,
                    situationInfoWeek, situationInterval, situationTimeLayout,
                    situationTotalInterval, situationWhite, vpnSetting, contentLayout,
                    effectingIndicator, iconContainer, appName, timeRange, weekdays,
                    continuousUsage, allDayUsage, periodUsage, forbiddenLabel, whiteListLabel,
                    noCostTimeLabel, networkStatus, notificationStatus, openCondition, reserveInfo,
                    lockSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
