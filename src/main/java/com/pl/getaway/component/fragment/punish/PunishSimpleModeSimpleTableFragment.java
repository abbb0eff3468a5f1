/*
 * Sets up a two-tab punish page titled from a string resource: the supervision task tab and the
 * independent app monitor tab. fragments and titles are parallel lists. Each fragment added must
 * be matched by a title added at the same index.
 */
package com.pl.getaway.component.fragment.punish;

import com.pl.getaway.component.fragment.BaseSimpleModeTableFragment;
import com.pl.getaway.component.fragment.punish.app.AppMonitorSimpleModeJobFragment;
import com.pl.getaway.getaway.R;

public class PunishSimpleModeSimpleTableFragment  extends BaseSimpleModeTableFragment {
    @Override
    public String getTitle() {
        return getResources().getString(R.string.punish_mode_menu_short);
    }


    @Override
    public void initTabs() {
        super.initTabs();
        // The order of these two adds must match the order of the two title adds below.
        fragments.add(new PunishJobFragment());
        fragments.add(new AppMonitorSimpleModeJobFragment());

        titles.add(getString(R.string.punish_simple_mode_supervision_task));
        titles.add(getString(R.string.punish_simple_mode_independent_app_supervision));
    }
}
