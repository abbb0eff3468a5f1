/*
 * Confirms uploading local settings over the cloud copy before a two-way sync starts. Its positive
 * handler repeats the activity's switch to the progress panel and launches the sync off the main
 * thread. It uses the callback the activity already stored, then clears cloudAllowed.
 */
package com.pl.getaway.component.Activity.user

import android.view.View
import app.core.Analytics
import app.core.Analytics2
import app.core.BackgroundRunner
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil

internal class ContinueSyncDialog(
    private val activity: RestoreDataActivity,
    private val syncCallback: RestoreDataActivity.SyncCallback
) : DialogUtil.EmptyDialogCallback() {
    override fun getTitle(): String = activity.getString(R.string.restore_data_attention)

    override fun getMessage(): String = activity.getString(R.string.restore_data_override_cloud_setting)

    override fun getPositiveText(): String = activity.getString(R.string.restore_data_continue)
    override fun getNeutralText(): String = activity.getString(R.string.cancel)

    override fun onPositive() {
        activity.recoverChooseLl.visibility = View.GONE
        activity.recoverProcessLl.visibility = View.VISIBLE
        activity.complete.visibility = View.GONE
        activity.completeGiveUpLayout.visibility = View.GONE
        BackgroundRunner.run {
            Analytics.syncBothWays(
                syncCallback,
                true,
                activity.noReloginUser
            )
        }
        Analytics2.trackEvent("value_restore_from", "local")
        // With cloudAllowed false, later start clicks in upload mode skip this dialog and sync
        // directly, as retries do.
        activity.cloudAllowed = false
    }
}
