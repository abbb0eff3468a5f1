/*
 * Completes a fully successful sync by posting a routing event, broadcasting settings and clearing
 * the restoring state, then closes the activity. A usage sync runs only when the caller asked for
 * it, this is not a first login, monitoring is off and settings may be changed. A first login
 * instead adds the reward points, records them and opens the sign-up reward screen.
 */
package com.pl.getaway.component.Activity.user

import android.view.View
import app.core.ActivityRoute
import de.greenrobot.event.EventBus
import app.core.AlarmHelper
import app.core.PointsManager
import app.core.SettingBroadcaster
import app.core.SyncHelper
import com.pl.getaway.db.PointsHistorySaver
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DelaySettingUtil

internal class SyncCompleteClickListener(
    private val activity: RestoreDataActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post(ActivityRoute())
        SettingBroadcaster.broadcast()
        activity.clearRestoreState()
        if (!activity.firstLogin && !AlarmHelper.isMonitoring() && DelaySettingUtil.checkModify(
                null
            ) && activity.showSyncUsageAfter
        ) {
            SyncHelper.sync(activity, true, true)
        }
        if (activity.firstLogin) {
            //首次登陆奖励
            PointsManager.addPoints(100)
            PointsHistorySaver.savePointHistory(100, 4, activity.getString(R.string.restore_data_first_login_reward))
            UserSignUpRewardActivity.start(activity)
        }
        activity.finish()
    }
}
