package com.pl.getaway.component.Activity.statistics.range;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.network.bean.UsageRangeData;

import java.util.List;

/**
 * Adapter of the daily usage ranking: each RangeItem names its view type and binds its own
 * holder, so the adapter only maps type numbers to holders. Binding one of the last two rows of a
 * list longer than three asks the listener for more.
 */
public class RangeAdapter extends RecyclerView.Adapter<RangeAdapter.RangeAdapterViewHolder> {
    public List<RangeItem> items;
    public final Context context;
    public final RangeAdapterListener listener;

    public RangeAdapter(Context context, RangeAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public RangeAdapterListener getOnItemClickListener() {
        return listener;
    }

    /** Replaces the whole list and redraws every row. */
    public void setItems(List<RangeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @NonNull
    @Override
    public RangeAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The numbers are the items' getItemType values; any other type is a normal row.
        switch (viewType) {
            case 2:
                return UsageRangeLoadingItem.createLoadingViewHolder(inflater, parent);
            case 3:
                return ErrorItem.createErrorViewHolder(inflater, parent);
            case 4:
                return UsageRangeFirstItem.createNormalViewHolder(inflater, parent);
            case 10:
                return UsageRangeLastItem.createLastViewHolder(inflater, parent);
            case 11:
                return UsageRangeMoreItem.createMoreViewHolder(inflater, parent);
            default:
                return UsageRangeNormalItem.createNormalViewHolder(inflater, parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RangeAdapterViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder, position, context, this);
        int size = getItemCount();
        if (listener != null && size > 3 && position >= size - 2) {
            listener.onLoadMore(size);
        }
    }

    /** Told about the taps on the list and when more rows are wanted. */
    public interface RangeAdapterListener {
        void onLoadMore(int itemCount);

        void onUploadRequested();

        void onItemClicked(int position, UsageRangeData data, int chosenType);

        void onRefresh();
    }

    /** Base of the holders of the ranking rows. */
    public static class RangeAdapterViewHolder extends RecyclerView.ViewHolder {
        public RangeAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
