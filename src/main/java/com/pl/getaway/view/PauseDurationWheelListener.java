/*
 * Feeds the minute wheel's position back into PauseDurationDialog.
 */
package com.pl.getaway.view;

import com.pl.wheelview.WheelView;

public class PauseDurationWheelListener implements WheelView.WheelSelectListener {
    private final PauseDurationDialog owner;

    public PauseDurationWheelListener(PauseDurationDialog pauseDurationDialog) {
        owner = pauseDurationDialog;
    }

    @Override
    public void onScrolling(int i, String s) {
        // While the wheel scrolls only the index changes; the price and text wait for onSelected.
        owner.selectedIndex = i;
    }

    @Override
    public void onSelected(int i, String s) {
        owner.selectedIndex = i;
        owner.computeCost();
        owner.updateText();
    }
}
