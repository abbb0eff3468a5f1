/*
 * Row with no data whose look comes only from the item_usage_range_loading layout, so binding does
 * nothing.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pl.getaway.getaway.R;

public class UsageRangeLoadingItem implements RangeItem {

    @Override
    public void bindViewHolder(RangeAdapter.RangeAdapterViewHolder rangeAdapterViewHolder, int position, Context context, RangeAdapter adapter) {

    }

    /**
     * Type code 2, distinct from the other shown row items.
     */
    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * Inflates the loading layout without attaching it, into a holder with no extra fields.
     */
    public static RangeAdapter.RangeAdapterViewHolder createLoadingViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_usage_range_loading, parent, false);
        return new LoadingViewHolder(view);
    }

    public static class LoadingViewHolder extends RangeAdapter.RangeAdapterViewHolder {

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
