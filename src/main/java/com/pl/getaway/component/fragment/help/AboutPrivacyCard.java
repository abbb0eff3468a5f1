/*
 * Settings card with two rows that open the privacy policy and the user agreement in WebActivity;
 * only the privacy row sends an analytics event.
 */
package com.pl.getaway.component.fragment.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.Analytics2;
import app.core.PrivacyGuard;

public class AboutPrivacyCard extends AbsSettingCard {
    public SwitchTextView privacyStatementView;

    public AboutPrivacyCard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both rows share this listener, which dispatches on the view id and uses the context stored
     * by initView.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.privacy_statement:
                    WebActivity.openUrl(context, PrivacyGuard.privacyPolicyUrl);
                    Analytics2.onEvent("click_privacy_statement");
                    break;
                case R.id.user_deal:
                    WebActivity.openUrl(context, PrivacyGuard.userAgreementUrl);
                    break;
                default:
                    // 如果有子控件被点击但没有对应的点击事件处理
                    break;
            }
        }
    };

    /**
     * Every constructor calls this after super. It stores context before inflating
     * card_about_privacy into this card, so the click listener has a context by the time a row can
     * be tapped.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_about_privacy, this);

        privacyStatementView = findViewById(R.id.privacy_statement);
        privacyStatementView.setOnClickListener(clickListener);

        View userDealView = findViewById(R.id.user_deal);
        userDealView.setOnClickListener(clickListener);
    }

    /**
     * Nothing on this card depends on state that changes, so there is nothing to refresh.
     */
    @Override
    public void refresh() {

    }

    public AboutPrivacyCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AboutPrivacyCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
