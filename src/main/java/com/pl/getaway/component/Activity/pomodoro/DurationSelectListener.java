/*
 * Maps a quick-duration sweep selection onto the duration wheel: the text of the first selected
 * option is reduced to its number, and the wheel is moved to that minute's index.
 */
package com.pl.getaway.component.Activity.pomodoro;

import com.pl.getaway.getaway.R;
import com.pl.sweepselect.SweepSelect;

public class DurationSelectListener implements SweepSelect.SelectionListener {
    public final PomodoroAddActivity$2 parent;
    public final String[] options;

    public DurationSelectListener(PomodoroAddActivity$2 parent, String[] options) {
        this.parent = parent;
        this.options = options;
    }

    @Override
    public void onSelectionResult(boolean[] newSelection) {
        // null array, nothing
        if (newSelection == null) {
            return;
        }
        // Only the first true entry is used; the break ignores any later selections, and an
        // all-false array changes nothing.
        for (int i = 0; i < newSelection.length; i++) {
            // Find the selected row and select time
            if (newSelection[i]) {
                // Both the localized minute label and the literal "Min" are stripped, so an option
                // of "25Min" leaves "25".
                String minStr = options[i].replaceAll(parent.activity.getString(R.string.pomodoro_minute), "").replaceAll("Min", "");
                int min = 0;
                try {
                    min = Integer.parseInt(minStr);
                } catch (NumberFormatException e) {
                    // If the remaining text is not a number, the stack trace is printed and 1
                    // minute is used, which lands on index 0.
                    e.printStackTrace();
                    min = 1;
                }
                // Wheel indexes are one less than the minute count: 25 gives index 24, and 0 or a
                // negative value clamps to index 0.
                int selectionIndex = (int) (min / 1) - 1;
                parent.timePicker.setDefault(selectionIndex >= 0 ? selectionIndex : 0);
                break;
            }
        }
    }

    @Override
    public void onItemToggled(int quickPos, boolean isSelected) {

    }
}
