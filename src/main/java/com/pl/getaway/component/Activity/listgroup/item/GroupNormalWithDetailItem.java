/*
 * Builds one row of a grouped settings list for a saver that holds app package names, and
 * optionally a detail block for a single app. bindViewHolder turns the saver's list into an HTML
 * line of app labels, sets up the selection controls, and forwards taps to an ItemActionListener.
 * When both an advanced setting and ApplicationInfo are given, it also fills up to nine
 * description lines. These describe usage limits, VPN and notification-filter behaviour, using one
 * rule set for the monitor black list and another for the punish white list. The static
 * inflateItemView and createViewHolder supply the layout and the NormalViewHolder that
 * bindViewHolder casts to.
 */
package com.pl.getaway.component.Activity.listgroup.item;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupAdapter;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.getaway.R;

import app.core.ConfigurableSaver;
import app.core.CollectionUtils;
import app.core.GroupItem;
import app.core.PreferenceUtil;
import app.core.AppInfoUtil;
import app.core.DurationFormatter;

import java.util.List;

/**
 * Row model for one saver: the public fields are read on every bind, so changing them and
 * rebinding updates the row.
 */
public class GroupNormalWithDetailItem<T extends ConfigurableSaver> implements GroupItem {
    /**
     * Selection state copied to both the radio button and the checkbox on each bind, whichever one
     * is visible.
     */
    public boolean checked;
    /**
     * When true, the radio button is hidden on bind.
     */
    public boolean hideSelector;
    /**
     * Picks the checkbox (true) or the radio button (false) as the visible selector when
     * hideSelector is false.
     */
    public boolean multiSelect;
    public Context context;
    public T item;
    /**
     * Needed, together with advancedSetting, for the per-app detail block; its flags decide the
     * user/system app label.
     */
    public ApplicationInfo applicationInfo;
    /**
     * Per-app options that drive every blackDesc line; if null the detail block is hidden.
     */
    public MonitorBlackListSaver.AdvancedBlackSetting advancedSetting;
    /**
     * Kept as a raw type, so onItemClick and onItemLongClick receive item without a generic check;
     * may be null, in which case taps do nothing but a long press is still consumed.
     */
    public ItemActionListener listener;

    public GroupNormalWithDetailItem(Context context, T item, ApplicationInfo applicationInfo, MonitorBlackListSaver.AdvancedBlackSetting advancedSetting, boolean hideSelector, boolean multiSelect, boolean checked, ItemActionListener listener) {
        this.context = context;
        this.item = item;
        this.applicationInfo = applicationInfo;
        this.advancedSetting = advancedSetting;
        this.hideSelector = hideSelector;
        this.multiSelect = multiSelect;
        this.checked = checked;
        this.listener = listener;
    }

    /**
     * Inflates without attaching: the parent only supplies layout parameters, and the list adds
     * the view itself.
     */
    public static View inflateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_normal_with_detail, parent, false);
    }

    /**
     * Pairs with inflateItemView: NormalViewHolder looks up ids that exist in
     * item_group_normal_with_detail, so the two must use the same layout.
     */
    public static BaseListGroupAdapter.GroupViewHolder createViewHolder(View view) {
        return new NormalViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Same view type for every position, independent of the data.
        return 5;
    }

    @Override
    public void bindViewHolder(BaseListGroupAdapter.GroupViewHolder holder, int position) {
        // Cast is safe only for holders made by createViewHolder.
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // Summary text is HTML: an optional grey, larger name prefix followed by the app labels in
        // parentheses, or a fallback sentence when the list is empty.
        List<String> allList = item.convertToList();
        String name = item.getName();
        StringBuilder listStrSb = new StringBuilder();
        if (!TextUtils.isEmpty(name))
            listStrSb.append("<font color=\"#666666\"><big>" + name + ": </big></font>");
        if (!CollectionUtils.isEmpty(allList)) {
            listStrSb.append("(");
            // Each package that resolves adds its label followed by the separator resource; for
            // example, packages a, b, c with b uninstalled give "(labelA、labelC、" before the trim
            // below.
            for (String str : allList) {
                try {
                    listStrSb.append(AppInfoUtil.getAppLabelOrThrow(context, str));
                    listStrSb.append(context.getString(R.string.group_normal_item_separator));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Removes the last 、 in the buffer so the list does not end with a separator before
            // ")"; if the buffer contains no 、, nothing is removed.
            int lastSepar = listStrSb.lastIndexOf("、");
            if (lastSepar >= 0 && lastSepar < listStrSb.length()) {
                listStrSb.deleteCharAt(lastSepar);
            }
            listStrSb.append(")");
        } else {
            // An empty monitor black list is described as normal monitoring of all apps; every
            // other empty saver gets the generic empty text.
            if (item.getTypeName().equals(GetAwayApplication.getInstance().getString(R.string.title_monitor_black_list))){
                listStrSb.append(context.getString(R.string.all_app_normal_monitor));
            }else {
                listStrSb.append(context.getString(R.string.empty_list_group_item_content));
            }
        }
        // Html.fromHtml renders the font/big tags from the name prefix; the labels go into the
        // same markup unchanged.
        normalViewHolder.descText.setText(Html.fromHtml(listStrSb.toString()));
        if (hideSelector) {
            normalViewHolder.selectRadio.setVisibility(View.GONE);
        } else {
            // Only one selector is shown at a time, so multi-select and single-select rows look
            // different but carry the same checked value.
            if (multiSelect) {
                normalViewHolder.selectRadio.setVisibility(View.GONE);
                normalViewHolder.multiCheck.setVisibility(View.VISIBLE);
            } else {
                normalViewHolder.selectRadio.setVisibility(View.VISIBLE);
                normalViewHolder.multiCheck.setVisibility(View.GONE);
            }
        }
        // Both controls get the checked value regardless of visibility, so switching multiSelect
        // and rebinding shows the current state.
        normalViewHolder.selectRadio.setChecked(checked);
        normalViewHolder.multiCheck.setChecked(checked);
        // Listeners are set on every bind, so a recycled view always reports the item bound to it
        // now.
        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        normalViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(item, position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        // The detail block needs both the setting and the app info; otherwise the block is hidden.
        if (advancedSetting != null && applicationInfo != null) {
            normalViewHolder.monitorAppItem.setVisibility(View.VISIBLE);
            // A null icon leaves whatever image the view already had.
            Drawable icon = AppInfoUtil.getAppIcon(context, advancedSetting.packageName);
            if (icon != null)
                normalViewHolder.appIcon.setImageDrawable(icon);
            String appName = AppInfoUtil.getAppLabel(context, advancedSetting.packageName);
            normalViewHolder.appName.setText(appName);
            //增加效果显示
            if (item.getTypeName().equals(GetAwayApplication.getInstance().getString(R.string.title_monitor_black_list))) {
                if (advancedSetting == null) {
                    normalViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                    normalViewHolder.blackDesc2.setVisibility(View.GONE);
                    normalViewHolder.blackDesc3.setVisibility(View.GONE);
                    normalViewHolder.blackDesc4.setVisibility(View.GONE);
                    normalViewHolder.blackDesc5.setVisibility(View.GONE);
                    normalViewHolder.blackDesc6.setVisibility(View.GONE);
                    normalViewHolder.blackDesc7.setVisibility(View.GONE);
                    normalViewHolder.blackDesc8.setVisibility(View.GONE);
                    normalViewHolder.blackDesc9.setVisibility(View.GONE);
                    normalViewHolder.blackDesc1.setText(R.string.group_normal_with_detail_item_normal_supervision);
                } else {
                    // hasLimit records whether a restriction line was shown; the VPN and
                    // notification lines below use it to show per-app effect flags only when no
                    // other restriction applies.
                    boolean hasLimit = false;
                    // All nine lines start hidden because the view may be recycled from a row that
                    // showed other lines.
                    normalViewHolder.blackDesc1.setVisibility(View.GONE);
                    normalViewHolder.blackDesc2.setVisibility(View.GONE);
                    normalViewHolder.blackDesc3.setVisibility(View.GONE);
                    normalViewHolder.blackDesc4.setVisibility(View.GONE);
                    normalViewHolder.blackDesc5.setVisibility(View.GONE);
                    normalViewHolder.blackDesc6.setVisibility(View.GONE);
                    normalViewHolder.blackDesc7.setVisibility(View.GONE);
                    normalViewHolder.blackDesc8.setVisibility(View.GONE);
                    normalViewHolder.blackDesc9.setVisibility(View.GONE);
                    // whiteList, whiteListRecoverTime and forbiden are checked in that order and
                    // exclude each other and the usage-limit lines; only the first true one is
                    // shown.
                    if (advancedSetting.whiteList) {
                        hasLimit = true;
                        normalViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc1.setText(R.string.group_normal_with_detail_item_no_supervision_no_restore);
                    } else if (advancedSetting.whiteListRecoverTime) {
                        hasLimit = true;
                        normalViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc1.setText(R.string.group_normal_with_detail_item_no_supervision_restore);
                    } else if (advancedSetting.forbiden) {
                        hasLimit = true;
                        normalViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc1.setText(R.string.group_normal_with_detail_item_forbidden);
                    } else {
                        // Usage limits can show together, each on its own line.
                        if (advancedSetting.secondsInARow > 0) {
                            hasLimit = true;
                            normalViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc1.setText(context.getString(R.string.group_normal_with_detail_item_each_usage, DurationFormatter.formatSeconds(advancedSetting.secondsInARow), DurationFormatter.formatSeconds(advancedSetting.secondsRestInARow)));
                        }
                        if (advancedSetting.thisMonitorUsageMin > 0) {
                            hasLimit = true;
                            normalViewHolder.blackDesc2.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc2.setText(context.getString(R.string.group_normal_with_detail_item_current_monitor_usage_min, DurationFormatter.formatMinutes(advancedSetting.thisMonitorUsageMin)));
                        }
                        // Unlike the minute fields, a start count of 0 still counts as a limit:
                        // thisMonitorUsageMin 0 hides blackDesc2, while thisMonitorStartTimes 0
                        // shows blackDesc3 with 0.
                        if (advancedSetting.thisMonitorStartTimes >= 0) {
                            hasLimit = true;
                            normalViewHolder.blackDesc3.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc3.setText(context.getString(R.string.group_normal_with_detail_item_current_monitor_start_times, advancedSetting.thisMonitorStartTimes));
                        }
                        if (advancedSetting.allDayUsageMin > 0) {
                            hasLimit = true;
                            normalViewHolder.blackDesc4.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc4.setText(context.getString(R.string.group_normal_with_detail_item_today_usage_min, DurationFormatter.formatMinutes(advancedSetting.allDayUsageMin)));
                        }
                        if (advancedSetting.todayStartTimes >= 0) {
                            hasLimit = true;
                            normalViewHolder.blackDesc5.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc5.setText(context.getString(R.string.group_normal_with_detail_item_today_start_times, advancedSetting.todayStartTimes));
                        }
                        // The monitor-time line is always shown in this branch, but only the 'does
                        // not consume' text counts as a limit.
                        if (!advancedSetting.doNotCostMonitorTime) {
                            normalViewHolder.blackDesc6.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc6.setText(R.string.group_normal_with_detail_item_consume_monitor_time);
                        } else {
                            hasLimit = true;
                            normalViewHolder.blackDesc6.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc6.setText(R.string.group_normal_with_detail_item_not_consume_monitor_time);
                        }
                    }
                    // VPN line: with full blocking on, the app's own choice is always described;
                    // in simple mode everything is shown as allowed; otherwise a per-app VPN
                    // effect is mentioned only when no restriction line was shown.
                    if (VPNGlobalSettingCard.isFullBlockEnabled()) {
                        if (advancedSetting.effect_in_vpn) {
                            // The bracketed tip depends on the global VPN switch: a 'needs task
                            // setting' note when it is on, a 'not open' note when it is off.
                            String vpnTip = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets) : context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                            normalViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_forbidden_vpn) + vpnTip);
                        } else if (advancedSetting.effect_in_vpn_follow_forbidden) {
                            String vpnTip = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets) : context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                            normalViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_vpn_follow_usage_limit) + vpnTip);
                        } else {
                            // For allowed apps the tip is empty when the VPN switch is off.
                            String vpnTip = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets) : "";
                            normalViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_allow_vpn) + vpnTip);
                        }
                    } else if (VPNGlobalSettingCard.isVpnSwitchOn() && VPNGlobalSettingCard.isMonitorEasyBlocking()) {
                        String vpnTip = context.getString(R.string.group_normal_with_detail_item_vpn_simple_mode);
                        normalViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_allow_vpn) + vpnTip);
                    } else if (!hasLimit && advancedSetting.effect_in_vpn) {
                        String vpnTip = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets) : context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                        normalViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_forbidden_vpn) + vpnTip);
                    } else if (!hasLimit && advancedSetting.effect_in_vpn_follow_forbidden) {
                        String vpnTip = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets) : context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                        normalViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_vpn_follow_usage_limit) + vpnTip);
                    }
                    // Same three-tier structure for the notification filter on blackDesc8, using
                    // the filter's global switches.
                    if (FilterNoticeGlobalSettingCard.isAllCustomEnabled()) {
                        if (advancedSetting.effect_in_filter_notice) {
                            String tip = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting) : context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open);
                            normalViewHolder.blackDesc8.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc8.setText(context.getString(R.string.group_normal_with_detail_item_notification_forbidden_prefix) + tip + context.getString(R.string.group_normal_with_detail_item_notification_forbidden_suffix));
                        } else if (advancedSetting.effect_in_filter_notice_follow_forbidden) {
                            String tip = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting) : context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open);
                            normalViewHolder.blackDesc8.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc8.setText(context.getString(R.string.group_normal_with_detail_item_notification_follow_prefix) + tip + context.getString(R.string.group_normal_with_detail_item_notification_follow_suffix));
                        } else {
                            String tip = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting_brackets) : "";
                            normalViewHolder.blackDesc8.setVisibility(View.VISIBLE);
                            // The 'allowed' string is a format template whose argument is the tip
                            // (empty when filtering is off).
                            normalViewHolder.blackDesc8.setText(String.format(context.getString(R.string.group_normal_with_detail_item_notification_allowed), tip));
                        }
                    } else if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() && FilterNoticeGlobalSettingCard.isSimpleMode()) {
                        String tip = context.getString(R.string.group_normal_with_detail_item_filter_notice_simple_mode);
                        normalViewHolder.blackDesc8.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc8.setText(String.format(context.getString(R.string.group_normal_with_detail_item_notification_allowed), tip));
                    } else if (!hasLimit && advancedSetting.effect_in_filter_notice) {
                        String tip = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting) : context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open);
                        normalViewHolder.blackDesc8.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc8.setText(context.getString(R.string.group_normal_with_detail_item_notification_forbidden_prefix) + tip + context.getString(R.string.group_normal_with_detail_item_notification_forbidden_suffix));
                    } else if (!hasLimit && advancedSetting.effect_in_filter_notice_follow_forbidden) {
                        String tip = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting) : context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open);
                        normalViewHolder.blackDesc8.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc8.setText(context.getString(R.string.group_normal_with_detail_item_notification_follow_prefix) + tip + context.getString(R.string.group_normal_with_detail_item_notification_follow_suffix));
                    }
                }
                // The open-condition line defaults to shown for the black list; it appears only
                // when openCondition is positive.
                if (PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_app_monitor", true)
                        && advancedSetting.openCondition > 0) {
                    normalViewHolder.blackDesc9.setVisibility(View.VISIBLE);
                    OpenConditionListSaver.rendOpenCondition(advancedSetting.openCondition, normalViewHolder.blackDesc9);
                } else {
                    normalViewHolder.blackDesc9.setVisibility(View.GONE);
                }
            } else {
                // White-list branch: the saver's app defaults decide how the per-app VPN and
                // notification flags are read below.
                boolean defaultConnect = ((PunishWhiteListSaver) item).getAppDefaultVpnConnectable();
                boolean defaultFilter = ((PunishWhiteListSaver) item).getAppDefaultFilterNotice();
                //增加效果显示
                boolean hasLimit = false;
                // Reset all lines, as in the black-list branch, before deciding which to show.
                normalViewHolder.blackDesc1.setVisibility(View.GONE);
                normalViewHolder.blackDesc2.setVisibility(View.GONE);
                normalViewHolder.blackDesc3.setVisibility(View.GONE);
                normalViewHolder.blackDesc4.setVisibility(View.GONE);
                normalViewHolder.blackDesc5.setVisibility(View.GONE);
                normalViewHolder.blackDesc6.setVisibility(View.GONE);
                normalViewHolder.blackDesc7.setVisibility(View.GONE);
                normalViewHolder.blackDesc8.setVisibility(View.GONE);
                normalViewHolder.blackDesc9.setVisibility(View.GONE);
                // Usage limits are listed only when the app is not marked whiteList; otherwise a
                // single 'no limit' line is shown and counted as a limit.
                if (advancedSetting != null && !advancedSetting.whiteList) {
                    // The white list has no start-count lines, so blackDesc3 stays free here and
                    // is reused for the notification hints below.
                    if (advancedSetting.secondsInARow > 0) {
                        hasLimit = true;
                        normalViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc1.setText(context.getString(R.string.group_normal_with_detail_item_continuous_usage, DurationFormatter.formatSeconds(advancedSetting.secondsInARow), DurationFormatter.formatSeconds(advancedSetting.secondsRestInARow)));
                    }
                    if (advancedSetting.thisMonitorUsageMin > 0) {
                        hasLimit = true;
                        normalViewHolder.blackDesc2.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc2.setText(context.getString(R.string.group_normal_with_detail_item_each_lock_usage_min, DurationFormatter.formatMinutes(advancedSetting.thisMonitorUsageMin)));
                    }
                    if (advancedSetting.allDayUsageMin > 0) {
                        hasLimit = true;
                        normalViewHolder.blackDesc4.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc4.setText(context.getString(R.string.group_normal_with_detail_item_all_lock_usage_min, DurationFormatter.formatMinutes(advancedSetting.allDayUsageMin)));
                    }
                    // Limit that also counts time spent in apps outside the white list, shown on
                    // blackDesc5.
                    if (advancedSetting.allDayUsageMinIncludeNonWhite > 0) {
                        hasLimit = true;
                        normalViewHolder.blackDesc5.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc5.setText(context.getString(R.string.group_normal_with_detail_item_all_usage_min, DurationFormatter.formatMinutes(advancedSetting.allDayUsageMinIncludeNonWhite)));
                    }
                } else {
                    hasLimit = true;
                    normalViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                    normalViewHolder.blackDesc1.setText(R.string.group_normal_with_detail_item_no_limit);
                }
                // Unlike the black list, the open-condition line defaults to hidden here and needs
                // the preference switched on.
                if (PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_white_list", false)
                        && advancedSetting.openCondition > 0) {
                    normalViewHolder.blackDesc9.setVisibility(View.VISIBLE);
                    OpenConditionListSaver.rendOpenCondition(advancedSetting.openCondition, normalViewHolder.blackDesc9);
                } else {
                    normalViewHolder.blackDesc9.setVisibility(View.GONE);
                }
                // whether blackDesc1 gets a summary line at the end
                boolean showSummary = false;
                boolean vpnNoticeText = false;
                // Under manual white-list VPN blocking, blackDesc6 always describes the app, and a
                // summary is wanted only when no limit line was shown.
                if (VPNGlobalSettingCard.isManualWhitelistBlocking()) {
                    if (advancedSetting.effect_in_vpn_follow_forbidden) {
                        String vpnTip = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets) : context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                        normalViewHolder.blackDesc6.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc6.setText(context.getString(R.string.group_normal_with_detail_item_vpn_follow_usage_limit) + vpnTip);
                    } else {
                        // Effective permission: when the app is connectable by default it is
                        // allowed unless effect_in_vpn_white_list_forbidden_connect is set;
                        // otherwise it is allowed only if effect_in_vpn is set. For example,
                        // default true with the forbid flag false gives 'allowed', and default
                        // false with effect_in_vpn false gives 'forbidden'.
                        if (defaultConnect ? !advancedSetting.effect_in_vpn_white_list_forbidden_connect : advancedSetting.effect_in_vpn) {
                            String vpnTip = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets) : "";
                            normalViewHolder.blackDesc6.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc6.setText(context.getString(R.string.group_normal_with_detail_item_allow_vpn) + vpnTip);
                        } else {
                            String vpnTip = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets) : context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                            normalViewHolder.blackDesc6.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc6.setText(context.getString(R.string.group_normal_with_detail_item_forbidden_vpn) + vpnTip);
                        }
                    }
                    showSummary = !hasLimit;
                    vpnNoticeText = true;
                } else if (VPNGlobalSettingCard.isWhitelistEasyBlocking() && VPNGlobalSettingCard.isVpnSwitchOn()) {
                    normalViewHolder.blackDesc6.setVisibility(View.VISIBLE);
                    normalViewHolder.blackDesc6.setText(R.string.group_normal_with_detail_item_allow_network_simple_mode);
                } else if (!hasLimit) {
                    showSummary = true;
                    if (advancedSetting.effect_in_vpn_follow_forbidden) {
                        normalViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc1.setText(R.string.group_normal_with_detail_item_vpn_follow_usage_limit_not_effective);
                        normalViewHolder.blackDesc2.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc2.setText(R.string.group_normal_with_detail_item_check_vpn_setting);
                        vpnNoticeText = true;
                    } else if (defaultConnect ? !advancedSetting.effect_in_vpn_white_list_forbidden_connect : advancedSetting.effect_in_vpn) {
                        normalViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc1.setText(R.string.group_normal_with_detail_item_allow_vpn_not_effective);
                        normalViewHolder.blackDesc2.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc2.setText(R.string.group_normal_with_detail_item_check_vpn_setting);
                        vpnNoticeText = true;
                    }
                }
                boolean filterNoticeText = false;
                // Notification filter, same structure as the VPN block above, written to
                // blackDesc7.
                if (FilterNoticeGlobalSettingCard.isCustomWhitelistOn()) {
                    if (advancedSetting.effect_in_filter_notice_follow_forbidden) {
                        String tip = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting_brackets) : context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open_brackets);
                        normalViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_filter_notice_follow_usage_limit) + tip);
                    } else {
                        // Same default-versus-flag rule as the VPN check, using the app's default
                        // notification filter and the notification flags.
                        if (defaultFilter ? !advancedSetting.effect_in_filter_notice_white_list_forbidden_connect : advancedSetting.effect_in_filter_notice) {
                            String tip = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting_brackets) : "";
                            normalViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_allow_notice_suffix) + tip);
                        } else {
                            String tip = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting_brackets) : context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open_brackets);
                            normalViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                            normalViewHolder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_forbidden_notice) + tip);
                        }
                    }
                    if (!hasLimit) {
                        showSummary = true;
                    }
                    filterNoticeText = true;
                } else if (FilterNoticeGlobalSettingCard.isSimpleWhitelistMode() && FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                    normalViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                    normalViewHolder.blackDesc7.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_allow_notice));
                } else if (!hasLimit) {
                    showSummary = true;
                    if (advancedSetting.effect_in_filter_notice_follow_forbidden) {
                        normalViewHolder.blackDesc3.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc3.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_filter_notice_not_effective));
                        normalViewHolder.blackDesc4.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc4.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_check_filter_notice_setting));
                        filterNoticeText = true;
                    } else if (defaultFilter ? !advancedSetting.effect_in_filter_notice_white_list_forbidden_connect : advancedSetting.effect_in_filter_notice) {
                        normalViewHolder.blackDesc3.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc3.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_allow_notice_not_effective));
                        normalViewHolder.blackDesc4.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc4.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_check_filter_notice_setting));
                        filterNoticeText = true;
                    }
                }
                // Runs last, so its text in blackDesc1 takes precedence over any earlier write to
                // that line. With no VPN or notification text it shows 'no limit'; otherwise it
                // shows the forbidden-use text.
                if (showSummary) {
                    if (!vpnNoticeText && !filterNoticeText) {
                        normalViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc1.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_no_limit));
                        // Changes the shared setting: from then on, binding this same setting goes
                        // straight to the 'no limit' line in the branch that checks whiteList.
                        advancedSetting.whiteList = true;//这里是显示的时候记录一下标记
                    } else {
                        normalViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                        normalViewHolder.blackDesc1.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_forbidden_use));
                    }
                }
            }
            // FLAG_SYSTEM is a single bit, so the masked value is either 0 (user app) or the flag
            // itself (system app).
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                normalViewHolder.appNameDescribe.setText(R.string.user_app);
            } else {
                normalViewHolder.appNameDescribe.setText(R.string.system_app);
            }
        } else {
            normalViewHolder.monitorAppItem.setVisibility(View.GONE);
        }
    }

    @Override
    public T getKey() {
        return item;
    }

    /**
     * Callbacks for row taps; the long press also gets the adapter position passed to
     * bindViewHolder.
     */
    public interface ItemActionListener<T extends ConfigurableSaver> {
        void onItemClick(T item);

        void onItemLongClick(T item, int position);
    }

    /**
     * Holds the views of item_group_normal_with_detail; the nine blackDesc lines are shared by
     * both branches, with different meanings in each.
     */
    public static class NormalViewHolder extends BaseListGroupAdapter.GroupViewHolder {
        public TextView descText;
        public AppCompatRadioButton selectRadio;
        public CheckBox multiCheck;

        public View monitorAppItem;
        public ImageView appIcon;
        public TextView appName;
        public TextView appNameDescribe;
        public TextView blackDesc1;
        public TextView blackDesc2;
        public TextView blackDesc3;
        public TextView blackDesc4;
        public TextView blackDesc5;
        public TextView blackDesc6;
        public TextView blackDesc7;
        public TextView blackDesc8;
        public TextView blackDesc9;
        public CheckBox selectCheck;

        public NormalViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.desc);
            selectRadio = itemView.findViewById(R.id.is_selected);
            multiCheck = itemView.findViewById(R.id.multy_selected);

            monitorAppItem = itemView.findViewById(R.id.item_monitor_black_app_list);
            // Clears the nested block's background so it blends into the row.
            monitorAppItem.setBackground(null);
            appName = itemView.findViewById(R.id.app_name);
            appIcon = itemView.findViewById(R.id.app_icon);
            appNameDescribe = itemView.findViewById(R.id.app_name_describe);
            blackDesc1 = itemView.findViewById(R.id.black_desc_1);
            blackDesc2 = itemView.findViewById(R.id.black_desc_2);
            blackDesc3 = itemView.findViewById(R.id.black_desc_3);
            blackDesc4 = itemView.findViewById(R.id.black_desc_4);
            blackDesc5 = itemView.findViewById(R.id.black_desc_5);
            blackDesc6 = itemView.findViewById(R.id.black_desc_6);
            blackDesc7 = itemView.findViewById(R.id.black_desc_7);
            blackDesc8 = itemView.findViewById(R.id.black_desc_8);
            blackDesc9 = itemView.findViewById(R.id.black_desc_9);
            selectCheck = itemView.findViewById(R.id.is_selected_cb);
            // This checkbox is hidden once at creation; binding never shows it, since selection
            // uses selectRadio or multiCheck.
            selectCheck.setVisibility(View.GONE);
        }
    }
}
