package com.pl.getaway.component.Activity.statistics.usage;

import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;

import com.pl.getaway.component.Activity.statistics.usage.TimeLineFragment;

/**
 * Hosts TimeLineFragment in the simple-mode container.
 */
public class TimeLineActivity extends SimpleModeContainerActivity {

    @Override
    public void loadFragment() {
        fragment = new TimeLineFragment();
        // As every page of the container: a back button and the page's own menu.
        ((TimeLineFragment) fragment).setShowBackButton(true);
        ((TimeLineFragment) fragment).setShowMainMenu(false);
    }
}
