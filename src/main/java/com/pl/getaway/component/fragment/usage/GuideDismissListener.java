/*
 * Ends the usage-job guide: it hides the fragment's current showcase, stores the preference that
 * makes both fragments' showGuideOnce skip the guide, and unregisters the back interceptor that
 * ShowGuideTask added.
 */
package com.pl.getaway.component.fragment.usage;

import android.view.View;

import app.core.PreferenceUtil;

public class GuideDismissListener implements View.OnClickListener {
    public final GuideClickListener clickListener;

    public GuideDismissListener(GuideClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        UsageJobFragment.getShowcaseView(clickListener.showGuideTask.fragment).hide();
        PreferenceUtil.putBoolean("guide_tag_new_statistics_activity", Boolean.TRUE);
        clickListener.activity.removeSelectable(clickListener.callback);
    }

}
