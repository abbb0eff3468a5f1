/*
 * Builds the content of the range picker dialog and holds the picked dates. onBuildDone binds the
 * layout, wires the reset and back-to-current buttons, and hands a RangeSelectListener to the
 * calendar. It then sets the allowed span and the earlier selection, and scrolls. The listener
 * writes startDate and endDate and updates labels through binding. The confirm button reads those
 * same fields, so binding must be assigned before any of them run.
 */
package com.pl.getaway.util.datepicker;

import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import app.core.TimeUtil;

import app.core.DateLayoutBinding;
import app.core.DensityUtil;
import app.core.StatusBarUtil;
import app.core.ToastUtil;

class DateRangeDialogBuilder extends SimpleDialog.Builder {
    /**
     * Assigned in onBuildDone. It is null before the dialog is built, so RangeSelectListener and
     * scrollToCurrentRange must not run earlier.
     */
    public DateLayoutBinding binding;
    /**
     * Both dates start as null. Only RangeSelectListener and resetDateSelection change them.
     */
    public CalendarDay startDate;
    public CalendarDay endDate;
    public final CalendarDay oldSelectedStart;
    public final CalendarDay oldSelectedEnd;
    public final DatePickerDialog.OnDateRangeSelectListener onDateRangeSelectListener;
    public final BaseActivity activity;
    public final CalendarDay min;
    public final CalendarDay max;

    public DateRangeDialogBuilder(int res, BaseActivity activity, CalendarDay min, CalendarDay max, CalendarDay oldSelectedStart, CalendarDay oldSelectedEnd, DatePickerDialog.OnDateRangeSelectListener onDateRangeSelectListener) {
        super(res);
        this.activity = activity;
        this.min = min;
        this.max = max;
        this.oldSelectedStart = oldSelectedStart;
        this.oldSelectedEnd = oldSelectedEnd;
        this.onDateRangeSelectListener = onDateRangeSelectListener;
    }

    /**
     * Only when both dates are null does it show a hint and return without closing. A start with
     * no end still goes to the listener, with endDate null.
     */
    @Override
    public void onPositiveActionClicked(DialogFragmentHelper fragment) {
        if (startDate == null && endDate == null) {
            ToastUtil.show(R.string.date_picker_dialog_click_to_select_date_range);
            return;
        }
        onDateRangeSelectListener.onDateRangeSelected(startDate, endDate);
        super.onPositiveActionClicked(fragment);
    }

    /**
     * Clears both dates and calls a on the calendar view. It restores the start and end labels to
     * their placeholders with empty date text, the same state RangeSelectListener gives the end
     * side when a new start is picked.
     */
    private void resetDateSelection(View view) {
        startDate = null;
        endDate = null;
        binding.calendarView.a();
        binding.startWeekText.setText(R.string.date_picker_dialog_start_date);
        binding.endWeekText.setText(R.string.date_picker_dialog_end_date);
        binding.startDateText.setText("");
        binding.endDateText.setText("");
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.contentMargin(0, 0, 0, 0);
        StatusBarUtil.setStatusBarMode(dialog.getWindow(), true);
        // bind layout views
        binding = DateLayoutBinding.bind(dialog.findViewById(R.id.date_layout_root));

        // 如果屏幕高度小于960，需修整高度
        if (DensityUtil.getScreenHeight(activity) < 960) {
            // When the reported screen height is under 960, the calendar is fixed at 200 dp
            // converted to pixels. Taller screens keep the layout's height.
            binding.calendarView.getLayoutParams().height = (int) DensityUtil.dp2px(200.0F);
        }

        // 重置
        binding.resetButton.setOnClickListener(view -> resetDateSelection(view));
        // 回到当前选择
        binding.backToCurrentButton.setOnClickListener(new View.OnClickListener() {
            // Calls c on the calendar view, then applies the same scroll rule used when the dialog
            // opens.
            @Override
            public void onClick(View view) {
                // 先滚动到当前
                binding.calendarView.c();
                scrollToCurrentRange();
            }
        });
        // The listener holds this builder and writes its dates and labels directly.
        binding.calendarView.setOnCalendarRangeSelectListener(new RangeSelectListener(this));
        binding.todayText.setText(String.valueOf(binding.calendarView.getCurDay()));  // 设置"今日"的日期

        // Months are passed as getMonth() + 1 for min, max and the earlier selection alike, and
        // scrollToCurrentRange applies the same shift.
        binding.calendarView.k(min.getYear(), min.getMonth() + 1, min.getDay(),
                max.getYear(), max.getMonth() + 1, max.getDay());

        binding.calendarView.l(oldSelectedStart.getYear(), oldSelectedStart.getMonth() + 1, oldSelectedStart.getDay(),
                oldSelectedEnd.getYear(), oldSelectedEnd.getMonth() + 1, oldSelectedEnd.getDay());

        // Runs last, so the span and the earlier selection are already on the view.
        scrollToCurrentRange();
    }

    /**
     * 根据当前日期是否在原选择范围内滚动日历
     */
    public void scrollToCurrentRange() {
        TimeUtil.today();
        CalendarDay start = oldSelectedStart;
        CalendarDay end = oldSelectedEnd;
        long now = TimeUtil.today().getDate().getTime();
        // The test is inclusive at both ends on millisecond values. With start 1000 and end 2000,
        // a now of 1500 or 2000 leads to i. A now of 2500 leads to g with the start's year, month
        // + 1 and day, and the method returns.
        if (now >= start.getDate().getTime() && now <= end.getDate().getTime()) {
            binding.calendarView.i();
        } else {
            binding.calendarView.g(start.getYear(), start.getMonth() + 1, start.getDay());
            return;
        }
        binding.calendarView.getSelectedCalendar();
        binding.calendarView.i();
    }
}
