package com.pl.getaway.component.Activity.statistics.range;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.getaway.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.TimeUtil;

/**
 * One ranking room's daily ranking, a tab for each kind of score (total, focus, supervision,
 * sleep, lock). Opened with the room's object id and, from the main screen, the day to show
 * (today when none is given).
 */
public class DailyUsageRangeActivity extends BaseActivity {
    public static final String EXTRA_ROOM_ID = "room_object_id";
    public static final String EXTRA_DAY = "range_day";
    /**
     * Ranking kinds as the ranking list reads them (item type and server query type), in tab order.
     */
    public static final int[] ITEM_TYPES = {9, 5, 6, 7, 8};
    public static final String[] QUERY_TYPES = {"total", "pomo", "monitor", "sleep", "punish"};
    public static final int[] TITLES = {R.string.daily_usage_range_total, R.string.daily_usage_range_pomo,
            R.string.daily_usage_range_monitor, R.string.daily_usage_range_sleep, R.string.daily_usage_range_punish};

    public static void start(Activity activity, String roomObjectId) {
        start(activity, TimeUtil.today(), roomObjectId);
    }

    public static void launch(Activity activity, String roomObjectId) {
        start(activity, roomObjectId);
    }

    public static void start(Activity activity, CalendarDay day, String roomObjectId) {
        Intent intent = new Intent(activity, DailyUsageRangeActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomObjectId);
        intent.putExtra(EXTRA_DAY, day);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        String roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        CalendarDay extraDay = getIntent().getParcelableExtra(EXTRA_DAY);
        CalendarDay day = extraDay == null ? TimeUtil.today() : extraDay;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            UsageRankingRoom room = TextUtils.isEmpty(roomId) ? null : UsageRankingRoom.loadRoomWithObjectId(roomId);
            getSupportActionBar().setTitle(room == null ? getString(R.string.usage_ranking_room_title) : room.getName());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                DailyUsageRangeInTypeFragment fragment = new DailyUsageRangeInTypeFragment();
                fragment.setCurrentRange(new DailyUsageRangeInTypeFragment.UsageRangeKey(roomId, QUERY_TYPES[position], day,
                        getString(TITLES[position]), ITEM_TYPES[position]));
                return fragment;
            }

            @Override
            public int getCount() {
                return ITEM_TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }
}
