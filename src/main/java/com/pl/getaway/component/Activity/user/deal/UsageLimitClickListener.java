/*
 * Opens an hour-minute-second wheel preset to the limit's current duration. The chosen value comes
 * back through TimePickListener, which writes it using this object's limit and holder fields.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.view.View;

import com.pl.getaway.db.deal.DealDesc;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.WheelViewDialogUtil;

import core.PriceViewHolder;

public class UsageLimitClickListener implements View.OnClickListener {
    public final DealMakeActivity activity;
    public final DealDesc.UsageLimit limit;
    public final PriceViewHolder holder;

    public UsageLimitClickListener(DealMakeActivity activity, DealDesc.UsageLimit usageLimit, PriceViewHolder holder) {
        this.activity = activity;
        limit = usageLimit;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // split the limit in milliseconds into hours, minutes and seconds
        long allSeconds = limit.limitTimeMillis;
        // allSeconds actually holds milliseconds: 5,415,000 gives hour 1, leaving 1,815,000 for
        // minute 30, leaving 15,000 for second 15. Any remainder below a second is dropped.
        long hour = allSeconds / (1000 * 60 * 60);
        allSeconds = allSeconds - hour * 1000 * 60 * 60;
        long minute = allSeconds / (1000 * 60);
        allSeconds = allSeconds - minute * 60 * 1000;
        long second = allSeconds / 1000;
        WheelViewDialogUtil.showHourMinSecDialog(activity, activity.getResources().getString(R.string.open_condition_select_use_length_title), null, (int) hour, (int) minute, (int) second, new TimePickListener(this));
    }
}
