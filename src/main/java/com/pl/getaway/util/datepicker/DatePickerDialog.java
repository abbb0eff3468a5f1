/*
 * Entry point for the date range picker. It builds a DateRangeDialogBuilder over the allowed
 * bounds and the earlier selection, adds confirm and cancel buttons and the picker layout, and
 * shows the dialog through DialogUtil. The chosen range comes back through
 * OnDateRangeSelectListener.
 */
package com.pl.getaway.util.datepicker;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * Dialog. 日期选择器
 */
public class DatePickerDialog {
    /**
     * The builder dereferences all four dates when the dialog is built, so none of them may be
     * null.
     */
    public static void showDatePickerDialog(BaseActivity activity, CalendarDay oldSelectedStart, CalendarDay oldSelectedEnd, CalendarDay min, CalendarDay max, OnDateRangeSelectListener onDateRangeSelectListener) {
        Dialog.Builder dialog = new DateRangeDialogBuilder(R.style.SimpleDialogLight, activity, min, max, oldSelectedStart, oldSelectedEnd, onDateRangeSelectListener);
        dialog.positiveAction(activity.getString(R.string.confirm))
                .negativeAction(activity.getString(R.string.cancel));
        dialog.contentView(R.layout.dialog_date_range_picker);
        DialogUtil.showDialogAsync(activity, dialog);
    }

    /**
     * Called by the confirm button with the builder's current dates. endDate can be null when only
     * a start was picked.
     */
    public interface OnDateRangeSelectListener {
        /**
         * 时间范围选择完毕
         */
        void onDateRangeSelected(CalendarDay startDate, CalendarDay endDate);
    }
}
