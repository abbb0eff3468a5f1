/*
 * Builds the full-mode punish tab set. The job tab is always added; the app monitor, all-day and
 * supervision setting tabs are each added only when their AppConfig flag allows, with titles added
 * alongside in the same order. When the fragment becomes visible again, it sets the action bar
 * title. Unlike the simple-mode variant, it keeps no references to its tabs and handles no events.
 */
package com.pl.getaway.component.fragment.punish;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.BaseTableFragment;
import com.pl.getaway.component.fragment.punish.PunishAppSettingFragment;
import com.pl.getaway.getaway.R;

import app.core.AppConfig;

public class PunishTableFragment extends BaseTableFragment {

    @Override
    public void initTabs() {
        super.initTabs();
        fragments.add(new PunishJobFragment());
        titles.add(getString(R.string.punish_simple_mode_supervision_task));

        // the app monitor tab is added only when the flag is enabled
        boolean appSettingEnabled = AppConfig.appSettingEnabled;
        if (appSettingEnabled) {
            fragments.add(new PunishAppSettingFragment());
            titles.add(getString(R.string.app_category_type_app_monitor));
        }
        if (AppConfig.allDayEnabled) {
            fragments.add(new PunishAllDaySettingFragment());
            titles.add(getString(R.string.punish_setting_step_monitor_play));
        }
        // This flag is inverted: the setting tab is shown unless punishSettingHidden is true.
        if (!AppConfig.punishSettingHidden) {
            fragments.add(new PunishSettingFragment());
            titles.add(getString(R.string.punish_setting_supervision_reminder));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only runs when the fragment is being shown. The host activity is cast to BaseActivity,
        // so it must be one, and a missing action bar is skipped.
        if(!hidden){
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if(null != baseActivity.getSupportActionBar())
                baseActivity.getSupportActionBar().setTitle(getResources().getString(R.string.punish_mode_menu));
        }
    }
}
