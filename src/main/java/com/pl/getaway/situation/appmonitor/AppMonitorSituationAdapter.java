/*
 * Lists app-monitor situations in a RecyclerView, either as one card per situation or, when
 * grouped, as one tile per app package. loadSituations or setSituations fills situations, and
 * regroup then builds the package map and order list, or narrows situations to packageFilter.
 * reload asks the monitor service which settings are in effect and stores them in
 * effectingPackages, which both binders read to show the "effecting" indicator. Switch taps go
 * through handleToggleRequest, the close-condition guard and handleToggle, then
 * applySituationState, which saves the change through situationManager and rebinds the lock view.
 * regroup must run again whenever situations, groupByApp or packageFilter changes.
 */
package com.pl.getaway.situation.appmonitor;

import android.content.Context;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListActivity;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.databinding.ItemAppMonitorSituationListNormalBinding;
import com.pl.getaway.databinding.ItemAppMonitorSituationListNormalSortTypeAppBinding;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.situation.BaseSituationAdapter;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.DelaySettingUtil;

import app.core.AppMonitorItem;
import app.core.MonitorManager;
import app.core.ConditionChecker2;
import app.core.SnackbarUtil;
import app.core.CloseCondition;
import app.core.CloseConditionMapper;
import app.core.CollectionUtils;
import app.core.ReserveKeys;
import app.core.PreferenceUtil;
import app.core.AppInfoUtil;
import app.core.DensityUtil;
import com.pl.getaway.util.PunishStateUtil;
import app.core.DateFormatUtil;
import app.core.TagCloseConditionStore;
import app.core.MonitorService;
import app.core.DurationFormatter;
import app.core.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * View types are split in getItemViewType: 100 is the per-package tile (NormalAppViewHolder) and
 * 101 is the per-situation card (NormalViewHolder).
 */
public class AppMonitorSituationAdapter extends BaseSituationAdapter<AppMonitorItem> {

    /**
     * Holds the binding of one situation card. clickView is the whole card, while rootView is only
     * the inner content layout.
     */
    public class NormalViewHolder extends BaseSituationAdapter.NormalViewHolder {

        public ItemAppMonitorSituationListNormalBinding binding;

        public NormalViewHolder(View itemView) {
            super(itemView);
            this.clickView = itemView;
        }

        /**
         * Must be called right after construction, as createNormalViewHolder does, because
         * bindNormalHolder reads binding without a null check.
         */
        public void bind(ItemAppMonitorSituationListNormalBinding binding) {
            rootView = binding.contentLayout;
            this.binding = binding;
        }

        /**
         * Set by handleToggle while the "enable during punishment" confirm dialog is open, and
         * cleared by applyEnable or clearPending. While it is true, a further enable request does
         * not open a second dialog and goes straight on to applySituationState.
         */
        public boolean confirmPending;
    }

    // 当前正在生效的监控设置
    public HashSet<MonitorBlackListSaver.AdvancedBlackSetting> effectingPackages = new HashSet<>();
    /**
     * When non-empty, regroup replaces situations with this package's list. When null or empty, no
     * narrowing is done.
     */
    public String packageFilter;
    /**
     * The list last given to setSituations. When it is null, loadSituations falls back to
     * situationManager.getAll(). It keeps the full list even after regroup has narrowed situations
     * to packageFilter.
     */
    public List<AppMonitorItem> sourceSituations;
    /**
     * Switches getItemViewType to type 100 and makes getSituationCount count packages instead of
     * situations.
     */
    public boolean groupByApp;
    /**
     * Stays null unless the hosting activity implements MonitorService. In that case reload leaves
     * effectingPackages empty.
     */
    public MonitorService monitorService;
    /**
     * Package name to its situations, in the order of the input list. It stays null until regroup
     * runs with grouping or a filter active.
     */
    public Map<String, List<AppMonitorItem>> groupedSituations = null;
    /**
     * Packages in first-seen order, then sorted by MonitorBlackListActivity.compareApps when no
     * filter is set. Position n of a tile is index n here.
     */
    public List<String> groupPackageNames = null;
    /**
     * Pixel width of each app tile, set in the constructor. For example, if getScreenWidth returns
     * 360, dpToPx is applied to 312 and the result is divided by 4f and truncated to int.
     */
    public int itemWidth;

    @Override
    public int getSituationCount() {
        if (groupByApp) {
            return groupPackageNames != null ? groupPackageNames.size() : 0;
        }
        return situations != null ? situations.size() : 0;
    }

    /**
     * Holds the binding of one app tile in grouped mode. Its rootView is the card root itself.
     */
    public class NormalAppViewHolder extends BaseSituationAdapter.NormalViewHolder {
        public ItemAppMonitorSituationListNormalSortTypeAppBinding sortBinding;

        public NormalAppViewHolder(View itemView) {
            super(itemView);
            this.clickView = itemView;
        }

        public void bind(ItemAppMonitorSituationListNormalSortTypeAppBinding binding) {
            rootView = binding.getRoot();
            this.sortBinding = binding;
        }
    }


    public AppMonitorSituationAdapter(BaseSituationSettingCard settingCard, MonitorManager situationManager) {
        super(settingCard, situationManager);
        // The service is only available when the hosting activity implements
        // MonitorService; otherwise it stays null and reload finds nothing in effect.
        if (DensityUtil.getActivity(settingCard) instanceof MonitorService) {
            monitorService = (MonitorService) DensityUtil.getActivity(settingCard);
        }
        // Computed once here, so a later change in screen width is not picked up by this adapter
        // instance.
        itemWidth = (int) (DensityUtil.dpToPx(DensityUtil.getScreenWidth(DensityUtil.getActivity(settingCard)) - 48) / 4f);
    }

    @Override
    public int getItemViewType(int position) {
        int normal = super.getItemViewType(position);
        if (normal == 1) {
            if (groupByApp)
                return 100;
            else
                return 101;
        }
        return normal;
    }

    @Override
    public void loadSituations() {
        situationManager.initHandlers();
        situations = sourceSituations != null ? sourceSituations : situationManager.getAll();
        regroup();
    }

    /**
     * Returns null when index is at or past the end, or when no list is loaded. It reads
     * situations, which may already be the filtered list.
     */
    public AppMonitorItem getSituationAt(int index) {
        if (situations != null && situations.size() > index)
            return situations.get(index);
        else
            return null;
    }


    /**
     * A null argument means "show all": the field is filled from getAll while sourceSituations
     * stays null, so loadSituations keeps doing the same.
     */
    public void setSituations(List<AppMonitorItem> situations) {
        sourceSituations = situations;
        this.situations = situations != null ? situations : situationManager.getAll();
        regroup();
    }

    @Override
    public void bindNormalViewHolder(BaseSituationAdapter.NormalViewHolder holder, int position) {
        if (holder instanceof NormalAppViewHolder)
            bindAppHolder((NormalAppViewHolder) holder, position);
        else
            bindNormalHolder(holder, position);
    }

    /**
     * Only the data is regrouped here. Nothing in this method notifies the RecyclerView, so the
     * caller has to refresh the list.
     */
    public void setGroupByApp(boolean groupByApp) {
        this.groupByApp = groupByApp;
        regroup();
    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 100) {
            ItemAppMonitorSituationListNormalSortTypeAppBinding normalBinding = ItemAppMonitorSituationListNormalSortTypeAppBinding.inflate(LayoutInflater.from(context), parent, false);
            CardView rootView = normalBinding.getRoot();
            NormalAppViewHolder viewHolder = new NormalAppViewHolder(rootView);
            viewHolder.bind(normalBinding);
            return viewHolder;
        }

        ItemAppMonitorSituationListNormalBinding normalBinding = ItemAppMonitorSituationListNormalBinding.inflate(LayoutInflater.from(context), parent, false);
        CardView rootView = normalBinding.getRoot();
        NormalViewHolder viewHolder = new NormalViewHolder(rootView);
        viewHolder.bind(normalBinding);
        return viewHolder;
    }

    /**
     * After the filter is cleared while grouping is off, regroup returns early and situations
     * stays the narrowed list. loadSituations or setSituations must run to widen it again.
     */
    public void setPackageFilter(String packageName) {
        packageFilter = packageName;
        regroup();
    }

    @Override
    public void reload() {
        AppUsageWrapper[] wrappers = new AppUsageWrapper[0];
        try {
            if (monitorService != null && monitorService.getAidl() != null)
                wrappers = monitorService.getAidl().getEffectAppMonitor();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Cleared before refilling so that settings no longer in effect lose their indicator. The
        // base reload then runs with the set already up to date.
        effectingPackages.clear();
        if (wrappers != null) {
            for (AppUsageWrapper wrapper : wrappers) {
                effectingPackages.add(wrapper.setting);
            }
        }
        super.reload();
    }

    /**
     * Binds one package tile: icon, label, number of situations, and an indicator shown when any
     * of the package's situations is on, can act now and has its monitorSetting in
     * effectingPackages.
     */
    public void bindAppHolder(NormalAppViewHolder holder, final int position) {
        // Guards against a position beyond the grouped list, for example while the list is being
        // rebuilt. groupPackageNames must be non-null here, which regroup ensures in grouped mode.
        if (position >= groupPackageNames.size()) {
            return;
        }
        if (AppConfig.showHighlight)
            holder.itemView.findViewById(R.id.item_root).setBackgroundResource(R.color.usage_statistics_blue);

        // Reset on every bind so that a recycled tile always gets itemWidth.
        holder.sortBinding.appContainer.getLayoutParams().width = itemWidth;
        final String packageName = groupPackageNames.get(position);

        String appName = AppInfoUtil.getAppLabel(context, packageName);
        holder.sortBinding.appIcon.setImageDrawable(AppInfoUtil.getAppIcon(context, packageName));
        // A long press only shows the category bubble for category-prefixed package names. It
        // always returns true, so the press is consumed either way.
        holder.sortBinding.appIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (AppCategoryHelper.isCategoryPrefixed(packageName)) {
                    AppCategoryHelper.showCategoryBubble(context, packageName, holder.sortBinding.appIcon, null);
                }
                return true;
            }
        });
        holder.sortBinding.appName.setText(appName);
        // The count is the size of this package's group, for example 3 situations giving the
        // "already set" text with the 3 highlighted in the accent colour by buildNumberSpans.
        holder.sortBinding.situationCount.setText(StringUtil.buildNumberSpans(
                context.getString(R.string.app_monitor_situation_already_set, groupedSituations.get(packageName).size()),
                context.getResources().getColor(R.color.new_ui_accent_color),
                Typeface.DEFAULT));

        // Stops at the first situation that qualifies. show stays false only if none does, and the
        // indicator is then hidden, so a recycled tile never keeps a stale indicator.
        boolean show = false;
        for (AppMonitorItem monitorSituation : groupedSituations.get(packageName)) {
            if (monitorSituation.isIsusing() && monitorSituation.canHandleNow() && effectingPackages.contains(monitorSituation.monitorSetting)) {
                show = true;
                holder.sortBinding.effectingIndicator.setVisibility(View.VISIBLE);
                break;
            }
        }
        if (!show) {
            holder.sortBinding.effectingIndicator.setVisibility(View.GONE);
        }
        // The listener gets the first situation of the package group, and the position captured at
        // bind time.
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, groupedSituations.get(packageName).get(0));
                }
            }
        });
    }

    /**
     * Binds one situation card. The lock switch listener is attached last because
     * bindSituationDetails clears it.
     */
    public void bindNormalHolder(BaseSituationAdapter.NormalViewHolder holder1, final int position) {
        NormalViewHolder holder = (NormalViewHolder) holder1;
        // Guards against a position past situations. This list may be the filtered one set by
        // regroup.
        if (position >= situations.size()) {
            return;
        }
        if (AppConfig.showHighlight)
            holder.itemView.findViewById(R.id.item_root).setBackgroundResource(R.color.usage_statistics_blue);

        final AppMonitorItem situation = situations.get(position);
        final AppMonitorHandlerSaver handlerSaver = (AppMonitorHandlerSaver) situation.getHandlerSaver();

        final ItemAppMonitorSituationListNormalBinding binding = holder.binding;
        // The close-condition key comes from the handler saver id. It is shared by the lock view,
        // the toggle flow, markUsing and the block dialog.
        final String key = getKey(situation);
        // shouldShow is true here, so the lock switch is visible in the list.
        bindSituationDetails(context, situation, binding, true);
        bindLockView(holder, key, situation);

        // Same rule as the grouped tile: on, able to act now, and reported as in effect by the
        // last reload.
        if (situation.isIsusing() && situation.canHandleNow() && effectingPackages.contains(situation.monitorSetting)) {
            binding.effectingIndicator.setVisibility(View.VISIBLE);
        } else {
            binding.effectingIndicator.setVisibility(View.GONE);
        }

        // Reservations are looked up by handler id. An entry that exists but holds null is hidden
        // just like a missing one. The text shows whether the reservation turns the situation on
        // or off, followed by its time and date.
        if (reserveSettings.containsKey(situation.getHandlerSaver().getId())) {
            ReserveSettingSaver reserve = reserveSettings.get(situation.getHandlerSaver().getId());
            if (reserve != null) {
                binding.reserveInfo.setVisibility(View.VISIBLE);
                long atMillis = reserve.getMillis();
                binding.reserveInfo.setText(context.getString(R.string.app_monitor_situation_reserved)
                        + (reserve.getToState() ? context.getString(R.string.app_monitor_situation_turn_on_time) : context.getString(R.string.app_monitor_situation_turn_off_time))
                        + "\n" + DateFormatUtil.formatTime(atMillis) + " " + DateFormatUtil.formatDate(atMillis));
            } else {
                binding.reserveInfo.setVisibility(View.GONE);
            }
        } else {
            binding.reserveInfo.setVisibility(View.GONE);
        }
        // The click handler captures both this position and this situation, so rebinding is needed
        // after the list changes.
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, situation);
                }
            }
        });
        // Must come after bindSituationDetails, which sets the listener to null before the silent
        // setChecked call. Otherwise the card would lose its toggle handling.
        binding.lockSwitch.setOnToggleRequestListener(requestedState ->
                handleToggleRequest(key, binding, holder, situation, position, requestedState));
    }

    /**
     * Static, so it needs only a context and a binding, and shouldShow decides whether the lock
     * switch is visible. A situation without an advanced setting is shown with a default
     * AdvancedBlackSetting.
     */
    public static void bindSituationDetails(Context context, AppMonitorItem situation,
                                            ItemAppMonitorSituationListNormalBinding binding, boolean shouldShow) {
        String time = situation.getStart() + "-" + situation.getEnd();
        binding.weekdays.setText(situation.getWeekdayDescribe());
        MonitorBlackListSaver.AdvancedBlackSetting setting = situation.getAdvancedSetting();
        if (setting == null)
            setting = new MonitorBlackListSaver.AdvancedBlackSetting();
        String appName = AppInfoUtil.getAppLabel(context, setting.packageName);
        binding.appIcon.setImageDrawable(AppInfoUtil.getAppIcon(context, setting.packageName));
        binding.appName.setText(appName);
        binding.timeRange.setText(time);
        // A final copy is needed because setting is reassigned above and the lambda needs an
        // effectively final variable.
        MonitorBlackListSaver.AdvancedBlackSetting finalSetting = setting;
        binding.iconContainer.setOnLongClickListener(v -> handleIconLongClick(finalSetting, context, binding, v));

        // Records whether any usage-type label is shown. The network and notification blocks use
        // it to decide whether their fallback branches may show a label.
        boolean hasUsageLimit = false;
        // Precedence is forbiden, then whiteList, then whiteListRecoverTime, then the usage
        // limits. Only the first matching case sets its labels and hides the rest.
        if (setting.forbiden) {
            binding.forbiddenLabel.setVisibility(View.VISIBLE);
            binding.continuousUsage.setVisibility(View.GONE);
            binding.periodUsage.setVisibility(View.GONE);
            binding.allDayUsage.setVisibility(View.GONE);
            binding.whiteListLabel.setVisibility(View.GONE);
            binding.noCostTimeLabel.setVisibility(View.GONE);
            hasUsageLimit = true;
        } else if (setting.whiteList) {
            binding.forbiddenLabel.setVisibility(View.GONE);
            binding.continuousUsage.setVisibility(View.GONE);
            binding.periodUsage.setVisibility(View.GONE);
            binding.allDayUsage.setVisibility(View.GONE);
            binding.whiteListLabel.setVisibility(View.VISIBLE);
            binding.whiteListLabel.setText(R.string.appmonitor_situation_white_no_supervise_no_effect);
            binding.noCostTimeLabel.setVisibility(View.GONE);
            hasUsageLimit = true;
        } else if (setting.whiteListRecoverTime) {
            binding.forbiddenLabel.setVisibility(View.GONE);
            binding.continuousUsage.setVisibility(View.GONE);
            binding.periodUsage.setVisibility(View.GONE);
            binding.allDayUsage.setVisibility(View.GONE);
            binding.whiteListLabel.setVisibility(View.VISIBLE);
            binding.whiteListLabel.setText(R.string.appmonitor_situation_white_no_supervise_restore_time);
            binding.noCostTimeLabel.setVisibility(View.GONE);
            hasUsageLimit = true;
        } else {
            binding.forbiddenLabel.setVisibility(View.GONE);
            binding.whiteListLabel.setVisibility(View.GONE);
            // The continuous-use label needs a positive secondsInARow and shows the rest time
            // alongside it. Zero or less hides it.
            if (setting.secondsInARow > 0) {
                binding.continuousUsage.setVisibility(View.VISIBLE);
                binding.continuousUsage.setText(context.getString(R.string.app_monitor_situation_use_every,
                        DurationFormatter.formatSeconds(setting.secondsInARow),
                        DurationFormatter.formatSeconds(setting.secondsRestInARow)));
                hasUsageLimit = true;
            } else
                binding.continuousUsage.setVisibility(View.GONE);

            // The label is hidden only when minutes are at most 0 and start times are negative, so
            // 0 start times still shows it. For example, 30 minutes and 5 starts gives the label,
            // formatMinutes(30), "/", then 5 and the times text. 0 minutes and 3 starts gives the
            // label, then 3 and the times text, with no slash.
            if (setting.thisMonitorUsageMin <= 0 && setting.thisMonitorStartTimes < 0) {
                binding.periodUsage.setVisibility(View.GONE);
            } else {
                binding.periodUsage.setVisibility(View.VISIBLE);
                boolean hasStart = false;
                String durationStart = context.getString(R.string.app_monitor_situation_time_period_cumulative_usage);
                if (setting.thisMonitorUsageMin > 0) {
                    durationStart += DurationFormatter.formatMinutes(setting.thisMonitorUsageMin);
                    hasStart = true;
                }
                if (setting.thisMonitorStartTimes >= 0)
                    durationStart += hasStart ? "/" : "";
                durationStart += setting.thisMonitorStartTimes >= 0 ? setting.thisMonitorStartTimes + context.getString(R.string.app_monitor_situation_times) : "";
                binding.periodUsage.setText(durationStart);
                hasUsageLimit = true;
            }

            // The all-day label follows the same rule as the period label, using allDayUsageMin
            // and todayStartTimes.
            if (setting.allDayUsageMin <= 0 && setting.todayStartTimes < 0) {
                binding.allDayUsage.setVisibility(View.GONE);
            } else {
                binding.allDayUsage.setVisibility(View.VISIBLE);
                boolean hasAllStart = false;
                String todayStart = context.getString(R.string.app_monitor_situation_all_day_usage_min);
                if (setting.allDayUsageMin > 0) {
                    todayStart += DurationFormatter.formatMinutes(setting.allDayUsageMin);
                    hasAllStart = true;
                }
                if (setting.todayStartTimes >= 0)
                    todayStart += hasAllStart ? "/" : "";
                todayStart += setting.todayStartTimes >= 0 ? setting.todayStartTimes + context.getString(R.string.app_monitor_situation_times) : "";
                binding.allDayUsage.setText(todayStart);
                hasUsageLimit = true;
            }

            // Counts as a usage-type label for hasUsageLimit even though it shows no limit values.
            if (setting.doNotCostMonitorTime) {
                binding.noCostTimeLabel.setVisibility(View.VISIBLE);
                hasUsageLimit = true;
            } else {
                binding.noCostTimeLabel.setVisibility(View.GONE);
            }
        }

        // The preference defaults to true, so the open condition is shown whenever openCondition
        // is positive unless that preference was turned off.
        if (PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_app_monitor", true)
                && setting.openCondition > 0) {
            binding.openCondition.setVisibility(View.VISIBLE);
            OpenConditionListSaver.rendOpenCondition(setting.openCondition, binding.openCondition);
        } else {
            binding.openCondition.setVisibility(View.GONE);
        }

        // VPN限制状态：根据global开关状态显示标签
        if (VPNGlobalSettingCard.isManualMonitorBlocking()) {
            binding.networkStatus.setVisibility(View.VISIBLE);
            if (setting.effect_in_vpn) {
                String suffix = VPNGlobalSettingCard.isVpnSwitchOn() ? "" : context.getString(R.string.app_monitor_network_not_enabled);
                binding.networkStatus.setText(String.format(context.getString(R.string.app_monitor_forbidden_network_suffix), suffix));
            } else if (setting.effect_in_vpn_follow_forbidden) {
                String suffix = VPNGlobalSettingCard.isVpnSwitchOn() ? "" : context.getString(R.string.app_monitor_network_not_enabled);
                binding.networkStatus.setText(String.format(context.getString(R.string.app_monitor_network_follow_usage_limit_suffix), suffix));
            } else {
                binding.networkStatus.setText(R.string.appmonitor_setting_allow_network);
            }
        } else if (VPNGlobalSettingCard.isMonitorEasyBlocking()) {
            if (setting.effect_in_vpn) {
                String suffix;
                if (VPNGlobalSettingCard.isVpnSwitchOn()) {
                    suffix = context.getString(R.string.app_monitor_situation_adapter_limit_simple_mode);
                } else {
                    suffix = context.getString(R.string.app_monitor_network_not_enabled);
                }
                binding.networkStatus.setVisibility(View.VISIBLE);
                binding.networkStatus.setText(String.format(context.getString(R.string.app_monitor_forbidden_network_suffix), suffix));
            } else if (setting.effect_in_vpn_follow_forbidden) {
                String suffix = VPNGlobalSettingCard.isVpnSwitchOn() ? "" : context.getString(R.string.app_monitor_network_not_enabled);
                binding.networkStatus.setVisibility(View.VISIBLE);
                binding.networkStatus.setText(String.format(context.getString(R.string.app_monitor_network_follow_usage_limit_suffix), suffix));
            } else {
                String suffix;
                if (VPNGlobalSettingCard.isVpnSwitchOn()) {
                    suffix = context.getString(R.string.app_monitor_easy_mode_network_follow_usage_limit);
                } else {
                    suffix = context.getString(R.string.app_monitor_network_not_enabled);
                }
                binding.networkStatus.setVisibility(View.VISIBLE);
                binding.networkStatus.setText(String.format(context.getString(R.string.app_monitor_forbidden_network_suffix), suffix));
            }
        } else if (!hasUsageLimit && setting.effect_in_vpn) {
            binding.networkStatus.setVisibility(View.VISIBLE);
            String suffix = VPNGlobalSettingCard.isVpnSwitchOn() ? "" : context.getString(R.string.app_monitor_network_not_enabled);
            binding.networkStatus.setText(String.format(context.getString(R.string.app_monitor_forbidden_network_suffix), suffix));
        } else if (!hasUsageLimit && setting.effect_in_vpn_follow_forbidden) {
            String suffix = VPNGlobalSettingCard.isVpnSwitchOn() ? "" : context.getString(R.string.app_monitor_network_not_enabled);
            binding.networkStatus.setVisibility(View.VISIBLE);
            binding.networkStatus.setText(String.format(context.getString(R.string.app_monitor_network_follow_usage_limit_suffix), suffix));
        } else {
            binding.networkStatus.setVisibility(View.GONE);
        }

        // 通知状态：根据global开关状态显示标签
        if (FilterNoticeGlobalSettingCard.isCustomAppMonitorOn()) {
            binding.notificationStatus.setVisibility(View.VISIBLE);
            if (setting.effect_in_filter_notice) {
                String suffix = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? "" : context.getString(R.string.app_monitor_notification_not_enabled);
                binding.notificationStatus.setText(String.format(context.getString(R.string.app_monitor_forbidden_notification_suffix), suffix));
            } else if (setting.effect_in_filter_notice_follow_forbidden) {
                String suffix = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? "" : context.getString(R.string.app_monitor_notification_not_enabled);
                binding.notificationStatus.setText(String.format(context.getString(R.string.app_monitor_notification_follow_usage_limit_suffix), suffix));
            } else {
                binding.notificationStatus.setText(R.string.appmonitor_setting_allow_notification);
            }
        } else if (FilterNoticeGlobalSettingCard.isSimpleMode()) {
            if (setting.effect_in_filter_notice) {
                String suffix;
                if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                    suffix = context.getString(R.string.app_monitor_situation_adapter_notification_limit_simple_mode);
                } else {
                    suffix = context.getString(R.string.app_monitor_notification_not_enabled);
                }
                binding.notificationStatus.setVisibility(View.VISIBLE);
                binding.notificationStatus.setText(String.format(context.getString(R.string.app_monitor_forbidden_notification_suffix), suffix));
            } else if (setting.effect_in_filter_notice_follow_forbidden) {
                String suffix = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? "" : context.getString(R.string.app_monitor_notification_not_enabled);
                binding.notificationStatus.setVisibility(View.VISIBLE);
                binding.notificationStatus.setText(String.format(context.getString(R.string.app_monitor_notification_follow_usage_limit_suffix), suffix));
            } else {
                String suffix;
                if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                    suffix = context.getString(R.string.app_monitor_easy_mode_notification_follow_usage_limit);
                } else {
                    suffix = context.getString(R.string.app_monitor_notification_not_enabled);
                }
                binding.notificationStatus.setVisibility(View.VISIBLE);
                binding.notificationStatus.setText(String.format(context.getString(R.string.app_monitor_forbidden_notification_suffix), suffix));
            }
        } else if (!hasUsageLimit && setting.effect_in_filter_notice) {
            binding.notificationStatus.setVisibility(View.VISIBLE);
            String suffix = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? "" : context.getString(R.string.app_monitor_notification_not_enabled);
            binding.notificationStatus.setText(String.format(context.getString(R.string.app_monitor_forbidden_notification_suffix), suffix));
        } else if (!hasUsageLimit && setting.effect_in_filter_notice_follow_forbidden) {
            String suffix = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? "" : context.getString(R.string.app_monitor_notification_not_enabled);
            binding.notificationStatus.setVisibility(View.VISIBLE);
            binding.notificationStatus.setText(String.format(context.getString(R.string.app_monitor_notification_follow_usage_limit_suffix), suffix));
        } else {
            binding.notificationStatus.setVisibility(View.GONE);
        }

        // 先清除旧的 listener，避免 setChecked 触发旧位置的回调
        binding.lockSwitch.setOnToggleRequestListener(null);
        // Shows isIsusing without firing a callback, since the listener was just removed.
        // bindNormalHolder attaches a fresh listener afterwards.
        binding.lockSwitch.setCheckedSilently(situation.isIsusing(), true);
        if (shouldShow) {
            binding.lockSwitch.setVisibility(View.VISIBLE);
        } else {
            binding.lockSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the card icon's long press. It only acts for category-prefixed names and always
     * consumes the event.
     */
    public static boolean handleIconLongClick(MonitorBlackListSaver.AdvancedBlackSetting setting, Context context, ItemAppMonitorSituationListNormalBinding binding, View v) {
        String packageName = setting.packageName;
        if (AppCategoryHelper.isCategoryPrefixed(packageName)) {
            AppCategoryHelper.showCategoryBubble(context, packageName, binding.appIcon, null);
        }
        return true;
    }

    /**
     * Unset is checked before locked, so an unset condition is always reported as unset. Anything
     * neither unset nor locked is reported as unlocked.
     */
    public final String getLockSummary(CloseCondition state) {
        if (state.isUnset())
            return context.getString(R.string.close_condition_summary_unset);
        if (state.isLocked())
            return context.getString(R.string.close_condition_summary_locked);
        return context.getString(R.string.close_condition_summary_unlocked);
    }

    /**
     * A missing saver or id falls back to id 0, so all such items map to the same key.
     */
    public final String getKey(AppMonitorItem situation) {
        AppMonitorHandlerSaver handlerSaver = (AppMonitorHandlerSaver) situation.getHandlerSaver();
        long id = handlerSaver != null && handlerSaver.getId() != null ? handlerSaver.getId() : 0;
        return ReserveKeys.appMonitorSwitchKey(id);
    }

    /**
     * Does nothing without grouping or a filter, or when the list is empty, so the old map and
     * order list stay as they were. For example, situations A(x), B(y), C(x) give the names [x, y]
     * and the groups x→[A, C], y→[B].
     */
    public final void regroup() {
        if (!groupByApp && TextUtils.isEmpty(packageFilter))
            return;
        if (CollectionUtils.isEmpty(situations))
            return;
        groupPackageNames = new ArrayList<>();
        groupedSituations = new HashMap<>();
        for (AppMonitorItem canBlockSituation : situations) {
            String packageName = canBlockSituation.getAdvancedSetting().packageName;
            if (groupedSituations.containsKey(packageName)) {
                groupedSituations.get(packageName).add(canBlockSituation);
            } else {
                List<AppMonitorItem> situationList = new ArrayList<>();
                situationList.add(canBlockSituation);
                groupedSituations.put(packageName, situationList);
                groupPackageNames.add(packageName);
            }
        }
        // Sorting applies only when there is no filter. Any exception from the comparator is
        // caught and the first-seen order is kept. With a filter, situations becomes that
        // package's list, which is null if no situation has the package, so getSituationCount then
        // reports 0 in ungrouped mode.
        if (TextUtils.isEmpty(packageFilter)) {
            try {
                Collections.sort(groupPackageNames, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return MonitorBlackListActivity.compareApps(0, o1, o2);
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            situations = groupedSituations.get(packageFilter);
        }
    }

    /**
     * Runs after verification passes. It sets the switch state to 1 and opens the settings screen
     * with the same state for this key.
     */
    private void openVerifiedSettings(NormalViewHolder holder, String key) {
        holder.binding.lockSwitch.setState(1);
        CloseConditionSettingActivity.startWithState(context, key, 1);
    }

    /**
     * A locked switch or a reserved situation requires verification through the guard before
     * settings open. Otherwise the lock setup screen opens directly, given the reserved flag and
     * its negation.
     */
    private void onLockClick(AppMonitorItem situation, NormalViewHolder holder, String key, View view) {
        boolean enabled = isReserved(situation);
        if (holder.binding.lockSwitch.isLocked() || enabled) {
            CloseConditionGuard.checkCloseConditionBeforeRun((AppCompatActivity) context,
                    key,
                    CloseConditionVerifyDialog.verifier(),
                    () -> {
                        openVerifiedSettings(holder, key);
                    });
        } else {
            CloseConditionSettingActivity.startForLock(context, key, enabled, !enabled);
        }
    }

    /**
     * Here position carries the relation mode passed in by handleToggleRequest, and pos is the
     * list index. When disabling in mode 0, a failed delay check simply stops. In mode 2, a failed
     * check shows the block dialog and stops.
     */
    private void handleToggle(boolean enabled, int position, ItemAppMonitorSituationListNormalBinding binding,
                              String key, NormalViewHolder holder, AppMonitorItem situation, int pos) {
        if (!enabled) {
            if (position == 0) {
                if (!DelaySettingUtil.checkModifyWithOptions(binding.lockSwitch, () -> keyForLock(key)))
                    return;
            } else if (position == 2 && !DelaySettingUtil.checkModifyWithOptions(null, () -> keyForBlock(key))) {
                showBlockDialog(key);
                return;
            }
        }
        // During punishment, a blocked modification shows a snackbar, turning off is refused, and
        // turning on first asks for confirmation, with confirmPending set so the dialog is not
        // stacked.
        if (PunishStateUtil.isPunishing(key)) {
            if (PunishStateUtil.isPunishModifyBlocked(key)) {
                SnackbarUtil.show(binding.lockSwitch, R.string.detail_set_edit_in_punish_not_allow_modify);
                return;
            }
            if (!enabled) {
                SnackbarUtil.show(binding.lockSwitch, R.string.detail_set_set_in_punish_can_not_modify);
                return;
            }
            if (!holder.confirmPending && enabled) {
                holder.confirmPending = true;
                showConfirmDialog(() -> applyEnable(holder, situation, pos, key), () -> clearPending(holder));
                return;
            }
        }
        // Reached when not punishing, or on a repeated enable while a confirmation is pending.
        applySituationState(holder, situation, pos, key, enabled);
    }

    /**
     * Called from the confirm dialog's positive button. It applies the enable, then clears the
     * pending flag.
     */
    private void applyEnable(NormalViewHolder holder, AppMonitorItem situation, int pos, String key) {
        applySituationState(holder, situation, pos, key, true);
        holder.confirmPending = false;
    }

    /**
     * Called when the confirm dialog is dismissed without confirming, so the next enable request
     * asks again.
     */
    public static void clearPending(NormalViewHolder holder) {
        holder.confirmPending = false;
    }

    /**
     * Stops for an out-of-range index, for no actual change, or when the listener returns true to
     * take over the change. Otherwise it stores the new state, updates the switch silently, saves
     * it, and on enabling also marks the key in use and refreshes the card.
     */
    public final void applySituationState(NormalViewHolder holder, AppMonitorItem situation, int pos, String key, boolean checked) {
        if (pos >= situations.size())
            return;
        if (situation.isIsusing() == checked)
            return;
        if (listener != null && listener.onItemCheckChanged(situation, pos, holder.binding.lockSwitch, checked))
            return;
        situation.setIsUsing(checked);
        holder.binding.lockSwitch.setCheckedSilently(checked, true);
        situationManager.saveHandler(situation);
        if (checked) {
            markUsing(key);
            settingCard.refresh();
        }
        bindLockView(holder, key, situation);
    }

    /**
     * Rebinds the key, the current state and the lock click listener, so the listener always
     * captures the situation now bound to this holder.
     */
    public final void bindLockView(NormalViewHolder holder, String key, AppMonitorItem situation) {
        holder.binding.lockSwitch.setCloseConditionTargetKey(key);
        holder.binding.lockSwitch.setState(CloseConditionMapper.getState(key));
        holder.binding.lockSwitch.setOnLockClickListener(view -> {
            onLockClick(situation, holder, key, view);
        });
    }

    /**
     * Runs a switch request through the close-condition guard. Turning a situation off, a lock
     * mode of 0 (always 0 when ConditionChecker2.isEnabled() is false), or an unset state skips
     * verification and goes straight to handleToggle. Otherwise the guard runs the toggle, and its
     * fallback opens the settings screen for this key.
     */
    private void handleToggleRequest(String key, ItemAppMonitorSituationListNormalBinding binding,
                                     NormalViewHolder holder, AppMonitorItem situation,
                                     int position, boolean requestedState) {
        int requiredPriority = ConditionChecker2.isEnabled() ? TagCloseConditionStore.getRelationMode(key) : 0;
        CloseCondition state = CloseConditionMapper.getCloseCondition(key);
        // The relation mode goes into handleToggle's position parameter and the list position into
        // pos.
        Runnable action = () -> handleToggle(requestedState, requiredPriority, binding,
                key, holder, situation, position);
        if (!requestedState || requiredPriority == 0 || state.isUnset()) {
            action.run();
            return;
        }
        CloseConditionGuard.showPunishContinueDialog((AppCompatActivity) context,
                action::run,
                () -> openSettings(key, situation));
    }

    /**
     * Opens the close-condition settings for this key, passing whether the situation has a
     * reservation.
     */
    private void openSettings(String key, AppMonitorItem situation) {
        boolean enabled = isReserved(situation);
        CloseConditionSettingActivity.startForKey(context, key, enabled);
    }

    /**
     * Unset and locked conditions are left alone. Any other condition is saved as a copy with
     * state 2.
     */
    public final void markUsing(String key) {
        CloseCondition state = CloseConditionMapper.getCloseCondition(key);
        if (state.isUnset() || state.isLocked())
            return;
        TagCloseConditionStore.saveSettings(key, state.withState(2));
    }

    /**
     * b runs on the positive button. The confirmed flag makes sure c runs only when the dialog is
     * dismissed without a positive press.
     */
    public final void showConfirmDialog(Runnable b, Runnable c) {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            private boolean confirmed = false;

            @Override
            public String getTitle() {
                return context.getString(R.string.base_situation_setting_card_enable_this_task);
            }

            @Override
            public String getMessage() {
                return context.getString(R.string.base_situation_setting_card_in_lock_mode_warning);
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public void onPositive() {
                confirmed = true;
                b.run();
            }

            @Override
            public void onDismiss() {
                if (!confirmed)
                    c.run();
            }
        });
    }

    /**
     * The message combines the block text with the current lock summary from getLockSummary. The
     * dialog offers only an acknowledge button.
     */
    public final void showBlockDialog(String key) {
        CloseCondition state = CloseConditionMapper.getCloseCondition(key);
        String message = context.getString(R.string.close_condition_enter_setting_block_msg)
                + "\n\n"
                + context.getString(R.string.close_condition_current_setting, getLockSummary(state));
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return context.getString(R.string.close_condition_enter_setting_block_title);
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.close_condition_enter_setting_ack);
            }
        });
    }

    /**
     * Both helpers return the key unchanged. They are passed as suppliers to
     * DelaySettingUtil.checkModifyWithOptions.
     */
    public static String keyForLock(String key) {
        return key;
    }

    public static String keyForBlock(String key) {
        return key;
    }
}
