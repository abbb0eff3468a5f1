/*
 * Shows a card with a single pending setup hint: the first entry in an ordered list of setup steps
 * that still needs doing. Each step is either a stored preference key that is still false or a
 * condition that currently returns true. Static factory methods build these step lists for each
 * feature screen. Each step carries an action that opens a purchase dialog, a settings guide, a
 * permission request, or sends a broadcast. The card re-evaluates the list when it is built, when
 * the list is replaced, on EventBus events, and when its hosting BaseActivity resumes. While
 * attached, it shakes briefly every few seconds.
 */
package com.pl.getaway.component.baseCard;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipFunction;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.util.permission.EasyPermissions;
import com.pl.getaway.util.permission.PermissionChecker;
import com.pl.getaway.vpn.ForbiddenConnectService;

import app.core.ActivityRoute;
import app.core.AppState;
import app.core.Callback2;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.HandlerUtil;
import app.core.MonitorService;
import core.OpenSwitchHintCardBinding;
import app.core.PermissionChecker2;
import app.core.PrivacyGuard;
import app.core.PunishSettingChanged;
import app.core.Refreshable;
import app.core.RunningTaskUtil;
import app.core.PreferenceUtil;
import app.core.Supplier;
import core.SwitchStateChangedEvent;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Refreshable so outside code can force a re-evaluation. refresh and getView are the
 * two members it supplies for that.
 */
public class OpenSwitchHintCard extends FrameLayout implements Refreshable {
    /**
     * Set by initBinding in every constructor before the first refresh. updateSwitches
     * dereferences it unconditionally, so no code path may call refresh before inflation.
     */
    public OpenSwitchHintCardBinding binding;

    /**
     * One setup step. It is pending if its key is non-null and its stored value reads false, or if
     * its condition is non-null and returns true. A step normally sets only one of key or
     * condition.
     */
    public static class SwitchItem {
        /**
         * Preference name, read with a fallback of true, so a key never written does not count as
         * pending. Tapping the hint writes true here before running the action.
         */
        public String key;
        /**
         * Polled on every updateSwitches call, so it should be cheap and must not block the main
         * thread.
         */
        public Supplier<Boolean> condition;
        public String title;
        /**
         * When true, a tap runs the action at once and hides the confirm indicator and hint. When
         * false, a tap first shows a confirmation dialog quoting the title.
         */
        public boolean immediate;
        /**
         * Run after the key is written, and only if non-null. The card refreshes right after it
         * returns, so a synchronous state change shows up at once.
         */
        public Callback2 action;

        /**
         * Key-based steps built through this constructor are never immediate, so they always go
         * through the confirmation dialog.
         */
        public SwitchItem(String key, String title, Callback2 action) {
            this(key, title, false, action);
        }

        public SwitchItem(String key, String title, boolean immediate, Callback2 action) {
            this.key = key;
            this.title = title;
            this.immediate = immediate;
            this.action = action;
        }

        /**
         * Leaves key null, so a tap never writes a preference. The step disappears only once the
         * condition itself turns false.
         */
        public SwitchItem(Supplier<Boolean> condition, String title, boolean immediate, Callback2 action) {
            this.condition = condition;
            this.title = title;
            this.immediate = immediate;
            this.action = action;
        }
    }

    public OpenSwitchHintCard(Context context) {
        super(context);
        initBinding(context);
    }

    /**
     * Assigns the list before initBinding so the first refresh already uses it. The other
     * constructors leave the list null, which keeps the card hidden until setSwitchDatas is
     * called.
     */
    public OpenSwitchHintCard(Context context, List<SwitchItem> switchItems) {
        super(context);
        this.switchItems = switchItems;
        initBinding(context);
    }

    public OpenSwitchHintCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }

    public OpenSwitchHintCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBinding(context);
    }

    /**
     * Order matters: updateSwitches shows only the first pending entry, so earlier steps must be
     * satisfied before later ones appear. A null or empty list hides the card.
     */
    public List<SwitchItem> switchItems;

    /**
     * Appends a key step for the main service switch. It uses the three-argument constructor, so
     * it asks for confirmation, then sets the key and sends the service refresh broadcast.
     */
    public static void addPhoneControlSwitch(List<SwitchItem> list) {
        list.add(new SwitchItem(
                "both_tag_is_run_service",
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_phone_control_switch),
                OpenSwitchHintCard::startGetAwayService
        ));
    }

    /**
     * Order is VIP privilege, then accessibility, then the service switch. For example, a user
     * without the privilege sees only the purchase hint, even if accessibility is also off.
     */
    public static List<SwitchItem> getBrowserGuardianSwitches(BaseActivity activity, View clickView) {
        List<SwitchItem> list = new ArrayList<>();
        list.add(new SwitchItem(
                OpenSwitchHintCard::isBrowserGuardianIncomplete,
                GetAwayApplication.getInstance().getString(R.string.browser_guardian_need_svip),
                true, () -> openBrowserGuardianVip(activity)
        ));
        list.add(new SwitchItem(
                OpenSwitchHintCard::isBrowserGuardianIncompleteSwitch,
                GetAwayApplication.getInstance().getString(R.string.browser_guardian_need_accessibility),
                true, () -> openBrowserGuardianAccessibility(activity, clickView)
        ));
        addPhoneControlSwitch(list);
        return list;
    }

    /**
     * Same VIP, then accessibility, then service switch sequence as the browser guardian list. The
     * conditions here are inline anonymous Suppliers instead of method references.
     */
    public static List<SwitchItem> getDoubleAppSwitches(BaseActivity activity, View clickView) {
        List<SwitchItem> list = new ArrayList<>();
        // 双开按钮
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        // True while the double-app privilege is unavailable, which keeps the
                        // purchase hint first in line.
                        return !VipManager.getInstance().canUsePrivilege(VipFunction.setting_double_app_setting);
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_svip_double_app),
                true,
                () -> openDoubleAppVip(activity)
        ));
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance());
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_accessibility_double_app),
                true,
                () -> openDoubleAppAccessibility(activity, clickView)
        ));
        addPhoneControlSwitch(list);
        return list;
    }

    /**
     * Holds only permission steps and no service switch, so the card hides once both permissions
     * are granted.
     */
    public static List<SwitchItem> getNotificationPermissionSwitches(BaseActivity activity, View clickView) {
        List<SwitchItem> list = new ArrayList<>();
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        // The notification listener service needs API 18, so on older devices this
                        // step is never pending and the phone-state step is shown instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                            return false;
                        return !GetAwayNotificationListenerService.isNotificationListenerEnabled(activity);
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_need_notification_permission),
                true, () -> openNotificationSettings(clickView)
        ));
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !PermissionChecker.hasPermission("android.permission.READ_PHONE_STATE");
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_need_phone_state_permission),
                true, () -> requestPhoneStatePermission(activity)
        ));
        return list;
    }

    /**
     * Notification access comes first, then phone state, then the VIP privilege. A user lacking
     * all three is walked through them in that order.
     */
    public static List<SwitchItem> getFilterPermissionSwitches(BaseActivity activity, View clickView) {
        List<SwitchItem> list = new ArrayList<>();
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                            return false;
                        return !GetAwayNotificationListenerService.isNotificationListenerEnabled(activity);
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_notification_permission_filter),
                true, () -> openNotificationSettingsForFilter(clickView)
        ));
        // 电话
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !PermissionChecker.hasPermission("android.permission.READ_PHONE_STATE");
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_phone_state_permission_filter_calls),
                true, () -> requestPhoneStatePermissionForFilter(activity)
        ));
        // 权益
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !VipManager.getInstance().canUsePrivilege(VipFunction.setting_filter_notice_setting);
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_svip_filter_notice),
                true, () -> openFilterNoticeVip(activity)
        ));
        return list;
    }

    /**
     * Builds a single VIP step for any privilege passed in. It differs from
     * getSvipFullFunctionSwitches only in the title string.
     */
    public static List<SwitchItem> getSvipUseSwitches(BaseActivity activity, VipFunction vipProduct) {
        List<SwitchItem> list = new ArrayList<>();
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !VipManager.getInstance().canUsePrivilege(vipProduct);
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_svip_use),
                true, () -> openUseVip(activity, vipProduct)
        ));
        return list;
    }

    /**
     * Same condition and purchase dialog as getSvipUseSwitches. Only the displayed title differs.
     */
    public static List<SwitchItem> getSvipFullFunctionSwitches(BaseActivity activity, VipFunction vipProduct) {
        List<SwitchItem> list = new ArrayList<>();
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !VipManager.getInstance().canUsePrivilege(vipProduct);
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_svip_full_function),
                true, () -> openFullFunctionVip(activity, vipProduct)
        ));
        return list;
    }

    @NonNull
    public static List<SwitchItem> getAppListSwitches(Context context) {
        List<SwitchItem> list = new ArrayList<>();

        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        // Pending while the installed-apps permission is reported as still needed.
                        return AppState.needsInstalledAppsPermission();
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_app_list_permission),
                true, () -> openAppListPermission(context)
        ));
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        // Pending only when usage access is already granted and accessibility is
                        // off. With no usage access, this step stays hidden whatever the
                        // accessibility state.
                        RunningTaskUtil runningTaskUtil = RunningTaskUtil.getInstance();
                        boolean accessibilityOn = MonitorTaskService.isAccessibilitySettingsOn(context);
                        return runningTaskUtil.hasUsageAccess() && !accessibilityOn;
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_usage_permission),
                true, () -> openUsagePermission(context)
        ));
        return list;
    }

    /**
     * Phone-state permission is checked before accessibility, and no service switch is appended.
     */
    public static List<SwitchItem> getBrickSwitches(BaseActivity activity, View clickView) {
        List<SwitchItem> list = new ArrayList<>();
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !PermissionChecker.hasPermission("android.permission.READ_PHONE_STATE");
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_phone_state_permission_brick_calls),
                true, () -> requestPhoneStatePermissionForBrick(activity)
        ));
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance());
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_accessibility_auto_off_screen),
                true, () -> openAutoOffScreenAccessibility(activity, clickView)
        ));
        return list;
    }

    /**
     * With withGlobalSwitch true, a fourth key step is added after the service switch. Its
     * confirmation sets the all-time page-uninstall key and sends the uninstall sync broadcast.
     */
    public static List<SwitchItem> getPageUninstallSwitches(BaseActivity activity, View clickView, boolean withGlobalSwitch) {
        List<SwitchItem> list = new ArrayList<>();
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !VipManager.getInstance().canUsePrivilege(VipFunction.setting_page_uninstall);
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_svip_page_uninstall),
                true, () -> openPageUninstallVip(activity)
        ));
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance());
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_accessibility_page_uninstall),
                true, () -> openPageUninstallAccessibility(activity, clickView)
        ));
        addPhoneControlSwitch(list);
        if (withGlobalSwitch) {
            list.add(new SwitchItem(
                    "both_tag_page_uninstall_setting_all_time",
                    GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_global_page_uninstall_switch),
                    OpenSwitchHintCard::sendSyncPageUninstall
            ));
        }
        return list;
    }

    /**
     * The VPN step only appears once the privilege is available, and the service switch only once
     * the VPN service reports it is running.
     */
    public static List<SwitchItem> getVpnSwitches(BaseActivity activity, View clickView) {
        List<SwitchItem> list = new ArrayList<>();
        // vip
        list.add(new SwitchItem(
                new Supplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !VipManager.getInstance().canUsePrivilege(VipFunction.setting_vpn_setting);
                    }
                },
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_svip_vpn),
                true,
                () -> openVpnVip(activity)
        ));
        // 开启vpn权限
        list.add(new SwitchItem(
                OpenSwitchHintCard::isVpnNotRunning,
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_need_vpn_permission),
                true,
                () -> startVpn(activity)
        ));
        addPhoneControlSwitch(list);
        return list;
    }

    /**
     * Used as the action of the service switch step. The key has already been set true by the card
     * when this runs.
     */
    public static void startGetAwayService() {
        GetAwayService.sendRefreshRunningBroadcast();
    }

    //<editor-fold desc="浏览器管家">
    // 浏览器管家
    public static Boolean isBrowserGuardianIncomplete() {
        return VipManager.getInstance().canUsePrivilege(VipFunction.setting_browser_guardian) ? false : true;
    }

    // 开通vip
    public static void openBrowserGuardianVip(BaseActivity activity) {
        VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipFunction.setting_browser_guardian);
    }

    //<editor-fold desc="浏览器管家-开启无障碍功能">
    public static Boolean isBrowserGuardianIncompleteSwitch() {
        return PreferenceUtil.getBoolean("both_tag_browser_guardian_switch", false)
                && PreferenceUtil.getBoolean("both_tag_browser_guardian_block_disallowed_browsers", true)
                && !MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance());
    }

    public static void openBrowserGuardianAccessibility(BaseActivity activity, View clickView) {
        SettingGuideHelper.showPermissionGuide(activity, clickView);
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="分身">
    public static void openPrivacyPage() {
        WebActivity.openUrl(GetAwayApplication.getInstance(), PrivacyGuard.helpDocUrl);
    }

    /*
    获取vip
     */
    public static void openDoubleAppVip(BaseActivity activity) {
        VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipFunction.setting_double_app_setting);
    }

    public static void openDoubleAppAccessibility(BaseActivity activity, View clickView) {
        SettingGuideHelper.showPermissionGuide(activity, clickView);
    }

    //</editor-fold>


    //<editor-fold desc="电话权限">
    // 权限 - 电话权限
    public static void requestPhoneStatePermission(BaseActivity activity) {
        // Request code 10 is shared by all three phone-state request helpers. Any exception thrown
        // while requesting is swallowed and reported with a toast, so the tap never crashes the
        // card.
        try {
            EasyPermissions.requestPermissionsWithAppTip(activity, new String[]{"android.permission.READ_PHONE_STATE"}, 10);
        } catch (Exception e) {
            ToastUtil.show(R.string.open_switch_hint_card_permission_failed);
        }
    }

    /**
     * Uses the clicked view as the anchor for the notification-listener setting guide.
     */
    public static void openNotificationSettings(View clickView) {
        SettingGuideHelper.openSettingFromView(clickView, SettingGuideHelper.getNotificationListenerGuide());
    }
    //</editor-fold>


    //<editor-fold desc="过滤通知">
    public static void openNotificationSettingsForFilter(View clickView) {
        SettingGuideHelper.openSettingFromView(clickView, SettingGuideHelper.getNotificationListenerGuide());
    }

    // 权限 - 电话权限
    public static void requestPhoneStatePermissionForFilter(BaseActivity activity) {
        try {
            EasyPermissions.requestPermissionsWithAppTip(activity, new String[]{"android.permission.READ_PHONE_STATE"}, 10);
        } catch (Exception e) {
            ToastUtil.show(R.string.open_switch_hint_card_permission_failed);
        }
    }

    public static void openFilterNoticeVip(BaseActivity activity) {
        VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipFunction.setting_filter_notice_setting);
    }
    //</editor-fold>

    //<editor-fold desc="权益">
    public static void openUseVip(BaseActivity activity, VipFunction vipProduct) {
        VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, vipProduct);
    }
    //</editor-fold>

    //<editor-fold desc="权益 - 全功能等">
    public static void openFullFunctionVip(BaseActivity activity, VipFunction vipProduct) {
        VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, vipProduct);
    }

    //</editor-fold>
    //<editor-fold desc="权限 - 应用列表权限">

    public static void openAppListPermission(Context context) {
        PermissionChecker2.startCheckPermissionActivity(context, null);
    }
    //</editor-fold>

    //<editor-fold desc="权限 - 使用情况权限">
    public static void openUsagePermission(Context context) {
        PermissionChecker2.startCheckPermissionActivity(context, null);
    }
    //</editor-fold>

    //<editor-fold desc="打开隐私文档checkbox">
    @NonNull
    public static List<SwitchItem> getCheckPermissionSwitch() {
        List<SwitchItem> list = new ArrayList<>();
        list.add(new SwitchItem(
                "both_tag_had_show_permission_dangerous",
                String.format(GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_privacy_question), GetAwayApplication.getInstance().getString(com.qq.e.R.string.app_name)),
                true,
                OpenSwitchHintCard::openPrivacyPage
        ));
        return list;
    }

    /**
     * The service switch comes first, so the pomodoro auto-start hint only shows once the service
     * key is set.
     */
    public static List<SwitchItem> getPomoSwitch() {
        List<SwitchItem> list = new ArrayList<>();
        addPhoneControlSwitch(list);
        list.add(new SwitchItem(
                "both_tag_pomodoro_auto_start",
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_pomodoro_auto_switch),
                OpenSwitchHintCard::sendPomodoroSettingUpdate
        ));
        return list;
    }
    //</editor-fold>

    //<editor-fold desc="赎回">
    @NonNull
    public static List<SwitchItem> getPunishSwitch() {
        List<SwitchItem> list = new ArrayList<>();
        addPhoneControlSwitch(list);
        list.add(new SwitchItem(
                "both_tag_is_punish_monitor_run",
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_monitor_switch),
                OpenSwitchHintCard::sendPunishSettingUpdate
        ));
        return list;
    }

    //</editor-fold>

    //<editor-fold desc="睡眠">
    @NonNull
    public static List<SwitchItem> getSleepSwitch() {
        List<SwitchItem> list = new ArrayList<>();
        addPhoneControlSwitch(list);
        list.add(new SwitchItem(
                "both_tag_is_sleep_monitor_run",
                GetAwayApplication.getInstance().getString(R.string.open_switch_hint_card_sleep_switch),
                OpenSwitchHintCard::sendSleepSettingUpdate
        ));
        return list;
    }
    //</editor-fold>

    public static void sendPomodoroSettingUpdate() {
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawaypomodoro_setting_update"));
    }

    public static void sendPunishSettingUpdate() {
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawaypunish_setting_update"));
    }

    public static void sendSleepSettingUpdate() {
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawaysleep_setting_update"));
    }

    //<editor-fold desc="锻炼模式">
    public static void requestPhoneStatePermissionForBrick(BaseActivity activity) {
        try {
            EasyPermissions.requestPermissionsWithAppTip(activity, new String[]{"android.permission.READ_PHONE_STATE"}, 10);
        } catch (Exception e) {
            ToastUtil.show(R.string.open_switch_hint_card_permission_failed);
        }
    }

    public static void openAutoOffScreenAccessibility(BaseActivity activity, View clickView) {
        SettingGuideHelper.showPermissionGuide(activity, clickView);
    }
    //</editor-fold>

    //<editor-fold desc="页面卸载">
    public static void openPageUninstallVip(BaseActivity activity) {
        VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipFunction.setting_page_uninstall);
    }

    public static void openPageUninstallAccessibility(BaseActivity activity, View clickView) {
        SettingGuideHelper.showPermissionGuide(activity, clickView);
    }

    /**
     * Action of the global page-uninstall step, run after its key has been set true.
     */
    public static void sendSyncPageUninstall() {
        DiyUninstallSaver.sendSyncUninstallBroadcast();
    }
    //</editor-fold>

    //<editor-fold desc="vpn">
    public static void openVpnVip(BaseActivity activity) {
        VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipFunction.setting_vpn_setting);
    }

    /**
     * Returns a boxed Boolean for use as a Supplier method reference. It is true whenever the VPN
     * service reports it is not running.
     */
    public static Boolean isVpnNotRunning() {
        return ForbiddenConnectService.isRunning() ? false : true;
    }

    /**
     * Does nothing unless the activity implements MonitorService and has a bound interface. A
     * RemoteException is only logged, and the card's refresh then keeps the step visible while the
     * VPN is still not running.
     */
    public static void startVpn(BaseActivity activity) {
        if (activity instanceof MonitorService) {
            try {
                GetAwayAidl aidl = ((MonitorService) activity).getAidl();
                if (aidl != null) {
                    aidl.startVPN();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    //</editor-fold>

    public boolean attached = false;
    /**
     * Created once by startRotationAnimation. A non-null value makes later calls to that method
     * return at once.
     */
    public ObjectAnimator rotationAnimator;
    /**
     * Registered on attach so that returning from a settings screen or dialog re-evaluates the
     * conditions without any event.
     */
    public BaseActivity.LifecycleListener resumeListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onResume() {
            refresh();
        }
    };


    /**
     * Inflates into this card with attach set true, then refreshes. This runs inside the
     * constructor, before the card is attached or registered on EventBus.
     */
    public final void initBinding(Context context) {
        binding = OpenSwitchHintCardBinding.inflate(LayoutInflater.from(context), this, true);
        refresh();
    }

    /**
     * Registers for EventBus events and the resume callback, then marks the card attached before
     * starting the shake, because the delayed restarts check that flag.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // The resume hook only exists on BaseActivity. In any other host, the card relies on
        // events and explicit refresh calls.
        Activity activity = DensityUtil.findActivityFromView(this);
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).addLifecycleListener(resumeListener);
        attached = true;
        startRotationAnimation();
    }

    /**
     * Clearing attached makes the delayed shake callbacks do nothing, and cancel stops any running
     * shake. The resume listener is not removed here.
     */
    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        attached = false;
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * A route with a null target refreshes every attached card. Otherwise the card refreshes only
     * when the target class matches this instance.
     */
    public void onEventMainThread(ActivityRoute activityRoute) {
        if (activityRoute == null) {
            return;
        }
        if (activityRoute.target == null || activityRoute.target.isInstance(this)) {
            refresh();
        }
    }

    /**
     * Reacts the same way as a switch state change: the pending step is re-chosen.
     */
    public void onEventMainThread(PunishSettingChanged event) {
        updateSwitches();
    }

    public void onEventMainThread(SwitchStateChangedEvent event) {
        updateSwitches();
    }

    @Override
    public void refresh() {
        updateSwitches();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Replaces the whole step list and re-evaluates at once. Passing null or an empty list hides
     * the card.
     */
    public void setSwitchDatas(List<SwitchItem> switchItems) {
        this.switchItems = switchItems;
        refresh();
    }

    /**
     * Walks the list in order and shows the first pending step. It sets visibility, indicator,
     * title and click handler, then stops. With no pending step, the card is hidden.
     */
    public final void updateSwitches() {
        if (CollectionUtils.isEmpty(switchItems)) {
            binding.hintContainer.setVisibility(GONE);
            return;
        }
        boolean hasFlag = false;
        // Example with getPomoSwitch: if the service key is stored false, the first step is
        // pending and the loop stops on it. If it reads true and the pomodoro key reads false, the
        // second step is shown instead.
        for (SwitchItem item : switchItems) {
            // show the first item whose key is still off or whose condition holds
            if (item.key == null || PreferenceUtil.getBoolean(item.key, true)) {
                if (item.condition == null || !item.condition.call()) {
                    continue;
                }
            }
            // Marks that a step was shown, so the fallback at the end does not hide the card.
            hasFlag = true;
            binding.hintContainer.setVisibility(VISIBLE);
            // Immediate steps run on tap, so the confirm indicator and its hint are hidden for
            // them.
            if (item.immediate) {
                binding.confirmIndicator.setVisibility(GONE);
                binding.confirmHint.setVisibility(GONE);
            } else {
                binding.confirmIndicator.setVisibility(VISIBLE);
                binding.confirmHint.setVisibility(VISIBLE);
            }
            binding.hintText.setText(item.title);
            // Replaces any earlier click handler, so only the step currently shown responds to
            // taps. The handler captures this item.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the key is written first, then the action runs, then refresh.
                    // That lets the next pending step take over immediately.
                    if (item.immediate) {
                        if (item.key != null) {
                            PreferenceUtil.putBoolean(item.key, true);
                        }
                        if (item.action != null) {
                            item.action.call();
                        }
                        refresh();
                        return;
                    }

                    // Finds the hosting activity through the view. If none is found, the tap is
                    // ignored and nothing is written.
                    AppCompatActivity activity = (AppCompatActivity) DensityUtil.findActivityFromView(v);
                    if (activity == null)
                        return;
                    DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getPositiveText() {
                            return activity.getString(R.string.confirm);
                        }

                        @Override
                        public String getNegativeText() {
                            return activity.getString(R.string.cancel);
                        }

                        @Override
                        public void onPositive() {
                            if (item.key != null) {
                                PreferenceUtil.putBoolean(item.key, true);
                            }
                            if (item.action != null) {
                                item.action.call();
                            }
                            refresh();
                            // This route is built with no target set here, and route events with a
                            // null target make every card refresh.
                            EventBus.getDefault().post(new ActivityRoute());
                        }

                        @Override
                        public String getMessage() {
                            // The confirmation message inserts the step title into the formatted
                            // confirm-open string.
                            return String.format(GetAwayApplication.getInstance().getString(R.string.open_switch_hint_confirm_open_format), item.title);
                        }
                    });
                }
            });
            // Only one step is ever shown at a time, so the loop ends after the first pending one.
            break;
        }

        // Reached when every step is satisfied: each key reads true and each condition returns
        // false.
        if (!hasFlag) {
            binding.hintContainer.setVisibility(GONE);
        }
    }

    /**
     * Builds the shake animator only once. Later calls, including on a later attach, return
     * without starting a new shake.
     */
    public void startRotationAnimation() {
        if (rotationAnimator != null) {
            return;
        }
        // Rotates between -2 and 2 degrees and back to 0, so the card rests level at both ends.
        rotationAnimator = ObjectAnimator.ofFloat(binding.hintContainer, "rotation", 0f, -2f, 0f, 2f, 0f);
        rotationAnimator.setDuration(50);
        // With a 50 ms duration and 5 repeats, one burst plays 6 passes, about 300 ms, alternating
        // direction.
        rotationAnimator.setRepeatCount(5);
        rotationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rotationAnimator.start();
        // The listener is added after start. That still covers this first run, because the end
        // callback fires only when the animation finishes.
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // shake again after a pause while the card stays attached
                HandlerUtil.postDelayed(() -> {
                    // Checked when the delayed task runs, not when it is posted, so a card
                    // detached during the 3 s pause does not shake again.
                    if (attached) {
                        getRotationAnimator(OpenSwitchHintCard.this).start();
                    }
                }, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // A separate restart is scheduled 3 s after the first start. It also runs only while the
        // card is attached.
        HandlerUtil.postDelayed(() -> {
            restartRotation();
        }, 3000);
    }

    /**
     * Static accessor used by the listener's delayed task to reach this card's animator.
     */
    public static ObjectAnimator getRotationAnimator(OpenSwitchHintCard card) {
        return card.rotationAnimator;
    }

    /**
     * Restarts the existing animator only while attached.
     */
    private void restartRotation() {
        if (attached) {
            rotationAnimator.start();
        }
    }
}
