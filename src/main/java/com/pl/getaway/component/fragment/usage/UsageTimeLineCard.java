/*
 * Inflates the time-line card, hides the bottom divider of its daily-report switch and opens
 * TimeLineActivity when tapped anywhere; it loads no data, so refresh does nothing.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.statistics.usage.TimeLineActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public class UsageTimeLineCard extends AbsFrameLayoutCard {

    public UsageTimeLineCard(Context context) {
        super(context);
        initView(context);
    }

    public UsageTimeLineCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UsageTimeLineCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_usage_time_line, this);
        SwitchTextView switchTextView = findViewById(R.id.show_daily_report);
        // Only the divider changes; the switch's checked state is neither read nor set here.
        switchTextView.setBottomDividerVisibility(false);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the card's own context; from a non-activity context startActivity would
                // need FLAG_ACTIVITY_NEW_TASK, which is not set here.
                Intent activityIntent = new Intent(context, TimeLineActivity.class);
                context.startActivity(activityIntent);
            }
        });
    }

    @Override
    public void refresh() {

    }
}
