/*
 * Constructors set 24dp vertical padding, a 176dp minimum height and default layout params.
 * Tapping a close row opens a confirmation whose callback runs hideAndRemove, which hides the card
 * and detaches it from its parent. While attached, each OpenServiceEvent also removes the card if
 * ads are no longer enabled. Subclasses poll wrapped and use adWrap to report when an ad is shown.
 */
package com.pl.getaway.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.OpenServiceEvent;
import app.core.Refreshable;

import java.lang.ref.WeakReference;

/**
 * RelativeLayout card that wraps each ad view it is given. Every addView first adds a close
 * divider, then puts the child inside a white rounded CardView. The card listens on EventBus only
 * while attached to a window.
 */
public class AbsNativeAdCard extends RelativeLayout implements Refreshable {

    /**
     * Read once when the class is loaded, through the application instance, and used as the label
     * of every close row.
     */
    public static final String introText = GetAwayApplication.getInstance().getString(R.string.ad_native_intro_text);
    public volatile boolean visibleEnough;
    /**
     * Set by either addView overload and never reset here; RealNativeAdCard stops its visibility
     * polling once it is true.
     */
    public volatile boolean wrapped;
    public WeakReference<AdWrapper> adWrap;

    public AbsNativeAdCard(Context context) {
        super(context);
        initLayout();
    }

    private void showCloseConfirm(View closeCardView) {
        // The found activity is cast to AppCompatActivity, so the card must sit inside one;
        // hideAndRemove runs as the dialog's callback rather than on the click itself.
        AdHandler.showCloseAdDialog((AppCompatActivity) DensityUtil.findActivityFromView(AbsNativeAdCard.this), () -> {
            hideAndRemove();
        });
    }

    @Override
    public void addView(View child) {
        // Each call adds its own close row, so adding two ad views gives two close rows and two
        // cards.
        super.addView(createCloseCard());
        wrapped = true;
        // A view can have only one parent; detaching it first avoids the IllegalStateException
        // addView throws for a child that already has one.
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        FrameLayout.LayoutParams childLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        childLayoutParams.gravity = Gravity.CENTER;
        CardView magicView = new CardView(getContext());
        magicView.addView(child, childLayoutParams);
        magicView.setCardElevation(getResources().getDimension(R.dimen.theme_card_elevation));
        magicView.setRadius(DensityUtil.dpToPx(6));
        magicView.setCardBackgroundColor(Color.WHITE);

        // The close row has no RelativeLayout rule and so sits at the top; the 36dp top margin
        // keeps the card below it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) DensityUtil.dpToPx(8);
        params.rightMargin = (int) DensityUtil.dpToPx(8);
        params.topMargin = (int) DensityUtil.dpToPx(36);
        params.bottomMargin = (int) DensityUtil.dpToPx(16);
        params.addRule(CENTER_HORIZONTAL, -1);
        // super.addView goes straight to RelativeLayout, so the CardView is not wrapped again by
        // these overrides.
        super.addView(magicView, params);
        AppLog.log("AbsNativeAdCard addView");
    }

    /**
     * Must be called while the card has a parent, since getParent() is cast and used directly.
     * Removing an attached card detaches it from the window, which unregisters it from EventBus.
     */
    public void hideAndRemove() {
        setVisibility(GONE);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.setVisibility(GONE);
        }
        ViewGroup parent = (ViewGroup) getParent();
        parent.removeView(this);
    }

    public final DividerCard createCloseCard() {
        DividerCard dividerCard = new DividerCard(getContext(), introText);
        dividerCard.setImageResource(R.drawable.ic_edit_more_function_close);
        dividerCard.setOnClickListener(this::showCloseConfirm);
        return dividerCard;
    }

    /**
     * getLayoutParams is normally null while a constructor runs, so the card gets match-parent
     * width and wrap-content height until a parent assigns its own.
     */
    public final void initLayout() {
        setPadding(0, (int) DensityUtil.dpToPx(24), 0, (int) DensityUtil.dpToPx(24));
        setMinimumHeight((int) DensityUtil.dpToPx(176));
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setLayoutParams(layoutParams);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(OpenServiceEvent openService) {
        if (!AdHandler.isAdEnabled())
            hideAndRemove();
    }

    public void setAdWrap(AdWrapper adWrap) {
        this.adWrap = new WeakReference<>(adWrap);
    }

    public AbsNativeAdCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AbsNativeAdCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams layoutParams) {
        super.addView(createCloseCard());
        wrapped = true;
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        // FrameLayout.LayoutParams(ViewGroup.LayoutParams) copies only width and height, so
        // margins or gravity in the caller's params are dropped here.
        FrameLayout.LayoutParams childLayoutParams = new FrameLayout.LayoutParams(layoutParams);
        childLayoutParams.gravity = Gravity.CENTER;
        CardView magicView = new CardView(getContext());
        magicView.addView(child, childLayoutParams);
        magicView.setCardElevation(getResources().getDimension(R.dimen.theme_card_elevation));
        magicView.setRadius(DensityUtil.dpToPx(6));
        magicView.setCardBackgroundColor(Color.WHITE);

        // Keeps the caller's height but not its margins or rules; the width is then forced to
        // match-parent, as in the other overload.
        LayoutParams params = new LayoutParams(layoutParams);
        params.leftMargin = (int) DensityUtil.dpToPx(8);
        params.rightMargin = (int) DensityUtil.dpToPx(8);
        params.topMargin = (int) DensityUtil.dpToPx(36);
        params.bottomMargin = (int) DensityUtil.dpToPx(16);
        params.addRule(CENTER_HORIZONTAL, -1);
        params.width = LayoutParams.MATCH_PARENT;
        super.addView(magicView, params);
        AppLog.log("AbsNativeAdCard addView params");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void refresh() {
    }
}
