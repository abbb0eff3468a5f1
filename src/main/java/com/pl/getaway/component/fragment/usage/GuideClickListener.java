/*
 * Moves the usage-job guide to its second step. The click hides the showcase stored on the
 * fragment, builds one on card index 1 titled with the task-statistics string, and stores it back.
 * The activity and the back interceptor are kept only to be handed on, through this listener, to
 * GuideDismissListener, which unregisters the interceptor.
 */
package com.pl.getaway.component.fragment.usage;

import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import common.BackInterceptor;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class GuideClickListener implements View.OnClickListener {
    public final ShowGuideTask showGuideTask;
    public final BaseActivity activity;
    public final BackInterceptor callback;

    public GuideClickListener(ShowGuideTask showGuideTask, BaseActivity activity, BackInterceptor callback) {
        this.showGuideTask = showGuideTask;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        UsageJobFragment.getShowcaseView(showGuideTask.fragment).hide();
        final ShowcaseView showcaseView = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget((View) UsageJobFragment.getCardList(showGuideTask.fragment).get(1)))
                .setContentTitle(GetAwayApplication.getAppContext().getString( R.string.usage_job_task_statistics)).blockAllTouches()
                .setStyle(R.style.CustomShowcaseTheme).replaceEndButton(R.layout.view_show_case_view_custom_button)
                .setOnClickListener(new GuideDismissListener(this))
                .build();
        // The stored view must be replaced here, since the next click hides whatever the fragment
        // holds.
        UsageJobFragment.setShowcaseView(showGuideTask.fragment, showcaseView);
    }

}
