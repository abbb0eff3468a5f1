package com.pl.getaway.component.Activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.labs.sharesettiing.ShareSettingsHistoryActivity;
import com.pl.getaway.getaway.R;

import app.core.ShareHelper;

/**
 * Chooses what to share: the app itself (through the share board, where a share to a public feed
 * may earn the share reward) or one's settings.
 */
public class SelectToShareActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.select_to_share_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        LinearLayout container = findViewById(R.id.card_container);
        Button shareApp = new Button(this);
        shareApp.setText(R.string.select_to_share_app);
        shareApp.setOnClickListener(v -> ShareHelper.showShareBoard(this, ShareHelper.shareDescription));
        container.addView(shareApp);
        Button shareSettings = new Button(this);
        shareSettings.setText(R.string.select_to_share_settings);
        shareSettings.setOnClickListener(v -> startActivity(new Intent(this, ShareSettingsHistoryActivity.class)));
        container.addView(shareSettings);
    }
}
