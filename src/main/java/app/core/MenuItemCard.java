package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;

/**
 * One entry of a menu page: a tinted icon, the title, an optional hint under it and a dot that
 * marks a new entry. A new entry with a feature key stops being new once it was opened.
 */
public class MenuItemCard extends AbsFrameLayoutCard {
    public final String featureKey;
    public final boolean showNewIcon;
    public View newDot;

    public MenuItemCard(Context context, @StringRes int titleRes, @DrawableRes int iconRes, int titleTextSize,
                        @ColorInt int iconColor, boolean showNewIcon, String hintText, String featureKey,
                        View.OnClickListener onClickListener) {
        super(context);
        this.showNewIcon = showNewIcon;
        this.featureKey = featureKey;
        int padding = (int) DensityUtil.dpToPx(16.0F);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        icon.setImageTintList(ColorStateList.valueOf(iconColor));
        int iconSize = (int) DensityUtil.dpToPx(24.0F);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = padding;
        row.addView(icon, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        title.setTextColor(context.getResources().getColor(R.color.primary_text));
        texts.addView(title);
        if (!TextUtils.isEmpty(hintText)) {
            TextView hint = new TextView(context);
            hint.setText(hintText);
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            hint.setTextColor(context.getResources().getColor(R.color.secondary_text));
            texts.addView(hint);
        }
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));

        newDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        newDot.setBackground(dot);
        int dotSize = (int) DensityUtil.dpToPx(8.0F);
        row.addView(newDot, new LinearLayout.LayoutParams(dotSize, dotSize));

        addView(row);
        setOnClickListener(view -> {
            if (!TextUtils.isEmpty(this.featureKey)) {
                PreferenceUtil.putBoolean(this.featureKey, true);
            }
            refresh();
            onClickListener.onClick(view);
        });
        refresh();
    }

    public boolean isNew() {
        return showNewIcon && (TextUtils.isEmpty(featureKey) || !PreferenceUtil.getBoolean(featureKey, false));
    }

    @Override
    public void refresh() {
        newDot.setVisibility(isNew() ? View.VISIBLE : View.GONE);
    }
}
