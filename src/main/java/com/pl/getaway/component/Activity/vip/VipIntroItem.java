/*
 * Holds the display data for one VIP introduction page: the product, resource ids for images,
 * icons and colors, text fields, ordering values and flags. Fields are public and the setters only
 * assign, so values can be set either way. VipIntroItemBuilder fills a fresh item through the
 * setters, and the privilege component's pager reads each item to bind one page. equals and
 * hashCode cover the same set of fields, so equal items always hash alike.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import app.core.ObjectUtils;
import app.core.ResultCallback3;

import java.util.List;

/**
 * Mutable and unvalidated; a default-constructed item has zero ids, null texts, enabled set to
 * true and highlighted set to false.
 */
public class VipIntroItem {
    /**
     * Compared by reference in equals; the privilege component's swipe tracking calls name() on it
     * for the selected page.
     */
    public VipDialogHelper.VipFunction product;
    public int imageRes = 0;// 图片资源，如果有
    public int colorRes;
    public int backgroundColor;
    public int titleRes;
    public int tintColor;
    public int iconRes;
    public int orderIndex;
    public String key;
    public String subKey;
    public CharSequence heading;
    public CharSequence tagline;
    public int highlightColor;
    public CharSequence description;
    public int descColor;
    public CharSequence summary;
    public int rank;
    /**
     * Defaults to true, so a new item counts as enabled until it is cleared.
     */
    public boolean enabled = true;
    public int layoutStyle;
    public int duration;
    public List<String> features;
    /**
     * Read by the privilege component from the highlighted item, where 0 means no title icon is
     * shown. The builder fills it from its own badgeRes field.
     */
    @DrawableRes public int titleIconRes;
    @DrawableRes public int leftIconRes;
    @DrawableRes public int rightIconRes;
    /**
     * The privilege component looks up a highlighted item in its list to turn on the bold title,
     * the privileges count subtitle and the title icon.
     */
    public boolean highlighted;    // 是否为高亮项
    public CharSequence caption;
    /**
     * Left out of equals and hashCode, so two items that differ only in this provider compare
     * equal.
     */
    public ResultCallback3<Context> contextProvider;

    public VipIntroItem() {
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(@DrawableRes int imageRes) {
        this.imageRes = imageRes;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public ResultCallback3<Context> getContextProvider() {
        return contextProvider;
    }

    public void setContextProvider(ResultCallback3<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(@ColorRes int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(@ColorRes int colorRes) {
        this.colorRes = colorRes;
    }

    public int getTitleIconRes() {
        return titleIconRes;
    }

    public void setTitleIconRes(@DrawableRes int titleIconRes) {
        this.titleIconRes = titleIconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(@DrawableRes int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VipIntroItem that = (VipIntroItem) o;
        // Primitive fields and product are compared with ==, and the reference fields go through
        // ObjectUtils.equals; contextProvider is skipped.
        return imageRes == that.imageRes && colorRes == that.colorRes && backgroundColor == that.backgroundColor && titleRes == that.titleRes && tintColor == that.tintColor && iconRes == that.iconRes && orderIndex == that.orderIndex && highlightColor == that.highlightColor && descColor == that.descColor && enabled == that.enabled && rank == that.rank && layoutStyle == that.layoutStyle && duration == that.duration && leftIconRes == that.leftIconRes && rightIconRes == that.rightIconRes && titleIconRes == that.titleIconRes && highlighted == that.highlighted && product == that.product && ObjectUtils.equals(key, that.key) && ObjectUtils.equals(subKey, that.subKey) && ObjectUtils.equals(heading, that.heading) && ObjectUtils.equals(tagline, that.tagline) && ObjectUtils.equals(description, that.description) && ObjectUtils.equals(summary, that.summary) && ObjectUtils.equals(features, that.features) && ObjectUtils.equals(caption, that.caption);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares. All of them are mutable, so changing one
        // after the item is put in a hash-based set or map leaves it in the wrong bucket.
        return ObjectUtils.hash(product, imageRes, colorRes, backgroundColor, titleRes, tintColor, iconRes, orderIndex, key, subKey, heading, highlightColor, tagline, description, descColor, enabled, summary, rank, layoutStyle, duration, features, leftIconRes, rightIconRes, titleIconRes, highlighted, caption);
    }

    public int getTintColor() {
        return tintColor;
    }

    public void setTintColor(@ColorInt int tintColor) {
        this.tintColor = tintColor;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public VipDialogHelper.VipFunction getProduct() {
        return product;
    }

    public void setProduct(VipDialogHelper.VipFunction product) {
        this.product = product;
    }

    public void setTagline(CharSequence tagline) {
        this.tagline = tagline;
    }

    public CharSequence getDescription() {
        return description;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public void setDescColor(@ColorRes int descColor) {
        this.descColor = descColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public CharSequence getHeading() {
        return heading;
    }

    public void setHeading(CharSequence heading) {
        this.heading = heading;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlightColor(@ColorRes int highlightColor) {
        this.highlightColor = highlightColor;
    }

    /**
     * Keeps the caller's list object itself, so later edits to that list change this item's
     * equality and hash.
     */
    public void setFeatures(List<String> features) {
        this.features = features;
    }
    public void setLeftIconRes(@DrawableRes int leftIconRes) {
        this.leftIconRes = leftIconRes;
    }

    public void setRightIconRes(@DrawableRes int rightIconRes) {
        this.rightIconRes = rightIconRes;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setCaption(CharSequence caption) {
        this.caption = caption;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
