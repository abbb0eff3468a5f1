/*
 * Card showing membership state: a VIP status icon, a free-VIP badge, an expiry line, and two
 * entries that open the membership page and the support page. refresh derives all of these from
 * VipManager, ShareStats, the payment savers and feature flags. It runs at construction, on each
 * activity resume while the card is attached, and on non-null ToggleState events. The GuideFlags
 * entries buy_member_guide and open_ad_guide are shared state: the click handlers remove them, and
 * refresh removes them when membership is held or the ad entry is hidden. updateClickGuides copies
 * both flags onto the switches at the end of every refresh path.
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
import com.pl.getaway.component.Activity.support.SupportAuthorActivity;
import com.pl.getaway.component.Activity.vip.VipAct;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.db.AdRewardSaver;
import com.pl.getaway.db.MultiFunPaymentSaver;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.view.SwitchTextView;

import app.core.ShareStats;
import app.core.FeatureFlags;
import app.core.AppLog;
import app.core.GuideFlags;
import app.core.VipManager;
import app.core.TimeUtil;
import app.core.ToggleState;

public class MemberCard extends AbsFrameLayoutCard {

    public SwitchTextView checkMembersSwitch;
    public SwitchTextView clickAdMemberSwitch;
    public TextView checkMembersOutDate;
    public ImageView vipIcon;
    public ImageView freeVipIcon;
    public boolean refreshInProgress = false;
    /**
     * Registered with the host BaseActivity in onAttachedToWindow and removed in
     * onDetachedFromWindow, so resume refreshes happen only while the card is attached.
     */
    public BaseActivity.LifecycleListener resumeListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onResume() {
            refresh();
        }
    };

    public MemberCard(Context context) {
        super(context);
        initCard(context);
    }

    public MemberCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCard(context);
    }

    public MemberCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCard(context);
    }

    public void initCard(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_member, this);
        checkMembersSwitch = findViewById(R.id.check_members);
        clickAdMemberSwitch = findViewById(R.id.click_ad_member);
        checkMembersOutDate = findViewById(R.id.check_members_out_date);
        vipIcon = findViewById(R.id.vip_icon);
        freeVipIcon = findViewById(R.id.free_vip_icon);
        refresh();
        // Each click removes its guide flag before calling updateClickGuides, so the marker
        // disappears at once.
        checkMembersSwitch.setOnClickListener(v -> {
            Intent intent = VipAct.createIntent(context);
            context.startActivity(intent);
            GuideFlags.remove("buy_member_guide");
            updateClickGuides();
        });
        clickAdMemberSwitch.setOnClickListener(v -> {
            SupportAuthorActivity.start((BaseActivity) context, true);
            GuideFlags.remove("open_ad_guide");
            updateClickGuides();
        });
    }

    /**
     * Reads both flags fresh on each call; it runs after each click and at the end of every
     * refresh path.
     */
    public final void updateClickGuides() {
        clickAdMemberSwitch.setClickGuide(GuideFlags.isActive("open_ad_guide"));
        checkMembersSwitch.setClickGuide(GuideFlags.isActive("buy_member_guide"));
    }
    
    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException. The same listener
     * instance is removed again in onDetachedFromWindow.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseActivity) context).addLifecycleListener(resumeListener);
    }

    /**
     * The listener is removed before the superclass detach, which stops resume refreshes for a
     * card no longer in the window.
     */
    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(resumeListener);
        super.onDetachedFromWindow();
    }

    /**
     * Any non-null ToggleState triggers a full refresh; its contents are not read.
     */
    public void onEventMainThread(ToggleState toggleState) {
        if (toggleState == null) {
            return;
        }
        refresh();
    }

    @Override
    public void refresh() {
        // 更新会员UI
        refreshInProgress = false;
        // The ad entry is shown only when the ad feature is on and the user is not a paid member.
        // Otherwise it is hidden and its guide flag is dropped, so no marker waits on a hidden
        // entry.
        if (ShareStats.isAdFeatureEnabled() && !VipManager.getInstance().isPaidMember()) {
            clickAdMemberSwitch.setVisibility(View.VISIBLE);
            if (ShareStats.isAdFeatureEnabled()) {
                clickAdMemberSwitch.showTitleAndDesc(
                        context.getString(R.string.support_author_click_ad_members),
                        context.getString(R.string.support_author_ad_switch)
                );
                clickAdMemberSwitch.setTextTitleColor(getResources().getColor(R.color.text_color_import));
            }
        } else {
            clickAdMemberSwitch.setVisibility(View.GONE);
            if (GuideFlags.isActive("open_ad_guide")) {
                GuideFlags.remove("open_ad_guide");
            }
        }
        // hasAnyMembership is checked before hasMembership and picks the svip icon. Either
        // membership clears the buy guide, and with neither the inactive icon is shown.
        if (VipManager.getInstance().hasAnyMembership()) {
            vipIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.vip_status_svip));
            if (GuideFlags.isActive("buy_member_guide")) {
                GuideFlags.remove("buy_member_guide");
            }
        } else if (VipManager.getInstance().hasMembership()){
            vipIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.vip_status_vip));
            if (GuideFlags.isActive("buy_member_guide")) {
                GuideFlags.remove("buy_member_guide");
            }
        } else {
            vipIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.vip_status_svip_inactive));
        }
        if (VipManager.getInstance().isClickAdMember()) {
            freeVipIcon.setVisibility(View.VISIBLE);
        } else {
            freeVipIcon.setVisibility(View.GONE);
        }
        freeVipIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_free_vip_icon));
        // Cleared up front so that a warning from an earlier refresh does not linger when no
        // branch below sets one.
        checkMembersOutDate.setText("");
        MonthlyDuration monthlyDuration = VipManager.getInstance().fetchCurrentDuration();
        if (AppLog.isFileLogEnabled())
            AppLog.error("refreshMembers", "UserCard getCurrentMonthlyDuration = " + monthlyDuration);
        // With test hooks on, the expiry state comes from getAboutToExpire and can override the
        // icon chosen above. The method returns inside this block, so monthlyDuration is only
        // logged.
        if (FeatureFlags.enableTestHooks) {
            VipManager.ExpiryInfo expiry = VipManager.getInstance().getAboutToExpire();
            // A null result keeps the icon chosen above and the cleared expiry line.
            if (expiry == null) {
                updateClickGuides();
                return;
            }
            // The first matching case wins. The order is a future-facing expireTime that is not
            // about to expire, then a non-present member with a startTime, then gpMember, then a
            // check for past payments.
            if (!expiry.aboutToExpire && expiry.expireTime > 0) {
                vipIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.vip_status_svip));
                if (GuideFlags.isActive("buy_member_guide")) {
                    GuideFlags.remove("buy_member_guide");
                }
                long diff = expiry.expireTime - TimeUtil.now();
                if (diff > 0) {
                    // Remaining days, rounded up
                    long day = (diff + 86400000L - 1) / 86400000L;
                    // Example: a diff of 86,400,001 ms gives (86,400,001 + 86,399,999) /
                    // 86,400,000 = 2 days. Exactly 3 days gives 3 and shows the warning, while 3
                    // days plus 1 ms gives 4 and shows nothing. Google builds blank the line
                    // instead.
                    if (day <= 3) {
                        if (FeatureFlags.googleBuild) {
                            checkMembersOutDate.setText("");
                        } else {
                            checkMembersOutDate.setText(R.string.member_card_expiring_soon);
                        }
                    }
                }
            } else if (!expiry.presentMember && expiry.startTime > 0) {
                vipIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.vip_status_vip));
                if (GuideFlags.isActive("buy_member_guide")) {
                    GuideFlags.remove("buy_member_guide");
                }
                // Here the countdown runs to startTime, and Google builds get the warning too.
                long diff = expiry.startTime - TimeUtil.now();
                if (diff > 0) {
                    long day = (diff + 86400000L - 1) / 86400000L;
                    if (day <= 3) {
                        checkMembersOutDate.setText(R.string.member_card_expiring_soon);
                    }
                }
            } else if (expiry.gpMember) {
                checkMembersOutDate.setText(R.string.member_single_function_purchased);
            } else {
                // In this branch a payment in either WePayPaymentSaver or MultiFunPaymentSaver, or
                // an ad reward, counts. The expired text also needs isAnyMemberNow to be false.
                boolean hadPayment = WePayPaymentSaver.hadPayment()
                        || !MultiFunPaymentSaver.getAllPayment().isEmpty();
                if (hadPayment || AdRewardSaver.hadReward()) {
                    if (!VipManager.getInstance().isAnyMemberNow()) {
                        checkMembersOutDate.setText(R.string.member_card_expired);
                    }
                }
            }
            updateClickGuides();
            return;
        }
        // Without test hooks, a null duration and type "none" are treated alike. Only
        // WePayPaymentSaver payments or an ad reward count here, and the expired text needs
        // hasAnyMembership to be false.
        if (monthlyDuration == null || TextUtils.equals(monthlyDuration.type, "none")) {
            boolean hadPayment = WePayPaymentSaver.hadPayment();
            if (AppLog.isFileLogEnabled()) AppLog.error("refreshMembers", "UserCard hadPayment = " + hadPayment);
            if (hadPayment || AdRewardSaver.hadReward()) {
                if (!VipManager.getInstance().hasAnyMembership()) {
                    checkMembersOutDate.setText(R.string.member_card_expired);
                }
            }
        } else {
            // Uses the same rounded-up day count, measured against monthlyDuration.end. A diff of
            // zero or less leaves the line empty, and a Google build with a GP duration keeps it
            // empty too.
            long diff = monthlyDuration.end - TimeUtil.now();
            if (diff > 0) {
                long day = (diff + 86400000L -1) / 86400000L;
                if (day <= 3) {
                    if (FeatureFlags.googleBuild && monthlyDuration.isGp) {
                        checkMembersOutDate.setText("");
                    } else {
                        checkMembersOutDate.setText(R.string.member_card_expiring_soon);
                    }
                }
            }
        }
        updateClickGuides();
    }
}
