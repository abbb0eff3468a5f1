/*
 * Builds a titled divider row from DividerLayoutBinding, with an optional help icon that opens a
 * guide for the title. Every constructor leads into initAttributes, which merges an explicit
 * title, help text and height with values read from XML attributes, giving the explicit arguments
 * priority. A height of -1 keeps whatever height the layout or XML set. refresh does nothing.
 */
package com.pl.getaway.component.baseCard;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.pl.getaway.getaway.R;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.util.GuideUtil;

import app.core.DensityUtil;
import app.core.DividerLayoutBinding;

public class DividerCard extends AbsFrameLayoutCard {
    /**
     * Computed once at class load from the display density: 12dp for untitled spacers and 48dp
     * when a title is given.
     */
    public final static int SMALL_HEIGHT = (int) DensityUtil.dpToPx(12);
    public final static int DEFAULT_HEIGHT = (int) DensityUtil.dpToPx(48);
    public DividerLayoutBinding binding;
    /**
     * Tint for the help icon; it follows the XML font colour when one is set, otherwise black.
     */
    public int iconColor = Color.BLACK;

    public DividerCard(Context context) {
        this(context, SMALL_HEIGHT);
    }

    public DividerCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DividerCard(Context context, String title) {
        this(context, title, DEFAULT_HEIGHT);
    }

    public DividerCard(Context context, String title, String help) {
        super(context);
        initAttributes(title, null, DEFAULT_HEIGHT, help);
    }

    public DividerCard(Context context, int height) {
        this(context, (String) null, height);
    }

    public DividerCard(Context context, String title, int height) {
        this(context, title, height, null);
    }

    public DividerCard(Context context, String title, int height, String helpContent) {
        super(context);
        initAttributes(title, null, height, helpContent);
    }

    public DividerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 means no explicit height, so only an XML height, if any, applies.
        initAttributes(null, attrs, -1, null);
    }

    public final void initAttributes(String title, AttributeSet attributeSet, int heightSet, String helpContent) {
        int customHeight = -1;
        String title2 = null;
        String help2 = null;
        binding = DividerLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DividerCard);
            // Only attributes actually set in XML are visited. Each case number is an index within
            // R.styleable.DividerCard.
            for (int i = 0; i < typedArray.getIndexCount(); ++i) {
                int attr = typedArray.getIndex(i);
                switch (attr) {
                    // divider height
                    case 3:
                        try {
                            // getDimensionPixelSize throws when the value is not a dimension, so
                            // the value is then read as a plain integer.
                            customHeight = typedArray.getDimensionPixelSize(attr, -1);
                        } catch (Exception e) {
                            customHeight = typedArray.getInt(attr, -1);
                        }
                        if (customHeight != -1) {
                            binding.dividerLayout.getLayoutParams().height = customHeight;
                        }
                        break;
                    // font style
                    case 1:
                        int font = typedArray.getInt(attr, 0);
                        switch (font) {
                            case 1:
                                binding.titleText.setTypeface(Typeface.DEFAULT_BOLD);
                                break;
                            case 2:
                                binding.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                                break;
                        }
                        break;
                    // font size
                    case 0:
                        float defaultSp = DensityUtil.spToPx(12);
                        // The pixel dimension is converted back to sp and truncated to an int
                        // before being applied.
                        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) DensityUtil.pxToSp(typedArray.getDimension(attr, defaultSp)));
                        break;
                    // font color
                    case 2:
                        iconColor = typedArray.getColor(attr, Color.BLACK);
                        binding.titleText.setTextColor(iconColor);
                        break;
                    // title
                    case 4:
                        title2 = typedArray.getString(attr);
                        break;
                    // help content
                    case 5:
                        help2 = typedArray.getString(attr);
                        break;
                }
            }
            typedArray.recycle();
            // Explicit arguments win; the XML title and help fill in only when the argument is
            // null or empty.
            if (TextUtils.isEmpty(title)) title = title2;
            if (TextUtils.isEmpty(helpContent)) helpContent = help2;
        }
        binding.titleLayout.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(helpContent)) {
            binding.helpIcon.setVisibility(GONE);
        } else {
            String finalTitle = title;
            String finalHelp = helpContent;
            binding.helpIcon.setVisibility(VISIBLE);
            // The whole row, not just the icon, opens the guide. Title and help are copied into
            // effectively final locals for the lambda.
            binding.getRoot().setOnClickListener(v -> onGuideClick(finalTitle, finalHelp, v));
            // Tinting runs after the attribute loop, so an XML font colour also colours the icon.
            binding.helpIcon.setImageDrawable(DensityUtil.tintDrawable(binding.helpIcon.getDrawable(), iconColor));
        }
        binding.titleText.setText(title);
        // An explicit height overrides any XML height set earlier in the loop.
        if (heightSet != -1) {
            binding.dividerLayout.getLayoutParams().height = heightSet;
        }
    }

    private void onGuideClick(String title, String content, View view) {
        // With an activity, a titled dialog is shown, and the activity must be a BaseActivity for
        // the cast. Without one, a popup anchored at the help icon shows the title and content on
        // two lines.
        Activity activityFromViewContext = DensityUtil.findActivityFromView(view);
        if (activityFromViewContext != null) {
            GuideUtil.showGuideDialogWithTitle((BaseActivity) activityFromViewContext, title, content);
        } else {
            GuideUtil.showPopupTip(binding.helpIcon, title + "\n" + content);
        }
    }

    public void setImageResource(@DrawableRes int res) {
        binding.helpIcon.setImageResource(res);
        // Resource 0 clears the icon but leaves its visibility unchanged. Any other id is tinted
        // with iconColor and shown, though no click action is added here.
        if (res != 0) {
            binding.helpIcon.setImageDrawable(DensityUtil.tintDrawable(binding.helpIcon.getDrawable(), iconColor));
            binding.helpIcon.setVisibility(VISIBLE);
        }
    }

    public void setText(CharSequence s) {
        binding.titleText.setText(s);
    }

    public void setText(@StringRes int res) {
        setText(getContext().getString(res));
    }

    @Override
    public void refresh() {
    }
}
