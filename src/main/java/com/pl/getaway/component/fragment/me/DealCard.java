/*
 * Card whose whole surface opens DealPaymentActivity, using an intent from its createIntent with
 * both flags false. It holds no state, so refresh has nothing to reload.
 */
package com.pl.getaway.component.fragment.me;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.user.deal.DealPaymentActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;

public class DealCard extends AbsSettingCard {

    public DealCard(Context context) {
        super(context);
        initCard(context);
    }

    public DealCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCard(context);
    }

    public DealCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCard(context);
    }

    public void initCard(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_deal, this);
        refresh();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the card's own context, the same one the
                // constructor received.
                Intent intent = DealPaymentActivity.createIntent(context, false, false);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Left empty because the inflated layout is static and nothing is read from storage.
     */
    @Override
    public void refresh() {

    }
}
