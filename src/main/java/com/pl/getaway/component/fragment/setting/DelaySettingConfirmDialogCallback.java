/*
 * Builds the confirmation shown before a non-zero delay is saved. The message shows the selected
 * duration twice and adds a warning paragraph when it exceeds one day. Its negative handler runs
 * the base handling and then the owner's saveDelaySetting, which repeats canSave before writing
 * anything.
 */
package com.pl.getaway.component.fragment.setting;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import app.core.TimeUtil;

class DelaySettingConfirmDialogCallback extends DialogUtil.EmptyDialogCallback {
    private final DelaySettingDialog owner;

    DelaySettingConfirmDialogCallback(DelaySettingDialog owner) {
        this.owner = owner;
    }

    @Override
    public String getTitle() {
        return owner.activity.getString(R.string.attention);
    }

    @Override
    public String getPositiveText() {
        return owner.activity.getString(R.string.confirm_save);
    }

    @Override
    public String getNegativeText() {
        return owner.activity.getString(R.string.cancel);
    }

    @Override
    public void onNeutral() {
        super.onNeutral();
    }

    @Override
    public void onNegative() {
        super.onNegative();
        owner.saveDelaySetting();
    }

    @Override
    public CharSequence getMessage() {
        String durationText = TimeUtil.formatHourMinuteShort(owner.selectedMinutes);
        String message = owner.activity.getString(R.string.self_control_effect_after_relaunch, durationText, durationText);
        // 1440 minutes is one day. For example, 1500 minutes (1 day 1 hour) gets the extra
        // paragraph, while exactly 1440 does not.
        if (owner.selectedMinutes > 1440) {
            message += "\n\n" + owner.activity.getString(R.string.self_control_setting_card_modification_time_too_long);
        }
        return message;
    }
}
