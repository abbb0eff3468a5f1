/*
 * A card that inflates a divider layout into itself and shows one text label; it holds no data, so
 * refresh does nothing. Each constructor calls initView after the superclass constructor, so the
 * layout is inflated once, whichever constructor is used.
 */
package com.pl.getaway.component.Activity.fastsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;

public class EmptyDividerCard extends AbsFrameLayoutCard {
    public TextView dividerView;
    public String dividerText;

    public EmptyDividerCard(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void refresh() {

    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.card_diviver, this);
        dividerView = findViewById(R.id.divider_view);
        // No constructor sets dividerText before this runs, so the label starts with null text;
        // later changes to the field do not reach the view unless setText is called again.
        dividerView.setText(dividerText);
    }

    public EmptyDividerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyDividerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
