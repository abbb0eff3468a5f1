/*
 * Abandons a repeatedly failing sync by refreshing app data, and refreshes settings only outside
 * the relogin upload flow. It then posts a routing event, clears the restoring state and closes
 * the activity with a notice.
 */
package com.pl.getaway.component.Activity.user

import android.view.View
import android.widget.Toast
import app.core.ActivityRoute
import app.core.AppDataRefresher
import de.greenrobot.event.EventBus
import app.core.SettingsRefresher
import com.pl.getaway.getaway.R

internal class GiveUpClickListener(
    private val activity: RestoreDataActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppDataRefresher.refresh()
        if (activity.reloginUploadUserId == null) {
            SettingsRefresher.refresh(activity)
        }
        EventBus.getDefault().post(ActivityRoute())
        activity.clearRestoreState()
        activity.finish()
        Toast.makeText(activity, R.string.restore_data_give_up_hint, Toast.LENGTH_LONG).show()
    }
}
