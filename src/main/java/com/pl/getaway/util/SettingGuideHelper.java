/*
 * Builds descriptions of system settings screens and opens them, so the app can send the user to
 * grant a permission or to change a vendor power or auto-start setting. Each description is a
 * GuideInfo that holds the launch Intent, a title and a hint string resource, and two optional
 * layout resources. The factory methods fill a GuideInfo in, and startSettingPermission or
 * openSettingFromView launch it. The vendor methods instead try explicit components in order, and
 * each catch moves on to the next candidate. After a successful start, a
 * SystemSettingGuideRunnable for the chosen GuideInfo is posted after a short delay. Resources and
 * the package name come from the GetAwayApplication singleton.
 */
package com.pl.getaway.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.AuthTransparentActivity;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

import app.core.AppLog;
import app.core.AppState;
import app.core.DensityUtil;
import app.core.FeatureFlags;
import app.core.RomInfo;
import app.core.SnackbarUtil;
import app.core.HandlerUtil;
import app.core.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SettingGuideHelper {
    /**
     * Targets the accessibility settings list by action only, so the Intent has no component and
     * startSettingPermission hands it to MonitorHandler.handleIntent instead of broadcasting a
     * component. Only the hint depends on AppState.isAboveAndroid13; every other resource is
     * fixed.
     */
    public static GuideInfo getAccessibilityGuide(){
        GuideInfo guideInfo = new GuideInfo(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                R.string.system_setting_guide_access_title,
                AppState.isAboveAndroid13 ? R.string.system_setting_guide_access_hint_14 : R.string.system_setting_guide_access_hint,
                R.layout.activity_system_setting_guide_with_stub,
                R.layout.activity_system_setting_guide_include_access
        );
        return guideInfo;
    }
    public static GuideInfo getManagerGuide(){
        // An explicit Intent for AuthTransparentActivity inside this app. Because it has a
        // component, startSettingPermission broadcasts that component and the millis value rather
        // than passing the Intent to MonitorHandler. It is built from the application instance and
        // relies on the FLAG_ACTIVITY_NEW_TASK flag that the GuideInfo constructor adds.
        Intent intent = new Intent(GetAwayApplication.getInstance(), AuthTransparentActivity.class);
        GuideInfo guideInfo = new GuideInfo(intent,
                R.string.system_setting_guide_manager_title,
                R.string.system_setting_guide_manager_hint,
                R.layout.activity_system_setting_guide_with_stub,
                R.layout.activity_system_setting_guide_include_switch
        );
        return guideInfo;
    }

    /**
     * Describes one settings destination. Both constructors add FLAG_ACTIVITY_NEW_TASK to the
     * Intent they are given, which changes the caller's object. That flag is what lets
     * startSettingPermission start the Intent from the application instance.
     */
    public static class GuideInfo {
        /**
         * Leaves stubLayoutRes and includeLayoutRes at 0, the same value resetLayouts writes, so
         * guides built this way carry texts only. It is used by buildAppGuide, by the power-save
         * guide in openPowerSaveSetting's older-version path and by the SecurityException fallback
         * in openOppoAutoStart.
         */
        public GuideInfo(Intent intent, int titleRes, int hintRes){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.titleRes = titleRes;
            this.hintRes = hintRes;
            this.intent = intent;
        }
        public GuideInfo(Intent intent, int titleRes, int hintRes, int stubLayoutRes, int includeLayoutRes){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.titleRes = titleRes;
            this.hintRes = hintRes;
            this.intent = intent;
            this.stubLayoutRes = stubLayoutRes;
            this.includeLayoutRes = includeLayoutRes;
        }

        /**
         * Stores the layout on the given instance and returns the value it stored.
         * openVivoAutoStart uses it to switch the shared guide to vendor layouts before its first
         * start attempt.
         */
        public static int setStubLayout(GuideInfo guideInfo, int stubLayoutRes){
            guideInfo.stubLayoutRes = stubLayoutRes;
            return stubLayoutRes;
        }

        public static int setIncludeLayout(GuideInfo guideInfo, int includeLayoutRes){
            guideInfo.includeLayoutRes = includeLayoutRes;
            return includeLayoutRes;
        }

        /**
         * Sets both layouts back to 0 so the guide carries only texts. openAutoStartSetting calls
         * it before falling back to the app details page, which undoes layouts a vendor helper may
         * have set, such as the ones from openVivoAutoStart.
         */
        public void resetLayouts(){
            this.stubLayoutRes = 0;
            this.includeLayoutRes = 0;
        }

        /**
         * Resolves hintRes through the application instance each time it is called; hintRes must
         * be a valid string id, or getString throws.
         */
        public String getHintText(){
            return GetAwayApplication.getInstance().getString(hintRes);
        }

        /**
         * Returns the same Intent object the constructor flagged, so the setComponent calls that
         * the vendor helpers make on that object show up here.
         */
        public Intent getIntent() {
            return intent;
        }

        public int getStubLayoutRes() {
            return stubLayoutRes;
        }

        public int getIncludeLayoutRes() {
            return includeLayoutRes;
        }

        public String getTitleText(){
            return GetAwayApplication.getInstance().getString(titleRes);
        }

        /**
         * Fixed at construction; only the two layout fields below can change afterwards.
         */
        @StringRes
        public final int titleRes;
        @StringRes
        public final int hintRes;
        /**
         * 0 means no layout. The value is written by the five-argument constructor, setStubLayout,
         * setIncludeLayout or resetLayouts.
         */
        @LayoutRes
        public int stubLayoutRes;
        @LayoutRes
        public int includeLayoutRes;
        public final Intent intent;
    }

    /**
     * Combines the generic app title and hint with the device-specific permission screen that
     * buildAppGuide obtains.
     */
    public static GuideInfo getAppGuide(){
        return buildAppGuide(R.string.system_setting_guide_app_title, R.string.system_setting_guide_app_hint);
    }

    /**
     * The Intent comes from RomInfo.getPermissionSettingIntent, which receives the application
     * instance and a localized label string. The three-argument constructor is used, so the guide
     * has no layouts.
     */
    public static GuideInfo buildAppGuide(@StringRes int titleRes, @StringRes int hintRes){
        GuideInfo guideInfo = new GuideInfo(
                RomInfo.getPermissionSettingIntent(GetAwayApplication.getInstance(),
                        GetAwayApplication.getInstance().getString(R.string.system_setting_helper_permission_setting)),
                titleRes,
                hintRes);
        return guideInfo;
    }

    public static GuideInfo getDndGuide(){
        // An action-only Intent with no component, so startSettingPermission routes it through
        // MonitorHandler.handleIntent.
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        GuideInfo guideInfo = new GuideInfo(intent,
                R.string.system_setting_guide_dnd_title,
                R.string.system_setting_guide_dnd_hint,
                R.layout.activity_system_setting_guide_with_stub,
                R.layout.activity_system_setting_guide_include_switch
        );
        return guideInfo;
    }

    public static GuideInfo getExactAlarmGuide(){
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        // The package: data URI points the screen at this app's own entry. The overlay guide uses
        // the same form, and so does the usage access guide on Android 10 and later.
        intent.setData(Uri.parse("package:" + GetAwayApplication.getInstance().getPackageName()));
        GuideInfo guideInfo = new GuideInfo(intent,
                R.string.system_setting_guide_exact_alarm_title,
                R.string.system_setting_guide_exact_alarm_hint,
                R.layout.activity_system_setting_guide_with_stub,
                R.layout.activity_system_setting_guide_include_switch
        );
        return guideInfo;
    }

    public static GuideInfo getOverlayGuide(){
        // Passes the package URI to the constructor instead of calling setData; the result is the
        // same action and data pair as in getExactAlarmGuide.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + GetAwayApplication.getInstance().getPackageName()));
        GuideInfo guideInfo = new GuideInfo(intent,
                R.string.system_setting_guide_float_title,
                R.string.system_setting_guide_float_hint,
                R.layout.activity_system_setting_guide_with_stub,
                R.layout.activity_system_setting_guide_include_switch
        );
        return guideInfo;
    }

    /**
     * Returns Build.MANUFACTURER unchanged. openAutoStartSetting logs it and compares it, ignoring
     * case, against literal names.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static GuideInfo getNotificationListenerGuide() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        GuideInfo guideInfo = new GuideInfo(intent,
                R.string.system_setting_guide_notification_listener_title,
                R.string.system_setting_guide_notification_listener_hint,
                R.layout.activity_system_setting_guide_with_stub,
                R.layout.activity_system_setting_guide_include_switch
        );
        return guideInfo;
    }
    /**
     * Same action, title and hint as getNotificationListenerGuide; only the include layout
     * differs, here the reopen-notice variant.
     */
    public static GuideInfo getNotificationListenerReopenGuide() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        GuideInfo guideInfo = new GuideInfo(intent,
                R.string.system_setting_guide_notification_listener_title,
                R.string.system_setting_guide_notification_listener_hint,
                R.layout.activity_system_setting_guide_with_stub,
                R.layout.activity_system_setting_guide_include_reopen_notice_lisener
        );
        return guideInfo;
    }

    /**
     * Picks the form of the notification settings Intent by SDK level. The three checks cover
     * disjoint ranges (26 and up, 21 to 25, below 21), so exactly one block runs. On SDK 24, for
     * example, only the middle block applies: it gives ACTION_APP_NOTIFICATION_SETTINGS with the
     * app_package and app_uid extras and no channel id. helperLayout becomes the include layout,
     * and hintRes is passed on unchanged.
     */
    public static GuideInfo buildNotificationGuide(String channelId, @StringRes int titleRes, @StringRes int hintRes, @LayoutRes int helperLayout) {
        @StringRes
        int stringRes = hintRes;
        // Created bare; the block below that matches the running SDK sets its action and extras.
        Intent mIntent = new Intent();
        // android 8.0引导
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From SDK 26 the platform extras name both the package and the channel, so channelId
            // selects which channel's page opens.
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, GetAwayApplication.getInstance().getPackageName());
            mIntent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        }
        // android 5.0-7.1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // Below SDK 26 these plain string keys carry the package and uid instead of the EXTRA_
            // constants, and channelId is not used.
            mIntent.putExtra("app_package", GetAwayApplication.getInstance().getPackageName());
            mIntent.putExtra("app_uid", GetAwayApplication.getInstance().getApplicationInfo().uid);
        }

        // 其它
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            // Below SDK 21 the Intent opens the app's details screen with a package URI instead of
            // a notification page.
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.setData(Uri.fromParts("package", GetAwayApplication.getInstance().getPackageName(), null));
        }
        GuideInfo guideInfo = new GuideInfo(mIntent, titleRes,
                stringRes,
                R.layout.activity_system_setting_guide_with_stub,
                helperLayout
        );
        return guideInfo;
    }

    public static GuideInfo getNotificationGuide() {
        Intent mIntent = new Intent();
        // android 8.0引导
        int notificationRes = R.string.system_setting_guide_notice_hint;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, GetAwayApplication.getInstance().getPackageName());
            // From SDK 26 the hint becomes system_setting_guide_notice_hint_26; lower versions
            // keep the default assigned above. Unlike buildNotificationGuide, no channel extra is
            // added, so the app-level page is the target.
            notificationRes = R.string.system_setting_guide_notice_hint_26;
        }
        // android 5.0-7.1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra("app_package", GetAwayApplication.getInstance().getPackageName());
            mIntent.putExtra("app_uid", GetAwayApplication.getInstance().getApplicationInfo().uid);
        }

        // 其它
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.setData(Uri.fromParts("package", GetAwayApplication.getInstance().getPackageName(), null));
        }
        GuideInfo guideInfo = new GuideInfo(mIntent,
                R.string.system_setting_guide_notice_title,
                notificationRes,
                R.layout.activity_system_setting_guide_with_stub,
                R.layout.activity_system_setting_guide_include_switch
        );
        return guideInfo;
    }

    public static GuideInfo getUsageAccessGuide(){
        final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // The package URI is attached only on Android 10 and later; earlier versions receive the
        // bare action.
        if (AppState.isAndroid10OrLater) {
            intent.setData(Uri.parse("package:" + GetAwayApplication.getInstance().getPackageName()));
        }
        GuideInfo guideInfo = new GuideInfo(intent,
                R.string.system_setting_guide_usage_title,
                AppState.isMeizu ? R.string.system_setting_guide_usage_meizu_hint : R.string.system_setting_guide_usage_hint,
                R.layout.activity_system_setting_guide_with_stub,
                R.layout.activity_system_setting_guide_include_switch
        );
        return guideInfo;
    }



    /**
     * Opens a fixed tutorial page in the in-app WebActivity with the given context.
     */
    public static void showTutorial(Context context) {
        WebActivity.startWebActivity(context, "https://jingyan.baidu.com/article/e73e26c06c5cb824adb6a791.html");
    }

    /**
     * 打开厂商的省电设置
     */
    public static void openPowerSaveSetting(Context context) {
        // Each vendor branch returns once one of its candidates starts. If a branch's outer catch
        // swallows a failure, including a failure of its own openAppDetails fallback, control
        // falls through to the general Settings.ACTION_SETTINGS screen below. The final catch
        // turns any throwable into a toast.
        try {
            //oppo、一加手机
            if (AppState.isOppo || AppState.isOnePlus) {
                // In this case the guide's Intent is never started. It only carries the texts and
                // layouts, while openAppDetails opens the app details page itself.
                if (AppState.isAboveAndroid13){
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GuideInfo coloros14Info = new GuideInfo(intent,
                            R.string.system_setting_guide_auto_start_title_oppo,
                            R.string.system_setting_guide_auto_start_hint_oppo,
                            R.layout.activity_system_setting_guide_with_stub,
                            R.layout.activity_system_setting_guide_include_oppo_power
                    );
                    openAppDetails(context, coloros14Info);
                    return;
                }
                // Components are tried in the order written, and any Exception from startActivity
                // moves to the next one. When the last one fails, the app details page opens with
                // this three-argument guide, which has no layouts.
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GuideInfo guideInfo = new GuideInfo(intent,
                            R.string.system_setting_guide_power_save_title,
                            R.string.system_setting_guide_power_save_oppo_hint);
                    // 跳转到电池管理
                    try {
                        intent.setComponent(new ComponentName("com.oplus.battery", "com.oplus.powermanager.fuelgaue.PowerUsageModelActivity"));
                        context.startActivity(intent);
                    }catch (Exception e){
                        try {
                            intent.setComponent(new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"));
                            context.startActivity(intent);
                        }catch (Exception e2){
                            try {
                                intent.setComponent(new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerSaverModeActivity"));
                                context.startActivity(intent);
                            }catch (Exception e3){

                                try {
                                    intent.setComponent(new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
                                    context.startActivity(intent);
                                }catch (Exception e4){

                                    try {
                                        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.appfrozen.activity.AppFrozenSettingsActivity"));
                                        context.startActivity(intent);
                                    }catch (Exception e5){
                                        openAppDetails(context, guideInfo);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when one of the components started. The guide runnable is
                    // posted 400 ms after the start call.
                    HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, guideInfo), 400);
                    return;
                }catch (Exception e) {}
            } else if(AppState.isVivo){
                // Two candidates and then the app details page. Unlike the branch above, this
                // guide carries vendor-specific layouts.
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GuideInfo guideInfo = new GuideInfo(intent,
                            R.string.system_setting_guide_power_save_title,
                            R.string.system_setting_guide_power_save_vivo_hint,
                            R.layout.activity_system_setting_guide_with_stub,
                            R.layout.activity_system_setting_guide_include_vivo_power
                    );
                    // 跳转到电池管理
                    try {
                        intent.setComponent(new ComponentName("com.vivo.abe","com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
                        context.startActivity(intent);
                    }catch (Exception e){
                        try {
                            intent.setComponent(new ComponentName("com.iqoo.powersaving","com.iqoo.powersaving.PowerSavingManagerActivity"));
                            context.startActivity(intent);
                        }catch (Exception e2){
                            openAppDetails(context, guideInfo);
                            return;
                        }
                    }

                    HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, guideInfo), 400);
                    return;
                }catch (Exception e) {
                }
            }else if(AppState.isXiaomi){
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GuideInfo guideInfo = new GuideInfo(intent,
                            R.string.system_setting_guide_power_save_title,
                            R.string.system_setting_guide_power_save_xiaomi_hint,
                            R.layout.activity_system_setting_guide_with_stub,
                            R.layout.activity_system_setting_guide_include_xiaomi_power
                    );
                    // 跳转到电池管理
                    try {
                        // Besides the component, the extras give the target screen this app's
                        // package name and a label string.
                        intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                        intent.putExtra("package_name", GetAwayApplication.getInstance().getPackageName());
                        intent.putExtra("package_label", context.getString(com.qq.e.R.string.app_name));
                        context.startActivity(intent);
                    }catch (Exception e){
                        try {
                            intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"));
                            context.startActivity(intent);
                        }catch (Exception e2){
                            openAppDetails(context, guideInfo);
                            return;
                        }
                    }
                    HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, guideInfo), 400);
                    return;
                }catch (Exception e) {
                }
            }
            // Used by devices that match no branch, and by branches whose try block threw past
            // their own fallbacks. It opens the top-level system settings screen.
            Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }catch (Throwable t) {
            ToastUtil.show(R.string.open_setting_failed_diy);
            t.printStackTrace();
        }
    }

    /**
     * Always opens this app's system details page and ignores guideInfo's own Intent; guideInfo
     * only supplies what the posted guide runnable uses. FLAG_ACTIVITY_NEW_TASK is added only when
     * context is not an Activity, because starting an activity from any other context requires it.
     * openAutoStartSetting, for example, passes the application instance and so gets the flag. A
     * failing start throws to the caller before the runnable is posted.
     */
    public static void openAppDetails(Context context, GuideInfo guideInfo) {
        Uri packageURI = Uri.parse("package:" + GetAwayApplication.getInstance().getPackageName());
        Intent intent18 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        if (!(context instanceof Activity)){
            intent18.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent18);
        HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, guideInfo), 400);
    }

    /**
     * 打开厂商自启动设置
     */
    public static void openAutoStartSetting() {
        // This is the application instance, so every start below relies on the
        // FLAG_ACTIVITY_NEW_TASK flag carried by the Intent.
        Context context = GetAwayApplication.getInstance();
        try {
            Intent intent = new Intent();
            // This one Intent and guide are passed to the vendor helpers, which keep calling
            // setComponent on the same Intent. A helper may also post a different guide, as
            // openHuaweiAutoStart does.
            GuideInfo guideInfo = new GuideInfo(intent,
                    R.string.system_setting_guide_auto_start_title,
                    R.string.system_setting_guide_auto_start_hint,
                    R.layout.activity_system_setting_guide_with_stub,
                    R.layout.activity_system_setting_guide_include_switch
            );
            // Any Exception from a vendor helper, including the ones they rethrow after their last
            // candidate, reaches the catch below. That catch clears the layouts and opens app
            // details.
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Writes the manufacturer into the log at error level through a formatted string
                // resource.
                AppLog.error("SettingGuide", context.getString(R.string.system_setting_helper_current_phone_model, getManufacturer()));
                if (AppState.isXiaomi) { // 小米
                    openMiuiAutoStart(context, intent, guideInfo);
                } else if (AppState.isHuawei) { // 华为
                    openHuaweiAutoStart(context, intent, guideInfo);
                } else if (AppState.isVivo) { // VIVO
                    openVivoAutoStart(context, intent, guideInfo);
                } else if (AppState.isOppo || AppState.isOnePlus) { // OPPO、一加
                    openOppoAutoStart(context, intent, guideInfo);
                } else if (getManufacturer().equalsIgnoreCase("ulong")) { // 酷派
                    // The manufacturer checks compare Build.MANUFACTURER with literal names,
                    // ignoring case. This branch goes through startComponent, which has no catch
                    // of its own.
                    startComponent(context, intent, guideInfo, "com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");
                } else if (getManufacturer().equalsIgnoreCase("Letv")) { // 乐视
                    // This branch starts by action alone, so the component is cleared first.
                    intent.setAction("com.letv.android.permissionautoboot");
                    intent.setComponent(null);
                    context.startActivity(intent);
                    HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, guideInfo), 400);
                } else if (getManufacturer().equalsIgnoreCase("samsung")) { // 三星
                    startComponent(context, intent, guideInfo,  "com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
                } else if (AppState.isMeizu) {
                    // unflattenFromString expands the leading dot in the class part to the package
                    // name, which gives a fully qualified component.
                    intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
                    context.startActivity(intent);
                    HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, guideInfo), 400);
                } else {
                    // Devices that match no branch get the app details page with a text-only
                    // guide.
                    guideInfo.resetLayouts();
                    openAppDetails(context, guideInfo);
                }
            } catch (Exception e) {
                guideInfo.resetLayouts();
                openAppDetails(context, guideInfo);
            }
        }catch (Throwable th) {
            // Reached when the fallback inside the inner catch fails, or when a throwable that is
            // not an Exception escapes.
            ToastUtil.show(R.string.open_setting_failed_diy);
            // The search text joins the localized auto-start label, Build.MANUFACTURER and
            // Build.BRAND with single spaces. URLEncoder turns each space into a plus sign, so
            // label L, manufacturer M and brand B become L+M+B in the query. Non-ASCII characters
            // in the label become percent-encoded UTF-8 bytes.
            String searchText = "" +
                    GetAwayApplication.getInstance().getString(R.string.system_setting_helper_auto_start) +
                    " " +
                    Build.MANUFACTURER +
                    " " +
                    Build.BRAND;
            try {
                WebActivity.startWebActivity(context, "http://m.baidu.com/s?word=" + java.net.URLEncoder.encode(searchText ,"utf-8"));
            } catch (UnsupportedEncodingException e1) {
                // encode declares this checked exception, but with the name utf-8 it does not
                // occur, since every Java platform supports UTF-8.
                e1.printStackTrace();
            }
        }
    }

    /**
     * Has no catch: a failed start propagates to the caller, and the guide runnable is not posted.
     */
    public static void startComponent(Context context, Intent intent, GuideInfo guideInfo, String packageName, String className) {
        intent.setComponent(new ComponentName(packageName, className));
        context.startActivity(intent);
        HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, guideInfo), 400);
    }

    /**
     * Builds its own guide with vendor layouts and ignores the guideInfo parameter. The guide it
     * posts is huaweiStartInfo, which is replaced when the settings-app path is taken.
     */
    public static void openHuaweiAutoStart(Context context, Intent intent, GuideInfo guideInfo) {
        GuideInfo huaweiStartInfo = new GuideInfo(intent,
                R.string.system_setting_guide_auto_start_title,
                R.string.system_setting_guide_auto_start_huawei_hint,
                R.layout.activity_system_setting_guide_with_stub,
                R.layout.activity_system_setting_guide_include_huawei_start
        );
        // Three manager components are tried in order. If all three fail, the types of the first
        // and the last failure choose between the stock settings dashboard and a protection
        // screen.
        try {
            intent.setComponent(new ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
            context.startActivity(intent);
        } catch (Throwable th) {
            try {
                intent.setComponent(new ComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"));
                context.startActivity(intent);
            } catch (Exception e) {
                try {
                    // honor
                    intent.setComponent(new ComponentName(
                            "com.hihonor.systemmanager",
                            "com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity"));
                    context.startActivity(intent);
                } catch (Exception e2) {
                    // A SecurityException from the first start (th) or the last one (e2) selects
                    // the stock settings apps dashboard together with a hint for that screen. Any
                    // other combination of failures selects ProtectActivity.
                    if (th instanceof SecurityException || e2 instanceof SecurityException) {
                        intent.setComponent(new ComponentName(
                                "com.android.settings",
                                "com.android.settings.Settings$AppAndNotificationDashboardActivity"));
                        context.startActivity(intent);
                        huaweiStartInfo = new GuideInfo(intent,
                                R.string.system_setting_guide_auto_start_title,
                                R.string.system_setting_guide_auto_start_huawei_in_setting_hint,
                                R.layout.activity_system_setting_guide_with_stub,
                                R.layout.activity_system_setting_guide_include_huawei_start
                        );
                    } else {
                        intent.setComponent(new ComponentName(
                                "com.huawei.systemmanager",
                                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                        // This start has no catch. A failure propagates to openAutoStartSetting,
                        // which falls back to the app details page.
                        context.startActivity(intent);
                    }
                }
            }
        }
        // the component that was opened last is started once more
        context.startActivity(intent);
        // Posts the guide chosen in this method, not the guideInfo passed in.
        HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, huaweiStartInfo), 400);
    }

    public static void openOppoAutoStart(Context context, Intent intent, GuideInfo guideInfo) {
        // On this path the method goes straight to the app details page with a vendor guide and
        // returns without trying any component.
        if (AppState.isAboveAndroid13){
            GuideInfo coloros14Info = new GuideInfo(intent,
                    R.string.system_setting_guide_auto_start_title_oppo,
                    R.string.system_setting_guide_auto_start_hint_oppo,
                    R.layout.activity_system_setting_guide_with_stub,
                    R.layout.activity_system_setting_guide_include_oppo_start
            );
            openAppDetails(context, coloros14Info);
            return;
        }
        // A SecurityException from the first candidate ends the search and opens app details with
        // a text-only guide. Its clause has to come before the general Exception clause, because
        // Java rejects a subclass catch placed after its superclass.
        try {
            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.view.StartupAppListActivity"));
            context.startActivity(intent);
        } catch (SecurityException e) {
            GuideInfo coloros14Info = new GuideInfo(intent,
                    R.string.system_setting_guide_auto_start_title_oppo,
                    R.string.system_setting_guide_auto_start_hint_oppo
            );
            openAppDetails(context, coloros14Info);
            return;
        } catch (Exception e) {
            // Any other failure walks through the remaining candidates in order; each catch only
            // tries the next one.
            try {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.FakeActivity"));
                context.startActivity(intent);
            } catch (Exception ignored) {
                try {
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startupapp.StartupAppListActivity"));
                    context.startActivity(intent);
                } catch (Exception ignored1) {
                    try {
                        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startupmanager.StartupAppListActivity"));
                        context.startActivity(intent);
                    } catch (Exception ignored2) {
                        try {
                            intent.setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startup.StartupAppListActivity"));
                            context.startActivity(intent);
                        } catch (Exception ignored3) {
                            try {
                                intent.setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startupapp.StartupAppListActivity"));
                                context.startActivity(intent);
                            } catch (Exception ignored4) {
                                try {
                                    intent.setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startupmanager.StartupAppListActivity"));
                                    context.startActivity(intent);
                                } catch (Exception ignored5) {
                                    try {
                                        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startsettings"));
                                        context.startActivity(intent);
                                    } catch (Exception ignored6) {
                                        try {
                                            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startupapp.startupmanager"));
                                            context.startActivity(intent);
                                        } catch (Exception ignored7) {
                                            try {
                                                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startupmanager.startupActivity"));
                                                context.startActivity(intent);
                                            } catch (Exception ignored8) {
                                                try {
                                                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.startupapp.startupmanager"));
                                                    context.startActivity(intent);
                                                } catch (Exception ignored9) {
                                                    try {
                                                        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity.Startupmanager"));
                                                        context.startActivity(intent);
                                                    } catch (Exception ignored10) {
                                                        try {
                                                            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity"));
                                                            context.startActivity(intent);
                                                        } catch (Exception ignored11) {
                                                            try {
                                                                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.FakeActivity"));
                                                                context.startActivity(intent);
                                                            } catch (Exception ee) {
                                                                // The last failure is rethrown to
                                                                // openAutoStartSetting, whose catch clears the
                                                                // layouts and opens app details.
                                                                throw ee;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached after any successful start. It posts the caller's guideInfo unchanged.
        HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, guideInfo), 400);
    }

    /**
     * Wraps the accessibility launch in a Runnable so it can run either right away or through the
     * disclosure dialog. The dialog path is taken only when
     * FeatureFlags.accessibilityDisclosureEnabled is set and the Activity found for context is a
     * BaseActivity. The method returns true on both paths, whether or not settings opened.
     */
    public static boolean showPermissionGuide(Context context, View view){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                GuideInfo guideInfo = getAccessibilityGuide();
                // 8000 is passed on as millis, but the accessibility Intent has no component, so
                // startSettingPermission does not put it into a broadcast.
                startSettingPermission(view, guideInfo, false, 8000);
            }
        };
        // DensityUtil.getActivity resolves the Activity behind context. Any result that is not a
        // BaseActivity, null included, runs the Runnable directly.
        Activity activity = DensityUtil.getActivity(context);
        if (FeatureFlags.accessibilityDisclosureEnabled && activity instanceof BaseActivity){
            DialogUtil.showAccessibilityDisclosureDialog((AppCompatActivity)activity, runnable);
        }else {
            runnable.run();
        }
        return true;
    }

    /**
     * A shortcut with the callback enabled and the same 8000 as showPermissionGuide. It returns
     * whether the start succeeded.
     */
    public static boolean openSettingFromView(View view, GuideInfo guideInfo){
        return startSettingPermission(view, guideInfo, false, 8000);
    }

    /**
     * 打开系统设置的某项权限。
     */
    public static boolean startSettingPermission(View view, GuideInfo guideInfo, boolean skipCallback, long millis){
        // Starts from the application instance rather than the view's context. This works because
        // every GuideInfo Intent gets FLAG_ACTIVITY_NEW_TASK from its constructor.
        Context context = GetAwayApplication.getInstance();
        try {
            Intent intent = new Intent("getawayto_start_setting_permission_broadcast");
            ComponentName component = guideInfo.getIntent().getComponent();
            // Without a component, the Intent goes to MonitorHandler.handleIntent. With a
            // component, the component and millis travel in a broadcast with the start action.
            // Both happen before the start below.
            if (component == null) {
                MonitorHandler.handleIntent(context, guideInfo.getIntent());
            } else {
                intent.putExtra("extra_setting_permission_component", component);
                intent.putExtra("extra_setting_permission_millis", millis);
                context.sendBroadcast(intent);
            }
            // If this start throws, the catch reports the failure to MonitorHandler and shows a
            // snackbar.
            context.startActivity(guideInfo.getIntent());
            // A true skipCallback suppresses the guide runnable; otherwise it is posted after 600
            // ms.
            if (!skipCallback){
                HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, guideInfo), 600);
            }
            return true;
        } catch (Throwable th) {
            // The failure Intent goes straight to MonitorHandler.handleIntent rather than being
            // broadcast. view is used only here, as the snackbar anchor.
            MonitorHandler.handleIntent(context, new Intent("getawayfail_start_setting_permission_broadcast"));
            SnackbarUtil.show(view, R.string.open_setting_failed_diy);
            return false;
        }
    }

    /**
     * Changes the shared guideInfo to the vendor layouts before the first attempt. Those layouts
     * stay even when a later candidate is the one that opens.
     */
    public static void openVivoAutoStart(Context context, Intent intent, GuideInfo guideInfo) {
        try {
            // VIVO
            GuideInfo.setStubLayout(guideInfo, R.layout.activity_system_setting_guide_with_stub);
            GuideInfo.setIncludeLayout(guideInfo, R.layout.activity_system_setting_guide_include_vivo_start);
            intent.setComponent(new ComponentName(
                    "com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.PurviewTabActivity"));
            context.startActivity(intent);
        } catch (Exception exception) {
            try {
                intent.setComponent(new ComponentName("com.iqoo.secure",
                        "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity"));
                context.startActivity(intent);
            } catch (Exception ignored) {
                try {
                    intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                            "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                    context.startActivity(intent);
                } catch (Exception ee) {
                    // Rethrows the last failure, so openAutoStartSetting resets the layouts set
                    // above and opens app details.
                    throw ee;
                }
            }
        }
        HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, guideInfo), 400);
    }

    /**
     * Tries an explicit component, then an implicit action, then another explicit component. The
     * final failure is rethrown to the caller's fallback.
     */
    public static void openMiuiAutoStart(Context context, Intent intent, GuideInfo guideInfo) {
        try {
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                // The component is cleared so this attempt resolves by action and CATEGORY_DEFAULT
                // alone. The action and category stay on the Intent for the third attempt, where
                // the explicit component decides the target again.
                intent.setComponent(null);
                intent.setAction("miui.intent.action.OP_AUTO_START");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(intent);
            } catch (Exception e1) {
                try {
                    intent.setComponent(new ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.MainAcitivty"));
                    context.startActivity(intent);
                } catch (Exception e2) {
                    throw e2;
                }
            }
        }
        // Posted only after one of the three starts returned without throwing.
        HandlerUtil.postDelayed(new SystemSettingGuideRunnable(context, guideInfo), 400);
    }


}
