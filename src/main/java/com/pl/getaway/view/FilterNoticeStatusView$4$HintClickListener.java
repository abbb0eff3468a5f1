/*
 * Opens a guide dialog when the status dialog's hint button is tapped. The explanation, the app
 * status hint and the query word are string resources, all resolved through the activity held by
 * the enclosing builder.
 */
package com.pl.getaway.view;

import android.view.View;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

public class FilterNoticeStatusView$4$HintClickListener implements View.OnClickListener {
    public final FilterNoticeStatusView$4 this$1;

    public FilterNoticeStatusView$4$HintClickListener(FilterNoticeStatusView$4 filterNoticeStatusView$4) {
        this.this$1 = filterNoticeStatusView$4;
    }

    @Override
    public void onClick(View v) {
        GuideUtil.showGuideDialogWithLinks(this.this$1.val$activity, this.this$1.val$activity.getString(R.string.filter_notice_status_view_explanation), this.this$1.val$activity.getString(R.string.filter_notice_app_status_hint), this.this$1.val$activity.getString(R.string.query_word_filter_notice));
    }
}
