/*
 * Shows a single text label as a card: each constructor inflates the divider layout into this
 * frame and copies dividerText into its TextView.
 */
package com.pl.getaway.component.Activity.fastsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;

public class DividerCard extends AbsFrameLayoutCard {
    public String dividerText;
    public TextView dividerView;
    public DividerCard(Context context) {
        super(context);
        init(context);
    }

    public DividerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DividerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void refresh() {

    }

    /**
     * Runs from every constructor, before a caller can assign dividerText, so the label gets
     * whatever the field holds at that moment. Assigning the field later does not change the view,
     * and refresh does nothing.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_diviver, this);
        dividerView = (TextView) findViewById(R.id.divider_view);
        dividerView.setText(dividerText);
    }
}
