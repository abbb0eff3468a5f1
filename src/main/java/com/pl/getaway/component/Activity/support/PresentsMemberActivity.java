/*
 * Shows the rules page of a time-limited member giveaway. onCreate first picks a present
 * configuration with getValidPresentConfig; if none is eligible, the screen closes with a toast.
 * Otherwise the toolbar title, eligibility text, reward table, deadline and request text are
 * filled from that configuration and from string resources. The submit button opens
 * PresentsToGetSubmitActivity. The help-me-write button is shown only when the configuration has a
 * template prefix and a positive template count, and it opens PresentsMemberHelpMeWriteActivity.
 */
package com.pl.getaway.component.Activity.support;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.leancloud.AVObject;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PresentsToGetSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.CloudConfig;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.PresentInfoRowBinding;
import app.core.TimeUtil;
import app.core.ToastUtil;
import g.CurrentUser;
import app.core.StatusBarUtil;
import app.core.PresentsMemberBinding;

import java.util.Date;

public class PresentsMemberActivity extends BaseActivity {
    /**
     * Assigned in onCreate before any row is added, so addInfoRow must not run before the layout
     * is inflated.
     */
    public PresentsMemberBinding binding;


    private void onSubmitClick(View view) {
        PresentsToGetSubmitActivity.launch(PresentsMemberActivity.this, false, false);
    }

    private void onHelpMeWriteClick(View view){
        openActivity(PresentsMemberHelpMeWriteActivity.class);
    }

    /**
     * Returns null when there is no cloud config or present config, when its version code is above
     * the fixed bound, or when the deadline is already past. A user who registered more than
     * allowDaysAfterSignIn days ago gets presentConfig2 instead, but only when
     * showWhenCanNotParticipation is false and PresentsToGetSaver has a saver for it. Otherwise
     * that user gets null. Example: with a limit of 30 days, an account created 45 days ago takes
     * the fallback path. With no logged-in user or no creation date, the day check is skipped and
     * presentConfig is returned.
     */
    public static CloudConfig.PresentConfig getValidPresentConfig() {
        com.pl.getaway.network.bean.CloudConfig config = CloudConfig.get();
        // Only a deadline strictly earlier than the current server time is rejected, so a deadline
        // equal to it still passes.
        if (config == null || config.presentConfig == null || config.presentConfig.showPresentVersionCode > 600100100 || config.presentConfig.activityLastMillis < TimeSyncHandler.getServerTimeMillis())
            return null;
        AVObject user = CurrentUser.loadCurrentUser();
        if (!config.presentConfig.showWhenCanNotParticipation && user != null) {
            Date createdAt = user.getCreatedAt();
            if (createdAt != null) {
                long days = TimeUtil.daysBetweenDays(CalendarDay.from(createdAt), TimeUtil.today());
                // An account exactly allowDaysAfterSignIn days old still qualifies, because the
                // comparison is strictly greater.
                if (days > config.presentConfig.allowDaysAfterSignIn) {
                    // 注册时间超过允许的天数，无法参与
                    // 找一找备选方案
                    if (PresentsToGetSaver.getSaver(config.presentConfig2) != null) {
                        return config.presentConfig2;
                    } else {
                        return null;
                    }
                }
            }
        }
        return config.presentConfig;
    }


    /**
     * Rows are appended to rewardContainer in call order, so the header row has to be added before
     * the tier rows. The binding is returned so the caller can restyle a row, as onCreate does for
     * the header.
     */
    public final PresentInfoRowBinding addInfoRow(String left, String right) {
        PresentInfoRowBinding row = PresentInfoRowBinding.inflate(getLayoutInflater());
        row.leftText.setText(left);
        row.rightText.setText(right);
        binding.rewardContainer.addView(row.getRoot());
        return row;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        binding = PresentsMemberBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // finish() only schedules the close, so the toast still shows. The return stops the view
        // setup below from reading the null config.
        CloudConfig.PresentConfig presentConfig = getValidPresentConfig();
        if (presentConfig == null) {
            finish();
            ToastUtil.show(getResources().getString(R.string.present_member_activity_info_error_please_retry));
            return;
        }
        String activityTitle = presentConfig.activityTitle;
        String subTitle = presentConfig.activitySubTitle;
        getSupportActionBar().setTitle(activityTitle + " - " + subTitle);
        binding.objectText.setText(String.format(getString(R.string.presents_member_object_format), presentConfig.allowDaysAfterSignIn));
        binding.actionText.setText(String.format(getString(R.string.presents_member_action_part1), GetAwayApplication.getInstance().getString(R.string.app_name_short)));
        // The first row acts as the table header, so both of its columns are made bold.
        PresentInfoRowBinding like_count = addInfoRow(getString(R.string.likes_count), getString(R.string.member_reward));
        like_count.rightText.setTypeface(Typeface.DEFAULT_BOLD);
        like_count.leftText.setTypeface(Typeface.DEFAULT_BOLD);
        // The tiers are literal like-count ranges paired with member durations. The leading tab
        // pads the single-digit range so it lines up with the two-digit ones.
        String one = "\t5\t\t-\t\t10";
        addInfoRow(one, getString(R.string.seven_days_member));
        String two = "11\t\t-\t\t20";
        addInfoRow(two, getString(R.string.monthly_member));
        String three = "21\t\t-\t\t40";
        addInfoRow(three, getString(R.string.quarterly_member));
        String four = "41\t\t-\t\t80";
        addInfoRow(four, getString(R.string.half_year_member));
        String five = "81+";
        addInfoRow(five, getString(R.string.annual_member));
        // The same deadline millis feed both the date part and the clock part of the text.
        long timeMillis = presentConfig.activityLastMillis;
        binding.timeText.setText(String.format(getString(R.string.presents_member_time_prefix), TimeUtil.formatDate(timeMillis), TimeUtil.formatClock(timeMillis)));
        binding.stepText.setText(getString(R.string.present_how_to_get_step_1_2));
        // Top-level request lines are indented with four tabs and sub-items with eight, so the
        // list reads as nested.
        binding.requestText.setText(getString(R.string.present_member_request_content_1) + "\n" +
                getString(R.string.present_member_request_content_2) + "\n" +
                "\t\t\t\t\t\t\t\t" + getString(R.string.present_member_request_content_2a, GetAwayApplication.getInstance().getString(R.string.app_name_short)) + "\n" +
                "\t\t\t\t\t\t\t\t" + getString(R.string.present_member_request_content_2b, GetAwayApplication.getInstance().getString(R.string.app_name_short)) + "\n" +
                "\t\t\t\t\t\t\t\t" + getString(R.string.present_member_request_content_2c, GetAwayApplication.getInstance().getString(R.string.app_name_short)) + "\n" +
                "\t\t\t\t\t\t\t\t" + getString(R.string.present_member_request_content_2d, GetAwayApplication.getInstance().getString(R.string.app_name_short)) + "\n" +
                "\t\t\t\t\t\t\t\t" + getString(R.string.present_member_request_content_2e, GetAwayApplication.getInstance().getString(R.string.app_name_short)) + "\n"
                +"\t\t\t\t" + getString(R.string.present_member_request_content_3) + "\n"
                +"\t\t\t\t" + getString(R.string.present_member_request_content_4, getString(com.qq.e.R.string.app_name))+ "\n"
                +"\t\t\t\t" + getString(R.string.present_member_request_content_5) + "\n"
                +"\t\t\t\t\t\t\t\t" + getString(R.string.present_member_request_content_5a) + "\n"
                +"\t\t\t\t\t\t\t\t" + getString(R.string.present_member_request_content_5b)
        );
        // String.format with no arguments returns the format text itself, except that format
        // escapes such as %% are still resolved.
        binding.attentionText.setText(String.format(getString(R.string.presents_member_attention_line1)));
        binding.submitButton.setOnClickListener(this::onSubmitClick);
        // This is the same condition under which the help-me-write screen closes itself, so the
        // button is hidden whenever it would lead nowhere.
        if(TextUtils.isEmpty(presentConfig.demoUrlPrefix) || presentConfig.maxDemoCount <=0 ){
            binding.helpMeWriteButton.setVisibility(View.GONE);
        }else{
            binding.helpMeWriteButton.setVisibility(View.VISIBLE);
        }
        binding.helpMeWriteButton.setOnClickListener(this::onHelpMeWriteClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
