package com.pl.getaway.component.Activity.vip.coupon;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

import app.core.StatusBarUtil;

/**
 * Help page of the coupon list (its help menu item): what coupons are, how they are got and how
 * they are used when buying a membership.
 */
public class CouponIntroActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setupStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.members_intro_surface);
        setContentView(R.layout.activity_coupon_intro);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_coupons);
        ((TextView) findViewById(R.id.coupon_intro_text)).setText(R.string.coupon_intro_content);
    }
}
