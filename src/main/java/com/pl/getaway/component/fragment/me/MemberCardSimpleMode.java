/*
 * Membership status card that shows a free-VIP icon, a description line and an action text, all
 * chosen from the user's current membership and payment state. Tapping the card opens the VIP
 * purchase screen. A separate gift area appears only when at least one of three present
 * configurations is valid and the user is not a lifetime member. refresh() recomputes icon and
 * texts: at construction, on each host-activity resume through resumeListener (registered only
 * while attached), and whenever a ToggleState event arrives. Two decision paths exist, one reading
 * VipManager expiry info when test hooks are enabled and one reading the current monthly duration
 * otherwise.
 */
package com.pl.getaway.component.fragment.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.support.PresentsMember2Activity;
import com.pl.getaway.component.Activity.support.PresentsMember3Activity;
import com.pl.getaway.component.Activity.support.PresentsMemberActivity;
import com.pl.getaway.component.Activity.support.SupportAuthorActivity;
import com.pl.getaway.component.Activity.vip.VipAct;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.db.AdRewardSaver;
import com.pl.getaway.db.MultiFunPaymentSaver;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.CloudConfig;
import com.pl.getaway.network.bean.MonthlyDuration;

import app.core.FeatureFlags;
import app.core.Analytics2;
import app.core.AppLog;
import app.core.VipManager;
import app.core.TimeUtil;
import app.core.ToggleState;

public class MemberCardSimpleMode extends AbsFrameLayoutCard {

    public TextView memberDesc;
    public TextView buyMemberText;
    public ImageView freeVipIcon;
    /**
     * Set back to false at the start of every refresh().
     */
    public boolean refreshFlag = false;

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so the card refreshes
     * on each resume of the host activity only while it is on screen.
     */
    public BaseActivity.LifecycleListener resumeListener =
            new BaseActivity.LifecycleListener() {
                @Override
                public void onResume() {
                    refresh();
                }
            };

    public MemberCardSimpleMode(Context context) {
        super(context);
        initView(context);
    }

    public MemberCardSimpleMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MemberCardSimpleMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Views must be bound before refresh() runs, because refresh() dereferences freeVipIcon,
     * memberDesc and buyMemberText and would throw on null fields.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_member_simple_mode, this);
        buyMemberText = findViewById(R.id.buy_member_tv);
        memberDesc = findViewById(R.id.member_desc);
        freeVipIcon = findViewById(R.id.free_vip_icon);
        refresh();
        setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = VipAct.createIntent(context);
                        context.startActivity(intent);
                        Analytics2.onEvent("buy_member_guide");
                    }
                });
        // The three present configs are read once here and captured by the click lambda; refresh()
        // never updates the gift area, so its visibility and targets stay as decided at
        // construction.
        CloudConfig.PresentConfig presentConfig =
                PresentsMemberActivity.getValidPresentConfig();
        CloudConfig.PresentConfig presentConfig2 = PresentsMember2Activity.getValidPresentConfig();
        CloudConfig.PresentConfig presentConfig3 = PresentsMember3Activity.getValidPresentConfig();
        // The gift area is shown only if at least one config is valid and the user is not a
        // lifetime member; otherwise the layout keeps its inflated visibility and has no click
        // handler.
        if ((presentConfig != null || presentConfig2 != null || presentConfig3 != null)
                && !VipManager.getInstance().isLifetimeMember()) {
            View presentsLayout = findViewById(R.id.member_activity_layout);
            presentsLayout.setVisibility(VISIBLE);
            presentsLayout.setOnClickListener(
                    v -> {
                        onPresentsClicked(presentConfig, presentConfig2, presentConfig3, v);
                    });
        }
    }

    /**
     * Counts the non-null configs. With two or more it opens the combined SupportAuthorActivity
     * chooser, which needs context to be a BaseActivity. With exactly one it opens that config's
     * own activity. Example: only presentConfig2 set gives count 1, so PresentsMember2Activity
     * starts. With none valid nothing happens.
     */
    private void onPresentsClicked(
            CloudConfig.PresentConfig presentConfig,
            CloudConfig.PresentConfig presentConfig2,
            CloudConfig.PresentConfig presentConfig3,
            View v) {
        int validConfigCount = 0;
        if (presentConfig != null) {
            validConfigCount++;
        }
        if (presentConfig2 != null) {
            validConfigCount++;
        }
        if (presentConfig3 != null) {
            validConfigCount++;
        }
        if (validConfigCount > 1) {
            SupportAuthorActivity.startWithOptions(((BaseActivity) context), true, true);
        } else if (presentConfig != null) {
            Intent intent = new Intent(context, PresentsMemberActivity.class);
            context.startActivity(intent);
        } else if (presentConfig2 != null) {
            Intent intent = new Intent(context, PresentsMember2Activity.class);
            context.startActivity(intent);
        } else if (presentConfig3 != null) {
            Intent intent = new Intent(context, PresentsMember3Activity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The cast assumes the card is hosted in a BaseActivity; any other context throws
     * ClassCastException when the card is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseActivity) context).addLifecycleListener(resumeListener);
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(resumeListener);
        super.onDetachedFromWindow();
    }

    /**
     * Event handler called on the main thread; any non-null ToggleState triggers a refresh, and
     * null events are ignored.
     */
    public void onEventMainThread(ToggleState state) {
        if (state != null) {
            refresh();
        }
    }

    /**
     * The icon and both texts are reset to defaults first, so each later branch only overrides
     * what differs and stale text from an earlier state is never left behind.
     */
    @Override
    public void refresh() {
        refreshFlag = false;
        if (VipManager.getInstance().isClickAdMember()) {
            freeVipIcon.setVisibility(View.VISIBLE);
        } else {
            freeVipIcon.setVisibility(View.GONE);
        }
        freeVipIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_free_vip_icon));
        memberDesc.setText(R.string.member_card_simple_mode_vip_privilege);
        buyMemberText.setText(R.string.member_card_simple_mode_buy_now);
        MonthlyDuration duration =
                VipManager.getInstance().fetchCurrentDuration();
        if (AppLog.isFileLogEnabled()) {
            AppLog.error("refreshMembers", "UserCard getCurrentMonthlyDuration = " + duration);
        }
        // When test hooks are enabled this block always returns, so the duration-based logic below
        // it is used only in builds without test hooks.
        if (FeatureFlags.enableTestHooks) {
            VipManager.ExpiryInfo expiryInfo = VipManager.getInstance().getAboutToExpire();
            if (expiryInfo != null) {
                // Not yet flagged as expiring but with a known expiry time. Days left are rounded
                // up: (leftMs + 86399999) / 86400000. Example: 1 ms left gives 1 day, exactly 3
                // days gives 3, and 3 days plus 1 ms gives 4, which falls outside the three-day
                // window.
                if (!expiryInfo.aboutToExpire && expiryInfo.expireTime > 0) {
                    long leftMs = expiryInfo.expireTime - TimeUtil.now();
                    long days = (leftMs + 86399999) / (24L * 60 * 60 * 1000);
                    if (leftMs > 0 && days <= 3) {
                        memberDesc.setText(R.string.member_card_simple_mode_expiring_soon);
                        buyMemberText.setText(R.string.member_card_simple_mode_renew_now);
                    } else if (WePayPaymentSaver.had200YearPayment()) {
                        memberDesc.setText(R.string.member_card_simple_mode_permanent_svip);
                        buyMemberText.setText(R.string.member_card_simple_mode_view_privileges);
                    } else {
                        memberDesc.setText(R.string.member_card_simple_mode_invest_in_yourself);
                        buyMemberText.setText(R.string.member_card_simple_mode_view_privileges);
                    }
                    return;
                }
                // Same three-day rule, but measured up to startTime for users who are not present
                // members.
                if (!expiryInfo.presentMember && expiryInfo.startTime > 0) {
                    long leftMs = expiryInfo.startTime - TimeUtil.now();
                    long days = (leftMs + 86399999) / (24L * 60 * 60 * 1000);
                    if (leftMs > 0 && days <= 3) {
                        memberDesc.setText(R.string.member_card_simple_mode_expiring_soon);
                        buyMemberText.setText(R.string.member_card_simple_mode_renew_now);
                    } else {
                        memberDesc.setText(R.string.member_card_simple_mode_invest_in_yourself);
                        buyMemberText.setText(R.string.member_card_simple_mode_view_privileges);
                    }
                    return;
                }
                if (expiryInfo.gpMember) {
                    memberDesc.setText(R.string.member_single_function_purchased);
                    buyMemberText.setText(R.string.member_card_simple_mode_view_privileges);
                    return;
                }
            }
            // Fallback when there is no expiry info or no case above matched. Any WePay payment,
            // any multi-function payment or an ad reward, combined with no current membership,
            // shows the expired/renew texts; otherwise the defaults stay.
            boolean hadPayment = WePayPaymentSaver.hadPayment() || !MultiFunPaymentSaver.getAllPayment().isEmpty();
            if (hadPayment || AdRewardSaver.hadReward()) {
                if (!VipManager.getInstance().isAnyMemberNow()) {
                    memberDesc.setText(R.string.member_card_simple_mode_expired);
                    buyMemberText.setText(R.string.member_card_simple_mode_renew_now);
                }
            }
            return;
        }
        // The normal path needs a duration whose type is not "none". Remaining days are again
        // rounded up, since 86400000 - 1 is added before dividing. Google builds with a Google
        // Play duration keep the neutral description but still show the renew action.
        if (duration != null && !TextUtils.equals(duration.type, "none")) {
            long end = duration.end - TimeUtil.now();
            if (end > 0 && ((end + 1000L * 60 * 60 * 24 - 1) / (1000 * 60 * 60 * 24)) <= 3) {
                if (FeatureFlags.googleBuild && duration.isGp) {
                    memberDesc.setText(R.string.member_card_simple_mode_invest_in_yourself);
                } else {
                    memberDesc.setText(R.string.member_card_simple_mode_expiring_soon);
                }
                buyMemberText.setText(R.string.member_card_simple_mode_renew_now);
            } else {
                // Outside the three-day window, a 200-year payment selects the permanent-SVIP
                // texts; anything else gets the generic privilege texts.
                if (WePayPaymentSaver.had200YearPayment()) {
                    memberDesc.setText(R.string.member_card_simple_mode_permanent_svip);
                    buyMemberText.setText(R.string.member_card_simple_mode_view_privileges);
                } else {
                    memberDesc.setText(R.string.member_card_simple_mode_invest_in_yourself);
                    buyMemberText.setText(R.string.member_card_simple_mode_view_privileges);
                }
            }
        } else {
            // With no active duration, only WePay payments (not multi-function payments) and ad
            // rewards are considered here, and membership is checked through hasAnyMembership
            // instead of isAnyMemberNow.
            boolean hadPayment = WePayPaymentSaver.hadPayment();
            if (AppLog.isFileLogEnabled()) {
                AppLog.error("refreshMembers", "UserCard hadPayment = " + hadPayment);
            }
            if (hadPayment || AdRewardSaver.hadReward()) {
                if (!VipManager.getInstance().hasAnyMembership()) {
                    memberDesc.setText(R.string.member_card_simple_mode_expired);
                    buyMemberText.setText(R.string.member_card_simple_mode_renew_now);
                }
            }
        }
    }
}
