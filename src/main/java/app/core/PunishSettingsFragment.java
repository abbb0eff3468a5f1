/*
 * Tabbed punish settings screen with three tabs: lock interface, whitelist and lock strength.
 * Sticky EventBus events switch the view pager to one tab and are then removed. The fragment
 * registers for events in onResume and unregisters in onPause. onStop saves settings in the
 * background.
 */
package app.core;

import androidx.appcompat.app.ActionBar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.BaseTableFragment;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.component.fragment.punishview.PunishViewWhiteListFragment;
import com.pl.getaway.component.fragment.punishview.PunishViewStrikeFragment;

import de.greenrobot.event.EventBus;

/**
 * 惩罚设置
 */
public class PunishSettingsFragment extends BaseTableFragment {

    /**
     * The order of fragments and titles must match, and the event handlers below depend on it: 0
     * is the lock interface, 1 is the whitelist and 2 is strength.
     */
    @Override
    public void initTabs() {
        super.initTabs();
        fragments.add(new PunishViewSettingFragment());
        fragments.add(new PunishViewWhiteListFragment());
        fragments.add(new PunishViewStrikeFragment());
        titles.add(getString(R.string.punish_view_lock_interface));
        titles.add(getString(R.string.app_category_type_white_list));
        titles.add(getString(R.string.punish_view_lock_strength_setting));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ShowPunishStrengthSettingEvent event) {
        if (event != null) {
            viewPager.setCurrentItem(2);
            EventBus.getDefault().removeStickyEvent(ShowPunishStrengthSettingEvent.class);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ShowWhiteListSettingEvent event) {
        if (event != null) {
            viewPager.setCurrentItem(1);
            EventBus.getDefault().removeStickyEvent(ShowWhiteListSettingEvent.class);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ShowLockInterfaceSettingEvent event) {
        if (event != null) {
            viewPager.setCurrentItem(0);
            EventBus.getDefault().removeStickyEvent(ShowLockInterfaceSettingEvent.class);
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //noinspection ConstantConditions
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.punish_view_setting_menu);
            }
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Registers only if not already registered, so repeated resumes do not register the same
     * subscriber twice. Any pending sticky events are delivered when it registers.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SettingsSaver.getInstance().saveInBackgroundNew();
    }
}
