/*
 * Toggles the name field between a label and an inline editor. The shared flag parent.isWorkMode
 * decides the state. When it becomes true, the editor is shown with the keyboard. When it becomes
 * false, the trimmed text is committed to the label, falling back to a default name when it is
 * empty.
 */
package com.pl.getaway.component.Activity.pomodoro;

import android.text.TextUtils;
import android.view.View;

import com.pl.getaway.getaway.R;

import app.core.DensityUtil;

public class EditToggleListener implements View.OnClickListener {
    public final PomodoroAddActivity$2 parent;

    public EditToggleListener(PomodoroAddActivity$2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first, so the branch below acts on the new state.
        parent.isWorkMode = !parent.isWorkMode;
        // 编辑
        if (parent.isWorkMode) {
            parent.editNameButton.setImageResource(R.drawable.ic_done);
            // Each icon gets its own vertical padding: 8dp for the done icon here and 12dp for the
            // edit icon in the other branch.
            int padding = (int) DensityUtil.dpToPx(8);
            parent.editNameButton.setPadding(0, padding, 0, padding);
            parent.nameEditLayout.setVisibility(View.VISIBLE);
            parent.nameText.setVisibility(View.GONE);
            // Places the caret after the last character, so typing continues the current name.
            parent.nameEdit.setSelection(parent.nameEdit.getText().length());
            DensityUtil.showSoftKeyboard(parent.nameEdit);
        } else {
            String name = parent.nameEdit.getText().toString().trim();
            // An empty or whitespace-only name is replaced by the default chosen by initialIsWork.
            // The default is written to both the label and the editor, so reopening the editor
            // shows the same text.
            if (TextUtils.isEmpty(name)) {
                if (parent.initialIsWork) {
                    parent.nameText.setText(parent.activity.getString(R.string.default_work_pomo_name));
                    parent.nameEdit.setText(parent.activity.getString(R.string.default_work_pomo_name));
                } else {
                    parent.nameText.setText(parent.activity.getString(R.string.default_rest_pomo_name));
                    parent.nameEdit.setText(parent.activity.getString(R.string.default_rest_pomo_name));
                }
            } else {
                parent.nameText.setText(name);
            }
            parent.editNameButton.setImageResource(R.drawable.ic_edit_job_name);
            int padding = (int) DensityUtil.dpToPx(12);
            parent.editNameButton.setPadding(0, padding, 0, padding);
            parent.nameEditLayout.setVisibility(View.GONE);
            parent.nameText.setVisibility(View.VISIBLE);
            DensityUtil.hideSoftKeyboard(parent.nameEdit);
        }
    }
}
