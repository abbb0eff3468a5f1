/*
 * Shows a list of push-notification toggles, each backed by a boolean preference. The constructor
 * builds the SettingItem list from stored values, and onCreate sets up the toolbar and hands that
 * list to PushSettingAdapter. Each switch writes its key the moment it is flipped. When the screen
 * stops, it broadcasts a notification-refresh intent and asks SettingsSaver to refresh and save
 * the settings. When it is destroyed, it marks a learning-guide step complete.
 */
package com.pl.getaway.component.Activity.notify;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;

import app.core.CollectionUtils;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class PushToUseSettingActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public Toolbar toolbar;
    /**
     * Filled once in the constructor and read by the adapter for both the row count and binding,
     * so the order here is the display order.
     */
    public List<SettingItem> items = new ArrayList<>();
    public PushSettingAdapter adapter;

    /**
     * Runs before the activity has its own context, so strings and colors come from the
     * application instance. Switch states are read from preferences only here, so a value changed
     * elsewhere while this screen is open is not shown.
     */
    public PushToUseSettingActivity() {
        // Each item: title, description, preference key, help url, default state, icon and tint
        items.add(new SettingItem(GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_pomo_title),
                GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_pomo_desc), "monitor_tag_push_to_use_pomo", "", PreferenceUtil.getBoolean("monitor_tag_push_to_use_pomo", true), R.drawable.menu_pomodoro, GetAwayApplication.getInstance().getResources().getColor(R.color.usage_oringe)));
        // Every row built here passes an empty url, so onBindViewHolder keeps the hint icon hidden
        // and unclickable for all of them.
        items.add(new SettingItem(GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_punish_morning_title),
                GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_punish_morning_desc), "monitor_tag_push_to_use_punish_morning", "", PreferenceUtil.getBoolean("monitor_tag_push_to_use_punish_morning", true), R.drawable.menu_punish, GetAwayApplication.getInstance().getResources().getColor(R.color.usage_green)));
        items.add(new SettingItem(GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_punish_noon_title),
                GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_punish_noon_desc), "monitor_tag_push_to_use_punish_noon", "", PreferenceUtil.getBoolean("monitor_tag_push_to_use_punish_noon", true), R.drawable.menu_punish, GetAwayApplication.getInstance().getResources().getColor(R.color.usage_Teal)));
        items.add(new SettingItem(GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_sleep_title),
                GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_sleep_desc), "monitor_tag_push_to_use_sleep", "", PreferenceUtil.getBoolean("monitor_tag_push_to_use_sleep", true), R.drawable.menu_sleep, GetAwayApplication.getInstance().getResources().getColor(R.color.usage_purple)));
        items.add(new SettingItem(GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_daily_report_title),
                GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_daily_report_desc), "use_dayly_report", "", PreferenceUtil.getBoolean("use_dayly_report", true), R.drawable.menu_usage, GetAwayApplication.getInstance().getResources().getColor(R.color.common_origin_01)));
        items.add(new SettingItem(GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_weekly_title),
                GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_weekly_desc), "monitor_tag_push_to_use_weekly", "", PreferenceUtil.getBoolean("monitor_tag_push_to_use_weekly", true), R.drawable.menu_usage, GetAwayApplication.getInstance().getResources().getColor(R.color.usage_Indigo)));
        items.add(new SettingItem(GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_auto_check_permission_title),
                GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_auto_check_permission_desc), "auto_check_permission", "", PreferenceUtil.getBoolean("auto_check_permission", true), R.drawable.menu_setting, GetAwayApplication.getInstance().getResources().getColor(R.color.usage_Brown)));
        // This is the only row whose default is false: if its key has never been written, its
        // switch starts off, while every other row starts on.
        items.add(new SettingItem(GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_back_to_punish_title),
                GetAwayApplication.getInstance().getString(R.string.push_to_use_setting_back_to_punish_desc), "both_tag_back_to_punish", "", PreferenceUtil.getBoolean("both_tag_back_to_punish", false), R.drawable.punish_view_lock, GetAwayApplication.getInstance().getResources().getColor(R.color.usage_grey)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_to_use_setting);
        StatusBarUtil.applyStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar relies on the toolbar installed here, so the next two calls must
        // stay after setSupportActionBar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.push_to_use_title);
        // items is already filled by the constructor, so the adapter has its full list as soon as
        // it is attached.
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the learn_to_use_set_push_to_use guide step as done every time the screen is
        // destroyed, whether or not any switch changed.
        LearnToUseGuide.completeCanGetKey("learn_to_use_set_push_to_use");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, not only on exit. Switch changes made so far are announced by
        // broadcast and handed to SettingsSaver each time the screen leaves view.
        sendBroadcast(new Intent("getawaycom.pl.getaway.refresh_notification"));
        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
        SettingsSaver.getInstance().saveInBackgroundNew();
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.push_type_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new PushSettingAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Caches the row's views once per inflated item_push_to_use layout, so binding does no view
     * lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView desc;
        public ImageView icon;
        public View hintIcon;
        public SwitchCompat switchView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.func_drawable);
            desc = itemView.findViewById(R.id.func_desc);
            title = itemView.findViewById(R.id.func_title);
            hintIcon = itemView.findViewById(R.id.hint_icon);
            switchView = itemView.findViewById(R.id.func_switch);
        }
    }

    /**
     * key is the SpStore key that the row's switch writes. checked is the current switch
     * state. An iconRes of 0 hides the icon, and an empty title, desc or url hides that view.
     */
    public class SettingItem {
        public String title;
        public String desc;
        public String key;
        public String url;
        /**
         * Kept in step with the switch by the adapter's listener, so a recycled row rebinds to the
         * latest state rather than the value read at construction.
         */
        public boolean checked;
        @DrawableRes
        public int iconRes;
        @ColorInt
        public int iconTint;

        public SettingItem(String title, String desc, String key, String url, boolean checked, @DrawableRes int iconRes, @ColorInt int iconTint) {
            this.title = title;
            this.desc = desc;
            this.key = key;
            this.url = url;
            this.checked = checked;
            this.iconRes = iconRes;
            this.iconTint = iconTint;
        }
    }

    /**
     * Reads the outer activity's items list directly and keeps no copy, so changes to items only
     * appear on screen after a notify call.
     */
    public class PushSettingAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_to_use, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Each view is set in both branches because holders are recycled: a row that hid a
            // view must show it again when rebound with content.
            SettingItem item = items.get(position);
            if (TextUtils.isEmpty(item.title)) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setText(item.title);
                holder.title.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(item.desc)) {
                holder.desc.setVisibility(View.GONE);
            } else {
                holder.desc.setText(item.desc);
                holder.desc.setVisibility(View.VISIBLE);
            }
            // An iconRes of 0 means no icon. Otherwise the drawable is tinted with iconTint; for
            // example, the pomodoro row gets the usage_oringe color.
            if (item.iconRes != 0) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(item.iconRes);
                ImageViewCompat.setImageTintList(holder.icon, ColorStateList.valueOf(item.iconTint));
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(item.url)) {
                holder.hintIcon.setVisibility(View.GONE);
                // Clearing the click listener stops a recycled hint icon from opening another
                // row's url.
                holder.hintIcon.setOnClickListener(null);
            } else {
                holder.hintIcon.setVisibility(View.VISIBLE);
                // The lambda captures this row's item, so the url opened is the one bound at this
                // position.
                holder.hintIcon.setOnClickListener(v -> WebActivity.openUrl(holder.hintIcon.getContext(), item.url));
            }
            // The old listener is removed before setChecked. Otherwise, setting the state of a
            // recycled switch would fire the previous row's listener and write this value under
            // that row's key.
            holder.switchView.setOnCheckedChangeListener(null);
            holder.switchView.setChecked(item.checked);
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Updating item.checked keeps the model matching the switch, so scrolling away
                    // and back shows the new state. The preference is written immediately, before
                    // onStop saves.
                    item.checked = isChecked;
                    PreferenceUtil.putBoolean(item.key, isChecked);
                }
            });
        }

        @Override
        public int getItemCount() {
            // This is the eight rows built in the constructor, since nothing in this class adds to
            // or removes from items.
            return CollectionUtils.size(items);
        }
    }
}
