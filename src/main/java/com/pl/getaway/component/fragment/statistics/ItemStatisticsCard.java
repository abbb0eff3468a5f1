/*
 * A statistics card that inflates its own layout to show a title and a value, where the value text
 * is parsed as HTML. Each setValue call also recolors the value with an entry picked at random
 * from the colors palette. The remaining setters tweak the value view's top margin, line mode,
 * color and text size after it is bound in the constructor.
 */
package com.pl.getaway.component.fragment.statistics;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.component.baseCard.AbsCard;
import com.pl.getaway.getaway.R;

import java.util.Random;

public class ItemStatisticsCard extends AbsCard {
    /**
     * Palette for setValue. The index comes from random.nextInt(colors.length), so with a single
     * entry that entry is always chosen, and the array must never be empty because nextInt(0)
     * throws.
     */
    public final static int colors[] = new int[]{
            R.color.usage_green,
    };
    /**
     * One generator shared by every card, seeded once from System.nanoTime when the class loads.
     */
    public static Random random = new Random();

    static {
        random.setSeed(System.nanoTime());
    }

    public TextView titleView;
    public TextView valueView;

    public ItemStatisticsCard(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        View.inflate(context, R.layout.card_item_statistics, this);
        titleView = findViewById(R.id.title);
        valueView = findViewById(R.id.value);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setValue(String text) {
        // Every call resets the text color from the palette, so a color set earlier through
        // setValueTextColor is lost; call that setter after setValue to keep it.
        valueView.setText(Html.fromHtml(text));
        int color = colors[random.nextInt(colors.length)];
        valueView.setTextColor(getResources().getColor(color));
    }

    /**
     * Only the top margin is replaced and the other three are copied back; the cast assumes the
     * value view sits in a LinearLayout.
     */
    public void setValueMarginTop(int margin){
        //获取当前的布局对象
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) valueView.getLayoutParams();
        //设置上边距
        layoutParams.setMargins(
                layoutParams.leftMargin,
                margin,
                layoutParams.rightMargin,
                layoutParams.bottomMargin);
    }

    public void setValueSingleLine(boolean singleLine) {
        valueView.setSingleLine(singleLine);
    }

    public void setValueTextColor(int color) {
        valueView.setTextColor(color);
    }

    /**
     * The number is read as density-independent pixels, so 14 means 14dp on every screen density.
     */
    public void setValueTextSize(int dp) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    @Override
    public void refresh() {

    }
}
