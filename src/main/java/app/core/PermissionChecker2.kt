/*
 * Decides whether the user must be sent to grant missing permissions, and how to ask.
 * buildCheckWrapper probes device state and stored preferences into a CheckPermissionWrapper,
 * setting need flags and also writing the matching guide_to_permission_* preferences.
 * checkPermissionFull gates on preferences and a retry counter, then builds the wrapper on a
 * background scheduler. It drops the needs the user chose to skip, and then opens
 * NeedPermissionActivity, posts a notification, or reports that nothing needs setting. The two
 * shorter overloads only fill in defaults, and startCheckPermissionActivity is the shortcut taken
 * while the guide_tag_during_setting_permission preference is on.
 */
package app.core

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.pl.getaway.component.Activity.getaway.GetAwayActivity
import com.pl.getaway.component.Activity.permission.CheckPermissionActivity
import com.pl.getaway.component.Activity.permission.CheckPermissionWrapper
import com.pl.getaway.component.Activity.permission.NeedPermissionActivity
import com.pl.getaway.component.Activity.permission.PermissionSubjectHolder
import com.pl.getaway.component.Activity.punish.PunishActivity
import com.pl.getaway.component.Activity.settingfloat.SettingFloatViewActivity
import com.pl.getaway.component.GetAwayApplication
import com.pl.getaway.component.GetAwayNotificationListenerService
import com.pl.getaway.component.MonitorTaskService
import com.pl.getaway.component.paper.GetawayPaperService
import com.pl.getaway.getaway.R
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler
import com.pl.getaway.situation.punish.PunishSituationHandler
import com.pl.getaway.situation.sleep.SleepSituationHandler

object PermissionChecker2 {
    @JvmStatic
    var isPermissionChecking = false
    /**
     * Resolved once, when this object is first accessed, through the application instance, so the
     * application must already exist at that point.
     */
    @JvmStatic
    val alreadyGrantedMessage = GetAwayApplication.getInstance().getString(R.string.check_permission_activity_already_get_permission)
    /**
     * A non-forced check with no extra. The Observable emits true only when the guide shortcut
     * ran, or when a screen or notification was raised.
     */
    @JvmStatic
    fun checkPermission(context: Context): Observable<Boolean> {
        return checkPermissionWithForce(context, false)
    }

    /**
     * force skips the auto_check_permission preference and the retry counter. It also makes the
     * map step prompt even when no need flag is set, in which case a null wrapper goes to
     * NeedPermissionActivity.
     */
    @JvmStatic
    fun checkPermissionWithForce(context: Context, force: Boolean): Observable<Boolean> {
        return checkPermissionFull(context, force, null)
    }

    @JvmStatic
    fun checkPermissionFull(context: Context, force: Boolean, extra: String?): Observable<Boolean> {
        // Guide shortcut, only for GetAwayActivity. If checkAllPermissions() reports true, it
        // opens CheckPermissionActivity without a wrapper, shows a toast and emits true at once.
        // Otherwise control falls through, and the wrapper is built again below.
        if (context is GetAwayActivity && PreferenceUtil.getBoolean(
                "guide_tag_during_setting_permission",
                false
            )
        ) {
            val wrapper = buildCheckWrapper(context)
            if (wrapper.checkAllPermissions()) {
                startCheckPermissionActivity(context, null)
                ToastUtil.show(R.string.check_permission_toast_continue_setting)
                return Observable.just(true)
            }
        }
        // With auto checking off and no force, only a GetAwayActivity can get past this gate; any
        // other context emits false straight away.
        var canCheck = PreferenceUtil.getBoolean("auto_check_permission", true) || force
        if (!canCheck) {
            if (context !is GetAwayActivity) {
                return Observable.just(false)
            }

            //如果已经拒绝10次，设置为可以检查
            val reject = PreferenceUtil.getInt("count_check_permission_again", 0)
            // Worked example: the counter goes 0→1…9→10, and each of those calls emits false. On
            // the next call it reads 10, resets to 0 and lets the check run, so every 11th call
            // proceeds. If disableAutoRecheck is set, the counter only keeps growing and every
            // call emits false.
            if (reject < 10 || AppConfig.disableAutoRecheck) {
                PreferenceUtil.putInt("count_check_permission_again", reject + 1)
                return Observable.just(false)
            } else {
                PreferenceUtil.putInt("count_check_permission_again", 0)
            }
        }
        // No observeOn follows subscribeOn, so building the wrapper and the whole map step,
        // including launching an activity or posting a notification, run on the
        // RxSchedulers.background() scheduler.
        return Observable.just(0L)
            .flatMap<CheckPermissionWrapper> { aLong ->
                val wrapper = buildCheckWrapper(context)
                wrapper.setAutoCheck(true)
                Observable.just(wrapper)
            }
            .subscribeOn(RxSchedulers.background())
            .map<Boolean> { wrapper ->
                if (PreferenceUtil.getBoolean("skip_accessibility_permission", false)) {
                    wrapper.setNeedAccessibility(false)
                    PreferenceUtil.putBoolean("guide_to_permission_access", false)
                }
                if (PreferenceUtil.getBoolean("skip_exact_alarm", false)) {
                    wrapper.setNeedExactAlarm(false)
                    PreferenceUtil.putBoolean("guide_to_permission_alarm", false)
                }
                if (PreferenceUtil.getBoolean("skip_admin_permission", false)) {
                    wrapper.setNeedAdmin(false)
                    PreferenceUtil.putBoolean("guide_to_permission_admin", false)
                }
                if (PreferenceUtil.getBoolean("skip_notification", false)) {
                    wrapper.setNeedNotice(false)
                    PreferenceUtil.putBoolean("guide_to_permission_notify", false)
                }
                if (PreferenceUtil.getBoolean("skip_wall_paper", false)) {
                    wrapper.setNeedPaper(false)
                    PreferenceUtil.putBoolean("guide_to_permission_wall_paper", false)
                }
                if (PreferenceUtil.getBoolean("skip_notification_listener", false)) {
                    wrapper.setNeedNoticeListener(false)
                    PreferenceUtil.putBoolean("guide_to_permission_notify_admin", false)
                }
                AppLog.debug("autoCheckPermission", "check result=$wrapper")
                // Only these six needs count; float, usage and battery needs alone never trigger a
                // prompt. Example: if only needFloat is true and force is false,
                // notifyNoNeedToSet() runs and false is emitted.
                if (!(force || wrapper.isNeedNotice() || wrapper.isNeedAdmin() || wrapper.isNeedPaper() || wrapper.isNeedAccessibility() || wrapper.isNeedExactAlarm() || wrapper.isNeedNoticeListener())) {
                    PermissionSubjectHolder.notifyNoNeedToSet()
                    return@map false
                } else if (context is Activity && context.isFinishing) {
                    //如果activity已经没有了,直接禁止,不需要提醒
                    return@map false
                } else if (context is AppCompatActivity && context !is PunishActivity) {
                    // The timestamp is written before launching. With force, a null wrapper is
                    // passed instead of the computed one. PunishActivity, although an
                    // AppCompatActivity, falls to the notification branch.
                    PreferenceUtil.putLong("last_check_permission_millis", TimeUtil.now())
                    //打开目标activity
                    NeedPermissionActivity.launchNeedPermission(
                        context, if (force) null else wrapper, extra
                    )
                } else {
                    //如果在其他activity里面,只能使用通知栏
                    PushToUseHelper.notifyPermissionNeeded(context, wrapper)
                }
                // True means the user was prompted, either by a screen or by a notification.
                true
            }
    }

    /**
     * Builds a fresh wrapper each call by reading preferences, situation handlers and system
     * state. Each detected need is set to true and its guide_to_permission_* preference is written
     * to true. Apart from notify_admin, battery and paper, nothing here writes a flag back to
     * false.
     */
    @JvmStatic
    fun buildCheckWrapper(context: Context): CheckPermissionWrapper {
        val wrapper = CheckPermissionWrapper()
        // These three flags are set to true unconditionally, whatever the preferences say.
        wrapper.setMonitorWhiteOpen(true)
        wrapper.setMonitorBlackOpen(true)
        wrapper.setPunishWhiteOpen(true)
        wrapper.setStrickMode(PreferenceUtil.getBoolean("both_tag_is_strick_mode", false))
        wrapper.setSuperStrickMode(PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false))
        //如果有惩罚模式中有强模式，强制开启超级严格模式
        val pomodoroSituationHandlers: List<PomodoroSituationHandler> =
            PomodoroSituationManager.getInstance().getHandlers()
        val punishSituationHandlers: List<PunishSituationHandler> =
            PunishHandlerManager.getInstance().getHandlersCopy()
        val sleepSituationHandlers: List<SleepSituationHandler> =
            SleepSituationManager.getInstance().getHandlersCopy()
        // Each of the three lists is scanned until its first handler with punishType 2. break
        // leaves only that loop, so one match in any list is enough to force super strict mode.
        for (situationHandler in pomodoroSituationHandlers) {
            if (situationHandler.punishType == 2) {
                wrapper.setSuperStrickMode(true)
                break
            }
        }
        for (situationHandler in punishSituationHandlers) {
            if (situationHandler.punishType == 2) {
                wrapper.setSuperStrickMode(true)
                break
            }
        }
        for (situationHandler in sleepSituationHandlers) {
            if (situationHandler.punishType == 2) {
                wrapper.setSuperStrickMode(true)
                break
            }
        }
        //判断是否能绘制悬浮窗
        wrapper.setMonitorFloat(SettingFloatViewActivity.isFloatViewEnabled())
        //判断是否需要使用辅助模式的权限
        wrapper.setAntiUninstall(
            (PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false)
                    || PreferenceUtil.getBoolean("both_tag_anti_system_ui", false)
                    || PreferenceUtil.getBoolean("both_tag_anti_system_ui_only_in_punish", false)
                    || PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_all_time", false)
                    || PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_in_job", false))
        )

        //判断是否需要锁屏权限
        wrapper.setCloseScreen(
            (PreferenceUtil.getBoolean("floatview_long_click_lock_screen", false)
                    || PreferenceUtil.getBoolean("both_tag_close_screen_in_home", false)
                    || PreferenceUtil.getBoolean("both_tag_close_screen_in_recent_tase", false)
                    || PreferenceUtil.getBoolean("monitor_tag_punish_show_lock", false))
        )
        wrapper.setNeedNoticeListener(false)

        //判断是否需要通知管理权限
        val automationEnabled: Boolean = AppConfig.automationEnabled
        // First notification-listener check, using the passed context. It needs automationEnabled
        // and API 18+. It fires if the listener is disabled or, inside the monitor process, if the
        // service is not connected.
        if (automationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && (!GetAwayNotificationListenerService.isNotificationListenerEnabled(
                context
            ) || (GetAwayApplication.getInstance()
                .isMonitorProcess() && !GetAwayNotificationListenerService.isServiceConnected()))
        ) {
            wrapper.setNeedNoticeListener(true)
            PreferenceUtil.putBoolean("guide_to_permission_notify_admin", true)
        }
        // Notification policy access check on API 23+, made through PrivacyHooker.getSystemService
        // with the passed context.
        if (automationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager: NotificationManager =
                PrivacyHooker.getSystemService(context, Context.NOTIFICATION_SERVICE) as NotificationManager
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                wrapper.setNeedNoticeListener(true)
                PreferenceUtil.putBoolean("guide_to_permission_notify_admin", true)
            }
        }

        // Overlay permission is only demanded when the float view is enabled or strict mode is on.
        if ((wrapper.isMonitorFloat() || wrapper.isStrickMode()) && AppState.needsOverlayPermission(context)) {
            wrapper.setNeedFloat(true)
            PreferenceUtil.putBoolean("guide_to_permission_float", true)
        }

        // 判断是否开启了设备管理权限或者辅助功能权限
        if (wrapper.isAntiUninstall || wrapper.isCloseScreen || wrapper.isSuperStrickMode()) {
            if (!AppState.isDeviceAdminActive(context)) {
                wrapper.setNeedAdmin(true)
                PreferenceUtil.putBoolean("guide_to_permission_admin", true)
            }
            if (!MonitorTaskService.isAccessibilitySettingsOn(context) || (GetAwayApplication.getInstance()
                    .isMonitorProcess() && !MonitorTaskService.isAccessibilityStable(
                    GetAwayApplication.getInstance()
                ))
            ) {
                wrapper.setNeedAccessibility(true)
                PreferenceUtil.putBoolean("guide_to_permission_access", true)
            }
        }
        val RunningTasksUtil: RunningTaskUtil = RunningTaskUtil.getInstance()
        if (RunningTasksUtil.hasUsageAccess()) {
            wrapper.setNeedUsage(true)
            PreferenceUtil.putBoolean("guide_to_permission_usage", true)
        }
        // This check runs for every wrapper, whatever the mode flags. Accessibility is needed when
        // its setting is off or, in the monitor process, when the service is not stable.
        if (!MonitorTaskService.isAccessibilitySettingsOn(context) || (GetAwayApplication.getInstance()
                .isMonitorProcess() && !MonitorTaskService.isAccessibilityStable(
                GetAwayApplication.getInstance()
            ))
        ) {
            wrapper.setNeedAccessibility(true)
            PreferenceUtil.putBoolean("guide_to_permission_access", true)
        }
        // The system notification-enabled check runs only on API 26+, so earlier versions never
        // set needNotice here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!NotificationPermissionChecker.isNotificationEnabled(context)) {
                wrapper.setNeedNotice(true)
                PreferenceUtil.putBoolean("guide_to_permission_notify", true)
            }
        }
        // Exact-alarm need comes entirely from AppState.cannotScheduleExactAlarm().
        if (AppState.cannotScheduleExactAlarm()) {
            wrapper.setNeedExactAlarm(true)
            PreferenceUtil.putBoolean("guide_to_permission_alarm", true)
        }

        // Repeats the listener and policy checks against the application instance, with
        // getSystemServiceHooked. Either pass can set the need; neither pass clears it.
        if (automationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && (!GetAwayNotificationListenerService.isNotificationListenerEnabled(
                GetAwayApplication.getInstance()
            ) || (GetAwayApplication.getInstance()
                .isMonitorProcess() && !GetAwayNotificationListenerService.isServiceConnected()))
        ) {
            wrapper.setNeedNoticeListener(true)
            PreferenceUtil.putBoolean("guide_to_permission_notify_admin", true)
        }

        if (automationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager: NotificationManager =
                PrivacyHooker.getSystemServiceHooked(GetAwayApplication.getInstance(), Context.NOTIFICATION_SERVICE) as NotificationManager
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                wrapper.setNeedNoticeListener(true)
                PreferenceUtil.putBoolean("guide_to_permission_notify_admin", true)
            }
        }
        // Only after both passes is it known that no listener need exists, so the guide preference
        // is cleared here rather than earlier.
        if (!wrapper.isNeedNoticeListener()) {
            PreferenceUtil.putBoolean("guide_to_permission_notify_admin", false)
        }
        // Unlike the flags above, battery and paper are assigned directly, so they can become
        // false as well as true.
        wrapper.setNeedBattery(!AppState.isIgnoringBatteryOptimizations(GetAwayApplication.getInstance()))
        wrapper.setNeedPaper(!GetawayPaperService.isLiveWallpaperSet(GetAwayApplication.getInstance()))
        // Set last, after every need flag has been filled in.
        wrapper.checkCompleted = true
        return wrapper
    }

    /**
     * Passes the wrapper, which may be null, as the check_permission_result extra.
     */
    @JvmStatic
    fun startCheckPermissionActivity(context: Context, wrapper: CheckPermissionWrapper?) {
        val intent = Intent(context, CheckPermissionActivity::class.java)
        intent.putExtra("check_permission_result", wrapper)
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context, such as a service or the application.
        if (context !is Activity) {
            // 如果 context 不是 Activity，则添加 FLAG_ACTIVITY_NEW_TASK 标志
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Passes straight through to application.getSystemService(name); the result may be null.
     */
    @JvmStatic
    fun getSystemServiceCompat(application: GetAwayApplication, name: String): Any? {
        return application.getSystemService(name)
    }
}
