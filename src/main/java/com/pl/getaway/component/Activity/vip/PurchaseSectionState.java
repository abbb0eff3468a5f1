/*
 * Holds the display data for one purchase plan card. PurchaseSectionState pairs a default
 * SectionInfo with an optional auto-renew SectionInfo and a selection flag. SectionInfo is a plain
 * holder of texts, text sizes and resource ids. SectionBuilder is a fluent builder reached through
 * obtain(), which hands out one static instance after resetting it, and build() copies the
 * builder's fields into a new SectionInfo. Because the builder is shared, each chain from obtain()
 * to build() must finish before the next obtain(). reset() leaves some fields untouched, so their
 * values carry over from the previous build unless set again.
 */
package com.pl.getaway.component.Activity.vip;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;

public class PurchaseSectionState {
    // 默认的价格方案信息。
    public SectionInfo defaultSection;
    // 自动续费的价格方案信息。
    public SectionInfo autoRenewSection;
    // 是否支持自动续费。
    public boolean autoRenewable = false;
    /**
     * Set by the section provider and the presenter. This class does not ensure that only one
     * state in a list is selected; ShowcasePresenter keeps the first selected and clears the rest.
     */
    public boolean selected = false;

    public SectionInfo getAutoRenewSection() {
        return autoRenewSection;
    }

    public SectionInfo getDefaultSection() {
        return defaultSection;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Both conditions are needed: setting the flag without a section, or a section without the
     * flag, still reports false.
     */
    public boolean hasAutoRenewSection(){
        return autoRenewable && autoRenewSection != null;
    }

    public void setAutoRenewSection(SectionInfo autoRenewSection) {
        this.autoRenewSection = autoRenewSection;
    }

    public void setDefaultSection(SectionInfo defaultSection) {
        this.defaultSection = defaultSection;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAutoRenewable(boolean autoRenewable) {
        this.autoRenewable = autoRenewable;
    }

    /**
     * Each field defaults to an empty string except durationText, which starts null. build()
     * overwrites every field, so these defaults only matter for an instance made with new. Callers
     * may also pass null, as buildSectionInfo does for priceText and unitLabel.
     */
    public static class SectionInfo {
        public PaymentBundel.BundelBean.PaymentType paymentType;
        public String title = "";
        public String priceText = "";
        public String unitLabel = "";
        public String durationText;
        public String periodLabel = "";
        public String currencySymbol = "";
        public String description = "";
        public String promotion = "";
        public String extraInfo = "";
        public String tagText = "";
        public String subtitle = "";
        public String footnote = "";
        public String unitPriceText = "";
        public String savingsText = "";
        /**
         * Defaults to 0 here. A section built after obtain() gets 28 unless the caller sets
         * another size.
         */
        public float priceTextSize;
        /**
         * Defaults to 0 here. A section built after obtain() gets 12 unless the caller sets
         * another size.
         */
        public float noteTextSize;
        public boolean highlighted = false;

        /**
         * The drawable resource ids stay 0 unless they are set.
         */
        @DrawableRes
        public int iconRes;
        @DrawableRes
        public int secondaryIconRes;
        @DrawableRes
        public int sectionBackground;
        @DrawableRes
        public int indicatorRes;
        @DrawableRes
        public int tagBackground;
        /**
         * Holds color resource ids, not resolved color values. They must be resolved through
         * Resources before being applied to a view.
         */
        @ColorRes
        public int highlightColor;
        @ColorRes
        public int centerHighlightColor;

        /**
         * The getters return the fields as stored, so text getters may return null when the
         * builder was given null.
         */
        public String getTagText() {
            return tagText;
        }

        public int getSectionBackground() {
            return sectionBackground;
        }

        public String getUnitPriceText() {
            return unitPriceText;
        }

        public int getIndicatorRes() {
            return indicatorRes;
        }

        public PaymentBundel.BundelBean.PaymentType getPaymentType() {
            return paymentType;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public float getNoteTextSize() {
            return noteTextSize;
        }

        public String getTitle() {
            return title;
        }

        public int getTagBackground() {
            return tagBackground;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public String getDescription() {
            return description;
        }

        public int getCenterHighlightColor() {
            return centerHighlightColor;
        }

        public int getHighlightColor() {
            return highlightColor;
        }

        public String getDurationText() {
            return durationText;
        }

        public float getPriceTextSize() {
            return priceTextSize;
        }

        public String getPeriodLabel() {
            return periodLabel;
        }

        public String getPromotion() {
            return promotion;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        /**
         * savingsText, like priceText, unitLabel, subtitle and footnote, has a setter but no
         * getter here. Readers use the public fields directly.
         */
        public void setSavingsText(String savingsText) {
            this.savingsText = savingsText;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTagBackground(int tagBackground) {
            this.tagBackground = tagBackground;
        }

        public void setCurrencySymbol(String currencySymbol) {
            this.currencySymbol = currencySymbol;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFootnote(String footnote) {
            this.footnote = footnote;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setCenterHighlightColor(int centerHighlightColor) {
            this.centerHighlightColor = centerHighlightColor;
        }

        public void setHighlightColor(int highlightColor) {
            this.highlightColor = highlightColor;
        }

        public void setDurationText(String durationText) {
            this.durationText = durationText;
        }

        public void setPriceTextSize(float priceTextSize) {
            this.priceTextSize = priceTextSize;
        }

        public void setPeriodLabel(String periodLabel) {
            this.periodLabel = periodLabel;
        }

        public void setSecondaryIconRes(int secondaryIconRes) {
            this.secondaryIconRes = secondaryIconRes;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }

        /**
         * iconRes and secondaryIconRes are likewise only readable through their public fields.
         */
        public void setIconRes(int pIconRes) {
            iconRes = pIconRes;
        }

        public void setUnitLabel(String unitLabel) {
            this.unitLabel = unitLabel;
        }

        public void setTagText(String tagText) {
            this.tagText = tagText;
        }

        public void setSectionBackground(int sectionBackground) {
            this.sectionBackground = sectionBackground;
        }

        public void setUnitPriceText(String unitPriceText) {
            this.unitPriceText = unitPriceText;
        }

        public void setIndicatorRes(int indicatorRes) {
            this.indicatorRes = indicatorRes;
        }

        public void setPaymentType(PaymentBundel.BundelBean.PaymentType pPaymentType) {
            paymentType = pPaymentType;
        }

        public void setExtraInfo(String pExtraInfo) {
            extraInfo = pExtraInfo;
        }

        public void setHighlighted(boolean pH) {
            highlighted = pH;
        }

        public void setNoteTextSize(float pNoteTextSize) {
            noteTextSize = pNoteTextSize;
        }
    }

    /**
     * Mirrors every SectionInfo field. The field initializers apply only when the single instance
     * is first created. After that, reset() decides the starting values for each build.
     */
    public static class SectionBuilder {
        /**
         * Created lazily by obtain() and shared by all callers for the life of the class.
         */
        public static SectionBuilder instance;
        public PaymentBundel.BundelBean.PaymentType paymentType;
        public String title = "";
        public String priceText = "";
        public String unitLabel = "";
        /**
         * Starts as "" here, unlike SectionInfo's null, so a built section gets "" when no
         * duration is set.
         */
        public String durationText = "";
        public String periodLabel = "";
        public String currencySymbol = "";
        public String description = "";
        public String promotion = "";
        public String tagText = "";
        public String subtitle = "";
        public String footnote = "";
        public String extraInfo = "";
        /**
         * reset() does not clear this, so it keeps the value from the previous build unless set
         * again.
         */
        public String unitPriceText = "";
        public String savingsText = "";
        /**
         * Starts at 0, but obtain() calls reset(), which sets 28 before any setter runs.
         */
        public float priceTextSize;
        /**
         * Starts at 0, but reset() sets 12 on each obtain().
         */
        public float noteTextSize;
        public boolean highlighted = false;

        @DrawableRes
        public int iconRes;
        @DrawableRes
        public int secondaryIconRes;
        @DrawableRes
        public int sectionBackground = R.drawable.vip_alert_dialog_price_section_bg_select;
        @DrawableRes
        public int indicatorRes;
        @DrawableRes
        public int tagBackground = R.drawable.vip_alert_dialog_price_tag_bg;
        @ColorRes
        public int highlightColor = R.color.vip_alert_price_highlight;
        @ColorRes
        public int centerHighlightColor = 0;

        // 复用同一个实例，每次取用前先重置
        public static SectionBuilder obtain() {
            // The first call creates the instance under the class lock. Every call then resets it,
            // which discards any values set by a chain still in progress.
            if (instance == null) {
                synchronized (SectionBuilder.class) {
                    if (instance == null) {
                        instance = new SectionBuilder();
                    }
                }
            }
            instance.reset();
            return instance;
        }

        /**
         * Each setter stores its value and returns the same shared builder, so calls can be
         * chained up to build().
         */
        public SectionBuilder setIconRes(@DrawableRes int pIconRes) {
            iconRes = pIconRes;
            return this;
        }

        public SectionBuilder setUnitLabel(String unitLabel) {
            // unitLabel is not cleared by reset(), so callers that need it empty must set it here
            // on every build.
            this.unitLabel = unitLabel;
            return this;
        }


        /**
         * Returns a new SectionInfo on each call, so two calls give two separate objects with the
         * same values. paymentType is assigned by reference, so those objects share one
         * PaymentType.
         */
        public SectionInfo build() {
            SectionInfo section = new SectionInfo();
            section.setPaymentType(paymentType);
            section.setTitle(title);
            section.setPriceText(priceText);
            section.setUnitLabel(unitLabel);
            section.setDurationText(durationText);
            section.setPeriodLabel(periodLabel);
            section.setCurrencySymbol(currencySymbol);
            section.setDescription(description);
            section.setPromotion(promotion);
            section.setTagText(tagText);
            section.setSubtitle(subtitle);
            section.setFootnote(footnote);
            section.setExtraInfo(extraInfo);
            section.setUnitPriceText(unitPriceText);
            section.setSavingsText(savingsText);
            section.setPriceTextSize(priceTextSize);
            section.setNoteTextSize(noteTextSize);
            section.setHighlighted(highlighted);
            section.setHighlightColor(highlightColor);
            section.setTagBackground(tagBackground);
            section.setSecondaryIconRes(secondaryIconRes);
            section.setIconRes(iconRes);
            section.setSectionBackground(sectionBackground);
            section.setIndicatorRes(indicatorRes);
            section.setCenterHighlightColor(centerHighlightColor);
            return section;
        }

        /**
         * Restores the defaults before each use. unitLabel, unitPriceText and centerHighlightColor
         * are not in this list and keep their previous values. Sizes return to 28 and 12, and the
         * two drawables and the highlight color return to the same values as the field
         * initializers.
         */
        public final void reset() {
            paymentType = null;
            title = "";
            priceText = "";
            durationText = "";
            periodLabel = "";
            currencySymbol = "";
            description = "";
            promotion = "";
            tagText = "";
            subtitle = "";
            footnote = "";
            extraInfo = "";
            savingsText = "";
            priceTextSize = 28;
            noteTextSize = 12;
            highlighted = false;
            sectionBackground = R.drawable.vip_alert_dialog_price_section_bg_select;
            tagBackground = R.drawable.vip_alert_dialog_price_tag_bg;
            iconRes = 0;
            secondaryIconRes = 0;
            indicatorRes = 0;
            highlightColor = R.color.vip_alert_price_highlight;
        }

        public SectionBuilder setTagText(String tagText) {
            this.tagText = tagText;
            return this;
        }

        public SectionBuilder setSectionBackground(@DrawableRes int sectionBackground) {
            this.sectionBackground = sectionBackground;
            return this;
        }

        public SectionBuilder setUnitPriceText(String unitPriceText) {
            // Not cleared by reset(). buildSectionInfo always sets it, even to "" for daily plans.
            this.unitPriceText = unitPriceText;
            return this;
        }

        public SectionBuilder setIndicatorRes(@DrawableRes int pIndicatorRes) {
            indicatorRes = pIndicatorRes;
            return this;
        }

        public SectionBuilder setPaymentType(PaymentBundel.BundelBean.PaymentType pPaymentType) {
            paymentType = pPaymentType;
            return this;
        }

        public SectionBuilder setExtraInfo(String pExtraInfo) {
            extraInfo = pExtraInfo;
            return this;
        }

        public SectionBuilder setCenterHighlightColor(@ColorRes int pCenterHighlightColor) {
            // Not cleared by reset(), so a value set here stays on the shared builder for every
            // later build.
            centerHighlightColor = pCenterHighlightColor;
            return this;
        }

        public SectionBuilder setHighlighted(boolean pH) {
            highlighted = pH;
            return this;
        }

        public SectionBuilder setNoteTextSize(float pNoteTextSize) {
            noteTextSize = pNoteTextSize;
            return this;
        }

        public SectionBuilder setSavingsText(String savingsText) {
            // buildSectionInfo passes "" here and puts the savings text in the title instead.
            this.savingsText = savingsText;
            return this;
        }

        public SectionBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SectionBuilder setTagBackground(@DrawableRes int tagBackground) {
            this.tagBackground = tagBackground;
            return this;
        }

        public SectionBuilder setCurrencySymbol(String currencySymbol) {
            this.currencySymbol = currencySymbol;
            return this;
        }

        public SectionBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SectionBuilder setFootnote(String footnote) {
            this.footnote = footnote;
            return this;
        }

        public SectionBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public SectionBuilder setHighlightColor(@ColorRes int highlightColor) {
            this.highlightColor = highlightColor;
            return this;
        }

        public SectionBuilder setDurationText(String durationText) {
            this.durationText = durationText;
            return this;
        }

        public SectionBuilder setPriceTextSize(float priceTextSize) {
            this.priceTextSize = priceTextSize;
            return this;
        }

        public SectionBuilder setPeriodLabel(String periodLabel) {
            this.periodLabel = periodLabel;
            return this;
        }

        public SectionBuilder setSecondaryIconRes(@DrawableRes int secondaryIconRes) {
            this.secondaryIconRes = secondaryIconRes;
            return this;
        }

        public SectionBuilder setPriceText(String priceText) {
            this.priceText = priceText;
            return this;
        }

        public SectionBuilder setPromotion(String promotion) {
            this.promotion = promotion;
            return this;
        }
    }
}
