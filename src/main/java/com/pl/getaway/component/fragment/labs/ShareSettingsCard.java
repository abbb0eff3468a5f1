/*
 * Presents a clickable card that opens the share-settings history screen; the constructors inflate
 * the layout and route any tap on the card to openHistory.
 */
package com.pl.getaway.component.fragment.labs;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.fragment.labs.sharesettiing.ShareSettingsHistoryActivity;
import com.pl.getaway.getaway.R;

public class ShareSettingsCard extends AbsFrameLayoutCard {
    public ShareSettingsCard(Context context) {
        super(context);
        init(context);
    }

    public ShareSettingsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareSettingsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Click target passed by method reference; the view argument is unused, and the activity is
     * started from the context field set in init.
     */
    private void openHistory(View view) {
        Intent intent = new Intent(context, ShareSettingsHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Assigns context first, since openHistory reads it on every tap.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_labs_share_settings, this);
        setOnClickListener(this::openHistory);
    }

    @Override
    public void refresh() {

    }
}
