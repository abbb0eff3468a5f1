/*
 * Builds VipIntroItem objects from one shared, reusable set of fields. getInstance lazily creates
 * the single builder and resets it on every call. The withX methods set fields and return the
 * builder for chaining, and build copies the fields into a new item through its setters. Because
 * every caller shares one builder, a chain must reach build before the next getInstance call,
 * which wipes the values. Fields that have no withX method are set by assigning the public fields
 * directly.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.pl.getaway.component.GetAwayApplication;

import app.core.ResultCallback3;

import java.util.List;

/**
 * VipIntroItem builder with a reusable singleton instance.
 * Use VipIntroItemBuilder.getInstance().withX(...).build() to obtain a fully configured item.
 */
public class VipIntroItemBuilder {
    /**
     * Created lazily by getInstance and then reused for every item.
     */
    public static VipIntroItemBuilder sharedInstance;

    public VipDialogHelper.VipFunction product;
    public int imageRes = 0;
    public int colorRes = 0;
    public int backgroundColor = 0;
    public int titleRes = 0;
    /**
     * Defaults to -1, unlike the item's own default of 0, so every built item carries -1 unless a
     * tint is given.
     */
    public int tintColor = -1;
    public int iconRes = 0;
    public int orderIndex = 0;
    public String key = "";
    public String subKey = "";
    public CharSequence heading = "";
    public CharSequence tagline = "";
    public int highlightColor = 0;
    public CharSequence description = "";
    public int descColor = 0;
    public CharSequence summary = "";
    public int rank = 0;
    public boolean enabled = true;
    public int layoutStyle = 0;
    public int duration = 0;
    public List<String> features;
    public int leftIconRes = 0;
    public int rightIconRes = 0;
    /**
     * Copied into the item's titleIconRes; the item has no field of this name.
     */
    @DrawableRes public int badgeRes = 0;
    public boolean highlighted = false;
    public CharSequence caption;
    public ResultCallback3<Context> contextProvider;

    public VipIntroItemBuilder() { }

    @NonNull
    public static VipIntroItemBuilder getInstance() {
        if (sharedInstance == null) {
            synchronized (VipIntroItemBuilder.class) {
                if (sharedInstance == null) {
                    sharedInstance = new VipIntroItemBuilder();
                }
            }
        }
        // Runs on every call, not only on creation, so values from the previous chain do not carry
        // into the next item.
        sharedInstance.reset();
        return sharedInstance;
    }

    @NonNull
    public VipIntroItem build() {
        // Does not reset the builder. Calling build twice yields two equal items that share the
        // same features list and context provider.
        VipIntroItem item = new VipIntroItem();
        item.setProduct(product);
        item.setImageRes(imageRes);
        item.setColorRes(colorRes);
        item.setBackgroundColor(backgroundColor);
        item.setTitleRes(titleRes);
        item.setTintColor(tintColor);
        item.setIconRes(iconRes);
        item.setOrderIndex(orderIndex);
        item.setKey(key);
        item.setSubKey(subKey);
        item.setHeading(heading);
        item.setTagline(tagline);
        item.setHighlightColor(highlightColor);
        item.setDescription(description);
        item.setDescColor(descColor);
        item.setSummary(summary);
        item.setRank(rank);
        item.setLayoutStyle(layoutStyle);
        item.setDuration(duration);
        item.setFeatures(features);
        item.setLeftIconRes(leftIconRes);
        item.setRightIconRes(rightIconRes);
        item.setTitleIconRes(badgeRes);
        item.setHighlighted(highlighted);
        item.setEnabled(enabled);
        item.setCaption(caption);
        item.setContextProvider(contextProvider);
        return item;
    }

    /**
     * Sets fields back to their initializer values, for example tintColor to -1 and the texts to
     * empty strings, while caption and features go to null.
     */
    public final void reset() {
        this.product = null;
        this.imageRes = 0;
        this.colorRes = 0;
        this.backgroundColor = 0;
        this.titleRes = 0;
        this.tintColor = -1;
        this.iconRes = 0;
        this.orderIndex = 0;
        this.key = "";
        this.subKey = "";
        this.heading = "";
        this.tagline = "";
        this.highlightColor = 0;
        this.description = "";
        this.descColor = 0;
        this.summary = "";
        this.rank = 0;
        this.enabled = true;
        this.layoutStyle = 0;
        this.features = null;
        this.leftIconRes = 0;
        this.rightIconRes = 0;
        this.badgeRes = 0;
        this.highlighted = false;
        this.caption = null;
        this.contextProvider = null;
    }

    @NonNull
    public VipIntroItemBuilder withProduct(VipDialogHelper.VipFunction product) {
        this.product = product;
        return this;
    }

    @NonNull
    public VipIntroItemBuilder withImageRes(@DrawableRes int drawableRes) {
        this.imageRes = drawableRes;
        return this;
    }

    @NonNull
    public VipIntroItemBuilder withSummary(CharSequence summary) {
        this.summary = summary;
        return this;
    }

    @NonNull
    public VipIntroItemBuilder withContextProvider(ResultCallback3<Context> contextProvider) {
        this.contextProvider = contextProvider;
        return this;
    }

    @NonNull
    public VipIntroItemBuilder withColors(@ColorRes int colorRes, @ColorRes int backgroundColorRes) {
        this.colorRes = colorRes;
        this.backgroundColor = backgroundColorRes;
        return this;
    }

    @NonNull
    public VipIntroItemBuilder withTitleRes(@DrawableRes int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    @NonNull
    public VipIntroItemBuilder withTintColor(@ColorInt int colorInt) {
        this.tintColor = colorInt;
        return this;
    }

    @NonNull
    public VipIntroItemBuilder withProductDescription(CharSequence description) {
        // Forwards to withDescription, so both methods set the same field.
        return withDescription(description);
    }

    @NonNull
    public VipIntroItemBuilder withDescription(CharSequence description) {
        this.description = description;
        return this;
    }

    @NonNull
    public VipIntroItemBuilder withHeading(@StringRes int headingRes) {
        // Resolves the string at once through the application instance. The text is therefore
        // fixed from the current resources when this runs, and GetAwayApplication must already be
        // initialized.
        this.heading = GetAwayApplication.getInstance().getString(headingRes);
        return this;
    }
}
