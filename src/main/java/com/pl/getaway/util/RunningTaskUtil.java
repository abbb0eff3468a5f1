/*
 * Finds which app is in the foreground, and checks and requests usage access. On API 21 and later
 * getForegroundComponent reads recent UsageStats, sorts them by last use, and picks the newest
 * entry whose mLastEvent field equals 1, or else the newest entry, stepping past the system UI and
 * this app. Older systems, empty results and results naming this app fall back to
 * ActivityManager's top task. Both getForegroundComponent and isUsageAccessMissing update
 * hasUsageData. showUsageAccessDialog walks the user through explanatory tips, can open the usage
 * access settings, and reports the outcome through UsageCallback.
 */
package com.pl.getaway.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.getaway.R;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.ScrollTextView;
import com.pl.getaway.view.SimpleDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class RunningTaskUtil {

    /**
     * Set once in the constructor; every usage stats path checks it, so usageStatsManager is only
     * used when it was fetched.
     */
    private boolean usageStatsSupported = false;

    // 使用情况数据是否可用
    public boolean hasUsageData = false;

    private UsageStatsManager usageStatsManager;
    private ActivityManager activityManager;

    public RunningTaskUtil(Context context) {
        // UsageStatsManager exists from API level 21; below that only ActivityManager is used.
        usageStatsSupported = (Build.VERSION.SDK_INT >= 21);
        if (usageStatsSupported)
            usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService("usagestats");
        activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Cached reflection handle for UsageStats.mLastEvent, shared across calls; it stays null when
     * the lookup fails, and the lookup is tried again on the next call.
     */
    private Field lastEventField;

    /**
     * When the flag is true only the last 20 seconds are queried, with a 3 hour retry if that is
     * empty; when false the 3 hour window is queried directly.
     */
    public final ComponentName getForegroundComponent(boolean checkAllUsageStateForUsageStats) {
        ComponentName componentInfo = null;
        if (usageStatsSupported) {
            long ts = System.currentTimeMillis();
            List<UsageStats> usageStatses;
            if (checkAllUsageStateForUsageStats)
                usageStatses = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 1000 * 20, ts);
            else
                usageStatses = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 1000 * 60 * 60 * 3, ts);
            // Keyed by last-used time, so of two entries with the same timestamp only the later
            // one in the list remains, and lastKey is the most recently used app.
            TreeMap<Long, UsageStats> mySortedMap = new TreeMap<>();
            for (android.app.usage.UsageStats usageStats : usageStatses) {
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (!mySortedMap.isEmpty()) {
                // 有使用情况数据可用
                hasUsageData = true;
                String topActivity = null;
                // Walks from newest to oldest and takes the first entry whose mLastEvent is 1.
                // getField finds only public fields, so if the field is absent or not public the
                // loop stops and the newest-entry fallback below is used.
                for (Long usageTimeKey : mySortedMap.navigableKeySet().descendingSet()) {
                    UsageStats usageStats = mySortedMap.get(usageTimeKey);
                    if (lastEventField == null) {
                        try {
                            lastEventField = UsageStats.class.getField("mLastEvent");
                        } catch (NoSuchFieldException e) {
                            break;
                        }
                    }
                    if (lastEventField != null) {
                        try {
                            int lastEvent = lastEventField.getInt(usageStats);
                            if (lastEvent == 1) {
                                topActivity = usageStats.getPackageName();
                                break;
                            }
                        } catch (IllegalAccessException e) {
                            break;
                        }
                    }
                }
                // With no match, the newest app is taken; if it is the system UI the search steps
                // back one timestamp, and if that is this app it steps back once more. Example:
                // entries at 100 (another app), 200 (this app) and 300 (system UI) give the app at
                // 100.
                if (null == topActivity) {
                    topActivity = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                    if ("com.android.systemui".equals(topActivity)) {
                        Long key = mySortedMap.lastKey();
                        //                    往回走一步
                        key = mySortedMap.floorKey(key - 1);
                        if (null != key)
                            topActivity = mySortedMap.get(key).getPackageName();
                        //                        再往前走一步
                        if (null != topActivity && GetAwayApplication.getInstance().getPackageName().equals(topActivity)) {
                            key = mySortedMap.floorKey(key - 1);
                            if (null != key)
                                topActivity = mySortedMap.get(key).getPackageName();
                        }
                        if (topActivity == null)
                            topActivity = "com.android.systemui";
                    }
                }
                // Only the package is known here, so the class name is left blank.
                componentInfo = new ComponentName(topActivity, "");
                if (DebugLog.isEnabled())
                    DebugLog.log("RunningTaskUtil", topActivity);
            } else {
                hasUsageData = false;
                if (DebugLog.isEnabled())
                    DebugLog.log("RunningTaskUtil", "mySortedMap.isEmpty");
                // An empty 20 second window retries once with the 3 hour window; the 3 hour call
                // falls back to the task list instead of recursing again.
                if (checkAllUsageStateForUsageStats)
                {
                    componentInfo = getForegroundComponent(false);// 用更长的时间范围重新查询
                } else
                    componentInfo = getTopActivity();
            }
            // Any result naming this app, including one from the recursive call, is replaced by
            // ActivityManager's answer.
            if (componentInfo.getPackageName().equals(GetAwayApplication.getInstance().getPackageName()))
                componentInfo = getTopActivity();
        } else {
            // On older systems no usage access is needed, so hasUsageData is always true here.
            hasUsageData = true;
            componentInfo = getTopActivity();
        }
        return componentInfo;
    }

    private ComponentName getTopActivity() {
        // Asks for just the most recent task and returns its top activity.
        ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
        if (DebugLog.isEnabled()) {
            DebugLog.log("RunningTaskUtil", "runningTopActivity=" + topActivity.getClassName());
        }
        return topActivity;
    }


    //    看是否缺少使用情况访问权限
    public final boolean isUsageAccessMissing() {
        boolean isUsageAccessMissing = false;
        if (usageStatsSupported) {
            long ts = System.currentTimeMillis();
            // An empty result for the last hour counts as missing access; on older systems access
            // is never reported missing.
            List<UsageStats> usageStatses = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 1000 * 60 * 60, ts);
            if (usageStatses.size() == 0) {
                isUsageAccessMissing = true;
                hasUsageData = false;
            } else {
                hasUsageData = true;
            }
        } else
            hasUsageData = true;
        return isUsageAccessMissing;
    }

    public final void showUsageAccessDialog(final View container, final boolean autoNav, final Context context, final UsageCallback usageCallback){
        // The anonymous builder holds the dialog's state: the tip view, how many tips the positive
        // button has advanced through, and whether the dialog closed through the final positive
        // press.
        final Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                            ScrollTextView scrollTextView;
                            int step = 0;
                            boolean autoNavInner = false;
                            @Override
                            protected void onBuildDone(final Dialog dialog) {
                                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                scrollTextView = (ScrollTextView) dialog.findViewById(R.id.scroll_text_view);
                                scrollTextView.setShowAnimation(true);
                                scrollTextView.setContents(new String[]{context.getString(R.string.request_usage_setting_msg),
                                                context.getString(R.string.request_usage_setting_msg_1),
                                                context.getString(R.string.request_usage_setting_msg_2),
                                        }
                                );
                                scrollTextView.setScrollingTextListener(new ScrollTextView.ScrollingTextListener() {
                                    @Override
                                    public void onTipShown(int position) {
                                        // The third tip (position 2) gets its own positive label;
                                        // all the others use the default confirm label.
                                        switch (position) {
                                            case 2: {
                                                dialog.positiveAction(R.string.request_usage_setting_confirm_2);
                                            }
                                            break;
                                            default: {
                                                dialog.positiveAction(R.string.request_usage_setting_confirm);
                                            }
                                            break;
                                        }
                                    }
                                    @Override
                                    public void onLastTipShown() {

                                    }
                                });
                            }

                            @Override
                            public void onPositiveActionClicked(DialogFragmentHelper dh) {
                                // With autoNav the button advances twice, to tips 1 and 2, and the
                                // third press opens the usage access settings; without it, one
                                // press reaches tip 1 and the second closes the dialog. Either way
                                // the closing press marks a confirmation.
                                if (step < (autoNav ? 2 : 1)) {
                                    scrollTextView.showNext();
                                    step++;
                                } else {
                                    if (autoNav) {
                                        try {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                            context.startActivity(intent);
                                        } catch (Throwable throwable) {
                                            SnackbarUtil.show(container, R.string.open_setting_failed_diy);
                                        }
                                    }
                                    autoNavInner = true;
                                    super.onPositiveActionClicked(dh);
                                }
                            }

                            @Override
                            public void onNegativeActionClicked(DialogFragmentHelper dh) {
                                autoNavInner = false;
                                super.onNegativeActionClicked(dh);
                            }

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                super.onDismiss(dialog);
                                // Dismissal decides the outcome: onConfirm only after the final
                                // positive press, onCancel after the negative button or any other
                                // dismissal; a null callback is ignored.
                                if(autoNavInner){
                                    if(usageCallback != null)
                                        usageCallback.onConfirm();
                                }
                                else {
                                    if(usageCallback != null)
                                        usageCallback.onCancel();
                                }
                            }
                        };
        ((SimpleDialog.Builder) builder).positiveAction(context.getString(R.string.request_usage_setting_confirm))
                .negativeAction(context.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_white_list_warnning);
        final DialogFragmentHelper handler = DialogFragmentHelper.newInstance(builder);
        // context must be an AppCompatActivity, because the dialog is shown through its support
        // fragment manager.
        handler.show(((AppCompatActivity) context).getSupportFragmentManager());
    }

    /**
     * Receives the outcome of showUsageAccessDialog; each dismissal calls one of the two methods
     * when a callback is given.
     */
    public interface UsageCallback{
        void onConfirm();
        void onCancel();
    }
}
