/*
 * Shows usage range rows in a RecyclerView where each row object reports its own view type and
 * binds its own view. The adapter maps that type number to the matching item class's static
 * createViewHolder, then hands binding back to the item along with itself, so items can reach the
 * shared listener that receives clicks, retries and load-more signals.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.network.bean.UsageRangeData;

import java.util.List;

public class UsageRangeAdapter extends RecyclerView.Adapter<UsageRangeAdapter.UsageRangeViewHolder> {
    public List<UsageRangeItem> items;
    public Context context;
    public UsageRangeListener listener;

    public UsageRangeAdapter(Context context, UsageRangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public UsageRangeListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(@NonNull UsageRangeViewHolder holder, int position) {
        UsageRangeItem item = items.get(position);
        // The item gets the adapter so its click handlers can look up the listener at click time.
        item.bindViewHolder(holder, position, context, this);
        int size = items == null ? 0 : items.size();
        // With more than three rows, binding either of the last two asks for more; for example,
        // with 10 rows positions 8 and 9 call onLoadMore, while lists of three rows or fewer never
        // do.
        if (size > 3 && position >= size - 2) {
            listener.onLoadMore(position);
        }
    }

    @NonNull
    @Override
    public UsageRangeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These numbers must equal what each item's getViewType returns, because getItemViewType
        // passes that value here; the error item returns 3. Any other value, including 0, falls
        // through to the normal row.
        switch (viewType) {
            case 1:
                return UsageRangeEmptyItem.createViewHolder(LayoutInflater.from(context), parent);
            case 2:
                return UsageRangeLoadingItem.createViewHolder(LayoutInflater.from(context), parent);
            case 3:
                return UsageRangeErrorItem.createViewHolder(LayoutInflater.from(context), parent);
            case 4:
                return UsageRangeFirstItem.createViewHolder(LayoutInflater.from(context), parent);
            case 10:
                return UsageRangeLastItem.createViewHolder(LayoutInflater.from(context), parent);
            case 11:
                return UsageRangeMoreItem.createViewHolder(LayoutInflater.from(context), parent);
        }
        return UsageRangeNormalItem.createViewHolder(LayoutInflater.from(context), parent);
    }

    public void setItems(List<UsageRangeItem> items) {
        // Keeps the caller's list reference, then rebinds every row at once with no per-item
        // animations.
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public interface UsageRangeListener {
        void onItemClick(int position, UsageRangeData data, int type);

        void onHeaderClick();

        void onLoadMore(int position);

        void onRetry();
    }


    public static class UsageRangeViewHolder extends RecyclerView.ViewHolder {

        public UsageRangeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
