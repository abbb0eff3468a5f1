package com.pl.getaway.component.Activity.antiuninstall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

import app.core.Refreshable;

/**
 * Further anti-uninstall settings: protection of the accessibility service, forced permissions,
 * several users, uninstalling from the app, and what opens on an uninstall attempt. The
 * "hide_dangerous_settings" extra hides the settings that could lock the user out.
 */
public class OtherAntiUninstallSettingActivity extends BaseActivity {
    public static final String EXTRA_HIDE_DANGEROUS = "hide_dangerous_settings";

    public final List<Refreshable> cards = new ArrayList<>();

    public static void start(BaseActivity activity, boolean hideDangerousSettings) {
        Intent intent = new Intent(activity, OtherAntiUninstallSettingActivity.class);
        intent.putExtra(EXTRA_HIDE_DANGEROUS, hideDangerousSettings);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.anti_uninstall_guide_more_settings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        boolean hideDangerous = getIntent().getBooleanExtra(EXTRA_HIDE_DANGEROUS, false);
        LinearLayout container = findViewById(R.id.card_container);
        addCard(container, new OtherAntiUninstallSettingProtectAccessCard(this));
        addCard(container, new OtherAntiUninstallSettingForceOpenPermissionCard(this));
        addCard(container, new OtherAntiUninstallSettingMultyDetectCard(this));
        addCard(container, new OtherAntiUninstallSettingMultyUserCard(this));
        addCard(container, new OtherAntiUninstallSettingFromGetawayCard(this));
        if (!hideDangerous) {
            addCard(container, new OtherAntiUninstallSettingWithUninstallOpenCard(this));
        }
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
