package com.pl.getaway.component.Activity.notify;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.pomodoro.PomodoroAutoStartNotifySettingCard;
import com.pl.getaway.component.fragment.sleeping.SleepNoticeSettingCard;
import com.pl.getaway.component.fragment.usage.UsageNoticeSettingCard;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

import app.core.Refreshable;

/**
 * The app's notices in one place: usage, sleep and pomodoro reminders, and the way to the system's
 * notification settings of the app.
 */
public class SettingNotifyActivity extends BaseActivity {
    public final List<Refreshable> cards = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.setting_normal_fragment_notification_setting);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        LinearLayout container = findViewById(R.id.card_container);
        addCard(container, new UsageNoticeSettingCard(this));
        addCard(container, new SleepNoticeSettingCard(this));
        addCard(container, new PomodoroAutoStartNotifySettingCard(this));
        Button systemSettings = new Button(this);
        systemSettings.setText(R.string.setting_notify_system_settings);
        systemSettings.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        });
        container.addView(systemSettings);
    }

    public final void addCard(LinearLayout container, View card) {
        container.addView(new DividerCard(this));
        container.addView(card);
        cards.add((Refreshable) card);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Refreshable card : cards) {
            card.refresh();
        }
    }
}
