/*
 * Stores the picked start and end into the owner's times[0] and times[1] and shows them as "start
 * - end" in its time view.
 */
package com.pl.getaway.component.Activity.fastsetting;

import app.core.IndexedValueListener;

public class SleepTimeResultListener  implements IndexedValueListener<String, String> {
    public final SleepTimeClickListener owner;

    public SleepTimeResultListener(SleepTimeClickListener timeRangeClickListener) {
        owner = timeRangeClickListener;
    }

    @Override
    public void onValue(String start, String end) {
        owner.times[0] = start;
        owner.times[1] = end;
        owner.timeView.setText(owner.times[0] + " - " + owner.times[1]);
    }
}
