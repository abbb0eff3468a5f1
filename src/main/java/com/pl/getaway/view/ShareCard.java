package com.pl.getaway.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;

/**
 * Card inviting the user to share the app with friends; once shared it is not offered again.
 */
public class ShareCard extends IntroCard {

    public ShareCard(Context context) {
        super(context);
        bind();
    }

    public ShareCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        bind();
    }

    private void bind() {
        messageView.setText(R.string.share_description);
        confirmButton.setText(R.string.share_app_title);
    }

    @Override
    public void onConfirm() {
        PreferenceUtil.putBoolean("main_tag_had_shared", true);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.share_description));
        Intent chooser = Intent.createChooser(send, getContext().getString(R.string.share_app_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(chooser);
        dismiss();
    }
}
