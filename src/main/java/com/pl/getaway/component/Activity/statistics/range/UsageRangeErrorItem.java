/*
 * Supplies the error row: view type 3 pairs it with the adapter's case 3, createViewHolder
 * inflates the error layout, and binding makes the whole row a tap target that asks the adapter's
 * listener to retry.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pl.getaway.getaway.R;

public class UsageRangeErrorItem implements UsageRangeItem {

    @Override
    public int getViewType() {
        return 3;
    }

    public static UsageRangeAdapter.UsageRangeViewHolder createViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_usage_range_error, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void bindViewHolder(@NonNull UsageRangeAdapter.UsageRangeViewHolder holder, int position, Context context, UsageRangeAdapter adapter) {
        // Set on each bind, replacing any handler left on a recycled view.
        holder.itemView.setOnClickListener(v -> onRetryClick(adapter, v));
    }

    public static void onRetryClick(UsageRangeAdapter adapter, View v) {
        // With no listener given, a tap does nothing rather than failing.
        if (adapter.getListener() != null) {
            adapter.getListener().onRetry();
        }
    }

    /**
     * Has no fields, since only the root view handles the retry tap.
     */
    public static class EmptyViewHolder extends UsageRangeAdapter.UsageRangeViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }
}
