/*
 * Switches the new item between work and rest when the mode radio changes. It also swaps the name
 * between the two defaults when the name is empty or still holds a default.
 */
package com.pl.getaway.component.Activity.pomodoro;

import android.text.TextUtils;
import android.widget.RadioGroup;

import com.pl.getaway.getaway.R;

public class ModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final PomodoroAddActivity$2 parent;

    public ModeCheckedListener(PomodoroAddActivity$2 parent) {
        this.parent = parent;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves the mode as it was, but the name check below still runs.
        if (checkedId == R.id.mode_pomo) {
            PomodoroAddActivity$2.setIsWorkMode(parent, true);
        } else if (checkedId == R.id.mode_rest) {
            PomodoroAddActivity$2.setIsWorkMode(parent, false);
        }
        String name = parent.nameEdit.getText().toString().trim();
        // In work mode, an empty name or the rest default becomes the work default. Otherwise, an
        // empty name or the work default becomes the rest default. A typed name that matches
        // neither default is kept.
        if (PomodoroAddActivity$2.getIsWorkMode(parent) && (TextUtils.isEmpty(name) || TextUtils.equals(parent.activity.getString(R.string.default_rest_pomo_name), name))) {
            parent.nameText.setText(parent.activity.getString(R.string.default_work_pomo_name));
            parent.nameEdit.setText(parent.activity.getString(R.string.default_work_pomo_name));
        } else if (TextUtils.isEmpty(name) || TextUtils.equals(parent.activity.getString(R.string.default_work_pomo_name), name)) {
            parent.nameText.setText(parent.activity.getString(R.string.default_rest_pomo_name));
            parent.nameEdit.setText(parent.activity.getString(R.string.default_rest_pomo_name));
        }
    }
}
