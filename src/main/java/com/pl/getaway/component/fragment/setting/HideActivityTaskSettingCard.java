package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.SwitchTextView;

import app.core.AppState;
import app.core.DensityUtil;
import app.core.PreferenceUtil;

/**
 * Switch that hides the app's screens from the recent-tasks list ("both_tag_hide_activity_task"),
 * with its explanation above it (id lock_recent). Turning it off goes through the modify check.
 */
public class HideActivityTaskSettingCard extends AbsSettingCard {
    public static final String KEY = "both_tag_hide_activity_task";

    public SwitchTextView hideTaskSwitch;
    private boolean userClicked;

    public HideActivityTaskSettingCard(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) DensityUtil.dpToPx(16);
        TextView hint = new TextView(context);
        hint.setId(R.id.lock_recent);
        hint.setPadding(padding, padding, padding, 0);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hint.setText(R.string.lock_recent_task_auto_hide_from_recent_tasks_list);
        layout.addView(hint);
        hideTaskSwitch = new SwitchTextView(context);
        hideTaskSwitch.setTitleAndDesc(context.getString(R.string.setting_background_fragment_lock_recent_task_list), null);
        layout.addView(hideTaskSwitch);
        addView(layout);
        hideTaskSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!userClicked) {
                return;
            }
            PreferenceUtil.putBoolean(KEY, isChecked);
            SettingsSaver.getInstance().refreshOtherSettingSaverJson();
        });
        hideTaskSwitch.setOnClickListener(v -> {
            // Turning the hiding off must pass the modify check (delay, close condition...).
            if (hideTaskSwitch.isChecked() && !DelaySettingUtil.checkModify(v)) {
                return;
            }
            userClicked = true;
            hideTaskSwitch.setChecked(!hideTaskSwitch.isChecked());
        });
        refresh();
    }

    @Override
    public void refresh() {
        hideTaskSwitch.setChecked(PreferenceUtil.getBoolean(KEY, AppState.isFeatureDisabled()));
    }
}
