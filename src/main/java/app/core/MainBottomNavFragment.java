/*
 * Picks the tabs of the bottom navigation and moves between them when EventBus posts events. When
 * ConditionChecker2.isUsageMainUi() is true, setupMenus fills the maps with three tabs (usage,
 * pomodoro, me) and setupNavigationListener loads the matching menu resource before the parent
 * attaches its listener; otherwise both defer to the parent. Each main-thread handler switches the
 * selected tab, and some also clear a sticky event or open a further screen.
 */
package app.core;

import com.pl.getaway.component.fragment.me.MeFragment;
import com.pl.getaway.component.fragment.me.MoreFunctionCardSimpleMode;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsFragment;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;

public class MainBottomNavFragment extends SimpleModeMainFragment {
    @Override
    public void setupMenus() {
        // The same check runs in setupNavigationListener; both must agree, or the map keys would
        // not match the items in the loaded menu.
        if (ConditionChecker2.isUsageMainUi()) {
            menuFragments.put(R.id.menu_usage, new UsageStatisticsFragment());
            menuTitles.put(R.id.menu_usage, getString(R.string.usage_main_ui_usage_menu));

            menuFragments.put(R.id.menu_pomodoro, new PomodoroFragment());
            menuTitles.put(R.id.menu_pomodoro, getString(R.string.usage_main_ui_job_list));

            menuFragments.put(R.id.menu_me, new MeFragment());
            menuTitles.put(R.id.menu_me, getString(R.string.usage_main_ui_me));

            // The usage tab is shown first in this mode.
            defaultMenuItemId = R.id.menu_usage;
        } else {
            super.setupMenus();
        }
    }




    @Override
    public void setupNavigationListener() {
        if (ConditionChecker2.isUsageMainUi()) {
            // Clearing first matters because inflateMenu appends, which would leave the parent's
            // items beside the new ones.
            binding.bottomNavigation.getMenu().clear();
            binding.bottomNavigation.inflateMenu(R.menu.main_bottom_usage_main_ui_menu);
        }
        // The parent is called after the new menu is in place, so it works with these three items.
        super.setupNavigationListener();
    }

    @Override
    public void onEventMainThread(ShowPomodoroEvent event) {
        if (event != null) {
            // Every handler ignores null events; setSelectedItemId goes through the navigation's
            // selection listener, as a tap would.
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    @Override
    public void onEventMainThread(ShowPunishEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    @Override
    public void onEventMainThread(BaseRecord record) {
        if (record != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    public void onEventMainThread(JobTableEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    @Override
    public void onEventMainThread(GoToUsageStickyEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_usage);
            // Removing the sticky event stops it from being delivered again the next time a
            // subscriber registers.
            EventBus.getDefault().removeStickyEvent(GoToUsageStickyEvent.class);
        }
    }

    @Override
    public void onEventMainThread(PomodoroStartModeEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    @Override
    public void onEventMainThread(PomodoroStartModeConfirmEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    @Override
    public void onEventMainThread(PunishStartTimerShowEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    @Override
    public void onEventMainThread(PunishStartEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    @Override
    public void onEventMainThread(PunishStartModeEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    @Override
    public void onEventMainThread(PunishStartModeConfirmEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    /**
     * Like the handlers above, this one only moves to the pomodoro tab.
     */
    @Override
    public void onEventMainThread(EmptyMarkerC event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    @Override
    public void onEventMainThread(GoToUsageEvent event) {
        if (event != null) {
            // Unlike the sticky version, this leaves nothing to clear.
            binding.bottomNavigation.setSelectedItemId(R.id.menu_usage);
        }
    }

    @Override
    public void onEventMainThread(MoreFunctionExpandEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            // The sticky event is cleared before the more-functions section is expanded on the me
            // tab.
            EventBus.getDefault().removeStickyEvent(MoreFunctionExpandEvent.class);
            MoreFunctionCardSimpleMode.expandMoreFunctions(getActivity());
        }
    }

    @Override
    public void onEventMainThread(MeTestEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            // MeTestEvent and MeTestStartEvent lead to the same steps and clear no sticky event.
            MoreFunctionCardSimpleMode.openFunctionTest(getActivity());
        }
    }

    @Override
    public void onEventMainThread(MeTestStartEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            MoreFunctionCardSimpleMode.openFunctionTest(getActivity());
        }
    }

    @Override
    public void onEventMainThread(LabsEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            // This only changes tabs and clears the sticky event; the labs screen is opened by
            // OpenLabsEvent.
            EventBus.getDefault().removeStickyEvent(LabsEvent.class);
        }
    }

    @Override
    public void onEventMainThread(OpenLabsEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            // The container gets the labs title and LabsFragment as the page to host.
            SimpleModeContainerActivity.startContainer(getActivity(), getResources().getString(R.string.labs_menu), LabsFragment.class);
        }
    }

    @Override
    public void onEventMainThread(MoreFunctionShowEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            MoreFunctionCardSimpleMode.openMoreFunctions(getActivity());
        }
    }


    @Override
    public void onEventMainThread(MoreFunctionStartEvent event) {
        if (event != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            // Same steps as MoreFunctionShowEvent.
            MoreFunctionCardSimpleMode.openMoreFunctions(getActivity());
        }
    }
}
