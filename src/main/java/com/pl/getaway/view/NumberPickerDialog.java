package com.pl.getaway.view;

import android.view.ViewGroup;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.wheelview.WheelView;

import java.util.List;

/**
 * Dialog picking one entry of a list on a wheel; confirming tells the listener the index.
 */
public final class NumberPickerDialog {
    /** Told the picked index, or that the pick was cancelled. */
    public interface NumberPickerListener {
        void onSelected(int which);

        void onCancel();
    }

    private NumberPickerDialog() {
    }

    public static void show(BaseActivity activity, List<String> entries, int selectedIndex, String title, NumberPickerListener listener) {
        final int[] selected = {Math.max(0, Math.min(entries.size() - 1, selectedIndex))};
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                dialog.findViewById(R.id.title_layout).setVisibility(android.view.View.GONE);
                MinTimePicker picker = dialog.findViewById(R.id.timepicker);
                picker.setData(entries);
                picker.setCurrent(selected[0]);
                picker.setTimeSelectListener(new WheelView.OnSelectListener() {
                    @Override
                    public void onSelected(int index, String text) {
                        selected[0] = index;
                    }

                    @Override
                    public void onSelecting(int index, String text) {
                        selected[0] = index;
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                listener.onSelected(selected[0]);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                listener.onCancel();
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.title(title)
                .positiveAction(activity.getString(R.string.confirm))
                .negativeAction(activity.getString(R.string.cancel))
                .contentView(R.layout.dialog_wheel_view);
        DialogUtil.showDialogAsync(activity, builder);
    }
}
