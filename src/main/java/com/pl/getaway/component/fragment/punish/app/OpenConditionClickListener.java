/*
 * Opens the open-condition picker when the summary text is tapped, and carries the views, shared
 * state, setting and callback that OpenConditionResultListener needs to update the screen when the
 * choice comes back.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionGroupActivity;
import com.pl.getaway.db.setting.MonitorBlackListSaver;

import app.core.ResultCallback3;

public class OpenConditionClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final AppMonitorAddActivity.OpenConditionState state;
    public final CheckBox noOpenConditionCheckBox;
    public final CheckBox selectOpenConditionCheckBox;
    public final TextView summaryTextView;
    public final MonitorBlackListSaver.AdvancedBlackSetting currentSetting;
    public final ResultCallback3<Long> callback;

    public OpenConditionClickListener(BaseActivity activity,
                                      AppMonitorAddActivity.OpenConditionState state,
                                      CheckBox noOpenConditionCheckBox,
                                      CheckBox selectOpenConditionCheckBox,
                                      TextView summaryTextView,
                                      MonitorBlackListSaver.AdvancedBlackSetting currentSetting,
                                      ResultCallback3<Long> callback) {
        this.activity = activity;
        this.state = state;
        this.noOpenConditionCheckBox = noOpenConditionCheckBox;
        this.selectOpenConditionCheckBox = selectOpenConditionCheckBox;
        this.summaryTextView = summaryTextView;
        this.currentSetting = currentSetting;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The result listener is registered before the picker starts and uses the same request
        // code, 10011, so the returned choice is routed to it; the current condition is passed so
        // the picker can preselect it.
        activity.addActivityResultListener(new OpenConditionResultListener(this, 10011));
        BaseListGroupActivity.launchSelection(activity, state.openCondition, 10011, OpenConditionGroupActivity.class);
    }
}
