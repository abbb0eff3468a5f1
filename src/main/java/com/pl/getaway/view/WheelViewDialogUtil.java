/*
 * Static helpers that open picker dialogs for hour-minute-second, day-hour-minute-second,
 * hour-minute and year-month values, and for a single-column wheel list. Each one builds an
 * anonymous SimpleDialog.Builder. Its onBuildDone finds the picker view in the content layout and
 * wires that picker's listener. Its positive, negative and neutral handlers then drive the picker,
 * so the picker field can only be used after onBuildDone has run. A picker result goes back
 * through the inner listener, which forwards it to the caller's listener and dismisses the dialog.
 * Dialogs are shown either through a DialogHost's showDialog or through DialogUtil.showDialogAsync
 * with a BaseActivity. In the DialogHost variants, closing the dialog also calls dismissHost when
 * the host is not a BaseActivity.
 */
package com.pl.getaway.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.wheelview.WheelView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import app.core.TimeUtil;

import app.core.Callback2;
import app.core.WheelInputs;

import java.util.ArrayList;

public class WheelViewDialogUtil {
    /**
     * Callbacks for the wheel-list dialogs. onWheelSelected and onWheelScrolled fire as the wheel
     * moves. onWheelConfirmed fires on the positive action with the clamped index and its text.
     * onCancel fires on the negative action.
     */
    public interface WheelSelectCallback {
        void onWheelSelected(int index, String text);
        void onWheelScrolled(int index, String text);
        void onWheelConfirmed(int index, String text);
        void onCancel();
    }


    /**
     * 选择时分秒
     */
    public static void showHourMinSecDialog(final DialogHost host, String mTitle, final String hint, int defH, int defM, int defS, final ThreeWheelPicker.WheelPickerListener listener) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            // Held in a field so the action handlers below can reach the view that onBuildDone
            // finds; it stays null until onBuildDone runs.
            public ThreeWheelPicker picker;
            @Override
            public void onBuildDone(final Dialog dialog) {
                // Full width and no content margin, so the wheels span the dialog.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                // The layout set later through contentView must contain views with the ids
                // timepicker and title; showHourMinDialogWithLimit reuses the same layout.
                picker = dialog.findViewById(R.id.timepicker);

                TextView title = dialog.findViewById(R.id.title);
                // A null or empty hint hides the in-content title line; otherwise that line shows
                // the hint, which is separate from the dialog title mTitle.
                if (TextUtils.isEmpty(hint)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(hint);
                }

                // Unit labels in column order: hour, minute, second.
                picker.setLabels(GetAwayApplication.getInstance().getString(R.string.unite_hour_zn),
                        GetAwayApplication.getInstance().getString(R.string.unite_min_zn2),
                        GetAwayApplication.getInstance().getString(R.string.unite_sec_zh));
                // Three columns: hours, plus two lists from getMinuteData(59) for minutes and
                // seconds that share minuteInput for typed values; defH, defM and defS are the
                // starting selections.
                picker.setData(HourMinTimePicker.getHourData(),
                        HourMinTimePicker.getMinuteData(59),
                        HourMinTimePicker.getMinuteData(59),
                        defH, defM, defS,
                        WheelInputs.hourInput(),
                        WheelInputs.minuteInput(),
                        WheelInputs.minuteInput());
                picker.setOnResultListener(new ThreeWheelPicker.WheelPickerListener() {
                    @Override
                    public void onResult(int first, int second, int third) {
                        listener.onResult(first, second, third);
                        dialog.dismiss();
                        // A host that is a BaseActivity stays open; any other host is dismissed
                        // along with the dialog.
                        if (!(host instanceof BaseActivity))
                            host.dismissHost();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only closes the dialog, and a non-activity host; listener
                        // gets no call on this path.
                        dialog.dismiss();
                        if (!(host instanceof BaseActivity))
                            host.dismissHost();
                    }

                    // Intermediate wheel changes are ignored; only the final result is forwarded.
                    @Override
                    public void onValueChanged(int first, int second, int third) {

                    }
                });

            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fh) {
                // The negative button goes through the picker, so the onCancel path above does the
                // dismissing.
                picker.notifyCancel();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fh) {
                // The positive button asks the picker to report its current values, which then
                // arrive in onResult above.
                picker.notifyResult();
            }
        };

        // Labels are read from the application's resources; the BaseActivity variants below use
        // activity.getString instead.
        builder.title(mTitle)
                .positiveAction(GetAwayApplication.getInstance().getString(R.string.confirm))
                .negativeAction(GetAwayApplication.getInstance().getString(R.string.cancel));
        builder.contentView(R.layout.dialog_day_hour_min_time_picker);
        // The host decides how the built dialog is shown.
        host.showDialog(builder);
    }

    /**
     * An hour-minute picker built on the three-wheel view with its first column hidden; the caller
     * only ever receives the hour and minute.
     */
    public static void showHourMinDialogWithLimit(BaseActivity activity, String mTitle, int defH, int defM, final HourMinTimePicker.OnResultListener listener) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public ThreeWheelPicker picker;
            @Override
            public void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                picker = dialog.findViewById(R.id.timepicker);

                TextView title = dialog.findViewById(R.id.title);
                title.setVisibility(View.GONE);

                // The hidden first column still needs data: a two-entry list "0" and "1", held at
                // position 0 and paired with rangeInput(0, 1).
                picker.setFirstVisibility(false);
                ArrayList<String> day = new ArrayList<>(1);
                for (int i = 0; i <= 1; i++) {
                    day.add("" + i);
                }
                // A default of 0 pins the hidden column; defH and defM are the visible starting
                // values.
                picker.setData(day,
                        HourMinTimePicker.getHourData(),
                        HourMinTimePicker.getMinuteData(59),
                        0, defH, defM,
                        WheelInputs.rangeInput(0, 1, integer -> integer),
                        WheelInputs.hourInput(),
                        WheelInputs.minuteInput());
                picker.setOnResultListener(new ThreeWheelPicker.WheelPickerListener() {
                    @Override
                    public void onResult(int day, int hour, int min) {
                        // The hidden day value is dropped, so listener.onResult receives only hour
                        // and min.
                        listener.onResult(hour, min);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        // Unlike showHourMinSecDialog, cancelling here also reaches
                        // listener.onCancel, after the dialog is dismissed.
                        dialog.dismiss();
                        listener.onCancel();
                    }

                    @Override
                    public void onValueChanged(int day, int hour, int min) {

                    }
                });
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fh) {
                picker.notifyCancel();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fh) {
                picker.notifyResult();
            }
        };

        builder.title(mTitle)
                .positiveAction(activity.getString(R.string.confirm))
                .negativeAction(activity.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_day_hour_min_time_picker);
        // Shown for the activity through DialogUtil.showDialogAsync rather than a DialogHost, so
        // there is no dismissHost step.
        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * 选择天时分秒
     */
    public static void showDayHourMinSecDialog(final DialogHost host, String mTitle, final String hint, int defD, int defH, int defM, int defS, final FourWheelPicker.OnWheelResultListener listener) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public FourWheelPicker picker;
            @Override
            public void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                picker = dialog.findViewById(R.id.timepicker);

                TextView title = dialog.findViewById(R.id.title);
                if (TextUtils.isEmpty(hint)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(hint);
                }

                // The day column offers 0 to 999 as strings, so each index equals its day count;
                // rangeInput therefore maps typed values with the identity function, e.g. typed 45
                // gives index 45.
                ArrayList<String> day = new ArrayList<>(1000);
                for (int i = 0; i <= 999; i++) {
                    day.add(String.valueOf(i));
                }
                // The four unit labels, in column order: day, hour, minute, second.
                picker.setTexts(
                        GetAwayApplication.getInstance().getString(R.string.day_hour_min_picker_day),
                        GetAwayApplication.getInstance().getString(R.string.unite_hour_zn),
                        GetAwayApplication.getInstance().getString(R.string.unite_min_zn2),
                        GetAwayApplication.getInstance().getString(R.string.unite_sec_zh));
                // defD, defH, defM and defS are the starting selections; the minute and second
                // columns share the same data and input handling.
                picker.setData(day,
                        HourMinTimePicker.getHourData(),
                        HourMinTimePicker.getMinuteData(59),
                        HourMinTimePicker.getMinuteData(59),
                        defD, defH, defM, defS,
                        WheelInputs.rangeInput(0, 999, integer -> integer),
                        WheelInputs.hourInput(),
                        WheelInputs.minuteInput(),
                        WheelInputs.minuteInput()
                );
                // FourWheelPicker reports through onConfirm instead of onResult. Otherwise the
                // flow matches the three-wheel dialog: forward the values, dismiss the dialog, and
                // dismiss a non-activity host.
                picker.setOnResultListener(new FourWheelPicker.OnWheelResultListener() {
                    @Override
                    public void onConfirm(int day, int hour, int minute, int second) {
                        listener.onConfirm(day, hour, minute, second);
                        dialog.dismiss();
                        if (!(host instanceof BaseActivity))
                            host.dismissHost();
                    }

                    @Override
                    public void onValueChanged(int day, int hour, int minute, int second) {

                    }

                    @Override
                    public void onCancel() {
                        // Closes the dialog, and the host when it is not a BaseActivity; listener
                        // is not called.
                        dialog.dismiss();
                        if (!(host instanceof BaseActivity))
                            host.dismissHost();
                    }
                });

            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fh) {
                // FourWheelPicker uses cancel and confirm where the other pickers use notifyCancel
                // and notifyResult; both reach the listener set above.
                picker.cancel();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fh) {
                picker.confirm();
            }
        };

        builder.title(mTitle)
                .positiveAction(GetAwayApplication.getInstance().getString(R.string.confirm))
                .negativeAction(GetAwayApplication.getInstance().getString(R.string.cancel));
        // Uses its own four-column layout, which must contain views with the ids timepicker and
        // title.
        builder.contentView(R.layout.dialog_day_hour_min_sec_time_picker);
        host.showDialog(builder);
    }

    /**
     * 选择时分
     */
    public static void showHourMinDialog(BaseActivity activity, String mTitle, String cur, final HourMinTimePicker.OnResultListener listener) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public HourMinTimePicker picker;
            @Override
            public void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                picker = dialog.findViewById(R.id.timepicker);

                // Here listener.onCancel runs before the dismiss, the reverse of the order in
                // showHourMinDialogWithLimit.
                picker.setOnResultListener(new HourMinTimePicker.OnResultListener() {
                    @Override
                    public void onResult(int hour, int min) {
                        listener.onResult(hour, min);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                        dialog.dismiss();
                    }
                });

                // The starting time is passed as the string cur, after the listener has been
                // attached.
                picker.setCurrentDate(cur);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fh) {
                picker.notifyCancel();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fh) {
                picker.notifyResult();
            }
        };

        builder.title(mTitle)
                .positiveAction(activity.getString(R.string.confirm))
                .negativeAction(activity.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_hour_min_time_picker);
        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * 年月份
     */
    public static void showYearMonthDialog(BaseActivity activity, String mTitle, CalendarDay cur, final YearMonthTimePicker.DateResultListener listener) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public YearMonthTimePicker picker;
            @Override
            public void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                picker = dialog.findViewById(R.id.timepicker);

                picker.setOnResultListener(new YearMonthTimePicker.DateResultListener() {
                    @Override
                    public void onResult(int year, int month) {
                        // Forwards the picker's year and month, then closes the dialog.
                        listener.onResult(year, month);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                        dialog.dismiss();
                    }
                });
                // Moves the wheels to cur; the picker raises any year before 1970 to 1970.
                picker.setCurrentDate(cur);
            }

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper fh) {
                // The "today" button bypasses the wheels: listener.onResult receives today's year
                // and month from TimeUtil.today(). notifyCancel then runs the cancel path, so the
                // caller sees onResult followed by onCancel, and the dialog closes.
                CalendarDay current = TimeUtil.today();
                listener.onResult(current.getYear(), current.getMonth());
                picker.notifyCancel();
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fh) {
                // Goes through the picker's cancel path, which notifies listener and dismisses the
                // dialog.
                picker.notifyCancel();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fh) {
                // The picker reports its recorded year and month to onResult above.
                picker.notifyResult();
            }
        };

        // Three buttons: confirm, a neutral "today" shortcut, and cancel.
        builder.title(mTitle)
                .positiveAction(activity.getString(R.string.confirm))
                .neutralAction(activity.getString(R.string.today))
                .negativeAction(activity.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_year_month_picker);
        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * 弹出滚轮
     *
     * @param activity       activity
     * @param ids            数据
     * @param cur            当前值
     * @param mTitle         标题
     * @param selectCallback 选择回调
     */
    public static void showWheelList(final BaseActivity activity, final ArrayList<String> ids, int cur, String mTitle, WheelSelectCallback selectCallback) {
        // The plain wheel list: no typed input, no hint and no neutral button.
        showWheelListWithInput(activity, ids, cur, mTitle, null, selectCallback);
    }

    public static void showWheelListWithInput(final BaseActivity activity, final ArrayList<String> ids, int cur, String mTitle, WheelView.OnInputListener wheelViewInputListener, WheelSelectCallback selectCallback) {
        // Adds a typed-input listener; there is still no hint.
        showWheelListWithHint(activity, ids, cur, mTitle, null, wheelViewInputListener, selectCallback);
    }

    public static void showWheelListWithHint(final BaseActivity activity, final ArrayList<String> ids, int cur, String mTitle, String hint, WheelView.OnInputListener wheelViewInputListener, WheelSelectCallback selectCallback) {
        // Adds a hint; the neutral button stays unset, with a null title and callback.
        showWheelListFull(activity, ids, cur, mTitle, hint, null, null, wheelViewInputListener, selectCallback);
    }

    public static void showWheelListFull(final BaseActivity activity, final ArrayList<String> ids, int cur, String mTitle, final String hint, String neutralTitle, Callback2 neutralCallback, WheelView.OnInputListener wheelViewInputListener, WheelSelectCallback selectCallback) {
        Dialog.Builder builder = new SimpleDialog.Builder() {
            public MinTimePicker picker;
            // The index reported on confirm. It starts at cur and follows every select and scroll
            // event, so confirming in the middle of a scroll uses the last reported position.
            public int currIndex = cur;

            @Override
            public void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                picker = dialog.findViewById(R.id.timepicker);

                // With a hint, the builder title below is blanked. mTitle is shown instead in the
                // content's own title_layout, next to a hint button that opens GuideUtil's guide
                // dialog with the hint text.
                if (!TextUtils.isEmpty(hint)) {
                    dialog.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mTitle))
                        ((TextView) dialog.findViewById(R.id.title)).setText(mTitle);
                    View hintBtn = dialog.findViewById(R.id.hint_button_btn);
                    hintBtn.setVisibility(View.VISIBLE);
                    hintBtn.setOnClickListener(v -> showHintGuide(activity, hint, v));
                }

                picker.setData(ids);
                picker.setCurrent(currIndex);
                // wheelViewInputListener is null when the call starts from showWheelList, and it
                // is passed to the picker as is.
                picker.setOnInputListener(wheelViewInputListener);

                // Both settled selections and scroll steps are forwarded to selectCallback and
                // recorded in currIndex.
                picker.setTimeSelectListener(new WheelView.OnSelectListener() {
                    @Override
                    public void onSelected(int pos, String text) {
                        selectCallback.onWheelSelected(pos, text);
                        currIndex = pos;
                    }

                    @Override
                    public void onScrolled(int pos, String text) {
                        selectCallback.onWheelScrolled(pos, text);
                        currIndex = pos;
                    }
                });
            }

            private void showHintGuide(BaseActivity activity, String hint, View v) {
                GuideUtil.showGuideDialog(activity, hint);
            }

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper fh) {
                // The neutral callback is optional; without one, only the base handling runs.
                if (neutralCallback != null)
                    neutralCallback.call();
                super.onNeutralActionClicked(fh);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fh) {
                // selectCallback is notified before the base handler runs.
                selectCallback.onCancel();
                super.onNegativeActionClicked(fh);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fh) {
                // keep the index inside the data range
                if (currIndex >= ids.size())
                    currIndex = ids.size() - 1;
                // Example: with ids of size 5 and currIndex 7, the index becomes 4, so
                // onWheelConfirmed receives 4 and ids.get(4).
                selectCallback.onWheelConfirmed(currIndex, ids.get(currIndex));
                super.onPositiveActionClicked(fh);
            }
        };

        // The dialog title is mTitle only when there is no hint. neutralTitle can be non-null only
        // when showWheelListFull is called directly, because each shorter overload passes null.
        builder.title(TextUtils.isEmpty(hint) ? mTitle : "")
                .positiveAction(activity.getString(R.string.confirm))
                .negativeAction(activity.getString(R.string.cancel))
                .neutralAction(neutralTitle)
                .contentView(R.layout.dialog_wheel_view);
        // Unlike the other dialogs here, this builder is created without the SimpleDialogLight
        // style.
        DialogUtil.showDialogAsync(activity, builder);
    }
}
