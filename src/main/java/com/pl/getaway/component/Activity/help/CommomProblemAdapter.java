/*
 * Shows a help list of problem items in a RecyclerView, where each ProblemItem in items reports
 * its own view type and binds its own holder. Creation runs in two steps keyed by the same view
 * type: inflateItemView picks the layout and createViewHolder wraps it in the matching holder
 * class. Both chains must therefore map a given type to the same item class.
 */
package com.pl.getaway.component.Activity.help;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.help.item.ProblemEmptyItem;
import com.pl.getaway.component.Activity.help.item.ProblemIndicatorItem;
import com.pl.getaway.component.Activity.help.item.ProblemNormalItem;

import g.ProblemItem;

import java.util.List;

public class CommomProblemAdapter extends RecyclerView.Adapter<CommomProblemAdapter.ProblemViewHolder> {

    /**
     * Null until setItems runs; getItemCount treats null as an empty list, so no bind or view-type
     * call reaches the list before items are set.
     */
    public List<ProblemItem> items;

    @Override
    public void onBindViewHolder(@NonNull ProblemViewHolder holder, int position) {
        // The item at this position casts the holder to its own holder class, which works only
        // because onCreateViewHolder built that holder from this same item's view type.
        items.get(position).bind(holder, position);
    }

    // view types: 1 = indicator, 3 = empty, anything else = normal
    public ProblemViewHolder createViewHolder(View view, int viewtype) {
        if (viewtype == 1) {
            return ProblemIndicatorItem.createViewHolder(view);
        } else if (viewtype == 3) {
            return new ProblemViewHolder(view);
        } else {
            return ProblemNormalItem.createViewHolder(view);
        }
    }

    public View inflateItemView(final ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return ProblemIndicatorItem.inflateView(viewGroup);
        } else if (viewType == 3) {
            return ProblemEmptyItem.inflateView(viewGroup);
        } else {
            return ProblemNormalItem.inflateView(viewGroup);
        }
    }

    @NonNull
    @Override
    public ProblemViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        final View itemView = inflateItemView(viewGroup, viewType);
        return createViewHolder(itemView, viewType);
    }

    public void setItems(List<ProblemItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : this.items.size();
    }

    @Override public int getItemViewType(int position) {
        return items.get(position).getItemViewType(position);
    }

    public static class ProblemViewHolder extends RecyclerView.ViewHolder {

        public ProblemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
