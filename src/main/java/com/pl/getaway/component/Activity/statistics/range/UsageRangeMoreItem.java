/*
 * Row with no data whose look comes only from the item_usage_range_more layout, so binding does
 * nothing.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pl.getaway.getaway.R;

public class UsageRangeMoreItem implements RangeItem {

    @Override
    public void bindViewHolder(RangeAdapter.RangeAdapterViewHolder rangeAdapterViewHolder, int position, Context context, RangeAdapter adapter) {

    }

    /**
     * Type code 11, distinct from the other shown row items.
     */
    @Override
    public int getItemType() {
        return 11;
    }


    /**
     * Inflates the more layout without attaching it, into a holder with no extra fields.
     */
    public static RangeAdapter.RangeAdapterViewHolder createMoreViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_usage_range_more, parent, false);
        return new MoreViewHolder(view);
    }

    public static class MoreViewHolder extends RangeAdapter.RangeAdapterViewHolder {

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
