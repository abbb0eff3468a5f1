/*
 * Dialog callback for a pause that is already running: it shows a live countdown with the refund
 * on offer, and its cancel path ends the pause early. onShow starts a one-second Timer running
 * PauseCountdownTask, which rewrites the message and keeps elapsedMinutes and refundPoints
 * current. onCancel pays out the last computed refund, records it in the points history, resumes
 * the pause record and broadcasts the remaining millis. onDismiss stops the timer.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.setting.PauseAppMonitorSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import app.core.PointsManager;
import app.core.TimeUtil;

import java.util.Timer;

public class PauseCountdownDialog extends DialogUtil.EmptyDialogCallback {
    /**
     * first holds the already-paused millis and second the active pause record; the constructor
     * and every handler here read second, so it must not be null.
     */
    public final Pair<Long, PauseAppMonitorSaver> pauseRecord;
    public final long todayRemaining;
    public final Context context;
    public final String packageName;
    /**
     * Refund last computed by PauseCountdownTask; it is 0 until the first tick.
     */
    public int refundPoints;
    public Timer timer;
    public long elapsedMinutes;

    public PauseCountdownDialog(Pair<Long, PauseAppMonitorSaver> alreadyPauseMillis, long todayRemain, Context context, String packageName) {
        this.pauseRecord = alreadyPauseMillis;
        this.todayRemaining = todayRemain;
        this.context = context;
        this.packageName = packageName;
        // Minutes since the pause started, rounded up: 61 s gives 2, and exactly 60 s gives 1.
        this.elapsedMinutes = (long) Math.ceil(1.0 * (TimeUtil.now() - alreadyPauseMillis.second.getStartMillis()) / (60 * 1000));
        this.timer = new Timer("AppMonitorStatusView");
        this.refundPoints = 0;
    }

    @Override
    public String getPositiveText() {
        return context.getString(R.string.confirm_known);
    }

    @Override
    public String getNeutralText() {
        return context.getString(R.string.app_monitor_resume);
    }

    @Override
    public void onCancel() {
        // 取消暂停
        long remain = (pauseRecord.second.getEndMills() - TimeUtil.now()) / 1000;
        String freeModeDesc = "";
        // A pause started in free mode cost nothing, so the refund is forced to 0 and a note
        // explains why.
        if (pauseRecord.second.getIsDelayInFreeMode()) {
            refundPoints = 0;
            freeModeDesc = context.getString(R.string.app_monitor_status_free_mode_no_points_returned);
        }
        PointsManager.addPoints(refundPoints);
        PointsHistorySaver.savePointHistory(
                refundPoints,
                8,
                context.getString(R.string.app_monitor_status_resume_paused_app_monitor,
                        (pauseRecord.second.getEndMills() - pauseRecord.second.getStartMillis()) / (60 * 1000),
                        elapsedMinutes, freeModeDesc));

        // Remaining pause time at the moment of resuming; the same value goes to the record and to
        // the broadcast.
        long leftMillis = pauseRecord.second.getEndMills() - TimeUtil.now();
        pauseRecord.second.resumeAppMonitor(leftMillis, refundPoints);
        Intent sendIntent = new Intent("getawayapp_monitor_pause_update");
        sendIntent.putExtra("getawayapp_monitor_pause_millis_extra", leftMillis);
        GetAwayApplication.getInstance().sendBroadcast(sendIntent);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.app_monitor_status_supervision_paused);
    }

    @Override
    public String getMessage() {
        return "";
    }

    @Override
    public void onShow(Dialog dialog) {
        // Starts at once and repeats every second until onDismiss cancels the timer.
        timer.schedule(new PauseCountdownTask(this, dialog), 0, 1000);
    }

    @Override
    public void onDismiss() {
        timer.cancel();

        super.onDismiss();
    }
}
