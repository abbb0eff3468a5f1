/*
 * A card that always shows fixed text inviting the user to download the app, and opens the app's
 * store page when tapped. Every constructor runs initView, which inflates the layout, looks up the
 * views, calls refresh and installs the click handler. While attached to a window, the card
 * registers resumeListener with its BaseActivity so refresh runs again on each resume, and it
 * removes the listener on detach.
 */
package com.pl.getaway.component.fragment.me;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;

import common.MemberChangedEvent;

public class AdvanceVersionCardSimpleMode extends AbsFrameLayoutCard {

    public TextView titleText;
    public TextView descText;
    public TextView buyMemberButton;
    public ImageView freeVipIcon;


    public AdvanceVersionCardSimpleMode(Context context) {
        super(context);
        initView(context);
    }

    public AdvanceVersionCardSimpleMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdvanceVersionCardSimpleMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Tries a market URI first and, only if no activity can handle it, opens a web page for the
     * same package instead. FLAG_ACTIVITY_NEW_TASK is needed because the host may be a
     * non-Activity context. The fallback startActivity is not wrapped, so a second failure
     * propagates to the caller.
     */
    public static void openAppStorePage(Context host) {
        Uri uri = Uri.parse("market://details?id=com.pl.getaway.getaway");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            host.startActivity(intent);
        } catch (ActivityNotFoundException no) {
            uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.pl.getaway.getaway");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.startActivity(intent);
        }
    }


    public void initView(Context context) {
        // The context field is assigned first because the attach and detach hooks later cast it to
        // BaseActivity.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_member_simple_mode, this);
        titleText = (TextView) findViewById(R.id.member_title);
        descText = (TextView) findViewById(R.id.member_desc);
        buyMemberButton = (TextView) findViewById(R.id.buy_member_tv);
        freeVipIcon = findViewById(R.id.free_vip_icon);
        refresh();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppStorePage(context);
            }
        });
    }

    /**
     * Registered on attach and removed on detach, so refresh runs on resume only while the card is
     * in a window.
     */
    public BaseActivity.LifecycleListener resumeListener = new BaseActivity.LifecycleListener (){

        @Override
        public void onResume() {
            refresh();
        }
    };
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseActivity)context).addLifecycleListener(resumeListener);
    }
    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity)context).removeLifecycleListener(resumeListener);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(MemberChangedEvent vip_resume) {
        // A null event is ignored; any non-null event triggers the same refresh as a resume.
        if (vip_resume != null) refresh();
    }

    @Override
    public void refresh() {
        // The icon is hidden and all three texts are constants, so every refresh produces the same
        // display.
        freeVipIcon.setVisibility(View.GONE);
        titleText.setText("使用「不做手机控」" );
        descText.setText("更多灵活设置，帮你彻底戒手机" );
        buyMemberButton.setText("前往下载");

    }

}
