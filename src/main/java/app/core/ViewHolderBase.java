package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.help.item.ProblemEmptyItem;

import java.util.ArrayList;
import java.util.List;

import core.HowToUseItem;

/**
 * Adapter of the common-problems list: each item gives its view type and binds its own row. Type
 * 1 is a group title, 2 a guide and 3 the empty-state row.
 */
public class ViewHolderBase extends RecyclerView.Adapter<ViewHolderBase.ViewHolder> {
    public List<ItemAdapterDelegate> items = new ArrayList<>();

    /** A row of the list. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setItems(List<ItemAdapterDelegate> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return IndicatorItem.createViewHolder(IndicatorItem.inflateIndicator(parent));
            case 2:
                return HowToUseItem.createViewHolder(HowToUseItem.inflateView(parent));
            default:
                return ProblemEmptyItem.createViewHolder(ProblemEmptyItem.inflateView(parent));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
