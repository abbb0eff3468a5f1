package com.pl.getaway.component.Activity.settingfloat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.setting.FloatViewSaver;
import com.pl.getaway.getaway.R;

import java.io.File;

import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;

/**
 * Settings of the float view while it is hidden (shrunk to an icon): the icon's size as a
 * percentage of a text row (50 to 300, default 150), its opacity (20 to 100 %, default 70) and
 * which of SettingFloatViewActivity.FLOAT_VIEW_ICONS it shows (default 2). Values go to the
 * preferences and FloatViewSaver, and the float view is told to refresh.
 */
public class SettingFloatViewInHideActivity extends BaseActivity {
    public TextView sizeLabel;
    public TextView alphaLabel;
    public GridLayout iconGrid;

    /**
     * Removes the keys of this page, so the hidden icon falls back to its defaults.
     */
    public static void resetSettings() {
        PreferenceUtil.remove("floatview_hide_size");
        PreferenceUtil.remove("floatview_hide_alpha");
        PreferenceUtil.remove("floatview_bg_position");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        int padding = (int) DensityUtil.dpToPx(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.toolbar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        // The size bar runs 0..250 for 50..300 %.
        sizeLabel = new TextView(this);
        content.addView(sizeLabel);
        SeekBar sizeBar = new SeekBar(this);
        sizeBar.setMax(250);
        sizeBar.setProgress((int) PreferenceUtil.getFloat("floatview_hide_size", 150.0F) - 50);
        content.addView(sizeBar);
        // The opacity bar runs 0..80 for 20..100 %.
        alphaLabel = new TextView(this);
        content.addView(alphaLabel);
        SeekBar alphaBar = new SeekBar(this);
        alphaBar.setMax(80);
        alphaBar.setProgress(PreferenceUtil.getInt("floatview_hide_alpha", 70) - 20);
        content.addView(alphaBar);
        iconGrid = new GridLayout(this);
        iconGrid.setColumnCount(4);
        content.addView(iconGrid);
        updateLabels();
        bindIcons();

        sizeBar.setOnSeekBarChangeListener(new SimpleSeekListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float size = seekBar.getProgress() + 50;
                PreferenceUtil.putFloat("floatview_hide_size", size);
                FloatViewSaver.getInstance().setValue("floatview_hide_size", size);
                onValueChanged();
            }
        });
        alphaBar.setOnSeekBarChangeListener(new SimpleSeekListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int alpha = seekBar.getProgress() + 20;
                PreferenceUtil.putInt("floatview_hide_alpha", alpha);
                FloatViewSaver.getInstance().setValue("floatview_hide_alpha", alpha);
                onValueChanged();
            }
        });

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.setting_float_hide_title);
    }

    public final void updateLabels() {
        sizeLabel.setText(getString(R.string.setting_floatview_size) + (int) PreferenceUtil.getFloat("floatview_hide_size", 150.0F) + "%");
        alphaLabel.setText(getString(R.string.setting_floatview_alpha_percent) + PreferenceUtil.getInt("floatview_hide_alpha", 70) + "%");
    }

    /**
     * One cell per icon; the chosen one is drawn opaque and the others faded. Choosing an icon
     * also drops a custom hide image, which would otherwise be shown in its place.
     */
    public final void bindIcons() {
        iconGrid.removeAllViews();
        int selected = PreferenceUtil.getInt("floatview_bg_position", 2);
        int size = (int) DensityUtil.dpToPx(56);
        int margin = (int) DensityUtil.dpToPx(8);
        for (int i = 0; i < SettingFloatViewActivity.FLOAT_VIEW_ICONS.length; i++) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(SettingFloatViewActivity.FLOAT_VIEW_ICONS[i]);
            icon.setAlpha(i == selected ? 1.0F : 0.3F);
            final int position = i;
            icon.setOnClickListener(v -> {
                new File(SettingFloatViewActivity.FLOAT_VIEW_HIDE_IMAGE_PATH).delete();
                PreferenceUtil.putInt("floatview_bg_position", position);
                FloatViewSaver.getInstance().setValue("floatview_bg_position", position);
                bindIcons();
                onValueChanged();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            iconGrid.addView(icon, params);
        }
    }

    public final void onValueChanged() {
        updateLabels();
        sendBroadcast(new Intent("getawayrefresh_monitor_float_view_broadcast"));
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

    /**
     * Seek bar listener where only the end of a drag matters.
     */
    public static class SimpleSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
