/*
 * Shows a tappable row that summarises a repeat schedule (holiday, workday, once, every day or
 * chosen weekdays, plus a start-from choice) and edits it through a dialog. The state lives in the
 * public fields holiday, workday, weekDays and startFromStart. setSelection writes them from
 * outside, while a click opens a dialog that seeds its radio buttons and week selector from those
 * fields and writes them back on confirm. After each write updateLabels refreshes the two text
 * views, and after a confirm notifyChange reports the new state to the registered listener. Styled
 * attributes read in init set the empty text, the title, the text color and the text size.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.WeekDay;
import com.pl.sweepselect.SweepSelect;

import app.core.CollectionUtils;
import app.core.CyclePeriodSelectorBinding;
import app.core.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CyclePeriodSelector extends LinearLayout {
    public OnCyclePeriodChangeListener changeListener;
    public CyclePeriodSelectorBinding binding;
    /**
     * When true the dialog opens with the start-from radio group already expanded; otherwise it
     * shows the short summary row, which expands the group when tapped.
     */
    public boolean defaultShowStartFrom = false;
    public boolean showCycleTypeOnce = true;
    /**
     * setSelection rejects both being true; when either is set it takes priority over weekDays in
     * the labels and in the dialog's preselection.
     */
    public boolean holiday;
    public boolean workday;
    /**
     * A list holding WeekDay.NULL, or an empty list, is treated as the once choice; the field
     * stays null until setSelection or a confirm assigns it.
     */
    public List<WeekDay> weekDays;
    /**
     * Position i of the dialog's week selection maps to allWeekDays[i] on confirm.
     */
    public WeekDay[] allWeekDays;
    public boolean startFromStart;
    public Context context;
    /**
     * Shown when weekDays is empty; if unset, updateLabels falls back to
     * WeekDay.NULL.getWeekDayCH().
     */
    public String emptyText;

    public CyclePeriodSelector(Context context) {
        this(context, null);
    }

    public CyclePeriodSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        allWeekDays = WeekDay.values();
        // The binding must exist before the attribute loop, because the loop writes to its views.
        binding = CyclePeriodSelectorBinding.inflate(LayoutInflater.from(this.context), this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.pl.getaway.getaway.R.styleable.CyclePeriodSelector);
        // Only attributes actually present are visited, so views keep their layout defaults for
        // the rest.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            // attribute indices within the CyclePeriodSelector styleable
            switch (attr) {
                case 3:
                    emptyText = typedArray.getString(attr);
                    break;
                case 2:
                    String s = typedArray.getString(attr);
                    if (!TextUtils.isEmpty(s))
                        binding.cyclePeriodTitle.setText(s);
                    break;
                case 1:
                    // The secondary_text color is the fallback passed to getColor, and the same
                    // color goes to the title, description and start-from text.
                    int black = CyclePeriodSelector.this.context.getResources().getColor(R.color.secondary_text);
                    binding.cyclePeriodTitle.setTextColor(typedArray.getColor(attr, black));
                    binding.selectionDesc.setTextColor(typedArray.getColor(attr, black));
                    binding.selectionStartFrom.setTextColor(typedArray.getColor(attr, black));
                    break;
                case 0:
                    // Reads a pixel dimension (fallback 14sp in pixels), converts it back to sp
                    // and truncates it to int, then applies it to the title and description only;
                    // the start-from text keeps its size.
                    int textSize = (int) DensityUtil.pxToSp(typedArray.getDimension(attr, DensityUtil.spToPx(14)));
                    binding.cyclePeriodTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    binding.selectionDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    break;
            }
        }
        // Recycling must come after the last read from typedArray.
        typedArray.recycle();
        // Each tap on the row builds and shows a new dialog.
        setOnClickListener(this::showDialog);
    }

    private void showDialog(View v) {
        // The context must resolve to a BaseActivity, or the cast throws ClassCastException; the
        // activity supplies strings, hosts the guide dialog and is passed to showDialogAsync.
        BaseActivity baseComponent = (BaseActivity) DensityUtil.findActivity(context);
        // The builder keeps the dialog's views in fields once onBuildDone has found them, so
        // onPositiveActionClicked can read them on confirm.
        Dialog.Builder builder = new SimpleDialog.Builder() {
            public Dialog dialog;
            public RadioGroup cycleTypeGroup;
            public RadioButton onceButton;
            public RadioButton everydayButton;
            public RadioButton workdayButton;
            public RadioButton holidayButton;
            public RadioButton weekdayButton;
            public SweepSelect weekSelector;
            public View startFromSimpleLayout;
            public View startFromTitle;
            public TextView simpleMessage;
            public RadioGroup startFromGroup;
            public RadioButton startFromStartButton;
            public RadioButton startFromEndButton;
            // Working copy of the week selector's state, with one flag per WeekDay except the last
            // constant; each sweep result replaces it, and confirm reads it.
            public boolean[] selectedWeeks;

            public SweepSelect.SelectionListener sweepListener = new SweepSelect.SelectionListener() {
                @Override
                public void onSelectResult(boolean[] selections) {
                    selectedWeeks = selections;
                }

                @Override
                public void onSelectChanged(int index, boolean selected) {

                }
            };

            // Swaps the one-line summary for the full start-from choice; the View parameter lets
            // it act as a click listener.
            private void showStartFromGroup(View view){
                startFromSimpleLayout.setVisibility(GONE);
                startFromGroup.setVisibility(VISIBLE);
                startFromTitle.setVisibility(VISIBLE);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                super.onPositiveActionClicked(helper);
                // Each flag is read straight from its radio button, so holiday or workday ends up
                // true only for the checked one.
                workday = workdayButton.isChecked();
                holiday = holidayButton.isChecked();
                startFromStart = startFromStartButton.isChecked();

                // Once gives [NULL], every day gives all seven days, and weekday adds each flagged
                // position mapped through allWeekDays. Holiday or workday leave the list empty,
                // and so does weekday with no flags. Example: flags set at 1 and 3 add
                // allWeekDays[1] and allWeekDays[3].
                List<WeekDay> weekDayList = new ArrayList<>();
                if (onceButton.isChecked()) {
                    weekDayList.add(WeekDay.NULL);
                } else {
                    if (everydayButton.isChecked()) {
                        WeekDay[] everyDay = new WeekDay[]{WeekDay.Sun, WeekDay.Mon, WeekDay.Tues, WeekDay.Wed, WeekDay.Thur, WeekDay.Fri, WeekDay.Sat};
                        weekDayList.addAll(CollectionUtils.asList(everyDay));
                    } else if (weekdayButton.isChecked()) {
                        for (int i = 0; i < selectedWeeks.length; i++) {
                            if (selectedWeeks[i])
                                weekDayList.add(allWeekDays[i]);
                        }
                    }
                }
                // The fields are written before notifyChange and updateLabels, so both see the
                // confirmed state.
                weekDays = weekDayList;
                notifyChange();
                updateLabels();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                this.dialog = dialog;
                dialog.elevation(0);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                cycleTypeGroup = dialog.findViewById(R.id.cycle_type_group);
                onceButton = dialog.findViewById(R.id.cycle_type_once);
                everydayButton = dialog.findViewById(R.id.cycle_type_everyday);
                workdayButton = dialog.findViewById(R.id.cycle_type_workday);
                holidayButton = dialog.findViewById(R.id.cycle_type_holiday);
                weekdayButton = dialog.findViewById(R.id.cycle_type_weekday);
                weekSelector = dialog.findViewById(R.id.select_week);

                startFromSimpleLayout = dialog.findViewById(R.id.start_from_simple_layout);
                simpleMessage = dialog.findViewById(R.id.start_from_simple_msg);
                startFromTitle = dialog.findViewById(R.id.start_from_title);
                startFromGroup = dialog.findViewById(R.id.start_from_group);
                startFromStartButton = dialog.findViewById(R.id.start_from_start);
                startFromEndButton = dialog.findViewById(R.id.start_from_end);

                if (defaultShowStartFrom) {
                    startFromSimpleLayout.setVisibility(GONE);
                    startFromGroup.setVisibility(VISIBLE);
                    startFromTitle.setVisibility(VISIBLE);
                } else {
                    startFromSimpleLayout.setVisibility(VISIBLE);
                    startFromGroup.setVisibility(GONE);
                    startFromTitle.setVisibility(GONE);
                    startFromSimpleLayout.setOnClickListener(this::showStartFromGroup);
                }
                if (showCycleTypeOnce){
                    onceButton.setVisibility(VISIBLE);
                }else {
                    onceButton.setVisibility(GONE);
                }

                startFromTitle.setOnClickListener((view)->{
                   GuideUtil.showGuideDialogWithLinks(
                        baseComponent,
                        baseComponent.getString(R.string.cycle_period_start_from_count_type),
                        baseComponent.getString(R.string.cycle_period_example_desc),
                        baseComponent.getString(R.string.cycle_period_title)
                   );
                });

                weekSelector.setOnSelectResultListener(sweepListener);
                // Constants whose ordinal is not below the array length are skipped, so only days
                // the selector can show are marked.
                selectedWeeks = new boolean[allWeekDays.length - 1];
                if (weekDays != null) {
                    for (int i = 0; i < weekDays.size(); i++) {
                        if(weekDays.get(i).ordinal() < selectedWeeks.length) {
                            selectedWeeks[weekDays.get(i).ordinal()] = true;
                        }
                    }
                }
                weekSelector.setCurrentSelection(selectedWeeks);
                weekdayButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            weekSelector.setVisibility(VISIBLE);
                        } else {
                            weekSelector.setVisibility(GONE);
                        }
                    }
                });
                // Checking weekday first makes the listener just set show the week selector. If a
                // later branch checks another button in the group, weekday is unchecked and the
                // listener hides the selector again, so visibility matches the final choice.
                weekdayButton.setChecked(true);
                // The preselection priority matches updateLabels: holiday, then workday, then an
                // empty list or NULL as once, then all seven days as every day, else weekdays.
                if (holiday) {
                    holidayButton.setChecked(true);
                } else if (workday) {
                    workdayButton.setChecked(true);
                } else if (CollectionUtils.isEmpty(weekDays) || weekDays.contains(WeekDay.NULL)) {
                    onceButton.setChecked(true);
                } else if (!CollectionUtils.isEmpty(weekDays) && weekDays.containsAll(CollectionUtils.asList(new WeekDay[]{WeekDay.Sun, WeekDay.Mon, WeekDay.Tues, WeekDay.Wed, WeekDay.Thur, WeekDay.Fri, WeekDay.Sat}))) {
                    everydayButton.setChecked(true);
                } else {
                    weekdayButton.setChecked(true);
                }

                // The radio choice and the collapsed summary text both follow startFromStart.
                if (startFromStart) {
                    startFromStartButton.setChecked(true);
                    simpleMessage.setText(R.string.start_from_start);
                } else {
                    startFromEndButton.setChecked(true);
                    simpleMessage.setText(R.string.start_from_end);
                }
            }
        };
        // Cancel leaves every field unchanged; only the positive action writes the dialog's
        // choices back.
        builder.contentView(R.layout.dialog_cycle_period_selector)
                .positiveAction(baseComponent.getString(R.string.confirm))
                .negativeAction(baseComponent.getString(R.string.cancel));
        DialogUtil.showDialogAsync(baseComponent, builder);
    }

    /**
     * The description uses the same priority as the dialog: holiday, then workday, then an empty
     * list (emptyText or the NULL label), else WeekDay.getWeekdayDescribe.
     */
    public final void updateLabels() {
        if (holiday) {
            binding.selectionDesc.setText(R.string.holiday_in_law);
        } else if (workday) {
            binding.selectionDesc.setText(R.string.workday_in_law);
        } else if(CollectionUtils.isEmpty(weekDays)){
            String text = TextUtils.isEmpty(emptyText)? WeekDay.NULL.getWeekDayCH() : emptyText;
            binding.selectionDesc.setText(text);
        }else{
            binding.selectionDesc.setText(WeekDay.getWeekdayDescribe(weekDays));
        }

        if (startFromStart) {
            binding.selectionStartFrom.setText(R.string.start_from_start);
        } else {
            binding.selectionStartFrom.setText(R.string.start_from_end);
        }
    }

    /**
     * Replaces the whole state and refreshes the labels without calling notifyChange, so the
     * listener hears only about dialog confirmations. The check runs before any field changes, so
     * a rejected call leaves the state as it was.
     */
    public void setSelection(boolean holiday, boolean workday, boolean startFromStart, List<WeekDay> weekDays) {
        if (holiday && workday)
            throw new IllegalArgumentException("only one of holiday or workday can be true");

        this.holiday = holiday;
        this.workday = workday;
        this.startFromStart = startFromStart;
        this.weekDays = weekDays;
        updateLabels();
    }

    public void setDefaultShowStartFrom(boolean defaultShowStartFrom) {
        this.defaultShowStartFrom = defaultShowStartFrom;
    }

    public void setOnCyclePeriodChangeListener(OnCyclePeriodChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setShowCycleTypeOnce(boolean showCycleTypeOnce) {
        this.showCycleTypeOnce = showCycleTypeOnce;
    }

    /**
     * Does nothing when no listener is registered.
     */
    public final void notifyChange() {
        if (changeListener != null)
            changeListener.onCyclePeriodChanged(holiday, workday, startFromStart, weekDays);
    }

    /**
     * Receives the confirmed state; weekDays is empty for holiday or workday and [NULL] for once.
     */
    public interface OnCyclePeriodChangeListener {
        void onCyclePeriodChanged(boolean holiday, boolean workday, boolean startFromStart, @NonNull List<WeekDay> weekDays);
    }
}
