/*
 * Tab container for the Pomodoro screen. initTabs fills the base class's fragments and titles
 * lists in step, so each title sits at the same index as its page. The quick-start tab depends on
 * a stored preference, the task list is always added, and the function-setting tab depends on
 * showFastStart. initTabs also creates the PomoStatusHelper, which later receives each
 * PomoStatusEvent on the main thread and is detached in onDestroy.
 */
package app.core;

import com.pl.getaway.component.fragment.BaseTableFragment;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.pomodoro.PomoStatusHelper;
import com.pl.getaway.getaway.R;

import core.PomoStatusEvent;

public class PomodoroTabFragment extends BaseTableFragment {
    /**
     * Although named for the fast-start tab, this flag decides whether the function-setting tab is
     * added. It is read only in initTabs, so it must be set before that call.
     */
    public boolean showFastStart = true;

    @Override
    public void initTabs() {
        super.initTabs();
        // If the preference has never been stored, it defaults to true and the tab is shown.
        if (PreferenceUtil.getBoolean("both_tag_pomodoro_show_fast_start", true)) {
            fragments.add(new PomodoroFragment());
            titles.add(getString(R.string.pomodoro_table_fast_start));
        }

        fragments.add(new TaskListFragment());
        titles.add(getString(R.string.pomodoro_table_task_list));

        if(showFastStart) {
            fragments.add(new FunctionSettingFragment());
            titles.add(getString(R.string.pomodoro_table_function_setting));
        }

        // onDestroy and onEventMainThread use this helper without a null check, so they depend on
        // initTabs having run first.
        pomoStatusHelper = new PomoStatusHelper((BaseActivity) getActivity(), rootView);
    }

    public void setShowFastStart(boolean showFastStart) {
        this.showFastStart = showFastStart;
    }

    public PomoStatusHelper pomoStatusHelper;

    @Override
    public void onDestroy() {
        // The helper is detached before the base class tears the fragment down.
        pomoStatusHelper.detach();
        super.onDestroy();
    }

    public void onEventMainThread(PomoStatusEvent event) {
        pomoStatusHelper.onEvent(event);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            // The action bar may be absent, in which case no title is set.
            if (null != baseActivity.getSupportActionBar())
                baseActivity.getSupportActionBar().setTitle(getResources().getString(R.string.pomodoro_mode_menu));
        }
    }
}
