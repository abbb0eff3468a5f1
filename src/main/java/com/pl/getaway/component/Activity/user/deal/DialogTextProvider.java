/*
 * Supplies the confirm button text, the title and the message for the warning that
 * UsageTypeDialog.confirmOnce shows, resolving each string from the owner's activity on every
 * call.
 */
package com.pl.getaway.component.Activity.user.deal;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

public class DialogTextProvider extends DialogUtil.EmptyDialogCallback {
    private final UsageTypeDialog owner;

    public DialogTextProvider(UsageTypeDialog usageTypeDialog) {
        owner = usageTypeDialog;
    }

    @Override
    public String getPositiveText() {
        return owner.activity.getString(R.string.confirm);
    }

    @Override
    public String getTitle() {
        return owner.activity.getString(R.string.attention_title);
    }

    @Override
    public String getMessage() {
        return owner.activity.getString(R.string.deal_make_to_avoid_loopholes);
    }
}
