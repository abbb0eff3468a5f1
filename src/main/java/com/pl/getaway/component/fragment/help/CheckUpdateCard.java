/*
 * Settings card with a check-for-updates row and a version-log row. It shows the current version
 * from UpdateChecker, tests connectivity before asking UpdateChecker to check, and hides the log
 * row when FeatureFlags.isGoogleEnglish() is true.
 */
package com.pl.getaway.component.fragment.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.FeatureFlags;
import app.core.Analytics2;
import com.pl.getaway.handler.ConnectivityReceiver;
import app.core.SnackbarUtil;
import app.core.UpdateChecker;

public class CheckUpdateCard extends AbsSettingCard {
    public SwitchTextView checkUpdateView;
    public SwitchTextView versionLogsView;

    public CheckUpdateCard(Context context) {
        super(context);
        initView(context);
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_update:
                    // With no connection, a network-error snackbar is shown on this card, and
                    // neither the update check nor the analytics event runs.
                    if (!ConnectivityReceiver.isNetworkConnected()) {
                        SnackbarUtil.showNetworkError(CheckUpdateCard.this);
                        return;
                    }
                    UpdateChecker.checkForUpdate(CheckUpdateCard.this);
                    Analytics2.onEvent("click_check_update");
                    break;
                case R.id.version_logs:
                    // The cast requires the card to sit inside a BaseActivity.
                    CommonProblemActivity.startWithJumpUrl((BaseActivity) context, "https://docs.example/app/version-logs");
                    break;
                default:
                    // 如果有子控件被点击但没有对应的点击事件处理
                    break;
            }
        }
    };


    /**
     * Every constructor calls this after super. It stores context before inflating because the
     * click listener needs it.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_check_update, this);

        checkUpdateView = findViewById(R.id.check_update);
        versionLogsView = findViewById(R.id.version_logs);

        TextView version = findViewById(R.id.check_update_version);
        version.setText(UpdateChecker.getVersionName());

        checkUpdateView.setOnClickListener(clickListener);
        versionLogsView.setOnClickListener(clickListener);

        if (FeatureFlags.isGoogleEnglish()) {
            versionLogsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {

    }

    public CheckUpdateCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckUpdateCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
