/*
 * Tab container for the settings screen, with a general tab and a background-running tab whose
 * fragments and titles are added at matching indices. It is subscribed to the EventBus only
 * between onResume and onPause. While subscribed, a SettingsEvent switches to the first tab and
 * removes the sticky event. Settings are saved in the background on every stop.
 */
package app.core;

import com.pl.getaway.component.fragment.BaseTableFragment;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;

public class SettingsTabFragment extends BaseTableFragment {

    @Override
    public void initTabs() {
        super.initTabs();
        fragments.add(new SettingCardsFragment());
        fragments.add(new BackgroundSettingFragment());
        titles.add(getString(R.string.setting_tab_fragment_general));
        titles.add(getString(R.string.setting_tab_fragment_background_running));
    }

    public void onEventMainThread(SettingsEvent t) {
        // A null event is ignored.
        if (t == null) return;
        viewPager.setCurrentItem(0);
        // The sticky copy is removed once handled, so it no longer stays stored on the bus.
        EventBus.getDefault().removeStickyEvent(SettingsEvent.class);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (null != baseActivity.getSupportActionBar())
                baseActivity.getSupportActionBar().setTitle(R.string.setting_menu);
        }
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume. Events posted while the
        // fragment is paused are not delivered to it.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check keeps EventBus from throwing on a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // The save runs after the base class's onStop, every time the fragment stops.
        super.onStop();
        // 自动保存
        SettingsSaver.getInstance().saveInBackgroundNew();
    }
}
