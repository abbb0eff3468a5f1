/*
 * Starts LockRecentTaskActivity from the given activity. It does so only after
 * DelaySettingUtil.checkModify accepts the view; if the check returns false, nothing is started.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.view.View
import com.pl.getaway.component.Activity.permission.LockRecentTaskActivity
import com.pl.getaway.util.DelaySettingUtil

object RecentTaskLocker {

  /**
   * 启动锁定最近任务界面
   */
  fun launchRecentTaskLock(activity: Activity, view: View) {
    if (!DelaySettingUtil.checkModify(view)) return
    activity.startActivity(
      Intent(
        activity,
        LockRecentTaskActivity::class.java
      )
    )
  }
}
