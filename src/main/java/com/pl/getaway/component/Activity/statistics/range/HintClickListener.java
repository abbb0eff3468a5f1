/*
 * Opens the ranking rules dialog when the upload dialog's hint button is tapped. The builder's
 * fragment activity must be a BaseActivity for the cast to succeed.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.util.DialogUtil;

public class HintClickListener implements View.OnClickListener {
    private final UploadDialogBuilder builder;

    public HintClickListener(UploadDialogBuilder builder) {

        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        DialogUtil.showRankingRulesDialog((BaseActivity) builder.fragment.getActivity());
    }
}
