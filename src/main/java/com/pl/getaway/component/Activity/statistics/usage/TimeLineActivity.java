package com.pl.getaway.component.Activity.statistics.usage;

import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;

import app.core.TimeLineFragment;

/**
 * Hosts TimeLineFragment in the simple-mode container.
 */
public class TimeLineActivity extends SimpleModeContainerActivity {

    @Override
    public void loadFragment() {
        fragment = new TimeLineFragment();
    }
}
