/*
 * Hosts the simple-mode usage pages as three tabs: daily usage, task statistics and settings.
 * initTabs appends the fragments and their titles in matching order. A ShowUsageSettingEvent
 * handled on the main thread switches the pager to the settings tab. It then removes the sticky
 * copy so the switch isn't repeated.
 */
package com.pl.getaway.component.fragment.usage;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.BaseSimpleModeTableFragment;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;
import common.ShowUsageSettingEvent;

public class UsageSimpleModeTableFragment extends BaseSimpleModeTableFragment {

    public UsageDailyFragment dailyFragment;

    @Override
    public String getTitle() {
        return getResources().getString(R.string.usage_menu_short);
    }

    @Override
    public void initTabs() {
        super.initTabs();
        dailyFragment = new UsageDailyFragment();
        fragments.add(dailyFragment);
        fragments.add(new UsageJobFragment());
        fragments.add(new UsageSettingFragment());
        titles.add(GetAwayApplication.getInstance().getString(R.string.app_category_type_usage_statistics));
        titles.add(GetAwayApplication.getInstance().getString(R.string.usage_simple_mode_task_statistics));
        titles.add(GetAwayApplication.getInstance().getString(R.string.usage_simple_mode_statistics_setting));
    }

    public void onEventMainThread(ShowUsageSettingEvent event) {
        if(event != null) {
            // Index 2 is the UsageSettingFragment because it is the third fragment added in
            // initTabs.
            viewPager.setCurrentItem(2);
            EventBus.getDefault().removeStickyEvent(ShowUsageSettingEvent.class);
        }
    }
}
