/*
 * Controls how the app's own activities and their tasks show in the recent-tasks screen. Three
 * static sets of activity class names drive it. hideTaskActivities selects the tasks to exclude on
 * start or to remove on stop. excludeOnStartActivities and finishOnStopActivities pick the launch
 * flags that setFlagOfExcludeTasOnStart adds to an Intent, and finishOnStopActivities also picks
 * which activities hideTaskOnStop finishes. hideAllTask acts on every app task regardless of the
 * sets, and the four task methods catch any Throwable and pass it to the application's
 * reportException instead of throwing.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.AppTask;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pl.getaway.component.Activity.ActivityHelper;
import com.pl.getaway.component.Activity.FloatSelectConfirmActivity;
import com.pl.getaway.component.Activity.KeepAliveActivity;
import com.pl.getaway.component.Activity.PomoManuallyStartActivity;
import com.pl.getaway.component.Activity.SleepManuallyStartActivity;
import com.pl.getaway.component.Activity.SystemSettingGuideActivity;
import com.pl.getaway.component.Activity.getaway.AutoRemoveActivity;
import com.pl.getaway.component.Activity.getaway.PushAutoRemoveActivity;
import com.pl.getaway.component.Activity.lock.LockActivity;
import com.pl.getaway.component.Activity.permission.MonitorPlayHintActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity2;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity3;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity4;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity5;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity6;
import com.pl.getaway.component.Activity.user.RestoreDataActivity;
import com.pl.getaway.component.Activity.user.RestoreUsageDataActivity;
import com.pl.getaway.component.Activity.welcome.SplashActivityWithNoHistorNotLauncher;
import com.pl.getaway.component.Activity.welcome.SplashActivityWithNoHistory;
import com.pl.getaway.component.Activity.whitenoiselist.WhiteNoiseListPlayActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.muyu.MuYuActivity;
import com.pl.getaway.util.DelaySettingUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HideTaskHelper {
    /**
     * Compared with the class name of a task's base intent in hideTaskOnStart; unless forceAll is
     * set, it also gates task removal in hideTaskOnStop.
     */
    public static final Set<String> hideTaskActivities = new HashSet<>();

    static {
        hideTaskActivities.add(PunishActivity.class.getName());
        hideTaskActivities.add(PunishAntiFreeFormWindowActivity.class.getName());
        hideTaskActivities.add(PunishAntiFreeFormWindowActivity2.class.getName());
        hideTaskActivities.add(PunishAntiFreeFormWindowActivity3.class.getName());
        hideTaskActivities.add(PunishAntiFreeFormWindowActivity4.class.getName());
        hideTaskActivities.add(PunishAntiFreeFormWindowActivity5.class.getName());
        hideTaskActivities.add(PunishAntiFreeFormWindowActivity6.class.getName());
        hideTaskActivities.add(SplashActivityWithNoHistory.class.getName());
        hideTaskActivities.add(SplashActivityWithNoHistorNotLauncher.class.getName());
        hideTaskActivities.add(KeepAliveActivity.class.getName());
        hideTaskActivities.add(AutoRemoveActivity.class.getName());
        hideTaskActivities.add(SystemSettingGuideActivity.class.getName());
        hideTaskActivities.add(PushAutoRemoveActivity.class.getName());
        hideTaskActivities.add(RestoreUsageDataActivity.class.getName());
    }

    /**
     * Activities in this set get FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS at launch; it holds everything
     * in hideTaskActivities plus LockActivity and FloatSelectConfirmActivity.
     */
    public static final Set<String> excludeOnStartActivities = new HashSet<>();

    static {
        excludeOnStartActivities.add(PunishActivity.class.getName());
        excludeOnStartActivities.add(PunishAntiFreeFormWindowActivity.class.getName());
        excludeOnStartActivities.add(PunishAntiFreeFormWindowActivity2.class.getName());
        excludeOnStartActivities.add(PunishAntiFreeFormWindowActivity3.class.getName());
        excludeOnStartActivities.add(PunishAntiFreeFormWindowActivity4.class.getName());
        excludeOnStartActivities.add(PunishAntiFreeFormWindowActivity5.class.getName());
        excludeOnStartActivities.add(PunishAntiFreeFormWindowActivity6.class.getName());
        excludeOnStartActivities.add(SplashActivityWithNoHistory.class.getName());
        excludeOnStartActivities.add(SplashActivityWithNoHistorNotLauncher.class.getName());
        excludeOnStartActivities.add(KeepAliveActivity.class.getName());
        excludeOnStartActivities.add(AutoRemoveActivity.class.getName());
        excludeOnStartActivities.add(SystemSettingGuideActivity.class.getName());
        excludeOnStartActivities.add(PushAutoRemoveActivity.class.getName());

        excludeOnStartActivities.add(LockActivity.class.getName());
        excludeOnStartActivities.add(FloatSelectConfirmActivity.class.getName());

        excludeOnStartActivities.add(RestoreUsageDataActivity.class.getName());
    }

    /**
     * Activities in this set get FLAG_ACTIVITY_NO_HISTORY at launch and are finished by
     * hideTaskOnStop. The punish activities, FloatSelectConfirmActivity and
     * RestoreUsageDataActivity are not in it, so hideTaskOnStop leaves them alive unless forceAll
     * is set.
     */
    public static final Set<String> finishOnStopActivities = new HashSet<>();

    static {
        finishOnStopActivities.add(SplashActivityWithNoHistory.class.getName());
        finishOnStopActivities.add(SplashActivityWithNoHistorNotLauncher.class.getName());
        finishOnStopActivities.add(KeepAliveActivity.class.getName());
        finishOnStopActivities.add(AutoRemoveActivity.class.getName());
        finishOnStopActivities.add(SystemSettingGuideActivity.class.getName());
        finishOnStopActivities.add(PushAutoRemoveActivity.class.getName());
        finishOnStopActivities.add(LockActivity.class.getName());
    }

    private static final String TAG = "HideTaskUtil";

    static {
        // Static initializers run in source order, so all three sets already exist when this block
        // appends to them; the six activities added here go into every set.
        hideTaskActivities.add(PomodoroActivity.class.getName());
        hideTaskActivities.add(WhiteNoiseListPlayActivity.class.getName());
        hideTaskActivities.add(SleepManuallyStartActivity.class.getName());
        hideTaskActivities.add(PomoManuallyStartActivity.class.getName());
        hideTaskActivities.add(MonitorPlayHintActivity.class.getName());
        hideTaskActivities.add(RestoreDataActivity.class.getName());

        excludeOnStartActivities.add(PomodoroActivity.class.getName());
        excludeOnStartActivities.add(WhiteNoiseListPlayActivity.class.getName());
        excludeOnStartActivities.add(SleepManuallyStartActivity.class.getName());
        excludeOnStartActivities.add(PomoManuallyStartActivity.class.getName());
        excludeOnStartActivities.add(MonitorPlayHintActivity.class.getName());
        excludeOnStartActivities.add(RestoreDataActivity.class.getName());

        finishOnStopActivities.add(PomodoroActivity.class.getName());
        finishOnStopActivities.add(WhiteNoiseListPlayActivity.class.getName());
        finishOnStopActivities.add(SleepManuallyStartActivity.class.getName());
        finishOnStopActivities.add(PomoManuallyStartActivity.class.getName());
        finishOnStopActivities.add(MonitorPlayHintActivity.class.getName());
        finishOnStopActivities.add(RestoreDataActivity.class.getName());
    }

    public static void hideAllTask() {
        try {
            // When ServiceLocator2 yields no activity manager, the method does nothing.
            ActivityManager mActivityManager = (ActivityManager) ServiceLocator2.getSystemService(GetAwayApplication.getInstance(), Context.ACTIVITY_SERVICE);
            // getAppTasks and AppTask need API 21; below that the method does nothing.
            if (mActivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<AppTask> appTasks = mActivityManager.getAppTasks();
                if (CollectionUtils.isEmpty(appTasks)) {
                    return;
                }
                // This is checked after the task list is fetched; when it returns true, no task is
                // touched.
                if (ActivityHelper.isTaskHidingSkipped()) return;
                // At the default value of 0, tasks are removed in the loop below; any other stored
                // value leaves them only excluded from recents.
                int hideTime = PreferenceUtil.getInt("both_tag_hide_activity_task_delay", 0);
                for (AppTask appTask : appTasks) {
                    ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                    // 跳过木鱼所在的任务
                    if (taskInfo != null && MuYuActivity.isMuYuShowingInTask(taskInfo.id)) continue;
                    // This applies to every task not skipped above and runs before the removal
                    // decision, so even tasks that are kept drop out of recents.
                    appTask.setExcludeFromRecents(true);
                    if (hideTime == 0) {
                        // 惩罚页面所在的任务只隐藏，不移除
                        ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                        Intent intent = info != null ? info.baseIntent : null;
                        ComponentName componentName = intent != null ? intent.getComponent() : null;
                        // Only PunishActivity and the unnumbered PunishAntiFreeFormWindowActivity
                        // match here; tasks rooted at variants 2 to 6 are removed like any other
                        // task.
                        if (componentName != null && (componentName.getClassName().equals(PunishActivity.class.getName())
                                || componentName.getClassName().equals(PunishAntiFreeFormWindowActivity.class.getName()))) {
                            continue;
                        }
                        // This finishes every activity in the task and removes the task from
                        // recents.
                        appTask.finishAndRemoveTask();
                    }
                }
            }
        } catch (Throwable e) {
            // The original Throwable is kept as the cause, and the message is prefixed with the
            // method name.
            GetAwayApplication.getInstance().reportException(new RuntimeException("hideAllTask error " + e.getMessage(), e));
        }
    }

    public static void hideTaskOnStart(Activity activity) {
        if (PrivacyGuard.isHonorOrHuaweiChannel()) return;
        try {
            ActivityManager mActivityManager = (ActivityManager) ServiceLocator2.getSystemService(GetAwayApplication.getInstance(), Context.ACTIVITY_SERVICE);
            if (mActivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only listed activities are hidden, and the check comes before getAppTasks so
                // other activities cost only a set lookup.
                if (!hideTaskActivities.contains(activity.getClass().getName())) {
                    return;
                }
                List<AppTask> appTasks = mActivityManager.getAppTasks();
                if (CollectionUtils.isEmpty(appTasks)) {
                    return;
                }
                // Tasks are matched by the root component of their base intent, so an activity
                // started on top of another activity's task is not found here.
                for (AppTask appTask : appTasks) {
                    ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                    // A task whose info is unavailable is skipped rather than failing the loop.
                    if (taskInfo == null) continue;
                    Intent intent = taskInfo.baseIntent;
                    ComponentName componentName = intent != null ? intent.getComponent() : null;
                    if (componentName == null || !componentName.getClassName().equals(activity.getClass().getName())) {
                        continue;
                    }
                    appTask.setExcludeFromRecents(true);
                    AppLog.debug(TAG, "hideTaskOnStart activity=" + activity);
                    // The loop stops at the first matching task; if several tasks share that root
                    // class, only the first one returned is hidden.
                    return;
                }
            }
        } catch (Throwable e) {
            GetAwayApplication.getInstance().reportException(new RuntimeException("hideTaskOnDestroy error " + e.getMessage(), e));
        }
    }

    public static void hideTaskOnStop(final Activity activity, final boolean forceAll) {
        if (PrivacyGuard.isHonorOrHuaweiChannel()) return;
        // While the wait-dialog flag is set and AppState.isScreenInteractiveUnlocked returns
        // false, the activity keeps running and its task is left untouched.
        if (DelaySettingUtil.waitDialogShowing && !AppState.isScreenInteractiveUnlocked(GetAwayApplication.getInstance())) {
            return;
        }
        // forceAll bypasses the set check, so any activity is finished and its task is considered.
        if (forceAll || finishOnStopActivities.contains(activity.getClass().getName())) {
            try {
                AppLog.debug(TAG, "hideTaskOnStop activity=" + activity);
                // The activity is finished before its task is looked up, including on API levels
                // where the task step below is skipped.
                activity.finish();

                ActivityManager mActivityManager = (ActivityManager) ServiceLocator2.getSystemService(GetAwayApplication.getInstance(), Context.ACTIVITY_SERVICE);
                if (mActivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // For example, LockActivity is in finishOnStopActivities but not in
                    // hideTaskActivities, so without forceAll it is finished and its task stays in
                    // place.
                    if (!forceAll && !hideTaskActivities.contains(activity.getClass().getName())) {
                        return;
                    }
                    List<AppTask> appTasks = mActivityManager.getAppTasks();
                    if (CollectionUtils.isEmpty(appTasks)) {
                        return;
                    }
                    for (AppTask appTask : appTasks) {
                        ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                        if (taskInfo == null) continue;
                        Intent intent = taskInfo.baseIntent;
                        ComponentName componentName = intent != null ? intent.getComponent() : null;
                        if (componentName == null || !componentName.getClassName().equals(activity.getClass().getName())) {
                            continue;
                        }
                        // The task's numActivities and topActivity are read only from API 23;
                        // below that a matching task is left as it is.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int numActivities = taskInfo.numActivities;
                            ComponentName topActivity = taskInfo.topActivity;
                            // The whole task is removed only when this activity is on top and the
                            // task holds at most one activity; a task with two activities is kept,
                            // so the other activity is not destroyed.
                            boolean finishTask = (topActivity != null && topActivity.getClassName().equals(activity.getClass().getName()))
                                    && (numActivities <= 1);
                            if (finishTask) {
                                appTask.finishAndRemoveTask();
                                AppLog.debug(TAG, "hideTaskOnStop appTask activity=" + activity);
                                return;
                            }
                        }
                        // The method returns after the first task whose root matches, whether or
                        // not that task was removed.
                        return;
                    }
                }
            } catch (Throwable e) {
                GetAwayApplication.getInstance().reportException(new RuntimeException("hideTaskOnStop error " + e.getMessage(), e));
            }
        }
    }

    public static void setFlagOfExcludeTasOnStart(Intent intent) {
        if (PrivacyGuard.isHonorOrHuaweiChannel()) return;
        try {
            // An intent without an explicit component gets no flags.
            ComponentName componentName = intent.getComponent();
            // The two checks are independent. An activity in both sets, such as KeepAliveActivity,
            // gets both flags, while a punish activity gets only the exclude flag.
            if (componentName != null && excludeOnStartActivities.contains(componentName.getClassName())) {
                AppLog.debug(TAG, "setFlagOfExcludeTasOnStart componentName=" + componentName);
                // addFlags ORs the flag into the intent, so flags already on it stay.
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            if (componentName != null && finishOnStopActivities.contains(componentName.getClassName())) {
                AppLog.debug(TAG, "setFlagOfExcludeTasOnStart componentName=" + componentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }
        } catch (Throwable e) {
            // A null intent fails at getComponent and lands here instead of throwing to the
            // caller.
            GetAwayApplication.getInstance().reportException(new RuntimeException("setFlagOfExcludeTasOnStart error " + e.getMessage(), e));
        }
    }

    /**
     * The key goes straight to ServiceLocator2.getSystemService, and its result is returned
     * uncast.
     */
    public static Object getSharedValue(GetAwayApplication context, String key) {
        return ServiceLocator2.getSystemService(context, key);
    }
}
