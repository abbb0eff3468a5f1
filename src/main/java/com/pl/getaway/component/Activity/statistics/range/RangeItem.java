package com.pl.getaway.component.Activity.statistics.range;

import android.content.Context;

/**
 * A row of the usage ranking list: it names its view type (which RangeAdapter maps to a holder)
 * and binds the holder made for that type.
 */
public interface RangeItem {
    void bindViewHolder(RangeAdapter.RangeAdapterViewHolder holder, int position, Context context, RangeAdapter adapter);

    int getItemType();
}
