/*
 * Closes ad screens that the app's ad SDKs open when a time-waste block or monitoring is active.
 * Each activity start is checked: activities extending BaseActivity are skipped, and others are
 * matched by class-name prefix against several ad SDK packages. For a matching ad activity under
 * the forbidden flag or blocking, the decor content is wrapped in a touch-counting layout, and a
 * shared finish runnable fires after enough touches or after the forbidden delay. The static
 * forbidden flag and delay are set beforehand through enableForbiddenFor and cleared after each
 * non-BaseActivity start, so one call covers a single started activity.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TouchFrameLayout;

import java.lang.ref.WeakReference;

/**
 * 专门针对广告的拦截
 */

public class ActivityGuard {

    /**
     * One-shot flag read by the next started non-BaseActivity and reset to false once that start
     * has been handled.
     */
    public static boolean forbidden = false;
    /**
     * Delay in milliseconds before a wrapped ad activity is finished while the forbidden flag is
     * set; enableForbidden stores 90000.
     */
    public static long forbiddenTime = 0;
    /**
     * 注册activity监听
     */
    public static void registerActivityGuard(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            /**
             * 检测是否启用中
             */
            public boolean isBlocked() {
                // True when either the persisted preference is on or AlarmHelper reports
                // monitoring; the runnable calls it again, so the state at finish time decides.
                return PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false) || AlarmHelper.isMonitoring();
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The app's own screens are never guarded, and this early return also leaves the
                // forbidden flag untouched for the next start.
                if (activity instanceof BaseActivity) {
                    return;
                }

                // Touches needed before the finish runnable runs: 15 with the preference on,
                // otherwise 30.
                int progressLimit;
                if(PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)){
                    progressLimit = 15;
                }
                else {
                    progressLimit = 30;
                }

                String className = activity.getClass().getName();
                // Prefix match on the runtime class name, so any activity in these packages or
                // their subpackages counts as an ad screen.
                boolean isAdActivity = className.startsWith("com.qq.e.")
                        || className.startsWith("com.baidu.mobads")
                        || className.startsWith("com.bytedance.pangle.")
                        || className.startsWith("com.bytedance.sdk.");
                View activityDecorView = activity.getWindow().getDecorView();
                if (activityDecorView != null && (activityDecorView instanceof ViewGroup) && isAdActivity) {
                    if (!getForbidden() && !isBlocked()) {
                        if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                            ToastUtil.showText(String.format(GetAwayApplication.getInstance().getString(R.string.anti_uninstall_prevent_browse), GetAwayApplication.getInstance().getString(R.string.app_name_short)));
                            activity.finish();
                        }
                    } else {
                        // 使用弱引用保存
                        WeakReference<Activity> finishActivity = new WeakReference<>(activity);

                        // Shared by the touch listener and the delayed post. It returns early when
                        // the activity was collected, is finishing or destroyed, or when the API
                        // level is below 17. It finishes the activity only if isBlocked still
                        // holds at run time.
                        Runnable finishRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Activity waitToFinishActivity = finishActivity.get();
                                if (waitToFinishActivity == null) {
                                    return;
                                }
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                                        || waitToFinishActivity.isDestroyed() || waitToFinishActivity.isFinishing()) {
                                    // 界面已销毁或正在结束，不需要finish
                                    return;
                                }
                                if (isBlocked()) {
                                    waitToFinishActivity.finish();
                                    ToastUtil.showText(String.format(GetAwayApplication.getInstance().getString(R.string.anti_uninstall_prevent_browse), GetAwayApplication.getInstance().getString(R.string.app_name_short)));
                                }
                            }
                        };
                        TouchFrameLayout touchFrameLayout = new TouchFrameLayout(activity, null);
                        touchFrameLayout.setOnDispatchTouchLisener(new View.OnTouchListener() {
                            // 记录触摸的次数
                            public int totalProgress = 0;
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // The counter grows once per MotionEvent the listener receives, so
                                // down, move and up events all count. Past the limit each further
                                // event runs the runnable again, which then returns early once the
                                // activity is finishing. Returning false leaves the event to
                                // normal dispatch.
                                if (++totalProgress >= progressLimit) {
                                    finishRunnable.run();
                                }
                                return false;
                            }
                        });
                        touchFrameLayout.wrapDecorContent();

                        // 禁止时间到了之后直接关闭
                        if(getForbidden()) {
                            // Must run before setForbidden(false) below clears the flag; the delay
                            // is the value last passed to enableForbiddenFor.
                            HandlerUtil.postDelayed(finishRunnable, getForbiddenTime());
                        }
                    }
                }

                setForbidden(false);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }
            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }
            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });

    }

    public static void enableForbidden(boolean forbid){
        enableForbiddenFor(forbid,90000L); // 默认90s
    }

    /**
     * Sets the flag and delay together; the delay only matters when forbid is true, for the next
     * guarded ad activity.
     */
    public static void enableForbiddenFor(boolean forbid,long msec){
        forbidden = forbid;
        forbiddenTime = msec;
    }

    /**
     * Returns its argument so callers can use the assignment as a value.
     */
    public static boolean setForbidden(boolean is_forbidden){
        forbidden = is_forbidden;
        return is_forbidden;
    }

    public static boolean getForbidden(){
        return forbidden;
    }

    public static long getForbiddenTime(){
        return forbiddenTime;
    }
}
