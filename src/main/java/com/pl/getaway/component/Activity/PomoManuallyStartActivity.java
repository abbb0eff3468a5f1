package com.pl.getaway.component.Activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.fragment.pomodoro.PomodoroFastStartCard;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.util.DialogUtil;

import de.greenrobot.event.EventBus;
import app.core.PomodoroHandlerRef;
import app.core.PomodoroMonitor;
import app.core.PomodoroSituationManager;
import app.core.PositivePomoMonitor;
import app.core.PreferenceUtil;
import app.core.SituationUtil;
import app.core.ToastUtil;

/**
 * Screen for starting a pomodoro now: a job whose automatic start was missed, a job the user taps
 * to start, a quick pomodoro, or a count-up ("positive") pomodoro. It asks once, checks the job
 * against the other running tasks, and hands it to the pomodoro monitor. It runs in the monitor's
 * process (see the manifest), where the pomodoro monitors live. Backing out of a missed start posts
 * the reminder again, so the screen can be reopened from the notification.
 */
public class PomoManuallyStartActivity extends BaseActivity {
    public static final String EXTRA_HANDLER = "pomodoro_handler";
    public static final String EXTRA_SAVE_ID = "pomodoro_handler_save_id";
    public static final String EXTRA_FROM_USER = "pomodoro_handler_from_user";
    public static final String EXTRA_FAST_START = "pomodoro_handler_is_fast_start";
    public static final String EXTRA_POSITIVE = "pomodoro_handler_is_positive";
    /**
     * Request code and notification id of the start reminder; each post replaces the last.
     */
    public static final int NOTIFICATION_ID = 4443439;

    public PomodoroSituationHandler handler;
    public long saveId;
    public boolean fromUser;
    public boolean fastStart;
    public boolean positive;
    public boolean started;
    /**
     * Set once the user agreed; the conflict dialog may then still be open, so the dismissal of the
     * first dialog no longer closes the screen.
     */
    public boolean confirmed;

    public static void start(Context context, PomodoroSituationHandler handler, boolean fromUser, boolean fastStart, boolean positive) {
        start(context, handler == null ? null : handler.toJson(), PomodoroHandlerRef.saverIdOf(handler), fromUser, fastStart, positive);
    }

    public static void start(Context context, String handlerJson, long saveId, boolean fromUser, boolean fastStart, boolean positive) {
        context.startActivity(createIntent(context, handlerJson, saveId, fromUser, fastStart, positive));
    }

    public static void startFromHandler(Activity activity, PomodoroSituationHandler handler, boolean fromUser, boolean fastStart, boolean positive) {
        start(activity == null ? GetAwayApplication.getInstance() : activity, handler, fromUser, fastStart, positive);
    }

    /**
     * Asks to start a count-up pomodoro right away.
     */
    public static void startPositiveFast(Context context) {
        start(context, null, -1, true, true, true);
    }

    public static Intent createIntent(Context context, String handlerJson, long saveId, boolean fromUser, boolean fastStart, boolean positive) {
        Intent intent = new Intent(context, PomoManuallyStartActivity.class);
        intent.putExtra(EXTRA_HANDLER, handlerJson);
        intent.putExtra(EXTRA_SAVE_ID, saveId);
        intent.putExtra(EXTRA_FROM_USER, fromUser);
        intent.putExtra(EXTRA_FAST_START, fastStart);
        intent.putExtra(EXTRA_POSITIVE, positive);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * Posts the reminder that a pomodoro waits to be started by hand; tapping it opens this screen.
     */
    public static void showStartNotification(Context context, PomodoroSituationHandler handler, boolean fastStart) {
        showStartNotification(context, handler, PomodoroHandlerRef.saverIdOf(handler), fastStart);
    }

    /** As above, for a job read from JSON, which holds no saver: its saved id handed in. */
    public static void showStartNotification(Context context, PomodoroSituationHandler handler, long saveId, boolean fastStart) {
        Intent intent = createIntent(context, handler.toJson(), saveId, false, fastStart, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent pendingIntent = PomoPendingIntentFactory.createPendingIntent(context, NOTIFICATION_ID, intent, flag);
        String text = context.getString(R.string.pomo_manually_start_notification, getName(context, handler))
                + "\n" + handler.getStart() + " - " + handler.getEnd();
        EventBus.getDefault().post(new Events.UpdateNotification(text, "getaway_pomo_manually", false, false, false, NOTIFICATION_ID, pendingIntent));
    }

    public static String getName(Context context, PomodoroSituationHandler handler) {
        if (handler == null || TextUtils.isEmpty(handler.getDescribe()) || "__DEFAULT_JOD__".equals(handler.getDescribe())) {
            return context.getString(R.string.pomodoro_quick_default_name);
        }
        return handler.getDescribe();
    }

    @Override
    public int getDialogWidth(DisplayMetrics displayMetrics) {
        return displayMetrics.widthPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_sleep_manually_start);
        if (!readIntent(getIntent())) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!readIntent(intent)) {
            finish();
        }
    }

    /**
     * False, after a toast, when the job in the intent cannot be read or already runs.
     */
    public final boolean readIntent(Intent intent) {
        saveId = intent.getLongExtra(EXTRA_SAVE_ID, -1);
        fromUser = intent.getBooleanExtra(EXTRA_FROM_USER, false);
        fastStart = intent.getBooleanExtra(EXTRA_FAST_START, false);
        positive = intent.getBooleanExtra(EXTRA_POSITIVE, false);
        handler = positive ? null : PomodoroSituationHandler.creatFromJsonNullable(intent.getStringExtra(EXTRA_HANDLER));
        if (!positive && handler == null && fastStart && fromUser) {
            // A quick start without a job (the floating window's long press): a quick pomodoro of
            // the length last picked on the quick-start card.
            handler = PomodoroSituationManager.getInstance().createHandler(getString(R.string.pomodoro_quick_default_name),
                    String.valueOf(PomodoroFastStartCard.getPickedQuickMinutes()));
        }
        if (!positive && handler == null) {
            ToastUtil.show(R.string.sleep_manually_start_activity_data_error_please_retry);
            return false;
        }
        if (saveId != -1 && saveId == PomodoroMonitor.getInstance().getSaverId()) {
            // Starting the running job again would send it back to its first part.
            ToastUtil.show(R.string.pomodoro_ongoing);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFinishing()) {
            showConfirmDialog();
        }
    }

    public final void showConfirmDialog() {
        started = false;
        confirmed = false;
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return getString(R.string.pomo_manually_start_title);
            }

            @Override
            public CharSequence getMessage() {
                if (positive) {
                    return getString(R.string.pomo_manually_start_positive_message);
                }
                String name = getName(PomoManuallyStartActivity.this, handler);
                if (fastStart) {
                    // A quick pomodoro runs from now for its length; it has no planned range.
                    return getString(R.string.pomo_manually_start_fast_message, name, handler.getMinutes());
                }
                return fromUser ? getString(R.string.pomo_manually_start_message, name, handler.getStart(), handler.getEnd())
                        : getString(R.string.pomo_manually_start_missed_message, name, handler.getStart(), handler.getEnd());
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }

            @Override
            public void onNegative() {
                // The positive button: start, after the conflict check for a planned job.
                confirmed = true;
                if (positive || !SituationUtil.showConflictDialog(PomoManuallyStartActivity.this, handler,
                        getString(R.string.pomo_manually_start_title), false, true,
                        PreferenceUtil.getBoolean("strick_compare_punish_when_pomo", false),
                        PreferenceUtil.getBoolean("strick_compare_app_monitor_when_pomo", false),
                        PomoManuallyStartActivity.this::startNow)) {
                    startNow();
                }
            }

            @Override
            public void onDismiss() {
                if (confirmed) {
                    return;
                }
                if (!fromUser && handler != null) {
                    showStartNotification(PomoManuallyStartActivity.this, handler, saveId, fastStart);
                }
                finish();
            }
        });
    }

    /**
     * Hands the job to the pomodoro monitor and closes the screen.
     */
    public final void startNow() {
        started = true;
        GetAwayService.startServiceCompat();
        if (positive) {
            PositivePomoMonitor.getShared().requestStart(0, getString(R.string.positive_pomo_name));
        } else {
            // A start by hand runs from now, not from the job's planned start: a clone unlinked from its hours.
            PomodoroSituationHandler cloneHandler = handler.clone();
            cloneHandler.setAutoStartWithStartEndTime(false);
            if (fromUser) {
                // As GetAwayService.startPomodoro starts one by hand: not auto-started, so the
                // monitor's checks do not end it outside the job's hours.
                PomodoroMonitor.getInstance().startPomodoro(new PomodoroHandlerRef(cloneHandler, saveId, false));
            } else {
                PomodoroMonitor.getInstance().startHandlerLater(cloneHandler, saveId);
            }
        }
        ToastUtil.show(R.string.pomo_manually_start_started);
        finish();
    }
}
