/*
 * Drives a RecyclerView list of app-monitor rules, shown either one card per rule or one card per
 * app package when grouping is on. loadData, setSourceItems, setFilterPackage and
 * setGroupByPackage set the list, and each then calls regroupItems, which builds packageNames and
 * itemsByPackage. getDataCount, getItemViewType and createCardViewHolder choose between package
 * cards and rule cards, and bindCard sends each position to the matching bind method. A switch
 * request on a rule card passes through onToggleRequest, the close-condition and punishment checks
 * in applyToggle and any confirmation dialog before setUsing saves the item. refreshAndDisable
 * asks the bound service which monitors are in effect and stores them in effectPackages, which the
 * running indicators read.
 */
package app.core;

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

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListActivity;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * items holds every rule, or only one package's rules once a filter has been applied by
 * regroupItems; the grouping fields are derived from items and must be rebuilt whenever items
 * changes.
 */
public class AppMonitorAdapter extends SituationCardAdapter<AppMonitorItem> {
    /**
     * When groupByPackage is set, the size of this list is the card count. regroupItems fills it
     * in first-seen order and then sorts it unless a package filter is active. It stays null until
     * a regroup gets past its early return.
     */
    public List<String> packageNames = null; // 这里记录有多少组
    /**
     * Maps each package name to its rules in the order they appear in items. bindGroup reads a
     * group's size for the count text and uses its first rule as the click target.
     */
    public Map<String, List<AppMonitorItem>> itemsByPackage = null; // 这里记录分组信息
    /**
     * Holds the settings of the monitors the service reports as in effect. refreshAndDisable
     * clears and refills it, and both bind methods show a running mark only for in-use rules whose
     * monitorSetting is in this set.
     */
    public HashSet<MonitorBlackListSaver.AdvancedBlackSetting> effectPackages = new HashSet<>();

    /**
     * Set only when the hosting activity implements MonitorService, otherwise null, in which case
     * refreshAndDisable leaves effectPackages empty.
     */
    public MonitorService monitorService;
    /**
     * Pixel width of one package card, a quarter of the usable screen width, computed once in the
     * constructor.
     */
    public int itemWidth = 0;
    /**
     * When null, the adapter lists every handler from handlerProvider; otherwise this list is
     * shown as given.
     */
    public List<AppMonitorItem> sourceItems;
    public boolean groupByPackage;
    public String filterPackage;

    /**
     * Puts the card's switch into state 1 before opening the close-condition settings in that same
     * state, so the card matches the state the settings screen opens with.
     */
    private void openCloseConditionSetting(SituationHolder holder, String targetKey) {
        holder.situationBinding.situationCheck.setState(1);
        CloseConditionSettingActivity.openWithState(context, targetKey, 1);
    }

    /**
     * A locked switch or a reserved rule must first pass the close-condition check, and only its
     * success callback opens the settings.
     */
    private void onLockClick(AppMonitorItem appMonitorItem, SituationHolder holder, String targetKey, View view) {
        boolean using = isReserved(appMonitorItem);
        // In the else branch using is false, so openForToggle always receives false and then true
        // there.
        if (holder.situationBinding.situationCheck.isLocked() || using) {
            CloseConditionGuard.checkCloseConditionBeforeRun((AppCompatActivity) context, targetKey, CloseConditionVerifyDialog.verifier(), () -> openCloseConditionSetting(holder, targetKey));
        } else {
            CloseConditionSettingActivity.openForToggle(context, targetKey, using, !using);
        }
    }

    /**
     * Runs on the accept path of the enable confirmation. It enables the rule and clears expanded,
     * so a later enable request shows the dialog again.
     */
    private void enableAfterConfirm(SituationHolder holder, AppMonitorItem item, int position, String targetKey) {
        setUsing(holder, item, position, targetKey, true);
        holder.expanded = false;
    }

    /**
     * Derives itemWidth from the screen width minus 48dp of margins, split over four columns.
     * Example: on a 360dp screen, 360 - 24 - 24 = 312dp is converted to pixels and divided by 4,
     * giving 78dp worth of pixels per package card.
     */
    public AppMonitorAdapter(final BaseSituationSettingCard situationSettingCard, final MonitorManager monitorManager) {
        super(situationSettingCard, monitorManager);

        Object activity = DensityUtil.findActivity(situationSettingCard);
        monitorService = activity instanceof MonitorService ? (MonitorService) activity : null;
        float padding = DensityUtil.dp2px(DensityUtil.getScreenWidthDp(DensityUtil.findActivity(situationSettingCard)) - 12 * 2 - 12 * 2);
        itemWidth = (int) (padding / 4f);
    }


    /**
     * Applies a switch change after the checks that can stop it. For turning off, close-condition
     * state 0 asks DelaySettingUtil with the switch as anchor, and state 2 asks with no anchor and
     * explains a refusal through showEnterSettingBlockDialog. Any other state skips this check,
     * and turning on never goes through it.
     */
    private void applyToggle(boolean newValue, int closeConditionState,
                             AppMonitorSituationItemBinding situationBinding,
                             String targetKey, SituationHolder holder, AppMonitorItem item,
                             int dataIndex) {
        if (!newValue) {
            if (closeConditionState == 0) {
                if (!DelaySettingUtil.checkModifyWithOptions(situationBinding.situationCheck, () -> targetKey)) {
                    return;
                }
            } else if (closeConditionState == 2) {
                if (!DelaySettingUtil.checkModifyWithOptions(null, () -> targetKey)) {
                    showEnterSettingBlockDialog(targetKey);
                    return;
                }
            }
        }
        // For a tag under punishment, a disabled tag cannot be changed at all, and turning off is
        // refused with a message. Turning on asks for confirmation first: expanded marks the
        // pending dialog, and while it is set another enable request falls through to setUsing
        // directly.
        if ((AlarmHelper.isTagBlocked(targetKey))) {
            if (AlarmHelper.isTagDisabled(targetKey)) {
                SnackbarUtil.show(situationBinding.situationCheck, R.string.detail_set_edit_in_punish_not_allow_modify);
                return;
            } else if (!newValue) {
                SnackbarUtil.show(situationBinding.situationCheck, R.string.detail_set_set_in_punish_can_not_modify);
                return;
            } else if (!holder.expanded && newValue) {
                holder.expanded = true;
                showEnableConfirmDialog(() -> enableAfterConfirm(holder, item, dataIndex, targetKey),
                        () -> holder.expanded = false);
                return;
            }
        }
        // 设置状态
        setUsing(holder, item, dataIndex, targetKey, newValue);
    }

    /**
     * Used when the user declines to continue in onToggleRequest; opens the close-condition
     * settings with the rule's reserved flag.
     */
    private void openCloseConditionBlock(String targetKey, AppMonitorItem item) {
        CloseConditionSettingActivity.open(context, targetKey, isReserved(item));
    }

    private void onToggleRequest(String targetKey, AppMonitorSituationItemBinding situationBinding,
                                 SituationHolder holder, AppMonitorItem item, int dataIndex, boolean newValue) {
        // Relation mode is read only when close conditions are enabled globally. Otherwise it
        // counts as 0, which in applyToggle means only the plain delay check on turning off.
        int closeConditionState = GuideUtil2.isCloseConditionEnabled() ? TagCloseConditionStore.getRelationMode(targetKey) : 0;
        SituationStatus closeCondition = TagCloseConditionStore.loadSettings(targetKey);

        // Wrapped in a Runnable so the same checks run either at once or from the continue
        // dialog's accept callback.
        Runnable checkRunnable = () -> applyToggle(newValue, closeConditionState, situationBinding, targetKey, holder, item, dataIndex);
        // Only switching on, with a close condition state set and a config already present, goes
        // through the continue dialog. Declining there opens the close condition settings instead
        // of applying the toggle.
        if (newValue && closeConditionState != 0 && !closeCondition.isStateIdle()) {
            // 如果新上锁开关
            CloseConditionGuard.showPunishContinueDialog((AppCompatActivity) context, checkRunnable::run, () -> openCloseConditionBlock(targetKey, item));
        } else {
            checkRunnable.run();
        }
    }

    /**
     * Shows the category bubble only for category-prefixed package names. It returns true in every
     * case, so the long press is consumed.
     */
    public static boolean onSituationLongClick(MonitorBlackListSaver.AdvancedBlackSetting situation, Context context, AppMonitorSituationItemBinding situationBinding, View v) {
        String lastAppPackage = situation.packageName;
        if (AppCategoryHelper.isCategoryPrefixed(lastAppPackage)) {
            AppCategoryHelper.showCategoryBubble(context, lastAppPackage, situationBinding.appIcon, null);
        }
        return true;
    }

    /**
     * Fills a rule card from the item without touching adapter state, so callers can also use it
     * with isShowCheckBox false. The setting flag records whether any usage-rule line became
     * visible. When neither global mode is on, the network and notification lines are shown only
     * if setting stayed false.
     */
    public static void bindSituation(final Context context, final AppMonitorItem item, final AppMonitorSituationItemBinding situationBinding, boolean isShowCheckBox) {
        boolean setting = false;
        String startTime = item.getStart();
        String endTime = item.getEnd();
        final String time = startTime + "-" + endTime;
        situationBinding.situationInfoWeek.setText(item.getWeekdayDescribe());
        MonitorBlackListSaver.AdvancedBlackSetting lastClickSetting = item.getAdvancedSetting();
        // A missing advanced setting is replaced by a default instance, so every field read below
        // has a value.
        lastClickSetting = lastClickSetting == null ? new MonitorBlackListSaver.AdvancedBlackSetting() : lastClickSetting;
        String appName = AppInfoUtil.getAppLabel(context, lastClickSetting.packageName);
        situationBinding.appIcon.setImageDrawable(AppInfoUtil.getAppIcon(context, lastClickSetting.packageName));
        situationBinding.situationInfoName.setText(appName);
        situationBinding.situationInfoTime.setText(time);
        // A tap on the app area is forwarded to the card root, so it reaches the same click
        // handler as the rest of the card.
        situationBinding.appInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                situationBinding.getRoot().performClick();
            }
        });
        MonitorBlackListSaver.AdvancedBlackSetting finalLastClickSetting1 = lastClickSetting;
        situationBinding.appInfoLayout.setOnLongClickListener(v -> onSituationLongClick(finalLastClickSetting1, context, situationBinding, v));
        // Forbidden, whitelist and whitelist-with-restore-time are exclusive, and each hides all
        // limit lines. Only the final branch checks the individual limits, where a negative value
        // means that limit is not set.
        if (lastClickSetting.forbiden) {
            setting = true;
            situationBinding.situationForbidden.setVisibility(View.VISIBLE);
            situationBinding.situationInterval.setVisibility(View.GONE);
            situationBinding.situationTotalInterval.setVisibility(View.GONE);
            situationBinding.situationAllDayInterval.setVisibility(View.GONE);
            situationBinding.situationWhite.setVisibility(View.GONE);
            situationBinding.situationDoNotCostJob.setVisibility(View.GONE);
        } else if (lastClickSetting.whiteList) {
            setting = true;
            situationBinding.situationForbidden.setVisibility(View.GONE);
            situationBinding.situationInterval.setVisibility(View.GONE);
            situationBinding.situationTotalInterval.setVisibility(View.GONE);
            situationBinding.situationAllDayInterval.setVisibility(View.GONE);
            situationBinding.situationWhite.setVisibility(View.VISIBLE);
            situationBinding.situationWhite.setText(R.string.appmonitor_situation_white_no_supervise_no_effect);
            situationBinding.situationDoNotCostJob.setVisibility(View.GONE);
        } else if (lastClickSetting.whiteListRecoverTime) {
            setting = true;
            situationBinding.situationForbidden.setVisibility(View.GONE);
            situationBinding.situationInterval.setVisibility(View.GONE);
            situationBinding.situationTotalInterval.setVisibility(View.GONE);
            situationBinding.situationAllDayInterval.setVisibility(View.GONE);
            situationBinding.situationWhite.setVisibility(View.VISIBLE);
            situationBinding.situationWhite.setText(R.string.appmonitor_situation_white_no_supervise_restore_time);
            situationBinding.situationDoNotCostJob.setVisibility(View.GONE);
        } else {
            situationBinding.situationForbidden.setVisibility(View.GONE);
            situationBinding.situationWhite.setVisibility(View.GONE);
            // Continuous-use line: uses the allowed seconds in a row and the rest seconds, both
            // formatted by DurationFormatter.
            if (lastClickSetting.secondsInARow >= 0) {
                setting = true;
                situationBinding.situationInterval.setVisibility(View.VISIBLE);
                situationBinding.situationInterval.setText(context.getString(R.string.app_monitor_situation_use_every, DurationFormatter.formatSeconds(lastClickSetting.secondsInARow), DurationFormatter.formatSeconds(lastClickSetting.secondsRestInARow)));
            } else {
                situationBinding.situationInterval.setVisibility(View.GONE);
            }
            // Example: 30 minutes and 5 starts give the prefix, the formatted 30 minutes, a slash,
            // then 5 and the times label. With minutes at -1 the slash is left out, because
            // needCommon stays false.
            if (lastClickSetting.thisMonitorUsageMin >= 0 || lastClickSetting.thisMonitorStartTimes >= 0) {
                setting = true;
                situationBinding.situationTotalInterval.setVisibility(View.VISIBLE);
                String totalText = context.getString(R.string.app_monitor_situation_time_period_cumulative_usage);
                boolean needCommon = false;
                if (lastClickSetting.thisMonitorUsageMin >= 0) {
                    needCommon = true;
                    totalText += DurationFormatter.formatMinutes(lastClickSetting.thisMonitorUsageMin);
                }
                if (lastClickSetting.thisMonitorStartTimes >= 0) {
                    totalText += (needCommon ? "/" : "") + lastClickSetting.thisMonitorStartTimes + context.getString(R.string.app_monitor_situation_times);
                }
                situationBinding.situationTotalInterval.setText(totalText);
            } else {
                situationBinding.situationTotalInterval.setVisibility(View.GONE);
            }
            // Same layout as the period total above, but for the whole day's minutes and start
            // count.
            if (lastClickSetting.allDayUsageMin >= 0 || lastClickSetting.todayStartTimes >= 0) {
                setting = true;
                situationBinding.situationAllDayInterval.setVisibility(View.VISIBLE);
                String totalText = context.getString(R.string.app_monitor_situation_all_day_usage_min);
                boolean needCommon = false;
                if (lastClickSetting.allDayUsageMin >= 0) {
                    needCommon = true;
                    totalText += DurationFormatter.formatMinutes(lastClickSetting.allDayUsageMin);
                }
                if (lastClickSetting.todayStartTimes >= 0) {
                    totalText += (needCommon ? "/" : "") + lastClickSetting.todayStartTimes + context.getString(R.string.app_monitor_situation_times);
                }
                situationBinding.situationAllDayInterval.setText(totalText);
            } else {
                situationBinding.situationAllDayInterval.setVisibility(View.GONE);
            }
            // Shows the marker for rules whose usage does not count against monitor time.
            if (lastClickSetting.doNotCostMonitorTime) {
                setting = true;
                situationBinding.situationDoNotCostJob.setVisibility(View.VISIBLE);
            } else {
                situationBinding.situationDoNotCostJob.setVisibility(View.GONE);
            }
        }
        // The open-condition line shows when the preference is on (it defaults to true) and the
        // setting holds a positive open condition.
        if (PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_app_monitor", true)
                && lastClickSetting.openCondition > 0) {
            situationBinding.openConditionSetting.setVisibility(View.VISIBLE);
            OpenConditionListSaver.rendOpenCondition(lastClickSetting.openCondition, situationBinding.openConditionSetting);
        } else {
            situationBinding.openConditionSetting.setVisibility(View.GONE);
        }
        // vpn 设置
        if (VPNGlobalSettingCard.isFullBlockEnabled()) {
            // 支持vpn管控
            situationBinding.vpnSetting.setVisibility(View.VISIBLE);
            // 完全禁用
            if (lastClickSetting.effect_in_vpn) {
                // In full-block mode the network line is always visible. The suffix gets a
                // not-enabled note when the VPN switch is off and an empty string otherwise.
                String enabled = "";
                if (!VPNGlobalSettingCard.isVpnSwitchOn()) {
                    enabled = context.getString(R.string.app_monitor_network_not_enabled);
                }
                situationBinding.vpnSetting.setText(String.format(context.getString(R.string.app_monitor_forbidden_network_suffix), enabled));
            }
            // 跟随用量限制
            else if (lastClickSetting.effect_in_vpn_follow_forbidden) {
                String enabled = "";
                if (!VPNGlobalSettingCard.isVpnSwitchOn()) {
                    enabled = context.getString(R.string.app_monitor_network_not_enabled);
                }
                situationBinding.vpnSetting.setText(String.format(context.getString(R.string.app_monitor_network_follow_usage_limit_suffix), enabled));
            } else {// 不管控
                situationBinding.vpnSetting.setText(R.string.appmonitor_setting_allow_network);
            }
        } else if (VPNGlobalSettingCard.isMonitorEasyBlocking()) {
            // 简化模式支持自定义配置
            if (lastClickSetting.effect_in_vpn) {
                // In simple mode the line is shown in all four cases. A rule with neither network
                // flag still reports the easy-mode follow-limit text while the VPN switch is on.
                String enabled = VPNGlobalSettingCard.isVpnSwitchOn() ?
                        context.getString(R.string.app_monitor_situation_adapter_limit_simple_mode)
                        : context.getString(R.string.app_monitor_network_not_enabled);
                situationBinding.vpnSetting.setVisibility(View.VISIBLE);
                situationBinding.vpnSetting.setText(String.format(context.getString(R.string.app_monitor_forbidden_network_suffix), enabled));
            } else if (lastClickSetting.effect_in_vpn_follow_forbidden) {
                String enabled = "";
                if (!VPNGlobalSettingCard.isVpnSwitchOn()) {
                    enabled = context.getString(R.string.app_monitor_network_not_enabled);
                }
                situationBinding.vpnSetting.setVisibility(View.VISIBLE);
                situationBinding.vpnSetting.setText(String.format(context.getString(R.string.app_monitor_network_follow_usage_limit_suffix), enabled));
            } else if (VPNGlobalSettingCard.isVpnSwitchOn()) {
                String enabled = context.getString(R.string.app_monitor_easy_mode_network_follow_usage_limit);
                situationBinding.vpnSetting.setVisibility(View.VISIBLE);
                situationBinding.vpnSetting.setText(String.format(context.getString(R.string.app_monitor_forbidden_network_suffix), enabled));
            } else {
                String enabled = context.getString(R.string.app_monitor_network_not_enabled);
                situationBinding.vpnSetting.setVisibility(View.VISIBLE);
                situationBinding.vpnSetting.setText(String.format(context.getString(R.string.app_monitor_forbidden_network_suffix), enabled));
            }
        } else if (!setting && lastClickSetting.effect_in_vpn) {
            situationBinding.vpnSetting.setVisibility(View.VISIBLE);
            String enabled = "";
            if (!VPNGlobalSettingCard.isVpnSwitchOn()) {
                enabled = context.getString(R.string.app_monitor_network_not_enabled);
            }
            situationBinding.vpnSetting.setText(String.format(context.getString(R.string.app_monitor_forbidden_network_suffix), enabled));
        } else if (!setting && lastClickSetting.effect_in_vpn_follow_forbidden) {
            String enabled = "";
            if (!VPNGlobalSettingCard.isVpnSwitchOn()) {
                enabled = context.getString(R.string.app_monitor_network_not_enabled);
            }
            situationBinding.vpnSetting.setVisibility(View.VISIBLE);
            situationBinding.vpnSetting.setText(String.format(context.getString(R.string.app_monitor_network_follow_usage_limit_suffix), enabled));
        } else situationBinding.vpnSetting.setVisibility(View.GONE);
        // 通知管控
        if (FilterNoticeGlobalSettingCard.isAllCustomEnabled()) {
            // The notification line follows the same three-mode layout as the network line above,
            // with the notice filter switch in place of the VPN switch.
            situationBinding.filterNoticeSetting.setVisibility(View.VISIBLE);
            if (lastClickSetting.effect_in_filter_notice) {
                String enabled = "";
                if (!FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                    enabled = context.getString(R.string.app_monitor_notification_not_enabled);
                }
                situationBinding.filterNoticeSetting.setText(String.format(context.getString(R.string.app_monitor_forbidden_notification_suffix), enabled));
            } else if (lastClickSetting.effect_in_filter_notice_follow_forbidden) {
                String enabled = "";
                if (!FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                    enabled = context.getString(R.string.app_monitor_notification_not_enabled);
                }
                situationBinding.filterNoticeSetting.setText(String.format(context.getString(R.string.app_monitor_notification_follow_usage_limit_suffix), enabled));
            } else {
                situationBinding.filterNoticeSetting.setText(R.string.appmonitor_setting_allow_notification);
            }
        } else if (FilterNoticeGlobalSettingCard.isSimpleMode()) {

            if (lastClickSetting.effect_in_filter_notice) {
                String enabled = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ?
                        context.getString(R.string.app_monitor_situation_adapter_notification_limit_simple_mode)
                        : context.getString(R.string.app_monitor_notification_not_enabled);
                situationBinding.filterNoticeSetting.setVisibility(View.VISIBLE);
                situationBinding.filterNoticeSetting.setText(String.format(context.getString(R.string.app_monitor_forbidden_notification_suffix), enabled));
            } else if (lastClickSetting.effect_in_filter_notice_follow_forbidden) {
                String enabled = "";
                if (!FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                    enabled = context.getString(R.string.app_monitor_notification_not_enabled);
                }
                situationBinding.filterNoticeSetting.setVisibility(View.VISIBLE);
                situationBinding.filterNoticeSetting.setText(String.format(context.getString(R.string.app_monitor_notification_follow_usage_limit_suffix), enabled));
            } else if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                String enabled = context.getString(R.string.app_monitor_easy_mode_notification_follow_usage_limit);
                situationBinding.filterNoticeSetting.setVisibility(View.VISIBLE);
                situationBinding.filterNoticeSetting.setText(String.format(context.getString(R.string.app_monitor_forbidden_notification_suffix), enabled));
            } else {
                String enabled = context.getString(R.string.app_monitor_notification_not_enabled);
                situationBinding.filterNoticeSetting.setVisibility(View.VISIBLE);
                situationBinding.filterNoticeSetting.setText(String.format(context.getString(R.string.app_monitor_forbidden_notification_suffix), enabled));
            }

        } else if (!setting && lastClickSetting.effect_in_filter_notice) {
            situationBinding.filterNoticeSetting.setVisibility(View.VISIBLE);
            String enabled = "";
            if (!FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                enabled = context.getString(R.string.app_monitor_notification_not_enabled);
            }
            situationBinding.filterNoticeSetting.setText(String.format(context.getString(R.string.app_monitor_forbidden_notification_suffix), enabled));
        } else if (!setting && lastClickSetting.effect_in_filter_notice_follow_forbidden) {
            String enabled = "";
            if (!FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                enabled = context.getString(R.string.app_monitor_notification_not_enabled);
            }
            situationBinding.filterNoticeSetting.setVisibility(View.VISIBLE);
            situationBinding.filterNoticeSetting.setText(String.format(context.getString(R.string.app_monitor_notification_follow_usage_limit_suffix), enabled));
        } else situationBinding.filterNoticeSetting.setVisibility(View.GONE);
        // Clears any toggle listener left from an earlier binding of this recycled view before the
        // checked state is set. bindSituationItem installs a new one for the current item
        // afterwards.
        situationBinding.situationCheck.setOnToggleRequestListener(null);
        situationBinding.situationCheck.setCheckedSilently(item.isIsusing(), true);
        if (isShowCheckBox) {
            situationBinding.situationCheck.setVisibility(View.VISIBLE);
        } else {
            situationBinding.situationCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without change when dataIndex is past the end of items or the item already has the
     * requested state. If a listener's onItemCheckChanged returns true, it has taken over and
     * nothing is saved here. Otherwise the item and switch are updated and the handler is saved.
     * The lock state is rebound at the end so it reflects the new state.
     */
    public final void setUsing(SituationHolder holder, final AppMonitorItem item, int dataIndex, String targetKey, boolean enabled) {
        if (dataIndex >= items.size()) {
            return;
        }
        if (item.isIsusing() == enabled) {
            return;
        }
        if (listener != null) {
            if (listener.onItemCheckChanged(item, dataIndex, holder.situationBinding.situationCheck, enabled)) {
                return;
            }
        }
        item.setIsUsing(enabled);
        holder.situationBinding.situationCheck.setCheckedSilently(enabled, true);
        // 更改using记录
        handlerProvider.saveHandler(item);

        // Only enabling moves a set, unlocked close condition to state 2 and refreshes the card;
        // disabling changes neither.
        if (enabled) {
            recordUsageStart(targetKey);
            // 数据变更了 通知update
            card.refresh();
        }
        bindLockState(holder, targetKey, item);
    }

    /**
     * Only onNegative marks the dialog confirmed and runs trueRunnable. If onDismiss runs without
     * that, cancelRunnable runs, so the expanded flag set in applyToggle is reset on either path.
     */
    public final void showEnableConfirmDialog(Runnable trueRunnable, Runnable cancelRunnable) {

        DialogUtil.EmptyDialogCallback emptyCallback = new DialogUtil.EmptyDialogCallback() {
            public boolean confirmed = false;

            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.base_situation_setting_card_enable_this_task);
            }

            @Override
            public void onNegative() {
                confirmed = true;
                trueRunnable.run();
            }

            @Override
            public String getMessage() {
                return context.getString(R.string.base_situation_setting_card_in_lock_mode_warning);
            }

            @Override
            public void onDismiss() {
                if (!confirmed) {
                    cancelRunnable.run();
                }
            }
        };

        DialogUtil.showSimpleDialog((AppCompatActivity) context, emptyCallback);
    }

    /**
     * Rebinds the switch's close-condition key, its state from CloseConditionMapper and its lock
     * click handler. It runs on every bind and after each setUsing, so the lock display follows
     * the stored state.
     */
    public final void bindLockState(final SituationHolder holder, final String targetKey,
                                    final AppMonitorItem appMonitorItem) {
        holder.situationBinding.situationCheck.setCloseConditionTargetKey(targetKey);
        holder.situationBinding.situationCheck.setState(CloseConditionMapper.getState(targetKey));
        holder.situationBinding.situationCheck.setOnLockClickListener(view -> onLockClick(appMonitorItem, holder, targetKey, view));
    }

    /**
     * Leaves unset (idle) and locked configurations unchanged; any other set state is stored back
     * as state 2.
     */
    public final void recordUsageStart(String targetKey) {
        SituationStatus closeConditionConfig = TagCloseConditionStore.loadSettings(targetKey);
        if (closeConditionConfig.isStateIdle()) {
            return;
        }
        if (closeConditionConfig.getState() == CloseConditionMapper.STATE_LOCKED) {
            return;
        }
        TagCloseConditionStore.saveSettings(targetKey, closeConditionConfig.withState(2));
    }

    /**
     * Idle gives the unset text, STATE_LOCKED gives the locked text, and every other state gives
     * the unlocked text.
     */
    public final String getCloseConditionSummary(SituationStatus closeConditionConfig) {
        if (closeConditionConfig.isStateIdle()) {
            return context.getString(R.string.close_condition_summary_unset);
        }
        if (closeConditionConfig.getState() == CloseConditionMapper.STATE_LOCKED) {
            return context.getString(R.string.close_condition_summary_locked);
        }
        return context.getString(R.string.close_condition_summary_unlocked);
    }

    /**
     * Rules with no saver or no id fall back to id 0, so all such rules share one close-condition
     * key.
     */
    public final String getCloseConditionKey(AppMonitorItem appMonitorItem) {
        AppMonitorHandlerSaver saver = (AppMonitorHandlerSaver) appMonitorItem.getHandlerSaver();
        long appMonitorId = saver == null || saver.getId() == null ? 0L : saver.getId();
        return ReserveKeys.appMonitorSwitchKey(appMonitorId);
    }

    /**
     * Returns null instead of throwing when items is null or position is at or past its end.
     */
    public AppMonitorItem getItem2(int position) {
        return items != null && items.size() > position ? items.get(position) : null;
    }

    /**
     * Superclass layout id 1 marks a data card. It is split into 100 for a package card and 101
     * for a rule card, and createCardViewHolder builds a GroupHolder only for 100.
     */
    @Override
    public int getItemViewType(int dataIndex) {
        int layoutId = super.getItemViewType(dataIndex);
        if (layoutId == 1) {
            if (groupByPackage) {
                return 100;
            } else {
                return 101;
            }
        }
        return layoutId;
    }

    /**
     * Grouped mode counts packages, not rules; a null list counts as zero.
     */
    @Override
    public int getDataCount() {
        if (groupByPackage) {
            return packageNames != null ? packageNames.size() : 0;
        } else
            return items != null ? items.size() : 0;
    }

    /**
     * initHandlers runs before getAll so the handler list is loaded. regroupItems must follow
     * every change to items so the grouping fields match.
     */
    @Override
    public void loadData() {
        handlerProvider.initHandlers();
        items = sourceItems == null ? handlerProvider.getAll() : sourceItems;
        regroupItems();
    }

    /**
     * position indexes packageNames, and positions past its end are ignored.
     */
    public void bindGroup(final GroupHolder holder, final int position) {
        if (position >= packageNames.size()) {
            return;
        }
        if (AppConfig.usageStatisticsStyle) {
            // When the usage-statistics style is on, the card's item_root gets the blue
            // background.
            holder.itemView.findViewById(R.id.item_root).setBackgroundResource(R.color.usage_statistics_blue);
        }
        holder.groupBinding.groupRoot.getLayoutParams().width = itemWidth;
        String packageName = packageNames.get(position);
        String appName = AppInfoUtil.getAppLabel(context, packageName);
        holder.groupBinding.groupIcon.setImageDrawable(AppInfoUtil.getAppIcon(context, packageName));
        holder.groupBinding.groupIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (AppCategoryHelper.isCategoryPrefixed(packageName)) {
                    AppCategoryHelper.showCategoryBubble(context, packageName, holder.groupBinding.groupIcon, null);
                }
                return true;
            }
        });
        holder.groupBinding.groupName.setText(appName);
        // The count text reports how many rules this package has, with the number spans drawn in
        // the accent colour.
        holder.groupBinding.groupCountText.setText(StringUtil.buildNumberSpans(context.getString(R.string.app_monitor_situation_already_set, itemsByPackage.get(packageName).size()), context.getResources().getColor(R.color.new_ui_accent_color), Typeface.DEFAULT));
        // The indicator shows when at least one rule of the package is in use, can run now and is
        // among the service's effective monitors. The loop stops at the first such rule.
        boolean hasEffectItem = false;
        // 看有没有有效的监控activity，没有就不显示指示标
        for (AppMonitorItem appMonitorItem :
                itemsByPackage.get(packageName)) {
            if (appMonitorItem.isIsusing() && appMonitorItem.canHandleNow()) {
                // 是否在监控列表
                if (effectPackages.contains(appMonitorItem.monitorSetting)) {
                    holder.groupBinding.groupIndicator.setVisibility(View.VISIBLE);
                    hasEffectItem = true;
                    break;
                }
            }
        }
        if (!hasEffectItem) {
            holder.groupBinding.groupIndicator.setVisibility(View.GONE);
        }
        // A tap on the icon is forwarded to the card root, whose handler reports the position and
        // the group's first rule to the listener.
        holder.groupBinding.groupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemRoot.performClick();
            }
        });
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, itemsByPackage.get(packageName).get(0));
                }
            }
        });
    }

    /**
     * dataIndex indexes items, which after a filtered regroup holds only that package's rules.
     */
    public void bindSituationItem(CardViewHolder h1, final int dataIndex) {
        SituationHolder holder = (SituationHolder) h1;
        if (dataIndex >= items.size()) {
            return;
        }
        if (AppConfig.usageStatisticsStyle) {
            holder.itemView.findViewById(R.id.item_root).setBackgroundResource(R.color.usage_statistics_blue);
        }
        final AppMonitorItem item = items.get(dataIndex);
        AppMonitorHandlerSaver handlerSaver = (AppMonitorHandlerSaver) item.getHandlerSaver();
        AppMonitorSituationItemBinding viewBinding = holder.situationBinding;
        // The close-condition key is derived once per bind and captured by the lock and toggle
        // handlers set below.
        String targetKey = getCloseConditionKey(item);
        bindSituation(context, item, viewBinding, true);
        bindLockState(holder, targetKey, item);
        // The running mark needs all three conditions: the rule is in use, it can run now, and it
        // is listed in effectPackages.
        if (item.isIsusing() && item.canHandleNow()) {
            // 是否在监控列表
            if (effectPackages.contains(item.monitorSetting)) {
                viewBinding.runningFlag.setVisibility(View.VISIBLE);
            } else viewBinding.runningFlag.setVisibility(View.GONE);
        } else viewBinding.runningFlag.setVisibility(View.GONE);

        // reserveSettingsById is keyed by the handler saver's id, and a present key with a null
        // value also hides the line. The shown text is the reserved label, then the on-time or
        // off-time label, a line break, and the date and time of saver.getMillis().
        if (reserveSettingsById.containsKey(item.getHandlerSaver().getId())) {
            ReserveSettingSaver saver = reserveSettingsById.get(item.getHandlerSaver().getId());
            if (saver != null) {
                viewBinding.reserveSettingTv.setVisibility(View.VISIBLE);
                long reserveTime = saver.getMillis();
                viewBinding.reserveSettingTv.setText(context.getString(R.string.app_monitor_situation_reserved)
                        + (saver.getToState() ? context.getString(R.string.app_monitor_situation_turn_on_time) : context.getString(R.string.app_monitor_situation_turn_off_time))
                        + "\n" + TimeUtil.formatDate(reserveTime) + " " + TimeUtil.formatTime(reserveTime));

            } else viewBinding.reserveSettingTv.setVisibility(View.GONE);
        } else {
            viewBinding.reserveSettingTv.setVisibility(View.GONE);
        }
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, dataIndex, item);
                }
            }
        });
        // Each switch request goes to onToggleRequest with this item's key and index as captured
        // at bind time.
        viewBinding.situationCheck.setOnToggleRequestListener(newValue ->
                onToggleRequest(targetKey, viewBinding, holder, item, dataIndex, newValue));
    }

    @Override
    public void bindCard(CardViewHolder holder, int position) {
        // Holder type follows the view type from getItemViewType, so package positions reach
        // bindGroup and rule positions reach bindSituationItem.
        if (holder instanceof GroupHolder) {
            bindGroup((GroupHolder) holder, position);
        } else {
            bindSituationItem(holder, position);
        }
    }

    /**
     * Same refill as loadData, but without reinitialising handlers; null falls back to every
     * handler.
     */
    public void setSourceItems(List<AppMonitorItem> sourceItems) {
        this.sourceItems = sourceItems;
        items = sourceItems == null ? handlerProvider.getAll() : sourceItems;
        regroupItems();
    }

    @Override
    public RecyclerView.ViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than 100, including 101 and any other superclass type, gets a
        // rule-card holder.
        if (viewType == 100) {
            GroupCardBinding groupBinding = GroupCardBinding.inflate(LayoutInflater.from(context), parent, false);
            CardView root = groupBinding.getRoot();
            GroupHolder holder = new GroupHolder(root);
            holder.bind(groupBinding);
            return holder;
        }
        AppMonitorSituationItemBinding situationBinding = AppMonitorSituationItemBinding.inflate(LayoutInflater.from(context), parent, false);
        CardView root = situationBinding.getRoot();
        SituationHolder holder = new SituationHolder(root);
        holder.bind(situationBinding);

        return holder;
    }

    /**
     * Only regroups. items is not refilled, so a list narrowed by an earlier filter stays
     * narrowed.
     */
    public void setGroupByPackage(boolean groupByPackage) {
        this.groupByPackage = groupByPackage;
        regroupItems();
    }

    /**
     * Refills items from the source before regrouping, so each filter starts from the full list
     * rather than from the previous filter's result.
     */
    public void setFilterPackage(String filterPackage) {
        this.filterPackage = filterPackage;
        items = sourceItems == null ? handlerProvider.getAll() : sourceItems;
        regroupItems();
    }

    /**
     * With no service, no binder, or a RemoteException (which is logged), the empty array stays in
     * place and effectPackages ends up empty. The set is refilled before the superclass refresh
     * runs.
     */
    @Override
    public void refreshAndDisable() {
        AppUsageWrapper[] app_in_monitor = new AppUsageWrapper[0];
        try {
            if (monitorService != null && monitorService.getAidl() != null) {
                app_in_monitor = monitorService.getAidl().getEffectAppMonitor();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        effectPackages.clear();
        // getEffectAppMonitor may return null; this check keeps the loop off it.
        if (app_in_monitor != null) {
            for (AppUsageWrapper appUsageWrapper : app_in_monitor) {
                effectPackages.add(appUsageWrapper.setting);
            }
        }
        super.refreshAndDisable();
    }

    /**
     * Shown when turning off is refused under close-condition state 2. The message appends the
     * current summary from getCloseConditionSummary, and the dialog offers only an acknowledge
     * button.
     */
    public final void showEnterSettingBlockDialog(String targetKey) {
        SituationStatus closeConditionConfig = TagCloseConditionStore.loadSettings(targetKey);
        String message = context.getString(R.string.close_condition_enter_setting_block_msg)
                + "\n\n"
                + context.getString(R.string.close_condition_current_setting, getCloseConditionSummary(closeConditionConfig));
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.close_condition_enter_setting_ack);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.close_condition_enter_setting_block_title);
            }

            @Override
            public String getMessage() {
                return message;
            }
        });
    }

    public final void regroupItems() {
        // This returns when there is neither grouping nor a package filter. Then packageNames and
        // itemsByPackage keep whatever an earlier grouping left in them. When items is null or
        // empty, the groups are emptied before returning.
        if (!groupByPackage && TextUtils.isEmpty(filterPackage)) {
            return;
        }

        packageNames = new ArrayList<>();
        itemsByPackage = new HashMap<>();
        // Whenever grouping or a filter is active, both fields are replaced with fresh empty
        // containers before items is checked.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Example: rules for packages A, B, A give packageNames [A, B], with A mapped to two rules
        // and B to one.
        for (AppMonitorItem item : items) {
            String packageName = item.getAdvancedSetting().packageName;
            List<AppMonitorItem> itemList;
            if (itemsByPackage.containsKey(packageName)) {
                itemList = itemsByPackage.get(packageName);
                itemList.add(item);
            } else {
                itemList = new ArrayList<>();
                itemList.add(item);
                itemsByPackage.put(packageName, itemList);
                packageNames.add(packageName);
            }
        }
        // Without a filter, the packages are sorted with compareApps; a Throwable from sorting is
        // logged and leaves them in first-seen order. With a filter, items becomes that package's
        // list, which is null when no rule has that package, while packageNames still lists every
        // package.
        if (TextUtils.isEmpty(filterPackage)) {
            try {
                Collections.sort(packageNames, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return MonitorBlackListActivity.compareApps(0, o1, o2);
                    }
                });
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        } else {
            // 只保留指定应用的条目
            items = itemsByPackage.get(filterPackage);
        }
    }

    /**
     * Holder for one rule card. expanded is set while the enable confirmation started in
     * applyToggle is pending.
     */
    public class SituationHolder extends CardViewHolder {
        public AppMonitorSituationItemBinding situationBinding;
        public boolean expanded;

        public SituationHolder(View itemView) {
            super(itemView);
            // itemRoot is the whole card and receives the click handlers.
            itemRoot = itemView;
        }

        /**
         * bind must run right after construction, because every bind method reads
         * situationBinding; containerView points at the binding's inner item_root.
         */
        public void bind(AppMonitorSituationItemBinding binding) {
            containerView = binding.itemRoot;
            situationBinding = binding;
        }
    }

    /**
     * Holder for one package card in grouped mode.
     */
    public class GroupHolder extends CardViewHolder {
        public GroupCardBinding groupBinding;

        public GroupHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
        }

        /**
         * As in SituationHolder, bind must follow construction before bindGroup reads
         * groupBinding; here containerView is the card root itself.
         */
        public void bind(GroupCardBinding binding) {
            containerView = binding.getRoot();
            groupBinding = binding;
        }
    }
}
