/*
 * Receives hours, minutes and seconds from the wheel picker that UsageLimitClickListener opens,
 * and writes the total into that listener's limit and price row.
 */
package com.pl.getaway.component.Activity.user.deal;

import com.pl.getaway.view.ThreeWheelPicker;

import app.core.TimeUtil;

public class TimePickListener implements ThreeWheelPicker.WheelPickerListener {
    private final UsageLimitClickListener owner;

    public TimePickListener(UsageLimitClickListener usageLimitClickListener) {
        owner = usageLimitClickListener;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(int left, int center, int right) {
        // The long literals keep the products from overflowing int: 1, 30, 15 gives 3,600,000 +
        // 1,800,000 + 15,000 = 5,415,000 ms.
        long limitTimeMillis = left * 3600000L + center * 60000L + right * 1000L;
        owner.limit.limitTimeMillis = limitTimeMillis;
        owner.holder.limitTimeText.setText(TimeUtil.formatElapsed(limitTimeMillis));
    }

    @Override
    public void onValueChanged(int left, int center, int right) {

    }
}
