package com.pl.getaway.component.Activity.share;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.permission.CheckPermissionActivity;
import com.pl.getaway.component.fragment.labs.sharesettiing.ShareSettingsHistoryActivity;
import com.pl.getaway.getaway.R;

import app.core.ActivityShareStepsBinding;
import app.core.ShareStats;

/**
 * Sharing the app with a friend, step by step: help them grant the permissions, share the app, and
 * share one's settings so they can start with them.
 */
public class ShareStepsActivity extends BaseActivity {
    public ActivityShareStepsBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityShareStepsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.share_steps_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.gotoHelpSetPermission.setOnClickListener(v -> startActivity(new Intent(this, CheckPermissionActivity.class)));
        binding.gotoSelectShare.setOnClickListener(v -> {
            // Shares made from here may count for the share reward.
            ShareStats.setEnabled(true);
            startActivity(new Intent(this, SelectToShareActivity.class));
        });
        binding.gotoShareSettings.setOnClickListener(v -> startActivity(new Intent(this, ShareSettingsHistoryActivity.class)));
    }

    @Override
    public void onDestroy() {
        ShareStats.setEnabled(false);
        super.onDestroy();
    }
}
