package com.pl.getaway.component.Activity.settingfloat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.setting.FloatViewSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.PreferenceUtil;
import app.core.StatusBarUtil;

/**
 * Settings of the float view's expanded panel: which lines it shows (today's usage, the current
 * app's usage, the punishment and its time left, the time left of the current app or white-list
 * app). Each switch is kept in the preferences and in FloatViewSaver, and the float view is told
 * to refresh.
 */
public class SettingFloatViewInExpandActivity extends BaseActivity {
    /**
     * The keys in display order; DEFAULTS and TITLES are index-aligned with them. The defaults are
     * the ones FloatViewSaver uploads for a missing key.
     */
    public static final String[] KEYS = {
            "float_show_usage_today",
            "float_show_app_usage_today",
            "float_show_punish_info",
            "float_show_punish_left_time",
            "float_show_punish_allday_left_time",
            "float_show_punish_current_app_left_time",
            "float_show_punish_current_app_all_day_left_time",
            "float_show_punish_current_white_app_left_time",
            "float_show_punish_current_white_app_all_day_left_time"};
    public static final boolean[] DEFAULTS = {true, true, true, true, false, true, true, true, true};
    public static final int[] TITLES = {
            R.string.setting_float_expand_show_usage_today,
            R.string.setting_float_expand_show_app_usage_today,
            R.string.setting_float_expand_show_punish_info,
            R.string.setting_float_expand_show_punish_left_time,
            R.string.setting_float_expand_show_punish_allday_left_time,
            R.string.setting_float_expand_show_current_app_left_time,
            R.string.setting_float_expand_show_current_app_all_day_left_time,
            R.string.setting_float_expand_show_white_app_left_time,
            R.string.setting_float_expand_show_white_app_all_day_left_time};

    /**
     * Removes every key of this page, so each switch falls back to its default.
     */
    public static void resetSettings() {
        for (String key : KEYS) {
            PreferenceUtil.remove(key);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.toolbar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < KEYS.length; i++) {
            list.addView(createSwitch(KEYS[i], DEFAULTS[i], getString(TITLES[i])));
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.setting_float_expand_title);
    }

    public final SwitchTextView createSwitch(String key, boolean defaultValue, String title) {
        SwitchTextView switchView = new SwitchTextView(this);
        switchView.setTitleAndDesc(title, null);
        switchView.setChecked(PreferenceUtil.getBoolean(key, defaultValue));
        switchView.setOnClickListener(v -> {
            boolean checked = !switchView.isChecked();
            switchView.setChecked(checked);
            PreferenceUtil.putBoolean(key, checked);
            FloatViewSaver.getInstance().setValue(key, checked);
            sendBroadcast(new Intent("getawayrefresh_monitor_float_view_broadcast"));
        });
        return switchView;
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
    public void onDestroy() {
        super.onDestroy();
        // The values collected in FloatViewSaver are uploaded when the page goes away.
        FloatViewSaver.getInstance().saveInBackgroundNew();
    }
}
