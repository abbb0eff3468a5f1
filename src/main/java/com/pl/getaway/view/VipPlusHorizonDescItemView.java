/*
 * Shows one VIP privilege as a horizontal row with a validity badge and an expandable list of
 * purchase options beneath it. bindItem builds the item for a function, looks up how long the user
 * holds that privilege, and picks the badge text and colour from the row's position, the SVIP flag
 * and that end time. bindPurchaseList sorts and preselects the offers and hands them to a
 * PurchaseSectionHelper that is created once and then reused. setExpanded only shows or hides the
 * container holding those offers. Tapping the row logs an analytics event and opens the purchase
 * dialog that includes SVIP.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.MemberCenterFragment;
import com.pl.getaway.component.Activity.vip.PurchaseSectionHelper;
import com.pl.getaway.component.Activity.vip.PurchaseSectionState;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.Activity.vip.VipIntroItem;
import com.pl.getaway.component.Activity.vip.VipPurchaseHelper;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.PaymentBundel;

import app.core.ActionHandler;
import app.core.Analytics2;
import app.core.DensityUtil;
import app.core.ResultCallback3;
import app.core.TimeUtil;
import app.core.VipManager;

import java.util.Collections;
import java.util.List;

public class VipPlusHorizonDescItemView extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;
    public GradientBgButton bgButton;
    public TextView contentView;
    public ImageView memberBadge;
    public TextView extraView;
    public TextView validityView;
    public FrameLayout purchaseContainer;
    /**
     * Created by the first bindPurchaseList call and kept for later ones, so the option views are
     * added to the container only once.
     */
    public PurchaseSectionHelper expandController;

    public VipPlusHorizonDescItemView(@NonNull Context context) {
        super(context);
    }

    public VipPlusHorizonDescItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipPlusHorizonDescItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseActivity getActivity() {
        return (BaseActivity) DensityUtil.getActivity(getContext());
    }

    public void bindItem(VipDialogHelper.VipFunction function, VipDialogHelper.VipEntryType entryType, ActionHandler<VipDialogHelper.VipEntryType, String, VipDialogHelper.VipFunction> userAction,int viewPosition, boolean hasSvip) {
        VipIntroItem introItem = VipPurchaseHelper.buildPurchaseInfo(function);

        if (introItem != null) {
            titleView.setText(introItem.getHeading());

            // When true, the badge keeps the introduction style. When false, it switches to the
            // owned style, red if isExpired is set and green otherwise.
            boolean hasSubItemPrivilege = true;
            String message = null;
            boolean isExpired = false;
            MonthlyDuration duration = VipManager.getInstance().getPrivilegeDuration(MemberCenterFragment.privilegeKey(function));
            // A missing duration becomes -1, so the <= 0 and > 0 checks below treat it the same as
            // having no end time.
            long expValue = duration == null ? -1 :duration.end;
            switch (viewPosition) {
                // Position 0 ignores the duration entirely. The two other-platform functions get
                // the separate-purchase text and every other function gets the SVIP-included text,
                // both in the introduction style.
                case 0:
                    if(function == VipDialogHelper.VipFunction.other_platform_harmony || function == VipDialogHelper.VipFunction.other_platform_ios) {
                        message = getContext().getString(R.string.vip_plus_need_separate_purchase);
                    }else {
                        message = getContext().getString(R.string.vip_plus_svip_included);
                    }
                    break;
                case 1:
                    // Position 1 reads only the end time, without the marker-string checks of the
                    // default case. Without SVIP it shows the separate-purchase text. With SVIP,
                    // an end of 0 gives the VIP-included text in green, an end one day ahead gives
                    // the formatted date in green, and an end one minute ago gives the expired
                    // text in red.
                    if (!hasSvip) {
                        message = getContext().getString(R.string.vip_plus_need_separate_purchase);
                    } else {
                        hasSubItemPrivilege = false;
                        if (expValue <= 0) {
                            message = getContext().getString(R.string.vip_plus_vip_included);
                        } else if (expValue >= System.currentTimeMillis()) {
                            String endTime = TimeUtil.formatDate(expValue);
                            message = String.format(getContext().getString(R.string.vip_expire_date_format), endTime);
                        } else {
                            message = getContext().getString(R.string.vip_expired);
                            isExpired = true;
                        }
                    }
                    break;
                default:
                    boolean hasEndTime = false;
                    // An end time counts only when a duration exists, its e field matches none of
                    // the three marker strings, and the end is positive.
                    if(!(duration == null || "null_string_provider_get".equals(duration.e) || "null_provider_get".equals(duration.e) || "null_user_privacy".equals(duration.e))){
                        if(expValue > 0){
                            hasEndTime = true;
                        }
                    }

                    if (!hasEndTime) {//无可用时间，认为从来没购买过
                        message = getContext().getString(R.string.vip_plus_buy);
                    } else if (expValue >= System.currentTimeMillis()) {
                        hasSubItemPrivilege = false;
                        String endTime = TimeUtil.formatDate(expValue);
                        message = String.format(getContext().getString(R.string.vip_expire_date_format), endTime);
                    } else {
                        hasSubItemPrivilege = false;
                        message = getContext().getString(R.string.vip_expired);
                        isExpired = true;
                    }
                    break;
            }
            validityView.setText(message);
            validityView.setVisibility(VISIBLE);
            if(hasSubItemPrivilege) {
                // Both the background and its tint are set on every path, so binding a view again
                // never keeps a colour from an earlier bind.
                validityView.setBackgroundResource(R.drawable.button_introduction);
                validityView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.vip_super_like_bg_end)));
            }else {
                validityView.setBackgroundResource(R.drawable.bg_vip_status_owned);
                if(isExpired){
                    validityView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.usage_red)));
                }else {
                    validityView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.usage_green)));
                }
            }
            validityView.setTextColor(Color.WHITE);

            // TextUtils.isEmpty treats null and empty alike, so either one hides the content line.
            CharSequence content = introItem.getDescription();
            if (TextUtils.isEmpty(content)) {
                contentView.setVisibility(GONE);
            } else {
                contentView.setVisibility(VISIBLE);
                contentView.setText(content);
            }
        }

        Drawable drawable = getResources().getDrawable(introItem.getTitleRes());
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, Color.WHITE);
        iconView.setImageDrawable(drawable);
        // Both gradient ends take the same tint, which gives the button a single-colour fill.
        bgButton.setButtonColorStart(introItem.getTintColor());
        bgButton.setButtonColorEnd(introItem.getTintColor());
        memberBadge.setVisibility(GONE);

        setOnClickListener(v -> onPurchaseClick(entryType, function, userAction, introItem, v));
    }

    private void onPurchaseClick(VipDialogHelper.VipEntryType vipEntryType, VipDialogHelper.VipFunction vipFunction, ActionHandler<VipDialogHelper.VipEntryType, String, VipDialogHelper.VipFunction> userAction, VipIntroItem introItem, View v) {
        Analytics2.trackEvent("value_purchase_dialog_privilege", getActivity().getClass().getSimpleName() + "_" + vipEntryType.name() + "_" + vipFunction.name());
        // Logs the same underscore-joined label as the simpler tile (activity simple name, entry
        // type, function), but opens the dialog through
        // VipDialogHelper.showPurchaseDialogWithSvip.
        VipDialogHelper.showPurchaseDialogWithSvip(getActivity(), vipEntryType, vipFunction, null, userAction, introItem.getContextProvider());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(cn.leancloud.R.id.icon);
        titleView = findViewById(cn.leancloud.R.id.title);
        memberBadge = findViewById(R.id.member_badge);
        contentView = findViewById(cn.leancloud.R.id.content);
        extraView = findViewById(R.id.extra);
        bgButton = findViewById(R.id.bg_gradient);
        validityView = findViewById(R.id.validity_period);
        purchaseContainer = findViewById(R.id.purchase_container);
    }

    /**
     * Only toggles the container's visibility. The option views inside stay in place and stay
     * bound.
     */
    public void setExpanded(boolean expanded) {
        purchaseContainer.setVisibility(expanded ? VISIBLE : GONE);
    }

    public void bindPurchaseList(PaymentBundel bundle, List<PurchaseSectionState> purchaseList, ResultCallback3<PurchaseSectionState> callback, ResultCallback3<Integer> showMore, VipDialogHelper.VipEntryType entryType) {
        // Sorting and selection both change the caller's list and states in place. With three
        // options, index 3 / 2 = 1 is selected; with four, index 2, the shorter of the two middle
        // entries; with one, index 0. An empty list is sorted but nothing is selected.
        if (purchaseList != null) {
            // longest duration first, then preselect the middle entry
            Collections.sort(purchaseList, (st1, st2) -> compareByTimeCount(st1, st2));
            if (purchaseList.size() > 0) {
                // Every flag is cleared first, so exactly one option ends up selected whatever the
                // states carried in.
                for (PurchaseSectionState state : purchaseList) {
                    state.setSelected(false);
                }
                int valueCount = purchaseList.size() / 2;
                purchaseList.get(valueCount).setSelected(true);
            }
        }

        if (expandController == null) {
            expandController = new PurchaseSectionHelper(getActivity(), entryType);
            // The view returned for the container is added only when it is non-null, and only on
            // this first creation.
            View top = expandController.createView(purchaseContainer, true);
            if (top != null) {
                purchaseContainer.addView(top);
            }
        }
        // bind runs on every call, and the header and footer are hidden after it, so they end up
        // hidden whatever visibility bind leaves them in.
        expandController.bind(bundle, purchaseList, callback, showMore);
        View header = expandController.headerView;
        View footer = expandController.footerView;
        if (header != null){
            header.setVisibility(View.GONE);
        }
        if (footer != null){
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts by time count in descending order by swapping the arguments to Integer.compare. For
     * counts 12 and 1, compare(1, 12) = -1, so the 12 entry sorts first. A state with no default
     * section or payment type counts as 0 and goes after any positive count. Collections.sort is
     * stable, so equal counts keep their incoming order.
     */
    public static int compareByTimeCount(PurchaseSectionState state1, PurchaseSectionState state2) {
        int timeCount1 = state1.getDefaultSection() == null || state1.getDefaultSection().paymentType == null ? 0 : state1.getDefaultSection().paymentType.getTimeCount();
        int timeCount2 = state2.getDefaultSection() == null || state2.getDefaultSection().paymentType == null ? 0 : state2.getDefaultSection().paymentType.getTimeCount();
        return Integer.compare(timeCount2, timeCount1);
    }
}
