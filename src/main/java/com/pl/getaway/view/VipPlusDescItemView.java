/*
 * Shows one VIP privilege as a tappable tile and opens the purchase dialog for it. After inflation
 * onFinishInflate looks up the child views. bindItem then builds a VipIntroItem for the given
 * function, fills the title and icon, and installs a click listener that captures the function,
 * entry type, handler and that item. A click logs an analytics event and hands the same values to
 * VipPurchaseHelper.showVipDialog, with the activity resolved from this view's context.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.leancloud.R;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.Activity.vip.VipIntroItem;
import com.pl.getaway.component.Activity.vip.VipPurchaseHelper;

import app.core.ActionHandler;
import app.core.Analytics2;
import app.core.DensityUtil;

public class VipPlusDescItemView extends FrameLayout {

    public ImageView iconView;
    public TextView titleView;
    public GradientBgButton bgButton;
    public TextView contentView;
    public ImageView memberBadge;
    public TextView extraView;

    public VipPlusDescItemView(@NonNull Context context) {
        super(context);
    }

    public VipPlusDescItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipPlusDescItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resolves the hosting activity from the view's context and casts it. The view must therefore
     * sit inside a BaseActivity screen, or the cast fails.
     */
    public BaseActivity getActivity() {
        return (BaseActivity) DensityUtil.getActivity(getContext());
    }

    public void bindItem(VipDialogHelper.VipFunction function, VipDialogHelper.VipEntryType entryType, ActionHandler<VipDialogHelper.VipEntryType, String, VipDialogHelper.VipFunction> userAction) {
        VipIntroItem introItem = VipPurchaseHelper.buildPurchaseInfo(function);
        if (introItem != null) {
            titleView.setText(introItem.getHeading());
            // The description line is hidden whenever an item is built, so only the heading text
            // shows in this tile.
            contentView.setVisibility(GONE);
        }

        Drawable drawable = getResources().getDrawable(introItem.getTitleRes());
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, Color.WHITE);
        iconView.setImageDrawable(drawable);
        // Using the same colour for both gradient ends gives the button a flat fill in the item's
        // tint.
        bgButton.setButtonColorStart(introItem.getTintColor());
        bgButton.setButtonColorEnd(introItem.getTintColor());
        memberBadge.setVisibility(GONE);

        // Binding again replaces the listener, so a click always uses the item from the latest
        // bind.
        setOnClickListener(v -> onPurchaseClick(entryType, function, userAction, introItem, v));
    }

    private void onPurchaseClick(VipDialogHelper.VipEntryType vipEntryType, VipDialogHelper.VipFunction vipFunction, ActionHandler<VipDialogHelper.VipEntryType, String, VipDialogHelper.VipFunction> userAction, VipIntroItem introItem, View v) {
        // The event value joins the activity's simple class name, the entry type name and the
        // function name with underscores. For example, activity Home, entry A and function B give
        // Home_A_B.
        Analytics2.trackEvent("value_purchase_dialog_privilege", getActivity().getClass().getSimpleName() + "_" + vipEntryType.name() + "_" + vipFunction.name());
        VipPurchaseHelper.showVipDialog(getActivity(), vipEntryType, vipFunction, null, userAction, introItem.getContextProvider());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        memberBadge = findViewById(com.pl.getaway.getaway.R.id.member_badge);
        contentView = findViewById(R.id.content);
        extraView = findViewById(com.pl.getaway.getaway.R.id.extra);
        bgButton = findViewById(com.pl.getaway.getaway.R.id.bg_gradient);
    }
}
