package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.pl.getaway.component.Activity.punish.PunishResultActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The result pages of finished jobs (a pomodoro, one pomodoro of a plan, a sleep, a timed
 * punishment). A result is shown at once when the screen is on; otherwise it waits in the queue,
 * and the queued results are shown one after another when the monitor finds the phone free again
 * or a result page closes.
 */
public final class PunishQueue {
    private static final List<Intent> pending = Collections.synchronizedList(new LinkedList<>());

    private PunishQueue() {
    }

    /**
     * The result page of one pomodoro of the plan (handler with the pomodoro's index), or of the
     * statistics record (rowId) when there is no handler.
     */
    public static Intent getPunishResultIntent(Context context, PomodoroSituationHandler handler, int pomoIndex, long rowId) {
        Intent intent = new Intent(context, PunishResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (handler != null) {
            intent.putExtra("pomo_result_json", handler.toJson());
            intent.putExtra("pomo_result_index", pomoIndex);
        }
        intent.putExtra("punish_statistics_id", rowId);
        return intent;
    }

    public static void showPunishResult(Context context, PomodoroSituationHandler handler, int pomoIndex, long rowId) {
        Intent intent = getPunishResultIntent(context, handler, pomoIndex, rowId);
        if (isScreenOn(context)) {
            context.startActivity(intent);
        } else {
            addPending(intent);
        }
    }

    /** The result of a sleep. */
    public static void showResult(Context context, PomodoroSituationHandler handler, int pomoIndex, long rowId) {
        showPunishResult(context, handler, pomoIndex, rowId);
    }

    /**
     * A timed record was saved: its result is shown when the user wants results at the end.
     */
    public static void onRecordFinished(Context context, PomodoroSituationHandler handler, int pomoIndex, long rowId) {
        if (PreferenceUtil.getBoolean("both_tag_show_punish_when_finish", true)) {
            showPunishResult(context, handler, pomoIndex, rowId);
        }
    }

    /** Opens the result page now, whatever the screen does. */
    public static void startPunishResult(Context context, PomodoroSituationHandler handler, int pomoIndex, long rowId) {
        context.startActivity(getPunishResultIntent(context, handler, pomoIndex, rowId));
    }

    public static void addPending(Intent intent) {
        if (intent != null) {
            pending.add(intent);
        }
    }

    /**
     * The queue itself; entries may be removed through its iterator.
     */
    public static List<Intent> getPunishResultPendingList() {
        return pending;
    }

    /** A copy of the queued result pages. */
    public static List<Intent> getPendingIntents() {
        synchronized (pending) {
            return new ArrayList<>(pending);
        }
    }

    /**
     * Opens the first queued result page; false when none waits.
     */
    public static boolean showNextPendingResult() {
        Intent next;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return false;
            }
            next = pending.remove(0);
        }
        GetAwayApplication.getInstance().startActivity(next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** A punishment is running now. */
    public static boolean hasActivePunish() {
        return AlarmHelper.isPunishRunning();
    }

    /**
     * The result page is part of the first-use guide: the guide is still running and its result
     * step was not shown yet.
     */
    public static boolean isFirstUseGuide() {
        return GuideUtil2.isInGuide()
                && !PreferenceUtil.getBoolean("main_tag_first_guide_had_shown_punish_result_guide", false);
    }

    private static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }
}
