/*
 * Footer row of the ranking list that carries no data. Binding does nothing, and its look comes
 * entirely from the item_usage_range_last layout.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pl.getaway.getaway.R;

public class UsageRangeLastItem implements RangeItem {

    @Override
    public void bindViewHolder(RangeAdapter.RangeAdapterViewHolder rangeAdapterViewHolder, int position, Context context, RangeAdapter adapter) {

    }

    /**
     * Type code 10, distinct from the other shown row items.
     */
    @Override
    public int getItemType() {
        return 10;
    }

    /**
     * Inflates the footer layout without attaching it; the holder adds no fields.
     */
    public static RangeAdapter.RangeAdapterViewHolder createLastViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_usage_range_last, parent, false);
        return new LastViewHolder(view);
    }


    public static class LastViewHolder extends RangeAdapter.RangeAdapterViewHolder {

        public LastViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
