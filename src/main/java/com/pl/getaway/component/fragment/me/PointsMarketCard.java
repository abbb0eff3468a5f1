/*
 * Settings-style card titled "points market" that reuses the card_deal layout; tapping it opens
 * PointsMarketFragment inside SimpleModeContainerActivity with the same title. refresh() is empty,
 * so nothing on the card changes after construction.
 */
package com.pl.getaway.component.fragment.me;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.FeatureFlags;
import app.core.PointsMarketFragment;

public class PointsMarketCard extends AbsSettingCard {
    public PointsMarketCard(Context context) {
        super(context);
        initView(context);
    }

    public PointsMarketCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PointsMarketCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_deal, this);
        SwitchTextView title = findViewById(R.id.click_ad_member);
        title.setText(R.string.points_market);
        refresh();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleModeContainerActivity.startContainer(context, context.getString(R.string.points_market), PointsMarketFragment.class);
            }
        });
        // Visibility is decided once at construction; on Google English builds the card is hidden
        // and stays hidden, since refresh() never changes it.
        if (FeatureFlags.isGoogleEnglish()){
            setVisibility(GONE);
        }
    }

    @Override
    public void refresh() {

    }

}
