package com.pl.getaway.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.pomodoro.PomodoroPlan;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;

import app.core.AlarmHelper;
import app.core.PomodoroMonitor;

import java.util.List;
import java.util.Locale;

/**
 * Shows a running pomodoro plan: the plan's items with the current one marked, the time left of
 * the current item (refreshed each second while shown), a hint line (id hint), an ad container
 * (id ad_container, hidden until a caller fills it) and, when asked, the skip and exit buttons.
 * What the user does is told to the callback; the rest of its calls are told by the caller's own
 * code paths.
 */
public class PomoDisplayView extends LinearLayout {
    /** Told what the user does on the view; every call is optional. */
    public interface Callback {
        default void onViewClick(View v) {
        }

        default void onHintClick(View v) {
        }

        default void onItemClick(View v, PomodoroSituationHandler handler, int pomodoroIndex) {
        }

        default void onSubtaskFinish(View v, PomodoroSituationHandler handler, int pomodoroIndex) {
        }

        default void onSkipClick(View v, PomodoroSituationHandler handler, int botTotalPause) {
        }

        default void onExitClick(View v, PomodoroSituationHandler handler, int botTotalPause) {
        }

        default void onPauseClick(PomodoroSituationHandler handler, int botTotalPause) {
        }

        /** The plan has run to its end (with the handler and the last index). */
        default void onFinish(PomodoroSituationHandler handler, int pomodoroIndex) {
        }

        /** The plan has run to its end. */
        default void onFinish() {
        }

        default void onRefresh() {
        }
    }

    private final TextView titleView;
    private final TextView itemsView;
    private final TextView remainingView;
    private final TextView hintView;
    private final FrameLayout adContainer;
    private final LinearLayout buttonRow;
    private final Button subtaskButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = this::tick;

    private Callback callback;
    private PomodoroPlan plan;
    private PomodoroSituationHandler situationHandler;
    private boolean refreshing;
    private boolean finished;

    public PomoDisplayView(Context context) {
        this(context, null);
    }

    public PomoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = addText(18);
        itemsView = addText(14);
        remainingView = addText(36);
        hintView = addText(12);
        hintView.setId(R.id.hint);
        adContainer = new FrameLayout(context);
        adContainer.setId(R.id.ad_container);
        adContainer.setVisibility(GONE);
        addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.CENTER);
        Button skipButton = addButton(R.string.pomo_status_helper_skip_lock, v -> {
            if (callback != null) {
                callback.onSkipClick(v, situationHandler, 0);
            }
        });
        Button exitButton = addButton(R.string.click_to_exit, v -> {
            if (callback != null) {
                callback.onExitClick(v, situationHandler, 0);
            }
        });
        subtaskButton = addButton(R.string.pomo_display_finish_subtask, v -> {
            if (callback != null) {
                callback.onSubtaskFinish(v, situationHandler, PomodoroMonitor.getInstance().getCurrentPomoIndex());
            }
        });
        addView(buttonRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hintView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onHintClick(v);
            }
        });
        itemsView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onItemClick(v, situationHandler, PomodoroMonitor.getInstance().getCurrentPomoIndex());
            }
        });
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onViewClick(v);
            }
        });
        skipButton.setVisibility(VISIBLE);
        exitButton.setVisibility(VISIBLE);
    }

    private TextView addText(int sizeSp) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(Color.DKGRAY);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    private Button addButton(int textRes, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(textRes);
        button.setOnClickListener(listener);
        buttonRow.addView(button);
        return button;
    }

    public void setCallbackListener(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the plan of the handler. editMode is for plans being edited (no buttons); the hint is
     * the line under the time; showButtons shows skip and exit (the subtask button shows when they
     * are hidden, where a finished subtask is reported instead).
     */
    public void bind(Activity activity, boolean editMode, String hint, boolean showButtons,
                     @Nullable PomodoroPlan plan, @Nullable PomodoroSituationHandler handler) {
        this.plan = plan != null ? plan : (handler != null ? handler.getPomoAddBean() : null);
        this.situationHandler = handler;
        this.finished = false;
        titleView.setText(this.plan != null ? this.plan.getName() : (handler != null ? handler.getDescribe() : null));
        hintView.setText(hint);
        buttonRow.setVisibility(editMode ? GONE : VISIBLE);
        for (int i = 0; i < buttonRow.getChildCount(); i++) {
            View child = buttonRow.getChildAt(i);
            child.setVisibility(child == subtaskButton ? (showButtons ? GONE : VISIBLE) : (showButtons ? VISIBLE : GONE));
        }
        tick();
    }

    /** Starts refreshing the time left each second. */
    public void show() {
        setVisibility(VISIBLE);
        refreshing = true;
        tick();
    }

    private void tick() {
        handler.removeCallbacks(ticker);
        int index = PomodoroMonitor.getInstance().getCurrentPomoIndex();
        itemsView.setText(describeItems(index));
        double left = PomodoroMonitor.getInstance().getPunishDouble();
        remainingView.setText(left > 0 ? format((long) left) : "");
        if (callback != null && refreshing) {
            callback.onRefresh();
        }
        List<PomodoroPlan.PomoItem> items = plan != null ? plan.getPomos() : null;
        // Once the pomodoro has ended the index is -1: the plan is over when no pomodoro runs any
        // more (a count-up one, whose items this index does not follow, runs on).
        boolean over = items != null && !items.isEmpty() && (index >= items.size() || index < 0 && !AlarmHelper.isInPomodoro());
        if (over && !finished && callback != null) {
            finished = true;
            callback.onFinish(situationHandler, index);
            callback.onFinish();
            return;
        }
        if (refreshing && isAttachedToWindow()) {
            handler.postDelayed(ticker, 1000L);
        }
    }

    private CharSequence describeItems(int currentIndex) {
        if (plan == null || plan.getPomos() == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        List<PomodoroPlan.PomoItem> items = plan.getPomos();
        for (int i = 0; i < items.size(); i++) {
            PomodoroPlan.PomoItem item = items.get(i);
            if (item.getType() == 0) {
                continue;
            }
            if (text.length() > 0) {
                text.append("  ");
            }
            String entry = item.getName() + " " + item.getTimeMin() + getContext().getString(R.string.unite_min);
            text.append(i == currentIndex ? "[" + entry + "]" : entry);
        }
        return text;
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshing) {
            tick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
