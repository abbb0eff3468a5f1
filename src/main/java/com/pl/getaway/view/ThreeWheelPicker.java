/*
 * Shows three labelled wheel columns and tracks the index chosen on each one. onFinishInflate
 * inflates the child layout and wires each wheel to its own select listener, so it must run before
 * setData, setLabels or the visibility setters touch the wheels and labels. Each listener writes
 * its wheel's index into firstValue, secondValue or thirdValue and reports all three to
 * resultListener through onValueChanged. setData fills the wheels and sets their start indices.
 * notifyResult and notifyCancel let the host end the choice by sending the stored indices, or a
 * cancel, to the same listener.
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

import java.util.ArrayList;

public class ThreeWheelPicker extends LinearLayout {
    /**
     * Both callbacks store the key as the second index, both while the wheel is still scrolling
     * and once it settles, so the listener sees every passing position. resultListener is called
     * directly here, so it has to be set before the user can move a wheel.
     */
    public WheelView.WheelSelectListener secondWheelListener = new WheelView.WheelSelectListener() {

        @Override
        public void onItemSelected(int key, String value) {
            secondValue = key;
            resultListener.onValueChanged(firstValue, secondValue, thirdValue);
        }

        @Override
        public void onItemSelecting(int key, String value) {
            secondValue = key;
            resultListener.onValueChanged(firstValue, secondValue, thirdValue);
        }
    };
    /**
     * Same pattern for the first wheel: the key becomes firstValue and the full triple is
     * reported.
     */
    public WheelView.WheelSelectListener firstWheelListener = new WheelView.WheelSelectListener() {

        @Override
        public void onItemSelected(int key, String value) {
            firstValue = key;
            resultListener.onValueChanged(firstValue, secondValue, thirdValue);
        }

        @Override
        public void onItemSelecting(int key, String value) {
            firstValue = key;
            resultListener.onValueChanged(firstValue, secondValue, thirdValue);
        }
    };
    /**
     * Same pattern for the third wheel: the key becomes thirdValue and the full triple is
     * reported.
     */
    public WheelView.WheelSelectListener thirdWheelListener = new WheelView.WheelSelectListener() {

        @Override
        public void onItemSelected(int key, String value) {
            thirdValue = key;
            resultListener.onValueChanged(firstValue, secondValue, thirdValue);
        }

        @Override
        public void onItemSelecting(int key, String value) {
            thirdValue = key;
            resultListener.onValueChanged(firstValue, secondValue, thirdValue);
        }
    };
    public Context context;
    public WheelView firstWheel;
    public WheelView secondWheel;
    public WheelView thirdWheel;
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    /**
     * Current index on each wheel. The listeners update these and setData resets them;
     * notifyResult reports them as they stand.
     */
    public int firstValue;
    public int secondValue;
    public int thirdValue;

    public WheelPickerListener resultListener;

    public ThreeWheelPicker(Context context) {
        this(context, null);
    }

    public ThreeWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the wheel listeners, this checks for a listener and does nothing when none is set.
     */
    public void notifyCancel() {
        if (resultListener != null)
            resultListener.onCancel();
    }

    /**
     * Sends the last stored indices rather than reading the wheels again, so it reflects the
     * latest select callback or setData call.
     */
    public void notifyResult() {
        if (resultListener != null)
            resultListener.onResult(firstValue, secondValue, thirdValue);
    }

    /**
     * Loads the three item lists, start positions and per-wheel input listeners, and needs the
     * wheels to exist already. Negative start indices are raised to 0. No upper bound is checked
     * against the list sizes.
     */
    public void setData(ArrayList<String> firstData, ArrayList<String> secondData, ArrayList<String> thirdData, int firstDefaultValue, int secondDefaultValue, int thirdDefaultValue, WheelView.OnInputListener firstInputListener, WheelView.OnInputListener secondInputListener, WheelView.OnInputListener thirdInputListener) {
        firstWheel.setData(firstData);
        secondWheel.setData(secondData);
        thirdWheel.setData(thirdData);
        // For example, a default of -1 becomes 0, so the stored value and the wheel's start
        // position agree on the first item.
        if (firstDefaultValue < 0)
            firstDefaultValue = 0;
        if (secondDefaultValue < 0)
            secondDefaultValue = 0;
        if (thirdDefaultValue < 0)
            thirdDefaultValue = 0;
        // Stored before the wheels are positioned, so notifyResult gives the defaults even if the
        // user never scrolls.
        firstValue = firstDefaultValue;
        secondValue = secondDefaultValue;
        thirdValue = thirdDefaultValue;

        firstWheel.setDefault(firstDefaultValue);
        secondWheel.setDefault(secondValue);
        thirdWheel.setDefault(thirdValue);

        firstWheel.setOnInputListener(firstInputListener);
        secondWheel.setOnInputListener(secondInputListener);
        thirdWheel.setOnInputListener(thirdInputListener);
    }

    public void setLabels(String firstLabel, String secondLabel, String thirdLabel) {
        firstText.setText(firstLabel);
        secondText.setText(secondLabel);
        thirdText.setText(thirdLabel);
    }

    /**
     * The constructors build no children. The wheels and labels exist only after the framework
     * calls this at the end of XML inflation; before that, every wheel and label field is null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        context = getContext();
        LayoutInflater
                .from(context)
                .inflate(R.layout.view_day_hour_min_picker, this);
        firstWheel = (WheelView) findViewById(R.id.first_wheel);
        secondWheel = (WheelView) findViewById(R.id.second_wheel);
        thirdWheel = (WheelView) findViewById(R.id.third_wheel);

        firstText = (TextView) findViewById(R.id.first_text);
        secondText = (TextView) findViewById(R.id.second_text);
        thirdText = (TextView) findViewById(R.id.third_text);

        // The select listeners are attached only here, so index tracking starts once inflation has
        // finished.
        secondWheel.setOnSelectListener(secondWheelListener);
        firstWheel.setOnSelectListener(firstWheelListener);
        thirdWheel.setOnSelectListener(thirdWheelListener);

        // When each wheel is attached to a window, a redraw is posted so it paints its current
        // data and position.
        firstWheel.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                firstWheel.postInvalidate();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        secondWheel.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                secondWheel.postInvalidate();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        thirdWheel.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                thirdWheel.postInvalidate();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * GONE also frees the column's space in the layout, so the remaining wheels take the room.
     */
    public void setFirstVisibility(boolean visible) {
        firstText.setVisibility(visible ? VISIBLE : GONE);
        firstWheel.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnResultListener(WheelPickerListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setSecondVisibility(boolean visible) {
        secondText.setVisibility(visible ? VISIBLE : GONE);
        secondWheel.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setThirdVisibility(boolean visible) {
        thirdText.setVisibility(visible ? VISIBLE : GONE);
        thirdWheel.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * onValueChanged fires on every wheel movement, onResult only when notifyResult is called, and
     * onCancel only when notifyCancel is called.
     */
    public interface WheelPickerListener {
        void onResult(int firstValue, int secondValue, int thirdValue);

        void onValueChanged(int firstValue, int secondValue, int thirdValue);

        void onCancel();
    }
}
