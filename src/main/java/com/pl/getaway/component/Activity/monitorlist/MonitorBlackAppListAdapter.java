/*
 * Renders a RecyclerView of ApplicationInfoWrap rows, each showing the app icon and label, a
 * system or user tag, up to nine description lines built from the app's advancedSetting, and an
 * optional selection checkbox. The caller supplies the lists with setData, switches the checkbox
 * column with setCheckMode, and receives tap and long-press events through setListener.
 * onBindViewHolder reads the global VPN and notice-filter state and a preference each time a row
 * binds, so a change there shows only after the rows are rebound. getItemCount reads apps and the
 * click handlers call listener directly, so setData must run before the list is shown and
 * setListener before rows are tapped.
 */
package com.pl.getaway.component.Activity.monitorlist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;

import app.core.AppInfoUtil;
import app.core.DurationFormatter;
import app.core.PreferenceUtil;

import java.util.List;

public class MonitorBlackAppListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<ApplicationInfoWrap> apps;
    /**
     * Only read, through contains() when check mode is on, so which rows show as ticked depends on
     * ApplicationInfoWrap's equality.
     */
    public List<ApplicationInfoWrap> selectedApps;
    public OnItemActionListener listener;
    public boolean checkMode = false;

    /**
     * Looks up every view once per inflated row; blackDesc1 to blackDesc9 are fixed slots whose
     * visibility each bind sets again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView appIcon;
        public TextView appName;
        public TextView appType;
        public TextView blackDesc1;
        public TextView blackDesc2;
        public TextView blackDesc3;
        public TextView blackDesc4;
        public TextView blackDesc5;
        public TextView blackDesc6;
        public TextView blackDesc7;
        public TextView blackDesc8;
        public TextView blackDesc9;
        public CheckBox selectCheckBox;

        public AppViewHolder(View rootView){
            super(rootView);
            this.rootView = rootView;
            appName = (TextView)rootView.findViewById(R.id.app_name);
            appIcon = (ImageView)rootView.findViewById(R.id.app_icon);
            appType = (TextView)rootView.findViewById(R.id.app_name_describe);
            blackDesc1 = rootView.findViewById(R.id.black_desc_1);
            blackDesc2 = rootView.findViewById(R.id.black_desc_2);
            blackDesc3 = rootView.findViewById(R.id.black_desc_3);
            blackDesc4 = rootView.findViewById(R.id.black_desc_4);
            blackDesc5 = rootView.findViewById(R.id.black_desc_5);
            blackDesc6 = rootView.findViewById(R.id.black_desc_6);
            blackDesc7 = rootView.findViewById(R.id.black_desc_7);
            blackDesc8 = rootView.findViewById(R.id.black_desc_8);
            blackDesc9 = rootView.findViewById(R.id.black_desc_9);
            selectCheckBox = rootView.findViewById(R.id.is_selected);
        }
    }

    public MonitorBlackAppListAdapter(Context context) {
        this.context = context;
    }


    /**
     * Stores the caller's list references without notifying, so the caller must trigger a refresh
     * after replacing data on a list that is already shown.
     */
    public void setData(List<ApplicationInfoWrap> apps, List<ApplicationInfoWrap> selectedApps){
        this.apps = apps;
        this.selectedApps = selectedApps;
    }

    /**
     * Rebinds every visible row so that their checkboxes appear or disappear together.
     */
    public void setCheckMode(boolean checkMode){
        this.checkMode = checkMode;
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates AppViewHolder.
        AppViewHolder viewHolder = (AppViewHolder)holder;
        final ApplicationInfoWrap appWrap = apps.get(position);
        Drawable appIcon = AppInfoUtil.getAppIcon(context, appWrap.applicationInfo.packageName);
        if(appIcon != null){
            viewHolder.appIcon.setImageDrawable(appIcon);
        }
        viewHolder.appName.setText(AppInfoUtil.getAppLabel(context, appWrap.applicationInfo.packageName));
        // The handler captures the position and wrap from this bind, so the listener receives the
        // index the row had when it was last bound.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, appWrap);
            }
        });

        // Apps with no advanced setting get only the plain monitoring line in slot 1, and every
        // other slot is hidden because the holder may be a recycled row that showed more lines.
        if(appWrap.advancedSetting == null){
            viewHolder.blackDesc1.setVisibility(View.VISIBLE);
            viewHolder.blackDesc2.setVisibility(View.GONE);
            viewHolder.blackDesc3.setVisibility(View.GONE);
            viewHolder.blackDesc4.setVisibility(View.GONE);
            viewHolder.blackDesc5.setVisibility(View.GONE);
            viewHolder.blackDesc6.setVisibility(View.GONE);
            viewHolder.blackDesc7.setVisibility(View.GONE);
            viewHolder.blackDesc8.setVisibility(View.GONE);
            viewHolder.blackDesc9.setVisibility(View.GONE);
            viewHolder.blackDesc1.setText(context.getString(R.string.monitor_black_app_list_adapter_normal_monitor));
        }else {
            // isEmpty stays true unless a usage rule line is shown; the network and notice chains
            // below use it to decide whether to describe this app's own flags when the full
            // feature is off.
            boolean isEmpty = true;
            // Hides every slot first so that only the lines chosen below are visible on a recycled
            // row.
            viewHolder.blackDesc1.setVisibility(View.GONE);
            viewHolder.blackDesc2.setVisibility(View.GONE);
            viewHolder.blackDesc3.setVisibility(View.GONE);
            viewHolder.blackDesc4.setVisibility(View.GONE);
            viewHolder.blackDesc5.setVisibility(View.GONE);
            viewHolder.blackDesc6.setVisibility(View.GONE);
            viewHolder.blackDesc7.setVisibility(View.GONE);
            viewHolder.blackDesc8.setVisibility(View.GONE);
            viewHolder.blackDesc9.setVisibility(View.GONE);
            // The first three flags take precedence in this order: whiteList, then
            // whiteListRecoverTime, then forbiden, and each shows a single line in slot 1 and
            // skips the limit lines.
            if (appWrap.advancedSetting.whiteList) {
                isEmpty = false;
                viewHolder.blackDesc1.setVisibility(View.VISIBLE);
                viewHolder.blackDesc1.setText(context.getString(R.string.monitor_black_app_list_adapter_not_monitor_without_recovery));
            } else if (appWrap.advancedSetting.whiteListRecoverTime) {
                isEmpty = false;
                viewHolder.blackDesc1.setVisibility(View.VISIBLE);
                viewHolder.blackDesc1.setText(context.getString(R.string.monitor_black_app_list_adapter_not_monitor_with_recovery));
            } else if (appWrap.advancedSetting.forbiden) {
                isEmpty = false;
                viewHolder.blackDesc1.setVisibility(View.VISIBLE);
                viewHolder.blackDesc1.setText(context.getString(R.string.monitor_black_app_list_adapter_forbidden_use));
            } else {
                // A negative value means the limit is off; zero or more shows its line, so
                // secondsInARow = 0 still fills slot 1. Slots 1 to 5 are set on their own, so
                // thisMonitorUsageMin = 30 with allDayUsageMin = -1 shows slot 2 but not slot 4.
                if(appWrap.advancedSetting.secondsInARow >= 0){
                    isEmpty = false;
                    viewHolder.blackDesc1.setVisibility(View.VISIBLE);
                    viewHolder.blackDesc1.setText(context.getString(R.string.monitor_black_app_list_adapter_each_usage, DurationFormatter.formatSeconds(appWrap.advancedSetting.secondsInARow), DurationFormatter.formatSeconds(appWrap.advancedSetting.secondsRestInARow)));
                }
                if(appWrap.advancedSetting.thisMonitorUsageMin >= 0){
                    isEmpty = false;
                    viewHolder.blackDesc2.setVisibility(View.VISIBLE);
                    viewHolder.blackDesc2.setText(context.getString(R.string.monitor_black_app_list_adapter_current_monitor_usage_min, DurationFormatter.formatMinutes(appWrap.advancedSetting.thisMonitorUsageMin)));
                }
                if(appWrap.advancedSetting.thisMonitorStartTimes >= 0){
                    isEmpty = false;
                    viewHolder.blackDesc3.setVisibility(View.VISIBLE);
                    viewHolder.blackDesc3.setText(context.getString(R.string.monitor_black_app_list_adapter_current_monitor_start_times, appWrap.advancedSetting.thisMonitorStartTimes));
                }
                if(appWrap.advancedSetting.allDayUsageMin >= 0){
                    isEmpty = false;
                    viewHolder.blackDesc4.setVisibility(View.VISIBLE);
                    viewHolder.blackDesc4.setText(context.getString(R.string.monitor_black_app_list_adapter_today_usage_min, DurationFormatter.formatMinutes(appWrap.advancedSetting.allDayUsageMin)));
                }
                if(appWrap.advancedSetting.todayStartTimes >= 0){
                    isEmpty = false;
                    viewHolder.blackDesc5.setVisibility(View.VISIBLE);
                    viewHolder.blackDesc5.setText(context.getString(R.string.monitor_black_app_list_adapter_today_start_times, appWrap.advancedSetting.todayStartTimes));
                }
                // Slot 6 always shows in this branch, but only the "does not consume monitor time"
                // case clears isEmpty, so an app whose limits are all negative still counts as
                // empty.
                if(!appWrap.advancedSetting.doNotCostMonitorTime){
                    viewHolder.blackDesc6.setVisibility(View.VISIBLE);
                    viewHolder.blackDesc6.setText(context.getString(R.string.monitor_black_app_list_adapter_consume_monitor_time));
                }else {
                    isEmpty = false;
                    viewHolder.blackDesc6.setVisibility(View.VISIBLE);
                    viewHolder.blackDesc6.setText(context.getString(R.string.monitor_black_app_list_adapter_do_not_consume_monitor_time));
                }
            }
            // 描述网络
            boolean vpnFullFunction = VPNGlobalSettingCard.isFullBlockEnabled();
            // Slot 7 picks one case in order: full blocking with a per-app network flag, full
            // blocking with no flag, then VPN easy mode, then the per-app flags only when no rule
            // line was shown. If full blocking is on, one of the first three cases always matches.
            // If none match, slot 7 stays hidden from the reset above.
            if (vpnFullFunction && appWrap.advancedSetting.effect_in_vpn) {
                // The inserted phrase depends on whether the VPN switch is on, so the same rule
                // reads differently with the VPN on or off.
                String vpn_js = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.monitor_black_app_list_adapter_vpn_need_task_setting) : context.getString(R.string.monitor_black_app_list_adapter_vpn_not_open);
                viewHolder.blackDesc7.setVisibility(View.VISIBLE);
                viewHolder.blackDesc7.setText(String.format(context.getString(R.string.monitor_black_app_list_adapter_forbidden_network), vpn_js));
            } else if (vpnFullFunction && appWrap.advancedSetting.effect_in_vpn_follow_forbidden) {
                String vpn_js = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.monitor_black_app_list_adapter_vpn_need_task_setting) : context.getString(R.string.monitor_black_app_list_adapter_vpn_not_open);
                viewHolder.blackDesc7.setVisibility(View.VISIBLE);
                viewHolder.blackDesc7.setText(String.format(context.getString(R.string.monitor_black_app_list_adapter_network_follow_usage), vpn_js));
            }else if (vpnFullFunction) {   //有高级功能 但是没有改本应用的规则 顺带描述一下高级功能
                String vpn_js = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.monitor_black_app_list_adapter_vpn_need_task_setting_brackets) : "";
                viewHolder.blackDesc7.setVisibility(View.VISIBLE);
                viewHolder.blackDesc7.setText(context.getString(R.string.monitor_black_list_allow_network, vpn_js));
            } else if (VPNGlobalSettingCard.isVpnSwitchOn() && VPNGlobalSettingCard.isEasyBlocking()) { // vpn简易模式 无高级功能 描述简易屏蔽
                String simple = context.getString(R.string.monitor_black_app_list_adapter_vpn_simple_mode);
                viewHolder.blackDesc7.setVisibility(View.VISIBLE);
                viewHolder.blackDesc7.setText(context.getString(R.string.monitor_black_list_allow_network, simple));
            }else if (isEmpty && appWrap.advancedSetting.effect_in_vpn) { // 无高级功能 描述本应用规则
                String vpn_js = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.monitor_black_app_list_adapter_vpn_need_task_setting) : context.getString(R.string.monitor_black_app_list_adapter_vpn_not_open);
                viewHolder.blackDesc7.setVisibility(View.VISIBLE);
                viewHolder.blackDesc7.setText(context.getString(R.string.monitor_black_list_forbidden_network, vpn_js));
            } else if (isEmpty && appWrap.advancedSetting.effect_in_vpn_follow_forbidden) {
                String vpn_js = VPNGlobalSettingCard.isVpnSwitchOn() ? context.getString(R.string.monitor_black_app_list_adapter_vpn_need_task_setting) : context.getString(R.string.monitor_black_app_list_adapter_vpn_not_open);
                viewHolder.blackDesc7.setVisibility(View.VISIBLE);
                viewHolder.blackDesc7.setText(context.getString(R.string.monitor_black_list_network_follow_usage, vpn_js));
            }
            // 描述通知
            boolean filterNoticesFullFunction = FilterNoticeGlobalSettingCard.isAllCustomEnabled();
            // Slot 8 follows the same order as the network chain, using the notice-filter state;
            // when filtering is on it reuses the VPN task-setting phrase.
            if (filterNoticesFullFunction && appWrap.advancedSetting.effect_in_filter_notice) { // 有高级功能 标记了本应用
                String filter_notices_js = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.monitor_black_app_list_adapter_vpn_need_task_setting) : context.getString(R.string.monitor_black_app_list_adapter_filter_notice_not_open);
                viewHolder.blackDesc8.setVisibility(View.VISIBLE);
                viewHolder.blackDesc8.setText(context.getString(R.string.monitor_black_list_forbidden_notice, filter_notices_js));
            } else if (filterNoticesFullFunction && appWrap.advancedSetting.effect_in_filter_notice_follow_forbidden) {
                String filter_notices_js = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.monitor_black_app_list_adapter_vpn_need_task_setting) : context.getString(R.string.monitor_black_app_list_adapter_filter_notice_not_open);
                viewHolder.blackDesc8.setVisibility(View.VISIBLE);
                viewHolder.blackDesc8.setText(context.getString(R.string.monitor_black_list_notice_follow_usage, filter_notices_js));
            } else if (filterNoticesFullFunction) { // 有高级功能 但是没有改本应用的规则 顺带描述一下高级功能
                String filter_notices_js = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.monitor_black_app_list_adapter_vpn_need_task_setting_brackets) : "";
                viewHolder.blackDesc8.setVisibility(View.VISIBLE);
                viewHolder.blackDesc8.setText(context.getString(R.string.monitor_black_list_allow_notice, filter_notices_js));
            } else if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() && FilterNoticeGlobalSettingCard.isSimpleModeActive()) { // 无高级功能 描述简易拦截
                String simple = context.getString(R.string.monitor_black_app_list_adapter_vpn_simple_mode);
                viewHolder.blackDesc8.setVisibility(View.VISIBLE);
                viewHolder.blackDesc8.setText(context.getString(R.string.monitor_black_list_allow_notice, simple));
            }else if (isEmpty && appWrap.advancedSetting.effect_in_filter_notice) { // 无高级功能 描述本应用规则
                String filter_notices_js = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.monitor_black_app_list_adapter_vpn_need_task_setting) : context.getString(R.string.monitor_black_app_list_adapter_filter_notice_not_open);
                viewHolder.blackDesc8.setVisibility(View.VISIBLE);
                viewHolder.blackDesc8.setText(context.getString(R.string.monitor_black_list_forbidden_notice, filter_notices_js));
            } else if (isEmpty && appWrap.advancedSetting.effect_in_filter_notice_follow_forbidden) {
                String filter_notices_js = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? context.getString(R.string.monitor_black_app_list_adapter_vpn_need_task_setting) : context.getString(R.string.monitor_black_app_list_adapter_filter_notice_not_open);
                viewHolder.blackDesc8.setVisibility(View.VISIBLE);
                viewHolder.blackDesc8.setText(context.getString(R.string.monitor_black_list_notice_follow_usage, filter_notices_js));
            }
            // The preference is true when unset; slot 9 shows only when it is on and openCondition
            // is positive, and OpenConditionListSaver renders the text into the view.
            boolean showOpenCondition = PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_app_monitor", true);
            if(showOpenCondition && appWrap.advancedSetting.openCondition > 0){
                viewHolder.blackDesc9.setVisibility(View.VISIBLE);
                OpenConditionListSaver.rendOpenCondition(appWrap.advancedSetting.openCondition, viewHolder.blackDesc9);
            }else {
                viewHolder.blackDesc9.setVisibility(View.GONE);
            }
        }
        // Returning true consumes the long press, so the tap listener does not also fire for it.
        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(position, appWrap);
                return true;
            }
        });
        // Tests the FLAG_SYSTEM bit of the package flags; any set bit marks the row as a system
        // app.
        if((apps.get(position).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0){
            viewHolder.appType.setText(R.string.system_app);
        }else {
            viewHolder.appType.setText(R.string.user_app);
        }
        // selectedApps is only used in check mode; outside it the checkbox is hidden and its
        // stored state is not updated.
        if(checkMode){
            viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
            viewHolder.selectCheckBox.setChecked(selectedApps.contains(appWrap));
        }else {
            viewHolder.selectCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the item's root element are
        // not applied.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_monitor_black_app_list, null);
        return new AppViewHolder(rootView);
    }

    @Override
    public long getItemId(int position) {
        // Item ids follow the position, so they change whenever rows are inserted, removed or
        // reordered.
        return position;
    }

    /**
     * Both callbacks receive the position captured at bind time together with the row's wrap.
     */
    public interface OnItemActionListener{
        void onItemClick(int position, ApplicationInfoWrap app);
        void onItemLongClick(int position, ApplicationInfoWrap app);
    }
}
