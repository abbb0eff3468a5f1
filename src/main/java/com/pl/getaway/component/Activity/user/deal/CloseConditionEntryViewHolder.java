package com.pl.getaway.component.Activity.user.deal;

import android.content.Context;
import android.view.View;

import com.pl.getaway.getaway.R;

import app.core.Callback2;

/**
 * The close-condition entry of the break-deal dialog: a tap on it confirms breaking the close
 * condition whose title and price the dialog shows there.
 */
public final class CloseConditionEntryViewHolder {

    private CloseConditionEntryViewHolder() {
    }

    public static void createForBuilder(View dialog, Context context, Callback2 onConfirm) {
        View content = dialog.findViewById(R.id.single_break_close_condition_content);
        if (content != null) {
            content.setOnClickListener(v -> onConfirm.call());
        }
    }
}
