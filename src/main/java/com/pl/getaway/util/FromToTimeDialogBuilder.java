/*
 * Builds the start/end time-range dialog. After build, the FromToTimePicker is wired to a
 * TimeRangeListener, which writes each picked time into the four hour and minute fields. On
 * confirm those fields are optionally range-checked, formatted and handed to callback. Until the
 * picker reports a result the fields hold 0, so confirming at once would compare 00:00 with 00:00.
 */
package com.pl.getaway.util;

import android.view.ViewGroup;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.FromToTimePicker;
import com.pl.getaway.view.SimpleDialog;

import app.core.Callback2;
import app.core.IndexedValueListener;
import app.core.TimeUtil;
import app.core.ToastUtil;

    class FromToTimeDialogBuilder extends SimpleDialog.Builder {
        public final String startLabel;
        public final String endLabel;
        /**
         * When true, confirm refuses any range whose end is not strictly after its start. A range
         * that crosses midnight, such as 22:00 to 06:00, is therefore refused too.
         */
        public final boolean checkRange;
        public final IndexedValueListener callback;
        public final Callback2 onShowCallback;

        /**
         * Set only in onBuildDone, so it is null until the dialog has been built.
         */
        public FromToTimePicker timePicker;
        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;

        public FromToTimeDialogBuilder(int themeResId, String startLabel, String endLabel, boolean
                checkRange, IndexedValueListener callback, Callback2 onShowCallback) {
            super(themeResId);
            this.startLabel = startLabel;
            this.endLabel = endLabel;
            this.checkRange = checkRange;
            this.callback = callback;
            this.onShowCallback = onShowCallback;
        }

        @Override
        public void onNeutralActionClicked(DialogFragmentHelper helper) {
            // Despite its name, onShowCallback is the neutral action ("Not set"): it runs on that
            // button alone, not on confirm or cancel.
            if (onShowCallback != null)
                onShowCallback.call();
            super.onNeutralActionClicked(helper);
        }

        @Override
        public void onPositiveActionClicked(DialogFragmentHelper helper) {
            // Times are compared as minutes since midnight: 08:30 to 08:30 gives 510 >= 510 and is
            // refused, while 08:30 to 09:00 gives 510 < 540 and passes. The early return skips
            // both callback and super, so the dialog stays open after the toast.
            if (checkRange && startHour * 60 + startMinute >= endHour * 60 + endMinute) {
                ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.dialog_util_end_time_cannot_be_earlier_than_start_time));
                return;
            }
            String start = TimeUtil.formatHourMinute(startHour, startMinute);
            String end = TimeUtil.formatHourMinute(endHour, endMinute);
            // callback gets the two formatted strings before super handles the positive click.
            callback.accept(start, end);
            super.onPositiveActionClicked(helper);
        }

        @Override
        public void onBuildDone(final Dialog dialog) {
            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.elevation(0);
            // The layout must contain a FromToTimePicker with this id, or the cast or the calls
            // below fail.
            timePicker = (FromToTimePicker) dialog.findViewById(R.id.timepicker);
            timePicker.setOnResultListener(new TimeRangeListener(this));
            timePicker.setInitialValues(false, false, false, null, startLabel, endLabel);
            // The week-day part of the picker is hidden, leaving only the two times to pick.
            timePicker.setWeekVisibility(false);
        }
    }
