package com.pl.getaway.component.fragment.pomodoro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.PomoManuallyStartActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.sweepselect.SweepSelect;

import app.core.Callback2;
import app.core.DensityUtil;
import app.core.PomodoroSituationManager;
import app.core.PreferenceUtil;
import com.pl.getaway.util.TimeRangeUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

/**
 * Pomodoro card for starting a focus session at once: pick a length (5, 15, 25, 45 or 60 minutes)
 * and start. Its static parts also serve the simple-mode card: the quick-length picker, the
 * dialog that reserves a session for a time range, and the picker of a delayed start.
 */
public class PomodoroFastStartCard extends AbsFrameLayoutCard {
    private static final int[] QUICK_MINUTES = {5, 15, 25, 45, 60};
    private static final int[] DELAY_MINUTES = {5, 10, 15, 30, 60, 120};
    public static final String KEY_QUICK_INDEX = "fast_pomo_quick_index";

    public PomodoroFastStartCard(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_pomodoro_fast_start, this, true);
        setupQuickSelect(view.findViewById(R.id.pomo_fast_start), view.findViewById(R.id.fast_pomo_start_direct),
                PomodoroFastStartCard::doNothing, PomodoroFastStartCard::doNothing);
    }

    @Override
    public void refresh() {
    }

    private static void doNothing() {
    }

    /**
     * The quick length last picked, in minutes (25 before the first pick).
     */
    public static int getPickedQuickMinutes() {
        return QUICK_MINUTES[Math.max(0, Math.min(QUICK_MINUTES.length - 1, PreferenceUtil.getInt(KEY_QUICK_INDEX, 2)))];
    }

    /**
     * Fills the picker with the quick lengths (the last pick is kept) and starts a session of the
     * picked length when startView is tapped; onStarted runs after the start, onPicked after each
     * pick.
     */
    public static void setupQuickSelect(SweepSelect sweepSelect, View startView, Callback2 onStarted, Callback2 onPicked) {
        Context context = sweepSelect.getContext();
        sweepSelect.setItemStrings(context.getResources().getStringArray(R.array.pomo_time_quick));
        int[] picked = {Math.max(0, Math.min(QUICK_MINUTES.length - 1, PreferenceUtil.getInt(KEY_QUICK_INDEX, 2)))};
        sweepSelect.setCurrentSelection(selection(picked[0]));
        sweepSelect.setOnSelectResultListener(new SweepSelect.OnSelectResultListener() {
            @Override
            public void onSelectChanged(int index, boolean selected) {
                if (!selected || index < 0 || index >= QUICK_MINUTES.length) {
                    return;
                }
                picked[0] = index;
                PreferenceUtil.putInt(KEY_QUICK_INDEX, index);
                sweepSelect.setCurrentSelection(selection(index));
                onPicked.call();
            }
        });
        startView.setOnClickListener(v -> {
            PomodoroSituationHandler handler = PomodoroSituationManager.getInstance().createHandler(
                    GetAwayApplication.getInstance().getString(R.string.pomodoro_quick_default_name),
                    String.valueOf(QUICK_MINUTES[picked[0]]));
            PomoManuallyStartActivity.start(context, handler, true, true, false);
            onStarted.call();
        });
    }

    private static boolean[] selection(int index) {
        boolean[] selection = new boolean[QUICK_MINUTES.length];
        selection[index] = true;
        return selection;
    }

    /**
     * Asks to reserve a session from start to end ("HH:mm"), working jobLength and resting
     * restLength minutes in turn; confirming adds it as a task that starts by itself at start.
     */
    public static void showTimedStartDialog(Context context, String start, String end, int jobLength, int restLength) {
        AppCompatActivity activity = (AppCompatActivity) DensityUtil.findActivity(context);
        if (activity == null) {
            return;
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                PomodoroSituationHandler handler = PomodoroSituationManager.getInstance().createHandler(
                        context.getString(R.string.pomodoro_quick_order_default_name), String.valueOf(jobLength));
                handler.setStart(start);
                handler.setEnd(end);
                handler.setWorkTime(jobLength);
                handler.setRestTime(restLength);
                handler.setAutoStartWithStartEndTime(true);
                handler.setAutoDeleteWhenStart(true);
                PomodoroSituationManager.getInstance().add(handler);
                PomodoroSituationManager.getInstance().save(handler);
                ToastUtil.show(context.getString(R.string.pomodoro_fast_start_reserved, start, end));
                super.onPositiveActionClicked(fragment);
            }
        };
        builder.message(context.getString(R.string.pomodoro_fast_start_reserve_msg, start, end, jobLength, restLength))
                .title(context.getString(R.string.pomodoro_quick_order_default_name))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * Asks how long from now a session should start; it then lasts the stored order duration
     * (60 minutes unless set) and is reserved through showTimedStartDialog.
     */
    public static void showDelayPickerDialog(Context context) {
        AppCompatActivity activity = (AppCompatActivity) DensityUtil.findActivity(context);
        if (activity == null) {
            return;
        }
        CharSequence[] names = new CharSequence[DELAY_MINUTES.length];
        for (int i = 0; i < DELAY_MINUTES.length; i++) {
            names[i] = DELAY_MINUTES[i] + context.getString(R.string.unite_min);
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                int index = getSelectedIndex();
                super.onPositiveActionClicked(fragment);
                if (index < 0) {
                    return;
                }
                String start = TimeUtil.formatInZone(TimeUtil.now() + DELAY_MINUTES[index] * 60000L);
                String end = TimeRangeUtil.addMinutes(start, PreferenceUtil.getInt("fast_pomo_order_start_duration", 60)).formatTime();
                showTimedStartDialog(context, start, end,
                        PreferenceUtil.getInt("fast_pomo_job_length", 25), PreferenceUtil.getInt("fast_pomo_rest_length", 5));
            }
        };
        builder.items(names, 0);
        builder.title(context.getString(R.string.pomodoro_fast_start_delay_title))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        DialogUtil.showDialogAsync(activity, builder);
    }
}
