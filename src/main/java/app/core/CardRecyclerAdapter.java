package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.listgroup.item.GroupAddHintItem;
import com.pl.getaway.component.Activity.listgroup.item.GroupEmptyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * List of ItemBinder rows. Each item reports its view type; the adapter maps the type to the
 * row's layout and holder, and the item binds its own holder. Types: 1 header, 2 group, 3 empty,
 * 4 white noise, 5 group with detail, 6 add hint, 7 app monitor, 8 global group, 9 open condition.
 */
public class CardRecyclerAdapter extends RecyclerView.Adapter<CardRecyclerAdapter.CardViewHolder> {
    private List<? extends ItemBinder> items = new ArrayList<>();

    /** The list is kept by reference and redrawn. */
    public void setItems(List<? extends ItemBinder> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemViewType(position);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return GroupHeaderItem.createViewHolder(GroupHeaderItem.createItemView(parent));
            case 3:
                return GroupEmptyItem.createViewHolder(GroupEmptyItem.inflateView(parent));
            case 4:
                return WhiteNoiseAdapter.createViewHolder(WhiteNoiseAdapter.createView(parent));
            case 5:
                return GroupWithDetailAdapter.createViewHolder(GroupWithDetailAdapter.createItemView(parent));
            case 6:
                return GroupAddHintItem.createViewHolder(GroupAddHintItem.inflateView(parent));
            case 7:
                return AppMonitorGroupBinder.createViewHolder(AppMonitorGroupBinder.inflateView(parent));
            case 8:
                return GlobalGroupItem.createViewHolder(GlobalGroupItem.createItemView(parent));
            case 9:
                return OpenConditionAdapter.createViewHolder(OpenConditionAdapter.createItemView(parent));
            default:
                return GroupItemAdapter.createViewHolder(GroupItemAdapter.createItemView(parent));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder, position);
    }

    /** Base of the row holders that the items bind. */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
