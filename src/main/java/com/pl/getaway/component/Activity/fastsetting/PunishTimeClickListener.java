/*
 * Opens the punishment-time picker dialog for the current level, or shows a toast when levels[0]
 * is 0. The levels and times arrays and the callback reach PunishTimeDialogBuilder through this
 * object, and the builder reads and writes them before reporting the level back.
 */
package com.pl.getaway.component.Activity.fastsetting;

import android.view.View;

import app.core.ResultCallback3;
import app.core.ToastUtil;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;

    public class PunishTimeClickListener implements View.OnClickListener {
        public final FastSettingActivity activity;
        public final int[] levels;
        public final String[] times;
        public final ResultCallback3 callback;

        public PunishTimeClickListener(FastSettingActivity activity, int[] levels, String[] times, ResultCallback3 callback) {
            this.activity = activity;
            this.levels = levels;
            this.times = times;
            this.callback = callback;
        }


        @Override
        public void onClick(View v) {
            if (levels[0] == 0) {
                ToastUtil.show(R.string.fast_setting_no_supervise_cannot_set);
                return;
            }
            // levels[0] must be a valid index into the array from getLevelNames; the entry it
            // selects becomes the dialog title.
            CharSequence own_name = FastSettingActivity.getLevelNames(activity)[levels[0]];
            // The builder keeps this listener as its owner so that on confirm it can reach levels,
            // times and callback.
            Dialog.Builder dialogBuilder = new PunishTimeDialogBuilder(this);
            dialogBuilder.title(own_name).positiveAction(activity.getString(R.string.confirm))
                    .negativeAction(activity.getString(R.string.cancel))
                    .contentView(R.layout.dialog_punish_punish_time_picker);
            DialogUtil.showDialogAsync(activity, dialogBuilder);
        }
    }
