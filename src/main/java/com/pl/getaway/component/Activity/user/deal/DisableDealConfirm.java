/*
 * Confirmation dialog callback, created by CheckedListener, for turning the disable-deal flag on.
 * Confirming stores the flag in preferences and in SettingsSaver and marks the dialog as
 * confirmed. When the dialog is dismissed without that mark, the switch is put back to unchecked.
 */
package com.pl.getaway.component.Activity.user.deal;

import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import app.core.PreferenceUtil;

public class DisableDealConfirm extends DialogUtil.EmptyDialogCallback {
    public final CheckedListener listener;
    /**
     * The value stored on confirm; CheckedListener only ever creates this with true.
     */
    public final boolean checked;
    /**
     * Set only in onPositive and read in onDismiss, to tell a confirmed close from a cancelled
     * one.
     */
    public boolean confirmed;

    public DisableDealConfirm(CheckedListener listener, boolean checked) {
        this.listener = listener;
        this.checked = checked;
    }

    @Override
    public String getPositiveText() {
        return listener.owner.getContext().getString(R.string.confirm);
    }

    @Override
    public String getNegativeText() {
        return listener.owner.getContext().getString(R.string.cancel);
    }

    @Override
    public String getTitle() {
        return listener.owner.getContext().getString(R.string.attention_title);
    }

    @Override
    public void onPositive() {
        confirmed = true;
        PreferenceUtil.putBoolean("both_tag_disable_deal", checked);
        SettingsSaver.getInstance().setDisableDeal(checked);
    }

    @Override
    public String getMessage() {
        return this.listener.context.getString(R.string.deal_setting_card_unlock_deposit_emergency);
    }

    @Override
    public void onDismiss() {
        if (!confirmed) {
            listener.owner.disableDealSwitch.setChecked(false);
        }
    }
}
