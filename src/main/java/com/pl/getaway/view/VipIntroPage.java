/*
 * Lays out and fills one privilege introduction card. After inflation it looks up its image area,
 * gradient button, icon and two text views, and bindData later fills them from a VipIntroItem.
 * Every field stays null until bindViews assigns it, so bindData relies on that lookup having run
 * first. In landscape bindData first resizes the card with applyLayoutSizes, then picks which
 * parts to show from the item's resource ids, heading, description and enabled flag.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import cn.leancloud.R;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipIntroItem;

import app.core.DensityUtil;

public class VipIntroPage extends LinearLayout {

    public FrameLayout imageContainer;
    public GradientBgButton gradientButton;
    public ImageView icon;
    public TextView digestText;
    public TextView contentText;

    public VipIntroPage(Context context) {
        super(context);
    }

    public VipIntroPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipIntroPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Assigns every view field from the given root. It must run before applyLayoutSizes or
     * bindData, which use the fields without null checks.
     */
    public final void bindViews(View root) {
        imageContainer = root.findViewById(R.id.image);
        gradientButton = root.findViewById(com.pl.getaway.getaway.R.id.bg_gradient);
        icon = root.findViewById(R.id.icon);
        digestText = root.findViewById(com.pl.getaway.getaway.R.id.txt_digest);
        contentText = root.findViewById(com.pl.getaway.getaway.R.id.txt_content);
    }

    /**
     * Sizes everything from one 8dp unit, cast down to whole pixels: an 80dp-tall image area, an
     * 80dp square button, a 32dp square icon, no gap above the digest and one unit above the
     * content. Each child's layout params must be MarginLayoutParams or the cast throws.
     * setLayoutParams is called again so the changed values cause a new layout pass.
     */
    public final void applyLayoutSizes() {
        int unit = (int) DensityUtil.dp(8.0F);

        ViewGroup.MarginLayoutParams frameParams = (ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams();
        frameParams.height = unit * 10;
        imageContainer.setLayoutParams(frameParams);

        ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) gradientButton.getLayoutParams();
        buttonParams.height = unit * 10;
        buttonParams.width = unit * 10;
        gradientButton.setLayoutParams(buttonParams);

        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        iconParams.width = unit * 4;
        iconParams.height = unit * 4;
        icon.setLayoutParams(iconParams);

        ViewGroup.MarginLayoutParams digestParams = (ViewGroup.MarginLayoutParams) digestText.getLayoutParams();
        digestParams.topMargin = 0;
        digestText.setLayoutParams(digestParams);

        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentText.getLayoutParams();
        contentParams.topMargin = unit;
        contentText.setLayoutParams(contentParams);
    }

    public void bindData(BaseActivity activity,VipIntroItem item, boolean isLandscape) {
        if (isLandscape) {
            applyLayoutSizes();
        }
        // A zero title resource hides the whole image area. When the title is set but either
        // colour id is zero, the image area keeps whatever state an earlier bind left it in.
        if (item.getTitleRes() == 0) {
            imageContainer.setVisibility(GONE);
        } else if (item.getColorRes() != 0 && item.getBackgroundColor() != 0) {
            gradientButton.setVisibility(VISIBLE);
            // The gradient colours are looked up through the activity's resources, while the icon
            // drawable comes from this view's own context.
            gradientButton.setButtonColorStart(activity.getResources().getColor(item.getColorRes()));
            gradientButton.setButtonColorEnd(activity.getResources().getColor(item.getBackgroundColor()));

            if (item.getImageRes() != 0) {
                icon.setVisibility(VISIBLE);
                Drawable drawable = getContext().getResources().getDrawable(item.getImageRes());
                // Wrapping lets DrawableCompat apply the white tint on API levels without native
                // drawable tinting.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, Color.WHITE);
                icon.setImageDrawable(drawable);
            } else {
                icon.setVisibility(GONE);
            }
        }

        // The heading is turned into a String before the emptiness check decides whether the
        // digest line shows.
        String heading = String.valueOf(item.getHeading());
        if (!TextUtils.isEmpty(heading)) {
            digestText.setText(heading);
            digestText.setVisibility(VISIBLE);
        } else {
            digestText.setVisibility(GONE);
        }

        // The description appears only when it is non-empty and the item is enabled; if either
        // condition fails, the line is hidden.
        if (!TextUtils.isEmpty(item.getDescription()) && item.isEnabled()) {
            contentText.setText(item.getDescription());
            contentText.setVisibility(VISIBLE);
        } else {
            contentText.setVisibility(GONE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binding the children here, once the XML children exist, lets bindData be called any time
        // after inflation.
        bindViews(this);
    }
}
