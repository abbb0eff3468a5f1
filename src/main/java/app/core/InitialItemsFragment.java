/*
 * Fills a tabbed fragment with its pages and keeps the action bar title in step when the fragment
 * becomes visible. initTabs appends each page and its title to the inherited fragments and titles
 * lists in pairs, so a title sits at the same index as its page. The third and fourth tabs appear
 * only when the AppConfig flags allow them.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.BaseTableFragment;
import com.pl.getaway.component.fragment.punish.PunishAllDaySettingFragment;
import com.pl.getaway.component.fragment.punish.PunishSettingFragment;
import com.pl.getaway.getaway.R;

public class InitialItemsFragment extends BaseTableFragment {

	@Override
	public void initTabs() {
		// The parent's setup runs first, so these pages are appended after anything it adds.
		super.initTabs();
		fragments.add(new PunishCardFragment());
		titles.add(getString(R.string.punish_simple_mode_supervision_task));

		boolean enableSupervision = AppConfig.ENABLE_SUPERVISION;
		fragments.add(new AppMonitorFragment());
		titles.add(getString(R.string.app_category_type_app_monitor));

		if (AppConfig.ENABLE_MONITOR_PLAY)
		{
			fragments.add(new PunishAllDaySettingFragment());
			titles.add(getString(R.string.punish_setting_step_monitor_play));
		}

		if (!AppConfig.HIDE_SUPERVISION_REMINDER)
		{
			fragments.add(new PunishSettingFragment());
			titles.add(getString(R.string.punish_setting_supervision_reminder));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Assumes the host activity is a BaseActivity; any other host fails on this cast.
			AppCompatActivity activity = (BaseActivity) getActivity();
			if(activity.getSupportActionBar() != null)
				activity.getSupportActionBar().setTitle(getResources().getString(R.string.punish_mode_menu));
		}
	}
}
