/*
 * Back interceptor that ShowGuideTask registers while the usage-job guide shows; shouldIntercept
 * returns true on every call.
 */
package com.pl.getaway.component.fragment.usage;

import common.BackInterceptor;

public class GuideCallback implements BackInterceptor {
    public final ShowGuideTask showGuideTask;

    public GuideCallback(ShowGuideTask showGuideTask) {
        this.showGuideTask = showGuideTask;
    }

    @Override
    public boolean shouldIntercept() {
        return true;
    }

}
