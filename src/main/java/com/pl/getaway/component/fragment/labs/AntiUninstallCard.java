/*
 * Presents a clickable card that opens the anti-uninstall guide screen; each constructor inflates
 * the card layout into this frame and makes the whole card the click target.
 */
package com.pl.getaway.component.fragment.labs;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.antiuninstall.AntiUninstallGuideActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;

public class AntiUninstallCard extends AbsFrameLayoutCard {

    public AntiUninstallCard(Context context) {
        super(context);
        init(context);
    }

    public AntiUninstallCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AntiUninstallCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Nothing on this card depends on changing state, so refresh is left empty.
     */
    @Override
    public void refresh() {

    }

    /**
     * Stores the context before installing the listener, because the click handler starts the
     * activity from that field rather than from the view's own context.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_labs_anti_uninstall, this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AntiUninstallCard.this.context, AntiUninstallGuideActivity.class);
                AntiUninstallCard.this.context.startActivity(intent);
            }
        });
    }
}
