/*
 * Shows the rules for earning membership by sharing. The daily quota is fixed at 1 and the monthly
 * quota comes from ShareStats.getMonthlyShareLimit. The layout is adjusted to the screen width.
 * The button turns ShareStats on and opens SelectToShareActivity. onDestroy turns ShareStats off
 * again, so the enabled state lasts only until this screen is destroyed.
 */
package com.pl.getaway.component.Activity.support;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.share.SelectToShareActivity;
import com.pl.getaway.getaway.R;

import app.core.StatusBarUtil;
import app.core.ShareStats;

public class ShareMemberActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色
        StatusBarUtil.setStatusBar(
                this,
                (ViewGroup) getWindow().getDecorView(),
                true,
                R.color.new_ui_status_bar
        );
        // Every findViewById lookup below depends on this layout already being set.
        setContentView(R.layout.activity_share_member);

        // 设置 Toolbar 标题和返回按钮
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.support_author_share_members_title);

        // 动态绑定文本
        ((TextView) findViewById(R.id.share_daily_value))
                .setText(getString(R.string.svip_quota_days, 1));
        ((TextView) findViewById(R.id.share_monthly_value))
                .setText(getString(R.string.svip_quota_days, ShareStats.getMonthlyShareLimit()));

        ((TextView) findViewById(R.id.share_rule_2_title))
                .setText(getString(R.string.svip_share_rule_2_title, 1));
        ((TextView) findViewById(R.id.share_rule_2_desc))
                .setText(getString(R.string.svip_share_rule_2_desc, 1));

        ((TextView) findViewById(R.id.share_rule_3_title))
                .setText(getString(R.string.svip_share_rule_3_title, ShareStats.getMonthlyShareLimit()));
        ((TextView) findViewById(R.id.share_rule_3_desc))
                .setText(getString(R.string.svip_share_rule_3_desc, ShareStats.getMonthlyShareLimit()));

        // 窄屏/宽屏布局调整
        adjustLayoutForScreen();

        // 按钮点击事件
        findViewById(R.id.goto_select_share).setOnClickListener(this::onSelectShareClick);
    }

    private void onSelectShareClick(View view) {
        // Sharing is enabled before the picker opens, so it is already active while the picker
        // runs.
        ShareStats.setEnabled(true);
        Intent intent = new Intent(this, SelectToShareActivity.class);
        startActivity(intent);
    }

    /**
     * 根据屏幕宽度调整布局
     */
    public final void adjustLayoutForScreen() {
        Configuration config = getResources().getConfiguration();
        // The width is in dp, so the thresholds below hold the same way across screen densities.
        int screenWidthDp = config.screenWidthDp;

        // 窄屏：≤380dp
        if (screenWidthDp <= 380) {
            LinearLayout summaryGrid = findViewById(R.id.share_summary_grid);
            // In vertical orientation a non-zero weight would split the height, so each child is
            // switched to full width, wrap-content height and zero weight.
            summaryGrid.setOrientation(LinearLayout.VERTICAL);

            // 确保子项占满宽度
            for (int i = 0; i < summaryGrid.getChildCount(); i++) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        summaryGrid.getChildAt(i).getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.weight = 0;
                summaryGrid.getChildAt(i).setLayoutParams(params);
            }
        }

        // 宽屏：>552dp
        if (screenWidthDp > 552) {
            // 限制主内容最大宽度
            View contentContainer = findViewById(R.id.share_content_container);
            // The cast expects the container to sit directly in a FrameLayout; any other parent
            // would throw ClassCastException.
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            // The content is capped at 552 dp and centred, so wide screens show a centred column.
            params.width = dpToPx(552);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            contentContainer.setLayoutParams(params);

            // 限制按钮最大宽度
            View shareButton = findViewById(R.id.goto_select_share);
            FrameLayout.LayoutParams btnParams =
                    (FrameLayout.LayoutParams) shareButton.getLayoutParams();
            // The button is capped at 520 dp, narrower than the 552 dp content column, and centred
            // the same way.
            btnParams.width = dpToPx(520);
            btnParams.gravity = Gravity.CENTER_HORIZONTAL;
            shareButton.setLayoutParams(btnParams);
        }
    }

    /**
     * dp转px工具方法
     */
    public final int dpToPx(int dp) {
        // Example: at density 2.0, 552 dp becomes 1104 px; at density 2.75, 520 dp becomes 1430
        // px.
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    @Override
    public void onDestroy() {
        // Undoes the setEnabled(true) from onSelectShareClick, before the base class tears down
        // the activity.
        ShareStats.setEnabled(false);
        super.onDestroy();
    }
}
