package com.pl.getaway.component.Activity.fastsetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.punishview.SimpleModeHelpCard;
import com.pl.getaway.component.fragment.punishview.SimpleModePreviewPunishCard;
import com.pl.getaway.component.fragment.punishview.SimpleModePunishStrickEasySettingCard;
import com.pl.getaway.component.fragment.punishview.SimpleModePunishWhiteMoreSettingCard;
import com.pl.getaway.component.fragment.punishview.SimpleModePunishWhiteSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.WeekDay;

import java.util.ArrayList;
import java.util.List;

import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.Refreshable;

/**
 * Quick setup: the essentials of the lock on one page (what the lock screen looks like, how strict
 * it is, which apps stay usable) and the help. Also the shared pieces of the quick-setup cards
 * (their titles, the names of the supervision levels and cycles) and the switches between the
 * full and the simple mode.
 */
public class FastSettingActivity extends BaseActivity {
    public final List<Refreshable> cards = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FastSettingActivity.class));
    }

    /**
     * Turns the simple mode on, with all three of its features when none was chosen before.
     */
    public static void enterSimpleMode() {
        if (!PreferenceUtil.contains("use_simple_mode_pomo")) {
            PreferenceUtil.putBoolean("use_simple_mode_pomo", true);
            PreferenceUtil.putBoolean("use_simple_mode_punish", true);
            PreferenceUtil.putBoolean("use_simple_mode_sleep", true);
        }
        PreferenceUtil.putBoolean("use_simple_mode", true);
    }

    public static void exitSimpleMode() {
        PreferenceUtil.putBoolean("use_simple_mode", false);
    }

    /**
     * A first start without the guide begins in the simple mode.
     */
    public static void applyFreeModeDefaults() {
        enterSimpleMode();
    }

    /**
     * Names of the supervision levels, by level: none, continuous use, total use.
     */
    public static CharSequence[] getLevelNames(FastSettingActivity activity) {
        return new CharSequence[]{
                activity.getString(R.string.fast_setting_level_none),
                activity.getString(R.string.fast_setting_continuous_title),
                activity.getString(R.string.fast_setting_total_title)};
    }

    /**
     * The days a task runs: legal holidays, legal workdays or the chosen week days; "once" when it
     * does not repeat.
     */
    public static String getPunishCyclePeriodText(boolean holiday, boolean workday, boolean repeat, List selectedDays) {
        String days = holiday ? GetAwayApplication.getInstance().getString(R.string.holiday_in_law)
                : workday ? GetAwayApplication.getInstance().getString(R.string.workday_in_law)
                : WeekDay.getWeekdayDescribe((List<WeekDay>) selectedDays);
        return repeat ? days : GetAwayApplication.getInstance().getString(R.string.fast_setting_cycle_once, days);
    }

    public static String getSleepCyclePeriodText(boolean holiday, boolean workday, boolean repeat, List selectedDays) {
        return getPunishCyclePeriodText(holiday, workday, repeat, selectedDays);
    }

    /**
     * Title of a quick-setup card: the bold title over its description, the icon on the left in
     * the card's colour.
     */
    public static void setupTitle(TextView titleView, String title, String desc, @DrawableRes int iconRes, @ColorInt int color) {
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append('\n');
        int descStart = text.length();
        text.append(desc);
        text.setSpan(new RelativeSizeSpan(0.85f), descStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(text);
        Drawable icon = ContextCompat.getDrawable(titleView.getContext(), iconRes);
        if (icon != null) {
            icon = icon.mutate();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        titleView.setCompoundDrawablePadding((int) DensityUtil.dp2px(12));
    }

    public static void bindFastSettingItem(View titleView, String title, String desc, @DrawableRes int iconRes, @ColorInt int color) {
        if (titleView instanceof TextView) {
            setupTitle((TextView) titleView, title, desc, iconRes, color);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.menu_title_fast_setting);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        LinearLayout container = findViewById(R.id.card_container);
        addCard(container, new SimpleModePreviewPunishCard(this));
        addCard(container, new SimpleModePunishStrickEasySettingCard(this));
        addCard(container, new SimpleModePunishWhiteSettingCard(this));
        addCard(container, new SimpleModePunishWhiteMoreSettingCard(this));
        addCard(container, new SimpleModeHelpCard(this));
    }

    public final void addCard(LinearLayout container, View card) {
        container.addView(new EmptyDividerCard(this));
        container.addView(card);
        cards.add((Refreshable) card);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Refreshable card : cards) {
            card.refresh();
        }
    }
}
