/*
 * Builds a three-wheel picker for a quick pomodoro job: two wheels list durations from 0 to 1440
 * minutes, and a third lists loop counts from 1 to 50. onFinishInflate inflates the layout, looks
 * up the child views and hooks each wheel to its select listener. setSelection must then fill the
 * wheels and set their starting positions. Each wheel movement, both while scrolling and when it
 * stops, writes that wheel's index into the matching field and reports all three fields through
 * ResultListener.onChanged. notifyResult sends the same stored indexes to onConfirmed.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import com.pl.wheelview.WheelView;

import app.core.WheelInputs;

import java.util.ArrayList;

public class FastPomoJobPicker extends LinearLayout {
    public Context context;
    public WheelView fromHourWheel;
    public WheelView fromMinuteWheel;
    public WheelView toHourWheel;
    /**
     * These hold wheel indexes, not labels. For fromHour and fromMinute the index equals the
     * minutes shown, while toHour index 0 stands for one loop.
     */
    public int fromHour;
    public int fromMinute;
    public int toHour;
    public FastPomoJobPicker.ResultListener resultListener;
    public TextView workTitleView;
    public TextView restTitleView;
    public TextView restSuffixView;
    public TextView loopTextView;

    public FastPomoJobPicker(Context context) {
        this(context, null);
    }

    public FastPomoJobPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // Child views exist only after this inflation, so the setters and setSelection depend on
        // it having run. Android calls this method when the picker is inflated from XML.
        super.onFinishInflate();
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.view_fast_pomo_job_picker, this);
        fromHourWheel = (WheelView) findViewById(R.id.from_hour);
        fromMinuteWheel = (WheelView) findViewById(R.id.from_minute);
        toHourWheel = (WheelView) findViewById(R.id.to_hour);
        workTitleView = findViewById(R.id.work_title);
        restTitleView = findViewById(R.id.rest_title);
        restSuffixView = findViewById(R.id.rest_suffix);
        loopTextView = findViewById(R.id.loop_text);

        fromMinuteWheel.setOnSelectListener(fromMinuteSelectListener);
        fromHourWheel.setOnSelectListener(fromHourSelectListener);
        toHourWheel.setOnSelectListener(toHourSelectListener);
        // Typed values map straight to indexes, because index n of this wheel is labelled n
        // minutes.
        fromHourWheel.setOnInputListener(WheelInputs.rangeInput(0, 1440, Integer -> Integer));
        fromMinuteWheel.setOnInputListener(WheelInputs.rangeInput(0, 1440, Integer -> Integer));
        // the loop wheel shows 1..50, its index starts at 0
        toHourWheel.setOnInputListener(WheelInputs.rangeInput(1, 50, Integer -> Integer - 1));
        // Requests a redraw each time the wheel is attached to a window. The other two wheels get
        // the same treatment below.
        toHourWheel.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                toHourWheel.postInvalidate();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        fromMinuteWheel.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                fromMinuteWheel.postInvalidate();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        fromHourWheel.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                fromHourWheel.postInvalidate();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    public void setWorkTitle(String workTitle) {
        workTitleView.setText(workTitle);
    }

    public void setRestTitle(String restTitle) {
        restTitleView.setText(restTitle);
    }

    /**
     * This reports the last stored indexes, which may come from setSelection alone if no wheel was
     * moved. Nothing is sent when no listener is set.
     */
    public void notifyResult() {
        if (resultListener != null) {
            resultListener.onConfirmed(fromHour, fromMinute, toHour);
        }
    }

    /**
     * All three label lists are rebuilt on each call, so calling it again resets the picker. For
     * example, setSelection(25, 5, 2) shows 25Min, 5Min and the third loop entry, because toHour
     * is an index and index 2 means three loops.
     */
    public void setSelection(int fromHour, int fromMinute, int toHour) {
        ArrayList<String> fromHours = new ArrayList<>();
        for (int i = 0; i <= 1440; i++) {
            fromHours.add(i + "Min");
        }

        ArrayList<String> fromMinutes = new ArrayList<>();
        for (int i = 0; i <= 1440; i++) {
            fromMinutes.add(i + "Min");
        }

        ArrayList<String> toHours = new ArrayList<>();
        for (int i = 1; i <= 50; i++) {
            // Each label formats the loop-count string resource with a count from 1 to 50.
            toHours.add(String.format(getContext().getString(R.string.fast_pomo_job_loop_times), String.valueOf(i)));
        }

        this.fromHourWheel.setData(fromHours);
        this.fromMinuteWheel.setData(fromMinutes);
        this.toHourWheel.setData(toHours);

        // The fields are set here as well, so notifyResult has values even before any wheel is
        // moved.
        this.fromHour = fromHour;
        this.fromMinute = fromMinute;
        this.toHour = toHour;

        this.fromHourWheel.setDefault(fromHour);
        this.fromMinuteWheel.setDefault(fromMinute);
        this.toHourWheel.setDefault(toHour);
    }

    public void setOnResultListener(FastPomoJobPicker.ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Hides the first wheel and its title for a rest-only job. fromHour keeps its last value and
     * is still passed to the listener.
     */
    public void setRestOnly(boolean rest) {
        workTitleView.setVisibility(rest ? GONE : VISIBLE);
        fromHourWheel.setVisibility(rest ? GONE : VISIBLE);
        restSuffixView.setVisibility(rest ? VISIBLE : GONE);
    }

    /**
     * Hides or shows the loop wheel together with its label. toHour is still reported either way.
     */
    public void setLoopVisibility(boolean show) {
        loopTextView.setVisibility(show ? VISIBLE : GONE);
        toHourWheel.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Both callbacks store the index and report it at once, so onChanged fires repeatedly during a
     * scroll and once more when the wheel settles.
     */
    public WheelView.OnSelectListener fromMinuteSelectListener = new WheelView.OnSelectListener() {
        @Override
        public void endSelect(int index, String tag) {
            fromMinute = index;
            resultListener.onChanged(fromHour, fromMinute, toHour);
        }

        @Override
        public void selecting(int index, String tag) {
            fromMinute = index;
            resultListener.onChanged(fromHour, fromMinute, toHour);
        }
    };

    public WheelView.OnSelectListener fromHourSelectListener = new WheelView.OnSelectListener() {
        @Override
        public void endSelect(int index, String tag) {
            fromHour = index;
            resultListener.onChanged(fromHour, fromMinute, toHour);
        }

        @Override
        public void selecting(int index, String tag) {
            fromHour = index;
            resultListener.onChanged(fromHour, fromMinute, toHour);
        }
    };

    public WheelView.OnSelectListener toHourSelectListener = new WheelView.OnSelectListener() {
        @Override
        public void endSelect(int index, String tag) {
            toHour = index;
            resultListener.onChanged(fromHour, fromMinute, toHour);
        }

        @Override
        public void selecting(int index, String tag) {
            toHour = index;
            resultListener.onChanged(fromHour, fromMinute, toHour);
        }
    };

    /**
     * onChanged follows every wheel movement, while onConfirmed is sent only through notifyResult.
     */
    public interface ResultListener {

        void onConfirmed(int fromHour, int fromMinute, int toHour);

        void onChanged(int fromHour, int fromMinute, int toHour);
    }
}
