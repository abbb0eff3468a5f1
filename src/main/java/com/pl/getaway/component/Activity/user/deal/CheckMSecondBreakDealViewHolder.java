package com.pl.getaway.component.Activity.user.deal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pl.getaway.getaway.R;

import app.core.Callback2;

/**
 * The "I have paid" entry shown once the user went to pay in the break-deal dialog: a tap lets
 * the dialog check the payment and go on with the break.
 */
public final class CheckMSecondBreakDealViewHolder {

    private CheckMSecondBreakDealViewHolder() {
    }

    public static void createForBuilder(View dialog, Context context, Callback2 onPaid) {
        ViewGroup success = dialog.findViewById(R.id.successDialog);
        if (success == null) {
            return;
        }
        TextView entry = new TextView(context);
        entry.setText(R.string.deal_dialog_helper_already_paid_check);
        success.addView(entry);
        entry.setOnClickListener(v -> onPaid.call());
    }
}
