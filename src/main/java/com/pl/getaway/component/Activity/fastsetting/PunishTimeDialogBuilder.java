/*
 * Builds the punishment-time dialog. onBuildDone finds two wheel pickers, fills them with minute
 * lists and preselects the values stored in the owner's times array, and onPositiveActionClicked
 * writes the chosen minutes back and calls the owner's callback. Level 2 uses only the interval
 * picker, from 1 to 720 minutes, kept in times[4]; every other level uses both pickers, from 1 to
 * 120 minutes, kept in times[2] and times[3]. The entries read must parse as integers, since
 * Integer.parseInt throws otherwise.
 */
package com.pl.getaway.component.Activity.fastsetting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.wheelview.WheelView;

import app.core.WheelInputs;

import java.util.ArrayList;

    class PunishTimeDialogBuilder extends SimpleDialog.Builder {

        public TextView intervalTitle;
        public TextView punishTitle;
        public WheelView intervalPicker;
        public WheelView punishPicker;
        public int punishValue;
        public int intervalValue;
        public final PunishTimeClickListener owner;

        public PunishTimeDialogBuilder(PunishTimeClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void onPositiveActionClicked(DialogFragmentHelper dialog) {
            if (owner.levels[0] == 2) {
                // Picker index 0 stands for 1 Min, so index 29 is stored as "30".
                owner.times[4] = intervalPicker.getSelected() + 1 + "";
            } else {
                owner.times[2] = punishPicker.getSelected() + 1 + "";
                owner.times[3] = intervalPicker.getSelected() + 1 + "";
            }
            // The callback runs after times is updated, so it already sees the new values.
            owner.callback.onResult(owner.levels[0]);
            super.onPositiveActionClicked(dialog);
        }

        @Override
        public void onBuildDone(Dialog mDialog) {
            mDialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.contentMargin(0);
            intervalPicker = mDialog.findViewById(R.id.interval_timepicker);
            punishPicker = mDialog.findViewById(R.id.punish_timepicker);
            intervalTitle = mDialog.findViewById(R.id.interval_title);
            punishTitle = mDialog.findViewById(R.id.punish_title);
            if (owner.levels[0] == 2) {
                intervalTitle.setText(R.string.fast_setting_total_title);
                punishTitle.setText(R.string.fast_setting_continuous_title);
                punishPicker.setVisibility(View.GONE);
                // A stored value below 1 is raised to 1, so the default index is never negative.
                intervalValue = Integer.parseInt(owner.times[4]);
                intervalValue = intervalValue < 1 ? 1 : intervalValue;
                intervalPicker.setData(buildMinuteList(1, 12*60));
                intervalPicker.setDefault(intervalValue - 1);
                // Typed input is mapped to an index by subtracting 1, with 1 and 720 passed as the
                // bounds.
                intervalPicker.setOnInputListener(WheelInputs.createInputListener(1, 12*60, (value)-> value-1));
            }else {
                punishValue = Integer.parseInt(owner.times[2]);
                intervalValue = Integer.parseInt(owner.times[3]);
                intervalValue = intervalValue < 1 ? 1 : intervalValue;
                punishValue = punishValue < 1 ? 1 : punishValue;
                intervalPicker.setData(buildMinuteList(1, 120));
                intervalPicker.setDefault(intervalValue - 1);
                intervalPicker.setOnInputListener(WheelInputs.createInputListener(1, 120, (value)-> value-1));
                punishPicker.setData(buildMinuteList(1, 120));
                punishPicker.setDefault(punishValue - 1);
                punishPicker.setOnInputListener(WheelInputs.createInputListener(1, 120, (value)-> value-1));
            }
        }

        public final ArrayList<String> buildMinuteList(int begin, int end) {
            // The capacity end is exact for begin 1: buildMinuteList(1, 120) gives "1 Min" through
            // "120 Min", which is 120 entries.
            ArrayList<String> data = new ArrayList<>(end);
            for (int i = begin; i <= end; i++) {
                String item = i + " Min";
                data.add(item);
            }
            return data;
        }
    }
