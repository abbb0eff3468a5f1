/*
 * Launches SystemSettingGuideActivity with the held guide's title and hint when run; guides with a
 * nonzero stub layout also pass their stub and include layouts.
 */
package com.pl.getaway.util;

import android.content.Context;

import com.pl.getaway.component.Activity.SystemSettingGuideActivity;

public final class SystemSettingGuideRunnable implements Runnable {
    public Context context;
    public SettingGuideHelper.GuideInfo dialogParams;
    public SystemSettingGuideRunnable(Context context, SettingGuideHelper.GuideInfo dialogParams) {
        this.context = context;
        this.dialogParams = dialogParams;
    }

    @Override
    public void run() {
        // Zero means no stub layout, which selects the plain launch.
        if (dialogParams.getStubLayoutRes() == 0){
            SystemSettingGuideActivity.start(context, dialogParams.getTitleText(), dialogParams.getHintText());
        }else {
            SystemSettingGuideActivity.startWithLayouts(context, dialogParams.getTitleText(), dialogParams.getHintText(), dialogParams.getStubLayoutRes(), dialogParams.getIncludeLayoutRes());
        }

    }
}
