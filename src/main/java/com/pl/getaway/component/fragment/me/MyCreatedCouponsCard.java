/*
 * Settings-style card titled "my created coupons" that reuses the generic card_deal layout;
 * tapping anywhere on it opens CouponActivity with a fixed set of arguments. refresh() is empty,
 * so the card content never changes after construction.
 */
package com.pl.getaway.component.fragment.me;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.vip.coupon.CouponActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public class MyCreatedCouponsCard extends AbsSettingCard {
    public MyCreatedCouponsCard(Context context) {
        super(context);
        initView(context);
    }

    public MyCreatedCouponsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyCreatedCouponsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_deal, this);
        SwitchTextView title = findViewById(R.id.click_ad_member);
        title.setText(R.string.my_created_coupon);
        refresh();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the hosting context to be an Activity, otherwise the click
                // throws ClassCastException.
                CouponActivity.startCouponActivity(((Activity) context), false, -1L, true, true);
            }
        });
    }

    /**
     * Nothing to update, because the title is set once in initView.
     */
    @Override
    public void refresh() {

    }
}
