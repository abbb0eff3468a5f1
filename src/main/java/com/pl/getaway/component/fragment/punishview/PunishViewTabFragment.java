/*
 * Hosts three tabs in a view pager: lock interface at 0, white list at 1 and strength at 2. Sticky
 * EventBus events pick which tab is shown. The fragment is registered only while resumed. Settings
 * are saved in the background when it stops, and the action bar title is set again each time it
 * becomes visible.
 */
package com.pl.getaway.component.fragment.punishview;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.BaseTableFragment;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;
import app.core.PunishViewSettingFragment;
import common.PunishSettingEvent;
import common.PunishStrikeEvent;
import common.PunishWhiteListEvent;

public class PunishViewTabFragment extends BaseTableFragment {
    @Override
    public void initTabs() {
        // The base class runs first, then the three pages are appended, so their indices 0, 1 and
        // 2 are the ones the event handlers pass to setCurrentItem.
        super.initTabs();
        fragments.add(new PunishViewSettingFragment());
        fragments.add(new PunishViewWhiteListFragment());
        fragments.add(new PunishViewStrikeFragment());


        // Titles are matched to fragments by position, so they must be added in the same order as
        // the pages above.
        titles.add(getString(R.string.punish_view_lock_interface));
        titles.add(getString(R.string.app_category_type_white_list));
        titles.add(getString(R.string.punish_view_lock_strength_setting));
    }

    /**
     * Removing the sticky event after switching keeps it from being delivered again on the next
     * registerSticky in onResume and reopening the strength tab.
     */
    public void onEventMainThread(PunishStrikeEvent event) {
        if (event != null) {
            viewPager.setCurrentItem(2);
            EventBus.getDefault().removeStickyEvent(PunishStrikeEvent.class);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The activity is cast to BaseActivity, and the title is set only when a support
            // action bar exists.
            AppCompatActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity.getSupportActionBar() != null)
                baseActivity.getSupportActionBar().setTitle(R.string.punish_view_setting_menu);
        }
    }

    @Override
    public void onPause() {
        // While unregistered, posted sticky events are kept by EventBus and delivered on the next
        // resume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky delivers any sticky event already posted, so a tab request made before
        // this screen resumed takes effect now; the isRegistered check prevents a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SettingsSaver.getInstance().saveInBackgroundNew();
    }

    public void onEventMainThread(PunishWhiteListEvent event) {
        if (event != null) {
            viewPager.setCurrentItem(1);
            EventBus.getDefault().removeStickyEvent(PunishWhiteListEvent.class);
        }
    }

    public void onEventMainThread(PunishSettingEvent event) {
        if (event != null) {
            viewPager.setCurrentItem(0);
            EventBus.getDefault().removeStickyEvent(PunishSettingEvent.class);
        }
    }
}
