/*
 * Settings card with one donate row that opens SupportAuthorActivity. When the ad feature is on
 * and the user is not a paid member, the row switches to the ad-support wording in hint style, and
 * the same condition is passed to the activity.
 */
package com.pl.getaway.component.fragment.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.support.SupportAuthorActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.ShareStats;
import app.core.VipManager;
import app.core.Analytics2;

public class DonateCard extends AbsSettingCard {
    public DonateCard(Context context) {
        super(context);
        initView(context);
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.donate:
                    Analytics2.onEvent("click_settings_donate");
                    openSupportAuthor();
                    break;
                default:
                    // 如果有子控件被点击但没有对应的点击事件处理
                    break;
            }
        }
    };

    /**
     * Every constructor calls this after super. It stores context first because openSupportAuthor
     * casts it to BaseActivity.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_donate, this);
        SwitchTextView donateTextView = findViewById(R.id.donate);
        // This condition matches the one passed in openSupportAuthor, so the row text agrees with
        // the mode the activity is started in.
        if (ShareStats.isAdFeatureEnabled() && !VipManager.getInstance().isPaidMember()) {
            donateTextView.setText(R.string.support_author_click_ad_members_and_close_ad);
            donateTextView.setUseHint(true);
        }
        donateTextView.setOnClickListener(clickListener);
    }


    /**
     * Sends its own analytics event, separate from the click event, so a click produces two events
     * before the activity starts.
     */
    public final void openSupportAuthor() {
        Analytics2.onEvent("click_support_author_show");
        SupportAuthorActivity.start((BaseActivity) context, ShareStats.isAdFeatureEnabled() && !VipManager.getInstance().isPaidMember());
    }

    @Override
    public void refresh() {

    }

    public DonateCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DonateCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
