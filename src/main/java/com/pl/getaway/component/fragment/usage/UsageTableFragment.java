/*
 * Hosts the full-mode usage pages as four tabs: daily usage, task statistics, ranking rooms and
 * settings. initTabs appends the fragments and titles in the same order. A ShowRankingRoomEvent
 * switches the pager to the ranking tab and removes the sticky event. Events are received only
 * between onResume and onPause. Each time the fragment is shown again, it resets the action bar
 * title and refreshes the daily tab's cards.
 */
package com.pl.getaway.component.fragment.usage;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.BaseTableFragment;
import app.core.UsageRankingRoomFragment;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;
import common.ShowRankingRoomEvent;

public class UsageTableFragment extends BaseTableFragment {
    public UsageDailyFragment dailyFragment;

    @Override
    public void initTabs() {
        super.initTabs();
        dailyFragment = new UsageDailyFragment();
        fragments.add(dailyFragment);
        fragments.add(new UsageJobFragment());
        fragments.add(new UsageRankingRoomFragment());
        fragments.add(new UsageSettingFragment());
        titles.add(GetAwayApplication.getInstance().getString(R.string.app_category_type_usage_statistics));
        titles.add(GetAwayApplication.getInstance().getString(R.string.usage_simple_mode_task_statistics));
        titles.add(GetAwayApplication.getInstance().getString(R.string.usage_ranking_room_title));
        titles.add(GetAwayApplication.getInstance().getString(R.string.usage_simple_mode_statistics_setting));
    }


    public void onEventMainThread(ShowRankingRoomEvent event) {
        if (event != null) {
            // Index 2 is UsageRankingRoomFragment, the third fragment added in initTabs.
            viewPager.setCurrentItem(2);
            EventBus.getDefault().removeStickyEvent(ShowRankingRoomEvent.class);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) { // 显示
            // Assumes the host activity is a BaseActivity. getSupportActionBar returns null when
            // the activity has no action bar, hence the check.
            AppCompatActivity activity = ((BaseActivity) getActivity());
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(getResources().getString(R.string.usage_menu));
            }
            // dailyFragment is assigned in initTabs, so initTabs must have run before the fragment
            // is un-hidden.
            dailyFragment.refreshCards();
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) { // 避免重复监听
            EventBus.getDefault().register(this);
        }
    }
}
