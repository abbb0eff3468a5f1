/*
 * Keeps one preference flag per synced data type and runs account-level sync between local storage
 * and the cloud. The set…Flag methods write true under a per-type key and the mark…Pending methods
 * remove that same key, so each type's key must be spelled the same in both when-blocks. Logout
 * empties local payment and history tables and relogin refetches them. The two bulk sync methods
 * call saver after saver with a 200 ms sleep between steps, and pass nearly every step's outcome
 * to one shared RefetchCallback. Because of those sleeps they hold the calling thread for over
 * seven seconds, so they belong off the main thread.
 */
package app.core

import android.content.Intent
import android.text.TextUtils
import com.avos.avoscloud.LeanCloudUtil
import com.pl.getaway.component.GetAwayApplication
import com.pl.getaway.db.AbsAvObjectSaver
import com.pl.getaway.db.AppCategorySaver
import com.pl.getaway.db.BreakDealHistorySaver
import com.pl.getaway.db.CouponSaver
import com.pl.getaway.db.DealPaymentSaver
import com.pl.getaway.db.GooglePayPaymentSaver
import com.pl.getaway.db.MonitorStatisticsSaver
import com.pl.getaway.db.MottoSaver
import com.pl.getaway.db.MultiFunPaymentSaver
import com.pl.getaway.db.PointsHistorySaver
import com.pl.getaway.db.PresentsSaver
import com.pl.getaway.db.PresentsToGetSaver
import com.pl.getaway.db.PunishStatisticsSaver
import com.pl.getaway.db.ShareSettingsSaver
import com.pl.getaway.db.TargetSaver
import com.pl.getaway.db.UsageRankingRoom
import com.pl.getaway.db.WePayPaymentSaver
import com.pl.getaway.db.WhiteNoiseData
import com.pl.getaway.db.setting.DiyUninstallSaver
import com.pl.getaway.db.setting.DoubleAppListSaver
import com.pl.getaway.db.setting.FloatViewSaver
import com.pl.getaway.db.setting.LearnToUseSaver
import com.pl.getaway.db.setting.MonitorBlackListSaver
import com.pl.getaway.db.setting.MonitorWhiteListSaver
import com.pl.getaway.db.setting.OpenConditionListSaver
import com.pl.getaway.db.setting.PageUninstallListSaver
import com.pl.getaway.db.setting.PunishViewHSaver
import com.pl.getaway.db.setting.PunishViewSaver
import com.pl.getaway.db.setting.PunishWhiteListSaver
import com.pl.getaway.db.setting.SettingsSaver
import com.pl.getaway.db.setting.UsageWhiteListSaver
import com.pl.getaway.db.setting.WhiteNoiseListSaver
import com.pl.getaway.db.setting.parent.StudentDataSaver
import com.pl.getaway.db.situation.AppMonitorHandlerSaver
import com.pl.getaway.db.situation.PomoHandlerSaver
import com.pl.getaway.db.situation.PunishHandlerSaver
import com.pl.getaway.db.situation.SleepHandlerSaver
import com.pl.getaway.getaway.R
import de.greenrobot.event.EventBus
import g.CurrentUser

object Analytics {
    /** Tells the monitor to re-check its state (MonitorHandler's action receiver). */
    const val ACTION_REFRESH = "getawaycom.pl.getaway.refresh"

    /** Tells the service and setting screens that settings were changed outside them. */
    const val ACTION_SETTING_CHANGED = "getawayrefresh_punish_setting_broadcast"

    /** Asks the setting screens to reload after stored settings were replaced. */
    const val ACTION_REFRESH_SETTING = ACTION_SETTING_CHANGED

    /** Whether the punish view shows its circle layout when the user never chose. */
    const val circleLayoutDefault = true

    /** Whether the old way of reading the running task is on when the user never chose. */
    const val oldWayCheckDefault = false

    /**
     * 清除所有上传标记
     * */
    @JvmStatic
    fun markAllUploadTags() {
        // Each call deletes the key outright rather than writing false, so a later read gets
        // whatever default that reader supplies. Only the keys named in this method are touched.
        // main_tag_upload_open_condition, main_tag_upload_page_uninstall and
        // main_tag_upload_double_app_list, which the per-type set and mark methods use, are not in
        // the list and keep their values across this call.
        PreferenceUtil.remove("main_tag_upload_monitor_black")
        PreferenceUtil.remove("main_tag_upload_monitor_white")
        PreferenceUtil.remove("main_tag_upload_point")
        PreferenceUtil.remove("main_tag_upload_student_date")
        PreferenceUtil.remove("main_tag_upload_punish_view")
        PreferenceUtil.remove("main_tag_upload_punish_view_h")
        PreferenceUtil.remove("main_tag_upload_usage_white_list")
        PreferenceUtil.remove("main_tag_upload_punish_white")
        PreferenceUtil.remove("main_tag_upload_app_category")
        PreferenceUtil.remove("main_tag_upload_settings")
        // handler save
        PreferenceUtil.remove("main_tag_upload_pomo")
        PreferenceUtil.remove("main_tag_upload_punish")
        PreferenceUtil.remove("main_tag_upload_app_monitor")
        PreferenceUtil.remove("main_tag_upload_sleep")
        // paper save
        PreferenceUtil.remove("main_tag_upload_picture")
        PreferenceUtil.remove("main_tag_upload_picture_h")
        PreferenceUtil.remove("main_tag_upload_paper")
        PreferenceUtil.remove("main_tag_upload_targets")
        PreferenceUtil.remove("main_tag_upload_mottos")
        PreferenceUtil.remove("main_tag_upload_monitor_stastics")
        PreferenceUtil.remove("main_tag_upload_punish_stastics")
        PreferenceUtil.remove("main_tag_upload_white_noise")
        PreferenceUtil.remove("main_tag_upload_float_view")
        PreferenceUtil.remove("main_tag_upload_job_tag_bean")
        // The only key in this list with the both_tag prefix instead of main_tag. It is the key
        // both per-type object methods use for DiyUninstallSaver, so a text search for
        // main_tag_upload alone would miss it.
        PreferenceUtil.remove("both_tag_upload_diy_uninstall")
        // history
        PreferenceUtil.remove("main_tag_upload_break_deal_history")
        PreferenceUtil.remove("main_tag_upload_point_history")
    }


    /**
     * 清除 paper 的上传标记
     */
    @JvmStatic
    fun markPaperUploadPending() {
        // Deletes the key rather than storing false. setPaperUploadFlag stores the same key as
        // true, and the pair stays linked only while the two string literals match character for
        // character.
        PreferenceUtil.remove("main_tag_upload_paper")
    }

    /**
     * 清除 picture 的上传标记
     */
    @JvmStatic
    fun markPictureUploadPending() {
        // Removes the portrait picture key written by setPictureUploadFlag. markAllUploadTags
        // removes the same key, so calling both ends in the same state as calling either one.
        PreferenceUtil.remove("main_tag_upload_picture")
    }

    /**
     * 清除 picture h 的上传标记
     */
    @JvmStatic
    fun markPictureHUploadPending() {
        // Counterpart of setPictureHUploadFlag. The _h suffix is the only difference from the key
        // in markPictureUploadPending, so swapping the two literals would clear the other
        // orientation's flag.
        PreferenceUtil.remove("main_tag_upload_picture_h")
    }

    /**
     * 清除 object 相关的上传标记
     */
    @JvmStatic
    fun markObjectUploadPending(saver: AbsAvObjectSaver) {
        // There is no else branch: a saver whose type is not listed leaves every preference as it
        // was and raises nothing. Kotlin's when takes the first is-branch that matches, so branch
        // order picks the key for a saver that matches more than one listed type. Each key here
        // has to equal the one setObjectUploadFlag writes for the same type, or that flag could
        // not be removed through this method.
        when (saver) {
            is TargetSaver -> {
                PreferenceUtil.remove("main_tag_upload_targets")
            }
            is MottoSaver -> {
                PreferenceUtil.remove("main_tag_upload_mottos")
            }
            is MonitorStatisticsSaver -> {
                PreferenceUtil.remove("main_tag_upload_monitor_stastics")
            }
            is PunishStatisticsSaver -> {
                PreferenceUtil.remove("main_tag_upload_punish_stastics")
            }
            is PointsHistorySaver -> {
                PreferenceUtil.remove("main_tag_upload_point_history")
            }
            is BreakDealHistorySaver -> {
                PreferenceUtil.remove("main_tag_upload_break_deal_history")
            }
            is MonitorBlackListSaver -> {
                PreferenceUtil.remove("main_tag_upload_monitor_black")
            }
            is OpenConditionListSaver -> {
                PreferenceUtil.remove("main_tag_upload_open_condition")
            }
            is MonitorWhiteListSaver -> {
                PreferenceUtil.remove("main_tag_upload_monitor_white")
            }
            is WhiteNoiseListSaver -> {
                PreferenceUtil.remove("main_tag_upload_white_noise")
            }
            is PunishWhiteListSaver -> {
                PreferenceUtil.remove("main_tag_upload_punish_white")
            }
            is AppCategorySaver -> {
                PreferenceUtil.remove("main_tag_upload_app_category")
            }
            is DiyUninstallSaver -> {
                PreferenceUtil.remove("both_tag_upload_diy_uninstall")
            }
            is PageUninstallListSaver -> {
                PreferenceUtil.remove("main_tag_upload_page_uninstall")
            }
        }
    }

    /**
     * 清除设置相关的上传标记
     */
    @JvmStatic
    fun markSettingUploadPending(saver: UserBoundObject) {
        // Same rules as the object variant: there is no else branch and the first match wins.
        // PunishViewHSaver is tested before PunishViewSaver here but after it in
        // setSettingUploadFlag, so the two methods route a saver to the same key only while
        // neither type is a subtype of the other.
        when (saver) {
            is PointsSaver -> {
                PreferenceUtil.remove("main_tag_upload_point")
            }
            is StudentDataSaver -> {
                PreferenceUtil.remove("main_tag_upload_student_date")
            }
            is PunishViewHSaver -> {
                PreferenceUtil.remove("main_tag_upload_punish_view_h")
            }
            is PunishViewSaver -> {
                PreferenceUtil.remove("main_tag_upload_punish_view")
            }
            is UsageWhiteListSaver -> {
                PreferenceUtil.remove("main_tag_upload_usage_white_list")
            }
            is DoubleAppListSaver -> {
                PreferenceUtil.remove("main_tag_upload_double_app_list")
            }
            is FloatViewSaver -> {
                PreferenceUtil.remove("main_tag_upload_float_view")
            }
            is JobTagBeanSaver -> {
                PreferenceUtil.remove("main_tag_upload_job_tag_bean")
            }
            is SettingsSaver -> {
                PreferenceUtil.remove("main_tag_upload_settings")
            }
        }
    }

    /**
     * 清除 handler 相关的上传标记
     */
    @JvmStatic
    fun markHandlerUploadPending(saver: CloudSyncable<*>) {
        // The star projection accepts a CloudSyncable of any type argument. Only the four handler
        // savers below map to keys; any other implementation passes through without touching
        // preferences.
        when (saver) {
            is PomoHandlerSaver -> {
                PreferenceUtil.remove("main_tag_upload_pomo")
            }
            is PunishHandlerSaver -> {
                PreferenceUtil.remove("main_tag_upload_punish")
            }
            is SleepHandlerSaver -> {
                PreferenceUtil.remove("main_tag_upload_sleep")
            }
            is AppMonitorHandlerSaver -> {
                PreferenceUtil.remove("main_tag_upload_app_monitor")
            }
        }
    }

    /**
     * 退出登录时清除本地数据
     */
    @JvmStatic
    fun clearLocalDataOnLogout() {
        // The lambda passes the object it is given to JsonSyncHandler.goOffline and returns null
        // as its result. This call is made before the points history entry and the table deletes
        // below.
        PreferenceUtil.getObject { service ->
            JsonSyncHandler.goOffline(service)
            null
        }
        //积分为0
        PointsHistorySaver.savePointHistory(
            0,
            12,
            GetAwayApplication.getInstance().getString(R.string.data_sync_logout_clear_local_points)
        )
        // Both preferences are overwritten with fixed values on logout, so whatever the previous
        // account stored under these two keys does not carry over to the next session.
        PreferenceUtil.putInt("monitor_tag_skippointcost", 50)
        PreferenceUtil.putInt("main_tag_signin_reward", 5)
        // Posted on the default EventBus before any of the local delete calls below are made.
        EventBus.getDefault().post(ActivityRoute())

        // 本地数据库全部删除
        WePayPaymentSaver.deleteAll()
        GooglePayPaymentSaver.deleteAll()
        MultiFunPaymentSaver.deleteAll()
        PresentsToGetSaver.deleteAll()
        PresentsSaver.deleteAll()
        DealPaymentSaver.deleteAll()
        CouponSaver.deleteAll()
        UsageRankingRoom.deleteAll()
        ShareSettingsSaver.deleteAll()
        BreakDealHistorySaver.deleteAll()
        // The settings broadcast and the forced member refresh (argument true) come only after
        // every delete call above has been made. Listeners reacting to them are therefore reached
        // after the tables were asked to empty, not before.
        SettingBroadcaster.broadcast()
        VipManager.getInstance().refreshMemberInfoOnce(true)
    }

    /**
     * 重新登录时拉取数据，并刷新会员信息
     */
    @JvmStatic
    fun refetchAllOnRelogin() {
        // 刷新所有支付数据
        val refetchCallback = object : RefetchCallback {
            // Shared completion counter for the three refetches below. onError and onSuccess both
            // increment it, so a failed refetch counts toward completion the same way a successful
            // one does.
            var callbackCount = 0

            override fun onError(e: Exception) {
                callbackCount++
                refreshWhenDone()
            }

            override fun onSuccess() {
                callbackCount++
                refreshWhenDone()
            }

            fun refreshWhenDone() {
                // The refresh fires only when the counter equals exactly 2. For example, WePay
                // succeeds (1), then Presents fails (2), and member info is refreshed; the
                // remaining completion raises the counter to 3 and triggers nothing further.
                // Because errors count too, one failure does not stop the refresh.
                if (callbackCount == 2)
                    VipManager.getInstance().refreshMemberInfoOnce(true)
            }
        }
        // All three calls receive the same callback instance, which is why one counter covers
        // them. Separate callback objects would each count only to 1 and never reach 2.
        WePayPaymentSaver.refetchAllPayment(refetchCallback)
        MultiFunPaymentSaver.refetchAllPayment(refetchCallback)
        PresentsSaver.refetchAll(refetchCallback)

        //拉取积分
        val pointSaver = PointsSaver()
        // The points pull has its own callback. Errors are only logged, nothing is retried, and
        // its outcome has no effect on the refresh counter above.
        pointSaver.saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("onReLogin", "PointSaver onError")
            }

            // The points history entry is written only on success, after the log line; a failed
            // pull leaves history unchanged.
            override fun onSuccess() {
                AppLog.info("onReLogin", "PointSaver onSuccess")
                //与云端同步积分
                PointsHistorySaver.savePointHistory(
                    0,
                    12,
                    GetAwayApplication.getInstance().getString(R.string.data_sync_sync_points_to_local)
                )
            }
        })
        // Callback that ignores both outcomes, used for the refetches below whose results this
        // method does not act on.
        val emptyCallback = object : RefetchCallback {
            override fun onError(e: Exception) {
            }

            override fun onSuccess() {
            }
        }
        //拉取助力和优惠券
        PresentsToGetSaver.refetchAll(emptyCallback)
        CouponSaver.refetchAllCoupon(emptyCallback)
        // Fire-and-forget: the subscription goes to RxSchedulers.emptySubscriber, and nothing in
        // this method reads the deals.
        DealPaymentSaver.getDeals(true).subscribe(RxSchedulers.emptySubscriber())
        // fromCallable defers the local ranking read until subscription. compose applies the
        // shared RxSchedulers setup, and the emitted value goes to an empty observer, so this line
        // only triggers the read.
        Observable.fromCallable { UsageRankingRoom.getAllLocalData() }.compose(RxSchedulers.applySchedulers()).subscribe(RxSchedulers.emptyObserver())
        BreakDealHistorySaver().saveSettingFromCloudToLocal(emptyCallback)
        // Sent once the calls above have been started; whether their data has arrived by then
        // depends on the savers.
        SettingBroadcaster.broadcast()
    }

    /**
     * 拉取云端所有最新数据，逐个尝试同步并触发 callback
     */
    @JvmStatic
    fun syncFromCloudToLocal(syncCallback: RefetchCallback) {
        // Starts the same deferred ranking read as refetchAllOnRelogin; none of the sync steps
        // below use its result.
        Observable.fromCallable { UsageRankingRoom.getAllLocalData() }.compose(RxSchedulers.applySchedulers()).subscribe(RxSchedulers.emptyObserver())
        // This pause runs before each of the 37 top-level steps that follow: 37 × 200 ms = 7400 ms
        // of Thread.sleep per run on the calling thread. On the Android main thread that would
        // freeze the UI for over seven seconds, so callers need a background thread.
        val delayTime = 200L
        // 2.统计 Pomodoro
        Thread.sleep(delayTime)
        // Each step logs its outcome and forwards it unchanged to syncCallback, so the caller
        // hears once per step. If every saver reports exactly once, a full run delivers 37
        // onSuccess/onError calls: 35 single steps plus two from the DIY and page-uninstall pair.
        // The final PresentsToGetSaver step never reaches syncCallback.
        HandlerSaverUtil.savePomoFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "savePomoFromCloudToLocal onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "savePomoFromCloudToLocal onSuccess")
                syncCallback.onSuccess()
            }
        })
        // 3.严格记录统计（punish）
        Thread.sleep(delayTime)
        HandlerSaverUtil.savePunishFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "savePunishFromCloudToLocal onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "savePunishFromCloudToLocal onSuccess")
                syncCallback.onSuccess()
            }
        })
        // 4. 应用使用监控统计
        Thread.sleep(delayTime)
        HandlerSaverUtil.saveAppMonitorFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "saveAppMonitorFromCloudToLocal onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "saveAppMonitorFromCloudToLocal onSuccess")
                syncCallback.onSuccess()
            }
        })
        // 5.强制睡觉统计
        Thread.sleep(delayTime)
        HandlerSaverUtil.saveSleepFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "saveSleepFromCloudToLocal onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "saveSleepFromCloudToLocal onSuccess")
                syncCallback.onSuccess()
            }
        })
        //6. 积分
        Thread.sleep(delayTime)
        // Unlike refetchAllOnRelogin, success here reports to syncCallback first and writes the
        // points history entry afterwards. A failure reports only the error and writes no history.
        val pointSaver = PointsSaver()
        pointSaver.saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "PointSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                syncCallback.onSuccess()
                AppLog.info("saveFromCloudToLocal", "PointSaver onSuccess")
                //与云端同步积分
                PointsHistorySaver.savePointHistory(
                    0,
                    12,
                    GetAwayApplication.getInstance().getString(R.string.data_sync_sync_points_to_local)
                )
            }
        })
        //7. 学号
        Thread.sleep(delayTime)
        val dataSaver = StudentDataSaver()
        dataSaver.saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "StudentDataSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "StudentDataSaver onSuccess")
                syncCallback.onSuccess()
            }
        })
        // 8. 显示惩罚警告
        Thread.sleep(delayTime)
        val punishViewSaver = PunishViewSaver()
        punishViewSaver.saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "PunishViewSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "PunishViewSaver onSuccess")
                syncCallback.onSuccess()
            }
        })
        // 9. 惩罚对话框选项初始化
        Thread.sleep(delayTime)
        val phs = PunishViewHSaver()
        phs.saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "PunishViewHSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "PunishViewHSaver onSuccess")
                syncCallback.onSuccess()
            }
        })
        // 10. 使用界面白名单
        Thread.sleep(delayTime)
        val usageWhiteListSaver = UsageWhiteListSaver()
        usageWhiteListSaver.saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "UsageWhiteListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "UsageWhiteListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })
        //11.增强模式
        Thread.sleep(delayTime)
        DoubleAppListSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "DoubleAppListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "DoubleAppListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })
        //12.悬浮窗
        Thread.sleep(delayTime)
        FloatViewSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "FloatViewSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "FloatViewSaver onSuccess")
                syncCallback.onSuccess()
            }
        })
        // 13. JobTagBean
        Thread.sleep(delayTime)
        JobTagBeanSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "JobTagBeanSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "JobTagBeanSaver onSuccess")
                syncCallback.onSuccess()
            }
        })
        //14.其他设置
        Thread.sleep(delayTime)
        SettingsSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "SettingsSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "SettingsSaver onSuccess")
                syncCallback.onSuccess()
            }
        })


        // 15. 壁纸
        Thread.sleep(delayTime)
        // 14.1 同步云端竖屏壁纸到本地
        PictureSaverUtil.saveFromCloudToLocal(object : RefetchCallback {
            // Both wallpaper steps go through PictureSaverUtil and differ only in the trailing
            // boolean. Each reports separately, so they count as two of the caller's reports.
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "PictureSaverUtil false onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "PictureSaverUtil false onSuccess")
                syncCallback.onSuccess()
            }
        }, false)
        // 14.2 同步云端横屏壁纸到本地
        Thread.sleep(delayTime)
        PictureSaverUtil.saveFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "PictureSaverUtil true onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "PictureSaverUtil true onSuccess")
                syncCallback.onSuccess()
            }
        }, true)


        // 15. 自定义背景图
        Thread.sleep(delayTime)
        // The log text for this step names PaperPictureSaverUtil although the call goes to
        // ProfilePictureUploader.notifySuccess, so log searches for this step need that name.
        ProfilePictureUploader.notifySuccess(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "PaperPictureSaverUtil onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "PaperPictureSaverUtil onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 16. 同步禁止交易记录
        Thread.sleep(delayTime)
        BreakDealHistorySaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "BreakDealHistorySaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "BreakDealHistorySaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 17. 习惯设定
        Thread.sleep(delayTime)
        TargetSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "TargetSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "TargetSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 18. 座右铭
        Thread.sleep(delayTime)
        MottoSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "MottoSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "MottoSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 19. 惩罚过程白名单
        Thread.sleep(delayTime)
        PunishWhiteListSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "PunishWhiteListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "PunishWhiteListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 20. 应用类型
        Thread.sleep(delayTime)
        AppCategorySaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "AppCategorySaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "AppCategorySaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 21. DIY 卸载
        Thread.sleep(delayTime)
        DiyUninstallSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "DiyUninstallSaver onError")
                // On failure, syncCallback.onError fires twice. The first call carries the DIY
                // error; the second carries a RuntimeException wrapping it, on behalf of the
                // page-uninstall step, which is then never started. On success the DIY step
                // reports and then starts PageUninstallListSaver, which reports on its own. Either
                // branch yields two reports, which keeps the caller's total the same.
                syncCallback.onError(e)
                syncCallback.onError(
                    RuntimeException(
                        "PageUninstallListSaver saveFromCloudToLocal will error when DiyUninstallSaver error",
                        e
                    )
                )
            }

            // The nested page-uninstall step gets no Thread.sleep of its own. It starts inside
            // this callback, on whatever thread the DIY saver reports from, rather than in the
            // sleep chain.
            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "DiyUninstallSaver onSuccess")
                syncCallback.onSuccess()
                // restore DiyUninstallList first and then restore PageUninstallList
                PageUninstallListSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
                    override fun onError(e: Exception) {
                        AppLog.info("saveFromCloudToLocal", "PageUninstallListSaver onError")
                        syncCallback.onError(e)
                    }

                    override fun onSuccess() {
                        AppLog.info("saveFromCloudToLocal", "PageUninstallListSaver onSuccess")
                        syncCallback.onSuccess()
                    }
                })
            }
        })


        // 22. 硬核监控黑名单
        Thread.sleep(delayTime)
        MonitorBlackListSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "MonitorBlackListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "MonitorBlackListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 23. 硬核配置条件
        Thread.sleep(delayTime)
        OpenConditionListSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "OpenConditionListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "OpenConditionListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 24. 软核白名单
        Thread.sleep(delayTime)
        WhiteNoiseListSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "WhiteNoiseListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "WhiteNoiseListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 25. 白噪音相关
        Thread.sleep(delayTime)
        // Downloads white-noise data with saveSettingFromCloudToLocal, whereas syncBothWays calls
        // fakeSaveCall on the same type instead of pushing it.
        WhiteNoiseData().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "WhiteNoiseData onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "WhiteNoiseData onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 26. 积分记录不额外更新
        Thread.sleep(delayTime)
        // These three statistics savers go through fakeSaveCall instead of a cloud fetch. Their
        // outcomes still flow to syncCallback like any other step, so they keep their places in
        // the report count.
        PointsHistorySaver().fakeSaveCall(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "PointsHistorySaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "PointsHistorySaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 27. 硬核专注记录不额外更新
        Thread.sleep(delayTime)
        MonitorStatisticsSaver().fakeSaveCall(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "MonitorStatisticsSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "MonitorStatisticsSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 28. 硬核惩罚记录不额外更新
        Thread.sleep(delayTime)
        PunishStatisticsSaver().fakeSaveCall(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "PunishStatisticsSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "PunishStatisticsSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 30. 同步支付历史
        Thread.sleep(delayTime)
        // A WePay failure is also sent to Analytics2 as value_payment_fetch_error_login.
        // DealPaymentSaver below sends the same event name, so the event alone does not say which
        // source failed.
        WePayPaymentSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "WePayPaymentSaver onError")
                syncCallback.onError(e)
                Analytics2.trackEventWithUser("value_payment_fetch_error_login")
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "WePayPaymentSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        Thread.sleep(delayTime)
        // The payment savers here are created fresh and use saveSettingFromCloudToLocal.
        // refetchAllOnRelogin reaches WePay and MultiFun through their static refetchAllPayment
        // helpers instead.
        MultiFunPaymentSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "MultiFunPaymentSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "MultiFunPaymentSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        Thread.sleep(delayTime)
        GooglePayPaymentSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "GooglePayPaymentSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "GooglePayPaymentSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        Thread.sleep(delayTime)
        PresentsSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "PresentsSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "PresentsSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        Thread.sleep(delayTime)
        DealPaymentSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "DealPaymentSaver onError")
                syncCallback.onError(e)
                Analytics2.trackEventWithUser("value_payment_fetch_error_login")
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "DealPaymentSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        Thread.sleep(delayTime)
        // CouponSaver is used through its static refetchAllCoupon in all three flows. Here the
        // outcome is forwarded to syncCallback; in relogin it goes to the empty callback.
        CouponSaver.refetchAllCoupon(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromCloudToLocal", "CouponSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromCloudToLocal", "CouponSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 32. 同步最佳实践设置
        Thread.sleep(delayTime)
        LearnToUseSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "LearnToUseSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "LearnToUseSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        Thread.sleep(delayTime)
        // The only top-level step whose outcome never reaches syncCallback. Both branches just
        // log, so this step sits outside the caller's report count.
        PresentsToGetSaver.refetchAll(object : RefetchCallback {
            override fun onError(error: Exception) {
                AppLog.info("saveFromLocalToCloud", "PresentsToGetSaver onError")
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "PresentsToGetSaver onSuccess")
            }
        })
    }

    /**
     * 标记 paper 需要上传
     */
    @JvmStatic
    fun setPaperUploadFlag() {
        // Stores true under the paper key; markPaperUploadPending and markAllUploadTags delete the
        // same key.
        PreferenceUtil.putBoolean("main_tag_upload_paper", true)
    }

    /**
     * 标记 picture 需要上传
     */
    @JvmStatic
    fun setPictureUploadFlag() {
        // Portrait picture key; the matching removal is markPictureUploadPending.
        PreferenceUtil.putBoolean("main_tag_upload_picture", true)
    }

    /**
     * 标记 picture h 需要上传
     */
    @JvmStatic
    fun setPictureHUploadFlag() {
        // Landscape picture key with the _h suffix, removed by markPictureHUploadPending.
        PreferenceUtil.putBoolean("main_tag_upload_picture_h", true)
    }

    /**
     * 标记 object 相关的数据需要上传
     */
    @JvmStatic
    fun setObjectUploadFlag(saver: AbsAvObjectSaver) {
        // Branches and keys mirror markObjectUploadPending in the same order. A new object saver
        // needs an entry in both methods with an identical key, or its flag can be written here
        // but not removed there. Unlisted types do nothing.
        when (saver) {
            is TargetSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_targets", true)
            }
            is MottoSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_mottos", true)
            }
            is MonitorStatisticsSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_monitor_stastics", true)
            }
            is PunishStatisticsSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_punish_stastics", true)
            }
            is PointsHistorySaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_point_history", true)
            }
            is BreakDealHistorySaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_break_deal_history", true)
            }
            is MonitorBlackListSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_monitor_black", true)
            }
            is OpenConditionListSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_open_condition", true)
            }
            is MonitorWhiteListSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_monitor_white", true)
            }
            is WhiteNoiseListSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_white_noise", true)
            }
            is PunishWhiteListSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_punish_white", true)
            }
            is AppCategorySaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_app_category", true)
            }
            is DiyUninstallSaver -> {
                // Uses the both_tag prefix, like its counterpart in markObjectUploadPending and
                // markAllUploadTags.
                PreferenceUtil.putBoolean("both_tag_upload_diy_uninstall", true)
            }
            is PageUninstallListSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_page_uninstall", true)
            }
        }
    }

    /**
     * 标记设置相关的数据需要上传
     */
    @JvmStatic
    fun setSettingUploadFlag(saver: UserBoundObject) {
        // Keys mirror markSettingUploadPending one for one, including
        // main_tag_upload_double_app_list, which markAllUploadTags does not remove. Unlisted types
        // write nothing.
        when (saver) {
            is PointsSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_point", true)
            }
            is StudentDataSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_student_date", true)
            }
            is PunishViewSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_punish_view", true)
            }
            is PunishViewHSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_punish_view_h", true)
            }
            is UsageWhiteListSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_usage_white_list", true)
            }
            is DoubleAppListSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_double_app_list", true)
            }
            is FloatViewSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_float_view", true)
            }
            is JobTagBeanSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_job_tag_bean", true)
            }
            is SettingsSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_settings", true)
            }
        }
    }

    /**
     * 标记 handler 相关的数据需要上传
     */
    @JvmStatic
    fun setHandlerUploadFlag(saver: CloudSyncable<*>) {
        // Covers the same four handler savers and keys as markHandlerUploadPending; any other
        // CloudSyncable is ignored.
        when (saver) {
            is PomoHandlerSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_pomo", true)
            }
            is PunishHandlerSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_punish", true)
            }
            is SleepHandlerSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_sleep", true)
            }
            is AppMonitorHandlerSaver -> {
                PreferenceUtil.putBoolean("main_tag_upload_app_monitor", true)
            }
        }
    }

    /**
     * 本地与云端双向同步，逐个尝试同步并触发 callback
     */
    fun syncBothWays(
        syncCallback: RefetchCallback,
        uploadPictureAndPaper: Boolean,
        overwriteCloud: Boolean) {
        // Three guard clauses return before anything is sent: the debug-user switch,
        // FeatureFlags.enableSync being off, or no stored user. In those cases syncCallback is
        // never called, so a caller counting reports toward a total receives zero.
        if (LeanCloudUtil.USE_DEBUG_USER) {
            return
        }
        if (!FeatureFlags.enableSync) {
            return
        }
        // Returns when no user is stored. The same lookup runs again before the points step; if it
        // yields null there, the method ends after the four handler uploads have already started,
        // and only those report.
        if (CurrentUser.loadCurrentUser() == null) {
            return
        }
        val applicationContext = GetAwayApplication.getInstance()
        // Sent before any upload begins, as a plain broadcast carrying only the action string and
        // no extras.
        val intent2 = Intent("getawayrefresh_push_token_force")
        applicationContext.sendBroadcast(intent2)

        // The first step has no pause in front of it. delayTime is declared after it, and every
        // later top-level step waits 200 ms first: 36 pauses, or 7200 ms per full run on the
        // calling thread.
        HandlerSaverUtil.uploadPomoToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "savePomoFromLocalToCloud onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "savePomoFromLocalToCloud onSuccess")
                syncCallback.onSuccess()
            }
        })
        val delayTime = 200L
        // 2.3.5 Pomodoro、punish、appmonitor统计、强制睡觉统计
        Thread.sleep(delayTime)
        // Handler uploads go through HandlerSaverUtil, the same helper syncFromCloudToLocal uses
        // for the download direction.
        HandlerSaverUtil.uploadPunishToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "savePunishFromLocalToCloud onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "savePunishFromLocalToCloud onSuccess")
                syncCallback.onSuccess()
            }
        })
        Thread.sleep(delayTime)
        HandlerSaverUtil.uploadAppMonitorToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "saveAppMonitorFromLocalToCloud onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "saveAppMonitorFromLocalToCloud onSuccess")
                syncCallback.onSuccess()
            }
        })
        Thread.sleep(delayTime)
        HandlerSaverUtil.uploadSleepToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "saveSleepFromLocalToCloud onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "saveSleepFromLocalToCloud onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 6. 积分
        Thread.sleep(delayTime)
        // Typed as UserBoundObject, the same base type setSettingUploadFlag and
        // markSettingUploadPending accept; both directions below are called through that type.
        val pointSaver: UserBoundObject = PointsSaver()
        PointsManager.getPoints()
        PointsManager.getLockedPoints()
        // 同步云端积分到本地
        val leanCloudUser = CurrentUser.loadCurrentUser() ?: return
        // Points direction: push local to cloud when the user has no pointSaverId, when
        // uploadPictureAndPaper is false, or when overwriteCloud is true. Pull only when an id
        // exists, uploadPictureAndPaper is true and overwriteCloud is false. Examples: id set,
        // true, false → pull; id set, false, false → push; id set, true, true → push; empty id,
        // true, false → push.
        if (TextUtils.isEmpty(leanCloudUser.pointSaverId) || !uploadPictureAndPaper || overwriteCloud) {
            pointSaver.saveSettingFromLocalToCloud(object : RefetchCallback {
                override fun onError(e: Exception) {
                    AppLog.info("saveFromLocalToCloud", "PointSaver 5 onError")
                    syncCallback.onError(e)
                }

                // Push succeeded: the caller is told first, then a history entry is written with
                // the cloud-and-local resource text.
                override fun onSuccess() {
                    AppLog.info("saveFromLocalToCloud", "PointSaver 5 onSuccess")
                    syncCallback.onSuccess()
                    //与云端同步积分
                    PointsHistorySaver.savePointHistory(
                        0, 12,
                        GetAwayApplication.getInstance().getString(R.string.data_sync_sync_cloud_and_local_points)
                    )
                }
            })
        } else {
            pointSaver.saveSettingFromCloudToLocal(object : RefetchCallback {
                override fun onError(e: Exception) {
                    AppLog.info("saveFromLocalToCloud", "PointSaver 5 onError")
                    syncCallback.onError(e)
                }

                // Pull succeeded: the history entry uses the login-sync resource text instead, so
                // the string written differs by direction.
                override fun onSuccess() {
                    AppLog.info("saveFromLocalToCloud", "PointSaver 5 onSuccess")
                    syncCallback.onSuccess()
                    //与云端同步积分
                    PointsHistorySaver.savePointHistory(
                        0, 12,
                        GetAwayApplication.getInstance().getString(R.string.data_sync_login_sync_points)
                    )
                }
            })
        }

        // 7. 学号
        Thread.sleep(delayTime)
        val dataSaver = StudentDataSaver()
        // Most steps from here to the white-noise list push local data up through
        // saveSettingFromLocalToCloud, the mirror of the same savers in syncFromCloudToLocal.
        // BreakDealHistorySaver and WhiteNoiseData are the exceptions and use fakeSaveCall.
        dataSaver.saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "StudentDataSaver 6 onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "StudentDataSaver 6 onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 8. 显示惩罚警告
        Thread.sleep(delayTime)
        val punishViewSaver = PunishViewSaver()
        punishViewSaver.saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "PunishViewSaver 6 onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "PunishViewSaver 6 onSuccess")
                syncCallback.onSuccess()
            }
        })


        // 9. 惩罚对话框选项初始化
        Thread.sleep(delayTime)
        val phs = PunishViewHSaver()
        phs.saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "PunishViewHSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "PunishViewHSaver onSuccess")
                syncCallback.onSuccess()
            }
        })
        // 10.使用界面白名单到云端
        Thread.sleep(delayTime)
        val usageWhiteListSaver = UsageWhiteListSaver()
        usageWhiteListSaver.saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "UsageWhiteListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "UsageWhiteListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })
        //11.增强模式保存到云端
        Thread.sleep(delayTime)
        DoubleAppListSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "DoubleAppListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "DoubleAppListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })
        //12.悬浮窗保存到云端
        Thread.sleep(delayTime)
        FloatViewSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "FloatViewSaver 10 onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "FloatViewSaver 10 onSuccess")
                syncCallback.onSuccess()
            }
        })
        // 13. JobTagBean
        Thread.sleep(delayTime)
        JobTagBeanSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "JobTagBeanSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "JobTagBeanSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 14.其他设置
        Thread.sleep(delayTime)
        SettingsSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "SettingsSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "SettingsSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 15. 壁纸
        Thread.sleep(delayTime)
        // 将本地壁纸同步到云端
        val picType = PreferenceUtil.getString(
            "both_tag_pic_type",
            "bing_pic"
        )
        // picType falls back to bing_pic when both_tag_pic_type is unset. The portrait call passes
        // false and the landscape call below passes true as its second argument; the third
        // argument is false in both.
        PictureSaverUtil.saveFromLocalToCloud(
            picType,
            false,
            false,
            object : RefetchCallback {
                override fun onError(e: Exception) {
                    AppLog.info("saveFromLocalToCloud", "PictureSaverUtil onError")
                    syncCallback.onError(e)
                }

                override fun onSuccess() {
                    AppLog.info("saveFromLocalToCloud", "PictureSaverUtil onSuccess")
                    syncCallback.onSuccess()
                }
            })

        // 16. 壁纸H
        Thread.sleep(delayTime)
        // 将本地壁纸同步到云端
        val picTypeH = PreferenceUtil.getString(
            "both_tag_pic_type_h",
            "bing_pic"
        )
        PictureSaverUtil.saveFromLocalToCloud(
            picTypeH,
            true,
            false,
            object : RefetchCallback {
                override fun onError(e: Exception) {
                    AppLog.info("saveFromLocalToCloud", "PictureSaverUtil H onError")
                    syncCallback.onError(e)
                }

                override fun onSuccess() {
                    AppLog.info("saveFromLocalToCloud", "PictureSaverUtil H onSuccess")
                    syncCallback.onSuccess()
                }
            })

        // 17.自定义背景图
        Thread.sleep(delayTime)
        // uploadCustomPaper receives false as its flag. Its log lines name PaperPictureSaverUtil,
        // as in the download method.
        ProfilePictureUploader.uploadCustomPaper(false, object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "PaperPictureSaverUtil onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "PaperPictureSaverUtil onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 18. 同步禁止交易记录
        Thread.sleep(delayTime)
        // The upload path uses fakeSaveCall for this saver, while syncFromCloudToLocal calls
        // saveSettingFromCloudToLocal on it; the outcome is still forwarded to syncCallback.
        BreakDealHistorySaver().fakeSaveCall(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "BreakDealHistorySaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "BreakDealHistorySaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 19. 习惯设定
        Thread.sleep(delayTime)
        TargetSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "TargetSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "TargetSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 20. 座右铭
        Thread.sleep(delayTime)
        MottoSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "MottoSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "MottoSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 21. 惩罚过程白名单
        Thread.sleep(delayTime)
        PunishWhiteListSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "PunishWhiteListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "PunishWhiteListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 22. 应用类型
        Thread.sleep(delayTime)
        AppCategorySaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "AppCategorySaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "AppCategorySaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 23. DIY 卸载
        Thread.sleep(delayTime)
        DiyUninstallSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "DiyUninstallSaver 20 onError")
                syncCallback.onError(e)
                // As in the download method, a DIY failure produces two onError calls, the second
                // wrapping the first for the page step that never starts. Success produces two
                // onSuccess calls, so the count is two either way.
                syncCallback.onError(
                    RuntimeException(
                        "PageUninstallListSaver 19 saveFromLocalToCloud will error when DiyUninstallSaver error",
                        e
                    )
                )
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "DiyUninstallSaver 19 onSuccess")
                syncCallback.onSuccess()
                // backup DiyUninstallList first and then backup PageUninstallList
                PageUninstallListSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
                    override fun onError(e: Exception) {
                        AppLog.info("saveFromLocalToCloud", "PageUninstallListSaver 20 onError")
                        syncCallback.onError(e)
                    }

                    override fun onSuccess() {
                        AppLog.info("saveFromLocalToCloud", "PageUninstallListSaver 20 onSuccess")
                        syncCallback.onSuccess()
                    }
                })
            }
        })


        // 24. 硬核监控黑名单
        Thread.sleep(delayTime)
        MonitorBlackListSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "MonitorBlackListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "MonitorBlackListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })


        // 25. 硬核配置条件
        Thread.sleep(delayTime)
        OpenConditionListSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "OpenConditionListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "OpenConditionListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 26. 软核白名单
        Thread.sleep(delayTime)
        WhiteNoiseListSaver().saveSettingFromLocalToCloud(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "WhiteNoiseListSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "WhiteNoiseListSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        // 27. 软核配置
        Thread.sleep(delayTime)
        // White-noise data goes through fakeSaveCall on upload; only the download method fetches
        // it with saveSettingFromCloudToLocal.
        WhiteNoiseData().fakeSaveCall(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "WhiteNoiseData onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "WhiteNoiseData onSuccess")
                syncCallback.onSuccess()
            }
        })


        // 28. 积分记录不额外更新
        Thread.sleep(delayTime)
        // With uploadPictureAndPaper false, the three statistics steps are skipped, but each else
        // branch still calls syncCallback.onSuccess once in its place. The caller therefore
        // receives the same 37 reports in both modes, provided each saver reports once. The pause
        // before each step runs in both modes.
        if (uploadPictureAndPaper) {
            PointsHistorySaver().fakeSaveCall(object : RefetchCallback {
                override fun onError(e: Exception) {
                    AppLog.info("saveFromLocalToCloud", "PointsHistorySaver onError")
                    syncCallback.onError(e)
                }

                override fun onSuccess() {
                    AppLog.info("saveFromLocalToCloud", "PointsHistorySaver onSuccess")
                    syncCallback.onSuccess()
                }
            })
        } else {
            // Stands in for the skipped PointsHistorySaver step; it is called directly on this
            // thread, with no saver involved.
            syncCallback.onSuccess()
        }

        // 29. 硬核标记不额外更新
        Thread.sleep(delayTime)
        if (uploadPictureAndPaper) {
            MonitorStatisticsSaver().fakeSaveCall(object : RefetchCallback {
                override fun onError(e: Exception) {
                    AppLog.info("saveFromLocalToCloud", "MonitorStatisticsSaver onError")
                    syncCallback.onError(e)
                }

                override fun onSuccess() {
                    AppLog.info("saveFromLocalToCloud", "MonitorStatisticsSaver onSuccess")
                    syncCallback.onSuccess()
                }
            })
        } else {
            syncCallback.onSuccess()
        }

        // 30. 硬核惩罚不额外更新
        Thread.sleep(delayTime)
        if (uploadPictureAndPaper) {
            PunishStatisticsSaver().fakeSaveCall(object : RefetchCallback {
                override fun onError(e: Exception) {
                    AppLog.info("saveFromLocalToCloud", "PunishStatisticsSaver onError")
                    syncCallback.onError(e)
                }

                override fun onSuccess() {
                    AppLog.info("saveFromLocalToCloud", "PunishStatisticsSaver onSuccess")
                    syncCallback.onSuccess()
                }
            })
        } else {
            syncCallback.onSuccess()
        }

        // 30. 同步支付历史
        Thread.sleep(delayTime)
        // From here on, every step pulls cloud data to local even though this is the two-way
        // method. Payments, presents, deals, coupons and the best-practice settings are never
        // pushed by it.
        WePayPaymentSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "WePayPaymentSaver onError")
                syncCallback.onError(e)
                // In this method only the WePay failure sends value_payment_fetch_error_login. A
                // DealPaymentSaver failure below just forwards the error, unlike in
                // syncFromCloudToLocal.
                Analytics2.trackEventWithUser("value_payment_fetch_error_login")
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "WePayPaymentSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        Thread.sleep(delayTime)
        MultiFunPaymentSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "MultiFunPaymentSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "MultiFunPaymentSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        Thread.sleep(delayTime)
        GooglePayPaymentSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "GooglePayPaymentSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "GooglePayPaymentSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        Thread.sleep(delayTime)
        PresentsSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "PresentsSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "PresentsSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        Thread.sleep(delayTime)
        DealPaymentSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "DealPaymentSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "DealPaymentSaver onSuccess")
                syncCallback.onSuccess()
            }
        })

        Thread.sleep(delayTime)
        CouponSaver.refetchAllCoupon(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "CouponSaver onError")
                syncCallback.onError(e)
                // checkCoupon runs after syncCallback has been notified, in both branches, so a
                // failed refetch still leads to a coupon check.
                CouponSaver.checkCoupon()
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "CouponSaver onSuccess")
                syncCallback.onSuccess()
                CouponSaver.checkCoupon()
            }
        })

        //31.最佳实践
        Thread.sleep(delayTime)
        // Best-practice settings are downloaded, not uploaded, even in this method.
        LearnToUseSaver().saveSettingFromCloudToLocal(object : RefetchCallback {
            override fun onError(e: Exception) {
                AppLog.info("saveFromLocalToCloud", "LearnToUseSaver onError")
                syncCallback.onError(e)
            }

            override fun onSuccess() {
                AppLog.info("saveFromLocalToCloud", "LearnToUseSaver onSuccess")
                syncCallback.onSuccess()
            }
        })
        Thread.sleep(delayTime)
        // The outcome is dropped entirely, with no log and nothing forwarded, so this step is not
        // part of the caller's count.
        PresentsToGetSaver.refetchAll(object : RefetchCallback {
            override fun onError(error: Exception) {}
            override fun onSuccess() {}
        })
        // Written once the calls above have returned, whether or not their callbacks have reported
        // yet and however many failed. None of the early returns reach this line, so the timestamp
        // changes only when the method runs to its end.
        PreferenceUtil.putLong("main_tag_last_full_sync_time", TimeUtil.now())
    }
}
