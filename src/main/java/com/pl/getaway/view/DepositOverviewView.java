package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.getaway.R;

import app.core.DensityUtil;

/**
 * The two kinds of deposit on the deposit intro page, one row each: the self-control deposit and
 * the unlock deposit. A tap on a row runs the listener set for it (the page opens that deposit's
 * guide); each row can be hidden.
 */
public class DepositOverviewView extends LinearLayout {
    private final TextView selfControlRow;
    private final TextView unlockRow;

    public DepositOverviewView(Context context) {
        this(context, null);
    }

    public DepositOverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selfControlRow = addRow(context.getString(R.string.deposit_confirmation_self_rules));
        unlockRow = addRow(context.getString(R.string.deposit_confirmation_unlock_rules));
    }

    private TextView addRow(String text) {
        TextView row = new TextView(getContext());
        int padding = (int) DensityUtil.dpToPx(16);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(text);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setSelfControlClickListener(OnClickListener listener) {
        selfControlRow.setOnClickListener(listener);
    }

    public void setUnlockClickListener(OnClickListener listener) {
        unlockRow.setOnClickListener(listener);
    }

    public void setSelfControlVisible(boolean visible) {
        selfControlRow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setUnlockVisible(boolean visible) {
        unlockRow.setVisibility(visible ? VISIBLE : GONE);
    }
}
