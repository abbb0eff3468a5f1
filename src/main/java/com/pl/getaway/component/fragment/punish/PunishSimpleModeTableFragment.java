/*
 * Builds the simple-mode punish tabs, whose number depends on two AppConfig flags, and switches
 * tabs when EventBus events arrive. initTabs keeps each tab fragment it creates in a public field,
 * and a field stays null when its flag is off. Each onEventMainThread handler looks up its
 * fragment's current index, since optional tabs shift positions, then removes its sticky event.
 * With both flags on, the order is job, app setting, all day, setting (indexes 0 to 3). With only
 * allDayEnabled on, the all-day tab sits at index 1.
 */
package com.pl.getaway.component.fragment.punish;

import com.pl.getaway.component.fragment.BaseSimpleModeTableFragment;
import com.pl.getaway.component.fragment.punish.PunishAppSettingFragment;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;
import app.core.AppConfig;
import common.PunishAllDayEvent;
import common.PunishAppSettingEvent;
import common.PunishJobEvent;
import common.PunishSettingEvent;

public class PunishSimpleModeTableFragment extends BaseSimpleModeTableFragment {
    /**
     * These fields are assigned in initTabs. A null field means that tab was not created.
     */
    public PunishJobFragment jobFragment;
    public PunishAppSettingFragment appSettingFragment;
    public PunishAllDaySettingFragment allDayFragment;
    public PunishSettingFragment settingFragment;

    @Override
    public String getTitle() {
        return getResources().getString(R.string.punish_mode_menu_short);
    }


    @Override
    public void initTabs() {
        super.initTabs();
        // Assigning inside the add call keeps the field and the list entry the same instance,
        // which the handlers rely on for contains and indexOf.
        fragments.add(jobFragment = new PunishJobFragment());
        titles.add(getString(R.string.punish_simple_mode_supervision_task));

        // the app monitor tab is added only when the flag is enabled
        boolean appSettingEnabled = AppConfig.appSettingEnabled;
        if (appSettingEnabled) {
            fragments.add(appSettingFragment = new PunishAppSettingFragment());
            titles.add(getString(R.string.app_category_type_app_monitor));
        }
        // When false, allDayFragment stays null and PunishAllDayEvent is ignored.
        if (AppConfig.allDayEnabled) {
            fragments.add(allDayFragment = new PunishAllDaySettingFragment());
            titles.add(getString(R.string.punish_setting_step_monitor_play));
        }
        // The setting tab is always last, whatever the flags.
        fragments.add(settingFragment = new PunishSettingFragment());
        titles.add(getString(R.string.punish_simple_mode_supervision_function_setting));
    }

    /**
     * If the event or tab is missing, the handler returns early without removing the sticky event,
     * so the event stays in the bus.
     */
    public void onEventMainThread(PunishJobEvent punishJobEvent) {
        if (punishJobEvent == null || jobFragment == null || !fragments.contains(jobFragment))
            return;
        // Uses the fragment's index at this moment rather than a fixed position, because tabs
        // before it depend on flags.
        viewPager.setCurrentItem(fragments.indexOf(jobFragment));
        // Removing the sticky event stops it from switching tabs again when a subscriber registers
        // later.
        EventBus.getDefault().removeStickyEvent(PunishJobEvent.class);
    }

    /**
     * Works like the job handler. This tab exists only when appSettingEnabled was true in
     * initTabs.
     */
    public void onEventMainThread(PunishAppSettingEvent punishAppSettingEvent) {
        if (punishAppSettingEvent == null || appSettingFragment == null || !fragments.contains(appSettingFragment))
            return;
        viewPager.setCurrentItem(fragments.indexOf(appSettingFragment));
        EventBus.getDefault().removeStickyEvent(PunishAppSettingEvent.class);
    }

    /**
     * Works like the job handler. With appSettingEnabled off, the all-day tab moves from index 2
     * to index 1.
     */
    public void onEventMainThread(PunishAllDayEvent punishAllDayEvent) {
        if (punishAllDayEvent == null || allDayFragment == null || !fragments.contains(allDayFragment))
            return;
        viewPager.setCurrentItem(fragments.indexOf(allDayFragment));
        EventBus.getDefault().removeStickyEvent(PunishAllDayEvent.class);
    }

    /**
     * Works like the job handler. The setting tab's index ranges from 1 to 3 depending on the two
     * flags.
     */
    public void onEventMainThread(PunishSettingEvent punishSettingEvent) {
        if (punishSettingEvent == null || settingFragment == null || !fragments.contains(settingFragment))
            return;
        viewPager.setCurrentItem(fragments.indexOf(settingFragment));
        EventBus.getDefault().removeStickyEvent(PunishSettingEvent.class);
    }
}
