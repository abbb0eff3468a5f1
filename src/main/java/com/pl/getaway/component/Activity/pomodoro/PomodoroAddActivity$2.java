/*
 * Builds the dialog that adds one work or rest item to the host activity's pomodoroPlan, or edits
 * the item the host currently holds as its editing item. onBuildDone binds the dialog views, fills
 * both name fields, checks the mode radio button and preloads the wheel from durationMinutes. On
 * the positive action the wheel index becomes minutes (index + 1) and is checked against a
 * 1440-minute day budget. It is then either appended as a new item or written into the edited one,
 * and the host's adapter is rebound. The neutral action deletes the edited item or, when adding,
 * opens the job picker; every dismissal asks the host to refresh its list and text.
 */
package com.pl.getaway.component.Activity.pomodoro;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.sweepselect.SweepSelect;
import com.pl.wheelview.WheelView;

import app.core.ToastUtil;
import app.core.WheelInputs;

class PomodoroAddActivity$2 extends SimpleDialog.Builder {
    public final PomodoroAddActivity host;
    public final boolean isWork;
    public final String initialName;
    public final int durationMinutes;
    /**
     * When true, the positive action only closes the dialog and nothing is read or saved.
     */
    public final boolean skipSave;
    public ImageView editNameButton;
    /**
     * Decides the saved type: true stores type 1 (work), false stores type 2 (rest). It starts
     * true whatever isWork says, and in the code shown only setWorkMode writes it.
     */
    public boolean isWorkMode = true;
    public WheelView timePicker;
    public SweepSelect quickSweepSelect;
    public LinearLayout nameLayout;
    public TextView nameText;
    public TextInputLayout nameEditLayout;
    public TextInputEditText nameEdit;
    public RadioGroup modeRadioGroup;
    public boolean skipFlag = false;

    public PomodoroAddActivity$2(PomodoroAddActivity pomodoroAddActivity, int theme, boolean isWork, String initialName, int durationMinutes, boolean skipSave) {
        super(theme);
        host = pomodoroAddActivity;
        this.isWork = isWork;
        this.initialName = initialName;
        this.durationMinutes = durationMinutes;
        this.skipSave = skipSave;
    }

    public static boolean getWorkMode(PomodoroAddActivity$2 builder) {
        return builder.isWorkMode;
    }

    /**
     * Returns the value it just stored, so a caller can assign and use it in one expression.
     */
    public static boolean setWorkMode(PomodoroAddActivity$2 builder, boolean workMode) {
        builder.isWorkMode = workMode;
        return workMode;
    }

    /**
     * Maps a typed minute count to a wheel index: values below 1 are raised to 1, then 1 is
     * subtracted, so 1 gives 0, 25 gives 24 and 0 gives 0. A null argument throws on unboxing.
     */
    public static Integer toPickerIndex(Integer value) {
        int minutesValue = value >= 1 ? value : 1;
        return minutesValue / 1 - 1;
    }

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper helper) {
        if(PomodoroAddActivity.getEditingItem(this.host) != null) {
            // The index is taken before removal so notifyItemRemoved reports the position the item
            // had.
            int indexToDetele = this.host.pomodoroPlan.getPomos().indexOf(PomodoroAddActivity.getEditingItem(this.host));
            this.host.pomodoroPlan.getPomos().remove(PomodoroAddActivity.getEditingItem(this.host));
            this.host.adapter.setSelectedIndex(-1);
            this.host.adapter.notifyItemRemoved(indexToDetele);
            this.host.adapter.notifyDataSetChanged();
        }else {
            // With no item under edit, the neutral button hands 25 and 5 to the host's job picker
            // instead of deleting.
            PomodoroAddActivity.showJobPickerFromDialog(this.host, 25, 5);
        }
        // Called after either branch, so the dialog closes whether it deleted or opened the
        // picker.
        super.onNeutralActionClicked(helper);
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper helper) {
        super.onNegativeActionClicked(helper);
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper helper) {
        if (this.skipSave) {
            super.onPositiveActionClicked(helper);
            return;
        }
        // getSelected yields a wheel index, not minutes; -1 means nothing is selected and the
        // host's default index is used.
        int currentDurationMinutes = this.timePicker.getSelected();
        if (currentDurationMinutes == -1) {
            currentDurationMinutes = PomodoroAddActivity.getDefaultTimeIndex(this.host);
        }
        // Sums the minutes of every other item; the edited item is skipped so its old length is
        // not counted alongside its new one, and a type 0 add entry built with 0 minutes adds
        // nothing.
        int currentDailyAccumulatedTimeMin = 0;
        for (PomodoroPlan.PomoItem pomoItem : this.host.pomodoroPlan.getPomos()) {
            if (PomodoroAddActivity.getEditingItem(this.host) != pomoItem) {
                currentDailyAccumulatedTimeMin += pomoItem.getTimeMin();
            }
        }
        // Index to minutes: index 24 gives 25. Total must stay below 1440, e.g. others 1400 plus
        // 40 is 1440 and is rejected, while plus 39 gives 1439 and is accepted.
        int pomoTimeMin = currentDurationMinutes + 1;
        // the whole plan has to fit into one day
        if (currentDailyAccumulatedTimeMin + pomoTimeMin * 1 >= 1440) {
            // super is not called here, so the dialog stays open for the user to pick a shorter
            // length.
            ToastUtil.show(this.host.getString(R.string.pomodoro_add_accumulated_time_exceeds_24_hours));
        } else {
            // The trimmed name is saved even when empty; applyDefaultNames may then overwrite it.
            String name = this.nameEdit.getText().toString().trim();
            if (PomodoroAddActivity.getEditingItem(this.host) == null) {
                // The new item becomes the host's editing item before it is added, so later code
                // here works on that same object.
                PomodoroAddActivity.setEditingItem(this.host, new PomodoroPlan.PomoItem(name, this.isWorkMode ? 1 : 2, pomoTimeMin * 1));
                this.host.pomodoroPlan.addPomo(PomodoroAddActivity.getEditingItem(this.host));
                this.host.adapter.setSelectedIndex(-1);
                this.host.adapter.applyDefaultNames();
                this.host.adapter.notifyDataSetChanged();
                // Scrolls to the last list position in both branches, not to the position of the
                // item just changed.
                this.host.listView.scrollToPosition(this.host.pomodoroPlan.getPomos().size() - 1);
            } else {
                PomodoroAddActivity.getEditingItem(this.host).setName(name);
                PomodoroAddActivity.getEditingItem(this.host).setTimeMin(pomoTimeMin * 1);
                PomodoroAddActivity.getEditingItem(this.host).setType(this.isWorkMode ? 1 : 2);
                this.host.adapter.setSelectedIndex(-1);
                this.host.adapter.applyDefaultNames();
                this.host.adapter.notifyDataSetChanged();
                this.host.listView.scrollToPosition(this.host.pomodoroPlan.getPomos().size() - 1);
            }
            // The dialog closes only on a successful save.
            super.onPositiveActionClicked(helper);
        }
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        // Width -1 and height -2 are the Android match-parent and wrap-content values.
        dialog.layoutParams(-1, -2);
        dialog.contentMargin(0);
        this.timePicker = (WheelView) dialog.findViewById(R.id.time_picker);
        this.quickSweepSelect = (SweepSelect) dialog.findViewById(R.id.pomo_time_quick);
        this.nameLayout = (LinearLayout) dialog.findViewById(R.id.pomo_name_layout);
        this.nameText = (TextView) dialog.findViewById(R.id.pomo_name);
        this.nameEditLayout = (TextInputLayout) dialog.findViewById(R.id.pomo_name_edit_layout);
        this.nameEdit = (TextInputEditText) dialog.findViewById(R.id.pomo_name_edit);
        this.editNameButton = (ImageView) dialog.findViewById(R.id.pomo_name_to_edit);
        this.editNameButton.setOnClickListener(new PomodoroAddActivity$2$EditNameClickListener(this));
        String initialName = this.initialName;
        // A null or empty name falls back to the default work or rest string chosen by isWork; the
        // label and the edit field get the same text so switching to edit mode shows what was
        // displayed.
        if (TextUtils.isEmpty(initialName)) {
            if(this.isWork) {
                this.nameText.setText(this.host.getString(R.string.default_work_pomo_name));
                this.nameEdit.setText(this.host.getString(R.string.default_work_pomo_name));
            }else {
                this.nameText.setText(this.host.getString(R.string.default_rest_pomo_name));
                this.nameEdit.setText(this.host.getString(R.string.default_rest_pomo_name));
            }
        }else {
            this.nameText.setText(initialName);
            this.nameEdit.setText(initialName);
        }
        this.modeRadioGroup = (RadioGroup) dialog.findViewById(R.id.mode_rg);
        // The listener is registered before check() so it also sees the initial selection made
        // from isWork.
        this.modeRadioGroup.setOnCheckedChangeListener(new PomodoroAddActivity$2$ModeCheckedListener(this));
        if(this.isWork) {
            this.modeRadioGroup.check(R.id.mode_pomo);
        }else {
            this.modeRadioGroup.check(R.id.mode_rest);
        }
        // The same string array is given to both the quick-select and the wheel listeners.
        String[] strArr = this.host.getResources().getStringArray(R.array.pomo_time_quick_cn);
        this.quickSweepSelect.setOnSelectResultListener(new PomodoroAddActivity$2$QuickTimeSelectListener(this, strArr));
        this.timePicker.setData(this.host.minuteOptions);
        // durationMinutes 25 gives index 24; 0 or less gives -1, clamped to 0 (one minute).
        int defaultIndex = this.durationMinutes / 1 - 1;
        if (defaultIndex < 0) {
            defaultIndex = 0;
        }
        this.timePicker.setDefault(defaultIndex);
        this.timePicker.setOnSelectListener(new PomodoroAddActivity$2$TimeSelectListener(this, strArr));
        // Typed input goes through WheelInputs.range with bounds 1 and 1440 and is turned into a
        // wheel index by toPickerIndex.
        this.timePicker.setOnInputListener(WheelInputs.range(1, 1440, minutes -> toPickerIndex(minutes)));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including cancel, delete and save.
        super.onDismiss(dialog);
        PomodoroAddActivity.refreshListAndTextFromDialog(this.host);
    }
}
