/*
 * Shows two checkable rows for sleep notifications, each backed by a PreferenceUtil boolean that
 * defaults to true. Clicking a row flips its checked state, which fires that row's checked-change
 * listener. The listener always writes the preference and also writes SettingsSaver once any row
 * has been clicked. refresh reads the preferences back into the rows and runs at the end of
 * initView, so the first load only touches preferences.
 */
package com.pl.getaway.component.fragment.sleeping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;

import app.core.Analytics2;
import core.SleepNoticeSettingBinding;
import app.core.PreferenceUtil;

public class SleepNoticeSettingCard extends AbsSettingCard {

    private SleepNoticeSettingBinding binding;
    // only persisted to SettingsSaver once the user has clicked a row
    private boolean userChanged = false;
    /**
     * One listener serves both rows, and the id switch picks which row to flip. Toggling through
     * setChecked, rather than writing the preference here, sends every change through the
     * checked-change listeners below.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            userChanged = true;
            switch (v.getId()) {
                case R.id.sleep_notify_Rl:
                    binding.sleepNotifyRl.setChecked(!binding.sleepNotifyRl.isChecked());
                    break;
                case R.id.sleep_notify_to_start_Rl:
                    binding.sleepNotifyToStartRl.setChecked(!binding.sleepNotifyToStartRl.isChecked());
                    break;
            }
        }
    };

    public SleepNoticeSettingCard(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The inflated layout is attached to this card, and the listeners are set before refresh
        // so the initial setChecked calls already pass through them.
        binding = SleepNoticeSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.sleepNotifyRl.setOnClickListener(clickListener);
        binding.sleepNotifyToStartRl.setOnClickListener(clickListener);
        binding.sleepNotifyRl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("both_tag_is_sleep_nofity", isChecked);
                // isChecked + "" sends the value to analytics as the text true or false.
                Analytics2.trackEvent("value_sleep_notify", isChecked + "");
                // The preference and analytics steps above run even for programmatic changes such
                // as refresh; only the SettingsSaver write waits for a click.
                if (!userChanged)
                    return;
                SettingsSaver.getInstance().setSleepNotify(isChecked);
            }
        });
        binding.sleepNotifyToStartRl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("both_tag_is_sleep_nofity_to_start", isChecked);
                if (!userChanged)
                    return;
                SettingsSaver.getInstance().setSleepNotifyToStart(isChecked);
            }
        });
        refresh();
    }

    @Override
    public void refresh() {
        // A missing key reads as true, so both rows show checked until a value has been stored.
        boolean isNotify = PreferenceUtil.getBoolean("both_tag_is_sleep_nofity", true);
        binding.sleepNotifyRl.setChecked(isNotify);
        boolean isNotifyToStart = PreferenceUtil.getBoolean("both_tag_is_sleep_nofity_to_start", true);
        binding.sleepNotifyToStartRl.setChecked(isNotifyToStart);
    }
}
