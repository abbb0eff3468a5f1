package com.pl.getaway.component.fragment.usage;

import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.Activity.statistics.daily.DailyReportActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * Card that only opens the daily report when tapped.
 */
public class DailyReportCard extends AbsFrameLayoutCard {

    public DailyReportCard(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_daily_report, this);
        SwitchTextView switchTextView = findViewById(R.id.show_daily_report);
        switchTextView.setText(R.string.daily_report_title);
        switchTextView.setBottomDividerVisibility(false);
        setOnClickListener(v -> DailyReportActivity.launch(context));
    }

    /**
     * Nothing shown here depends on loaded data, so there is nothing to reload.
     */
    @Override
    public void refresh() {
    }
}
