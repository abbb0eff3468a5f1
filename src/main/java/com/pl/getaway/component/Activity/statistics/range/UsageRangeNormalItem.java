/*
 * Ordinary ranking row: all binding, scoring and click handling come from UsageRangeItem, and this
 * class adds only the type code.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.UsageRangeData;

public class UsageRangeNormalItem extends UsageRangeItem {

    public UsageRangeNormalItem(int rank, UsageRangeData data, int rangeType) {
        super(rank, data, rangeType);
    }


    /**
     * Type code 5; the pinned first row uses 4.
     */
    @Override
    public int getItemType() {
        return 5;
    }


    /**
     * Uses the same layout and holder as UsageRangeItem's factory of the same name.
     */
    public static RangeAdapter.RangeAdapterViewHolder createNormalViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_usage_range_normal, parent, false);
        return new UsageRangeItemViewHolder(view);
    }
}
