/*
 * Handles the custom-cycle option of the cycle-period dialog. A click opens the week-day picker,
 * seeded with the builder's current val$selectedDays. The picked days are reported as a custom
 * cycle and the parent dialog is closed.
 */
package com.pl.getaway.util;

import android.view.View;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;

import app.core.HandlerUtil;

    public class CycleSelectorClickListener implements View.OnClickListener {
        public final CyclePeriodDialogBuilder builder;
        public final Dialog dialog;

        public CycleSelectorClickListener(CyclePeriodDialogBuilder builder, Dialog dialog) {
            this.builder = builder;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            DialogUtil.showWeekDayPickerDialog(builder.val$activity, GetAwayApplication.getInstance().getString(R.string.dialog_util_custom_cycle), builder.val$selectedDays,
                    weekDays -> {
                        // The holiday and workday flags are always false for a custom cycle, and
                        // the third argument is the negation of val$allowOnce.
                        builder.val$selectionListener.onCyclePeriodChanged(false, false, !builder.val$allowOnce, weekDays);
                        if (dialog.isShowing())
                            dialog.dismiss();
                    });
            // The parent dialog is also dismissed 100 ms after the picker opens, so it closes even
            // if no days are ever confirmed. The isShowing checks let either dismissal run first
            // without dismissing a dialog that is already closed.
            HandlerUtil.postDelayed(() -> {
                if (dialog.isShowing())
                    dialog.dismiss();
            }, 100);
        }
    }
