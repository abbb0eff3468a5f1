/*
 * Builds the view holder for the empty-state row from its own layout; the holder finds the message
 * TextView once at creation so later code can set its text without searching the view again.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pl.getaway.getaway.R;

public class UsageRangeEmptyItem implements UsageRangeItem{
    public static UsageRangeAdapter.UsageRangeViewHolder createViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.item_usage_range_empty, parent, false);
        return new EmptyViewHolder(view);
    }

    public static class EmptyViewHolder extends UsageRangeAdapter.UsageRangeViewHolder {
        public TextView emptyMessage;

        public EmptyViewHolder(View view) {
            super(view);
            emptyMessage = view.findViewById(R.id.empty_msg);
        }
    }
}
