package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.wheelview.WheelView;

import java.util.ArrayList;

/**
 * Four wheels side by side, each followed by its label (days, hours, minutes and seconds in
 * WheelViewDialogUtil). Keeps each wheel's selected index and reports all four through
 * OnWheelResultListener; the dialog buttons call confirm and cancel.
 */
public class FourWheelPicker extends LinearLayout {
    public final WheelView[] wheels = new WheelView[4];
    public final TextView[] texts = new TextView[4];
    public final int[] values = new int[4];
    public OnWheelResultListener resultListener;

    public FourWheelPicker(Context context) {
        this(context, null);
    }

    public FourWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < wheels.length; i++) {
            final int index = i;
            wheels[i] = new WheelView(context);
            wheels[i].setOnSelectListener(new WheelView.WheelSelectListener() {
                @Override
                public void onItemSelected(int key, String value) {
                    onWheelMoved(index, key);
                }

                @Override
                public void onItemSelecting(int key, String value) {
                    onWheelMoved(index, key);
                }
            });
            texts[i] = new TextView(context);
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(texts[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onWheelMoved(int index, int key) {
        values[index] = key;
        if (resultListener != null) {
            resultListener.onValueChanged(values[0], values[1], values[2], values[3]);
        }
    }

    public void setTexts(String first, String second, String third, String fourth) {
        texts[0].setText(first);
        texts[1].setText(second);
        texts[2].setText(third);
        texts[3].setText(fourth);
    }

    /**
     * Negative defaults select the first row; the stored values start at the defaults, so confirm
     * reports them even if no wheel is moved.
     */
    public void setData(ArrayList<String> firstData, ArrayList<String> secondData, ArrayList<String> thirdData,
                        ArrayList<String> fourthData, int firstDefault, int secondDefault, int thirdDefault,
                        int fourthDefault, WheelView.OnInputListener firstInput, WheelView.OnInputListener secondInput,
                        WheelView.OnInputListener thirdInput, WheelView.OnInputListener fourthInput) {
        ArrayList<?>[] data = {firstData, secondData, thirdData, fourthData};
        int[] defaults = {firstDefault, secondDefault, thirdDefault, fourthDefault};
        WheelView.OnInputListener[] inputs = {firstInput, secondInput, thirdInput, fourthInput};
        for (int i = 0; i < wheels.length; i++) {
            @SuppressWarnings("unchecked")
            ArrayList<String> rows = (ArrayList<String>) data[i];
            wheels[i].setData(rows);
            values[i] = Math.max(0, defaults[i]);
            wheels[i].setDefault(values[i]);
            wheels[i].setOnInputListener(inputs[i]);
        }
    }

    public void setOnResultListener(OnWheelResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void confirm() {
        if (resultListener != null) {
            resultListener.onConfirm(values[0], values[1], values[2], values[3]);
        }
    }

    public void cancel() {
        if (resultListener != null) {
            resultListener.onCancel();
        }
    }

    public interface OnWheelResultListener {
        void onConfirm(int day, int hour, int minute, int second);

        void onValueChanged(int day, int hour, int minute, int second);

        void onCancel();
    }
}
