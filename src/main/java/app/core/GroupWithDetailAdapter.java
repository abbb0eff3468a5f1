/*
 * Builds one card row for a recycler list: a group summary line with the group's app labels, a
 * radio button or checkbox for selection, and, when an app and its advanced setting are supplied,
 * a detailed block of up to nine description lines about that app's limits. bindViewHolder fills
 * the summary, selector and click handlers from the fields set in the constructor, then calls
 * bindToBlackListItem for the detail block. The detail block has two layouts: one for items whose
 * type name matches the monitor black list title, and one for every other item, which is cast to
 * PunishWhiteListSaver. The VPN and notification lines read global switches from
 * VPNGlobalSettingCard and FilterNoticeGlobalSettingCard on each bind, so they reflect those
 * switches as they stand when the row is bound.
 */
package app.core;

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

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.getaway.R;

import java.util.List;

/**
 * Row binder parameterised by the saver type it shows; the same instance keeps its item and flags,
 * and is rebound into whichever holder the list hands it.
 */
public class GroupWithDetailAdapter<T extends ConfigurableSaver> implements ItemBinder {

    /**
     * The group whose name and app list make up the summary line, and whose type name picks which
     * detail layout is drawn.
     */
    public T item;
    public Context context;
    public ItemListener listener;
    /**
     * Both appInfo and setting must be non-null for the detail block to show; appInfo is only read
     * for its FLAG_SYSTEM bit.
     */
    public ApplicationInfo appInfo;
    /**
     * Per-app advanced limits for the detail lines. The white list summary at the end of
     * bindToBlackListItem can write whiteList = true back into this object.
     */
    public MonitorBlackListSaver.AdvancedBlackSetting setting;
    /**
     * Selection mode flags: hideSelector wins over showMultiSelect, and selected is pushed into
     * both selector widgets on every bind.
     */
    public boolean showMultiSelect;
    public boolean selected;
    public boolean hideSelector;

    /**
     * Callbacks fired from the row's click and long click; the long click also passes the position
     * the row was bound at.
     */
    public interface ItemListener<T extends ConfigurableSaver> {
        void onItemClick(T item);
        void onItemLongClick(T item, int position);
    }

    /**
     * The listener is taken as a raw ItemListener, so the item handed back in the callbacks is not
     * type-checked against T.
     */
    public GroupWithDetailAdapter(Context context, T item, ApplicationInfo appInfo, MonitorBlackListSaver.AdvancedBlackSetting setting, boolean hideSelector, boolean showMultiSelect, boolean selected, ItemListener listener) {
        this.context = context;
        this.item = item;
        this.appInfo = appInfo;
        this.setting = setting;
        this.hideSelector = hideSelector;
        this.showMultiSelect = showMultiSelect;
        this.selected = selected;
        this.listener = listener;
    }

    /**
     * Holds every view of the item_group_normal_with_detail layout, looked up once per inflated
     * row so binds only set text and visibility.
     */
    public static class GroupViewHolder extends CardRecyclerAdapter.CardViewHolder {
        public TextView descText;
        //按钮
        public AppCompatRadioButton selectRadio;
        //checkbox
        public CheckBox multiSelectCheck;
        public View blackAppItem;
        public TextView appName;
        public ImageView appIcon;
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

        /**
         * Each findViewById assumes the inflated layout holds that id; blackAppItem and
         * selectCheck are used straight away, so a missing id for either fails here with a
         * NullPointerException.
         */
        public GroupViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.desc);
            selectRadio = itemView.findViewById(R.id.is_selected);
            multiSelectCheck = itemView.findViewById(R.id.multy_selected);
            blackAppItem = itemView.findViewById(R.id.item_monitor_black_app_list);
            // Clears the nested app block's own background so it is drawn on the card's
            // background.
            blackAppItem.setBackground(null);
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
            // This checkbox is hidden when the holder is built, and nothing in this binder makes
            // it visible again; selection uses selectRadio or multiSelectCheck instead.
            selectCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViewHolder(CardRecyclerAdapter.CardViewHolder holder, final int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        // The app list and name come fresh from the saver on each bind, so edits to the group show
        // up the next time the row is bound.
        List<String> apps = item.convertToList();
        String name = item.getName();
        StringBuilder text = new StringBuilder();
        if(!TextUtils.isEmpty(name))
            text.append("<font color=\"#666666\"><big>" + TextUtils.htmlEncode(name) + ": </big></font>");
        if (!CollectionUtils.isEmpty(apps)) {
            text.append("(");
            // Each package resolved to a label gets the separator resource appended after it;
            // packages no longer installed throw NameNotFoundException and are skipped, so they
            // leave no gap and no extra separator.
            for (String pkgName : apps) {
                try {
                    String label = AppInfoUtil.getAppLabelOrThrow(context, pkgName);
                    text.append(TextUtils.htmlEncode(label)).append(context.getString(R.string.group_normal_item_separator));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Removes the last '、' from the builder to drop the trailing separator before the
            // closing bracket. For labels Mail and Chat the text is "(Mail、Chat、" and becomes
            // "(Mail、Chat)". If nothing contains '、', lastIndexOf gives -1 and nothing is deleted.
            int lastIndex = text.lastIndexOf("、");
            if(lastIndex >= 0 && lastIndex < text.length())
                text.deleteCharAt(lastIndex);
            text.append(")");
        } else {
            // An empty app list reads differently by group kind: monitor black list groups show
            // the "all apps normally monitored" text, and any other group shows the empty-group
            // text.
            if (item.getTypeName().equals(GetAwayApplication.getInstance().getString(R.string.title_monitor_black_list))) {
                text.append(context.getString(R.string.all_app_normal_monitor));
            } else {
                text.append(context.getString(R.string.empty_list_group_item_content));
            }
        }
        // Html.fromHtml turns the font and big tags into spans, so the group name is drawn larger
        // and grey ahead of the plain app list.
        viewHolder.descText.setText(Html.fromHtml(text.toString()));
        //是否选中
        if(hideSelector) {
            //隐藏单选
            viewHolder.selectRadio.setVisibility(View.GONE);
        } else if (showMultiSelect) {
            viewHolder.selectRadio.setVisibility(View.GONE);
            viewHolder.multiSelectCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectRadio.setVisibility(View.VISIBLE);
            viewHolder.multiSelectCheck.setVisibility(View.GONE);
        }
        // Both widgets get the same checked state whatever mode is active, so switching between
        // single and multi select shows a consistent choice.
        viewHolder.selectRadio.setChecked(selected);
        viewHolder.multiSelectCheck.setChecked(selected);
        //点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(item);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != listener) {
                    listener.onItemLongClick(item, position);
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire when the finger lifts.
                return true;
            }
        });

        // Runs last so the detail block can hide or fill its own views without touching the
        // summary and selector set above.
        bindToBlackListItem(viewHolder);
    }

    /**
     * Fills the nested app block. Every description line is hidden first and then shown only by a
     * matching rule, so a recycled holder never keeps a line from an earlier row. Most later rules
     * write to specific slots (desc1–desc9), so a later rule can overwrite an earlier one's text
     * in the same slot.
     */
    private void bindToBlackListItem(GroupViewHolder holder) {
        // With either value missing, the whole nested block is hidden and none of its views are
        // touched, so this row shows only the group summary.
        if(setting == null || appInfo == null) {
            holder.blackAppItem.setVisibility(View.GONE);
            return;
        }
        holder.blackAppItem.setVisibility(View.VISIBLE);
        //app图标
        Drawable drawable = AppInfoUtil.getAppIcon(context, setting.packageName);
        // When no icon is found, the ImageView keeps whatever drawable it already had.
        if(drawable != null) {
            holder.appIcon.setImageDrawable(drawable);
        }
        //app名
        holder.appName.setText(AppInfoUtil.getAppLabel(context, setting.packageName));
        //限制文字描述
        if (item.getTypeName().equals(GetAwayApplication.getInstance().getString(R.string.title_monitor_black_list))) {
            if(null == setting) {
                holder.blackDesc1.setVisibility(View.VISIBLE);
                holder.blackDesc2.setVisibility(View.GONE);
                holder.blackDesc3.setVisibility(View.GONE);
                holder.blackDesc4.setVisibility(View.GONE);
                holder.blackDesc5.setVisibility(View.GONE);
                holder.blackDesc6.setVisibility(View.GONE);
                holder.blackDesc7.setVisibility(View.GONE);
                holder.blackDesc8.setVisibility(View.GONE);
                holder.blackDesc9.setVisibility(View.GONE);
                holder.blackDesc1.setText(R.string.group_normal_with_detail_item_normal_supervision);
            } else {
                holder.blackDesc1.setVisibility(View.GONE);
                holder.blackDesc2.setVisibility(View.GONE);
                holder.blackDesc3.setVisibility(View.GONE);
                holder.blackDesc4.setVisibility(View.GONE);
                holder.blackDesc5.setVisibility(View.GONE);
                holder.blackDesc6.setVisibility(View.GONE);
                holder.blackDesc7.setVisibility(View.GONE);
                holder.blackDesc8.setVisibility(View.GONE);
                holder.blackDesc9.setVisibility(View.GONE);
                //黑名单
                //是否有限制选项
                boolean hasLimi = false;
                // The first three flags are checked in priority order, whiteList, then
                // whiteListRecoverTime, then forbiden, and each shows a single line in desc1; only
                // when none is set are the numeric limits listed.
                if (setting.whiteList) {
                    holder.blackDesc1.setVisibility(View.VISIBLE);
                    holder.blackDesc1.setText(R.string.group_normal_with_detail_item_no_supervision_no_restore);
                    hasLimi = true;
                } else if (setting.whiteListRecoverTime) {
                    holder.blackDesc1.setVisibility(View.VISIBLE);
                    holder.blackDesc1.setText(R.string.group_normal_with_detail_item_no_supervision_restore);
                    hasLimi = true;
                } else if (setting.forbiden) {
                    holder.blackDesc1.setVisibility(View.VISIBLE);
                    holder.blackDesc1.setText(R.string.group_normal_with_detail_item_forbidden);
                    hasLimi = true;
                } else {
                    //有限制选项
                    if (setting.secondsInARow >= 0) {
                        hasLimi = true;
                        holder.blackDesc1.setVisibility(View.VISIBLE);
                        holder.blackDesc1.setText(context.getString(R.string.group_normal_with_detail_item_each_usage, DurationFormatter.formatSeconds(setting.secondsInARow), DurationFormatter.formatSeconds(setting.secondsRestInARow)));
                    }
                    if (setting.thisMonitorUsageMin >= 0) {
                        hasLimi = true;
                        holder.blackDesc2.setVisibility(View.VISIBLE);
                        holder.blackDesc2.setText(context.getString(R.string.group_normal_with_detail_item_current_monitor_usage_min, DurationFormatter.formatMinutes(setting.thisMonitorUsageMin)));
                    }
                    if (setting.thisMonitorStartTimes >= 0) {
                        hasLimi = true;
                        holder.blackDesc3.setVisibility(View.VISIBLE);
                        holder.blackDesc3.setText(context.getString(R.string.group_normal_with_detail_item_current_monitor_start_times, setting.thisMonitorStartTimes));
                    }

                    if (setting.allDayUsageMin >= 0) {
                        hasLimi = true;
                        holder.blackDesc4.setVisibility(View.VISIBLE);
                        holder.blackDesc4.setText(context.getString(R.string.group_normal_with_detail_item_today_usage_min, DurationFormatter.formatMinutes(setting.allDayUsageMin)));
                    }
                    if (setting.todayStartTimes >= 0) {
                        hasLimi = true;
                        holder.blackDesc5.setVisibility(View.VISIBLE);
                        holder.blackDesc5.setText(context.getString(R.string.group_normal_with_detail_item_today_start_times, setting.todayStartTimes));
                    }
                    // desc6 is always shown in this branch; only the "does not cost monitor time"
                    // wording counts as a limit for hasLimi, the other wording does not.
                    if (!setting.doNotCostMonitorTime) {
                        holder.blackDesc6.setVisibility(View.VISIBLE);
                        holder.blackDesc6.setText(R.string.group_normal_with_detail_item_consume_monitor_time);
                    } else {
                        holder.blackDesc6.setVisibility(View.VISIBLE);
                        holder.blackDesc6.setText(R.string.group_normal_with_detail_item_not_consume_monitor_time);
                        hasLimi = true;
                    }
                }
                // Picks at most one VPN line for desc7, in priority order: full blocking with the
                // app forbidden, full blocking with the app following its usage limit, full
                // blocking otherwise (allowed), then VPN running in easy mode (allowed, simple
                // mode). After those come the per-app VPN flags, which are only described when no
                // limit line was shown.
                if(VPNGlobalSettingCard.isFullBlockEnabled() && setting.effect_in_vpn) {
                    String vpnStatusStr;
                    // The bracketed suffix tells whether the VPN switch is on (the task setting
                    // still applies) or off; in the plain "allowed" case the suffix is left empty
                    // when the switch is off.
                    if(VPNGlobalSettingCard.isVpnSwitchOn())
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets);
                    else
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                    holder.blackDesc7.setVisibility(View.VISIBLE);
                    holder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_forbidden_vpn) + vpnStatusStr);
                } else if(VPNGlobalSettingCard.isFullBlockEnabled() && setting.effect_in_vpn_follow_forbidden) {
                    String vpnStatusStr;
                    if(VPNGlobalSettingCard.isVpnSwitchOn())
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets);
                    else
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                    holder.blackDesc7.setVisibility(View.VISIBLE);
                    holder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_vpn_follow_usage_limit) + vpnStatusStr);
                } else if(VPNGlobalSettingCard.isFullBlockEnabled()) {
                    String vpnStatusStr;
                    if(VPNGlobalSettingCard.isVpnSwitchOn())
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets);
                    else
                        vpnStatusStr = "";
                    holder.blackDesc7.setVisibility(View.VISIBLE);
                    holder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_allow_vpn) + vpnStatusStr);
                } else if(VPNGlobalSettingCard.isVpnSwitchOn() && VPNGlobalSettingCard.isEasyBlocking()) {
                    String easyStr = context.getString(R.string.group_normal_with_detail_item_vpn_simple_mode);
                    holder.blackDesc7.setVisibility(View.VISIBLE);
                    holder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_allow_vpn) + easyStr);
                } else if (!hasLimi  && setting.effect_in_vpn) {
                    //没有一条限制time
                    String vpnStatusStr;
                    if(VPNGlobalSettingCard.isVpnSwitchOn())
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets);
                    else
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                    holder.blackDesc7.setVisibility(View.VISIBLE);
                    holder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_forbidden_vpn) + vpnStatusStr);
                } else if (!hasLimi  && setting.effect_in_vpn_follow_forbidden) {
                    //没有一条限制time
                    String vpnStatusStr;
                    if(VPNGlobalSettingCard.isVpnSwitchOn())
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets);
                    else
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                    holder.blackDesc7.setVisibility(View.VISIBLE);
                    holder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_vpn_follow_usage_limit) + vpnStatusStr);
                }
                // Notification line in desc8, with the same priority shape as the VPN line:
                // all-custom filtering with forbidden or follow, all-custom otherwise (allowed),
                // filtering on in simple mode (allowed), then the per-app flags only when hasLimi
                // is false.
                if(FilterNoticeGlobalSettingCard.isAllCustomEnabled() && setting.effect_in_filter_notice) {
                    String channelSet;
                    boolean isTaskOn = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled();
                    if (isTaskOn)
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting);
                    else
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open);
                    holder.blackDesc8.setVisibility(View.VISIBLE);
                    holder.blackDesc8.setText(context.getString(R.string.group_normal_with_detail_item_notification_forbidden_prefix) + channelSet + context.getString(R.string.group_normal_with_detail_item_notification_forbidden_suffix));
                } else if(FilterNoticeGlobalSettingCard.isAllCustomEnabled() && setting.effect_in_filter_notice_follow_forbidden) {
                    String channelSet;
                    boolean isTaskOn = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled();
                    if (isTaskOn)
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting);
                    else
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open);
                    holder.blackDesc8.setVisibility(View.VISIBLE);
                    holder.blackDesc8.setText(context.getString(R.string.group_normal_with_detail_item_notification_follow_prefix) + channelSet + context.getString(R.string.group_normal_with_detail_item_notification_follow_suffix));
                } else if(FilterNoticeGlobalSettingCard.isAllCustomEnabled()) {
                    String channelSet;
                    boolean isTaskOn = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled();
                    if (isTaskOn)
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting_brackets);
                    else
                        channelSet = "";
                    holder.blackDesc8.setVisibility(View.VISIBLE);
                    // The allowed template is filled through String.format with either the
                    // bracketed task-setting text or an empty string.
                    holder.blackDesc8.setText(String.format(context.getString(R.string.group_normal_with_detail_item_notification_allowed), channelSet));
                } else if(FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() && FilterNoticeGlobalSettingCard.isSimpleMode()) {
                    String easyStr = context.getString(R.string.group_normal_with_detail_item_filter_notice_simple_mode);
                    holder.blackDesc8.setVisibility(View.VISIBLE);
                    holder.blackDesc8.setText(String.format(context.getString(R.string.group_normal_with_detail_item_notification_allowed), easyStr));
                } else if (!hasLimi && setting.effect_in_filter_notice) {
                    String channelSet;
                    if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled())
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting);
                    else
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open);
                    holder.blackDesc8.setVisibility(View.VISIBLE);
                    holder.blackDesc8.setText(context.getString(R.string.group_normal_with_detail_item_notification_forbidden_prefix) + channelSet + context.getString(R.string.group_normal_with_detail_item_notification_forbidden_suffix));
                } else if (!hasLimi && setting.effect_in_filter_notice_follow_forbidden) {
                    String channelSet;
                    if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled())
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting);
                    else
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open);
                    holder.blackDesc8.setVisibility(View.VISIBLE);
                    holder.blackDesc8.setText(context.getString(R.string.group_normal_with_detail_item_notification_follow_prefix) + channelSet + context.getString(R.string.group_normal_with_detail_item_notification_follow_suffix));
                }
            }
            // 处理条件tag
            if(PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_app_monitor", true)
                    && setting.openCondition > 0) {
                holder.blackDesc9.setVisibility(View.VISIBLE);
                OpenConditionListSaver.rendOpenCondition(setting.openCondition, holder.blackDesc9);
            } else {
                holder.blackDesc9.setVisibility(View.GONE);
            }
        } else {
            // Any item not matching the monitor black list title is cast to PunishWhiteListSaver;
            // a different saver type here throws ClassCastException. The two defaults read here
            // set how the per-app VPN and notification flags are read further down.
            boolean appDefaultVpnConnectable = ((PunishWhiteListSaver) item).getAppDefaultVpnConnectable();
            boolean appDefaultFilterNotice = ((PunishWhiteListSaver) item).getAppDefaultFilterNotice();
            holder.blackDesc1.setVisibility(View.GONE);
            holder.blackDesc2.setVisibility(View.GONE);
            holder.blackDesc3.setVisibility(View.GONE);
            holder.blackDesc4.setVisibility(View.GONE);
            holder.blackDesc5.setVisibility(View.GONE);
            holder.blackDesc6.setVisibility(View.GONE);
            holder.blackDesc7.setVisibility(View.GONE);
            holder.blackDesc8.setVisibility(View.GONE);
            holder.blackDesc9.setVisibility(View.GONE);
            //是否有限制选项
            boolean hasLimi = false;
            //白名单
            if (null != setting && !setting.whiteList) {
                //有限制选项
                if (setting.secondsInARow >= 0) {
                    hasLimi = true;
                    holder.blackDesc1.setVisibility(View.VISIBLE);
                    holder.blackDesc1.setText(context.getString(R.string.group_normal_with_detail_item_continuous_usage, DurationFormatter.formatSeconds(setting.secondsInARow), DurationFormatter.formatSeconds(setting.secondsRestInARow)));
                }
                if (setting.thisMonitorUsageMin >= 0) {
                    hasLimi = true;
                    holder.blackDesc2.setVisibility(View.VISIBLE);
                    holder.blackDesc2.setText(context.getString(R.string.group_normal_with_detail_item_each_lock_usage_min, DurationFormatter.formatMinutes(+ setting.thisMonitorUsageMin)));
                }

                if (setting.allDayUsageMin >= 0) {
                    hasLimi = true;
                    holder.blackDesc4.setVisibility(View.VISIBLE);
                    holder.blackDesc4.setText(context.getString(R.string.group_normal_with_detail_item_all_lock_usage_min, DurationFormatter.formatMinutes(setting.allDayUsageMin)));
                }
                if (setting.allDayUsageMinIncludeNonWhite >= 0) {
                    hasLimi = true;
                    holder.blackDesc5.setVisibility(View.VISIBLE);
                    holder.blackDesc5.setText(context.getString(R.string.group_normal_with_detail_item_all_usage_min, DurationFormatter.formatMinutes(setting.allDayUsageMinIncludeNonWhite)));
                }

            } else {
                // A white-listed app (or a missing setting) shows a single "no limit" line and
                // counts as having a limit, which keeps the summary logic below from running for
                // it.
                holder.blackDesc1.setVisibility(View.VISIBLE);
                holder.blackDesc1.setText(R.string.group_normal_with_detail_item_no_limit);
                hasLimi = true;
            }
            // Same tag line as in the black list layout, but this preference defaults to off for
            // white list rows.
            if(PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_white_list", false)
                    && setting.openCondition > 0) {
                holder.blackDesc9.setVisibility(View.VISIBLE);
                OpenConditionListSaver.rendOpenCondition(setting.openCondition, holder.blackDesc9);
            } else {
                holder.blackDesc9.setVisibility(View.GONE);
            }
            // alertVpn and alertNotifi record whether a VPN or notification warning or rule line
            // was shown; showSummary asks for a one-line summary in desc1 at the end.
            boolean alertVpn = false, alertNotifi = false;
            // 是否在第一行显示总结（无限制或禁止使用）
            boolean showSummary = false;
            //处理全局白名单vpn联网
            if(!VPNGlobalSettingCard.isManualWhitelistBlocking()) {
                //开启了全局白名单联网
                if(VPNGlobalSettingCard.isWhitelistEasyBlocking() && VPNGlobalSettingCard.isVpnSwitchOn()) {
                    holder.blackDesc6.setVisibility(View.VISIBLE);
                    holder.blackDesc6.setText(R.string.group_normal_with_detail_item_allow_network_simple_mode);
                    alertVpn = false;
                } else if (!hasLimi) {
                    //没有一条限制time
                    showSummary = true;
                    if (setting.effect_in_vpn_follow_forbidden) {
                        alertVpn = true;
                        holder.blackDesc1.setVisibility(View.VISIBLE);
                        holder.blackDesc1.setText(R.string.group_normal_with_detail_item_vpn_follow_usage_limit_not_effective);
                        holder.blackDesc2.setVisibility(View.VISIBLE);
                        holder.blackDesc2.setText(R.string.group_normal_with_detail_item_check_vpn_setting);
                    } else if (appDefaultVpnConnectable ? !setting.effect_in_vpn_white_list_forbidden_connect : setting.effect_in_vpn) {
                        //没有一条限制time，并且允许单个APP联网
                        alertVpn = true;
                        holder.blackDesc1.setVisibility(View.VISIBLE);
                        holder.blackDesc1.setText(R.string.group_normal_with_detail_item_allow_vpn_not_effective);
                        holder.blackDesc2.setVisibility(View.VISIBLE);
                        holder.blackDesc2.setText(R.string.group_normal_with_detail_item_check_vpn_setting);
                    }
                }
            } else {
                // Manual whitelist blocking always writes a VPN rule to desc6 (follow usage limit,
                // allowed, or forbidden, using the same default-aware test) and marks alertVpn. A
                // summary is requested only when no limit line was shown.
                if(setting.effect_in_vpn_follow_forbidden) {
                    // 使用限制设置
                    String vpnStatusStr;
                    if(VPNGlobalSettingCard.isVpnSwitchOn())
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets);
                    else
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                    holder.blackDesc6.setVisibility(View.VISIBLE);
                    holder.blackDesc6.setText(context.getString(R.string.group_normal_with_detail_item_vpn_follow_usage_limit) + vpnStatusStr);
                } else if (appDefaultVpnConnectable ? !setting.effect_in_vpn_white_list_forbidden_connect : setting.effect_in_vpn) {
                    // 允许
                    String vpnStatusStr;
                    if(VPNGlobalSettingCard.isVpnSwitchOn())
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets);
                    else
                        vpnStatusStr = "";
                    holder.blackDesc6.setVisibility(View.VISIBLE);
                    holder.blackDesc6.setText(context.getString(R.string.group_normal_with_detail_item_allow_vpn) + vpnStatusStr);
                } else {
                    // 禁止
                    String vpnStatusStr;
                    if(VPNGlobalSettingCard.isVpnSwitchOn())
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_need_task_setting_brackets);
                    else
                        vpnStatusStr = context.getString(R.string.group_normal_with_detail_item_vpn_not_open_brackets);
                    holder.blackDesc6.setVisibility(View.VISIBLE);
                    holder.blackDesc6.setText(context.getString(R.string.group_normal_with_detail_item_forbidden_vpn) + vpnStatusStr);
                }
                showSummary = !hasLimi;
                alertVpn = true;
            }
            //处理全局白名单推送
            if(!FilterNoticeGlobalSettingCard.isCustomWhitelistOn()) {
                if(FilterNoticeGlobalSettingCard.isSimpleWhitelistMode() && FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                    alertNotifi = false;
                    holder.blackDesc7.setVisibility(View.VISIBLE);
                    holder.blackDesc7.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_allow_notice));
                } else if (!hasLimi) {
                    //没有一条限制time
                    showSummary = true;
                    if (setting.effect_in_filter_notice_follow_forbidden) {
                        alertNotifi = true;
                        holder.blackDesc3.setVisibility(View.VISIBLE);
                        holder.blackDesc3.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_filter_notice_not_effective));
                        holder.blackDesc4.setVisibility(View.VISIBLE);
                        holder.blackDesc4.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_check_filter_notice_setting));
                    } else if (appDefaultFilterNotice ? !setting.effect_in_filter_notice_white_list_forbidden_connect : setting.effect_in_filter_notice) {
                        //没有一条限制time，并且允许单个APP
                        alertNotifi = true;
                        holder.blackDesc3.setVisibility(View.VISIBLE);
                        holder.blackDesc3.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_allow_notice_not_effective));
                        holder.blackDesc4.setVisibility(View.VISIBLE);
                        holder.blackDesc4.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_check_filter_notice_setting));
                    }
                }
            } else {
                String channelSet;
                if(setting.effect_in_filter_notice_follow_forbidden) {
                    // 使用限制设置
                    if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled())
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting_brackets);
                    else
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open_brackets);
                    holder.blackDesc7.setVisibility(View.VISIBLE);
                    holder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_filter_notice_follow_usage_limit) + channelSet);
                } else if (appDefaultFilterNotice ? !setting.effect_in_filter_notice_white_list_forbidden_connect : setting.effect_in_filter_notice) {
                    // 允许
                    if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled())
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting_brackets);
                    else
                        channelSet = "";
                    holder.blackDesc7.setVisibility(View.VISIBLE);
                    holder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_allow_notice_suffix) + channelSet);
                } else {
                    // 禁止
                    if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled())
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_need_task_setting_brackets);
                    else
                        channelSet = context.getString(R.string.group_normal_with_detail_item_filter_notice_not_open_brackets);
                    holder.blackDesc7.setVisibility(View.VISIBLE);
                    holder.blackDesc7.setText(context.getString(R.string.group_normal_with_detail_item_forbidden_notice) + channelSet);
                }
                if (!hasLimi) {
                    showSummary = true;
                }
                alertNotifi = true;
            }
            //没有联网和推送提示时显示无限制，否则显示禁止使用
            if(showSummary && !alertVpn && !alertNotifi) {
                holder.blackDesc1.setVisibility(View.VISIBLE);
                holder.blackDesc1.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_no_limit));
                setting.whiteList = true;
            } else if(showSummary) {
                holder.blackDesc1.setVisibility(View.VISIBLE);
                holder.blackDesc1.setText(GetAwayApplication.getInstance().getString(R.string.group_normal_with_detail_item_forbidden_use));
            }
        }
        //应用类型
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
            holder.appNameDescribe.setText(R.string.user_app);
        } else {
            holder.appNameDescribe.setText(R.string.system_app);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 5, so all rows from this binder share one holder type
        // and can be recycled into each other.
        return 5;
    }

    @Override
    public T getItem() {
        return item;
    }

    /**
     * Static raw-typed accessors that return the stored listener or item straight from the given
     * binder; they add no checks.
     */
    public static ItemListener listenerOf(GroupWithDetailAdapter itemDetailAdapter) {
        return itemDetailAdapter.listener;
    }

    public static ConfigurableSaver itemOf(GroupWithDetailAdapter itemDetailAdapter) {
        return itemDetailAdapter.item;
    }

    /**
     * Wraps an inflated row in a GroupViewHolder, so the view should come from createItemView or
     * hold the same ids.
     */
    public static CardRecyclerAdapter.CardViewHolder createViewHolder(View view) {
        return new GroupWithDetailAdapter.GroupViewHolder(view);
    }

    public static View createItemView(ViewGroup parent) {
        // Inflates with attachToRoot false, so the row takes its layout params from the parent but
        // is left for the RecyclerView to attach.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_normal_with_detail, parent, false);
    }
}
