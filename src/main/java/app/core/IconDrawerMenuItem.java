package app.core;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Side-menu entry with an icon and a title, drawn in the selected colours while it is the current
 * page, with a red dot (the visible flag) when something on the page is new.
 */
public class IconDrawerMenuItem extends ExpandableItem<IconDrawerMenuItem.Holder> {

    /**
     * The row's icon, title and dot.
     */
    public static class Holder extends SettingsAdapter.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;
        public final View dotView;

        public Holder(LinearLayout row, ImageView iconView, TextView titleView, View dotView) {
            super(row);
            this.iconView = iconView;
            this.titleView = titleView;
            this.dotView = dotView;
        }
    }

    public final Drawable icon;
    public final String title;
    public int textColor = Color.BLACK;
    public int iconColor = Color.BLACK;
    public int selectedTextColor = Color.BLACK;
    public int selectedIconColor = Color.BLACK;

    public IconDrawerMenuItem(Drawable icon, String title) {
        this.icon = icon == null ? null : DrawableCompat.wrap(icon.mutate());
        this.title = title;
    }

    public IconDrawerMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public IconDrawerMenuItem setIconColor(int color) {
        iconColor = color;
        return this;
    }

    public IconDrawerMenuItem setSelectedTextColor(int color) {
        selectedTextColor = color;
        return this;
    }

    public IconDrawerMenuItem setSelectedIconColor(int color) {
        selectedIconColor = color;
        return this;
    }

    @Override
    public Holder createView(ViewGroup parent) {
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        ImageView iconView = new ImageView(parent.getContext());
        int size = (int) (24 * density);
        row.addView(iconView, new LinearLayout.LayoutParams(size, size));
        TextView titleView = new TextView(parent.getContext());
        titleView.setTextSize(15);
        titleView.setPadding(padding, 0, 0, 0);
        row.addView(titleView);
        View dot = new View(parent.getContext());
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(Color.RED);
        dot.setBackground(red);
        int dotSize = (int) (6 * density);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        dotParams.leftMargin = dotSize;
        row.addView(dot, dotParams);
        return new Holder(row, iconView, titleView, dot);
    }

    @Override
    public void bind(Holder holder) {
        if (icon != null) {
            DrawableCompat.setTint(icon, selected ? selectedIconColor : iconColor);
        }
        holder.iconView.setImageDrawable(icon);
        holder.titleView.setText(title);
        holder.titleView.setTextColor(selected ? selectedTextColor : textColor);
        holder.dotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
