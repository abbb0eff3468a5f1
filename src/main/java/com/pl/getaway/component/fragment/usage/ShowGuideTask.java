/*
 * Starts the usage-job guide when UsageJobFragment.showGuideOnce posts it. Unless a showcase
 * already exists or the fragment is detached, it registers a GuideCallback with the activity,
 * builds a material showcase on card index 0, and stores it on the fragment. GuideClickListener
 * carries the activity and the callback forward so the last step can unregister the callback.
 */
package com.pl.getaway.component.fragment.usage;

import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ShowGuideTask implements Runnable {

    public final UsageJobFragment fragment;

    public ShowGuideTask(UsageJobFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Several posts can be queued; the first to run stores a showcase and the rest return
        // here.
        if (fragment.showcaseView != null) {
            return;
        }
        GuideCallback guideCallback = new GuideCallback(this);
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.addSelectable(guideCallback);
        ShowcaseView showcaseView = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget((View) UsageJobFragment.getCards(fragment).get(0)))
                .setContentTitle(GetAwayApplication.getAppContext().getString( R.string.usage_job_app_usage_statistics)).blockAllTouches().withMaterialShowcase()
                .setStyle(R.style.CustomShowcaseTheme).replaceEndButton(R.layout.view_show_case_view_custom_button)
                .setOnClickListener(new GuideClickListener(this, activity, guideCallback))
                .build();
        UsageJobFragment.setShowcaseView(fragment, showcaseView);
    }

}
