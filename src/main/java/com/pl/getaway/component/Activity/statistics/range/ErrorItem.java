package com.pl.getaway.component.Activity.statistics.range;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pl.getaway.getaway.R;

/**
 * Row of the ranking shown when loading failed (item type 3); a tap asks the listener to load
 * again.
 */
public class ErrorItem implements RangeItem {

    @Override
    public void bindViewHolder(RangeAdapter.RangeAdapterViewHolder holder, int position, Context context, RangeAdapter adapter) {
        holder.itemView.setOnClickListener(v -> {
            if (adapter.getOnItemClickListener() != null) {
                adapter.getOnItemClickListener().onRefresh();
            }
        });
    }

    @Override
    public int getItemType() {
        return 3;
    }

    public static RangeAdapter.RangeAdapterViewHolder createErrorViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_usage_range_error, parent, false);
        return new RangeAdapter.RangeAdapterViewHolder(view);
    }
}
