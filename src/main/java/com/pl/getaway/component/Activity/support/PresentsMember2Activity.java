package com.pl.getaway.component.Activity.support;

import android.os.Bundle;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.CloudConfig;

import app.core.PresentsMemberBinding;
import app.core.TimeUtil;
import app.core.ToastUtil;

/**
 * The second membership-presents event of the cloud settings: what it asks, until when it runs,
 * and the way to hand in an entry. It closes with a hint when the event is not running.
 */
public class PresentsMember2Activity extends BaseActivity {
    public PresentsMemberBinding binding;

    /**
     * The event while it runs and this app version takes part, else null.
     */
    public static CloudConfig.PresentConfig getValidPresentConfig() {
        CloudConfig config = CloudConfig.get();
        return config == null ? null : validOrNull(config.presentConfig2);
    }

    public static CloudConfig.PresentConfig validOrNull(CloudConfig.PresentConfig presentConfig) {
        if (presentConfig == null || presentConfig.showPresentVersionCode > 600100100
                || presentConfig.activityLastMillis < TimeSyncHandler.getServerTimeMillis()) {
            return null;
        }
        return presentConfig;
    }

    public CloudConfig.PresentConfig loadPresentConfig() {
        return getValidPresentConfig();
    }

    /**
     * Whether entries go to the third event rather than the second.
     */
    public boolean isMemberThree() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PresentsMemberBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        CloudConfig.PresentConfig presentConfig = loadPresentConfig();
        if (presentConfig == null) {
            finish();
            ToastUtil.show(getString(R.string.present_member_activity_info_error_please_retry));
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(presentConfig.activityTitle + " - " + presentConfig.activitySubTitle);
        }
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.objectText.setText(String.format(getString(R.string.presents_member_object_format), presentConfig.allowDaysAfterSignIn));
        binding.actionText.setText(String.format(getString(R.string.presents_member_action_part1), GetAwayApplication.getInstance().getString(R.string.app_name_short)));
        long timeMillis = presentConfig.activityLastMillis;
        binding.timeText.setText(String.format(getString(R.string.presents_member_time_prefix), TimeUtil.formatDate(timeMillis), TimeUtil.formatClock(timeMillis)));
        binding.stepText.setText(getString(R.string.present_how_to_get_step_1_2));
        binding.attentionText.setText(getString(R.string.presents_member_attention_line1));
        binding.helpMeWriteButton.setVisibility(View.GONE);
        binding.submitButton.setOnClickListener(v -> PresentsToGetSubmitActivity.launch(this, !isMemberThree(), isMemberThree()));
    }
}
