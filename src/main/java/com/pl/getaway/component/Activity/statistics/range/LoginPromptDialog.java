/*
 * Supplies the texts and action of the prompt that UploadDialogBuilder shows when an upload is
 * confirmed with no user object id. Its negative action, labelled with the cancel text, starts
 * LoginActivity from the fragment's activity. The message asks the user to log in before
 * uploading.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.content.Intent;

import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

public class LoginPromptDialog extends DialogUtil.EmptyDialogCallback {
    private final UploadDialogBuilder builder;

    public LoginPromptDialog(UploadDialogBuilder builder) {

        this.builder = builder;
    }

    @Override
    public String getPositiveText() {
        return builder.fragment.getActivity().getString(R.string.confirm);
    }


    @Override
    public String getNegativeText() {
        return builder.fragment.getActivity().getString(R.string.cancel);
    }

    @Override
    public void onNegative() {
        Intent intent = new Intent(builder.fragment.getActivity(), LoginActivity.class);
        builder.fragment.getActivity().startActivity(intent);
    }

    @Override
    public String getMessage() {
        return builder.fragment.getString(R.string.daily_usage_range_in_type_need_login_to_upload);
    }
}
