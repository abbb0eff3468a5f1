/*
 * Lets the user choose whether cloud settings replace local ones or local settings are uploaded,
 * then runs that sync in the background and shows its progress. Each start click builds a new
 * SyncCallback, stores it, and either starts the sync or first shows a confirming or blocking
 * dialog. The callback counts results from background threads and posts them to the UI thread.
 * Only the stored callback may update the screen, so an older run's results are dropped after a
 * retry. When the cloud holds no settings for the user, the activity picks the upload option and
 * starts by itself.
 */
package com.pl.getaway.component.Activity.user

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.core.FeatureFlags
import app.core.Analytics
import com.pl.getaway.component.Activity.BaseActivity
import app.core.CollectionUtils
import app.core.VipManager
import app.core.CrashReporter
import app.core.Analytics2
import app.core.LeanCloudHelper
import g.CurrentUser
import app.core.BackgroundRunner
import app.core.AlarmHelper
import app.core.PermissionUtils
import app.core.PreferenceUtil
import app.core.RefetchCallback
import app.core.SettingsRefresher
import app.core.SyncStopFlag
import cn.leancloud.AVException
import cn.leancloud.AVObject
import cn.leancloud.callback.FindCallback
import com.pl.getaway.db.setting.SettingsSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DelaySettingUtil
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.util.GuideUtil
import java.util.concurrent.atomic.AtomicInteger

class RestoreDataActivity : BaseActivity() {
    /**
     * Null until the first start click, then replaced on every click, even when a dialog keeps the
     * sync from starting.
     */
    private var syncCallback: SyncCallback? = null
    /**
     * Set when the cloud query finds no saved settings; it skips the overwrite confirmation and,
     * on completion, grants the first-login reward instead of the usage sync.
     */
    internal var firstLogin: Boolean = false
    /**
     * Counts finished runs that had failures; the give-up option appears from the second such run
     * on.
     */
    var failCount = 0
    /**
     * True only when the activity was opened to upload local settings outside the relogin flow; it
     * is passed on to the two-way sync.
     */
    var noReloginUser = false
        private set
    var showSyncUsageAfter = false
        private set
    /**
     * Cleared once the user confirms the overwrite or the activity starts an upload itself, so
     * uploading stops asking for confirmation.
     */
    var cloudAllowed = true

    /**
     * Present only in the relogin upload flow, which changes how starting, completion and cleanup
     * behave.
     */
    internal val reloginUploadUserId: String? by lazy {
        intent.getStringExtra("relogin_upload_user_id")
    }
    /**
     * Each view is looked up on first access and cached, so these are only read after
     * setContentView in onCreate.
     */
    val complete: Button by lazy { findViewById(R.id.complete) }
    val completeGiveUp: View by lazy { findViewById(R.id.complete_give_up) }
    val completeGiveUpLayout: View by lazy { findViewById(R.id.complete_give_up_layout) }
    val progress: ProgressBar by lazy { findViewById(R.id.progress) }
    val recoverChooseLl: View by lazy { findViewById(R.id.recover_choose_ll) }
    val hintButton: View by lazy { findViewById(R.id.hint_button) }
    val recoverCompleteHint: TextView by lazy { findViewById(R.id.recover_complete_hint) }
    val recoverDescribe: TextView by lazy { findViewById(R.id.recover_describe) }
    val recoverProcessLl: View by lazy { findViewById(R.id.recover_process_ll) }
    val recoverRadio: RadioGroup by lazy { findViewById(R.id.recover_radio) }
    val startRestore: View by lazy { findViewById(R.id.start_restore) }
    val uploadLocal: RadioButton by lazy { findViewById(R.id.upload_local) }

    /**
     * In the relogin flow only that user's pending relogin is dropped; otherwise the restoring
     * flag is cleared and the delay state reset.
     */
    internal fun clearRestoreState() {
        val pendingUserId = reloginUploadUserId
        if (pendingUserId != null) {
            PermissionUtils.clearPendingReloginFor(pendingUserId)
        } else {
            PreferenceUtil.putBoolean("main_tag_restoring_flag", false)
            DelaySettingUtil.resetDelayStateDefault()
        }
    }

    private fun initViews(startSaveToCloud: Boolean) {
        hintButton.setOnClickListener {
            GuideUtil.showGuideDialog(
                this,
                getString(
                    R.string.restore_data_cloud_exists_hint,
                    getString(R.string.restore_data_cover_local), getString(R.string.restore_data_cover_cloud)
                )
            )
        }

        recoverChooseLl.visibility = View.VISIBLE
        recoverProcessLl.visibility = View.GONE

        startRestore.setOnClickListener {
            val localUser = CurrentUser.loadCurrentUser()
            // In the relogin flow, a different or absent current user means the upload was meant
            // for another account, so the activity just closes.
            if (reloginUploadUserId != null && reloginUploadUserId != localUser?.objectId) {
                finish()
                return@setOnClickListener
            }
            val recoverToLocal = recoverRadio.checkedRadioButtonId == R.id.recover_from_cloud
            // Recovering to local passes no user, so that callback has no user id and its onError
            // never takes the login-error path.
            val localUpload = if (recoverToLocal) null else localUser
            val callback = SyncCallback(37, localUpload)
            // Stored before any dialog check, so a pending cloud query result is ignored from now
            // on and any older run stops updating the screen.
            syncCallback = callback
            if (recoverToLocal) {
                // Overwriting local settings is refused while monitoring or while settings may not
                // be changed.
                if (AlarmHelper.isMonitoring() || !DelaySettingUtil.checkModify(null)) {
                    //监控中或当前不允许修改设置时，不能用云端覆盖本地，弹窗提示
                    DialogUtil.showSimpleDialogFromActivity(this, CloudOverrideDialog(this))
                    return@setOnClickListener
                }
                recoverChooseLl.visibility = View.GONE
                recoverProcessLl.visibility = View.VISIBLE
                complete.visibility = View.GONE
                completeGiveUpLayout.visibility = View.GONE
                BackgroundRunner.run { Analytics.syncFromCloudToLocal(callback) }
                Analytics2.trackEvent("value_restore_from", "cloud")
            } else {
                // Uploading starts at once when the overwrite was already confirmed, the activity
                // started it itself, or this is a first login; otherwise ContinueSyncDialog asks
                // first.
                if (!cloudAllowed || firstLogin) {
                    recoverChooseLl.visibility = View.GONE
                    recoverProcessLl.visibility = View.VISIBLE
                    complete.visibility = View.GONE
                    completeGiveUpLayout.visibility = View.GONE
                    BackgroundRunner.run { Analytics.syncBothWays(callback, true, noReloginUser) }
                    Analytics2.trackEvent("value_restore_from", "local")
                } else {
                    DialogUtil.showSimpleDialogFromActivity(this, ContinueSyncDialog(this, callback))
                }
            }
        }
        // The query runs only when the activity was not opened to upload, a user is logged in and
        // that user has no settings id.
        if (!startSaveToCloud && CurrentUser.loadCurrentUser() != null
            && TextUtils.isEmpty(CurrentUser.loadCurrentUser().settingsSaverId)
        ) {
            //云端没有设置记录时，视为首次登录，自动选择上传本地设置
            val query = AVObject.getQuery(SettingsSaver::class.java)
                .whereEqualTo("user", CurrentUser.loadCurrentUser())
            LeanCloudHelper.findAllInBackground(query, object : FindCallback<SettingsSaver>() {
                override fun done(avObjects: List<SettingsSaver>?, avException: AVException?) {
                    // Auto-start needs no earlier click, an open activity and a successful, empty
                    // result; firstLogin then makes the click skip the confirmation.
                    if (syncCallback == null && !isFinishing && avException == null && CollectionUtils.isEmpty(avObjects)) {
                        firstLogin = true
                        recoverRadio.check(R.id.upload_local)
                        startRestore.performClick()
                    }
                }
            })
        }
    }

    /**
     * Collects onSuccess and onError calls from background threads; total is how many results end
     * a run, and the user id and session token are captured to detect a later account change.
     */
    inner class SyncCallback(
        private val total: Int,
        localUser: CurrentUser?
    ) : RefetchCallback {
        private val successCount = AtomicInteger(0)
        private val errorCount = AtomicInteger(0)
        private val userId: String? = localUser?.objectId
        private val sessionToken: String? = localUser?.sessionToken
        private val gate = SyncStopFlag()

        private fun updateProgress(success: Int, failed: Int) {
            // Updates from a replaced or stopped callback, or after the activity closes, are
            // dropped.
            if (!isActive() || isStopped()) return
            recoverDescribe.text = getString(R.string.restore_data_activity_completed) + success + " / " + total
            // Integer percentage: for example, 10 successes of 37 give 1000 / 37 = 27.
            progress.progress = success * 100 / total
            // The finished state is shown once failures plus successes reach total, for
            // example 37 with total 37.
            if (failed + success >= total) {
                // The reinstall hint appears only after recovering from the cloud, worded by
                // whether the accessibility feature is on.
                if (recoverRadio.checkedRadioButtonId == R.id.recover_from_cloud) {
                    recoverCompleteHint.visibility = View.VISIBLE
                    if (!FeatureFlags.enableAccessibility) {
                        recoverCompleteHint.text = getString(R.string.restore_data_activity_hint_without_page_uninstall)
                    } else {
                        recoverCompleteHint.text = getString(R.string.restore_data_activity_hint_with_page_uninstall)
                    }
                }
                // A clean run refreshes settings, or in the relogin flow the membership info, and
                // offers the completion button.
                if (failed == 0) {
                    if (reloginUploadUserId == null) {
                        SettingsRefresher.refresh(this@RestoreDataActivity)
                    } else {
                        VipManager.getInstance().refreshMemberInfoOnce(true)
                    }
                    recoverDescribe.text = getString(R.string.restore_data_activity_sync_complete)
                    complete.setText(R.string.restore_data_activity_complete)
                    complete.visibility = View.VISIBLE
                    complete.setOnClickListener(SyncCompleteClickListener(this@RestoreDataActivity))
                } else {
                    recoverDescribe.text = getString(
                        R.string.restore_data_activity_sync_complete_success_failed,
                        success,
                        failed
                    )
                    complete.visibility = View.VISIBLE
                    complete.setText(R.string.restore_data_activity_try_again)
                    complete.setOnClickListener(RetryClickListener(this@RestoreDataActivity))
                    // Counted once per finished run with failures, so the second failed run
                    // reveals the give-up option.
                    failCount++
                    if (failCount > 1) {
                        completeGiveUpLayout.visibility = View.VISIBLE
                        completeGiveUp.setOnClickListener(GiveUpClickListener(this@RestoreDataActivity))
                    }
                }
            }
        }

        private fun postProgress() {
            val mySuccessCount = successCount.get()
            val myErrorCount = errorCount.get()
            // Counts are read here and handed to the UI thread, so each update shows the totals at
            // posting time even if more results arrive meanwhile.
            recoverDescribe.post { updateProgress(mySuccessCount, myErrorCount) }
        }

        fun isStopped(): Boolean = gate.isStopped()

        fun isActive(): Boolean {
            // isDestroyed exists only from API 17, so older versions check finishing alone.
            return syncCallback === this &&
                    !isFinishing &&
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed)
        }

        fun isSameUser(userId: String): Boolean {
            val currentUser = CurrentUser.loadCurrentUser()
            // Without a logged-in user, the stored last login id is compared; otherwise both the
            // id and the token captured at construction must match, so a relogin with a new token
            // counts as another user.
            return if (currentUser == null) userId == PreferenceUtil.getString(
                "main_tag_last_login_user_id",
                ""
            ) else currentUser.objectId == userId && currentUser.sessionToken == sessionToken
        }

        fun showLoginError(userId: String) {
            if (!isActive()) return
            recoverDescribe.setText(R.string.login_status_exception)
            completeGiveUpLayout.visibility = View.GONE
            complete.visibility = View.VISIBLE
            // If the account changed, relogin for the old id is not offered and the button only
            // exits.
            if (!isSameUser(userId)) {
                complete.setText(R.string.restore_data_exit_sync)
                complete.setOnClickListener { finish() }
                return
            }
            val activity = this@RestoreDataActivity
            // Rechecked when run, since the button or dialog may fire after the run was replaced
            // or the account changed.
            val relogin = Runnable {
                if (isActive() && isSameUser(userId)) {
                    PermissionUtils.openRelogin(activity, userId)
                    activity.finish()
                }
            }
            complete.setText(R.string.relogin_action)
            complete.setOnClickListener { relogin.run() }
            PermissionUtils.showRoundReloginDialog(activity, userId, relogin)
        }

        override fun onError(e: Exception?) {
            val cleanUserId = userId
            // Login errors are handled on the UI thread and are not counted as failures.
            if (!cleanUserId.isNullOrEmpty() && gate.checkLoginError(e)) {
                runOnUiThread { showLoginError(cleanUserId) }
                return
            }
            if (isStopped()) return
            var message = ""
            try {
                // The current thread's stack is reported as a separate exception next to the
                // original error, recording where the failure was received.
                for (ste in Thread.currentThread().stackTrace) {
                    System.err.println("\tat $ste")
                    message = "$message\tat $ste"
                }
            } catch (t: Throwable) {
                //ignore
            }
            val newException = Exception(message)
            CrashReporter.report(newException, "")
            if (e != null) {
                CrashReporter.report(e, getString(R.string.restore_data_sync_setting_error))
                e.printStackTrace()
            }
            // Counting and posting under the callback's lock keeps them ordered with onSuccess.
            synchronized(this) {
                errorCount.getAndAdd(1)
                postProgress()
            }
        }

        override fun onSuccess() {
            synchronized(this) {
                // Results arriving after the run stopped are not counted.
                if (isStopped()) return
                successCount.incrementAndGet()
                postProgress()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restore_data)
        val startSaveToCloud = intent.getBooleanExtra("startSaveFromLocalToCloud", false)
        initViews(startSaveToCloud)
        showSyncUsageAfter = intent.getBooleanExtra("show_sync_usage_after", false)
        // Opened to upload: the confirmation is skipped and the upload starts without a click, and
        // initViews got the same flag, so no cloud query is sent.
        if (startSaveToCloud) {
            noReloginUser = reloginUploadUserId == null
            cloudAllowed = false
            uploadLocal.isChecked = true
            startRestore.performClick()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed, and it only closes the activity on a first press once the
            // current run has stopped, so it does nothing before a run starts.
            if (event?.repeatCount == 0) {
                if (syncCallback?.isStopped() == true) {
                    finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
