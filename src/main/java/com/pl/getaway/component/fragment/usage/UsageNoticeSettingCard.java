/*
 * Card with one switch that mirrors the boolean preference main_tag_show_usage_in_notice, which
 * defaults to true. Each switch change writes the preference and sends the service refresh
 * broadcast. Only changes made after a click are also passed to SettingsSaver. The switch is
 * re-read from preferences when the card is built and on every resume of the host BaseActivity
 * while the card is attached.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.PreferenceUtil;

public class UsageNoticeSettingCard extends AbsSettingCard {

    public UsageNoticeSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public UsageNoticeSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UsageNoticeSettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    public BaseActivity.LifecycleListener lifecycleListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {
            UsageNoticeSettingCard.this.refresh();
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };

    public SwitchTextView noticeSwitch;
    /**
     * Marks the change as user-made before flipping the switch by hand, so the change listener
     * sees userInitiated as true.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            userInitiated = true;
            if (id == R.id.show_statisticses_in_notice) {
                noticeSwitch.setChecked(!noticeSwitch.isChecked());
            }
        }
    };
    /**
     * Starts false, so the refresh in initView does not reach SettingsSaver. Nothing in this class
     * sets it back, so after the first click later refresh-driven changes reach SettingsSaver too.
     */
    public boolean userInitiated = false;

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_statistics_notice_setting, this);
        noticeSwitch = this.findViewById(R.id.show_statisticses_in_notice);
        noticeSwitch.setOnClickListener(clickListener);
        noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean(
                        "main_tag_show_usage_in_notice"
                        , isChecked);
                GetAwayService.sendRefreshServiceBroadcast();
                if (userInitiated) {
                    SettingsSaver.getInstance().setShowUsageInNotice(isChecked);
                }
            }
        });
        // Runs after both listeners are set, so the initial state goes through the same write path
        // if a change event fires.
        refresh();
    }

    /**
     * Requires the card's context to be a BaseActivity; the listener is removed again on detach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseActivity)context).addLifecycleListener(lifecycleListener);
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity)context).removeLifecycleListener(lifecycleListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void refresh() {
        noticeSwitch.setChecked(
                PreferenceUtil.getBoolean(
                        "main_tag_show_usage_in_notice"
                        , true)
        );
    }

}
