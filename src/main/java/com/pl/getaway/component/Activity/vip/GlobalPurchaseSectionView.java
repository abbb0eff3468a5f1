/*
 * Renders one purchase option card from a SectionInfo. onFinishInflate looks up the child views,
 * so bind may run only after inflation. bind first repositions the children through applyLayout
 * and applyMargins. It then fills the texts, decides each optional view's visibility, and paints
 * the border and text colours according to whether the card is selected. All state lives in the
 * child view fields and their layout params, so each bind call overwrites the previous look.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TextView_AutoFit;

import app.core.DensityUtil;
import app.core.FeatureFlags;

public class GlobalPurchaseSectionView extends AbsPurchaseSectionView {
    public View cardView;
    public LinearLayout specLayout;
    public TextView countView;
    public TextView unitView;
    public TextView_AutoFit topPriceView;
    public TextView_AutoFit centerPriceView;
    public TextView_AutoFit bottomPriceView;
    public TextView labelView;
    public TextView autoRenewView;

    @Override
    public void bind(boolean selected, boolean autoRenew, PurchaseSectionState.SectionInfo section) {
        applyLayout(selected, autoRenew, section);

        String countStr = section.getDurationText();
        String unitStr = section.getPeriodLabel();
        String topPrice = section.getPromotion();
        String centerPrice = section.getExtraInfo();
        String bottomPrice = section.getUnitPriceText();
        float priceSize = section.getPriceTextSize();
        float infoSize = section.getNoteTextSize();

        // A size of zero keeps the count view's current text size instead of overriding it;
        // infoSize follows the same rule for the center price.
        if (priceSize != 0) {
            countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, priceSize);
        }
        countView.setText(countStr);
        unitView.setText(unitStr);

        // Empty or null promotion text hides the top price entirely with GONE.
        if (!TextUtils.isEmpty(topPrice)) {
            topPriceView.setText(topPrice);
            topPriceView.setVisibility(VISIBLE);
        } else {
            topPriceView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(centerPrice)) {
            if (infoSize != 0) {
                centerPriceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, infoSize);
            }
            // A highlighted section shows the center text with a strike-through span over its
            // whole length; otherwise the text is set plainly.
            if (section.isHighlighted()) {
                SpannableString spannableString = new SpannableString(centerPrice);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannableString.setSpan(strikethroughSpan, 0, centerPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                centerPriceView.setText(spannableString);
            } else {
                centerPriceView.setText(centerPrice);
            }
            centerPriceView.setVisibility(VISIBLE);
            centerPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else
            centerPriceView.setVisibility(GONE);

        bottomPriceView.setText(bottomPrice);
        // There are three outcomes. Selected, with a non-zero indicator and non-empty unit price
        // text: the bottom price shows on the indicator background with 3dp side and bottom
        // margins. Selected with an indicator but empty text: the view turns INVISIBLE with no
        // background, keeping its space. Any other case: GONE.
        int drawableRes = section.getIndicatorRes();
        if (selected && drawableRes != 0) {
            if (!TextUtils.isEmpty(section.getUnitPriceText())) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomPriceView.getLayoutParams();
                layoutParams.bottomMargin = (int) DensityUtil.dpToPx(3);
                layoutParams.leftMargin = (int) DensityUtil.dpToPx(3);
                layoutParams.rightMargin = (int) DensityUtil.dpToPx(3);
                bottomPriceView.setLayoutParams(layoutParams);
                bottomPriceView.setBackground(getResources().getDrawable(drawableRes));
                bottomPriceView.setVisibility(VISIBLE);
            } else {
                bottomPriceView.setBackground(null);
                bottomPriceView.setVisibility(INVISIBLE);
            }
        } else
            bottomPriceView.setVisibility(GONE);

        String labelStr = section.getTitle();
        // The label shows only on a selected card with a non-empty title; otherwise it is made
        // INVISIBLE.
        if (selected && !TextUtils.isEmpty(labelStr)) {
            int bk = section.getTagBackground();
            labelView.setBackgroundDrawable(getResources().getDrawable(bk));
            labelView.setText(labelStr);
            labelView.setVisibility(VISIBLE);
        } else {
            labelView.setVisibility(INVISIBLE);
        }

        // A selected card gets a rectangle with a 3dp stroke and white fill as its own background;
        // an unselected card gets none.
        if (selected) {
            // 设置背景
            section.getSectionBackground();
            GradientDrawable roundCornerBackground = new GradientDrawable();
            roundCornerBackground.setShape(GradientDrawable.RECTANGLE);
            roundCornerBackground.setStroke((int) DensityUtil.dpToPx(3), Color.parseColor("#ff5435"));
            // Set background color
            roundCornerBackground.setColor(Color.WHITE);
            setBackground(roundCornerBackground);
        } else
            setBackground(null);

        // 设置色彩
        if (selected) {
            // Selected colours come from the section. The center price uses
            // getCenterHighlightColor unless it is 0, in which case it falls back to
            // getHighlightColor. Unselected cards use the shared primary and secondary text
            // colours.
            int mainColor = getResources().getColor(section.getHighlightColor());
            countView.setTextColor(mainColor);
            unitView.setTextColor(mainColor);
            topPriceView.setTextColor(mainColor);
            autoRenewView.setTextColor(mainColor);
            int infoColor = section.getCenterHighlightColor() == 0 ? section.getHighlightColor() : section.getCenterHighlightColor();
            centerPriceView.setTextColor(getResources().getColor(infoColor));
        } else {
            int mainColor = getResources().getColor(R.color.primary_text);
            int subColor = getResources().getColor(R.color.secondary_text);
            countView.setTextColor(mainColor);
            unitView.setTextColor(subColor);
            topPriceView.setTextColor(mainColor);
            autoRenewView.setTextColor(mainColor);
            centerPriceView.setTextColor(subColor);
        }
    }

    public GlobalPurchaseSectionView(@NonNull Context context) {
        super(context);
    }

    public GlobalPurchaseSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalPurchaseSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Caches the children by id from the given root. Every field stays null until this runs, and
     * bind dereferences all of them.
     */
    public final void bindViews(View v) {
        cardView = v.findViewById(R.id.card_view);
        specLayout = v.findViewById(R.id.spec);
        countView = v.findViewById(R.id.count);
        unitView = v.findViewById(R.id.unit);
        topPriceView = v.findViewById(R.id.top_price);
        centerPriceView = v.findViewById(R.id.center_price);
        bottomPriceView = v.findViewById(R.id.bottom_price);
        labelView = v.findViewById(R.id.label);
        autoRenewView = v.findViewById(R.id.auto_renew);
    }

    /**
     * Delegates to applyMargins; the section info argument is not read.
     */
    public final void applyLayout(boolean selected, boolean autoRenew, PurchaseSectionState.SectionInfo info) {
        applyMargins(selected, autoRenew);
    }

    /**
     * Sets each child's top margin for the selected and auto-renew state. In the googleBuild path
     * the card height is fixed at 146dp, which requires getLayoutParams to be non-null. In that
     * path, auto-renew shows autoRenewView and shifts the prices down, e.g. the selected top price
     * sits at 86dp instead of 70dp. Outside that path autoRenew is ignored, and autoRenewView's
     * visibility is left as it was.
     */
    public final void applyMargins(boolean selected, boolean autoRenew) {
        if(FeatureFlags.googleBuild){
            getLayoutParams().height = (int) DensityUtil.dpToPx(146f);
            if (autoRenew) {
                autoRenewView.setVisibility(View.VISIBLE);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) labelView.getLayoutParams();
                // The label sits at the very top when selected and 4dp lower when not. Unselected
                // offsets are larger throughout, e.g. 34dp versus 30dp for the spec layout.
                layoutParams.topMargin = !selected ? (int) DensityUtil.dpToPx(4) : 0;
                labelView.setLayoutParams(layoutParams);
                layoutParams = (FrameLayout.LayoutParams) specLayout.getLayoutParams();
                layoutParams.topMargin = (int) (selected ? DensityUtil.dpToPx(30) : DensityUtil.dpToPx(34));
                specLayout.setLayoutParams(layoutParams);
                layoutParams = (FrameLayout.LayoutParams) autoRenewView.getLayoutParams();
                layoutParams.topMargin = (int) (selected ? DensityUtil.dpToPx(64) : DensityUtil.dpToPx(72));
                autoRenewView.setLayoutParams(layoutParams);
                layoutParams = (FrameLayout.LayoutParams) topPriceView.getLayoutParams();
                layoutParams.topMargin = (int) (selected ? DensityUtil.dpToPx(86) : DensityUtil.dpToPx(98));
                topPriceView.setLayoutParams(layoutParams);
                layoutParams = (FrameLayout.LayoutParams) centerPriceView.getLayoutParams();
                layoutParams.topMargin = (int) (selected ? DensityUtil.dpToPx(108) : DensityUtil.dpToPx(120));
                // The center price keeps a 12dp bottom margin in every branch.
                layoutParams.bottomMargin = (int) DensityUtil.dpToPx(12);
                centerPriceView.setLayoutParams(layoutParams);
            } else {
                autoRenewView.setVisibility(View.GONE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) labelView.getLayoutParams();
                layoutParams.topMargin = !selected ? (int) DensityUtil.dpToPx(4) : 0;
                labelView.setLayoutParams(layoutParams);

                layoutParams = (FrameLayout.LayoutParams) specLayout.getLayoutParams();
                layoutParams.topMargin = (int) (selected ? DensityUtil.dpToPx(30) : DensityUtil.dpToPx(34));
                specLayout.setLayoutParams(layoutParams);
                layoutParams = (FrameLayout.LayoutParams) topPriceView.getLayoutParams();
                layoutParams.topMargin = (int) (selected ? DensityUtil.dpToPx(70) : DensityUtil.dpToPx(78));
                topPriceView.setLayoutParams(layoutParams);
                layoutParams = (FrameLayout.LayoutParams) centerPriceView.getLayoutParams();
                layoutParams.topMargin = (int) (selected ? DensityUtil.dpToPx(98) : DensityUtil.dpToPx(106));
                layoutParams.bottomMargin = (int) DensityUtil.dpToPx(12);
                centerPriceView.setLayoutParams(layoutParams);
            }
            return;
        }
        // Layout outside googleBuild: the same label and spec offsets, with the top price at 64 or
        // 72dp and the center price at 86 or 98dp, for selected or not.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) labelView.getLayoutParams();
        layoutParams.topMargin = !selected ? (int) DensityUtil.dpToPx(4) : 0;
        labelView.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) specLayout.getLayoutParams();
        layoutParams.topMargin = (int) (selected ? DensityUtil.dpToPx(30) : DensityUtil.dpToPx(34));
        specLayout.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) topPriceView.getLayoutParams();
        layoutParams.topMargin = (int) (selected ? DensityUtil.dpToPx(64) : DensityUtil.dpToPx(72));
        topPriceView.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) centerPriceView.getLayoutParams();
        layoutParams.topMargin = (int) (selected ? DensityUtil.dpToPx(86) : DensityUtil.dpToPx(98));
        layoutParams.bottomMargin = (int) DensityUtil.dpToPx(12);
        centerPriceView.setLayoutParams(layoutParams);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews(this);
    }
}
