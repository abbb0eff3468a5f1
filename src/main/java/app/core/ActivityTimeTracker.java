/*
 * Reports how long an activity stays in the foreground, using lifecycle callbacks.
 * onActivityResumed stores the resume time as epoch seconds in text. onActivityPaused builds a
 * string from the package name, the activity's local class name and the resume and pause seconds,
 * then passes it to reportActiveTime, which wraps it in a StatsEvent. The resumeTimestamp and
 * lastActivity fields carry state from one callback to the next, so a pause is reported only after
 * a resume, or the constructor, has set resumeTimestamp.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class ActivityTimeTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Epoch seconds as text, cleared after each report, so a second pause with no resume in
     * between is skipped.
     */
    public String resumeTimestamp;
    public String lastActivity;

    public Context context;

    /**
     * The starting timestamp lets the first pause report even before any resume; onActivityResumed
     * writes the same seconds-as-text form.
     */
    public ActivityTimeTracker(Context context, String timestamp) {
        this.context = context;
        this.resumeTimestamp = timestamp;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Keeps the first activity resumed since the field was last cleared.
        if (TextUtils.isEmpty(lastActivity)) {
            lastActivity = activity.getLocalClassName();
        }
        resumeTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String at = activity.getLocalClassName();
        // With no start time or no class name there is nothing to report.
        if (TextUtils.isEmpty(resumeTimestamp) || TextUtils.isEmpty(at)) {
            return;
        }

        lastActivity = "";
        if (!TextUtils.isEmpty("") && !TextUtils.equals(lastActivity, at)) {
            resumeTimestamp = "";
            return;
        }

        // For package pkg and activity ui.Main resumed at 1000 and paused at 1042 seconds, the
        // value is "pkg|ui.Main:1000,1042".
        String value = context.getPackageName() + "|" + at + ":" + resumeTimestamp + "," +
                String.valueOf(System.currentTimeMillis() / 1000);
        reportActiveTime(value);
        resumeTimestamp = "";
        lastActivity = "";
    }

    /**
     * The event timestamp is in milliseconds, unlike the seconds inside value; the event is typed
     * PushTarget.ActivityActiveTimeStamp and handed with the context to y.d.
     */
    public final void reportActiveTime(String value) {
        StatsEvent miniAppStatsEvent = new StatsEvent();
        miniAppStatsEvent.setContent(value);
        miniAppStatsEvent.setTimestamp(System.currentTimeMillis());
        miniAppStatsEvent.setType(PushTarget.ActivityActiveTimeStamp);

        com.xiaomi.push.y.d(context, miniAppStatsEvent);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
