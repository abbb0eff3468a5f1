package com.pl.getaway.component.Activity.statistics;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.usage.DailyReportSettingCard;
import com.pl.getaway.getaway.R;

/**
 * Settings of the daily report (when it is ready and whether it is announced), opened from the
 * report's menu.
 */
public class SettingDailyReportActivity extends BaseActivity {
    public DailyReportSettingCard settingCard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.usage_setting_daily_weekly_report);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        LinearLayout container = findViewById(R.id.card_container);
        container.addView(new DividerCard(this));
        settingCard = new DailyReportSettingCard(this);
        container.addView(settingCard);
    }

    @Override
    public void onResume() {
        super.onResume();
        settingCard.refresh();
    }
}
