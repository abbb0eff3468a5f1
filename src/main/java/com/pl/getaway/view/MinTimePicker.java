package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pl.getaway.getaway.R;
import com.pl.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * A single wheel of choices (mostly durations in minutes). The caller gives the rows with setData
 * or, for plain minutes, setMaxMinute; the wheel tells the select listener while scrolling and
 * when it settles.
 */
public class MinTimePicker extends LinearLayout {
    private final WheelView wheel;

    public MinTimePicker(Context context) {
        this(context, null);
    }

    public MinTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        wheel = new WheelView(context);
        addView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<String> data) {
        wheel.setData(data);
    }

    /** Rows "1 min" up to "max min": row i stands for i + 1 minutes. */
    public void setMaxMinute(int max) {
        String unit = getContext().getString(R.string.unite_min);
        List<String> data = new ArrayList<>(Math.max(0, max));
        for (int i = 1; i <= max; i++) {
            data.add(i + unit);
        }
        wheel.setData(data);
    }

    public void setCurrent(int index) {
        wheel.setDefault(index);
    }

    public void setTimeSelectListener(WheelView.OnSelectListener listener) {
        wheel.setOnSelectListener(listener);
    }

    public void setOnInputListener(WheelView.OnInputListener listener) {
        wheel.setOnInputListener(listener);
    }
}
