/*
 * A frame-layout card that adds no child views of its own and does nothing when initialized or
 * refreshed.
 */
package com.pl.getaway.component.fragment.statistics;

import android.content.Context;

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;

public class ItemStatisticsEmptyCard extends AbsFrameLayoutCard {
    public ItemStatisticsEmptyCard(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
    }

    @Override
    public void refresh() {
    }
}
