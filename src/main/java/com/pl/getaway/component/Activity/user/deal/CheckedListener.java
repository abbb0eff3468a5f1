/*
 * Handles changes to the card's disable-deal switch. Turning it on only opens a confirmation
 * dialog and leaves the saving to DisableDealConfirm. Turning it off saves at once to preferences
 * and SettingsSaver, unless DelaySettingUtil.checkModify refuses, in which case the switch is set
 * back on.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;

import app.core.PreferenceUtil;

public class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final DealSettingCard owner;
    public final Context context;

    public CheckedListener(DealSettingCard owner, Context context) {
        this.owner = owner;
        this.context = context;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only unchecking is gated by checkModify; checking always goes on to the dialog.
        if (!isChecked && !DelaySettingUtil.checkModify(buttonView)) {
            owner.disableDealSwitch.setChecked(true);
            return;
        }
        if (isChecked) {
            DialogUtil.showSimpleDialog((AppCompatActivity) owner.getContext(), new DisableDealConfirm(this, isChecked));
        } else {
            PreferenceUtil.putBoolean("both_tag_disable_deal", isChecked);
            SettingsSaver.getInstance().setDisableDeal(isChecked);
        }
    }
}
