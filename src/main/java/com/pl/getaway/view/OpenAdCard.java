package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;

/**
 * Card on the main screen asking the user to support the app by turning its ads on; confirming
 * turns on the ad places of the lock screen (its pop-up and banner ads). The card is offered once
 * ("main_tag_had_show_ad_intro").
 */
public class OpenAdCard extends IntroCard {
    public static final String KEY_SHOWED = "main_tag_had_show_ad_intro";

    public OpenAdCard(Context context) {
        super(context);
        bind();
    }

    public OpenAdCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        bind();
    }

    private void bind() {
        messageView.setText(R.string.open_ad_request_msg);
        confirmButton.setText(R.string.confirm);
    }

    @Override
    public void onConfirm() {
        setAutoOpen(true);
        dismiss();
    }

    /** Records that the card was shown, so it is not offered again. */
    public static void setShowed(boolean showed) {
        PreferenceUtil.putBoolean(KEY_SHOWED, showed);
    }

    /** Turns the lock screen's pop-up and banner ads on or off. */
    public static void setAutoOpen(boolean open) {
        PreferenceUtil.putBoolean("ad_sp_punish_pop_ad", open);
        PreferenceUtil.putBoolean("ad_sp_punish_banner_ad", open);
    }
}
