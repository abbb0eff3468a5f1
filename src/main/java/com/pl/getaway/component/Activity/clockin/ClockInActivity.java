package com.pl.getaway.component.Activity.clockin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.ClockInSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.SettingConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.ClockInHelper;
import app.core.ClockInSettingFragment;
import app.core.DensityUtil;
import app.core.TimeUtil;

/**
 * The four daily clock-ins (1 sleep, 2 wake up, 3 pomodoro, 4 supervision): for each, whether today
 * is done, the days in total and the days in a row. A done clock-in opens its share card; one not
 * done yet shows its rule and the one-click make-up of past days. Below them, the clock-in
 * settings. Also the names, colours, pictures and point kinds of each clock-in that the share
 * pages use.
 */
public class ClockInActivity extends BaseActivity {
    public static final int[] CLOCK_IN_TYPES = {1, 2, 3, 4};

    /**
     * Where one kind of clock-in stands today.
     */
    public static class ClockInState {
        public boolean clockedIn;
        public int totalDays;
        /**
         * Days in a row up to today, or up to yesterday while today is not done yet.
         */
        public int continuousDays;
    }

    public LinearLayout listLayout;

    public static void start(Activity activity, View anchor) {
        activity.startActivity(new Intent(activity, ClockInActivity.class));
    }

    public static String getClockInName(int clockInType) {
        switch (clockInType) {
            case 1:
                return GetAwayApplication.getInstance().getString(R.string.clock_in_sleep);
            case 2:
                return GetAwayApplication.getInstance().getString(R.string.clock_in_wake_up);
            case 3:
                return GetAwayApplication.getInstance().getString(R.string.clock_in_pomo);
            default:
                return GetAwayApplication.getInstance().getString(R.string.clock_in_monitor);
        }
    }

    public static String getClockInTypeName(int clockInType) {
        return getClockInName(clockInType);
    }

    /**
     * Kind of the points-history entry of sharing this clock-in (21 to 24).
     */
    public static int getSharePointsKey(int clockInType) {
        return 20 + clockInType;
    }

    /**
     * The points-history kind, whose icon the history shows, of the reward for sharing.
     */
    public static int getPointIcon(int clockInType) {
        return getSharePointsKey(clockInType);
    }

    /**
     * Points for sharing a clock-in, as the server's settings give them.
     */
    public static int getSharePoints(int clockInType) {
        return SettingConfig.parseSettingConfig().getRewardPointsWhenSharedClockIn();
    }

    /**
     * Top and bottom colour of the share card's background.
     */
    public static Pair<Integer, Integer> getGradientColors(int clockInType) {
        switch (clockInType) {
            case 1:
                return new Pair<>(Color.parseColor("#3F51B5"), Color.parseColor("#7B1FA2"));
            case 2:
                return new Pair<>(Color.parseColor("#FFB300"), Color.parseColor("#FF7043"));
            case 3:
                return new Pair<>(Color.parseColor("#E53935"), Color.parseColor("#FF8A65"));
            default:
                return new Pair<>(Color.parseColor("#00897B"), Color.parseColor("#43A047"));
        }
    }

    /**
     * Small picture and large photo of the share card.
     */
    public static Pair<Integer, Integer> getImageResPair(int clockInType) {
        return new Pair<>(getIconRes(clockInType), getPhotoRes(clockInType));
    }

    public static int getIconRes(int clockInType) {
        switch (clockInType) {
            case 1:
                return R.drawable.clock_in_sleep_icon;
            case 2:
                return R.drawable.clock_in_wake_up_icon;
            case 3:
                return R.drawable.clock_in_pomo_icon;
            default:
                return R.drawable.clock_in_monitor_icon;
        }
    }

    public static int getPhotoRes(int clockInType) {
        switch (clockInType) {
            case 1:
                return R.drawable.clock_in_sleep_photo;
            case 2:
                return R.drawable.clock_in_wake_up_photo;
            case 3:
                return R.drawable.clock_in_pomo_photo;
            default:
                return R.drawable.clock_in_monitor_photo;
        }
    }

    /**
     * Records the clock-ins that the history now satisfies, today's included, then reads where
     * this kind stands.
     */
    public static ClockInState getTodayClockIn(int clockInType) {
        switch (clockInType) {
            case 1:
                ClockInHelper.findSleepClockIns();
                break;
            case 2:
                ClockInHelper.findWakeUpClockIns(30, false);
                break;
            case 3:
                ClockInHelper.findPomodoroClockIns();
                break;
            default:
                ClockInHelper.findMonitorClockIns();
                break;
        }
        List<ClockInSaver> clockIns = ClockInSaver.getAllClockInOfType(clockInType);
        Set<String> dates = new HashSet<>();
        for (ClockInSaver clockIn : clockIns) {
            dates.add(clockIn.getDate());
        }
        ClockInState state = new ClockInState();
        state.totalDays = dates.size();
        state.clockedIn = dates.contains(TimeUtil.formatDaysAgo(0));
        int day = state.clockedIn ? 0 : 1;
        while (dates.contains(TimeUtil.formatDaysAgo(day))) {
            state.continuousDays++;
            day++;
        }
        return state;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.clock_in_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        listLayout = findViewById(R.id.clock_in_list);
        if (savedInstanceState == null) {
            ClockInSettingFragment settingFragment = new ClockInSettingFragment();
            settingFragment.setShowMainMenu(false);
            getSupportFragmentManager().beginTransaction().add(R.id.clock_in_setting_container, settingFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public final void refresh() {
        listLayout.removeAllViews();
        int padding = (int) DensityUtil.dp2px(12);
        for (int type : CLOCK_IN_TYPES) {
            ClockInState state = getTodayClockIn(type);
            TextView row = new TextView(this);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(Color.WHITE);
            row.setBackgroundColor(getGradientColors(type).first);
            row.setCompoundDrawablesWithIntrinsicBounds(getIconRes(type), 0, 0, 0);
            row.setCompoundDrawablePadding(padding);
            row.setText(getString(R.string.clock_in_row, getClockInName(type),
                    getString(state.clockedIn ? R.string.clock_in_today_done : R.string.clock_in_today_not_done),
                    state.totalDays, state.continuousDays));
            row.setOnClickListener(v -> onTypeClick(type, state));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = padding;
            listLayout.addView(row, params);
        }
    }

    public final void onTypeClick(int type, ClockInState state) {
        if (state.clockedIn) {
            ClockInShareActivity.start(this, type, TimeUtil.today(), state.totalDays, state.continuousDays);
        } else {
            ClockInHelper.showMakeUpDialog(this, type);
        }
    }
}
