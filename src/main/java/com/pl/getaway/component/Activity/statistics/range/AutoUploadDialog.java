/*
 * Supplies the texts and actions of the prompt that suggests automatic ranking uploads, which
 * UploadDialogBuilder shows on some confirmed uploads. Its state lives in preferences: cancelling
 * stores no_more_hint_auto_upload, and the negative action stores auto_upload_ranking_switch.
 * UploadDialogBuilder skips the prompt while either one is true.
 */
package com.pl.getaway.component.Activity.statistics.range;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.usage.ranking.UsageRankingSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import app.core.PreferenceUtil;

public class AutoUploadDialog extends DialogUtil.EmptyDialogCallback {
    private final UploadDialogBuilder builder;

    public AutoUploadDialog(UploadDialogBuilder builder) {

        this.builder = builder;
    }

    @Override
    public void onCancel() {
        // Once this is stored, the upload dialog does not show this prompt again, because it
        // checks the flag before each showing.
        PreferenceUtil.putBoolean("no_more_hint_auto_upload",true);
    }

    @Override
    public String getPositiveText() {
        return builder.fragment.getString(R.string.daily_usage_range_in_type_setting);
    }

    @Override
    public String getNeutralText() {
        return builder.fragment.getString(R.string.daily_usage_range_in_type_no_remind);
    }


    @Override
    public String getTitle() {
        return builder.fragment.getString(R.string.daily_usage_range_in_type_auto_upload);
    }

    /**
     * The negative button turns the auto-upload switch on and opens the dialog that picks the ranking rooms to upload to.
     */
    @Override
    public void onNegative() {
        PreferenceUtil.putBoolean("auto_upload_ranking_switch",true);
        UsageRankingSettingCard.showDiySettingDialog((BaseActivity) builder.fragment.getActivity());
    }

    @Override
    public String getNegativeText() {
        return builder.fragment.getString(R.string.cancel);
    }

    @Override
    public String getMessage() {
        return builder.fragment.getString(R.string.daily_usage_range_in_type_auto_upload_hint);
    }
}
