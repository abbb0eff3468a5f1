/*
 * Records which permissions and mode switches are still needed, and decides whether the user must
 * be sent to set any of them. Callers fill the flags through the setters, then call
 * checkAllPermissions or checkBasicPermissions. Each method walks a fixed order of checks, reports
 * the result through PermissionSubjectHolder and returns true at the first missing item.
 * checkAllPermissions also rewrites guide flags in PreferenceUtil from the stored skip records,
 * while checkBasicPermissions ignores those records and asks the system directly about more items.
 * All nineteen flags travel between components as one boolean array in a Parcel.
 */
package com.pl.getaway.component.Activity.permission

import android.app.NotificationManager
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import app.core.AppState
import app.core.FeatureFlags
import app.core.PreferenceUtil
import app.core.TimeUtil
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker
import com.pl.getaway.component.GetAwayApplication
import com.pl.getaway.component.GetAwayNotificationListenerService
import com.pl.getaway.component.paper.GetawayPaperService
import com.pl.getaway.floatguide.LearnToUseGuide

class CheckPermissionWrapper() : Parcelable {
    // 参与 Parcel 序列化的 boolean 个数
    private val size = 19
    /**
     * Neither check method reads needSetting or needNoticeListener. They only count toward
     * isAllGranted and travel in the parcel, and the notification listener checks ask the system
     * instead.
     */
    private var needUsage = false
    private var needFloat = false
    private var needSetting = false
    private var needAccessibility = false
    private var needAdmin = false
    private var needNotice = false
    private var needNoticeListener = false
    private var needExactAlarm = false
    private var needBattery = false
    private var needPaper = false

    /**
     * Of these mode flags, only superStrickMode affects the checks, where it makes the admin
     * permission required. The others are only stored, parcelled, printed and, for some, exposed
     * through getters.
     */
    private var monitorWhiteOpen = false
    private var monitorBlackOpen = false
    private var punishWhiteOpen = false
    private var strickMode = false
    private var superStrickMode = false
    private var monitorFloat = false

    /**
     * Neither check method reads this flag. It is parcelled at index 16 and returned by
     * isAutoCheck().
     */
    private var isAutoCheck = false

    /**
     * antiUninstall gates the accessibility and admin checks in both check methods. closeScreen,
     * like superStrickMode, gates only the admin check.
     */
    private var antiUninstall = false
    private var closeScreen = false

    /** Set once every need has been filled in; not kept in the parcel. */
    var checkCompleted = false

    fun setCloseScreen(closeScreen: Boolean) {
        this.closeScreen = closeScreen
    }

    fun setMonitorBlackOpen(monitorBlackOpen: Boolean) {
        this.monitorBlackOpen = monitorBlackOpen
    }

    fun setMonitorFloat(monitorFloat: Boolean) {
        this.monitorFloat = monitorFloat
    }

    fun setMonitorWhiteOpen(monitorWhiteOpen: Boolean) {
        this.monitorWhiteOpen = monitorWhiteOpen
    }

    fun setNeedAccessibility(needAccessibility: Boolean) {
        this.needAccessibility = needAccessibility
    }

    fun setNeedAdmin(needAdmin: Boolean) {
        this.needAdmin = needAdmin
    }

    fun setNeedBattery(needBattery: Boolean) {
        this.needBattery = needBattery
    }

    fun setNeedExactAlarm(needExactAlarm: Boolean) {
        this.needExactAlarm = needExactAlarm
    }

    fun setNeedFloat(needFloat: Boolean) {
        this.needFloat = needFloat
    }

    fun setNeedNotice(needNotice: Boolean) {
        this.needNotice = needNotice
    }

    fun setNeedNoticeListener(needNoticeListener: Boolean) {
        this.needNoticeListener = needNoticeListener
    }

    fun setNeedPaper(needPaper: Boolean) {
        this.needPaper = needPaper
    }

    fun setNeedSetting(needSetting: Boolean) {
        this.needSetting = needSetting
    }

    fun setNeedUsage(needUsage: Boolean) {
        this.needUsage = needUsage
    }

    fun setPunishWhiteOpen(punishWhiteOpen: Boolean) {
        this.punishWhiteOpen = punishWhiteOpen
    }

    fun setStrickMode(strickMode: Boolean) {
        this.strickMode = strickMode
    }

    fun setSuperStrickMode(superStrickMode: Boolean) {
        this.superStrickMode = superStrickMode
    }

    /**
     * 检查所有权限，并按跳过记录更新引导标记；有权限缺失时返回 true
     */
    fun checkAllPermissions(): Boolean {
        // Every skip record defaults to false, so a user who never skipped anything has every
        // optional item checked.
        val hasSkipAccessibility = PreferenceUtil.getBoolean("skip_accessibility_permission", false)
        val hasSkipAlarm = PreferenceUtil.getBoolean("skip_exact_alarm", false)
        val hasSkipAdmin = PreferenceUtil.getBoolean("skip_admin_permission", false)
        val hasSkipWallPaper = PreferenceUtil.getBoolean("skip_wall_paper", false)
        val hasSkipBatteryOpt = PreferenceUtil.getBoolean("skip_battery_opt", false)
        val hasSkipNotice = PreferenceUtil.getBoolean("skip_notification", false)
        val hasSkipNoticeListener = PreferenceUtil.getBoolean("skip_notification_listener", false)

        // This method only ever sets the float and usage guide flags to true and never clears
        // them. For alarm, accessibility, admin, notify and notify_admin, a skip record clears the
        // flag, and without one the flag is left as it was.
        if(needFloat)
            PreferenceUtil.putBoolean("guide_to_permission_float", true)
        if(needUsage)
            PreferenceUtil.putBoolean("guide_to_permission_usage", true)
        if(hasSkipAlarm)
            PreferenceUtil.putBoolean("guide_to_permission_alarm", false)
        if(hasSkipAccessibility)
            PreferenceUtil.putBoolean("guide_to_permission_access", false)
        if(hasSkipAdmin)
            PreferenceUtil.putBoolean("guide_to_permission_admin", false)
        if(hasSkipNotice)
            PreferenceUtil.putBoolean("guide_to_permission_notify", false)
        if(hasSkipNoticeListener)
            PreferenceUtil.putBoolean("guide_to_permission_notify_admin", false)
        // The battery and wall paper flags are rewritten on every call. For example, needBattery
        // true with skip_battery_opt false stores true, while a false need or a recorded skip
        // stores false.
        PreferenceUtil.putBoolean("guide_to_permission_battery", needBattery && !hasSkipBatteryOpt)
        PreferenceUtil.putBoolean("guide_to_permission_wall_paper", needPaper && !hasSkipWallPaper)


        // The checks run in this order and stop at the first hit, so only the first missing item
        // is reported. Float and usage are demanded even when a skip record exists.
        if (needFloat) {
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        if (needUsage) {
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        if (needExactAlarm && !hasSkipAlarm) {
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        // Accessibility and admin count as missing here only while antiUninstall is on. Even with
        // it off, admin can still be demanded further down by closeScreen or superStrickMode.
        if (antiUninstall) {
            if (needAccessibility && !hasSkipAccessibility) {
                PermissionSubjectHolder.notifyNeedToSet()
                return true
            }
            if (needAdmin && !hasSkipAdmin) {
                PermissionSubjectHolder.notifyNeedToSet()
                return true
            }
        }
        if(needNotice && !hasSkipNotice){
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        if(needExactAlarm && !hasSkipAlarm){
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        if (closeScreen || superStrickMode) {
            if (needAdmin && !hasSkipAdmin) {
                PermissionSubjectHolder.notifyNeedToSet()
                return true
            }
        }
        // Example: if every flag checked above is false and needPaper is true with no wall paper
        // skip recorded, the call returns true here even when needBattery is also true.
        if (!hasSkipWallPaper && needPaper) {
            PreferenceUtil.putBoolean("guide_to_permission_wall_paper", true)
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        if (!hasSkipBatteryOpt && needBattery) {
            PreferenceUtil.putBoolean("guide_to_permission_battery", true)
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        // This check reads the live listener state from GetAwayNotificationListenerService, not
        // the needNoticeListener field. It and the policy access check below both need
        // FeatureFlags.sdkAtLeast19, and both are dropped once skip_notification_listener has been
        // recorded.
        if (FeatureFlags.sdkAtLeast19 && !hasSkipNoticeListener && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !GetAwayNotificationListenerService.isNotificationListenerEnabled(GetAwayApplication.getInstance())) {
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        if (FeatureFlags.sdkAtLeast19 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasSkipNoticeListener) {
            // getSystemService returns Any?, so the cast relies on the "notification" service
            // being a NotificationManager. The M check guarantees API 23, where
            // isNotificationPolicyAccessGranted exists.
            val notificationManager = getSystemService(GetAwayApplication.getInstance(), "notification") as NotificationManager
            if (!notificationManager.isNotificationPolicyAccessGranted) {
                PermissionSubjectHolder.notifyNeedToSet()
                return true
            }
        }
        // This line is reached only when nothing is missing. Observers get the all-clear and the
        // learn_to_use_check_permission guide key is completed, which checkBasicPermissions never
        // does.
        PermissionSubjectHolder.notifyNoNeedToSet()
        LearnToUseGuide.completeCanGetKey("learn_to_use_check_permission")
        return false
    }

    /**
     * 检查必要权限，不考虑跳过记录；有权限缺失时返回 true
     */
    fun checkBasicPermissions(): Boolean {
        // Unlike checkAllPermissions, this method reads no skip record, writes no guide flag and
        // never checks needNotice. It tests wall paper, battery and stability against live state
        // instead of the need fields.
        if (needFloat) {
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        if (needUsage) {
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        if (antiUninstall) {
                    if (needAccessibility) {
                        PermissionSubjectHolder.notifyNeedToSet()
                        return true
                    }
                    if (needAdmin) {
                        PermissionSubjectHolder.notifyNeedToSet()
                        return true
                    }
        }
        if (closeScreen || superStrickMode) {
            if (needAdmin) {
                PermissionSubjectHolder.notifyNeedToSet()
                return true
            }
        }
        // Here the exact alarm check comes after the admin checks, so a user missing both is
        // reported for admin first.
        if (needExactAlarm) {
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        // The live wallpaper must be set and the app must be exempt from battery optimizations,
        // whatever needPaper and needBattery say.
        if (!GetawayPaperService.isLiveWallpaperSet(GetAwayApplication.getInstance())) {
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        if (!AppState.isIgnoringBatteryOptimizations(GetAwayApplication.getInstance())) {
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        // Only a stability level of exactly 1 passes. Any other value returned by DealBreakChecker
        // reports a missing item.
        if (DealBreakChecker.getStabilityLevel() != 1) {
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        if (FeatureFlags.sdkAtLeast19 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !GetAwayNotificationListenerService.isNotificationListenerEnabled(GetAwayApplication.getInstance())) {
            PermissionSubjectHolder.notifyNeedToSet()
            return true
        }
        if (FeatureFlags.sdkAtLeast19 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager = getSystemService(GetAwayApplication.getInstance(), "notification") as NotificationManager
            if (!notificationManager.isNotificationPolicyAccessGranted) {
                PermissionSubjectHolder.notifyNeedToSet()
                return true
            }
        }
        PermissionSubjectHolder.notifyNoNeedToSet()
        return false
    }

    // 检查 last_check_permission_millis 是否超过 5 小时
    val isCheckTimeout: Boolean
        get() {
            // A device that never stored a timestamp falls back to 0, so the whole of
            // TimeUtil.now() is compared with the window.
            val lastCheckPermissionMillis = PreferenceUtil.getLong("last_check_permission_millis", 0L)
            // The window is 5 * 60 * 60 * 1000 = 18,000,000 ms. A gap of 18,000,001 ms returns
            // true, and a gap of exactly 18,000,000 ms returns false because the comparison is
            // strict.
            return TimeUtil.now() - lastCheckPermissionMillis > 5 * 60 * 60 * 1000
        }

    // 没有任何一项权限需要设置
    val isAllGranted: Boolean
        get() = !(needUsage || needFloat || needSetting || needAccessibility || needAdmin || needNotice
                || needNoticeListener || needExactAlarm || needBattery || needPaper)

    fun needsAccessPermission(): Boolean = needAccessibility

    val isAntiUninstall: Boolean
        get() = antiUninstall

    val isCloseScreen: Boolean
        get() = closeScreen

    fun isMonitorFloat(): Boolean {
        return monitorFloat
    }

    fun isNeedAccessibility(): Boolean {
        return needAccessibility
    }

    fun isNeedAdmin(): Boolean {
        return needAdmin
    }

    fun isNeedBattery(): Boolean {
        return needBattery
    }

    fun isNeedExactAlarm(): Boolean {
        return needExactAlarm
    }

    fun isNeedFloat(): Boolean {
        return needFloat
    }

    fun isNeedNotice(): Boolean {
        return needNotice
    }

    fun isNeedNoticeListener(): Boolean {
        return needNoticeListener
    }

    fun isNeedPaper(): Boolean {
        return needPaper
    }

    fun isNeedSetting(): Boolean {
        return needSetting
    }

    fun isNeedUsage(): Boolean {
        return needUsage
    }

    override fun toString(): String {
        return "CheckPermissionWrapper(size=$size, needUsage=$needUsage, needFloat=$needFloat, needSetting=$needSetting, needAccessibility=$needAccessibility, needAdmin=$needAdmin, needNotice=$needNotice, needNoticeListener=$needNoticeListener, needExactAlarm=$needExactAlarm, needBattery=$needBattery, needPaper=$needPaper, monitorWhiteOpen=$monitorWhiteOpen, monitorBlackOpen=$monitorBlackOpen, punishWhiteOpen=$punishWhiteOpen, strickMode=$strickMode, superStrickMode=$superStrickMode, monitorFloat=$monitorFloat, isAutoCheck=$isAutoCheck, antiUninstall=$antiUninstall, closeScreen=$closeScreen)"
    }

    fun isStrickMode(): Boolean {
        return strickMode
    }

    fun isSuperStrickMode(): Boolean {
        return superStrickMode
    }

    /**
     * The flags are written as one array in a fixed index order. The Parcel constructor reads the
     * same indices, so the two lists must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val array = BooleanArray(size)
        array[0] = needUsage
        array[1] = needFloat
        array[2] = needSetting
        array[3] = needAccessibility
        array[4] = needAdmin
        array[5] = needNotice
        array[6] = needNoticeListener
        array[7] = needExactAlarm
        array[8] = needBattery
        array[9] = needPaper
        array[10] = monitorWhiteOpen
        array[11] = monitorBlackOpen
        array[12] = punishWhiteOpen
        array[13] = strickMode
        array[14] = superStrickMode
        array[15] = monitorFloat
        array[16] = isAutoCheck
        array[17] = antiUninstall
        array[18] = closeScreen
        dest.writeBooleanArray(array)
    }

    /**
     * The parcel holds only booleans and no file descriptors, so no content flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * readBooleanArray fills the pre-sized array before any field is assigned. If reading fails,
     * the catch leaves every unassigned flag at false, which yields a wrapper that needs nothing.
     */
    constructor(parcel: Parcel) : this() {
        try {
            val array = BooleanArray(size)
            parcel.readBooleanArray(array)
            needUsage = array[0]
            needFloat = array[1]
            needSetting = array[2]
            needAccessibility = array[3]
            needAdmin = array[4]
            needNotice = array[5]
            needNoticeListener = array[6]
            needExactAlarm = array[7]
            needBattery = array[8]
            needPaper = array[9]
            monitorWhiteOpen = array[10]
            monitorBlackOpen = array[11]
            punishWhiteOpen = array[12]
            strickMode = array[13]
            superStrickMode = array[14]
            monitorFloat = array[15]
            isAutoCheck = array[16]
            antiUninstall = array[17]
            closeScreen = array[18]
        } catch (e: Throwable) {
        }
    }

    fun isAutoCheck(): Boolean {
        return isAutoCheck
    }

    fun setAntiUninstall(antiUninstall: Boolean) {
        this.antiUninstall = antiUninstall
    }

    fun setAutoCheck(autoCheck: Boolean) {
        isAutoCheck = autoCheck
    }

    /**
     * The Parcelable framework uses this creator to rebuild wrappers. newArray returns null slots
     * for the caller to fill.
     */
    class WrapperCreator : Parcelable.Creator<CheckPermissionWrapper> {
        override fun createFromParcel(parcel: Parcel): CheckPermissionWrapper {
            return CheckPermissionWrapper(parcel)
        }

        override fun newArray(size: Int): Array<CheckPermissionWrapper?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = WrapperCreator()

        @JvmStatic
        fun getSystemService(application: GetAwayApplication, name: String): Any? {
            val service = application.getSystemService(name)
            return service
        }
    }
}
