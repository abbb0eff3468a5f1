package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.support.SupportAuthorActivity;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;

/**
 * Card inviting the user to support the author; it leads to the support screen and is not offered
 * again once the user went there.
 */
public class SupportAuthorCard extends IntroCard {

    public SupportAuthorCard(Context context) {
        super(context);
        bind();
    }

    public SupportAuthorCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        bind();
    }

    private void bind() {
        messageView.setText(R.string.support_author_ad_intro_title);
        confirmButton.setText(R.string.support_author);
    }

    @Override
    public void onConfirm() {
        PreferenceUtil.putBoolean("main_tag_had_go_support", true);
        if (getContext() instanceof BaseActivity) {
            SupportAuthorActivity.start((BaseActivity) getContext(), false);
        }
        dismiss();
    }
}
