/*
 * Runs a one-screen flow that restores usage history, either pulling it from the cloud through
 * CloudHistoryCleaner or syncing it with local storage through UsageHistorySettingCard.syncUsage,
 * and shows progress, completion and error states in the same layout. Intent extras fix the mode
 * when the activity is created; checkboxes then set cloudMode and sdMode, and startRestore reads
 * those flags at the moment it launches a sync. The start button swaps the choose layout for the
 * process layout, and each sync callback posts its UI changes onto the progress view with
 * View.post, which queues them on the main thread. Completion and error handlers rebind the
 * complete and completeGiveUp buttons, so what a button does depends on the state shown last;
 * cloudDataSynced carries whether cloud data was pulled into the later storage step. The back key
 * is swallowed, so the user leaves through the buttons wired to finish().
 */
package com.pl.getaway.component.Activity.user

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import app.core.ActivityRestoreUsageDataBinding
import app.core.AppDataRefresher
import app.core.AppDatabase
import app.core.AppLog
import com.pl.getaway.component.Activity.BaseActivity
import app.core.CloudHistoryCleaner
import app.core.CrashReporter
import app.core.Analytics2
import app.core.HandlerUtil
import app.core.ToastUtil
import com.pl.getaway.component.fragment.usage.UsageHistorySettingCard
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.util.StringUtil

/**
 * Flow state lives in plain fields and is not written to savedInstanceState, so a recreated
 * activity starts again from the intent extras with the choose layout.
 */
class RestoreUsageDataActivity : BaseActivity() {

    /**
     * Inflated in onCreate and never cleared; every access uses !!, so touching it before onCreate
     * throws NullPointerException.
     */
    private var binding: ActivityRestoreUsageDataBinding? = null
    /**
     * Read once from the intent and never reassigned; together with withSyncToSD it selects which
     * branch the start button takes.
     */
    private var withSyncToCloud: Boolean = false
    /**
     * Also fixed by the intent; when both flags are false the start button throws
     * IllegalArgumentException.
     */
    private var withSyncToSD: Boolean = false
    /**
     * Set to true only by the cloud finish handlers when cloud data was found; the storage sync's
     * finish handler reads it to decide whether to offer clearing cloud data.
     */
    private var cloudDataSynced: Boolean = false
    /**
     * Starts true on the cloud path and false otherwise, then follows the loadFromLocal checkbox;
     * startRestore passes it to syncUsage as the cloud flag.
     */
    private var cloudMode: Boolean = false
    /**
     * Starts opposite to cloudMode, then follows the saveToLocal checkbox; while true it gates the
     * start button behind the attention notice, and it is passed to syncUsage as the storage flag.
     */
    private var sdMode: Boolean = false
    /**
     * Becomes true as soon as postAttentionDialog runs, and nothing resets it, so the start-button
     * gate fires at most once per activity instance.
     */
    private var attentionConfirmed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRestoreUsageDataBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        // Missing extras default to false, so an intent with neither flag ends in the else branch
        // below with sdMode true.
        this.withSyncToCloud = intent.getBooleanExtra("withSyncToCloud", false)
        this.withSyncToSD = intent.getBooleanExtra("withSyncToSD", false)
        if (withSyncToCloud) {
            this.cloudMode = true
            this.sdMode = false
            binding!!.loginSyncHint.visibility = View.VISIBLE
            binding!!.manualSyncHint.visibility = View.GONE
            // The hint texts are replaced only in the cloud-only case; with both flags the
            // layout's own hint texts stay.
            if (!withSyncToSD) {
                binding!!.hint1.text = getString(R.string.restore_data_hint_1)
                binding!!.hint2.text = getString(R.string.restore_data_hint_2)
            }
        } else {
            // Local mode preselects storage sync, so the first start click shows the attention
            // notice, because attentionConfirmed is still false.
            this.cloudMode = false
            this.sdMode = true
            binding!!.manualSyncHint.visibility = View.VISIBLE
            binding!!.loginSyncHint.visibility = View.GONE
            binding!!.subtitle.setText(R.string.restore_usage_data_activity_choose_sync_operation)
        }
        // withSyncToCloud is never reassigned, so setupButtons and its handlers run only in
        // instances where it is false; when it is true the activity closes right after the view
        // setup above.
        if (withSyncToCloud) {
            finish()
        } else {
            setupButtons()
        }
    }

    /**
     * Wires the choose screen: the two checkboxes set the mode flags, cancel closes, and start
     * moves to the process layout and launches the sync. Listeners are attached once, here.
     */
    private fun setupButtons() {
        binding!!.recoverChooseLl.visibility = View.VISIBLE
        binding!!.recoverProcessLl.visibility = View.GONE
        binding!!.cancelRestore.setOnClickListener { finish() }
        // The checked state drives cloudMode, and checking shows a notice that ends with the
        // backup folder path; unchecking only clears the flag.
        binding!!.loadFromLocal.setOnCheckedChangeListener { _, isChecked ->
            this.cloudMode = isChecked
            if (isChecked) {
                DialogUtil.showSimpleDialogFromActivity(this, object : DialogUtil.EmptyDialogCallback() {
                    override fun getPositiveText(): String {
                        return getString(R.string.confirm_known)
                    }

                    override fun getTitle(): String {
                        return getString(R.string.attention_titlex3)
                    }

                    override fun getMessage(): String {
                        return getString(R.string.backup_usage_history_stat_db_load_from_sdcard_hint) +
                                getString(R.string.restore_data_backup_file_location) +
                                UsageHistorySettingCard.historyDirectory.absolutePath
                    }
                })
            }
        }

        // Checking shows the attention notice each time and sets attentionConfirmed through
        // postAttentionDialog, so after this a start click skips the notice.
        binding!!.saveToLocal.setOnCheckedChangeListener { _, isChecked: Boolean ->
            this.sdMode = isChecked
            if (isChecked) {
                postAttentionDialog(this)
            }
        }

        binding!!.startRestore.setOnClickListener {
            // With storage mode on and no notice shown yet, the first click only shows the notice
            // and stops; the next click passes because postAttentionDialog already set the flag.
            if (this.sdMode && !this.attentionConfirmed) {
                postAttentionDialog(this)
                return@setOnClickListener
            }

            // Switches to the process layout before any sync work starts; until a sync reports
            // back, the give-up button cancels by refreshing app data and closing.
            binding!!.recoverHint.visibility = View.VISIBLE
            binding!!.recoverChooseLl.visibility = View.GONE
            binding!!.recoverProcessLl.visibility = View.VISIBLE
            binding!!.completeGiveUpLayout.visibility = View.VISIBLE
            binding!!.completeGiveUp.setText(R.string.restore_usage_data_activity_cancel_sync)
            binding!!.completeGiveUp.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AppDataRefresher.refresh()
                    finish()
                }
            })

            // The cloud flag wins when both are set, and the storage step is then chained from the
            // cloud finish handler; having neither flag set throws.
            if (this.withSyncToCloud) {
                CloudHistoryCleaner.syncFromCloud(object : CloudHistoryCleaner.Callback {
                    override fun onFinish() {
                        // 云端同步成功
                        if (withSyncToSD) {
                            // syncedEnd is the total from the last onProgress call, or 0 if
                            // onProgress never ran. At 0, storage sync starts at once; otherwise
                            // the cloud result is shown first, and storage sync waits for the
                            // give-up button, which is relabelled as sync to storage.
                            if (syncedEnd == 0) {
                                startRestore()
                            } else {
                                binding!!.progress.post(object : Runnable {
                                    override fun run() {
                                        showEnd()
                                    }

                                    private fun showEnd() {
                                        this@RestoreUsageDataActivity.binding!!.recoverHint.visibility =
                                            View.VISIBLE
                                        // Shows the bar full at total + 1, the same denominator
                                        // onProgress uses; with a total of 5 it reads 6 of 6.
                                        this@RestoreUsageDataActivity.binding!!.progress.max =
                                            syncedEnd + 1
                                        this@RestoreUsageDataActivity.binding!!.progress.progress =
                                            syncedEnd + 1
                                        this@RestoreUsageDataActivity.binding!!.complete.visibility =
                                            View.VISIBLE
                                        this@RestoreUsageDataActivity.binding!!.recoverDescribe.text =
                                            getString(
                                                R.string.restore_usage_data_activity_sync_complete,
                                                syncedEnd + 1,
                                                syncedEnd + 1
                                            )
                                        this@RestoreUsageDataActivity.binding!!.recoverHint.gravity =
                                            Gravity.LEFT
                                        this@RestoreUsageDataActivity.binding!!.recoverHint.setText(
                                            StringUtil.buildColorSpans(
                                                getString(R.string.restore_data_attention_x3) + "\n" + getString(
                                                    R.string.stastics_sync_to_cloud_deprecated_hint
                                                ),
                                                getString(R.string.restore_data_attention_x3_simple),
                                                resources.getColor(R.color.text_color_import),
                                                Typeface.DEFAULT
                                            )
                                        )
                                        // Recorded so that the storage sync's finish handler,
                                        // reached through the button below, keeps offering to
                                        // clear cloud data.
                                        cloudDataSynced = true
                                        binding!!.complete.setText(R.string.restore_usage_data_activity_clear_cloud_data)
                                        binding!!.complete.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                // Cloud data is cleared only on this explicit press,
                                                // after the pulled data has been shown as complete.
                                                CloudHistoryCleaner.clearCloudData(this@RestoreUsageDataActivity)
                                            }
                                        })
                                        binding!!.completeGiveUpLayout.visibility = View.VISIBLE
                                        binding!!.completeGiveUp.setText(R.string.restore_usage_data_activity_sync_to_storage)
                                        binding!!.completeGiveUp.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                // Refreshes app data, then starts the storage step
                                                // with the sdMode and cloudMode values current at
                                                // this click.
                                                AppDataRefresher.refresh()
                                                startRestore()
                                            }
                                        })
                                    }
                                })
                            }
                        } else {
                            binding!!.progress.post(object : Runnable {
                                override fun run() {
                                    showEnd()
                                }

                                private fun showEnd() {
                                    this@RestoreUsageDataActivity.binding!!.recoverHint.visibility = View.VISIBLE
                                    this@RestoreUsageDataActivity.binding!!.progress.max = syncedEnd + 1
                                    this@RestoreUsageDataActivity.binding!!.progress.progress = syncedEnd + 1
                                    this@RestoreUsageDataActivity.binding!!.complete.visibility =
                                        View.VISIBLE
                                    // The strict greater-than treats a total of 0, or no progress
                                    // reports at all, as no cloud backup.
                                    if (syncedEnd > 0) {
                                        this@RestoreUsageDataActivity.binding!!.recoverDescribe.text = getString(
                                            R.string.restore_usage_data_activity_sync_from_cloud_complete_v2,
                                            syncedEnd + 1,
                                            syncedEnd + 1
                                        )
                                        this@RestoreUsageDataActivity.binding!!.recoverHint.text =
                                            getString(R.string.restore_data_cloud_function_deprecated_hint)
                                        cloudDataSynced = true
                                        binding!!.complete.setText(R.string.restore_usage_data_activity_clear_cloud_data)
                                        binding!!.complete.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                CloudHistoryCleaner.clearCloudData(this@RestoreUsageDataActivity)
                                            }
                                        })
                                        binding!!.completeGiveUpLayout.visibility = View.VISIBLE
                                        binding!!.completeGiveUp.setText(R.string.restore_usage_data_activity_close)
                                        binding!!.completeGiveUp.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                AppDataRefresher.refresh()
                                                finish()
                                            }
                                        })
                                    } else {
                                        // 云端无数据
                                        binding!!.completeGiveUpLayout.visibility = View.GONE
                                        // With no cloud data, the give-up button is hidden and the
                                        // single complete button refreshes and closes.
                                        binding!!.recoverDescribe.setText(R.string.restore_usage_data_activity_no_backup_data)
                                        binding!!.complete.setText(R.string.restore_usage_data_activity_complete)
                                        binding!!.complete.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                AppDataRefresher.refresh()
                                                finish()
                                            }
                                        })
                                    }
                                }
                            })
                        }
                    }

                    // The latest total reported by this callback; each syncFromCloud call gets a
                    // new callback object, so this starts at 0 on every attempt.
                    private var syncedEnd = 0
                    override fun onProgress(current: Int, total: Int) {
                        // 进行方式应为从云端获取数据到本地
                        this.syncedEnd = total
                        binding!!.progress.post {
                            val binding = binding!!
                            // Both the bar max and the text use total + 1 as the denominator;
                            // current 3 with total 5 shows 3 of 6.
                            binding.progress.max = total + 1
                            binding.progress.progress = current
                            binding.recoverDescribe.text = getString(
                                R.string.restore_usage_data_activity_syncing_from_cloud,
                                current,
                                total + 1
                            )
                        }
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        // Reports the throwable with a fixed cloud-error message, then shows the
                        // retry screen through HandlerUtil.
                        CrashReporter.report(
                            e,
                            this@RestoreUsageDataActivity.getString(R.string.restore_data_sync_from_cloud_error)
                        )
                        HandlerUtil.runOnMainThread {
                            showSyncError()
                        }
                    }
                })
            } else if (this.withSyncToSD) {
                startRestore()
            } else {
                throw IllegalArgumentException()
            }
        }
    }

    /**
     * Snapshots the two mode flags and runs the storage sync. It is called from the start button
     * in storage-only mode, from the cloud finish handler when the cloud total is 0, and from the
     * sync-to-storage button after a cloud pull.
     */
    private fun startRestore() {
        val withSDSync = this.sdMode
        val withCloudSync = this.cloudMode
        // Arguments go in cloud-then-storage order; swapping them would swap what syncUsage does
        // with each flag.
        UsageHistorySettingCard.syncUsage(
            this,
            withCloudSync,
            withSDSync,
            object : UsageHistorySettingCard.UsageSyncCallback {
                override fun onStart() {
                    AppLog.debug("syncUsageToSD", "onRestoreStart")
                    // Rebinds the give-up button to cancel, since the cloud result screen may have
                    // bound it to sync to storage.
                    binding!!.progress.post {
                        val binding = binding!!
                        binding.recoverHint.setVisibility(View.GONE)
                        binding.recoverChooseLl.setVisibility(View.GONE)
                        binding.recoverProcessLl.setVisibility(View.VISIBLE)
                        binding.completeGiveUpLayout.setVisibility(View.VISIBLE)
                        binding.completeGiveUp.setText(R.string.restore_usage_data_activity_cancel_sync)
                        binding.completeGiveUp.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                AppDataRefresher.refresh()
                                finish()
                            }
                        })
                        binding.recoverDescribe.setText(R.string.restore_usage_data_activity_start_sync)
                    }
                }

                override fun onStep(
                    total: Int,
                    current: Int,
                    message: String?
                ) {
                    AppLog.debug("syncUsageToSD", "restoreStep count=" + current)
                    // The total is stored even after an error, but drawing stops once
                    // syncSucceeded is false, so a failed run keeps its error screen.
                    syncedEnd = total
                    if (!syncSucceeded) {
                        return
                    }
                    binding!!.progress.post {
                        binding!!.progress.max = total + 1
                        binding!!.progress.progress = current
                        // The step message comes first, then current of total + 1, the same
                        // denominator as the cloud phase.
                        binding!!.recoverDescribe.text = getString(
                            R.string.restore_usage_data_activity_syncing,
                            message,
                            current,
                            total + 1
                        )
                    }
                }

                override fun onError(e: Throwable?) {
                    // Cleared before the error screen is queued, so any later onStep or onFinish
                    // calls from this run return early and do not overwrite it.
                    syncSucceeded = false
                    AppLog.debug("syncUsageToSD", "onRestoreError")
                    e?.printStackTrace()
                    CrashReporter.report(
                        e,
                        getString(R.string.restore_data_sync_to_storage_error)
                    )
                    HandlerUtil.runOnMainThread {
                        showSyncError()
                    }
                }

                override fun onFinish() {
                    AppLog.debug("syncUsageToSD", "onRestoreFinish")
                    // After an error the completion screen is skipped; the retry button on the
                    // error screen starts a new callback with syncSucceeded true again.
                    if (!syncSucceeded) {
                        return
                    }

                    binding!!.progress.post(object : Runnable {
                        override fun run() {
                            binding!!.recoverHint.setVisibility(View.VISIBLE)
                            binding!!.progress.setMax(syncedEnd + 1)
                            binding!!.progress.setProgress(syncedEnd + 1)
                            binding!!.complete.setVisibility(View.VISIBLE)
                            binding!!.recoverDescribe.text = getString(
                                R.string.restore_usage_data_activity_sync_to_storage_complete,
                                syncedEnd + 1,
                                syncedEnd + 1
                            )
                            // True only when a cloud pull with data ran earlier in this activity,
                            // so the clear-cloud option carries over into the storage result.
                            if (cloudDataSynced) {
                                binding!!.complete.setText(R.string.restore_usage_data_activity_clear_cloud_data)
                                binding!!.complete.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        CloudHistoryCleaner.clearCloudData(this@RestoreUsageDataActivity)
                                    }
                                })
                                binding!!.completeGiveUpLayout.setVisibility(View.VISIBLE)
                                binding!!.completeGiveUp.setText(R.string.restore_usage_data_activity_close)
                                binding!!.completeGiveUp.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // Both close paths reload the database and then refresh
                                        // app data before finish().
                                        AppDatabase.reload()
                                        AppDataRefresher.refresh()
                                        finish()
                                    }
                                })
                            } else {
                                binding!!.completeGiveUpLayout.setVisibility(View.GONE)
                                binding!!.complete.setText(R.string.restore_usage_data_activity_complete)
                                binding!!.complete.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        AppDatabase.reload()
                                        AppDataRefresher.refresh()
                                        finish()
                                    }
                                })
                            }
                        }
                    })
                }

                // Per-run state held on the callback object; startRestore creates a new object on
                // each call, so retries start from 0 and true.
                private var syncedEnd = 0
                private var syncSucceeded = true
            })
    }

    /**
     * Error screen shared by the cloud and storage paths; it leaves the process layout visible and
     * rebinds both bottom buttons.
     */
    private fun showSyncError() {
        binding!!.recoverDescribe.setText(R.string.restore_usage_data_activity_sync_error)
        binding!!.recoverHint.visibility = View.GONE
        binding!!.complete.visibility = View.VISIBLE
        binding!!.complete.setText(R.string.restore_usage_data_activity_resync)
        binding!!.complete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry re-runs the start button's click handler through performClick, which calls
                // the listener even though the choose layout is hidden, so it repeats the first
                // attempt's branch choice.
                binding!!.startRestore.performClick()
                Analytics2.onEvent("click_restore_retry")
            }
        })
        binding!!.completeGiveUpLayout.visibility = View.VISIBLE
        binding!!.completeGiveUp.setText(R.string.restore_usage_data_activity_cancel_sync)
        binding!!.completeGiveUp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Giving up reloads the database and refreshes app data the same way a finished
                // run does, then closes and shows a cancelled toast.
                AppDatabase.reload()
                AppDataRefresher.refresh()
                finish()
                ToastUtil.show(getString(R.string.restore_usage_data_activity_sync_cancelled))
            }
        })
    }

    /**
     * Returning true for the back key skips Activity's default back handling, so back cannot leave
     * the screen mid-sync; every other key goes to the default handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 禁用返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    // Shows the storage-sync notice once; later start clicks go straight to syncing
    private fun postAttentionDialog(activity: RestoreUsageDataActivity) {
        // The flag is set when the notice is shown, not when its button is pressed, so dismissing
        // the dialog also counts as seen.
        attentionConfirmed = true
        // The dialog is attached to the passed activity, while the strings come from this
        // instance; both callers pass this.
        DialogUtil.showSimpleDialogFromActivity(activity, object : DialogUtil.EmptyDialogCallback() {
            override fun getPositiveText(): String {
                return getString(R.string.confirm_known)
            }

            override fun getTitle(): String {
                return getString(R.string.attention_titlex3)
            }

            override fun getMessage(): String {
                return getString(R.string.backup_usage_history_stat_db_save_to_sdcard_hint) +
                        getString(R.string.restore_data_backup_file_location) +
                        UsageHistorySettingCard.historyDirectory.absolutePath
            }
        })
    }
}
