/*
 * Presents one VIP privilege row. onFinishInflate looks up the child views from the inflated XML,
 * and bindData, which must run after that, fills them from the item VipDialogHelper builds for a
 * VipFunction and makes the whole row open the purchase dialog. A tap first logs an analytics
 * event naming the host activity, the entry type and the function, then passes the same values to
 * VipDialogHelper.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipEntryType;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipFunction;
import com.pl.getaway.component.Activity.vip.VipIntroItem;

import app.core.ActionHandler;
import app.core.DensityUtil;
import app.core.Analytics2;

public class VipDescItemView extends FrameLayout {
    public ImageView icon;
    public TextView title;
    public ImageView memberBadge;
    public TextView content;
    public TextView extra;
    public GradientBgButton gradientButton;

    public VipDescItemView(@NonNull Context context) {
        super(context);
    }

    public VipDescItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipDescItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The event label joins the host activity's simple class name, the entry type and the function
     * with underscores, as in SomeActivity_TYPE_FUNCTION. The dialog gets the same pair, null as
     * its fourth argument, and the item's context provider.
     */
    private void onPurchaseClick(VipEntryType vipEntryType, VipFunction vipFunction, ActionHandler actionHandler,VipIntroItem item, View view) {
        Analytics2.trackEvent("value_purchase_dialog_privilege", getHostActivity().getClass().getSimpleName() + "_" + vipEntryType.name() + "_" + vipFunction.name());
        VipDialogHelper.showPurchaseDialogWithSvip(getHostActivity(),
                    vipEntryType,vipFunction, null, actionHandler,
                    item.getContextProvider());
    }

    public BaseActivity getHostActivity() {
        // The cast fails if the activity resolved from the context is not a BaseActivity, so this
        // row must live inside one.
        return (BaseActivity) DensityUtil.getActivity(getContext());
    }

    public void bindData(VipFunction vipFunction, VipEntryType vipEntryType, ActionHandler<VipEntryType, String, VipFunction> actionHandler) {
        VipIntroItem item = VipDialogHelper.buildVipDescItem(vipFunction);
        if (item != null) {
            title.setText(item.getHeading());
            CharSequence desc = item.getDescription();
            // Both branches set visibility, so a row bound again does not keep an earlier hidden
            // state or an earlier description.
            if(TextUtils.isEmpty(desc)) {
                content.setVisibility(GONE);
            }else {
                content.setVisibility(VISIBLE);
                content.setText(desc);
            }
        }
        // Nothing further to bind when buildVipDescItem returns null.
        if (item == null) {
            return;
        }
        // The item's title resource is used as the icon drawable; it is wrapped before tinting so
        // it can be drawn white.
        Drawable leftDrawable = DrawableCompat.wrap(getResources().getDrawable(item.getTitleRes()));
        DrawableCompat.setTint(leftDrawable, Color.WHITE);
        icon.setImageDrawable(leftDrawable);
        // With the same start and end color, the gradient background shows the item's tint as a
        // flat fill.
        gradientButton.setButtonColorStart(item.getTintColor());
        gradientButton.setButtonColorEnd(item.getTintColor());
        memberBadge.setVisibility(GONE);
        // The click goes on the whole row and replaces any earlier listener when the row is bound
        // again.
        setOnClickListener(view -> onPurchaseClick(vipEntryType,vipFunction, actionHandler, item, view));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        memberBadge = findViewById(com.pl.getaway.getaway.R.id.member_badge);
        content = (TextView) findViewById(R.id.content);
        extra = (TextView) findViewById(com.pl.getaway.getaway.R.id.extra);
        gradientButton = (GradientBgButton) findViewById(com.pl.getaway.getaway.R.id.bg_gradient);
    }
}
