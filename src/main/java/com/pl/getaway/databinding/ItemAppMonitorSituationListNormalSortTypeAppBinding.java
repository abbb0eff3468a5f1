package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

/**
 * View binding of the layout item_app_monitor_situation_list_normal_sort_type_app.xml.
 */
public final class ItemAppMonitorSituationListNormalSortTypeAppBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView itemRoot;

    @NonNull
    public final LinearLayout appContainer;

    @NonNull
    public final CardView contentLayout;

    @NonNull
    public final View effectingIndicator;

    @NonNull
    public final LinearLayout iconContainer;

    @NonNull
    public final ImageView appIcon;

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

    @NonNull
    public final TextView situationCount;

    public ItemAppMonitorSituationListNormalSortTypeAppBinding(@NonNull CardView rootView,
            @NonNull CardView itemRoot, @NonNull LinearLayout appContainer,
            @NonNull CardView contentLayout, @NonNull View effectingIndicator,
            @NonNull LinearLayout iconContainer, @NonNull ImageView appIcon,
            @NonNull TextView appName, @NonNull TextView timeRange, @NonNull TextView weekdays,
            @NonNull TextView continuousUsage, @NonNull TextView allDayUsage,
            @NonNull TextView periodUsage, @NonNull TextView forbiddenLabel,
            @NonNull TextView whiteListLabel, @NonNull TextView noCostTimeLabel,
            @NonNull TextView networkStatus, @NonNull TextView notificationStatus,
            @NonNull TextView openCondition, @NonNull TextView reserveInfo,
            @NonNull CloseConditionSwitch lockSwitch, @NonNull TextView situationCount) {
        this.rootView = rootView;
        this.itemRoot = itemRoot;
        this.appContainer = appContainer;
        this.contentLayout = contentLayout;
        this.effectingIndicator = effectingIndicator;
        this.iconContainer = iconContainer;
        this.appIcon = appIcon;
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
        this.situationCount = situationCount;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAppMonitorSituationListNormalSortTypeAppBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAppMonitorSituationListNormalSortTypeAppBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_app_monitor_situation_list_normal_sort_type_app,
                parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAppMonitorSituationListNormalSortTypeAppBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            CardView itemRoot = (CardView) rootView;
            id = R.id.app_container;
            LinearLayout appContainer = ViewBindings.findChildViewById(rootView, id);
            if (appContainer == null) {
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

            id = R.id.app_icon;
            ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
            if (appIcon == null) {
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

            id = R.id.situation_count;
            TextView situationCount = ViewBindings.findChildViewById(rootView, id);
            if (situationCount == null) {
                break missingId;
            }

            return new ItemAppMonitorSituationListNormalSortTypeAppBinding((CardView) rootView,
                    itemRoot, appContainer, contentLayout, effectingIndicator, iconContainer,
                    appIcon, appName, timeRange, weekdays, continuousUsage, allDayUsage,
                    periodUsage, forbiddenLabel, whiteListLabel, noCostTimeLabel, networkStatus,
                    notificationStatus, openCondition, reserveInfo, lockSwitch, situationCount);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
