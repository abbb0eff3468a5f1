/*
 * Shows a list of apps as selectable whitelist rows, and for each checked app writes short text
 * lines describing what it is still allowed to do. A RecyclerView drives the adapter, and every
 * bind reads the three lists set through setAppLists. Bind results also depend on the two mode
 * flags and on global VPN, notification-filter and preference settings read at that moment. Taps,
 * checkbox changes and every item-count query are sent to an AdapterCallback, which the adapter
 * calls without checking it exists when a row is touched.
 */
package com.pl.getaway.component.Activity.punishwhiteList;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;

import app.core.AppInfoUtil;
import app.core.DurationFormatter;
import app.core.PreferenceUtil;

import java.util.List;

/**
 * setAppLists must run before the adapter is attached, since getItemCount and onBindViewHolder
 * read appList directly.
 */
public class PunishWhiteAppListAdapter extends RecyclerView.Adapter {
    // 填入监控列表
    public List<ApplicationInfoWrap> appList;
    /**
     * Used only in membership tests: an app in either this list or selectedAppList is bound as
     * checked.
     */
    public List<ApplicationInfoWrap> whiteList;
    public List<ApplicationInfoWrap> selectedAppList;
    public Context context;
    /**
     * Chooses which per-app VPN flag means "allowed": when true, the negated
     * effect_in_vpn_white_list_forbidden_connect decides, otherwise effect_in_vpn does.
     */
    public boolean vpnWhiteMode;
    /**
     * The same choice for the notification filter, between the negated white-list-forbidden flag
     * and effect_in_filter_notice.
     */
    public boolean filterNoticeWhiteMode;

    public void setFilterNoticeWhiteMode(boolean filterNoticeWhiteMode) {
        this.filterNoticeWhiteMode = filterNoticeWhiteMode;
    }

    public void setVpnWhiteMode(boolean vpnWhiteMode) {
        this.vpnWhiteMode = vpnWhiteMode;
    }

    public PunishWhiteAppListAdapter(Context c) {
        context = c;
    }

    /**
     * The lists are stored as given, without copying, and nothing is notified here, so the caller
     * must refresh the adapter after changing them.
     */
    public void setAppLists(List<ApplicationInfoWrap> appList, List<ApplicationInfoWrap> whiteList, List<ApplicationInfoWrap> selectedAppList) {
        this.appList = appList;
        this.whiteList = whiteList;
        this.selectedAppList = selectedAppList;
    }

    public AdapterCallback listener;

    public void setListener(AdapterCallback listener) {
        this.listener = listener;
    }

    /**
     * Each time the RecyclerView asks for the count, the listener is told it too, so that callback
     * can run many times for one layout pass.
     */
    @Override
    public int getItemCount() {
        if (listener != null) {
            listener.onItemCountChanged(appList.size());
        }
        return appList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        ApplicationInfoWrap appInfoWrap = appList.get(position);
        Drawable appIcon = AppInfoUtil.getAppIcon(context, appInfoWrap.applicationInfo.packageName);
        if (appIcon != null) appViewHolder.appIconView.setImageDrawable(appIcon);

        appViewHolder.appNameView.setText(AppInfoUtil.getAppLabel(context, appInfoWrap.applicationInfo.packageName));
        // The position is captured at bind time, so the callback gets the index this row had when
        // it was last bound.
        appViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        appViewHolder.selectedCheckBox.setClickable(true);
        appViewHolder.selectedCheckBox.setVisibility(View.VISIBLE);
        // The old listener is removed before setChecked so that restoring the state of a recycled
        // row does not report a change for the wrong position.
        appViewHolder.selectedCheckBox.setOnCheckedChangeListener(null);
        boolean isWhiteApp = false;
        if (whiteList.contains(appInfoWrap) || selectedAppList.contains(appInfoWrap)) isWhiteApp = true;
        appViewHolder.selectedCheckBox.setChecked(isWhiteApp);
        appViewHolder.selectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                listener.onItemCheckedChanged(position, b);
            }
        });
        if (isWhiteApp) {
            //白名单
            appViewHolder.blackDesc1.setVisibility(View.GONE);
            appViewHolder.blackDesc2.setVisibility(View.GONE);
            appViewHolder.blackDesc3.setVisibility(View.GONE);
            appViewHolder.blackDesc4.setVisibility(View.GONE);
            appViewHolder.blackDesc5.setVisibility(View.GONE);
            appViewHolder.blackDesc6.setVisibility(View.GONE);
            appViewHolder.blackDesc7.setVisibility(View.GONE);
            appViewHolder.blackDesc8.setVisibility(View.GONE);

            boolean hadDesc1 = false;
            // A missing advanced setting, or one marked as whitelist, means no limits; that case
            // sets hadDesc1, so every later check of !hadDesc1 can use advancedSetting without a
            // null test.
            if (appInfoWrap.advancedSetting == null || appInfoWrap.advancedSetting.whiteList) {
                appViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                appViewHolder.blackDesc1.setText(context.getResources().getString(R.string.punish_white_list_no_limit));
                hadDesc1 = true;
            } else {
                // A negative value means the limit is unset; for example secondsInARow 600 shows
                // the continuous-use line, -1 shows nothing. The other three limits follow the
                // same rule.
                if (appInfoWrap.advancedSetting.secondsInARow >= 0) {
                    appViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc1.setText(context.getString(R.string.punish_white_app_list_continuous_use, DurationFormatter.formatSeconds(appInfoWrap.advancedSetting.secondsInARow), DurationFormatter.formatSeconds(appInfoWrap.advancedSetting.secondsRestInARow)));
                    hadDesc1 = true;
                }
                if (appInfoWrap.advancedSetting.thisMonitorUsageMin >= 0) {
                    appViewHolder.blackDesc2.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc2.setText(context.getString(R.string.punish_white_app_list_cumulative_per_lock, DurationFormatter.formatMinutes(appInfoWrap.advancedSetting.thisMonitorUsageMin)));
                    hadDesc1 = true;
                }
                if (appInfoWrap.advancedSetting.allDayUsageMin >= 0) {
                    appViewHolder.blackDesc4.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc4.setText(context.getString(R.string.punish_white_app_list_cumulative_all_lock, DurationFormatter.formatMinutes(appInfoWrap.advancedSetting.allDayUsageMin)));
                    hadDesc1 = true;
                }
                if (appInfoWrap.advancedSetting.allDayUsageMinIncludeNonWhite >= 0) {
                    appViewHolder.blackDesc5.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc5.setText(context.getString(R.string.punish_white_app_list_cumulative_all, DurationFormatter.formatMinutes(appInfoWrap.advancedSetting.allDayUsageMinIncludeNonWhite)));
                    hadDesc1 = true;
                }
            }
            // 是否显示最终的限制总结
            boolean showSummary = false;
            // vpnEnable stays true only when per-app VPN rules apply or when the fallback below
            // finds a VPN permission that is not in effect; it feeds the final summary.
            boolean vpnEnable = true;
            // 设置是否开启vpn，默认是
            if (VPNGlobalSettingCard.isManualWhitelistBlocking() && appInfoWrap.advancedSetting != null) {
                // With manual whitelist blocking, one line states the app's VPN rule: follow the
                // usage limit, allowed, or forbidden. Both the follow case and the forbidden case
                // get a connected or disconnected suffix.
                if (appInfoWrap.advancedSetting.effect_in_vpn_follow_forbidden) {
                    // vpn跟随限制设置
                    String vpnSwitchSuffix = "";
                    if (VPNGlobalSettingCard.isVpnSwitchOn()) vpnSwitchSuffix = context.getResources().getString(R.string.punish_white_list_vpn_connected_suffix);
                    else vpnSwitchSuffix = context.getResources().getString(R.string.punish_white_list_vpn_disconnected_suffix);
                    appViewHolder.blackDesc6.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc6.setText(context.getResources().getString(R.string.punish_white_list_vpn_follow_usage_limit) + vpnSwitchSuffix);
                } else if ((vpnWhiteMode && !appInfoWrap.advancedSetting.effect_in_vpn_white_list_forbidden_connect) || (!vpnWhiteMode && appInfoWrap.advancedSetting.effect_in_vpn)) {
                    // 允许联网
                    String vpnSwitchSuffix = "";
                    // The allowed case adds only the connected suffix; when the VPN switch is off
                    // the text stands alone.
                    if (VPNGlobalSettingCard.isVpnSwitchOn()) vpnSwitchSuffix = context.getResources().getString(R.string.punish_white_list_vpn_connected_suffix);
                    appViewHolder.blackDesc6.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc6.setText(context.getResources().getString(R.string.punish_white_list_vpn_allowed) + vpnSwitchSuffix);
                } else {
                    // 未开启联网权限
                    String vpnSwitchSuffix = "";
                    if (VPNGlobalSettingCard.isVpnSwitchOn()) vpnSwitchSuffix = context.getResources().getString(R.string.punish_white_list_vpn_connected_suffix);
                    else vpnSwitchSuffix = context.getResources().getString(R.string.punish_white_list_vpn_disconnected_suffix);
                    appViewHolder.blackDesc6.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc6.setText(context.getResources().getString(R.string.punish_white_list_vpn_forbidden_prefix) + vpnSwitchSuffix);
                }
                showSummary = !hadDesc1;
            } else {
                // Easy blocking with the VPN on shows a single fixed line and makes VPN count as
                // disabled for the summary.
                if (VPNGlobalSettingCard.isWhitelistEasyBlocking() && VPNGlobalSettingCard.isVpnSwitchOn()) {
                    // 简易模式且vpn开启
                    vpnEnable = false;
                    appViewHolder.blackDesc6.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc6.setText(context.getResources().getString(R.string.punish_white_list_vpn_easy_mode));
                } else {
                    // Otherwise VPN is disabled unless, with no limit lines shown, the app's own
                    // VPN flags grant a permission. That case gets a "not in effect, check
                    // settings" pair in desc1 and desc2.
                    vpnEnable = false;
                    if (hadDesc1 == false) {
                        showSummary = true;
                        if (appInfoWrap.advancedSetting.effect_in_vpn_follow_forbidden) {
                            appViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                            appViewHolder.blackDesc1.setText(context.getResources().getString(R.string.punish_white_list_vpn_follow_not_effect));
                            appViewHolder.blackDesc2.setVisibility(View.VISIBLE);
                            appViewHolder.blackDesc2.setText(context.getResources().getString(R.string.punish_white_list_vpn_check_settings));
                            vpnEnable = true;
                        } else if ((vpnWhiteMode && !appInfoWrap.advancedSetting.effect_in_vpn_white_list_forbidden_connect) || (!vpnWhiteMode && appInfoWrap.advancedSetting.effect_in_vpn)) {
                            appViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                            appViewHolder.blackDesc1.setText(context.getResources().getString(R.string.punish_white_list_vpn_allowed_not_effect));
                            appViewHolder.blackDesc2.setVisibility(View.VISIBLE);
                            appViewHolder.blackDesc2.setText(context.getResources().getString(R.string.punish_white_list_vpn_check_settings));
                            vpnEnable = true;
                        }
                    }
                }
            }
            // Same three-way logic as the VPN block, for the notification filter, writing its rule
            // into desc7.
            boolean filterNoticeEnable = true;
            // 免打扰设置
            if (FilterNoticeGlobalSettingCard.isCustomWhitelistOn() && appInfoWrap.advancedSetting != null) {
                if (appInfoWrap.advancedSetting.effect_in_filter_notice_follow_forbidden) {
                    // 免打扰跟随限制设置
                    String filterNoticeSuffix = "";
                    if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) filterNoticeSuffix = context.getResources().getString(R.string.punish_white_list_filter_notice_connected_suffix);
                    else filterNoticeSuffix = context.getResources().getString(R.string.punish_white_list_filter_notice_disconnected_suffix);
                    appViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc7.setText(context.getResources().getString(R.string.punish_white_list_filter_notice_follow_usage_limit) + filterNoticeSuffix);
                } else if (filterNoticeWhiteMode ? !appInfoWrap.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect : appInfoWrap.advancedSetting.effect_in_filter_notice) {
                    // 允许免打扰
                    String filterNoticeSuffix = "";
                    if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) filterNoticeSuffix = context.getResources().getString(R.string.punish_white_list_filter_notice_connected_suffix);
                    appViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc7.setText(context.getResources().getString(R.string.punish_white_list_filter_notice_allowed) + filterNoticeSuffix);
                } else {
                    // 未开启切换免打扰权限
                    String filterNoticeSuffix = "";
                    if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) filterNoticeSuffix = context.getResources().getString(R.string.punish_white_list_filter_notice_connected_suffix);
                    else filterNoticeSuffix = context.getResources().getString(R.string.punish_white_list_filter_notice_disconnected_suffix);
                    appViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc7.setText(context.getResources().getString(R.string.punish_white_list_filter_notice_forbidden_prefix) + filterNoticeSuffix);
                }
                // Unlike the VPN block, this only ever turns the summary on, so a summary already
                // requested by the VPN step is kept.
                if (!hadDesc1) {
                    showSummary = true;
                }
            } else if (FilterNoticeGlobalSettingCard.isSimpleWhitelistMode() && FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                // Simple whitelist mode with filtering on shows one fixed line and makes the
                // filter count as disabled.
                filterNoticeEnable = false;
                // 简易模式且免打扰开启
                appViewHolder.blackDesc7.setVisibility(View.VISIBLE);
                appViewHolder.blackDesc7.setText(context.getResources().getString(R.string.punish_white_list_filter_notice_easy_mode));
            } else {
                // 否则查看当前app的免打扰设置
                filterNoticeEnable = false;
                // When no limit lines were shown, the summary is requested whether or not either
                // permission flag matched. The "not in effect" pair uses desc3 and desc4 so it
                // does not overwrite the VPN pair.
                if (hadDesc1 == false) {
                    if (appInfoWrap.advancedSetting.effect_in_filter_notice_follow_forbidden) {
                        appViewHolder.blackDesc3.setVisibility(View.VISIBLE);
                        appViewHolder.blackDesc3.setText(context.getResources().getString(R.string.punish_white_list_filter_notice_follow_not_effect));
                        appViewHolder.blackDesc4.setVisibility(View.VISIBLE);
                        appViewHolder.blackDesc4.setText(context.getResources().getString(R.string.punish_white_list_filter_notice_check_settings));
                        filterNoticeEnable = true;
                    } else if (filterNoticeWhiteMode ? !appInfoWrap.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect : appInfoWrap.advancedSetting.effect_in_filter_notice) {
                        appViewHolder.blackDesc3.setVisibility(View.VISIBLE);
                        appViewHolder.blackDesc3.setText(context.getResources().getString(R.string.punish_white_list_filter_notice_allowed_not_effect));
                        appViewHolder.blackDesc4.setVisibility(View.VISIBLE);
                        appViewHolder.blackDesc4.setText(context.getResources().getString(R.string.punish_white_list_filter_notice_check_settings));
                        filterNoticeEnable = true;
                    }
                    showSummary = true;
                }

            }

            // 显示开启条件
            if (PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_white_list", false) && appInfoWrap.advancedSetting != null && appInfoWrap.advancedSetting.openCondition > 0) {
                // Open conditions appear only when the preference is on and the setting has a
                // positive openCondition; rendering is handed to OpenConditionListSaver.
                appViewHolder.blackDesc8.setVisibility(View.VISIBLE);
                OpenConditionListSaver.rendOpenCondition(appInfoWrap.advancedSetting.openCondition, appViewHolder.blackDesc8);
            } else appViewHolder.blackDesc8.setVisibility(View.GONE);

            // The summary reuses desc1. Example: whiteList false, all limits -1, no manual or easy
            // VPN mode, no custom or simple filter mode, all effect flags false. Then hadDesc1 is
            // false, both enables end false, showSummary is true, and the row reads "no limit".
            if (showSummary) {
                if (vpnEnable == false && filterNoticeEnable == false) {
                    appViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc1.setText(context.getResources().getString(R.string.punish_white_list_no_limit));
                    // The shared model is changed here, so later binds of this app take the first
                    // branch and show "no limit" without reaching this summary.
                    appInfoWrap.advancedSetting.whiteList = true;
                } else {
                    // At least one of VPN or filter access is still granted, so the row is
                    // summarised as forbidden instead.
                    appViewHolder.blackDesc1.setVisibility(View.VISIBLE);
                    appViewHolder.blackDesc1.setText(context.getResources().getString(R.string.punish_white_list_forbidden));
                }
            }

        } else {
            // Unchecked apps show one "not selected" line and hide the rest.
            appViewHolder.blackDesc1.setVisibility(View.VISIBLE);
            appViewHolder.blackDesc1.setText(context.getResources().getString(R.string.punish_white_list_not_selected));
            appViewHolder.blackDesc2.setVisibility(View.GONE);
            appViewHolder.blackDesc3.setVisibility(View.GONE);
            appViewHolder.blackDesc4.setVisibility(View.GONE);
            appViewHolder.blackDesc5.setVisibility(View.GONE);
            appViewHolder.blackDesc6.setVisibility(View.GONE);
            appViewHolder.blackDesc7.setVisibility(View.GONE);
            appViewHolder.blackDesc8.setVisibility(View.GONE);

        }
        // 是否系统应用
        if ((appList.get(position).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            appViewHolder.appNameDescView.setText(R.string.system_app);
        } else {
            appViewHolder.appNameDescView.setText(R.string.user_app);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout root's layout_ attributes are not applied
        // against the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_monitor_black_app_list, null);
        return new PunishWhiteAppListAdapter.AppViewHolder(itemView);
    }

    /**
     * The id equals the adapter position, so it follows the row's place in the list, not the app.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Looks up each child view once per inflated row so binds can reuse the references; blackDesc1
     * to blackDesc8 are the eight description slots filled by onBindViewHolder.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIconView;
        public TextView appNameView;
        public TextView appNameDescView;
        public TextView blackDesc1;
        public TextView blackDesc2;
        public TextView blackDesc3;
        public TextView blackDesc4;
        public TextView blackDesc5;
        public TextView blackDesc6;
        public TextView blackDesc7;
        public TextView blackDesc8;
        public CheckBox selectedCheckBox;
        public View rootView;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            appNameView = itemView.findViewById(R.id.app_name);
            appIconView = itemView.findViewById(R.id.app_icon);
            appNameDescView = itemView.findViewById(R.id.app_name_describe);
            blackDesc1 = itemView.findViewById(R.id.black_desc_1);
            blackDesc2 = itemView.findViewById(R.id.black_desc_2);
            blackDesc3 = itemView.findViewById(R.id.black_desc_3);
            blackDesc4 = itemView.findViewById(R.id.black_desc_4);
            blackDesc5 = itemView.findViewById(R.id.black_desc_5);
            blackDesc6 = itemView.findViewById(R.id.black_desc_6);
            blackDesc7 = itemView.findViewById(R.id.black_desc_7);
            blackDesc8 = itemView.findViewById(R.id.black_desc_8);
            selectedCheckBox = itemView.findViewById(R.id.is_selected);
        }
    }

    /**
     * Each "id" passed here is an adapter position from the last bind, not an app identifier.
     */
    public interface AdapterCallback {
        void onItemClick(int id);
        void onItemCheckedChanged(int id, boolean b);
        void onItemCountChanged(int count);
    }
}
