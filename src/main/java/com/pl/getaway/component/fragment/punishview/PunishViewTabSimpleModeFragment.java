/*
 * Simple-mode version of the punish view tab host, with the same three pages and titles, and the
 * same sticky-event tab switching. Each event is cleared once it has been handled. The page title
 * is supplied through getTitle instead of being written to the action bar, and settings are saved
 * in the background on stop.
 */
package com.pl.getaway.component.fragment.punishview;

import com.pl.getaway.component.fragment.BaseSimpleModeTableFragment;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;
import app.core.PunishViewSettingFragment;
import common.PunishSettingEvent;
import common.PunishStrikeEvent;
import common.PunishWhiteListEvent;

public class PunishViewTabSimpleModeFragment extends BaseSimpleModeTableFragment {
    @Override
    public String getTitle() {
        return getActivity().getString(R.string.punish_view_setting_menu);
    }

    @Override
    public void initTabs() {
        // After the base setup, page order fixes the indices the handlers use: 0 setting, 1 white
        // list, 2 strength.
        super.initTabs();
        fragments.add(new PunishViewSettingFragment());
        fragments.add(new PunishViewWhiteListFragment());
        fragments.add(new PunishViewStrikeFragment());


        // Titles must stay parallel to the fragments list above.
        titles.add(getString(R.string.punish_view_lock_interface));
        titles.add(getString(R.string.app_category_type_white_list));
        titles.add(getString(R.string.punish_view_lock_strength_setting));
    }

    public void onEventMainThread(PunishStrikeEvent event) {
        if (event != null) {
            // Removing the sticky event stops it from forcing the strength tab each time the
            // fragment resumes.
            viewPager.setCurrentItem(2);
            EventBus.getDefault().removeStickyEvent(PunishStrikeEvent.class);
        }
    }

    @Override
    public void onPause() {
        // Unregistered while paused, so tab requests wait as sticky events until onResume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guarded registerSticky avoids a double registration and replays a pending tab
        // request at once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Persists settings in the background whenever the host stops.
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
