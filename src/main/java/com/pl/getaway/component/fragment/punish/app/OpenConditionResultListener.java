/*
 * Handles the picker result for one request code: it stores the chosen open condition in the
 * shared state, updates the two option boxes and the summary text, and reports the value to the
 * optional callback. It unregisters itself after its own result, so each tap on the summary uses a
 * fresh listener.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;

import app.core.ToastUtil;

public class OpenConditionResultListener implements PreferenceManager.OnActivityResultListener {
    public final OpenConditionClickListener clickListener;
    public final int requestCode;

    public OpenConditionResultListener(OpenConditionClickListener clickListener, int requestCode) {
        this.clickListener = clickListener;
        this.requestCode = requestCode;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return false, so another registered listener can handle
        // them.
        if (this.requestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra gives -1, which is treated like zero: no condition, with the
                // prompt shown again.
                clickListener.state.openCondition = data.getLongExtra("selected_saver_create_id", -1L);
                if (clickListener.state.openCondition <= 0L) {
                    clickListener.noOpenConditionCheckBox.setChecked(true);
                    clickListener.selectOpenConditionCheckBox.setChecked(false);
                    clickListener.summaryTextView.setText(R.string.appmonitor_select_open_condition_combination);
                } else {
                    clickListener.noOpenConditionCheckBox.setChecked(false);
                    clickListener.selectOpenConditionCheckBox.setChecked(true);
                    // Choosing a condition for the app's own package shows a warning toast but
                    // still keeps the choice.
                    if (TextUtils.equals(GetAwayApplication.getInstance().getPackageName(), clickListener.currentSetting.packageName)) {
                        ToastUtil.show(R.string.appmonitor_toast_phone_control_open_condition_not_effective);
                    }
                    OpenConditionListSaver.rendOpenCondition(clickListener.state.openCondition, clickListener.summaryTextView, "");
                }
                if (clickListener.callback != null) {
                    clickListener.callback.onResult(clickListener.state.openCondition);
                }
            }
            // Removed after any result with its code, including a cancel, which leaves the state
            // unchanged; returning true marks the result as handled.
            clickListener.activity.removeActivityResultListener(this);
            return true;
        } else {
            return false;
        }
    }
}
