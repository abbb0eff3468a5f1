/*
 * Builds the warning shown when cloud settings may not replace local ones, because monitoring is
 * running or settings are currently locked against changes. The message picks one reason and
 * always appends a retry-later hint. The negative handler selects the upload-local option, and the
 * neutral handler closes the activity.
 */
package com.pl.getaway.component.Activity.user

import app.core.AlarmHelper
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil

internal class CloudOverrideDialog(
    private val activity: RestoreDataActivity
) : DialogUtil.EmptyDialogCallback() {
    override fun getTitle(): String = activity.getString(R.string.attention_title)

    override fun getMessage(): String {
        val monitoring = AlarmHelper.isMonitoring()
        return (if (monitoring) activity.getString(R.string.restore_data_lock_punish_hint)
        else activity.getString(R.string.restore_data_time_not_allow_hint)) +
                activity.getString(R.string.restore_data_suggest_later_hint)
    }

    override fun getPositiveText(): String = activity.getString(R.string.restore_data_use_local_override_cloud)
    override fun getNegativeText(): String = activity.getString(R.string.restore_data_exit_sync)

    override fun onNegative() {
        activity.uploadLocal.isChecked = true
    }

    override fun onNeutral() {
        activity.finish()
    }
}
