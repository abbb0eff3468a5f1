/*
 * Renders one selectable price card. onFinishInflate looks up the child views once, and bind needs
 * them. bind fills the texts from a SectionInfo, then sets colors, borders and typefaces from the
 * selected flag. purchaseType, set through setPurchaseType, chooses the color palette used on
 * later binds. It also hides the whole card for single-function and other-platform entries.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TextView_AutoFit;

import app.core.DensityUtil;

/**
 * One purchase option card. bind restyles it fully each call, so selection changes only
 * need a re-render.
 */
public class VipFragPlusGlobalPurchaseSectionView extends AbsPurchaseSectionView {
    public FrameLayout contentContainer;
    public LinearLayout specLayout;
    public TextView countView;
    public TextView unitView;
    public TextView_AutoFit topPriceView;
    public TextView_AutoFit centerPriceView;
    public TextView_AutoFit averagePriceView;
    public TextView labelView;
    public TextView autoRenewView;
    /**
     * Starts at TYPE_GET_VIP, so the gold palette applies until setPurchaseType switches it to the
     * SVIP palette before a bind.
     */
    public VipDialogHelper.VipEntryType purchaseType = VipDialogHelper.VipEntryType.TYPE_GET_VIP;

    public VipFragPlusGlobalPurchaseSectionView(@NonNull Context context) {
        super(context);
    }

    public VipFragPlusGlobalPurchaseSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipFragPlusGlobalPurchaseSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void bind(boolean selected, boolean autoRenew, PurchaseSectionState.SectionInfo sectionInfo) {
        // Default palette. For TYPE_GET_SVIP the main, light and dark colors are replaced with
        // orange tones, while grey stays the same in every case.
        int mainColor = Color.parseColor("#dc974f");
        int mainLightColor = Color.parseColor("#f8eee3");
        int mainDarkColor = Color.parseColor("#e8c9a6");
        int greyColor = Color.parseColor("#999999");
        if(purchaseType == VipDialogHelper.VipEntryType.TYPE_GET_SVIP){
            mainColor = Color.parseColor("#e0681d");
            mainLightColor = Color.parseColor("#fcede2");
            mainDarkColor = Color.parseColor("#efb887");
        }
        // 取值
        String count = sectionInfo.getDurationText();
        String unit = sectionInfo.getPeriodLabel();
        String topPrice = sectionInfo.getPromotion();
        String centerPrice = sectionInfo.getExtraInfo();
        sectionInfo.getTagText();
        String average = sectionInfo.getUnitPriceText();
        String subText = sectionInfo.getTitle();
        float priceTextSize = sectionInfo.getPriceTextSize();
        sectionInfo.getNoteTextSize();
        // 赋值
        if(priceTextSize != 0){
            countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,priceTextSize);
        }
        countView.setText(count);
        unitView.setText(unit);
        // Empty or null optional texts set their view to GONE, so the view takes no room in the
        // card.
        if (!TextUtils.isEmpty(topPrice)) {
            topPriceView.setText(topPrice);
            topPriceView.setVisibility(View.VISIBLE);
        } else {
            topPriceView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(centerPrice)) {
            centerPriceView.setText(centerPrice);
            centerPriceView.setVisibility(View.VISIBLE);
        } else {
            // Without a center price, the top price and average price views are moved to fixed top
            // margins of 64 dp and 94 dp. These margins are changed only in this branch.
            centerPriceView.setVisibility(View.GONE);
            MarginLayoutParams topDurationParams = (MarginLayoutParams) topPriceView.getLayoutParams();
            topDurationParams.topMargin = (int) DensityUtil.dpToPx(64f);
            MarginLayoutParams averagePriceParams = (MarginLayoutParams) averagePriceView.getLayoutParams();
            averagePriceParams.topMargin = (int) DensityUtil.dpToPx(94f);
        }
        if (!TextUtils.isEmpty(average)) {
            averagePriceView.setText(average);
            averagePriceView.setVisibility(View.VISIBLE);
        } else {
            averagePriceView.setVisibility(View.GONE);
        }
        // A selected label gets a left-to-right gradient (main, a brighter orange, main) with
        // white text. An unselected label gets a flat light fill with dark text.
        if (!TextUtils.isEmpty(subText)) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            shape.setCornerRadius(DensityUtil.dpToPx(6f));
            if (selected) {
                shape.setColors(new int[]{mainColor, Color.parseColor("#f09c45"), mainColor});
                labelView.setTextColor(Color.WHITE);
            } else {
                shape.setColor(mainLightColor);
                labelView.setTextColor(mainDarkColor);
            }
            labelView.setBackground(shape);
            labelView.setText(subText);
            labelView.setVisibility(View.VISIBLE);
        } else {
            // An empty label is made INVISIBLE, not GONE, so it keeps its space in the card.
            labelView.setVisibility(View.INVISIBLE);
        }
        // The card background is rebuilt on each bind as white with 12 dp corners. Its 4 dp stroke
        // is the main color when selected and the light color otherwise.
        GradientDrawable contentCont = new GradientDrawable();
        contentCont.setShape(GradientDrawable.RECTANGLE);
        contentCont.setCornerRadius(DensityUtil.dpToPx(12f));
        contentCont.setColor(Color.WHITE);
        if (selected) {
            contentCont.setStroke((int) DensityUtil.dpToPx(4f), mainColor);
        } else {
            contentCont.setStroke((int) DensityUtil.dpToPx(4f), mainLightColor);
        }
        contentContainer.setBackground(contentCont);
        // The view's own background is cleared, so only the content container draws the card.
        setBackground(null);
        if (selected) {
            countView.setTextColor(mainColor);
            unitView.setTextColor(mainColor);
            topPriceView.setTextColor(mainColor);
            autoRenewView.setTextColor(mainColor);
            centerPriceView.setTextColor(mainColor);
            // The strike-through flag is ORed in for both states, so the center price is always
            // crossed out and the other paint flags stay as they are.
            centerPriceView.getPaint().setFlags(centerPriceView.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
            centerPriceView.getPaint().setAntiAlias(true);
            centerPriceView.setTypeface(Typeface.DEFAULT);
            averagePriceView.setTextColor(mainColor);
            averagePriceView.setTypeface(Typeface.DEFAULT_BOLD);
            countView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            countView.setTextColor(greyColor);
            unitView.setTextColor(greyColor);
            topPriceView.setTextColor(greyColor);
            autoRenewView.setTextColor(greyColor);
            centerPriceView.setTextColor(greyColor);
            centerPriceView.getPaint().setFlags(centerPriceView.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
            centerPriceView.getPaint().setAntiAlias(true);
            centerPriceView.setTypeface(Typeface.DEFAULT);
            averagePriceView.setTextColor(greyColor);
            averagePriceView.setTypeface(Typeface.DEFAULT);
            countView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Must run before bind, because bind dereferences every field set here. onFinishInflate calls
     * it, so the fields are set only for instances inflated from XML.
     */
    public final void bindViews(View view) {
        contentContainer = view.findViewById(R.id.content_container);
        specLayout = view.findViewById(R.id.spec);
        countView = view.findViewById(R.id.count);
        unitView = view.findViewById(R.id.unit);
        topPriceView = view.findViewById(R.id.top_price);
        centerPriceView = view.findViewById(R.id.center_price);
        averagePriceView = view.findViewById(R.id.average_price);
        labelView = view.findViewById(R.id.label);
        autoRenewView = view.findViewById(R.id.auto_renew);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews(this);
        // Lets child views draw beyond the card's bounds.
        setClipChildren(false);
    }

    public void setPurchaseType(VipDialogHelper.VipEntryType vipScene) {
        this.purchaseType = vipScene;
        // Single-function and other-platform entries hide the card with GONE. Every other type
        // makes it visible again.
        if (vipScene == VipDialogHelper.VipEntryType.TYPE_GET_SINGLE_FUNC || vipScene == VipDialogHelper.VipEntryType.TYPE_GET_OTHER_PLATFORM) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
