package com.pl.getaway.component.Activity.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;

/**
 * Lets the user pick which functions the main screen offers (the "show_menu_*" switches that the
 * main screen reads when it builds its pages).
 */
public class ConfigFunctionActivity extends BaseActivity {
    private static final String EXTRA_SHOW_HINT = "extra_show_hint";
    private static final String EXTRA_RESTART_MAIN = "extra_restart_main";

    /**
     * Preference key and title of each function, in the order shown.
     */
    public static final Object[][] FUNCTIONS = {
            {"show_menu_punish", R.string.punish_mode_menu},
            {"show_menu_pomo", R.string.pomodoro_mode_menu},
            {"show_menu_sleep", R.string.sleep_mode_menu},
            {"show_menu_white_noise", R.string.white_noise_menu},
            {"show_menu_usage", R.string.usage_main_ui_job_list},
            {"show_menu_labs", R.string.labs_menu},
    };

    public boolean changed;

    /**
     * showHint puts a line on top inviting the user to try the functions turned off; restartMain
     * rebuilds the main screen on leaving when something changed.
     */
    public static void start(Context context, boolean showHint, boolean restartMain) {
        Intent intent = new Intent(context, ConfigFunctionActivity.class);
        intent.putExtra(EXTRA_SHOW_HINT, showHint);
        intent.putExtra(EXTRA_RESTART_MAIN, restartMain);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.toolbar);
        root.addView(toolbar);
        ScrollView scroll = new ScrollView(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.setting_menu);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent().getBooleanExtra(EXTRA_SHOW_HINT, false)) {
            TextView hint = new TextView(this);
            hint.setText(getString(R.string.get_away_activity_try_more_features, getString(R.string.app_name_short)));
            hint.setPadding(0, 0, 0, padding);
            list.addView(hint);
        }
        for (Object[] function : FUNCTIONS) {
            String key = (String) function[0];
            SwitchCompat item = new SwitchCompat(this);
            item.setText((Integer) function[1]);
            item.setPadding(0, padding / 2, 0, padding / 2);
            item.setChecked(PreferenceUtil.getBoolean(key, true));
            item.setOnCheckedChangeListener((button, checked) -> {
                PreferenceUtil.putBoolean(key, checked);
                changed = true;
            });
            list.addView(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        if (changed && getIntent().getBooleanExtra(EXTRA_RESTART_MAIN, false)) {
            Intent main = new Intent(this, GetAwayActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(main);
        }
        super.finish();
    }
}
